/*
 * Stands for a section's prerequisite that cannot be checked. It keeps the section id and the
 * prerequisite for callers, and isMet always returns false.
 */
package com.lorlator.appl.prerequisite;

import com.lorlator.appl.course.Prerequisite;

/**
 * A prerequisite of a kind that cannot be checked: never met.
 */
public class UnmetRule extends PrerequisiteRule {

    private final String sectionId;
    private final Prerequisite prerequisite;

    public UnmetRule(String sectionId, Prerequisite prerequisite) {
        this.sectionId = sectionId;
        this.prerequisite = prerequisite;
    }

    public String getSectionId() {
        return sectionId;
    }

    public Prerequisite getPrerequisite() {
        return prerequisite;
    }

    @Override
    public boolean isMet() {
        return false;
    }
}
