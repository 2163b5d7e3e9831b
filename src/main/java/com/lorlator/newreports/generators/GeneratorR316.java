/*
 * Produces report R316 by querying the completed transcript rows of users and courses and writing
 * one formatted row per row found. generate writes the header and criteria, then starts the rows.
 * It then builds the SQL text and its positional parameters together, with in() keeping the two in
 * step. query() binds those parameters, runs the statement and maps each row through ResultMapper
 * into a RowDto, whose fields become the cells. The formatter is finished on every path once rows
 * have started, even when the query or a write throws.
 */
package com.lorlator.newreports.generators;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.language.LanguageBundles;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Report R316: the completed tests of the selected users in the selected courses, with the
 * completion date, attempts, points, language and result. Columns read: 1 user id, 2 user name,
 * 3 completion date, 4 attempts, 5 course id, 6 course title, 7 type, 8 result, 9 score,
 * 10 points, 11 language.
 */
public final class GeneratorR316 implements ReportGenerator {
    /**
     * The one placeholder here takes the first entry of params. query binds every parameter as a
     * string, so the CAST turns it back into an integer for the status comparison. The select
     * order must match the column indexes that ResultMapper reads.
     */
    private static final String SELECT = "SELECT u.user_id, u.last_name || ', ' || u.first_name, t.completion_date,"
            + " t.attempts, t.course_id, c.title, c.type, t.result, t.score, t.points, t.language_key"
            + " FROM transcript t JOIN users u ON u.user_id = t.user_id"
            + " JOIN course c ON c.course_id = t.course_id WHERE t.completion_date IS NOT NULL"
            + " AND t.status <> CAST(? AS INTEGER)";

    /**
     * Called in a fixed order during generate: writeHeader, writeCriteria, startRows, writeRow per
     * row, then finish.
     */
    private final OutputFormatter formatter;

