package com.lorlator.util;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/** Checks on values read from requests, settings and the database. */
public final class Validate {
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** Ids may be put into SQL text, so only letters, digits and a few marks pass. */
    private static final Pattern ID = Pattern.compile("^[A-Za-z0-9_.@-]+$");

    private Validate() {
    }

    /** True for null, an empty string or one of white space only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True for null, or a string of length 0. */
    public static boolean isNull(Object o) {
        // Unlike isBlank, white space counts as a value here: " " gives false.
        return o == null || (o instanceof CharSequence && ((CharSequence) o).length() == 0);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isValidId(String s) {
        // There is no trimming: a space anywhere fails, and so does the empty string.
        return s != null && ID.matcher(s).matches();
    }
}
