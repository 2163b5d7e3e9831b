/*
 * Builds a 13-slot rolling weekly rate report and streams it through an OutputFormatter. generate
 * resolves the filter values, the selected organisations and the week columns, then writes a
 * header and rows nested by user attribute 4 value, user attribute 8 value, and level 2, 3 and 4
 * organisations. Each row gets a total from ToolManager and one percentage per week column,
 * computed by an appendLevel*Rates method with SQL from the matching buildLevel*Query method.
 * Those helpers read the filterValues field, so generate must set it before any row is written.
 * Every SQL and label string comes from decodeString, which lazily decodes entries of tables
 * unpacked once in the static initialiser.
 */
package com.lorlator.custom.tcc.newreports.weeklyreport;

import com.mockobjects.servlet.MockHttpServletRequest;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.permission.keys.PermissionKey;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.report.wizard.criteria.UserAttr;
import com.lorlator.core.AccessRightsManager;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.custom.tcc.tools.ToolManager;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.SchedulerContext;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds per-run state in instance fields: generate overwrites the selection sets and changes
 * startYear, so one instance should not run two reports at once.
 */
public class WeeklyReportGenerator implements ReportGenerator {
	/**
	 * Receives the header, criteria and rows; generate calls writeHeader, writeCriteria,
	 * startRows, writeRow and finish in that order.
	 */
	private final OutputFormatter formatter;
	/**
	 * Attribute helpers built with a column number and permission key; they render attribute
	 * values into cells and are set up only when the matching setting is enabled.
	 */
	private final UserAttr userAttr4 = new UserAttr(4, PermissionKey.USER_ATTRIBUTE_4);
	private final UserAttr userAttr8 = new UserAttr(8, PermissionKey.USER_ATTRIBUTE_8);
	/**
	 * Maximum number of week columns; the week loop in generate stops after this many entries.
	 */
	private final int weekCount = 13;
	/**
	 * Captured once at construction and passed to every ToolManager.getRate call, so a long-lived
	 * instance keeps computing totals as of its creation time.
	 */
	private final Timestamp timestamp = EKPDate.now();
	/**
	 * Parsed from the request in generate; startYear is then advanced by the week loop as columns
	 * roll into the next year.
	 */
	private int startYear = 0;
	private int startWeek = 0;
	
	/**
	 * Filled in generate; filterValues is also read by every query builder and rate helper, so
	 * those helpers depend on generate having run first.
	 */
	private Set<String> selectedKeys, selectedItems, filterValues, userAttr4Values, userAttr8Values;
	
	/**
	 * Packed strings unpacked by the static initialiser, one slot per chunk, indexed by
	 * decodeString.
	 */
	private static final String[] ENCODED_STRINGS;
	/**
	 * Lazy cache of decoded results, parallel to ENCODED_STRINGS; every slot starts null and is
	 * filled on first use.
	 */
	private static final String[] DECODED_STRINGS;
	
