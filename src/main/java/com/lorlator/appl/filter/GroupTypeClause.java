package com.lorlator.appl.filter;

import com.lorlator.A.jdbc.ValueList;
import com.lorlator.dao.DaoUtil;
import com.lorlator.hierarchy.ConnectionHelper2;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the SQL condition that restricts a column to the selected group types.
 */
public final class GroupTypeClause {

    private GroupTypeClause() {
    }

    /**
     * " AND column IN (?, ...)" for the comma separated group types; the types are added to the value
     * list as parameters. Blank selections give "".
     */
    public static String build(ConnectionHelper2 helper, String selectedGroupTypes, String column, ValueList values) {
        List<String> types = new ArrayList<>();
        if (selectedGroupTypes != null) {
            // " A, ,B" gives the types A and B and " AND column IN (?, ?)".
            for (String t : selectedGroupTypes.split(",")) {
                if (!t.trim().isEmpty()) {
                    types.add(t.trim());
                }
            }
        }
        if (types.isEmpty()) {
            return "";
        }
        // Values are added in the same order as the placeholders, and only when the clause is not
        // empty, so the parameter count matches the "?" count.
        for (String t : types) {
            values.add(ValueList.ofString(t));
        }
        return " AND " + DaoUtil.inClause(column, types.size());
    }
}
