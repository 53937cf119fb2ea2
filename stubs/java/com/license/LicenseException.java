// Stand-in for the face SDK's licence parser (com.license, the maker's format, not in the tree): its error type.
package com.license;

public class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}
