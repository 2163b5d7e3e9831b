package com.lorlator.appl.user.attributes;

import com.google.common.base.Function;

/** Keeps the ids of objects to add for a company: those that are set and are not the company itself. */
public class ValueMapper implements Function<String, Boolean> {
    private final UserField field;
    private final String companyId;

    public ValueMapper(UserField field, String companyId) {
        this.field = field;
        this.companyId = companyId;
    }

    @Override
    public Boolean apply(String id) {
        // An id of only whitespace counts as unset. The compare with companyId is exact and
        // untrimmed, and a null companyId excludes nothing.
        return id != null && !id.trim().isEmpty() && !id.equals(companyId);
    }
}
