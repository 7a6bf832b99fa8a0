package com.beldano.sdk.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 网络请求工具
 */
public class HttpUtil {

    /**
     * 拼接参数 k=v&k=v，按Map的遍历顺序（签名原文）
     */
    public static String getParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * POST json数据
     *
     * @return HTTP状态码，异常时返回""
     */
    public static String sendPost(String url, String sign, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("sign", sign);
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.flush();
            os.close();
            int code = connection.getResponseCode();
            LogTool.v("aw_event", "sendPost code:" + code);
            return String.valueOf(code);
        } catch (Exception e) {
            LogTool.e(e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
