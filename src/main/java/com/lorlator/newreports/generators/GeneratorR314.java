/*
 * Produces report R314, the test results of the selected users in the selected courses. generate
 * writes the header with five translated columns and the criteria, then builds a query filtered by
 * USERS and COURSE_IDS. It runs the query through query, which maps every result row with
 * ResultMapper into a RowDto list, and writes one report row per DTO. All rows are read into
 * memory before any is written, and the formatter is finished in a finally block even when the
 * query throws.
 */
package com.lorlator.newreports.generators;

import com.lorlator.appl.report.wizard.ReportWizardException;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Report R314: the test results of the selected users in the selected courses, with the result
 * and the number of attempts. Columns read: 1 user id, 2 last name, 3 first name, 4 course title,
 * 5 course id, 6 result, 7 score, 8 attempts.
 */
public final class GeneratorR314 implements ReportGenerator {
    /**
     * "WHERE 1 = 1" lets each filter append " AND ..." without tracking whether it is the first.
     */
    private static final String SELECT = "SELECT u.user_id, u.last_name, u.first_name, c.title, t.course_id,"
            + " t.result, t.score, t.attempts FROM transcript t JOIN users u ON u.user_id = t.user_id"
            + " JOIN course c ON c.course_id = t.course_id WHERE 1 = 1";

    private final OutputFormatter formatter;

    public GeneratorR314(OutputFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void generate(ReportContext context) throws SQLException, ReportWizardException {
        formatter.writeHeader(context.getText("report.r314"), context.getText("report.r314.description"), new String[] {context.getText("report.user.id"), context.getText("report.user.name"),
                context.getText("report.course.title"), context.getText("report.result"),
                context.getText("report.attempts")});
        formatter.writeCriteria(context.getOption("report.option."));
        formatter.startRows();
        StringBuilder sql = new StringBuilder(SELECT);
        // Plain strings suffice because both filters are sets of ids bound with setString.
        List<String> params = new ArrayList<>();
        in(sql, params, "u.user_id", ReportOptionsKey.USERS.getValues(context));
        // With no users and no courses selected, no IN clause is added, so every transcript row is
        // reported.
        in(sql, params, "t.course_id", ReportOptionsKey.COURSE_IDS.getValues(context));
        sql.append(" ORDER BY u.last_name, u.first_name, c.title");
        try {
            // The full list is built before this loop, so a failure while querying or mapping
            // leaves no rows written, while finish still runs.
            for (RowDto row : query(context.getConnection(), sql.toString(), params, new ResultMapper(this))) {
                formatter.writeRow(new Cell2[] {
                        CellFactory.create(row.userId),
                        CellFactory.create(context.getNameFormat().formatName(row.lastName, row.firstName)),
                        CellFactory.create(row.courseTitle),
                        CellFactory.create(row.result),
                        CellFactory.integer(row.attempts)});
            }
        } finally {
            formatter.finish();
        }
    }

    private static void in(StringBuilder sql, List<String> params, String column, Set<String> values) {
        if (values.isEmpty()) {
            return;
        }
        sql.append(" AND ").append(column).append(" IN (")
                .append(String.join(", ", Collections.nCopies(values.size(), "?"))).append(')');
        // Placeholders and values are appended together, so the i-th "?" matches params.get(i).
        params.addAll(values);
    }

    private static List<RowDto> query(Connection connection, String sql, List<String> params, RowMapper<RowDto> mapper)
            throws SQLException {
        List<RowDto> rows = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                // JDBC parameter indexes start at 1, hence i + 1.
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

    /** One result row. */
    static final class RowDto {
        /**
         * Only the shown columns are kept: course id and score are read from the result set but
         * not stored.
         */
        private String userId;
        private String lastName;
        private String firstName;
        private String courseTitle;
        private int attempts;
        private String result;
        /**
         * Static setters take the DTO as their first argument, and mapRow fills each row through
         * them.
         */
        static void setUserId(RowDto d, String v) { d.userId = v; }
        static void setLastName(RowDto d, String v) { d.lastName = v; }
        static void setFirstName(RowDto d, String v) { d.firstName = v; }
        static void setCourseTitle(RowDto d, String v) { d.courseTitle = v; }
        static void setAttempts(RowDto d, int v) { d.attempts = v; }
        static void setResult(RowDto d, String v) { d.result = v; }
    }

    static final class ResultMapper
    implements RowMapper<GeneratorR314.RowDto> {
        final /* synthetic */ GeneratorR314 this$0;
        /**
         * This is the result text written for rows whose result is null or "0", and it is built
         * once in the static block below.
         */
        private static final String FALLBACK_RESULT;
        static {
            char[] chars = "".toCharArray();
            int length = chars.length;
            int index = 0;
            int seed = 38;
            // a string of at most one character is decoded before the length check
            boolean checkFirst = length > 1;
            while (true) {
                if (!checkFirst) {
                    int key;
                    // The key cycles through seven constants by index % 7, and each character is
                    // XORed with seed ^ key.
                    switch (index % 7) {
                        case 0: {
                            key = 97;
                            break;
                        }
                        case 1: {
                            key = 211;
                            break;
                        }
                        case 2: {
                            key = 67;
                            break;
                        }
                        case 3: {
                            key = 57;
                            break;
                        }
                        case 4: {
                            key = 63;
                            break;
                        }
                        case 5: {
                            key = 142;
                            break;
                        }
                        default: {
                            key = 146;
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

        ResultMapper(GeneratorR314 generatorR314) {
            this.this$0 = generatorR314;
        }

        @Override
        public GeneratorR314.RowDto mapRow(ResultSet resultSet) throws SQLException {
            GeneratorR314.RowDto rowDto = new GeneratorR314.RowDto();
            GeneratorR314.RowDto.setUserId(rowDto, resultSet.getString(1));
            GeneratorR314.RowDto.setLastName(rowDto, resultSet.getString(2));
            GeneratorR314.RowDto.setFirstName(rowDto, resultSet.getString(3));
            GeneratorR314.RowDto.setCourseTitle(rowDto, resultSet.getString(4));
            String resultValue = resultSet.getString(6);
            try {
                // wasNull refers to the last column read, column 6, so it must be checked before
                // getFloat reads column 7. A result that is SQL NULL or exactly "0" counts as
                // none.
                boolean hasResult = !resultSet.wasNull() && !"0".equals(resultValue);
                float score = resultSet.getFloat(7);
                try {
                    // getInt gives 0 when the attempts column is SQL NULL.
                    GeneratorR314.RowDto.setAttempts(rowDto, resultSet.getInt(8));
                } catch (SQLException exception) {
                    throw exception;
                }
                // Rows without a result get FALLBACK_RESULT.
                GeneratorR314.RowDto.setResult(rowDto, hasResult ? (score > 0.0f ? "" : "") : FALLBACK_RESULT);
                return rowDto;
            } catch (SQLException exception) {
                throw exception;
            }
        }
    }
}
