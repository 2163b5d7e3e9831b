/*
 * Holds the grade data of one term as given: the course ids that count, the term and section, the
 * grade entries, and a flag telling whether they form one combined record. The lists are stored
 * and returned as the same objects passed in, so later changes to them show through.
 */
package com.lorlator.appl.transcript;

import java.util.List;

/**
 * The grades of one term: the courses that count, and whether they are combined into one record.
 */
public class TermGrades {

    private final boolean combined;
    private final List<String> courseIds;
    private final String term;
    private final String sectionId;
    private final List<GradeEntry> grades;

    public TermGrades(boolean combined, List<String> courseIds, String term, String sectionId, List<GradeEntry> grades) {
        this.combined = combined;
        this.courseIds = courseIds;
        this.term = term;
        this.sectionId = sectionId;
        this.grades = grades;
    }

    public boolean isCombined() {
        return combined;
    }

    public List<String> getCourseIds() {
        return courseIds;
    }

    public String getTerm() {
        return term;
    }

    public String getSectionId() {
        return sectionId;
    }

    public List<GradeEntry> getGrades() {
        return grades;
    }
}
