package com.telvotec.auth;

import java.io.Serializable;

/**
 * A city of a province; toString gives the name for lists and search.
 */
public final class CityItem implements Serializable {
    public final int id;
    public final int provinceCode;
    public final String name;
    public final String label;

    /**
     * code becomes id, and id is what registerUser sends as the city. The label is always the
     * name.
     */
    public CityItem(int code, int stateCode, String name) {
        this.id = code;
        this.provinceCode = stateCode;
        this.name = name;
        this.label = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
