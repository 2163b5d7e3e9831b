package com.lorlator.appl.permission.template;

import com.google.common.base.Function;

/** A stored permission template: its id and the hash of the criteria it was last synchronised with. */
public class PermissionTemplate {
    /**
     * Guava function from a template to its id, for transforming collections of templates.
     */
    public static final Function<PermissionTemplate, String> TO_ID = new Function<PermissionTemplate, String>() {
        @Override
        public String apply(PermissionTemplate input) {
            return input.getId();
        }
    };

    private final String id;
    /**
     * Boxed, so null stays distinct from every hash value.
     */
    private Integer criteriaHash;

    public PermissionTemplate(String id, Integer criteriaHash) {
        this.id = id;
        this.criteriaHash = criteriaHash;
    }

    public String getId() {
        return id;
    }

    public Integer getCriteriaHash() {
        return criteriaHash;
    }

    public void setCriteriaHash(Integer criteriaHash) {
        this.criteriaHash = criteriaHash;
    }
}
