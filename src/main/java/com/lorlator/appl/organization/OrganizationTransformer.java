/*
 * Guava function that turns an organisation id into an OrganizationSummary. It looks the
 * organisation up through OrganizationService and takes its extra attributes from a map keyed by
 * id. Whether the entry is manageable comes from the accessible-id set. All fields are fixed at
 * construction, so every summary it makes carries the same level.
 */
package com.lorlator.appl.organization;

import com.google.common.base.Function;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.user.User2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Makes the list entry of an organisation for the user. */
public class OrganizationTransformer implements Function<String, OrganizationSummary> {
    private final OrganizationService service;
    private final Set<String> accessibleIds;
    private final User2 user;
    private final int level;
    private final Map<String, Map<String, String>> attributes;
    private final AttributeSet attributeSet;

    public OrganizationTransformer(OrganizationService service, Set<String> accessibleIds, User2 user, int level,
            Map<String, Map<String, String>> attributes, AttributeSet attributeSet) {
        this.service = service;
        this.accessibleIds = accessibleIds;
        this.user = user;
        this.level = level;
        this.attributes = attributes;
        this.attributeSet = attributeSet;
    }

    @Override
    public OrganizationSummary apply(String organizationId) {
        Organization2 org;
        try {
            // Any exception from the lookup is treated like a missing organisation, so a list
            // still gets an entry for every id.
            org = service.getOrganization(organizationId);
        } catch (Exception e) {
            org = null;
        }
        Map<String, String> attrs = attributes.get(organizationId);
        // A missing organisation shows its id as the name. Manageable means the id is in
        // accessibleIds. An id with no attribute entry gets a fresh empty map, never null.
        return new OrganizationSummary(organizationId, org == null ? organizationId : org.getDisplayName(),
                accessibleIds.contains(organizationId), level, attrs == null ? new LinkedHashMap<>() : attrs);
    }
}
