package com.ixnolin.faceet.eid.app.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.telvotec.auth.EnrollmentViewModel;

/**
 * Hosts the enrolment screens for the certificate type the SDK asked for.
 */
public class EIDEnrollActivity extends EIDBaseActivity {
    public CertificateType certificateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is in place when the navigation graph starts.
        certificateType = (CertificateType) getIntent().getSerializableExtra("CERTIFICATE_TYPE");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Once the certificate is installed the caller learns of the enrolment; the finish screen
        // stays on top.
        new ViewModelProvider(this).get(EnrollmentViewModel.class).resultLive.observe(this, result -> {
            // Only status 1 ends the activity; a null result or any other status leaves the flow
            // running.
            if (result != null && result.status == 1) {
                // The caller receives RESULT_OK with IS_ENROLLED set to true.
                setResult(RESULT_OK, new Intent().putExtra("IS_ENROLLED", true));
                finish();
            }
        });
    }

    @Override
    public int getNavigationGraphId() {
        return R.navigation.eid_enroll_navigation_graph;
    }

    /**
     * The ticket is typed by the user (no read-only prefill in this build).
     */
    public boolean isOtpReadOnly() {
        return false;
    }
}
