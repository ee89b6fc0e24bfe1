/*
 * Shows the source and destination encryption groups of the item held in the shared
 * PlatformApp.decodeBean, plus a switch that grants rights to all users. On the first onCreateView
 * it reads the arguments, asks AloneProcessHttp for the department list, copies the bean's fields
 * into local strings and wires the views. Toggling the switch and picking a destination in
 * ReadPermChooseActivity (request code 10) both write straight back into the shared decodeBean,
 * which is how the choice reaches other code. Opening it from the alone-logs screen disables both
 * controls.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.approval.ReadPermChooseActivity;

import java.util.ArrayList;

public class DenseReadPermControl extends Fragment {

	private View mView;
	private Switch swhHasAllUserRights;
	/**
	 * A copy of the bean's flag taken in initData; later switch toggles change the bean but not
	 * this field.
	 */
	private String HasAllUserRights;
	private TextView tvSrcEncryptGroupId;
	private TextView tvDstEncryptGroupId;
	private boolean mFromAloneLogs;
	private String DstEncryptGroupName;
	private String SrcEncryptGroupName;
	private LinearLayout layDstEncryptGroupId;
	private DecodeDetailActivity mActivity;
	private String SrcEncryptGroupId;
	private String DstEncryptGroupId;
	private String isDir;
	
	// 选择数据
		private ArrayList<ShareSubBean> mUsersSelectedList = new ArrayList<ShareSubBean>();
	public static DenseReadPermControl newInstance(String approvalType ,boolean fromAloneLogs) {
		DenseReadPermControl fragment = new DenseReadPermControl();
		Bundle args = new Bundle();
		args.putString("ApprovalType",approvalType);
		args.putBoolean("FromAloneLogs", fromAloneLogs);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All setup happens once per cached view, and initData must run before initUI because
		// initUI reads HasAllUserRights.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_readperm_control, container, false);
			initBundle();
			initDepartmentsData();
			initData();
			initUI();
		}
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mActivity is assigned only here, so the destination click handler depends on this having
		// run before any click.
		mActivity = (DecodeDetailActivity) getActivity();
	}
	
	private void initBundle() {
		Bundle bundle = getArguments();
		if(null != bundle && !bundle.isEmpty()) {
			mFromAloneLogs = bundle.getBoolean("FromAloneLogs",false);
		}
	}
	
	private void initUI () {
		tvSrcEncryptGroupId = (TextView) mView.findViewById(R.id.src_encrptdepartment);
		tvDstEncryptGroupId = (TextView) mView.findViewById(R.id.dep_encrptdepartment);
		swhHasAllUserRights = (Switch) mView.findViewById(R.id.swh_readperm_all);
		layDstEncryptGroupId = (LinearLayout) mView.findViewById(R.id.lay_level_0);
		swhHasAllUserRights.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				// Turning the switch on clears the bean's destination group id and its text, then
				// disables the destination row; turning it off only records "false" and re-enables
				// the row.
				if(checked){
					DecodeBean data = PlatformApp.decodeBean;
					data.setHasAllUserRights("true");
					data.setDstEncryptGroupId("");
					tvDstEncryptGroupId.setText("");
					layDstEncryptGroupId.setEnabled(false);
				}else {
					PlatformApp.decodeBean.setHasAllUserRights("false");
					layDstEncryptGroupId.setEnabled(true);
				}
			}
		});
		
		// The listener is registered before this, and a Switch calls it only when the state
		// actually changes. So loading a bean marked "true" fires it and clears the bean's
		// destination id, while setting false on an unchecked switch does nothing.
		if(HasAllUserRights.equals("true")){ 
			swhHasAllUserRights.setChecked(true);
			layDstEncryptGroupId.setEnabled(false);
		}else {
			swhHasAllUserRights.setChecked(false);
			layDstEncryptGroupId.setEnabled(true);
		}
	

		layDstEncryptGroupId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();			
				mActivity.showProgressDialog(getString(R.string.loading),false);
				intent.setClass(getActivity(), ReadPermChooseActivity.class);
				intent.putExtra("ChooseType", "EntrustUsers");
				// Request code 10 is what onActivityResult checks to accept the chosen entries.
				startActivityForResult(intent, 10);
			}
		});
		
		if(mFromAloneLogs){
			unableClick();
		}
	}

	/**
	 * 禁用选择
	 */
	private void unableClick () {
		layDstEncryptGroupId.setEnabled(false);
		swhHasAllUserRights.setEnabled(false);
	}
	
	private void initData() {
		DecodeBean data = PlatformApp.decodeBean;
		HasAllUserRights = data.getHasAllUserRights();
		SrcEncryptGroupId = data.getSrcEncryptGroupId();
		DstEncryptGroupId = data.getDstEncryptGroupId();
		isDir = data.getIsDir();
	}
	
	private void initDepartmentsData() {
		AloneProcessHttp processhttp = new AloneProcessHttp(getActivity());
		processhttp.getDepartments(getActivity());
		processhttp
				.setOnDepartmentListen(new AloneProcessHttp.GetDepartment() {
					@Override
					public void getDepartmentResult(boolean success,
							ArrayList<CommonBean> departments) {
						if (success) {
							SparseArray<String> sparseArray = new SparseArray<String>();
							// Each CommonBean is read as str1 = department id, str2 = superior id
							// and str3 = name. The labels are rewritten on every pass, so after
							// the loop they reflect any names matched in the list.
							for (int i = 0; i < departments.size(); i++) {
								String depId = departments.get(i).getStr1();
								String superiorId = departments.get(i).getStr2();
								if (depId.equals(SrcEncryptGroupId)) {
									SrcEncryptGroupName = departments.get(i).getStr3();
								}
								if (depId.equals(DstEncryptGroupId)) {
									DstEncryptGroupName = departments.get(i).getStr3();
								}
								// With no source group, isDir "0" shows the plaintext label and
								// "1" shows nothing; any other isDir value leaves the label
								// unchanged.
								if(SrcEncryptGroupId.equals("")){
										if(isDir.equals("0")) {
											tvSrcEncryptGroupId.setText(getString(R.string.plaintextdoc));
										}else if(isDir.equals("1")){
											tvSrcEncryptGroupId.setText("");
										}
								}else {
									if (!TextUtils.isEmpty(SrcEncryptGroupId)){
										tvSrcEncryptGroupId.setText(SrcEncryptGroupName);
									}
								}
								// The destination name is shown only when a group id exists and
								// the copied flag is "false"; otherwise the label gets a single
								// space.
								if(!TextUtils.isEmpty(DstEncryptGroupId) && HasAllUserRights.equals("false")) {
									tvDstEncryptGroupId.setText(DstEncryptGroupName);
								}
								else {
									tvDstEncryptGroupId.setText(" ");
								}
							}
						}
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result or request code is ignored, so cancelling the chooser keeps the
		// previous destination.
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {
			mUsersSelectedList = data.getParcelableArrayListExtra("EntrustData");
			int lastId = 0;
			StringBuilder sb = new StringBuilder();
			String name;
			for (int i = 0; i < mUsersSelectedList.size(); i++) {
				name = mUsersSelectedList.get(i).getName();
				sb.append(name).append(",");
				// lastId ends as the id of the last entry in the list, not the largest. An empty
				// list stores "0".
				lastId = mUsersSelectedList.get(i).getId();
					}
			PlatformApp.decodeBean.setDstEncryptGroupId(String.valueOf(lastId));
			// 去掉末尾的逗号
			tvDstEncryptGroupId.setText(sb.length() > 0 ? sb.toString().substring(0, sb.length() - 1) : "");
		}
	}
}
