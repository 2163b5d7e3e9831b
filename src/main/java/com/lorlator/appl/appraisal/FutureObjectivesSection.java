/*
 * Renders, saves and checks a grid of future objectives inside an appraisal form. render builds an
 * editable HTML table of row groups, each with columnCount cell rows, plus an embedded script
 * seeded from previousObjectives. save reads the posted cell parameters back under the same
 * row/column suffixes and inserts, updates or deletes ObjectiveRow records through ObjectiveDao.
 * The column set and labels come from the constructor flags or, after load, from posted settings;
 * buildFieldStates combines them with the show flags to decide which columns
 * getIncompleteObjectives and isSatisfied treat as required. Most markup fragments and parameter
 * names come from decode, which fills a lazily cached table built in the static initializer.
 */
package com.lorlator.appl.appraisal;

import com.google.common.collect.Lists;
import com.lorlator.appl.appraisal.role.Role2;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserPreferences;
import com.lorlator.dao.appraisal.ObjectiveDao;
import com.lorlator.hierarchy.Clock;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.Ranges;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.HeaderCell;
import com.lorlator.view.form.LabeledSelect;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.IFrame;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * State comes either from the long constructor or from load. load clears and refills the columns
 * list and columnLabels map in place, so anyone holding the results of getColumns or
 * getColumnLabels sees the change.
 */
public class FutureObjectivesSection extends Section {

	/**
	 * Lower row bound: render always shows at least minRows row groups, and save walks at least
	 * minRows groups. The settings select offers values from 1 to MAX_ROWS.
	 */
	private int minRows;
	/**
	 * Upper row bound, used in the render message and in isSatisfied's count window. The settings
	 * select offers values from 0 to MAX_ROWS, and a value of 0 turns off the render message that
	 * cites maxRows.
	 */
	private int maxRows;
	/**
	 * Cells per row group. Each cell renders as its own table row with its own checkbox, and only
	 * cell 0 of a group carries the OBJECTIVES input.
	 */
	private int columnCount;
	/**
	 * Either allowCopy or a non-blank competencyCode enables the past-record lookup in
	 * hasPastRecords. competencyCode is also the value that past sections' linked competency must
	 * equal to be counted.
	 */
	private boolean allowCopy;
	private String competencyCode;
	/**
	 * When the constructor builds it, OBJECTIVES comes first, followed by TARGET_DATE, HOW and
	 * DETAILS as enabled. This order drives header and input order in both render methods.
	 */
	private final List<AppraisalCommentField> columns;
	private final Map<AppraisalCommentField, String> columnLabels;
	/**
	 * Saved rows, possibly null. render and save consume them with a single forward cursor, so
	 * they must be ordered by rowIndex and then columnIndex.
	 */
	private final List<ObjectiveRow> objectives;
	private Audience scope;
	/**
	 * Rows from an earlier objective set. Consecutive entries with the same rowIndex form one
	 * group; render uses the group count to size the grid and writes the values into the script.
	 */
	private final List<ObjectiveRow> previousObjectives;
	/**
	 * A non-blank URL makes render embed an iframe at the top of the section.
	 */
	private FrameSettings frameSettings;
	/**
	 * The four show flags decide which columns count as required, through buildFieldStates. They
	 * do not decide which columns are rendered; the columns list does that.
	 */
	private boolean showObjectives;
	private boolean showTargetDate;
	private boolean showHow;
	private boolean showDetails;
	
	/**
	 * Upper bound of both row selects in the settings form.
	 */
	private static final int MAX_ROWS = 20;
	private static final int MAX_COLUMNS = 20;

	/**
	 * ENCODED_STRINGS holds 81 entries filled by the static initializer. DECODED_STRINGS caches
	 * decode results at the same index and stays null per entry until first requested.
	 */
	private static final String[] ENCODED_STRINGS;
	private static final String[] DECODED_STRINGS;

	// Builds the encoded string table from two masked blocks; entries are decoded lazily by decode().
	static {
		String[] strings = new String[81];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first block starts with a 15-character chunk under key 207. The second block starts
		// with a 4-character chunk under key 163.
		int chunkLength = 15;
		int position = -1;
		int key = 207;
		boolean lastBlock = false;
		while (true) {
			position++;
			// position is pre-incremented, so each chunk begins one past the length character that
			// preceded it. After reading, position points at the next length character, if there
			// is one.
			String chunk = data.substring(position, position + chunkLength);
			strings[count++] = unmask(chunk, key);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// When the first block runs out, data switches to the second block. The lastBlock flag
			// then ends the loop when that block runs out too, so strings must have room for the
			// chunks of both blocks.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			position = -1;
			key = 163;
			lastBlock = true;
		}
		ENCODED_STRINGS = strings;
		DECODED_STRINGS = new String[81];
	}
	
	/**
	 * Builds a default section: audience ALL, all three optional columns on, blank labels, minRows
	 * and maxRows both 6, one column, copy off, null objective lists, a frame with no URL, and all
	 * show flags false. Because objectives is null and maxRows is 6, isSatisfied returns false
	 * unless the section is read-only or locked.
	 */
	public static FutureObjectivesSection create(String parentKey, int displayOrder, List<Employee> employees) {
		return new FutureObjectivesSection(null, parentKey, "", "", displayOrder, employees, Audience.ALL,
				true, true, true, "", "", "", "", 6, 6, 1, false, "", null, null, new FrameSettings(null, 0, 0), "", false, false, false, false);
	}
	
