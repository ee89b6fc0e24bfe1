/*
 * Defines a Binder IPC contract for one document section, exposing its body and header as
 * HeadersFooters objects and its page setup as a PageSetup object. Each getter is sent as a
 * synchronous transaction with codes 1, 2 and 3. The reply holds a binder reference that the Proxy
 * wraps with the target type's Stub.asInterface, so callers get live remote objects rather than
 * data. Stub.onTransact checks the descriptor, calls the getter and writes the result's binder
 * back. The code numbers and reply layout must match between Proxy and onTransact.
 */
package cn.norvavio.moffice.service.doc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Section extends IInterface {

    public static abstract class Stub extends Binder implements Section
    {
        /**
         * Client-side implementation for a remote section; each getter obtains two parcels, sends
         * the descriptor only, and recycles both parcels in its finally block even if the call
         * throws.
         */
        private static class Proxy implements Section
        {

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public HeadersFooters getBody()
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                HeadersFooters headersfooters;
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.Section");
                    // The request carries only the descriptor; code 1 alone selects getBody on the
                    // serving side.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // readException runs first so a remote failure is thrown instead of being read
                    // as a binder; the binder is then wrapped through
                    // HeadersFooters.Stub.asInterface.
                    headersfooters = cn.norvavio.moffice.service.doc.HeadersFooters.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return headersfooters;
            }

            @Override
            public HeadersFooters getHeader()
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                HeadersFooters headersfooters;
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.Section");
                    // Code 2 selects getHeader; it returns the same HeadersFooters type as
                    // getBody, so only the code tells the two calls apart.
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    headersfooters = cn.norvavio.moffice.service.doc.HeadersFooters.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return headersfooters;
            }

            @Override
            public PageSetup getPageSetup()
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                PageSetup pagesetup;
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.Section");
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // The page setup comes back as a binder wrapped through
                    // PageSetup.Stub.asInterface, so further calls on it cross back to the serving
                    // process.
                    pagesetup = cn.norvavio.moffice.service.doc.PageSetup.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return pagesetup;
            }

            /**
             * Binder of the remote Section; all three getters transact through it.
             */
            private IBinder remote;

            Proxy(IBinder ibinder)
            {
                remote = ibinder;
            }
        }


        /**
         * Returns null for a null binder, the local object when it already implements Section in
         * this process, and otherwise a new Proxy around the binder.
         */
        public static Section asInterface(IBinder ibinder)
        {
            Section section;
            if (ibinder == null)
            {
                section = null;
            } else
            {
                IInterface iinterface = ibinder.queryLocalInterface("cn.norvavio.moffice.service.doc.Section");
                if (iinterface != null && (iinterface instanceof Section))
                    section = (Section) iinterface;
                else
                    section = new Proxy(ibinder);
            }
            return section;
        }

        /**
         * Serves incoming calls: parcel is the request and parcel1 the reply. Each case checks the
         * descriptor, calls the getter and writes the no-exception marker before the result
         * binder, matching the Proxy's readException-then-readStrongBinder order.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
            throws RemoteException
        {
            boolean flag;
            HeadersFooters headersfooters;
            HeadersFooters headersfooters1;
            PageSetup pagesetup;
            switch (code)
            {
            case INTERFACE_TRANSACTION:
                parcel1.writeString("cn.norvavio.moffice.service.doc.Section");
                flag = true;
                break;

            case 1: // '\001'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.Section");
                headersfooters = getBody();
                parcel1.writeNoException();
                IBinder ibinder;
                // A null body is written as a null binder, so the caller gets a null reference
                // instead of an error.
                if (headersfooters != null)
                    ibinder = headersfooters.asBinder();
                else
                    ibinder = null;
                parcel1.writeStrongBinder(ibinder);
                flag = true;
                break;

            case 2: // '\002'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.Section");
                headersfooters1 = getHeader();
                parcel1.writeNoException();
                IBinder ibinder1;
                // Same null handling for the header: no object is sent as a null binder.
                if (headersfooters1 != null)
                    ibinder1 = headersfooters1.asBinder();
                else
                    ibinder1 = null;
                parcel1.writeStrongBinder(ibinder1);
                flag = true;
                break;

            case 3: // '\003'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.Section");
                pagesetup = getPageSetup();
                parcel1.writeNoException();
                IBinder ibinder2;
                // A missing page setup is likewise written as a null binder.
                if (pagesetup != null)
                    ibinder2 = pagesetup.asBinder();
                else
                    ibinder2 = null;
                parcel1.writeStrongBinder(ibinder2);
                flag = true;
                break;

            // Unknown codes go to Binder's default handling, which decides the return value.
            default:
                flag = super.onTransact(code, parcel, parcel1, flags);
                break;
            }
            return flag;
        }
    }


    public abstract HeadersFooters getBody()
        throws RemoteException;

    public abstract HeadersFooters getHeader()
        throws RemoteException;

    public abstract PageSetup getPageSetup()
        throws RemoteException;
}
