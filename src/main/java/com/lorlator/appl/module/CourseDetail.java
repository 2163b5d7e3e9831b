package com.lorlator.appl.module;

import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.util.ContactInfo;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

/**
 * A course with the details its catalog page and landing page show: where and in which format it
 * is held, who teaches it and how it is launched.
 */
@Getter
@Setter
public class CourseDetail extends Course {
    /**
     * The public fields also get Lombok accessors but can be written directly.
     */
    public Integer readyWithinDays;
    public String statusCode;
    public String launchId;
    public String launchType;
    public Object instructor;

    private String source;
    private String reference;
    private String location;
    private String format;
    private Timestamp eventDate;
    private LearningObjectDescriptor descriptor;
    /**
     * True by default, so the label shows unless it is turned off. Lombok also generates
     * isStatusLabelShown, which reads this same field.
     */
    private boolean statusLabelShown = true;

    public CourseDetail() {
    }

    public CourseDetail(String source, String reference, String location, String format) {
        this.source = source;
        this.reference = reference;
        this.location = location;
        this.format = format;
    }

    public ContactInfo getTitleInfo() {
        // Built anew on each call from the course's title and code.
        return new ContactInfo(getTitle(), getCode());
    }

    public boolean showsStatusLabel() {
        return statusLabelShown;
    }
}
