package com.telvotec.auth;

import java.io.Serializable;

/**
 * Holds a numeric code with a display label; toString returns the label so widgets can show it
 * directly.
 */
public final class LabeledCode implements Serializable {
    public final int code;
    public final String label;

    public LabeledCode(String display, int id) {
        this.code = id;
        this.label = display;
    }

    @Override
    public String toString() {
        return label;
    }
}
