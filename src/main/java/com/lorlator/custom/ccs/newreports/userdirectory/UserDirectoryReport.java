/*
 * Builds a user directory report. It reads group, project, group-set and start-date options from
 * the request, loads localized column headers and a map of dynamic columns, queries user records,
 * and gathers each user's attribute values from two queries. It then writes one row per qualifying
 * user to the output formatter. loadColumnHeaders must run before writeRows, because the column
 * map it fills sets each row's width and places the attribute values. All SQL text and resource
 * keys come from decodeString, which lazily fills a cache from tables built in the static
 * initializer. A static counter is set during class initialization, raised after generation when
 * PageContext.requiredLicenses() is non-null, and read by getPageSize.
 */
package com.lorlator.custom.ccs.newreports.userdirectory;

import static com.lorlator.appl.permission.model.Permission.USER_ATTRIBUTE_1;
import static com.lorlator.appl.permission.model.Permission.USER_ATTRIBUTE_2;
import static com.lorlator.appl.permission.model.Permission.USER_ATTRIBUTE_3;
import static com.lorlator.appl.permission.model.Permission.USER_ATTRIBUTE_4;
import static com.lorlator.appl.permission.model.Permission.USER_ATTRIBUTE_5;
import static com.lorlator.appl.permission.model.Permission.USER_ATTRIBUTE_6;
import static com.lorlator.appl.permission.model.Permission.USER_ATTRIBUTE_7;
import static com.lorlator.appl.permission.model.Permission.USER_ATTRIBUTE_8;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.appl.appraisal.RecordType;
import com.lorlator.appl.appraisal.SectionType;
import com.lorlator.appl.report.wizard.criteria.UserAttr;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.UserSession;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.util.StringJoiner;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Instances hold mutable per-report state in attributeColumnIndexes and the eight UserAttr
 * helpers, and generate fills that state before it writes any row.
 */
public final class UserDirectoryReport implements ReportGenerator {

	/**
	 * Receives, in this order, the header, the section title, startRows, each row and finally
	 * finish, all from generate and writeRows.
	 */
	private final OutputFormatter outputFormatter;
	// General report-columns
	private static final int BASE_COLUMN_COUNT = 17;
	// Attribute-column indexes start at 1, so the first one lands on BASE_COLUMN_COUNT
	private static final int CUSTOM_COLUMN_OFFSET = 16;

	/**
	 * Maps each field key (column 1 of the header query) to its 1-based position among the dynamic
	 * columns, in result order. writeRows uses its size for the row width, and adds
	 * CUSTOM_COLUMN_OFFSET to its values to place each attribute value.
	 */
	private final Map<String, Integer> attributeColumnIndexes;

	// User attributes
	private final UserAttr userAttribute1 = new UserAttr(1, USER_ATTRIBUTE_1);
	/**
	 * Each helper pairs a slot number with its permission constant; writeRows turns slots 1 to 8
	 * into cells 9 to 16.
	 */
	private final UserAttr userAttribute2 = new UserAttr(2, USER_ATTRIBUTE_2);
	private final UserAttr userAttribute3 = new UserAttr(3, USER_ATTRIBUTE_3);
	private final UserAttr userAttribute4 = new UserAttr(4, USER_ATTRIBUTE_4);
	private final UserAttr userAttribute5 = new UserAttr(5, USER_ATTRIBUTE_5);
	private final UserAttr userAttribute6 = new UserAttr(6, USER_ATTRIBUTE_6);
	private final UserAttr userAttribute7 = new UserAttr(7, USER_ATTRIBUTE_7);
	private final UserAttr userAttribute8 = new UserAttr(8, USER_ATTRIBUTE_8);

	/**
	 * The column map starts empty and only loadColumnHeaders adds to it.
	 */
	public UserDirectoryReport(final OutputFormatter outputFormatter) {
		this.outputFormatter = outputFormatter;
		this.attributeColumnIndexes = new HashMap<>();
	}

