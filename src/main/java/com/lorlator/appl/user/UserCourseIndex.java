package com.lorlator.appl.user;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Looks up the courses of users and the people behind instructor ids. */
public class UserCourseIndex {
    private final ContextManager context;
    private final Connection connection;

    public UserCourseIndex(ContextManager context, Connection connection) {
        this.context = context;
        this.connection = connection;
    }

    /** The ids of the courses on each user's transcript, by user id. */
    public Multimap<String, String> findCourses(Collection<String> userIds) {
        // LinkedHashMultimap keeps rows in the query's ORDER BY order, and a repeated user/course
        // pair is kept once.
        Multimap<String, String> courses = LinkedHashMultimap.create();
        // Returns before building the statement, so no IN list without placeholders is ever sent.
        if (userIds.isEmpty()) {
            return courses;
        }
        // Copied to a list so that each placeholder gets a fixed position.
        List<String> ids = new ArrayList<>(userIds);
        String sql = "SELECT user_id, course_id FROM transcript WHERE user_id IN (" + User2.placeholders(ids.size())
                + ") ORDER BY user_id, course_id";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // JDBC parameters count from 1, so id i binds to placeholder i + 1.
            for (int i = 0; i < ids.size(); i++) {
                ps.setString(i + 1, ids.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    courses.put(rs.getString(1), rs.getString(2));
                }
            }
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked, so callers see no checked exception.
            throw new IllegalStateException(e);
        }
        return courses;
    }

    /**
     * The users behind each instructor id: the user with the id, or the members of the group with
     * the id. With activeOnly, inactive users are left out.
     */
    public Multimap<String, String> findInstructors(List<String> instructorIds, boolean activeOnly) {
        Multimap<String, String> people = LinkedHashMultimap.create();
        // An id that names a user yields at most that user. Only an id that names no user is
        // looked up as a group.
        for (String id : instructorIds) {
            User2 user = User2.find(context, connection, id);
            if (user != null) {
                if (!activeOnly || user.getStatus() == SUPPORT.ACTIVE) {
                    people.put(id, user.getUserId());
                }
            } else {
                people.putAll(id, User2.getGroupMembers(connection, id));
            }
        }
        return people;
    }
}
