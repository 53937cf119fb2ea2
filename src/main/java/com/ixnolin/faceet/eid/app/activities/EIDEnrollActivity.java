package com.ixnolin.faceet.eid.app.activities;

import android.os.Bundle;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.models.CertificateType;

/**
 * Hosts the enrolment screens for the certificate type the SDK asked for.
 */
public class EIDEnrollActivity extends EIDBaseActivity {
    public CertificateType certificateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        certificateType = (CertificateType) getIntent().getSerializableExtra("CERTIFICATE_TYPE");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getNavigationGraphId() {
        return R.navigation.eid_enroll_navigation_graph;
    }

    /**
     * The phone number the SDK caller gave cannot be changed on the ticket screen.
     */
    public boolean isOtpReadOnly() {
        return getCommissionToken() != null && !getCommissionToken().isEmpty();
    }
}
