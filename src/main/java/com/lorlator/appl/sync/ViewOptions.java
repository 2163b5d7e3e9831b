package com.lorlator.appl.sync;

import com.netdimensions.analyticsuser.AnalyticsOrg;

/**
 * The view options of a user: the organization the user views (with its key) and the hours of the
 * day and the weekdays schedules show.
 */
public class ViewOptions {

    private final AnalyticsOrg org;
    private final String orgKey;
    private final int startHour;
    private final int endHour;
    private final int endMinute;
    private final int firstWeekday;
    private final int lastWeekday;

    /** Weekdays count from 0 (Sunday) to 6 (Saturday). */
    public ViewOptions(AnalyticsOrg org, String orgKey, int startHour, int endHour, int endMinute, int firstWeekday,
            int lastWeekday) {
        this.org = org;
        this.orgKey = orgKey;
        this.startHour = startHour;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.firstWeekday = firstWeekday;
        this.lastWeekday = lastWeekday;
    }

    /**
     * Static accessors for the organization and its key; a null options argument throws
     * NullPointerException.
     */
    public static AnalyticsOrg getOrg(ViewOptions options) {
        return options.org;
    }

    public static String getOrgKey(ViewOptions options) {
        return options.orgKey;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public int getFirstWeekday() {
        return firstWeekday;
    }

    public int getLastWeekday() {
        return lastWeekday;
    }
}
