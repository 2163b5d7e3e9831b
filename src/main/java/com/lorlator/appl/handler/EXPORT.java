/*
 * Streams the holidays of one calendar to the HTTP response as CSV. The handler only carries the
 * TransactionContext. Its Processor reads the calendar id parameter, queries the holiday table in
 * date order and writes one "date,name" line per row, with no header line.
 */
package com.lorlator.appl.handler;

import com.lorlator.transaction.TransactionContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Request handler that exports the holidays of a holiday calendar (request parameter "calendarId") as
 * CSV lines "date,name".
 */
public class EXPORT {

    static final String CALENDAR_PARAMETER = "calendarId";

    private final TransactionContext context;

    public EXPORT(TransactionContext context) {
        this.context = context;
    }

    public TransactionContext getContext() {
        return context;
    }

    public Processor getProcessor() {
        return new Processor();
    }

    /** Writes the export of a handler to its response. */
    public static final class Processor {

        public void process(EXPORT handler) throws IOException {
            TransactionContext context = handler.getContext();
            String calendarId = context.getStringParameter(CALENDAR_PARAMETER);
            Connection connection = context.getConnection();
            // The content type with its charset is set before getWriter is called, because the
            // servlet writer takes its encoding from the content type at that moment.
            context.getResponse().setContentType("text/csv; charset=UTF-8");
            PrintWriter out = context.getResponse().getWriter();
            try (PreparedStatement ps = connection.prepareStatement(
                    "SELECT holiday_date, name FROM holiday WHERE calendar_id = ? ORDER BY holiday_date")) {
                ps.setString(1, calendarId);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // A java.sql.Date prints as yyyy-mm-dd, which has no comma, so the date
                        // field is never quoted.
                        out.print(rs.getDate(1));
                        out.print(',');
                        out.println(csv(rs.getString(2)));
                    }
                }
            } catch (SQLException e) {
                // SQL errors are rethrown as IOException so that process declares only one checked
                // exception. Lines printed before the failure stay in the response.
                throw new IOException(e);
            }
            out.flush();
        }

        /**
         * Quotes a field only when it contains a comma, a double quote or a newline, doubling the
         * inner quotes. For example, Boxing "Day", Eve becomes "Boxing ""Day"", Eve". A null name
         * becomes an empty field.
         */
        private static String csv(String value) {
            if (value == null) {
                return "";
            }
            return value.contains(",") || value.contains("\"") || value.contains("\n")
                    ? '"' + value.replace("\"", "\"\"") + '"' : value;
        }
    }
}
