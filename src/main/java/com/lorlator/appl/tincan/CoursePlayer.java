package com.lorlator.appl.tincan;

import com.lorlator.appl.LearningField;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * A launch of an xAPI course: the learner, the user acting on the learner's records (the learner or
 * an instructor), the course and the session (offering) it was launched for, if any.
 */
public class CoursePlayer {

    private final ContextManager context;
    private final Connection connection;
    private final User2 user;
    private final User2 actor;
    private final String courseId;
    private final LearningField session;

    public CoursePlayer(ContextManager context, Connection connection, User2 user, User2 actor, String courseId,
            LearningField session) {
        this.context = context;
        this.connection = connection;
        this.user = user;
        // A null actor means the learner acts on their own records, so getActor never returns null
        // when a user was given.
        this.actor = actor != null ? actor : user;
        this.courseId = courseId;
        this.session = session;
    }

    public ContextManager getContext() {
        return context;
    }

    public Connection getConnection() {
        return connection;
    }

    public User2 getUser() {
        return user;
    }

    public User2 getActor() {
        return actor;
    }

    public String getCourseId() {
        return courseId;
    }

    /** The session the course was launched for; null for a launch of the whole course. */
    public LearningField getSession() {
        return session;
    }
}