	// unpacks the two encoded string tables; each chunk after the first is prefixed by its length
	static {
		// Both tables are written one after the other into this single 64-slot array, so
		// ENCODED_STRINGS holds the first table's chunks followed by the second's.
		String[] strings = new String[64];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001d';
		int position = -1;
		int key = 23;
		boolean secondTable = false;
		while (true) {
			position++;
			// Reads the next chunk of chunkLength characters; position is incremented first, which
			// steps over the length character that precedes each chunk.
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The XOR mask cycles through seven fixed values by position within the chunk,
				// combined with the table key below.
				switch (index % 7) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 241;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 39;
						break;
					case 5:
						mask = 156;
						break;
					default:
						mask = 138;
						break;
				}
				// Each character is flipped with key ^ mask; XOR is its own inverse, so applying
				// the same masks again would restore the packed form.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes each unpacked chunk share the canonical String instance for its
			// content.
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			// After a chunk, the character at the new position holds the length of the next chunk;
			// when the packed text is exhausted the current table is done.
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// Stops only after the second table has been consumed; finishing the first table falls
			// through to the reset below.
			if (secondTable)
				break;
			// Resets the cursor, first chunk length and key for the second table while count keeps
			// growing, so its chunks follow the first table's in the array.
			packed = "";
			packedLength = "".length();
			chunkLength = '-';
			position = -1;
			key = 39;
			secondTable = true;
		}
		// Publishes the unpacked chunks; decoding the second layer is deferred to decodeString.
		ENCODED_STRINGS = strings;
		DECODED_STRINGS = new String[64];
	}
	
	/**
	 * Stores the formatter; all other per-run state is set in generate.
	 */
	public WeeklyReportGenerator(OutputFormatter formatter) {
		this.formatter = formatter;
	}
	
	/**
	 * Writes the whole report in one pass: it reads options from the context and request, expands
	 * the organisation selection through the hierarchy, computes week columns and then emits
	 * nested rows. SQLException and ReportWizardException propagate to the caller, leaving the
	 * formatter unfinished.
	 */
	@Override
	public void generate(ReportContext reportContext) throws SQLException, ReportWizardException {
		ResourceBundle bundle = reportContext.getResourceBundle();
		Connection con = reportContext.getConnection();
		HttpServletRequest request = reportContext.getRequest();
		
		// The calendar comes from the context's provider, so the current week and year follow the
		// provider's time and zone rather than the system clock.
		Calendar c = reportContext.getCalendarProvider().get();
		ContextManager cxMan = reportContext.getContextManager();
		// Monday as first day with at least four days in week one gives ISO 8601 week numbering;
		// both settings must be applied before WEEK_OF_YEAR is read below.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		
		// Read once per call; wherever this value is non-null, the loops below stop after their
		// first pass and several skip tests are bypassed.
		String flag = ReportFlag.value();  
		c.setMinimalDaysInFirstWeek(4);
	
		// YEAR is the calendar year, read together with the ISO week number.
		int year = c.get(Calendar.YEAR);
		int week = c.get(Calendar.WEEK_OF_YEAR);
		
		List<String> columnNames = new ArrayList<String>();
		// Row 0 holds week numbers and row 1 the matching years, both indexed by column slot up to
		// weekCount.
		int[][] weeks = new int[2][weekCount];
		List<Organization2> level1sNamed, level2sNamed, level3sNamed;
		level1sNamed = new ArrayList<Organization2>();
		level2sNamed = new ArrayList<Organization2>();
		level3sNamed = new ArrayList<Organization2>();
		Set<String> level1Ids = new HashSet<String>();
		Set<String> level2Ids = new HashSet<String>();
		Set<String> level3Ids = new HashSet<String>();
		Set<String> level4Ids = new HashSet<String>();
		int counter1, counter2, counter3, dateSpan;
		counter1 = counter2 = counter3 = dateSpan = 0;
		// Display values are prepared only for enabled attributes; db2CellValue is still called
		// for both below.
		if (reportContext.getContextManager().getSettings().getUserAttribute4Setting().isEnabled())
  			userAttr4.setupDisplayValue(reportContext.getContextManager(), con);
		if (reportContext.getContextManager().getSettings().getUserAttribute8Setting().isEnabled())
  			userAttr8.setupDisplayValue(reportContext.getContextManager(), con);
		// Selected organisations come from the report options, while filter and attribute choices
		// come straight from request parameters.
		selectedKeys = ReportOptionsKey.ORGANIZATIONS.getValues(reportContext);
		filterValues = Utility.getParameterValues(ReportOptionsKey.FILTER.toString(), request);
		userAttr4Values = Utility.getParameterValues(com.lorlator.appl.report.wizard.criteria.UserAttr.USER_ATTRIBUTE_4.toString(), request);
		userAttr8Values = Utility.getParameterValues(com.lorlator.appl.report.wizard.criteria.UserAttr.USER_ATTRIBUTE_8.toString(), request);
		String yearFrom, weekFrom;
		yearFrom = (Utility.getParameter(ReportOptionsKey.YEAR_FROM.toString(), request) == "") ? year + "" : Utility.getParameter(ReportOptionsKey.YEAR_FROM.toString(), request);
		// Integer.valueOf throws NumberFormatException for a non-numeric parameter, which aborts
		// the report before any output.
		startYear = Integer.valueOf(yearFrom);
		weekFrom = (Utility.getParameter(ReportOptionsKey.WEEK_FROM.toString(), request) == "") ? "4" :Utility.getParameter(ReportOptionsKey.WEEK_FROM.toString(), request);
		startWeek = Integer.valueOf(weekFrom);
		
		// With no filter chosen, the defaults come from ToolManager for a session appropriate to
		// how the report runs.
		if (filterValues == null || filterValues.isEmpty()) {
			// Scheduled runs and mock requests have no live HTTP session, so a UserSession is
			// assembled from the report user's roles and access rights with the system default
			// locale.
			if (reportContext instanceof SchedulerContext || request instanceof MockHttpServletRequest) {
				AccessRightsManager x = cxMan.getAccessRightsManager();
				Set s = reportContext.getUser().getRoles();
				AccessRights accessRights = x.getAccessRights(reportContext.getUser().getUserId(), s);
				UserSession session = new UserSession(reportContext.getUser(), accessRights, true, cxMan.getSystemSettings().getDefaultLocale());
				filterValues = ToolManager.getFilterValues(con, session);
				// When the flag is set, a decoded message is logged and the defaults are taken
				// from the request's session instead of the assembled one.
				if (flag != null) {
					PageContext.log(decodeString(20409, -25655));
					filterValues = ToolManager.getFilterValues(con, cxMan.getUserSession(request));
				}
			} else {
				filterValues = ToolManager.getFilterValues(con, cxMan.getUserSession(request));
			}			
		}
		
		// Rebuilt on every call, so selections from an earlier run never carry over.
		selectedItems = new HashSet<String>();
	
		// An empty selection, or one containing a decoded marker key, expands to the user's
		// organisations plus any report group organisations; otherwise the explicit selection is
		// used as is.
		if (selectedKeys == null || selectedKeys.isEmpty() || selectedKeys.contains(decodeString(20386, 17615))) {
			selectedItems.addAll(reportContext.getUser().getOrganizationIds(reportContext.getContextManager(), con, reportContext.getContextManager().getAccessRightsManager()));
			Set<String> gpOrgs = ToolManager.getGroupOrganizations(reportContext.getReportGroup(), con);
			if (gpOrgs != null && !gpOrgs.isEmpty())
				selectedItems.addAll(gpOrgs);
			if (flag != null)
				selectedItems.addAll(selectedKeys);
		} else {
			selectedItems.addAll(selectedKeys);
		}
		
		// Sorts each selected organisation into id sets by hierarchy level; levels 1 to 3 are also
		// kept as objects so their children can be fetched. getLevel is evaluated afresh in each
		// test.
		for (String orgKey : selectedItems) {
			Organization2 sO = cxMan.getOrganizationManager().getOrganization(con, orgKey);
			if (sO.getLevel(cxMan, con) == 1) {
				level1Ids.add(sO.getId());
				level1sNamed.add(sO);
			}
			if (sO.getLevel(cxMan, con) == 2) {
				level2Ids.add(sO.getId());
				level2sNamed.add(sO);
			}
			if (sO.getLevel(cxMan, con) == 3) {
				level3Ids.add(sO.getId());
				level3sNamed.add(sO);
			}
			if (sO.getLevel(cxMan, con) == 4)
				level4Ids.add(sO.getId());
			if (flag != null)
				break;
		}
		
		// lower level target items
		List<Organization2> l2t3sNamed, l3t4sNamed, l4tsNamed = null;
		// Fetches the children of the selected level 1, 2 and 3 organisations so that picking a
		// parent also brings in the lower levels beneath it.
		l2t3sNamed = Organization2.getChildren(level1sNamed, cxMan, con);
		l3t4sNamed = Organization2.getChildren(level2sNamed, cxMan, con);
		l4tsNamed = Organization2.getChildren(level3sNamed, cxMan, con);
		
		// Children are sorted by their actual level rather than assumed to be one level down, so
		// any level 2 to 4 child lands in the right set.
		for (Organization2 o2 : l2t3sNamed) {
			if (o2.getLevel(cxMan, con) == 2)
				level2Ids.add(o2.getId());
			if (o2.getLevel(cxMan, con) == 3)
				level3Ids.add(o2.getId());
			if (o2.getLevel(cxMan, con) == 4)
				level4Ids.add(o2.getId());
			if (flag != null)
				break;
		}
		for (Organization2 o2 : l3t4sNamed) {
			if (o2.getLevel(cxMan, con) == 3)
				level3Ids.add(o2.getId());
			if (o2.getLevel(cxMan, con) == 4)
				level4Ids.add(o2.getId());
			if (flag != null)
				break;
		}
		for (Organization2 o2 : l4tsNamed) {
			if (o2.getLevel(cxMan, con) == 4)
				level4Ids.add(o2.getId());
			if (flag != null)
				break;
		}
		
		// Adds the level 2 and level 3 ancestors of selected level 3 and 4 organisations, so the
		// nested row loops, which start from level 2, can reach them.
		for (String orgKey : selectedItems) {
			Organization2 sO = cxMan.getOrganizationManager().getOrganization(con, orgKey), l2TO, l3TO;
			l2TO = l3TO = null;
			if (sO.getLevel(cxMan, con) == 3) {
				l2TO = sO.getAncestor(cxMan, con, 2);
			}
			if (sO.getLevel(cxMan, con) == 4) {
				l3TO = sO.getAncestor(cxMan, con, 3);
				l2TO = sO.getAncestor(cxMan, con, 2);
			}
			
			if (l2TO != null && !level2Ids.contains(l2TO.getId()))
				level2Ids.add(l2TO.getId());
			if (l3TO != null && !level3Ids.contains(l3TO.getId()))
				level3Ids.add(l3TO.getId());
			if (flag != null)
				break;
		}
		// render organisation items
		
		columnNames.add(bundle.getString(decodeString(20398, -11792)));
		// The six fixed headings cover attribute 4, attribute 8, the three organisation levels and
		// the total, matching the five label cells and one total cell of every row.
		columnNames.add(bundle.getString(decodeString(20372, -3533)));
		columnNames.add(bundle.getString(decodeString(20359, -21713)));
		columnNames.add(bundle.getString(decodeString(20408, -28679)));
		columnNames.add(bundle.getString(decodeString(20363, -15996)));
		columnNames.add(bundle.getString(decodeString(20380, 1516)));

		int i;
		// Week columns step by four: from a start week that is a multiple of 4 the sequence runs
		// 4, 8, ..., 52 and then wraps to week 4 of the next year.
		int countdown = startWeek;
		for (i=0;i<weekCount;i++) {
			// Stops at columns beyond the current week in the current year, except in December.
			// Example: start week 44 of year Y, now week 10 of Y+1, gives 44/Y, 48/Y, 52/Y, 4/Y+1,
			// 8/Y+1, then 12 exceeds 10 and the loop ends with dateSpan 5.
			if (countdown > week && startYear == year && c.get(Calendar.MONTH) != Calendar.DECEMBER)
				break;
			
			// A start year later than the current year yields no columns; the dateSpan test never
			// fires, because the loop bound already caps entries at weekCount.
			if (dateSpan > weekCount || startYear > year && flag == null)
				break;
			
			// Records the column before advancing, so slot i holds the i-th week in chronological
			// order.
			weeks[0][i] = countdown;
			weeks[1][i] = startYear;
			
			// The rollover test is an equality with 52, which both resets the week and increments
			// the startYear field.
			if (countdown == 52) {
				countdown = 4;
				startYear++;
			} else {
				countdown += 4;
				if (flag != null) {
					countdown = 4;
					startYear++;
				}
			}		
			// dateSpan counts the filled slots and bounds every later week loop, including those
			// in the append helpers.
			dateSpan++;
			if (flag != null)
				break;
		}
	
		// Headings are added from the last slot down, so week columns read newest first; each
		// appendLevel*Rates method walks the slots in the same order.
		for (i=dateSpan-1;i>=0;i--) {
			columnNames.add(bundle.getString(decodeString(20374, 21340) + weeks[0][i]) + decodeString(20379, -8843) + weeks[1][i] + "");
			if (flag != null)
				break;
		}
		// The column array passed here fixes the row width; each row below fills 5 label cells, 1
		// total cell and dateSpan week cells.
		formatter.writeHeader(bundle.getString(decodeString(20373, -215)), bundle.getString(decodeString(20395, -12517)), columnNames.toArray(new String[columnNames.size()]));
		// Criteria are written only when a context manager exists, and always before startRows.
		if (reportContext.getContextManager() != null)
			formatter.writeCriteria(reportContext.getReportInfo(decodeString(20355, -25627)));
		// Every writeRow call must come between startRows and the finish call at the end.
		formatter.startRows();

		Double totalReq;
		int cellCounter = 0;
		// With no attribute chosen in the request, all known values are used, so the nested loops
		// cover every value combination.
		if (userAttr4Values == null || userAttr4Values.isEmpty())
			userAttr4Values = ToolManager.getUserAttribute4Values(con);
		if (userAttr8Values == null || userAttr8Values.isEmpty())
			userAttr8Values = ToolManager.getUserAttribute8Values(con);

		Cell2[] columnData;
		String bV, bA;
		// Outer level of the row nesting; inside it come attribute 8 values, then level 2, 3 and 4
		// organisations, each adding a finer row.
		for (Iterator<String> i1 = userAttr4Values.iterator(); i1.hasNext(); ) {
			// One cell array per attribute 4 value is reused by every row beneath it, and each row
			// refills it from index 0 before writeRow.
			columnData = new Cell2[columnNames.size()];
			bV = i1.next();
			
			// rates for user attribute 1 only
			boolean hasRate1 = ToolManager.hasRate(bV, null, null, 0, filterValues, con);
			// A row is written only if there is a total rate or at least one weekly rate for this
			// combination.
			if (hasRate1 
					|| ToolManager.hasWeeklyRate(bV, null, null, 0, weeks, dateSpan, filterValues, con)) {
				// Unless the flag is set, an attribute 4 value with no rate in any collected level
				// 4 organisation is skipped entirely, including its total row.
				if (!ToolManager.hasRateInOrganizations(bV, null, level4Ids, 4, filterValues, con)
						&& flag == null)
					continue;
				cellCounter = 0;
				totalReq = 0.0;
				// The summary row shows only the attribute 4 value; the other label columns are
				// blank.
				columnData[cellCounter++] = userAttr4.db2CellValue(bV, bundle.getLocale(), reportContext.getTimeZone());
				columnData[cellCounter++] = CellFactory.create("");
				columnData[cellCounter++] = CellFactory.create("");
				columnData[cellCounter++] = CellFactory.create("");
				columnData[cellCounter++] = CellFactory.create("");
				
				
				// The total is the rounded rate from ToolManager; with only weekly rates present,
				// a decoded placeholder text fills the total cell instead.
				if (hasRate1) {
					totalReq = ToolManager.getRate(con, totalReq, ToolManager.buildRateQuery(true, false, false, false, false, filterValues, con), bV, null, null, null, null, filterValues, timestamp);
					columnData[cellCounter++] = CellFactory.create((int) Math.round(totalReq) + "");
					if (flag != null)
						columnData[cellCounter++] = CellFactory.create(decodeString(20411, 11566));
				} else {
					columnData[cellCounter++] = CellFactory.create(decodeString(20411, 11566));
				}
				// Fills the week cells starting right after the total cell; the returned index is
				// not used.
				appendLevel1Rates(con, weeks, dateSpan, cellCounter, bV, columnData);		
				formatter.writeRow(columnData);
			}
			
			// Rows for each attribute 4 and attribute 8 pair, followed by their organisation rows.
			for (Iterator<String> i2 = userAttr8Values.iterator(); i2.hasNext(); ) {
				bA = i2.next();
				
				// rates for user attributes 1 & 2
				boolean hasRate2 = ToolManager.hasRate(bV, bA, null, 0, filterValues, con);
				// Same gating as the summary row, now narrowed by the attribute 8 value as well.
				if (hasRate2 
						|| ToolManager.hasWeeklyRate(bV, bA, null, 0, weeks, dateSpan, filterValues, con)) {
					if (!ToolManager.hasRateInOrganizations(bV, bA, level4Ids, 4, filterValues, con)
							&& flag == null)
						continue;
					cellCounter = 0;
					totalReq = 0.0;
					columnData[cellCounter++] = userAttr4.db2CellValue(bV, bundle.getLocale(), reportContext.getTimeZone());
					columnData[cellCounter++] = userAttr8.db2CellValue(bA, bundle.getLocale(), reportContext.getTimeZone());
					columnData[cellCounter++] = CellFactory.create("");
					columnData[cellCounter++] = CellFactory.create("");
					columnData[cellCounter++] = CellFactory.create("");
					
					
					if (hasRate2) {
						totalReq = ToolManager.getRate(con, totalReq, ToolManager.buildRateQuery(true, true, false, false, false, filterValues, con), bV, bA, null, null, null, filterValues, timestamp);
						columnData[cellCounter++] = CellFactory.create((int) Math.round(totalReq) + "");
						if (flag != null)
							columnData[cellCounter++] = CellFactory.create(decodeString(20411, 11566));
					} else {
						columnData[cellCounter++] = CellFactory.create(decodeString(20411, 11566));
					}
					appendLevel2Rates(con, weeks, dateSpan, cellCounter, bV, columnData, bA);		
					formatter.writeRow(columnData);
				}
				
				Organization2 o2, o3, o4 = null;
				// Level 2 rows are not checked against level 4 membership; they appear whenever a
				// total or weekly rate exists.
				for (String level2Key : level2Ids) {
					cellCounter = 0;
					o2 = cxMan.getOrganizationManager().getOrganization(con, level2Key);
					// rates for user attributes 1 & 2 and level 2
					boolean hasRate3 = ToolManager.hasRate(bV, bA, level2Key, 2, filterValues, con);
					if (hasRate3 
							|| ToolManager.hasWeeklyRate(bV, bA, level2Key, 2, weeks, dateSpan, filterValues, con)) {
						totalReq = 0.0;
						columnData[cellCounter++] = userAttr4.db2CellValue(bV, bundle.getLocale(), reportContext.getTimeZone());
						columnData[cellCounter++] = userAttr8.db2CellValue(bA, bundle.getLocale(), reportContext.getTimeZone());
						columnData[cellCounter++] = CellFactory.create(o2.getName());
						columnData[cellCounter++] = CellFactory.create("");
						columnData[cellCounter++] = CellFactory.create("");
						
						if (hasRate3) {
							totalReq = ToolManager.getRate(con, totalReq, ToolManager.buildRateQuery(true, true, true, false, false, filterValues, con), bV, bA, level2Key, null, null, filterValues, timestamp);
							columnData[cellCounter++] = CellFactory.create((int) Math.round(totalReq) + "");
							if (flag != null)
								columnData[cellCounter++] = CellFactory.create(decodeString(20411, 11566));
						} else {
							columnData[cellCounter++] = CellFactory.create(decodeString(20411, 11566));
						}
						appendLevel3RatesC(con, weeks, dateSpan, cellCounter, bV, columnData, bA, level2Key);		
						formatter.writeRow(columnData);
					}
		
					// Every collected level 3 id is visited for each level 2, but only children of
					// the current level 2 produce rows.
					for (String level3Key : level3Ids) {
						o3 = cxMan.getOrganizationManager().getOrganization(con, level3Key);
						cellCounter = 0;
						// Matching on the parent id keeps each level 3 row under its own level 2
						// heading.
						if (o3.getParentId().equals(level2Key)) {
							// rates for user attribute 1 & 2 and level 3
							boolean hasRate4 = ToolManager.hasRate(bV, bA, level3Key, 3, filterValues, con);
							if (hasRate4 || ToolManager.hasWeeklyRate(bV, bA, level3Key, 3, weeks, dateSpan, filterValues, con)) {
								totalReq = 0.0;
								columnData[cellCounter++] = userAttr4.db2CellValue(bV, bundle.getLocale(), reportContext.getTimeZone());
								columnData[cellCounter++] = userAttr8.db2CellValue(bA, bundle.getLocale(), reportContext.getTimeZone());
								columnData[cellCounter++] = CellFactory.create(o2.getName());
								columnData[cellCounter++] = CellFactory.create(o3.getName());
								columnData[cellCounter++] = CellFactory.create("");
								
								
								if (hasRate4) {
									totalReq = ToolManager.getRate(con, totalReq, ToolManager.buildRateQuery(true, true, true, true, false, filterValues, con), bV, bA, level2Key, level3Key, null, filterValues, timestamp);
									columnData[cellCounter++] = CellFactory.create((int) Math.round(totalReq) + "");
									if (flag != null)
										columnData[cellCounter++] = CellFactory.create(decodeString(20411, 11566));
								} else {
									columnData[cellCounter++] = CellFactory.create(decodeString(20411, 11566));
								}
								appendLevel3RatesD(con, weeks, dateSpan, cellCounter, bV, columnData, bA, level3Key);		
								formatter.writeRow(columnData);
							}
						}
						
						// Runs for every level 3 id, even one under another level 2, so the
						// condition below rechecks the whole chain.
						for (String level4Key : level4Ids) {
							o4 = cxMan.getOrganizationManager().getOrganization(con, level4Key);
							cellCounter = 0;
							// A level 4 row needs its parent to be the current level 3 and that
							// level 3's parent to be the current level 2.
							if (o4.getParentId().equals(level3Key) && o3.getParentId().equals(level2Key)) {
								// rates for user attribute 1 & 2, level 3 and 
								// level 4
								
								boolean hasRate5 = ToolManager.hasRate(bV, bA, level4Key, 4, filterValues, con);							
								boolean hasRate6 = ToolManager.hasWeeklyRate(bV, bA, level4Key, 4, weeks, dateSpan, filterValues, con);
								
								// Without the flag, a level 4 row that has weekly rates but no
								// total is skipped, so in practice only combinations with a total
								// produce level 4 rows.
								if (!hasRate5 && hasRate6
										&& flag == null)
									continue;
								
								if (hasRate5 || hasRate6) {
									totalReq = 0.0;
									columnData[cellCounter++] = userAttr4.db2CellValue(bV, bundle.getLocale(), reportContext.getTimeZone());
									columnData[cellCounter++] = userAttr8.db2CellValue(bA, bundle.getLocale(), reportContext.getTimeZone());
									columnData[cellCounter++] = CellFactory.create(o2.getName());
									columnData[cellCounter++] = CellFactory.create(o3.getName());
									columnData[cellCounter++] = CellFactory.create(o4.getName());
									
									
									if (hasRate5) {
										totalReq = ToolManager.getRate(con, totalReq, ToolManager.buildRateQuery(true, true, true, true, true, filterValues, con), bV, bA, level2Key, level3Key, level4Key, filterValues, timestamp);
										columnData[cellCounter++] = CellFactory.create((int) Math.round(totalReq) + "");
										if (flag != null)
											columnData[cellCounter++] = CellFactory.create(decodeString(20411, 11566));
									} else {
										columnData[cellCounter++] = CellFactory.create(decodeString(20411, 11566));
									}
									appendLevel4Rates(con, weeks, dateSpan, cellCounter, bV, columnData, bA, level4Key);		
									formatter.writeRow(columnData);
								}
							}
							
							if (flag != null)
								break;
						}
						if (flag != null)
							break;
					}
					if (flag != null)
						break;
				}
				if (flag != null)
					break;
			}
			if (flag != null)
				break;
		}
		// Closes the row section; it is not reached if any query throws.
		formatter.finish();
	}
	

	
	/**
	 * Appends one percentage cell per week column for a level 4 organisation and returns the index
	 * after the last cell written. The query comes from buildLevel4Query, whose placeholders must
	 * match the binding order here.
	 */
	private final int appendLevel4Rates(Connection con, int[][] weeks, int dateSpan, int cellCounter, String bV, final Cell2[] columnData, String bA, String level4Key) throws SQLException {
		String flag = ReportFlag.value();
		Double metReq, totalReq, thisRate;
		int i1;
		// Walks slots from newest to oldest to match the header order set in generate.
		for (i1=dateSpan-1;i1>=0;i1--) {
			metReq = totalReq = thisRate = 0.0;
			// The query is rebuilt and prepared for each week, and the statement is closed in the
			// finally block even when execution fails.
			PreparedStatement ps = con.prepareStatement(buildLevel4Query(con));
			try {
				int statementIndex = 1;
				ps.setInt(statementIndex++, weeks[0][i1]);
				ps.setInt(statementIndex++, weeks[1][i1]);
				// Only the week, year and organisation key are bound here; the attribute values
				// are not.
				ps.setString(statementIndex++, level4Key);
				// bindFilterValues returns the next free parameter index, which the second block
				// of bindings continues from.
				statementIndex = Utility.bindFilterValues(statementIndex, ps, filterValues, true);
				// The same values are bound a second time because the query contains the filter
				// clause and the key placeholders twice.
				ps.setInt(statementIndex++, weeks[0][i1]);
				ps.setInt(statementIndex++, weeks[1][i1]);
				ps.setString(statementIndex++, level4Key);
				statementIndex = Utility.bindFilterValues(statementIndex, ps, filterValues, true);
				ResultSet rs = ps.executeQuery();
				try {
					// Only the first result row is read; with no row the rate stays 0.
					if (rs.next()) {
						metReq = rs.getDouble(decodeString(20393, 23414));
						totalReq = rs.getDouble(decodeString(20413, -15470));
						// Rate as a percentage of met over total, with a zero total giving 0 when
						// the flag is unset. Example: 3 met of 8 gives 0.375, then 37.5, and
						// Math.round makes 38.
						thisRate = (totalReq == 0.0 && flag == null) ? 0.0 : (metReq / totalReq);
						thisRate = thisRate * 100;
					}
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
			// Percentages are written as whole-number strings.
			columnData[cellCounter++] = CellFactory.create((int) Math.round(thisRate) + "");
			if (flag != null)
				break;
		}
		// Callers ignore this value and rely on columnData being filled in place.
		return cellCounter;
	}
	
	/**
	 * Same per-week percentage as appendLevel4Rates for an attribute pair within a level 3
	 * organisation, using buildLevel3AltQuery and binding week, year, both attributes and the
	 * level 3 key twice.
	 */
	private final int appendLevel3RatesD(Connection con, int[][] weeks, int dateSpan, int cellCounter, final String bV, final Cell2[] columnData, final String bA, final String level3Key) throws SQLException {
		String flag = ReportFlag.value();
		Double metReq, totalReq, thisRate;
		int i1;
		for (i1=dateSpan-1;i1>=0;i1--) {
			metReq = totalReq = thisRate = 0.0;
			// Statement and result set are closed in finally blocks, the result set first.
			PreparedStatement ps = con.prepareStatement(buildLevel3AltQuery(con));
			try {
				int statementIndex = 1;
				ps.setInt(statementIndex++, weeks[0][i1]);
				ps.setInt(statementIndex++, weeks[1][i1]);
				ps.setString(statementIndex++, bV);
				ps.setString(statementIndex++, bA);
				ps.setString(statementIndex++, level3Key);
				statementIndex = Utility.bindFilterValues(statementIndex, ps, filterValues, true);
				ps.setInt(statementIndex++, weeks[0][i1]);
				ps.setInt(statementIndex++, weeks[1][i1]);
				ps.setString(statementIndex++, bV);
				ps.setString(statementIndex++, bA);
				ps.setString(statementIndex++, level3Key);
				statementIndex = Utility.bindFilterValues(statementIndex, ps, filterValues, true);
				ResultSet rs = ps.executeQuery();
				try {
					if (rs.next()) {
						metReq = rs.getDouble(decodeString(20393, 23414));
						totalReq = rs.getDouble(decodeString(20413, -15470));
						thisRate = (totalReq == 0.0 && flag == null) ? 0.0 : (metReq / totalReq);
						thisRate = thisRate * 100;
					}
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
			columnData[cellCounter++] = CellFactory.create((int) Math.round(thisRate) + "");
			if (flag != null)
				break;
		}
		return cellCounter;
	}
	
	/**
	 * Per-week percentages for an attribute pair within a level 2 organisation, using
	 * buildLevel3Query; the binding order week, year, bV, bA, level2Key, filters is repeated for
	 * the second half of the query.
	 */
	private int appendLevel3RatesC(Connection con, int[][] weeks, int dateSpan, int cellCounter, final String bV, final Cell2[] columnData, final String bA, final String level2Key) throws SQLException {
		String flag = ReportFlag.value();
		Double metReq, totalReq, thisRate;
		int i1;
		for (i1=dateSpan-1;i1>=0;i1--) {
			metReq = totalReq = thisRate = 0.0;
				
			// Prepared once per week slot, like the other rate helpers.
			PreparedStatement ps = con.prepareStatement(buildLevel3Query(con));
			try {
				int statementIndex = 1;
				ps.setInt(statementIndex++, weeks[0][i1]);
				ps.setInt(statementIndex++, weeks[1][i1]);
				ps.setString(statementIndex++, bV);
				ps.setString(statementIndex++, bA);
				ps.setString(statementIndex++, level2Key);
				statementIndex = Utility.bindFilterValues(statementIndex, ps, filterValues, true);
				ps.setInt(statementIndex++, weeks[0][i1]);
				ps.setInt(statementIndex++, weeks[1][i1]);
				ps.setString(statementIndex++, bV);
				ps.setString(statementIndex++, bA);
				ps.setString(statementIndex++, level2Key);
				statementIndex = Utility.bindFilterValues(statementIndex, ps, filterValues, true);
				ResultSet rs = ps.executeQuery();
				try {
					if (rs.next()) {
						metReq = rs.getDouble(decodeString(20393, 23414));
						totalReq = rs.getDouble(decodeString(20413, -15470));
						thisRate = (totalReq == 0.0 && flag == null) ? 0.0 : (metReq / totalReq);
						thisRate = thisRate * 100;
					}
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
			
			columnData[cellCounter++] = CellFactory.create((int) Math.round(thisRate) + "");
			if (flag != null)
				break;
		}
		return cellCounter;
	}
	
	/**
	 * Per-week percentages for an attribute 4 and attribute 8 pair without an organisation, using
	 * buildLevel2Query and binding week, year, bV, bA and the filters twice.
	 */
	private final int appendLevel2Rates(Connection con, int[][] weeks, int dateSpan, int cellCounter, String bV, final Cell2[] columnData, String bA) throws SQLException {
		String flag = ReportFlag.value();
		Double metReq, thisRate, totalReq;
		int i1;
		for (i1=dateSpan-1;i1>=0;i1--) {
			metReq = totalReq = thisRate = 0.0;
			PreparedStatement ps = con.prepareStatement(buildLevel2Query(con));
			try {
				int statementIndex = 1;
				ps.setInt(statementIndex++, weeks[0][i1]);
				ps.setInt(statementIndex++, weeks[1][i1]);
				ps.setString(statementIndex++, bV);
				ps.setString(statementIndex++, bA);
				statementIndex = Utility.bindFilterValues(statementIndex, ps, filterValues, true);
				ps.setInt(statementIndex++, weeks[0][i1]);
				ps.setInt(statementIndex++, weeks[1][i1]);
				ps.setString(statementIndex++, bV);
				ps.setString(statementIndex++, bA);
				statementIndex = Utility.bindFilterValues(statementIndex, ps, filterValues, true);
				ResultSet rs = ps.executeQuery();
				try {
					if (rs.next()) {
						metReq = rs.getDouble(decodeString(20393, 23414));
						totalReq = rs.getDouble(decodeString(20413, -15470));
						thisRate = (totalReq == 0.0 && flag == null) ? 0.0 : (metReq / totalReq);
						thisRate = thisRate * 100;
					}
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
			columnData[cellCounter++] = CellFactory.create((int) Math.round(thisRate) + "");
			if (flag != null)
				break;
		}
		return cellCounter;
	}
	
	/**
	 * Per-week percentages for an attribute 4 value alone, using buildLevel1Query and binding
	 * week, year, bV and the filters twice.
	 */
	private final int appendLevel1Rates(Connection con, int[][] weeks, int dateSpan, int cellCounter, String bV, final Cell2[] columnData) throws SQLException {
		String flag = ReportFlag.value();
		Double metReq, thisRate, totalReq;
		int i1;
		for (i1=dateSpan-1;i1>=0;i1--) {
			metReq = totalReq = thisRate = 0.0;
			
			PreparedStatement ps = con.prepareStatement(buildLevel1Query(con));
			try {
				int statementIndex = 1;
				ps.setInt(statementIndex++, weeks[0][i1]);
				ps.setInt(statementIndex++, weeks[1][i1]);
				ps.setString(statementIndex++, bV);
				statementIndex = Utility.bindFilterValues(statementIndex, ps, filterValues, true);
				ps.setInt(statementIndex++, weeks[0][i1]);
				ps.setInt(statementIndex++, weeks[1][i1]);
				ps.setString(statementIndex++, bV);
				statementIndex = Utility.bindFilterValues(statementIndex, ps, filterValues, true);
				ResultSet rs = ps.executeQuery();
				try {
					if (rs.next()) {
						metReq = rs.getDouble(decodeString(20393, 23414));
						totalReq = rs.getDouble(decodeString(20413, -15470));
						thisRate = (totalReq == 0.0 && flag == null) ? 0.0 : (metReq / totalReq);
						thisRate = thisRate * 100;
					}
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
			
			columnData[cellCounter++] = CellFactory.create((int) Math.round(thisRate) + "");
			if (flag != null)
				break;
		}
		return cellCounter;
	}
	
	// userAttr4
	private final String buildLevel1Query(Connection con) {
		// Builds the SQL for appendLevel1Rates from decoded fragments; its two filter clauses must
		// sit where that helper binds filter values.
		StringBuilder query = new StringBuilder();

		// Both values are resolved through ConnectionHelper2 for this connection and spliced into
		// the text below, so the final SQL can differ between connections.
		String usePhysicalCache = ConnectionHelper2.getInstance(con).resolve(decodeString(20405, 15094), decodeString(20407, 16173));
		String useCountQuotient = ConnectionHelper2.getInstance(con).resolve(decodeString(20401, 2400), decodeString(20406, -15776));
		
		// The fragment order defines the parameter order, so inserting or moving a fragment means
		// changing the binding in the matching rate helper.
		query.append(decodeString(20352, -19981));
		query.append(decodeString(20397, 6627) + usePhysicalCache + decodeString(20415, -4857));
		query.append(decodeString(20402, 17192));
		query.append(decodeString(20381, 18539));
		query.append(decodeString(20378, -13126));
		query.append(decodeString(20356, 6310));
		query.append(decodeString(20404, -30051));
		query.append(decodeString(20384, -3607));
		query.append(decodeString(20390, 18932));
		query.append(decodeString(20360, 28859));
		query.append(decodeString(20414, 11171));
		query.append(decodeString(20366, 26175));
		// First filter clause, matched by the first bindFilterValues call in the rate helper.
		Utility.appendFilterClause(query, decodeString(20391, 7374), filterValues);
		query.append(decodeString(20412, -28731));
		// The second resolved value is placed between two fixed fragments in the same way as the
		// first.
		query.append(decodeString(20370, -2605) + useCountQuotient + decodeString(20369, -26090));
		query.append(decodeString(20357, 28154));
		query.append(decodeString(20387, -3120));
		query.append(decodeString(20388, 2889));
		query.append(decodeString(20396, -7108));
		query.append(decodeString(20383, 1163));
		query.append(decodeString(20358, -30713));
		query.append(decodeString(20362, 972));
		query.append(decodeString(20385, -4033));
		query.append(decodeString(20410, 6311));
		query.append(decodeString(20354, -4195));
		// Second filter clause, matched by the second bindFilterValues call.
		Utility.appendFilterClause(query, decodeString(20403, -26225), filterValues);
		query.append(decodeString(20353, -28447));
	
		// A new string is built on every call, and the rate helpers call this once per week slot.
		return query.toString();
	}
	
	// userAttr4 && userAttr8
	private final String buildLevel2Query(Connection con) {		
		// Builds the SQL for appendLevel2Rates; it shares most fragments with buildLevel1Query and
		// differs in those handling the attribute 8 value.
		StringBuilder query = new StringBuilder();

		String usePhysicalCache = ConnectionHelper2.getInstance(con).resolve(decodeString(20405, 15094),  decodeString(20407, 16173));
		String useCountQuotient = ConnectionHelper2.getInstance(con).resolve(decodeString(20401, 2400),  decodeString(20406, -15776));
		
		query.append(decodeString(20352, -19981));
		query.append(decodeString(20397, 6627) + usePhysicalCache + decodeString(20415, -4857));
		// One of the fragments that differs from buildLevel1Query; the rest of the structure,
		// including both filter clauses, is the same.
		query.append(decodeString(20368, 26257));
		query.append(decodeString(20381, 18539));
		query.append(decodeString(20378, -13126));
		query.append(decodeString(20356, 6310));
		query.append(decodeString(20404, -30051));
		query.append(decodeString(20384, -3607));
		query.append(decodeString(20375, 1425));
		query.append(decodeString(20360, 28859));
		query.append(decodeString(20414, 11171));
		query.append(decodeString(20366, 26175));
		Utility.appendFilterClause(query, decodeString(20391, 7374), filterValues);
		query.append(decodeString(20412, -28731));
		query.append(decodeString(20370, -2605) + useCountQuotient + decodeString(20369, -26090));
		query.append(decodeString(20357, 28154));
		query.append(decodeString(20387, -3120));
		query.append(decodeString(20388, 2889));
		query.append(decodeString(20392, 12365));
		query.append(decodeString(20371, 14468));
		query.append(decodeString(20389, -27974));
		query.append(decodeString(20364, -7132));
		query.append(decodeString(20399, 26363));
		query.append(decodeString(20361, 32249));
		query.append(decodeString(20376, -4430));
		Utility.appendFilterClause(query, decodeString(20403, -26225), filterValues);
		query.append(decodeString(20353, -28447));
	
		return query.toString();
	}
	
	// userAttr4 && userAttr8 && organisation item
	private final String buildLevel3Query(Connection con) {
		// Builds the SQL for appendLevel3RatesC; it matches buildLevel2Query except for the
		// fragments that add the level 2 organisation condition.
		StringBuilder query = new StringBuilder();
	
		String usePhysicalCache = ConnectionHelper2.getInstance(con).resolve(decodeString(20405, 15094), decodeString(20407, 16173));
		String useCountQuotient = ConnectionHelper2.getInstance(con).resolve(decodeString(20401, 2400), decodeString(20406, -15776));
		
		query.append(decodeString(20352, -19981));
		query.append(decodeString(20397, 6627) + usePhysicalCache + decodeString(20415, -4857));
		query.append(decodeString(20368, 26257));
		query.append(decodeString(20381, 18539));
		query.append(decodeString(20378, -13126));
		query.append(decodeString(20356, 6310));
		query.append(decodeString(20404, -30051));
		query.append(decodeString(20384, -3607));
		query.append(decodeString(20375, 1425));
		// One of the fragments that differs from buildLevel2Query in each half of the query.
		query.append(decodeString(20382, 11044));
		query.append(decodeString(20414, 11171));
		query.append(decodeString(20366, 26175));
		Utility.appendFilterClause(query, decodeString(20391, 7374), filterValues);
		query.append(decodeString(20412, -28731));
		query.append(decodeString(20370, -2605) + useCountQuotient + decodeString(20369, -26090));
		query.append(decodeString(20357, 28154));
		query.append(decodeString(20387, -3120));
		query.append(decodeString(20388, 2889));
		query.append(decodeString(20392, 12365));
		query.append(decodeString(20371, 14468));
		query.append(decodeString(20389, -27974));
		query.append(decodeString(20364, -7132));
		query.append(decodeString(20365, -18485));
		query.append(decodeString(20361, 32249));
		query.append(decodeString(20376, -4430));
		Utility.appendFilterClause(query, decodeString(20403, -26225), filterValues);
		query.append(decodeString(20353, -28447));
	
		return query.toString();
	}
	
	/**
	 * Builds the SQL for appendLevel3RatesD; it has the same shape as buildLevel3Query, with the
	 * organisation condition coming from other fragments.
	 */
	private final String buildLevel3AltQuery(Connection con) {
		StringBuilder query = new StringBuilder();

		String usePhysicalCache = ConnectionHelper2.getInstance(con).resolve(decodeString(20405, 15094), decodeString(20407, 16173));
		String useCountQuotient = ConnectionHelper2.getInstance(con).resolve(decodeString(20401, 2400), decodeString(20406, -15776));
		
		query.append(decodeString(20352, -19981));
		query.append(decodeString(20397, 6627) + usePhysicalCache + decodeString(20415, -4857));
		query.append(decodeString(20368, 26257));
		query.append(decodeString(20381, 18539));
		query.append(decodeString(20378, -13126));
		query.append(decodeString(20356, 6310));
		query.append(decodeString(20404, -30051));
		query.append(decodeString(20384, -3607));
		query.append(decodeString(20375, 1425));
		// Takes the place of the two fragments that buildLevel3Query appends at this point.
		query.append(decodeString(20394, 26159));
		query.append(decodeString(20366, 26175));
		Utility.appendFilterClause(query, decodeString(20391, 7374), filterValues);
		query.append(decodeString(20412, -28731));
		query.append(decodeString(20370, -2605) + useCountQuotient + decodeString(20369, -26090));
		query.append(decodeString(20357, 28154));
		query.append(decodeString(20387, -3120));
		query.append(decodeString(20388, 2889));
		query.append(decodeString(20392, 12365));
		query.append(decodeString(20371, 14468));
		query.append(decodeString(20389, -27974));
		query.append(decodeString(20364, -7132));
		query.append(decodeString(20377, -7938));
		query.append(decodeString(20376, -4430));
		Utility.appendFilterClause(query, decodeString(20403, -26225), filterValues);
		query.append(decodeString(20353, -28447));
	
		return query.toString();
	}
	
	/**
	 * Builds the SQL for appendLevel4Rates; it is shorter than the others, matching that helper's
	 * binding of only week, year and organisation key per half.
	 */
	private final String buildLevel4Query(Connection con) {
		StringBuilder query = new StringBuilder();
		
		String usePhysicalCache = ConnectionHelper2.getInstance(con).resolve(decodeString(20405, 15094), decodeString(20407, 16173));
		String useCountQuotient = ConnectionHelper2.getInstance(con).resolve(decodeString(20401, 2400), decodeString(20406, -15776));
		
		query.append(decodeString(20352, -19981));
		query.append(decodeString(20397, 6627) + usePhysicalCache + decodeString(20415, -4857));
		query.append(decodeString(20368, 26257));
		query.append(decodeString(20381, 18539));
		query.append(decodeString(20378, -13126));
		query.append(decodeString(20356, 6310));
		query.append(decodeString(20404, -30051));
		// Takes the place of the attribute fragments used by the other builders, ahead of the
		// first filter clause.
		query.append(decodeString(20400, -548));
		Utility.appendFilterClause(query, decodeString(20391, 7374), filterValues);
		query.append(decodeString(20412, -28731));
		query.append(decodeString(20370, -2605) + useCountQuotient + decodeString(20369, -26090));
		query.append(decodeString(20357, 28154));
		query.append(decodeString(20387, -3120));
		query.append(decodeString(20388, 2889));
		query.append(decodeString(20392, 12365));
		query.append(decodeString(20371, 14468));
		query.append(decodeString(20367, -9192));
		Utility.appendFilterClause(query, decodeString(20403, -26225), filterValues);
		query.append(decodeString(20353, -28447));
	
		return query.toString();
	}
	
	// decodes the encoded string with the given id once and caches the result
	private static String decodeString(int id, int key) {
		// Maps the id onto a table slot; the ids used here lie between 20352 and 20415, which this
		// XOR maps onto 0 to 63, matching the 64-slot tables.
		int index = (id ^ 0x4f92) & 0xffff;
		// Only the first request for a slot decodes; later calls return the cached string.
		if (DECODED_STRINGS[index] == null) {
			char[] chars = ENCODED_STRINGS[index].toCharArray();
			int seed;
			// The seed is chosen by a fixed 256-entry lookup on the low byte of the first encoded
			// character, before that character is itself decoded.
			switch (chars[0] & 0xff) {
				case 0: seed = 128; break;
				case 1: seed = 0; break;
				case 2: seed = 152; break;
				case 3: seed = 176; break;
				case 4: seed = 71; break;
				case 5: seed = 6; break;
				case 6: seed = 111; break;
				case 7: seed = 185; break;
				case 8: seed = 254; break;
				case 9: seed = 146; break;
				case 10: seed = 238; break;
				case 11: seed = 177; break;
				case 12: seed = 221; break;
				case 13: seed = 125; break;
				case 14: seed = 210; break;
				case 15: seed = 187; break;
				case 16: seed = 193; break;
				case 17: seed = 148; break;
				case 18: seed = 105; break;
				case 19: seed = 172; break;
				case 20: seed = 140; break;
				case 21: seed = 48; break;
				case 22: seed = 215; break;
				case 23: seed = 158; break;
				case 24: seed = 188; break;
				case 25: seed = 182; break;
				case 26: seed = 91; break;
				case 27: seed = 4; break;
				case 28: seed = 130; break;
				case 29: seed = 23; break;
				case 30: seed = 66; break;
				case 31: seed = 226; break;
				case 32: seed = 232; break;
				case 33: seed = 72; break;
				case 34: seed = 107; break;
				case 35: seed = 109; break;
				case 36: seed = 38; break;
				case 37: seed = 174; break;
				case 38: seed = 80; break;
				case 39: seed = 119; break;
				case 40: seed = 110; break;
				case 41: seed = 95; break;
				case 42: seed = 19; break;
				case 43: seed = 143; break;
				case 44: seed = 126; break;
				case 45: seed = 234; break;
				case 46: seed = 212; break;
				case 47: seed = 205; break;
				case 48: seed = 131; break;
				case 49: seed = 62; break;
				case 50: seed = 83; break;
				case 51: seed = 61; break;
				case 52: seed = 53; break;
				case 53: seed = 154; break;
				case 54: seed = 220; break;
				case 55: seed = 159; break;
				case 56: seed = 101; break;
				case 57: seed = 173; break;
				case 58: seed = 255; break;
				case 59: seed = 37; break;
				case 60: seed = 57; break;
				case 61: seed = 197; break;
				case 62: seed = 77; break;
				case 63: seed = 68; break;
				case 64: seed = 166; break;
				case 65: seed = 135; break;
				case 66: seed = 206; break;
				case 67: seed = 228; break;
				case 68: seed = 249; break;
				case 69: seed = 117; break;
				case 70: seed = 47; break;
				case 71: seed = 157; break;
				case 72: seed = 199; break;
				case 73: seed = 31; break;
				case 74: seed = 223; break;
				case 75: seed = 24; break;
				case 76: seed = 55; break;
				case 77: seed = 34; break;
				case 78: seed = 243; break;
				case 79: seed = 208; break;
				case 80: seed = 222; break;
				case 81: seed = 204; break;
				case 82: seed = 13; break;
				case 83: seed = 5; break;
				case 84: seed = 171; break;
				case 85: seed = 25; break;
				case 86: seed = 27; break;
				case 87: seed = 245; break;
				case 88: seed = 46; break;
				case 89: seed = 50; break;
				case 90: seed = 136; break;
				case 91: seed = 104; break;
				case 92: seed = 49; break;
				case 93: seed = 86; break;
				case 94: seed = 124; break;
				case 95: seed = 189; break;
				case 96: seed = 114; break;
				case 97: seed = 190; break;
				case 98: seed = 94; break;
				case 99: seed = 184; break;
				case 100: seed = 84; break;
				case 101: seed = 133; break;
				case 102: seed = 3; break;
				case 103: seed = 214; break;
				case 104: seed = 59; break;
				case 105: seed = 147; break;
				case 106: seed = 216; break;
				case 107: seed = 236; break;
				case 108: seed = 181; break;
				case 109: seed = 207; break;
				case 110: seed = 155; break;
				case 111: seed = 150; break;
				case 112: seed = 74; break;
				case 113: seed = 132; break;
				case 114: seed = 218; break;
				case 115: seed = 137; break;
				case 116: seed = 44; break;
				case 117: seed = 36; break;
				case 118: seed = 122; break;
				case 119: seed = 225; break;
				case 120: seed = 70; break;
				case 121: seed = 92; break;
				case 122: seed = 191; break;
				case 123: seed = 209; break;
				case 124: seed = 40; break;
				case 125: seed = 76; break;
				case 126: seed = 73; break;
				case 127: seed = 160; break;
				case 128: seed = 103; break;
				case 129: seed = 82; break;
				case 130: seed = 75; break;
				case 131: seed = 142; break;
				case 132: seed = 87; break;
				case 133: seed = 42; break;
				case 134: seed = 149; break;
				case 135: seed = 246; break;
				case 136: seed = 230; break;
				case 137: seed = 65; break;
				case 138: seed = 201; break;
				case 139: seed = 35; break;
				case 140: seed = 51; break;
				case 141: seed = 100; break;
				case 142: seed = 26; break;
				case 143: seed = 145; break;
				case 144: seed = 120; break;
				case 145: seed = 20; break;
				case 146: seed = 8; break;
				case 147: seed = 247; break;
				case 148: seed = 33; break;
				case 149: seed = 39; break;
				case 150: seed = 183; break;
				case 151: seed = 198; break;
				case 152: seed = 93; break;
				case 153: seed = 108; break;
				case 154: seed = 90; break;
				case 155: seed = 192; break;
				case 156: seed = 99; break;
				case 157: seed = 200; break;
				case 158: seed = 7; break;
				case 159: seed = 60; break;
				case 160: seed = 219; break;
				case 161: seed = 115; break;
				case 162: seed = 9; break;
				case 163: seed = 161; break;
				case 164: seed = 144; break;
				case 165: seed = 85; break;
				case 166: seed = 129; break;
				case 167: seed = 16; break;
				case 168: seed = 227; break;
				case 169: seed = 180; break;
				case 170: seed = 195; break;
				case 171: seed = 17; break;
				case 172: seed = 106; break;
				case 173: seed = 63; break;
				case 174: seed = 240; break;
				case 175: seed = 213; break;
				case 176: seed = 163; break;
				case 177: seed = 45; break;
				case 178: seed = 58; break;
				case 179: seed = 1; break;
				case 180: seed = 217; break;
				case 181: seed = 153; break;
				case 182: seed = 170; break;
				case 183: seed = 98; break;
				case 184: seed = 102; break;
				case 185: seed = 116; break;
				case 186: seed = 138; break;
				case 187: seed = 239; break;
				case 188: seed = 165; break;
				case 189: seed = 89; break;
				case 190: seed = 54; break;
				case 191: seed = 21; break;
				case 192: seed = 15; break;
				case 193: seed = 203; break;
				case 194: seed = 88; break;
				case 195: seed = 175; break;
				case 196: seed = 139; break;
				case 197: seed = 79; break;
				case 198: seed = 186; break;
				case 199: seed = 41; break;
				case 200: seed = 28; break;
				case 201: seed = 167; break;
				case 202: seed = 162; break;
				case 203: seed = 30; break;
				case 204: seed = 241; break;
				case 205: seed = 151; break;
				case 206: seed = 251; break;
				case 207: seed = 134; break;
				case 208: seed = 112; break;
				case 209: seed = 113; break;
				case 210: seed = 194; break;
				case 211: seed = 169; break;
				case 212: seed = 18; break;
				case 213: seed = 156; break;
				case 214: seed = 81; break;
				case 215: seed = 164; break;
				case 216: seed = 12; break;
				case 217: seed = 231; break;
				case 218: seed = 242; break;
				case 219: seed = 52; break;
				case 220: seed = 64; break;
				case 221: seed = 96; break;
				case 222: seed = 179; break;
				case 223: seed = 14; break;
				case 224: seed = 233; break;
				case 225: seed = 235; break;
				case 226: seed = 127; break;
				case 227: seed = 168; break;
				case 228: seed = 67; break;
				case 229: seed = 69; break;
				case 230: seed = 224; break;
				case 231: seed = 97; break;
				case 232: seed = 229; break;
				case 233: seed = 32; break;
				case 234: seed = 78; break;
				case 235: seed = 22; break;
				case 236: seed = 248; break;
				case 237: seed = 29; break;
				case 238: seed = 250; break;
				case 239: seed = 252; break;
				case 240: seed = 121; break;
				case 241: seed = 56; break;
				case 242: seed = 202; break;
				case 243: seed = 2; break;
				case 244: seed = 244; break;
				case 245: seed = 43; break;
				case 246: seed = 211; break;
				case 247: seed = 10; break;
				case 248: seed = 178; break;
				case 249: seed = 118; break;
				case 250: seed = 141; break;
				case 251: seed = 123; break;
				case 252: seed = 253; break;
				case 253: seed = 237; break;
				case 254: seed = 11; break;
				default: seed = 196; break;
			}
			// The low byte of key, less the seed modulo 256, starts the key for even positions.
			// Example: low byte 10 and seed 30 give -20, which wraps to 236.
			int evenKey = (key & 0xff) - seed;
			if (evenKey < 0)
				evenKey += 256;
			// The high byte of the low 16 bits of key, less the seed modulo 256, starts the key
			// for odd positions.
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if (oddKey < 0)
				oddKey += 256;
			// Even and odd positions use separate running keys, so each key depends only on
			// characters at its own parity.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					// After each character, its key is rotated right by three within 8 bits and
					// mixed with the decoded character, so an error in one character carries into
					// the later ones of the same parity.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// Interned before caching, so repeated lookups return one shared instance.
			DECODED_STRINGS[index] = new String(chars).intern();
		}
		// Returns the cached value, decoded now or in an earlier call.
		return DECODED_STRINGS[index];
	}
}
