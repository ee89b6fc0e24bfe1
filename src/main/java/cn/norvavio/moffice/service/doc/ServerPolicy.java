/*
 * Declares a Binder interface with no calls of its own, so a server policy object can cross
 * process boundaries and be identified by its descriptor but not queried. Stub.asInterface returns
 * the local implementation for an in-process binder and a Proxy otherwise. onTransact answers just
 * the descriptor query.
 */
package cn.norvavio.moffice.service.doc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServerPolicy extends IInterface {

    public static abstract class Stub extends Binder
        implements cn.norvavio.moffice.service.doc.ServerPolicy
    {
        /**
         * Holds the remote binder and returns it from asBinder; with no methods declared, it sends
         * no transactions.
         */
        private static class Proxy implements cn.norvavio.moffice.service.doc.ServerPolicy
        {

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            private IBinder remote;

            Proxy(IBinder ibinder)
            {
                remote = ibinder;
            }
        }


        /**
         * Returns null for a null binder; otherwise it uses queryLocalInterface to reuse an
         * in-process ServerPolicy and creates a Proxy only when none is found.
         */
        public static cn.norvavio.moffice.service.doc.ServerPolicy asInterface(IBinder ibinder)
        {
            cn.norvavio.moffice.service.doc.ServerPolicy serverpolicy;
            if (ibinder == null)
            {
                serverpolicy = null;
            } else
            {
                IInterface iinterface = ibinder.queryLocalInterface("cn.norvavio.moffice.service.doc.ServerPolicy");
                if (iinterface != null && (iinterface instanceof cn.norvavio.moffice.service.doc.ServerPolicy))
                    serverpolicy = (cn.norvavio.moffice.service.doc.ServerPolicy) iinterface;
                else
                    serverpolicy = new Proxy(ibinder);
            }
            return serverpolicy;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
            throws RemoteException
        {
            boolean flag;
            switch (code)
            {
            // Only the descriptor query is handled here; all other codes go to Binder's default
            // onTransact, whose result is returned unchanged.
            default:
                flag = super.onTransact(code, parcel, parcel1, flags);
                break;

            case INTERFACE_TRANSACTION:
                parcel1.writeString("cn.norvavio.moffice.service.doc.ServerPolicy");
                flag = true;
                break;
            }
            return flag;
        }
    }
}
