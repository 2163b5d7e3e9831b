package com.lorlator.util;

import javax.servlet.ServletRequest;

/** Request parameters with defaults. */
public final class RequestParams {
    private RequestParams() {
    }

    /** The parameter, or the default when it is missing. */
    public static String get(String name, ServletRequest request, String defaultValue) {
        String value = request.getParameter(name);
        // An empty or blank value is returned as it is.
        return value == null ? defaultValue : value;
    }

    /** The trimmed parameter, or the default when it is missing or blank. */
    public static String getString(String name, ServletRequest request, String defaultValue) {
        String value = request.getParameter(name);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }

    /** The parameter as an int, or the default when it is missing or not a number. */
    public static int getInt(String name, ServletRequest request, int defaultValue) {
        try {
            // A missing parameter throws NullPointerException here and gives the default; " 42 "
            // gives 42, while "4.2" and values outside the int range give the default.
            return Integer.parseInt(request.getParameter(name).trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }
}
