/*
 * Signing profile that supplies its key alias and builds certificate serial numbers and subject
 * names from request data. It counts as available only when the stored certificate's issuer has
 * the expected organization and country and a common name that contains "smart".
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.exceptions.PKIException;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmartCardCertificateProfile extends SigningService {
    public static SmartCardCertificateProfile instance;

    public SmartCardCertificateProfile() throws PKIException {

    }


    @Override
    public String getKeyAlias() {
        return "TOSAN_FACEET_EID";
    }

    @Override
    public BigInteger getSerialNumber(CertificateRequestInfo requestInfo) {
        return new BigInteger(requestInfo.serialNumber);
    }

    @Override
    public String getSubjectDn(CertificateRequestInfo certRequestInfo) {
        // For example, firstName "Jane" and lastName "Doe" give a subject that starts with
        // "CN=Jane Doe".
        String commonName = certRequestInfo.firstName + " " + certRequestInfo.lastName;
        return "CN=" + commonName + ", O=" + "Examplecorp" + ", OU=" + "OrgUnit";
    }

    @Override
    public boolean isAvailable() throws PKIException {
        final X509Certificate certificate = (X509Certificate) certStore.getCertificate();
        if (certificate == null) {
            return false;
        }
        // Matches CN, O, C or ST at the start of the string or after a comma, and takes the value
        // up to the next comma. For example, "CN=Smart CA,O=Non-Governmental,C=IR" gives CN "Smart
        // CA", O "Non-Governmental" and C "IR".
        final String SUBJECT_DELIMITER_REGEX = "(?:^|,)\\s*(CN|O|C|ST)\\s*=\\s*([^,]+)";
        Pattern regexPattern = Pattern.compile(SUBJECT_DELIMITER_REGEX);
        Map<String, String> issuerFields = new HashMap<>();
        String issuerName = certificate.getIssuerX500Principal().getName();
        Matcher matcher = regexPattern.matcher(issuerName);
        while (matcher.find()) {
            // When an attribute appears more than once, the last value is kept.
            issuerFields.put(matcher.group(1), matcher.group(2).trim());
        }
        // All three attributes must be present. ST is captured but never checked.
        if (issuerFields.containsKey("O")
                && issuerFields.containsKey("C")
                && issuerFields.containsKey("CN")) {
            String org = issuerFields.get("O");
            String country = issuerFields.get("C");
            String commonName = issuerFields.get("CN");
            if (!"Non-Governmental".equalsIgnoreCase(org)) {
                return false;
            }
            if (!"IR".equalsIgnoreCase(country)) {
                return false;
            }
            //noinspection RedundantIfStatement
            if (commonName != null && commonName.toLowerCase().contains("smart")) {
                return true;
            }
        }
        return false;
    }
}
