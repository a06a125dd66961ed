/*
 * Looks up the device advertising ID by binding to the service in package com.google.android.gms
 * and talking to its binder directly with hand-built parcels. getAdvertisingId calls
 * fetchAdIdResult, which checks that the package exists, binds an AdIdServiceConnection, and then
 * blocks until onServiceConnected hands the binder over through a one-slot queue. The binder is
 * wrapped in AdIdBinderProxy, and the results of both remote calls are packed into an AdIdResult
 * before the service is unbound. Because the wait blocks until the platform delivers the
 * connection callback on the main thread, the lookup has to run on some other thread.
 */
package app.adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {
    /**
     * 连接广告服务,获取 AdvertisingId,失败时返回 null
     */
    public static String getAdvertisingId(final Context ctx) {
        AdIdResult ret = null;
        String strAdId = null;


        // Every failure collapses to a null result: a missing package, a refused bind, an
        // interrupted wait and a remote error all look the same to the caller.
        try {
            ret = fetchAdIdResult(ctx);
            if (ret != null) {
                strAdId = ret.getAdvertisingId();
            }
        } catch (Exception e) {
            strAdId = null;
        }

        return strAdId;
    }

    /**
     * 连接,获取
     * com.google.android.gms.ads.identifier.service.START
     *
     * @throws IOException 绑定服务失败
     */
    private static AdIdResult fetchAdIdResult(Context ctx) throws Exception {

        // getPackageInfo throws NameNotFoundException when the package is not installed, so the
        // method stops before it tries to bind.
        ctx.getPackageManager().getPackageInfo("com.google.android.gms", 0);

        AdIdServiceConnection connection = new AdIdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // BIND_AUTO_CREATE starts the service if it is not already running. A false result means
        // nothing matched the intent or the bind was refused; in that case the exception is thrown
        // before the try block, so no unbind follows.
        boolean bound = ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE);

        if (!bound) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // takeBinder blocks here until onServiceConnected has put the binder into the queue.
            AdIdBinderProxy proxy = new AdIdBinderProxy(connection.takeBinder());
            // Java evaluates arguments left to right, so the ID transaction always runs before the
            // tracking-flag transaction.
            return new AdIdResult(proxy.getId(), proxy.isAdTrackingLimited(true));
        } finally {
            // The unbind sits in finally so the connection is released even if the wait is
            // interrupted or a transaction throws.
            ctx.unbindService(connection);
        }
    }

    private final static class AdIdBinderProxy implements IInterface {
        private IBinder binder;

        public AdIdBinderProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getId() throws RemoteException {
            Parcel localParcel1 = Parcel.obtain();
            Parcel localParcel2 = Parcel.obtain();
            try {
                localParcel1.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The request holds only the interface token, and this call uses transaction code
                // FIRST_CALL_TRANSACTION. readException rethrows any exception the remote side
                // reported before the string is read.
                this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, localParcel1, localParcel2, 0);
                localParcel2.readException();
                return localParcel2.readString();
            } finally {
                // The reply parcel is recycled first and the request second, which returns both to
                // the Parcel pool.
                localParcel2.recycle();
                localParcel1.recycle();
            }
        }

        public boolean isAdTrackingLimited(boolean paramBoolean)
                throws RemoteException {
            Parcel localParcel1 = Parcel.obtain();
            Parcel localParcel2 = Parcel.obtain();
            try {
                localParcel1.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean is sent as an int, 1 for true and 0 for false.
                localParcel1.writeInt(paramBoolean ? 1 : 0);
                this.binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, localParcel1, localParcel2, 0);
                localParcel2.readException();
                // Any nonzero reply counts as true, so 2 also gives true.
                return localParcel2.readInt() != 0;
            } finally {
                localParcel2.recycle();
                localParcel1.recycle();
            }

        }
    }

    /**
     * Immutable pair of results. Only the ID is read by getAdvertisingId; the tracking flag is
     * kept here but not read in this file.
     */
    private final static class AdIdResult {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdIdResult(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        private String getAdvertisingId() {
            return this.advertisingId;
        }

        public boolean isLimitAdTracking() {
            return this.limitAdTracking;
        }
    }

    private final static class AdIdServiceConnection implements ServiceConnection {
        /**
         * Guards against a second take. It is a plain field with no synchronization, so it assumes
         * a single caller thread.
         */
        boolean binderTaken = false;

        /**
         * Capacity 1 means the queue holds at most one binder. A second onServiceConnected, for
         * example after a reconnect, blocks in put until the first binder is taken.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // If put is interrupted, the binder is dropped and takeBinder keeps waiting.
                this.binderQueue.put(binder);
            } catch (InterruptedException e) {

            }
        }

        /**
         * Disconnects are ignored. A binder that was already taken then fails its transactions
         * with a RemoteException, which getAdvertisingId turns into null.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        // 只能取一次 binder,阻塞直到服务连接
        public IBinder takeBinder() throws InterruptedException {
            // A second call throws even when the first take was interrupted, so each connection
            // yields at most one binder.
            if (this.binderTaken) {
                throw new IllegalStateException();
            } else {
                this.binderTaken = true;
                return this.binderQueue.take();
            }
        }
    }


}
