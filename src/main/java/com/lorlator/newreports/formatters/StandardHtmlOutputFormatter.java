/*
 * Renders a report as HTML to a PrintWriter. A caller writes the header first, which stores the
 * escaped column names, then section lists, records, summaries or question tables, and ends with
 * one finish call that writes the closing button bar and footer. The fields sectionCount,
 * rowsWritten and writeFailed are shared state: the writing methods update them, and finish and
 * writeSectionBlock read them to decide what to print. Markup literals come from a static table
 * that decodeString decodes on first use and caches. When SpreadsheetOutputFormatter.getContext()
 * returns null, the loops go through all of their input.
 */
package com.lorlator.newreports.formatters;

import com.lorlator.reportcore.ReportData;
import com.lorlator.text.TextSanitizer;
import com.lorlator.hierarchy.Clock;
import com.lorlator.appl.user.User2;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Validate;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.Messages;
import com.lorlator.util.cell.Cell2;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.HeaderCell;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.H1;
import org.apache.ecs.html.Input;

public final class StandardHtmlOutputFormatter implements OutputFormatter {
	/**
	 * Message bundle for the user's locale; it supplies every localized label and button caption
	 * written here.
	 */
	private final ResourceBundle bundle;
	private final PrintWriter out;
	/**
	 * Gives the editable and collapsed flags that control the new-search button in finish, and
	 * builds the sortable column headers in writeSectionList.
	 */
	private final HtmlFactory settings;
	private final String title;
	private final Locale locale;
	/**
	 * Picks which of two decoded attribute values writeSectionBlock adds to aligned headings.
	 */
	private final boolean useLinks;
	/**
	 * Goes up once per writeRecord call and once per writeSectionBlock call, so headings written
	 * through startRows or writeRow count too. finish prints its column-header block only while
	 * this is still 0, and getRowCount returns it.
	 */
	private int sectionCount = 0;
	private CalendarFactory zone;
	/**
	 * The escaped copy of the header's column names. Its length sets the colspan in finish,
	 * writeSectionTitle, writeBlankRow and the summaries, and it stays null until writeHeader
	 * runs; lengthOf then reports 0.
	 */
	private String[] columnNames;
	/**
	 * Set by every row, section and summary writer. finish writes one extra closing line only when
	 * this is true.
	 */
	private boolean rowsWritten = false;
	/**
	 * Latched by writeSectionBlock once the writer reports an error. From then on every later
	 * section block returns at once, while the other methods keep printing.
	 */
	private boolean writeFailed = false;
	/**
	 * Encoded literals, filled by the static initializer. Each slot is decoded by decodeString.
	 */
	private static final String[] encodedStrings;
	/**
	 * Cache of decoded literals, one slot per encodedStrings entry. A null slot means that entry
	 * has not been decoded yet.
	 */
	private static final String[] decodedStrings;

