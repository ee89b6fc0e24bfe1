/*
 * Translates approval-type numbers into localized titles, titles back into numbers, and numbers
 * into process-type constants from IConstant. Each type has two numbers, a small id from 1 to 12
 * and a code from 17 to 28, and the forward switches give both the same title or process; 0 stands
 * for all types. The reverse lookup returns a code for some titles and a small id for others. Both
 * forms are accepted by the forward methods, so its result can be passed back to them.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;

import java.lang.ref.WeakReference;

/**
 * 审批类型工具
 */
public class ApprovalTypeUtil {

	/**
	 * Has no code counterpart; it only labels the all-types filter.
	 */
	public static final int APPROVAL_TYPE_ALL = 0; // 全部ID

	public static final int APPROVAL_TYPE_DECRYPTION = 1; // 解密ID

	public static final int APPROVAL_TYPE_PRINT_OUT = 2; // 打印外发ID

	public static final int APPROVAL_TYPE_OFFLINE = 3; // 脱机ID

	public static final int APPROVAL_TYPE_OUT = 4; // 外发ID

	public static final int APPROVAL_TYPE_PRINE = 5; // 受控打印ID

	public static final int APPROVAL_TYPE_DENSE = 6; // 定密ID

	public static final int APPROVAL_TYPE_PRINT = 7; // 打印ID
	
	public static final int APPROVAL_TYPE_READPERM = 8; // 解除只读

	public static final int APPROVAL_TYPE_CANCELWATERMARK = 9; // 解除水印
	
	public static final int APPROVAL_TYPE_SCREENCAPTURE = 10; // 主机截屏
	
	public static final int APPROVAL_TYPE_BEHAVIORCONTROL = 11; // 行为管控
	
	public static final int APPROVAL_TYPE_SENSITIVEFILEOUTSEND = 12; // 涉密文件流出

	/**
	 * Each code is its small id plus 16, e.g. decryption 1 + 16 = 17, up to sensitive file outflow
	 * 12 + 16 = 28.
	 */
	public static final int APPROVAL_TYPE_DECRYPTION_CODE = 17; // 解密ID

	public static final int APPROVAL_TYPE_PRINT_OUT_CODE = 18; // 打印外发ID

	public static final int APPROVAL_TYPE_OFFLINE_CODE = 19; // 脱机ID

	public static final int APPROVAL_TYPE_OUT_CODE = 20; // 外发ID

	public static final int APPROVAL_TYPE_PRINE_CODE = 21; // 受控打印ID

	public static final int APPROVAL_TYPE_DENSE_CODE = 22; // 定密ID

	public static final int APPROVAL_TYPE_PRINT_CODE = 23; // 打印ID
	
	public static final int APPROVAL_TYPE_READPERM_CODE = 24; // 解除只读

	public static final int APPROVAL_TYPE_CANCELWATERMARK_CODE = 25; // 解除水印
	
	public static final int APPROVAL_TYPE_SCREENCAPTURE_CODE = 26; // 主机截屏
	
	public static final int APPROVAL_TYPE_BEHAVIORCONTROL_CODE = 27; // 行为管控
	
	public static final int APPROVAL_TYPE_SENSITIVEFILEOUTSEND_CODE = 28; // 涉密文件流出

