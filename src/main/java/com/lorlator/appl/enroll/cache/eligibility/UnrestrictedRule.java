/*
 * An eligibility rule that accepts every record in any context, without reading the record or the
 * context.
 */
package com.lorlator.appl.enroll.cache.eligibility;

import com.lorlator.appl.eligibility.EligibilityRule;
import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

/** Every record counts. */
public class UnrestrictedRule implements EligibilityRule {

    @Override
    public boolean isSatisfied(EnrollmentRecord record, EligibilityContext context) {
        return true;
    }
}
