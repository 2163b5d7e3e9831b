/*
 * Lists the ids of offline-enabled learning objects whose feature is one of the given ids, sorted
 * by id. It builds one IN clause with a placeholder per feature, binds the features in order and
 * collects the first column of each row.
 */
package com.lorlator.mekp.host.handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Finds the learning objects of the given features that may be downloaded for offline use. */
class DownloadableLearningObjectsRetriever {
    private final Connection connection;
    private final String[] featureIds;

    DownloadableLearningObjectsRetriever(Connection connection, String[] featureIds) {
        this.connection = connection;
        this.featureIds = featureIds;
    }

    /** The ids of the downloadable learning objects. */
    Collection<String> getIdentifiers() {
        // Returns without querying, since an IN clause with no placeholders is not valid SQL.
        if (featureIds.length == 0) {
            return Collections.emptyList();
        }
        StringBuilder sql = new StringBuilder(
                "SELECT item_id FROM learning_object WHERE offline_enabled = TRUE AND feature IN (");
        // For three features this appends "?", ", ?", ", ?", giving "IN (?, ?, ?)".
        for (int i = 0; i < featureIds.length; i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(") ORDER BY item_id");
        try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < featureIds.length; i++) {
                // JDBC parameters count from 1, so feature i fills placeholder i + 1.
                ps.setString(i + 1, featureIds[i]);
            }
            List<String> ids = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
            }
            return ids;
        } catch (SQLException e) {
            // SQL errors surface unchecked with their cause; only the statement and result set are
            // closed here, not the connection.
            throw new IllegalStateException(e);
        }
    }
}