	@Override
	public final void generate(final ReportContext ctx) throws SQLException {
		final HttpServletRequest req = ctx.getRequest();
		final Connection con = ctx.getConnection();
		final UserSession call = ctx.getSession();
		// Captures the static counter before generation; the last step writes back this captured
		// value plus one, not the counter's value at that time.
		final int initialFlag = getFlag();
		final ResourceBundle rb = ctx.getResourceBundle();

		// Read report-options
		final String groupId = Utility.getParameter(ReportOptionsKey.GROUP_ID.toString(), req);
		// Project ids from the request are collected into a HashSet, which drops duplicates and
		// order; the same set feeds the IN clauses of the header query and both attribute queries.
		final Set<String> projectIds = new HashSet<>(StringJoiner.toList(
				Utility.getParameterValues(ReportOptionsKey.PROJECT_IDS.toString(), req), ""));
		// This group set, not projectIds, is what queryUsers receives as its filter set.
		final Set<String> groups = ReportOptionsKey.GROUPS.getValues(ctx);
		// May be null, in which case the attribute queries leave out both the start-date condition
		// and its bind.
		final Timestamp startDate = EKPDate.getTimestamp(ReportOptionsKey.START_DATE.toString(), req,
				ctx.getTimeZone());

		// Runs before any row is written, so the enabled attribute helpers are prepared before
		// db2CellValue is called on them.
		setupUserAttributes(call, con);
		// Besides returning the headers, this fills attributeColumnIndexes, which fixes row width
		// and dynamic column positions, so it must precede writeRows.
		final String[] headers = loadColumnHeaders(con, groupId, projectIds, rb);
		final List<UserRecord> records = queryUsers(call, con, groupId, groups);
		// The result is keyed by user id and then by field key, and each entry holds the values
		// collected from both attribute queries.
		final Map<String, Map<String, List<AttributeValue>>> custom = loadAttributeValues(con, rb,
				groupId, projectIds, startDate);

		// The header is written outside the try, so if it throws, finish is not called.
		outputFormatter.writeHeader(
				rb.getString(decodeString(-3871, 16828)),
				rb.getString(decodeString(-3888, -18511)),
				headers);
		try {
			// The section title is fetched through the context by a resource key, and startRows
			// must come before the first writeRow.
			outputFormatter.writeSectionTitle(ctx.getHeaderTitle(decodeString(-3900, -23593)));
			outputFormatter.startRows();
			writeRows(ctx, records, custom);
		} finally {
			// finish runs even when a row lookup or write throws, so the formatter's end step
			// always follows startRows.
			outputFormatter.finish();
		}
		// The counter is raised only when requiredLicenses() returns non-null, and it is computed
		// from the value captured at the start.
		if (PageContext.requiredLicenses() != null) {
			setFlag(initialFlag + 1);
		}
	}

	/**
	 * Sets up user attribute-columns for use later during report-generation
	 * 
	 * @param call   Session-data of reporting-administrator
	 * @param con    Database-connection
	 */
	private final void setupUserAttributes(final UserSession call, final Connection con) {
		// Store user-attributes
		if (call.getSettings().userAttribute1().isEnabled()) {
			// Only attributes enabled in the session settings are prepared here, while writeRows
			// still calls db2CellValue on all eight helpers.
			userAttribute1.setupDisplayValue(call, con);
		}
		if (call.getSettings().userAttribute2().isEnabled()) {
			userAttribute2.setupDisplayValue(call, con);
		}
		if (call.getSettings().userAttribute3().isEnabled()) {
			userAttribute3.setupDisplayValue(call, con);
		}
		if (call.getSettings().userAttribute4().isEnabled()) {
			userAttribute4.setupDisplayValue(call, con);
		}
		if (call.getSettings().userAttribute5().isEnabled()) {
			userAttribute5.setupDisplayValue(call, con);
		}
		if (call.getSettings().userAttribute6().isEnabled()) {
			userAttribute6.setupDisplayValue(call, con);
		}
		if (call.getSettings().userAttribute7().isEnabled()) {
			userAttribute7.setupDisplayValue(call, con);
		}
		if (call.getSettings().userAttribute8().isEnabled()) {
			userAttribute8.setupDisplayValue(call, con);
		}
	}

	/**
	 * Queries and returns the headers for the report-keys.
	 * 
	 * @param con        Database-connection
	 * @param groupId    Group-filter
	 * @param projectIds Project-filter
	 * @param rb         Localization
	 * @return Matching headers
	 * @throws SQLException
	 */
	private final String[] loadColumnHeaders(
			final Connection con, final String groupId, final Set<String> projectIds,
			final ResourceBundle rb) throws SQLException {
		// LinkedHashSet keeps insertion order, so the 17 fixed headers come first to match cells 0
		// to 16, followed by database headers in result order. Header text equal to an earlier
		// header is stored only once.
		final Set<String> columns = new LinkedHashSet<>();
		// Add known columns
		columns.add(rb.getString(decodeString(-3896, 29904)));
		columns.add(rb.getString(decodeString(-3846, 13407)));
		columns.add(rb.getString(decodeString(-3866, -16818)));
		columns.add(rb.getString(decodeString(-3894, 28895)));
		columns.add(rb.getString(decodeString(-3891, 14318)));
		columns.add(rb.getString(decodeString(-3877, 18416)));
		columns.add(rb.getString(decodeString(-3862, -1000)));
		columns.add(rb.getString(decodeString(-3853, -17165)));
		columns.add(rb.getString(decodeString(-3887, -19919)));
		columns.add(rb.getString(decodeString(-3858, 19255)));
		columns.add(rb.getString(decodeString(-3869, -8434)));
		columns.add(rb.getString(decodeString(-3868, 10733)));
		columns.add(rb.getString(decodeString(-3849, -26526)));
		columns.add(rb.getString(decodeString(-3895, -10913)));
		columns.add(rb.getString(decodeString(-3914, 12925)));
		columns.add(rb.getString(decodeString(-3842, -18265)));
		columns.add(rb.getString(decodeString(-3874, -25232)));
		// Read and add headers from database
		final StringBuilder query = new StringBuilder();
		// The query is built in pieces, and the IN clause for projectIds is spliced in after the
		// fixed parts, so its placeholders follow the four fixed ones.
		query.append(decodeString(-3861, -7261));
		query.append(decodeString(-3882, 31316));
		query.append(decodeString(-3857, 4934));
		query.append(decodeString(-3860, 8169));
		Utility.appendInClause(query, decodeString(-3878, -29383), projectIds);
		query.append(decodeString(-3845, -29396));
		// Binding order must match placeholder order: two section type codes, the record type
		// code, the group id, then one value per project id.
		try (final var pstmt = con.prepareStatement(query.toString())) {
			int count = 1;
			pstmt.setString(count++, SectionType.SINGLE_CHOICE.getCode());
			pstmt.setString(count++, SectionType.FREE_TEXT.getCode());
			pstmt.setString(count++, RecordType.FUTURE_PLANNING.getCode());
			pstmt.setString(count++, groupId);
			// bindInClause returns the next free parameter index, and nothing else is bound after
			// it in this query.
			count = Utility.bindInClause(count, pstmt, projectIds, true);
			try (final var rs = pstmt.executeQuery()) {
				// Positions start at 1 so that CUSTOM_COLUMN_OFFSET + 1 = 17, the first cell after
				// the fixed ones. For example, three result rows map their keys to 1, 2 and 3,
				// which become cells 17, 18 and 19.
				int columnIndex = 1;
				while (rs.next()) {
					// Store field-index
					attributeColumnIndexes.put(rs.getString(1), columnIndex++);
					// Add field-header
					columns.add(rb.getString(rs.getString(2)));
				}
			}
		}
		// The header count is 17 plus the distinct database headers, and it must equal the row
		// width in writeRows for values to line up under their headers.
		return columns.toArray(new String[columns.size()]);
	}

