/*
 * Reads facilities from the facility table for a collection of ids, using one JDBC connection that
 * the caller supplies and this class never closes. loadAll splits the ids into batches, runs one
 * query per batch and builds a Facility from each returned row.
 */
package com.lorlator.appl.facility;

import com.google.common.collect.Lists;
import com.lorlator.dao.DaoUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Loads facilities by id. */
public class FacilityLoader {
    private final Connection connection;

    public FacilityLoader(Connection connection) {
        this.connection = connection;
    }

    /** The facilities of the ids; ids of no facility are left out. */
    public List<Facility> loadAll(Collection<String> ids) {
        List<Facility> result = new ArrayList<>();
        // Batches hold at most 1000 ids, which keeps each IN list bounded. For example, 2500 ids
        // run three queries with 1000, 1000 and 500 placeholders. An empty collection runs no
        // query and gives an empty list.
        for (List<String> batch : Lists.partition(new ArrayList<>(ids), 1000)) {
            try (PreparedStatement ps = connection.prepareStatement("SELECT facility_id, name, type_id, disabled, details"
                    + " FROM facility WHERE " + DaoUtil.inClause("facility_id", batch.size()))) {
                for (int i = 0; i < batch.size(); i++) {
                    // JDBC parameters start at 1, so the id at index i binds to placeholder i + 1.
                    ps.setString(i + 1, batch.get(i));
                }
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        Facility facility = new Facility(rs.getString(1), rs.getString(2), rs.getString(3));
                        facility.disabled = rs.getBoolean(4);
                        facility.setDetails(rs.getString(5));
                        result.add(facility);
                    }
                }
            } catch (SQLException e) {
                // A failure in any batch stops the whole load, and facilities already read from
                // earlier batches are not returned.
                throw new IllegalStateException(e);
            }
        }
        return result;
    }
}