	/**
	 * OBJECTIVES is always added first, then TARGET_DATE, HOW and DETAILS in that order when their
	 * has-flags are set. The show flags are stored separately from the has-flags. Labels are kept
	 * as keys that render later resolves through getResourceString. Both objective lists are
	 * stored by reference.
	 */
	public FutureObjectivesSection(String key, String parentKey, String label, String title, int displayOrder,
				List<Employee> employees, Audience scope, boolean hasHow, boolean hasDetails, boolean hasTargetDate,
				String objectivesLabel, String howLabel, String detailsLabel, String targetDateLabel,
				int minRows, int maxRows, int columnCount, boolean allowCopy, String competencyCode,
				List<ObjectiveRow> objectives, List<ObjectiveRow> previousObjectives,
				FrameSettings frameSettings, String notes, boolean showObjectives, boolean showTargetDate, boolean showHow,
				boolean showDetails) {
		super(key, SectionType.FUTURE_OBJECTIVES, parentKey, label, title, displayOrder, employees, notes);
		this.minRows = minRows;
		this.maxRows = maxRows;
		this.columnCount = columnCount;
		this.allowCopy = allowCopy;
		this.competencyCode = competencyCode;
		this.objectives = objectives;
		this.scope = scope;
		this.previousObjectives = previousObjectives;
		this.frameSettings = frameSettings;
		columns = new ArrayList<AppraisalCommentField>();
		columnLabels = new HashMap<AppraisalCommentField, String>();
		columns.add(AppraisalCommentField.OBJECTIVES);
		columnLabels.put(AppraisalCommentField.OBJECTIVES, objectivesLabel);
		if (hasTargetDate) {
			columns.add(AppraisalCommentField.TARGET_DATE);
			columnLabels.put(AppraisalCommentField.TARGET_DATE, targetDateLabel);
		}
		if (hasHow) {
			columns.add(AppraisalCommentField.HOW);
			columnLabels.put(AppraisalCommentField.HOW, howLabel);
		}
		if (hasDetails) {
			columns.add(AppraisalCommentField.DETAILS);
			columnLabels.put(AppraisalCommentField.DETAILS, detailsLabel);
		}
		this.showObjectives = showObjectives;
		this.showTargetDate = showTargetDate;
		this.showHow = showHow;
		this.showDetails = showDetails;
	}
	
	/**
	 * Returns the section's own list reference, which may be null.
	 */
	public List<ObjectiveRow> getObjectives() {
		return objectives;
	}

