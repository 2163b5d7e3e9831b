package com.lorlator.appl.learningpath;

import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.LearningModuleDrillDownData;

/**
 * Visits the items of a learning path; returning false skips the children of an item.
 */
public interface LearningPathVisitor {
    /**
     * Which overload runs is decided by the argument's static type at the call site.
     */
    boolean visit(CompetencyDrillDownData competency);

    boolean visit(LearningModuleDrillDownData module);
}
