package com.lorlator.appl.appraisal;

import com.lorlator.html.HtmlFactory;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.H3;

/**
 * A section of an appraisal form (the flags steer the loops and branches of the section code). A section has a key (which also prefixes the names of its
 * request fields), a type, a title, a description, a place in the form, the employees (levels of
 * appraisers) it is shown to, and a remark. Each kind of section reads its settings from a
 * request, saves the answers of an appraisal, renders itself for editing and read-only, and says
 * whether it is satisfied (nothing is left to fill in) and whether it is locked for an appraisal.
 */
public abstract class Section {
	/** Zero: a missing value is replaced by a default, and an update ends the save. */
	private static final int FLOW_STATE = 0;
	/** Non-zero: the loops look at every column, not only the first. */
	private static final int FULL_SCAN = 1;
	/** Non-zero: the rating legend is looked for in every column. */
	private static final int LOOP_STATE = 1;
	/** Zero: the agreed rating stays hidden when the template hides it. */
	private static final int SINGLE_PASS = 0;

	/** Request parameter of the fields a section shows, one value per field name. */
	static final String ENABLED_FIELDS = "enabledFields";
	/** Request parameter of the fields a section requires. */
	static final String REQUIRED_FIELDS = "requiredFields";
	/** Request parameter of the fields selected for a section. */
	static final String SELECTED_FIELDS = "selectedFields";
	/** Request parameter of the fields removed from a section. */
	static final String REMOVED_FIELDS = "removedFields";

	private final String key;
	private final SectionType type;
	private final String name;
	private final String title;
	private final String description;
	private final int order;
	private final List<Employee> employees;
	private final String remark;
	/** The competency the section is linked to (future objectives follow the past sections of their competency). */
	private String linkedCompetency;

	protected Section(String key, SectionType type, String name, String title, String description, int order,
			List<Employee> employees, String remark) {
		this.key = key;
		this.type = type;
		this.name = name;
		this.title = title;
		this.description = description;
		this.order = order;
		// A null list becomes an empty one (shown to everyone); a given list is kept, not copied.
		this.employees = employees == null ? Collections.<Employee>emptyList() : employees;
		this.remark = remark;
	}

	// ---- what each kind of section does -------------------------------------------------------

	/** A section of this kind with the settings of the request. */
	protected abstract Section load(TransactionContext context, Config config, Params params);

	/**
	 * The flags are constants, so these four always return 0, 1, 1 and 0.
	 */
	public static int flowState() {
		return FLOW_STATE;
	}

	public static int fullScanFlag() {
		return FULL_SCAN;
	}

	public static int loopState() {
		return LOOP_STATE;
	}

	public static int singlePassFlag() {
		return SINGLE_PASS;
	}

	/** Saves the answers of the appraisal given in the request (as a draft when asked). */
	public abstract void save(TransactionContext context, Appraisal appraisal, boolean draft);

	/** The section for editing, its fields prefixed with the prefix. */
	public abstract Element render(PageContext context, String prefix, Appraisal appraisal, boolean editable,
			boolean readOnly, boolean selected);

	/** The section as it reads, not editable. */
	public abstract Element renderReadOnly(PageContext context, Appraisal appraisal, boolean print);

	/** Whether nothing is left to fill in in the section (also when it is skipped or read-only). */
	public abstract boolean isSatisfied(Appraisal appraisal, boolean readOnly, boolean report, boolean embedded);

	/** Whether the section is locked for (does not apply to) the appraisal. */
	public abstract boolean isLocked(Appraisal appraisal);

	/** Adds the settings of the section to the form designer. */
	public abstract void renderSettings(Div div, PageContext context, EditContext editContext,
			Map<String, RatingScale> ratingScales, Params params);

	/** The messages about the settings read with {@link #load}. */
	public abstract List<String> getWarnings();

	/**
	 * Which of its fields the section shows (or requires), by field; each kind of section adds its
	 * fields to the map this gives (an empty one).
	 */
	protected <F> Map<F, Boolean> buildFieldStates() {
		// A new map on each call, in the order the fields are added.
		return new java.util.LinkedHashMap<>();
	}

