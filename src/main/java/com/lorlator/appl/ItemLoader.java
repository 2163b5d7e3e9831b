package com.lorlator.appl;

import java.sql.Connection;

/**
 * Loads a learning module by id.
 */
public final class ItemLoader {

    private ItemLoader() {
    }

    public static Course load(Connection connection, String courseId) {
        // Goes through Course.DEFAULT_LOADER, so replacing that loader changes what this returns.
        return Course.DEFAULT_LOADER.load(connection, courseId);
    }
}
