/*
 * Stand-in for cn.norvavio.moffice.client.OfficeAuthorization, the binder interface of the office
 * app's client API (not in the tree, not on Maven Central). The office app binds to the client
 * service (wps/client/MOfficeClientService) and asks it for its authorization key:
 * int getAuthorization(out String[] key) — the service fills key[0] and returns 0 when it grants.
 * Parceled as AIDL does for an out array: the caller sends the array length (-1 for null), the
 * service sends back the result and the filled array.
 */
package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OfficeAuthorization extends IInterface {

    int getAuthorization(String[] key) throws RemoteException;

    public static abstract class Stub extends Binder implements OfficeAuthorization {
        private static final String DESCRIPTOR = "cn.norvavio.moffice.client.OfficeAuthorization";
        static final int TRANSACTION_getAuthorization = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder of this process the local object, any other a Proxy.
         */
        public static OfficeAuthorization asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof OfficeAuthorization) {
                return (OfficeAuthorization) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getAuthorization: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] key;
                    int length = data.readInt();
                    if (length < 0) {
                        key = null;
                    } else {
                        key = new String[length];
                    }
                    int result = this.getAuthorization(key);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeStringArray(key);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements OfficeAuthorization {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getAuthorization(String[] key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (key == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(key.length);
                    }
                    remote.transact(Stub.TRANSACTION_getAuthorization, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                    reply.readStringArray(key);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
