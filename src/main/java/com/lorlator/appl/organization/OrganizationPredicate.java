/*
 * Tests organisation ids against the set of ids it was given, for use as a Guava filter.
 */
package com.lorlator.appl.organization;

import com.google.common.base.Predicate;

import java.util.Set;

/** Keeps the organisations (by id) the user may work with. */
public class OrganizationPredicate implements Predicate<String> {
    private final OrganizationService service;
    private final Set<String> accessibleIds;

    public OrganizationPredicate(OrganizationService service, Set<String> accessibleIds) {
        this.service = service;
        this.accessibleIds = accessibleIds;
    }

    @Override
    public boolean apply(String organizationId) {
        // The set is held by reference, so later changes to it change the answer.
        return accessibleIds.contains(organizationId);
    }
}
