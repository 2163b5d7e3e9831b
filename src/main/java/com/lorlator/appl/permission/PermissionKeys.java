package com.lorlator.appl.permission;

/** The keys permissions are kept under. */
public final class PermissionKeys {

    private PermissionKeys() {
    }

    /** The key of the object with the id: the prefix of its type and the id. */
    public static String key(String typePrefix, int id) {
        // There is no separator, so prefix "o" and 12 give "o12", unlike the "type:id" keys of
        // PermissionManager.
        return typePrefix + id;
    }
}