	/** Whether the user of the appraisal may change the section: when it is not locked for him or her. */
	public boolean isEditable(Appraisal appraisal) {
		// Always the inverse of isLocked; overriding isLocked changes both.
		return !isLocked(appraisal);
	}

	/** Adds the scripts the section needs; a section without scripts adds none. */
	public void addScripts(com.lorlator.util.JQuery query, Set<String> scripts) {
	}

	// ---- values ------------------------------------------------------------------------------

	public String getId() { return key; }
	/**
	 * These id-like getters, the prefix and the style suffix all return the key, so renaming a key
	 * renames its request fields too.
	 */
	public String getSectionId() { return key; }
	public String getSectionCode() { return key; }
	/** The prefix of the names of the section's request fields. */
	public String getPrefix() { return key; }
	/** The suffix of the style and field names of the section. */
	public String getFinalStyleName() { return key; }
	public String getName() { return name; }
	public String getTitle() { return title; }
	public String getLabel() { return title; }
	public String getDescription() { return description; }
	public int getOrder() { return order; }
	public SectionType getType() { return type; }
	public List<Employee> getEmployees() { return employees; }
	public String getRemark() { return remark; }
	public String getLinkedCompetency() { return linkedCompetency; }

	/** Whether the section is shown to the employee: to everyone when it names no employees. */
	public boolean isApplicableTo(Employee employee) {
		// An empty list means everyone, even a null employee.
		if (employees.isEmpty()) {
			return true;
		}
		// A null employee, or a listed entry without an id, never matches.
		for (Employee e : employees) {
			if (e.getId() != null && employee != null && e.getId().equals(employee.getId())) {
				return true;
			}
		}
		return false;
	}

	/** Whether the form of an appraisal shows this section: when it has no form or names the section. */
	protected boolean isActive(Object form) {
		// A form matches when it is null, equals the key or merely contains it: form "S12" also
		// activates key "S1".
		return form == null || String.valueOf(form).equals(key) || String.valueOf(form).contains(key);
	}

	// ---- field rules ---------------------------------------------------------------------------

	/** A field is required when it is shown and marked required. */
	protected static <F> boolean isRequired(List<F> enabled, List<F> required, F field) {
		return enabled.contains(field) && required.contains(field);
	}

	/**
	 * Same rule as isRequired: true only when the field is in both lists.
	 */
	protected static <F> boolean isFieldEnabled(List<F> available, List<F> selected, F field) {
		return isRequired(available, selected, field);
	}

	/** A field changed when it is shown now but was not before, or the other way round. */
	protected static <F> boolean isQuestionChanged(List<F> before, List<F> now, F field) {
		// True exactly when the field is in one list and not the other.
		return before.contains(field) != now.contains(field);
	}

	/** A field is flagged (shown) when it is among the fields and not among the removed ones. */
	protected static <F> boolean isFlagged(List<F> fields, List<F> removed, F field) {
		return fields.contains(field) && !removed.contains(field);
	}

	/**
	 * The value to store for a field: the one submitted when the appraisal lets its user change the
	 * field, else the stored one.
	 */
	protected String resolveValue(String submitted, Object stored, Object field, Appraisal appraisal,
			RatingScale scale) {
		// Fields other than AppraisalCommentField are editable whenever the appraisal is not
		// locked.
		boolean editable = !appraisal.isLocked() && (!(field instanceof AppraisalCommentField)
				|| ((AppraisalCommentField) field).isEditable(scale, appraisal.getEmployee(), appraisal.getRoles(), false));
		// A null submission keeps the stored value, so an omitted request field never clears it.
		Object value = editable && submitted != null ? submitted : stored;
		return value == null ? null : value.toString();
	}

	protected String resolveRating(Object submitted, Object stored, Object field, Appraisal appraisal,
			RatingScale scale) {
		// A null submission passes through as null and keeps the stored value.
		return resolveValue(submitted == null ? null : submitted.toString(), stored, field, appraisal, scale);
	}

