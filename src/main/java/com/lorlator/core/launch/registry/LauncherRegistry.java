package com.lorlator.core.launch.registry;

import com.lorlator.adapters.courseware.resource.ResourceLauncher;
import com.lorlator.adapters.courseware.resource.RusticiEngineLauncherFactory;
import com.lorlator.adapters.courseware.struct.StructuredContentLauncherFactory;
import com.lorlator.launch.CourseLauncher;

import java.util.HashMap;
import java.util.Map;

/**
 * The launchers of the course items by launch type (the launch interface stored with the course).
 */
public final class LauncherRegistry {
    /**
     * Keyed by each launcher's ITEM_TYPE. It is filled only in the static block, and each launcher
     * is one instance shared by every caller.
     */
    private static final Map<Integer, CourseLauncher> FACTORIES = new HashMap<>();

    static {
        FACTORIES.put(StructuredContentLauncherFactory.ITEM_TYPE, new StructuredContentLauncherFactory());
        FACTORIES.put(ResourceLauncher.ITEM_TYPE, new ResourceLauncher(null));
        FACTORIES.put(RusticiEngineLauncherFactory.ITEM_TYPE, new RusticiEngineLauncherFactory().create(null));
    }

    private LauncherRegistry() {
    }

    /** The launcher of the launch type, or null when none is registered for it. */
    public static CourseLauncher getFactory(Integer launchType) {
        // A null type returns null rather than looking it up.
        return launchType == null ? null : FACTORIES.get(launchType);
    }

    /** The launcher of the launch type given as text, or null when it is blank or none is registered for it. */
    public static CourseLauncher getFactory(String launchType) {
        // Null, empty and whitespace-only text all count as no type.
        if (launchType == null || launchType.trim().isEmpty()) {
            return null;
        }
        try {
            // Surrounding whitespace is ignored, so " 3 " looks up type 3.
            return getFactory(Integer.valueOf(launchType.trim()));
        } catch (NumberFormatException e) {
            // Text that is not an integer gives null instead of an exception.
            return null;
        }
    }
}
