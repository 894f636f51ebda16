/*
 * Carries calls from a client process to the main process's UI: a progress message with a length,
 * a two-button dialog, and cancel. Stub receives on the main-process side and dispatches each
 * transaction code to its abstract method. Proxy sends from the other side and writes the
 * arguments in exactly the order Stub reads them. The dialog call carries an IDialogClickListener
 * binder, so the button press travels back the other way through that interface.
 */
package com.qq.reader.common.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 子进程请求主进程界面的回调（提示、对话框、登录），AIDL 接口形式。
 */
public interface ICallbackHandle extends IInterface {

    /**
     * msg is written first and length second, and Stub reads them in that order; changing the
     * order on only one side garbles both values.
     */
    void reportProgress(String msg, int length) throws RemoteException;

    /**
     * The four strings cross in the order message, title, okTxt, cancelTxt, followed by the
     * listener binder; a null listener arrives as null.
     */
    void showDialog(String message, String title, String okTxt, String cancelTxt, IDialogClickListener listener) throws RemoteException;

    void cancel() throws RemoteException;

    abstract class Stub extends Binder implements ICallbackHandle {
        private static final String DESCRIPTOR = "com.qq.reader.common.ipc.ICallbackHandle";
        static final int TRANSACTION_reportProgress = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Proxy and onTransact must use the same three codes; onTransact sends an unknown code on
         * to Binder.
         */
        static final int TRANSACTION_showDialog = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Makes queryLocalInterface return this stub, so that callers in the same process skip
            // marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallbackHandle asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process gives null here, so it is wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICallbackHandle) {
                return (ICallbackHandle) local;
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
                case TRANSACTION_reportProgress:
                    // Refuses with SecurityException any Parcel whose token is not this
                    // interface's descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    reportProgress(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_showDialog:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the four strings are read in the
                    // order Proxy wrote them, and the binder is read after them.
                    showDialog(data.readString(), data.readString(), data.readString(), data.readString(),
                            IDialogClickListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    cancel();
                    reply.writeNoException();
                    return true;
            }
            // Binder handles the system codes and returns false for any other code.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallbackHandle {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void reportProgress(String msg, int length) throws RemoteException {
                // Pooled Parcels are returned in finally, even when transact throws
                // RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    data.writeInt(length);
                    remote.transact(TRANSACTION_reportProgress, data, reply, 0);
                    // Rethrows an exception the main process wrote into the reply; nothing else is
                    // read, since the call has no result.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void showDialog(String message, String title, String okTxt, String cancelTxt, IDialogClickListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    data.writeString(title);
                    data.writeString(okTxt);
                    data.writeString(cancelTxt);
                    // Only the listener's binder crosses the process boundary; the receiving side
                    // rebuilds it with IDialogClickListener.Stub.asInterface.
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(TRANSACTION_showDialog, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Cancel carries no arguments, only the interface token.
                    remote.transact(TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