	// ---- request -----------------------------------------------------------------------------

	private List<AppraisalCommentField> readFields(TransactionContext context, String parameter) {
		List<AppraisalCommentField> fields = new ArrayList<>();
		// The parameter name is the list name plus the key, e.g. "enabledFieldsS1" for key "S1".
		String[] values = context.getUtf8ParameterValues(parameter + key);
		if (values != null) {
			for (String value : values) {
				for (AppraisalCommentField field : AppraisalCommentField.values()) {
					// Values naming no field are dropped; repeats are kept, in request order.
					if (field.name().equals(value)) {
						fields.add(field);
					}
				}
			}
		}
		return fields;
	}

	protected List<AppraisalCommentField> readEnabledFields(TransactionContext context) {
		return readFields(context, ENABLED_FIELDS);
	}

	protected List<AppraisalCommentField> readRequiredFields(TransactionContext context) {
		return readFields(context, REQUIRED_FIELDS);
	}

	protected List<AppraisalCommentField> readSelectedFields(TransactionContext context) {
		return readFields(context, SELECTED_FIELDS);
	}

	/** The columns the section shows (as the enabled fields). */
	protected List<AppraisalCommentField> readColumnFields(TransactionContext context) {
		// Read from the same parameter as readEnabledFields, like readFields and readQuestionList.
		return readEnabledFields(context);
	}

	/** The fields flagged for removal from the section. */
	protected List<AppraisalCommentField> readFlaggedFields(TransactionContext context) {
		// The hidden field of createEditControls posts under this name.
		return readFields(context, REMOVED_FIELDS);
	}

	/** The fields the section shows (as the enabled fields). */
	protected List<AppraisalCommentField> readFields(TransactionContext context) {
		return readEnabledFields(context);
	}

	protected List<AppraisalCommentField> readQuestionList(TransactionContext context) {
		return readEnabledFields(context);
	}

	protected List<AppraisalCommentField> readNewQuestionList(TransactionContext context) {
		return readSelectedFields(context);
	}

	// ---- rendering ---------------------------------------------------------------------------

	/** The block of the section: its title, description and the given content. */
	protected Div createContainer(PageContext context, Element content) {
		Div div = new Div();
		div.setClass("appraisalSection");
		// The id is "section" plus the key, e.g. "sectionS1", so keys must be unique in a form.
		div.setID("section" + key);
		// An empty or null title or description is left out rather than rendered as an empty
		// heading.
		if (title != null && !title.isEmpty()) {
			div.addElement(new H3(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(title)));
		}
		if (description != null && !description.isEmpty()) {
			div.addElement(new Div(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(description)).setClass("sectionDescription"));
		}
		if (content != null) {
			div.addElement(content);
		}
		return div;
	}

	protected Div createBlock(PageContext context, Element content) { return createContainer(context, content); }
	protected Div createPanel(PageContext context, Element content) { return createContainer(context, content); }
	protected Div createSectionDiv(PageContext context, Element content) { return createContainer(context, content); }
	protected Div createWrapper(PageContext context, Element content) { return createContainer(context, content); }

	/** The common settings of a section: title, description and remark. */
	protected static FieldSet renderCommonFields(PageContext context, Section section, Params params) {
		FieldSet fields = HtmlFactory.fieldSet(context.getResourceString("appraisal.section.general"));
		fields.addElement(HtmlFactory.createTextField("title" + section.key, section.title, 255, 50,
				context.getResourceString("appraisal.section.title")).toElement());
		// The description is HTML-escaped before it goes into the text area.
		fields.addElement(HtmlFactory.createTextArea("description" + section.key,
				org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(section.description), 4, 50,
				context.getResourceString("appraisal.section.description")).getField());
		return fields;
	}

	protected static FieldSet renderSummary(PageContext context, Section section, Params params) {
		return renderCommonFields(context, section, params);
	}

