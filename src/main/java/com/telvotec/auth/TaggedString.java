package com.telvotec.auth;

public final class TaggedString {
    public final String text;
    public final boolean editable;
    public final String label;

    /**
     * The constructor takes label before editable, unlike the field order.
     */
    public TaggedString(String text, String label, boolean editable){
        this.text = text;
        this.editable = editable;
        this.label = label;
    }
}
