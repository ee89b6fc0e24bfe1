/*
 * Maps integer result codes 0 through -15 to localized string resources. Any other code, or a
 * context that the weak reference no longer yields, returns the literal "unknown error".
 */
package com.jalbero.mobileplatform.filebrowser;

import android.content.Context;

import com.jalbero.mobileplatform.R;

import java.lang.ref.WeakReference;

public class ErrorMessages {
	public static String getErrorMessage(Context ctx,int errCode){
		WeakReference<Context> ctxRef = new WeakReference<Context>(ctx);
		String message = "unknown error";
		Context context = ctxRef.get();
		if(context != null){
			// Each known code picks one string resource. For example, -7 gives
			// R.string.privateImportError and 0 gives R.string.successful, while a code such as 3
			// or -16 matches no case and keeps the default message.
			switch(errCode){
			case 0:
				message = context.getString(R.string.successful);
				break;
			case -1:
				message = context.getString(R.string.pathNull);
				break;
			case -2:
				message = context.getString(R.string.openFileError);
				break;
			case -3:
				message = context.getString(R.string.notEncprytFile);
				break;
			case -4:
				message = context.getString(R.string.otherError);
				break;
			case -5:
				message = context.getString(R.string.secretLevelError);//机密等级错误
				break;
			case -6:
				message = context.getString(R.string.lDEncprytError);//LD加密错误
				break;
			case -7:
				message = context.getString(R.string.privateImportError);//私钥导入错误
				break;
			case -8:
				message = context.getString(R.string.disableEncprytModel);
				break;
			case -9:
				message = context.getString(R.string.groupIDError);
				break;
			case -10:
				message = context.getString(R.string.noRightRead);
				break;
			case -11:
				message = context.getString(R.string.lDRootError);
				break;
			case -12:
				message = context.getString(R.string.notOpenType);
				break;
			case -13:
				message = context.getString(R.string.ldKeyError);
				break;
			case -14:
				message = context.getString(R.string.needWPSPro);
				break;
			case -15:
				message = context.getString(R.string.needinstallWPS);
				break;
			}
		}
		return message;
	}
}
