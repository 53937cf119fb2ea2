/*
 * Receives the CSR produced by the biometric flow and registers the user through
 * identityViewModel.registerUser, using the form values captured in the constructor. It passes an
 * IssueCertificateTask as the handler, which then requests the certificate. onError and onComplete
 * report through viewModel.resultLive. onComplete also saves the registered user information and a
 * per-type enrollment flag with Hawk. The stored activity is cast to EIDEnrollActivity in onResult
 * and onComplete, so it must be that activity or a subclass.
 */
package com.telvotec.auth;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.orhanobut.hawk.Hawk;
import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.UserInformation;

import java.util.Objects;

public final class EnrollmentRequest extends SigningListener {

    public final Activity activity;
    public final Identity identity;
    public final String authenticationToken;
    public final String email;
    public final MaritalStatus maritalStatus;
    public final CertificateParams addressType;
    public final CityItem city;
    public final LabeledCode province;
    public final String postalCode;
    public final String address;
    public final String certificateLabel;
    public final String landline;
    public final String mobile;
    public final String configIdentifier;
    public final SigningService signingService;
    public final String firstName;
    public final String lastName;
    public final String fatherName;
    public final EnrollmentViewModel viewModel;

    public EnrollmentRequest(
            final EnrollmentViewModel viewModel,
            FragmentActivity activity,
            String firstName, String lastName, String fatherName,
            Identity identity,
            String authenticationToken,
            String email,
            MaritalStatus maritalStatus,
            CertificateParams addressType,
            CityItem city, LabeledCode province, String postalCode, String address, String certificateLabel, String landline, String mobile, String configIdentifier,
            SigningService signingService) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fatherName = fatherName;
        this.identity = identity;
        this.authenticationToken = authenticationToken;
        this.email = email;
        this.maritalStatus = maritalStatus;
        this.addressType = addressType;
        this.city = city;
        this.province = province;
        this.postalCode = postalCode;
        this.address = address;
        this.certificateLabel = certificateLabel;
        this.landline = landline;
        this.mobile = mobile;
        this.configIdentifier = configIdentifier;
        this.signingService = signingService;
    }

    /**
     * callback function when get csr result
     *
     * @param csr csr result
     */
    @Override
    public void onResult(String csr) {
        // The three names are sent only for ETEMAD certificates; for every other type they go
        // to registerUser as null.
        String firstName = null, lastName = null, fatherName = null;
        // certificateType must be non-null because equals is called on it. For example, a NAMAD
        // enrollment sends null for all three names.
        if (((EIDEnrollActivity) activity).certificateType.equals(CertificateType.ETEMAD)) {
            firstName = this.firstName;
            lastName = this.lastName;
            fatherName = this.fatherName;
        }

        // The task keeps this request and the csr. When registerUser's handler reaches
        // requestIssuance, the task sends the CSR for issuance; on failure it posts to this
        // request's viewModel.resultLive.
        final ResultCallback resultHandler = new IssueCertificateTask(this, csr);
        // A null trackingCode is sent as an empty string, while the other fields pass through
        // unchanged.
        viewModel.identityViewModel.registerUser(
                this.identity.getUserId(),
                this.identity.getRequestId(),
                this.identity.trackingCode != null ?
                        this.identity.trackingCode : "",
                this.authenticationToken, viewModel.imageHolder.bitmap,
                firstName, lastName, fatherName,
                this.email,
                this.maritalStatus,
                this.addressType,
                this.city,
                this.province,
                this.postalCode,
                this.address,
                this.certificateLabel,
                this.landline,
                this.mobile,
                this.configIdentifier,
                resultHandler);
    }

    /**
     * callback when failed
     *
     * @param pkiException the exception
     */
    @Override
    public void onError(PKIException pkiException) {
        // ResultState code 3 carries the PKIException and no data.
        viewModel.resultLive.postValue(new ResultState(3, null, pkiException));
    }

    /**
     * final callback, stores the user information and the enrollment flag
     */
    @Override
    public void onComplete() {
        // the preferences singleton is obtained before each Hawk write
        HawkPreferences.getInstance(viewModel.getApplication().getApplicationContext());
        // Throws NullPointerException if identityViewModel.resultState has no value, so this must
        // run only after registration has set one. Its data is stored as the user information.
        UserInformation userInformation = Objects.requireNonNull(viewModel.identityViewModel.resultState.getValue()).data;
        Hawk.put("USER_INFORMATION_KEY", userInformation);
        // Only NAMAD or ETEMAD sets an enrollment flag, and at most one is set. Any other type
        // saves the user information and posts the final state without a flag.
        boolean isNamadCert = ((EIDEnrollActivity) activity).certificateType == CertificateType.NAMAD;
        boolean isEtemadCert = ((EIDEnrollActivity) activity).certificateType == CertificateType.ETEMAD;
        if (isNamadCert) {
            HawkPreferences.getInstance(viewModel.getApplication().getApplicationContext());
            Hawk.put("NAMAD_ENROLLMENT_KEY", Boolean.TRUE);
        } else if (isEtemadCert) {
            HawkPreferences.getInstance(viewModel.getApplication().getApplicationContext());
            Hawk.put("ETEMAD_ENROLLMENT_KEY", Boolean.TRUE);
        }
        // The final ResultState is posted after the Hawk writes, so observers react only once the
        // flags are stored.
        viewModel.resultLive.postValue(new ResultState(1, null, null));
    }
}
