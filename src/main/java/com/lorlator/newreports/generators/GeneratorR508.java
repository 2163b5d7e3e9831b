/*
 * Builds a tabular report from request parameters and streams it through an OutputFormatter. It
 * reads the columns to show and the filter values from the request, then writes localized headers
 * and an optional summary. It then calls startRows and turns each R508Dao result row into one cell
 * per selected column. Some columns become localized labels (TxGuard, CourseStatus, CourseType),
 * timestamp columns become date cells, and name parts merge into one formatted name cell. Column
 * names and resource keys come from decryptString, which decodes and caches entries of a table the
 * static initializer builds once. formatter.finish runs in a finally block, so the output is
 * closed even when the query or a row fails.
 */
package com.lorlator.newreports.generators;

import com.lorlator.hierarchy.Clock;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.CourseType;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.generators.dao.r508.R508Dao;
import com.lorlator.record.action.Codec;
import com.lorlator.appl.TxGuard;
import com.lorlator.util.EKPDate;
import com.lorlator.util.cell.Cell;
import com.lorlator.util.cell.CellFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class GeneratorR508 implements ReportGenerator {

    /**
     * Encoded entries written by the static initializer and read by decryptString at an index
     * derived from its first argument; its length of 58 must match decodedCache.
     */
    private static final String[] decodedStrings;
    /**
     * Lazily filled with decoded results, parallel to decodedStrings, so each entry is decoded
     * only on its first request; a null slot means "not decoded yet".
     */
    private static final String[] decodedCache;

    // Unpacks the string table that decryptString works on.
    static {
        // The capacity bounds how many segments all blocks together may yield; storing more than
        // 58 would throw ArrayIndexOutOfBoundsException.
        String[] strings = new String[58];
        int count = 0;
        // Parallel arrays with one slot per block: the packed text, the length of its first
        // segment, and the XOR key applied to every character of that block.
        String[] packedBlocks = { "", "" };
        int[] firstLengths = { 13, 27 };
        int[] blockKeys = { 165, 39 };
        for (int block = 0; block < packedBlocks.length; block++) {
            String packed = packedBlocks[block];
            int length = firstLengths[block];
            // Starting at -1 lets the pre-increment at the top of the loop land on 0 for the first
            // segment and, on later passes, step past the length character that was just read.
            int pos = -1;
            while (true) {
                pos++;
                // Takes exactly length characters from pos; a length running past the end of
                // packed would throw StringIndexOutOfBoundsException.
                char[] chars = packed.substring(pos, pos + length).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    // The mask cycles with period 7 over the character's position inside its
                    // segment, so the same character value decodes differently at different
                    // positions.
                    switch (i % 7) {
                        case 0: mask = 209; break;
                        case 1: mask = 202; break;
                        case 2: mask = 196; break;
                        case 3: mask = 137; break;
                        case 4: mask = 119; break;
                        case 5: mask = 139; break;
                        default: mask = 174; break;
                    }
                    // Each character is XORed with the block key combined with the position mask;
                    // for block 0 at position 0 that is 165 ^ 209 = 116.
                    chars[i] = (char) (chars[i] ^ (blockKeys[block] ^ mask));
                }
                // Interning makes equal decoded strings share one instance.
                strings[count++] = new String(chars).intern();
                // After moving past the segment, either the block is exhausted or the character at
                // pos gives the length of the next segment, which the next pre-increment then
                // skips.
                pos += length;
                if (pos >= packed.length()) {
                    break;
                }
                length = packed.charAt(pos);
            }
        }
        decodedStrings = strings;
        // Starts with every slot null; decryptString fills slots on demand.
        decodedCache = new String[58];
    }

	/**
	 * These initializers run after the static block because Java runs static initializers in
	 * textual order; moving them above it would make decryptString read null arrays and fail class
	 * initialization.
	 */
	private static final String firstNameColumn = decryptString(-25229, -25911);
	private static final String courseColumn = decryptString(-25232, -5995);
	private static final String parameterName = decryptString(-25244, -1434);
	private static final String reservedColumn = decryptString(-25251, -20026);
	private static final String statusColumn = decryptString(-25226, -30792);
	private static final String dateColumn = decryptString(-25253, 5896);
	private static final String idColumn = decryptString(-25259, 1551);
	private static final String reasonColumn = decryptString(-25248, 2322);
	private static final String labelColumn = decryptString(-25230, -13744);
	private static final String titleColumn = decryptString(-25234, 30211);
	private static final String nameColumn = decryptString(-25247, 22148);
	private static final String addressColumn = decryptString(-25245, 7673);
	private static final String timeColumn = decryptString(-25260, 16857);
	private static final String typeColumn = decryptString(-25266, -29943);
	private static final String codeColumn = decryptString(-25264, 12574);
	private static final String descriptionColumn = decryptString(-25249, 22333);

	/**
	 * Shared by every method that writes output; generate drives it in the order header, summary,
	 * startRows, writeRow per row, finish.
	 */
	private final OutputFormatter formatter;
	/**
	 * Used only through decodeValue, to turn encoded resource-key fragments into plain values.
	 */
	private final Codec codec;

    /**
     * Keeps the given formatter and creates a private Codec per generator instance.
     */
    public GeneratorR508( OutputFormatter formatter ) {
        this.formatter = formatter;
        this.codec = new Codec();
    }

    /**
     * Runs the whole report in one pass. It collects the selected columns (the first-name column
     * is always prepended) and the filters, writes headers and summary, then iterates the DAO
     * result set. Each row yields one cell per selected column, with special handling chosen by
     * case-insensitive comparison of the column name. SQL failures surface as RuntimeException,
     * and the formatter is finished in every case.
     */
    @Override
    public void generate( ReportContext context ) throws RuntimeException, ReportWizardException {

        // The user's own zone setting wins, with the JVM default zone as fallback; for catalog
        // rows resolveZone replaces this value with a zone read from the row.
        TimeZone timezone = context.getUser().getTimeZoneSetting().resolve(TimeZone.getDefault());

        HttpServletRequest request = context.getRequest();
        ResourceBundle localization = context.getResourceBundle();
	
	    // Column names in the table that we want to show in the output.
	    String[] columnsToShow = (String[]) ArrayUtils.addAll(new String[] { firstNameColumn }, request.getParameterValues(parameterName));
	    
	    // Filters.
        Timestamp dateFrom = EKPDate.getTimestamp(ReportOptionsKey.DATE_FROM.toString(), request, context.getLocaleSettings());
	    // The upper bound uses the day-end variant while the lower bound uses the plain timestamp,
	    // so a single chosen day covers its whole span.
	    Timestamp dateTo = EKPDate.getDayEndTimestamp(ReportOptionsKey.DATE_TO.toString(), request, context.getLocaleSettings());
        // The name filter, hierarchy ids and both dates are passed unchanged to R508Dao, which
        // applies them in the query.
        String nameSearch = Utility.getParameter(ReportOptionsKey.NAME_SEARCH.toString(), request);
	    // Raw Set, as returned by ReportOptionsKey.HIERARCHY.getValues.
	    Set hierarchyIds = ReportOptionsKey.HIERARCHY.getValues(context);

	    // Table headers.
    	String[] headers = localizeColumns(columnsToShow, localization);

    	// The header and summary must go out before startRows, and the header array has the same
    	// order and length as the cells built per row.
    	writeHeader(localization, headers, context);
        writeSummary(context);

    	// Marks the start of the row section; every writeRow call below depends on it having been
    	// made.
    	formatter.startRows();

        // Try-with-resources closes the ResultSet when the loop ends or throws; a null result from
        // execute is not closed, and the loop guard then produces no rows.
        try (ResultSet rs = new R508Dao(context.getConnection(), hierarchyIds, nameSearch, dateFrom, dateTo).execute()) {

            while (rs != null && rs.next()) {

                // Indexed like columnsToShow; entries for column names matched by no branch still
                // get a text cell from the final else.
                Cell[] out = new Cell[columnsToShow.length];

                // Name parts are reset for every row so values from a previous row cannot leak
                // into this one's formatted name.
                String uFirst = "";
                String uLast = "";
                String uInitial = "";
                // Defaults to 0, which is the prepended first-name column, so that cell is the one
                // replaced if no other name column sets the index.
                int columnForName = 0;

                // Get the proper timestamp converter.  Only catalog rows carry their own timezone.
                Feature feature = Feature.fromCode(rs.getString(decryptString(-25242, 30725)));
                // Reused below to decide whether timestamp values are shifted into the row's zone.
                boolean isCatalog = feature.isCatalogItem();
                // For catalog features the returned zone comes from a column of the current row,
                // so it must be read while rs is positioned on that row.
                timezone = resolveZone(feature, timezone, rs);

                // Go through each table column the user has selected and gather up the values.
                for (int i = 0; i < columnsToShow.length; i++) {

                    // Each selected name is used directly as a result-set column label; a name
                    // missing from the query makes getString throw SQLException, which ends the
                    // report with a RuntimeException.
                    String whichColumn = columnsToShow[i];
                    String value = rs.getString(whichColumn);

                    if (whichColumn.equalsIgnoreCase(labelColumn)) {
                        // The stored code is mapped through TxGuard to a resource key, then
                        // localized; ResourceBundle.getString throws MissingResourceException for
                        // an absent key.
                        setTextCell(out, i, localization.getString(TxGuard.fromCode(value).labelKey));

                    // Blank values get a localized placeholder.
                    } else if (whichColumn.equalsIgnoreCase(decryptString(-25256, 28842))) {
                        // isBlank treats null, empty and whitespace-only values alike, so all
                        // three show the localized placeholder.
                        value = StringUtils.isBlank(value) ? localization.getString(decryptString(-25255, 8811)) : value;
                        setTextCell(out, i, value);

                    // The name parts are kept for the post-process below.
                    } else if (whichColumn.equalsIgnoreCase(decryptString(-25270, 4808))) {
                        // Kept aside so the name post-processing can build a UserName after every
                        // column of the row has been read.
                        uLast = value;
                        setTextCell(out, i, value);

                    } else if (whichColumn.equalsIgnoreCase(decryptString(-25258, -18098))) {
                        uInitial = value;
                        // Records where the formatted name will be written once the row is
                        // complete.
                        columnForName = i;
                        setTextCell(out, i, value);

                    } else if (whichColumn.equalsIgnoreCase(firstNameColumn)) {
                        uFirst = value;
                        setTextCell(out, i, value);

                    // Most of these state values we just localize.
                    } else if (whichColumn.equalsIgnoreCase(decryptString(-25236, 10328))) {
                        // Integer.parseInt throws NumberFormatException on a null or non-numeric
                        // value, so this column is expected to always hold an integer code.
                        setTextCell(out, i, CourseStatus.fromValue(Integer.parseInt(value)).getLabel().localize(localization.getLocale()));

                    // Timestamps we convert to locals.
                    } else if (whichColumn.equalsIgnoreCase(descriptionColumn)
                            || whichColumn.equalsIgnoreCase(decryptString(-25239, 27232))
                            || whichColumn.equalsIgnoreCase(decryptString(-25231, 27912))
                            || whichColumn.equalsIgnoreCase(dateColumn)
                            || whichColumn.equalsIgnoreCase(decryptString(-25238, -32372))) {
                        // Blank timestamps are passed through as text instead of being parsed,
                        // since parseDate would fail on them.
                        if ( ! StringUtils.isBlank(value)) {
                            // The value is parsed as a local date-time; only catalog rows are
                            // converted with Clock.toZone, and all rows carry the resolved zone
                            // into the date cell.
                            Date time = parseDate(value);
                            time = (isCatalog) ? Clock.toZone(time, timezone) : time;
                            setDateCell(out, i, time, timezone);
                        } else {
                            setTextCell(out, i, value);
                        }

                    } else if (whichColumn.equalsIgnoreCase(courseColumn)) {
                        // Same numeric-code rule as the status column: a null or non-numeric value
                        // throws NumberFormatException.
                        setTextCell(out, i, CourseType.fromValue(Integer.parseInt(value)).getLabel(localization));

                    // Otherwise.
                    } else {
                        // Unrecognized columns are written as their raw string value, which may be
                        // null.
                        setTextCell(out, i, value);
                    }
                }

                // When a name part is present, the name column shows the formatted name and PID.
                if ( ! (StringUtils.isBlank(uLast) && StringUtils.isBlank(uInitial)) && columnForName >= 0) {
                    // Replaces the text cell at columnForName with the formatted name and PID
                    // built from all three parts; when both the last-name and initial parts are
                    // blank, the raw cells stay as read.
                    out[columnForName] = CellFactory.ofText(context.getNameFormatter().formatNameAndPidSecure(new UserName(uFirst, uLast, uInitial)));
                }

                // One writeRow per result row, in result-set order.
                formatter.writeRow(out);
            }

	    } catch (SQLException sqle) {
            // Wrapping keeps generate's signature free of SQLException; the finally block below
            // still runs first.
            throw new RuntimeException(sqle);
        } finally {
            // Runs after normal completion and after any exception, including ones thrown while
            // building cells, so the output is always closed.
            formatter.finish();
        }
    }

    /**
     * We localize the column headers.
     */
	private String[] localizeColumns( String[] columnsToShow, ResourceBundle localization ) {

		// Same length and order as columnsToShow; entries that are skipped stay null.
		String[] headers = new String[columnsToShow.length];

		// Decoded through the codec; decodeValue returns an empty string for blank input, in which
		// case the fallback key below is built without this fragment.
		String prefix = decodeValue(decryptString(-25228, -26772));

		// Go through each column and either localize the header value or specify the hard-coded header name.
		for (int i = 0; i < columnsToShow.length; i++) {
			// These two columns are left without a header.
			if (decryptString(-25258, -18098).equalsIgnoreCase(columnsToShow[i])
					|| decryptString(-25270, 4808).equalsIgnoreCase(columnsToShow[i])) {
				// Leaves these two headers null; their cells are still produced per row, one of
				// them possibly replaced by the formatted name.
				continue;
			}
			// Known columns map to fixed resource keys; comparisons ignore case, so request values
			// in any letter case match.
			if (decryptString(-25225, -3843).equalsIgnoreCase(columnsToShow[i])) {
				headers[i] = localization.getString(decryptString(-25276, -28146));
			} else if (decryptString(-25230, -13744).equalsIgnoreCase(columnsToShow[i])) {
				headers[i] = localization.getString(decryptString(-25263, 10221));
			} else if (decryptString(-25256, 28842).equalsIgnoreCase(columnsToShow[i])) {
				headers[i] = localization.getString(decryptString(-25261, 23070));
			} else if (decryptString(-25229, -25911).equalsIgnoreCase(columnsToShow[i])) {
				headers[i] = localization.getString(decryptString(-25271, -15626));
            } else if (decryptString(-25249, 22333).equalsIgnoreCase(columnsToShow[i])) {
                headers[i] = localization.getString(decryptString(-25246, 30733));
            } else if (decryptString(-25238, -32372).equalsIgnoreCase(columnsToShow[i])) {
                headers[i] = localization.getString(decryptString(-25227, 30061));
            } else if (decryptString(-25226, -30792).equalsIgnoreCase(columnsToShow[i])) {
                headers[i] = localization.getString(decryptString(-25220, 12595));
            } else if (decryptString(-25245, 7673).equalsIgnoreCase(columnsToShow[i])) {
                headers[i] = localization.getString(decryptString(-25235, 20535));
            } else if (decryptString(-25241, -19114).equalsIgnoreCase(columnsToShow[i])) {
                headers[i] = localization.getString(decryptString(-25273, -29349));
			} else {
				// Fallback: the resource key is a fixed part, the decoded prefix and the
				// lower-cased column name joined together; the header is that localized text, a
				// decoded separator and the column name as given. A column "AbC" contributes "abc"
				// to the key and "AbC" to the visible text.
				headers[i] = localization.getString(decryptString(-25267, -32705) + prefix + "" + columnsToShow[i].toLowerCase()) +
						decryptString(-25279, 15127) + columnsToShow[i] + "";
			}
		}

		// Returned array may contain null entries, which writeHeader passes on unchanged.
		return headers;
	}

	/**
	 * Writes the summary only when a report object is attached; the summary is looked up by a
	 * decoded key, created and rendered against the same context.
	 */
	private void writeSummary( ReportContext context ) {
		if (context.getReport() != null) {
			formatter.writeSummary(context.getReport().getSummaries().get(decryptString(-25219, -4635)).create().render(context));
		}
	}

    /**
     * We write in the title information at the header.
     */
	private void writeHeader(ResourceBundle resource, String[] columns, ReportContext context) {

        // The configured title is used when present; otherwise a localized default title is
        // substituted.
        String reportTitle = context.getReport().getSettings().getTitle();
        if (reportTitle == null) {
            reportTitle = resource.getString(decryptString(-25257, -822));
        }

	    // The visible title is a localized label, a decoded separator and the report title, in
	    // that order.
	    String title = resource.getString(decryptString(-25237, -8815)) +
                decryptString(-25254, -15796) +
                reportTitle;

		// The first argument joins two localized strings, the second looked up by the same
		// codec-decoded key that localizeColumns uses as its prefix; the headers array is passed
		// last.
		formatter.writeHeader(resource.getString(decryptString(-25252, -2)) + decryptString(-25275, 31298) + resource.getString(decodeValue(decryptString(-25228, -26772))),
				resource.getString(decryptString(-25243, 29450)),
				title,
				columns
		);
	}

    /**
     * Returns an empty string for null, empty or whitespace input without calling the codec;
     * otherwise returns the value of the codec's decoded result.
     */
    private String decodeValue( String text ) {
		if (StringUtils.isBlank(text)) {
			return "";
		} else {
			return codec.decode(text).getValue();
		}
	}
    
    /**
     * Keeps only the part of the input before the first decoded separator and parses it with a
     * Joda pattern in the default zone. Joda throws IllegalArgumentException when the text does
     * not match, and a null input throws NullPointerException. A new formatter is built on each
     * call.
     */
    public static Date parseDate ( String timestring ) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern(decryptString(-25265, -3335));
        DateTime ndt = fmt.parseDateTime(timestring.split(decryptString(-25262, -21836))[0]);
        return ndt.toDate();
    }

    /**
     * An index past the end is ignored rather than thrown, leaving that cell null.
     */
    private void setTextCell(Cell[] cells, int whichCell, String value) {
        if (whichCell < cells.length) {
            cells[whichCell] = CellFactory.ofText(value);
        }
    }

    /**
     * Same bounds rule as setTextCell; the zone travels with the date so the formatter can render
     * it.
     */
    private void setDateCell(Cell[] cells, int whichCell, Date value, TimeZone tz) {
        if (whichCell < cells.length) {
            cells[whichCell] = CellFactory.ofDate(value, tz);
        }
    }

    /**
     * Returns the passed-in zone for non-catalog features. For SESSION it reads one zone-id column
     * from the current row, and for other catalog items a different column. TimeZone.getTimeZone
     * falls back to GMT for an unknown id.
     */
    private TimeZone resolveZone(Feature feature, TimeZone defaultTimezone, ResultSet rs) throws SQLException {

        TimeZone timeZone = defaultTimezone;

        // If the reported type of data is one of the two that actually has a timezone associated with it,
        // it overrides the timezone of reference.
        boolean isCatalog = feature.isCatalogItem();
        // No row column is read in this case, so non-catalog rows need no zone column in the
        // result set.
        if ( ! isCatalog) {
            return timeZone;

        } else if (feature == Feature.SESSION) {
            timeZone = TimeZone.getTimeZone(rs.getString(decryptString(-25250, 4145)));
            return timeZone;
        } else {
            timeZone = TimeZone.getTimeZone(rs.getString(decryptString(-25233, 20291)));
            return timeZone;
        }
    }

    /**
     * Maps keyMask to a table index and decodes that entry once, caching the result. The index
     * must fall in 0 to 57, or the array access throws ArrayIndexOutOfBoundsException. caseMask
     * supplies two key bytes, so one table entry only decodes correctly with its matching pair of
     * arguments.
     */
    private static String decryptString( int keyMask, int caseMask ) {
        int key2 = (keyMask ^ 40260) & 65535;
        // A cached slot skips all decoding, so repeated calls with the same keyMask return the
        // same interned instance.
        if (decodedCache[key2] == null) {
            char[] encodedChars = decodedStrings[key2].toCharArray();
            int cipherShift;
            // The low byte of the entry's first character selects a starting shift from a fixed
            // 256-entry table.
            switch ((int)encodedChars[0] & 255) {
                case 0: cipherShift = 69; break;
                case 1: cipherShift = 148; break;
                case 2: cipherShift = 133; break;
                case 3: cipherShift = 27; break;
                case 4: cipherShift = 233; break;
                case 5: cipherShift = 238; break;
                case 6: cipherShift = 219; break;
                case 7: cipherShift = 137; break;
                case 8: cipherShift = 240; break;
                case 9: cipherShift = 35; break;
                case 10: cipherShift = 175; break;
                case 11: cipherShift = 164; break;
                case 12: cipherShift = 140; break;
                case 13: cipherShift = 23; break;
                case 14: cipherShift = 121; break;
                case 15: cipherShift = 139; break;
                case 16: cipherShift = 95; break;
                case 17: cipherShift = 52; break;
                case 18: cipherShift = 32; break;
                case 19: cipherShift = 190; break;
                case 20: cipherShift = 151; break;
                case 21: cipherShift = 50; break;
                case 22: cipherShift = 149; break;
                case 23: cipherShift = 102; break;
                case 24: cipherShift = 224; break;
                case 25: cipherShift = 192; break;
                case 26: cipherShift = 173; break;
                case 27: cipherShift = 29; break;
                case 28: cipherShift = 79; break;
                case 29: cipherShift = 229; break;
                case 30: cipherShift = 168; break;
                case 31: cipherShift = 188; break;
                case 32: cipherShift = 194; break;
                case 33: cipherShift = 200; break;
                case 34: cipherShift = 116; break;
                case 35: cipherShift = 63; break;
                case 36: cipherShift = 113; break;
                case 37: cipherShift = 14; break;
                case 38: cipherShift = 236; break;
                case 39: cipherShift = 187; break;
                case 40: cipherShift = 185; break;
                case 41: cipherShift = 64; break;
                case 42: cipherShift = 41; break;
                case 43: cipherShift = 36; break;
                case 44: cipherShift = 245; break;
                case 45: cipherShift = 141; break;
                case 46: cipherShift = 138; break;
                case 47: cipherShift = 230; break;
                case 48: cipherShift = 5; break;
                case 49: cipherShift = 131; break;
                case 50: cipherShift = 221; break;
                case 51: cipherShift = 56; break;
                case 52: cipherShift = 55; break;
                case 53: cipherShift = 156; break;
                case 54: cipherShift = 101; break;
                case 55: cipherShift = 127; break;
                case 56: cipherShift = 18; break;
                case 57: cipherShift = 124; break;
                case 58: cipherShift = 243; break;
                case 59: cipherShift = 65; break;
                case 60: cipherShift = 252; break;
                case 61: cipherShift = 136; break;
                case 62: cipherShift = 19; break;
                case 63: cipherShift = 99; break;
                case 64: cipherShift = 6; break;
                case 65: cipherShift = 154; break;
                case 66: cipherShift = 239; break;
                case 67: cipherShift = 92; break;
                case 68: cipherShift = 203; break;
                case 69: cipherShift = 158; break;
                case 70: cipherShift = 248; break;
                case 71: cipherShift = 93; break;
                case 72: cipherShift = 38; break;
                case 73: cipherShift = 143; break;
                case 74: cipherShift = 145; break;
                case 75: cipherShift = 128; break;
                case 76: cipherShift = 76; break;
                case 77: cipherShift = 108; break;
                case 78: cipherShift = 215; break;
                case 79: cipherShift = 199; break;
                case 80: cipherShift = 24; break;
                case 81: cipherShift = 225; break;
                case 82: cipherShift = 67; break;
                case 83: cipherShift = 20; break;
                case 84: cipherShift = 222; break;
                case 85: cipherShift = 235; break;
                case 86: cipherShift = 247; break;
                case 87: cipherShift = 179; break;
                case 88: cipherShift = 160; break;
                case 89: cipherShift = 43; break;
                case 90: cipherShift = 115; break;
                case 91: cipherShift = 44; break;
                case 92: cipherShift = 207; break;
                case 93: cipherShift = 147; break;
                case 94: cipherShift = 169; break;
                case 95: cipherShift = 60; break;
                case 96: cipherShift = 21; break;
                case 97: cipherShift = 72; break;
                case 98: cipherShift = 107; break;
                case 99: cipherShift = 125; break;
                case 100: cipherShift = 25; break;
                case 101: cipherShift = 184; break;
                case 102: cipherShift = 78; break;
                case 103: cipherShift = 183; break;
                case 104: cipherShift = 180; break;
                case 105: cipherShift = 53; break;
                case 106: cipherShift = 206; break;
                case 107: cipherShift = 118; break;
                case 108: cipherShift = 250; break;
                case 109: cipherShift = 223; break;
                case 110: cipherShift = 71; break;
                case 111: cipherShift = 17; break;
                case 112: cipherShift = 68; break;
                case 113: cipherShift = 210; break;
                case 114: cipherShift = 119; break;
                case 115: cipherShift = 253; break;
                case 116: cipherShift = 51; break;
                case 117: cipherShift = 47; break;
                case 118: cipherShift = 82; break;
                case 119: cipherShift = 28; break;
                case 120: cipherShift = 146; break;
                case 121: cipherShift = 181; break;
                case 122: cipherShift = 88; break;
                case 123: cipherShift = 13; break;
                case 124: cipherShift = 66; break;
                case 125: cipherShift = 196; break;
                case 126: cipherShift = 142; break;
                case 127: cipherShift = 244; break;
                case 128: cipherShift = 106; break;
                case 129: cipherShift = 198; break;
                case 130: cipherShift = 159; break;
                case 131: cipherShift = 54; break;
                case 132: cipherShift = 80; break;
                case 133: cipherShift = 214; break;
                case 134: cipherShift = 208; break;
                case 135: cipherShift = 4; break;
                case 136: cipherShift = 176; break;
                case 137: cipherShift = 87; break;
                case 138: cipherShift = 94; break;
                case 139: cipherShift = 231; break;
                case 140: cipherShift = 153; break;
                case 141: cipherShift = 37; break;
                case 142: cipherShift = 129; break;
                case 143: cipherShift = 34; break;
                case 144: cipherShift = 26; break;
                case 145: cipherShift = 58; break;
                case 146: cipherShift = 237; break;
                case 147: cipherShift = 171; break;
                case 148: cipherShift = 249; break;
                case 149: cipherShift = 3; break;
                case 150: cipherShift = 152; break;
                case 151: cipherShift = 45; break;
                case 152: cipherShift = 135; break;
                case 153: cipherShift = 1; break;
                case 154: cipherShift = 251; break;
                case 155: cipherShift = 227; break;
                case 156: cipherShift = 228; break;
                case 157: cipherShift = 70; break;
                case 158: cipherShift = 75; break;
                case 159: cipherShift = 246; break;
                case 160: cipherShift = 254; break;
                case 161: cipherShift = 46; break;
                case 162: cipherShift = 234; break;
                case 163: cipherShift = 59; break;
                case 164: cipherShift = 61; break;
                case 165: cipherShift = 111; break;
                case 166: cipherShift = 49; break;
                case 167: cipherShift = 39; break;
                case 168: cipherShift = 2; break;
                case 169: cipherShift = 191; break;
                case 170: cipherShift = 130; break;
                case 171: cipherShift = 11; break;
                case 172: cipherShift = 205; break;
                case 173: cipherShift = 110; break;
                case 174: cipherShift = 104; break;
                case 175: cipherShift = 209; break;
                case 176: cipherShift = 114; break;
                case 177: cipherShift = 212; break;
                case 178: cipherShift = 189; break;
                case 179: cipherShift = 96; break;
                case 180: cipherShift = 242; break;
                case 181: cipherShift = 201; break;
                case 182: cipherShift = 86; break;
                case 183: cipherShift = 218; break;
                case 184: cipherShift = 163; break;
                case 185: cipherShift = 255; break;
                case 186: cipherShift = 161; break;
                case 187: cipherShift = 123; break;
                case 188: cipherShift = 91; break;
                case 189: cipherShift = 90; break;
                case 190: cipherShift = 16; break;
                case 191: cipherShift = 31; break;
                case 192: cipherShift = 84; break;
                case 193: cipherShift = 170; break;
                case 194: cipherShift = 117; break;
                case 195: cipherShift = 202; break;
                case 196: cipherShift = 193; break;
                case 197: cipherShift = 172; break;
                case 198: cipherShift = 8; break;
                case 199: cipherShift = 126; break;
                case 200: cipherShift = 74; break;
                case 201: cipherShift = 73; break;
                case 202: cipherShift = 83; break;
                case 203: cipherShift = 33; break;
                case 204: cipherShift = 167; break;
                case 205: cipherShift = 22; break;
                case 206: cipherShift = 216; break;
                case 207: cipherShift = 9; break;
                case 208: cipherShift = 85; break;
                case 209: cipherShift = 182; break;
                case 210: cipherShift = 57; break;
                case 211: cipherShift = 226; break;
                case 212: cipherShift = 105; break;
                case 213: cipherShift = 89; break;
                case 214: cipherShift = 241; break;
                case 215: cipherShift = 7; break;
                case 216: cipherShift = 155; break;
                case 217: cipherShift = 30; break;
                case 218: cipherShift = 165; break;
                case 219: cipherShift = 40; break;
                case 220: cipherShift = 213; break;
                case 221: cipherShift = 112; break;
                case 222: cipherShift = 134; break;
                case 223: cipherShift = 186; break;
                case 224: cipherShift = 97; break;
                case 225: cipherShift = 197; break;
                case 226: cipherShift = 174; break;
                case 227: cipherShift = 42; break;
                case 228: cipherShift = 178; break;
                case 229: cipherShift = 77; break;
                case 230: cipherShift = 10; break;
                case 231: cipherShift = 150; break;
                case 232: cipherShift = 220; break;
                case 233: cipherShift = 157; break;
                case 234: cipherShift = 12; break;
                case 235: cipherShift = 204; break;
                case 236: cipherShift = 132; break;
                case 237: cipherShift = 100; break;
                case 238: cipherShift = 98; break;
                case 239: cipherShift = 232; break;
                case 240: cipherShift = 15; break;
                case 241: cipherShift = 166; break;
                case 242: cipherShift = 48; break;
                case 243: cipherShift = 109; break;
                case 244: cipherShift = 177; break;
                case 245: cipherShift = 62; break;
                case 246: cipherShift = 211; break;
                case 247: cipherShift = 0; break;
                case 248: cipherShift = 81; break;
                case 249: cipherShift = 144; break;
                case 250: cipherShift = 120; break;
                case 251: cipherShift = 217; break;
                case 252: cipherShift = 162; break;
                case 253: cipherShift = 103; break;
                case 254: cipherShift = 122; break;
                default: cipherShift = 195; break;
            }
            int cipherKeyLow = cipherShift;
            // The low byte of caseMask minus the shift, wrapped into 0 to 255; a low byte of 10
            // with a shift of 20 gives -10 + 256 = 246.
            int caseKeyLow = (caseMask & 255) - cipherKeyLow;
            if (caseKeyLow < 0) {
                caseKeyLow += 256;
            }
            // Bits 8 to 15 of caseMask give the second key, wrapped the same way.
            int caseKeyHigh = ((caseMask & 65535) >>> 8) - cipherKeyLow;
            if (caseKeyHigh < 0) {
                caseKeyHigh += 256;
            }
            // Even positions use the low key and odd positions the high key. After each character,
            // its key is rotated right by 3 within 8 bits (1 becomes 32) and XORed with the
            // decoded character. Each key thus depends on all earlier output at that parity, so
            // decoding must run left to right.
            for (int i = 0; i < encodedChars.length; ++i) {
                if (i % 2 == 0) {
                    encodedChars[i] = (char)((int)encodedChars[i] ^ caseKeyLow);
                    caseKeyLow = (caseKeyLow >>> 3 | caseKeyLow << 5) & 255;
                    caseKeyLow = (caseKeyLow ^ (int)encodedChars[i]) & 255;
                    continue;
                }
                encodedChars[i] = (char)((int)encodedChars[i] ^ caseKeyHigh);
                caseKeyHigh = (caseKeyHigh >>> 3 | caseKeyHigh << 5) & 255;
                caseKeyHigh = (caseKeyHigh ^ (int)encodedChars[i]) & 255;
            }
            // Stored interned so later calls and equality checks against constants share one
            // instance.
            decodedCache[key2] =new String(encodedChars).intern();
        }
        // Reached both after fresh decoding and on a cache hit.
        return decodedCache[key2];
    }
}
