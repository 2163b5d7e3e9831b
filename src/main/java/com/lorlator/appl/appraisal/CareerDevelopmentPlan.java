/*
 * Models the career development plan section of an appraisal: plan items, each holding numbered
 * entries with up to five columns (objectives, how, details, measure, target date). load rebuilds
 * the section setup from the settings form: which items survive, new items, which columns appear
 * with their labels, the audience and the per-column enabled flags. save reads entry values from
 * request parameters named column name + item id + entry index, then updates, deletes or inserts
 * rows through CareerDevelopmentPlanDAO. render builds an editable table with three blank rows per
 * item after the stored ones, and renderReadOnly builds a plain table. isSatisfied reports whether
 * every enabled column is filled; labels, parameter names and script text come from a string table
 * that decrypt decodes lazily.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.role.Role2;
import com.lorlator.dao.appraisal.CareerDevelopmentPlanDAO;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.rows.DynamicRows;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.HeaderCell;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Career development plan of an appraisal.
 */
public class CareerDevelopmentPlan extends Section {

    /**
     * Plan items in display order. load replaces the whole list, and every reader checks it for
     * null before use.
     */
    private List<PlanItem> items;

    /**
     * Stored entries keyed by item id, set only by the constructor. save, render and
     * renderReadOnly call get on it whenever items is non-null, so it must be non-null in that
     * case; filterEntries alone checks it for null.
     */
    final Map<String, List<PlanEntry>> entriesByItem;

    /**
     * Column to label resource key. Its key set decides which columns exist, and insertion order
     * is the column order of every table and of every save loop.
     */
    private final Map<AppraisalCommentField, String> sections;

    /**
     * Roles allowed to edit; isLocked is true when the appraisal's role does not match it.
     */
    private Audience visibility;
    /**
     * Raw per-column flags. buildFieldStates treats a column as enabled only when its flag is set
     * and the column is also a key of sections.
     */
    private boolean objectivesEnabled;
    private boolean targetDateEnabled;
    private boolean howEnabled;
    private boolean detailsEnabled;
    private boolean measureEnabled;

    /**
     * unpack XORs the character at position i with the key and entry i % 7, so the masks repeat
     * every seven characters.
     */
    private static final int[] SEGMENT_MASKS = {136, 215, 212, 74, 185, 11, 144};

    /**
     * decrypt looks this up by the low byte of a string's first stored character, so it has one
     * entry for each of the 256 byte values.
     */
    private static final int[] SEEDS = {
            195, 221, 182, 145, 58, 227, 108, 10, 242, 36,
            2, 38, 231, 168, 90, 102, 41, 65, 239, 104,
            22, 85, 27, 198, 30, 235, 72, 146, 206, 84,
            40, 218, 203, 73, 137, 116, 253, 220, 138, 42,
            153, 193, 164, 3, 228, 9, 232, 52, 208, 29,
            60, 163, 110, 251, 186, 148, 0, 33, 91, 49,
            238, 118, 157, 68, 114, 190, 25, 63, 6, 166,
            88, 70, 31, 78, 165, 19, 139, 4, 24, 216,
            82, 20, 161, 15, 185, 194, 11, 140, 187, 106,
            170, 66, 115, 240, 180, 77, 92, 76, 50, 131,
            248, 192, 43, 98, 95, 149, 156, 113, 103, 55,
            44, 129, 217, 188, 150, 57, 141, 123, 81, 35,
            125, 207, 112, 1, 46, 200, 23, 246, 143, 202,
            61, 171, 167, 175, 97, 79, 247, 151, 245, 133,
            94, 224, 128, 47, 5, 212, 74, 233, 45, 69,
            169, 252, 101, 236, 130, 67, 255, 181, 28, 32,
            107, 177, 229, 8, 93, 174, 132, 80, 250, 158,
            120, 54, 184, 234, 48, 191, 226, 16, 176, 71,
            222, 249, 214, 13, 111, 127, 196, 7, 12, 121,
            105, 183, 117, 223, 179, 135, 144, 225, 159, 26,
            56, 39, 21, 241, 199, 34, 243, 211, 147, 142,
            204, 155, 173, 136, 124, 62, 119, 201, 213, 205,
            152, 83, 237, 219, 96, 17, 160, 87, 18, 86,
            37, 89, 215, 209, 189, 14, 254, 51, 178, 53,
            122, 172, 100, 210, 64, 154, 134, 162, 230, 109,
            75, 126, 99, 59, 244, 197};

