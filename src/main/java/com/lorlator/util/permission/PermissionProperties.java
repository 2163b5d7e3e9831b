package com.lorlator.util.permission;

import com.lorlator.entity.EntityType;

import java.io.Serializable;

/** What a permission page works on, kept in the user session: the entity chosen and its kind. */
public class PermissionProperties implements Serializable {
    /**
     * Kept in the user session, so every field must stay serializable.
     */
    private static final long serialVersionUID = 1L;

    private final String transaction;
    private String name;
    private String alias;
    /**
     * UNKNOWN, not null, until setEntityType is called.
     */
    private EntityType entityType = EntityType.UNKNOWN;

    /**
     * The transaction is fixed; name and alias start null.
     */
    public PermissionProperties(String transaction) {
        this.transaction = transaction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }
}
