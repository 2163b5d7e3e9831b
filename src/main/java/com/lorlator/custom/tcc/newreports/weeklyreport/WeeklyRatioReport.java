/*
 * Builds a weekly ratio report for a four-level organization hierarchy and streams it through an
 * OutputFormatter. generate reads the year and starting week from the request and collects
 * organization ids, either the selection or the user's own organizations. It sorts those ids and
 * their descendants into one id set per level, then builds up to thirteen week columns four weeks
 * apart. Rows are written level two, then its level-three children, then their level-four
 * children. Each row carries names, an objective-ratio cell and one percentage per week column
 * from a fill method and its SQL builder. A static data-source value shared by all instances cuts
 * the organization, column and percentage loops to one pass when set.
 */
package com.lorlator.custom.tcc.newreports.weeklyreport;

import com.lorlator.hierarchy.SystemSettings;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.tcc.ratio.RatioQueries;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class WeeklyRatioReport implements ReportGenerator {
	/**
	 * Supplied by the caller and used for every output call, in this order: writeHeader,
	 * optionally writeCriteria, startRows, writeRow for each row, finish.
	 */
	private final OutputFormatter formatter;
    /**
     * Upper bound on week columns; sizes displayDate and caps the column loop.
     */
    private final int columns = 13;
	/**
	 * Taken when the report object is created, not when generate runs, and passed to every
	 * calculateObjectiveRatio call.
	 */
	private final Timestamp startTime = EKPDate.now();
	/**
	 * Set by generate from the request, then incremented by the column loop whenever a column
	 * wraps to the next year, so after that loop it no longer holds the requested year.
	 */
	private int reportYear = 0;
	private int startWeek = 0;
	/**
	 * Set on each generate call; the fill methods and SQL builders read filters from this field,
	 * so they only see the values of the current call once generate has assigned it.
	 */
	private Set<String> selectedIds;
	private Set<String> allIds;
	private Set<String> filters;
	/**
	 * Static, so one value is shared by every instance and thread. The class initializer resets it
	 * to null. Non-null switches many loops in generate and the fill methods to a single pass.
	 */
	private static String dataSource = null;
	
	public WeeklyRatioReport(OutputFormatter formatter) {
		this.formatter = formatter;
		
	}
	
	/**
	 * Writes the whole report in one pass over the JDBC connection from the context: organization
	 * ids, then header, criteria and rows, then finish.
	 */
	@Override
	public void generate(ReportContext context) throws SQLException, ReportWizardException {
		ResourceBundle bundle = context.getBundle();
		Connection connection = context.getConnection();
		HttpServletRequest request = context.getRequest();
		Calendar asDate = context.getAsOfDate().get();
		ContextManager mgr = context.getContextManager();
		// Monday as first day and at least four days in the first week make WEEK_OF_YEAR (field 3)
		// follow ISO-style numbering. These must be set before the get calls, which read YEAR
		// (field 1) and WEEK_OF_YEAR.
		asDate.setFirstDayOfWeek(2);
		asDate.setMinimalDaysInFirstWeek(4);
		//获取当前的年和周
		int reportYear1 = asDate.get(1);
		// Local copy of the static value; every data-source check inside generate uses this copy,
		// read once at the start.
		String dataSource = getDataSource();
		int startWeek1 = asDate.get(3);

		// Header titles: four fixed ones first, then one per week column; its final size also
		// fixes the length of each row array.
		List<String> fileData = new ArrayList();
		// Row 0 holds the week number and row 1 the year of each column; only indexes below
		// requestedDatesCount are filled.
		int[][] displayDate = new int[2][columns];
		List<Organization2> orgs1 = new ArrayList<>();
		List<Organization2> orgs2 = new ArrayList<>();
		List<Organization2> orgs3 = new ArrayList();
		// Id sets per level: TC1 is level one, TC2 level two, TC3 level three, and orgTCSet level
		// four. Being HashSets, they fix row order by hash iteration, not by name or hierarchy
		// position.
		Set<String> orgTC1Set = new HashSet();
		Set<String> orgTC2Set = new HashSet();
		Set<String> orgTC3Set = new HashSet();
		Set<String> orgTCSet = new HashSet();
		
		int dateIndex=0;
		int requestedDatesCount = 0;
		selectedIds = ReportOptionsKey.ORGANIZATIONS.getValues(context);

		// Integer.valueOf throws NumberFormatException on text that is not a number, so a WEEK or
		// YEAR parameter that is not numeric aborts the report before any output.
		filters = Utility.getParameterValues(ReportOptionsKey.FILTERS.toString(), request);
		String wD = Utility.getParameter(ReportOptionsKey.YEAR.toString(), request) == "" ? reportYear1 + "" : Utility.getParameter(ReportOptionsKey.YEAR.toString(), request);
		reportYear = Integer.valueOf(wD);
		String sW = Utility.getParameter(ReportOptionsKey.WEEK.toString(), request) == "" ? "" : Utility.getParameter(ReportOptionsKey.WEEK.toString(), request);
		startWeek = Integer.valueOf(sW);
		// With no filters selected, the same two parameters are parsed again; the values come from
		// the same request parameters as above.
		if(filters==null||filters.isEmpty()){
			wD = Utility.getParameter(ReportOptionsKey.YEAR.toString(), request) == "" ? reportYear1 + "" : Utility.getParameter(ReportOptionsKey.YEAR.toString(), request);
			reportYear = Integer.valueOf(wD);
			sW = Utility.getParameter(ReportOptionsKey.WEEK.toString(), request) == "" ? "" : Utility.getParameter(ReportOptionsKey.WEEK.toString(), request);
			startWeek = Integer.valueOf(sW);
		}
		
		
		allIds = new HashSet();
		// A non-empty selection without the special marker id is used as is; otherwise the branch
		// below builds the id set from the user's context.
		if (selectedIds != null && !(selectedIds.isEmpty()) && !(selectedIds.contains(decodeString(-2790, 23735)))) {
			allIds.addAll(selectedIds);
		}else{
			//未选择组织或选择了全部时，使用当前用户的组织
			allIds.addAll(context.getOrganizationResolver().getOrganizationIds(context.getContextManager(), connection, context.getContextManager().getUserId()));
			//获取非下属部门的组织
			Set<String> noUnderlyingOrgs = RatioQueries.getNonSubordinateOrgIds(context.getUser(), connection);
			// Organizations outside the user's own subtree, as returned by RatioQueries, are added
			// to the same id set.
			if(noUnderlyingOrgs != null && !noUnderlyingOrgs.isEmpty()){
				allIds.addAll(noUnderlyingOrgs);
			}
			if(dataSource != null ){
				allIds.addAll(selectedIds);
			}
			
		} 
		// Each starting id is sorted by level. Ids at levels 1 to 3 are also kept as objects so
		// their descendants can be expanded below; ids at any other level are ignored. getLevel is
		// called up to four times per organization, each with the connection.
		for (String orgId : allIds) {
			
			Organization2 org = mgr.getOrganizationManager().getOrganization(connection, orgId);

			if (org.getLevel(mgr, connection) == 1) {
				orgTC1Set.add(org.getId());
				orgs1.add(org);
			}
			if (org.getLevel(mgr, connection) == 2) {
				orgTC2Set.add(org.getId());
				orgs2.add(org);
			}
			if (org.getLevel(mgr, connection) == 3) {
				orgTC3Set.add(org.getId());
				orgs3.add(org);
			}
			if (org.getLevel(mgr, connection) == 4) {
				orgTCSet.add(org.getId());
			}
			if(dataSource != null)
				break;
		}
		
		// Expanding descendants lets a selected higher-level organization bring its whole subtree
		// down to level four into the id sets.
		List<Organization2> dlist1 = Organization2.getDescendants(orgs1, mgr, connection);
		List<Organization2> dlist2 = Organization2.getDescendants(orgs2, mgr, connection);
		List<Organization2> dlist3 = Organization2.getDescendants(orgs3, mgr, connection);
		for (Organization2 org : dlist1) {
			if (org.getLevel(mgr, connection) == 2) {
				orgTC2Set.add(org.getId());
			}
			if (org.getLevel(mgr, connection) == 3) {
				orgTC3Set.add(org.getId());
			}
			if (org.getLevel(mgr, connection) == 4) {
				orgTCSet.add(org.getId());
			}
			if(dataSource != null)
				break;
		}
		for (Organization2 org : dlist2) {
			
			if (org.getLevel(mgr, connection) == 3) {
				orgTC3Set.add(org.getId());
			}
			if (org.getLevel(mgr, connection) == 4) {
				orgTCSet.add(org.getId());
			}
			if(dataSource != null)
				break;
		}
		for (Organization2 org : dlist3) {
			
			if (org.getLevel(mgr, connection) == 4) {
				orgTCSet.add(org.getId());
			}
			if(dataSource != null)
				break;
		}

		//将所选组织的二级、三级上级组织也加入到报表查询节点中
		for (String orgId : allIds) {

			// Rows are printed only nested under a level-two parent and, for level four, a
			// level-three parent. A selected level-three or level-four organization therefore
			// needs its ancestors in the sets, or its row would never be reached.
			Organization2 org = mgr.getOrganizationManager().getOrganization(connection, orgId);

			Organization2 org2 = null;
			Organization2 org3 = null;
			if (org.getLevel(mgr, connection) == 3) {
				org2 = org.getAncestor(mgr, connection, 2);
			}

			if (org.getLevel(mgr, connection) == 4) {
				org3 = org.getAncestor(mgr, connection, 3);
				org2 = org.getAncestor(mgr, connection, 2);
			}


			if (org2 != null && !orgTC2Set.contains(org2.getId()))
				orgTC2Set.add(org2.getId());
			if (org3 != null && !orgTC3Set.contains(org3.getId()))
				orgTC3Set.add(org3.getId());
			if(dataSource != null)
				break;
		}
		
		// Four fixed column titles, matching the three name cells and the objective cell that
		// start every row.
		fileData.add(bundle.getString(decodeString(-2762, 4182)));
		fileData.add(bundle.getString(decodeString(-2800, -16737)));
		fileData.add(bundle.getString(decodeString(-2765, -24004)));
		fileData.add(bundle.getString(decodeString(-2779, -11160)));
		
		// i is the week of the current column and k the column index. Example: start week 44 of
		// year Y, today in week 10 of year Y+1 (not December). Columns are 44, 48, 52 of Y, then 4
		// and 8 of Y+1. At 12, which is past week 10 in the current year, the loop breaks, giving
		// five columns.
		for (int i = this.startWeek, k = 0; k < columns; k++) {
			// Inside the current year, a column past the current week is allowed only while the
			// as-of date is in December; otherwise the loop ends there.
			if ((i > startWeek1) && (reportYear == reportYear1))//同一年内超过当前周时判断月份
				if (asDate.get(Calendar.MONTH) == Calendar.DECEMBER) {//当前为十二月时继续，否则跳出循环

				} else {
					break;
				}
			else {
				// When no data source is set, a report year beyond the current calendar year ends
				// the column list.
				if (requestedDatesCount > columns || (reportYear > reportYear1 && dataSource == null))
					break;
			}
			
			displayDate[0][k] = i;
			displayDate[1][k] = reportYear;

			//每次前进4周，第52周之后从下一年的第4周继续
			if (i == 52) {
				// Only a week of exactly 52 rolls over to week 4 of the next year; any other week
				// simply grows by four.
				i = 4;
				reportYear++;
			} else {
				i += 4;
				if (dataSource != null) {
					i = 4;
					reportYear++;
				}
			}
			requestedDatesCount++;
			if (dataSource != null)
				break;
		}
		// Headers are emitted from the last column back to the first, newest week first. The fill
		// methods also walk x downward from length - 1, which keeps every percentage cell under
		// its matching header.
		for (int i = requestedDatesCount - 1; i >= 0; i--) {
			// The week title comes from a bundle key formed by a prefix plus the week number; the
			// year is appended as plain text after a separator string.
			String column1Text = bundle.getString(decodeString(-2763, -6328) + displayDate[0][i]);
			String column2Text = decodeString(-2753, 24403) + displayDate[1][i] + "";
			fileData.add(column1Text + column2Text);
			if (dataSource != null)
				break;
		}
		
		String[] fileTitle = fileData.toArray(new String[fileData.size()]);
		
		formatter.writeHeader(bundle.getString(decodeString(-2774, 12993)), bundle.getString(decodeString(-2792, 8228)), fileTitle);

		// Criteria are written only when the context has a ContextManager, and always between the
		// header and startRows.
		if (context.getContextManager() != null)
			formatter.writeCriteria(context.getSetting(decodeString(-2784, 22278)));

		formatter.startRows();
		
		// A fresh array is made for each level-two organization and then reused for its
		// level-three and level-four rows. Without a data source each row writes 3 names, 1
		// objective cell and one cell per column, which is exactly fileTitle.length, so no stale
		// cell carries over.
		Cell2[] rows = (Cell2[])null;
		int rowCount = 0;

		//二级组织
		for (String orgTC2Id : orgTC2Set) {
			
			rows = new Cell2[fileTitle.length];
			Organization2 org2 = mgr.getOrganizationManager().getOrganization(connection, orgTC2Id);

			boolean org2HasWeeklyObjRatio = false;
			// hasWeeklyRatio is queried only when there is no objective ratio. org2HasWeeklyRatio
			// ends up true whenever either exists, so the display test below depends on it alone.
			org2HasWeeklyObjRatio = RatioQueries.hasObjectiveRatio(null, null, orgTC2Id, 2, filters, connection);
			boolean org2HasWeeklyRatio = false;
			if (org2HasWeeklyObjRatio || RatioQueries.hasWeeklyRatio(null, null, orgTC2Id, 2, displayDate, requestedDatesCount, filters, connection))
				org2HasWeeklyRatio = true;
			
			//只有存在该级组织的周度指数（包括指标）时才展示该行
			if (org2HasWeeklyObjRatio || org2HasWeeklyRatio) {
				int cellIndex = 0;//单元格索引
				// Passed into calculateObjectiveRatio as a starting value and replaced by its
				// return value.
				Double ratio = 0.0D;
				rows[(cellIndex++)] = CellFactory.create(org2.getName());
				rows[(cellIndex++)] = CellFactory.create("");//三级组织为空，因为二级组织不用显示三级组织
				rows[(cellIndex++)] = CellFactory.create("");//四级组织为空，因为二级组织不用显示四级组织
				if (org2HasWeeklyObjRatio) {
					// The boolean flags select the level of the objective query: level two sets
					// only the third flag, level three also the fourth, and level four also the
					// fifth. Ids are passed for the levels in use and null for the rest.
					ratio=RatioQueries.calculateObjectiveRatio(connection, ratio, RatioQueries.buildObjectiveSql(false, false, true, false,false,filters,connection), null, null, orgTC2Id, null, null, filters,startTime); 
					// Math.round rounds half up before the cast, so 66.5 prints as 67 and 66.4 as
					// 66.
					rows[(cellIndex++)] = CellFactory.create((int) Math.round(ratio.doubleValue()) + "");
					if (dataSource != null)
						rows[(cellIndex++)] = CellFactory.create(decodeString(-2767, 20445));
				} else {
					// With no objective ratio the cell holds a fixed placeholder text instead of a
					// number.
					rows[(cellIndex++)] = CellFactory.create(decodeString(-2767, 20445));
				}

				// Appends one percentage cell per week column starting at cellIndex and returns
				// the next free index.
				cellIndex = fillPercentRow(connection, displayDate, requestedDatesCount, cellIndex, rows, orgTC2Id);
				
				formatter.writeRow(rows);
			}

			//三级组织
			for (String orgTC3Id : orgTC3Set) {
				
				// Every level-three id is fetched again for each level-two organization; only
				// those whose parent id equals the current level-two id produce rows.
				Organization2 org3 = mgr.getOrganizationManager().getOrganization(connection, orgTC3Id);

				if (org3.getParentId().equals(orgTC2Id)) {

					boolean org3HasWeeklyObjRatio = false;
					org3HasWeeklyObjRatio = RatioQueries.hasObjectiveRatio(null, null, orgTC3Id, 3, filters, connection);
					org3.getCode();
					boolean org3HasWeeklyRatio = false;
					if (org3HasWeeklyObjRatio || RatioQueries.hasWeeklyRatio(null, null, orgTC3Id, 3, displayDate, requestedDatesCount, filters, connection))
						org3HasWeeklyRatio = true;

					//只有存在该级组织的周度指数（包括指标）时才展示该行
					if (org3HasWeeklyObjRatio || org3HasWeeklyRatio) {
						int cellIndex = 0;
						Double ratio = 0.0D;
						rows[(cellIndex++)] = CellFactory.create(org2.getName());
						rows[(cellIndex++)] = CellFactory.create(org3.getName());
						rows[(cellIndex++)] = CellFactory.create("");//四级组织为空，因为三级组织不用显示四级组织
						if (org3HasWeeklyObjRatio) {
							ratio=RatioQueries.calculateObjectiveRatio(connection, ratio, RatioQueries.buildObjectiveSql(false, false, true, true, false,filters,connection), null, null, orgTC2Id, orgTC3Id, null, filters,startTime); 
							rows[(cellIndex++)] = CellFactory.create((int) Math.round(ratio.doubleValue()) + "");
							if (dataSource != null)
								rows[(cellIndex++)] = CellFactory.create(decodeString(-2767, 20445));
						} else {
							rows[(cellIndex++)] = CellFactory.create(decodeString(-2767, 20445));
						}

						cellIndex = fillPercentRowAlt(connection, displayDate, requestedDatesCount, cellIndex, rows, orgTC3Id);
						
						formatter.writeRow(rows);
					}
				}

				//四级组织
				for (String orgTCId : orgTCSet) {
				
					// Runs for every level-three id, whether or not that level-three row was
					// printed. A level-four row can therefore appear under a level-three
					// organization that had no row of its own.
					Organization2 org = mgr.getOrganizationManager().getOrganization(connection, orgTCId);
					// Repeats the level-three parent check, so level-four rows only appear under a
					// level-three organization belonging to the current level-two organization.
					if ((org.getParentId().equals(orgTC3Id)) && (org3.getParentId().equals(orgTC2Id))) {
						
						boolean org4HasWeeklyObjRatio = false;
						org4HasWeeklyObjRatio = RatioQueries.hasObjectiveRatio(null, null, orgTCId, 4, filters, connection);
						boolean org4HasWeeklyRatio = false;
						if (org4HasWeeklyObjRatio || RatioQueries.hasWeeklyRatio(null, null, orgTCId, 4, displayDate, requestedDatesCount, filters, connection)) {
							org4HasWeeklyRatio = true;
						}
						
						// Only org4HasWeeklyRatio is tested, but it is already true whenever an
						// objective ratio exists, so the outcome matches the other levels.
						if (org4HasWeeklyRatio) {
							int cellIndex = 0;
							Double ratio = 0.0D;
							rows[(cellIndex++)] = CellFactory.create(org2.getName());
							rows[(cellIndex++)] = CellFactory.create(org3.getName());
							rows[(cellIndex++)] = CellFactory.create(org.getName());
							if (org4HasWeeklyObjRatio) {
								ratio=RatioQueries.calculateObjectiveRatio(connection, ratio, RatioQueries.buildObjectiveSql(false, false, true, true, true,filters, connection), null, null, orgTC2Id, orgTC3Id, orgTCId, filters,startTime); 
								rows[(cellIndex++)] = CellFactory.create((int) Math.round(ratio.doubleValue()) + "");
								if (dataSource != null)
									rows[(cellIndex++)] = CellFactory.create(decodeString(-2767, 20445));
							} else {
								rows[(cellIndex++)] = CellFactory.create(decodeString(-2767, 20445));
							}
							cellIndex = fillPercentRowSimple(connection, displayDate, requestedDatesCount, cellIndex, rows, orgTCId);
							
							formatter.writeRow(rows);
						}
					}
					
					if(dataSource !=null)
						break;
				}
				
				if(dataSource !=null)
					break;
			}
			if(dataSource !=null)
				break;
		}
		
		// Called once after all rows; it runs only when no query above threw, since exceptions
		// propagate out of generate.
		formatter.finish();
	}

	/**
	 * Fills level-two percentage cells. For each column, newest first, it runs buildSql with week,
	 * year and org id bound, reads a numerator and a denominator column, and stores numerator /
	 * denominator × 100 rounded. Example: 3 and 8 give 0.375, then 37.5, printed as 38. No result
	 * row, or a zero denominator without a data source, gives 0.
	 */
	private int fillPercentRow(Connection connection, int[][] requestedDates, int length, int cellIndex, Cell2[] row, String org2Id)
			throws SQLException {

		Double percent = 0.0D;
		String SQL;
		String dS = getDataSource();
		for (int x = length - 1; x >= 0; x--) {
			percent = 0.0D;
			Double btnr = 0.0D;
			Double btdr = 0.0D;
			SQL = buildSql(connection);
			PreparedStatement ps = connection.prepareStatement(SQL);
			try {
				// The query has two parts with the same parameters, so week, year, org id and the
				// filter values are bound twice. bindFilters returns the next free index, which
				// keeps later positions aligned with the filter clauses that buildSql appended
				// from the same filters set.
				int fn = 1;
				ps.setInt(fn++, requestedDates[0][x]);
				ps.setInt(fn++, requestedDates[1][x]);
				ps.setString(fn++, org2Id);
				fn = Utility.bindFilters(fn, ps, filters, true);
				ps.setInt(fn++, requestedDates[0][x]);
				ps.setInt(fn++, requestedDates[1][x]);
				ps.setString(fn++, org2Id);
				fn = Utility.bindFilters(fn, ps, filters, true);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					btnr = new Double(rs.getDouble(decodeString(-2799,31549)));
					btdr = new Double(rs.getDouble(decodeString(-2778,13972)));
					
					// A zero denominator yields 0 without a data source; with one set, the Double
					// division runs anyway and gives NaN or an infinity instead of throwing.
					if (btdr.doubleValue() == 0.0D) {
						percent = 0.0D;
						if (dS != null)
							percent = btnr / btdr;
					} else {
						percent = btnr / btdr;
					}
					percent = Double.valueOf(percent.doubleValue() * 100.0D);
				}
			}finally{
				// Closing the statement also closes the ResultSet it produced, under JDBC rules.
				ps.close();
			}
			
			row[(cellIndex++)] = CellFactory.create(((int) Math.round(percent.doubleValue())+""));
			if(dS!=null)
				break;
		}

		return cellIndex;
	}

	/**
	 * Same calculation as fillPercentRow for level-three rows, using buildSqlAlt and closing both
	 * statement and result set with try-with-resources.
	 */
	private int fillPercentRowAlt(Connection connection, int[][] requestedDates, int length, int cellIndex, Cell2[] row, String org3Id)
			throws SQLException {
		Double percent = 0.0D;
		String SQL;
		String dS = getDataSource();
		for (int x = length - 1; x >= 0; x--) {
			percent = 0.0D;
			Double btnr = 0.0D;
			Double btdr = 0.0D;
			SQL = buildSqlAlt(connection);
			try (PreparedStatement ps = connection.prepareStatement(SQL)) {
				int fn = 1;
				ps.setInt(fn++, requestedDates[0][x]);
				ps.setInt(fn++, requestedDates[1][x]);
				ps.setString(fn++, org3Id);
				fn = Utility.bindFilters(fn, ps, filters, true);
				ps.setInt(fn++, requestedDates[0][x]);
				ps.setInt(fn++, requestedDates[1][x]);
				ps.setString(fn++, org3Id);
				fn = Utility.bindFilters(fn, ps, filters, true);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						btnr = new Double(rs.getDouble(decodeString(-2799,31549)));
						btdr = new Double(rs.getDouble(decodeString(-2778,13972)));
						
						if (btdr.doubleValue() == 0.0D) {
							percent = 0.0D;
							if (dS != null)
								percent = btnr / btdr;
						} else {
							percent = btnr / btdr;
						}
						percent = Double.valueOf(percent.doubleValue() * 100.0D);
					}
				}
			}
			
			row[(cellIndex++)] = CellFactory.create(((int) Math.round(percent.doubleValue())+""));
			if(dS!=null)
				break;
		}
		return cellIndex;
	}
	
	/**
	 * Same calculation for level-four rows, using buildSqlSimple; its parameter binding order is
	 * identical to the other two fill methods.
	 */
	private int fillPercentRowSimple(Connection connection, int[][] requestedDates, int length, int cellIndex, Cell2[] row, String org4Id)
			throws SQLException {
		
		Double percent = 0.0D;
		String SQL;
		String dS = getDataSource();
		for (int x = length - 1; x >= 0; x--) {
			percent = 0.0D;
			Double btnr = 0.0D;
			Double btdr = 0.0D;
			SQL = buildSqlSimple(connection);
			try (PreparedStatement ps = connection.prepareStatement(SQL)) {
				int fn = 1;
				ps.setInt(fn++, requestedDates[0][x]);
				ps.setInt(fn++, requestedDates[1][x]);
				ps.setString(fn++, org4Id);
				fn = Utility.bindFilters(fn, ps, filters, true);
				ps.setInt(fn++, requestedDates[0][x]);
				ps.setInt(fn++, requestedDates[1][x]);
				ps.setString(fn++, org4Id);
				fn = Utility.bindFilters(fn, ps, filters, true);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						btnr = new Double(rs.getDouble(decodeString(-2799,31549)));
						btdr = new Double(rs.getDouble(decodeString(-2778,13972)));
						
						if (btdr.doubleValue() == 0.0D) {
							percent = 0.0D;
							if (dS != null)
								percent = btnr / btdr;
						} else {
							percent = btnr / btdr;
						}
						percent = Double.valueOf(percent.doubleValue() * 100.0D);
					}
				}
			}
			
			row[(cellIndex++)] = CellFactory.create(((int) Math.round(percent.doubleValue())+""));
			
			if(dS!=null)
				break;
		}
		
		return cellIndex;
	}

	/**
	 * Concatenates fixed fragments into a two-part query. The two SystemSettings values are
	 * spliced into the text rather than bound, and each part receives one filter clause from the
	 * filters field. Placeholder order must match the binding order in fillPercentRow.
	 */
	private String buildSql(Connection conn) {
		StringBuilder sql = new StringBuilder();
		String wt2 = SystemSettings.getInstance(conn).getValue(decodeString(-2768,-8279),decodeString(-2754,-10196));
		String wt4 = SystemSettings.getInstance(conn).getValue(decodeString(-2781,-16980),decodeString(-2761,-9337));
		
		sql.append(decodeString(-2797,-32708));
		
		sql.append(decodeString(-2759,-26243)+wt2+decodeString(-2776,22068));
		sql.append(decodeString(-2795,19920));
		sql.append(decodeString(-2780,-412));
		sql.append(decodeString(-2755,25673));
		sql.append(decodeString(-2791,-3172));
		
		sql.append(decodeString(-2783,9039));
		sql.append(decodeString(-2758,-13252));
		sql.append(decodeString(-2798,6605));
		sql.append(decodeString(-2756,29771));
		Utility.appendFilters(sql, decodeString(-2772,-18532), filters);
		sql.append(decodeString(-2796,-18790));
		sql.append(decodeString(-2787,8303)+wt4+decodeString(-2782,6207));
		sql.append(decodeString(-2785,-27151));
		sql.append(decodeString(-2764,9531));
		sql.append(decodeString(-2770,4484));
		sql.append(decodeString(-2773,31061));
		sql.append(decodeString(-2766,6114));
			sql.append(decodeString(-2788,-32402));
		sql.append(decodeString(-2775,-28847));
		sql.append(decodeString(-2777,-22484));
		Utility.appendFilters(sql, decodeString(-2789,6496), this.filters);
		sql.append(decodeString(-2769,-18055));
		return sql.toString();
	}
	/**
	 * Built from the same fragments and setting values as buildSql except for a few fragments in
	 * each part. Its placeholders must stay in the order fillPercentRowAlt binds.
	 */
	private String buildSqlAlt(Connection conn) {
		StringBuilder sql = new StringBuilder();
		String wt2 = SystemSettings.getInstance(conn).getValue(decodeString(-2768,-8279),decodeString(-2754,-10196));
		String wt4 = SystemSettings.getInstance(conn).getValue(decodeString(-2781,-16980),decodeString(-2761,-9337));
		
		sql.append(decodeString(-2797,-32708));
		sql.append(decodeString(-2759,-26243)+wt2+decodeString(-2776,22068));
		sql.append(decodeString(-2795,19920));
		sql.append(decodeString(-2780,-412));
		sql.append(decodeString(-2755,25673));
		sql.append(decodeString(-2791,-3172));
		sql.append(decodeString(-2783,9039));
		sql.append(decodeString(-2757,-10463));
		sql.append(decodeString(-2756,29771));
		Utility.appendFilters(sql, decodeString(-2772,-18532), filters);
		sql.append(decodeString(-2796,-18790));
		sql.append(decodeString(-2787,8303)+wt4+decodeString(-2782,6207));
		sql.append(decodeString(-2785,-27151));
		sql.append(decodeString(-2764,9531));
		sql.append(decodeString(-2770,4484));
		sql.append(decodeString(-2773,31061));
		sql.append(decodeString(-2766,6114));
		sql.append(decodeString(-2760,5771));
			
			sql.append(decodeString(-2777,-22484));
		Utility.appendFilters(sql, decodeString(-2789,6496), this.filters);
		sql.append(decodeString(-2769,-18055));
		return sql.toString();
	}
	/**
	 * Shares most fragments with the other builders but uses its own fragments in each part. Its
	 * placeholder order must match the binding in fillPercentRowSimple.
	 */
	private String buildSqlSimple(Connection conn) {
		StringBuilder sql = new StringBuilder();
		String wt2 = SystemSettings.getInstance(conn).getValue(decodeString(-2768,-8279),decodeString(-2754,-10196));
		String wt4 = SystemSettings.getInstance(conn).getValue(decodeString(-2781,-16980),decodeString(-2761,-9337));
		
		sql.append(decodeString(-2797,-32708));
		sql.append(decodeString(-2759,-26243)+wt2+decodeString(-2776,22068));
		sql.append(decodeString(-2795,19920));
		sql.append(decodeString(-2780,-412));
		sql.append(decodeString(-2755,25673));
		sql.append(decodeString(-2791,-3172));
		sql.append(decodeString(-2783,9039));
		sql.append(decodeString(-2786,21826));
		Utility.appendFilters(sql, decodeString(-2772,-18532), filters);
		sql.append(decodeString(-2796,-18790));
		sql.append(decodeString(-2787,8303)+wt4+decodeString(-2782,6207));
		sql.append(decodeString(-2785,-27151));
		sql.append(decodeString(-2764,9531));
		sql.append(decodeString(-2770,4484));
		sql.append(decodeString(-2773,31061));
		sql.append(decodeString(-2766,6114));
		sql.append(decodeString(-2771,-10978));
			
		Utility.appendFilters(sql, decodeString(-2789,6496), this.filters);
		sql.append(decodeString(-2769,-18055));
		return sql.toString();
	}
	
	
	/**
	 * Changes behaviour for every WeeklyRatioReport at once, including reports already running,
	 * since generate and each fill method read the static value.
	 */
	public static void setDataSource(String ds){
		WeeklyRatioReport.dataSource = ds;
	}
	
	public static String getDataSource(){
		return WeeklyRatioReport.dataSource;
	}

	/**
	 * Alias of setDataSource; the mode and the data source are the same static value.
	 */
	public static void setMode(String mode){
		setDataSource(mode);
	}

	public static String getMode(){
		return getDataSource();
	}
	private final static String[] encodedStrings;
	private final static String[] decodedStrings;
	static {
		// Fills a table of 0x2e entries by cutting a packed string into length-prefixed segments.
		// The first segment's length is base; each later length is the character right after the
		// previous segment. Every character is XORed with cnt ^ mask, the mask cycling through
		// seven values. After the first packed string is used up, a second one is read with its
		// own starting length and cnt.
		String[] encoded = new String[0x002e];
		int strInd = 0;
		// Class initialization leaves the shared data source null before any report runs.
		setDataSource(null);
		String str = "";
		int strLen = "".length();
		char base = '\u001e';
		int i = -1;
		int cnt = 70;
		boolean secondPart = false;
		while (true) {
			String sub = str.substring(++i, i + base);
			char[] chrs = sub.toCharArray();
			//每一段至少处理一个字符
			int x = 0;
			// The do-while processes the first character before testing the length, so even a
			// one-character segment is transformed.
			do {
				int mask;
				switch (x % 7) {
					case 0: mask = 227; break;
					case 1: mask = 209; break;
					case 2: mask = 140; break;
					case 3: mask = 184; break;
					case 4: mask = 19; break;
					case 5: mask = 154; break;
					default: mask = 137; break;
				}
				chrs[x] = (char) (chrs[x] ^ (cnt ^ mask));
				x++;
			} while (x < chrs.length);
			
			encoded[strInd++] = new String(chrs).intern();
			
			if ((i += base) < strLen) {
				base = str.charAt(i);
				continue;
			}
			if (secondPart)
				break;
			//第二段数据使用另外的长度和密钥
			str = "";
			strLen = "".length();
			base = '-';
			i = -1;
			cnt = 52;
			secondPart = true;
		}
		encodedStrings = encoded;
		// The cache starts empty; decodeString fills each slot on first request and returns the
		// cached string afterwards.
		decodedStrings = new String[0x002e];
	}
	
	/**
	 * Maps seed to a table index with an XOR and a 16-bit mask and decodes that entry once,
	 * caching the interned result. The key's low and high bytes, each reduced by a table value
	 * chosen by the first character's low byte, seed two running keys. Example: low byte 10 and
	 * table value 30 give 10 - 30 = -20, wrapped to 236.
	 */
	private static String decodeString(final int seed, final int key) {
		int ix = (seed ^ 0xFFFFF539) & 0xFFFF;
		if (decodedStrings[ix] == null) {
			final char[] chs = encodedStrings[ix].toCharArray();
			final int k;
			switch (chs[0] & 0x00FF) {
				case 0: k = 118; break;
				case 1: k = 80; break;
				case 2: k = 29; break;
				case 3: k = 141; break;
				case 4: k = 73; break;
				case 5: k = 31; break;
				case 6: k = 222; break;
				case 7: k = 172; break;
				case 8: k = 43; break;
				case 9: k = 171; break;
				case 10: k = 253; break;
				case 11: k = 61; break;
				case 12: k = 130; break;
				case 13: k = 99; break;
				case 14: k = 234; break;
				case 15: k = 176; break;
				case 16: k = 212; break;
				case 17: k = 103; break;
				case 18: k = 34; break;
				case 19: k = 174; break;
				case 20: k = 45; break;
				case 21: k = 179; break;
				case 22: k = 142; break;
				case 23: k = 88; break;
				case 24: k = 255; break;
				case 25: k = 248; break;
				case 26: k = 216; break;
				case 27: k = 0; break;
				case 28: k = 220; break;
				case 29: k = 125; break;
				case 30: k = 7; break;
				case 31: k = 241; break;
				case 32: k = 83; break;
				case 33: k = 77; break;
				case 34: k = 70; break;
				case 35: k = 74; break;
				case 36: k = 188; break;
				case 37: k = 211; break;
				case 38: k = 22; break;
				case 39: k = 137; break;
				case 40: k = 44; break;
				case 41: k = 14; break;
				case 42: k = 210; break;
				case 43: k = 145; break;
				case 44: k = 116; break;
				case 45: k = 107; break;
				case 46: k = 57; break;
				case 47: k = 110; break;
				case 48: k = 13; break;
				case 49: k = 94; break;
				case 50: k = 55; break;
				case 51: k = 113; break;
				case 52: k = 153; break;
				case 53: k = 166; break;
				case 54: k = 63; break;
				case 55: k = 156; break;
				case 56: k = 101; break;
				case 57: k = 72; break;
				case 58: k = 148; break;
				case 59: k = 111; break;
				case 60: k = 247; break;
				case 61: k = 40; break;
				case 62: k = 151; break;
				case 63: k = 246; break;
				case 64: k = 15; break;
				case 65: k = 250; break;
				case 66: k = 155; break;
				case 67: k = 53; break;
				case 68: k = 161; break;
				case 69: k = 163; break;
				case 70: k = 41; break;
				case 71: k = 159; break;
				case 72: k = 201; break;
				case 73: k = 28; break;
				case 74: k = 242; break;
				case 75: k = 198; break;
				case 76: k = 19; break;
				case 77: k = 96; break;
				case 78: k = 206; break;
				case 79: k = 213; break;
				case 80: k = 100; break;
				case 81: k = 115; break;
				case 82: k = 25; break;
				case 83: k = 26; break;
				case 84: k = 231; break;
				case 85: k = 2; break;
				case 86: k = 132; break;
				case 87: k = 92; break;
				case 88: k = 4; break;
				case 89: k = 226; break;
				case 90: k = 150; break;
				case 91: k = 160; break;
				case 92: k = 84; break;
				case 93: k = 91; break;
				case 94: k = 47; break;
				case 95: k = 20; break;
				case 96: k = 139; break;
				case 97: k = 24; break;
				case 98: k = 62; break;
				case 99: k = 38; break;
				case 100: k = 6; break;
				case 101: k = 224; break;
				case 102: k = 215; break;
				case 103: k = 126; break;
				case 104: k = 175; break;
				case 105: k = 3; break;
				case 106: k = 235; break;
				case 107: k = 59; break;
				case 108: k = 219; break;
				case 109: k = 229; break;
				case 110: k = 195; break;
				case 111: k = 167; break;
				case 112: k = 90; break;
				case 113: k = 254; break;
				case 114: k = 81; break;
				case 115: k = 240; break;
				case 116: k = 121; break;
				case 117: k = 12; break;
				case 118: k = 140; break;
				case 119: k = 32; break;
				case 120: k = 5; break;
				case 121: k = 228; break;
				case 122: k = 181; break;
				case 123: k = 30; break;
				case 124: k = 8; break;
				case 125: k = 67; break;
				case 126: k = 200; break;
				case 127: k = 108; break;
				case 128: k = 207; break;
				case 129: k = 177; break;
				case 130: k = 79; break;
				case 131: k = 232; break;
				case 132: k = 11; break;
				case 133: k = 194; break;
				case 134: k = 71; break;
				case 135: k = 149; break;
				case 136: k = 114; break;
				case 137: k = 117; break;
				case 138: k = 36; break;
				case 139: k = 16; break;
				case 140: k = 33; break;
				case 141: k = 218; break;
				case 142: k = 157; break;
				case 143: k = 76; break;
				case 144: k = 65; break;
				case 145: k = 131; break;
				case 146: k = 214; break;
				case 147: k = 170; break;
				case 148: k = 51; break;
				case 149: k = 39; break;
				case 150: k = 9; break;
				case 151: k = 86; break;
				case 152: k = 190; break;
				case 153: k = 104; break;
				case 154: k = 185; break;
				case 155: k = 249; break;
				case 156: k = 135; break;
				case 157: k = 192; break;
				case 158: k = 136; break;
				case 159: k = 17; break;
				case 160: k = 239; break;
				case 161: k = 124; break;
				case 162: k = 209; break;
				case 163: k = 122; break;
				case 164: k = 243; break;
				case 165: k = 85; break;
				case 166: k = 233; break;
				case 167: k = 97; break;
				case 168: k = 221; break;
				case 169: k = 251; break;
				case 170: k = 37; break;
				case 171: k = 82; break;
				case 172: k = 146; break;
				case 173: k = 202; break;
				case 174: k = 27; break;
				case 175: k = 208; break;
				case 176: k = 64; break;
				case 177: k = 183; break;
				case 178: k = 238; break;
				case 179: k = 143; break;
				case 180: k = 109; break;
				case 181: k = 138; break;
				case 182: k = 133; break;
				case 183: k = 123; break;
				case 184: k = 205; break;
				case 185: k = 184; break;
				case 186: k = 18; break;
				case 187: k = 180; break;
				case 188: k = 50; break;
				case 189: k = 162; break;
				case 190: k = 102; break;
				case 191: k = 217; break;
				case 192: k = 230; break;
				case 193: k = 178; break;
				case 194: k = 46; break;
				case 195: k = 186; break;
				case 196: k = 49; break;
				case 197: k = 237; break;
				case 198: k = 199; break;
				case 199: k = 120; break;
				case 200: k = 69; break;
				case 201: k = 48; break;
				case 202: k = 127; break;
				case 203: k = 203; break;
				case 204: k = 197; break;
				case 205: k = 223; break;
				case 206: k = 128; break;
				case 207: k = 165; break;
				case 208: k = 95; break;
				case 209: k = 147; break;
				case 210: k = 42; break;
				case 211: k = 152; break;
				case 212: k = 78; break;
				case 213: k = 89; break;
				case 214: k = 164; break;
				case 215: k = 98; break;
				case 216: k = 187; break;
				case 217: k = 105; break;
				case 218: k = 244; break;
				case 219: k = 58; break;
				case 220: k = 169; break;
				case 221: k = 245; break;
				case 222: k = 56; break;
				case 223: k = 196; break;
				case 224: k = 193; break;
				case 225: k = 236; break;
				case 226: k = 66; break;
				case 227: k = 75; break;
				case 228: k = 93; break;
				case 229: k = 129; break;
				case 230: k = 112; break;
				case 231: k = 23; break;
				case 232: k = 119; break;
				case 233: k = 227; break;
				case 234: k = 182; break;
				case 235: k = 189; break;
				case 236: k = 54; break;
				case 237: k = 35; break;
				case 238: k = 106; break;
				case 239: k = 10; break;
				case 240: k = 252; break;
				case 241: k = 204; break;
				case 242: k = 21; break;
				case 243: k = 68; break;
				case 244: k = 173; break;
				case 245: k = 87; break;
				case 246: k = 52; break;
				case 247: k = 144; break;
				case 248: k = 1; break;
				case 249: k = 158; break;
				case 250: k = 134; break;
				case 251: k = 191; break;
				case 252: k = 225; break;
				case 253: k = 168; break;
				case 254: k = 154; break;
				default: k = 60; break;
			}
			// Subtraction is wrapped into 0..255 so both running keys stay single bytes.
			int k0 = (key & 0x00FF) - k;
			if (k0 < 0) k0 += 0x100;
			int k1 = ((key & 0xFFFF) >>> 8) - k;
			if (k1 < 0) k1 += 0x100;
			
			// Even positions use k0 and odd positions k1. After each character is XORed, its key
			// is replaced by that decoded character XORed with the key rotated right three bits
			// within a byte, so each output depends on all earlier ones at the same parity.
			for (int i = 0; i < chs.length; i++) {
				if (i % 2 == 0) {
					chs[i] ^= k0;
					k0 = ((chs[i] ^ ((k0 >>> 3) | (k0 << 5))) & 0x00FF);
				} else {
					chs[i] ^= k1;
					k1 = ((chs[i] ^ ((k1 >>> 3) | (k1 << 5))) & 0x00FF);
				}
			}
			
			decodedStrings[ix] = new String(chs).intern();
		}
		
		return decodedStrings[ix];
	}
}
