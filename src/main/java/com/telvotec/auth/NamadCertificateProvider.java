/*
 * Signing service for the fixed NAMAD key alias. It derives the key serial number and the CSR
 * subject DN from the request info. It reports itself available only when the stored certificate's
 * issuer has the expected organization, country and common name.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NamadCertificateProvider extends SigningService {
    public static NamadCertificateProvider instance;

    public NamadCertificateProvider() throws PKIException {
    }

    @Override
    public final String getKeyAlias() {
        return "TOSAN_FACEET_EID_NAMAD";
    }

    @Override
    public final BigInteger getSerialNumber(CertificateRequestInfo certificateRequestInfo) {
        // Spaces, hyphens and dots are removed before parsing. For example, "12-34.5 6" becomes
        // 123456. Any other non-digit, or an empty result, makes BigInteger throw
        // NumberFormatException.
        return new BigInteger(certificateRequestInfo.serialNumber.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\.", ""));
    }

    @Override
    public final String getSubjectDn(CertificateRequestInfo certificateRequestInfo) {
        // The CN joins the raw serial number, a hyphen, and the first and last names. For example,
        // serial "123", first "Ali" and last "Rezaei" give "123-Ali Rezaei".
        String commonName = certificateRequestInfo.serialNumber + "-" + certificateRequestInfo.firstName + " " + certificateRequestInfo.lastName;
        return "C=IR, CN=" + commonName + ", emailaddress=" + certificateRequestInfo.email + ", givenname=" + certificateRequestInfo.firstName + ", surname=" + certificateRequestInfo.lastName + ", serialnumber=" + certificateRequestInfo.serialNumber;
    }

    @Override
    public final boolean isAvailable() throws PKIException {
        String commonName;
        X509Certificate certificate = (X509Certificate) certStore.getCertificate();
        // Having no stored certificate means unavailable rather than an error.
        if (certificate == null) {
            return false;
        }
        String name = certificate.getIssuerX500Principal().getName();
        // Captures CN, O, C and ST from the issuer name, each value running up to the next comma.
        // If an attribute repeats, the later value overwrites the earlier one.
        Matcher matcher = Pattern.compile("(?:^|,)\\s*(CN|O|C|ST)\\s*=\\s*([^,]+)").matcher(name);
        HashMap issuerFields = new HashMap();
        while (matcher.find()) {
            issuerFields.put(matcher.group(1), matcher.group(2).trim());
        }
        // All three conditions must hold. O must equal "Non-Governmental" and C must equal "IR",
        // both ignoring case, and CN must contain "namad" after default-locale lowercasing. For
        // example, "CN=Namad Sub CA,O=Non-Governmental,C=IR" passes.
        if (issuerFields.containsKey("O") && issuerFields.containsKey("C") && issuerFields.containsKey("CN") && "Non-Governmental".equalsIgnoreCase((String) issuerFields.get("O")) && "IR".equalsIgnoreCase((String) issuerFields.get("C")) && (commonName = (String) issuerFields.get("CN")) != null && commonName.toLowerCase().contains("namad")) {
            return true;
        }
        return false;
    }
}
