/*
 * Shows the file details of a decryption request: the file security levels, the file type and, in
 * one mode, an email row. onActivityCreated reads the arguments, then branches on the static
 * PlatformApp.isAloneApproval flag. In that mode data comes from the shared PlatformApp.decodeBean
 * plus two AloneProcessHttp requests; otherwise it comes from the application's approval detail
 * and PlatformApp.FileTypeList. Both paths turn comma-separated level codes into descriptions from
 * platformConfig.denseList and hide rows according to static switches. Tapping the file type opens
 * DecryptionFileTypeList with request code 26, and onActivityResult writes the chosen type back
 * into the shared model of the active mode.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.approval.DecryptApplySendEmail;
import com.jalbero.mobileplatform.approval.DecryptionEmailMessage;
import com.jalbero.mobileplatform.approval.DecryptionFileTypeList;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.struct.DecryptFileType;
import com.jalbero.mobileplatform.struct.DenseInfo;

import java.util.ArrayList;

/**
 * 描 述：申请解密页面的文件信息Fragment<br>
 */

public class DecryptionDetailFragment extends Fragment {

	private TextView textFileLevel;
	private TextView textFileType;
	/**
	 * Type name returned by the network lookup in alone mode.
	 */
	private String mStrFileType;
	private PlatformApp mApplication;
	private Activity mActivity;
	private View mView;
	private LinearLayout line, lineFileLevel, lineEmail;
	/**
	 * Type id used outside alone mode: init reads it from the approval detail, the click sends it
	 * as an extra, and onActivityResult replaces it.
	 */
	private long lFileType;
	private RelativeLayout layFileType, layEmailMessage;
	/**
	 * When true, AppInit disables the file type row.
	 */
	private boolean mFromAloneLogs;

	public DecryptionDetailFragment() {
	}

	/**
	 * Values go through the arguments Bundle because Android keeps it when it re-creates the
	 * fragment.
	 */
	public static DecryptionDetailFragment newInstance(String approvalType, boolean fromAloneLogs) {
		DecryptionDetailFragment df = new DecryptionDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ApprovalType", approvalType);
		bundle.putBoolean("FromAloneLogs", fromAloneLogs);
		df.setArguments(bundle);
		return df;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned again on later calls, so the lookups in init and
		// AppInit always run against this same view.
		if (mView == null)
			mView = inflater.inflate(R.layout.fragment_decryption_detail, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run first so mFromAloneLogs is set before AppInit decides whether to disable the
		// file type row.
		initBundle();
		if (PlatformApp.isAloneApproval) {
			// AppInitData starts requests whose callback writes to textFileType, which AppInit
			// looks up.
			AppInitData();
			AppInit();
		} else {
			init();
		}
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing or empty arguments leave mFromAloneLogs false.
			if (!bundle.isEmpty()) {
				mFromAloneLogs = bundle.getBoolean("FromAloneLogs", false);
			}
		}
	}

	private void AppInitData() {
		getApplySendEmail();
		final DecodeBean decodeBean = PlatformApp.decodeBean;
		// 获取文件类型
		AloneProcessHttp process = new AloneProcessHttp(getActivity());
		process.getFileType(decodeBean.getDecryptFileTypeId(), getActivity());
		process.setOnFileTypeListen(new AloneProcessHttp.GetFileType() {
			@Override
			public void getFileType(boolean isgetFileType, String strfile) {
				// On failure the file type row keeps whatever text it already had.
				if (isgetFileType) {
					mStrFileType = strfile;
					textFileType.setText(mStrFileType);
				}
			}
		});
	}

