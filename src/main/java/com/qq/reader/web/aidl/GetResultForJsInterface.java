/*
 * Binder IPC contract with one call, getResult, which takes two strings and a string list and
 * returns a string. Stub is the receiving side; asInterface returns the local object when the
 * binder is in the same process and otherwise wraps it in Proxy. Proxy writes the arguments in a
 * fixed order under transaction code 1, and Stub.onTransact reads them back in that same order
 * before calling the implementation, so both sides must change together.
 */
package com.qq.reader.web.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface GetResultForJsInterface extends IInterface {

    String getResult(String type, String content, List<String> list) throws RemoteException;

    public static abstract class Stub extends Binder implements GetResultForJsInterface {
        /**
         * Interface token written by Proxy and checked by onTransact; both ends must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.qq.reader.web.aidl.IGetResultForJSInterface";

        public static GetResultForJsInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A null local interface means the binder lives in another process, so calls are
            // marshalled through Proxy.
            if (localInterface == null || !(localInterface instanceof GetResultForJsInterface)) {
                return new Proxy(binder);
            }
            return (GetResultForJsInterface) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // The read order of type, content, then list must mirror the write order in
                // Proxy.getResult.
                result = getResult(data.readString(), data.readString(), data.createStringArrayList());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements GetResultForJsInterface {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getResult(String type, String content, List<String> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(type);
                    data.writeString(content);
                    data.writeStringList(list);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // result string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from a pool and are recycled in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
