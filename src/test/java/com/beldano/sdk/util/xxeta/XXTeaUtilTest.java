/*
 * Checks that XXTeaUtil.decryptBase64StringToString undoes SdkServer.xxteaEncrypt. The dc key from
 * the bundled sdk_config.json is encrypted under each app key and must decrypt back, while a key
 * with one extra character must not.
 */
package com.beldano.sdk.util.xxeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class XXTeaUtilTest {

    @Test
    public void decryptsWhatTheServerEncrypts() throws Exception {
        JSONObject data = JSON.parseObject(new String(SdkServer.class.getResourceAsStream("/sdkserver/sdk_config.json")
                .readAllBytes(), StandardCharsets.UTF_8));
        String dcKey = data.getJSONObject("config").getJSONObject("dc").getString("key");
        for (Object appKey : data.getJSONObject("apps").values()) {
            String cipher = SdkServer.xxteaEncrypt(dcKey, (String) appKey);
            assertEquals(dcKey, XXTeaUtil.decryptBase64StringToString(cipher, (String) appKey));
            assertNotEquals(dcKey, XXTeaUtil.decryptBase64StringToString(cipher, "?" + appKey));
        }
        // Plaintexts of one byte, one word, an unaligned five bytes and multi-byte text are
        // round-tripped under keys shorter than, exactly and longer than 16 bytes.
        for (String plain : new String[]{"a", "abcd", "abcde", "数据中心密钥"}) {
            for (String key : new String[]{"k", "0123456789abcdef", "0123456789abcdefXYZ"}) {
                assertEquals(plain, XXTeaUtil.decryptBase64StringToString(SdkServer.xxteaEncrypt(plain, key), key));
            }
        }
    }
}
