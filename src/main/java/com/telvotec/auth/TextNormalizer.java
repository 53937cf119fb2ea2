package com.telvotec.auth;

import java.util.Locale;

/**
 * Brings Persian and Arabic input to one form: Latin digits, Persian yeh and kaf.
 */
public final class TextNormalizer {

    public static String normalize(String text) {
        // Null in, null out; normalizeForSearch relies on this.
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Persian digits map by offset: U+06F5 becomes '5'.
            if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + c - '\u06F0');
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + c - '\u0660');
            } else if (c == '\u064A' || c == '\u0649') {
                c = '\u06CC';
            } else if (c == '\u0643') {
                c = '\u06A9';
            }
            builder.append(c);
        }
        // Trimmed only after mapping; inner spaces and zero-width non-joiners are kept.
        return builder.toString().trim();
    }

    public static String normalizeForSearch(String text) {
        String normalized = normalize(text);
        // Drops all whitespace and ZWNJ, so spaced and joined spellings compare equal.
        // Locale.ENGLISH keeps lower-casing free of locale-specific rules.
        return normalized == null ? null : normalized.replaceAll("[\\s\u200C]+", "").toLowerCase(Locale.ENGLISH);
    }
}
