/*
 * Stand-in for cn.norvavio.moffice.client.AllowChangeCallBack, a binder callback interface of the
 * office app's client API (not in the tree, not on Maven Central). The project only keeps a
 * reference to it (FloatService.setAllowCallBack) and calls none of its methods, so none are
 * declared here.
 */
package cn.norvavio.moffice.client;

import android.os.IInterface;

public interface AllowChangeCallBack extends IInterface {
}
