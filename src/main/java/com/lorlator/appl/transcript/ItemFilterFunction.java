package com.lorlator.appl.transcript;

import com.google.common.base.Function;
import com.lorlator.appl.curriculum.ItemType;
import com.lorlator.tree.NodeEntry;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decides which transcript items show when hidden items are included: items within the scope (all
 * when there is no scope), groups only when they have children, grade items only when grades are
 * included.
 */
public class ItemFilterFunction implements Function<TranscriptItem, Boolean> {

    private final TranscriptLoader loader;
    private final Map<TranscriptItem, List<NodeEntry<TranscriptItem>>> childIndex;
    private final boolean includeGrades;
    private final Set<String> scope;

    public ItemFilterFunction(TranscriptLoader loader, Map<TranscriptItem, List<NodeEntry<TranscriptItem>>> childIndex,
            boolean includeGrades, Set<String> scope) {
        this.loader = loader;
        this.childIndex = childIndex;
        this.includeGrades = includeGrades;
        this.scope = scope;
    }

    @Override
    public Boolean apply(TranscriptItem item) {
        // A null or empty scope lets every code through.
        if (scope != null && !scope.isEmpty() && !scope.contains(item.getCode())) {
            return false;
        }
        // Items with a score count as grade items; groups are exempt from this check.
        if (!includeGrades && item.getScoreValue() != null && item.type != ItemType.GROUP) {
            return false;
        }
        // A group shows only when the child index lists at least one child for it. The lookup
        // relies on the item's equals and hashCode.
        if (item.type == ItemType.GROUP) {
            List<NodeEntry<TranscriptItem>> children = childIndex.get(item);
            return children != null && !children.isEmpty();
        }
        return true;
    }
}
