/*
 * Lets a client process fetch named service binders from the main process, register an
 * ICallbackHandle and release the pool. BinderPoolStub is the receiving side: a subclass
 * implements the three methods, and onTransact unpacks each incoming Parcel into one of those
 * calls. Proxy is the sending side: it packs the same arguments in the same order and transacts
 * them on the remote binder. asInterface chooses between the two, returning the stub itself when
 * the binder lives in the same process and a Proxy otherwise. Stub and Proxy must agree on the
 * descriptor, the transaction codes and the order of Parcel fields.
 */
package com.qq.reader.common.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 主进程的 Binder 池：按名字取业务 Binder，登记子进程回调（AIDL 接口形式）。
 */
public interface IBinderPool extends IInterface {

    /**
     * Returns the binder that the serving side maps to code; it crosses as a strong binder, so a
     * null from the implementation arrives as null.
     */
    IBinder getBinder(String code) throws RemoteException;

    /**
     * The listener travels as its binder, and the serving side wraps it again with
     * ICallbackHandle.Stub.asInterface, so a null listener arrives as null.
     */
    void registerCallback(ICallbackHandle listener) throws RemoteException;

    void release() throws RemoteException;

    abstract class BinderPoolStub extends Binder implements IBinderPool {
        private static final String DESCRIPTOR = "com.qq.reader.common.ipc.IBinderPool";
        /**
         * The codes count up from FIRST_CALL_TRANSACTION; if one side renumbers them and the other
         * does not, a call is dispatched to the wrong method.
         */
        static final int TRANSACTION_getBinder = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 2;

        public BinderPoolStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it when the
            // binder is used inside its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IBinderPool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This is non-null only for a local stub with the same descriptor; calls then go
            // straight to it with no Parcel.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBinderPool) {
                return (IBinderPool) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getBinder:
                    // Throws SecurityException when the caller wrote a different interface token,
                    // so calls meant for another interface are refused.
                    data.enforceInterface(DESCRIPTOR);
                    IBinder binder = getBinder(data.readString());
                    // This must come before the result, because Proxy calls readException before
                    // it reads the binder.
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(ICallbackHandle.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled here go to Binder, which handles the system codes such as the
            // interface query and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBinderPool {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getBinder(String code) throws RemoteException {
                // Both Parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(code);
                    remote.transact(TRANSACTION_getBinder, data, reply, 0);
                    // Rethrows any exception the serving side wrote into the reply, before the
                    // binder is read.
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(ICallbackHandle listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as its binder so that the other process can call back
                    // into it.
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
