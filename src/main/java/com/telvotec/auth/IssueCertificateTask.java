/*
 * requestIssuance sends an issuance request made of the identity's national code and user id, the
 * stored CSR and the activity's certificate type. The response is delivered on the main thread to
 * an IssueCertificateObserver that is given this task. onFailure posts the network exception to
 * the request's view model.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.network.IssueCertificateRequestDto;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Bound to one EnrollmentRequest and one CSR; reports success or failure through the
 * request's view model.
 */
public final class IssueCertificateTask implements ResultCallback {
    public final String csr;
    public final EnrollmentRequest enrollmentRequest;

    public IssueCertificateTask(EnrollmentRequest enrollmentRequest, String csr) {
        this.enrollmentRequest = enrollmentRequest;
        this.csr = csr;
    }

    @Override
    public void onFailure(NetworkException networkException) {
        this.enrollmentRequest.viewModel.resultLive.postValue(new ResultState(3, null, networkException));
    }

    @Override
    public void requestIssuance() {
        EidClient client = EidClient.getInstance();
        String userId = this.enrollmentRequest.identity.getUserId();
        String nationalCode = enrollmentRequest.identity.getNationalCode();
        // The enrollment request's activity must be an EIDEnrollActivity, or this cast throws
        // ClassCastException.
        CertificateType certificateType = ((EIDEnrollActivity) enrollmentRequest.activity).certificateType;
        client.apiClient.issueCertificate(new IssueCertificateRequestDto(nationalCode, userId, csr, certificateType)).observeOn(AndroidSchedulers.mainThread()).subscribe(new IssueCertificateObserver(this));
    }
}
