package com.beldano.sdk.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * 游戏存档数据解压：Base64 + gzip
 */
public class StringZipUtil {

    /**
     * 解压，数据不是压缩格式时原样返回
     */
    public static String uncompress(String str) {
        if (Kits.Empty.check(str)) {
            return str;
        }
        try {
            byte[] data = Base64.decode(str, Base64.DEFAULT);
            GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = gis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            gis.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogTool.w("uncompress fail: " + e.getMessage());
            return str;
        }
    }
}
