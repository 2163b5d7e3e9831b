package com.lorlator.tx.catalog;

/**
 * State of the catalog editor shared by its screens: the control flags set for the running
 * installation (null while none are set).
 */
public final class SetCatalogEditor {

    /**
     * volatile publishes a new array to all threads; getters hand out that same array, not a copy.
     */
    private static volatile int[] controlFlags;

    private SetCatalogEditor() {
    }

    public static int[] getControlFlags() {
        return controlFlags;
    }

    public static void setControlFlags(int[] flags) {
        controlFlags = flags;
    }
}