	@Override
	public Element render(PageContext pageContext, String parentKey,
			Appraisal appraisal, boolean showweight, boolean readOnly, boolean embeddedView) {
		// The iframe source is built from the current user's id, so the pageContext assignment
		// must hold a User2 whenever a URL is configured.
		IFrame frame = null;
		if (!StringUtils.isBlank(frameSettings.getUrl())) {
			User2 user2 = (User2)pageContext.assignment().get();
			String url = frameSettings.buildUrl(user2.getUserId());
			frame = new IFrame().setSrc(url).setWidth(frameSettings.getWidth()).setHeight(frameSettings.getHeight()).setFrameBorder(false);
		}
		Div div = createSectionDiv(pageContext, frame);
		Script script = new Script();
		script.setType(decode(25589, 2998));
		script.setLanguage(decode(25577, -5030));
		// Counts groups as runs of equal rowIndex. The sequence 0,0,1,1,2 gives 3, while 0,1,0
		// also gives 3, because only changes between neighbouring entries count.
		int rowCount = -1;
		int groupCount = 0;
		StringBuilder sb = new StringBuilder();
		if (previousObjectives != null) {
			for (ObjectiveRow row : previousObjectives) {
				if (row.rowIndex != rowCount) {
					rowCount = row.rowIndex;
					groupCount++;
				}
			}
		}
		// rows is never below minRows and is not capped by maxRows. For example, minRows 6 with 3
		// groups gives 6, and with 8 groups gives 8.
		final int rows = Math.max(minRows, groupCount);
		sb.append(decode(25535, 24485) + getFinalStyleName() + decode(25574, 23191) + rows + decode(25522, -30478));
		sb.append(buildCodeToPreserveTabs(pageContext, columns));
		sb.append(decode(25550, -13470) + getFinalStyleName() + decode(25592, -3375));
		sb.append(decode(25571, -19573) + getFinalStyleName() + decode(25549, 20149));
		// This script part is emitted only when a target date column exists, and it needs both the
		// group count and columnCount.
		if (columns.contains(AppraisalCommentField.TARGET_DATE)) {
			sb.append(decode(25559, 13059) + rows + decode(25533, 12819))
					.append(decode(25557, 30478) + columnCount + decode(25520, -29077))
					.append(decode(25593, 20735) + getFinalStyleName() + decode(25558, 6744))
					.append(decode(25555, -6055)).append(decode(25570, -11090));
		}
		sb.append(decode(25532, 1743));
		sb.append(decode(25537, 22902)).append(decode(25545, 7443)).append(decode(25565, -5870))
				.append(decode(25587, -3554)).append(decode(25523, 30628)).append(decode(25553, -22892))
				.append(decode(25529, 29471)).append(decode(25544, -30163));
		sb.append(decode(25598, 8069) + getFinalStyleName() + decode(25592, -3375));
		// With no previous objectives, the script gets only a bundle message. Otherwise, every
		// previous row adds an objective entry keyed by group and a how entry keyed by group plus
		// columnIndex.
		if (previousObjectives == null || previousObjectives.isEmpty()) {
			sb.append(decode(25581, -9735) + pageContext.getBundle().getText(decode(25591, 32647)) + decode(25540, 30987));
		} else {
			sb.append(decode(25548, 28755) + StringEscapeUtils.escapeEcmaScript(
					pageContext.getResourceString(decode(25595, -14149))) + decode(25554, 28827));
			sb.append(decode(25527, 30700) + getFinalStyleName() + decode(25580, 7901));
			sb.append(decode(25596, -22823));
			// previousSeq renumbers groups from 0 in order of appearance, whatever their stored
			// rowIndex. Stored indices 3,3,7 become 0,0,1.
			int previousSeq = -1;
			int previousGroup = -1;
			for (ObjectiveRow row : previousObjectives) {
				if (row.rowIndex != previousGroup) {
					previousGroup = row.rowIndex;
					previousSeq++;
				}
				final int currentIndex = row.columnIndex;
				String groupSuffix = "" + getFinalStyleName() + "" + previousSeq;
				// escapeEcmaScript keeps quotes and line breaks in user text from ending the
				// script string early.
				sb.append(decode(25521, -31095) + AppraisalCommentField.OBJECTIVES.name() + groupSuffix + decode(25590, 14041)
						+ StringEscapeUtils.escapeEcmaScript(row.objective) + decode(25556, -16762));
				String cellSuffix = groupSuffix + "" + currentIndex;
				sb.append(decode(25521, -31095) + AppraisalCommentField.HOW.name() + cellSuffix + decode(25590, 14041)
						+ StringEscapeUtils.escapeEcmaScript(row.how) + decode(25556, -16762));
			}
			sb.append(decode(25584, 1098));
			sb.append(decode(25597, 16312));
		}
		sb.append(decode(25532, 1743));
		script.addElement(sb.toString());
		div.addElement(script);
		// entryObjectives stays empty unless showweight is set, which keeps populate false for
		// every cell.
		List<ObjectiveRow> entryObjectives = Lists.newArrayList();
		boolean showTabs = false;
		if (showweight){
			entryObjectives = getIncompleteObjectives();
			showTabs = !entryObjectives.isEmpty();
		}
		String message = null;
		// For minRows 6, maxRows 6 and columnCount 1: 7 objectives pick the first message with 6;
		// 4 objectives, or null, pick the second with 6; exactly 6 objectives pick none.
		if (objectives != null && objectives.size() > (minRows * columnCount)) {
			message = MessageFormat.format(pageContext.getResourceString(decode(25572, 7283)), minRows);
		} else if (maxRows > 0 && (objectives == null || objectives.size() < (maxRows * columnCount))) {
			message = MessageFormat.format(pageContext.getResourceString(decode(25526, 32620)), maxRows);
		}
		if (message != null) {
			div.addElement(new P().setClass(decode(25551, 14539))).addElement(message);
		}
		div.addElement(new BR());
		Input addRowInput = com.lorlator.util.HtmlFactory.createButton(decode(25567, -19759), pageContext.getResourceString(decode(25509, -16543)));
		addRowInput.setOnClick(decode(25576, 25236) + getFinalStyleName() + decode(25586, 9403) + getFinalStyleName() + decode(25528, -23212));
		// Both buttons are disabled when the current role is outside the section's audience.
		addRowInput.setDisabled(isLocked(appraisal));
		addRowInput.setClass(decode(25562, -16560));
		div.addElement(addRowInput);
		// The copy-from-previous button appears only when hasPastRecords finds matching past
		// sections.
		if (hasPastRecords(appraisal.getRecords())) {
			Input previousButton = com.lorlator.util.HtmlFactory.createButton(decode(25546, -10865), pageContext.getResourceString(decode(25531, 30024)));
			previousButton.setOnClick(decode(25582, -26535) + getFinalStyleName() + decode(25534, -3765));
			previousButton.setDisabled(isLocked(appraisal));
			div.addElement(previousButton);
		}
		final Table table = new Table().setWidth(decode(25530, 32679));
		// widthBase depends on the whole column set, so each header width is relative to the
		// others.
		final int widthBase = AppraisalCommentField.getWidthBase(columns);
		TR tr = new TR();
		// This leading header sits above the checkbox column that every cell row starts with.
		tr.addElement(new HeaderCell(decode(25541, 29008)).setWidth(decode(25573, 1295)));
		for (AppraisalCommentField column: columns) {
			HeaderCell th = new HeaderCell(pageContext.getResourceString(columnLabels.get(column)));
			th.setWidth(column.getWidth(widthBase));
			tr.addElement(th);
		}
		table.addElement(tr);
		// objectiveIndex advances only when the object at the cursor matches the current row and
		// column exactly. With columnCount 1 and objectives stored as (1,0) then (0,0), row 0
		// shows a placeholder, row 1 shows (1,0), and (0,0) is never shown.
		int objectiveIndex = 0;
		List<TR> buffer = new ArrayList<TR>();
		Map<AppraisalCommentField, Boolean> visibility = buildFieldStates();
		for (int rowIndex = 0; rowIndex < rows; ++rowIndex) {
			boolean isEmpty = true;
			buffer.clear();
			for (int colIndex = 0; colIndex < columnCount; ++colIndex) {
				// The cell id concatenates row and column with no separator; for example, row 2
				// and column 0 give "20".
				String cell = rowIndex + "" + colIndex;
				tr = new TR();
				tr.setID(decode(25561, 20447) + getFinalStyleName() + cell);
				ObjectiveRow objRow = null;
				if (objectives != null && !objectives.isEmpty() && objectiveIndex < objectives.size()) {
					objRow = objectives.get(objectiveIndex);
				}
				ObjectiveRow currentRow = objRow;
				if (currentRow != null && currentRow.columnIndex == colIndex && currentRow.rowIndex == rowIndex) {
					++objectiveIndex;
					isEmpty = false;
				} else {
					// A placeholder with empty strings lets cellValue and renderInput run on the
					// same path for unsaved cells.
					currentRow = new ObjectiveRow(null, null, null, "", "", "", null, rowIndex, colIndex);
				}
				// Every checkbox in the section shares one group name, and the cell id is its
				// value.
				final CheckboxElement checkboxElement = HtmlFactory.createCheckbox(decode(25524, -27301) + getFinalStyleName() + cell,
						decode(25524, -27301) + getFinalStyleName(), cell, false, "");
				tr.addElement(new TD(checkboxElement.getElement()));
				// populateWithCopy is true only when this cell's row is among the incomplete rows
				// gathered above.
				boolean populateWithCopy = currentRow != null && entryObjectives.contains(currentRow);
				for (AppraisalCommentField column: columns) {
					String inputid = rowIndex + "" + colIndex;
					// Only cell 0 of a group holds the objective text. Later cells get an empty TD
					// so the columns stay aligned.
					if (column == AppraisalCommentField.OBJECTIVES && currentRow.columnIndex > 0) {
						tr.addElement(new TD());
						continue;
					}
					// The objective input is keyed by row alone, while the other inputs use row
					// plus column. This matches the suffixes save passes to paramName.
					if (column == AppraisalCommentField.OBJECTIVES) {
						inputid = rowIndex + "";
					}
					String inputname = getFinalStyleName() + inputid;
					Object value = cellValue(column, currentRow);
					// enabled becomes true when the section is locked for the current role, or
					// when the column is restricted for the appraisal's stage, current role or
					// read-only state.
					boolean enabled = false;
					if (isLocked(appraisal) || column.isRestricted(null, appraisal.getStage(), appraisal.getCurrentRole(), readOnly)) {
						enabled = true;
					}
					// A cell is pre-populated only when tabs are shown, its row is incomplete and
					// its column is visible. buildFieldStates puts an entry for each of the four
					// fields, so the unboxing finds a value.
					boolean populate = showTabs && populateWithCopy && (Boolean)visibility.get(column);
					// Weight is shown for every current role except the appraisee.
					boolean showWeight = !Role2.APPRAISEE.matches(appraisal.getCurrentRole());
					tr.addElement(column.renderInput(pageContext, parentKey, inputname, null, value, enabled, populate, showWeight));
				}
				// buffer holds the cell rows of the current group, so the style below can apply to
				// all of them together.
				buffer.add(tr);
				table.addElement(tr);
			}
			// Groups at index minRows or later that matched no saved objective get an extra style
			// on all their cell rows. Groups below minRows never get it. With minRows 6 and 8
			// groups, only empty groups 6 and 7 are styled.
			if (rowIndex >= minRows && isEmpty) {
				for (TR t: buffer) {
					t.setStyle(decode(25583, -21609));
				}
			}
		}
		div.addElement(new P().addElement(table));
		return div;
	}
	
