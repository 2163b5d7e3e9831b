package com.lorlator.appl.group;

import com.lorlator.core.Configuration;

/** Whether the items of modules may be opened for groups of users (setting lorlator.groups.enabled). */
public class GroupService {

    private final Configuration configuration;

    public GroupService(Configuration configuration) {
        this.configuration = configuration;
    }

    public boolean isEnabled() {
        // A missing configuration or missing setting both count as enabled.
        return configuration == null || configuration.getBoolean("lorlator.groups.enabled", true);
    }
}
