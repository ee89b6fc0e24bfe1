/*
 * Defines a five-method cross-process interface over Android Binder, with a client half and a
 * server half that must agree on the descriptor string, the transaction codes and the argument
 * order. A service subclasses Stub and implements the methods. Stub.onTransact reads each call's
 * token and arguments from the incoming Parcel, calls the method, and writes a no-exception marker
 * followed by the result. Clients get an IMPservice from Stub.asInterface, which hands back the
 * local object within the same process and otherwise a Proxy. The Proxy writes the token and
 * arguments, calls transact and reads the reply back in the same order. An optional process-wide
 * default implementation answers a proxy call when the remote side does not handle its code.
 */
package com.jalbero.mobileplatform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMPservice extends IInterface {
    String getKey(String fsName) throws RemoteException;
    String getUserName(String sign) throws RemoteException;
    boolean login(String user) throws RemoteException;
    String getFsKey(String first, String second, String third) throws RemoteException;
    String getFsPath(String first, String second, String third) throws RemoteException;

    /**
     * Every method returns null or false and asBinder returns null. This makes it usable as the
     * fallback passed to setDefaultImpl without any remote side behind it.
     */
    class Default implements IMPservice {
        @Override
        public String getKey(String fsName) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getUserName(String sign) throws RemoteException {
            return null;
        }

        @Override
        public boolean login(String user) throws RemoteException {
            return false;
        }

        @Override
        public String getFsKey(String first, String second, String third) throws RemoteException {
            return null;
        }

        @Override
        public String getFsPath(String first, String second, String third) throws RemoteException {
            return null;
        }
    }

    abstract class Stub extends Binder implements IMPservice {
        /**
         * Written as the first item of every request and checked by enforceInterface on receipt.
         * Both processes must use the same string, or every call fails that check.
         */
        private static final String DESCRIPTOR = "com.jalbero.mobileplatform.IMPservice";
        /**
         * Each code selects one method in both onTransact and Proxy. A code must not change once
         * clients exist, or calls land on the wrong method or on none.
         */
        static final int TRANSACTION_getKey=1,TRANSACTION_getUserName=2,TRANSACTION_login=3,TRANSACTION_getFsKey=4,TRANSACTION_getFsPath=5;
        public Stub() {
            // attachInterface lets queryLocalInterface on this binder return the object itself,
            // which is how asInterface skips marshaling within one process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Returns null for a null binder, and the local object when the binder lives in this
         * process and implements IMPservice. Otherwise it returns a new Proxy on each call.
         */
        public static IMPservice asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface in = binder.queryLocalInterface(DESCRIPTOR);
            if (in != null && in instanceof IMPservice) {
                return (IMPservice) in;
            }
            return new Proxy(binder);
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, so a caller can learn which interface
                // this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getKey: {
                    // This must be the first read, because Proxy writes the interface token before
                    // the arguments.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = getKey(_arg0);
                    // The no-exception marker goes before the result because Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getUserName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = getUserName(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = login(data.readString());
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false. Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(_result?1:0);
                    return true;
                }
                case TRANSACTION_getFsKey: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy writes them: first, then second, then
                    // third. Changing the order on one side alone swaps the values.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _result = getFsKey(_arg0,_arg1,_arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getFsPath: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _result = getFsPath(_arg0,_arg1,_arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not listed fall to Binder's own handling, which the Proxy then sees as a false
            // transact status.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements IMPservice{
            private IBinder mRemote;
            Proxy(IBinder remote){
                mRemote=remote;
            }
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }
            @Override
            public String getKey(String fsName) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws, so nothing may use them after return.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fsName);
                    // Flags 0 make this a blocking call that waits for the reply.
                    boolean _status = mRemote.transact(TRANSACTION_getKey, _data, _reply, 0);
                    // A false status means the remote side did not handle the code. If a default
                    // implementation is set, it answers the call locally; otherwise the reply is
                    // read as usual.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getKey(fsName);
                    }
                    // Rethrows an exception recorded by the remote side. On success it consumes
                    // the no-exception marker, so the next read is the result.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getUserName(String sign) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sign);
                    boolean _status = mRemote.transact(TRANSACTION_getUserName, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserName(sign);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean login(String user) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(user);
                    boolean _status = mRemote.transact(TRANSACTION_login, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().login(user);
                    }
                    _reply.readException();
                    // Decodes the int written by onTransact: 1 becomes true and 0 becomes false.
                    _result = _reply.readInt()!=0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getFsKey(String first, String second, String third) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(first);
                    _data.writeString(second);
                    _data.writeString(third);
                    boolean _status = mRemote.transact(TRANSACTION_getFsKey, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getFsKey(first,second,third);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getFsPath(String first, String second, String third) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(first);
                    _data.writeString(second);
                    _data.writeString(third);
                    boolean _status = mRemote.transact(TRANSACTION_getFsPath, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getFsPath(first,second,third);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * One default shared by every proxy in the process, set once through setDefaultImpl.
             */
            public static IMPservice sDefaultImpl;
        }
        /**
         * Installs the default only once, and a second call throws even if its argument is null,
         * because the already-set check comes first. Example: on a fresh process,
         * setDefaultImpl(null) returns false and sets nothing. setDefaultImpl(a) then returns
         * true, and any later call throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IMPservice impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        /**
         * Returns null until setDefaultImpl has succeeded, which is why each Proxy method checks
         * for null before falling back.
         */
        public static IMPservice getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