	protected static FieldSet renderSettings(PageContext context, Section section, Params params) {
		return renderCommonFields(context, section, params);
	}

	protected static FieldSet renderGeneralFields(PageContext context, Section section, Params params) {
		return renderCommonFields(context, section, params);
	}

	/** Check boxes to choose the fields the section shows, the selected ones checked. */
	protected FieldSet renderFieldSelection(PageContext context, AppraisalCommentField[] fields,
			List<AppraisalCommentField> selected, Map<AppraisalCommentField, String> labels, Object options) {
		FieldSet set = HtmlFactory.fieldSet(context.getResourceString("appraisal.section.fields"));
		for (AppraisalCommentField field : fields) {
			// The label is taken from the map, else the field's default label, else the field
			// name.
			String label = labels != null && labels.containsKey(field) ? labels.get(field) : field.getDefaultLabel();
			// The boxes post under ENABLED_FIELDS plus the key, the name readEnabledFields reads
			// back.
			set.addElement(HtmlFactory.checkbox(ENABLED_FIELDS + key, field.name(), selected.contains(field),
					label == null ? field.name() : label).toElement());
		}
		return set;
	}

	protected FieldSet renderColumnFields(PageContext context, AppraisalCommentField[] fields,
			List<AppraisalCommentField> selected, Map<AppraisalCommentField, String> labels, Object options) {
		return renderFieldSelection(context, fields, selected, labels, options);
	}

	/** A choice of the audience of the section. */
	protected Element renderAudience(PageContext context, Audience audience, boolean disabled) {
		FieldSet set = HtmlFactory.fieldSet(context.getResourceString("appraisal.section.audience"));
		// One box per audience; a null audience leaves all unchecked.
		for (Audience a : Audience.values()) {
			set.addElement(HtmlFactory.checkbox("audience" + key, a.name(), a == audience, a.name()).toElement());
		}
		return set;
	}

	/** A choice of whose objectives the section shows, the scope given chosen. */
	protected Element renderVisibilityField(PageContext context, Enum<?> scope, boolean disabled) {
		FieldSet set = HtmlFactory.fieldSet(context.getResourceString("appraisal.section.visibility"));
		// A null scope gives an empty field set.
		if (scope != null) {
			// getDeclaringClass also finds the constants when the scope constant has its own body.
			for (Object value : scope.getDeclaringClass().getEnumConstants()) {
				String name = ((Enum<?>) value).name();
				set.addElement(HtmlFactory.checkbox("visibility" + getId(), name, value == scope, name).toElement());
			}
		}
		return set;
	}

	protected Element renderAudienceField(PageContext context, Audience audience, boolean disabled) {
		return renderAudience(context, audience, disabled);
	}

	protected static FieldSet buildBundleField(PageContext context, Section section, Params params) {
		return renderCommonFields(context, section, params);
	}

	protected Element buildScopeField(PageContext context, Audience audience, boolean disabled) {
		return renderAudience(context, audience, disabled);
	}

	protected FieldSet buildColumnFields(PageContext context, AppraisalCommentField[] fields,
			List<AppraisalCommentField> selected, Map<AppraisalCommentField, String> labels, Object options) {
		return renderFieldSelection(context, fields, selected, labels, options);
	}

	/** The field naming the competency the section is linked to. */
	protected com.lorlator.view.form.FormField buildCompetencyField(PageContext context, String competencyCode) {
		return HtmlFactory.createTextField("competency" + key, competencyCode, 255, 50,
				context.getResourceString("appraisal.section.competency"));
	}

