/*
 * Turns the dynamic attributes of an owner type into search criteria. It loads the owner type's
 * attribute set through the context manager and drops attributes the pool does not permit for the
 * object type. For each remaining attribute it asks the attribute's own type to build a criterion
 * from the search criteria. Criteria come back in the order the attribute set lists them.
 */
package com.lorlator.appl.questionpool.criteria;

import com.lorlator.appl.article.SearchCriteria;
import com.lorlator.appl.catalog.AttributeValue;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttributeFilter;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.filter.ObjectFilter;
import com.lorlator.format.NameFormatter;
import com.lorlator.model.ObjectType;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds the search criteria of the dynamic attributes of an owner type.
 */
public final class CriteriaBuilder {

    private CriteriaBuilder() {
    }

    /**
     * One criterion per attribute of the owner type that the pool permits for the object type and that has
     * something to search for (the keyword of the search criteria).
     */
    public static List<AttributeValue> buildCriteria(SearchCriteria searchCriteria, ContextManager contextManager,
            Connection connection, User2 user, NameFormatter formatter, boolean exactMatch, String fieldName,
            AttributeType2 ownerType, ObjectType objectType, DynamicAttributeFilter filter, ObjectFilter objectFilter,
            PermittedObjectPool pool) {
        List<AttributeValue> criteria = new ArrayList<>();
        AttributeSet attributeSet = contextManager.getDynamicAttributeManager().loadAttributeSet(ownerType, connection,
                false);
        // With no attribute set the result is an empty list, never null, so callers can iterate it
        // directly.
        if (attributeSet == null) {
            return criteria;
        }
        // Filtering applies only when both objectType and pool are given; a null set means every
        // attribute is considered. For example, if the pool permits {"a1"}, attribute "a2" is
        // skipped.
        Set<String> permittedIds = objectType != null && pool != null ? pool.getPermittedIds(objectType) : null;
        for (DynamicAttribute attribute : attributeSet.getAttributes()) {
            if (permittedIds != null && !permittedIds.contains(attribute.getAttributeId())) {
                continue;
            }
            AttributeValue criterion = attribute.getType().createCriteria(attribute, searchCriteria, exactMatch, null,
                    ownerType, objectFilter, filter);
            // An attribute type may return null when the search criteria give it nothing to match,
            // and such attributes add no criterion.
            if (criterion != null) {
                criteria.add(criterion);
            }
        }
        return criteria;
    }
}
