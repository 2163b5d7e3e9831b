package com.lorlator.appl;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.progress.ProgressStatus;
import com.lorlator.dao.progress.LegacyProgress;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * A learning module as a learner's assignment: its progress and enrollment. Catalog courses are
 * learning modules too.
 */
public class LearningModule extends com.lorlator.view.catalog.CatalogItem {

    /** The learner's enrollment to the module. */
    public static class Enrollment {

        private final ProgressStatus status;

        public Enrollment(ProgressStatus status) {
            this.status = status;
        }

        public ProgressStatus getStatus() {
            return status;
        }
    }

    private String moduleId;
    private String name;
    private Feature feature;
    /**
     * progress, completionState and enrollment are never set by load and have no setters here, so
     * a loaded module holds null in them.
     */
    private Object progress;
    private Object completionState;
    private boolean completed;
    private Enrollment enrollment;
    private final Map<String, LegacyProgress> legacyProgress = new HashMap<>();

    /** The module with the key, or null. */
    public static LearningModule load(Connection connection, String moduleKey) {
        // Only the first matching row is read; any other rows with the key are ignored.
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT module_id, name, completed, feature FROM learning_module WHERE module_key = ?")) {
            ps.setString(1, moduleKey);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                LearningModule m = new LearningModule();
                m.moduleId = rs.getString(1);
                m.name = rs.getString(2);
                // JDBC reads SQL NULL as false.
                m.completed = rs.getBoolean(3);
                // A null code stays null, so fromCode is never called with null.
                m.feature = rs.getString(4) == null ? null : Feature.fromCode(rs.getString(4));
                return m;
            }
        } catch (SQLException e) {
            // The statement and the result set are closed either way; the SQLException is rethrown
            // unchecked.
            throw new AppException(e);
        }
    }

    public String getModuleId() {
        return moduleId;
    }

    /** The module's name; a catalog course without one goes by its code. */
    public String getName() {
        // Falls back to getCode only when the name is null; an empty name is kept.
        return name != null ? name : getCode();
    }

    public Feature getFeature() {
        return feature;
    }

    public Object getProgress() {
        return progress;
    }

    public Object getCompletionState() {
        return completionState;
    }

    public boolean isCompleted() {
        return completed;
    }

    public Enrollment getEnrollment() {
        return enrollment;
    }

    /** The progress kept by the former tracking for the given language bundle, or null. */
    public LegacyProgress getLegacyProgress(String bundleId) {
        // Null for a bundle id without an entry.
        return legacyProgress.get(bundleId);
    }
}
