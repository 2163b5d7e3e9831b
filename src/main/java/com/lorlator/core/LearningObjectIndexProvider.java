package com.lorlator.core;

import com.lorlator.core.index.IndexManager;

import java.sql.Connection;

/**
 * Gives the index the learning objects are searched in.
 */
public interface LearningObjectIndexProvider {

    /**
     * @param includeArchived whether the searches include the archived learning objects
     */
    IndexManager<?> getIndex(Connection connection, boolean includeArchived);
}
