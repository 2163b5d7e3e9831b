/*
 * A fixed value for one counted transcript record in a term's grades: the record's id as registry
 * id, its course id, and the course's language key.
 */
package com.lorlator.appl.transcript;

/**
 * The grade of one transcript record within a term.
 */
public class GradeEntry {

    private final String registryId;
    private final String courseId;
    private final String language;

    public GradeEntry(String registryId, String courseId, String language) {
        this.registryId = registryId;
        this.courseId = courseId;
        this.language = language;
    }

    public String getRegistryId() {
        return registryId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getLanguage() {
        return language;
    }
}
