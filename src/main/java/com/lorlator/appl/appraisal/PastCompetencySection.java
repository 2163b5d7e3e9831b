/*
 * Renders, validates and saves one appraisal form section in which each competency item gets
 * appraisee, appraiser and agreed ratings plus comments. The constructor or `load` fills an
 * ordered label map, and its key order fixes the column order used by every table, check and
 * settings widget. `render` and `renderReadOnly` group items by category, sort them and build a
 * table, then add an overall row in edit mode or a score row otherwise. `save` reads request
 * parameters named by field name, section id and competency id, and writes rebuilt items through
 * the item DAO. The `editMode` flag switches between per-competency level selects limited by stage
 * scopes and inputs driven by the section's rating scale. Settings widgets are disabled once the
 * template is in use, and a hidden copy of each value keeps it in the submitted form.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.core.index.ObjectiveScope;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lorlator.appl.appraisal.role.Role2;
import com.lorlator.appl.attachment.model.AttachmentRecord;
import com.lorlator.skill.model.CompetencyItem;
import com.lorlator.dao.appraisal.AppraisalItemDao;
import com.lorlator.dao.competency.CompetencyLevelDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.FormUtils;
import com.lorlator.util.JQuery;
import com.lorlator.view.PageContext;
import com.lorlator.view.attachment.upload.AttachmentWidget;
import com.lorlator.view.attachment.upload.ListMode;
import com.lorlator.view.rating.RatingSelect;
import com.lorlator.view.stage.StageSettings;
import com.lorlator.view.form.HeaderCell;
import com.lorlator.view.widget.LabeledField;
import com.lorlator.view.field.RadioField;
import com.lorlator.view.widget.SelectField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public class PastCompetencySection extends BaseSection {
	/**
	 * Set in the static initializer from the string table, after the table exists.
	 */
	public static final String EXTERNAL_KEY;
	static final String INTERNAL_KEY;
	/**
	 * Same table entry as the value of the standard-scale radio button, so it matches the mode
	 * parameter when edit mode is off.
	 */
	private static final String NON_EDIT_MODE_VALUE;
	/**
	 * Same table entry as the name of the dirty checkbox and the parameter that `load` reads for
	 * it.
	 */
	static final String DIRTY_PARAM;
	/**
	 * Same table entry as the name of the overall-score checkbox and the parameter that `load`
	 * reads for it.
	 */
	static final String SHOW_OVERALL_PARAM;

	private String description;
	private RatingScale ratingScale;
	/**
	 * Insertion-ordered, so its keys give the column order. Each value is either literal label
	 * text or a resource key passed to `getResourceString`.
	 */
	private Map<AppraisalCommentField, String> labels;
	/**
	 * May be null, as `createDefault` shows, so every method that reads it checks for null or
	 * empty first.
	 */
	private final List<AppraisalItem> items;
	private boolean showOverall;
	private boolean appraiseeEditable;
	private boolean appraiserEditable;
	private CopyOption copyOption;
	/**
	 * True: ratings are chosen from each competency's own levels, limited by the stage scopes.
	 * False: ratings go through `ratingScale` and `copyOption`.
	 */
	private boolean editMode;
	/**
	 * Stage in which the appraisee rating may be edited. Null means no stage limit (see
	 * `isScopeLocked`).
	 */
	private Employee appraiseeScope;
	private Employee appraiserScope;
	private Employee agreedScope;
	private boolean appraiseeRatingVisible;
	private boolean appraiserRatingVisible;
	private boolean appraiseeCommentsVisible;
	private boolean appraiserCommentsVisible;
	/**
	 * Not set by the constructor, so it starts false until `setDirty` or `load` changes it.
	 */
	private boolean dirty;
	private List<AttachmentRecord> attachments;
	private DisplayMode displayMode;
	private String defaultComment;
	/**
	 * Roles allowed to work on the section. `isLocked` is true when the viewer holds none of them.
	 */
	private ObjectiveScope visibility;

	/**
	 * Gives a section with no title, no items and no rating scale, in edit mode with the overall
	 * row on and no scopes. The label map gets six columns (N/A, both comments, three ratings) but
	 * no allow-copy column, because `allowCopyShown` is false. Comment-required flags start false.
	 */
	public static PastCompetencySection createDefault(String sectionId, int displayOrder, List<Employee> formStatus) {
		return new PastCompetencySection(null, sectionId, "", "", displayOrder, formStatus, ObjectiveScope.ALL, true, true, true, false, "", DisplayMode.NONE, true, true, true, "", null,
				"", null, "", true, true, null, null, null, true, true, true, true, true, false, false);
	}

	/**
	 * Each `...Shown` flag only decides whether a column enters the label map. The comments
	 * `...Visible` flags are kept apart and later feed `buildFieldStates`. The items list is
	 * stored as given.
	 */
	public PastCompetencySection(String title, String sectionId, String showWhen, String waitForSection, int displayOrder, List<Employee> formStatus, ObjectiveScope visibility, boolean appraiseeRatingShown, boolean appraiserRatingShown, boolean agreedRatingShown, boolean allowCopyShown, String allowCopyLabel, DisplayMode displayMode, boolean copyAllowed, boolean appraiseeEditable, boolean appraiserEditable, String defaultComment, List<AppraisalItem> items, String description, RatingScale ratingScale, String extraSections, boolean editMode, boolean showOverall, Employee appraiseeScope, Employee appraiserScope, Employee agreedScope, boolean appraiseeRatingVisible, boolean appraiserRatingVisible, boolean appraiseeCommentsShown, boolean appraiserCommentsShown, boolean ratingNaShown,
			boolean appraiseeCommentsVisible, boolean appraiserCommentsVisible) {
		super(title, SectionType.PAST_COMPETENCY, sectionId, showWhen, waitForSection, displayOrder, formStatus, extraSections);
		this.description = description;
		this.ratingScale = ratingScale;
		this.editMode = editMode;
		this.showOverall = showOverall;
		labels = new LinkedHashMap<AppraisalCommentField, String>();
		// The order of these puts is the column order: N/A, appraisee comments, appraiser
		// comments, appraisee rating, appraiser rating, agreed rating, allow copy.
		if (ratingNaShown) {
			labels.put(AppraisalCommentField.RATING_NA, decryptString(15731, 6254));
		}
		if (appraiseeCommentsShown) {
			labels.put(AppraisalCommentField.APPRAISEE_COMMENTS, decryptString(15697, -10359));
		}
		if (appraiserCommentsShown) {
			labels.put(AppraisalCommentField.APPRAISER_COMMENTS, decryptString(15742, 19946));
		}
		if (appraiseeRatingShown) {
			labels.put(AppraisalCommentField.APPRAISEE_RATING, decryptString(15700, -26259));
		}
		if (appraiserRatingShown) {
			labels.put(AppraisalCommentField.APPRAISER_RATING, decryptString(15734, 19209));
		}
		if (agreedRatingShown) {
			labels.put(AppraisalCommentField.AGREED_RATING, decryptString(15716, -5415));
		}
		if (allowCopyShown) {
			// Unlike the other columns, this label is the text the caller passes in, not a table
			// entry.
			labels.put(AppraisalCommentField.ALLOW_COPY, allowCopyLabel);
		}
		copyOption = new CopyOption(copyAllowed);
		this.appraiseeEditable = appraiseeEditable;
		this.appraiserEditable = appraiserEditable;
		this.displayMode = displayMode;
		this.defaultComment = defaultComment;
		this.appraiseeScope = appraiseeScope;
		this.appraiserScope = appraiserScope;
		this.agreedScope = agreedScope;
		this.appraiseeRatingVisible = appraiseeRatingVisible;
		this.appraiserRatingVisible = appraiserRatingVisible;
		this.items = items;
		this.visibility = visibility;
		// Starts empty. `addAttachments` appends to it and `load` replaces it.
		attachments = new ArrayList<AttachmentRecord>();
		this.appraiseeCommentsVisible = appraiseeCommentsVisible;
		this.appraiserCommentsVisible = appraiserCommentsVisible;
	}

	public List<AppraisalItem> getItems() {
		return items;
	}

	/**
	 * Builds a new list on each call, so callers can index or change it without touching `labels`.
	 */
	public List<AppraisalCommentField> getRatingKeys() {
		List<AppraisalCommentField> result = new ArrayList<AppraisalCommentField>();
		result.addAll(labels.keySet());
		return result;
	}

	@Override
	public Element render(PageContext context, String code, Appraisal appraisal, boolean canEdit, boolean readOnly, boolean selected) {
		// A legend is shown only when a scale exists and edit mode is off, because edit-mode
		// ratings do not use the scale.
		Div div = createSectionDiv(context, ratingScale == null ? null : (editMode ? null : ratingScale.renderLegend(context, getRatingKeys())));
		// With no items, the section shows just a message paragraph and no table.
		if (items == null || items.isEmpty()) {
			return div.addElement(new org.apache.ecs.html.P().addElement(context.getBundle().getString(decryptString(15681, -5227))));
		}
		boolean objectivesFilled = false;
		List<AppraisalItem> filteredItems = null;
		// `filteredItems` stays null when the user cannot edit. `buildTable` reads it only after
		// `objectivesFilled` is true, and short-circuit evaluation keeps the null from being used.
		if (canEdit) {
			filteredItems = filterItems(appraisal.getCurrentStage(), ratingScale, appraisal.getRoles());
			objectivesFilled = !filteredItems.isEmpty();
		}
		// Groups items by category. Items with no competency fall under the empty key, which sorts
		// first.
		Map<String, List<AppraisalItem>> competencies = new HashMap<String, List<AppraisalItem>>();
		for (AppraisalItem item : items) {
			String competency = item.competency == null ? "" : item.competency.getCategory();
			if (competencies.containsKey(competency)) {
				competencies.get(competency).add(item);
			} else {
				List<AppraisalItem> tmp = new ArrayList<AppraisalItem>();
				tmp.add(item);
				competencies.put(competency, tmp);
			}
		}
		competencies = sortByKey(competencies);
		Table table = buildTable(competencies, filteredItems, objectivesFilled, context, appraisal, code, readOnly);
		// Edit mode shows the overall row, which ignores the rating scale. Otherwise the score row
		// is shown, which needs one.
		if (editMode) {
			addOverallRow(context, appraisal, objectivesFilled, table);
		} else {
			addScoreRow(context, appraisal, objectivesFilled, table);
		}
		div.addElement(new org.apache.ecs.html.P().addElement(table));
		return div;
	}

	private Table buildTable(Map<String, List<AppraisalItem>> competencies, List<AppraisalItem> filteredItems, boolean objectivesFilled, PageContext context, Appraisal appraisal, String sectionPrefix, boolean readOnly) {
		// Decides which rating column is marked required: the appraisee's column for an appraisee,
		// the appraiser's column for anyone else.
		boolean notAppraisee = !Role2.APPRAISEE.isIn(appraisal.getRoles());
		Table table = new Table().setWidth(decryptString(15690, -24144));
		// Span of the spacer row: one cell per shown column, one for the name column, and one more
		// when some items are incomplete. With six columns and incomplete items this gives 8.
		int colspan = getRatingKeys().size() + 1 + (objectivesFilled ? 1 : 0);
		// Each category gets its own header row that repeats the column labels, then its item
		// rows, then a spacer row.
		for (Map.Entry<String, List<AppraisalItem>> entry : competencies.entrySet()) {
			TR header = new TR();
			header.addElement(new HeaderCell(entry.getKey()).setWidth(decryptString(15679, 28581)));
			for (AppraisalCommentField key : getRatingKeys()) {
				header.addElement(new HeaderCell(context.getResourceString(labels.get(key))));
			}
			table.addElement(header);
			for (AppraisalItem item : entry.getValue()) {
				TR row = new TR();
				A link = new A().setHref("");
				link.setTagText(item.competency == null ? "" : item.competency.getName());
				// The click handler is built from table fragments around the base URL and the
				// competency id, so the link opens that competency's details instead of going to
				// its empty href.
				link.setOnClick(decryptString(15736, 15251) + context.getBaseUrl() + decryptString(15732, -7234) + decryptString(15708, 10553) + "" + item.competencyId + decryptString(15683, -21903));
				row.addElement(new TD(link));
				// Field states are rebuilt for each item but depend only on section settings, so
				// every row gets the same map.
				Map<AppraisalCommentField, Boolean> visibility = buildFieldStates();
				for (AppraisalCommentField key : getRatingKeys()) {
					// A cell is required only when some items are incomplete, its field's state is
					// true, and this item is one of the incomplete ones.
					boolean required = objectivesFilled && Boolean.TRUE == visibility.get(key) && filteredItems.contains(item);
					if (editMode) {
						if (key.name().equals(AppraisalCommentField.APPRAISEE_RATING.name())) {
							// Each rating column is rendered with its own stored level, level name
							// and stage scope, so it is enabled only in its own stage.
							row.addElement(renderRatingCell(context, key, item, item.appraiseeLevel, item.appraiseeLevelName, readOnly, appraisal, appraiseeScope, required && !notAppraisee));
						} else if (key.name().equals(AppraisalCommentField.APPRAISER_RATING.name())) {
							row.addElement(renderRatingCell(context, key, item, item.appraiserLevel, item.appraiserLevelName, readOnly, appraisal, appraiserScope, required && notAppraisee));
						} else if (key.name().equals(AppraisalCommentField.AGREED_RATING.name())) {
							// The agreed rating may be required for any viewer, with no appraisee
							// check.
							row.addElement(renderRatingCell(context, key, item, item.agreedLevel, item.agreedLevelName, readOnly, appraisal, agreedScope, required));
						} else {
							// Comment, N/A and allow-copy columns use the generic cell, even in
							// edit mode.
							row.addElement(renderCell(context, sectionPrefix, key, item, appraisal, notAppraisee, readOnly, required));
						}
					} else {
						row.addElement(renderCell(context, sectionPrefix, key, item, appraisal, notAppraisee, readOnly, required));
					}
				}
				table.addElement(row);
			}
			table.addElement(new TR().addElement(new TD(decryptString(15707, 15855)).setColSpan(colspan)));
		}
		return table;
	}

	/**
	 * Runs only when a display mode is set, the overall flag is on, and the mode's field is a
	 * shown column. Otherwise no row is added.
	 */
	private void addOverallRow(PageContext context, Appraisal appraisal, boolean objectivesFilled, Table table) {
		if (displayMode != DisplayMode.NONE) {
			if (showOverall) {
				int index = getRatingKeys().indexOf(displayMode.getField());
				if (index >= 0) {
					// The final score comes from the form's scoring and is formatted together with
					// all items and the default comment.
					int finalScore = appraisal.getForm().getScoring().getFinalScore();
					String text = displayMode.formatOverall(context.getBundle(), finalScore, items, defaultComment);
					TR row = new TR();
					// The blank cell covers the name column plus every column before the target.
					// For example, with six columns and the mode's field at index 5, it spans 6
					// and the text cell spans 6 − 5 = 1, putting the text under that column.
					row.addElement(new TD(decryptString(15707, 15855)).setColSpan(index + 1));
					row.addElement(new TD(new org.apache.ecs.html.B(text)).setColSpan(getRatingKeys().size() - index));
					table.addElement(row);
				}
			}
		}
	}

	/**
	 * Like the overall row but needs a rating scale instead of the overall flag, and formats the
	 * score through that scale.
	 */
	private void addScoreRow(PageContext context, Appraisal appraisal, boolean objectivesFilled, Table table) {
		if (displayMode != DisplayMode.NONE) {
			if (ratingScale != null) {
				int index = getRatingKeys().indexOf(displayMode.getField());
				if (index >= 0) {
					int finalScore = appraisal.getForm().getScoring().getFinalScore();
					String text = displayMode.formatScore(context.getBundle(), ratingScale, finalScore, items, defaultComment);
					TR row = new TR();
					// `render` calls this only outside edit mode, so the last term adds 1 there.
					// For example, index 3 with incomplete items gives a blank span of 3 + 1 + 1 =
					// 5.
					row.addElement(new TD(decryptString(15707, 15855)).setColSpan(index + (objectivesFilled ? 1 : 0) + (editMode ? 0 : 1)));
					row.addElement(new TD(new org.apache.ecs.html.B(text)).setColSpan(getRatingKeys().size() - index));
					table.addElement(row);
				}
			}
		}
	}

	/**
	 * Returns categories in alphabetical order, kept by the linked map. Each category's list is
	 * sorted in place by the items' natural order, which requires `AppraisalItem` to be
	 * comparable.
	 */
	private Map<String, List<AppraisalItem>> sortByKey(Map<String, List<AppraisalItem>> competencies) {
		List<String> keys = new ArrayList<String>(competencies.keySet());
		Collections.sort(keys);
		Map<String, List<AppraisalItem>> result = new LinkedHashMap<String, List<AppraisalItem>>();
		for (String key : keys) {
			List<AppraisalItem> values = competencies.get(key);
			Collections.sort(values);
			result.put(key, values);
		}
		return result;
	}

	/**
	 * Returns the live map, so changes made by callers reach `getRatingKeys` and rendering.
	 */
	public Map<AppraisalCommentField, String> getLabels() {
		return labels;
	}

	@Override
	public void save(TransactionContext context, Appraisal appraisal, boolean saveSkipped) {
		// Nothing is written when the section has no items.
		if (items == null || items.isEmpty()) {
			return;
		}
		AppraisalItemDao itemDao = new AppraisalItemDao(context.getConnection(), context.getIDManager());
		CompetencyLevelDao templateDao = new CompetencyLevelDao(context.getConnection());
		// Template ids are put in a set so each template's levels are fetched in one query.
		Set<String> templates = Sets.newHashSet();
		for (AppraisalItem item : items) {
			templates.add(item.getTemplateId());
		}
		Map<String, List<CompetencyItem>> itemsDict = templateDao.findByTemplates(templates.toArray(new String[templates.size()]));
		List<AppraisalItem> newItems = Lists.newArrayList();
		for (AppraisalItem item : items) {
			// Only edit mode reads level keys, and under this prefix. `renderRatingCell` adds the
			// same prefix to the hidden input it emits for a copied rating.
			String prefix = editMode ? decryptString(15686, -28513) : "";
			// Parameter names are the field name followed by section id and competency id, the
			// scheme the cell renderers use for input names.
			String suffix = "" + getSectionId() + "" + item.competencyId;
			String appraiseeRatingCode = context.getStringParameter(AppraisalCommentField.APPRAISEE_RATING.name() + suffix);
			String appraiserRatingCode = context.getStringParameter(AppraisalCommentField.APPRAISER_RATING.name() + suffix);
			String agreedRatingCode = context.getStringParameter(AppraisalCommentField.AGREED_RATING.name() + suffix);
			// Level keys are null outside edit mode, so `findMatch` then keeps the stored level.
			String appraiseeRatingKey = readParameter(context, prefix, AppraisalCommentField.APPRAISEE_RATING, suffix);
			String appraiserRatingKey = readParameter(context, prefix, AppraisalCommentField.APPRAISER_RATING, suffix);
			String agreedRatingKey = readParameter(context, prefix, AppraisalCommentField.AGREED_RATING, suffix);
			// This local shadows the `items` field. It holds the levels of this item's template,
			// and `findMatch` looks in it.
			List<CompetencyItem> items = itemsDict.get(item.getTemplateId());
			CompetencyItem appraiseeItem = findMatch(items, appraiseeRatingKey, item.appraiseeLevel);
			CompetencyItem appraiserItem = findMatch(items, appraiserRatingKey, item.appraiserLevel);
			CompetencyItem agreedItem = findMatch(items, agreedRatingKey, item.agreedLevel);
			String appraiseeComments = context.getStringParameter(AppraisalCommentField.APPRAISEE_COMMENTS.name() + suffix);
			String appraiserComments = context.getStringParameter(AppraisalCommentField.APPRAISER_COMMENTS.name() + suffix);
			String allowCopy;
			String ratingNa;
			// Allow-copy and N/A are taken from the request only when the current stage matches
			// the viewer's roles. Otherwise the stored values are kept and changed to Y/N so one
			// parse step handles both cases.
			if (appraisal.getCurrentStage().matches(appraisal.getRoles())) {
				allowCopy = context.getStringParameter(AppraisalCommentField.ALLOW_COPY.name() + suffix);
				ratingNa = context.getStringParameter(AppraisalCommentField.RATING_NA.name() + suffix);
			} else {
				allowCopy = BooleanFormat.toYn(item.allowCopy);
				ratingNa = BooleanFormat.toYn(item.ratingNa);
			}
			boolean notApplicable = BooleanFormat.parseYn(ratingNa);
			// Each request value is passed with the stored value to `resolveValue`. Below, an
			// empty or null result falls back to the stored code or level name, but the resolved
			// comments are used as they are.
			String calculatedAppraiseeRatingCode = resolveValue(appraiseeRatingCode, item.appraiseeRatingCode, AppraisalCommentField.APPRAISEE_RATING, appraisal, ratingScale);
			String calculatedAppraiserRatingCode = resolveValue(appraiserRatingCode, item.appraiserRatingCode, AppraisalCommentField.APPRAISER_RATING, appraisal, ratingScale);
			String calculatedAgreedRatingCode = resolveValue(agreedRatingCode, item.agreedRatingCode, AppraisalCommentField.AGREED_RATING, appraisal, ratingScale);
			String calculatedAppraiseeRatingName = resolveValue(appraiseeRatingKey, item.appraiseeLevelName, AppraisalCommentField.APPRAISEE_RATING, appraisal, ratingScale);
			String calculatedAppraiserRatingName = resolveValue(appraiserRatingKey, item.appraiserLevelName, AppraisalCommentField.APPRAISER_RATING, appraisal, ratingScale);
			String calculatedAgreedRatingName = resolveValue(agreedRatingKey, item.agreedLevelName, AppraisalCommentField.AGREED_RATING, appraisal, ratingScale);
			String calculatedAppraiseeComments = resolveValue(appraiseeComments, item.appraiseeComments, AppraisalCommentField.APPRAISEE_COMMENTS, appraisal, ratingScale);
			String calculatedAppraiserComments = resolveValue(appraiserComments, item.appraiserComments, AppraisalCommentField.APPRAISER_COMMENTS, appraisal, ratingScale);
			AppraisalItem newItem = new AppraisalItem(item.id, appraisal.getId(), getSectionId(), item.competencyId, StringUtils.defaultIfEmpty(calculatedAppraiseeRatingCode, item.appraiseeRatingCode), StringUtils.defaultIfEmpty(calculatedAppraiserRatingCode, item.appraiserRatingCode), StringUtils.defaultIfEmpty(calculatedAgreedRatingCode, item.agreedRatingCode), appraiseeItem, appraiserItem, agreedItem, StringUtils.defaultIfEmpty(calculatedAppraiseeRatingName, item.appraiseeLevelName), StringUtils.defaultIfEmpty(calculatedAppraiserRatingName, item.appraiserLevelName), StringUtils.defaultIfEmpty(calculatedAgreedRatingName, item.agreedLevelName), notApplicable, BooleanFormat.parseYn(allowCopy), calculatedAppraiseeComments, calculatedAppraiserComments);
			newItems.add(newItem);
		}
		// All rebuilt items are written in one DAO call after the loop.
		itemDao.saveAll(newItems);
	}

	private String readParameter(TransactionContext context, String prefix, AppraisalCommentField key, String suffix) {
		// A blank parameter becomes null so that `findMatch` falls back to the stored level
		// instead of looking for a blank code.
		return editMode ? StringUtils.defaultIfBlank(context.getStringParameter(prefix + key.name() + suffix), null) : null;
	}

	/**
	 * Returns the last level whose code equals the key, or the default when none does. A null key
	 * matches no code, so it always gives the default.
	 */
	private CompetencyItem findMatch(Collection<CompetencyItem> items, String key, CompetencyItem defaultValue) {
		CompetencyItem result = null;
		for (CompetencyItem item : items) {
			if (item.getCode().equals(key)) {
				result = item;
			}
		}
		return result == null ? defaultValue : result;
	}

	@Override
	public boolean isSatisfied(Appraisal appraisal, boolean canEdit, boolean showIgnoredSections, boolean saving) {
		// Shown-but-ignored sections count as satisfied while viewing, but not while saving.
		if (!saving && showIgnoredSections) {
			return true;
		}
		// A section the viewer cannot work on never blocks them.
		if (isLocked(appraisal)) {
			return true;
		}
		// Satisfied only when no applicable item is still incomplete for the current stage and
		// roles.
		return filterItems(appraisal.getCurrentStage(), ratingScale, appraisal.getRoles()).isEmpty();
	}

	public String getDescription() {
		return description;
	}

	public RatingScale getRatingScale() {
		return ratingScale;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public Employee getAgreedScope() {
		return agreedScope;
	}

	public Employee getAppraiseeScope() {
		return appraiseeScope;
	}

	public Employee getAppraiserScope() {
		return appraiserScope;
	}

	public boolean isAppraiseeRatingVisible() {
		return appraiseeRatingVisible;
	}

	public boolean isAppraiserRatingVisible() {
		return appraiserRatingVisible;
	}

	@Override
	public boolean isLocked(Appraisal appraisal) {
		// Locked when none of the viewer's roles are in the section's visibility scope.
		return !visibility.includesAny(appraisal.getRoles());
	}

	public ObjectiveScope getVisibility() {
		return visibility;
	}

	@Override
	public Element renderReadOnly(PageContext context, Appraisal appraisal, boolean viewOnly) {
		// Same grouping and sorting as `render`, but every cell is display-only and nothing is
		// marked required.
		Div div = createSectionDiv(context, ratingScale == null ? null : (editMode ? null : ratingScale.renderLegend(context, getRatingKeys())));
		if (items == null || items.isEmpty()) {
			return div.addElement(new org.apache.ecs.html.P().addElement(context.getBundle().getString(decryptString(15681, -5227))));
		}
		Map<String, List<AppraisalItem>> competencies = new HashMap<String, List<AppraisalItem>>();
		for (AppraisalItem item : items) {
			String competency = item.competency == null ? "" : item.competency.getCategory();
			if (competencies.containsKey(competency)) {
				competencies.get(competency).add(item);
			} else {
				List<AppraisalItem> tmp = new ArrayList<AppraisalItem>();
				tmp.add(item);
				competencies.put(competency, tmp);
			}
		}
		competencies = sortByKey(competencies);
		Table table = buildSimpleTable(competencies, context, appraisal);
		// `false` is passed for the incomplete-items flag, so the score row gets no extra cell for
		// it.
		if (editMode) {
			addOverallRow(context, appraisal, false, table);
		} else {
			addScoreRow(context, appraisal, false, table);
		}
		div.addElement(new org.apache.ecs.html.P().addElement(table));
		return div;
	}

	/**
	 * No width is set on the category header and names are plain text, with no link.
	 */
	private Table buildSimpleTable(Map<String, List<AppraisalItem>> competencies, PageContext context, Appraisal appraisal) {
		Table table = new Table().setWidth(decryptString(15690, -24144));
		// One span per shown column plus the name column. No incomplete-items column here.
		int colspan = getRatingKeys().size() + 1;
		for (Map.Entry<String, List<AppraisalItem>> entry : competencies.entrySet()) {
			TR header = new TR();
			header.addElement(new HeaderCell(entry.getKey()));
			for (AppraisalCommentField key : getRatingKeys()) {
				header.addElement(new HeaderCell(context.getResourceString(labels.get(key))));
			}
			table.addElement(header);
			for (AppraisalItem item : entry.getValue()) {
				TR row = new TR();
				row.addElement(new TD(item.competency != null ? item.competency.getName() : ""));
				for (AppraisalCommentField key : getRatingKeys()) {
					if (editMode) {
						if (key.name().equals(AppraisalCommentField.APPRAISEE_RATING.name())) {
							// Rating selects are forced to read-only and not required whatever the
							// viewer's stage.
							row.addElement(renderRatingCell(context, key, item, item.appraiseeLevel, item.appraiseeLevelName, true, appraisal, appraiseeScope, false));
						} else if (key.name().equals(AppraisalCommentField.APPRAISER_RATING.name())) {
							row.addElement(renderRatingCell(context, key, item, item.appraiserLevel, item.appraiserLevelName, true, appraisal, appraiserScope, false));
						} else if (key.name().equals(AppraisalCommentField.AGREED_RATING.name())) {
							row.addElement(renderRatingCell(context, key, item, item.agreedLevel, item.agreedLevelName, true, appraisal, agreedScope, false));
						} else {
							// Non-rating columns show their stored value through the field's own
							// renderer, with no input.
							row.addElement(key.renderValue(context, ratingScale, item.getValue(key)));
						}
					} else {
						row.addElement(key.renderValue(context, ratingScale, item.getValue(key)));
					}
				}
				table.addElement(row);
			}
			table.addElement(new TR().addElement(new TD(decryptString(15707, 15855)).setColSpan(colspan)));
		}
		return table;
	}

	public boolean isAppraiseeEditable() {
		return appraiseeEditable;
	}

	public boolean isAppraiserEditable() {
		return appraiserEditable;
	}

	public boolean isCopyAllowed() {
		return copyOption.isAllowed();
	}

	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	public String getDefaultComment() {
		return defaultComment;
	}

	/**
	 * General fields are followed by the visibility scope selector.
	 */
	private void addGeneralSettings(PageContext context, Div div, Params params) {
		FieldSet set = FormUtils.createFieldSet(context.getBundle().getString(decryptString(15722, -24689)));
		set.addElement(renderGeneralFields(context, this, params));
		set.addElement(renderVisibilityField(context, visibility, false));
		div.addElement(set);
	}

	private void addRatingSettings(PageContext context, Div div, EditContext template, Map<String, RatingScale> ratingScales, Params params) {
		FieldSet set = FormUtils.createFieldSet(context.getBundle().getString(decryptString(15696, -19970)));
		// All seven fields are offered, and the current label keys show which are chosen.
		set.addElement(renderFieldSelection(context,
				new AppraisalCommentField[]{AppraisalCommentField.APPRAISEE_COMMENTS, AppraisalCommentField.APPRAISER_COMMENTS, AppraisalCommentField.RATING_NA, AppraisalCommentField.APPRAISEE_RATING, AppraisalCommentField.APPRAISER_RATING,
				AppraisalCommentField.AGREED_RATING, AppraisalCommentField.ALLOW_COPY}, getRatingKeys(), labels, template.getFieldOptions()));
		addDisplayModeSettings(set, context, template);
		addRatingScaleSettings(set, context, ratingScales, params, template);
		LabeledField copyField = FormUtils.createCheckbox(decryptString(15682, -15609), "", copyOption.isAllowed(),
				context.getResourceString(decryptString(15680, -8179)));
		// Once the template has been used, the checkbox is disabled. A hidden input with the same
		// name carries its value, because browsers do not submit disabled inputs.
		if (template.usageCount > 0) {
			copyField.getInput().setDisabled(true);
			set.addElement(FormUtils.createHidden(decryptString(15682, -15609), BooleanFormat.toYn(copyOption.isAllowed())));
		}
		set.addElement(copyField.toElement());
		addRatingVisibilitySettings(set, context, template);
		div.addElement(set);
	}

	/**
	 * Holds only the editable, dirty and attachment widgets.
	 */
	private void addPermissionSettings(PageContext context, Div div, EditContext template, Map<String, RatingScale> ratingScales) {
		FieldSet set = FormUtils.createFieldSet(context.getBundle().getString(decryptString(15712, -6545)));
		addEditableSettings(set, context, template);
		div.addElement(set);
	}

	private void addDisplayModeSettings(FieldSet set, PageContext context, EditContext template) {
		Div div = new Div();
		// The mode select and the default comment field both become read-only once the template is
		// used.
		SelectField modeSelect = DisplayMode.createSelect(context.getLocale(), displayMode);
		div.addElement(modeSelect.toElement());
		LabeledField commentField = FormUtils.createTextField(decryptString(15720, -5800), defaultComment, 255, 50,
				context.getResourceString(decryptString(15693, -19858)));
		div.addElement(commentField.toElement());
		if (template.usageCount > 0) {
			modeSelect.setDisabled(true);
			// The hidden mode code uses the parameter name that `load` reads into `displayMode`.
			div.addElement(FormUtils.createHidden(decryptString(15695, 2950), displayMode.code));
			commentField.getInput().setDisabled(true);
			div.addElement(FormUtils.createHidden(decryptString(15720, -5800), defaultComment));
		}
		set.addElement(div);
	}

	private void addDescriptionSettings(PageContext context, Div div) {
		FieldSet set = FormUtils.createFieldSet(context.getBundle().getString(decryptString(15684, -11362)));
		set.addElement(createDescriptionField(context, description).toElement());
		div.addElement(set);
	}

	/**
	 * The settings page is built as four field sets: general, permissions, ratings, description.
	 */
	@Override
	public void renderSettings(Div div, PageContext context, EditContext template, Map<String, RatingScale> ratingScales, Params params) {
		addGeneralSettings(context, div, params);
		addPermissionSettings(context, div, template, ratingScales);
		addRatingSettings(context, div, template, ratingScales, params);
		addDescriptionSettings(context, div);
	}

	/**
	 * Each visibility checkbox gets a hidden copy added outside its div when the template has been
	 * used, so the value is still submitted.
	 */
	private void addRatingVisibilitySettings(FieldSet set, PageContext context, EditContext template) {
		Div div = new Div();
		LabeledField appraiseeField = FormUtils.createCheckbox(decryptString(15717, 15608), "", appraiseeRatingVisible,
				context.getResourceString(decryptString(15694, -22122)));
		appraiseeField.getInput().setDisabled(template.usageCount > 0).setClass(decryptString(15701, -14194));
		div.addElement(appraiseeField.toElement());
		set.addElement(div);
		if (template.usageCount > 0) {
			set.addElement(FormUtils.createHidden(decryptString(15717, 15608), BooleanFormat.toYn(appraiseeRatingVisible)));
		}
		Div div2 = new Div();
		LabeledField appraiserField = FormUtils.createCheckbox(decryptString(15687, 23342), "", appraiserRatingVisible,
				context.getResourceString(decryptString(15730, 4581)));
		appraiserField.getInput().setDisabled(template.usageCount > 0).setClass(decryptString(15701, -14194));
		div2.addElement(appraiserField.toElement());
		set.addElement(div2);
		if (template.usageCount > 0) {
			set.addElement(FormUtils.createHidden(decryptString(15687, 23342), BooleanFormat.toYn(appraiserRatingVisible)));
		}
	}

	/**
	 * Editable and dirty checkboxes follow the same rule: disabled with a hidden copy once the
	 * template has been used.
	 */
	private void addEditableSettings(FieldSet set, PageContext context, EditContext template) {
		set.addElement(new Label().setTagText(context.getResourceString(decryptString(15721, 12261))));
		LabeledField appraiseeField = FormUtils.createCheckbox(decryptString(15714, 31446), "", appraiseeEditable,
				context.getResourceString(decryptString(15718, 6990)));
		appraiseeField.getInput().setDisabled(template.usageCount > 0).setClass(decryptString(15701, -14194));
		set.addElement(appraiseeField.toElement());
		if (template.usageCount > 0) {
			set.addElement(FormUtils.createHidden(decryptString(15714, 31446), BooleanFormat.toYn(appraiseeEditable)));
		}
		LabeledField appraiserField = FormUtils.createCheckbox(decryptString(15713, -16094), "", appraiserEditable,
				context.getResourceString(decryptString(15738, 6381)));
		appraiserField.getInput().setDisabled(template.usageCount > 0).setClass(decryptString(15701, -14194));
		set.addElement(appraiserField.toElement());
		if (template.usageCount > 0) {
			set.addElement(FormUtils.createHidden(decryptString(15713, -16094), BooleanFormat.toYn(appraiserEditable)));
		}
		LabeledField dirtyField = FormUtils.createCheckbox(decryptString(15728, -21694), "", dirty,
				context.getResourceString(decryptString(15719, 22985)));
		dirtyField.getInput().setDisabled(template.usageCount > 0).setClass(decryptString(15701, -14194));
		set.addElement(dirtyField.toElement());
		if (template.usageCount > 0) {
			set.addElement(FormUtils.createHidden(decryptString(15728, -21694), BooleanFormat.toYn(dirty)));
		}
		// The uploader and a deletable list show the section's current attachments.
		AttachmentWidget attachmentWidget = new AttachmentWidget<>(attachments);
		set.addElement(attachmentWidget.renderUploader());
		set.addElement(attachmentWidget.renderList(context.getBundle(), ListMode.WITH_DELETE, context.getTitleAndIdFormat()));
	}

	private void addRatingScaleSettings(FieldSet set, PageContext context, Map<String, RatingScale> ratingScales, Params params, EditContext template) {
		Div div = new Div();
		// Locking here depends on launched appraisals, not on template usage as in the other
		// settings.
		boolean locked = template.getLaunchedCount() > 0;
		div.addElement(new Label().setTagText(context.getResourceString(decryptString(15691, 26042))));
		RadioField standardRadio = FormUtils.createRadio(decryptString(15698, 27800), decryptString(15702, -1337), decryptString(15698, 27800), !editMode,
				context.getResourceString(decryptString(15727, -16367)), context.getResourceString(decryptString(15705, -25117)));
		// The standard option is also disabled when no scales are configured, since there would be
		// nothing to pick.
		standardRadio.getInput().setDisabled(ratingScales.isEmpty() || template.getLaunchedCount() > 0);
		div.addElement(standardRadio.toElement());
		if (!ratingScales.isEmpty()) {
			Select select = new Select().setName(decryptString(15709, -17237));
			for (Map.Entry<String, RatingScale> entry : ratingScales.entrySet()) {
				String key = entry.getKey();
				// When the section has no scale yet, the first configured scale becomes its scale,
				// and that choice remains after rendering.
				if (ratingScale == null) {
					ratingScale = entry.getValue();
				}
				select.addElement(new Option().setSelected(key.equals(ratingScale.getId())).setValue(key)
						.setTagText(entry.getValue().getName()));
			}
			Div scaleDiv = new Div();
			scaleDiv.setClass(decryptString(15715, 32053));
			scaleDiv.addElement(select);
			if (locked) {
				select.setDisabled(true);
				// When locked, the disabled select's value is sent through a hidden input with the
				// same name.
				div.addElement(FormUtils.createHidden(decryptString(15709, -17237), ratingScale.getId()));
			}
			div.addElement(scaleDiv);
		}
		// Both radios share one group name. `load` compares that parameter with this radio's value
		// to set `editMode`.
		RadioField editRadio = FormUtils.createRadio(decryptString(15704, -26359), decryptString(15702, -1337), decryptString(15704, -26359), editMode,
				context.getBundle().getString(decryptString(15676, -21747)), context.getResourceString(decryptString(15737, 17262)));
		div.addElement(editRadio.toElement());
		if (locked) {
			editRadio.getInput().setDisabled(true);
			// When locked, the hidden input sends the current mode's radio value under the group
			// name.
			div.addElement(FormUtils.createHidden(decryptString(15702, -1337), editMode ? decryptString(15704, -26359) : decryptString(15698, 27800)));
		}
		Div stageDiv = new Div();
		stageDiv.setID(decryptString(15726, 4588));
		// Adds one more class to the stage container when edit mode is off.
		stageDiv.setClass(decryptString(15715, 32053) + (editMode ? "" : decryptString(15689, -20367)));
		// The stage settings show the three scopes and are locked on the same condition as the
		// radios.
		StageSettings.render(stageDiv, context.getBundle(), new EmployeeResolver(params), appraiseeScope, appraiserScope, agreedScope, locked);
		div.addElement(stageDiv);
		Div overallDiv = new Div();
		LabeledField overallField = FormUtils.createCheckbox(decryptString(15688, 14783), "", showOverall,
				context.getResourceString(decryptString(15724, -27751)));
		overallDiv.addElement(overallField.toElement());
		if (locked) {
			overallField.getInput().setDisabled(true);
			div.addElement(FormUtils.createHidden(decryptString(15688, 14783), BooleanFormat.toYn(showOverall)));
		}
		div.addElement(overallDiv.setClass(decryptString(15715, 32053)));
		set.addElement(div);
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	// Collects the items (skipping not-applicable ones) whose ratings or comments are still incomplete.
	private List<AppraisalItem> filterItems(Employee stage, RatingScale scale, List<Role2> roles) {
		List<AppraisalItem> incomplete = new ArrayList<AppraisalItem>();
		// When items are null or empty, an empty list is returned, never null.
		if (items != null && !items.isEmpty()) {
			for (AppraisalItem item : items) {
				// Items marked not applicable are never reported as incomplete.
				if (item.isNotApplicable()) {
					continue;
				}
				if (editMode) {
					// Edit-mode completeness uses the stage scopes and current roles, with the
					// rating objects and both comments.
					if (!new RatingCompletionCheck(getRatingKeys(), appraiseeScope, appraiserScope, agreedScope, stage, roles, buildFieldStates()).isComplete(item.getAppraiseeRating(), item.getAppraiserRating(), item.getAgreedRating(), item.getAppraiseeComments(), item.getAppraiserComments())) {
						incomplete.add(item);
					}
				} else if (!new ItemCompletionCheck(getRatingKeys(), buildFieldStates(), scale, stage, roles).isComplete(item)) {
					incomplete.add(item);
				}
			}
			return incomplete;
		}
		return incomplete;
	}

	private Element renderCell(PageContext context, String sectionPrefix, AppraisalCommentField key, AppraisalItem item, Appraisal appraisal, boolean notAppraisee, boolean readOnly, boolean required) {
		// When a scale exists and the value is treated as copied for this viewer and stage, a
		// notice and a hidden input with the current value are shown instead of an editable field.
		if (ratingScale != null && copyOption.isCopied(key, item, appraisal.getRoles(), appraisal.getCurrentStage().hasReached(ratingScale.getRatingStage()))) {
			String name = key.name() + "" + getSectionId() + "" + item.competency.getId();
			Input input = FormUtils.createHiddenInput(name, name, java.util.Objects.toString(item.getValue(key), ""));
			return new TD(copyOption.renderNotice(context.getBundle())).addElement(input);
		}
		// The input is locked when there is no section prefix, when the viewer cannot see the
		// section, or when the field is locked for this scale, stage and roles.
		return key.renderInput(context, sectionPrefix, getSectionId() + "" + item.competency.getId(), ratingScale, item.getValue(key), sectionPrefix == null || isLocked(appraisal) || key.isLockedFor(ratingScale, appraisal.getCurrentStage(), appraisal.getRoles(), readOnly),
				required, notAppraisee);
	}

	private Element renderRatingCell(PageContext context, AppraisalCommentField key, AppraisalItem item, CompetencyItem level, String levelName, boolean readOnly, Appraisal appraisal, Employee scope,
			boolean required) {
		String name = key.name() + "" + getSectionId() + "" + item.competency.getId();
		TD td = new TD();
		// The required marker appears only when the rating is required, has no level name yet, and
		// its scope is the current stage.
		if (required && StringUtils.isBlank(levelName) && scope != null && scope.equals(appraisal.getCurrentStage())) {
			td.addElement(BaseSection.renderRequiredMarker(context.getBundle()));
		}
		// A copied rating is sent through a prefixed hidden input, which `save` reads in edit mode
		// through `readParameter`.
		if (copyOption.isRatingCopied(key, item.getAppraiserRating(), item.getAppraiseeRating(), appraisal.getRoles(), appraisal.getCurrentStage().hasReached(getAgreedScope()))) {
			name = decryptString(15686, -28513) + name;
			Input input = FormUtils.createHiddenInput(name, name, StringUtils.defaultString(levelName));
			td.addElement(copyOption.renderNotice(context.getBundle())).addElement(input);
			return td;
		}
		Select select = new RatingSelect(context.getBundle(), name, item.competency.getId(), levelName, level, item.ratingLevels, null, true, false,
				false, decryptString(15692, -15183), item.ratingOptions, appraisal.getDisplayOptions());
		// Disabled when the viewer cannot see the section, when this rating's stage is not
		// current, or when the field is locked for the roles.
		select.setDisabled(isLocked(appraisal) || isScopeLocked(scope, appraisal.getCurrentStage(), readOnly) || key.isLockedFor(null, appraisal.getCurrentStage(), appraisal.getRoles(), readOnly));
		td.addElement(select);
		return td;
	}

	private boolean isScopeLocked(Employee scope, Employee current, boolean readOnly) {
		// Read-only always locks. With no scope there is no stage limit. Otherwise it is locked
		// unless the scope is the current stage; for example, an appraiser-scoped select is
		// disabled while the appraisee stage is current.
		if (readOnly) {
			return true;
		}
		if (scope == null) {
			return false;
		}
		return !scope.equals(current);
	}

	public void setRatingScale(RatingScale ratingScale) {
		this.ratingScale = ratingScale;
	}

	@Override
	public void addScripts(JQuery query, Set<String> scripts) {
		// Turns on dialogs and registers two script entries from the string table.
		query.dialog();
		scripts.add(decryptString(15685, 31575));
		scripts.add(decryptString(15703, 15215));
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isShowOverall() {
		return showOverall;
	}

	public List<AttachmentRecord> getAttachments() {
		return attachments;
	}

	public void addAttachments(List<AttachmentRecord> addedAttachments) {
		// A null list is ignored. Other lists are appended to the current attachments.
		if (addedAttachments != null) {
			attachments.addAll(addedAttachments);
		}
	}

	public List<String> getAttachmentNames() {
		// A view over the current list, so later changes to the attachments show in the names.
		return Lists.transform(attachments, new ItemNameFunction(this));
	}

	@Override
	public List<String> getWarnings() {
		// Always the same two messages from the string table.
		return Arrays.asList(decryptString(15741, -13369), decryptString(15735, 27828));
	}

	@Override
	public BaseSection load(TransactionContext context, Config config, Params viewParams) {
		// Rebuilds the section from the submitted settings form, changing this instance and
		// returning it.
		labels.clear();
		List<AppraisalCommentField> fields = readFields(context);
		for (AppraisalCommentField field : fields) {
			// Fields with a fixed label use it. Others take the label from a parameter named by
			// the field name plus a fixed suffix.
			String label = field.hasFixedLabel() ? field.getDefaultLabel() : context.getStringParameter(field.name() + decryptString(15706, 11116));
			labels.put(field, label);
		}
		List<AttachmentRecord> attachments = new ArrayList<AttachmentRecord>();
		// Each non-blank id becomes a bare record with only its id set.
		for (String id : context.getStringParameter(decryptString(15678, -21797)).split("")) {
			if (!StringUtils.isBlank(id)) {
				AttachmentRecord attachment = new AttachmentRecord();
				attachment.setId(id);
				attachments.add(attachment);
			}
		}
		// Edit mode is on only when the mode parameter equals the edit radio's value.
		editMode = context.getStringParameter(decryptString(15702, -1337)).equals(decryptString(15704, -26359));
		// Scope references are read only in edit mode. Otherwise they are null before being looked
		// up.
		String appraiseeRef = editMode ? context.getStringParameter(decryptString(15733, 32333)) : null;
		String appraiserRef = editMode ? context.getStringParameter(decryptString(15739, -22261)) : null;
		agreedScope = viewParams.findEmployee(editMode ? context.getStringParameter(decryptString(15725, 21111)) : null);
		appraiseeScope = viewParams.findEmployee(appraiseeRef);
		appraiserScope = viewParams.findEmployee(appraiserRef);
		displayMode = DisplayMode.fromCode(context.getStringParameter(decryptString(15695, 2950)));
		defaultComment = context.getStringParameter(decryptString(15720, -5800));
		this.attachments = attachments;
		description = context.getStringParameter(decryptString(15710, 12386));
		visibility = ObjectiveScope.fromCode(context.getStringParameter(decryptString(15743, -10822)));
		Map<String, RatingScale> ratingScales = config.getRatingScales();
		// The scale is looked up by the submitted id. An id not in the configuration gives null.
		ratingScale = ratingScales.get(context.getStringParameter(decryptString(15709, -17237)));
		copyOption = new CopyOption(context.getYnParameter(decryptString(15682, -15609)));
		this.appraiserEditable = context.getYnParameter(decryptString(15713, -16094));
		this.appraiseeEditable = context.getYnParameter(decryptString(15714, 31446));
		this.dirty = context.getYnParameter(decryptString(15728, -21694));
		showOverall = context.getYnParameter(decryptString(15688, 14783));
		this.appraiseeRatingVisible = context.getYnParameter(decryptString(15717, 15608));
		this.appraiserRatingVisible = context.getYnParameter(decryptString(15687, 23342));
		List<AppraisalCommentField> commentHideKeys = readRequiredFields(context);
		// Comment-required flags come from the chosen fields and the required-field list.
		this.appraiseeCommentsVisible = isRequired(fields, commentHideKeys, AppraisalCommentField.APPRAISEE_COMMENTS);
		this.appraiserCommentsVisible = isRequired(fields, commentHideKeys, AppraisalCommentField.APPRAISER_COMMENTS);
		return this;
	}

	@Override
	public Map<AppraisalCommentField, Boolean> buildFieldStates() {
		// Starts from the base states and replaces the two comment entries.
		Map<AppraisalCommentField, Boolean> result = super.buildFieldStates();
		List<AppraisalCommentField> keys = getRatingKeys();
		// A comment is required only when its flag is set and its column is shown.
		result.put(AppraisalCommentField.APPRAISEE_COMMENTS, appraiseeCommentsVisible && keys.contains(AppraisalCommentField.APPRAISEE_COMMENTS));
		result.put(AppraisalCommentField.APPRAISER_COMMENTS, appraiserCommentsVisible && keys.contains(AppraisalCommentField.APPRAISER_COMMENTS));
		return result;
	}

	// Decodes an entry of the packed string table once and caches it.
	private static String decryptString(int decryptKey, int encryptParameter) {
		// The index is the key XORed with a constant and kept to 16 bits. For example, key 15743
		// (0x3D7F) gives index 1.
		int cacheKey = (decryptKey ^ 0x3d7e) & 0xffff;
		if (stringCache[cacheKey] == null) {
			char[] str = stringTable[cacheKey].toCharArray();
			// The first character's low byte selects a shift from `stringKeys`.
			int shift = stringKeys[str[0] & 0xff];
			// Starting keys are the low and high bytes of the parameter minus the shift, wrapped
			// into 0–255.
			int firstKey = (encryptParameter & 0xff) - shift;
			if (firstKey < 0) {
				firstKey += 256;
			}
			int secondKey = ((encryptParameter & 0xffff) >>> 8) - shift;
			if (secondKey < 0) {
				secondKey += 256;
			}
			// Even and odd positions use separate rolling keys. After each character, its key is
			// rotated right by 3 within 8 bits and mixed with the decoded character.
			for (int i = 0; i < str.length; i++) {
				if (i % 2 == 0) {
					str[i] = (char) (str[i] ^ firstKey);
					firstKey = ((firstKey >>> 3 | firstKey << 5) ^ str[i]) & 0xff;
				} else {
					str[i] = (char) (str[i] ^ secondKey);
					secondKey = ((secondKey >>> 3 | secondKey << 5) ^ str[i]) & 0xff;
				}
			}
			// Interned and cached, so later calls with the same index return the same instance
			// without decoding again.
			stringCache[cacheKey] = new String(str).intern();
		}
		return stringCache[cacheKey];
	}

	/**
	 * One scrambled entry per index.
	 */
	private static final String[] stringTable;
	/**
	 * Cache with the same size as the table, filled on first use of each index.
	 */
	private static final String[] stringCache;
	/**
	 * 256 entries, so every index taken from a byte (`& 0xff`) is valid.
	 */
	private static final int[] stringKeys = {
			12, 134, 27, 234, 170, 220, 199, 190, 168, 192,
			227, 176, 125, 169, 231, 66, 99, 217, 113, 188,
			126, 207, 236, 104, 112, 85, 191, 178, 41, 51,
			161, 184, 255, 100, 119, 62, 109, 60, 138, 17,
			232, 157, 216, 71, 251, 242, 61, 137, 78, 95,
			144, 105, 68, 26, 204, 10, 22, 93, 49, 42,
			117, 209, 32, 65, 54, 243, 146, 154, 250, 64,
			165, 229, 135, 225, 253, 74, 177, 90, 14, 29,
			210, 130, 203, 97, 82, 111, 1, 147, 57, 162,
			150, 160, 129, 20, 186, 47, 4, 98, 155, 167,
			175, 201, 206, 50, 202, 159, 83, 102, 180, 254,
			81, 116, 72, 183, 34, 187, 96, 230, 208, 33,
			140, 103, 213, 185, 239, 28, 127, 25, 108, 24,
			107, 148, 238, 158, 0, 9, 163, 226, 156, 3,
			53, 143, 11, 13, 110, 233, 237, 63, 59, 205,
			69, 67, 87, 45, 136, 94, 249, 132, 174, 8,
			219, 43, 122, 164, 58, 91, 18, 171, 149, 39,
			80, 198, 120, 30, 246, 15, 141, 224, 195, 55,
			37, 38, 151, 75, 70, 142, 76, 153, 46, 7,
			145, 52, 35, 114, 235, 133, 21, 240, 31, 23,
			221, 86, 194, 48, 124, 211, 2, 245, 106, 121,
			222, 247, 189, 218, 139, 123, 131, 228, 214, 84,
			179, 128, 101, 79, 241, 40, 92, 19, 181, 173,
			152, 182, 215, 252, 193, 5, 77, 56, 115, 118,
			89, 248, 244, 6, 16, 196, 36, 200, 223, 166,
			197, 212, 88, 73, 44, 172 };

	// Unpacks two length-prefixed blocks of scrambled strings into the string table.
	static {
		// The mask is cycled every seven characters and combined with the block's key.
		int[] mask = { 254, 27, 62, 39, 95, 207, 55 };
		String[] strings = new String[67];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 34;
		int index = -1;
		int key = 30;
		boolean lastBlock = false;
		// Each pass unscrambles one segment, then reads the next segment's length from the
		// character right after it. A block ends when that character is past its end.
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < packedLength) {
				segmentLength = packed.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// The second block is read with its own starting length and key, then the loop stops.
			lastBlock = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = 3;
			index = -1;
			key = 140;
		}
		// The tables must be assigned before the constants below, since `decryptString` reads
		// them.
		stringTable = strings;
		stringCache = new String[67];
		NON_EDIT_MODE_VALUE = decryptString(15698, 27800);
		SHOW_OVERALL_PARAM = decryptString(15688, 14783);
		EXTERNAL_KEY = decryptString(15723, 8722);
		INTERNAL_KEY = decryptString(15729, -18417);
		DIRTY_PARAM = decryptString(15728, -21694);
	}
}
