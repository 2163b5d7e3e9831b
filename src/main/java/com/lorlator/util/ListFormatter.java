package com.lorlator.util;

import java.util.Collection;

/** Lists written into SQL or text. */
public final class ListFormatter {
    private ListFormatter() {
    }

    /** The values as a SQL list of quoted literals: 'a','b' (each ' doubled). */
    public static String toSqlList(Collection<?> values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // A null value becomes 'null'; e.g. O'Brien and x give 'O''Brien','x'. An empty
            // collection gives an empty string.
            sb.append('\'').append(ResourceUtil.escape(String.valueOf(v))).append('\'');
        }
        return sb.toString();
    }

    /** The values joined by commas. */
    public static String toCommaList(Collection<?> values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Values are written by their text form, null as "null", with no quoting or escaping.
            sb.append(v);
        }
        return sb.toString();
    }
}
