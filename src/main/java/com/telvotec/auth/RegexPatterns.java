package com.telvotec.auth;

import java.util.regex.Pattern;

/**
 * Input patterns of the enrolment forms.
 */
public final class RegexPatterns {
    /**
     * Persian letters, spaces and the zero-width non-joiner.
     */
    public static final Pattern PERSIAN_NAME = Pattern.compile("^[\u0600-\u06FF\u200C\\s]+$");
    /**
     * Latin letters and whitespace only, so hyphens, apostrophes and digits fail.
     */
    public static final Pattern englishNamePattern = Pattern.compile("^[A-Za-z\\s]+$");
    /**
     * A postal address: Persian or Latin letters, digits and the usual address punctuation.
     */
    public static final Pattern addressPattern = Pattern.compile("^[\u0600-\u06FF\\w\\s.,\u060C/#()-]{5,}$");
    public static final Pattern emailPattern = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
}