	private void AppInit() {
		mActivity = getActivity();
		mApplication = (PlatformApp) mActivity.getApplication();
		textFileLevel = (TextView) mView.findViewById(R.id.file_level);
		textFileType = (TextView) mView.findViewById(R.id.text_filetype);
		layFileType = (RelativeLayout) mView.findViewById(R.id.lay_file_type);
		layEmailMessage = (RelativeLayout) mView.findViewById(R.id.lay_email_type);
		lineFileLevel = (LinearLayout) mView.findViewById(R.id.line_file_level);
		line = (LinearLayout) mView.findViewById(R.id.file_line);
		lineEmail = (LinearLayout) mView.findViewById(R.id.email_line);
		final DecodeBean decodeBean = PlatformApp.decodeBean;
		String strFileLevel = decodeBean.getDecryptFileLevelList();
		// An empty level string splits into a single "" element, which fails the check below and
		// is shown unchanged.
		String[] sz = strFileLevel.split(",");
		String fileLevelText = "";
		// Codes are translated only when the first code is one of these values. Otherwise the raw
		// string, for example "7,1", is shown as is. Each later code must parse as an integer.
		if (sz[0].equals("0") || sz[0].equals("1") || sz[0].equals("2") || sz[0].equals("3") || sz[0].equals("4") || sz[0].equals("255")) {
			if (platformConfig.denseList != null) {
				// For the first code the text is assigned, not appended: the plain-text string for
				// 255, then replaced by any denseList entry with that level, where the last match
				// wins.
				if(sz[0].equals("255")){
					fileLevelText = mApplication.getString(R.string.plaintextdoc);
				}
				for (DenseInfo denseInfo : platformConfig.denseList) {
					if (denseInfo.getDenseLevel() == Integer.parseInt(sz[0])) {
						fileLevelText = denseInfo.getDenseDesc();
					}
				}
				// Later codes are appended with a comma. For "2,255" the result is the description
				// for level 2, a comma, then the plain-text string. A code with no match adds
				// nothing.
				for(int i =1;i<sz.length;i++){
					if(sz[i].equals("255")){
						fileLevelText+=","+mApplication.getString(R.string.plaintextdoc);
					}
					for (DenseInfo denseInfo : platformConfig.denseList) {
						if (denseInfo.getDenseLevel() == Integer.parseInt(sz[i])) {
							fileLevelText += "," + denseInfo.getDenseDesc();
						}
					}
				}
			}
			// When denseList is null, fileLevelText is still empty, so the level text is blanked.
			strFileLevel = fileLevelText;
		}
		textFileLevel.setText(strFileLevel);
	
		// A switch value of 0 hides the row; any other value leaves it as laid out.
		if (PlatformApp.iFilelevelSwitch == 0) {
			lineFileLevel.setVisibility(View.GONE);
		}
		if (PlatformApp.iFileTypeSwitch == 0) {
			line.setVisibility(View.GONE);
			layFileType.setVisibility(View.GONE);
		}

		if (decodeBean.getIsSendMail().equals("0")) {
			lineEmail.setVisibility(View.GONE);
			layEmailMessage.setVisibility(View.GONE);
		}
		
		// Together with the check above, the email row stays visible only when the flag is exactly
		// "1".
		if (!decodeBean.getIsSendMail().equals("1")) {
			lineEmail.setVisibility(View.GONE);
			layEmailMessage.setVisibility(View.GONE);
		}

		layFileType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no type id there is nothing to preselect, so the tap does nothing.
				if(decodeBean.getDecryptFileTypeId().equals("")){
					return;
				}
				String Id = decodeBean.getDecryptFileTypeId();
				Intent mIntent = new Intent(getActivity(),DecryptionFileTypeList.class);
				mIntent.putExtra("FileTypeId", Id);
				// Code 26 is the one onActivityResult handles. The email screen's code 18 is not
				// handled there.
				startActivityForResult(mIntent, 26);
			}
		});
		
		layEmailMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("FromAloneLogs", mFromAloneLogs);
				intent.setClass(mActivity, DecryptionEmailMessage.class);
				startActivityForResult(intent, 18);
			}
		});

		if (mFromAloneLogs) {
			unableClick();
		}
	}

	/**
	 * Only the file type row is disabled; the email row stays clickable.
	 */
	private void unableClick() {
		layFileType.setEnabled(false);
	}

	private void init() {
		mActivity = getActivity();
		mApplication = (PlatformApp) mActivity.getApplication();
		textFileLevel = (TextView) mView.findViewById(R.id.file_level);
		textFileType = (TextView) mView.findViewById(R.id.text_filetype);
		line = (LinearLayout) mView.findViewById(R.id.file_line);
		lineFileLevel = (LinearLayout) mView.findViewById(R.id.line_file_level);
		layFileType = (RelativeLayout) mView.findViewById(R.id.lay_file_type);
		layEmailMessage = (RelativeLayout) mView.findViewById(R.id.lay_email_type);
		lineEmail = (LinearLayout) mView.findViewById(R.id.email_line);
		String strFileLevel = mApplication.getApprovalInfoDetail()
				.getFileSecurity();
		lFileType = mApplication.getApprovalInfoDetail().getFileType();
		String strFileType = "";
		// In this mode the separator is hidden from the start, whatever the switch says.
		line.setVisibility(View.GONE);
		// The last entry with a matching id wins. If nothing matches, the type text stays empty.
		for (DecryptFileType fileInfo : PlatformApp.FileTypeList) {
			if (fileInfo.getfileTypeId() == lFileType) {
				strFileType = fileInfo.getfileTypeName();
			}
		}
		String[] sz = strFileLevel.split(",");
		String fileLevelText = "";
		// Unlike AppInit, there is no check of the first code against a fixed set. An empty level
		// string or a null denseList gives empty level text.
		if (platformConfig.denseList != null
				&& !strFileLevel.equals("")) {
			if(sz[0].equals("255")){
				fileLevelText = mApplication.getString(R.string.plaintextdoc);
			}
			for (DenseInfo denseInfo : platformConfig.denseList) {
				if (denseInfo.getDenseLevel() == Integer.parseInt(sz[0])) {
					fileLevelText = denseInfo.getDenseDesc();
				}
			}
			for(int i =1;i<sz.length;i++){
				if(sz[i].equals("255")){
					fileLevelText+=","+mApplication.getString(R.string.plaintextdoc);
				}
				for (DenseInfo denseInfo : platformConfig.denseList) {
					if (denseInfo.getDenseLevel() == Integer.parseInt(sz[i])) {
						fileLevelText += "," + denseInfo.getDenseDesc();
					}
				}
			}
		}
		textFileLevel.setText(fileLevelText);
		textFileType.setText(strFileType);

		if (PlatformApp.iFilelevelSwitch == 0) {
			lineFileLevel.setVisibility(View.GONE);
		}
		if (PlatformApp.iFileTypeSwitch == 0) {
			line.setVisibility(View.GONE);
			layFileType.setVisibility(View.GONE);
		}

		layFileType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long Id = lFileType;
				Intent mIntent = new Intent(DecryptionDetailFragment.this
						.getActivity(), DecryptionFileTypeList.class);
				mIntent.putExtra("FileTypeId", Id);
				startActivityForResult(mIntent, 26);
			}
		});
		
		// In this mode the email row is always hidden.
		layEmailMessage.setVisibility(View.GONE);
		lineEmail.setVisibility(View.GONE);
	}

	/**
	 * Requests the applicant's email recipients and, on success, stores them in the static
	 * PlatformApp.mSendEmailList. A failure leaves the earlier list in place.
	 */
	private void getApplySendEmail() {
		AloneProcessHttp process = new AloneProcessHttp(getActivity());
		process.getApplySendEmail(PlatformApp.decodeBean.getApplyUserId(), getActivity());
		process.setOnApplySendEmailListen(new AloneProcessHttp.GetApplySendEmail() {
			@Override
			public void getApplySendEmail(boolean isgetApplySendEmail, ArrayList<DecryptApplySendEmail> mSendEmailList) {
				if (isgetApplySendEmail) {
					PlatformApp.mSendEmailList = mSendEmailList;
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the file type picker are handled here.
		if (resultCode == Activity.RESULT_OK&&requestCode==26) {
			String FileTypeName = data.getStringExtra("FileTypeName");
			// Falls back to 0 if the extra is missing.
			int FileTypeId = data.getIntExtra("FileTypeId", 0);
			// An empty name leaves both the text and the model unchanged.
			if (!TextUtils.isEmpty(FileTypeName)) {
				textFileType.setText(FileTypeName);
				if (PlatformApp.isAloneApproval) {
					PlatformApp.decodeBean.setDecryptFileTypeId(String
							.valueOf(FileTypeId));
				} else {
					// Matching is by name, not id. Each entry with that name updates lFileType and
					// the approval detail, so the last match wins.
					for (DecryptFileType fileInfo : PlatformApp.FileTypeList) {
						if (fileInfo.getfileTypeName().equals(FileTypeName)) {
							lFileType = fileInfo.getfileTypeId();
							mApplication.getApprovalInfoDetail().setFileType(
									lFileType);
						}
					}
				}
			}
		}
	}

}
