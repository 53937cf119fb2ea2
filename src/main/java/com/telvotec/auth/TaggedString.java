package com.telvotec.auth;

public final class TaggedString {
    public final String text;
    public final boolean flag;
    public final String label;

    /**
     * The constructor takes label before flag, unlike the field order.
     */
    public TaggedString(String text, String label, boolean flag){
        this.text = text;
        this.flag = flag;
        this.label = label;
    }
}
