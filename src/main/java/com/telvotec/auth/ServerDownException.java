/*
 * NetworkException subtype with a fixed message saying the server is unreachable.
 */
package com.telvotec.auth;

@SuppressWarnings("WeakerAccess")
public final class ServerDownException extends NetworkException {
    public ServerDownException() {
        super("Server is unreachable or down");
    }
}
