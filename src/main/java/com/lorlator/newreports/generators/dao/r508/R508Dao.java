package com.lorlator.newreports.generators.dao.r508;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The rows of report R508 from the database view report_r508, whose columns the report shows by
 * name: those of users in the given organisations (all when none are given), whose last name
 * contains the search text, with an action date in the range (either end open). Closing the result
 * set closes its statement.
 */
public class R508Dao {
    private final Connection connection;
    private final Collection<?> hierarchyIds;
    private final String nameSearch;
    private final Timestamp dateFrom;
    private final Timestamp dateTo;

    public R508Dao(Connection connection, Collection<?> hierarchyIds, String nameSearch, Timestamp dateFrom,
            Timestamp dateTo) {
        this.connection = connection;
        this.hierarchyIds = hierarchyIds;
        this.nameSearch = nameSearch;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    /**
     * The caller owns the returned result set and must close it, which also closes the statement.
     */
    public ResultSet execute() throws SQLException {
        // "1 = 1" lets every filter below begin with AND.
        StringBuilder sql = new StringBuilder("SELECT * FROM report_r508 WHERE 1 = 1");
        List<Object> params = new ArrayList<>();
        if (hierarchyIds != null && !hierarchyIds.isEmpty()) {
            sql.append(" AND org_id IN (");
            String separator = "";
            for (Object id : hierarchyIds) {
                sql.append(separator).append('?');
                // Ids are bound as strings, whatever their type in the collection.
                params.add(String.valueOf(id));
                separator = ", ";
            }
            sql.append(')');
        }
        if (nameSearch != null && !nameSearch.trim().isEmpty()) {
            sql.append(" AND LOWER(last_name) LIKE ?");
            // The search is trimmed and lowercased. For example, " Smith " becomes "%smith%",
            // which matches any last name containing "smith".
            params.add('%' + nameSearch.trim().toLowerCase(Locale.ROOT) + '%');
        }
        if (dateFrom != null) {
            // Both date bounds are inclusive.
            sql.append(" AND action_date >= ?");
            params.add(dateFrom);
        }
        if (dateTo != null) {
            sql.append(" AND action_date <= ?");
            params.add(dateTo);
        }
        sql.append(" ORDER BY action_date");
        PreparedStatement ps = connection.prepareStatement(sql.toString());
        try {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            ps.closeOnCompletion();
            return ps.executeQuery();
        } catch (SQLException e) {
            // No result set exists to close the statement, so it is closed here.
            ps.close();
            throw e;
        }
    }
}
