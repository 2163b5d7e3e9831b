package com.lorlator.tx.question;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The question pool editor: the names of its hierarchy level parameters and the check of pool codes.
 */
public final class EditQuestionPool {

    /** Code the question pool editor is reached under. */
    public static final String TRANSACTION_ID = "EditQuestionPool";

    public static final String DECODED_KEY_A = TRANSACTION_ID;

    /** Number of levels of the question pool hierarchy. */
    public static final int LEVELS = 16;

    /**
     * LEVELS + 1 names, "level0" through "level16", so both index 0 and index LEVELS have a name.
     */
    private static final String[] PARAMETER_NAMES = new String[LEVELS + 1];

    static {
        for (int i = 0; i < PARAMETER_NAMES.length; i++) {
            PARAMETER_NAMES[i] = "level" + i;
        }
    }

    private EditQuestionPool() {
    }

    /** Names of the request parameters that hold the pool id of each hierarchy level. */
    public static String[] getParameterNames() {
        // A copy, so callers cannot change the names every other caller reads.
        return PARAMETER_NAMES.clone();
    }

    /** Whether another pool under the parent already has the code (compared ignoring case). */
    public static boolean isDuplicateCode(Connection connection, String code, int parentId) {
        // UPPER on both sides makes "ab1" and "AB1" duplicates, but only among pools with the same
        // parent_id.
        String sql = "SELECT 1 FROM question_pool WHERE UPPER(code) = UPPER(?) AND parent_id = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, code);
            ps.setInt(2, parentId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            // Wrapped unchecked so callers need not declare SQLException.
            throw new IllegalStateException(e);
        }
    }
}