	/**
	 * Returns a list with all the user-records.
	 * 
	 * @param call       Session-data of reporting-administrator
	 * @param con        Database-connection
	 * @param groupId    Group-filter
	 * @param projectIds Additional filter
	 * @return List of user-records
	 */
	private static final List<UserRecord> queryUsers(final UserSession call,
			final Connection con, final String groupId, final Set<String> projectIds) {
		// Builds a fixed SELECT and appends an extra filter only when the set has entries. The
		// same set goes to QueryParameterBinder, so its binding has to follow this same condition.
		final StringBuilder query = new StringBuilder();
		query.append(decodeString(-3872, 29798));
		query.append(decodeString(-3901, -5829));
		query.append(decodeString(-3892, 1994));
		query.append(decodeString(-3856, -12234));
		query.append(decodeString(-3880, -26251));
		query.append(decodeString(-3851, 30430));
		query.append(decodeString(-3899, 5373));
		query.append(decodeString(-3863, 26625));
		query.append(decodeString(-3876, -21678));
		query.append(decodeString(-3893, -9821));
		query.append(decodeString(-3867, -10375));
		query.append(decodeString(-3903, 20734));
		query.append(decodeString(-3864, 9079));
		query.append(decodeString(-3850, -4419));
		query.append(decodeString(-3884, 16921));
		query.append(decodeString(-3847, 24878));
		query.append(decodeString(-3873, 10066));
		query.append(decodeString(-3898, -13731));
		query.append(decodeString(-3865, -16414));
		// Filter
		if (projectIds != null && !projectIds.isEmpty()) {
			// Two pieces repeat ones already used in the base query, and the IN clause built from
			// the set follows them.
			query.append(decodeString(-3884, 16921));
			query.append(decodeString(-3847, 24878));
			query.append(decodeString(-3848, -7832));
			query.append(decodeString(-3841, -17968));
			Utility.appendInClause(query, decodeString(-3879, -3018), projectIds);
			query.append(decodeString(-3897, -1213));
		}
		query.append(decodeString(-3902, -11892));
		// QueryRunner runs the SQL, with the binder supplying the group id and set values and
		// UserRecordMapper building each UserRecord.
		return QueryRunner.queryList(
				decodeString(-3890, -12235),
				con,
				query.toString(),
				new QueryParameterBinder(groupId, projectIds),
				new UserRecordMapper());
	}

