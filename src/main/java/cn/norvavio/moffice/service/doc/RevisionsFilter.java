/*
 * Defines a Binder IPC contract for reading and setting two revision display options, a markup
 * value and a view value. Unlike interfaces that hand back binder references, it sends these as
 * Parcelable data through each type's writeToParcel and CREATOR. Stub.asInterface returns either
 * the local implementation or a Proxy. The Proxy writes the descriptor, a presence flag and the
 * object, then calls transact with codes 1 to 4. Stub.onTransact reads the same fields in the same
 * order and calls setMarkup, getMarkup, setView or getView. Both sides must agree on the codes and
 * on the flag-then-object layout.
 */
package cn.norvavio.moffice.service.doc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface RevisionsFilter extends android.os.IInterface
{

    public static abstract class Stub extends android.os.Binder implements RevisionsFilter
    {
        /**
         * Client-side implementation for a remote binder; each method obtains two parcels, sends
         * one synchronous transaction and recycles both parcels in its finally block.
         */
        private static class Proxy implements RevisionsFilter
        {

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public void setMarkup(WdRevisionsMarkup wdrevisionsmarkup)
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.RevisionsFilter");
                    // A leading int tells the receiver whether an object follows: 1 and then the
                    // object's fields, or 0 alone for null. For example, setMarkup(null) sends
                    // only the 0, and the server's readInt() != 0 test then passes null to
                    // setMarkup.
                    if (wdrevisionsmarkup != null)
                    {
                        _data.writeInt(1);
                        // Flags 0 mark an ordinary argument write; the serving side uses
                        // PARCELABLE_WRITE_RETURN_VALUE when it writes results.
                        wdrevisionsmarkup.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    remote.transact(1, _data, _reply, 0);
                    // Surfaces any exception the serving side wrote into the reply before the call
                    // counts as done.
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
            public WdRevisionsMarkup getMarkup()
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                WdRevisionsMarkup wdrevisionsmarkup;
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.RevisionsFilter");
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the server's flag: a non-zero int means a markup value follows and
                    // is rebuilt from the reply through the CREATOR, and 0 means the server
                    // returned null.
                    if (_reply.readInt() != 0)
                        wdrevisionsmarkup = WdRevisionsMarkup.CREATOR.createFromParcel(_reply);
                    else
                        wdrevisionsmarkup = null;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return wdrevisionsmarkup;
            }

            @Override
            public void setView(WdRevisionsView wdrevisionsview)
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.RevisionsFilter");
                    // Same flag-then-object layout as setMarkup, so a null view reaches the server
                    // as null rather than failing here.
                    if (wdrevisionsview != null)
                    {
                        _data.writeInt(1);
                        wdrevisionsview.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    remote.transact(3, _data, _reply, 0);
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
            public WdRevisionsView getView()
                throws RemoteException
            {
                Parcel _data;
                Parcel _reply;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                WdRevisionsView wdrevisionsview;
                try
                {
                    _data.writeInterfaceToken("cn.norvavio.moffice.service.doc.RevisionsFilter");
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // The flag has to be consumed before createFromParcel; without it, reading
                    // would start one int too early and misread every field.
                    if (_reply.readInt() != 0)
                        wdrevisionsview = WdRevisionsView.CREATOR.createFromParcel(_reply);
                    else
                        wdrevisionsview = null;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return wdrevisionsview;
            }

            /**
             * Binder of the remote RevisionsFilter; each proxied call goes through it.
             */
            private IBinder remote;

            Proxy(IBinder ibinder)
            {
                remote = ibinder;
            }
        }


        /**
         * Returns null for a null binder and the local object itself when it already implements
         * RevisionsFilter in this process; any other binder is wrapped in a new Proxy.
         */
        public static RevisionsFilter asInterface(IBinder ibinder)
        {
            RevisionsFilter revisionsfilter;
            if (ibinder == null)
            {
                revisionsfilter = null;
            } else
            {
                IInterface iinterface = ibinder.queryLocalInterface("cn.norvavio.moffice.service.doc.RevisionsFilter");
                if (iinterface != null && (iinterface instanceof RevisionsFilter))
                    revisionsfilter = (RevisionsFilter) iinterface;
                else
                    revisionsfilter = new Proxy(ibinder);
            }
            return revisionsfilter;
        }

        /**
         * Serves incoming calls. Each case first checks the request's descriptor, then reads
         * arguments in the order the Proxy wrote them. It writes the no-exception marker before
         * any flag or object, because the Proxy calls readException before reading the result.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
            throws RemoteException
        {
            boolean flag;
            WdRevisionsView wdrevisionsview;
            switch (code)
            {
            case INTERFACE_TRANSACTION:
                parcel1.writeString("cn.norvavio.moffice.service.doc.RevisionsFilter");
                flag = true;
                break;

            case 1: // '\001'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.RevisionsFilter");
                WdRevisionsMarkup wdrevisionsmarkup;
                // Reads the presence flag before the object; a 0 flag means the caller passed
                // null, and setMarkup receives null.
                if (parcel.readInt() != 0)
                    wdrevisionsmarkup = WdRevisionsMarkup.CREATOR.createFromParcel(parcel);
                else
                    wdrevisionsmarkup = null;
                setMarkup(wdrevisionsmarkup);
                parcel1.writeNoException();
                flag = true;
                break;

            case 2: // '\002'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.RevisionsFilter");
                WdRevisionsMarkup wdrevisionsmarkup1 = getMarkup();
                parcel1.writeNoException();
                // A null result is encoded as a single 0, which the Proxy's getMarkup turns back
                // into null.
                if (wdrevisionsmarkup1 != null)
                {
                    parcel1.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value.
                    wdrevisionsmarkup1.writeToParcel(parcel1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else
                {
                    parcel1.writeInt(0);
                }
                flag = true;
                break;

            case 3: // '\003'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.RevisionsFilter");
                // Same decoding as setMarkup: the flag first, then the view is rebuilt through its
                // CREATOR only when the flag is non-zero.
                if (parcel.readInt() != 0)
                    wdrevisionsview = WdRevisionsView.CREATOR.createFromParcel(parcel);
                else
                    wdrevisionsview = null;
                setView(wdrevisionsview);
                parcel1.writeNoException();
                flag = true;
                break;

            case 4: // '\004'
                parcel.enforceInterface("cn.norvavio.moffice.service.doc.RevisionsFilter");
                WdRevisionsView wdrevisionsview2 = getView();
                parcel1.writeNoException();
                // Writes 1 and the view, or just 0 for null, matching what the Proxy's getView
                // expects.
                if (wdrevisionsview2 != null)
                {
                    parcel1.writeInt(1);
                    wdrevisionsview2.writeToParcel(parcel1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else
                {
                    parcel1.writeInt(0);
                }
                flag = true;
                break;

            // Codes this interface does not define, including the framework's own, go to Binder's
            // default handling.
            default:
                flag = super.onTransact(code, parcel, parcel1, flags);
                break;
            }
            return flag;
        }
    }


    public abstract WdRevisionsMarkup getMarkup()
        throws RemoteException;

    public abstract WdRevisionsView getView()
        throws RemoteException;

    public abstract void setMarkup(WdRevisionsMarkup wdrevisionsmarkup)
        throws RemoteException;

    public abstract void setView(WdRevisionsView wdrevisionsview)
        throws RemoteException;
}
