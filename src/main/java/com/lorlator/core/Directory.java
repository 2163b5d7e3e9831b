package com.lorlator.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The directory of the site as the editors offer it for choosing: the categories of the courses, the
 * users and the user groups, each an entry of key and name.
 */
public class Directory {

    /** An entry of the directory: its key and the name shown for it. */
    public static final class Entry {
        private final String key;
        private final String name;

        public Entry(String key, String name) {
            this.key = key;
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }

    /** A part of the directory, read from the database when asked for. */
    public final class Listing {
        private final String name;
        private final String sql;

        /**
         * Private, so listings are made only by the getters of the directory.
         */
        private Listing(String name, String sql) {
            this.name = name;
            this.sql = sql;
        }

        /** All entries of the part, in the order of their names. */
        public List<Entry> getAll() {
            final List<Entry> entries = new ArrayList<>();
            // Each call borrows its own connection, and the finally block returns it even when
            // reading fails. A listing keeps no results, so every call reads the database again.
            final Connection connection = contextManager.getConnection();
            try (PreparedStatement statement = connection.prepareStatement(sql); ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // In every query below, column 1 is the key and column 2 the name.
                    entries.add(new Entry(rs.getString(1), rs.getString(2)));
                }
            } catch (final SQLException e) {
                // Wrapped unchecked, and the part's name tells which query failed.
                throw new IllegalStateException("The " + name + " of the directory cannot be read", e);
            } finally {
                contextManager.releaseConnection(connection);
            }
            return entries;
        }
    }

    private final ContextManager contextManager;

    public Directory(ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    /** The categories the courses are filed under (key and name are the category). */
    public Listing getCategories() {
        // The category serves as both key and name, and DISTINCT leaves one entry per category.
        return new Listing("categories", "SELECT DISTINCT category, category FROM course WHERE category IS NOT NULL"
                + " ORDER BY category");
    }

    /** The users, by id, named last name first. */
    public Listing getUsers() {
        // COALESCE keeps a missing part from making the whole name null with ||. A user with no
        // names at all reads ", ".
        return new Listing("users", "SELECT id, COALESCE(last_name, '') || ', ' || COALESCE(first_name, '') FROM users"
                + " ORDER BY last_name, first_name");
    }

    /** The user groups, by group id. */
    public Listing getGroups() {
        return new Listing("groups", "SELECT group_id, name FROM user_group ORDER BY name");
    }
}
