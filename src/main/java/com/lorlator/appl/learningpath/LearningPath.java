package com.lorlator.appl.learningpath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The learning path of a user: the ids of the modules on it, in order.
 */
public class LearningPath {
    private final String userId;
    private final List<String> moduleIds;

    public LearningPath(String userId, List<String> moduleIds) {
        this.userId = userId;
        // The list is copied, so later changes to the caller's list leave the path unchanged. A
        // null list throws NullPointerException.
        this.moduleIds = new ArrayList<>(moduleIds);
    }

    public String getUserId() {
        return userId;
    }

    public boolean contains(String moduleId) {
        return moduleIds.contains(moduleId);
    }
}
