/*
 * Base for reconnect strategies that hear socket events as a SocketActionListener and bind to one
 * IConnectionManager at a time; attach and detach share the isDetach flag and the
 * connectionManager reference, so each switch of manager unsubscribes from the old one first.
 */
package com.beldano.sdk.socket.connection.reconnect;

import com.beldano.sdk.socket.interfaces.conn.IConnectionManager;
import com.beldano.sdk.socket.interfaces.conn.IReconnectListener;
import com.beldano.sdk.socket.interfaces.conn.SocketActionListener;

public abstract class AbsReconnection extends SocketActionListener implements IReconnectListener {
    protected IConnectionManager connectionManager;
    protected boolean isDetach;

    /**
     * 是否在重连中
     *
     * @return 是否在重连中
     */
    abstract public boolean isReconnecting();

    @Override
    public synchronized void attach (IConnectionManager connectionManager) {
        // isDetach starts false, so even the first attach runs detach, which only sets the flag
        // while no manager is held; later calls unsubscribe from the previous manager before
        // subscribing to the new one.
        if (!this.isDetach) {
            detach();
        }
        this.isDetach = false;
        this.connectionManager = connectionManager;
        this.connectionManager.subscribeSocketAction(this);
    }

    @Override
    public synchronized void detach () {
        this.isDetach = true;
        if (this.connectionManager != null) {
            this.connectionManager.unSubscribeSocketAction(this);
        }
    }
}
