/*
 * Guava predicate that accepts a pool assignment only when it is non-null and its hierarchy id is
 * in the given set of removed ids.
 */
package com.lorlator.tx.question;

import com.google.common.base.Predicate;
import com.lorlator.appl.questionpool.PoolAssignment;

import java.util.Set;

/**
 * Keeps the associations of the hierarchy nodes whose pool assignment was removed.
 */
final class RemovedAssociationFilter implements Predicate<PoolAssignment> {

    private final SetPoolDefaults transaction;

    private final Set<String> removedHierarchyIds;

    RemovedAssociationFilter(SetPoolDefaults transaction, Set<String> removedHierarchyIds) {
        this.transaction = transaction;
        this.removedHierarchyIds = removedHierarchyIds;
    }

    @Override
    public boolean apply(PoolAssignment association) {
        // A null association gives false instead of failing. The id set is kept as passed, not
        // copied, so later changes to it change the result.
        return association != null && removedHierarchyIds.contains(association.getHierarchyId());
    }
}
