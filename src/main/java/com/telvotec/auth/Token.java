/*
 * Holds a single token string, carried by ResultHolder's LiveData.
 */
package com.telvotec.auth;

public final class Token {
    public final String value;

    public Token(String value) {
        this.value = value;
    }
}
