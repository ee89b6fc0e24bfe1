/*
 * Defines a Binder IPC contract for a section collection: a caller reads the count as an int and
 * fetches a section by index as a live Section binder. A Proxy packs each call into a Parcel under
 * codes 1 and 2. Stub.onTransact unpacks the request in the same order and calls getSection or
 * getCount. Stub.asInterface decides whether callers talk to the local object or to a Proxy.
 */
package cn.norvavio.moffice.service.doc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Sections extends IInterface {

    public static abstract class Stub extends Binder implements Sections
    {
        /**
         * Client-side implementation for a remote binder; each call is synchronous, and its
         * parcels are recycled in a finally block whether or not it throws.
         */
        private static class Proxy implements Sections
        {

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public Section getSection(int index)
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                Section section;
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.Sections");
                    // The index is sent as a plain int without any range check here; any bounds
                    // handling belongs to the implementation behind the binder.
                    _data.writeInt(index);
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // The section comes back as a binder reference wrapped through
                    // Section.Stub.asInterface, so calls on it go back to the serving process.
                    section = cn.norvavio.moffice.service.doc.Section.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return section;
            }

            @Override
            public int getCount()
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                int count;
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.Sections");
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // The count is an int on both sides. Writing a long on one side while reading
                    // an int on the other would leave the reply misaligned.
                    count = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return count;
            }

            /**
             * Binder of the remote Sections object; both proxied calls transact through it.
             */
            private IBinder remote;

            Proxy(IBinder ibinder)
            {
                remote = ibinder;
            }
        }


        /**
         * Returns null for a null binder and the in-process object as is when it implements
         * Sections; any other binder is wrapped in a new Proxy.
         */
        public static cn.norvavio.moffice.service.doc.Sections asInterface(IBinder ibinder)
        {
            cn.norvavio.moffice.service.doc.Sections sections;
            if (ibinder == null)
            {
                sections = null;
            } else
            {
                IInterface iinterface = ibinder.queryLocalInterface("cn.norvavio.moffice.service.doc.Sections");
                if (iinterface != null && (iinterface instanceof cn.norvavio.moffice.service.doc.Sections))
                    sections = (cn.norvavio.moffice.service.doc.Sections) iinterface;
                else
                    sections = new Proxy(ibinder);
            }
            return sections;
        }

        /**
         * Each case checks the descriptor before reading the index and writes the no-exception
         * marker before the result, which is the order the Proxy reads them.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
            throws RemoteException
        {
            boolean flag;
            switch (code)
            {
            case INTERFACE_TRANSACTION:
                parcel1.writeString("cn.norvavio.moffice.service.doc.Sections");
                flag = true;
                break;

            case 1: // '\001'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.Sections");
                Section section = getSection(parcel.readInt());
                parcel1.writeNoException();
                IBinder ibinder;
                // A null section is written as a null binder, so the caller gets a null reference.
                if (section != null)
                    ibinder = section.asBinder();
                else
                    ibinder = null;
                parcel1.writeStrongBinder(ibinder);
                flag = true;
                break;

            case 2: // '\002'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.Sections");
                int count = getCount();
                parcel1.writeNoException();
                parcel1.writeInt(count);
                flag = true;
                break;

            // Codes outside this interface go to Binder's default handling.
            default:
                flag = super.onTransact(code, parcel, parcel1, flags);
                break;
            }
            return flag;
        }
    }


    public abstract int getCount()
        throws RemoteException;

    public abstract Section getSection(int index)
        throws RemoteException;
}
