// Stand-in for the liveness engine's licence parser (com.engine, the maker's format, not in the tree): its error type.
package com.engine;

public class InvalidLicenseException extends Exception {
    public InvalidLicenseException(String message) {
        super(message);
    }
}
