/*
 * Carries one report row's data, a user with contact details, a course status, start and end
 * timestamps, a score, text fields, a count and a time zone, in public fields assigned once by the
 * constructor and read directly. A static array of page contexts sits beside the row data and is
 * shared by every row through a plain getter and setter.
 */
package com.lorlator.newreports.generators.dao.r107;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.util.ContactInfo;
import com.lorlator.view.PageContext;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * A single row of the R107 report.
 */
public final class R107Row {

    @SuppressWarnings({"FieldCanBeLocal"})
    private static PageContext[] pageContexts;
    public final UserName userName;
    public final String title;
    @SuppressWarnings({"UnusedDeclaration"})
    public final ContactInfo contactInfo;
    public final Feature feature;
    public final CourseStatus status;
    public final Timestamp startTime;
    public final Timestamp endTime;
    public final String code;
    public final BigDecimal score;
    public final String label;
    public final int count;
    public final String description;
    public final TimeZone timeZone;

    /**
     * Stores each argument as given, with no null checks or copies, so a caller that later changes
     * a passed Timestamp changes this row too.
     */
    public R107Row(UserName userName, String title, ContactInfo contactInfo,
                   Feature feature, CourseStatus status,
                   Timestamp startTime, Timestamp endTime,
                   String code,
                   BigDecimal score,
                   String label, int count, String description, TimeZone timeZone) {
        this.userName = userName;
        this.title = title;
        this.contactInfo = contactInfo;
        this.feature = feature;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.code = code;
        this.score = score;
        this.label = label;
        this.count = count;
        this.description = description;
        this.timeZone = timeZone;
    }

    static {
        if (R107Row.getPageContexts() != null) {
            R107Row.setPageContexts(new PageContext[1]);
        }
    }

    /**
     * Replaces the shared reference without copying the array, so edits through either getter
     * result reach every reader.
     */
    public static void setPageContexts(PageContext[] pageContexts) {
        R107Row.pageContexts = pageContexts;
    }

    public static PageContext[] getPageContexts() {
        return pageContexts;
    }

}
