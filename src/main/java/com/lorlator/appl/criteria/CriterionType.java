package com.lorlator.appl.criteria;

/**
 * What a criterion requires.
 */
public enum CriterionType {
    /**
     * Decides whether a criterion's item id names a competency or an attribute.
     */
    COMPETENCY,
    USER_ATTRIBUTE_EXTENSION,
    ORGANIZATION_ATTRIBUTE
}
