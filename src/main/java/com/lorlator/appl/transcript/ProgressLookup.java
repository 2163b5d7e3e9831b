/*
 * Loads the current user's progress in learning modules, either from the context's module cache or
 * from the database. loadProgressByNames uses the cache only when it holds every requested name;
 * otherwise it passes the whole list to ApplicationDao. lookupAll queries in batches and pairs
 * each module's count of completed containers with its percent. The single-item methods wrap their
 * list versions and pick out the one key.
 */
package com.lorlator.appl.transcript;

import com.lorlator.appl.LearningModule;
import com.lorlator.appl.progress.ProgressStatus;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProgressLookup {

    public static Map<String, Pair<Boolean, ProgressStatus>> loadProgressByNames(Connection conn, final List<String> courseNames, ContextManager context) {
        
        // A single uncached name sends the whole list to the database, so the cache path never has
        // to handle a miss.
        if(context.getModuleCache().containsAll(courseNames)) {
            return loadProgressByCaseInsensitiveNames(conn, courseNames, context);
        } else {
            return new ApplicationDao(conn).loadProgress(courseNames);
        }
    }
    
    private static Map<String, Pair<Boolean, ProgressStatus>> loadProgressByCaseInsensitiveNames(Connection conn, 
        final List<String> courseNames, ContextManager context) {
        
        // Keys are the names the cached modules report, which may differ in case from the
        // requested names. With a case-insensitive map, a request for "intro" still finds a module
        // named "Intro". A repeated name simply overwrites its earlier entry.
        Map<String, Pair<Boolean, ProgressStatus>> progressMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        
        for(String courseName : courseNames) {
            LearningModule course = context.getModuleCache().get(conn, courseName);
            progressMap.put(course.getName(), Pair.of(course.isCompleted(), course.getEnrollment().getStatus()));
            
        }
        return progressMap;
    }
    
    /** The progress of the current user in the modules, by module id: the items completed and the percent done. */
    public static Map<String, Pair<Integer, Float>> lookupAll(Connection conn, List<String> learningIds, ContextManager context) {
        final Map<String, Pair<Integer, Float>> result = new java.util.HashMap<>();
        // Each batch holds at most 1000 ids, so 2500 ids run three queries of 1000, 1000 and 500.
        // An empty id list runs no query and returns an empty map.
        for (List<String> batch : com.google.common.collect.Lists.partition(learningIds, 1000)) {
            List<Object> params = new java.util.ArrayList<>();
            // The user id goes first because the first placeholder in the SQL is t.user_id, and
            // the batch ids fill the IN clause after it.
            params.add(context.getUserId());
            params.addAll(batch);
            // The subquery counts the transcript's containers with progress at or above 100. Each
            // row is stored as (that count, the transcript's own progress), keyed by course_id.
            com.lorlator.A.jdbc.QueryRunner.query("ProgressLookup.lookupAll", conn,
                "SELECT t.course_id, t.progress, (SELECT COUNT(*) FROM transcript_container c"
                    + " WHERE c.transcript_id = t.transcript_id AND c.progress >= 100) FROM transcript t"
                    + " WHERE t.user_id = ? AND " + com.lorlator.dao.DaoUtil.inClause("t.course_id", batch.size()),
                rs -> result.put(rs.getString(1), Pair.of(rs.getInt(3), rs.getFloat(2))), params);
        }
        return result;
    }

    /** The progress of the current user in the module: the items completed and the percent done; null without a record. */
    public static Pair<Integer, Float> lookup(Connection conn, String learningId, ContextManager context) {
        // Yields null when the query returns no row for the id.
        return lookupAll(conn, Collections.singletonList(learningId), context).get(learningId);
    }

    public static Pair<Boolean, ProgressStatus> loadProgress(Connection conn, String courseName, ContextManager context) {
        return loadProgressByNames(conn, 
            Collections.singletonList(courseName), context).get(courseName);
    }
}
