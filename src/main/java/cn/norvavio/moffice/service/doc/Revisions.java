/*
 * Defines a Binder IPC contract for a collection of revisions: a caller can accept all of them,
 * read a count and a size as longs, and fetch one revision by index as another Binder object.
 * Stub.asInterface gives the caller either the in-process implementation or a Proxy. The Proxy
 * packs each call into a Parcel, tags it with the interface descriptor and sends it with a numeric
 * code. On the serving side, Stub.onTransact checks that descriptor, calls the matching abstract
 * method and writes the result back. Codes 1 to 4 and the field order in each Parcel must match on
 * both sides, or replies are misread.
 */
package cn.norvavio.moffice.service.doc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Revisions extends android.os.IInterface
{

    public static abstract class Stub extends android.os.Binder implements Revisions
    {
        /**
         * Client-side implementation used when the binder lives in another process; with flags 0
         * every call is synchronous and blocks in transact until the serving side replies.
         */
        private static class Proxy implements Revisions
        {

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public void acceptAll()
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                // Both parcels come from the system pool and are recycled in the finally block, so
                // they are returned even when transact or readException throws.
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                try
                {
                    // The serving side checks this descriptor with enforceInterface and throws
                    // instead of dispatching if it does not match.
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.Revisions");
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception that the serving side recorded in the reply, so a
                    // remote failure surfaces here rather than as garbage data.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return;
            }

            @Override
            public long getCount()
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                long count;
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.Revisions");
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException because the server writes the no-exception
                    // marker first and the long second; both sides use a 64-bit value, and
                    // changing the width on one side alone would shift the read.
                    count = _reply.readLong();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return count;
            }

            @Override
            public long getSize()
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                long size;
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.Revisions");
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    size = _reply.readLong();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return size;
            }

            @Override
            public Revision getRevision(int index)
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                Revision revision;
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.Revisions");
                    // The index goes out as a plain int with no range check on this side; any
                    // bounds handling is up to the implementation behind the binder.
                    _data.writeInt(index);
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // The reply carries a binder reference, not the revision's contents, so the
                    // result is wrapped through Revision.Stub.asInterface and later calls on it go
                    // back to the serving process.
                    revision = cn.norvavio.moffice.service.doc.Revision.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return revision;
            }

            /**
             * Binder of the remote Revisions object; every proxied call is sent through it.
             */
            private IBinder remote;

            Proxy(IBinder ibinder)
            {
                remote = ibinder;
            }
        }


        /**
         * Returns null for a null binder. If the binder is local and already implements Revisions,
         * it is returned as is and calls skip parceling; otherwise it is wrapped in a new Proxy.
         */
        public static Revisions asInterface(IBinder ibinder)
        {
            Revisions revisions;
            if (ibinder == null)
            {
                revisions = null;
            } else
            {
                IInterface iinterface = ibinder.queryLocalInterface("cn.norvavio.moffice.service.doc.Revisions");
                if (iinterface != null && (iinterface instanceof Revisions))
                    revisions = (Revisions) iinterface;
                else
                    revisions = new Proxy(ibinder);
            }
            return revisions;
        }

        /**
         * Dispatches an incoming call by code, with parcel as the request and parcel1 as the
         * reply. Each known case checks the descriptor before reading arguments and writes the
         * no-exception marker before any result, which is the layout the Proxy reads. Unknown
         * codes go to Binder's own handling.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
            throws RemoteException
        {
            boolean flag;
            switch (code)
            {
            // Answers the framework's descriptor query without calling any interface method.
            case INTERFACE_TRANSACTION:
                parcel1.writeString("cn.norvavio.moffice.service.doc.Revisions");
                flag = true;
                break;

            case 1: // '\001'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.Revisions");
                acceptAll();
                parcel1.writeNoException();
                flag = true;
                break;

            case 2: // '\002'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.Revisions");
                long count = getCount();
                parcel1.writeNoException();
                parcel1.writeLong(count);
                flag = true;
                break;

            case 3: // '\003'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.Revisions");
                long size = getSize();
                parcel1.writeNoException();
                parcel1.writeLong(size);
                flag = true;
                break;

            case 4: // '\004'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.Revisions");
                // A null Revision is written as a null binder, so the caller gets a null reference
                // instead of a failure.
                Revision revision = getRevision(parcel.readInt());
                parcel1.writeNoException();
                IBinder ibinder;
                if (revision != null)
                    ibinder = revision.asBinder();
                else
                    ibinder = null;
                parcel1.writeStrongBinder(ibinder);
                flag = true;
                break;

            default:
                flag = super.onTransact(code, parcel, parcel1, flags);
                break;
            }
            return flag;
        }
    }


    public abstract void acceptAll()
        throws RemoteException;

    public abstract long getCount()
        throws RemoteException;

    public abstract Revision getRevision(int index)
        throws RemoteException;

    public abstract long getSize()
        throws RemoteException;
}
