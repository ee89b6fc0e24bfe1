/*
 * Dialog-based editor for a machine code entry, used without a dedicated screen. The constructor
 * stores the context, the customer name and the uuid. Show builds a BaseDialog whose custom view
 * comes from initCusView with those two values prefilled. Its positive button sends a modify
 * request through BusinessUtil with an MD5 seed over a fixed prefix, the company number and the
 * current time, and the dialog is dismissed once a modify-type result comes back.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMachineCodeDlg {

    private EditText m_txtCustomerName;
    private EditText m_txtMachineCode;
    private String m_strSeed;
    private RadioGroup mRGLanguage;
    private String m_strUuid;
    private String m_strUserName;

    private Context mContext;
    /**
     * strUuid prefills the machine code field and is also sent as the uuid argument of the
     * request.
     */
    public ModifyMachineCodeDlg(Context context,String strUserName, String strUuid) {
		WeakReference<Context> weakReference = new WeakReference<>(context);
		mContext = weakReference.get();
		m_strUuid = strUuid;
		m_strUserName = strUserName;
    }

    /**
     * Called from Show; it also assigns the two EditText fields that the positive button reads
     * later, so it must run before any click.
     */
    private View initCusView() {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.layout_modifymachinecode,null);
		m_txtCustomerName = (EditText) view.findViewById(R.id.txtCustomerName);
		m_txtMachineCode = (EditText) view.findViewById(R.id.txtMachineCode);

		m_txtCustomerName.setText(m_strUserName);
		m_txtMachineCode.setText(m_strUuid);

        return view;
    }

    public void Show() {

        final BaseDialog baseDialog = new BaseDialog(mContext);
        baseDialog.setTitle(mContext.getString(R.string.ModifyMachineCode));
        baseDialog.setCustomView(
                initCusView());
        // Tapping outside closes the dialog without sending anything.
        baseDialog.setCanceledOnTouchOutside(true);
        baseDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long ltime = System.currentTimeMillis();
                String strtime = ltime + "";
                String strrequestAddress = PlatformApp.strCurCompanyNumber;
                BusinessUtil mBusinessUtil = BusinessUtil.getInstance(mContext);

                String strp = "YOUR_APP_TOKEN" + strrequestAddress + strtime;

                String strSeed = BusinessUtil.stringToMD5(strp);
                m_strSeed = strSeed;

                try {
                    // The entry id argument is null here, and the two field values are sent
                    // exactly as typed.
                    mBusinessUtil.ModifyMachineCodeHTTP(null, m_strUuid, m_txtCustomerName.getText().toString(), m_txtMachineCode.getText().toString(), strrequestAddress, platformConfig.UserId, strSeed, ltime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mBusinessUtil.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
                    @Override
                    public void onHttpRequestResult(String type, boolean isSuc, String result) {
                        if (type.equals(IConstant.HTTP_ModifyMachineCode)) {

                            if (isSuc) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.getString("status");
                                    // A "200" status needs no message, so only the dismiss below
                                    // runs; other statuses are mapped to text via
                                    // Content.getStatContent, and a non-numeric or missing status
                                    // falls into the catch.
                                    if (status.equals("200")) {
                                    } else {
                                        String strAlert = Content.getStatContent(mContext, Integer
                                                .valueOf(status));
                                        ToastUtil.show(mContext, -1, strAlert);
                                    }


                                } catch (Exception e) {
                                    ToastUtil.show(mContext, -1, "数据异常!!!");
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtil.show(mContext, -1, mContext.getString(R.string.actionExecuFail));
                            }

                            // Dismissal happens for every modify-type result, success or failure,
                            // but results of other request types leave the dialog open.
                            baseDialog.dismiss();
                        }

                    }
                });


            }
        });
    }
}