    /**
     * Filled once by the static block; each slot is decoded only by decrypt.
     */
    private static final String[] ENCODED_STRINGS;
    /**
     * Lazily filled cache with the same 40 slots as ENCODED_STRINGS; a null slot means not yet
     * decoded.
     */
    private static final String[] DECODED_STRINGS;

    // unpacks the two length-prefixed string tables
    static {
        // Each segment is preceded by one character whose code is its length; position starts one
        // before that length character and is advanced past it at the top of each pass.
        String[] strings = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 11;
        int position = -1;
        int key = 253;
        boolean lastTable = false;
        while (true) {
            position++;
            // segmentLength characters starting just after the length character form one encoded
            // string, unpacked with the current table's key.
            String segment = packed.substring(position, position + segmentLength);
            strings[count++] = unpack(segment, key);
            position += segmentLength;
            // The character right after a segment holds the next segment's length; reaching the
            // end of the table instead switches tables or stops.
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (lastTable) {
                break;
            } else {
                // Second table: its own starting length and key; lastTable makes the next end of
                // table leave the loop.
                packed = "";
                packedLength = packed.length();
                segmentLength = 10;
                position = -1;
                key = 43;
                lastTable = true;
            }
        }
        ENCODED_STRINGS = strings;
        // Same size as the encoded table, so a slot computed by decrypt indexes both arrays.
        DECODED_STRINGS = new String[40];
    }

    /**
     * Returns a new list on each call, in the insertion order of sections; callers iterate it many
     * times while rendering and saving.
     */
    public List<AppraisalCommentField> sectionKeys() {
        List<AppraisalCommentField> sectionKeys = new ArrayList<AppraisalCommentField>();
        sectionKeys.addAll(sections.keySet());
        return sectionKeys;
    }

    /**
     * Read-only view; changes to the section made later by load show through it.
     */
    public Map<AppraisalCommentField, String> getSections() {
        return Collections.unmodifiableMap(sections);
    }

    /**
     * Builds an unsaved section with a null id, empty name and description, audience ALL, no
     * items, all four optional columns present with empty labels, a null entries map and every
     * enabled flag false. The null entries map is never read while the item list stays empty.
     */
    public static CareerDevelopmentPlan create(String key, int order, List<Employee> companyEmployees) {
        return new CareerDevelopmentPlan(
                null,
                key,
                "",
                "",
                order,
                companyEmployees,
                Audience.ALL,
                new ArrayList<PlanItem>(),
                true,
                true,
                true,
                true,
                "",
                "",
                "",
                "",
                "",
                null,
                "",
                false,
                false,
                false,
                false,
                false);
    }

	/**
	 * The booleans how, details, measure and targetDate only decide which columns go into
	 * sections; the separate *Enabled flags decide which columns isSatisfied and render treat as
	 * required. OBJECTIVES is always added.
	 */
	public CareerDevelopmentPlan(
            String id,
            String key,
            String name,
            String description,
            int order,
            List<Employee> companyEmployees,
            Audience visibility,
            List<PlanItem> items,
            boolean how,
            boolean details,
            boolean measure,
            boolean targetDate,
            String objectivesForConstructor,
            String targetDateForConstructor,
            String howForConstructor,
            String detailsForConstructor,
            String measureForConstructor,
            Map<String, List<PlanEntry>> placeholderDetails,
            String code,
            boolean objectivesEnabled,
            boolean targetDateEnabled,
            boolean howEnabled,
            boolean detailsEnabled,
            boolean measureEnabled) {
		super(id, SectionType.CAREER_DEVELOPMENT, key, name, description, order, companyEmployees, code);

		this.items = items;
		// The caller's map is kept as given, and save and render later read it by item id.
		entriesByItem = placeholderDetails;
		sections = new LinkedHashMap<AppraisalCommentField, String>();

		// Put order fixes column order as objectives, target date, how, details, measure.
		sections.put(AppraisalCommentField.OBJECTIVES, objectivesForConstructor);

		if (targetDate) {
			sections.put(AppraisalCommentField.TARGET_DATE, targetDateForConstructor);
		}

		if (how) {
			sections.put(AppraisalCommentField.HOW, howForConstructor);
		}

		if (details) {
			sections.put(AppraisalCommentField.DETAILS, detailsForConstructor);
		}

		if (measure) {
			sections.put(AppraisalCommentField.MEASURE, measureForConstructor);
		}

		this.visibility = visibility;
        this.objectivesEnabled = objectivesEnabled;
        this.targetDateEnabled = targetDateEnabled;
        this.howEnabled = howEnabled;
        this.detailsEnabled = detailsEnabled;
        this.measureEnabled = measureEnabled;
    }

