/*
 * Tests the socket frame format and the code built on it. SocketMessageProtocol.pack writes a
 * fixed 14-byte header followed by the body. SocketMessageLengthProtocol and MsgIdFactoryImpl read
 * the body length and message id back from that header. SocketUtils.parseMsgProtocol rebuilds a
 * message only when the frame length matches its header. It also checks that frames stored through
 * MMKVUtils round-trip and clear by message id, and that StringZipUtil.uncompress opens Base64
 * gzip text but returns other text unchanged.
 */
package com.beldano.sdk.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.MsgIdFactoryImpl;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SocketDataTest {

    @Test
    public void frameCarriesHeaderAndBodyBothWays() {
        byte[] body = "{\"data\":\"存档\"}".getBytes(UTF_8);
        // The first six bytes hold cmd as a big-endian short and uid as a big-endian int; the rest
        // of the header carries what the two readers below pull out.
        byte[] frame = new SocketMessageProtocol((short) 204, 7, 0x01020304, body).pack();
        assertEquals(14 + body.length, frame.length);
        byte[] header = Arrays.copyOf(frame, 14);
        assertEquals(body.length, new SocketMessageLengthProtocol().getBodyLength(header));
        // The message id 0x01020304 comes back as its decimal string 16909060.
        assertEquals("16909060", new MsgIdFactoryImpl().getMsgId(new SocketReadData(header, body)));
        assertArrayEquals(new byte[]{0, (byte) 204, 0, 0, 0, 7}, Arrays.copyOf(frame, 6));

        SocketMessageProtocol back = SocketUtils.parseMsgProtocol(frame);
        assertEquals(204, back.cmd);
        assertEquals(7, back.uid);
        assertEquals(0x01020304, back.msgId);
        assertArrayEquals(body, back.body);
        // A message built with a null body parses back with an empty one.
        assertEquals(0, SocketUtils.parseMsgProtocol(new SocketMessageProtocol((short) 100, 0, null).pack()).body.length);

        // A frame one byte short or long, a bare header announcing a body, or less than a full
        // header all give null rather than a partial message; the id reader gives an empty string
        // for a 13-byte header.
        assertNull(SocketUtils.parseMsgProtocol(Arrays.copyOf(frame, frame.length - 1)));
        assertNull(SocketUtils.parseMsgProtocol(Arrays.copyOf(frame, frame.length + 1)));
        assertNull(SocketUtils.parseMsgProtocol(header.clone()));
        assertNull(SocketUtils.parseMsgProtocol(Arrays.copyOf(frame, 13)));
        assertEquals("", new MsgIdFactoryImpl().getMsgId(new SocketReadData(Arrays.copyOf(frame, 13), body)));
    }

    @Test
    public void storedFramesPackTheSameBytes() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // A UTF-8 JSON body and one with bytes across the signed range, negatives included, show
        // that storage keeps every byte.
        SocketMessageProtocol a = new SocketMessageProtocol((short) 202, 1, 11, "{\"role\":\"甲\"}".getBytes(UTF_8));
        SocketMessageProtocol b = new SocketMessageProtocol((short) 203, 2, 12, new byte[]{0, -1, 127, -128});
        MMKVUtils.saveSocketData(a);
        MMKVUtils.saveSocketData(b);
        List<SocketMessageProtocol> stored = MMKVUtils.getSocketDataList();
        assertEquals(2, stored.size());
        assertArrayEquals(a.pack(), stored.get(0).pack());
        assertArrayEquals(b.pack(), stored.get(1).pack());
        // Only the frame with message id 11 is dropped; b stays.
        MMKVUtils.clearSocketData(11);
        stored = MMKVUtils.getSocketDataList();
        assertEquals(1, stored.size());
        assertArrayEquals(b.pack(), stored.get(0).pack());
    }

    @Test
    public void uncompressOpensBase64GzipAndPassesPlainText() throws Exception {
        // A long JSON text with a multi-byte element; its MIME Base64 form is wrapped into
        // 76-character lines, so uncompress must accept line breaks.
        StringBuilder json = new StringBuilder("{\"level\":[");
        for (int i = 0; i < 300; i++) json.append(i).append(",");
        String save = json.append("\"满\"]}").toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(save.getBytes(UTF_8));
        }
        String once = Base64.getMimeEncoder().encodeToString(out.toByteArray());
        assertEquals(save, StringZipUtil.uncompress(once));
        // Plain JSON, a short string that is valid Base64 but not gzip, and the empty string all
        // come back unchanged.
        assertEquals(save, StringZipUtil.uncompress(save));
        assertEquals("abcd", StringZipUtil.uncompress("abcd"));
        assertEquals("", StringZipUtil.uncompress(""));
    }
}
