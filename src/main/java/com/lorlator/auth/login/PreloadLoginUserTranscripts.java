package com.lorlator.auth.login;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the modules of a user's transcript into the course catalog in one go, so that listing the
 * transcript does not load them one by one. The user is the one assigned, else the user signed in.
 */
public class PreloadLoginUserTranscripts {
    private final ContextManager context;
    private final String userId;

    public PreloadLoginUserTranscripts(ContextManager context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    public void execute(Connection connection) {
        // A user given to the constructor wins over the signed-in one.
        String user = userId != null ? userId : context.getUserId();
        // With no user at all, nothing is loaded and the catalog is left as it is.
        if (user == null) {
            return;
        }
        // Null course ids are left out by the query; the set removes any duplicates that remain.
        Set<String> courseIds = new HashSet<>(QueryRunner.queryForList("PreloadLoginUserTranscripts.execute", connection,
                "SELECT DISTINCT course_id FROM transcript WHERE user_id = ? AND course_id IS NOT NULL",
                rs -> rs.getString(1), Arrays.asList(user)));
        context.getCourseCatalog().preload(connection, courseIds);
    }
}
