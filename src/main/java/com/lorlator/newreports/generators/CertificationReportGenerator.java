/*
 * Writes a certification award report for a ReportContext. generate writes the header with six
 * translated column titles and the criteria, then builds one SQL query by appending AND clauses to
 * a base SELECT only for filters that have values. It binds the collected values in the same order
 * and writes one row per award. Subclasses supply the title key and, through the constructor,
 * which option key and SQL column restrict the certifications. The formatter is finished in a
 * finally block, so it runs even when the query throws.
 */
package com.lorlator.newreports.generators;

import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.util.EKPDate;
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
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The certification reports: one row for each certification awarded to a selected user, filtered
 * by the selected certifications (or certification groups), the award date range and whether
 * expired certifications and inactive users are included.
 */
abstract class CertificationReportGenerator implements ReportGenerator {
    /**
     * "WHERE 1 = 1" lets every filter be added uniformly as " AND ...", whether or not an earlier
     * filter applied.
     */
    private static final String SELECT = "SELECT u.user_id, u.last_name, u.first_name, c.code, c.title,"
            + " a.awarded_date, a.expiry_date FROM certification_award a"
            + " JOIN users u ON u.user_id = a.user_id"
            + " JOIN certification c ON c.certification_id = a.certification_id WHERE 1 = 1";

    private final OutputFormatter formatter;
    private final ReportOptionsKey selectionKey;
    /**
     * The column compared with the selectionKey values is placed into the SQL text itself, not
     * bound as a parameter.
     */
    private final String selectionColumn;

    CertificationReportGenerator(OutputFormatter formatter, ReportOptionsKey selectionKey, String selectionColumn) {
        this.formatter = formatter;
        this.selectionKey = selectionKey;
        this.selectionColumn = selectionColumn;
    }

    /** The bundle key of the report title. */
    abstract String getTitleKey();

    @Override
    public void generate(ReportContext context) throws SQLException, ReportWizardException {
        HttpServletRequest request = context.getRequest();
        formatter.writeHeader(context.getText(getTitleKey()), context.getText(getTitleKey() + ".description"), new String[] {context.getText("report.user.id"), context.getText("report.user.name"),
                context.getText("report.certification.code"), context.getText("report.certification.title"),
                context.getText("report.certification.awarded"), context.getText("report.certification.expires")});
        formatter.writeCriteria(context.getOption("report.option."));
        formatter.startRows();

        StringBuilder sql = new StringBuilder(SELECT);
        // Bind values are collected in the order their placeholders are appended, and each clause
        // adds its text and its values together to keep the two aligned.
        List<Object> params = new ArrayList<>();
        in(sql, params, "u.user_id", ReportOptionsKey.USERS.getValues(context));
        in(sql, params, selectionColumn, selectionKey.getValues(context));
        // Both bounds are read from the request with the context's calendar factory, and a null
        // result leaves that side of the award date range open.
        Timestamp from = EKPDate.getTimestamp(ReportOptionsKey.START_DATE.toString(), request, context.getCalendarFactory());
        Timestamp to = EKPDate.getDayEndTimestamp(ReportOptionsKey.END_DATE.toString(), request, context.getCalendarFactory());
        if (from != null) {
            sql.append(" AND a.awarded_date >= ?");
            params.add(from);
        }
        if (to != null) {
            sql.append(" AND a.awarded_date <= ?");
            params.add(to);
        }
        // Unless INCLUDE_EXPIRED is checked, only awards with no expiry date or an expiry after
        // the moment the query is built are kept.
        if (!isChecked(context, ReportOptionsKey.INCLUDE_EXPIRED)) {
            sql.append(" AND (a.expiry_date IS NULL OR a.expiry_date > ?)");
            params.add(new Timestamp(System.currentTimeMillis()));
        }
        // Unless INCLUDE_INACTIVE is checked, users are limited to the active status id.
        if (!isChecked(context, ReportOptionsKey.INCLUDE_INACTIVE)) {
            sql.append(" AND u.status = ?");
            params.add(com.lorlator.appl.user.SUPPORT.ACTIVE.getId());
        }
        sql.append(" ORDER BY u.last_name, u.first_name, c.title");

        Connection connection = context.getConnection();
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < params.size(); i++) {
                // setObject binds strings for the IN lists and Timestamps for the dates, with JDBC
                // indexes starting at 1, hence i + 1.
                statement.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // Columns 2 and 3 (last and first name) are joined by the context's name
                    // format, and columns 6 and 7 become dates in the context's time zone.
                    Cell2[] row = {
                            CellFactory.create(rs.getString(1)),
                            CellFactory.create(context.getNameFormat().formatName(rs.getString(2), rs.getString(3))),
                            CellFactory.create(rs.getString(4)),
                            CellFactory.create(rs.getString(5)),
                            CellFactory.ofDate(rs.getTimestamp(6), context.getTimeZone()),
                            CellFactory.ofDate(rs.getTimestamp(7), context.getTimeZone())};
                    formatter.writeRow(row);
                }
            }
        } finally {
            formatter.finish();
        }
    }

    private static boolean isChecked(ReportContext context, ReportOptionsKey key) {
        String value = key.getValue(context);
        // Any value other than empty, "false" or "N" (in any case) counts as checked, so "on",
        // "true" and "Y" all enable the option, while an absent parameter does not.
        return value != null && !value.isEmpty() && !"false".equalsIgnoreCase(value) && !"N".equalsIgnoreCase(value);
    }

    private static void in(StringBuilder sql, List<Object> params, String column, Set<String> values) {
        if (values.isEmpty()) {
            return;
        }
        // One placeholder is added per distinct value, so three users give " AND u.user_id IN (?,
        // ?, ?)". An empty set adds nothing, which means no filter rather than an empty IN list.
        sql.append(" AND ").append(column).append(" IN (")
                .append(String.join(", ", Collections.nCopies(values.size(), "?"))).append(')');
        params.addAll(values);
    }
}
