/*
 * Runs one TCP long connection. connect() starts a daemon reader thread that opens the socket,
 * tells the listeners, then reads whole frames until an error or a close, and reports the
 * disconnect in a finally block. Outgoing bytes are written under the socket's lock, so writes
 * from callers and from the heartbeat task never interleave. The heartbeat task counts beats that
 * go unanswered and closes the socket after too many. onRead resets that count, fires the one-shot
 * msgId callback that matches the frame, and hands every frame to all listeners. Listener and
 * callback calls happen on the reader thread.
 */
package com.beldano.sdk.socket.connection;

import com.beldano.sdk.bean.SocketAddress;
import com.beldano.sdk.bean.SocketMessageLengthProtocol;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.bean.SocketReadData;
import com.beldano.sdk.socket.callback.SimpleCallBack;
import com.beldano.sdk.socket.config.SocketOptions;
import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;
import com.beldano.sdk.socket.interfaces.conn.ISocketActionListener;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.LogTool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 一条TCP长连接：一个读线程负责连接与读帧，心跳在 AppExecutors 的定时线程上发送。
 * 监听与回调都在读线程上调用。
 */
public class ConnectionManagerImpl implements IConnectionManager {

    private static final String TAG = "aw_socket";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    // 连续这么多次心跳没有回包，视为断线
    private static final int MAX_LOST_BEATS = 3;

    private final SocketOptions options;
    /**
     * CopyOnWriteArrayList lets the reader thread iterate over listeners while other threads
     * subscribe or unsubscribe.
     */
    private final List<ISocketActionListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Pending one-shot callbacks keyed by msgId string; registering a second callback with the
     * same id replaces the first.
     */
    private final Map<String, SimpleCallBack> callBacks = new ConcurrentHashMap<>();

    private volatile Socket socket;
    /**
     * True only between a successful connect and the end of the read loop; upBytes and beat check
     * it before touching the socket.
     */
    private volatile boolean isConnect;
    /**
     * Never reset once set: after it becomes true, run() opens no new socket, and listeners
     * receive false as the reconnect flag.
     */
    private volatile boolean isDisconnect;

    /**
     * Written in startHeartBeat before the task is scheduled; handing a task to an executor makes
     * earlier writes visible to it.
     */
    private byte[] heartBeatBytes;
    private volatile HeartBeatChecker heartBeatChecker;
    private ScheduledFuture<?> heartBeatFuture;
    private volatile int lostBeats;

    public ConnectionManagerImpl(SocketOptions options) {
        this.options = options;
    }