    /**
     * Text columns turn null into an empty string through defaultString; the target date is
     * returned as stored and may be null.
     */
    public Object getFieldValue(AppraisalCommentField column, PlanEntry entry) {
        switch (column) {
            case OBJECTIVES:
                return StringUtils.defaultString(entry.objectives);

            case HOW:
                return StringUtils.defaultString(entry.how);

            case DETAILS:
                return StringUtils.defaultString(entry.details);

            case MEASURE:
                return StringUtils.defaultString(entry.measure);

            case TARGET_DATE:
                return entry.targetDate;
        }
        // Reached only for a constant outside the five handled above; the message ends with that
        // constant's name.
        throw new RuntimeException(decrypt(-4827, -22424) + column.name());
    }

	@Override
	public Section load(TransactionContext ctx, Config config, Params params) {
		// Builds a fresh item list from the settings form; the field is swapped in only near the
		// end of the method.
		List<PlanItem> newItems = new ArrayList<PlanItem>();

        int idx = 1;

		// Values of the checked removal boxes that renderEditFieldSet draws with this same
		// parameter name; an item whose id is among them is dropped.
		List<String> itemsFromPage = Arrays.asList(ctx.getUtf8ParameterValues(decrypt(-4844, 20754)));

		if (items != null) {
			for (PlanItem item : items) {
				if (!itemsFromPage.contains(item.getId())) {
					// A surviving item keeps its id, takes its description from the text field
					// named with the same prefix plus its id, and is renumbered from 1 upward with
					// no gaps.
					String _description = ctx.getStringParameter(decrypt(-4820, 18817) + item.getId());
					newItems.add(new PlanItem(item.getId(), getId(), _description, idx));
					idx++;
				}
			}
		}

		// new items are submitted under numbered placeholders instead of ids
		String description;
		int id = 1;
		// Probes numbered parameters 1, 2, 3... until the first one missing from the request;
		// blank values are skipped without ending the loop, and the new items get a null id.
		while ((description = ctx.getStringParameter(decrypt(-4814, 10242) + id)) != null) {
			if (!StringUtils.isBlank(description)) {
				newItems.add(new PlanItem(null, getId(), description, idx));
			}

			id++;
		}

		// summary from UI
		sections.clear();

		// Putting OBJECTIVES first with a null label keeps it as the first column even if the form
		// lists it later, because re-putting an existing key keeps its position in a
		// LinkedHashMap. For example, a form selecting HOW and TARGET_DATE yields OBJECTIVES, HOW,
		// TARGET_DATE.
		sections.put(AppraisalCommentField.OBJECTIVES, null);
		List<AppraisalCommentField> filledSections = readSelectedFields(ctx);
		for (AppraisalCommentField column : filledSections) {
            // Each selected column's label is read from a parameter named with the column name and
            // a fixed suffix.
            String section = ctx.getStringParameter(column.name() + decrypt(-4831, 4274));
            sections.put(column, section);
        }

        String visibilityFromCtx = ctx.getStringParameter(decrypt(-4832, 5410));
        visibility = Audience.fromString(visibilityFromCtx);

		items = newItems;

        // Uses the filled list from above, so the enabled flags are computed against the column
        // set just rebuilt.
        List<AppraisalCommentField> selectedFields = readEnabledFields(ctx);
        objectivesEnabled = isFieldEnabled(filledSections, selectedFields, AppraisalCommentField.OBJECTIVES);
        targetDateEnabled = isFieldEnabled(filledSections, selectedFields, AppraisalCommentField.TARGET_DATE);
        howEnabled = isFieldEnabled(filledSections, selectedFields, AppraisalCommentField.HOW);
        detailsEnabled = isFieldEnabled(filledSections, selectedFields, AppraisalCommentField.DETAILS);
        measureEnabled = isFieldEnabled(filledSections, selectedFields, AppraisalCommentField.MEASURE);

		return this;
	}

