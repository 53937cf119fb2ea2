package com.ixnolin.faceet.core.utils;

public final class LoggerUtil {
    private LoggerUtil() {
    }

    public static String getTag(Class<?> clazz) {
        // For example, ImageUtils gives "Faceet:ImageUtils".
        return "Faceet:" + clazz.getSimpleName();
    }
}
