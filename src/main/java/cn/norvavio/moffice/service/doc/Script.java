/*
 * Declares a Binder interface with no methods of its own, so a script object can only be passed
 * around and identified across processes. Stub.asInterface returns the local object for an
 * in-process binder and a Proxy otherwise. The Proxy exposes only its binder, and onTransact
 * answers just the descriptor query.
 */
package cn.norvavio.moffice.service.doc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Script extends IInterface {

    public static abstract class Stub extends Binder implements Script {

        /**
         * Null in gives null out, and a local Script is returned directly rather than wrapped.
         */
        public static Script asInterface(IBinder ibinder)
        {
            Script script;
            if (ibinder == null)
            {
                script = null;
            } else
            {
                IInterface iinterface = ibinder.queryLocalInterface("cn.norvavio.moffice.service.doc.Script");
                if (iinterface != null && (iinterface instanceof Script))
                    script = (Script) iinterface;
                else
                    script = new Proxy(ibinder);
            }
            return script;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
            throws RemoteException
        {
            boolean flag;
            switch (code)
            {
            // With no methods declared, every code other than the descriptor query falls through
            // to Binder's default handling.
            default:
                flag = super.onTransact(code, parcel, parcel1, flags);
                break;

            case INTERFACE_TRANSACTION:
                parcel1.writeString("cn.norvavio.moffice.service.doc.Script");
                flag = true;
                break;
            }
            return flag;
        }


        /**
         * Holds only the remote binder; there are no calls for it to forward.
         */
        private static class Proxy implements Script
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
    }
}
