package com.lorlator.view.catalog.schedule;

import com.google.common.collect.ImmutableMap;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.resource.booking.Rule2;
import com.lorlator.appl.resource.model.Resource2;
import com.lorlator.appl.schedule.ContentType;
import com.lorlator.appl.schedule.CustomerStatus;
import com.lorlator.appl.facility.Facility;
import com.lorlator.appl.user.InstructorStatus;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.Info;
import com.lorlator.hierarchy.Clock;
import com.lorlator.model.ObjectType;
import com.lorlator.launch.SessionRequest;
import com.lorlator.tx.catalog.session.SearchSession;
import com.lorlator.ui.CheckboxFactory;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DateRange;
import com.lorlator.util.EKPDate;
import com.lorlator.util.GeographicRegions;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.JQuery;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;
import com.lorlator.appl.AssignmentType;
import com.lorlator.view.catalog.schedule.cell.CellRenderer;
import com.lorlator.view.component.alert.AlertComponent;
import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.HeaderCell;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.util.TimeField;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H4;
import org.apache.ecs.html.HR;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Link;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.Strong;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Class schedule page.
 * 
 * The upper part holds the filter widgets (period, location, status, day and
 * time range). The lower part is a grid with one row per facility, instructor
 * and resource and one column per displayed day.
 */
public class ClassSchedulePage extends BasePage {
	
	private final PermittedObjectPool permittedPool;
	private final SearchSession session;
	private final Calendar endDate;
	private final Calendar startDate;
	private final Feature displayMode;
	private final String keyword;
	private final CalendarFactory calendarFactory;
	private final String LOGOUT;
	private final TimeZone timeZone;
	private boolean alternateRow = false;
	
	private List<Instructor> users;
	private List<Facility> facilities;
	private List<Rule2> stringTable;
	private final Enrollment decodedCache;
	
	private static final int COLUMN_SPAN = 3;
	
	public static final String TEXT_C;
	private static final String TEXT_D;
	private static final String TEXT_E;
	private static final String TEXT_F;
	private static final String TEXT_G;
	private static final String TEXT_B;
	private static final String TEXT_A;
	
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;
	
	// Unpacks the encoded string table from its two packed blocks
	static {
		String[] chunks = new String[222];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\b';
		int offset = -1;
		int key = 53;
		boolean lastBlock = false;
		
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0: mask = 49; break;
				case 1: mask = 250; break;
				case 2: mask = 164; break;
				case 3: mask = 78; break;
				case 4: mask = 11; break;
				case 5: mask = 45; break;
				default: mask = 27; break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			
			chunks[count++] = new String(chars).intern();
			
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			
			// The second block has its own first chunk length and key
			packed = "";
			packedLength = packed.length();
			chunkLength = '\t';
			offset = -1;
			key = 29;
			lastBlock = true;
		}
		
