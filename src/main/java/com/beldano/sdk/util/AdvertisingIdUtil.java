package com.beldano.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Google 广告 ID：直接绑定设备上的广告 ID 服务读取，不依赖 Play 服务库
 */
public class AdvertisingIdUtil {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;

    /**
     * 会阻塞等待服务连接，须在子线程调用；设备上没有该服务时返回 ""
     */
    public static String getGoogleAdId(Context context) {
        IBinder[] binders = new IBinder[1];
        CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
            connected.await(10, TimeUnit.SECONDS);
            IBinder binder = binders[0];
            if (binder == null) {
                return "";
            }
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            reply.readException();
            String adId = reply.readString();
            return adId == null ? "" : adId;
        } catch (InterruptedException | RemoteException e) {
            LogTool.e(e);
            return "";
        } finally {
            data.recycle();
            reply.recycle();
            // bindService 返回 false 时也要解绑
            context.unbindService(connection);
        }
    }
}