	/**
	 * 审批类型名称
	 * 
	 * @param id
	 * @return
	 */
	public static String getApprovalTypeString(Context context, int id) {
		WeakReference<Context> wrApp = new WeakReference<Context>(context);
		String ret;
		// Id and code share each case, so 1 and 17 both yield the decryption title.
		switch (id) {
		case APPROVAL_TYPE_DECRYPTION:
		case APPROVAL_TYPE_DECRYPTION_CODE:
			ret = wrApp.get().getString(R.string.decryption_title);
			break;

		case APPROVAL_TYPE_PRINT_OUT:
		case APPROVAL_TYPE_PRINT_OUT_CODE:
			ret = wrApp.get().getString(R.string.print_out_title);
			break;

		case APPROVAL_TYPE_OFFLINE:
		case APPROVAL_TYPE_OFFLINE_CODE:
			ret = wrApp.get().getString(R.string.offline_title);
			break;

		case APPROVAL_TYPE_OUT:
		case APPROVAL_TYPE_OUT_CODE:
			ret = wrApp.get().getString(R.string.out_title);
			break;

		case APPROVAL_TYPE_PRINE:
		case APPROVAL_TYPE_PRINE_CODE:
			ret = wrApp.get().getString(R.string.outPrintSend);

			break;

		case APPROVAL_TYPE_DENSE:
		case APPROVAL_TYPE_DENSE_CODE:
			ret = wrApp.get().getString(R.string.dense_title);
			break;

		case APPROVAL_TYPE_PRINT:
		case APPROVAL_TYPE_PRINT_CODE:
			ret = wrApp.get().getString(R.string.print_title);
			break;

		// Only the small id exists for all types, so this case has no code label.
		case APPROVAL_TYPE_ALL:
			ret = wrApp.get().getString(R.string.approvalAllTypes);
			break;
			
		case APPROVAL_TYPE_READPERM:
		case APPROVAL_TYPE_READPERM_CODE:
			ret = wrApp.get().getString(R.string.readperm_title);

			break;
			
		case APPROVAL_TYPE_CANCELWATERMARK:
		case APPROVAL_TYPE_CANCELWATERMARK_CODE:
			ret = wrApp.get().getString(R.string.cancelwritemark_title);
			
			break;
			
		case APPROVAL_TYPE_SCREENCAPTURE:
		case APPROVAL_TYPE_SCREENCAPTURE_CODE:
			ret = wrApp.get().getString(R.string.screencapture_title);
			
			break;
			
		case APPROVAL_TYPE_BEHAVIORCONTROL:
		case APPROVAL_TYPE_BEHAVIORCONTROL_CODE:
			ret = wrApp.get().getString(R.string.behaviorControl_title_2);
			
			break;
			
		case APPROVAL_TYPE_SENSITIVEFILEOUTSEND:
		case APPROVAL_TYPE_SENSITIVEFILEOUTSEND_CODE:
			ret = wrApp.get().getString(R.string.sensitiveFileOutSend);
			
			break;

		// Unknown numbers, including 13 to 16 which sit between the two families, get an empty
		// title.
		default:
			ret = "";
			break;
		}
		// Removes every "Approval of " occurrence, so list labels keep only the type name when
		// that English prefix is present; titles without it are returned unchanged.
		if (ret.contains("Approval of")) {
			ret = ret.replace("Approval of ", "");
		}
		return ret;
	}