    @Override
	public void save(TransactionContext ctx, Appraisal appraisal, boolean archive) {
		// For each item, first handles the entries already stored, then probes free indices for
		// new entries typed into the blank rows.
		CareerDevelopmentPlanDAO careerDevelopmentPlanDAO = new CareerDevelopmentPlanDAO(ctx.getConnection(), ctx.getIDManager());

		// Declared outside the item loop, so for each item it holds the largest stored index seen
		// over that item and all earlier ones.
		int maxId = 0;

		if (items != null) {
			// create or update changed entries
			for (PlanItem item : items) {
				List<PlanEntry> planEntries = entriesByItem.get(item.getId());
				// Indices already stored for this item; the free-index loop skips them so a stored
				// entry is never inserted a second time.
				Set<Integer> placeholdersFromBackend = new HashSet<Integer>();

				if (planEntries != null) {
					for (PlanEntry planEntry : planEntries) { // process entries loaded from backend
						if (planEntry.index > maxId) {
							maxId = planEntry.index;
						}

						placeholdersFromBackend.add(planEntry.index);

						String objectives = null, how = null, details = null, measure = null;
						Timestamp targetDate = null;
						String valueFromCtx;

						Iterator<AppraisalCommentField> iter = sectionKeys().iterator();
						while (iter.hasNext()) {
							AppraisalCommentField column = iter.next();
							// Parameter name is column name + item id + index, matching the idComp
							// that render passes to renderCell. For example, column OBJECTIVES,
							// item 7, index 2 gives OBJECTIVES72.
							String id = column.name() + "" + planEntry.itemId + "" + planEntry.index;
							// Empty input becomes null, so a row left entirely blank is recognised
							// by the all-null test below.
							valueFromCtx = (String) StringUtils.defaultIfEmpty(ctx.getStringParameter(id), null);

							switch (column) {
                                case OBJECTIVES:
                                    objectives = valueFromCtx;
                                    break;

                                case HOW:
                                    how = valueFromCtx;
                                    break;

                                case DETAILS:
                                    details = valueFromCtx;
                                    break;

                                case MEASURE:
                                    measure = valueFromCtx;
                                    break;

                                case TARGET_DATE:
                                    // The target date is read by EKPDate from the request under
                                    // the same composed name, using the context's calendar
                                    // factory.
                                    targetDate = EKPDate.getTimestamp(id, ctx.getRequest(), ctx.calendarFactory());
                                    break;
                            }
						}

						// All five fields are overwritten, so a column missing from sections is
						// stored as null on update.
						if (objectives != null || how != null || details != null || measure != null || targetDate != null) {
							// values from UI are not empty => update existing entry
							planEntry.objectives = objectives;
							planEntry.how = how;
							planEntry.details = details;
							planEntry.measure = measure;
							planEntry.targetDate = targetDate;

							careerDevelopmentPlanDAO.updateEntry(planEntry);
						} else {
							// all values from UI empty => delete stored record
							careerDevelopmentPlanDAO.deleteEntry(planEntry.id);
						}
					}
				}

				// Example: stored indices 1, 2 and 4 give maxId 4, so i runs 1 to 7 and indices 3,
				// 5, 6 and 7 are probed. render only draws blank rows 5 to 7, so index 3 finds no
				// parameters and inserts nothing.
				for (int i = 1; i < maxId + 1 + 3; i++) { // 1 + maxId + 3:
					// 1 - index starts from 1, not from 0
					// maxId - max index entry loaded from backend, new entries will have higher index
					// 3 - number of free entries after ones from backend to enter additional values
					if (!placeholdersFromBackend.contains(i)) {
						String objectives = null, how = null, details = null, measure = null;
						Timestamp targetDate = null;
						String valueFromCtx;

						Iterator<AppraisalCommentField> iter = sectionKeys().iterator();

						while (iter.hasNext()) {
							AppraisalCommentField column = iter.next();
							String id = column.name() + "" + item.getId() + "" + i;
							valueFromCtx = (String) StringUtils.defaultIfEmpty(ctx.getStringParameter(id), null);

							switch (column) {
								case OBJECTIVES:
									objectives = valueFromCtx;
									break;

								case HOW:
									how = valueFromCtx;
									break;

								case DETAILS:
									details = valueFromCtx;
									break;

								case MEASURE:
									measure = valueFromCtx;
									break;

								case TARGET_DATE:
									targetDate = EKPDate.getTimestamp(id, ctx.getRequest(), ctx.calendarFactory());
									break;
							}
						}

						if (objectives != null || how != null || details != null || measure != null || targetDate != null) {
							// at least one value is not empty => store new entry
							PlanEntry planEntry = new PlanEntry(
									null,
									appraisal.getId(),
									getId(),
									item.getId(),
									i,
									objectives,
									how,
									details,
									measure,
									targetDate);
							// New rows carry a null id, this appraisal's id, this section's id,
							// the item id and the probed index.
							careerDevelopmentPlanDAO.insertEntry(planEntry);
						}
					}
				}
			}
		}
	}

