package com.lorlator.appl.permission;

import com.lorlator.model.ObjectType;

/**
 * A condition on an id column keeping the objects of one type that carry permissions; the caller binds the
 * type's id to its one parameter.
 */
public class PermissionFilter {
    private final ObjectType scope;
    private String sql;

    public PermissionFilter(ObjectType scope) {
        this.scope = scope;
        // The condition starts with a space and IN, so it goes straight after the column name, as
        // "id" + getSql().
        this.sql = " IN (SELECT object_key FROM " + PermissionManager.TABLE + " WHERE object_type = ?)";
    }

    public ObjectType getScope() { return scope; }
    public String getSql() { return sql; }
    /** The condition to append to a query; blank when there is none. */
    public String getSqlClause() { return sql == null ? "" : sql; }
    public void setSql(String a) { this.sql = a; }
}