    public GeneratorR316(OutputFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void generate(ReportContext context) throws SQLException, ReportWizardException {
        ResourceBundle bundle = context.getResourceBundle();
        // The nine header texts are in the same order as the nine cells built per row, so changing
        // one list means changing the other.
        formatter.writeHeader(context.getText("report.r316"), context.getText("report.r316.description"), new String[] {context.getText("report.user.id"), context.getText("report.user.name"),
                context.getText("report.course.id"), context.getText("report.course.title"),
                context.getText("report.completed"), context.getText("report.attempts"),
                context.getText("report.points"), context.getText("report.language"), context.getText("report.result")});
        formatter.writeCriteria(context.getOption("report.option."));
        formatter.startRows();
        StringBuilder sql = new StringBuilder(SELECT);
        List<String> params = new ArrayList<>();
        // This entry must come first because the status placeholder is the first ? in SELECT. For
        // example, one user and two courses give [ordinal, user, course1, course2] for four
        // placeholders.
        params.add(String.valueOf(CourseStatus.IN_PROCESS.ordinal()));
        // An empty user selection adds no condition, so every user passes this filter; the course
        // filter below behaves the same way.
        in(sql, params, "u.user_id", ReportOptionsKey.USERS.getValues(context));
        in(sql, params, "t.course_id", ReportOptionsKey.COURSE_IDS.getValues(context));
        // Appended after every WHERE condition so the ORDER BY stays at the end of the statement.
        sql.append(" ORDER BY u.last_name, u.first_name, c.title");
        try {
            // query reads the whole result into a list before the first row is written.
            for (RowDto row : query(context.getConnection(), sql.toString(), params, new ResultMapper(this, bundle))) {
                formatter.writeRow(new Cell2[] {
                        CellFactory.create(row.userId),
                        CellFactory.create(row.userName),
                        CellFactory.create(row.courseId),
                        CellFactory.create(row.courseTitle),
                        CellFactory.ofDate(row.completionDate, context.getTimeZone()),
                        CellFactory.integer(row.attempts),
                        CellFactory.integer(row.points),
                        CellFactory.create(row.language),
                        CellFactory.create(row.result)});
            }
        } finally {
            // Runs even when the query or a row write throws, so the formatter is finished after
            // startRows on every path.
            formatter.finish();
        }
    }

    /**
     * Appends one placeholder per value, so three values give " AND u.user_id IN (?, ?, ?)". It
     * adds the values in the set's iteration order, which is the order they are bound. An empty
     * set changes neither the SQL nor the parameters, which avoids writing an empty IN list.
     */
    private static void in(StringBuilder sql, List<String> params, String column, Set<String> values) {
        if (values.isEmpty()) {
            return;
        }
        sql.append(" AND ").append(column).append(" IN (")
                .append(String.join(", ", Collections.nCopies(values.size(), "?"))).append(')');
        params.addAll(values);
    }

    /**
     * Binds each parameter as a string at positions 1 to n, so params must match the placeholders
     * one to one. Every row passes through the mapper, and try-with-resources closes the result
     * set and statement even on failure.
     */
    private static List<RowDto> query(Connection connection, String sql, List<String> params, RowMapper<RowDto> mapper)
            throws SQLException {
        List<RowDto> rows = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setString(i + 1, params.get(i));
            }
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    rows.add(mapper.mapRow(rs));
                }
            }
        }
        return rows;
    }

    /** One completed test. */
    static final class RowDto {
        private String userId;
        private String userName;
        /**
         * Never null for rows of this report, since SELECT keeps only rows with a completion date.
         */
        private Timestamp completionDate;
        /**
         * getInt gives 0 for a SQL NULL, so a missing attempt count shows as 0; the same holds for
         * points.
         */
        private int attempts;
        private String courseId;
        private String courseTitle;
        private int points;
        private String language;
        private String result;
        /**
         * Each static setter takes the target as its first argument, and ResultMapper fills every
         * field through them.
         */
        static void setUserId(RowDto d, String v) { d.userId = v; }
        static void setUserName(RowDto d, String v) { d.userName = v; }
        static void setCompletionDate(RowDto d, Timestamp v) { d.completionDate = v; }
        static void setAttempts(RowDto d, int v) { d.attempts = v; }
        static void setCourseId(RowDto d, String v) { d.courseId = v; }
        static void setCourseTitle(RowDto d, String v) { d.courseTitle = v; }
        static void setPoints(RowDto d, int v) { d.points = v; }
        static void setLanguage(RowDto d, String v) { d.language = v; }
        static void setResult(RowDto d, String v) { d.result = v; }
    }

    /**
     * Maps one result row into a RowDto: it copies the plain columns, localizes the language with
     * the bundle's locale and derives the result text from the type, result and score columns.
     */
    static final class ResultMapper
    implements RowMapper<GeneratorR316.RowDto> {
        final /* synthetic */ GeneratorR316 this$0;
        /**
         * Its locale is the one into which the language column is localized.
         */
        final /* synthetic */ ResourceBundle val$bundle;
        /**
         * The result text given to rows without a result, unless the type-4 rule applies.
         */
        private static final String FALLBACK_RESULT;
        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int index = 0;
            int seed = 74;
            // a string of at most one character is decoded before the length check
            boolean checkFirst = length > 1;
            while (true) {
                if (!checkFirst) {
                    int key;
                    switch (index % 7) {
                        case 0: {
                            key = 118;
                            break;
                        }
                        case 1: {
                            key = 187;
                            break;
                        }
                        case 2: {
                            key = 50;
                            break;
                        }
                        case 3: {
                            key = 171;
                            break;
                        }
                        case 4: {
                            key = 148;
                            break;
                        }
                        case 5: {
                            key = 55;
                            break;
                        }
                        default: {
                            key = 181;
                        }
                    }
                    chars[index] = (char)(chars[index] ^ (seed ^ key));
                    ++index;
                }
                if (length <= index) {
                    break;
                }
                checkFirst = false;
            }
            FALLBACK_RESULT = new String(chars).intern();
        }

        ResultMapper(GeneratorR316 generatorR316, ResourceBundle resourceBundle) {
            this.this$0 = generatorR316;
            this.val$bundle = resourceBundle;
        }

        @Override
        public GeneratorR316.RowDto mapRow(ResultSet resultSet) throws SQLException {
            // Read once for each mapped row, before any column is read.
            boolean enabled = ReportGeneratorConstants.isEnabled();
            GeneratorR316.RowDto rowDto = new GeneratorR316.RowDto();
            GeneratorR316.RowDto.setUserId(rowDto, resultSet.getString(1));
            GeneratorR316.RowDto.setUserName(rowDto, resultSet.getString(2));
            GeneratorR316.RowDto.setCompletionDate(rowDto, resultSet.getTimestamp(3));
            GeneratorR316.RowDto.setAttempts(rowDto, resultSet.getInt(4));
            GeneratorR316.RowDto.setCourseId(rowDto, resultSet.getString(5));
            GeneratorR316.RowDto.setCourseTitle(rowDto, resultSet.getString(6));
            // Type and result are read before the score because wasNull below refers to the last
            // column read, column 8. Reading another column first would make the null check test
            // that column instead.
            int type = resultSet.getInt(7);
            String resultValue = resultSet.getString(8);
            try {
                // A SQL NULL or the text "0" both count as no result.
                boolean hasResult = !resultSet.wasNull() && !"0".equals(resultValue);
                float score = resultSet.getFloat(9);
                GeneratorR316.RowDto.setPoints(rowDto, resultSet.getInt(10));
                // The stored language value is parsed, then shown in the language of the bundle's
                // locale.
                GeneratorR316.RowDto.setLanguage(rowDto, LanguageBundles.fromString(resultSet.getString(11)).localize(this.val$bundle.getLocale()));
                // type 4 rows get an empty result while isEnabled() holds
                String result = type == 4 && enabled ? "" : (hasResult ? (score > 0.0f ? "" : "") : FALLBACK_RESULT);
                GeneratorR316.RowDto.setResult(rowDto, result);
                return rowDto;
            } catch (SQLException exception) {
                throw exception;
            }
        }
    }
}
