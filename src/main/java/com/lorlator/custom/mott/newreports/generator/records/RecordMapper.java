package com.lorlator.custom.mott.newreports.generator.records;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.util.ContactInfo;
import com.lorlator.view.PageContext;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * A row mapper that creates a <code>ReportRow</code> for each record
 * from the result set of a database query.
 *
 */
public class RecordMapper implements RowMapper<ReportRow> {

    // The connection
    private Connection connection;

    // The report lookup
    private ReportLookup lookup;

    // Message passed to the page context when the sequence is zero
    private static final String EMPTY_MESSAGE = "";

    /**
     * Maps a row of the result set to a <code>ReportRow</code>.
     *
     * @param rs the result set
     * @return the <code>ReportRow</code> for the mapped record
     * @throws SQLException
     */
    @Override
    public final ReportRow mapRow(ResultSet rs) throws SQLException {

        int currentRowNumber = ReportDefaults.nextSequence();

        // Get the course result information for this row
        String lastName = rs.getString(1);
        String firstName = rs.getString(2);
        String midName = rs.getString(19);
        UserName userName = new UserName(midName, lastName, firstName);
        String login = rs.getString(4);
        String jobTitle = rs.getString(5);
        String orgStructure = rs.getString(6);
        String courseID = rs.getString(8);
        String manager = rs.getString(18);
        String email = rs.getString(7);
        ContactInfo managerName = new ContactInfo(email, manager);
        String provider = rs.getString(9);
        Feature courseFeature = Feature.fromString(provider);
        int statusOrdinal = rs.getInt(10);
        CourseStatus status = (statusOrdinal >= CourseStatus.values().length) ? CourseStatus.UNKNOWN : CourseStatus.values()[statusOrdinal];
        Timestamp launchDate = rs.getTimestamp(11);
        Timestamp completionDate = rs.getTimestamp(12);
        String score = rs.getString(13);
        // Get the defaults for this course ID and locale
        ReportDefaults results = lookup.findDefaults(connection, courseID, rs.getString(14));
        String credits = rs.getString(15);

        // Use the course cost from the case if it holds a decimal value;
        // otherwise, use the course cost from the override if it holds a
        // decimal value; otherwise, null
        String caseCost = rs.getString(16);
        String overrideCost = rs.getString(17);
        BigDecimal courseCost = isDecimal(caseCost) ? new BigDecimal(caseCost) : parseDecimal(overrideCost);

        // Create the report row
        ReportRow row = new ReportRow(userName, login,
            jobTitle, orgStructure, managerName, courseFeature, status,
            launchDate, completionDate, courseCost, score,
            results.getFirst(), results.getSecond(), credits);

        if (currentRowNumber == 0) {
            PageContext.message(EMPTY_MESSAGE);
        }

        return row;
    }

    /*
     * Parses a string to convert it to a <code>BigDecimal</code> instance.  Returns
     * null if the string does not contain a decimal value.
     */
    private static final BigDecimal parseDecimal(String value) {

        if (isDecimal(value)) {
            return new BigDecimal(value);
        }
        return null;
    }

    /*
     * Determines if the given string contains a decimal value.
     *
     */
    private static final boolean isDecimal(String value) {

        if (value == null) {
            return false;
        }
        try {
            new BigDecimal(value);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Constructor.
     *
     * @param connection the connection
     * @param lookup the report lookup
     */
    public RecordMapper(Connection connection, ReportLookup lookup) {
        this.connection = connection;
        this.lookup = lookup;
    }
}
