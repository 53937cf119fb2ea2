/*
 * Static entry points that let a host activity enroll a user for an ETEMAD or NAMAD certificate,
 * authenticate, sign text or PDFs, read the stored certificate or user, and log out. Every public
 * method first rejects rooted devices, and the signing, certificate and logout paths then require
 * isEnroll to report the given type as enrolled. isEnroll combines three things: a
 * USER_INFORMATION_KEY entry in Hawk, a key entry at the handler's keystore alias, and either an
 * available handler or a per-type Hawk flag. UI flows pass their settings in an intent extra, but
 * request data goes through the static IdentityViewModel.instance.requestInfo, which is set before
 * the activity starts.
 */
package com.ixnolin.faceet.eid.sdk;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.telvotec.auth.CertificateHandlerFactory;
import com.telvotec.auth.CertificateRequestInfo;
import com.telvotec.auth.FaceetSignCallback;
import com.telvotec.auth.HawkPreferences;
import com.telvotec.auth.IdentityViewModel;
import com.telvotec.auth.KeyStoreManager;
import com.telvotec.auth.NationalCodeValidator;
import com.telvotec.auth.PhoneUtils;
import com.telvotec.auth.SignPdfCallback;
import com.telvotec.auth.SigningService;
import com.telvotec.auth.TraceContext;
import com.orhanobut.hawk.Hawk;
import com.ixnolin.faceet.core.utils.RootDetector;
import com.ixnolin.faceet.eid.app.activities.EIDAuthenticateActivity;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.activities.EIDEnrollActivity;
import com.ixnolin.faceet.eid.business.exceptions.BiometricException;
import com.ixnolin.faceet.eid.business.exceptions.DeviceRootedException;
import com.ixnolin.faceet.eid.business.exceptions.MelliCodeIsNotValidException;
import com.ixnolin.faceet.eid.business.exceptions.PKIException;
import com.ixnolin.faceet.eid.business.exceptions.UserAlreadyExistsException;
import com.ixnolin.faceet.eid.business.exceptions.UserNotEnrolledException;
import com.ixnolin.faceet.eid.business.exceptions.ValidationException;
import com.ixnolin.faceet.eid.business.models.CertificateType;
import com.ixnolin.faceet.eid.business.models.EtemadInformationDto;
import com.ixnolin.faceet.eid.business.models.NamadInformationDto;
import com.ixnolin.faceet.eid.business.models.ServiceType;
import com.ixnolin.faceet.eid.business.models.UserInformation;

import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.List;

/**
 * The entry point for EID SDK
 */
public final class FaceetEIDSDK {

    /**
     * Request codes passed to startActivityForResult, so the host's onActivityResult can tell an
     * authentication result (1001) from an enrollment result (1002). Both enroll overloads share
     * 1002, so the code alone does not say which certificate type was enrolled.
     */
    public static final int AUTHENTICATION_REQUEST_CODE = 1001;
    public static final int EID_REQUEST_CODE = 1002;

    /**
     * starts authentication UI
     */
    public static void authenticate(Activity activity,
                                    String token,
                                    String userId,
                                    String componentId,
                                    boolean enableFace) throws DeviceRootedException, MelliCodeIsNotValidException {
        // The root check runs before any input validation, so a rooted device gets
        // DeviceRootedException even when the user id is also invalid.
        if (RootDetector.isDeviceRooted(activity)) {
            throw new DeviceRootedException();
        }
        // A null userId skips validation and is passed on as null in the request info; a non-null
        // one must pass NationalCodeValidator or MelliCodeIsNotValidException is thrown.
        if (userId != null)
            if (!NationalCodeValidator.isValidNationalCode(userId))
                throw new MelliCodeIsNotValidException();
        // The trace context is fetched and its static instance field is then cleared before the
        // new flow is configured; the same two steps come before each UI launch in this class.
        TraceContext.getInstance();
        TraceContext.instance = null;
        // Authentication always uses the AUTHENTICATION service type and passes false in the last
        // position, where the enroll methods pass populateParams.
        EIDBaseActivity.Configuration configuration =
                new EIDBaseActivity
                        .Configuration(token, componentId, ServiceType.AUTHENTICATION.name(), enableFace, false);
        Intent intent = new Intent(activity, EIDAuthenticateActivity.class);
        intent.putExtra(EIDBaseActivity.CONFIGURATION, configuration);
        // Only the last slot is filled, the one the enroll methods fill with the national code;
        // the others stay null. This is shared static state, so the next authenticate or enroll
        // call replaces it.
        IdentityViewModel.instance.requestInfo = (new CertificateRequestInfo(null, null, null, null, null, null, userId));
        activity.startActivityForResult(intent, AUTHENTICATION_REQUEST_CODE);
    }

