/*
 * Carries a dialog's two button presses from the process showing the dialog back to the process
 * that asked for it. Stub receives the call and maps each code to onPositiveClick or
 * onNegativeClick. Proxy sends the call, and because neither call has arguments, both go through
 * one helper that writes only the interface token. asInterface returns the local stub inside the
 * same process and a Proxy across processes.
 */
package com.qq.reader.common.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 跨进程对话框按钮回调（AIDL 接口形式）。
 */
public interface IDialogClickListener extends IInterface {

    void onPositiveClick() throws RemoteException;

    void onNegativeClick() throws RemoteException;

    abstract class Stub extends Binder implements IDialogClickListener {
        private static final String DESCRIPTOR = "com.qq.reader.common.ipc.IDialogClickListener";
        static final int TRANSACTION_onPositiveClick = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Both codes must match on the sending and receiving sides, or a positive click would run
         * as negative or the reverse.
         */
        static final int TRANSACTION_onNegativeClick = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Lets queryLocalInterface hand back this stub, so a same-process caller invokes the
            // methods directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDialogClickListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Null for a binder from another process, so it is wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDialogClickListener) {
                return (IDialogClickListener) local;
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
                case TRANSACTION_onPositiveClick:
                    // A token that is not this descriptor raises SecurityException before any
                    // click handler runs.
                    data.enforceInterface(DESCRIPTOR);
                    onPositiveClick();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onNegativeClick:
                    data.enforceInterface(DESCRIPTOR);
                    onNegativeClick();
                    reply.writeNoException();
                    return true;
            }
            // Any other code falls through to Binder, which returns false for codes it does not
            // know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDialogClickListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared by both button calls: it writes only the token and transacts with flags 0, so
             * the call is not one-way and the caller waits until the click handler returns.
             */
            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the click handler's side wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycled in finally so the pooled Parcels are returned even when transact
                    // fails.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPositiveClick() throws RemoteException {
                call(TRANSACTION_onPositiveClick);
            }

            @Override
            public void onNegativeClick() throws RemoteException {
                call(TRANSACTION_onNegativeClick);
            }
        }
    }
}