	// true when no entry leaves an enabled field empty
	@Override
	public boolean isSatisfied(Appraisal appraisal, boolean ro, boolean vs, boolean skipDisabledCheck) {
		// When vs is set, the check is skipped unless skipDisabledCheck is also set.
		if (!skipDisabledCheck && vs) {
			return true;
		}

		// A section the current role may not edit never blocks completion.
		if (isLocked(appraisal)) {
			return true;
		}

		return filterEntries(!Role2.APPRAISEE.matches(appraisal.getRole())).isEmpty();
	}

	// collects the entries in which an enabled field is left empty
	private List<PlanEntry> filterEntries(boolean isEmployee) {
		// Each entry is added at most once: the first enabled column found empty adds it, and
		// continue skips the remaining checks. For example, with HOW enabled, an entry with
		// objectives filled but how blank is added at the HOW test.
		List<PlanEntry> entries = new ArrayList<PlanEntry>();
		if (entriesByItem != null) {
            // buildFieldStates puts all five columns, so the Boolean lookups below always find a
            // value to unbox.
            Map<AppraisalCommentField, Boolean> enabledFields = buildFieldStates();
			for (Map.Entry<String, List<PlanEntry>> group : entriesByItem.entrySet()) {
                // Items with a null or empty entry list contribute nothing.
                if (group.getValue() != null && group.getValue().size() != 0) {
				for (PlanEntry entry : group.getValue()) {
					if (enabledFields.get(AppraisalCommentField.OBJECTIVES)
							&& StringUtils.isBlank(entry.objectives)) {
						entries.add(entry);
						continue;
					}
					if (enabledFields.get(AppraisalCommentField.HOW)
							&& StringUtils.isBlank(entry.how)) {
						entries.add(entry);
						continue;
					}
					if (enabledFields.get(AppraisalCommentField.DETAILS)
							&& StringUtils.isBlank(entry.details)) {
						entries.add(entry);
						continue;
					}
					if (enabledFields.get(AppraisalCommentField.MEASURE)
							&& StringUtils.isBlank(entry.measure)) {
						entries.add(entry);
						continue;
					}
					if (enabledFields.get(AppraisalCommentField.TARGET_DATE)
							&& entry.targetDate == null) {
						entries.add(entry);
					}
				}
                }
			}
		}

		return entries;
	}

	@Override
	public boolean isLocked(Appraisal appraisal) {
		return !visibility.matches(appraisal.getRole());
	}

	public Audience getVisibility() {
		return visibility;
	}

