/*
 * Stand-in for the ad-ID service of Google Play services (an ad service, not rebuilt here): it
 * answers the two calls AdvertisingIdClient makes, with an ID made once per service.
 */
package com.google.android.gms;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdService extends Service {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final String mAdvertisingId = UUID.randomUUID().toString();

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 1 && code != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString(mAdvertisingId);
                } else {
                    // Ad tracking is not limited.
                    reply.writeInt(0);
                }
                return true;
            }
        };
    }
}
