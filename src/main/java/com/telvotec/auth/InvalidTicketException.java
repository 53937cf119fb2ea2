/*
 * NetworkException subtype with a fixed message saying the ticket is invalid.
 */
package com.telvotec.auth;

public final class InvalidTicketException extends NetworkException {
    public InvalidTicketException() {
        super("Ticket is invalid");
    }
}
