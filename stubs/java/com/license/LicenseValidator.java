// Stand-in for the face SDK's licence parser (com.license, the maker's format, not in the tree): refuses every licence.
package com.license;

public final class LicenseValidator {
    private LicenseValidator() {
    }

    /**
     * The licence format is not known here, so no licence is valid.
     */
    public static boolean isValid(String license) throws LicenseException {
        if (license == null || license.isEmpty()) {
            throw new LicenseException("No license");
        }
        return false;
    }
}
