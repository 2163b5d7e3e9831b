package com.lorlator.appl.catalog.entry;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.course.CertificationRecord;

import java.sql.Connection;

/**
 * Checks the values entered for an enrolment before it is written.
 */
public abstract class EntryValidator {
    /** How the entered attribute values are formatted when written. */
    public final AttributeFormat attributeFormat;

    /**
     * The format is set once, at construction, and is public, so subclasses and callers read the
     * same instance.
     */
    protected EntryValidator(AttributeFormat attributeFormat) {
        this.attributeFormat = attributeFormat;
    }

    /** The errors of the record entered by the user; empty when it is valid. */
    public abstract ImmutableList validate(Connection connection, CertificationRecord record, String userId);
}
