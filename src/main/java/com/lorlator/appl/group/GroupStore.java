/*
 * Maps Group objects to and from rows of user_group through static QueryRunner calls. find reads
 * the columns back in the same order that save writes them, and the system flag is stored as text
 * through BooleanFormat.
 */
package com.lorlator.appl.group;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.util.BooleanFormat;

import java.sql.Connection;

/** Reads and writes the groups of users (table user_group). */
public final class GroupStore {

    private GroupStore() {
    }

    /** The group with the id, or null. */
    public static Group find(Connection connection, String id) {
        // Columns 1 to 6 feed the Group constructor in its parameter order. The system flag column
        // holds text, so it goes through BooleanFormat.parse, the reverse of the
        // BooleanFormat.format used in save.
        return QueryRunner.queryForObject("GroupStore.find", connection,
                "SELECT group_id, system_group, name, description, code, parent_id FROM user_group WHERE group_id = ?",
                rs -> new Group(rs.getString(1), BooleanFormat.parse(rs.getString(2)), rs.getString(3), rs.getString(4),
                        rs.getString(5), rs.getString(6)), new StringParam(id));
    }

    /** Adds the group. */
    public static void save(Connection connection, Group group) {
        // This is a plain INSERT, so saving an id that is already stored is never turned into an
        // update. Every value, the flag included, is bound as a string.
        QueryRunner.update("GroupStore.save", connection,
                "INSERT INTO user_group (group_id, system_group, name, description, code, parent_id) VALUES (?, ?, ?, ?, ?, ?)",
                new StringParam(group.getId()), new StringParam(BooleanFormat.format(group.isSystem())),
                new StringParam(group.getName()), new StringParam(group.getDescription()), new StringParam(group.getCode()),
                new StringParam(group.getParentId()));
    }
}
