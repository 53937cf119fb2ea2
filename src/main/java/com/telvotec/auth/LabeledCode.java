/*
 * Serializable pair of a numeric code and a display label. toString returns only the label, so
 * string conversion shows the label and not the code.
 */
package com.telvotec.auth;

import java.io.Serializable;

public final class LabeledCode implements Serializable {
    public final int code;
    public final String label;

    public LabeledCode(String label, int code) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
