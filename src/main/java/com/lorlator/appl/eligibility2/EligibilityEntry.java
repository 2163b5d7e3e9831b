/*
 * Holds one course in a learner's eligibility list, built either from loose values with a
 * completion date or from a program course. Both constructors set every final field; the
 * program-course path leaves the completion date null, marks the entry tracked and keeps the
 * locale and source course. Criteria are appended later through addCriteria and read back as an
 * unmodifiable view.
 */
package com.lorlator.appl.eligibility2;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.criteria.Criterion;
import com.lorlator.appl.criteria.CriterionResolver;
import com.lorlator.appl.enablement.ProgramCourse;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A course that counts towards a learner's eligibility, with the date it was completed and the
 * criteria a learner must meet for it.
 */
public class EligibilityEntry {
    private final String title;
    private final String itemId;
    private final Timestamp completionDate;
    private final boolean tracked;
    private final Feature feature;
    private final String category;
    private final String code;
    private final Locale locale;
    private final ProgramCourse programCourse;
    private final List<Criterion> criteria = new ArrayList<>();
    private CriterionResolver<ProgramCourse> resolver;

    public EligibilityEntry(String title, String itemId, Timestamp completionDate, boolean tracked, Feature feature,
            String category, String code) {
        this.title = title;
        this.itemId = itemId;
        this.completionDate = completionDate;
        this.tracked = tracked;
        this.feature = feature;
        this.category = category;
        this.code = code;
        this.locale = null;
        this.programCourse = null;
    }

    /** The entry of a course of a program, titled in the learner's locale. */
    public EligibilityEntry(ProgramCourse course, Locale locale) {
        this.title = course.getTitle();
        this.itemId = course.getCourseId();
        // A program course has no completion date here, so getCompletionDate returns null for
        // these entries.
        this.completionDate = null;
        this.tracked = true;
        this.feature = course.getCourseType();
        this.category = course.getCategory();
        // The code holds the program id, so entries of one program share it.
        this.code = course.getProgramId();
        this.locale = locale;
        this.programCourse = course;
    }

    /** Entries of the same course share the key. */
    public String getKey() {
        // The key is the item id alone, so a course listed twice, say with two completion dates,
        // gives two entries with equal keys.
        return itemId;
    }

    public void addCriteria(Collection<Criterion> criteria, CriterionResolver<ProgramCourse> resolver) {
        // Criteria accumulate over calls, including duplicates; each call replaces the resolver
        // with the one passed.
        this.criteria.addAll(criteria);
        this.resolver = resolver;
    }

    public List<Criterion> getCriteria() {
        // Callers get a read-only view that still reflects later addCriteria calls.
        return Collections.unmodifiableList(criteria);
    }

    public String getTitle() {
        return title;
    }

    public String getItemId() {
        return itemId;
    }

    public Timestamp getCompletionDate() {
        return completionDate;
    }

    public boolean isTracked() {
        return tracked;
    }

    public Feature getFeature() {
        return feature;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public Locale getLocale() {
        return locale;
    }
}