		encodedStrings = chunks;
		decodedStrings = new String[222];
		TEXT_E = decryptString(-15005, 4125);
		TEXT_B = decryptString(-15040, 7533);
		TEXT_C = decryptString(-15016, 18855);
		TEXT_F = decryptString(-14974, 32120);
		TEXT_G = decryptString(-15090, -32435);
		TEXT_A = decryptString(-14921, 29749);
		TEXT_D = decryptString(-14982, 682);
	}
	
	/**
	 * @param permittedPool
	 *            - the objects this user is permitted to use
	 * @param calendarFactory
	 * @param startDate
	 *            - the start date of the range being viewed
	 * @param endDate
	 *            - end date for the date being viewed
	 * @param session
	 *            - the search session holding the filter values
	 */
	public ClassSchedulePage(PermittedObjectPool permittedPool, CalendarFactory calendarFactory, Calendar startDate, Calendar endDate, SearchSession session) {
		super();
		
		this.permittedPool = permittedPool;
		this.session = session;
		this.LOGOUT = session.getLogout();
		this.keyword = session.getKeyword();
		this.calendarFactory = calendarFactory;
		this.endDate = endDate;
		this.startDate = startDate;
		this.displayMode = session.getSettings().getDisplayMode();
		this.timeZone = session.getSettings().getTimeZone();
		this.decodedCache = session.getEnrollment();
		
		this.stringTable = new ArrayList<Rule2>();
	}
	
	// === Setters ===
	
	public void setUsers(List<Instructor> users) {
		this.users = users;
	}
	
	/**
	 * @param stringTable
	 *        the stringTable to set; null is ignored
	 */
	public final void setTags(List<Rule2> stringTable) {
		if (stringTable != null) { this.stringTable = stringTable; }
	}
	
	/**
	 * The main body of the page: the filter section, the schedule and the
	 * buttons, all inside one form, followed by the dialog containers.
	 */
	@Override
	protected void formatBody(PageContext pageContext) {
		
		StringBuilder sb = pageContext.getPageBuffer();
		ResourceBundle bundle = pageContext.getBundle();
		
		// ==========================================
		// Section 1 - Fill out the date / time widgets
		Table classDateTimeTable = new Table();
		classDateTimeTable.setWidth(decryptString(-15034, 11743));
		
		TR periodRow = buildPeriodRow(pageContext, bundle, pageContext.getContextManager().getInfo().getDateFormat(), calendarFactory, session);
		classDateTimeTable.addElement(periodRow);
		
		TR spinnerRow = new TR();
		
		TD enrolllmentTableCell = new TD(buildEnrollmentTable(pageContext, bundle, decodedCache));
		spinnerRow.addElement(enrolllmentTableCell);
		
		TD dayTimeTableCell = new TD();
		
		dayTimeTableCell.setAlign(decryptString(-15070, 776));
		
		Table dayRangeTable = buildDayRangeTable(bundle, pageContext.getBaseUrl());
		
		dayRangeTable.setClass(decryptString(-14929, -11826));
		
		if (pageContext.getContextManager().getSystemConfig().getFeatures().isAdvancedSchedulingEnabled()) {
			dayRangeTable.addElement(buildTagRow(bundle));
		}
		
		dayTimeTableCell.addElement(dayRangeTable);
		spinnerRow.addElement(dayTimeTableCell);
		
		classDateTimeTable.addElement(spinnerRow);
		classDateTimeTable.addElement(HtmlFactory.hiddenInput(decryptString(-15035, -12077), LOGOUT));
		
		addInfoRow(bundle, classDateTimeTable);
		
		TR tr = new TR();
		TD td = new TD();
		
		td.setColSpan(2);
		td.addElement(bundle.getString(decryptString(-14861, 12204)));
		
		tr.addElement(td);
		classDateTimeTable.addElement(tr);
		
		Table buttonRow = buildButtonTable(pageContext, bundle);
		
		// ==========================================
		// Section 2 - Generate the class schedule table. This makes up the bulk
		// of the page.
		
		// Global form fields
		Form globalForm = new Form();
		
		globalForm.setName(decryptString(-14954, 28370));
		globalForm.setMethod(decryptString(-14961, -31282));
		globalForm.setClass(decryptString(-15026, -26545));
		globalForm.setAction(pageContext.getBaseUrl());
		
		globalForm.addElement(HtmlFactory.hiddenInput(decryptString(-15007, -23266), decryptString(-15094, -11325)));
		globalForm.addElement(HtmlFactory.hiddenInput(decryptString(-14990, -28494), ""));
		globalForm.addElement(HtmlFactory.hiddenInput(decryptString(-15102, -177), ""));
		globalForm.addElement(HtmlFactory.hiddenInput(decryptString(-15024, -16148), this.keyword));
		globalForm.addElement(HtmlFactory.hiddenInput(decryptString(-15061, -1684), this.session.getSettings().getViewName()));
		globalForm.addElement(HtmlFactory.hiddenInput(decryptString(-14866, -17017), joinStrings(session.getInstructorIds())));
		
		globalForm.addElement(HtmlFactory.hiddenInput(decryptString(-14953, -7440), ""));
		
		session.addHiddenFields(globalForm);
		
		globalForm.addElement(classDateTimeTable);
		globalForm.addElement(new BR());
		
		globalForm.addElement(buildScheduleSection(pageContext));
		
		globalForm.addElement(new BR()).addElement(new BR());
		
		globalForm.addElement(buttonRow);
		
		sb.append(globalForm);
		
		String divStyle = decryptString(-15092, -31808);
		Div loadingDiv = new Div();
		
		loadingDiv.setID(decryptString(-14923, -11648));
		loadingDiv.setStyle(divStyle);
		loadingDiv.setClass(decryptString(-14958, -16772));
		
		Div innerDiv = new Div();
		innerDiv.setClass(decryptString(-14922, 1768));
		loadingDiv.addElement(innerDiv);
		
		sb.append(loadingDiv);
		
		divStyle = decryptString(-15077, -13600);
		
		Div statusDiv = new Div();
		
		statusDiv.setID(decryptString(-14988, -5549));
		statusDiv.setStyle(divStyle);
		sb.append(statusDiv);
		
		Div messageDiv = new Div();
		
		messageDiv.setID(decryptString(-15017, 29841));
		messageDiv.setStyle(divStyle);
		sb.append(messageDiv);
		
		Div errorDiv = new Div();
		
		errorDiv.setID(decryptString(-14956, -14236));
		errorDiv.setStyle(divStyle);
		sb.append(errorDiv);
		
	}
	
	/**
	 * @param bundle
	 * @return a row with both groups of tag checkboxes
	 */
	private TR buildTagRow(ResourceBundle bundle) {
		
		TR row = new TR();
		TD cell = new TD();
		
		cell.setColSpan(2);
		cell.setClass(decryptString(-14878, 30002));
		
		String elements = buildSecondCheckboxes(bundle);
		Div div = new Div(elements);
		cell.addElement(div);
		
		elements = buildFirstCheckboxes(bundle);
		div = new Div(elements);
		cell.addElement(div);
		
		row.addElement(cell);
		return row;
	}
	
	/**
	 * @param bundle
	 */
	private String buildFirstCheckboxes(ResourceBundle bundle) {
		
		StringBuilder sb = new StringBuilder();
		List<String> tags = session.getSelectedTags();
		
		sb.append(buildCheckboxHtml(bundle, decryptString(-14971, -10197), decryptString(-15022, 25461), tags.contains(decryptString(-15022, 25461)), decryptString(-15025, -31526)));
		sb.append(buildCheckboxHtml(bundle, decryptString(-14971, -10197), decryptString(-14983, 12661), tags.contains(decryptString(-14983, 12661)), decryptString(-15096, -5503)));
		sb.append(buildCheckboxHtml(bundle, decryptString(-14971, -10197), decryptString(-14858, -28982), tags.contains(decryptString(-14858, -28982)), decryptString(-15066, 26574)));
		sb.append(buildCheckboxHtml(bundle, decryptString(-14971, -10197), decryptString(-15047, 9437), tags.contains(decryptString(-15047, 9437)), decryptString(-15019, 8160)));
		return sb.toString();
	}
	
	/**
	 * @param bundle
	 * @return
	 */
	private String buildSecondCheckboxes(ResourceBundle bundle) {
		
		StringBuilder sb = new StringBuilder();
		List<String> tags = session.getSelectedTags();
		
		sb.append(buildCheckboxHtml(bundle, decryptString(-14971, -10197), decryptString(-15048, -714), tags.contains(decryptString(-15048, -714)), decryptString(-15021, -17298)));
		sb.append(buildCheckboxHtml(bundle, decryptString(-14971, -10197), decryptString(-14998, 11523), tags.contains(decryptString(-14998, 11523)), decryptString(-14966, 7818)));
		sb.append(buildCheckboxHtml(bundle, decryptString(-14971, -10197), decryptString(-15001, 22671), tags.contains(decryptString(-15001, 22671)), decryptString(-15036, 11716)));
		sb.append(buildCheckboxHtml(bundle, decryptString(-14971, -10197), decryptString(-15060, 30719), tags.contains(decryptString(-15060, 30719)), decryptString(-14996, -2070)));
		sb.append(buildCheckboxHtml(bundle, decryptString(-14971, -10197), decryptString(-15023, -1797), tags.contains(decryptString(-15023, -1797)), decryptString(-14868, -20885)));
		return sb.toString();
	}
	
	/**
	 * @param bundle
	 * @param name
	 * @param value
	 * @param checked
	 * @param textKey
	 * @return the checkbox, its label and a line break as HTML
	 */
	private String buildCheckboxHtml(ResourceBundle bundle, String name, String value, boolean checked, String textKey) {
		
		CheckboxElement cBox = CheckboxFactory.create(name, value, checked, bundle.getString(textKey));
		return cBox.getInput().toString() + " " + cBox.getLabel() + new BR();
	}
	
	/**
	 * @param instructorsList2
	 * @return
	 */
	private String joinStrings(List<String> instructorsList2) {
		
		StringBuilder result = new StringBuilder();
		
		for ( String instructor : instructorsList2 ) {
			result.append(instructor).append("");
		}
		
		if (result.length() != 0) {
			result.deleteCharAt(result.lastIndexOf(""));
		}
		return result.toString();
	}
	
	/**
	 * @param pageContext
	 * @param bundle
	 * @return
	 */
	private Table buildButtonTable(PageContext pageContext, ResourceBundle bundle) {
		
		String buttonClick;
		Input searchButton = HtmlFactory.button(decryptString(-15082, -4596), decryptString(-15082, -4596), bundle.getString(decryptString(-15079, 27781)));
		
		searchButton.setClass(decryptString(-14928, 26849));
		buttonClick = decryptString(-14915, -11136) + (Feature.ADMIN.equals(this.displayMode) ? decryptString(-14952, -26358) : decryptString(-14951, -28052)) + decryptString(-15078, 20246)
		+ (this.startDate == null ? 0 : this.startDate.getTimeInMillis()) + decryptString(-15078, 20246)
		+ (this.endDate == null ? 0 : this.endDate.getTimeInMillis()) + decryptString(-15002, 19870) + pageContext.getBaseUrl()
		+ decryptString(-15057, 20569);
		searchButton.setOnClick(buttonClick);
		
		Input resetButton = HtmlFactory.clientButton(decryptString(-15051, -26682), bundle.getString(decryptString(-14939, 1597)));
		
		buttonClick = decryptString(-14984, -26595);
		resetButton.setOnClick(buttonClick);
		
		Input cancelButton;
		
		cancelButton = HtmlFactory.button(decryptString(-15065, 13920), decryptString(-15065, 13920), bundle.getString(decryptString(-15029, -10424)));
		
		buttonClick = decryptString(-14977, 984) + pageContext.getBaseUrl()
		+ decryptString(-15093, -9695);
		cancelButton.setOnClick(buttonClick);
		
		Input saveButton;
		
		saveButton = HtmlFactory.button(decryptString(-14919, 11100), decryptString(-14919, 11100), bundle.getString(decryptString(-14867, 12529)));
		buttonClick = decryptString(-15011, -21984) + pageContext.getBaseUrl()
		+ decryptString(-15093, -9695);
		saveButton.setOnClick(buttonClick);
		
		Table buttonRow = new Table();
		
		buttonRow.setWidth(decryptString(-15034, 11743));
		
		TR tr = new TR();
		TD td;
		
		td = new TD().addElement(searchButton).setWidth(decryptString(-15072, 14519));
		tr.addElement(td);
		td = new TD().addElement(resetButton).setAlign(decryptString(-15058, -11413)).setWidth(decryptString(-15054, 2238));
		tr.addElement(td);
		td = new TD().addElement(saveButton).setAlign(decryptString(-15070, 776)).setWidth(decryptString(-15072, 14519));
		tr.addElement(td);
		
		td = new TD().addElement(cancelButton).setAlign(decryptString(-15070, 776)).setWidth(decryptString(-14926, 8242));
		tr.addElement(td);
		buttonRow.addElement(tr);
		
		return buttonRow;
	}
	
	/**
	 * @param bundle
	 * @param classDateTimeTable
	 */
	private void addInfoRow(ResourceBundle bundle, Table classDateTimeTable) {
		
		TR tr = new TR();
		TD td = new TD();
		Div infoDiv = new Div();
		
		infoDiv.setID(decryptString(-15030, -22006));
		infoDiv.setClass(decryptString(-14916, 2026));
		infoDiv.setTitle(bundle.getString(decryptString(-14856, 9428)));
		infoDiv.addElement(new org.apache.ecs.html.P().addElement(bundle.getString(decryptString(-14946, -32554))));
		
		Input expandButton = HtmlFactory.clientButton(decryptString(-15084, -4527), bundle.getString(decryptString(-14939, 1597)));
		expandButton.setOnClick(decryptString(-14959, 30157));
		
		Input minimizeButton = HtmlFactory.clientButton(decryptString(-15067, -16604), bundle.getString(decryptString(-15010, -30849)));
		minimizeButton.setStyle(decryptString(-14860, 12651));
		minimizeButton.setOnClick(decryptString(-15083, 9170));
		
		infoDiv.addElement(minimizeButton);
		infoDiv.addElement(decryptString(-15081, -1264));
		infoDiv.addElement(expandButton);
		td.addElement(infoDiv);
		tr.addElement(td);
		classDateTimeTable.addElement(tr);
	}
	
	/**
	 * @param bundle
	 * @param baseUrl
	 * @return
	 */
	private Table buildDayRangeTable(ResourceBundle bundle, String baseUrl) {
		
		Table dayRangeTable = new Table();
		
		TR timeRangeRow = buildTimeRangeRow(bundle, decryptString(-14913, 2547), decryptString(-14941, -2507), session.getFirstDay(), session.getLastDay(), baseUrl);
		
		dayRangeTable.addElement(timeRangeRow);
		
		TR timeSpinnerRow = buildTimeSpinnerRow(bundle, decryptString(-15059, -28493), decryptString(-14941, -2507), session.getStartHour(), session.getStartMinute(),
				session.getEndHour(), session.getEndMinute(), baseUrl);
		
		dayRangeTable.addElement(timeSpinnerRow);
		
		return dayRangeTable;
	}
	
	/**
	 * @param pageContext
	 * @param bundle
	 * @param decodedCache
	 */
	private Table buildEnrollmentTable(PageContext pageContext, ResourceBundle bundle, Enrollment decodedCache) {
		
		Table enrollmentTable = new Table();
		TR row;
		
		row = new TR();
		TR enrollmentDateHeaderRow = new TR();
		
		String ID = decryptString(-14880, -14586);
		
		FormField statusCheckbox = HtmlFactory.labeledChoice(ID, decryptString(-14865, -11295), ID, session.isCustomLocation(),
				bundle.getString(decryptString(-15039, 30058)));
		
		enrollmentDateHeaderRow.addElement(new TD(statusCheckbox.getInput()).setStyle(decryptString(-15052, 7483)));
		
		boolean checked = session.isCustomLocation();
		
		addLabeledInput(enrollmentDateHeaderRow, statusCheckbox.getLabel(), decodedCache.getFacilityId(), decodedCache.getLocationName(), checked);
		
		TD sessionName = new TD();
		
		sessionName.setColSpan(3);
		H4 headerCell = new H4(bundle.getString(decryptString(-15099, 20395)));
		
		headerCell.setClass(decryptString(-14972, 23010));
		sessionName.addElement(headerCell);
		row.addElement(sessionName);
		
		TR enrollmentTimeRow = new TR();
		
		checked = session.isCustomLocation();
		
		addLabeledField(enrollmentTimeRow, bundle, decodedCache.getFacilityId(), decodedCache.getLocationDetail(), checked);
		
		TR enrollmentState = new TR();
		
		checked = session.isCustomLocation();
		
		addStatusCells(enrollmentState, bundle, !checked);
		
		TR dateRangeRow = buildTimeRow(bundle);
		
		enrollmentTable.addElement(row);
		enrollmentTable.addElement(enrollmentDateHeaderRow);
		enrollmentTable.addElement(enrollmentTimeRow);
		enrollmentTable.addElement(enrollmentState);
		enrollmentTable.addElement(dateRangeRow);
		
		if (pageContext.getContextManager().getSystemConfig().getFeatures().isAdvancedSchedulingEnabled()) {
			
			enrollmentTable.addElement(buildLocaleRow(bundle, session.getOwnerStatus()));
			enrollmentTable.addElement(buildTypeRow(bundle, !session.isCustomLocation()));
			
		}
		return enrollmentTable;
	}
	
	/**
	 * @param bundle
	 * @return
	 */
	private TR buildTimeRow(ResourceBundle bundle) {
		
		TR tr = new TR();
		TD td;
		td = new TD();
		tr.addElement(td);
		
		FormField hourSelect = HtmlFactory.labeledTextInput(false, "", 4, 4, decryptString(-15091, -25059), decryptString(-15091, -25059),
				bundle.getString(decryptString(-15045, -22996)) + decryptString(-15069, -5840));
		FormField minuteSelect = HtmlFactory.labeledTextInput(false, "", 4, 4, decryptString(-14963, 12637), decryptString(-14963, 12637),
				bundle.getString(decryptString(-14941, -2507)) + decryptString(-15081, -1264));
		
		tr.addElement(new TD(hourSelect.getLabel()));
		
		td = new TD();
		td.addElement(hourSelect.getInput());
		td.addElement(decryptString(-15081, -1264)).addElement(decryptString(-15081, -1264));
		td.addElement(minuteSelect.getLabeledInput());
		tr.addElement(td);
		return tr;
	}
	
	/**
	 * @param bundle
	 * @return
	 */
	private TR buildTypeRow(ResourceBundle bundle, boolean checked) {
		
		TR row = new TR();
		TD cell;
		cell = new TD();
		row.addElement(cell);
		
		List<Option> options = buildTypeOptions(bundle);
		
		LabeledSelect typeSelect = new LabeledSelect(decryptString(-14979, 2569), "", decryptString(-14976, 7915), options,
				bundle);
		
		typeSelect.setDisabled(!checked);
		
		row.addElement(new TD(bundle.getString(decryptString(-14960, 17850))));
		row.addElement(new TD(typeSelect.getSelect()));
		
		return row;
	}
	
	/**
	 * @param bundle
	 * @return
	 */
	private TR buildLocaleRow(ResourceBundle bundle, String selected) {
		
		TR row = new TR();
		TD cell;
		cell = new TD();
		row.addElement(cell);
		
		LabeledSelect typeSelect = buildLocaleSelect(bundle, selected);
		
		row.addElement(new TD(typeSelect.getLabel()));
		
		row.addElement(new TD(typeSelect.getSelect() + HtmlFactory.hiddenInput(decryptString(-14871, 8025), "").toString()));
		
		return row;
	}
	
	/**
	 * Adds the status checkbox and the status drop down, which offers an
	 * extra option besides the session's statuses.
	 * 
	 * @param statusRow
	 * @param bundle
	 * @param disabled
	 */
	private void addStatusCells(TR statusRow, ResourceBundle bundle, boolean disabled) {
		
		FormField statusCheckbox = HtmlFactory.labeledChoice(decryptString(-15104, 16694), decryptString(-14865, -11295), decryptString(-15104, 16694), disabled,
				bundle.getString(decryptString(-14931, -9783)));
		
		statusRow.addElement(new TD(statusCheckbox.getInput()));
		
		List<Option> statuus = buildOptions();
		
		Option allOption = new Option();
		
		allOption.setTagText(bundle.getString(decryptString(-14992, -25971)));
		allOption.setValue(decryptString(-15031, -19664));
		allOption.setSelected(decryptString(-15031, -19664).equals(session.getEnrollmentStatus()));
		
		statuus.add(allOption);
		
		LabeledSelect selector = new LabeledSelect(decryptString(-14873, -26208), "", decryptString(-15003, -19314), statuus,
				bundle);
		
		selector.setDisabled(!disabled);
		
		statusRow.addElement(new TD(statusCheckbox.getLabel()));
		statusRow.addElement(new TD(selector.getSelect()));
		
	}
	
	/**
	 * @return
	 */
	private List<Option> buildOptions() {
		
		List<Option> options = new ArrayList<Option>();
		
		for ( Map.Entry<String, String> entry : session.getEnrollmentStatuses().entrySet() ) {
			options.add(buildOption(entry));
		}
		
		return options;
	}
	
	/**
	 * @param entry
	 * @return
	 */
	private Option buildOption(Map.Entry<String, String> entry) {
		
		Option option = new Option();
		option.setValue(entry.getKey()).setTagText(entry.getValue());
		option.setSelected(isSelectedEntry(entry, session.getEnrollmentStatus()));
		
		return option;
	}
	
	/**
	 * @param entry
	 * @param selected
	 * @return
	 */
	private boolean isSelectedEntry(Map.Entry<String, String> entry, String selected) {
		
		boolean option = false;
		
		if (entry.getKey().equals(selected)) {
			option = true;
		}
		if (Validate.isBlank(selected) && decryptString(-15075, -18659).equals(entry.getKey())) {
			option = true;
		}
		
		return option;
	}
	
	/**
	 * Builds the type options for the ContentType enum
	 * 
	 * @param bundle
	 *        a string for each of the possible content types
	 * @return a list of type options
	 */
	private List<Option> buildTypeOptions(ResourceBundle bundle) {
		
		List<Option> options = new ArrayList<Option>();
		
		for ( ContentType type : ContentType.values() ) {
			
			Option option = new Option();
			
			if (type == ContentType.UNKNOWN) {
				option.setTagText(bundle.getString(decryptString(-14992, -25971)));
			} else {
				option.setTagText(bundle.getString(type.getBundleKey()));
			}
			
			option.setValue(type.getValue());
			option.setSelected(session.getContentType() == type);
			
			options.add(option);
		}
		
		return options;
	}
	
	/**
	 * Adds the scripts and stylesheets of the page
	 */
	@Override
	protected void formatHTMLHeader(PageContext pageContext) {
		
		StringBuilder sb = pageContext.getPageBuffer();
		Info info = pageContext.getContextManager().getInfo();
		
		JQuery query = createQuery();
		
		configureJQuery(query, pageContext);
		
		sb.append(query.getScriptsElement(pageContext));
		
		String cssPath = decryptString(-14937, -21819);
		
		HtmlUtil.appendResource(sb, cssPath, pageContext.getBundle(), pageContext.getContextManager().getInfo());
		
		cssPath = decryptString(-14855, 31057);
		
		HtmlUtil.appendResource(sb, cssPath, pageContext.getBundle(), pageContext.getContextManager().getInfo());
		
		String href = info.getResourcePath() + decryptString(-15020, 9379);
		sb.append(new Link().setRel(decryptString(-14985, 9874)).setType(decryptString(-15009, 21374)).setHref(href));
	}
	
	/**
	 * Enables the jQuery widgets used on this page.
	 * 
	 * @param query
	 * @param pageContext
	 */
	@Override
	protected void configureJQuery(JQuery query, PageContext pageContext) {
		
		query.dialog().justAnotherTooltip().spinner().datePicker();
		
	}
	
	@Override
	protected void formatHeading(PageContext pageContext) {
		
		pageContext.getPageBuffer().append(getTitle(pageContext));
		
	}
	
	@Override
	protected String getTitle(PageContext context) {
		
		String keyResult;
		
		boolean search = !StringUtils.isBlank(keyword);
		ResourceBundle bundle = context.getBundle();
		// either show a search result title or a class schedule title
		keyResult = search ? bundle.getString(decryptString(-15064, 6502)) : bundle.getString(decryptString(-14943, 23856));
		
		return keyResult;
	}
	
	/**
	 * Adds the label and a text input, filled only when the facility is the
	 * custom one.
	 */
	private void addLabeledInput(TR row, Label label, String facilityId, String value, boolean checked) {
		
		String text = Facility.CUSTOM.id.equals(facilityId) ? value : "";
		
		Input input = HtmlFactory.labeledTextField(decryptString(-14879, -8702), text, 255, 40, "").getInput();
		input.setDisabled(!checked);
		row.addElement(new TD(label));
		row.addElement(new TD(input));
		
	}
	
	/**
	 * Adds a labeled text field, filled only when the facility is the custom
	 * one.
	 */
	private void addLabeledField(TR tr, ResourceBundle bundle, String facilityId, String value, boolean enabled) {
		
		FormField formField = HtmlFactory.labeledTextField(decryptString(-14874, 21653), Facility.CUSTOM.id.equals(facilityId) ? value : "", 255, 40,
				bundle.getString(decryptString(-15032, 9709)));
		
		Input input = formField.getInput();
		input.setDisabled(!enabled);
		tr.addElement(new TD());
		tr.addElement(new TD(formField.getLabel()));
		tr.addElement(new TD(input));
		
	}
	
	/**
	 * Builds the start and end date row of the period section.
	 * 
	 * @param pageContext
	 * @param bundle
	 * @param dateFormat
	 * @param calendarFactory
	 * @param session
	 * @return a row of HTML objects
	 */
	private TR buildPeriodRow(PageContext pageContext, ResourceBundle bundle, String dateFormat, CalendarFactory calendarFactory,
			SearchSession session) {
		
		TD td = new TD();
		H4 periodHeadlineCell = new H4(bundle.getString(decryptString(-14933, -23913)));
		
		periodHeadlineCell.setClass(decryptString(-14972, 23010));
		
		td.addElement(periodHeadlineCell);
		td.addElement(bundle.getString(decryptString(-14849, 15337)) + decryptString(-15069, -5840));
		
		// Add a start date form field
		td.addElement(HtmlFactory.datePicker(bundle, dateFormat, session.getStartDate(), decryptString(-14954, 28370), decryptString(-15062, -11564),
				calendarFactory, session.getStartHour(), session.getStartMinute(), null, true, decryptString(-14870, 24748), pageContext.timeZone()));
		
		td.addElement(decryptString(-15081, -1264));
		
		td.addElement(bundle.getString(decryptString(-14941, -2507)));
		
		td.addElement(decryptString(-15081, -1264));
		
		if (session.getStartDate() == null && session.getDefaultDate() != null) {
			Iterator it = EKPDate.appendHiddenParameter(decryptString(-15043, 4305), calendarFactory,
					session.getDefaultDate()).iterator();
			while (it.hasNext()) {
				Element element = (Element) it.next();
				td.addElement(element);
			}
		}
		// Add in the end date form field
		td.addElement(HtmlFactory.datePicker(bundle, dateFormat, session.getEndDate(), decryptString(-14954, 28370), decryptString(-15015, -17596),
				calendarFactory, session.getEndHour(), session.getEndMinute(), null, true, null, pageContext.timeZone()));
		
		Input submitButton = HtmlFactory.button(decryptString(-15027, -10294), decryptString(-15027, -10294), bundle.getString(decryptString(-14969, -7314)));
		submitButton.setOnClick(decryptString(-15076, 32222) + pageContext.getBaseUrl()
		+ decryptString(-15093, -9695));
		
		td.addElement(decryptString(-15081, -1264));
		td.addElement(submitButton);
		td.addElement(decryptString(-14859, 30722));
		
		Input proximityButton = HtmlFactory.clientButton(decryptString(-14945, -12933), bundle.getString(decryptString(-14947, -3602)));
		
		Input scheduleButton = HtmlFactory.clientButton(decryptString(-14993, 14253), bundle.getString(decryptString(-14864, 3954)));
		
		td.addElement(proximityButton);
		td.addElement(decryptString(-15081, -1264));
		td.addElement(scheduleButton);
		
		return new TR(td.setColSpan(2));
	}
	
	/**
	 * 
	 * @param bundle
	 * @param startTitle
	 *        The key of the title in front of the range
	 * @param endtitle
	 *        The key of the text between the two spinners
	 * @param startFirstHour
	 *        The first day of the range
	 * @param endLastHour
	 *        The last day of the range
	 * @param baseUrl
	 *        Used in the change handler of the spinners
	 * @return The generated TR object
	 */
	private TR buildTimeRangeRow(ResourceBundle bundle, String startTitle, String endtitle, int startFirstHour,
			int endLastHour, String baseUrl) {
		
		TR dayRangeRow = new TR();
		
		dayRangeRow.addElement(new TD().addElement(bundle.getString(startTitle) + "").setAlign(decryptString(-15070, 776)));
		
		// A container for the first and last day of the range
		ElementContainer spinnerCell = new ElementContainer();
		
		String baseID = decryptString(-14857, 13117) + baseUrl + decryptString(-14930, -7049);
		
		spinnerCell.addElement(HtmlFactory.daySpinner(bundle, decryptString(-14863, -817), startFirstHour, 1, 7, baseID, false));
		
		String dash = bundle.getString(endtitle);
		
		spinnerCell.addElement(decryptString(-15081, -1264)).addElement(decryptString(-15081, -1264)).addElement(decryptString(-15081, -1264)).addElement(dash)
		.addElement(decryptString(-15081, -1264)).addElement(decryptString(-15081, -1264)).addElement(decryptString(-15081, -1264));
		
		spinnerCell.addElement(HtmlFactory.daySpinner(bundle, decryptString(-14920, -389), endLastHour, 1, 7, baseID, false));
		
		dayRangeRow.addElement(new TD().addElement(spinnerCell).setAlign(decryptString(-14934, -12049)));
		
		return dayRangeRow;
	}
	
	/**
	 * 
	 * @param bundle
	 *        For generating user locale specific strings
	 * @param startTitle
	 *        The key of the title in front of the range
	 * @param endTitle
	 *        The key of the text between the two time fields
	 * @param startFirstHour
	 *        Start hour
	 * @param startFirstMinute
	 *        Start minute
	 * @param endLastHour
	 *        End hour
	 * @param endLastMinute
	 *        End minute
	 * @param baseUrl
	 *        Used in the handlers of the time fields
	 * @return a TR object for adding to the spinner table
	 */
	private TR buildTimeSpinnerRow(ResourceBundle bundle, String startTitle, String endTitle, int startFirstHour,
			int startFirstMinute, int endLastHour, int endLastMinute, String baseUrl) {
		
		TR dayRangeRow = new TR();
		
		dayRangeRow.addElement(new TD().addElement(bundle.getString(startTitle) + "").setAlign(decryptString(-15070, 776)));
		
		ElementContainer spinnerCell = new ElementContainer();
		
		String baseID = decryptString(-14862, -11617) + baseUrl + decryptString(-15093, -9695);
		
		// add in the start time
		TimeField field = new TimeField(bundle, decryptString(-14942, -21258), startFirstHour, startFirstMinute);
		
		field.setOnChange(baseID);
		field.setOnBlur(baseID);
		field.setStep(30);
		spinnerCell.addElement(field.build());
		
		String dash = bundle.getString(endTitle);
		
		spinnerCell.addElement(decryptString(-15081, -1264)).addElement(decryptString(-15081, -1264)).addElement(decryptString(-15081, -1264)).addElement(dash)
		.addElement(decryptString(-15081, -1264)).addElement(decryptString(-15081, -1264)).addElement(decryptString(-15081, -1264));
		
		// add in the end time
		field = new TimeField(bundle, decryptString(-14965, 24235), endLastHour, endLastMinute);
		field.setOnChange(baseID);
		field.setOnBlur(baseID);
		field.setStep(30);
		spinnerCell.addElement(field.build());
		
		dayRangeRow.addElement(new TD().addElement(spinnerCell));
		
		return dayRangeRow;
	}
	
	/**
	 * Wraps the schedule table in a full width table.
	 * 
	 * @param pageContext
	 * @return
	 */
	private Table buildScheduleSection(PageContext pageContext) {
		
		Table scheduleSection = new Table();
		
		scheduleSection.setWidth(decryptString(-15034, 11743));
		
		Table scheduleTable = buildScheduleTable(pageContext);
		scheduleSection.addElement(new TR().addElementToRegistry(new TD().setID(decryptString(-14936, 20947)).addElementToRegistry(scheduleTable)));
		
		return scheduleSection;
	}
	
	/**
	 * Build and return a class schedule table.
	 * 
	 * @param pageContext
	 * @return
	 */
	public Table buildScheduleTable(PageContext pageContext) {
		
		MessageBundle bundle = pageContext.getBundle();
		
		Comparator<UserName> userNameComparator = pageContext.getContextManager().getUserNameFormat().getNameOrder(
				pageContext.getLocale());
		Table scheduleTable = new Table();
		
		scheduleTable.setID(decryptString(-15049, -32264));
		scheduleTable.setWidth(decryptString(-15034, 11743));
		
		List<DateRange<Timestamp>> dateRanges = buildDateColumns();
		
		TR row = buildDateHeaderRow(bundle, dateRanges, this.timeZone);
		scheduleTable.addElement(row);
		
		if (!session.isCustomLocation()) {
			this.addFacilityRows(scheduleTable, bundle, dateRanges, pageContext.getBaseUrl(), pageContext.getContextManager()
					.getSystemConfig().getFeatures().isAdvancedSchedulingEnabled());
		}
		
		this.addUserRows(scheduleTable, dateRanges, bundle, userNameComparator, pageContext.getBaseUrl());
		this.addSessionRows(pageContext, scheduleTable, bundle, dateRanges, pageContext.getBaseUrl());
		
		scheduleTable.addElement(HtmlFactory.hiddenInput(decryptString(-14989, 14163), session.isCollapsed() ? "" : ""));
		
		row = buildSeparatorRow(dateRanges);
		scheduleTable.addElement(row);
		
		return scheduleTable;
	}
	
	/**
	 * Adds the session row and then a row for each resource. Each row uses
	 * a {@link CellRenderer} to display the contents of the day cells.
	 * 
	 * @param pageContext
	 * @param table
	 *        The table for the resource rows
	 * @param bundle
	 *        The localized string bundle
	 * @param dateRanges
	 *        The date ranges representing the columns of the table
	 * @param baseUrl
	 */
	private void addSessionRows(PageContext pageContext, Table table, ResourceBundle bundle,
			List<DateRange<Timestamp>> dateRanges, String baseUrl) {
		
		table.addElement(buildSessionRow(pageContext, bundle, dateRanges, baseUrl));
		
		List<String> tagList = this.session.getBookmarkedResources();
		
		if (!this.session.getResources().isEmpty()) {
			Iterator<Resource2> iterator = this.session.getResources().iterator();
			
			while (iterator.hasNext()) {
				Resource2 resource2 = iterator.next();
				
				TR resourceRow = new TR();
				applyAlternateRow(resourceRow);
				
				this.addCountCell(resource2, resourceRow);
				
				TD resourceCell = new TD();
				
				Element resourceLabel = buildResourceLabel(resource2, pageContext.getAccessControl());
				resourceCell.addElement(resourceLabel);
				
				resourceCell.addElement(HtmlFactory.valueCell(decryptString(-14851, -32207), decryptString(-14851, -32207), resource2.getLabel()));
				
				if (tagList.contains(resource2.getLabel())) {
					Span span = new Span();
					span.setClass(decryptString(-15080, 16919));
					String message = decryptString(-14975, -30399) + resource2.getLabel()
					+ decryptString(-14981, 26610);
					span.addElement(new AlertComponent(message, DialogType.BOOKMARK)
							.withTitle(pageContext.getResourceString(decryptString(-14869, -17710))).generate());
					resourceCell.addElement(span);
				}
				
				resourceRow.addElement(resourceCell);
				
				org.apache.ecs.html.A link = new org.apache.ecs.html.A();
				
				link.setTitle(bundle.getString(decryptString(-14872, 19077)));
				
				Span span = new Span();
				span.setClass(decryptString(-15008, 21349));
				link.addElement(span);
				
				link.setClass(decryptString(-14850, 27079));
				link.setHref(decryptString(-15086, 10052));
				
				resourceCell = new TD(link);
				resourceCell.setClass(decryptString(-15055, -24887));
				resourceRow.addElement(resourceCell);
				
				this.addResourceCells(resourceRow, resource2, bundle, dateRanges);
				
				table.addElement(resourceRow);
			}
		}
	}
	
	/**
	 * Build a resource label element; it is a link when the user may use
	 * the resource's training center.
	 * 
	 * @param resource2
	 * @param accessRights 
	 * @return the element to display as the resource label
	 */
	Element buildResourceLabel(Resource2 resource2, AccessRights accessRights) {
		
		ElementContainer ec = new ElementContainer();
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(resource2.getDescription())
		.append(decryptString(-15069, -5840))
		.append(resource2.getCode())
		.append(decryptString(-14968, -15167))
		.append(resource2.getCount())
		.append("");
		
		if (this.permittedPool.isPermitted(ObjectType.TRAINING_CENTER, resource2.getName())) {
			
			org.apache.ecs.html.A link = new org.apache.ecs.html.A().addElement(sb.toString());
			link.addAttribute(decryptString(-14980, -5778), resource2.getLabel());
			
			link.addAttribute(decryptString(-15068, 4225), Boolean.valueOf(accessRights.hasFunction(MenuFunction.FACILITY_MAINTENANCE)));
			link.setClass(decryptString(-14925, 21484));
			ec.addElement(link);
		} else {
			ec.addElement(sb.toString());
		}
		
		return ec;
	}
	
	/**
	 * @param resource
	 * @param row
	 */
	private void addCountCell(Resource2 resource, TR row) {
		
		String suffix = "";
		
		Map<String, Integer> sessionCounts = this.session.getResourceCounts();
		if (sessionCounts.get(resource.getLabel()) != null) {
			suffix = sessionCounts.get(resource.getLabel()).toString();
		}
		
		String key = resource.getLabel()
		+ decryptString(-14955, 6721);
		
		Input input = HtmlFactory.textInput(false, suffix, 3, 3, key, "").getInput();
		
		row.addElement(new TD(input));
	}
	
	/**
	 * Adds a cell for each date range to the resource row
	 * 
	 * @param resourceRow
	 * @param resource
	 * @param bundle
	 * @param dateRanges
	 */
	private void addResourceCells(TR resourceRow, Resource2 resource, ResourceBundle bundle,
			List<DateRange<Timestamp>> dateRanges) {
		
		CellRenderer renderer = new CellRenderer(LOGOUT, mergeRuleLists(resource.getItems(), stringTable));
		
		for ( DateRange<Timestamp> dateRange : dateRanges ) {
			
			resourceRow.addElement(new TD(renderer.render(this.timeZone, bundle, dateRange,
					DescendantTraversal.RESOURCE)));
		}
	}
	
	/**
	 * Builds the session header row above the resource rows
	 * 
	 * @param pageContext
	 * @param bundle
	 * @param dateRanges
	 * @param baseUrl
	 * @return
	 */
	private TR buildSessionRow(PageContext pageContext, ResourceBundle bundle, List<DateRange<Timestamp>> dateRanges,
			String baseUrl) {
		
		TR row = new TR();
		TD td = new TD();
		Span span;
		applyAlternateRow(row);
		row.setID(decryptString(-15012, 3161));
		
		row.addElement(new TD(decryptString(-15081, -1264)));
		SessionRequest sessionRequest = new SessionRequest(decryptString(-15037, -936), decryptString(-14954, 28370), TEXT_F,
				TEXT_F, bundle.getString(TEXT_E), false, true);
		pageContext.getUserSession().register(sessionRequest, decryptString(-15037, -936));
		
		td.addElement(new Strong(bundle.getString(decryptString(-15056, -9918))));
		td.addElement(HtmlFactory.note(bundle.getString(decryptString(-14962, -7113))));
		td.setID(decryptString(-14877, 6240));
		
		row.addElement(td);
		
		row.addElement(HtmlFactory.valueCell(decryptString(-15033, -21522), decryptString(-15033, -21522), ""));
		row.addElement(HtmlFactory.valueCell(decryptString(-14932, -27506), decryptString(-14932, -27506), ""));
		
		// Add the action link
		org.apache.ecs.html.A link = new org.apache.ecs.html.A(decryptString(-15086, 10052));
		link.setTitle(bundle.getString(decryptString(-15095, -7507)));
		span = new Span();
		span.setClass(decryptString(-14987, 24281));
		link.addElement(span);
		link.setOnClick(decryptString(-15098, 17724));
		
		td = new TD();
		td.setStyle(decryptString(-15014, 4204));
		StringBuilder sb = new StringBuilder();
		sb.append("")
		.append(baseUrl)
		.append(decryptString(-15013, 17530))
		.append(decryptString(-15100, 1541)).append(AssignmentType.SESSION_CLASS_SCHEDULE_RESOURCES.getCode())
		.append("");
		
		td.addElement(this.buildLink(bundle, decryptString(-14949, 23473), sb.toString()));
		td.addElement(link);
		
		row.addElement(td);
		
		for ( int i = 0; i < dateRanges.size(); i++ ) {
			td = new TD();
			row.addElement(td);
		}
		return row;
	}
	
	/**
	 * Gives the row the class for the current stripe and switches the stripe.
	 */
	private TR applyAlternateRow(TR tr) {
		
		String matchingClass = alternateRow ? decryptString(-15085, -12610) : decryptString(-14978, -2504);
		
		tr.setClass(matchingClass);
		alternateRow = !alternateRow;
		
		return tr;
	}
	
	/**
	 * Builds the tutor header row above the instructor rows.
	 * 
	 * @param bundle
	 * @param baseUrl
	 * @param columnCount
	 * @return
	 */
	private TR buildTutorRow(ResourceBundle bundle, String baseUrl, int columnCount) {
		
		StringBuilder sb = new StringBuilder();
		sb.append("")
		.append(baseUrl)
		.append(decryptString(-15063, -18490))
		.append(decryptString(-14997, 31702)).append(StringEscapeUtils.escapeEcmaScript(keyword))
		.append(decryptString(-14994, -22669)).append(BooleanFormat.defaultValue())
		.append(decryptString(-15100, 1541)).append(AssignmentType.SESSION_CLASS_SCHEDULE_TUTORS.getCode())
		.append("");
		
		return buildCountRow(bundle, decryptString(-14917, -18805), decryptString(-15038, -13014), columnCount,
				sb.toString());
	}
	
	/**
	 * @param bundle
	 * @param titleKey
	 *        The key for the label to use
	 * @param prefixKey
	 *        The key for the title of the link
	 * @param columnCount
	 *        The number of empty columns to generate
	 * @param onClick
	 *        Argument for the click handler of the link
	 * @return
	 */
	private TR buildCountRow(ResourceBundle bundle, String titleKey, String prefixKey,
			int columnCount, String onClick) {
		
		TR row = new TR();
		
		row.addElement(new TD(decryptString(-15081, -1264)));
		
		// Build the label part of the row
		row.addElement(new TD(new Strong(bundle.getString(titleKey))));
		
		TD td;
		org.apache.ecs.html.A link;
		
		link = this.buildLink(bundle, prefixKey, onClick);
		
		row.addElement(new TD(link).setStyle(decryptString(-14918, -20858)));
		
		for ( int i = 0; i < columnCount; i++ ) {
			td = new TD(decryptString(-15081, -1264));
			row.addElement(td);
		}
		return row;
	}
	
	/**
	 * Build an action link whose click handler gets the specified argument.
	 * 
	 * @param bundle
	 * @param prefixKey
	 *        key of the link title
	 * @param onClick
	 *        argument inserted into the click handler
	 * @return
	 */
	private org.apache.ecs.html.A buildLink(ResourceBundle bundle, String prefixKey, String onClick) {
		
		org.apache.ecs.html.A link = new org.apache.ecs.html.A(decryptString(-15086, 10052));
		
		link.setTitle(bundle.getString(prefixKey));
		Span span = new Span();
		span.setClass(decryptString(-14854, -1571));
		link.addElement(span);
		
		link.setOnClick(decryptString(-14999, -23753) + onClick + decryptString(-14948, 6221));
		
		return link;
	}
	
	/**
	 * Adds the tutor row and then a row for each instructor, sorted by name.
	 * 
	 * @param table
	 *        The table for the instructor rows
	 * @param dateRanges
	 *        The date ranges representing the columns of the table
	 * @param bundle
	 *        The localized string bundle
	 * @param userNameComparator
	 * @param baseUrl
	 */
	private void addUserRows(Table table, List<DateRange<Timestamp>> dateRanges, ResourceBundle bundle,
			Comparator<UserName> userNameComparator, String baseUrl) {
		
		TR row = buildTutorRow(bundle, baseUrl, dateRanges.size());
		
		applyAlternateRow(row);
		table.addElement(row);
		
		if (this.users != null && this.users.size() > 0) {
			
			Collections.sort(this.users, new InstructorComparator(this, userNameComparator));
			
			Iterator<Instructor> iterator = this.users.iterator();
			
			while (iterator.hasNext()) {
				Instructor instructor = iterator.next();
				TR studentRow = buildInstructorRow(instructor, dateRanges, bundle, baseUrl);
				applyAlternateRow(studentRow);
				table.addElement(studentRow);
			}
		}
		
	}
	
	/**
	 * Adds the facility header row, the row for no facility and then a row
	 * for each facility.
	 * 
	 * @param table
	 *        The table for the facility rows
	 * @param bundle
	 *        The localized string bundle
	 * @param dateRanges
	 *        The date ranges representing the columns of the table
	 * @param baseUrl
	 * @param enabled
	 */
	private void addFacilityRows(Table table, ResourceBundle bundle, List<DateRange<Timestamp>> dateRanges,
			String baseUrl, boolean enabled) {
		
		boolean show = this.facilities != null && !this.facilities.isEmpty();
		FormField formField;
		Input input;
		
		// Next build the header row
		TR row = new TR();
		row.addElement(new TD());
		
		row.addElement(new TD(new Strong(bundle.getString(decryptString(-14991, 10238)))).setID(decryptString(-15006, 5565)));
		Span span;
		
		org.apache.ecs.html.A link = new org.apache.ecs.html.A(decryptString(-15086, 10052));
		
		link.setTitle(bundle.getString(decryptString(-14967, 1015)));
		span = new Span();
		span.setClass(decryptString(-14987, 24281));
		link.addElement(span);
		
		String onClick = decryptString(-15044, 12571);
		link.setOnClick(onClick);
		row.addElement(new TD(link).setStyle(decryptString(-14918, -20858)));
		
		TR noFacilityRow = new TR();
		
		boolean checked = !show && StringUtils.isBlank(session.getSelectedFacility())
				|| this.session.getSelectedFacility().equalsIgnoreCase(decryptString(-15053, 20007))
				|| this.session.getSelectedFacility().equalsIgnoreCase(decryptString(-15050, -1157));
		
		formField = buildFormField("", decryptString(-15053, 20007), checked,
				bundle.getString(decryptString(-15071, 21256)), false);
		
		input = formField.getInput();
		onClick = decryptString(-14857, 13117) + baseUrl + decryptString(-14930, -7049);
		input.setOnClick(onClick);
		noFacilityRow.addElement(new TD(input).setAlign(decryptString(-14934, -12049)));
		
		// handle the title
		noFacilityRow.addElement(new TD(formField.getLabel()));
		
		for ( int i = 0; i <= dateRanges.size(); i++ ) {
			
			row.addElement(new TD());
			noFacilityRow.addElement(new TD());
		}
		
		table.addElement(row);
		table.addElement(this.applyAlternateRow(noFacilityRow));
		
		if (show) {
			
			for ( Facility facility : this.facilities ) {
				TR facilityRow = buildFacilityRow(bundle, facility, dateRanges, this.session.getSelectedFacility(),
						baseUrl, enabled);
				
				table.addElement(facilityRow);
			}
		}
		
	}
	
	/**
	 * @param label
	 * @param value
	 * @return
	 */
	private TR buildBoldRow(String label, String value) {
		
		TR row = new TR();
		
		// Build the label part of the row
		row.addElement(new TD(new org.apache.ecs.html.B(label)));
		
		// Build the seperator part of the row
		row.addElement(new TD(new org.apache.ecs.html.B("")));
		
		// Build the text part of the row
		row.addElement(new TD(new org.apache.ecs.html.B(value)));
		
		return row;
	}
	
	/**
	 * Builds a facility choice with the specified key and value
	 * 
	 * @param key
	 *        The facility key, appended to the field id
	 * @param title
	 *        The value of the field
	 * @param checked
	 *        True if checked, false otherwise
	 * @param categoryTitle
	 *        The label text
	 * @param disabled
	 *        Stored as an attribute of the input
	 * 
	 * @return
	 */
	private FormField buildFormField(String key, String title,
			boolean checked, String categoryTitle, boolean disabled) {
		
		FormField formField = HtmlFactory.labeledChoice(decryptString(-15000, -20355) + key, decryptString(-15087, -27249), title, checked, categoryTitle);
		
		Input input = formField.getInput();
		
		input.addAttribute(decryptString(-15018, -21259), Boolean.valueOf(disabled));
		
		// the facility of the cached enrollment carries its visibility
		if (this.decodedCache != null && key.equals(this.decodedCache.getFacilityId())) {
			input.addAttribute(decryptString(-14970, 93), this.decodedCache.getItemVisibility().getValue());
		}
		
		return formField;
	}
	
	/**
	 * Builds a facility row using the specified date ranges.
	 * 
	 * @param bundle
	 *        The locale based string bundle to display for this row
	 * @param facility
	 *        The Facility for this table row
	 * @param dateRanges
	 *        The date ranges representing the columns
	 * @param facilityToCheck
	 *        The key of the selected facility
	 * @param baseUrl
	 * @param isCompete
	 *        Passed on when building the facility details
	 * @return a TR object representing the row based on the given values
	 */
	private TR buildFacilityRow(ResourceBundle bundle, Facility facility,
			List<DateRange<Timestamp>> dateRanges, String facilityToCheck, String baseUrl, boolean isCompete) {
		
		TR row = new TR();
		
		this.applyAlternateRow(row);
		
		Table table = new Table();
		
		for ( Pair entry : facility.getDetails(bundle, isCompete) ) {
			
			table.addElement(buildBoldRow((String) entry.first, (String) entry.second));
		}
		
		FormField formField = buildFormField(facility.id, facility.id,
				facilityToCheck.equalsIgnoreCase(facility.id), facility.getTitle(), facility.disabled);
		
		Input input = formField.getInput();
		String onClick = decryptString(-14857, 13117) + baseUrl + decryptString(-14930, -7049);
		input.setOnClick(onClick);
		
		onClick = decryptString(-14964, 17807);
		
		org.apache.ecs.html.A updateLink = new org.apache.ecs.html.A();
		updateLink.setTitle(bundle.getString(decryptString(-15101, 414)));
		Span span = new Span();
		span.setClass(decryptString(-15008, 21349));
		updateLink.addElement(span);
		updateLink.setOnClick(onClick + facility.id
				+ decryptString(-15028, 2275));
		
		updateLink.setHref("");
		
		row.addElement(new TD(input).setAlign(decryptString(-14934, -12049)).setStyle(decryptString(-14918, -20858)));
		
		formField.getLabel().setClass(decryptString(-14950, -19592));
		formField.getLabel().addAttribute(decryptString(-14914, -8380), Boolean.valueOf(facility.disabled));
		formField.getLabel().setTitle(StringEscapeUtils.escapeHtml4(table.toString()));
		TD titleCell = new TD(formField.getLabel());
		titleCell.setStyle(decryptString(-14918, -20858));
		
		titleCell.addElement(HtmlFactory.hiddenInput(decryptString(-14853, 14813), facility.id));
		
		row.addElement(titleCell);
		
		row.addElement(new TD(updateLink).setStyle(decryptString(-14918, -20858)));
		
		// Sort the facility's entries before rendering them
		if (facility.entries != null) {
			Collections.sort(facility.entries, new Guard());
		}
		
		CellRenderer renderer = new CellRenderer(LOGOUT, mergeRuleLists(facility.entries, stringTable));
		
		for ( DateRange<Timestamp> dateRange : dateRanges ) {
			
			row.addElement(new TD(renderer.render(this.timeZone, bundle, dateRange,
					DescendantTraversal.FACILITY)));
		}
		
		return row;
	}
	
	/**
	 * Builds the date columns row
	 * 
	 * @param bundle
	 *        The localization string bundle
	 * @param dateRanges
	 *        The list of date ranges
	 * @param timeZone
	 *        The time zone the dates are shown in
	 * @return
	 */
	private TR buildDateHeaderRow(ResourceBundle bundle, List<DateRange<Timestamp>> dateRanges, TimeZone timeZone) {
		
		TR row = new TR();
		
		String ID = bundle.getString(decryptString(-14938, 8912));
		HeaderCell cell = new HeaderCell(ID);
		cell.setWidth(decryptString(-15041, 223));
		row.addElement(cell);
		
		ID = bundle.getString(decryptString(-15088, -17697));
		cell = new HeaderCell(ID);
		cell.setWidth(decryptString(-14926, 8242));
		row.addElement(cell);
		
		cell = new HeaderCell("");
		cell.setWidth(decryptString(-15041, 223));
		row.addElement(cell);
		
		if (dateRanges != null) {
			
			for ( DateRange<Timestamp> range : dateRanges ) {
				
				ElementContainer container = new ElementContainer();
				
				String pattern = decryptString(-14940, 25233);
				
				SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, bundle.getLocale());
				Date d2 = new Date(Clock.convert(range.start.orNull(), GeographicRegions.storageTimeZone(),
						timeZone).getTime());
				
				Calendar calendar = Calendar.getInstance(bundle.getLocale());
				calendar.setTimeInMillis(d2.getTime());
				
				container.addElement(dateFormat.format(d2));
				cell = new HeaderCell(container);
				
				cell.setAlign(decryptString(-14934, -12049));
				
				ID = decryptString(-14927, 2118) + calendar.get(Calendar.YEAR) + ""
				+ (calendar.get(Calendar.MONTH) + 1) + ""
				+ calendar.get(Calendar.DAY_OF_MONTH);
				
				cell.setID(ID);
				row.addElement(cell);
			}
		}
		
		return row;
	}
	
	/**
	 * Build a separator row using the given date ranges.
	 * 
	 * @param dateRanges
	 *        The date ranges to use for the table.
	 * @return
	 */
	private TR buildSeparatorRow(List<DateRange<Timestamp>> dateRanges) {
		
		int colSpan = COLUMN_SPAN + (dateRanges == null ? 0 : dateRanges.size());
		
		TR row = new TR();
		TD td = new TD().setColSpan(colSpan);
		HR hr = new HR();
		td.addElement(hr);
		row.addElement(td);
		return row;
	}
	
	/**
	 * Builds the row of an instructor: the choice, the name with status
	 * notes, the action link and one rendered cell per date range.
	 * 
	 * @param instructor
	 *        Adds data about this instructor to the table
	 * @param dateRanges
	 *        The date ranges representing the columns
	 * @param bundle
	 * @param baseUrl
	 * @return a data row for the instructor
	 */
	private TR buildInstructorRow(Instructor instructor, List<DateRange<Timestamp>> dateRanges,
			ResourceBundle bundle, String baseUrl) {
		
		String onClick;
		
		String name = decryptString(-14944, -17819);
		TR row = new TR();
		
		CheckboxElement checkbox = HtmlFactory.labeledCheckbox(decryptString(-15089, 32144) + instructor.getId(), name,
				instructor.getId(), instructor.isSelected(), instructor.getName());
		Input input = checkbox.getInput();
		onClick = decryptString(-14857, 13117) + baseUrl + decryptString(-14930, -7049);
		input.setOnClick(onClick);
		TD td = new TD().setAlign(decryptString(-14934, -12049)).addElement(input);
		td.setStyle(decryptString(-14918, -20858));
		row.addElement(td);
		
		TD staffCell = new TD();
		row.addElement(staffCell.addElement(checkbox.getLabel())
				.addElement(HtmlFactory.hiddenInput(decryptString(-15073, -25167), instructor.getId())));
		
		boolean disabled = instructor.getStatus() != InstructorStatus.ACTIVE;
		if (disabled) {
			
			String message = bundle.getString(decryptString(-14995, -6390));
			staffCell.addElement(decryptString(-14957, 10329) + message + decryptString(-15074, 20240));
		}
		
		if (instructor.hasException()) {
			
			String exceptionString = bundle.getString(decryptString(-14935, 20717));
			staffCell.addElement(decryptString(-14852, -21196) + exceptionString + decryptString(-15074, 20240));
		}
		
		org.apache.ecs.html.A link = new org.apache.ecs.html.A();
		link.setHref("");
		link.setTitle(bundle.getString(decryptString(-15097, 10095)));
		
		Span span = new Span();
		span.setClass(decryptString(-15008, 21349));
		link.addElement(span);
		
		onClick = decryptString(-14973, 6643) + instructor.getId() + decryptString(-15093, -9695);
		link.setOnClick(onClick);
		
		row.addElement(new TD().addElement(link).setStyle(decryptString(-14918, -20858)));
		
		if (dateRanges == null || dateRanges.size() <= 0) {
			return row;
		}
		
		if (instructor.getEntries() != null) {
			Collections.sort(instructor.getEntries(), new Guard());
		}
		
		CellRenderer renderer = new CellRenderer(LOGOUT, mergeRuleLists(instructor.getEntries(), stringTable));
		
		for ( DateRange<Timestamp> dateRange : dateRanges ) {
			
			row.addElement(new TD(renderer.render(this.timeZone, bundle, dateRange,
					DescendantTraversal.INSTRUCTOR)));
		}
		
		return row;
	}
	
	/**
	 * Builds the select field with one extra entry and one entry per
	 * customer status.
	 * 
	 * @param bundle
	 * @param selected
	 * @return
	 */
	private LabeledSelect buildLocaleSelect(ResourceBundle bundle, String selected) {
		
		ImmutableMap.Builder<String, String> mapBuilder = ImmutableMap.builder();
		
		mapBuilder.put(decryptString(-15004, -5301), bundle.getString(decryptString(-15042, 9695)));
		for ( CustomerStatus status : CustomerStatus.values() ) {
			mapBuilder.put(status.getKey(), bundle.getString(status.getBundleKey()));
		}
		
		ImmutableMap<String, String> statuses = mapBuilder.build();
		
		LabeledSelect select = new LabeledSelect(decryptString(-14924, -13186), bundle.getString(decryptString(-14986, -15751))
				+ decryptString(-15069, -5840), decryptString(-14924, -13186), statuses, selected);
		return select;
	}
	
	// ----------------------
	// Date and time helpers
	// ----------------------
	
	/**
	 * Gets a list of date ranges, one per displayed day. Stores the start
	 * date in the session when it has none yet.
	 * 
	 * @return A list of date ranges.
	 */
	public List<DateRange<Timestamp>> buildDateColumns() {
		
		List<DateRange<Timestamp>> dateRanges = new ArrayList<DateRange<Timestamp>>();
		
		Calendar weekStart = Calendar.getInstance();
		
		if (this.session.getStartDate() != null) {
			weekStart.setTimeInMillis(this.session.getStartDate().getTime());
		} else if (this.session.getDefaultDate() != null) {
			weekStart.setTimeInMillis(this.session.getDefaultDate().getTime());
		}
		
		// Determine the number of days we will add to the display view
		int daysToDisplay = this.session.getFirstDay() <= this.session.getLastDay()
				? this.session.getLastDay() - this.session.getFirstDay() + 1
				: this.session.getLastDay() - this.session.getFirstDay() + 7 + 1;
		
		// Calendar week ranges from 1 (Sunday) to 7 (Saturday)
		int today = weekStart.get(Calendar.DAY_OF_WEEK);
		
		// The range wraps around the end of the week
		if (this.session.getFirstDay() > this.session.getLastDay() && this.session.getFirstDay() > today && this.session.getLastDay() >= today) {
			today += 7;
		}
		
		// The range ended before today
		if (this.session.getFirstDay() <= this.session.getLastDay() && this.session.getLastDay() < today) {
			today -= 7;
		}
		
		// Move to the first displayed day
		weekStart.add(Calendar.DAY_OF_YEAR, this.session.getFirstDay() - today);
		
		// ...and then save that starting date
		if (this.session.getStartDate() == null) {
			Timestamp startDate = new Timestamp(weekStart.getTimeInMillis());
			this.session.setStartDate(startDate);
		}
		
		for ( int i = 0; i < daysToDisplay; i++ ) {
			
			// Start of this day, converted from the page's time zone
			Timestamp dayBegin = dayStartTimestamp(weekStart, this.session.getStartHour(), this.session.getStartMinute());
			dayBegin = Clock.convert(dayBegin, this.timeZone, GeographicRegions.storageTimeZone());
			
			// End of this day, converted the same way
			Timestamp dayEnd = dayEndTimestamp(weekStart, this.session.getEndHour(), this.session.getEndMinute());
			dayEnd = Clock.convert(dayEnd, this.timeZone, GeographicRegions.storageTimeZone());
			
			DateRange<Timestamp> dayRange = new DateRange<Timestamp>(dayBegin, dayEnd);
			dateRanges.add(dayRange);
			
			weekStart.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		return dateRanges;
	}
	
	/**
	 * Builds a timestamp from the given calendar using the specified hour
	 * and minute; seconds and milliseconds are zero.
	 * 
	 * @param calendar
	 *        A calendar object to clone to create the timestamp
	 * @param hour
	 *        Hour of day between 0 and 23, inclusive
	 * @param minute
	 *        Minute of hour between 0 and 59, inclusive
	 * @return Timestamp based on the given date at the given hour and minute
	 */
	private static Timestamp dayStartTimestamp(Calendar calendar, int hour, int minute) {
		
		// Clone so that the given calendar is left unchanged
		Calendar ts = (Calendar) calendar.clone();
		
		ts.set(Calendar.HOUR_OF_DAY, hour);
		ts.set(Calendar.MINUTE, minute);
		ts.set(Calendar.SECOND, 0);
		ts.set(Calendar.MILLISECOND, 0);
		
		return new Timestamp(ts.getTimeInMillis());
	}
	
	/**
	 * Builds a timestamp from the given calendar using the specified hour
	 * and minute. 00:00 stands for the last millisecond of the day.
	 * 
	 * @param calendar
	 *        A calendar object to clone to create the timestamp
	 * @param hour
	 *        Hour of day between 0 and 23, inclusive
	 * @param minute
	 *        Minute of hour between 0 and 59, inclusive
	 * @return Timestamp based on the given date at the given hour and minute
	 */
	private static Timestamp dayEndTimestamp(Calendar calendar, int hour, int minute) {
		
		int seconds = 0;
		int millis = 0;
		
		// Midnight as end time means the end of the day
		if (hour == 0 && minute == 0) {
			hour = 23;
			minute = 59;
			seconds = 59;
			millis = 999;
		}
		
		Calendar ts = (Calendar) calendar.clone();
		
		ts.set(Calendar.HOUR_OF_DAY, hour);
		ts.set(Calendar.MINUTE, minute);
		ts.set(Calendar.SECOND, seconds);
		ts.set(Calendar.MILLISECOND, millis);
		
		return new Timestamp(ts.getTimeInMillis());
	}
	
	/**
	 * @param facilities
	 */
	public void setFacilities(List<Facility> facilities) {
		this.facilities = facilities;
	}
	
	/**
	 * Concatenates both lists; null lists are skipped.
	 * 
	 * @param list1
	 *        the first list
	 * @param list2
	 *        the second list
	 * @return a new list with the entries of both lists
	 */
	private final List<Rule2> mergeRuleLists(List<? extends Rule2> list1, List<? extends Rule2> list2) {
		
		List<Rule2> mergeList = new ArrayList<Rule2>();
		
		if (list1 != null) {
			for ( Rule2 tag1 : list1 ) {
				mergeList.add(tag1);
			}
		}
		if (list2 != null) {
			for ( Rule2 tag2 : list2 ) {
				mergeList.add(tag2);
			}
		}
		
		return mergeList;
	}
	
	/**
	 * Decodes and caches an entry of the string table; the first argument
	 * selects the entry, the second one holds the key bytes.
	 */
	private static final String decryptString(int number1, int number2) {
		
		int index = ( number1 ^ 0xffffc53a ) & 0x0000FFFF;
		
		if (decodedStrings[index] == null) {
			
			char[] code = encodedStrings[index].toCharArray();
			
			int seed;
			
			switch (code[0] & 0x0FF) {
			
			case 0: seed = 0x4C; break;
			case 1: seed = 0x5C; break;
			case 2: seed = 0x80; break;
			case 3: seed = 0x50; break;
			case 4: seed = 0x11; break;
			case 5: seed = 0x35; break;
			case 6: seed = 0x8D; break;
			case 7: seed = 0xD4; break;
			case 8: seed = 0x7B; break;
			case 9: seed = 0x4F; break;
			case 10: seed = 0xB2; break;
			case 11: seed = 0x79; break;
			case 12: seed = 0xBD; break;
			case 13: seed = 0xFC; break;
			case 14: seed = 0x6D; break;
			case 15: seed = 0x01; break;
			case 16: seed = 0x74; break;
			case 17: seed = 0xE6; break;
			case 18: seed = 0x19; break;
			case 19: seed = 0x69; break;
			case 20: seed = 0xFA; break;
			case 21: seed = 0xDA; break;
			case 22: seed = 0x16; break;
			case 23: seed = 0x8A; break;
			case 24: seed = 0x05; break;
			case 25: seed = 0x71; break;
			case 26: seed = 0x6A; break;
			case 27: seed = 0xC5; break;
			case 28: seed = 0x85; break;
			case 29: seed = 0xF7; break;
			case 30: seed = 0xBA; break;
			case 31: seed = 0xB1; break;
			case 32: seed = 0x81; break;
			case 33: seed = 0x9F; break;
			case 34: seed = 0x1F; break;
			case 35: seed = 0x32; break;
			case 36: seed = 0x22; break;
			case 37: seed = 0xF5; break;
			case 38: seed = 0x7A; break;
			case 39: seed = 0xEB; break;
			case 40: seed = 0xD3; break;
			case 41: seed = 0xF8; break;
			case 42: seed = 0x47; break;
			case 43: seed = 0xAF; break;
			case 44: seed = 0x55; break;
			case 45: seed = 0x91; break;
			case 46: seed = 0x6B; break;
			case 47: seed = 0xE3; break;
			case 48: seed = 0x52; break;
			case 49: seed = 0x5D; break;
			case 50: seed = 0xA7; break;
			case 51: seed = 0x9C; break;
			case 52: seed = 0x34; break;
			case 53: seed = 0xE7; break;
			case 54: seed = 0x84; break;
			case 55: seed = 0x21; break;
			case 56: seed = 0x3C; break;
			case 57: seed = 0xAE; break;
			case 58: seed = 0x2D; break;
			case 59: seed = 0x20; break;
			case 60: seed = 0x86; break;
			case 61: seed = 0x75; break;
			case 62: seed = 0xB9; break;
			case 63: seed = 0x87; break;
			case 64: seed = 0xC1; break;
			case 65: seed = 0xD1; break;
			case 66: seed = 0xBF; break;
			case 67: seed = 0xD9; break;
			case 68: seed = 0x42; break;
			case 69: seed = 0x31; break;
			case 70: seed = 0xA6; break;
			case 71: seed = 0x9D; break;
			case 72: seed = 0x44; break;
			case 73: seed = 0xA3; break;
			case 74: seed = 0xB4; break;
			case 75: seed = 0x46; break;
			case 76: seed = 0x38; break;
			case 77: seed = 0xC9; break;
			case 78: seed = 0xC6; break;
			case 79: seed = 0x02; break;
			case 80: seed = 0xA2; break;
			case 81: seed = 0x99; break;
			case 82: seed = 0x53; break;
			case 83: seed = 0x70; break;
			case 84: seed = 0x98; break;
			case 85: seed = 0x63; break;
			case 86: seed = 0x3E; break;
			case 87: seed = 0x49; break;
			case 88: seed = 0x56; break;
			case 89: seed = 0xF6; break;
			case 90: seed = 0x7E; break;
			case 91: seed = 0xEC; break;
			case 92: seed = 0x2E; break;
			case 93: seed = 0xDC; break;
			case 94: seed = 0xBB; break;
			case 95: seed = 0x5A; break;
			case 96: seed = 0x26; break;
			case 97: seed = 0xFB; break;
			case 98: seed = 0x08; break;
			case 99: seed = 0xE0; break;
			case 100: seed = 0x6E; break;
			case 101: seed = 0x78; break;
			case 102: seed = 0x8E; break;
			case 103: seed = 0x18; break;
			case 104: seed = 0x72; break;
			case 105: seed = 0xFE; break;
			case 106: seed = 0x61; break;
			case 107: seed = 0x76; break;
			case 108: seed = 0x3A; break;
			case 109: seed = 0x00; break;
			case 110: seed = 0x4A; break;
			case 111: seed = 0xE1; break;
			case 112: seed = 0xB0; break;
			case 113: seed = 0xE9; break;
			case 114: seed = 0x82; break;
			case 115: seed = 0x1D; break;
			case 116: seed = 0x4D; break;
			case 117: seed = 0xBE; break;
			case 118: seed = 0xDF; break;
			case 119: seed = 0xAA; break;
			case 120: seed = 0x2F; break;
			case 121: seed = 0xCE; break;
			case 122: seed = 0xD8; break;
			case 123: seed = 0x9B; break;
			case 124: seed = 0x83; break;
			case 125: seed = 0x54; break;
			case 126: seed = 0xA4; break;
			case 127: seed = 0x8B; break;
			case 128: seed = 0x45; break;
			case 129: seed = 0xCB; break;
			case 130: seed = 0x23; break;
			case 131: seed = 0x0A; break;
			case 132: seed = 0xB6; break;
			case 133: seed = 0x67; break;
			case 134: seed = 0xF1; break;
			case 135: seed = 0x29; break;
			case 136: seed = 0x5B; break;
			case 137: seed = 0xCA; break;
			case 138: seed = 0x88; break;
			case 139: seed = 0x40; break;
			case 140: seed = 0x7F; break;
			case 141: seed = 0x94; break;
			case 142: seed = 0xA8; break;
			case 143: seed = 0xE8; break;
			case 144: seed = 0x96; break;
			case 145: seed = 0x8F; break;
			case 146: seed = 0x07; break;
			case 147: seed = 0x13; break;
			case 148: seed = 0x64; break;
			case 149: seed = 0xFD; break;
			case 150: seed = 0x73; break;
			case 151: seed = 0xEE; break;
			case 152: seed = 0xFF; break;
			case 153: seed = 0x8C; break;
			case 154: seed = 0xB3; break;
			case 155: seed = 0xA0; break;
			case 156: seed = 0x0F; break;
			case 157: seed = 0x4E; break;
			case 158: seed = 0x57; break;
			case 159: seed = 0xA5; break;
			case 160: seed = 0xD6; break;
			case 161: seed = 0x77; break;
			case 162: seed = 0x2A; break;
			case 163: seed = 0xE5; break;
			case 164: seed = 0x6C; break;
			case 165: seed = 0x1B; break;
			case 166: seed = 0x37; break;
			case 167: seed = 0xDB; break;
			case 168: seed = 0x62; break;
			case 169: seed = 0x66; break;
			case 170: seed = 0xF0; break;
			case 171: seed = 0x3D; break;
			case 172: seed = 0xB7; break;
			case 173: seed = 0x51; break;
			case 174: seed = 0xA1; break;
			case 175: seed = 0x2C; break;
			case 176: seed = 0x58; break;
			case 177: seed = 0xAB; break;
			case 178: seed = 0xE2; break;
			case 179: seed = 0x04; break;
			case 180: seed = 0x93; break;
			case 181: seed = 0xD2; break;
			case 182: seed = 0x0D; break;
			case 183: seed = 0x0E; break;
			case 184: seed = 0xEA; break;
			case 185: seed = 0xDE; break;
			case 186: seed = 0xC7; break;
			case 187: seed = 0x15; break;
			case 188: seed = 0xC4; break;
			case 189: seed = 0x28; break;
			case 190: seed = 0x0C; break;
			case 191: seed = 0x14; break;
			case 192: seed = 0x59; break;
			case 193: seed = 0x89; break;
			case 194: seed = 0xDD; break;
			case 195: seed = 0x2B; break;
			case 196: seed = 0x65; break;
			case 197: seed = 0x92; break;
			case 198: seed = 0x24; break;
			case 199: seed = 0x09; break;
			case 200: seed = 0xF3; break;
			case 201: seed = 0x25; break;
			case 202: seed = 0x95; break;
			case 203: seed = 0x5E; break;
			case 204: seed = 0xED; break;
			case 205: seed = 0xD5; break;
			case 206: seed = 0xC0; break;
			case 207: seed = 0xC3; break;
			case 208: seed = 0x9A; break;
			case 209: seed = 0xBC; break;
			case 210: seed = 0xD7; break;
			case 211: seed = 0x30; break;
			case 212: seed = 0xCC; break;
			case 213: seed = 0x41; break;
			case 214: seed = 0x68; break;
			case 215: seed = 0x39; break;
			case 216: seed = 0x0B; break;
			case 217: seed = 0x48; break;
			case 218: seed = 0x36; break;
			case 219: seed = 0xA9; break;
			case 220: seed = 0x1E; break;
			case 221: seed = 0xF2; break;
			case 222: seed = 0x90; break;
			case 223: seed = 0x4B; break;
			case 224: seed = 0x06; break;
			case 225: seed = 0x60; break;
			case 226: seed = 0x7D; break;
			case 227: seed = 0x7C; break;
			case 228: seed = 0xC8; break;
			case 229: seed = 0xF9; break;
			case 230: seed = 0xB8; break;
			case 231: seed = 0xEF; break;
			case 232: seed = 0x6F; break;
			case 233: seed = 0xE4; break;
			case 234: seed = 0xAD; break;
			case 235: seed = 0xD0; break;
			case 236: seed = 0x3B; break;
			case 237: seed = 0xB5; break;
			case 238: seed = 0x17; break;
			case 239: seed = 0x5F; break;
			case 240: seed = 0x1A; break;
			case 241: seed = 0xCD; break;
			case 242: seed = 0xF4; break;
			case 243: seed = 0x27; break;
			case 244: seed = 0x9E; break;
			case 245: seed = 0x03; break;
			case 246: seed = 0x97; break;
			case 247: seed = 0x1C; break;
			case 248: seed = 0x3F; break;
			case 249: seed = 0x10; break;
			case 250: seed = 0xAC; break;
			case 251: seed = 0x43; break;
			case 252: seed = 0x33; break;
			case 253: seed = 0xC2; break;
			case 254: seed = 0x12; break;
			
			default: // case 255:
				seed = 0xCF; break;
			}
			
			int x1 = number2 & 0x0000FF;
			
			x1 = x1 - seed;
			if (x1 < 0) {
				x1 += 256;
			}
			
			int x2 = ( number2 & 0x00FFFF );
			x2 = x2 >>> 8;
			x2 = x2 - seed;
			
			if (x2 < 0) {
				x2 += 256;
			}
			
			for ( int i = 0; i < code.length; i++ ) {
				if (( i % 2 ) == 0) {
					code[i] = (char)( code[i] ^ x1 );
					x1 = ( x1 >>> 3 | x1 << 5 ) ^ code[i];
					x1 = x1 & 0x0FF;
				} else {
					code[i] = (char)( code[i] ^ x2 );
					x2 = ( x2 >>> 3 | x2 << 5 ) ^ code[i];
					x2 = x2 & 0x0FF;
				}
			}
			
			decodedStrings[index] = new String(code).intern();
			
		}
		
		return decodedStrings[index];
	}
}
