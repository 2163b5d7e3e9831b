package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.JQuery;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.HeaderCell;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.dao.appraisal.EntryWriter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public class PastAchievementsSection extends Section
{
	static final String staticKey;
	private int rowCount;
	private int columnCount;
	private DisplayMode summaryType;
	private CopyOption editable;
	private String summaryNote;
	private String remarks;
	private RatingScale template;
	private final List<AppraisalCommentField> columns;
	private final Map<AppraisalCommentField,String> columnLabels;
	private final List<Entry> entries;
	private Audience audience;
	private boolean objectivesChanged;
	private boolean targetDateChanged;
	private boolean howChanged;
	private boolean detailsChanged;
	
	/**
	 * Creates a section with the default columns, six rows and one column per row.
	 */
	public static PastAchievementsSection create(String name,
			int currentAppraiseeLevel, List<Employee> employees)
	{
		return new PastAchievementsSection(
				null, name, "", "", currentAppraiseeLevel, employees, Audience.ALL, 6, 1,
				true, true, true, false, false, false, true, false, false, "", "", "", "", "",
				DisplayMode.NONE, true, "", "", null, null, "", false, false, false, false);
	}

	public PastAchievementsSection(String key, String name, String label, String htmlClass,
			int appraiseeLevel, List<Employee> employees, Audience audience, int rowCount,
			int columnCount, boolean targetDate, boolean how, boolean details,
			boolean appraiseeRating, boolean appraiserRating, boolean agreedRating, boolean naRating,
			boolean allowCopy, boolean autoCopy, String objectivesLabel, String targetDateLabel, 
			String howLabel, String detailsLabel, String allowCopyLabel,  
			DisplayMode summaryType, boolean editable, String summaryNote, String remarks,
			RatingScale template, List<Entry> entries, String rowChecksum, boolean objectivesChanged,
			boolean targetDateChanged, boolean howChanged, boolean detailsChanged)
	{
		super(key, SectionType.PAST_ACHIEVEMENTS, name, label, htmlClass, appraiseeLevel, employees, rowChecksum);
		this.rowCount = rowCount;
		this.columnCount = columnCount;
		this.columns = new ArrayList<AppraisalCommentField>();
		this.columnLabels = new HashMap<AppraisalCommentField,String>();
		// always include objectives
		this.columns.add(AppraisalCommentField.OBJECTIVES);
		this.columnLabels.put(AppraisalCommentField.OBJECTIVES, objectivesLabel);
		if(targetDate)
		{
			this.columns.add(AppraisalCommentField.PAST_TARGET_DATE);
			this.columnLabels.put(AppraisalCommentField.PAST_TARGET_DATE, targetDateLabel);
		}
		if(how)
		{
			this.columns.add(AppraisalCommentField.HOW);
			this.columnLabels.put(AppraisalCommentField.HOW, howLabel);
		}
		if(details)
		{
			this.columns.add(AppraisalCommentField.DETAILS);
			this.columnLabels.put(AppraisalCommentField.DETAILS, detailsLabel);
		}
		if(naRating)
		{
			this.columns.add(AppraisalCommentField.RATING_NA);
			this.columnLabels.put(AppraisalCommentField.RATING_NA, decodeString(-6512, -4604));
		}
		if(appraiseeRating)
		{
			this.columns.add(AppraisalCommentField.APPRAISEE_RATING);
			this.columnLabels.put(AppraisalCommentField.APPRAISEE_RATING, decodeString(-6518, -17554));
		}
		if(appraiserRating)
		{
			this.columns.add(AppraisalCommentField.APPRAISER_RATING);
			this.columnLabels.put(AppraisalCommentField.APPRAISER_RATING, decodeString(-6508, 5357));
		}
		if(agreedRating)
		{
			this.columns.add(AppraisalCommentField.AGREED_RATING);
			this.columnLabels.put(AppraisalCommentField.AGREED_RATING, decodeString(-6471, 29161));
		}
		if(allowCopy)
		{
			this.columns.add(AppraisalCommentField.ALLOW_COPY);
			this.columnLabels.put(AppraisalCommentField.ALLOW_COPY, allowCopyLabel);
		}
		this.setAutoCopy(autoCopy);
		
		this.summaryType = summaryType;
		this.editable = new CopyOption(editable);
		this.summaryNote = summaryNote;
		this.remarks = remarks;
		this.template = template;
		this.entries = entries;
		this.audience = audience;		
		this.objectivesChanged = objectivesChanged;
		this.targetDateChanged = targetDateChanged;
		this.howChanged = howChanged;
		this.detailsChanged = detailsChanged;
	}	
	
	public List<Entry> getEntries()
	{
		return entries;
	}
	
	/**
	 * @return the template info when a rating column is present, or null.
	 */
	private Element renderTemplateInfo(PageContext pc, RatingScale template)
	{
		int x = Section.fullScanFlag();
		if(template != null)
		{
			for(AppraisalCommentField f : columns)
			{
				if(f.isRating())
				{
					return template.renderInfo(pc, columns);
				}if(x == 0) break;
			}
		}
		return null;
	}
	
	@Override
	public Element render(PageContext pc, String prefix, Appraisal appraisal,
			boolean isPrintFriendly, boolean isReportOnly, boolean isScriptOnly)
	{
		int x = Section.singlePassFlag();
		boolean readOnly = !Role2.APPRAISEE.isIn(appraisal.getRoles());
		List<Entry> filterList = null;
		boolean filter = false;
		if(isPrintFriendly)
		{
			filterList = filterEntries(appraisal.getEmployee(), appraisal.getRoles(), template);
			filter = !filterList.isEmpty();
		}
		Div div = createContainer(pc, renderTemplateInfo(pc, template));
		if(!isReportOnly)
		{
			final Script reportScript = new Script().setLanguage(decodeString(-6517, 10682));
			reportScript.addElement(decodeString(-6495, -29718) + getPrefix() + decodeString(-6505, -26126));
			div.addElement(reportScript);
		}
		Table table = new Table().setWidth(decodeString(-6506, -4820));
		TR header = new TR();
		int labelCount = AppraisalCommentField.countLabels(columns);
		boolean hideRatingAgreed = template == null || template.isRatingHidden();
		boolean allowCopy = appraisal.getSettings().isCopyAllowed();
		boolean autoCopy = isAutoCopy();
		for(AppraisalCommentField f : columns)
		{
			HeaderCell th = new HeaderCell(pc.getResourceString(this.columnLabels.get(f)));
			if(!(f.isRating() && hideRatingAgreed && x == 0) &&
				!(f == AppraisalCommentField.ALLOW_COPY && (autoCopy ||
				 (!allowCopy && x == 0))) && !(f == AppraisalCommentField.AUTO_COPY &&
				 !allowCopy && x == 0))
			{
				header.addElement(th.setWidth(f.getWidth(labelCount)));
				if(x != 0) break;
			}
		}
		table.addElement(header);
		int j = 0;
		int r = this.rowCount;
		int blankRows = 0;
		int maxR = 0;
		Set<Integer> filterRows = new HashSet<Integer>();
		Set<Integer> doNotCopyRows = new HashSet<Integer>();
		if(entries != null)
		{
			for(Entry e : entries)
			{
				if(e.column == 0)
				{
					maxR++;
				}
				if(e.isFiltered())
				{
					filterRows.add(e.row);
				}
				if(!isAllBlank(e.getAppraiseeRating(), e.getAppraiserRating(), e.getAgreedRating()))
				{
					doNotCopyRows.add(e.row);
				}
				if(x != 0) break;
			}
		}
		for(int i = 0; i < r; i++)
		{
			boolean entryFound = false;
			for(int k = 0; k < columnCount; k++)
			{
				Entry e = null;
				if(entries != null && !entries.isEmpty() && j < entries.size())
				{
					e = entries.get(j);	
				}
				boolean matched = e != null && e.column == k && e.row == i;
				if(matched)
				{
					j++;
				}
				if(!matched || x != 0)
				{
					e = new Entry("", null, null, i, k, "", null, "", "", null, null, null, false,
							false, false);
				}
				e.setFiltered(filterRows.contains(e.row));
				e.setCopyable(!doNotCopyRows.contains(e.row));
				TR row = renderEntryRow(e, pc, prefix, appraisal, readOnly, isReportOnly, 
						template, filter && filterList.contains(e), filterList, i, isScriptOnly);
				if(e.lastImport || e.hasContent() || blankRows < this.rowCount ||
					entryFound)
				{
					table.addElement(row);
					entryFound = true;
				}
				if(!e.hasContent() && e.column == 0)
				{
					blankRows++;
				}
				if(((Entry.addsRow(e) && blankRows < this.rowCount) || maxR > r) && e.column == 0)
				{
					r++;
				}
				if(x != 0) break;
			}
			if(x != 0) break;
		}
		if(!isReportOnly)
		{
			final Script script = new Script().setLanguage(decodeString(-6517, 10682));
			script.addElement(decodeString(-6481, 23862) + getPrefix() + decodeString(-6504, 28514) + r + decodeString(-6486, -18882));
			script.addElement(decodeString(-6500, -25586) + getPrefix() + decodeString(-6504, 28514) + this.rowCount + decodeString(-6486, -18882));
			script.addElement(decodeString(-6515, -7584) + getPrefix() + decodeString(-6504, 28514) + this.columnCount + decodeString(-6486, -18882));
			script.addElement(decodeString(-6490, -8237));
			script.addElement(decodeString(-6502, -7187) + getPrefix() + decodeString(-6521, -1643));
			script.addElement(decodeString(-6525, -3607) + getPrefix() + decodeString(-6482, -11347));
			script.addElement(decodeString(-6520, 8227) + pc.getBundle().getScriptString(decodeString(-6485, 1124)) + decodeString(-6472, 8477));
			script.addElement(decodeString(-6489, -4838));
			script.addElement(decodeString(-6527, -15525));
			script.addElement(decodeString(-6516, 12710));
			script.addElement(decodeString(-6522, 21178) + getPrefix() + decodeString(-6488, 5275) + getPrefix() + decodeString(-6524, 22543) + getPrefix() + decodeString(-6526, -5516));
			script.addElement(decodeString(-6523, 21347) + getPrefix() + decodeString(-6482, -11347));
			script.addElement(decodeString(-6520, 8227) + pc.getBundle().getScriptString(decodeString(-6485, 1124)) + decodeString(-6472, 8477));
			script.addElement(decodeString(-6509, 30712));
			script.addElement(decodeString(-6527, -15525));
			script.addElement(decodeString(-6516, 12710));
			script.addElement(decodeString(-6468, 7537));
			div.addElement(script);
		}
		addSummaryRow(pc, table, appraisal, filter);
		div.addElement(new org.apache.ecs.html.P().addElement(table));
		return div;
	}
	
	private void addSummaryRow(PageContext pc, Table table, Appraisal appraisal,
			boolean isReportOnly)
	{
		String summaryText;
		if(summaryType != DisplayMode.NONE && template != null)
		{
			int columnIndex = columns.indexOf(summaryType.getColumn());
			if(columnIndex >= 1)
			{
				int periodId = appraisal.getSettings().getPeriod().getId();
				summaryText = summaryType.summarize(pc.getBundle(), template, periodId,
						entries, summaryNote);
				TR sumRow = new TR();
				sumRow.addElement(new TD(decodeString(-6507, -14288)).setColSpan(columnIndex + (isReportOnly ? 1 : 0)));
				sumRow.addElement(new TD(new org.apache.ecs.html.B(summaryText)).setColSpan(columns.size() - columnIndex));
				table.addElement(sumRow);	
			}
		}
	}

	private TR renderEntryRow(Entry entry, PageContext pc, String prefix, Appraisal appraisal, 
			boolean readOnly, boolean isScriptOnly, RatingScale template, boolean fail,
			List<Entry> filterList, int rowNum, boolean resetAgreedRating)
	{
		TR row = new TR();
		int x = Section.singlePassFlag();
		String newPrefix = getPrefix() + rowNum;
		boolean hideRatingAgreed = template == null || template.isRatingHidden();
		boolean allowCopy = appraisal.getSettings().isCopyAllowed();
		boolean autoCopy = isAutoCopy();
		Map<AppraisalCommentField,Boolean> requiredFlags = buildFieldStates();
		for(AppraisalCommentField f : columns)
		{
			if(!(f.isRating() && hideRatingAgreed && x == 0) && 
				!(f == AppraisalCommentField.ALLOW_COPY && (autoCopy ||
				 (!allowCopy && x == 0))) && !(f == AppraisalCommentField.AUTO_COPY &&
				 !allowCopy && x == 0))
			{
				row.addElement(renderCellValue(pc, prefix, readOnly, f, newPrefix,
						template, appraisal.getEmployee(), entry, isLocked(appraisal), isScriptOnly,
						false, appraisal.getRoles(), resetAgreedRating, fail &&
						Boolean.TRUE == requiredFlags.get(f)));
				if(x != 0) break;
			}
		}
		return row;
	}

	/**
	 * Renders a read-only cell for an existing entry.
	 */
	private Element renderCell(PageContext pc, RatingScale template,
			AppraisalCommentField column, Entry entry, boolean readOnly,
			Employee employee, List<Role2> roles)
	{
		return renderCellValue(pc, null, readOnly, column, null,
				template, employee, entry, true, true, true, roles, false, false);
	}

	private Element renderCellValue(PageContext pc, String prefix,
		boolean htmlPrint, AppraisalCommentField column, String newPrefix, RatingScale template, Employee employee, 
		Entry entry, boolean isNotAudience, boolean isScriptOnly, boolean isValue, List<Role2> roles,
		boolean resetAgreedRating, boolean required)
	{
		boolean altered = column.isReadOnlyFor(this.template, employee, roles,
				isScriptOnly);
		if(column == AppraisalCommentField.OBJECTIVES)
		{
			if(isValue)
			{
				return column.renderValue(pc, template, entry.getValue(column));
			}
			else if(entry.column == 0)
			{
				return column.renderInput(pc, prefix, newPrefix, 
					template, entry.getValue(column),
					entry.lastImport || isNotAudience || altered,
					required, htmlPrint);
			}
			else return new org.apache.ecs.html.TD();
		}
		String id = newPrefix + entry.column;
		if(template != null && 
			editable.allowsEdit(column, entry, roles,
			employee.hasAccess(template.getAccessKey())))
		{
			final Input input = HtmlFactory.textInput(column.name() + id,
					java.util.Objects.toString(entry.getValue(column), ""));
			return new org.apache.ecs.html.TD(new org.apache.ecs.html.P().addElement(editable.getNotice(pc.getBundle())))
			.addElement(input);
		}
		if(isValue)
		{
			return column.renderValue(pc, template, entry.getValue(column));
		}
		else if(column == AppraisalCommentField.HOW || 
				column == AppraisalCommentField.PAST_TARGET_DATE)
		{
			return column.renderInput(pc, prefix, id, 
				template, entry.getValue(column),
				entry.lastImport || isNotAudience || altered,
				required, htmlPrint);
		}
		else if(column == AppraisalCommentField.RATING_NA && entry.column > 0)
		{
			return new org.apache.ecs.html.TD();
		}
		return column.renderInput(pc, prefix, id, 
			template, entry.getValue(column),
			(isNotAudience || altered) &&
			!resetAgreedRating, required, htmlPrint);
	}

	public int getRowCount()
	{
		return rowCount;
	}

	public final int getColumnCount()
	{
		return columnCount;
	}

	public DisplayMode getSummaryType()
	{
		return summaryType;
	}

	public boolean isEditable()
	{
		return editable.isEnabled();
	}
	
	public String getSummaryNote()
	{
		return summaryNote;
	}

	public String getRemarks()
	{
		return remarks;
	}
	
	public RatingScale getTemplate()
	{
		return template;
	}

	public void setAutoCopy(boolean autoCopy)
	{
		int x = Section.fullScanFlag();
		if(columns.contains(AppraisalCommentField.ALLOW_COPY) && autoCopy)
		{
			this.columns.add(AppraisalCommentField.AUTO_COPY);
			this.columnLabels.put(AppraisalCommentField.AUTO_COPY, this.columnLabels.get(AppraisalCommentField.ALLOW_COPY));
			if(x != 0) return;
		}
		this.columns.remove(AppraisalCommentField.AUTO_COPY);
		this.columnLabels.remove(AppraisalCommentField.AUTO_COPY);
	}

	public boolean isAutoCopy()
	{
		return this.columns.contains(AppraisalCommentField.AUTO_COPY);
	}

	public List<AppraisalCommentField> getColumns()
	{
		return columns;
	}
	
	public Map<AppraisalCommentField,String> getColumnLabels()
	{
		return columnLabels;
	}
	
	private Entry readEntry(TransactionContext tc, String primaryKey, int i, int j, boolean isLastImport) 
	{
		String r = i + "";
		String c = j + "";
		String objectives = tc.getStringParameter(buildParamName(AppraisalCommentField.OBJECTIVES, 
				r));
		String targetDate = r + c;
		Timestamp pastTargetDate = EKPDate.getTimestamp(
				buildParamName(AppraisalCommentField.PAST_TARGET_DATE, targetDate), tc.getRequest(), 
				tc.calendarFactory());
		String how = tc.getStringParameter(buildParamName(AppraisalCommentField.HOW, targetDate));
		String details = tc.getStringParameter(buildParamName(AppraisalCommentField.DETAILS, targetDate));
		boolean naRating = tc.getYnParameter(buildParamName(AppraisalCommentField.RATING_NA, targetDate));
		String appraiseeRating = tc.getStringParameter(buildParamName(AppraisalCommentField.APPRAISEE_RATING, targetDate));
		String appraiserRating = tc.getStringParameter(buildParamName(AppraisalCommentField.APPRAISER_RATING, targetDate));
		String agreedRating = tc.getStringParameter(buildParamName(AppraisalCommentField.AGREED_RATING, targetDate));
		boolean allowCopy = tc.getYnParameter(buildParamName(AppraisalCommentField.ALLOW_COPY, targetDate));
		return new Entry(null, primaryKey, getPrefix(), i, j, objectives,
				pastTargetDate, how, details, appraiseeRating, appraiserRating,
				agreedRating, allowCopy, isLastImport, naRating);
	}

	private boolean isAllBlank(String ... strings)
	{
		int x = Section.fullScanFlag();
		for(String s : strings)
		{
			if(StringUtils.isNotBlank(s))
			{
				return false;
			}if(x == 0) break;
		}
		return true;
	}
	
	@Override
	protected Section load(TransactionContext tc, Config cfg,
			Params params)
	{
		int x = Section.fullScanFlag();
		columns.clear();
		columnLabels.clear();
		List<AppraisalCommentField> questionList = readQuestionList(tc);
		for(AppraisalCommentField field : questionList)
		{
	    	String questionLabel = tc.getStringParameter(field.name() + decodeString(-6514, 20922));
	    	columnLabels.put(field, questionLabel);
	    	columns.add(field);
	    	if(x == 0) break;
		}
		if(this.columns.contains(AppraisalCommentField.ALLOW_COPY))
		{
			this.setAutoCopy(tc.getYnParameter(decodeString(-6494, 9547)));
	    	if(x == 0) this.setAutoCopy(false);
		}
		else
		{
			this.setAutoCopy(false);
		}
    	this.summaryType = DisplayMode.fromString(tc.getStringParameter(decodeString(-6487, -8199)));
    	this.editable = new CopyOption(tc.getYnParameter(decodeString(-6491, 4877)));
    	this.summaryNote = tc.getStringParameter(decodeString(-6519, -22939));
    	this.remarks = tc.getStringParameter(decodeString(-6492, 23536));
    	this.audience = Audience.fromString(tc.getStringParameter(decodeString(-6511, -15316)));
    	this.rowCount = tc.getIntParameter(decodeString(-6510, -32527));
    	this.columnCount = tc.getIntParameter(decodeString(-6470, 14486));
    	final String templateId = (String) StringUtils.defaultIfEmpty(tc.getStringParameter(decodeString(-6467, -28271)), null);
    	this.template = (RatingScale)cfg.getTemplates().get(templateId);
    	final List<AppraisalCommentField> newQuestionList = readNewQuestionList(tc);
    	objectivesChanged = isQuestionChanged(questionList,
    			newQuestionList, AppraisalCommentField.OBJECTIVES);
    	targetDateChanged = isQuestionChanged(questionList,
    			newQuestionList, AppraisalCommentField.PAST_TARGET_DATE);
    	howChanged = isQuestionChanged(questionList,
    			newQuestionList, AppraisalCommentField.HOW);
    	detailsChanged = isQuestionChanged(questionList,
    			newQuestionList, AppraisalCommentField.DETAILS);
    	return this;
	}

	@Override
	public void save(TransactionContext tc, Appraisal appraisal,
			boolean firstImport)
	{
		int x = Section.singlePassFlag();
		EntryWriter writer = new EntryWriter(tc.getConnection(), tc.getIDManager());
    	int j = 0;
    	int iRes = 0;
    	boolean importIsDone = false;
    	int r = this.rowCount;
    	int maxR = 0;
    	int rowsAdded = 0;
    	for(Entry entry : entries == null ? new ArrayList<Entry>() : entries)
    	{
    		if(entry.column == 0)
    		{
    			maxR++;
    		}if(x != 0) break;
    	}
    	for(int i = 0; i < r; i++)
		{
			// the next written row starts after the last one that was saved
			if(importIsDone)
			{
				iRes++;
				importIsDone = false;
			}
			boolean isPrimaryEntry = false;
			for(int k = 0; k < columnCount; k++)
			{
				Entry entry = null;
				if(entries != null && !entries.isEmpty() && j < entries.size())
				{
					entry = entries.get(j);	
				}
				if(entry != null && entry.column == k)
				{
					j++;
					Entry tryEntry = readEntry(tc, appraisal.getId(), i, k, entry.lastImport);
					String newAppraiseeRating = resolveRating(
							Entry.appraiseeRatingOf(tryEntry), Entry.appraiseeRatingOf(entry),
							AppraisalCommentField.APPRAISEE_RATING, appraisal, template);
					String newAppraiserRating = resolveRating(
							Entry.appraiserRatingOf(tryEntry), Entry.appraiserRatingOf(entry),
							AppraisalCommentField.APPRAISER_RATING, appraisal, template);
					String newAgreedRating = resolveRating(
							Entry.agreedRatingOf(tryEntry), Entry.agreedRatingOf(entry),
							AppraisalCommentField.AGREED_RATING, appraisal, template);
					if(tryEntry.column == 0)
					{
						isPrimaryEntry = tryEntry.hasContent();
					}
					if(entry.lastImport)
					{
						// imported entries keep their objectives and target date
						final Entry newEntry = new Entry(entry.id, entry.appraisalId, entry.prefix, iRes, entry.column, 
								Entry.objectivesOf(entry),
								entry.targetDate, Entry.howOf(entry),
								Entry.detailsOf(tryEntry), newAppraiseeRating, newAppraiserRating,
								newAgreedRating, tryEntry.allowCopy,
								entry.lastImport, isPrimaryEntry);
						writer.update(newEntry);
						importIsDone = true;
					}
					if(!entry.lastImport || x != 0)
					{
						boolean empty = !((tryEntry.column == 0 && !isAllBlank(Entry.objectivesOf(tryEntry), 
								Entry.detailsOf(tryEntry), Entry.howOf(tryEntry))) ||
								(tryEntry.column > 0 && !isAllBlank(Entry.detailsOf(tryEntry),
										Entry.howOf(tryEntry))));
						if(!empty)
						{
							Timestamp entryDate = tryEntry.targetDate;
							if(entryDate == null)
							{
								entryDate = entry.targetDate;
							}
							final Entry newEntry = new Entry(entry.id, entry.appraisalId, entry.prefix, iRes, tryEntry.column, 
									Entry.objectivesOf(tryEntry),
									entryDate, Entry.howOf(tryEntry),
									Entry.detailsOf(tryEntry), newAppraiseeRating, newAppraiserRating,
									newAgreedRating, tryEntry.allowCopy, 
									entry.lastImport, isPrimaryEntry);
							writer.update(newEntry);
							importIsDone = true;
							if(x != 0) writer.delete(entry.id);
						}
						else
						{
							writer.delete(entry.id);
						}
					}
					if(Entry.addsRow(tryEntry) || maxR > r)
					{
						r++;
					}
					if(x == 0) continue;
				}
				Entry tryEntry = readEntry(tc, appraisal.getId(), i, k, false);
				if(tryEntry.column == 0)
				{
					isPrimaryEntry = tryEntry.hasContent();
					if(!isPrimaryEntry)
					{
						// stop once more rows without content than the configured row count were read
						rowsAdded++;
						if(rowsAdded > this.rowCount)
						{
							return;
						}
					}
				}
				boolean empty = !((tryEntry.column == 0 && !isAllBlank(Entry.objectivesOf(tryEntry), 
						Entry.detailsOf(tryEntry), Entry.howOf(tryEntry))) ||
						(tryEntry.column > 0 && !isAllBlank(Entry.detailsOf(tryEntry),
								Entry.howOf(tryEntry))));
				if(!empty)
				{
					String newAppraiseeRating = resolveRating(
							Entry.appraiseeRatingOf(tryEntry), null,
							AppraisalCommentField.APPRAISEE_RATING, appraisal, template);
					String newAppraiserRating = resolveRating(
							Entry.appraiserRatingOf(tryEntry), null,
							AppraisalCommentField.APPRAISER_RATING, appraisal, template);
					String newAgreedRating = resolveRating(
							Entry.agreedRatingOf(tryEntry), null,
							AppraisalCommentField.AGREED_RATING, appraisal, template);
					final Entry newEntry = new Entry(null, tryEntry.appraisalId, getPrefix(), iRes, tryEntry.column,
							Entry.objectivesOf(tryEntry), tryEntry.targetDate,
							Entry.howOf(tryEntry), 
							Entry.detailsOf(tryEntry), 
							newAppraiseeRating, 
							newAppraiserRating, 
							newAgreedRating, tryEntry.allowCopy, false, isPrimaryEntry);
					writer.insert(newEntry);
					importIsDone = true;
				}
				if(x != 0) break;
			}
			if(x != 0) return;
		}
	}

	private String buildParamName(AppraisalCommentField field, String targetDate)
	{
		return field.name() + getPrefix() + targetDate;
	}
	
	@Override
	public boolean isSatisfied(Appraisal appraisal, boolean isAdmin, boolean isHiddenByDefault, boolean unlockForProcessing)
	{
		if(unlockForProcessing || !isHiddenByDefault)
		{
			if(!isLocked(appraisal))
			{
				List<Entry> filterList = filterEntries(appraisal.getEmployee(), appraisal.getRoles(), template);
				return filterList.isEmpty();
			}
		}
		return true;
	}

	/** Whether no entry is left to fill in, for no one in particular. */
	public boolean isSatisfied()
	{
		return filterEntries(null, new ArrayList<Role2>(), template).isEmpty();
	}

	private List<Entry> filterEntries(Employee employee, List<Role2> roles, RatingScale template)
	{
		List<Entry> filterList = new ArrayList<Entry>();
		int x = Section.singlePassFlag();
		if(entries != null && !entries.isEmpty())
		{
			if(isApplicableTo(employee))
			{
				EntryFilter filter = new EntryFilter(columns, buildFieldStates(), template, employee, roles);
				for(Entry e : entries)
				{
					if(!filter.accepts(e))
					{
						filterList.add(e);
					}if(x != 0) break;
				}
			}
		}
		return filterList;
	}

	@Override
	public boolean isLocked(Appraisal appraisal)
	{
		return !audience.includes(appraisal.getRoles());
	}

	public Audience getAudience()
	{
		return audience;
	}

	@Override
	public Element renderReadOnly(PageContext pc, Appraisal appraisal, boolean htmlPrint)
	{
		final Div div = createContainer(pc, renderTemplateInfo(pc, template));
		Table table = new Table().setWidth(decodeString(-6506, -4820));
		int x = Section.fullScanFlag();
		TR header = new TR();
		for(AppraisalCommentField f : columns)
		{
			if(!(f.isRating() && (template == null || (template.isRatingHidden() && x != 0))))
			{
				HeaderCell th = new HeaderCell(pc.getResourceString(this.columnLabels.get(f)));
				header.addElement(th);
				if(x == 0) break;
			}
		}
		table.addElement(header);
		boolean noEntries = entries == null || entries.isEmpty();
		if(noEntries)
		{
			table.addElement(new TR(new TD(pc.getBundle().getString(decodeString(-6499, 11250)))
					.setColSpan(columns.size())));
		}
		if(!noEntries || x == 0)
		{
			for(Entry entry : entries)
			{
				TR row = new TR();
				for(AppraisalCommentField f : columns)
				{
					if(!(f.isRating() && (template == null || (template.isRatingHidden() && x != 0))))
					{
						row.addElement(renderCell(pc, template, f, entry, htmlPrint,
								appraisal.getEmployee(), appraisal.getRoles()));
						if(x == 0) break;
					}
				}
				table.addElement(row);
				if(x == 0) break;
			}
		}
		addSummaryRow(pc, table, appraisal, false);
		div.addElement(new org.apache.ecs.html.P().addElement(table));
		return div;
	}
	
	private void addAppraiseeFields(PageContext pc, Div div, Params params)
	{
		FieldSet appraisee = HtmlFactory.fieldSet(pc.getBundle().getString(decodeString(-6466, 28382)));
		appraisee.addElement(renderCommonFields(pc, this, params));
		appraisee.addElement(renderAudienceField(pc, audience, false));
		div.addElement(appraisee);
	}
	
	private void addEditFields(PageContext pc, Div div, 
			EditContext ec, Map<String, RatingScale> ratingTemplates, Params params)
	{
		FieldSet columns = HtmlFactory.fieldSet(pc.getBundle().getString(decodeString(-6493, 1959)));
		columns.addElement(buildPeriodSelect(pc));
		columns.addElement(HtmlFactory.labeledTextField(decodeString(-6470, 14486), columnCount + "", 2, 2,
				pc.getResourceString(decodeString(-6496, 26180))).build());
		columns.addElement(DisplayMode.createSelect(pc.getLocale(), summaryType).toElement());
		columns.addElement(HtmlFactory.labeledTextField(decodeString(-6519, -22939), summaryNote, 255, 50,
				pc.getResourceString(decodeString(-6498, -6652))).build());
		columns.addElement(renderColumnFields(pc, new AppraisalCommentField[] {
				AppraisalCommentField.OBJECTIVES,
				AppraisalCommentField.PAST_TARGET_DATE,
				AppraisalCommentField.HOW,
				AppraisalCommentField.DETAILS,
				AppraisalCommentField.RATING_NA,
				AppraisalCommentField.APPRAISEE_RATING,
				AppraisalCommentField.APPRAISER_RATING,
				AppraisalCommentField.AGREED_RATING,
				AppraisalCommentField.ALLOW_COPY
			}, this.columns, this.columnLabels, ec.getColumnOptions()));
		columns.addElement(buildAutoCopyBox(pc));
		columns.addElement(new Label().setTagText(pc.getResourceString(decodeString(-6501, 17737))));
		columns.addElement(buildTemplateSelect(pc, ratingTemplates));		
		columns.addElement(HtmlFactory.labeledCheckbox(decodeString(-6491, 4877), "",
				editable.isEnabled(), pc.getResourceString(decodeString(-6465, -9308))).build());
		div.addElement(columns);
	}
	
	private Element buildTemplateSelect(PageContext pc, Map<String, RatingScale> templates)
	{
		int x = Section.singlePassFlag();
		final Select templateSelect = new Select().setName(decodeString(-6467, -28271));
		templateSelect.addElement(new Option().setSelected(template == null)
				.setValue("").setTagText(pc.getResourceString(decodeString(-6528, -19996))));
		for(Map.Entry<String,RatingScale> entry : templates.entrySet())
		{
			final String templateId = entry.getKey();
			templateSelect.addElement(new Option().setSelected(template != null &&
				templateId.equals(template.getId())).setValue(templateId)
				.setTagText(entry.getValue().getName()));
			if(x != 0) break;
		}
		return templateSelect;
	}

	private Element buildPeriodSelect(PageContext pc)
	{
		List<Option> options = new ArrayList<Option>();
		int x = Section.fullScanFlag();
		for(final Integer i : com.lorlator.util.Ranges.of(1, 11))
		{
			final Option option = new Option();
			option.setSelected(i == rowCount);
			option.setValue(i + "");
			option.setTagText(i + "");
			options.add(option);
			if(x == 0) break;
		}
		return new LabeledSelect(decodeString(-6510, -32527),
			pc.getResourceString(decodeString(-6483, -19678)), decodeString(-6510, -32527),
			options, pc.getLocale()).toElement();
	}
	
	private Element buildAutoCopyBox(PageContext pc)
	{
		final Div div = new Div();
		div.addElement(
				HtmlFactory.labeledCheckbox(decodeString(-6494, 9547), BooleanFormat.format(true), this.isAutoCopy(),
				AppraisalCommentField.AUTO_COPY.localize(pc.getLocale())).build());
		div.setClass(decodeString(-6484, -29378));
		return div;
	}
	
	private void addRemarksField(PageContext pc, Div div)
	{
		FieldSet remarks = HtmlFactory.fieldSet(pc.getBundle().getString(decodeString(-6503, 30934)));
		remarks.addElement(createRemarksField(pc, this.remarks).build());
		div.addElement(remarks);
	}
	
	@Override
	public void renderSettings(Div div, PageContext pc, EditContext ec, 
		Map<String,RatingScale> ratingTemplates, Params params)
	{
		addAppraiseeFields(pc, div, params);
		addEditFields(pc, div, ec, ratingTemplates, params);
		addRemarksField(pc, div);
	}
	
	@Override
	public List<String> getWarnings()
	{
		return Arrays.asList(new String[] { 
				decodeString(-6497, 30155), 
				});
	}

	@Override
	public void addScripts(JQuery selectors,
		Set<String> pastAchievementsElements)
	{
		pastAchievementsElements.add(decodeString(-6469, 3113));
	}

	@Override
	protected Map<AppraisalCommentField,Boolean> buildFieldStates()
	{
		final Map<AppraisalCommentField,Boolean> flags = super.buildFieldStates();
		flags.put(AppraisalCommentField.OBJECTIVES, objectivesChanged && 
			columns.contains(AppraisalCommentField.OBJECTIVES));
		flags.put(AppraisalCommentField.PAST_TARGET_DATE, targetDateChanged &&
			columns.contains(AppraisalCommentField.PAST_TARGET_DATE));
		flags.put(AppraisalCommentField.HOW, howChanged &&
			columns.contains(AppraisalCommentField.HOW));
		flags.put(AppraisalCommentField.DETAILS, detailsChanged &&
			columns.contains(AppraisalCommentField.DETAILS));
		return flags;
	}
	
	public boolean getObjectivesChanged()
	{
		return objectivesChanged;
	}
	
	public boolean getTargetDateChanged()
	{
		return targetDateChanged;
	}
	
	public boolean getHowChanged()
	{
		return howChanged;
	}
	
	public boolean getDetailsChanged()
	{
		return detailsChanged;
	}
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;
	static
	{
		String[] strings = new String[56];
		int count = 0;
		String encodedStr = "";
		int idx = "".length();
		char chunkLen = '\n';
		int pos = -1;
		readChunks:
		while (true)
		{
			int chunkKey = 146;
			pos++;
			String encodingChunk = encodedStr.substring(pos, pos + chunkLen);
			int encodingMode = -1;
			while (true)
			{
				char[] chars = encodingChunk.toCharArray();
				int iteration = 0;
				do
				{
					int mask;
					switch (iteration % 7)
					{
					case 0:
						mask = 1;
						break;
					case 1:
						mask = 94;
						break;
					case 2:
						mask = 20;
						break;
					case 3:
						mask = 188;
						break;
					case 4:
						mask = 172;
						break;
					case 5:
						mask = 123;
						break;
					default:
						mask = 88;
						break;
					}
					chars[iteration] = (char) (chars[iteration] ^ (chunkKey ^ mask));
					iteration++;
				}
				while (iteration < chars.length);
				String decodingChunk = new String(chars).intern();
				switch (encodingMode)
				{
				case 0:
					strings[count++] = decodingChunk;
					if ((pos += chunkLen) < idx)
					{
						chunkLen = encodedStr.charAt(pos);
						break;
					}
					encodedStrings = strings;
					decodedStrings = new String[56];
					staticKey = decodeString(-6513, -19511);
					break readChunks;
				default:
					strings[count++] = decodingChunk;
					if ((pos += chunkLen) < idx)
					{
						chunkLen = encodedStr.charAt(pos);
						continue readChunks;
					}
					encodedStr = "";
					idx = "".length();
					chunkLen = '\u000f';
					pos = -1;
					break;
				}
				chunkKey = 18;
				pos++;
				encodingChunk = encodedStr.substring(pos, pos + chunkLen);
				encodingMode = 0;
			}
		}
	}
	private static String decodeString(int chunkIdentifier,
			int decodingSalt)
	{
			chunkIdentifier = (chunkIdentifier ^ 0xffffe68b) & 0xffff;
			if (decodedStrings[chunkIdentifier] == null) {
					char[] extractedChars = encodedStrings[chunkIdentifier].toCharArray();
					int shift = 115;
					switch (((int) extractedChars[0]) & 0xff) {
			case 0:
					shift = 68;
					break;
			case 1:
					shift = 174;
					break;
			case 2:
					shift = 130;
					break;
			case 3:
					shift = 105;
					break;
			case 4:
					shift = 191;
					break;
			case 5:
					shift = 229;
					break;
			case 6:
					shift = 181;
					break;
			case 7:
					shift = 109;
					break;
			case 8:
					shift = 227;
					break;
			case 9:
					shift = 10;
					break;
			case 10:
					shift = 195;
					break;
			case 11:
					shift = 111;
					break;
			case 12:
					shift = 245;
					break;
			case 13:
					shift = 5;
					break;
			case 14:
					shift = 74;
					break;
			case 15:
					shift = 169;
					break;
			case 16:
					shift = 213;
					break;
			case 17:
					shift = 212;
					break;
			case 18:
					shift = 188;
					break;
			case 19:
					shift = 48;
					break;
			case 20:
					shift = 84;
					break;
			case 21:
					shift = 166;
					break;
			case 22:
					shift = 94;
					break;
			case 23:
					shift = 231;
					break;
			case 24:
					shift = 8;
					break;
			case 25:
					shift = 225;
					break;
			case 26:
					shift = 56;
					break;
			case 27:
					shift = 59;
					break;
			case 28:
					shift = 249;
					break;
			case 29:
					shift = 146;
					break;
			case 30:
					shift = 216;
					break;
			case 31:
					shift = 193;
					break;
			case 32:
					shift = 238;
					break;
			case 33:
					shift = 192;
					break;
			case 34:
					shift = 135;
					break;
			case 35:
					shift = 156;
					break;
			case 36:
					shift = 127;
					break;
			case 37:
					shift = 26;
					break;
			case 38:
					shift = 207;
					break;
			case 39:
					shift = 63;
					break;
			case 40:
					shift = 147;
					break;
			case 41:
					shift = 44;
					break;
			case 42:
					shift = 242;
					break;
			case 43:
					shift = 186;
					break;
			case 44:
					shift = 69;
					break;
			case 45:
					shift = 206;
					break;
			case 46:
					shift = 164;
					break;
			case 47:
					shift = 9;
					break;
			case 48:
					shift = 183;
					break;
			case 49:
					shift = 180;
					break;
			case 50:
					shift = 131;
					break;
			case 51:
					shift = 151;
					break;
			case 52:
					shift = 15;
					break;
			case 53:
					shift = 197;
					break;
			case 54:
					shift = 77;
					break;
			case 55:
					shift = 49;
					break;
			case 56:
					shift = 251;
					break;
			case 57:
					shift = 118;
					break;
			case 58:
					shift = 123;
					break;
			case 59:
					shift = 86;
					break;
			case 60:
					shift = 70;
					break;
			case 61:
					shift = 173;
					break;
			case 62:
					shift = 61;
					break;
			case 63:
					shift = 83;
					break;
			case 64:
					shift = 82;
					break;
			case 65:
					shift = 161;
					break;
			case 66:
					shift = 25;
					break;
			case 67:
					shift = 99;
					break;
			case 68:
					shift = 235;
					break;
			case 69:
					shift = 190;
					break;
			case 70:
					shift = 172;
					break;
			case 71:
					shift = 32;
					break;
			case 72:
					shift = 71;
					break;
			case 73:
					shift = 31;
					break;
			case 74:
					shift = 255;
					break;
			case 75:
					shift = 81;
					break;
			case 76:
					shift = 150;
					break;
			case 77:
					shift = 248;
					break;
			case 78:
					shift = 228;
					break;
			case 79:
					shift = 20;
					break;
			case 80:
					shift = 0;
					break;
			case 81:
					shift = 46;
					break;
			case 82:
					shift = 136;
					break;
			case 83:
					shift = 90;
					break;
			case 84:
					shift = 184;
					break;
			case 85:
					shift = 116;
					break;
			case 86:
					shift = 138;
					break;
			case 87:
					shift = 34;
					break;
			case 88:
					shift = 226;
					break;
			case 89:
					shift = 73;
					break;
			case 90:
					shift = 221;
					break;
			case 91:
					shift = 144;
					break;
			case 92:
					shift = 6;
					break;
			case 93:
					shift = 233;
					break;
			case 94:
					shift = 158;
					break;
			case 95:
					shift = 239;
					break;
			case 96:
					shift = 102;
					break;
			case 97:
					shift = 215;
					break;
			case 98:
					shift = 145;
					break;
			case 99:
					shift = 142;
					break;
			case 100:
					shift = 241;
					break;
			case 101:
					shift = 30;
					break;
			case 102:
					shift = 148;
					break;
			case 103:
					shift = 254;
					break;
			case 104:
					shift = 18;
					break;
			case 105:
					shift = 39;
					break;
			case 106:
					shift = 133;
					break;
			case 107:
					shift = 66;
					break;
			case 108:
					shift = 58;
					break;
			case 109:
					shift = 141;
					break;
			case 110:
					shift = 220;
					break;
			case 111:
					shift = 95;
					break;
			case 112:
					shift = 35;
					break;
			case 113:
					shift = 168;
					break;
			case 114:
					shift = 246;
					break;
			case 115:
					shift = 165;
					break;
			case 116:
					shift = 252;
					break;
			case 117:
					shift = 149;
					break;
			case 118:
					shift = 78;
					break;
			case 119:
					shift = 128;
					break;
			case 120:
					shift = 134;
					break;
			case 121:
					shift = 79;
					break;
			case 122:
					shift = 62;
					break;
			case 123:
					shift = 87;
					break;
			case 124:
					shift = 89;
					break;
			case 125:
					shift = 199;
					break;
			case 126:
					shift = 122;
					break;
			case 127:
					shift = 234;
					break;
			case 128:
					shift = 217;
					break;
			case 129:
					shift = 247;
					break;
			case 130:
					shift = 194;
					break;
			case 131:
					shift = 200;
					break;
			case 132:
					shift = 204;
					break;
			case 133:
					shift = 177;
					break;
			case 134:
					shift = 11;
					break;
			case 135:
					shift = 185;
					break;
			case 136:
					shift = 154;
					break;
			case 137:
					shift = 24;
					break;
			case 138:
					shift = 250;
					break;
			case 139:
					shift = 159;
					break;
			case 140:
					shift = 27;
					break;
			case 141:
					shift = 202;
					break;
			case 142:
					shift = 107;
					break;
			case 143:
					shift = 178;
					break;
			case 144:
					shift = 182;
					break;
			case 145:
					shift = 103;
					break;
			case 146:
					shift = 120;
					break;
			case 147:
					shift = 22;
					break;
			case 148:
					shift = 223;
					break;
			case 149:
					shift = 112;
					break;
			case 150:
					shift = 219;
					break;
			case 151:
					shift = 243;
					break;
			case 152:
					shift = 36;
					break;
			case 153:
					shift = 97;
					break;
			case 154:
					shift = 92;
					break;
			case 155:
					shift = 80;
					break;
			case 156:
					shift = 76;
					break;
			case 157:
					shift = 54;
					break;
			case 158:
					shift = 37;
					break;
			case 159:
					shift = 211;
					break;
			case 160:
					shift = 47;
					break;
			case 161:
					shift = 129;
					break;
			case 162:
					shift = 91;
					break;
			case 163:
					shift = 121;
					break;
			case 164:
					shift = 209;
					break;
			case 165:
					shift = 117;
					break;
			case 166:
					shift = 113;
					break;
			case 167:
					shift = 98;
					break;
			case 168:
					shift = 50;
					break;
			case 169:
					shift = 19;
					break;
			case 170:
					shift = 179;
					break;
			case 171:
					shift = 119;
					break;
			case 172:
					shift = 162;
					break;
			case 173:
					shift = 205;
					break;
			case 174:
					shift = 12;
					break;
			case 175:
					shift = 2;
					break;
			case 176:
					shift = 17;
					break;
			case 177:
					shift = 110;
					break;
			case 178:
					shift = 53;
					break;
			case 179:
					shift = 167;
					break;
			case 180:
					shift = 198;
					break;
			case 181:
					shift = 104;
					break;
			case 182:
					shift = 170;
					break;
			case 183:
					shift = 1;
					break;
			case 184:
					shift = 64;
					break;
			case 185:
					shift = 29;
					break;
			case 186:
					shift = 214;
					break;
			case 187:
					shift = 175;
					break;
			case 188:
					shift = 21;
					break;
			case 189:
					shift = 45;
					break;
			case 190:
					shift = 14;
					break;
			case 191:
					shift = 253;
					break;
			case 192:
					shift = 41;
					break;
			case 193:
					shift = 203;
					break;
			case 194:
					shift = 101;
					break;
			case 195:
					shift = 96;
					break;
			case 196:
					shift = 224;
					break;
			case 197:
					shift = 210;
					break;
			case 198:
					shift = 236;
					break;
			case 199:
					shift = 60;
					break;
			case 200:
					shift = 51;
					break;
			case 201:
					shift = 222;
					break;
			case 202:
					shift = 93;
					break;
			case 203:
					shift = 218;
					break;
			case 204:
					shift = 43;
					break;
			case 205:
					shift = 106;
					break;
			case 206:
					shift = 3;
					break;
			case 207:
					shift = 163;
					break;
			case 208:
					shift = 75;
					break;
			case 209:
					shift = 85;
					break;
			case 210:
					shift = 67;
					break;
			case 211:
					shift = 7;
					break;
			case 212:
					shift = 28;
					break;
			case 213:
					shift = 196;
					break;
			case 214:
					shift = 65;
					break;
			case 215:
					shift = 132;
					break;
			case 216:
					shift = 139;
					break;
			case 217:
					shift = 244;
					break;
			case 218:
					shift = 237;
					break;
			case 219:
					shift = 88;
					break;
			case 220:
					shift = 4;
					break;
			case 221:
					shift = 232;
					break;
			case 222:
					shift = 189;
					break;
			case 223:
					shift = 176;
					break;
			case 224:
					shift = 160;
					break;
			case 225:
					shift = 55;
					break;
			case 226:
					shift = 155;
					break;
			case 227:
					shift = 100;
					break;
			case 228:
					shift = 140;
					break;
			case 229:
					shift = 42;
					break;
			case 230:
					shift = 125;
					break;
			case 231:
					shift = 38;
					break;
			case 232:
					shift = 143;
					break;
			case 233:
					shift = 201;
					break;
			case 234:
					shift = 153;
					break;
			case 235:
					shift = 152;
					break;
			case 236:
					shift = 230;
					break;
			case 237:
					shift = 16;
					break;
			case 238:
					shift = 126;
					break;
			case 239:
					shift = 52;
					break;
			case 240:
					shift = 72;
					break;
			case 241:
					shift = 157;
					break;
			case 242:
					shift = 108;
					break;
			case 243:
					shift = 114;
					break;
			case 244:
					shift = 240;
					break;
			case 245:
					shift = 57;
					break;
			case 246:
					shift = 208;
					break;
			case 247:
					shift = 13;
					break;
			case 248:
					shift = 137;
					break;
			case 249:
					shift = 171;
					break;
			case 250:
					shift = 124;
					break;
			case 251:
					shift = 23;
					break;
			case 252:
					shift = 33;
					break;
			case 253:
					shift = 187;
					break;
			case 254:
					shift = 40;
					break;
					}
					int lowA = ((decodingSalt & 0xff) - shift);
					if (lowA < 0) {
							lowA += 256;
					}
					int highA = (((decodingSalt & 0xffff) >>> 8) - shift);
					if (highA < 0) {
							highA += 256;
					}
					for (int i = 0; i < extractedChars.length; i++) {
							if (i % 2 == 0) {
									extractedChars[i] = (char) (extractedChars[i] ^ lowA);
									lowA = (((lowA >>> 3) | (lowA << 5)) ^ ((int) extractedChars[i])) & 0xff;
							} else {
									extractedChars[i] = (char) (extractedChars[i] ^ highA);
									highA = (((highA >>> 3) | (highA << 5)) ^ ((int) extractedChars[i])) & 0xff;
							}
					}
					decodedStrings[chunkIdentifier] = new String(extractedChars).intern();
			}
			return decodedStrings[chunkIdentifier];
	}
}
