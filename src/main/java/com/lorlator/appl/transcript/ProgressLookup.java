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
        
        // Cached modules are used only if every name is cached; otherwise all names are loaded
        // together from the database.
        if(context.getModuleCache().containsAll(courseNames)) {
            return loadProgressByCaseInsensitiveNames(conn, courseNames, context);
        } else {
            return new ApplicationDao(conn).loadProgress(courseNames);
        }
    }
    
    private static Map<String, Pair<Boolean, ProgressStatus>> loadProgressByCaseInsensitiveNames(Connection conn, 
        final List<String> courseNames, ContextManager context) {
        
        // Case-insensitive keys let callers look up a name whatever case the module's own name
        // uses.
        Map<String, Pair<Boolean, ProgressStatus>> progressMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        
        for(String courseName : courseNames) {
            LearningModule course = context.getModuleCache().get(conn, courseName);
            progressMap.put(course.getName(), Pair.of(course.isCompleted(), course.getEnrollment().getStatus()));
            
        }
        return progressMap;
    }
    
    public static Pair<Boolean, ProgressStatus> loadProgress(Connection conn, String courseName, ContextManager context) {
        return loadProgressByNames(conn, 
            Collections.singletonList(courseName), context).get(courseName);
    }
}