	@Override
	public Element render(PageContext ctx, String user, Appraisal appraisal, boolean hasValues, boolean visible, boolean vs) {
		// True for every role that does not match APPRAISEE; it is handed to each renderCell call.
		boolean isEmployee = !Role2.APPRAISEE.matches(appraisal.getRole());

		Div block = createBlock(ctx, null);

		Script script = new Script();
		script.setType(decrypt(-4804, 15149));
		script.setLanguage(decrypt(-4805, 28029));

		StringBuilder sb = new StringBuilder();
		// The script is assembled from table strings around the section id, with one fragment per
		// column in sections and a distinct fragment for TARGET_DATE.
		sb.append(decrypt(-4815, -24520) + getId() + decrypt(-4823, 15956));
		sb.append(decrypt(-4843, -19781));
		sb.append(decrypt(-4803, 24499));
		sb.append(decrypt(-4817, -21376));
		sb.append(decrypt(-4842, 7217));
		sb.append(decrypt(-4810, 14849));
		Iterator<AppraisalCommentField> iter = sectionKeys().iterator();
		while (iter.hasNext()) {
			AppraisalCommentField column = iter.next();
			if (column == AppraisalCommentField.TARGET_DATE) {
				sb.append(decrypt(-4845, -24698));
			} else {
				sb.append(decrypt(-4822, -28212) + column.name() + decrypt(-4821, 4821));
			}
		}
		sb.append(decrypt(-4811, -21023));
		sb.append(decrypt(-4826, -258));
		sb.append(decrypt(-4819, 1361));
		sb.append(decrypt(-4825, -8302));
		sb.append(decrypt(-4812, -15329));
		sb.append(decrypt(-4824, 19350));
		script.addElement(sb.toString());

		block.addElement(script);

		// Stays false unless hasValues is set and at least one stored entry leaves an enabled
		// column empty; it gates isEnabled for the stored rows below.
		boolean displayEntries = false;
        if (hasValues) {
            List<PlanEntry> entries = filterEntries(isEmployee);
            displayEntries = !entries.isEmpty();
        }

		// add row button
		block.addElement(new BR());
		Input button = com.lorlator.util.HtmlFactory
                .createButton(decrypt(-4848, -4943), ctx.getResourceString(decrypt(-4829, -10551)));
		// The click handler text embeds the section id twice; the button is disabled when isLocked
		// holds.
		button.setOnClick(decrypt(-4809, -28566) + getId()
                + decrypt(-4807, 25430) + getId() + decrypt(-4808, -15829));
		button.setDisabled(isLocked(appraisal));
		block.addElement(button);

		Table table = new Table().setWidth(decrypt(-4818, 27617));
		TR headerRow = new TR();

		HeaderCell item = new HeaderCell(decrypt(-4846, -8737));
		headerRow.addElement(item);

        // One more than the column count, for the checkbox column; used as the colspan of each
        // item's title row.
        int itemsSize = sectionKeys().size() + 1;

        Iterator<AppraisalCommentField> headerIter = sectionKeys().iterator();
        while (headerIter.hasNext()) {
            AppraisalCommentField field = headerIter.next();
            // Header text is the resource lookup of each column's label key from sections.
            HeaderCell column = new HeaderCell(ctx.getResourceString(sections.get(field)));
            headerRow.addElement(column);
        }

		table.addElement(headerRow);

		if (items != null && !items.isEmpty()) {
			Map<AppraisalCommentField, Boolean> enabledFields = buildFieldStates();
			for (PlanItem planItem : items) {
				TR tr = new TR(new TD(new B(ctx.getResourceString(planItem.getDescription())))
                        .setColSpan(itemsSize));
				table.addElement(tr);

				// Reset for each item, so the blank rows follow that item's own highest stored
				// index.
				int maxId = 0;

				List<PlanEntry> planEntries = entriesByItem.get(planItem.getId());
				if (planEntries != null) {
					for (PlanEntry planEntry : planEntries) {
						tr = new TR();
						// checkbox
						CheckboxElement checkbox = HtmlFactory.createCheckbox(decrypt(-4828, -15257) + planEntry.id,
								decrypt(-4828, -15257) + getId(), planEntry.itemId + ""
										+ planEntry.index, false, "");

						TD cell = new TD(checkbox.getElement());
						tr.addElement(cell);
						Iterator<AppraisalCommentField> iterator = sectionKeys().iterator();
						while (iterator.hasNext()) {
							AppraisalCommentField column = iterator.next();
							String idComp = planEntry.itemId + "" + planEntry.index;
							Object val = getFieldValue(column, planEntry);
							// canView comes from column.isEditable for the appraisal's status and
							// role together with the visible flag.
							boolean canView = column.isEditable(null, appraisal.getStatus(), appraisal.getRole(), visible);
							boolean isEnabled = displayEntries && enabledFields.get(column);
							tr.addElement(column.renderCell(ctx, user, idComp, null, val, canView, isEnabled,
                                    isEmployee));
						}

						if (planEntry.index > maxId) {
							maxId = planEntry.index;
						}

						table.addElement(tr);
					}
				}

				// + 3: add three rows aside from stored ones
				for (int i = maxId + 1; i < maxId + 1 + 3; i++) {
					tr = new TR();

					// checkbox
					CheckboxElement checkbox = HtmlFactory.createCheckbox(decrypt(-4828, -15257) + planItem.getId()
                            + "" + i, decrypt(-4828, -15257) + getId(),
							planItem.getId() + "" + i, false, "");

					TD cell = new TD(checkbox.getElement());
					tr.addElement(cell);

					Iterator<AppraisalCommentField> iterator = sectionKeys().iterator();
					while (iterator.hasNext()) {
						AppraisalCommentField column = iterator.next();
						switch (column) {
							case OBJECTIVES:
							case HOW:
							case DETAILS:
							case MEASURE:
								String idComp = planItem.getId() + "" + i;
								// canView stays true while the section is locked; otherwise
								// isEditable decides, as for stored rows.
								boolean canView = true;
                                if (!isLocked(appraisal)) {
                                    canView = column.isEditable(null,
                                            appraisal.getStatus(), appraisal.getRole(), visible);
                                }
								// Text columns start empty; the target date below is passed null,
								// and isEnabled is always false for blank rows.
								tr.addElement(column.renderCell(ctx, user, idComp, null, "",
                                        canView, false, isEmployee));
								break;
							case TARGET_DATE:
								String id = planItem.getId() + "" + i;
								canView = true;
								if (!isLocked(appraisal)) {
                                    canView = column.isEditable(null, appraisal.getStatus(), appraisal.getRole(), visible);
                                }
								tr.addElement(column.renderCell(ctx, user, id, null, null, canView, false,
                                        isEmployee));
								break;
						}
					}

					table.addElement(tr);
				}
			}
		}

		block.addElement(new P().addElement(table));

		return block;
	}

