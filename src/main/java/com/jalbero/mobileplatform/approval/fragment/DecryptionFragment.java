/*
 * Shows the details of one approval request: the layout is inflated in onCreateView, and once the
 * activity exists initViews binds the widgets, hides the receive and state rows, links the two
 * scroll views and fills the text from the application's approval detail. Data flows one way, from
 * PlatformApp to the views; this class writes nothing back, and the reply field only collects what
 * the user types.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;

public class DecryptionFragment extends Fragment {

    private Activity activity;
    private PlatformApp app;
    private View rootView;


    /**
     * This field is public, so code outside the fragment can read the reply the user types.
     */
    public EditText approvalReply;


    private ScrollView parentScroll;
    private ScrollView reasonScroll;
    private TextView fileNameView;
    private TextView applyUserView;
    private TextView applyDateView;
    private TextView fileSizeView;
    private TextView applyReasonView;
    private TextView applyStateView;
    private TextView stateView;
    private LinearLayout statePanel;
    private LinearLayout recvLayout;
    private LinearLayout recvLineLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_decryption_base, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here rather than in onCreateView because getView() returns null until
        // onCreateView has returned.
        initViews();
    }

    private void initViews() {
        activity = getActivity();
        // The cast assumes the host activity's application is a PlatformApp; otherwise it throws
        // ClassCastException.
        app = (PlatformApp) activity.getApplication();
        rootView = getView();

        fileNameView = (TextView) rootView.findViewById(R.id.file_name);
        applyUserView = (TextView) rootView
                .findViewById(R.id.apply_user_name);
        applyDateView = (TextView) rootView.findViewById(R.id.apply_date);
        fileSizeView = (TextView) rootView.findViewById(R.id.file_size);
        applyReasonView = (TextView) rootView
                .findViewById(R.id.apply_reason);

        approvalReply = (EditText) rootView
                .findViewById(R.id.approval_reply);


        parentScroll = (ScrollView) rootView.findViewById(R.id.slv_parent);

        reasonScroll = (ScrollView) rootView
                .findViewById(R.id.slv_apply_reason);
        applyStateView = (TextView) rootView.findViewById(R.id.apply_state);
        stateView = (TextView) rootView.findViewById(R.id.state_tev);
        statePanel = (LinearLayout) rootView.findViewById(R.id.state_panel);

        recvLayout = (LinearLayout) rootView
                .findViewById(R.id.Recv_LinearLayout);
        recvLineLayout = (LinearLayout) rootView
                .findViewById(R.id.Recv_LinearLayout_Line);
        // 控件默认隐藏
        recvLayout.setVisibility(View.GONE);
        recvLineLayout.setVisibility(View.GONE);
        applyStateView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        statePanel.setVisibility(View.GONE);

        // Touching the outer scroll view lets the parent intercept again, so a drag outside the
        // reason box scrolls the whole page.
        parentScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reasonScroll.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        reasonScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Inside the reason box the parent is told not to intercept, so the nested reason
                // text scrolls on its own; returning false lets normal touch handling go on.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Each field calls app.getApprovalInfoDetail() again, so all values come from whatever
        // detail object the app holds at this moment.
        applyUserView.setText(app.getApprovalInfoDetail().getApplyUserName());
        fileNameView.setText(app.getApprovalInfoDetail().getFileName());
        fileNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap shows the full file name in a short toast.
                Toast.makeText(activity.getBaseContext(),
                        app.getApprovalInfoDetail().getFileName(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        applyDateView.setText(app.getApprovalInfoDetail().getApplyDate());
        long size = app.getApprovalInfoDetail().getFileSize();
        String showSize = "";
        // Integer division truncates at each step: 1,500,000 bytes gives 1464 and then 1, shown as
        // "1MB". A size of exactly 1024 is not above 1024, so it shows as "1024B".
        if (size > 1024) {
            size = size / 1024;
            if (size > 1024) {
                size = size / 1024;
                showSize = size + "MB";
            } else {
                showSize = size + "KB";
            }

        } else {
            showSize = size + "B";
        }
        fileSizeView.setText(showSize);
        applyReasonView.setText(app.getApprovalInfoDetail().getApplyReason());
    }



}