	/**
	 * Loads a map with all the relevant attribute-values for the report.
	 * 
	 * @param con        Database-connection
	 * @param rb         Localization
	 * @param groupId    Group-filter
	 * @param projectIds Project-filter
	 * @param startDate  Start-date
	 * @return Map with attribute-values
	 */
	private static final Map<String, Map<String, List<AttributeValue>>> loadAttributeValues(
			final Connection con, final ResourceBundle rb, final String groupId,
			final Set<String> projectIds, final Timestamp startDate) throws SQLException {
		// The outer key is the user id and the inner key is the field key from column 2. Both
		// queries add to this one map, so one field can hold values from each.
		final Map<String, Map<String, List<AttributeValue>>> custom = new HashMap<>();

		// Localized option values
		StringBuilder query = new StringBuilder();
		// The first query returns localized option values. Its parameters bind in the order record
		// type code, group id, project ids, then the optional start date.
		query.append(decodeString(-3885, -17063));
		query.append(decodeString(-3852, 26167));
		query.append(decodeString(-3904, 16712));
		query.append(decodeString(-3886, 7782));
		query.append(decodeString(-3889, 20499));
		query.append(decodeString(-3870, 19227));
		query.append(decodeString(-3843, 21327));
		query.append(decodeString(-3875, -2970));
		query.append(decodeString(-3854, -7382));
		Utility.appendInClause(query, decodeString(-3844, -27235), projectIds);
		// The start-date condition is added to the text only when a date is given, and the bind
		// below makes the same test, so placeholders and values stay in step.
		if (startDate != null) {
			// Start Date
			query.append(decodeString(-3913, -21760));
		}
		query.append(decodeString(-3859, -5450));
		try (final var pstmt = con.prepareStatement(query.toString())) {
			int count = 1;
			pstmt.setString(count++, RecordType.FUTURE_PLANNING.getCode());
			pstmt.setString(count++, groupId);
			// The index returned by bindInClause is where the start-date value, if any, is bound.
			count = Utility.bindInClause(count, pstmt, projectIds, true);
			if (startDate != null) {
				pstmt.setTimestamp(count++, startDate);
			}
			try (final var rs = pstmt.executeQuery()) {
				while (rs.next()) {
					// User
					final String userId = rs.getString(1);
					// Field
					final String fieldIndex = rs.getString(2);
					// Store field values
					final String option = rs.getString(3);
					// The resource key is joined from columns 5, 4 and 6, in that order, and
					// looked up in the bundle; a key missing from the bundle makes
					// ResourceBundle.getString throw MissingResourceException.
					final String locStr = StringJoiner.join(new String[] {
							rs.getString(5),
							rs.getString(4), rs.getString(6) });
					final String value = rb.getString(locStr);
					final AttributeValue av = new AttributeValue(option, value);
					// Appends to an existing list for this user and field, or else creates the
					// list, plus the inner map for a user not seen before. Rows for the same user
					// and field keep result order.
					if (custom.containsKey(userId)) {
						if (custom.get(userId).containsKey(fieldIndex)) {
							custom.get(userId).get(fieldIndex).add(av);
						} else {
							final List<AttributeValue> avList = new ArrayList<>();
							avList.add(av);
							custom.get(userId).put(fieldIndex, avList);
						}
					} else {
						final List<AttributeValue> avList = new ArrayList<>();
						avList.add(av);
						final Map<String, List<AttributeValue>> pmap = new HashMap<>();
						pmap.put(fieldIndex, avList);
						custom.put(userId, pmap);
					}
				}
			}
		}

		// Plain text values
		query = new StringBuilder();
		// The second query returns plain text values. It shares the filter pieces and bind order
		// of the first, but column 4 is used directly as the value, with no bundle lookup.
		query.append(decodeString(-3883, 22942));
		query.append(decodeString(-3881, -14039));
		query.append(decodeString(-3843, 21327));
		query.append(decodeString(-3855, 18106));
		query.append(decodeString(-3854, -7382));
		Utility.appendInClause(query, decodeString(-3844, -27235), projectIds);
		if (startDate != null) {
			// Start Date
			query.append(decodeString(-3913, -21760));
		}
		query.append(decodeString(-3859, -5450));
		try (final var pstmt = con.prepareStatement(query.toString())) {
			int count = 1;
			pstmt.setString(count++, RecordType.FUTURE_PLANNING.getCode());
			pstmt.setString(count++, groupId);
			count = Utility.bindInClause(count, pstmt, projectIds, true);
			if (startDate != null) {
				pstmt.setTimestamp(count++, startDate);
			}
			try (final var rs = pstmt.executeQuery()) {
				while (rs.next()) {
					// User
					final String userId = rs.getString(1);
					// Field
					final String key = rs.getString(2);
					// Store field values
					final String option = rs.getString(3);
					final String locStr = rs.getString(4);
					final AttributeValue av = new AttributeValue(option, locStr);
					// Uses the same grouping as above, so text values are appended after any
					// option values already stored for that user and field.
					if (custom.containsKey(userId)) {
						if (custom.get(userId).containsKey(key)) {
							custom.get(userId).get(key).add(av);
						} else {
							final List<AttributeValue> avList = new ArrayList<>();
							avList.add(av);
							custom.get(userId).put(key, avList);
						}
					} else {
						final List<AttributeValue> avList = new ArrayList<>();
						avList.add(av);
						final Map<String, List<AttributeValue>> pmap = new HashMap<>();
						pmap.put(key, avList);
						custom.put(userId, pmap);
					}
				}
			}
		}
		// Users with no attribute value are absent from the map, and writeRows skips them for that
		// reason.
		return custom;
	}

