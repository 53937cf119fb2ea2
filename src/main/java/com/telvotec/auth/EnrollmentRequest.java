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
    public final Identity userInfo;
    public final String nationalCode;
    public final String serialNumber;
    public final MaritalStatus pkiConfig;
    public final CertificateParams certificateParams;
    public final CityItem cityItem;
    public final LabeledCode province;
    public final String address;
    public final String postalCode;
    public final String phone;
    public final String email;
    public final String fatherName;
    public final String birthPlace;
    public final SigningService signingService;
    public final String economicCode;
    public final String registrationNumber;
    public final String registrationDate;
    public final EnrollmentViewModel viewModel;

    public EnrollmentRequest(
            final EnrollmentViewModel viewModel,
            FragmentActivity activity,
            String economicCode, String registrationNumber, String registrationDate,
            Identity userInfo,
            String nationalCode,
            String serialNumber,
            MaritalStatus pkiConfig,
            CertificateParams certificateParams,
            CityItem cityItem, LabeledCode province, String address, String postalCode, String phone, String email, String fatherName, String birthPlace,
            SigningService signingService) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.economicCode = economicCode;
        this.registrationNumber = registrationNumber;
        this.registrationDate = registrationDate;
        this.userInfo = userInfo;
        this.nationalCode = nationalCode;
        this.serialNumber = serialNumber;
        this.pkiConfig = pkiConfig;
        this.certificateParams = certificateParams;
        this.cityItem = cityItem;
        this.province = province;
        this.address = address;
        this.postalCode = postalCode;
        this.phone = phone;
        this.email = email;
        this.fatherName = fatherName;
        this.birthPlace = birthPlace;
        this.signingService = signingService;
    }

    /**
     * callback function when get csr result
     *
     * @param s csr result
     */
    @Override
    public void onResult(String s) {
        // These three fields are sent only for ETEMAD certificates; for every other type they go
        // to registerUser as null.
        String economicCode = null, registrationNumber = null, registrationDate = null;
        if (((EIDEnrollActivity) activity).certificateType.equals(CertificateType.ETEMAD)) {
            economicCode = this.economicCode;
            registrationNumber = this.registrationNumber;
            registrationDate = this.registrationDate;
        }

        // Bundles this request with the CSR string so the issuance step can run once registration
        // answers.
        final ResultCallback resultHandler = new IssueCertificateTask(this, s);
        viewModel.identityViewModel.registerUser(
                this.userInfo.getUserId(),
                this.userInfo.getRequestId(),
                this.userInfo.trackingCode != null ?
                        this.userInfo.trackingCode : "",
                this.nationalCode, viewModel.imageHolder.bitmap,
                economicCode, registrationNumber, registrationDate,
                this.serialNumber,
                this.pkiConfig,
                this.certificateParams,
                this.cityItem,
                this.province,
                this.address,
                this.postalCode,
                this.phone,
                this.email,
                this.fatherName,
                this.birthPlace,
                resultHandler);
    }

    /**
     * callback when failed
     *
     * @param pkiException the exception
     */
    @Override
    public void onError(PKIException pkiException) {
        viewModel.resultLive.postValue(new ResultState(3, null, pkiException));
    }

    /**
     * final callback, stores the user information and the enrollment flag
     */
    @Override
    public void onComplete() {
        // the preferences singleton is obtained before each Hawk write
        HawkPreferences.getInstance(viewModel.getApplication().getApplicationContext());
        // Assumes the repository already holds a user-information result; if it is empty,
        // requireNonNull throws before anything is stored.
        UserInformation userInformation = (UserInformation) Objects.requireNonNull((ResultState) viewModel.identityViewModel.resultState.getValue()).data;
        Hawk.put("USER_INFORMATION_KEY", userInformation);
        // Only NAMAD and ETEMAD set an enrollment flag; any other certificate type stores the user
        // information alone.
        boolean isNamadCert = ((EIDEnrollActivity) activity).certificateType == CertificateType.NAMAD;
        boolean isEtemadCert = ((EIDEnrollActivity) activity).certificateType == CertificateType.ETEMAD;
        if (isNamadCert) {
            HawkPreferences.getInstance(viewModel.getApplication().getApplicationContext());
            Hawk.put("NAMAD_ENROLLMENT_KEY", Boolean.TRUE);
        } else if (isEtemadCert) {
            HawkPreferences.getInstance(viewModel.getApplication().getApplicationContext());
            Hawk.put("ETEMAD_ENROLLMENT_KEY", Boolean.TRUE);
        }
        // State code 1 signals success, posted only after the Hawk writes above.
        viewModel.resultLive.postValue(new ResultState(1, null, null));
    }
}