	/**
	 * Returns true for an empty collection. The loop does not stop early, so isSatisfied is called
	 * on every entry.
	 */
	private boolean allSatisfied(Collection<PastAchievementsSection> pastAchievements) {
		boolean allSatisfied = true;
		for (PastAchievementsSection pastAchievement: pastAchievements) {
			if (!pastAchievement.isSatisfied()) {
				allSatisfied = false;
			}
		}
		return allSatisfied;
	}
	
	/**
	 * Looks in the PAST_ACHIEVEMENTS record for PAST_ACHIEVEMENTS sections whose linked competency
	 * equals competencyCode. Sections with a null link are skipped, and a missing record gives an
	 * empty result.
	 */
	private Collection<PastAchievementsSection> pastAchievements(AppraisalRecords records) {
		Collection<PastAchievementsSection> achievements = new ArrayList<PastAchievementsSection>();
		CompetencyRecord record = records.getRecord(RecordType.PAST_ACHIEVEMENTS);
		if (record != null) {
			List<Section> sections = record.getSections(SectionType.PAST_ACHIEVEMENTS);
			for (Section section: sections) {
				PastAchievementsSection pastSection = (PastAchievementsSection) section;
				if (pastSection.getLinkedCompetency() == null || !pastSection.getLinkedCompetency().equals(competencyCode)) {
					continue;
				}
				achievements.add(pastSection);
			}
		}
		return achievements;
	}
	
	/**
	 * Uses the same PAST_ACHIEVEMENTS record as pastAchievements but collects PAST_COMPETENCY
	 * sections, with the same competency filter. The cast expects every section of that type to be
	 * a PastCompetencySection.
	 */
	private Collection<PastCompetencySection> pastCompetencies(AppraisalRecords records) {
		Collection<PastCompetencySection> competencies = new ArrayList<PastCompetencySection>();
		CompetencyRecord record = records.getRecord(RecordType.PAST_ACHIEVEMENTS);
		if (record != null) {
			List<Section> sections = record.getSections(SectionType.PAST_COMPETENCY);
			for (Section section: sections) {
				PastCompetencySection pastSection = (PastCompetencySection) section;
				if (pastSection.getLinkedCompetency() == null || !pastSection.getLinkedCompetency().equals(competencyCode)) {
					continue;
				}
				competencies.add(pastSection);
			}
		}
		return competencies;
	}
	
