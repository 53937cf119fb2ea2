/*
 * Maps exception classes to Android string resource ids for user-facing messages. The table is
 * filled once in the static initializer. getErrorStringRes looks up the exact runtime class of the
 * exception it is given and returns 0 when that class has no entry.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;

import java.util.HashMap;
import java.util.Map;

public abstract class ErrorStringMapper {

    /**
     * The keys are exact classes, so a subclass needs its own entry to get a message.
     */
    public final static HashMap<Class<? extends BaseException>, Integer> errorStringIds = new HashMap<>();

    static {
        errorStringIds.put(CardSideMismatchException.class, R.string.id_card_rear_and_front_images_not_match_exception);
        errorStringIds.put(CardNotDetectedException.class, R.string.id_card_detection_exception);
        errorStringIds.put(CertificatePinningException.class, R.string.ssl_exception);
        errorStringIds.put(DeceasedPersonException.class, R.string.deceased_person_exception);
        errorStringIds.put(CivilRegistrationOutOfService.class, R.string.civil_registration_out_of_service_error);
        // Several classes share the generic unknown_error string, for example this one and
        // InvalidStateCodeException.
        errorStringIds.put(CertificateIssueException.class, R.string.unknown_error);
        errorStringIds.put(SmartTrustUnavailableException.class, R.string.smart_trust_out_of_service_error);
        errorStringIds.put(NamadOutOfServiceException.class, R.string.namad_out_of_service_error);
        errorStringIds.put(UserBirthdateException.class, R.string.user_birthdate_is_wrong_error);
        errorStringIds.put(InvalidStateCodeException.class, R.string.unknown_error);
        // This entry matches only a plain NetworkException. Each subclass that should have a
        // message needs its own line, as the other lines here do.
        errorStringIds.put(NetworkException.class, R.string.http_exception_general);
        errorStringIds.put(InvalidTicketException.class, R.string.invalid_ticket_exception);
        errorStringIds.put(NationalCodePhoneMismatchException.class, R.string.shahkar_match_exception);
        errorStringIds.put(ShahkarUnavailableException.class, R.string.shahkar_out_of_service_exception);
        errorStringIds.put(NoInternetException.class, R.string.no_internet);
        errorStringIds.put(RequestTimeoutException.class, R.string.time_out);
        errorStringIds.put(ServerDownException.class, R.string.server_unreachable);
        errorStringIds.put(InvalidDataException.class, R.string.validation_error);
    }

    public static int getErrorStringRes(BaseException exception) {
        // Scanning the entries gives the same result as a map lookup on exception.getClass(),
        // since two class objects are equal only when they are the same class. For example,
        // RequestTimeoutException yields R.string.time_out, while a NetworkException subclass
        // without an entry yields 0 rather than the general network message.
        for (Map.Entry<Class<? extends BaseException>, Integer> entry : errorStringIds.entrySet()) {
            if (entry.getKey().equals(exception.getClass())) {
                return entry.getValue();
            }
        }
        // 0 is never a valid Android resource id, so callers can test for it.
        return 0;
    }
}
