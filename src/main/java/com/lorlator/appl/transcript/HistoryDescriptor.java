package com.lorlator.appl.transcript;

import com.lorlator.appl.course.CourseStatus;

import java.sql.Timestamp;

/**
 * A user's training history for one language bundle of a learning module.
 */
public class HistoryDescriptor {

    /**
     * A plain mutable holder whose fields may each be null, including the boxed id.
     */
    public Integer id;
    public String transcriptId;
    public String language;
    public CourseStatus status;
    public Timestamp finishDate;
    public Timestamp dueDate;
}