	/**
	 * Returns true when copying or a competency is configured and either a matching past
	 * competency exists or at least one matching achievement is unsatisfied. Matching achievements
	 * that are all satisfied give false.
	 */
	private boolean hasPastRecords(AppraisalRecords records) {
		if (allowCopy || !StringUtils.isBlank(competencyCode)) {
			Collection<PastCompetencySection> competencies = pastCompetencies(records);
			if (!competencies.isEmpty()) {
				return true;
			}
			Collection<PastAchievementsSection> achievements = pastAchievements(records);
			boolean allSatisfied = allSatisfied(achievements);
			if (!achievements.isEmpty() && !allSatisfied) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Maps each of the four grid columns to its ObjectiveRow field. Any other field, such as
	 * ALLOW_COPY, throws. The row must be non-null, which render guarantees through its
	 * placeholder.
	 */
	private static Object cellValue(AppraisalCommentField column, ObjectiveRow cellValue) {
		switch (column) {
		case OBJECTIVES:
			return cellValue.objective;
		case TARGET_DATE:
			return cellValue.targetDate;
		case HOW:
			return cellValue.how;
		case DETAILS:
			return cellValue.details;
		default:
			throw new RuntimeException(decode(25566, -30980) + column.name());
		}
	}
	
	/**
	 * HOW with suffix "12" gives "HOW", then the final style name, then "12". The same builder
	 * serves all four fields.
	 */
	private String paramName(AppraisalCommentField field, String suffix) {
		return field.name() + getFinalStyleName() + suffix;
	}
	
	@Override
	public void save(TransactionContext saveContext, Appraisal appraisal, boolean draft) throws RuntimeException {
		final ObjectiveDao dao = new ObjectiveDao(saveContext.getConnection(), saveContext.getIDManager());
		User2 context = (User2) saveContext.assignment().get();
		final UserPreferences employeeBundle = context.getPreferences();
		final TimeZone systemTimezone = saveContext.getContextManager().getTimeZone();
		final TimeZone userTimeZone = employeeBundle.resolveTimeZone(systemTimezone);
		// index is the cursor into objectives. rowIndex is the compacted group number written to
		// storage; it advances only after a group stored something, so if group 0 is blank and
		// group 1 is filled, group 1 is saved with rowIndex 0.
		int index = 0;
		int rowIndex = 0;
		boolean displayed = false;
		// The loop bound counts previousObjectives entries rather than groups. For example, 8
		// previous rows in 3 groups with minRows 6 give 8 here, while render shows 6.
		for (int i = 0, rows = previousObjectives == null || minRows > previousObjectives.size() ? minRows : previousObjectives.size(); i < rows; ++i){
			if (displayed) {
				rowIndex++;
				displayed = false;
			}
			for (int j = 0; j < columnCount; ++j){
				ObjectiveRow row = null;
				// The candidate is matched only on columnIndex below, so existing rows are
				// consumed in list order, one per matching cell.
				if (objectives != null && !objectives.isEmpty() && objectives.size() > index) {
					row = objectives.get(index);
				}
				// The objective parameter uses the group suffix alone, so every cell in a group
				// reads the same objective text.
				String objMeasure = saveContext.getStringParameter(paramName(AppraisalCommentField.OBJECTIVES, i + ""));
				String howMeasure = saveContext.getStringParameter(paramName(AppraisalCommentField.HOW, i + "" + j));
				String details = saveContext.getStringParameter(paramName(AppraisalCommentField.DETAILS, i + "" + j));
				Timestamp targetDate = saveContext.getTimestampParameter(paramName(AppraisalCommentField.TARGET_DATE, i + "" + j));
				// The posted date is shifted from the user's time zone to the system zone and
				// compared by day with the period start. A date before the start is logged and
				// dropped, so it is saved as null.
				if (targetDate != null) {
					int datesMatched = EKPDate.compareTimestampInTermsOfDay(
							Clock.convert(Clock.fromDate((Date) targetDate), userTimeZone, systemTimezone),
							appraisal.getPeriod().startDate, saveContext.calendarFactory());
					if (datesMatched < 0) {
						AppLogger.getInstance().log(LogLevel.ERROR, decode(25564, -15964) + Clock.convert(Clock.fromDate((Date) targetDate), userTimeZone, systemTimezone));
						targetDate = null;
					}
				}
				// This string form is used only for the blank checks; the Timestamp itself is what
				// gets stored.
				String targetDate1 = targetDate != null ? targetDate.toString() : "";
				// For an existing row, cell 0 is deleted when all four values are blank, and later
				// cells when how, date and details are blank. Otherwise the row is updated with
				// its id, appraisal and section key kept and the compacted rowIndex applied.
				if (row != null && row.columnIndex == j) {
					++index;
					if (j == 0 && allBlank(objMeasure, targetDate1, howMeasure, details) 
								|| j > 0 && allBlank(howMeasure, targetDate1, details)) {
						dao.delete(row.id);
					} else {
						dao.update(new ObjectiveRow(row.id, row.appraisalId, row.sectionKey, objMeasure, howMeasure, details, targetDate, rowIndex, j));
						displayed = true;
					}
					continue;
				}
				// Unmatched cells insert a new row only when they are non-blank by the same rule.
				// The new row uses the appraisal id and the final style name as its section key.
				if (j == 0 && !allBlank(objMeasure, targetDate1, howMeasure, details)
						|| j > 0 && !allBlank(howMeasure, targetDate1, details)) {
					dao.insert(new ObjectiveRow(null, appraisal.getId(), getFinalStyleName(), objMeasure, howMeasure, details, targetDate, rowIndex, j));
					displayed = true;
				}
			}
		}
	}
	
	/**
	 * Returns true for no arguments. StringUtils.isBlank counts null, empty and whitespace-only
	 * values as blank.
	 */
	private boolean allBlank(String... params) {
		for (String param: params) {
			if (!StringUtils.isBlank(param)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isSatisfied(Appraisal appraisal, boolean readOnly, boolean reportCall, boolean embeddedReportView) {
		// A read-only view outside an embedded report, or a role outside the audience, always
		// passes.
		if ((!embeddedReportView && readOnly) || isLocked(appraisal) ) {
			return true;
		}
		// A null list passes only when maxRows is 0.
		if (objectives == null) {
			return maxRows == 0;
		}
		// The count must lie between maxRows*columnCount and minRows*columnCount, inclusive. With
		// maxRows 4, minRows 6 and columnCount 1, 4 to 6 rows qualify; with both at 6, exactly 6
		// qualify. Then no visible required field may be blank.
		if (objectives.size() >= (maxRows * columnCount) 
					&& objectives.size() <= (minRows * columnCount)) {
			return getIncompleteObjectives().isEmpty();
		}
		return false;
	}
	
	// Rows where at least one required column is still empty.
	private List<ObjectiveRow> getIncompleteObjectives() {
		List<ObjectiveRow> incompleteObjectives = Lists.newArrayList();
		if (objectives != null) {
			Map<AppraisalCommentField, Boolean> visible = buildFieldStates();
			for (ObjectiveRow row: objectives) {
				// && binds tighter than ||, so each clause pairs one field's visibility with its
				// own emptiness test. A row is added once even when several fields are empty.
				if (visible.get(AppraisalCommentField.OBJECTIVES) && StringUtils.isBlank(row.objective)
						|| visible.get(AppraisalCommentField.HOW) && StringUtils.isBlank(row.how)
						|| visible.get(AppraisalCommentField.DETAILS) && StringUtils.isBlank(row.details)
						|| visible.get(AppraisalCommentField.TARGET_DATE) && row.targetDate == null) {
					incompleteObjectives.add(row);
				}
			}
		}
		return incompleteObjectives;
	}
	
	@Override
	public boolean isLocked(Appraisal appraisal) {
		return !scope.includes(appraisal.getCurrentRole());
	}
	
	@Override
	public Element renderReadOnly(PageContext pageContext, Appraisal appraisal, boolean embeddedView) {
		Div div = createSectionDiv(pageContext, null);
		Table table = new Table().setWidth(decode(25530, 32679));
		TR tr = new TR();
		for (AppraisalCommentField column: columns) {
			tr.addElement(new HeaderCell(pageContext.getResourceString(columnLabels.get(column))));
		}
		table.addElement(tr);
		if (objectives != null) {
			for (ObjectiveRow row: objectives) {
				tr = new TR();
				for (AppraisalCommentField field: columns) {
					if (field == AppraisalCommentField.OBJECTIVES && row.columnIndex > 0) {
						tr.addElement(new TD());
						continue;
					}
					Object value = cellValue(field, row);
					Element cell = field.renderValue(pageContext, null, value);
					tr.addElement(cell);
				}
				table.addElement(tr);
			}
		}
		div.addElement(new P().addElement(table));
		return div;
	}

	/**
	 * Both collection getters return the section's own instances, which load mutates in place.
	 */
	public List<AppraisalCommentField> getColumns() {
		return columns;
	}

	public Map<AppraisalCommentField, String> getColumnLabels() {
		return columnLabels;
	}

	public int getMinRows() {
		return minRows;
	}

	public int getMaxRows() {
		return maxRows;
	}

	public final int getColumnCount() {
		return columnCount;
	}

	public boolean isAllowCopy() {
		return allowCopy;
	}
	
	public String getCompetencyCode() {
		return competencyCode;
	}
	
	public FrameSettings getFrameSettings() {
		return frameSettings;
	}
	
	public Audience getScope() {
		return scope;
	}
	
	private void addBundleFields(PageContext pageContext, Div field, Params parameters) {
		FieldSet group = HtmlFactory.createFieldSet(pageContext.getBundle().getString(decode(25599, 7004)));
		group.addElement(buildBundleField(pageContext, this, parameters));
		group.addElement(buildScopeField(pageContext, this.scope, false));
		field.addElement(group);
	}
	
	/**
	 * Each parameter name here is produced by the same decode call that load reads back. Frame
	 * URL, width, height, both row limits, column count and allow copy all pair up this way, so
	 * changing one side means changing the other.
	 */
	private void addSettingsFields(PageContext pageContext, Div field, EditContext authHelper) {
		FieldSet group = HtmlFactory.createFieldSet(pageContext.getBundle().getString(decode(25525, -27847)));
		group.addElement(HtmlFactory.createTextField(decode(25585, -3081), getFrameSettings().getUrl(), 100, 50, pageContext.getResourceString(decode(25543, -14919))).toElement());
		group.addElement(HtmlFactory.createTextField(decode(25542, 467), String.valueOf(getFrameSettings().getWidth()), 4, 5, pageContext.getResourceString(decode(25569, -32561))).toElement());
		group.addElement(HtmlFactory.createTextField(decode(25536, 28757), String.valueOf(getFrameSettings().getHeight()), 4, 5, pageContext.getResourceString(decode(25568, -26068))).toElement());
		group.addElement(maxRowsField(pageContext));
		group.addElement(minRowsField(pageContext));
		group.addElement(HtmlFactory.createTextField(decode(25578, 7868), columnCount + "", 2, 2, pageContext.getResourceString(decode(25575, 4569))).toElement());
		// The checkboxes cover all four grid fields, and the current columns and labels mark which
		// ones are selected.
		group.addElement(buildColumnFields(pageContext, new AppraisalCommentField [] {AppraisalCommentField.OBJECTIVES,
				AppraisalCommentField.TARGET_DATE, AppraisalCommentField.HOW, AppraisalCommentField.DETAILS}, columns, columnLabels, authHelper.getSettings()));
		group.addElement(HtmlFactory.createCheckboxField(decode(25560, -3647), "", allowCopy, AppraisalCommentField.ALLOW_COPY.localize(pageContext.getLocale())).toElement());
		field.addElement(group);
	}
	
	private Element maxRowsField(PageContext pageContext) {
		return buildSelect(pageContext, 0, MAX_ROWS, maxRows, decode(25538, 10353), decode(25552, 16727));
	}
	
	private Element minRowsField(PageContext pageContext) {
		return buildSelect(pageContext, 1, MAX_ROWS, minRows, decode(25539, 4211), decode(25547, 19192));
	}
	
	/**
	 * Each option uses its number as both value and text. Only an option equal to currentValue is
	 * preselected, so a stored value outside min..max leaves none selected.
	 */
	private Element buildSelect(PageContext pageContext, int min, int max, int currentValue, String name, String label) {
		List<Option> options = new ArrayList<Option>();
		for (int value: Ranges.range(min, max + 1)) {
			Option option = new Option();
			option.setSelected(value == currentValue);
			option.setValue(String.valueOf(value));
			option.setTagText(String.valueOf(value));
			options.add(option);
		}
		return new LabeledSelect(name, pageContext.getResourceString(label), name, options, pageContext.getLocale()).build();
	}
	
	private void addCompetencyField(PageContext pageContext, Div field) {
		FieldSet group = HtmlFactory.createFieldSet(pageContext.getBundle().getString(decode(25588, -14163)));
		group.addElement(buildCompetencyField(pageContext, competencyCode).toElement());
		field.addElement(group);
	}
	
	@Override
	public void renderSettings(Div div, PageContext pageContext, EditContext authHelper, Map<String, RatingScale> ratingScales, Params parameters) {
		addBundleFields(pageContext, div, parameters);
		addSettingsFields(pageContext, div, authHelper);
		addCompetencyField(pageContext, div);
	}
	
	@Override
	protected Section load(final TransactionContext saveContext, Config config, Params parameters) {
		this.columnLabels.clear();
		this.columns.clear();
		List<AppraisalCommentField> fields = readColumnFields(saveContext);
		for (AppraisalCommentField field: fields) {
			this.columns.add(field);
			String label = field.hasDefaultLabel() ? field.getDefaultLabel() : saveContext.getStringParameter(field.name() + decode(25594, 30295));
			this.columnLabels.put(field, label);
		}
		final List<AppraisalCommentField> removedFields = readFlaggedFields(saveContext);
		// isFlagged derives each show flag from the posted column list and the removed list, so
		// buildFieldStates and the completeness checks follow the new settings.
		showObjectives = isFlagged(fields, removedFields, AppraisalCommentField.OBJECTIVES);
		showTargetDate = isFlagged(fields, removedFields, AppraisalCommentField.TARGET_DATE);
		showHow = isFlagged(fields, removedFields, AppraisalCommentField.HOW);
		showDetails = isFlagged(fields, removedFields, AppraisalCommentField.DETAILS);
		this.scope = Audience.fromCode(saveContext.getStringParameter(decode(25563, -13621)));
		this.minRows = saveContext.getIntParameter(decode(25539, 4211));
		this.maxRows = saveContext.getIntParameter(decode(25538, 10353));
		this.columnCount = saveContext.getIntParameter(decode(25578, 7868));
		this.allowCopy = saveContext.getYnParameter(decode(25560, -3647));
		this.competencyCode = saveContext.getStringParameter(decode(25579, 2148));
		// Frame width and height default to 0 when not posted. The URL may be blank, which turns
		// the iframe off in render.
		this.frameSettings = new FrameSettings(saveContext.getStringParameter(decode(25585, -3081)), saveContext.getIntParameter(decode(25542, 467), 0), saveContext.getIntParameter(decode(25536, 28757), 0));
		return this;
	}
	
	@Override
	public List<String> getWarnings() {
		// Always returns the shared immutable empty list from Collections.
		return Collections.emptyList();
	}
	
	@Override
	protected Map<AppraisalCommentField, Boolean> buildFieldStates() {
		Map<AppraisalCommentField, Boolean> visible = super.buildFieldStates();
		visible.put(AppraisalCommentField.OBJECTIVES, showObjectives && columns.contains(AppraisalCommentField.OBJECTIVES));
		visible.put(AppraisalCommentField.TARGET_DATE, showTargetDate && columns.contains(AppraisalCommentField.TARGET_DATE));
		visible.put(AppraisalCommentField.HOW, showHow && columns.contains(AppraisalCommentField.HOW));
		visible.put(AppraisalCommentField.DETAILS, showDetails && columns.contains(AppraisalCommentField.DETAILS));
		return visible;
	}
	
	public boolean isShowObjectives() {
		return showObjectives;
	}
	
	public boolean isShowTargetDate() {
		return showTargetDate;
	}
	
	public boolean isShowHow() {
		return showHow;
	}
	
	public boolean isShowDetails() {
		return showDetails;
	}

	// Removes the positional mask from one chunk of the encoded string table.
	private static String unmask(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			// The mask cycles through seven values by position, and each character is XORed with
			// key^mask. Equal keys therefore give the same output for the same chunk.
			switch (index % 7) {
				case 0: mask = 101; break;
				case 1: mask = 126; break;
				case 2: mask = 164; break;
				case 3: mask = 165; break;
				case 4: mask = 34; break;
				case 5: mask = 55; break;
				default: mask = 216; break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	// Decodes and caches the table entry selected by id, using seed for the rolling key.
	private static String decode(int id, int seed) {
		// XORing with 0x63f5 and keeping 16 bits turns each id into a table index. For example,
		// 25589, which equals 0x63f5, maps to index 0.
		int index = (id ^ 0x63f5) & 0xffff;
		if (DECODED_STRINGS[index] == null) {
			char[] chars = ENCODED_STRINGS[index].toCharArray();
			int offset;
			// The low byte of the first encoded character selects an offset from a 256-entry
			// substitution table.
			switch (chars[0] & 0xff) {
				case 0: offset = 87; break;
				case 1: offset = 208; break;
				case 2: offset = 227; break;
				case 3: offset = 99; break;
				case 4: offset = 110; break;
				case 5: offset = 198; break;
				case 6: offset = 139; break;
				case 7: offset = 58; break;
				case 8: offset = 124; break;
				case 9: offset = 219; break;
				case 10: offset = 241; break;
				case 11: offset = 78; break;
				case 12: offset = 75; break;
				case 13: offset = 225; break;
				case 14: offset = 23; break;
				case 15: offset = 25; break;
				case 16: offset = 26; break;
				case 17: offset = 27; break;
				case 18: offset = 205; break;
				case 19: offset = 56; break;
				case 20: offset = 54; break;
				case 21: offset = 254; break;
				case 22: offset = 192; break;
				case 23: offset = 63; break;
				case 24: offset = 129; break;
				case 25: offset = 67; break;
				case 26: offset = 94; break;
				case 27: offset = 122; break;
				case 28: offset = 88; break;
				case 29: offset = 9; break;
				case 30: offset = 42; break;
				case 31: offset = 39; break;
				case 32: offset = 248; break;
				case 33: offset = 97; break;
				case 34: offset = 103; break;
				case 35: offset = 186; break;
				case 36: offset = 116; break;
				case 37: offset = 231; break;
				case 38: offset = 84; break;
				case 39: offset = 179; break;
				case 40: offset = 173; break;
				case 41: offset = 146; break;
				case 42: offset = 5; break;
				case 43: offset = 184; break;
				case 44: offset = 18; break;
				case 45: offset = 128; break;
				case 46: offset = 73; break;
				case 47: offset = 8; break;
				case 48: offset = 133; break;
				case 49: offset = 66; break;
				case 50: offset = 49; break;
				case 51: offset = 210; break;
				case 52: offset = 118; break;
				case 53: offset = 101; break;
				case 54: offset = 172; break;
				case 55: offset = 234; break;
				case 56: offset = 65; break;
				case 57: offset = 4; break;
				case 58: offset = 249; break;
				case 59: offset = 64; break;
				case 60: offset = 220; break;
				case 61: offset = 245; break;
				case 62: offset = 206; break;
				case 63: offset = 91; break;
				case 64: offset = 117; break;
				case 65: offset = 100; break;
				case 66: offset = 57; break;
				case 67: offset = 14; break;
				case 68: offset = 104; break;
				case 69: offset = 106; break;
				case 70: offset = 178; break;
				case 71: offset = 72; break;
				case 72: offset = 223; break;
				case 73: offset = 46; break;
				case 74: offset = 149; break;
				case 75: offset = 158; break;
				case 76: offset = 0; break;
				case 77: offset = 28; break;
				case 78: offset = 123; break;
				case 79: offset = 30; break;
				case 80: offset = 119; break;
				case 81: offset = 155; break;
				case 82: offset = 197; break;
				case 83: offset = 156; break;
				case 84: offset = 229; break;
				case 85: offset = 235; break;
				case 86: offset = 52; break;
				case 87: offset = 69; break;
				case 88: offset = 121; break;
				case 89: offset = 166; break;
				case 90: offset = 168; break;
				case 91: offset = 37; break;
				case 92: offset = 85; break;
				case 93: offset = 20; break;
				case 94: offset = 61; break;
				case 95: offset = 1; break;
				case 96: offset = 174; break;
				case 97: offset = 16; break;
				case 98: offset = 148; break;
				case 99: offset = 44; break;
				case 100: offset = 109; break;
				case 101: offset = 255; break;
				case 102: offset = 147; break;
				case 103: offset = 218; break;
				case 104: offset = 164; break;
				case 105: offset = 207; break;
				case 106: offset = 232; break;
				case 107: offset = 77; break;
				case 108: offset = 93; break;
				case 109: offset = 10; break;
				case 110: offset = 183; break;
				case 111: offset = 95; break;
				case 112: offset = 32; break;
				case 113: offset = 253; break;
				case 114: offset = 130; break;
				case 115: offset = 125; break;
				case 116: offset = 226; break;
				case 117: offset = 200; break;
				case 118: offset = 160; break;
				case 119: offset = 203; break;
				case 120: offset = 24; break;
				case 121: offset = 204; break;
				case 122: offset = 51; break;
				case 123: offset = 89; break;
				case 124: offset = 169; break;
				case 125: offset = 201; break;
				case 126: offset = 141; break;
				case 127: offset = 150; break;
				case 128: offset = 151; break;
				case 129: offset = 108; break;
				case 130: offset = 144; break;
				case 131: offset = 176; break;
				case 132: offset = 105; break;
				case 133: offset = 86; break;
				case 134: offset = 238; break;
				case 135: offset = 92; break;
				case 136: offset = 131; break;
				case 137: offset = 250; break;
				case 138: offset = 237; break;
				case 139: offset = 98; break;
				case 140: offset = 19; break;
				case 141: offset = 152; break;
				case 142: offset = 252; break;
				case 143: offset = 195; break;
				case 144: offset = 112; break;
				case 145: offset = 3; break;
				case 146: offset = 145; break;
				case 147: offset = 13; break;
				case 148: offset = 96; break;
				case 149: offset = 239; break;
				case 150: offset = 76; break;
				case 151: offset = 212; break;
				case 152: offset = 247; break;
				case 153: offset = 165; break;
				case 154: offset = 15; break;
				case 155: offset = 188; break;
				case 156: offset = 159; break;
				case 157: offset = 12; break;
				case 158: offset = 2; break;
				case 159: offset = 230; break;
				case 160: offset = 182; break;
				case 161: offset = 136; break;
				case 162: offset = 70; break;
				case 163: offset = 17; break;
				case 164: offset = 181; break;
				case 165: offset = 41; break;
				case 166: offset = 244; break;
				case 167: offset = 163; break;
				case 168: offset = 71; break;
				case 169: offset = 222; break;
				case 170: offset = 107; break;
				case 171: offset = 138; break;
				case 172: offset = 177; break;
				case 173: offset = 242; break;
				case 174: offset = 132; break;
				case 175: offset = 185; break;
				case 176: offset = 33; break;
				case 177: offset = 216; break;
				case 178: offset = 191; break;
				case 179: offset = 140; break;
				case 180: offset = 79; break;
				case 181: offset = 194; break;
				case 182: offset = 180; break;
				case 183: offset = 50; break;
				case 184: offset = 31; break;
				case 185: offset = 127; break;
				case 186: offset = 21; break;
				case 187: offset = 153; break;
				case 188: offset = 47; break;
				case 189: offset = 90; break;
				case 190: offset = 81; break;
				case 191: offset = 143; break;
				case 192: offset = 120; break;
				case 193: offset = 224; break;
				case 194: offset = 137; break;
				case 195: offset = 246; break;
				case 196: offset = 217; break;
				case 197: offset = 190; break;
				case 198: offset = 243; break;
				case 199: offset = 161; break;
				case 200: offset = 111; break;
				case 201: offset = 175; break;
				case 202: offset = 68; break;
				case 203: offset = 45; break;
				case 204: offset = 213; break;
				case 205: offset = 154; break;
				case 206: offset = 80; break;
				case 207: offset = 134; break;
				case 208: offset = 7; break;
				case 209: offset = 199; break;
				case 210: offset = 22; break;
				case 211: offset = 221; break;
				case 212: offset = 83; break;
				case 213: offset = 167; break;
				case 214: offset = 233; break;
				case 215: offset = 135; break;
				case 216: offset = 35; break;
				case 217: offset = 29; break;
				case 218: offset = 48; break;
				case 219: offset = 55; break;
				case 220: offset = 236; break;
				case 221: offset = 193; break;
				case 222: offset = 59; break;
				case 223: offset = 60; break;
				case 224: offset = 6; break;
				case 225: offset = 187; break;
				case 226: offset = 240; break;
				case 227: offset = 34; break;
				case 228: offset = 38; break;
				case 229: offset = 142; break;
				case 230: offset = 126; break;
				case 231: offset = 43; break;
				case 232: offset = 215; break;
				case 233: offset = 170; break;
				case 234: offset = 102; break;
				case 235: offset = 211; break;
				case 236: offset = 202; break;
				case 237: offset = 114; break;
				case 238: offset = 11; break;
				case 239: offset = 40; break;
				case 240: offset = 214; break;
				case 241: offset = 209; break;
				case 242: offset = 113; break;
				case 243: offset = 228; break;
				case 244: offset = 157; break;
				case 245: offset = 82; break;
				case 246: offset = 162; break;
				case 247: offset = 36; break;
				case 248: offset = 196; break;
				case 249: offset = 74; break;
				case 250: offset = 189; break;
				case 251: offset = 115; break;
				case 252: offset = 62; break;
				case 253: offset = 251; break;
				case 254: offset = 53; break;
				default: offset = 171; break;
			}
			// The low byte of seed, minus the offset and wrapped into 0..255, keys even positions.
			// The next byte keys odd positions. For example, seed 0x1234 takes 0x34 and 0x12.
			// Negative seeds work because the masks take the low bits of the two's-complement
			// value.
			int evenKey = (seed & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// After each character, its key rotates right by three bits within a byte and absorbs
			// the decoded character. Each output therefore depends on every earlier character of
			// the same parity, and an entry can only be decoded from its start.
			for (int position = 0; position < chars.length; position++) {
				if (position % 2 == 0) {
					chars[position] = (char) (chars[position] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
				} else {
					chars[position] = (char) (chars[position] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
				}
			}
			DECODED_STRINGS[index] = new String(chars).intern();
		}
		return DECODED_STRINGS[index];
	}
}
