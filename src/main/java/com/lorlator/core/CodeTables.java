package com.lorlator.core;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** The message keys of stored codes: the statuses of courses and the types of assignments. */
public class CodeTables {

    /** The message keys of the codes of one kind. */
    public static final class CodeTable {
        private final String prefix;

        CodeTable(String prefix) {
            this.prefix = prefix;
        }

        /** The message key of each code: the prefix of the table followed by the code. */
        public Map<Object, String> getLabelKeys() {
            // Keys are computed on each get: status code 3 gives "course.status.3". A null code
            // gives null. Every non-null code counts as contained, yet the entry set is empty, so
            // size is 0 and iteration yields nothing.
            return new AbstractMap<Object, String>() {
                @Override
                public String get(Object code) {
                    return code == null ? null : prefix + code;
                }

                @Override
                public boolean containsKey(Object code) {
                    return code != null;
                }

                @Override
                public Set<Map.Entry<Object, String>> entrySet() {
                    return Collections.emptySet();
                }
            };
        }
    }

    /** The keys of the statuses of courses (course.status.<code>). */
    public CodeTable getStatusTable() {
        // A new table on each call; a table holds nothing but its prefix.
        return new CodeTable("course.status.");
    }

    /** The keys of the types of assignments (assignment.type.<code>). */
    public CodeTable getAssignmentTable() {
        return new CodeTable("assignment.type.");
    }
}
