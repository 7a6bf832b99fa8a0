/*
 * Sets up the SDK's long-lived socket. init configures SocketApi with the address, message-id
 * factory, length-based reader and heartbeat interval, subscribes a listener that forwards connect
 * and response events to SocketHelper, and then connects. startHeartbeat supplies the heartbeat
 * frame and a check that recognizes its reply. SocketHelper.init calls both once, init first.
 */
package com.beldano.sdk.socket;

import android.content.Context;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.config.SocketOptions;
import com.beldano.sdk.socket.interfaces.conn.SocketActionListener;

import java.nio.ByteBuffer;

public class SocketImpl {

  public static void init(Context applicationContext) {
    // 10 * 1000L is 10,000 ms, so heartbeats are ten seconds apart. MsgIdFactoryImpl takes the
    // msgId of read frames from header bytes 6 to 9.
    SocketOptions options = new SocketOptions.Builder()
        .setSocketAddress(new SocketAddress(SocketApi.SOCKET_HOST, 8041))
        .setMsgIDFactory(new MsgIdFactoryImpl())
        .setReaderProtocol(new SocketMessageLengthProtocol())
        .setHeartbeatFreq(10 * 1000L).build();

    SocketApi.getInstance().options(options);
    // 先订阅再连接：连上后补发本地缓存的上报和首次启动上报，服务端推送交给SocketHelper
    SocketApi.getInstance().getConnectionManager().subscribeSocketAction(new SocketActionListener() {
      @Override
      public void onSocketConnSuccess(SocketAddress socketAddress) {
        super.onSocketConnSuccess(socketAddress);
        SocketHelper.checkLocalReport();
        SocketHelper.firstStartReport();
      }

      @Override
      public void onSocketResponse(SocketAddress socketAddress, SocketReadData socketResponsePacket) {
        super.onSocketResponse(socketAddress, socketResponsePacket);
        SocketHelper.handleServerPush(socketResponsePacket);
      }
    });
    SocketApi.getInstance().createConnection(applicationContext);
  }

  public static void startHeartbeat() {

    SocketApi.getInstance().startHeartBeat(new SocketMessageEnums.HeartBeatMsg().pack(),
        originReadData -> {

          // Reads the first two header bytes as a big-endian short, ByteBuffer's default order.
          // The result tells SocketApi whether a frame is the heartbeat reply.
          byte[] header = originReadData.getHeaderData();
          ByteBuffer buffer = ByteBuffer.wrap(header);
          short cmd = buffer.getShort();
          // 心跳回包的cmd为100
          return cmd == Constants.CmdType.HEART_BEAT;
        });
  }
}
