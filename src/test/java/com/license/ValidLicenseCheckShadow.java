// Tests begin behind the licence check: this Robolectric shadow of LicenseValidator (the maker's licence check, a
// refusing stand-in in stubs/) answers as a valid licence would. Only a test's own
// @Config(shadows = ValidLicenseCheckShadow.class) installs it; ./start, stubs/ and src/main never do.
package com.license;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LicenseValidator.class)
public class ValidLicenseCheckShadow {

    @Implementation
    protected static boolean isValid(String license) throws LicenseException {
        if (license == null || license.isEmpty()) throw new LicenseException("No license");
        return true;
    }
}
