package com.lorlator.appl.usercriteria;

import com.lorlator.appl.user.User2;
import com.lorlator.util.TimeSpan;

import java.util.Calendar;
import java.util.Date;

/** Which date of a user a time span criterion applies to. */
public enum DateKind {
    HIRE_DATE("H"),
    BIRTH_DATE("B"),
    /**
     * The codes are what is stored, so changing one leaves stored rows unreadable by fromCode.
     */
    LAST_CHANGE("C");

    private final String code;

    DateKind(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The kind stored under this code, or null. */
    public static DateKind fromCode(String code) {
        for (DateKind k : values()) {
            // A null or unknown code gives null.
            if (k.code.equals(code)) {
                return k;
            }
        }
        return null;
    }

    private Date dateOf(User2 user) {
        switch (this) {
            case HIRE_DATE:
                return user.getHireDate();
            case BIRTH_DATE:
                return user.getBirthDate();
            default:
                // Covers LAST_CHANGE.
                return user.getDate();
        }
    }

    /** Whether the user falls outside the span: his date is unknown, or more than the span ago. */
    public boolean excludes(User2 user, TimeSpan span) {
        Date date = dateOf(user);
        if (date == null) {
            return true;
        }
        // For example, a hire date ten years ago plus a five-year span lies before now, so the
        // user is excluded.
        return span.addTo(date, Calendar::getInstance).before(new Date());
    }
}
