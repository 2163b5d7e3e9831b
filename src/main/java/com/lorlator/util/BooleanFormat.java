package com.lorlator.util;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/** The Y/N text form of flags, as stored in the database and sent in request parameters. */
public final class BooleanFormat {
    public static final String YES = "Y";
    public static final String NO = "N";

    /**
     * Seeded with the clock at class loading, so values after a restart normally lie above those
     * of the run before.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    private BooleanFormat() {
    }

    /** The user's name in the name format; "" for no user. */
    public static String format(com.lorlator.appl.user.User2 user, com.lorlator.appl.user.name.NameFormat format) {
        // Only the user is checked for null; the format must be given whenever a user is.
        return user == null ? "" : format.formatName(user.getProfile());
    }

    public static String format(boolean b) {
        return b ? YES : NO;
    }

    public static String format(Boolean b) {
        // Null is written as "N".
        return format(b != null && b);
    }

    /** "Y" or "N". */
    public static String toFlag(boolean b) {
        return format(b);
    }

    /**
     * toYn, toYN, toParam and a(boolean) are aliases of format(boolean) and give only YES or NO.
     */
    public static String toYn(boolean b) {
        return format(b);
    }

    public static String toYN(boolean b) {
        return format(b);
    }

    public static String toParam(boolean b) {
        return format(b);
    }

    public static String a(boolean b) {
        return format(b);
    }

    /** True for "Y", "YES", "T", "TRUE", "1" and "ON", ignoring case and blanks; false otherwise. */
    public static boolean parse(String s) {
        if (s == null) {
            return false;
        }
        // Upper-cased in Locale.ROOT so the result does not depend on the default locale, e.g. "
        // yes " gives true, "no" and "" give false.
        switch (s.trim().toUpperCase(Locale.ROOT)) {
            case "Y":
            case "YES":
            case "T":
            case "TRUE":
            case "1":
            case "ON":
                return true;
            default:
                return false;
        }
    }

    /**
     * parseBoolean, parseYn, isTrue and a(String) are aliases of parse.
     */
    public static boolean parseBoolean(String s) {
        return parse(s);
    }

    public static boolean parseYn(String s) {
        return parse(s);
    }

    public static boolean isTrue(String s) {
        return parse(s);
    }

    public static boolean a(String s) {
        return parse(s);
    }

    /** True for null or blank text. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Null-safe equality. */
    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** The number with the given count of decimals. */
    public static String formatDecimal(int decimals, double value) {
        // Locale.ROOT always writes a point, e.g. (2, 3.14159) gives "3.14"; negative decimals
        // make an invalid pattern and String.format throws.
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    /** A value not handed out before, appended to URLs so that browsers don't serve a cached page. */
    public static String nextValue() {
        // AtomicLong makes each value unique within the process, even across threads.
        return Long.toString(SEQUENCE.incrementAndGet());
    }

    /**
     * urlSuffix, format(), defaultFormat and defaultValue all hand out the next value of the same
     * sequence.
     */
    public static String urlSuffix() {
        return nextValue();
    }

    public static String format() {
        return nextValue();
    }

    public static String defaultFormat() {
        return nextValue();
    }

    public static String defaultValue() {
        return nextValue();
    }
}
