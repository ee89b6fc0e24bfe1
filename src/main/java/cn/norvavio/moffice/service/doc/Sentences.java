/*
 * Declares a Binder interface with no methods beyond asBinder, so a sentences object can be passed
 * between processes and identified but not queried. Stub.asInterface returns the local object when
 * the binder is in-process and otherwise wraps it in a Proxy. onTransact answers only the
 * framework's descriptor query.
 */
package cn.norvavio.moffice.service.doc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Sentences extends IInterface {

    public static abstract class Stub extends Binder
        implements cn.norvavio.moffice.service.doc.Sentences
    {
        /**
         * Stores the remote binder and hands it back from asBinder; there is no method for it to
         * forward, so it never calls transact.
         */
        private static class Proxy implements cn.norvavio.moffice.service.doc.Sentences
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
         * A null binder yields null; the local-interface check returns an in-process Sentences
         * directly rather than adding a Proxy around it.
         */
        public static cn.norvavio.moffice.service.doc.Sentences asInterface(IBinder ibinder)
        {
            cn.norvavio.moffice.service.doc.Sentences sentences;
            if (ibinder == null)
            {
                sentences = null;
            } else
            {
                IInterface iinterface = ibinder.queryLocalInterface("cn.norvavio.moffice.service.doc.Sentences");
                if (iinterface != null && (iinterface instanceof cn.norvavio.moffice.service.doc.Sentences))
                    sentences = (cn.norvavio.moffice.service.doc.Sentences) iinterface;
                else
                    sentences = new Proxy(ibinder);
            }
            return sentences;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
            throws RemoteException
        {
            boolean flag;
            switch (code)
            {
            // Every code except the descriptor query is handed to Binder's own onTransact, which
            // supplies the result.
            default:
                flag = super.onTransact(code, parcel, parcel1, flags);
                break;

            case INTERFACE_TRANSACTION:
                parcel1.writeString("cn.norvavio.moffice.service.doc.Sentences");
                flag = true;
                break;
            }
            return flag;
        }
    }
}
