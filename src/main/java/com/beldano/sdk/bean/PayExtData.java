/*
 * Extra data carried through a payment: the server id and the role id.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 支付透传的额外信息
 */
public class PayExtData implements Serializable {
    public String server_id;
    public String role_id;
}
