/*
 * Shows the fields of the safe software entry that SafeSoftwareActivity stored in PlatformApp, and
 * shows or hides the name, signer and MD5 rows by bits of its validate flag. If PlatformApp holds
 * no entry, every view keeps its layout defaults.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.util.LanguageUtil;

public class SafeSoftwareDetailActivity extends Activity {
    private LinearLayout btnBack, laySoftwareName, layDigitalSigner, laySoftwareMD5;
    private TextView tvDescription, tvSoftwareName, tvDigitalSigner, tvSoftwareMD5, tvRemark;
    private PlatformApp mApplication;

    /**
     * Bit masks for getValidateFlag; when a bit is set, that check applies and the matching row is
     * shown.
     */
    final int CHECK_SOFTWARE_NAME = 0x01; // 软件名称检查
    final int CHECK_DIGITAL_SIGNER = 0x02; // 软件数字签名检查

    final int CHECK_SOFTWARE_MD5 = 0x04; // 软件MD5值检查

    @Override
    protected void attachBaseContext(Context newBase) {
        // Uses the same locale wrapping as the list screen, so both screens show the chosen
        // language.
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_safe_software_detail);

        mApplication = (PlatformApp) getApplication();
        PlatformApp.addActivity(this);
        init();
    }

    private void init() {
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        tvDescription = (TextView) findViewById(R.id.software_description);
        tvSoftwareName = (TextView) findViewById(R.id.software_name);
        tvDigitalSigner = (TextView) findViewById(R.id.digital_signer);
        tvSoftwareMD5 = (TextView) findViewById(R.id.software_MD5);
        tvRemark = (TextView) findViewById(R.id.remark);
        laySoftwareName = (LinearLayout) findViewById(R.id.lay_software_name);
        layDigitalSigner = (LinearLayout) findViewById(R.id.lay_digital_signer);
        laySoftwareMD5 = (LinearLayout) findViewById(R.id.lay_software_MD5);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each read, including those inside the click listeners, goes back to PlatformApp, so the
        // toasts show whatever entry it holds at tap time.
        if (mApplication.getSafeSoftwareDetail() != null) {
            tvDescription.setText(mApplication.getSafeSoftwareDetail().getDescription());
            tvSoftwareName.setText(mApplication.getSafeSoftwareDetail().getSoftwareName());
            tvDigitalSigner.setText(mApplication.getSafeSoftwareDetail().getDigitalSigner());
            // Tapping the signer, MD5 or remark text shows the full value in a toast.
            tvDigitalSigner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), mApplication.getSafeSoftwareDetail().getDigitalSigner(), Toast.LENGTH_SHORT).show();
                }
            });
            tvSoftwareMD5.setText(mApplication.getSafeSoftwareDetail().getSoftwareMD5());
            tvSoftwareMD5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), mApplication.getSafeSoftwareDetail().getSoftwareMD5(), Toast.LENGTH_SHORT).show();
                }
            });
            tvRemark.setText(mApplication.getSafeSoftwareDetail().getRemark());
            tvRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), mApplication.getSafeSoftwareDetail().getRemark(), Toast.LENGTH_SHORT).show();
                }
            });
            // Each row is visible exactly when its bit is set. Example: a flag of 5 (0x01 | 0x04)
            // shows the name and MD5 rows and hides the signer row, and a flag of 0 hides all
            // three.
            if (CHECK_SOFTWARE_NAME == (mApplication.getSafeSoftwareDetail().getValidateFlag() & CHECK_SOFTWARE_NAME)) {
                laySoftwareName.setVisibility(View.VISIBLE);
            } else {
                laySoftwareName.setVisibility(View.GONE);
            }
            if (CHECK_DIGITAL_SIGNER == (mApplication.getSafeSoftwareDetail().getValidateFlag() & CHECK_DIGITAL_SIGNER)) {
                layDigitalSigner.setVisibility(View.VISIBLE);
            } else {
                layDigitalSigner.setVisibility(View.GONE);
            }
            if (CHECK_SOFTWARE_MD5 == (mApplication.getSafeSoftwareDetail().getValidateFlag() & CHECK_SOFTWARE_MD5)) {
                laySoftwareMD5.setVisibility(View.VISIBLE);
            } else {
                laySoftwareMD5.setVisibility(View.GONE);
            }
        }

    }

}
