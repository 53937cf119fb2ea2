package com.ixnolin.cardscanner;

/**
 * CardScannerException is an exception class for {@link CardScannerUnit}.
 */

public class CardScannerException extends RuntimeException {

    private static final String message = "Card scanner unit failed to initialize";

    /**
     * The cause is kept as a suppressed exception, not as the cause, so getCause() returns null.
     */
    public CardScannerException(Throwable error) {
        super(message);
        addSuppressed(error);
    }

}
