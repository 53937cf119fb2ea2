// Stand-in for the liveness engine's licence parser (com.engine, the maker's format, not in the tree): refuses every licence.
package com.engine;

/**
 * Would read the server settings out of a licence; the format is not known here, so every licence
 * is refused.
 */
public final class LicenseUtil {
    private LicenseUtil() {
    }

    public static String getApiKey(String license) throws InvalidLicenseException {
        throw refuse(license);
    }

    public static String getApiUrl(String license) throws InvalidLicenseException {
        throw refuse(license);
    }

    public static String getDomain(String license) throws InvalidLicenseException {
        throw refuse(license);
    }

    public static String getPin(String license) throws InvalidLicenseException {
        throw refuse(license);
    }

    public static String getEncryptionKey(String license) throws InvalidLicenseException {
        throw refuse(license);
    }

    private static InvalidLicenseException refuse(String license) {
        return new InvalidLicenseException(license == null ? "No license" : "License is not valid");
    }
}
