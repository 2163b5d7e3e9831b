/*
 * An attribute value carrying an untyped criteria object, set at construction and returned as is
 * by its getter.
 */
package com.lorlator.appl.search.criteria;

import com.lorlator.appl.catalog.AttributeValue;

public class DynamicAttributeCriteria<T> extends AttributeValue {

    private Object criteriaData;

    public DynamicAttributeCriteria(Object criteriaData) {
        this.criteriaData = criteriaData;
    }

    public Object getCriteriaData() {
        return criteriaData;
    }
}
