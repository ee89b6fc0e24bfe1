/*
 * Shows the details of the application currently held by PlatformApp: file name, applicant, date,
 * size and reason, together with an editable reply field. The layout is inflated in onCreateView.
 * Once the activity exists, init looks up the views and hides the receive-file block, the state
 * labels, the state panel and the apply group. It then wires touch handling so the reason's inner
 * ScrollView can scroll inside the outer one. Finally it fills the text from
 * getApprovalInfoDetail(), which must be set before this fragment starts.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;

public class ApprovalBaseFragment extends Fragment {
    private View mView;// 当前内容view
    private Activity mActivity;// 当前的activity
    private PlatformApp mApplication;// application
    private LinearLayout layRecv;// 接收文件信息块布局
    private LinearLayout layRecvLine;// 接收文件信息块下方线
    private LinearLayout layApplyGroup;// 申请信息块布局
    private TextView tvApply_state;// 申请状态
    private TextView m_state_tev;// 结果状态
    public EditText etApprovalReply;// 审批批语
    private TextView tvFileName;// 文件名称
    private TextView tvApplyUserName;// 申请人名称
    private TextView tvApplyDate;// 申请时间
    private TextView tvFileSize;// 文件大小
    private TextView tvApplyReason; // 申请理由
    private ScrollView slvApplyReason;// 申请理由scrollView
    private ScrollView slvParent;// Fragment整体ScrollView
    private LinearLayout m_state_panel;// 结果状态信息块


    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 选择解析Xml布局
        return inflater.inflate(R.layout.fragment_decryption_base, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here rather than in onCreateView because it relies on getView(), which only
        // returns the view after onCreateView has finished.
        init();
    }

    // 初始化布局
    private void init() {
        mActivity = getActivity();
        mApplication = (PlatformApp) mActivity.getApplication();
        mView = getView();
        tvFileName = (TextView) mView.findViewById(R.id.file_name);// 文件名称
        tvApplyUserName = (TextView) mView.findViewById(R.id.apply_user_name);// 申请人名称
        tvApplyDate = (TextView) mView.findViewById(R.id.apply_date);// 申请日期
        tvFileSize = (TextView) mView.findViewById(R.id.file_size);// 文件大小
        tvApplyReason = (TextView) mView.findViewById(R.id.apply_reason);// 申请理由
        etApprovalReply = (EditText) mView.findViewById(R.id.approval_reply);// 审批批语
        slvParent = (ScrollView) mView.findViewById(R.id.slv_parent);
        slvApplyReason = (ScrollView) mView
                .findViewById(R.id.slv_apply_reason);
        tvApply_state = (TextView) mView.findViewById(R.id.apply_state);// 申请状态
        m_state_tev = (TextView) mView.findViewById(R.id.state_tev);// 结果状态
        m_state_panel = (LinearLayout) mView.findViewById(R.id.state_panel);// 结果状态信息块
        layRecv = (LinearLayout) mView.findViewById(R.id.Recv_LinearLayout);
        layRecvLine = (LinearLayout) mView
                .findViewById(R.id.Recv_LinearLayout_Line);
        layApplyGroup = (LinearLayout) mView
                .findViewById(R.id.line_apply_group);

        // These blocks start hidden, and nothing in this class makes them visible again.
        layRecv.setVisibility(View.GONE);
        layRecvLine.setVisibility(View.GONE);
        tvApply_state.setVisibility(View.GONE);
        m_state_tev.setVisibility(View.GONE);
        m_state_panel.setVisibility(View.GONE);
        layApplyGroup.setVisibility(View.GONE);

        // A touch on the outer ScrollView clears the disallow-intercept request up the inner
        // view's parent chain, so the outer view can scroll again; returning false keeps normal
        // touch handling.
        slvParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                slvApplyReason.getParent().requestDisallowInterceptTouchEvent(
                        false);
                return false;
            }
        });

        // While a touch starts on the reason ScrollView, its ancestors are told not to intercept,
        // so the outer ScrollView does not take vertical drags meant for the inner one.
        slvApplyReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // 设置申请人名称
        tvApplyUserName.setText(mApplication.getApprovalInfoDetail()
                .getApplyUserName());
        // 设置文件名称
        tvFileName.setText(mApplication.getApprovalInfoDetail().getFileName());
        // A tap rereads the file name from the application and shows it in full in a short toast.
        tvFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity.getBaseContext(), mApplication.getApprovalInfoDetail().getFileName(), Toast.LENGTH_SHORT).show();
            }
        });
        // 设置申请日期
        tvApplyDate.setText(mApplication.getApprovalInfoDetail().getApplyDate());
        // The size steps through the units with integer division and strict comparisons. For
        // example, 2,500,000 gives 2441 and then 2, shown as "2MB". Exactly 1024 stays "1024B",
        // and 1,048,576 becomes 1024, shown as "1024KB".
        long fileSize = mApplication.getApprovalInfoDetail().getFileSize();
        String strFileSize = "";
        if (fileSize > 1024) {
            fileSize = fileSize / 1024;
            if (fileSize > 1024) {
                fileSize = fileSize / 1024;
                strFileSize = fileSize + "MB";
            } else {
                strFileSize = fileSize + "KB";
            }
        } else {
            strFileSize = fileSize + "B";
        }

        // 设置文件大小
        tvFileSize.setText(strFileSize);
        // 设置申请原因
        tvApplyReason.setText(mApplication.getApprovalInfoDetail()
                .getApplyReason());
    }
}