    /**
     * Starts ETEMAD enrollment after checks in a fixed order: root, DTO validation, national code,
     * phone, existing enrollment, then device lock. Each failure throws before the trace context
     * or request info is touched and before any UI is launched.
     */
    public static void enroll(Activity activity,
                              String token,
                              EtemadInformationDto etemadEnrollObject,
                              String componentId,
                              boolean includeS1,
                              boolean enableFace, boolean populateParams) throws BiometricException,
            PKIException, UserAlreadyExistsException, MelliCodeIsNotValidException, DeviceRootedException,
            ValidationException {
        if (RootDetector.isDeviceRooted(activity)) {
            throw new DeviceRootedException();
        }

        // This validate only rejects names that are present and non-blank but fail PERSIAN_NAME,
        // so null or blank names pass through into the request info.
        etemadEnrollObject.validate();

        String userNationalCode = etemadEnrollObject.getNationalCode();
        // The national code is optional here: a null value passes and only a supplied value is
        // checked.
        if (userNationalCode != null) {
            if (!NationalCodeValidator.isValidNationalCode(userNationalCode))
                throw new MelliCodeIsNotValidException();
        }

        String mobile = etemadEnrollObject.getPhoneNumber();
        // A phone number is required only when a non-empty componentId is given; with a null or
        // empty componentId any phone value, including null, is accepted.
        if (componentId != null && !componentId.isEmpty()) {
            if (!PhoneUtils.isValidMobile(PhoneUtils.normalizePhone(mobile))) {
                throw new ValidationException("phone number should be provided");
            }
        }

        // Blocks a second ETEMAD enrollment; isEnroll can itself throw PKIException from the
        // keystore.
        if (isEnroll(activity, CertificateType.ETEMAD))
            throw new UserAlreadyExistsException();

        // Without a secure lock screen (PIN, pattern or password) this throws BiometricException
        // with code 2, before any state is changed.
        if (!((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure())
            throw new BiometricException("No biometric has been enrolled", 2);
        TraceContext.getInstance();
        TraceContext.instance = null;

        String serviceType;
        // includeS1 picks the service type: true gives DEFINE_CUSTOMER_WITH_ETEMAD_CERTIFICATE and
        // false gives ISSUE_SMART_TRUST_CERTIFICATE.
        if (includeS1)
            serviceType = ServiceType.DEFINE_CUSTOMER_WITH_ETEMAD_CERTIFICATE.name();
        else
            serviceType = ServiceType.ISSUE_SMART_TRUST_CERTIFICATE.name();
        EIDBaseActivity.Configuration configuration =
                new EIDBaseActivity.Configuration(token,
                        componentId,
                        serviceType,
                        enableFace,
                        populateParams);
        Intent intent = new Intent(activity, EIDEnrollActivity.class);
        intent.putExtra(EIDBaseActivity.CONFIGURATION, configuration);
        // The certificate type goes in an extra under the literal key CERTIFICATE_TYPE; it is the
        // only thing that tells this launch apart from the NAMAD overload, which uses the same
        // activity and request code.
        intent.putExtra("CERTIFICATE_TYPE", CertificateType.ETEMAD);
        // The ETEMAD request info leaves the third and fifth slots null; the NAMAD overload fills
        // them with the father name and the shahab code.
        IdentityViewModel.instance.requestInfo = (new CertificateRequestInfo(etemadEnrollObject.getPersianFirstName(),
                etemadEnrollObject.getPersianLastName(),
                null,
                etemadEnrollObject.getEmail(),
                null,
                etemadEnrollObject.getPhoneNumber(),
                etemadEnrollObject.getNationalCode()));
        activity.startActivityForResult(intent, EID_REQUEST_CODE);
    }

    /**
     * retrieves user's certificate
     *
     * @param context application context
     * @return user's certificate
     * @throws PKIException           in case of error in retrieving certificate
     * @throws DeviceRootedException  in case of device root
     * @throws UserNotEnrolledException in case of user has not enrolled yet
     */
    public static Certificate getCertificate(Context context, CertificateType certificateType) throws PKIException, DeviceRootedException, UserNotEnrolledException {
        // Root and enrollment are checked before the keystore is read, so a type that is not
        // enrolled throws UserNotEnrolledException instead of reaching getCertificate.
        if (RootDetector.isDeviceRooted(context)) {
            throw new DeviceRootedException();
        }
        if (!isEnroll(context, certificateType))
            throw new UserNotEnrolledException();
        // The certificate comes from the key store manager of the handler that
        // CertificateHandlerFactory returns for the requested type.
        return CertificateHandlerFactory
                .forType(certificateType)
                .certStore
                .getCertificate();
    }

    /**
     * Returns the stored user information, or throws UserNotEnrolledException when the
     * USER_INFORMATION_KEY entry is missing. It never looks at certificates, so it can succeed
     * while isEnroll reports false for both types.
     */
    public static UserInformation getUser(Context context) throws DeviceRootedException, UserNotEnrolledException {
        if (RootDetector.isDeviceRooted(context)) {
            throw new DeviceRootedException();
        }
        // HawkPreferences.getInstance is called before each Hawk access in this class, here once
        // before contains and again before get.
        HawkPreferences.getInstance(context);
        if (!Hawk.contains("USER_INFORMATION_KEY"))
            throw new UserNotEnrolledException();
        HawkPreferences.getInstance(context);
        return Hawk.get("USER_INFORMATION_KEY");
    }

    /**
     * checks if user has already enrolled or not
     *
     * @param context           application context
     * @return true in case of user has already enrolled
     * false in case of user has not enrolled yet
     * @throws PKIException          in case of error in pki module
     * @throws DeviceRootedException device root attack
     */
    public static boolean isEnroll(Context context, CertificateType certificateTypeEnum) throws PKIException, DeviceRootedException {
        if (RootDetector.isDeviceRooted(context))
            throw new DeviceRootedException();
        // Only ETEMAD and NAMAD have a flag key; that key is read only when the handler is not
        // available.
        String enrollmentKey = "";
        if (certificateTypeEnum == CertificateType.ETEMAD) {
            enrollmentKey = "ETEMAD_ENROLLMENT_KEY";
        } else if (certificateTypeEnum == CertificateType.NAMAD) {
            enrollmentKey = "NAMAD_ENROLLMENT_KEY";
        }
        boolean hasEnrollmentFlag;
        // When the handler for the type reports isAvailable, the flag counts as set without
        // reading Hawk; otherwise the stored per-type flag is read, with false as its default.
        if (!CertificateHandlerFactory.forType(certificateTypeEnum).isAvailable()) {
            HawkPreferences.getInstance(context);
            hasEnrollmentFlag = Hawk.get(enrollmentKey, false);
        } else
            hasEnrollmentFlag = true;
        boolean isEnrolled = false;
        HawkPreferences.getInstance(context);
        // Without USER_INFORMATION_KEY the result is false at once and the keystore is never
        // consulted.
        if (Hawk.contains("USER_INFORMATION_KEY")) {
            KeyStoreManager keyStoreManager = CertificateHandlerFactory.forType(certificateTypeEnum).certStore;
            try {
                // All three must hold: the alias is a key entry, the alias exists and the flag is
                // set. For example, a present key with an unavailable handler and no stored flag
                // still gives false.
                if (keyStoreManager.keyStore.isKeyEntry(keyStoreManager.alias)
                        && keyStoreManager.keyStore.containsAlias(keyStoreManager.alias)
                        && hasEnrollmentFlag)
                    isEnrolled = true;
            } catch (KeyStoreException keyStoreException) {
                // Keystore failures are wrapped in PKIException rather than being reported as not
                // enrolled.
                throw new PKIException(keyStoreException);
            }
        }
        return isEnrolled;
    }

    /**
     * logout from sdk
     *
     * @param context application context
     * @throws PKIException         in case of error in pki module
     * @throws DeviceRootedException device root attack
     */
    public static void logout(Context context, CertificateType certificateType) throws PKIException, DeviceRootedException, UserNotEnrolledException {
        if (RootDetector.isDeviceRooted(context))
            throw new DeviceRootedException();
        // Logging out a type that isEnroll does not report throws UserNotEnrolledException before
        // anything is deleted.
        if (!isEnroll(context, certificateType))
            throw new UserNotEnrolledException();
        // This is worked out before any deletion; deleting this type's key and flag first would
        // make it look unenrolled and the value would always be true. Since the current type is
        // known to be enrolled, the value is true only when the other type is not. For example,
        // logging out ETEMAD while NAMAD stays enrolled gives false and keeps the shared user
        // information.
        boolean deleteHawk = !isEnroll(context, CertificateType.ETEMAD) || !isEnroll(context, CertificateType.NAMAD);
        String enrollmentKey = "";
        if (certificateType == CertificateType.ETEMAD) {
            enrollmentKey = "ETEMAD_ENROLLMENT_KEY";
        } else if (certificateType == CertificateType.NAMAD) {
            enrollmentKey = "NAMAD_ENROLLMENT_KEY";
        }
        HawkPreferences.getInstance(context);
        // Removes the per-type flag; the handler's key is deleted next, so both per-type parts of
        // isEnroll's check are cleared.
        Hawk.delete(enrollmentKey);

        CertificateHandlerFactory.forType(certificateType)
                .certStore
                .deleteKey();

        // The shared user information is removed only when no other certificate type remains
        // enrolled, because isEnroll for every type needs that entry.
        if (deleteHawk) {
            HawkPreferences.getInstance(context);
            Hawk.delete("USER_INFORMATION_KEY");
        }
    }

    /**
     * signs a text and retrieves sign result
     *
     * @param activity     parent activity
     * @param textToSign   text to sign
     * @param signListener sign callback
     * @throws DeviceRootedException device root attack
     * @throws PKIException          in case of error in pki module
     * @throws UserNotEnrolledException if user has not enrolled yet
     */
    public static void sign(Activity activity, String textToSign,
                            CertificateType type, SignListener signListener)
            throws DeviceRootedException,
            PKIException, UserNotEnrolledException {
        if (RootDetector.isDeviceRooted(activity))
            throw new DeviceRootedException();
        if (!isEnroll(activity, type))
            throw new UserNotEnrolledException();
        // Only PKIException and BiometricException raised while starting the signing are caught
        // and handed to the listener; the root and enrollment failures above still propagate to
        // the caller.
        try {
            SigningService signingService = CertificateHandlerFactory
                    .forType(type);
            // The callback is attached to the signing service before authenticateWith runs. It
            // wraps the caller's SignListener together with the activity and the service itself.
            signingService.listener = new FaceetSignCallback(activity,
                    signListener,
                    signingService);
            // Starts the authentication step for the given text on the activity; the signed result
            // is delivered through the callback set above, not returned.
            signingService.authenticateWith(activity, textToSign);
        } catch (PKIException pkiException) {
            signListener.onError(pkiException);
        } catch (BiometricException biometricException) {
            signListener.onBiometricError(biometricException);
        }
    }

    /**
     * signs documents and retrieves sign pdf result
     *
     * @param activity      parent activity
     * @param documentPaths path of documents to sign
     * @throws DeviceRootedException device root attack
     * @throws PKIException          in case of error in pki module
     * @throws UserNotEnrolledException if user has not enrolled yet
     */
    public static void signPdf(Activity activity,
                               List<String> documentPaths,
                               CertificateType type, SignPdfListener signPdfListener) throws DeviceRootedException,
            PKIException, UserNotEnrolledException {
        if (RootDetector.isDeviceRooted(activity))
            throw new DeviceRootedException();
        if (!isEnroll(activity, type))
            throw new UserNotEnrolledException();
        // As in sign, only exceptions raised while starting are sent to the listener; the root and
        // enrollment checks throw directly.
        try {
            SigningService signingService = CertificateHandlerFactory
                    .forType(type);
            // The PDF callback is attached before signDocuments starts, so results for all the
            // given paths go to signPdfListener.
            signingService.listener = new SignPdfCallback(signPdfListener,
                    signingService, activity);
            signingService.signDocuments(activity, documentPaths);
        } catch (PKIException pkiException) {
            signPdfListener.onError(pkiException);
        } catch (BiometricException biometricException) {
            signPdfListener.onBiometricError(biometricException);
        }

    }

    /**
     * starts the enrollment ui
     *
     * @param activity              parent activity
     * @param namadEnrollObject     enrollment data
     * @param enableFace enables face verification
     * @param populateParams populates params
     * @throws BiometricException      in case of biometric error
     * @throws PKIException            in case of error in pki module
     * @throws UserAlreadyExistsException if user has already enrolled
     * @throws MelliCodeIsNotValidException in case of national code is not valid
     * @throws DeviceRootedException device root attack
     * @throws ValidationException in case of any validation error
     */
    public static void enroll(Activity activity,
                              String token,
                              NamadInformationDto namadEnrollObject,
                              String componentId,
                              boolean enableFace, boolean populateParams) throws BiometricException,
            PKIException, UserAlreadyExistsException, MelliCodeIsNotValidException, DeviceRootedException,
            ValidationException {
        // Same check order as the ETEMAD overload: root, validation, national code, phone,
        // existing enrollment, then device lock, all before any state is set.
        if (RootDetector.isDeviceRooted(activity)) {
            throw new DeviceRootedException();
        }

        // Unlike the ETEMAD DTO, this validate throws when the first name, last name or shahab
        // code is null, and a name that is present must match PERSIAN_NAME. The father name stays
        // optional.
        namadEnrollObject.validate();

        String userNationalCode = namadEnrollObject.getNationalCode();
        if (userNationalCode != null) {
            if (!NationalCodeValidator.isValidNationalCode(userNationalCode))
                throw new MelliCodeIsNotValidException();
        }
        String mobile = namadEnrollObject.getPhoneNumber();
        if (componentId != null && !componentId.isEmpty()) {
            if (!PhoneUtils.isValidMobile(PhoneUtils.normalizePhone(mobile))) {
                throw new ValidationException("phone number should be provided");
            }
        }

        // Only an existing NAMAD enrollment blocks this; an ETEMAD enrollment on the same device
        // does not.
        if (isEnroll(activity, CertificateType.NAMAD))
            throw new UserAlreadyExistsException();

        if (!((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure())
            throw new BiometricException("No biometric has been enrolled", 2);
        TraceContext.getInstance();
        TraceContext.instance = null;

        // NAMAD enrollment has no includeS1 option, so the service type is always
        // ISSUE_NAMAD_CERTIFICATE.
        String serviceType = ServiceType.ISSUE_NAMAD_CERTIFICATE.name();

        EIDBaseActivity.Configuration configuration =
                new EIDBaseActivity.Configuration(token,
                        componentId,
                        serviceType, enableFace, populateParams);
        Intent intent = new Intent(activity, EIDEnrollActivity.class);
        intent.putExtra(EIDBaseActivity.CONFIGURATION, configuration);
        intent.putExtra("CERTIFICATE_TYPE", CertificateType.NAMAD);
        // All seven request-info slots can be filled here, including the father name and shahab
        // code that the ETEMAD overload leaves null.
        IdentityViewModel.instance.requestInfo = (new CertificateRequestInfo(namadEnrollObject.getPersianFirstName(),
                namadEnrollObject.getPersianLastName(),
                namadEnrollObject.getPersianFatherName(),
                namadEnrollObject.getEmail(),
                namadEnrollObject.getShahabCode(),
                namadEnrollObject.getPhoneNumber(),
                namadEnrollObject.getNationalCode()));
        activity.startActivityForResult(intent, EID_REQUEST_CODE);
    }
}
