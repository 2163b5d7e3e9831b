/*
 * Holds one transcript row for display. Three constructors fill different subsets of the fields: a
 * scored result, an empty record, or an id with course and title. Getters read the fields back.
 * Fields that no constructor sets keep null, and level keeps 0.
 */
package com.lorlator.appl.transcript;

import com.lorlator.appl.course.CourseStatus;
import java.util.Date;

public class TranscriptRecord {

    private String id;
    private String courseId;
    private CourseStatus status;
    private java.sql.Timestamp endDate;
    private String language;
    private com.lorlator.appl.catalog.Feature feature;
    private String name;
    private String title;
    /**
     * No constructor changes it, so getLevel returns 0 for every record built here.
     */
    private int level = 0;
    private String courseType;
    private String columnId;
    private Date enrollTime;
    /**
     * Boxed so that a missing revision stays null rather than 0.
     */
    private Integer revision;
    private Integer currentRevision;
    private String grade;
    private String courseKey;
    private Double received;
    private Double attempted;
    private Double score;

    /**
     * Carries the grading values and status; id, courseId and title stay null.
     */
    public TranscriptRecord(String grade, String courseKey, Double received, Double attempted, Double score, CourseStatus status) {
        this.grade = grade;
        this.courseKey = courseKey;
        this.received = received;
        this.attempted = attempted;
        this.score = score;
        this.status = status;
    }

    public TranscriptRecord() {
    }

    /**
     * Leaves status null, so callers of getStatus must handle null for records built this way.
     */
    public TranscriptRecord(String id, String courseId, String title) {
        this.id = id;
        this.courseId = courseId;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public CourseStatus getStatus() {
        return status;
    }

    public java.sql.Timestamp getEndDate() {
        return endDate;
    }

    public String getLanguage() {
        return language;
    }

    public com.lorlator.appl.catalog.Feature getFeature() {
        return feature;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getColumnId() {
        return columnId;
    }

    public Date getEnrollTime() {
        return enrollTime;
    }

    public Integer getRevision() {
        return revision;
    }

    public Integer getCurrentRevision() {
        return currentRevision;
    }
}