	/**
	 * Writes the result-rows.
	 * 
	 * @param ctx    Report-context
	 * @param users  List with user-records
	 * @param custom Map with attribute-values
	 * @throws SQLException
	 */
	private final void writeRows(
			final ReportContext ctx, final List<UserRecord> users,
			final Map<String, Map<String, List<AttributeValue>>> custom) throws SQLException {
		// With no attribute values at all, no rows are written even when users exist; generate
		// still calls startRows and finish.
		if (custom == null || custom.isEmpty()) {
			return;
		}
		final NameFormat nameFormat = ctx.getNameFormat();
		final Locale locale = ctx.getLocale();
		// Rows follow the order of the user list, and a user with no entry in custom gets no row.
		for (final UserRecord ur : users) {
			final String name = nameFormat.formatName(new UserName(ur.firstName, ur.middleName, ur.lastName));
			final Map<String, List<AttributeValue>> uc = custom.get(ur.id);
			if (uc != null) {
				// Width is the 17 fixed cells plus one per dynamic column. For example, 3 dynamic
				// columns give 20 cells, indexes 0 to 19.
				final Cell2[] cells = new Cell2[BASE_COLUMN_COUNT + attributeColumnIndexes.size()];
				cells[0] = CellFactory.create(ur.userId);
				cells[1] = CellFactory.create(ur.organization);
				cells[2] = CellFactory.create(ur.division);
				cells[3] = CellFactory.create(ur.department);
				cells[4] = CellFactory.create(name);
				cells[5] = CellFactory.create((ur.email));
				cells[6] = CellFactory.create((ur.title));
				cells[7] = CellFactory.create((ur.superiorName));
				cells[8] = CellFactory.create((ur.superiorEmail));
				// Cells 9 to 16 come from the eight attribute helpers, converted for the report
				// locale.
				cells[9] = userAttribute1.db2CellValue(ur.userAttribute1, locale, null);
				cells[10] = userAttribute2.db2CellValue(ur.userAttribute2, locale, null);
				cells[11] = userAttribute3.db2CellValue(ur.userAttribute3, locale, null);
				cells[12] = userAttribute4.db2CellValue(ur.userAttribute4, locale, null);
				cells[13] = userAttribute5.db2CellValue(ur.userAttribute5, locale, null);
				cells[14] = userAttribute6.db2CellValue(ur.userAttribute6, locale, null);
				cells[15] = userAttribute7.db2CellValue(ur.userAttribute7, locale, null);
				cells[16] = userAttribute8.db2CellValue(ur.userAttribute8, locale, null);
				// Each value goes to cell 16 plus its field's position, so position 2 lands in
				// cell 18. Every fieldKey must be in the map, because get returns null for a
				// missing key and unboxing it throws NullPointerException. A later value for the
				// same field overwrites an earlier one in that cell.
				for (final Map.Entry<String, List<AttributeValue>> entry : uc.entrySet()) {
					for (final AttributeValue av : entry.getValue()) {
						cells[CUSTOM_COLUMN_OFFSET + attributeColumnIndexes.get(av.fieldKey)] = CellFactory.create(av.value);
					}
				}
				// Dynamic columns with no value are filled with CellFactory.EMPTY, so no dynamic
				// cell reaches writeRow as null.
				for (int i = BASE_COLUMN_COUNT; i < cells.length; i++) {
					if (cells[i] == null) {
						cells[i] = CellFactory.EMPTY;
					}
				}
				outputFormatter.writeRow(cells);
			}
		}
	}
	/**
	 * Shared by all instances; the static initializer sets it to 88 and generate may raise it.
	 */
	private static int flag;

	public static void setFlag(int i) {
		flag = i;
	}

	public static int getFlag() {
		return flag;
	}

	/**
	 * Returns 87 only while the counter is exactly 0 and 0 otherwise; after class initialization
	 * sets it to 88, it stays non-zero unless setFlag(0) is called.
	 */
	public static int getPageSize() {
		if (getFlag() == 0)
			return 87;
		else
			return 0;
	}

	/**
	 * Cache of resolved strings, one slot per entry, filled lazily by decodeString.
	 */
	private static final String[] decodedStrings;

	/**
	 * Masked source strings built by the static initializer, indexed the same way as the cache.
	 */
	private static final String[] encodedStrings;
	static {
		// Holds up to 66 entries, and the loop stores one per segment.
		final String[] strings = new String[66];
		int stringCount = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first segment of the first part; each later length is read from the char
		// just after the segment before it.
		char segmentLength = 24;
		setFlag(88);
		int position = -1;
		int key = 57;
		boolean lastPart = false;
		// Each part is a sequence of length-prefixed segments, masked with the part key
		while (true) {
			// position points at the length char, so incrementing it skips that char and the
			// segment starts right after.
			position++;
			final char[] ch = data.substring(position, position + segmentLength).toCharArray();
			int j = 0;
			do {
				final int mask;
				// The mask cycles through seven values by position within the segment and is
				// combined with the part key. For example, the first char of a first-part segment
				// is XORed with 57 ^ 183 = 142.
				switch (j % 7) {
				case 0:
					mask = 183;
					break;
				case 1:
					mask = 215;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 37;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 38;
					break;
				}
				ch[j] = (char) (ch[j] ^ (key ^ mask));
				j++;
			} while (j < ch.length);
			// Each unmasked segment is interned and stored in the next slot.
			strings[stringCount++] = new String(ch).intern();

			// Moves past the segment, and if chars remain, the char there gives the next segment's
			// length.
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			// Ends once the second part is used up; after the first part it switches to the second
			// with key 142 and a first length of 15.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = 15;
			position = -1;
			key = 142;
			lastPart = true;
		}
		encodedStrings = strings;
		// The cache starts empty and has the same size as the source table.
		decodedStrings = new String[66];
	}