	/**
	 * 审批类型ID
	 * 
	 * @param tag
	 * @return
	 */
	public static int getApprovalType(Context context, String tag) {
		// Compares the tag with each title in turn and returns at the first equal one; a null tag
		// matches nothing and ends in the final 0.
		WeakReference<Context> wrApp = new WeakReference<Context>(context);
		if (wrApp.get().getString(R.string.approvalAllTypes).equals(tag)) {
			return APPROVAL_TYPE_ALL;
		} else if (wrApp.get().getString(R.string.decryption_title).equals(tag)) {
			// Decryption returns the small id 1, while the print-out through print branches below
			// return codes 18 to 23.
			return APPROVAL_TYPE_DECRYPTION;
		} else if (wrApp.get().getString(R.string.print_out_title)
				.equals(tag)) {
			return APPROVAL_TYPE_PRINT_OUT_CODE;
		} else if (wrApp.get().getString(R.string.offline_title).equals(tag)) {
			return APPROVAL_TYPE_OFFLINE_CODE;
		} else if (wrApp.get().getString(R.string.out_title).equals(tag)) {
			return APPROVAL_TYPE_OUT_CODE;
		} else if (wrApp.get().getString(R.string.outPrintSend).equals(tag)) {
			return APPROVAL_TYPE_PRINE_CODE;
		} else if (wrApp.get().getString(R.string.dense_title).equals(tag)) {
			return APPROVAL_TYPE_DENSE_CODE;
		} else if (wrApp.get().getString(R.string.print_title).equals(tag)) {
			return APPROVAL_TYPE_PRINT_CODE;
		} else if (wrApp.get().getString(R.string.readperm_title).equals(tag)) {
			// From read-only release onward the small ids 8 to 12 are returned instead of codes.
			return APPROVAL_TYPE_READPERM;
		} else if (wrApp.get().getString(R.string.cancelwritemark_title).equals(tag)) {
			return APPROVAL_TYPE_CANCELWATERMARK;
		} else if (wrApp.get().getString(R.string.screencapture).equals(tag)) {
			return APPROVAL_TYPE_SCREENCAPTURE;
		} else if (wrApp.get().getString(R.string.behaviorControl_title_2).equals(tag)) {
			return APPROVAL_TYPE_BEHAVIORCONTROL;
		} else if (wrApp.get().getString(R.string.sensitiveFileOutSend_log_title).equals(tag)) {
			return APPROVAL_TYPE_SENSITIVEFILEOUTSEND;
		} else {
			// Same value as APPROVAL_TYPE_ALL, so an unknown tag cannot be told apart from the
			// all-types title.
			return 0;
		}
	}

	/**
	 * 审批主流程类型
	 * 
	 * @param type
	 * @return
	 */
	public static String getApprovalProcessType(int type) {
		String ret;
		// Pairs ids and codes the same way as the title switch, but maps each type to its
		// IConstant process name instead.
		switch (type) {
		case APPROVAL_TYPE_DECRYPTION:
		case APPROVAL_TYPE_DECRYPTION_CODE:
			ret = IConstant.Alone_fileDecrypt;
			break;

		case APPROVAL_TYPE_PRINT_OUT:
		case APPROVAL_TYPE_PRINT_OUT_CODE:
			ret = IConstant.Alone_printOut;
			break;

		case APPROVAL_TYPE_OFFLINE:
		case APPROVAL_TYPE_OFFLINE_CODE:
			ret = IConstant.Alone_offlineApply;
			break;

		case APPROVAL_TYPE_OUT:
		case APPROVAL_TYPE_OUT_CODE:
			ret = IConstant.Alone_outsend;
			break;

		case APPROVAL_TYPE_DENSE:
		case APPROVAL_TYPE_DENSE_CODE:
			ret = IConstant.Alone_fileLevel;
			break;

		case APPROVAL_TYPE_PRINT:
		case APPROVAL_TYPE_PRINT_CODE:
			ret = IConstant.Alone_filePrint;
			break;
			
		case APPROVAL_TYPE_READPERM:
		case APPROVAL_TYPE_READPERM_CODE:
			ret = IConstant.Alone_readPerm;
			break;

		case APPROVAL_TYPE_CANCELWATERMARK:
		case APPROVAL_TYPE_CANCELWATERMARK_CODE:
			ret = IConstant.Alone_cancelWatermark;
			break;
			
		case APPROVAL_TYPE_SCREENCAPTURE:
		case APPROVAL_TYPE_SCREENCAPTURE_CODE:
			ret = IConstant.Alone_screenCapture;
			break;
			
		case APPROVAL_TYPE_BEHAVIORCONTROL:
		case APPROVAL_TYPE_BEHAVIORCONTROL_CODE:
			ret = IConstant.Alone_behaviorControl;
			break;
			
		case APPROVAL_TYPE_SENSITIVEFILEOUTSEND:
		case APPROVAL_TYPE_SENSITIVEFILEOUTSEND_CODE:
			ret = IConstant.Alone_sensitiveFileOutSend;
			break;

		// Reached by 0, by controlled print (5 and 21, which have no case here) and by any unknown
		// number; all of them get the decryption process.
		default:
			ret = IConstant.Alone_fileDecrypt;
			break;
		}
		return ret;
	}
}
