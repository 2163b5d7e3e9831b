package com.lorlator.appl.permission;

import java.util.Map;

/**
 * Holds two access-level maps, each reachable under two names.
 */
public class PermissionMaps {
    private Map inherited;
    private Map<String, String> permissions;
    private Map permitted;
    private Map<String, String> subtreePermissions;

    public PermissionMaps() {
    }

    /** The access levels of the objects (by object key) and of the subtrees below them (by the key of their root). */
    public PermissionMaps(Map<String, String> permissions, Map<String, String> subtreePermissions) {
        this.permissions = permissions;
        this.subtreePermissions = subtreePermissions;
        // permitted and inherited are the same map objects as permissions and subtreePermissions,
        // so a change made through either getter shows through the other.
        this.permitted = permissions;
        this.inherited = subtreePermissions;
    }
    public Map getInherited() { return inherited; }
    public Map<String, String> getPermissions() { return permissions; }
    public Map getPermitted() { return permitted; }
    public Map<String, String> getSubtreePermissions() { return subtreePermissions; }
}
