// Tests begin behind the licence read: this Robolectric shadow of LicenseUtil (the maker's licence parser, a refusing
// stand-in in stubs/) answers as a valid licence would, with the stand-in server's settings that the test gives it.
// Only a test's own @Config(shadows = ValidLicenseShadow.class) installs it; ./start, stubs/ and src/main never do.
package com.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LicenseUtil.class)
public class ValidLicenseShadow {
    /**
     * Static, so every getter returns null until holds runs, and the last values stay for later
     * tests.
     */
    private static String apiUrl;
    private static String apiKey;
    private static String domain;
    private static String pin;
    private static String encryptionKey;

    /** The settings that a valid licence holds: the stand-in server's address, API key, pin host, pin and server key. */
    public static void holds(String apiUrl, String apiKey, String domain, String pin, String encryptionKey) {
        ValidLicenseShadow.apiUrl = apiUrl;
        ValidLicenseShadow.apiKey = apiKey;
        ValidLicenseShadow.domain = domain;
        ValidLicenseShadow.pin = pin;
        ValidLicenseShadow.encryptionKey = encryptionKey;
    }

    /**
     * While installed, this replaces LicenseUtil's method of the same signature.
     */
    @Implementation
    protected static String getApiKey(String license) throws InvalidLicenseException {
        return valid(license, apiKey);
    }

    @Implementation
    protected static String getApiUrl(String license) throws InvalidLicenseException {
        return valid(license, apiUrl);
    }

    @Implementation
    protected static String getDomain(String license) throws InvalidLicenseException {
        return valid(license, domain);
    }

    @Implementation
    protected static String getPin(String license) throws InvalidLicenseException {
        return valid(license, pin);
    }

    @Implementation
    protected static String getEncryptionKey(String license) throws InvalidLicenseException {
        return valid(license, encryptionKey);
    }

    /**
     * Only a null licence is refused; any other string, even an empty one, gets the held setting.
     */
    private static String valid(String license, String setting) throws InvalidLicenseException {
        if (license == null) throw new InvalidLicenseException("No license");
        return setting;
    }
}
