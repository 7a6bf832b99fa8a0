/*
 * Parses a user-info query reply that carries only the base result fields.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

public class QueryUserInfoBean extends BaseHttpResult {
}
