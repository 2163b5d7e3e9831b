package com.lorlator.appl.transcript;

import com.google.common.base.Function;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.curriculum.ItemType;

import java.util.Set;

/**
 * Decides which transcript items show when hidden items are left out: active, not hidden items
 * within the scope; grade items only when grades are included.
 */
class ItemFunction implements Function<TranscriptItem, Boolean> {

    private final TranscriptLoader loader;
    private final boolean includeGrades;
    private final Set<String> scope;

    ItemFunction(TranscriptLoader loader, boolean includeGrades, Set<String> scope) {
        this.loader = loader;
        this.includeGrades = includeGrades;
        this.scope = scope;
    }

    @Override
    public Boolean apply(TranscriptItem item) {
        // Inactive or hidden items are rejected before the scope and grade checks.
        if (!item.active || CourseStatus.isHidden(item.status)) {
            return false;
        }
        if (scope != null && !scope.isEmpty() && !scope.contains(item.getCode())) {
            return false;
        }
        // Scored non-group items show only when grades are included. Unlike ItemFilterFunction,
        // groups show here even without children.
        return includeGrades || item.getScoreValue() == null || item.type == ItemType.GROUP;
    }
}
