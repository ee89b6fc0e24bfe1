/*
 * Declares a Binder interface that carries no calls of its own, so a Scripts object can be handed
 * between processes and identified but not queried. Stub.asInterface picks the in-process
 * implementation when the binder's local interface is a Scripts, and otherwise wraps the binder in
 * a Proxy. onTransact handles only the descriptor query.
 */
package cn.norvavio.moffice.service.doc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Scripts extends IInterface{

    public static abstract class Stub extends Binder implements Scripts
    {
        private static class Proxy implements cn.norvavio.moffice.service.doc.Scripts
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
         * Returns null for a null binder; the queryLocalInterface check avoids wrapping an object
         * that already lives in this process.
         */
        public static cn.norvavio.moffice.service.doc.Scripts asInterface(IBinder ibinder)
        {
            cn.norvavio.moffice.service.doc.Scripts scripts;
            if (ibinder == null)
            {
                scripts = null;
            } else
            {
                IInterface iinterface = ibinder.queryLocalInterface("cn.norvavio.moffice.service.doc.Scripts");
                if (iinterface != null && (iinterface instanceof cn.norvavio.moffice.service.doc.Scripts))
                    scripts = (cn.norvavio.moffice.service.doc.Scripts) iinterface;
                else
                    scripts = new Proxy(ibinder);
            }
            return scripts;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
            throws RemoteException
        {
            boolean flag;
            switch (code)
            {
            // Every code except the descriptor query goes to Binder's own onTransact, which
            // decides the result.
            default:
                flag = super.onTransact(code, parcel, parcel1, flags);
                break;

            case INTERFACE_TRANSACTION:
                parcel1.writeString("cn.norvavio.moffice.service.doc.Scripts");
                flag = true;
                break;
            }
            return flag;
        }
    }
}
