/*
 * Holds one row of the course results report as public final fields, set once by the constructor
 * with no checks, so any field may be null as passed.
 */
package com.lorlator.custom.mott.newreports.generator.records;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.util.ContactInfo;

import java.math.BigDecimal;
import java.sql.Timestamp;

/** A row of the course results report: the learner, the course record and the course defaults. */
public class ReportRow {
    public final UserName userName;
    public final String login;
    public final String jobTitle;
    public final String orgStructure;
    public final ContactInfo manager;
    public final Feature courseFeature;
    public final CourseStatus status;
    public final Timestamp launchDate;
    public final Timestamp completionDate;
    /**
     * BigDecimal keeps the cost exact rather than a binary approximation.
     */
    public final BigDecimal courseCost;
    /**
     * Score and credits are plain text, so no number formatting happens here.
     */
    public final String score;
    public final String courseTitle;
    public final String courseProvider;
    public final String credits;

    /**
     * Arguments follow the field order; several neighbours share a type, such as the two
     * Timestamps or the String run from score to credits, so swapped arguments still compile.
     */
    public ReportRow(UserName userName, String login, String jobTitle, String orgStructure, ContactInfo manager,
            Feature courseFeature, CourseStatus status, Timestamp launchDate, Timestamp completionDate,
            BigDecimal courseCost, String score, String courseTitle, String courseProvider, String credits) {
        this.userName = userName;
        this.login = login;
        this.jobTitle = jobTitle;
        this.orgStructure = orgStructure;
        this.manager = manager;
        this.courseFeature = courseFeature;
        this.status = status;
        this.launchDate = launchDate;
        this.completionDate = completionDate;
        this.courseCost = courseCost;
        this.score = score;
        this.courseTitle = courseTitle;
        this.courseProvider = courseProvider;
        this.credits = credits;
    }
}
