/*
 * Holds one question's texts, points and ordered answer options, and copies them between memory
 * and the question and question_option tables. load reads a question row and its options by id.
 * insert writes a new row and then its options. update overwrites the row and replaces all of its
 * options. Both writes share bind for the row parameters and writeOptions for the options, which
 * numbers options by their list position. In load, SQL failures become AppException, while insert
 * and update pass SQLException on to the caller.
 */
package com.lorlator.appl.ad.scoring;

import com.lorlator.appl.AppException;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.questionpool.OptionValue;
import com.lorlator.core.SessionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A coded question with its texts and answer options, as stored in the question tables.
 */
public class CodeLookup {

    private String text;
    private String label;
    private String calibration;
    private int points;
    private String objective;
    private String instructions;
    private String rubric;
    /**
     * Answer options in display order; the list index becomes the stored sequence number when
     * writeOptions runs.
     */
    private final List<OptionValue> options = new ArrayList<>();
    private String hint;
    private String feedback;
    private String explanation;

    /**
     * Used only by load, which fills each field from the result set after creating the object.
     */
    private CodeLookup() {
    }

    /**
     * The choices may hold any objects; each is turned into option text with String.valueOf, so an
     * Integer 3 becomes "3", while a null element stays a null text.
     */
    public CodeLookup(String text, String label, String calibration, int points, String objective, String instructions,
            String rubric, List<?> choices, String hint, String feedback, String explanation) {
        this.text = text;
        this.label = label;
        this.calibration = calibration;
        this.points = points;
        this.objective = objective;
        this.instructions = instructions;
        this.rubric = rubric;
        // A null choices list leaves the question with no options instead of failing.
        if (choices != null) {
            for (Object choice : choices) {
                options.add(new OptionValue(choice == null ? null : String.valueOf(choice)));
            }
        }
        this.hint = hint;
        this.feedback = feedback;
        this.explanation = explanation;
    }

    /**
     * Runs two queries on the caller's connection, the question row first and then its options,
     * and returns a fully filled object or throws.
     */
    public static CodeLookup load(Connection connection, String questionId) {
        CodeLookup q = new CodeLookup();
        try (PreparedStatement ps = connection.prepareStatement("SELECT question_text, label, calibration, points, objective,"
                + " instructions, rubric, hint, feedback, explanation FROM question WHERE question_id = ?")) {
            ps.setString(1, questionId);
            try (ResultSet rs = ps.executeQuery()) {
                // An unknown id throws AppException here, before any option query runs.
                if (!rs.next()) {
                    throw new AppException("No question " + questionId);
                }
                q.text = rs.getString(1);
                q.label = rs.getString(2);
                q.calibration = rs.getString(3);
                // JDBC getInt gives 0 when the points column is SQL NULL, so a missing score reads
                // as zero points.
                q.points = rs.getInt(4);
                q.objective = rs.getString(5);
                q.instructions = rs.getString(6);
                q.rubric = rs.getString(7);
                q.hint = rs.getString(8);
                q.feedback = rs.getString(9);
                q.explanation = rs.getString(10);
            }
            // Ordering by sequence rebuilds the list in the order writeOptions stored it, so
            // option indexes survive a round trip.
            try (PreparedStatement os = connection.prepareStatement(
                    "SELECT option_text FROM question_option WHERE question_id = ? ORDER BY sequence")) {
                os.setString(1, questionId);
                try (ResultSet rs = os.executeQuery()) {
                    while (rs.next()) {
                        q.options.add(new OptionValue(rs.getString(1)));
                    }
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return q;
    }

    /**
     * Writes the question row before its options; the option rows refer to the question id.
     */
    public void insert(Connection connection, SessionContext context, String questionId, ESignature signature) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO question (question_text, label, calibration,"
                + " points, objective, instructions, rubric, hint, feedback, explanation, question_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            bind(ps, questionId);
            ps.executeUpdate();
        }
        writeOptions(connection, questionId);
    }

    /**
     * Replaces the option set wholesale instead of diffing it, so reordered, added or removed
     * options all end up stored exactly as the current list.
     */
    public void update(Connection connection, SessionContext context, String questionId, ESignature signature) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE question SET question_text = ?, label = ?, calibration = ?,"
                + " points = ?, objective = ?, instructions = ?, rubric = ?, hint = ?, feedback = ?, explanation = ? WHERE question_id = ?")) {
            bind(ps, questionId);
            ps.executeUpdate();
        }
        // Without this delete, writeOptions would add a second set of rows with sequences starting
        // again at 0, duplicating every option.
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM question_option WHERE question_id = ?")) {
            ps.setString(1, questionId);
            ps.executeUpdate();
        }
        writeOptions(connection, questionId);
    }

    /**
     * Parameter order fits both the INSERT and the UPDATE statements, which list the columns in
     * the same order and put question_id last as parameter 11.
     */
    private void bind(PreparedStatement ps, String questionId) throws SQLException {
        ps.setString(1, text);
        ps.setString(2, label);
        ps.setString(3, calibration);
        ps.setInt(4, points);
        ps.setString(5, objective);
        ps.setString(6, instructions);
        ps.setString(7, rubric);
        ps.setString(8, hint);
        ps.setString(9, feedback);
        ps.setString(10, explanation);
        ps.setString(11, questionId);
    }

    /**
     * Sends all options in one batch; for three options it inserts sequences 0, 1 and 2 under the
     * same question id.
     */
    private void writeOptions(Connection connection, String questionId) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO question_option (question_id, sequence, option_text) VALUES (?, ?, ?)")) {
            for (int i = 0; i < options.size(); i++) {
                ps.setString(1, questionId);
                ps.setInt(2, i);
                ps.setString(3, options.get(i).getText());
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }

    public int getItemCount() {
        return options.size();
    }

    /**
     * Returns the internal list itself, so options added or removed through it are written by the
     * next insert or update.
     */
    public List<OptionValue> getOptions() {
        return options;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCalibration() {
        return calibration;
    }

    public void setCalibration(String calibration) {
        this.calibration = calibration;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getRubric() {
        return rubric;
    }

    public void setRubric(String rubric) {
        this.rubric = rubric;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
}
