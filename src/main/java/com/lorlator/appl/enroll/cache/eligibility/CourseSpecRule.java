/*
 * An eligibility rule that accepts a record exactly when the record reports itself resolved for
 * the spec given at construction; it does not read the context argument.
 */
package com.lorlator.appl.enroll.cache.eligibility;

import com.lorlator.appl.eligibility.EligibilityRule;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

/** A record counts when it settles the course spec by itself. */
public class CourseSpecRule implements EligibilityRule {
    /**
     * Fixed at construction, and every check of this rule tests against it.
     */
    private final CourseSpec spec;

    public CourseSpecRule(CourseSpec spec) {
        this.spec = spec;
    }

    @Override
    public boolean isSatisfied(EnrollmentRecord record, EligibilityContext context) {
        return record.isResolvedFor(spec);
    }
}
