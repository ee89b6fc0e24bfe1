/*
 * Stand-in for cn.norvavio.moffice.service.doc.PageSetup, a binder interface of the office app's
 * service API (not in the tree, not on Maven Central). The project (doc/Section) only passes it as
 * a binder (Stub.asInterface on a reply's binder, asBinder when answering) and calls none of its
 * methods, so none are declared here.
 */
package cn.norvavio.moffice.service.doc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface PageSetup extends IInterface {

    public static abstract class Stub extends Binder implements PageSetup {
        private static final String DESCRIPTOR = "cn.norvavio.moffice.service.doc.PageSetup";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder of this process the local object, any other a Proxy.
         */
        public static PageSetup asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof PageSetup) {
                return (PageSetup) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements PageSetup {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
