/*
 * Decides whether an enrollment record counts as completed or exempt; a composite record is judged
 * by its children, otherwise by the record itself, and the shared resolver mode changes how
 * children are scanned.
 */
package com.lorlator.appl.eligibility;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

public class CompletedOrExemptRule implements EligibilityRule {
  @Override
  public boolean isSatisfied(EnrollmentRecord record, EligibilityContext context) {
    int mode = TranscriptDateResolver.getMode();
    if (record.isComposite()) {
      assert(!record.isCompleted());
      assert(!record.isExempt());
      for (EnrollmentRecord tr : record.getChildren()) {
        // With mode 0 session children are skipped, so a composite whose children are all sessions
        // passes.
        if (tr.getEntry().getFeature() == Feature.SESSION && mode == 0) { continue; }
        boolean nonExemptNonCompleted = !tr.isCompleted() && !tr.isExempt();
        if (nonExemptNonCompleted) { return false; }
        // With a nonzero mode only the first child not skipped is checked, and the composite
        // passes if that child is completed or exempt.
        if (mode != 0) { return true; }
      }
      return true;
    }

    if (record.isNonCore()) { return true; }

    // session completion
    if (record.getEntry().getFeature() == Feature.SESSION) { return true; }
    boolean standalone = record.isCompleted() || record.isExempt();
    if (!standalone) { return false; }

    // standalone
    return true;
  }
}
