package com.netease.mobsec.device;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteProxy implements IInterface
{
    public final IBinder binder;
    
    public RemoteProxy(final IBinder binder) {
        this.binder = binder;
    }
    
    @Override
    public IBinder asBinder() {
        return this.binder;
    }
    
    public String getInfo() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DeviceInfoReader.decode(new char[] {}, ""));
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    public boolean sendFlag(final boolean b) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DeviceInfoReader.decode(new char[] { '\u00f3', '*', '#', '7', ';', '\u00a0', 'r', '\u0013', 'C', '.', '\"', 'a', '2', '{', '\u00fc', '\u00ee', '\r', '\u0000', 'Z', '\u00e2', '\u00e2', '\u0094', '\u00e3', '!', '\u00f2', 'Q', '\u008b', '\u00af', '\u001b', '\u00a1', '2', 'q', '\u00a3', '.', '\u0005', 'a', 'U', '\u00c3', '\u00a3', '/', '\u00ec', 'a', '-', '\u00c3', '\u00a2', '\u00ce', '\"', '\u00a5', 'w', '\u008b', '|', '\u00cf', ']', '+', 'r', 'q', 'c', '\u00ce', '\u00ca', '\u00b5', '\u00f2', ']', '\u00e3', 'L', '-', '`', '\u00f2', 'c' }, ""));
            data.writeInt((int)(b ? 1 : 0));
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
}