	@Override
	public Element renderReadOnly(PageContext pageContext, Appraisal appraisal, boolean visible) {
		// Has no checkbox column, so the item title row spans exactly the number of columns;
		// values go through renderValue instead of renderCell.
		Div block = createBlock(pageContext, null);
		Table table = new Table().setWidth(decrypt(-4818, 27617));

		TR headerRow = new TR();
		for (Iterator<AppraisalCommentField> iterator = sectionKeys().iterator(); iterator.hasNext();) {
			AppraisalCommentField column = iterator.next();
			HeaderCell cell = new HeaderCell(pageContext.getResourceString(sections.get(column)));
			headerRow.addElement(cell);
		}

		table.addElement(headerRow);

		if (items != null && !items.isEmpty()) {
			for (PlanItem planItem : items) {
				TR tr = new TR(new TD(new B(pageContext.getResourceString(planItem.getDescription())))
                        .setColSpan(sectionKeys().size()));
				table.addElement(tr);

                List<PlanEntry> planEntries = entriesByItem.get(planItem.getId());
                if (planEntries != null) {
                    for (PlanEntry planEntry : planEntries) {
                        tr = new TR();
                        Iterator<AppraisalCommentField> iterator = sectionKeys().iterator();
                        while (iterator.hasNext()) {
                            AppraisalCommentField column = iterator.next();
                            Object val = getFieldValue(column, planEntry);
                            tr.addElement(column.renderValue(pageContext, null, val));
						}
						table.addElement(tr);
					}
				}
			}
		}

		block.addElement(new P().addElement(table));
		return block;
	}

	public List<PlanItem> getItems() {
		return items;
	}

	/**
	 * Holds the general section settings and the audience selector, filled from the current
	 * visibility.
	 */
	private void renderPrimaryFieldSet(PageContext ctx, Div block, Params params) {
		FieldSet fs = HtmlFactory.createFieldSet(ctx.getBundle().getString(decrypt(-4816, -20000)));

		fs.addElement(renderSettings(ctx, this, params));
		fs.addElement(renderAudience(ctx, visibility, false));

		block.addElement(fs);
	}

	/**
	 * Offers the five possible columns for selection against the current sections and the selected
	 * fields, then a table of items. Each item row pairs a removal checkbox and a description
	 * field whose names load reads back.
	 */
	private void renderEditFieldSet(PageContext ctx, Div block, EditContext editContext) {
		FieldSet fs = HtmlFactory.createFieldSet(ctx.getBundle().getString(decrypt(-4802, 5665)));

		fs.addElement(renderFieldSelection(ctx, new AppraisalCommentField[]{
                AppraisalCommentField.OBJECTIVES,
                AppraisalCommentField.HOW,
                AppraisalCommentField.DETAILS,
                AppraisalCommentField.MEASURE,
                AppraisalCommentField.TARGET_DATE}, sectionKeys(),
                sections, editContext.getSelectedFields()));

		fs.addElement(ctx.getResourceString(decrypt(-4801, 4087)));

		DynamicRows helper = new DynamicRows();

		Table table = new Table();
		DynamicRows.prepare(table);

		table.addElement(new TR()
				.addElement(new HeaderCell(ctx.getResourceString(decrypt(-4806, 2673))))
				.addElement(new HeaderCell(ctx.getResourceString(decrypt(-4847, -20853))))
		);

		if (items != null) {
			for (PlanItem item : items) {
				FormField f = HtmlFactory.createTextField(decrypt(-4820, 18817)
                        + item.getId(), item.getDescription(), 1000, 50, "");

				FormField c = HtmlFactory.createCheckboxField(decrypt(-4844, 20754),
                        item.getId(), false, "");
				// Removal is disabled once editContext reports usageCount above zero.
				c.getInput().setDisabled(editContext.usageCount > 0);
				table.addElement(new TR()
						.addElement(new TD(c.getInput()).setAlign(decrypt(-4830, 16046)))
						.addElement(new TD(f.getInput())));
			}
		}

		// A single blank template row, wrapped and registered with DynamicRows through the page
		// buffer, for adding items; it is also disabled once usageCount is above zero.
		FormField free = HtmlFactory.createTextField(decrypt(-4841, -31935), "", 1000, 50, "");
		free.getInput().setDisabled(editContext.usageCount > 0);
		TR tr = new TR()
				.addElement(new TD(new Input(decrypt(-4813, 32503)).setDisabled(true)).setAlign(decrypt(-4830, 16046)))
				.addElement(new TD(helper.wrap(free.getInput())));

		table.addElement(tr);
		helper.register(ctx.getPageBuffer(), tr);

		fs.addElement(table);
		block.addElement(fs);
	}