	/**
	 * Maps id to a slot and unmasks that entry once, using a key derived from key and the entry's
	 * first char; later calls serve it from the cache.
	 */
	private static java.lang.String decodeString(int id, int key) {
		// The slot is the low 16 bits of id XOR 0xfffff0f6. For example, id -3850 (0xfffff0f6)
		// gives slot 0, and each id used must land below 66.
		int index = ((id ^ 0xfffff0f6) & 0xffff);

		// A slot is decoded only on first use; after that the cached string is returned and the
		// key argument is ignored.
		if (decodedStrings[index] == null) {
			char[] valueArr = encodedStrings[index].toCharArray();
			int val;
			// The low byte of the first char picks a seed from this table, with one case for each
			// byte value from 0 to 254 and the default covering 255.
			switch ((valueArr[0] & 0xff)) {

			case 0:
				val = 0x94;
				break;
			case 1:
				val = 0x91;
				break;
			case 2:
				val = 0xc8;
				break;
			case 3:
				val = 0x80;
				break;
			case 4:
				val = 0xc4;
				break;
			case 5:
				val = 0x44;
				break;
			case 6:
				val = 0x99;
				break;
			case 7:
				val = 0x26;
				break;
			case 8:
				val = 0xe;
				break;
			case 9:
				val = 0xf8;
				break;
			case 10:
				val = 0xac;
				break;
			case 11:
				val = 0xd8;
				break;
			case 12:
				val = 0xf3;
				break;
			case 13:
				val = 0xf7;
				break;
			case 14:
				val = 0x77;
				break;
			case 15:
				val = 0x27;
				break;
			case 16:
				val = 0x2c;
				break;
			case 17:
				val = 0xd2;
				break;
			case 18:
				val = 0xf2;
				break;
			case 19:
				val = 0x63;
				break;
			case 20:
				val = 0x69;
				break;
			case 21:
				val = 0x61;
				break;
			case 22:
				val = 0x49;
				break;
			case 23:
				val = 0xaf;
				break;
			case 24:
				val = 0x87;
				break;
			case 25:
				val = 0x4e;
				break;
			case 26:
				val = 0x75;
				break;
			case 27:
				val = 0x88;
				break;
			case 28:
				val = 0x7c;
				break;
			case 29:
				val = 0xc3;
				break;
			case 30:
				val = 0x16;
				break;
			case 31:
				val = 0x6c;
				break;
			case 32:
				val = 0x36;
				break;
			case 33:
				val = 0xda;
				break;
			case 34:
				val = 0xa0;
				break;
			case 35:
				val = 0x22;
				break;
			case 36:
				val = 0x25;
				break;
			case 37:
				val = 0xcb;
				break;
			case 38:
				val = 0xc;
				break;
			case 39:
				val = 0x9b;
				break;
			case 40:
				val = 0xb4;
				break;
			case 41:
				val = 0x83;
				break;
			case 42:
				val = 0x1c;
				break;
			case 43:
				val = 0x38;
				break;
			case 44:
				val = 0x19;
				break;
			case 45:
				val = 0xd6;
				break;
			case 46:
				val = 0x9;
				break;
			case 47:
				val = 0x9e;
				break;
			case 48:
				val = 0x84;
				break;
			case 49:
				val = 0x5c;
				break;
			case 50:
				val = 0x65;
				break;
			case 51:
				val = 0;
				break;
			case 52:
				val = 0xd5;
				break;
			case 53:
				val = 0x24;
				break;
			case 54:
				val = 0x18;
				break;
			case 55:
				val = 0x7d;
				break;
			case 56:
				val = 0xc2;
				break;
			case 57:
				val = 0x11;
				break;
			case 58:
				val = 0x67;
				break;
			case 59:
				val = 0xcc;
				break;
			case 60:
				val = 0x7f;
				break;
			case 61:
				val = 0xd1;
				break;
			case 62:
				val = 0x13;
				break;
			case 63:
				val = 0xad;
				break;
			case 64:
				val = 0x76;
				break;
			case 65:
				val = 0xec;
				break;
			case 66:
				val = 0x45;
				break;
			case 67:
				val = 0xc6;
				break;
			case 68:
				val = 0x33;
				break;
			case 69:
				val = 0x14;
				break;
			case 70:
				val = 0xf;
				break;
			case 71:
				val = 0xa8;
				break;
			case 72:
				val = 0xcf;
				break;
			case 73:
				val = 0x95;
				break;
			case 74:
				val = 0xe6;
				break;
			case 75:
				val = 0x50;
				break;
			case 76:
				val = 0x7e;
				break;
			case 77:
				val = 0x7b;
				break;
			case 78:
				val = 0x35;
				break;
			case 79:
				val = 0x4a;
				break;
			case 80:
				val = 0xce;
				break;
			case 81:
				val = 0xe8;
				break;
			case 82:
				val = 0xaa;
				break;
			case 83:
				val = 0xbf;
				break;
			case 84:
				val = 0x3e;
				break;
			case 85:
				val = 0xb7;
				break;
			case 86:
				val = 0xde;
				break;
			case 87:
				val = 0x41;
				break;
			case 88:
				val = 0xf0;
				break;
			case 89:
				val = 0xd9;
				break;
			case 90:
				val = 0x62;
				break;
			case 91:
				val = 0x79;
				break;
			case 92:
				val = 0x89;
				break;
			case 93:
				val = 0xa3;
				break;
			case 94:
				val = 0x2;
				break;
			case 95:
				val = 0x52;
				break;
			case 96:
				val = 0x7a;
				break;
			case 97:
				val = 0xbe;
				break;
			case 98:
				val = 0xdd;
				break;
			case 99:
				val = 0xbd;
				break;
			case 100:
				val = 0x37;
				break;
			case 101:
				val = 0x2e;
				break;
			case 102:
				val = 0x17;
				break;
			case 103:
				val = 0x2a;
				break;
			case 104:
				val = 0x1e;
				break;
			case 105:
				val = 0x7;
				break;
			case 106:
				val = 0x5;
				break;
			case 107:
				val = 0x40;
				break;
			case 108:
				val = 0x66;
				break;
			case 109:
				val = 0xfe;
				break;
			case 110:
				val = 0xb0;
				break;
			case 111:
				val = 0xca;
				break;
			case 112:
				val = 0xc5;
				break;
			case 113:
				val = 0xb3;
				break;
			case 114:
				val = 0x1b;
				break;
			case 115:
				val = 0x6;
				break;
			case 116:
				val = 0x8e;
				break;
			case 117:
				val = 0x4c;
				break;
			case 118:
				val = 0xff;
				break;
			case 119:
				val = 0xf1;
				break;
			case 120:
				val = 0xcd;
				break;
			case 121:
				val = 0x1;
				break;
			case 122:
				val = 0x70;
				break;
			case 123:
				val = 0x1a;
				break;
			case 124:
				val = 0x5a;
				break;
			case 125:
				val = 0x31;
				break;
			case 126:
				val = 0xe1;
				break;
			case 127:
				val = 0x48;
				break;
			case 128:
				val = 0xab;
				break;
			case 129:
				val = 0x92;
				break;
			case 130:
				val = 0xd0;
				break;
			case 131:
				val = 0x86;
				break;
			case 132:
				val = 0x30;
				break;
			case 133:
				val = 0x39;
				break;
			case 134:
				val = 0xee;
				break;
			case 135:
				val = 0x6b;
				break;
			case 136:
				val = 0xc7;
				break;
			case 137:
				val = 0x74;
				break;
			case 138:
				val = 0x9f;
				break;
			case 139:
				val = 0x73;
				break;
			case 140:
				val = 0x96;
				break;
			case 141:
				val = 0x1d;
				break;
			case 142:
				val = 0x98;
				break;
			case 143:
				val = 0x4f;
				break;
			case 144:
				val = 0x85;
				break;
			case 145:
				val = 0x5d;
				break;
			case 146:
				val = 0xf5;
				break;
			case 147:
				val = 0x82;
				break;
			case 148:
				val = 0x4d;
				break;
			case 149:
				val = 0x9d;
				break;
			case 150:
				val = 0x6a;
				break;
			case 151:
				val = 0x3a;
				break;
			case 152:
				val = 0x8f;
				break;
			case 153:
				val = 0x4;
				break;
			case 154:
				val = 0xf4;
				break;
			case 155:
				val = 0xb;
				break;
			case 156:
				val = 0x9a;
				break;
			case 157:
				val = 0x29;
				break;
			case 158:
				val = 0xbc;
				break;
			case 159:
				val = 0xa9;
				break;
			case 160:
				val = 0xe3;
				break;
			case 161:
				val = 0x3;
				break;
			case 162:
				val = 0x1f;
				break;
			case 163:
				val = 0xa;
				break;
			case 164:
				val = 0xe2;
				break;
			case 165:
				val = 0xb5;
				break;
			case 166:
				val = 0x32;
				break;
			case 167:
				val = 0x93;
				break;
			case 168:
				val = 0xb1;
				break;
			case 169:
				val = 0x5f;
				break;
			case 170:
				val = 0xb9;
				break;
			case 171:
				val = 0x72;
				break;
			case 172:
				val = 0x64;
				break;
			case 173:
				val = 0xe4;
				break;
			case 174:
				val = 0x9c;
				break;
			case 175:
				val = 0x3c;
				break;
			case 176:
				val = 0x2b;
				break;
			case 177:
				val = 0xdf;
				break;
			case 178:
				val = 0xdb;
				break;
			case 179:
				val = 0x8c;
				break;
			case 180:
				val = 0x3b;
				break;
			case 181:
				val = 0x21;
				break;
			case 182:
				val = 0x5b;
				break;
			case 183:
				val = 0xa4;
				break;
			case 184:
				val = 0x47;
				break;
			case 185:
				val = 0x34;
				break;
			case 186:
				val = 0xd;
				break;
			case 187:
				val = 0xfc;
				break;
			case 188:
				val = 0x3d;
				break;
			case 189:
				val = 0xfd;
				break;
			case 190:
				val = 0x56;
				break;
			case 191:
				val = 0xa6;
				break;
			case 192:
				val = 0x8d;
				break;
			case 193:
				val = 0x81;
				break;
			case 194:
				val = 0xc1;
				break;
			case 195:
				val = 0xd3;
				break;
			case 196:
				val = 0xf9;
				break;
			case 197:
				val = 0xba;
				break;
			case 198:
				val = 0xd7;
				break;
			case 199:
				val = 0x6e;
				break;
			case 200:
				val = 0x60;
				break;
			case 201:
				val = 0xb6;
				break;
			case 202:
				val = 0x68;
				break;
			case 203:
				val = 0x8a;
				break;
			case 204:
				val = 0x6d;
				break;
			case 205:
				val = 0xa1;
				break;
			case 206:
				val = 0x12;
				break;
			case 207:
				val = 0xbb;
				break;
			case 208:
				val = 0x54;
				break;
			case 209:
				val = 0x97;
				break;
			case 210:
				val = 0xed;
				break;
			case 211:
				val = 0x90;
				break;
			case 212:
				val = 0xc0;
				break;
			case 213:
				val = 0xa2;
				break;
			case 214:
				val = 0xe5;
				break;
			case 215:
				val = 0xe7;
				break;
			case 216:
				val = 0xfa;
				break;
			case 217:
				val = 0x4b;
				break;
			case 218:
				val = 0x6f;
				break;
			case 219:
				val = 0x2f;
				break;
			case 220:
				val = 0x23;
				break;
			case 221:
				val = 0x28;
				break;
			case 222:
				val = 0x20;
				break;
			case 223:
				val = 0xea;
				break;
			case 224:
				val = 0x71;
				break;
			case 225:
				val = 0x43;
				break;
			case 226:
				val = 0x53;
				break;
			case 227:
				val = 0xb8;
				break;
			case 228:
				val = 0x42;
				break;
			case 229:
				val = 0x8b;
				break;
			case 230:
				val = 0x55;
				break;
			case 231:
				val = 0x3f;
				break;
			case 232:
				val = 0xc9;
				break;
			case 233:
				val = 0x2d;
				break;
			case 234:
				val = 0xdc;
				break;
			case 235:
				val = 0xe9;
				break;
			case 236:
				val = 0x10;
				break;
			case 237:
				val = 0xe0;
				break;
			case 238:
				val = 0xeb;
				break;
			case 239:
				val = 0x78;
				break;
			case 240:
				val = 0x15;
				break;
			case 241:
				val = 0xd4;
				break;
			case 242:
				val = 0xef;
				break;
			case 243:
				val = 0x8;
				break;
			case 244:
				val = 0x51;
				break;
			case 245:
				val = 0xa7;
				break;
			case 246:
				val = 0x57;
				break;
			case 247:
				val = 0xfb;
				break;
			case 248:
				val = 0x5e;
				break;
			case 249:
				val = 0xb2;
				break;
			case 250:
				val = 0xa5;
				break;
			case 251:
				val = 0xae;
				break;
			case 252:
				val = 0x59;
				break;
			case 253:
				val = 0x46;
				break;
			case 254:
				val = 0xf6;
				break;
			default:
				val = 0x58;
				break;
			}
			// The seed is subtracted, modulo 256, from both bytes of key.
			int checksum = val;
			// For example, key 0x1234 gives keyL 0x34 and keyH 0x12; with seed 0x40 they become
			// 0xF4 and 0xD2.
			int keyL = key & 0xff;
			int keyH = (key & 0xffff) >>> 8;
			keyL -= checksum;
			if (keyL < 0)
				keyL += 256;
			keyH -= checksum;
			if (keyH < 0)
				keyH += 256;
			// Even positions use the low key and odd positions the high key. After each char, that
			// key is rotated right by 3 within 8 bits and XORed with the unmasked char, so each
			// output depends on every earlier char of the same parity.
			for (int i = 0; i < valueArr.length; i++) {
				if ((i % 2) == 0) {
					valueArr[i] ^= keyL;
					keyL = ((keyL >>> 3 | keyL << 5) ^ valueArr[i]) & 0xff;
				} else {
					valueArr[i] ^= keyH;
					keyH = ((keyH >>> 3 | keyH << 5) ^ valueArr[i]) & 0xff;
				}
			}
			// Interned, so repeated lookups of a slot return the identical String instance.
			decodedStrings[index] = (new java.lang.String(valueArr)).intern();
		}
		return decodedStrings[index];
	}

}