	/**
	 * Script lines that keep the tab key inside the text areas of the columns (a tab is typed into the
	 * field instead of moving the focus).
	 */
	protected String buildCodeToPreserveTabs(PageContext context, List<AppraisalCommentField> columns) {
		StringBuilder sb = new StringBuilder();
		for (AppraisalCommentField column : columns) {
			// The name is escaped for a script string; the selector matches names starting with
			// it, e.g. "APPRAISEE_COMMENTSS1" for key "S1".
			String name = org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(column.name() + getFinalStyleName());
			// Key code 9 is the tab key; its default focus move is stopped and a tab replaces the
			// selection.
			sb.append("$(\"textarea[name^='").append(name).append("']\").on('keydown', function(e) {")
					.append(" if (e.keyCode === 9) { e.preventDefault();")
					.append(" var s = this.selectionStart; this.value = this.value.substring(0, s) + '\\t'")
					.append(" + this.value.substring(this.selectionEnd); this.selectionStart = this.selectionEnd = s + 1; } });\n");
		}
		return sb.toString();
	}

	// ---- goal results ------------------------------------------------------------------------

	/** Records that the user of the request changed the existing goal with the code. */
	protected void updateExistingGoal(TransactionContext context, com.lorlator.dao.appl.goal.GoalCheckDao dao,
			String goalCode) {
		// Without an assignment the change is recorded with a null user.
		String userId = context.assignment().isPresent() ? context.assignment().get().getUserId() : null;
		// A result of 0 is treated as the goal not found and fails the request.
		if (dao.markModified(goalCode, userId) == 0) {
			throw new com.lorlator.appl.AppException(new com.lorlator.util.ErrorMessage("appraisal.goal.notFound", goalCode));
		}
	}

	private List<ObjectiveColumn> readColumns(TransactionContext context, String parameter) {
		List<ObjectiveColumn> columns = new ArrayList<>();
		String[] values = context.getUtf8ParameterValues(parameter + key);
		if (values != null) {
			for (String value : values) {
				for (ObjectiveColumn column : ObjectiveColumn.values()) {
					if (column.name().equals(value)) {
						columns.add(column);
					}
				}
			}
		}
		return columns;
	}

	/** The goal columns chosen for the section. */
	protected List<ObjectiveColumn> readSelectedColumns(TransactionContext context) {
		// Goal columns post under the same parameter as the field boxes, the name
		// createColumnFields writes.
		return readColumns(context, ENABLED_FIELDS);
	}

	/** The goal columns the section requires. */
	protected List<ObjectiveColumn> readRequiredColumns(TransactionContext context) {
		return readColumns(context, REQUIRED_FIELDS);
	}

	/** Whether the number of rows lies within the minimum and the maximum (no maximum when it is 0 or less). */
	protected static boolean isRowCountValid(int count, int minRows, int maxRows) {
		// Min 1, max 0: 5 rows are valid; min 2, max 3: 4 rows are not.
		return count >= minRows && (maxRows <= 0 || count <= maxRows);
	}

	/** Fails when the minimum of rows is negative or above the maximum (no maximum when it is 0 or less). */
	protected static void checkRowLimits(int minRows, int maxRows) {
		// Min 3, max 2 fails; min 3, max 0 passes because 0 means no maximum; a negative minimum
		// always fails.
		if (minRows < 0 || (maxRows > 0 && minRows > maxRows)) {
			throw new com.lorlator.appl.AppException(
					new com.lorlator.util.ErrorMessage("appraisal.goal.rowLimits", minRows, maxRows));
		}
	}

	/** The message telling how many rows the section needs, or null when the count is within the limits. */
	protected static String getRowCountMessage(PageContext context, int count, int minRows, int maxRows) {
		if (isRowCountValid(count, minRows, maxRows)) {
			return null;
		}
		// The message gets the minimum, the maximum and the count as its arguments 0, 1 and 2.
		return java.text.MessageFormat.format(context.getResourceString("appraisal.goal.rowCount"), minRows, maxRows, count);
	}

	/** Whether the section is shown read-only for the appraisal: when asked, or when it or the appraisal is locked. */
	protected boolean isReadOnly(boolean readOnly, Appraisal appraisal) {
		// Any of the three makes the section read-only.
		return readOnly || appraisal.isLocked() || isLocked(appraisal);
	}