	@Override
	public void renderSettings(Div block, PageContext ctx, EditContext editContext, Map<String, RatingScale> ratingScales,
			Params params) {

		// The primary field set is added to the block before the item editor.
		renderPrimaryFieldSet(ctx, block, params);
		renderEditFieldSet(ctx, block, editContext);
	}

	@Override
	public List<String> getWarnings() {
		// No configuration warnings are ever reported.
		return Collections.emptyList();
	}

    /**
     * Raw flag as last set by the constructor or load; buildFieldStates also requires the column
     * to be in sections.
     */
    public boolean isObjectivesEnabled() {
        return objectivesEnabled;
    }

    public boolean isTargetDateEnabled() {
        return targetDateEnabled;
    }

    public boolean isHowEnabled() {
        return howEnabled;
    }

    public boolean isDetailsEnabled() {
        return detailsEnabled;
    }

    public boolean isMeasureEnabled() {
        return measureEnabled;
    }

    @Override
    protected Map<AppraisalCommentField, Boolean> buildFieldStates() {
        // Starts from the superclass map and overwrites all five columns. For example, howEnabled
        // true with HOW absent from sections gives false for HOW.
        Map<AppraisalCommentField, Boolean> enableFields = super.buildFieldStates();

        List<AppraisalCommentField> selectedSections = sectionKeys();
        enableFields.put(AppraisalCommentField.OBJECTIVES,
                objectivesEnabled && selectedSections.contains(AppraisalCommentField.OBJECTIVES));
        enableFields.put(AppraisalCommentField.TARGET_DATE,
                targetDateEnabled && selectedSections.contains(AppraisalCommentField.TARGET_DATE));
        enableFields.put(AppraisalCommentField.HOW,
                howEnabled && selectedSections.contains(AppraisalCommentField.HOW));
        enableFields.put(AppraisalCommentField.DETAILS,
                detailsEnabled && selectedSections.contains(AppraisalCommentField.DETAILS));
        enableFields.put(AppraisalCommentField.MEASURE,
                measureEnabled && selectedSections.contains(AppraisalCommentField.MEASURE));

        return enableFields;
    }

    // xors every character of a packed segment with the key and a rotating mask
    private static String unpack(String segment, int key) {
        // The do-while reads the first character before testing the length, so a segment must have
        // at least one character; the result is interned.
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ SEGMENT_MASKS[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // decodes a table string on first use and caches it
    private static String decrypt(int index, int key) {
        // Maps the call's index to a table slot. For example, -4827 is 0xFFFFED25, its XOR with
        // 0xFFFFED32 is 0x17, so slot 23.
        int slot = (index ^ 0xffffed32) & 0xffff;
        if (DECODED_STRINGS[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            // The seed is chosen by the first stored character before any decoding changes it.
            int seed = SEEDS[chars[0] & 0xff];
            // The even-position key starts from the low byte of key minus the seed, wrapped into 0
            // to 255. For example, key 4274 is 0x10B2, giving a low byte of 178 and a high byte of
            // 16.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key starts from the second byte of key minus the same seed, wrapped
            // the same way.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // After each character, that parity's key is rotated right by three bits
                    // within a byte and XORed with the decoded character, so each decoded
                    // character depends on the earlier ones at the same parity.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // The decoded value is interned and cached, so later calls with the same index return
            // it without decoding again.
            DECODED_STRINGS[slot] = new String(chars).intern();
        }
        return DECODED_STRINGS[slot];
    }
}