    @Override
    public void connect() {
        // Every call starts a new thread that opens a new socket and replaces the socket field.
        // The thread is a daemon, so it does not keep the process alive.
        Thread thread = new Thread(this::run, "aw_socket_reader");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Synchronized together with run()'s socket-creation block. Either run() sees isDisconnect and
     * gives up, or disconnect sees the new socket and closes it.
     */
    @Override
    public synchronized void disconnect() {
        isDisconnect = true;
        if (heartBeatFuture != null) {
            // cancel(false) lets a beat that is already running finish.
            heartBeatFuture.cancel(false);
        }
        if (socket != null) {
            // Closing the socket makes the blocked readFully throw, which ends the reader thread
            // through its finally block.
            close(socket);
        }
    }

    @Override
    public void upBytes(byte[] bytes) {
        Socket s = socket;
        if (!isConnect || s == null) {
            LogTool.w(TAG, "未连接，丢弃数据");
            return;
        }
        try {
            // Locking on the socket keeps frames from the heartbeat thread and from callers from
            // interleaving their bytes.
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            // Write errors are only logged: the frame is lost and no listener is told.
            LogTool.e(e);
        }
    }

    @Override
    public CallBackSender upCallbackMessage(SocketMessageProtocol protocol) {
        return callBack -> {
            // The callback is stored before the frame is sent, so even a very fast reply finds its
            // entry. If the frame is then dropped because there is no connection, the entry stays
            // until a reply with that id arrives or the next successful connect clears the map.
            callBacks.put(callBack.getCallbackId(), callBack);
            upBytes(protocol.pack());
        };
    }

    @Override
    public synchronized void startHeartBeat(byte[] heartBeatBytes, HeartBeatChecker checker) {
        this.heartBeatBytes = heartBeatBytes;
        this.heartBeatChecker = checker;
        long freq = options.getHeartbeatFreq();
        // The first beat fires one interval after this call and then once every interval; for
        // example, 30000 gives beats at 30 s, 60 s, 90 s and so on.
        heartBeatFuture = AppExecutors.getInstance().scheduledExecutor()
                .scheduleAtFixedRate(this::beat, freq, freq, TimeUnit.MILLISECONDS);
    }

    @Override
    public void subscribeSocketAction(ISocketActionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unSubscribeSocketAction(ISocketActionListener listener) {
        listeners.remove(listener);
    }

    private void beat() {
        Socket s = socket;
        if (!isConnect || s == null) {
            return;
        }
        // lostBeats counts beats sent since the last heartbeat reply. With a limit of 3, three
        // ticks send beats and raise the count to 3, and the fourth tick closes the socket, so
        // roughly four intervals pass without a reply before the connection is dropped.
        if (lostBeats >= MAX_LOST_BEATS) {
            LogTool.w(TAG, "心跳无回包，断开重连");
            // 读线程随之结束并通知断开
            close(s);
            return;
        }
        lostBeats++;
        upBytes(heartBeatBytes);
    }

    private void run() {
        SocketAddress address = options.getSocketAddress();
        Socket s;
        // The same lock as disconnect(), so that a disconnect racing with startup cannot miss the
        // new socket.
        synchronized (this) {
            if (isDisconnect) {
                return;
            }
            s = new Socket();
            socket = s;
        }

        try {
            // Blocks for up to CONNECT_TIMEOUT, which is 10 seconds.
            s.connect(new InetSocketAddress(address.getHost(), address.getPort()), CONNECT_TIMEOUT);
        } catch (Exception e) {
            LogTool.e(TAG, "连接失败：" + address + "，" + e);
            close(s);
            for (ISocketActionListener listener : listeners) {
                // The flag is true unless disconnect() was called, so listeners can tell a failure
                // apart from a deliberate close.
                listener.onSocketConnFail(address, !isDisconnect);
            }
            return;
        }

        LogTool.v(TAG, "连接成功：" + address);
        // 上一条连接未回的回调不会再有回包
        callBacks.clear();
        // A new connection starts with no missed beats.
        lostBeats = 0;
        // Set before the listeners run, so they can send frames from inside onSocketConnSuccess.
        isConnect = true;
        try {
            for (ISocketActionListener listener : listeners) {
                listener.onSocketConnSuccess(address);
            }
            SocketMessageLengthProtocol reader = options.getReaderProtocol();
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                // Fresh arrays are allocated for every frame because SocketReadData keeps
                // references to them rather than copying them.
                byte[] header = new byte[reader.getHeaderLength()];
                // readFully blocks until the whole header arrives. End of stream throws
                // EOFException, which ends the loop as a disconnect.
                in.readFully(header);
                // A negative body length in the header throws NegativeArraySizeException, which
                // closes the connection like any other error.
                byte[] body = new byte[reader.getBodyLength(header)];
                in.readFully(body);
                onRead(address, new SocketReadData(header, body));
            }
        } catch (Exception e) {
            LogTool.w(TAG, "连接断开：" + address + "，" + e);
        } finally {
            // Cleared first, so upBytes and beat stop using the socket while it is being closed.
            isConnect = false;
            close(s);
            for (ISocketActionListener listener : listeners) {
                listener.onSocketDisconnect(address, !isDisconnect);
            }
        }
    }

    private void onRead(SocketAddress address, SocketReadData readData) {
        // Any frame that the checker accepts resets the missed-beat count.
        if (heartBeatChecker != null && heartBeatChecker.isHeartBeat(readData)) {
            lostBeats = 0;
        }
        // remove makes each callback fire at most once. A frame whose id has no entry, heartbeats
        // included, still reaches every listener. The options must have a MsgIdFactory set.
        SimpleCallBack callBack = callBacks.remove(options.getMsgIdFactory().getMsgId(readData));
        if (callBack != null) {
            callBack.onResponse(readData);
        }
        for (ISocketActionListener listener : listeners) {
            listener.onSocketResponse(address, readData);
        }
    }

    /**
     * Close errors are only logged, so closing an already closed or broken socket is harmless
     * here.
     */
    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            LogTool.e(e);
        }
    }
}