	/** The action that opens the goal page to add a goal for the subject of the appraisal. */
	protected Element createGoalAction(PageContext context, Appraisal appraisal, String page, boolean appraisee,
			boolean enabled) {
		// The action is enabled only when asked and the appraisal is not locked.
		return new com.lorlator.view.component.ComponentActionItem(context.getResourceString("appraisal.goal.add"), page)
				.addAttribute("data-subject", appraisal.getSubjectId())
				.addAttribute("data-appraisee", Boolean.toString(appraisee))
				.toElement(enabled && !appraisal.isLocked());
	}

	/** The action that opens the goal page to choose existing goals for the subject of the appraisal. */
	protected Element createGoalLookup(PageContext context, Appraisal appraisal, String page, boolean appraisee) {
		return new com.lorlator.view.component.ComponentActionItem(context.getResourceString("appraisal.goal.lookup"), page)
				.addAttribute("data-subject", appraisal.getSubjectId())
				.addAttribute("data-appraisee", Boolean.toString(appraisee))
				.toElement(!appraisal.isLocked());
	}

	/** The hidden field the page's scripts list the removed rows of the section in. */
	protected Element createEditControls() {
		// Starts empty; its name matches what readFlaggedFields reads.
		return HtmlFactory.hidden(REMOVED_FIELDS + key, "");
	}

	protected static FieldSet createGeneralFields(PageContext context, Section section, Params params) {
		return renderCommonFields(context, section, params);
	}

	protected Element createAudienceField(PageContext context, Audience audience, boolean disabled) {
		return renderAudience(context, audience, disabled);
	}

	/** The fields of the least and the most rows of the goal results. */
	protected FieldSet createDataFields(PageContext context, GoalData data, Object editMode) {
		FieldSet set = HtmlFactory.fieldSet(context.getResourceString("appraisal.goal.rows"));
		// These post as "minRows" and "maxRows" plus the key.
		set.addElement(HtmlFactory.createTextField("minRows" + key, Integer.toString(data.getMinRows()), 3, 3,
				context.getResourceString("appraisal.goal.minRows")).toElement());
		set.addElement(HtmlFactory.createTextField("maxRows" + key, Integer.toString(data.getMaxRows()), 3, 3,
				context.getResourceString("appraisal.goal.maxRows")).toElement());
		return set;
	}

	/** Check boxes to choose the goal columns the section shows, the selected ones checked. */
	protected FieldSet createColumnFields(PageContext context, ObjectiveColumn[] columns, List<ObjectiveColumn> selected,
			Map<ObjectiveColumn, String> labels, Object options) {
		FieldSet set = HtmlFactory.fieldSet(context.getResourceString("appraisal.section.fields"));
		for (ObjectiveColumn column : columns) {
			// Here the map holds resource keys, not label texts as in renderFieldSelection; each
			// is looked up.
			String labelKey = labels != null && labels.containsKey(column) ? labels.get(column) : column.getLabelKey();
			set.addElement(HtmlFactory.checkbox(ENABLED_FIELDS + key, column.name(), selected.contains(column),
					context.getResourceString(labelKey)).toElement());
		}
		return set;
	}

	/** The mark of a required field. */
	public static Element renderRequiredMarker(java.util.ResourceBundle bundle) {
		String title;
		// A bundle without the key gives the English title "required" instead of failing.
		try {
			title = bundle.getString("appraisal.field.required");
		} catch (java.util.MissingResourceException e) {
			title = "required";
		}
		org.apache.ecs.html.Span marker = new org.apache.ecs.html.Span("*");
		marker.setClass("required");
		marker.addAttribute("title", title);
		return marker;
	}

	protected com.lorlator.view.form.FormField createRemarksField(PageContext context, String value) {
		// Posts as "remarks" plus the key.
		return HtmlFactory.createTextField("remarks" + key, value, 4000, 50, context.getResourceString("appraisal.section.remarks"));
	}

	protected com.lorlator.view.form.FormField createDescriptionField(PageContext context, String value) {
		// Uses the same request name as the description text area of renderCommonFields.
		return HtmlFactory.createTextField("description" + key, value, 4000, 50,
				context.getResourceString("appraisal.section.description"));
	}
}
