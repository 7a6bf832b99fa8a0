/*
 * Carries one report sent over the socket.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.MMKVUtils;

import java.io.Serializable;

/**
 * Socket上报内容：app_id 与 token 让服务端认出发送者，data 为上报的数据
 */
public class SocketReportData implements Serializable {
    /**
     * app_id and token are read each time an instance is created, so a later token change does not
     * reach objects that were already built.
     */
    public String app_id = Constants.APP_ID;
    public String token = MMKVUtils.getToken();
    public String data;

    public SocketReportData() {
    }

    public SocketReportData(String data) {
        this.data = data;
    }
}
