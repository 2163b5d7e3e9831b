package com.lorlator.appl.permission.entry;

import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.model.ObjectType;

import java.util.Objects;

/** One grantee of a permission set; applied to the object the set is for. */
public class PermissionEntry {
    private final String granteeId;
    private String objectId;
    private ObjectType objectType;

    public PermissionEntry(String granteeId) {
        this.granteeId = granteeId;
    }

    public String getGranteeId() {
        return granteeId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    /** Grants the grantee the level the set gives it, when the pool lets the user manage the object. */
    public void apply(PermittedObjectPool pool, PermissionSet set) {
        // With a user, objects the pool does not let them manage are skipped; without a user, the
        // grant always goes ahead.
        if (pool.getUser().isPresent() && !pool.isManageable(objectType, objectId)) {
            return;
        }
        // The level is found by this entry, and equality uses only the grantee id, so any entry
        // for the same grantee matches; a missing level grants 0.
        Integer level = set.getEntries().get(this);
        PermissionManager.grant(pool.getConnection(), objectId, objectType, granteeId, level == null ? 0 : level);
    }

    /**
     * Object id and type are mutable and left out of equals and hashCode, so setting them never
     * moves the entry in a hash map.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PermissionEntry && Objects.equals(((PermissionEntry) o).granteeId, granteeId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(granteeId);
    }
}
