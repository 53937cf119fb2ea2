/*
 * Two mutable flags for a signing session, which starts active and not closed.
 */
package com.telvotec.auth;

public final class SignSessionFlags {
    public boolean active = true;
    public boolean closed = false;
}
