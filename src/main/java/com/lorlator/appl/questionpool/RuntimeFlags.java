package com.lorlator.appl.questionpool;

import com.lorlator.appl.AppException;
import com.lorlator.appl.ad.scoring.ChoiceField;
import com.lorlator.appl.questionpool.model.ScoringRule;
import com.lorlator.appl.questionpool.scoring.MultipleChoiceRule;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A question as delivered at run time: where it comes from and how it is scored. Also holds the
 * run-time token that reports stamp their runs with.
 */
public class RuntimeFlags {

    /** How a question is scored. */
    public static class Definition {

        private final ScoringRule scoringRule;

        public Definition(ScoringRule scoringRule) {
            this.scoringRule = scoringRule;
        }

        public ScoringRule getScoringRule() {
            return scoringRule;
        }
    }

    /**
     * Shared by all threads. It is volatile so that a token set by update is seen by later reads
     * in any thread.
     */
    private static volatile String token = "";

    private final String itemKey;
    private final String source;
    private final Definition definition;
    private final String poolName;
    private final int typeCode;

    public RuntimeFlags(String itemKey, String source, Definition definition) {
        // A null pool name and type code 0 mean neither was read.
        this(itemKey, source, definition, null, 0);
    }

    /** The question with the name of its pool and its type code, as reports show it. */
    public RuntimeFlags(String itemKey, String source, Definition definition, String poolName, int typeCode) {
        this.itemKey = itemKey;
        this.poolName = poolName;
        this.typeCode = typeCode;
        this.source = source;
        this.definition = definition;
    }

    public static String token() {
        return token;
    }

    public static void update(String newToken) {
        // Replaces the token for every caller; a null is stored as given.
        token = newToken;
    }

    /**
     * The question of the item: choice questions (type code ChoiceField.CODE; the codes hold no
     * multiple-response kind) score by their options, others by the plain rule. Null when there is no such item.
     */
    public static RuntimeFlags find(Connection connection, String itemKey, ContextManager context, String language,
            boolean includeRetired) {
        // The fifth column is the name of the question's pool, or null when no pool has that id.
        try (PreparedStatement ps = connection.prepareStatement("SELECT question_id, source_text, question_type, status,"
                + " (SELECT p.name FROM question_pool p WHERE p.pool_id = question.pool_id) FROM question WHERE item_key = ?")) {
            ps.setString(1, itemKey);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first matching row is used. No row gives null, and so does a question
                // with status "RET" when retired ones are excluded.
                if (!rs.next() || (!includeRetired && "RET".equals(rs.getString(4)))) {
                    return null;
                }
                // Choice questions always get a single-select rule with their options in sequence
                // order. Every other type gets a plain rule.
                ScoringRule rule = rs.getInt(3) == ChoiceField.CODE
                        ? new MultipleChoiceRule(true, options(connection, rs.getString(1))) : new ScoringRule();
                return new RuntimeFlags(itemKey, rs.getString(2), new Definition(rule), rs.getString(5), rs.getInt(3));
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /**
     * Option texts in sequence order; the list is empty when the question has no options.
     */
    private static List<String> options(Connection connection, String questionId) throws SQLException {
        List<String> result = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT option_text FROM question_option WHERE question_id = ? ORDER BY sequence")) {
            ps.setString(1, questionId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(rs.getString(1));
                }
            }
        }
        return result;
    }

    public String getItemKey() {
        return itemKey;
    }

    /** The name of the question's pool; null when not read. */
    public String getPoolName() {
        return poolName;
    }

    /** The code of the question's type; 0 when not read. */
    public int getTypeCode() {
        return typeCode;
    }

    /** The source text of the question. */
    public String getText() {
        return source;
    }

    /** The source the item's question is read from, to read it again (e.g. in another language). */
    public Source getSource() {
        // Each call returns a new Source, which holds no state.
        return new Source();
    }

    /** Reads the questions of items from the question table. */
    public static final class Source {
        /**
         * Passes every argument straight to find.
         */
        public RuntimeFlags lookup(Connection connection, String itemKey, ContextManager context, String language,
                boolean includeRetired) {
            return find(connection, itemKey, context, language, includeRetired);
        }
    }

    public Definition getDefinition() {
        return definition;
    }
}
