package com.telvotec.auth;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.ixnolin.faceet.eid.business.models.UserInformation;
import com.ixnolin.faceet.eid.business.models.network.RegisterCustomerInformationRequestDto;

/**
 * Process-wide enrolment state: the SDK's request info, the card identity and the registration.
 */
public final class IdentityViewModel {
    /**
     * Created eagerly and kept for the process, so its values carry over into later enrolments
     * until overwritten.
     */
    public static final IdentityViewModel instance = new IdentityViewModel();
    public CertificateRequestInfo requestInfo;
    /**
     * The user's entries on the user information screen.
     */
    public PersonalInfo personalInfo;
    /**
     * The same LiveData the card screens write the identity to.
     */
    public final MutableLiveData<ResultState<Identity, NetworkException>> identityLive = EnrollmentStore.getInstance().identityLive;
    public final MutableLiveData<ResultState<UserInformation, NetworkException>> resultState = new MutableLiveData<>();

    public static IdentityViewModel getInstance() {
        return instance;
    }

    /**
     * Registers the customer (customer/register-customer-info); the callback then requests the
     * certificate or reports the failure.
     */
    public void registerUser(String userId, String requestId, String trackingCode, String authenticationToken,
                             Bitmap signature, String firstName, String lastName, String fatherName, String email,
                             MaritalStatus maritalStatus, CertificateParams addressType, CityItem city,
                             LabeledCode province, String postalCode, String address, String certificateLabel,
                             String landline, String mobile, String configIdentifier, ResultCallback callback) {
        // The national code is null when no identity has been published yet.
        String nationalCode = identityLive.getValue() == null ? null : identityLive.getValue().data.getNationalCode();
        RegisterCustomerInformationRequestDto request = new RegisterCustomerInformationRequestDto(userId, requestId,
                trackingCode, authenticationToken, nationalCode,
                signature == null ? null : BitmapUtils.bitmapToBase64(signature, 90),
                firstName, lastName, fatherName, email, maritalStatus == null ? null : maritalStatus.name(),
                addressType == null ? null : addressType.name(), city == null ? 0 : city.id,
                province == null ? 0 : province.code, postalCode, address, certificateLabel, landline, mobile,
                configIdentifier);
        // The national code, mobile, address and postal code go to UserInfoObserver together with
        // the callback.
        EidClient.getInstance().apiClient.registerCustomerInformation(request)
                .subscribe(new UserInfoObserver(this, callback, nationalCode, mobile, address, postalCode));
    }

    /**
     * Registers the customer with no certificate request (CASHLESS devices); the card identity is the
     * one identityLive holds.
     */
    public void enroll(String nationalCode, String serial, String birthDate, String authenticationToken,
                       String sessionId, String firstName, String lastName, String fatherName, String email,
                       MaritalStatus maritalStatus, CertificateParams addressType, CityItem city, LabeledCode province,
                       String postalCode, String address, String certificateLabel, String landline, String mobile,
                       String configIdentifier, ResultCallback callback) {
        // sessionId is sent as requestId, trackingCode as an empty string, and userId and
        // signature as null. The national code comes from identityLive at 861.
        registerUser(null, sessionId, "", authenticationToken, null, firstName, lastName, fatherName, email,
                maritalStatus, addressType, city, province, postalCode, address, certificateLabel, landline, mobile,
                configIdentifier, callback);
    }
}