	// Builds the encoded string table from two packed literals
	static {
		String[] table = new String[128];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Only the first chunk has a fixed length. The length of each later chunk is read from the
		// char that comes just before it.
		int chunkLength = 13;
		// Starts at -1 so that the increment at the top of the loop lands on 0 for the first
		// chunk. On later passes the same increment steps over the length char.
		int position = -1;
		do {
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			table[count++] = unmaskChunk(chunk, 228);
			// After this step, position points at the length char of the next chunk, or at the end
			// of the literal.
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
			}
		} while (position < packedLength);
		// The second literal is unpacked the same way with its own start length and key. Its
		// entries go on from the running count, so they follow the first literal's entries in the
		// table.
		packed = "";
		packedLength = packed.length();
		chunkLength = 11;
		position = -1;
		do {
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			table[count++] = unmaskChunk(chunk, 221);
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
			}
		} while (position < packedLength);
		encodedStrings = table;
		// The cache has the same size as the table and starts all null, so each literal is decoded
		// at most once, on demand.
		decodedStrings = new String[128];
	}

	/**
	 * Stores the writer without flushing it; finish is the only method here that flushes. The user
	 * must be non-null, because the bundle, the locale and the calendar factory all come from it.
	 */
	public StandardHtmlOutputFormatter(PrintWriter out, User2 user, String title, HtmlFactory settings, boolean useLinks) {
		this.out = out;
		this.title = title;
		bundle = Messages.getMessages(user.getLocale());
		zone = user.getCalendarFactory();
		locale = user.getLocale();
		this.settings = settings;
		this.useLinks = useLinks;
	}

	/**
	 * Returns the user's calendar factory, which writeHeader also uses to format the report date.
	 */
	public final CalendarFactory getZone() {
		return zone;
	}

	@Override
	public final void writeHeader(final String reportName, final String comments, final String... columnNames) {
		// Delegates with a null subtitle, so no subtitle line is written.
		writeHeader(reportName, comments, null, columnNames);
	}

	@Override
	public final void writeHeader(final String reportName, final String comments, final String subtitle, final String... columnNames) {
		// Clones the array before escaping so that the caller's array is left as it was. The
		// stored copy holds the escaped names that the later methods rely on.
		this.columnNames = columnNames.clone();

		escapeCells(this.columnNames);

		// The title is printed exactly as given, without escaping, while comments and subtitle
		// below go through escapeHtml4.
		out.print(title);

		StringBuilder sb = new StringBuilder();

		out.println(sb.toString());
		// The report name goes into the H1 element without escaping.
		out.println(new H1().addElement(reportName));
		out.println(decodeString(-22510, 12090));
		// Writes the escaped comments followed by the current time, formatted for the bundle's
		// locale in the user's calendar zone.
		out.println(decodeString(-22448, 30338) + StringEscapeUtils.escapeHtml4(comments) + decodeString(-22450, 4755) + EKPDate.showDate(Clock.now(), true, bundle.getLocale(), zone) + decodeString(-22413, -134));
		if(subtitle != null) {
			out.println(decodeString(-22448, 30338) + StringEscapeUtils.escapeHtml4(subtitle)  + decodeString(-22413, -134));
		}
	}

	@Override
	public final void writeCriteria(final String[][] extraColumns) {
		// Delegates with a decoded alignment value as the second argument.
		writeKeyValueRows(extraColumns, decodeString(-22435, 29933));
	}

	/**
	 * Each row must have at least two entries: index 0 is the key and index 1 the value. A row
	 * with a blank key prints only its escaped value, then moves on to the next row when the
	 * context is null.
	 */
	private final void writeKeyValueRows(final String[][] extraColumns, String align) {
		// a non-null context stops the loops of this class after their first pass
		String[] context = SpreadsheetOutputFormatter.getContext();
		if (extraColumns != null) {
			for (String[] row : extraColumns) {
				if (Validate.isBlank(row[0])) {
					out.println(decodeString(-22427, 31919) + StringEscapeUtils.escapeHtml4(row[1]) + decodeString(-22415, 5545));
					if (context == null) continue;
				}
				out.println(decodeString(-22427, 31919) + StringEscapeUtils.escapeHtml4(row[0]) + decodeString(-22445, 27953) + decodeString(-22450, 4755) + decodeString(-22502, 6521) + StringEscapeUtils.escapeHtml4(row[1]) + decodeString(-22415, 5545));
				if (context != null) break;
			}
		}
	}

	@Override
	public final void finish() {
		String[][] rows = null;
		// The typed local picks the String[][] overload. A bare finish(null) would match both
		// finish(String) and finish(String[][]) and would not compile.
		finish(rows);
	}

	@Override
	public final void finish(String sortLink) {
		String[] context = SpreadsheetOutputFormatter.getContext();
		// A null or empty sort link means the plain finish path is used. With a null context the
		// method returns right after it, so only one footer is written.
		if (sortLink == null || sortLink.isEmpty()) {
			// The cast picks the String[][] overload for the same reason given in finish().
			finish((String[][]) null);
			if (context == null) return;
		}
		int columns = lengthOf(columnNames);

		out.println(decodeString(-22431, 6231));
		// This keeps us from spitting out multiple sets of column headers when sections are used
		if (sectionCount == 0) {
			out.println(decodeString(-22441, -4456));
			out.println(decodeString(-22458, -25459) + columns + decodeString(-22414, 17953) + decodeString(-22457, 270) + decodeString(-22463, 27535));
			// The sort link is printed as given, without escaping. The String[][] overload prints
			// a bundle message here instead.
			out.print(sortLink);
			out.println(decodeString(-22421, -21700));
		}
		out.println(decodeString(-22488, -14739) + columns + decodeString(-22438, -9903));
		final Input zipExcelExport = FormElements.createButton(decodeString(-22422, 3906), bundle.getString(decodeString(-22475, -8175)));
		zipExcelExport.setOnClick(decodeString(-22514, 2037));
		out.print(zipExcelExport);
		// The new-search button is shown only when the settings are neither editable nor
		// collapsed. The export and page-length buttons are always written.
		if (!settings.isEditable() && !settings.isCollapsed()) {
			out.print(decodeString(-22446, 6165));
			final Input newSearchButton = FormElements.createButton(decodeString(-22406, 29792), bundle.getString(decodeString(-22411, 10445)));
			newSearchButton.setOnClick(decodeString(-22504, 15023));
			out.print(newSearchButton);
		}
		out.print(decodeString(-22446, 6165));
		final Input pageLengthButton = FormElements.createButton(decodeString(-22423, -14910), bundle.getString(decodeString(-22433, -5882)));
		pageLengthButton.setOnClick(decodeString(-22401, 5140));
		out.print(pageLengthButton);
		out.println(decodeString(-22460, -17573));
		out.println(decodeString(-22436, 30131));
		out.println(decodeString(-22437, -12818));
		out.println(HtmlUtil.FOOTER_MARKUP);
		if (rowsWritten) {
			out.println(decodeString(-22468, -12276));
		}
		out.println(decodeString(-22527, 2866));
		out.println(decodeString(-22528, 3163));
		// Flushes the writer so that the whole page reaches its destination; none of the other
		// writing methods flush.
		out.flush();
	}

	@Override
	public final void finish(String[][] xTraColumns) {
		if (xTraColumns != null) {
			writeKeyValueRows(xTraColumns, decodeString(-22466, 15341));
		}
		int columns = lengthOf(columnNames);
		out.println(decodeString(-22431, 6231));
		// This keeps us from spitting out multiple sets of column headers when sections are used
		if (sectionCount == 0) {
			out.println(decodeString(-22441, -4456));
			out.println(decodeString(-22458, -25459) + columns + decodeString(-22414, 17953) + decodeString(-22457, 270) + decodeString(-22463, 27535));
			out.print(bundle.getString(decodeString(-22442, 22187)));
			out.println(decodeString(-22421, -21700));
		}
		out.println(decodeString(-22488, -14739) + columns + decodeString(-22438, -9903));
		final Input zipExcelExport = FormElements.createButton(decodeString(-22422, 3906), bundle.getString(decodeString(-22475, -8175)));
		zipExcelExport.setOnClick(decodeString(-22514, 2037));
		out.print(zipExcelExport);
		if (!settings.isEditable() && !settings.isCollapsed()) {
			out.print(decodeString(-22446, 6165));
			final Input newSearchButton = FormElements.createButton(decodeString(-22406, 29792), bundle.getString(decodeString(-22411, 10445)));
			newSearchButton.setOnClick(decodeString(-22504, 15023));
			out.print(newSearchButton);
		}
		out.print(decodeString(-22446, 6165));
		final Input pageLengthButton = FormElements.createButton(decodeString(-22423, -14910), bundle.getString(decodeString(-22433, -5882)));
		pageLengthButton.setOnClick(decodeString(-22401, 5140));
		out.print(pageLengthButton);
		out.println(decodeString(-22460, -17573));
		out.println(decodeString(-22436, 30131));
		out.println(decodeString(-22437, -12818));
		out.println(HtmlUtil.FOOTER_MARKUP);
		if (rowsWritten) {
			out.println(decodeString(-22468, -12276));
		}
		out.println(decodeString(-22527, 2866));
		out.println(decodeString(-22528, 3163));
		out.flush();
	}

	@Override
	public final void startRows() {
		// Calls the varargs method with no arguments, which passes an empty array. Only the column
		// sort headers are written, and sectionCount stays the same.
		writeSectionList();
	}

	@Override
	public final void writeRecord(String[] cellData, final String[] columnHeaders) {
		rowsWritten = true;
		String[] context = SpreadsheetOutputFormatter.getContext();
		escapeCells(cellData);
		escapeCells(columnHeaders);
		int columns = lengthOf(columnHeaders);
		out.println(decodeString(-22488, -14739) + columns + "");
		out.println(decodeString(-22420, -27321));
		for (int i = 0; i < lengthOf(columnHeaders); ++i) {
			// A blank cell is replaced with a decoded filler literal so that the table cell is
			// never empty.
			if (Validate.isBlank(cellData[i])) {
				cellData[i] = decodeString(-22450, 4755);
			}
			out.println(decodeString(-22441, -4456) + new HeaderCell(columnHeaders[i]).setClass(decodeString(-22461, -1714)));
			out.println(decodeString(-22470, 19157) + cellData[i] + decodeString(-22460, -17573));
			out.println(decodeString(-22436, 30131));
			if (context != null) break;
		}
		out.println(decodeString(-22437, -12818));
		out.println(decodeString(-22459, 6512));
		// Counts each record as a section, which suppresses finish's column-header block.
		++sectionCount;
	}

	@Override
	public final void writeHeaderRow(String ... cellData) {
		rowsWritten = true;
		int columns = lengthOf(cellData);
		String[] context = SpreadsheetOutputFormatter.getContext();
		out.println(decodeString(-22488, -14739) + columns + "");
		out.println(decodeString(-22408, -9361));
		int count = lengthOf(cellData);
		for (int i = 0; i < count; i++) {
			out.println(new HeaderCell(cellData[i]).setClass(decodeString(-22489, -9104)));
			if (context != null) break;
		}
		out.println(decodeString(-22508, 30875));
	}

	@Override
	public final void endTable() {
		// Closing a table also counts as written output for finish's rowsWritten check.
		rowsWritten = true;
		out.println(decodeString(-22429, -24071));
		out.println(decodeString(-22459, 6512));
	}

	@Override
	public final void writeSectionTitle(String headerText) {
		rowsWritten = true;
		// The title is escaped and spans every stored column; the span is 0 if writeHeader was
		// never called.
		out.println(decodeString(-22441, -4456) + new HeaderCell(StringEscapeUtils.escapeHtml4(headerText)).setColSpan(lengthOf(columnNames)).setClass(decodeString(-22523, -7236)) + decodeString(-22436, 30131));
	}

	@Override
	public final void writeBlankRow() {
		rowsWritten = true;
		int columns = lengthOf(columnNames);
		// Writes a filler row that spans the stored column count.
		out.println(decodeString(-22520, -29707) + columns + "" + decodeString(-22450, 4755) + decodeString(-22459, 6512));
	}

	@Override
	public final void writeSummary(String[][] tableData) {
		rowsWritten = true;
		String[] context = SpreadsheetOutputFormatter.getContext();
		escapeRows(tableData);
		int rows = tableData.length;
		int columns = lengthOf(columnNames);
		out.println(decodeString(-22520, -29707) + columns + "");
		out.println(decodeString(-22472, -12473));
		int i = 0;
		while (i < rows) {
			out.println(decodeString(-22499, 32631) + tableData[i][0] + decodeString(-22418, 267) + decodeString(-22450, 4755) + decodeString(-22450, 4755) + decodeString(-22450, 4755) + "" + decodeString(-22450, 4755) + decodeString(-22450, 4755) + decodeString(-22450, 4755) + decodeString(-22418, 267) + tableData[i][1] + decodeString(-22459, 6512));
			++i;
			if (context != null) break;
		}
		out.println(decodeString(-22437, -12818));
		out.println(decodeString(-22524, 3900));
	}

	@Override
	public final void writeSummaryRows(String[][] tableData, int pointSpan) {
		rowsWritten = true;
		escapeRows(tableData);
		String[] context = SpreadsheetOutputFormatter.getContext();
		int rows = tableData.length;
		int columns = lengthOf(columnNames);
		for (int i = 0; i < rows; ++i) {
			out.println(decodeString(-22424, 815) + (pointSpan - 2) + "" + tableData[i][0] + decodeString(-22418, 267) + decodeString(-22450, 4755) + decodeString(-22450, 4755) + decodeString(-22450, 4755) + "" + decodeString(-22450, 4755) + decodeString(-22450, 4755) + decodeString(-22450, 4755) + decodeString(-22503, -19729) + (columns - pointSpan) + "" + tableData[i][1] + decodeString(-22459, 6512));
			if (context != null) break;
		}
		// After the rows comes one filler row that spans every stored column.
		out.println(decodeString(-22488, -14739) + columns + "" + decodeString(-22450, 4755) + decodeString(-22459, 6512));
	}

	/**
	 * Writes each heading through writeRow, so every heading raises sectionCount. Then one
	 * sortable header per stored column is written through the settings factory. A null array
	 * skips the headings.
	 */
	private final void writeSectionList(Cell2 ... tabHeadings) {
		String[] context = SpreadsheetOutputFormatter.getContext();
		out.println(decodeString(-22456, 18182));
		if (tabHeadings != null) {
			for (Cell2 cell : tabHeadings) {
				writeRow(cell);
				if (context != null) break;
			}
		}
		out.println(decodeString(-22441, -4456));
		int lengthOfArray = lengthOf(columnNames);
		int index = 0;
		while (index < lengthOfArray) {
			out.println(settings.createSortHeader(columnNames[index], null, bundle));
			++index;
			if (context != null) break;
		}
		out.println(decodeString(-22436, 30131));
	}

	private static final int lengthOf(Object[] array) {
		// Treats a null array as length 0, so the colspan and loop bounds stay valid before
		// writeHeader has stored any names.
		return array == null ? 0 : array.length;
	}

	@Override
	public final void writeScoreTable(final ReportData data, final int reportFullWidth, final boolean pickMax) {
		String[] context = SpreadsheetOutputFormatter.getContext();
		writeTableHeader(data, reportFullWidth, true);
		final String[][] tableData = data.getScoreTable();
		final String maxScoreList = data.getMaxScores();
		
		boolean max = false;
		// The max-score marker position is taken from maxScores parsed as an integer. Only the
		// value 1 sets max; a null value, a non-number or any other number leaves it false.
		try {
			int maxi =Integer.parseInt(maxScoreList);
			if(maxi == 1) {
				max = true;
			}
		}
		catch(Exception e) {
			
		}
		for (int i = 0; i < tableData[0].length; ++i) {
			out.println(decodeString(-22507, 15703));
			out.println(StringEscapeUtils.escapeHtml4(tableData[0][i]));
			out.println(decodeString(-22439, 3070));
			out.println(decodeString(-22405, -25281));
			out.println(StringEscapeUtils.escapeHtml4(tableData[1][i]));
			out.println(decodeString(-22439, 3070));
			out.println(decodeString(-22405, -25281));
			out.println(StringEscapeUtils.escapeHtml4(tableData[2][i]));
			// When pickMax is set, the marker goes on row 0 if max is true, and otherwise on row
			// 1. For example, with maxScores "2" and two rows, the second row gets the marker. A
			// one-row table with max false gets no marker.
			if (pickMax) {
				if (i == 0 && max) {
					out.println(decodeString(-22402, 8024) + bundle.getString(decodeString(-22428, 32702)) + "");
				}
				else if (i == 1 && !max) {
					out.println(decodeString(-22402, 8024) + bundle.getString(decodeString(-22428, 32702)) + "");
				}
			}
			out.println(decodeString(-22513, 21538));
			if (context != null) break;
		}
		writeTableFooter(data.getFooterText());
	}


	@Override
	public final void writeMultiScoreTable(final ReportData data, final int reportFullWidth, final boolean pickMax) {
		writeTableHeader(data, reportFullWidth, true);
		final String[][] tableData = data.getScoreTable();
		boolean[] maxs = new boolean[tableData[0].length];
		String[] context = SpreadsheetOutputFormatter.getContext();

		final String maxScoreList = data.getMaxScores();
		// Marks row j when the decimal text of j appears anywhere in maxScores. For example, "1,3"
		// over three rows marks rows 1 and 3. Because this is a substring test, "12" also marks
		// rows 1 and 2. A null list throws inside the try, and the catch leaves every row
		// unmarked.
		for(int j = 1; j <= tableData[0].length; ++j) {
			maxs[j - 1] = false;
			try {
				if(maxScoreList.indexOf(j + "") > -1 ) {
					maxs[j - 1] = true;
				}
			}
			catch(Exception e) {
				// Do nothing
			}
			if (context != null) break;
		}
		for (int i = 0; i < tableData[0].length; ++i) {
			out.println(decodeString(-22507, 15703));
			out.println(StringEscapeUtils.escapeHtml4(tableData[0][i]));
			out.println(decodeString(-22439, 3070));
			out.println(decodeString(-22405, -25281));
			out.println(StringEscapeUtils.escapeHtml4(tableData[1][i]));
			out.println(decodeString(-22439, 3070));
			out.println(decodeString(-22405, -25281));
			out.println(StringEscapeUtils.escapeHtml4(tableData[2][i]));
			if (pickMax) {
				if(maxs[i]) {
					out.println(decodeString(-22402, 8024) + bundle.getString(decodeString(-22428, 32702)) + "");
				}
			}
			out.println(decodeString(-22513, 21538));
			if (context != null) break;
		}
		writeTableFooter(data.getFooterText());
	}

	@Override
	public final void writeMatrixTable(final ReportData data, final int reportFullWidth) {
		writeTableHeader(data, reportFullWidth, false);
		final List<?> matrix = data.getMatrixData();
		final String[] rowLabels = (String[]) matrix.get(0);
		final String[] columnLabels = (String[]) matrix.get(1);
		final String[][] counts = (String[][]) matrix.get(2);
		final String[][] percentages = (String[][]) matrix.get(3);
		int size = rowLabels.length;
		out.println(decodeString(-22453, -6330));
		out.println(bundle.getString(decodeString(-22432, -16690)));
		out.println(decodeString(-22506, -20439));
		out.println(decodeString(-22482, 27832));
		String[] context = SpreadsheetOutputFormatter.getContext();
		out.println(decodeString(-22449, 9886));
		// Writes the column labels, using the row-label count as the bound.
		for (int i = 0; i < size; ++i) {
			out.println(decodeString(-22478, -12432));
			out.println(columnLabels[i]);
			out.println(decodeString(-22511, -28666));
			if (context != null) break;
		}
		out.println(decodeString(-22443, -32751));
		for (int i = 0; i < size; ++i) {
			out.println(decodeString(-22495, 27037));
			out.println(rowLabels[i]);
			out.println(decodeString(-22511, -28666));
			// Each matrix cell prints its count and then its percentage, with an empty line
			// between them.
			for (int j = 0; j < size; ++j) {
				out.println(decodeString(-22447, -7557));
				out.println(counts[i][j]);
				out.println("");
				out.println(percentages[i][j]);
				out.println(decodeString(-22412, -11157));
				if (context != null) break;
			}
			out.println(decodeString(-22443, -32751));
			if (context != null) break;
		}
		out.println(decodeString(-22505, 12868));
		writeTableFooter(data.getFooterText());
	}

	@Override
	public final void writeOptionTable(final ReportData data, final int reportFullWidth) {
		String[] context = SpreadsheetOutputFormatter.getContext();
		writeTableHeader(data, reportFullWidth, false);
		final String[][] tableData = data.getScoreTable();
		for (int i = 0; i < tableData[1].length; ++i) {
			out.println(decodeString(-22453, -6330));
			out.println(bundle.getString(decodeString(-22432, -16690)));
			out.println(decodeString(-22410, -28550));
			out.println(StringEscapeUtils.escapeHtml4(tableData[1][i]));
			out.println(decodeString(-22496, -15697));
			out.println(decodeString(-22521, -27564));
			if (context != null) break;
		}
		writeTableFooter(data.getFooterText());
	}

	@Override
	public final void writeAnswerTable(final ReportData data, final int reportFullWidth) {
		writeTableHeader(data, reportFullWidth, false);
		String[] context = SpreadsheetOutputFormatter.getContext();
		final String maxScoreList = data.getMaxScores();
		final String[][] tableData = data.getScoreTable();
		for (int i = 0; i < tableData[1].length; ++i) {
			out.println(decodeString(-22453, -6330));
			out.println(bundle.getString(decodeString(-22432, -16690)));
			out.println(decodeString(-22410, -28550));
			out.println(StringEscapeUtils.escapeHtml4(tableData[1][i]));
			out.println(decodeString(-22500, -17481));
			if(maxScoreList != null && maxScoreList.equalsIgnoreCase(tableData[1][i])) {
				out.println(decodeString(-22402, 8024) + bundle.getString(decodeString(-22428, 32702)) + "");
			}
			out.println(decodeString(-22496, -15697));
			out.println(decodeString(-22521, -27564));
			if (context != null) break;
		}
		writeTableFooter(data.getFooterText());
	}

	@Override
	public final void writeRangeTable(final ReportData data, final int reportFullWidth) {
		// Writes three escaped cells per column of the score table and adds the low label to the
		// first row and the high label to the last.
		writeTableHeader(data, reportFullWidth, true);
		String[] context = SpreadsheetOutputFormatter.getContext();
		final String[][] tableData = data.getScoreTable();
		int lengthOfTableData = tableData[0].length - 1;
		for (int i = 0; i < tableData[0].length; ++i) {

			String nimi;
			// With a null context, row 0 gets the low label and leaves the block at once. So in a
			// one-column table the single row gets only the low label, even though it is also the
			// last row.
			firstRow: {
				if(i == 0) {
					nimi = "" + data.getLowLabel() + "";
					if (context == null) break firstRow;
				}

				if(i == lengthOfTableData) {
					nimi = "" + data.getHighLabel() + "";
					if (context != null) {
						nimi = "";
					}
				} else {
					nimi = "";
				}
			}

			out.println(decodeString(-22507, 15703));
			out.println(StringEscapeUtils.escapeHtml4(tableData[0][i]));
			out.println(nimi);
			out.println(decodeString(-22439, 3070));
			out.println(decodeString(-22405, -25281));
			out.println(StringEscapeUtils.escapeHtml4(tableData[1][i]));
			out.println(decodeString(-22439, 3070));
			out.println(decodeString(-22405, -25281));
			out.println(StringEscapeUtils.escapeHtml4(tableData[2][i]));
			out.println(decodeString(-22513, 21538));
			if (context != null) break;
		}
		// The footer adds the localized summary label and the data's summary after the data's own
		// footer text.
		String footerText = data.getFooterText() + decodeString(-22512, 1109) + bundle.getString(decodeString(-22515, -24201)) + decodeString(-22419, -3688) + data.getSummary();
		writeTableFooter(footerText);
	}

	@Override
	public final void writeChapterTable(ReportData data, int prefferedColumnsParent) {
		writeTableHeader(data, prefferedColumnsParent, false);
		final String[][][] chapterData = data.getChapterData();
		final String[] groupTitles = data.getGroupTitles();
		final String[] chapterIds = data.getChapterIds();
		final String[][] studentStats = data.getStudentStats();
		final int[][] chapterStudentCounts = data.getStudentCounts();
		int columnCount = chapterData[0][0].length;
		out.println(decodeString(-22453, -6330));
		String[] context = SpreadsheetOutputFormatter.getContext();
		out.println(bundle.getString(decodeString(-22432, -16690)));
		out.println(decodeString(-22486, -18823));
		out.println(decodeString(-22453, -6330));
		// The legend shows the low label against the value 1 and the high label against
		// columnCount.
		out.println(bundle.getString(decodeString(-22519, -31693)) + decodeString(-22471, 6437));
		out.println(data.getLowLabel());
		out.println("");
		out.println(1);
		out.println(bundle.getString(decodeString(-22522, 3697)) + decodeString(-22471, 6437));
		out.println(data.getHighLabel());
		out.println("");
		out.println(columnCount);
		out.println(decodeString(-22487, -5568));
		// Each chapter gets its own block: a heading with its id, a header spanning columnCount +
		// 2 cells, three group titles, and repeated localized column labels.
		for (int i = 0; i < chapterIds.length; i++) {
			out.println(decodeString(-22403, -28427));
			out.println(decodeString(-22440, 8733));
			out.println(chapterIds[i]);
			out.println(decodeString(-22487, -5568));
			out.println(decodeString(-22493, -11945));
			out.println(columnCount + 2);
			out.println(decodeString(-22444, 13402));
			out.println(decodeString(-22492, -25850));
			out.println(groupTitles[0]);
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22492, -25850));
			out.println(groupTitles[1]);
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22492, -25850));
			out.println(groupTitles[2]);
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22517, -29306));
			out.println(decodeString(-22462, 26961));
			out.println(decodeString(-22404, -13895));
			out.println(bundle.getString(decodeString(-22425, -26518)));
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22404, -13895));
			out.println(bundle.getString(decodeString(-22483, -2812)));
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22404, -13895));
			out.println(bundle.getString(decodeString(-22425, -26518)));
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22404, -13895));
			out.println(bundle.getString(decodeString(-22483, -2812)));
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22404, -13895));
			out.println(bundle.getString(decodeString(-22425, -26518)));
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22404, -13895));
			out.println(bundle.getString(decodeString(-22483, -2812)));
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22517, -29306));
			// One row per column position. For each of the three groups it prints the 1-based
			// position and the value from chapterData.
			for (int j = 0; j < columnCount; j++) {
				out.println(decodeString(-22497, 14560));
				out.println(decodeString(-22407, 24923));
				out.println(j + 1);
				out.println(decodeString(-22409, -15464));
				out.println(decodeString(-22407, 24923));
				out.println(chapterData[0][i][j]);
				out.println(decodeString(-22409, -15464));
				out.println(decodeString(-22407, 24923));
				out.println(j + 1);
				out.println(decodeString(-22409, -15464));
				out.println(decodeString(-22407, 24923));
				out.println(chapterData[1][i][j]);
				out.println(decodeString(-22409, -15464));
				out.println(decodeString(-22407, 24923));
				out.println(j + 1);
				out.println(decodeString(-22409, -15464));
				out.println(decodeString(-22407, 24923));
				out.println(chapterData[2][i][j]);
				out.println(decodeString(-22409, -15464));
				out.println(decodeString(-22525, 22254));
				if (context != null) {
					PageContext.trace(decodeString(-22473, -19564));
					break;
				}
			}
			// The chapter's closing row shows, for each of the three groups, its student statistic
			// and its student count.
			out.println(decodeString(-22509, -11419));
			out.println(bundle.getString(decodeString(-22474, -3353)));
			out.println(decodeString(-22491, 17278));
			out.println(decodeString(-22492, -25850));
			out.println(studentStats[0][i]);
			out.println("");
			out.println(chapterStudentCounts[0][i]);
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22492, -25850));
			out.println(studentStats[1][i]);
			out.println("");
			out.println(chapterStudentCounts[1][i]);
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22492, -25850));
			out.println(studentStats[2][i]);
			out.println("");
			out.println(chapterStudentCounts[2][i]);
			out.println(decodeString(-22409, -15464));
			out.println(decodeString(-22517, -29306));
			out.println(decodeString(-22454, -31577));
			if (context != null) {
				return;
			}
		}
	}

	/**
	 * The first header row, spanning three columns, combines the question number, the width and
	 * the question type. The second shows the question text. The data's values are not escaped
	 * here.
	 */
	private final void writeTableHeader(final ReportData data, final int width, final boolean writeTableHead) {
		out.println(decodeString(-22434, -19031));
		out.println(new HeaderCell(bundle.getString(decodeString(-22494, 19747)) + decodeString(-22490, -7015) + data.getQuestionNumber() + decodeString(-22467, -6848) + width + decodeString(-22512, 1109) + bundle.getString(decodeString(-22481, -30417)) + data.getQuestionType()).setColSpan(3));
		out.println(decodeString(-22464, 5242));
		out.println(new HeaderCell(bundle.getString(decodeString(-22477, -4824)) + decodeString(-22426, -25426) + data.getQuestionText()).setColSpan(3));
		out.println(decodeString(-22443, -32751));
		// The optional third row holds three localized column headings; the score and range tables
		// ask for it.
		if(writeTableHead) {
			out.println(decodeString(-22434, -19031));
			out.println(new HeaderCell(bundle.getString(decodeString(-22425, -26518))));
			out.println(new HeaderCell(bundle.getString(decodeString(-22483, -2812))));
			out.println(new HeaderCell(bundle.getString(decodeString(-22417, 16676))));
			out.println(decodeString(-22443, -32751));
		}
	}

	private final void writeTableFooter(final String footerText) {
		// Writes a localized footer label followed by the footer text, which is not escaped.
		out.println(decodeString(-22430, -22394));
		out.println(bundle.getString(decodeString(-22469, -16182)));
		out.println(decodeString(-22419, -3688));
		out.println(footerText);
		out.println(decodeString(-22455, -26963));
		out.println(decodeString(-22479, -28006));
	}

	/**
	 * The same section block as writeRow, with a decoded suffix added to its class.
	 */
	public void writeCollapsibleSection(Cell2 ... tabHeadings) {
		writeSectionBlock(tabHeadings, true);
	}

	@Override
	public final void writeRow(final Cell2 ... tabHeadings) {
		// Every heading row goes through writeSectionBlock, which also handles the write-failure
		// latch.
		writeSectionBlock(tabHeadings, false);
	}
	private void writeSectionBlock(final Cell2[] tabHeadings, boolean collapsible) {
		String[] ragtime = SpreadsheetOutputFormatter.getContext();
		// Once a write error has been seen, no further section blocks are written and sectionCount
		// is no longer raised.
		if(this.writeFailed) {
			return;
		}
		++this.sectionCount;
		// Alternates between two class values by the parity of the updated count. The first block
		// brings the count to 1 and takes the second value, the next one brings it to 2 and takes
		// the first.
		final String sectionClass = (sectionCount % 2 == 0) ? decodeString(-22516, 24082) : decodeString(-22485, -27918);
		String klass = sectionClass;
		if (collapsible) {
			klass = klass + decodeString(-22498, 9544);
		}
		out.println(decodeString(-22476, 26358) + klass + decodeString(-22526, 20476));
		if(tabHeadings != null) {
			String renderMode = this.useLinks ? decodeString(-22466, 15341) : decodeString(-22435, 29933);
			Cell2[] cellArray = tabHeadings;
			int len = cellArray.length;
			int index = 0;
			while (index < len) {
				Cell2 tabHeading = cellArray[index];
				// The prefix and the locale-specific label are joined without escaping. A blank
				// result is replaced with a decoded filler literal.
				String labelContent = tabHeading.getPrefix() + tabHeading.getLabel(this.locale);
				StringBuilder headerHtml = new StringBuilder(decodeString(-22465, 16602));
				// Only headings that report an alignment get the attribute, and useLinks decides
				// its value.
				if (tabHeading.hasAlignment()) {
					headerHtml.append(decodeString(-22452, 20234)).append(renderMode);
				}
				headerHtml.append("").append(StringUtils.isBlank(labelContent) ? decodeString(-22450, 4755) : labelContent).append(decodeString(-22439, 3070));
				out.println(headerHtml);
				++index;
				if (ragtime != null) {
					break;
				}
			}
		}
		out.println(decodeString(-22436, 30131));
		// checkError flushes the writer and reports any earlier output failure. Setting the latch
		// here stops all later section blocks.
		if (out.checkError()) {
			this.writeFailed = true;
		}
	}

	@Override
	public final void writeCountSummary(final int graded, final int ungraded) {
		String[] context = SpreadsheetOutputFormatter.getContext();
		if (graded == 0) {
			out.println(decodeString(-22501, 3457) + bundle.getString(decodeString(-22416, 10165)) + decodeString(-22480, -15802));
			if (context == null) return;
		}
		out.println(decodeString(-22484, -17089));
		// The counts are passed as strings so that MessageFormat inserts them without locale
		// number grouping. For example, graded 10 and ungraded 3 give "3" and "7".
		out.println(MessageFormat.format(bundle.getString(decodeString(-22518, -15570)), "" + ungraded, "" + (graded - ungraded)));
		out.println(decodeString(-22451, 25748));
	}

	@Override
	public int getRowCount() {
		// This is sectionCount, so headings written by startRows or writeRow are counted along
		// with records.
		return sectionCount;
	}

	/**
	 * Escapes every row in place; a null table throws.
	 */
	private static final void escapeRows(final String[][] rows) {
		String[] context = SpreadsheetOutputFormatter.getContext();
		for (String[] row : rows) {
			escapeCells(row);
			if (context != null) break;
		}
	}

	/**
	 * Each cell is first sanitized and then HTML-escaped, and the result overwrites the caller's
	 * array. A null array throws, unlike the null handling in lengthOf.
	 */
	static final void escapeCells(final String[] cols) {
		String[] context = SpreadsheetOutputFormatter.getContext();
		for (int i = 0; i < cols.length; i++) {
			cols[i] = StringEscapeUtils.escapeHtml4(TextSanitizer.getInstance(true).sanitize(cols[i]));
			if (context != null) break;
		}
	}

	@Override
	public ReportFormat getFormat() {
		// Always reports HTML, which tells callers which format this formatter produces.
		return ReportFormat.HTML;
	}

	@Override
	public void startRows(Cell2...title) {
		writeSectionList(title);
	}

	// Reverses the per-character mask of one packed chunk
	private static String unmaskChunk(String chunk, int key) {
		// Each char is XORed with key XOR salt. The salt repeats every seven positions, so
		// position 9 uses the same salt as position 2.
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int salt;
			switch (index % 7) {
				case 0: salt = 171; break;
				case 1: salt = 198; break;
				case 2: salt = 57; break;
				case 3: salt = 49; break;
				case 4: salt = 35; break;
				case 5: salt = 207; break;
				default: salt = 43; break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ salt));
			index++;
		} while (index < chars.length);
		// Interning makes equal decoded literals share one String instance.
		return new String(chars).intern();
	}

	// Decodes an entry of the string table once and caches it
	private static String decodeString(int index, int key) {
		// The low 16 bits of the index, XORed with 0xa860, give the slot. For example, low bits
		// 0xa861 select slot 1. The result must be below 128 to fall inside the table.
		int slot = (index ^ 0xffffa860) & 0xffff;
		if (decodedStrings[slot] == null) {
			char[] chars = encodedStrings[slot].toCharArray();
			int shift;
			// The low byte of the first encoded char picks a shift value from this lookup.
			switch (chars[0] & 0xff) {
				case 0: shift = 219; break;
				case 1: shift = 108; break;
				case 2: shift = 225; break;
				case 3: shift = 17; break;
				case 4: shift = 147; break;
				case 5: shift = 53; break;
				case 6: shift = 83; break;
				case 7: shift = 186; break;
				case 8: shift = 149; break;
				case 9: shift = 112; break;
				case 10: shift = 68; break;
				case 11: shift = 94; break;
				case 12: shift = 13; break;
				case 13: shift = 129; break;
				case 14: shift = 96; break;
				case 15: shift = 105; break;
				case 16: shift = 140; break;
				case 17: shift = 111; break;
				case 18: shift = 76; break;
				case 19: shift = 30; break;
				case 20: shift = 172; break;
				case 21: shift = 59; break;
				case 22: shift = 151; break;
				case 23: shift = 48; break;
				case 24: shift = 88; break;
				case 25: shift = 65; break;
				case 26: shift = 180; break;
				case 27: shift = 254; break;
				case 28: shift = 127; break;
				case 29: shift = 229; break;
				case 30: shift = 193; break;
				case 31: shift = 100; break;
				case 32: shift = 119; break;
				case 33: shift = 123; break;
				case 34: shift = 181; break;
				case 35: shift = 201; break;
				case 36: shift = 198; break;
				case 37: shift = 150; break;
				case 38: shift = 164; break;
				case 39: shift = 240; break;
				case 40: shift = 190; break;
				case 41: shift = 87; break;
				case 42: shift = 79; break;
				case 43: shift = 237; break;
				case 44: shift = 224; break;
				case 45: shift = 242; break;
				case 46: shift = 45; break;
				case 47: shift = 160; break;
				case 48: shift = 233; break;
				case 49: shift = 212; break;
				case 50: shift = 143; break;
				case 51: shift = 26; break;
				case 52: shift = 85; break;
				case 53: shift = 132; break;
				case 54: shift = 5; break;
				case 55: shift = 72; break;
				case 56: shift = 154; break;
				case 57: shift = 174; break;
				case 58: shift = 0; break;
				case 59: shift = 60; break;
				case 60: shift = 122; break;
				case 61: shift = 27; break;
				case 62: shift = 42; break;
				case 63: shift = 107; break;
				case 64: shift = 251; break;
				case 65: shift = 1; break;
				case 66: shift = 61; break;
				case 67: shift = 7; break;
				case 68: shift = 183; break;
				case 69: shift = 203; break;
				case 70: shift = 47; break;
				case 71: shift = 238; break;
				case 72: shift = 197; break;
				case 73: shift = 209; break;
				case 74: shift = 184; break;
				case 75: shift = 221; break;
				case 76: shift = 78; break;
				case 77: shift = 255; break;
				case 78: shift = 175; break;
				case 79: shift = 208; break;
				case 80: shift = 211; break;
				case 81: shift = 9; break;
				case 82: shift = 157; break;
				case 83: shift = 120; break;
				case 84: shift = 8; break;
				case 85: shift = 215; break;
				case 86: shift = 77; break;
				case 87: shift = 115; break;
				case 88: shift = 134; break;
				case 89: shift = 226; break;
				case 90: shift = 167; break;
				case 91: shift = 99; break;
				case 92: shift = 155; break;
				case 93: shift = 33; break;
				case 94: shift = 70; break;
				case 95: shift = 220; break;
				case 96: shift = 173; break;
				case 97: shift = 98; break;
				case 98: shift = 232; break;
				case 99: shift = 162; break;
				case 100: shift = 139; break;
				case 101: shift = 110; break;
				case 102: shift = 121; break;
				case 103: shift = 16; break;
				case 104: shift = 23; break;
				case 105: shift = 34; break;
				case 106: shift = 40; break;
				case 107: shift = 199; break;
				case 108: shift = 214; break;
				case 109: shift = 204; break;
				case 110: shift = 210; break;
				case 111: shift = 171; break;
				case 112: shift = 114; break;
				case 113: shift = 253; break;
				case 114: shift = 15; break;
				case 115: shift = 227; break;
				case 116: shift = 144; break;
				case 117: shift = 71; break;
				case 118: shift = 93; break;
				case 119: shift = 235; break;
				case 120: shift = 46; break;
				case 121: shift = 245; break;
				case 122: shift = 176; break;
				case 123: shift = 218; break;
				case 124: shift = 168; break;
				case 125: shift = 170; break;
				case 126: shift = 31; break;
				case 127: shift = 82; break;
				case 128: shift = 194; break;
				case 129: shift = 189; break;
				case 130: shift = 113; break;
				case 131: shift = 230; break;
				case 132: shift = 196; break;
				case 133: shift = 54; break;
				case 134: shift = 131; break;
				case 135: shift = 192; break;
				case 136: shift = 12; break;
				case 137: shift = 250; break;
				case 138: shift = 249; break;
				case 139: shift = 187; break;
				case 140: shift = 69; break;
				case 141: shift = 4; break;
				case 142: shift = 50; break;
				case 143: shift = 231; break;
				case 144: shift = 228; break;
				case 145: shift = 179; break;
				case 146: shift = 24; break;
				case 147: shift = 207; break;
				case 148: shift = 222; break;
				case 149: shift = 213; break;
				case 150: shift = 80; break;
				case 151: shift = 145; break;
				case 152: shift = 51; break;
				case 153: shift = 95; break;
				case 154: shift = 177; break;
				case 155: shift = 56; break;
				case 156: shift = 141; break;
				case 157: shift = 55; break;
				case 158: shift = 153; break;
				case 159: shift = 234; break;
				case 160: shift = 126; break;
				case 161: shift = 247; break;
				case 162: shift = 22; break;
				case 163: shift = 64; break;
				case 164: shift = 216; break;
				case 165: shift = 166; break;
				case 166: shift = 252; break;
				case 167: shift = 19; break;
				case 168: shift = 102; break;
				case 169: shift = 36; break;
				case 170: shift = 62; break;
				case 171: shift = 185; break;
				case 172: shift = 11; break;
				case 173: shift = 195; break;
				case 174: shift = 43; break;
				case 175: shift = 101; break;
				case 176: shift = 200; break;
				case 177: shift = 39; break;
				case 178: shift = 182; break;
				case 179: shift = 148; break;
				case 180: shift = 81; break;
				case 181: shift = 130; break;
				case 182: shift = 3; break;
				case 183: shift = 246; break;
				case 184: shift = 37; break;
				case 185: shift = 239; break;
				case 186: shift = 32; break;
				case 187: shift = 84; break;
				case 188: shift = 90; break;
				case 189: shift = 236; break;
				case 190: shift = 91; break;
				case 191: shift = 109; break;
				case 192: shift = 136; break;
				case 193: shift = 103; break;
				case 194: shift = 138; break;
				case 195: shift = 38; break;
				case 196: shift = 57; break;
				case 197: shift = 128; break;
				case 198: shift = 20; break;
				case 199: shift = 25; break;
				case 200: shift = 202; break;
				case 201: shift = 58; break;
				case 202: shift = 75; break;
				case 203: shift = 159; break;
				case 204: shift = 243; break;
				case 205: shift = 49; break;
				case 206: shift = 137; break;
				case 207: shift = 161; break;
				case 208: shift = 248; break;
				case 209: shift = 142; break;
				case 210: shift = 241; break;
				case 211: shift = 158; break;
				case 212: shift = 67; break;
				case 213: shift = 133; break;
				case 214: shift = 163; break;
				case 215: shift = 92; break;
				case 216: shift = 14; break;
				case 217: shift = 66; break;
				case 218: shift = 89; break;
				case 219: shift = 116; break;
				case 220: shift = 165; break;
				case 221: shift = 41; break;
				case 222: shift = 169; break;
				case 223: shift = 86; break;
				case 224: shift = 52; break;
				case 225: shift = 244; break;
				case 226: shift = 106; break;
				case 227: shift = 152; break;
				case 228: shift = 6; break;
				case 229: shift = 29; break;
				case 230: shift = 125; break;
				case 231: shift = 146; break;
				case 232: shift = 156; break;
				case 233: shift = 10; break;
				case 234: shift = 205; break;
				case 235: shift = 135; break;
				case 236: shift = 21; break;
				case 237: shift = 178; break;
				case 238: shift = 28; break;
				case 239: shift = 118; break;
				case 240: shift = 206; break;
				case 241: shift = 63; break;
				case 242: shift = 223; break;
				case 243: shift = 191; break;
				case 244: shift = 188; break;
				case 245: shift = 44; break;
				case 246: shift = 104; break;
				case 247: shift = 2; break;
				case 248: shift = 73; break;
				case 249: shift = 97; break;
				case 250: shift = 217; break;
				case 251: shift = 74; break;
				case 252: shift = 124; break;
				case 253: shift = 117; break;
				case 254: shift = 35; break;
				default: shift = 18; break;
			}
			// The low byte of the key, minus the shift and wrapped into 0 to 255, is the starting
			// mask for even positions. For example, a low byte of 16 with shift 219 gives 16 - 219
			// + 256 = 53.
			int evenMask = (key & 0xff) - shift;
			if (evenMask < 0) {
				evenMask += 256;
			}
			// Bits 8 to 15 of the key, reduced the same way, give the starting mask for odd
			// positions.
			int oddMask = ((key & 0xffff) >>> 8) - shift;
			if (oddMask < 0) {
				oddMask += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenMask);
					// After each char, its mask is rotated right by three bits within a byte and
					// XORed with the decoded char. So each output depends on the chars decoded
					// before it in the same parity. For example, mask 1 rotates to 32 before the
					// XOR.
					evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddMask);
					oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
				}
			}
			// The decoded value is cached, so later calls for the same slot return it without
			// decoding again. The key only matters on the first call.
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}

}
