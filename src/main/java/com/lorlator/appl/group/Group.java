package com.lorlator.appl.group;

/** A group of users: its id, whether the system made it, its name, description, code and parent group. */
public class Group {

    /** The groups every installation has. */
    public static final class Defaults {
        /** The group that holds all users; it is its own parent. */
        public static final String GROUP_ID = "default";

        /**
         * Constants only; no instances.
         */
        private Defaults() {
        }
    }

    private final String id;
    private final boolean system;
    private final String name;
    private final String description;
    private final String code;
    private final String parentId;

    /**
     * No checks are made, so any field may be null. A top group carries its own id as parentId, as
     * the default group does.
     */
    public Group(String id, boolean system, String name, String description, String code, String parentId) {
        this.id = id;
        this.system = system;
        this.name = name;
        this.description = description;
        this.code = code;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public boolean isSystem() {
        return system;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public String getParentId() {
        return parentId;
    }
}
