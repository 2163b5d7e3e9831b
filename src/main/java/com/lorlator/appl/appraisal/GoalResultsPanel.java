/*
 * Builds one appraisal form section that lists goal rows, each with optional comment and rating
 * columns, and stores what is posted for them. load turns posted settings into a GoalData, and the
 * render methods turn the rows list plus that GoalData into HTML tables through ECS elements. save
 * reads one posted value set per row back into ObjectiveRecord values. It merges them with the
 * stored values of the matching row, writes them through ObjectiveBatch, and then updates or
 * assigns one goal. Field names, CSS classes and bundle keys all come from decodeString, which
 * decodes each table slot once and caches it.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.appl.AppException;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.appraisal.role.Role2;
import com.lorlator.appl.goal.GoalAccess;
import com.lorlator.appl.goal.GoalAction;
import com.lorlator.appl.goal.GoalLookup;
import com.lorlator.appl.goal.GoalService;
import com.lorlator.appl.goal.GoalServiceBase;
import com.lorlator.appl.goal.GoalType;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.review.objective.ObjectiveBatch;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.IDManager;
import com.lorlator.dao.appl.goal.GoalCheckDao;
import com.lorlator.dao.appl.goal.GoalDao;
import com.lorlator.dao.record.GoalRecordDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CalendarFactory;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.JQuery;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.ComponentActionItem;
import com.lorlator.view.component.menu.ActionMenu;
import com.lorlator.view.form.HeaderCell;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.MultiPartElement;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Section whose state is the mutable data settings object and the rows list. Rendering and saving
 * only read the rows, and resultsByName rebuilds its lookup map from them on every call.
 */
public class GoalResultsPanel extends CourseFilter {

    /**
     * Not final: load replaces it wholesale, while the setters below change fields on the current
     * instance.
     */
    private GoalData data;
    /**
     * Final and only ever appended to, through addRows; getRows hands out this same list object.
     */
    private final List<ObjectiveEntry> rows;

    /**
     * When data is null and Section.flowState() returns 0, a fresh default GoalData is used. When
     * it is null and flowState is nonzero, the null argument is stored. A non-null argument is
     * always kept as given.
     */
    public GoalResultsPanel(String code, String title, String pageTitle, String description, int rowNum,
            List<Employee> employees, String code2, GoalData data) {
        super(code, SectionType.GOAL_RESULTS, title, pageTitle, description, rowNum, employees, code2);
        int flowState = Section.flowState();
        if (data == null) {
            this.data = new GoalData();
            if (flowState != 0) {
                this.data = data;
            }
        } else {
            this.data = data;
        }
        // Rows are not taken from the constructor; they start empty and arrive later through
        // addRows.
        this.rows = new ArrayList<>();
    }

    @Override
    protected Section load(TransactionContext tc, Config cfg, Params params) throws AppException {
        this.data = readGoalData(tc, cfg);
        return this;
    }

    /**
     * Field-name stem shared by all inputs of one row. Example: section code "S1" and record code
     * "R7" give "S1R7". A null section code becomes the text "null" through string concatenation.
     */
    private String prefixName(String sectionName) {
        return getSectionCode() + "" + sectionName;
    }

    /**
     * Full form field name for one value of one row. Example: prefix "APPRAISEE_RATING", section
     * "S1", record "R7" give "APPRAISEE_RATINGS1R7". buildRowCells writes hidden inputs under this
     * form, and readRatingParam reads it back, so both sides must keep the same order.
     */
    private String qualifiedName(String prefix, String sectionName) {
        return prefix + "" + prefixName(sectionName);
    }

    /**
     * Name shared by the hidden id input of every row in this section. buildCell emits one per
     * row, and save reads them all at once as a multi-valued parameter.
     */
    private String idParamName() {
        return decodeString(-22945, -8462) + getSectionCode();
    }

    /**
     * Reads one column value of one row, keyed by the enum constant name of the column.
     */
    private String readRatingParam(TransactionContext transactionContext, ObjectiveColumn columnType, String recordCode) {
        return transactionContext.getStringParameter(qualifiedName(columnType.name(), recordCode));
    }

    private String readParam(TransactionContext transactionContext, String prefix, String recordCode) {
        return transactionContext.getStringParameter(qualifiedName(prefix, recordCode));
    }

    /**
     * Turns whatever Validate.isBlank treats as blank into null and passes other values through
     * unchanged; only rating values go through it.
     */
    private String blankToNull(String value) {
        if (Validate.isBlank(value)) {
            return null;
        }
        return value;
    }

    /**
     * Rebuilds one row from the request. The hidden entry code is the key into the currently
     * loaded records, which supply the fallback values. Ratings fall back to null and comments to
     * "" when no record matches. For each of the five columns, resolveValue gets the posted value,
     * the stored value, the column and the appraisal, and its result is used.
     */
    private ObjectiveRecord buildResult(TransactionContext transactionContext, String recordCode, Appraisal appraisal) {
        String entryCode = readParam(transactionContext, decodeString(-22972, 12901), recordCode);
        // resultsByName never stores blank keys, so a missing or blank posted entry code finds no
        // record and every fallback below applies.
        ObjectiveRecord existing = resultsByName().get(entryCode);
        String existingAppraiseeRating = existing == null ? null : existing.appraiseeRating;
        String existingAppraiserRating = existing == null ? null : existing.appraiserRating;
        String existingAgreedRating = existing == null ? null : existing.agreedRating;
        String existingAppraiseeComments = existing == null ? "" : existing.appraiseeComments;
        String existingAppraiserComments = existing == null ? "" : existing.appraiserComments;
        String appraiseeComments = readRatingParam(transactionContext, ObjectiveColumn.APPRAISEE_COMMENTS, recordCode);
        String appraiserComments = readRatingParam(transactionContext, ObjectiveColumn.APPRAISER_COMMENTS, recordCode);
        String appraiseeRating = readRatingParam(transactionContext, ObjectiveColumn.APPRAISEE_RATING, recordCode);
        String appraiserRating = readRatingParam(transactionContext, ObjectiveColumn.APPRAISER_RATING, recordCode);
        String agreedRating = readRatingParam(transactionContext, ObjectiveColumn.AGREED_RATING, recordCode);
        appraiseeRating = resolveValue(appraiseeRating, existingAppraiseeRating, ObjectiveColumn.APPRAISEE_RATING, appraisal, getGoalTemplate());
        appraiserRating = resolveValue(appraiserRating, existingAppraiserRating, ObjectiveColumn.APPRAISER_RATING, appraisal, getGoalTemplate());
        agreedRating = resolveValue(agreedRating, existingAgreedRating, ObjectiveColumn.AGREED_RATING, appraisal, getGoalTemplate());
        appraiseeComments = resolveValue(appraiseeComments, existingAppraiseeComments, ObjectiveColumn.APPRAISEE_COMMENTS, appraisal, getGoalTemplate());
        appraiserComments = resolveValue(appraiserComments, existingAppraiserComments, ObjectiveColumn.APPRAISER_COMMENTS, appraisal, getGoalTemplate());
        // Only ratings are blank-folded to null; comments are kept as resolved, so an empty
        // comment stays an empty string. The record code posted for the row becomes the second
        // argument.
        return new ObjectiveRecord(entryCode, recordCode, blankToNull(appraiseeRating), blankToNull(appraiserRating), blankToNull(agreedRating), false, appraiseeComments, appraiserComments);
    }

    @Override
    public void save(TransactionContext transactionContext, Appraisal appraisal, boolean many) throws AppException {
        int flowState = Section.flowState();
        List<ObjectiveRecord> results = new ArrayList<>();
        // Null when no row id inputs were posted, for example when the table had no rows; the
        // results list then stays empty but the batch save still runs.
        String[] pks = transactionContext.getUtf8ParameterValues(idParamName());
        // Same field name that render emits as an empty hidden input when the section is editable.
        String modifiedCode = transactionContext.getStringParameter(decodeString(-23031, 807) + getSectionCode());
        if (pks != null) {
            String[] strArr = pks;
            int length = strArr.length;
            int i = 0;
            while (i < length) {
                String pk = strArr[i];
                // Skips the id value carrying the marker code that buildBlankRow puts on the
                // template row, so the template row is never saved as a result.
                if (!decodeString(-22924, -16099).equals(pk)) {
                    results.add(buildResult(transactionContext, pk, appraisal));
                }
                i++;
                // When Section.flowState() is nonzero the loop stops after the first id value.
                if (flowState != 0) {
                    break;
                }
            }
        }
        ObjectiveBatch batch = new ObjectiveBatch(transactionContext.getContextManager(), transactionContext.getConnection());
        // Passes the appraisal code, the deadline timestamp (or null when none is set), this
        // section's code, the collected results and the user id of the current assignment.
        batch.save(appraisal.getCode(), (Timestamp) appraisal.getSettings().getDeadline().date.orNull(), getSectionCode(), results, ((User2) transactionContext.assignment().get()).getUserId());
        // Blank or missing modified code means no goal work at all; otherwise an existing goal is
        // updated and, when flowState is 0, the method returns there. A code that does not exist
        // goes on to assignment instead.
        if (!Validate.isBlank(modifiedCode)) {
            GoalCheckDao dao = new GoalCheckDao(transactionContext.getConnection());
            boolean exists = dao.exists(modifiedCode);
            try {
                if (exists) {
                    updateExistingGoal(transactionContext, dao, modifiedCode);
                    if (flowState == 0) {
                        return;
                    }
                }
            } catch (AppException ex) {
                // wrapError returns the same exception, so the AppException propagates unchanged.
                throw wrapError(ex);
            }
            // Assigns the one goal code through the service from createPersister, passing the
            // assignment id for both id arguments.
            createPersister(transactionContext.getContextManager(), transactionContext.getConnection(), transactionContext.getIDManager()).assign(Arrays.asList(modifiedCode), (String) transactionContext.assignmentId().get(), (String) transactionContext.assignmentId().get());
        }
    }

    /**
     * Protected factory for the goal service used by save. Every DAO shares the request
     * connection, so the goal writes run on the same connection as the batch save.
     */
    protected GoalServiceBase<?, ?> createPersister(ContextManager cm, Connection conn, IDManager idm) {
        GoalDao dao = new GoalDao(conn);
        GoalLookup goalLookup = new GoalLookup(conn);
        return new GoalService(dao, cm, conn, new GoalRecordDao(conn, idm), goalLookup, false);
    }

    /**
     * Parses the settings form posted by renderSettings into a new GoalData. The parameter names
     * match the settings controls. The copy checkbox, the summary text field, the rating-scale
     * select and the scale radio group are read under the names addSettingsFields, addRatingSelect
     * and addScaleOptions write.
     */
    public GoalData readGoalData(TransactionContext tc, Config cfg) throws AppException {
        List<ObjectiveColumn> goalAttributes = readSelectedColumns(tc);
        List requiredColumns = readRequiredColumns(tc);
        boolean copyAllowed = tc.getYnParameter(decodeString(-22944, 5596));
        DisplayMode mode = DisplayMode.fromCode(tc.getStringParameter(decodeString(-22952, 20605)));
        String goalTemplate = tc.getStringParameter(decodeString(-22961, -10943));
        Audience audience = Audience.fromCode(tc.getStringParameter(decodeString(-22958, 5783)));
        // Each column flag is just membership in the selected column list. Example: selecting only
        // APPRAISER_RATING and APPRAISEE_COMMENTS turns on exactly those two flags.
        boolean allowAppraiseeRating = goalAttributes.contains(ObjectiveColumn.APPRAISEE_RATING);
        boolean allowAppraiserRating = goalAttributes.contains(ObjectiveColumn.APPRAISER_RATING);
        boolean allowAgreedRating = goalAttributes.contains(ObjectiveColumn.AGREED_RATING);
        boolean allowAppraiseeRemarks = goalAttributes.contains(ObjectiveColumn.APPRAISEE_COMMENTS);
        boolean allowAppraiserRemarks = goalAttributes.contains(ObjectiveColumn.APPRAISER_COMMENTS);
        int ratingCount = tc.getIntParameter(decodeString(-22971, -5638));
        int ratingLimit = tc.getIntParameter(decodeString(-22925, -30525));
        // Both row limits are checked before the GoalData is built, so any failure from
        // checkRowLimits leaves the section unchanged.
        checkRowLimits(ratingCount, ratingLimit);
        // The rating scale is looked up by the posted code in the configured scale map, and
        // comment columns are marked required through isRequired against both selected and
        // required lists.
        return new GoalData(tc.getStringParameter(decodeString(-22917, 2375)), (RatingScale) cfg.getRatingScales().get(tc.getStringParameter(decodeString(-22939, 2477))), VIEWER.fromCode(tc.getStringParameter(decodeString(-22931, 666))), audience, allowAppraiseeRating, allowAppraiserRating, allowAgreedRating, new CopyOption(copyAllowed), allowAppraiseeRemarks, allowAppraiserRemarks, mode, goalTemplate, isRequired(goalAttributes, requiredColumns, ObjectiveColumn.APPRAISEE_COMMENTS), isRequired(goalAttributes, requiredColumns, ObjectiveColumn.APPRAISER_COMMENTS), ratingCount, ratingLimit);
    }

    /**
     * Gives the visible column order: comment columns first, then rating columns. Rating columns
     * are added only when a rating scale is set, so with no scale even enabled rating columns are
     * left out. With everything enabled and a scale the result is APPRAISEE_COMMENTS,
     * APPRAISER_COMMENTS, APPRAISEE_RATING, APPRAISER_RATING, AGREED_RATING. Header, cells and
     * footer colspan all depend on this order.
     */
    private List<ObjectiveColumn> activeRatingTypes() {
        List<ObjectiveColumn> result = new ArrayList<>();
        if (isAppraiseeCommentsEnabled()) {
            result.add(ObjectiveColumn.APPRAISEE_COMMENTS);
        }
        if (isAppraiserCommentsEnabled()) {
            result.add(ObjectiveColumn.APPRAISER_COMMENTS);
        }
        if (getGoalTemplate() != null) {
            if (isAppraiseeRatingEnabled()) {
                result.add(ObjectiveColumn.APPRAISEE_RATING);
            }
            if (isAppraiserRatingEnabled()) {
                result.add(ObjectiveColumn.APPRAISER_RATING);
            }
            if (isAgreedRatingEnabled()) {
                result.add(ObjectiveColumn.AGREED_RATING);
            }
        }
        return result;
    }

    /**
     * Maps each active column to its bundle key; createTableHeader and the settings column fields
     * look labels up here.
     */
    private Map<ObjectiveColumn, String> ratingLabels() {
        int flowState = Section.flowState();
        Map<ObjectiveColumn, String> labels = new HashMap<>();
        for (ObjectiveColumn column : activeRatingTypes()) {
            labels.put(column, column.getLabelKey());
            if (flowState != 0) {
                break;
            }
        }
        return labels;
    }

    /**
     * Produces the scale legend for the panel, or null. A legend needs a scale, and the column
     * examined in the loop must be a rating column. When Section.loopState() returns 0 only the
     * first active column is examined.
     */
    private Element renderRatingFooter(PageContext ec) {
        int loopState = Section.loopState();
        RatingScale scale = getGoalTemplate();
        if (scale != null) {
            for (ObjectiveColumn col : activeRatingTypes()) {
                if (col.isRating()) {
                    return scale.renderLegend(ec, activeRatingTypes());
                }
                if (loopState == 0) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public Element renderReadOnly(PageContext ec, Appraisal review, boolean includeFormTags) {
        List<ObjectiveColumn> columns = activeRatingTypes();
        Div panel = createPanel(ec, renderRatingFooter(ec));
        Table table = createTableHeader(ec.getBundle(), false);
        RatingScale scale = getGoalTemplate();
        int loopState = Section.loopState();
        // Rows are drawn from the rows list. With Section.loopState() at 0, both this loop and the
        // inner column loop stop after their first pass.
        for (ObjectiveEntry row : rows) {
            TR rowElement = new TR();
            TD firstCell = new TD(row.getName());
            if (ObjectiveEntry.detailsOf(row) != null) {
                firstCell.addElement(ObjectiveEntry.detailsOf(row).render(ec.getBundle(), ec.calendarFactory()));
            }
            rowElement.addElement(firstCell);
            for (ObjectiveColumn column : columns) {
                rowElement.addElement(column.renderCell(ec, scale, row.getValues().getValue(column)));
                if (loopState == 0) {
                    break;
                }
            }
            table.addElement(rowElement);
            if (loopState == 0) {
                break;
            }
        }
        // The summary footer appears only when a display mode other than NONE and a scale are both
        // set. Its column must also sit at index 1 or higher in the active list. Example: with
        // both comment columns and all ratings active, AGREED_RATING sits at index 4, so the first
        // footer cell spans 2 + 4 = 6. Index 0 or a missing column (-1) gives no footer.
        if (getRatingScale() != DisplayMode.NONE && getGoalTemplate() != null) {
            int colspan = columns.indexOf(getRatingScale().getColumn());
            if (colspan >= 1) {
                table.addElement(buildFooterRow(ec.getBundle(), review, colspan));
            }
        }
        return panel.addElement(table);
    }

    @Override
    public Element render(PageContext ec, String role, Appraisal cycle, boolean allowEdit, boolean q, boolean many) {
        Div panel = createPanel(ec, renderRatingFooter(ec));
        int flowState = Section.flowState();
        if (getSectionCode() != null) {
            panel.addAttribute(decodeString(-22956, -28205), getSectionCode());
        }
        List<Role2> roles = cycle.getRoles();
        // True when the cycle roles do not match APPRAISEE; this flag picks which menu function
        // the access checks use.
        boolean isAppraisee = !Role2.APPRAISEE.matches(roles);
        MessageBundle bundle = ec.getBundle();
        AccessRights acl = ec.getAccessControl();
        boolean editable = isEditable(acl, isAppraisee, roles);
        int minRows = data.getMinRows();
        int maxRows = data.getMaxRows();
        // A null rows list would count as zero rows, although the field is never null after
        // construction.
        String rowCountMessage = getRowCountMessage(ec, rows != null ? rows.size() : 0, minRows, maxRows);
        if (rowCountMessage != null) {
            panel.addElement(new org.apache.ecs.html.P().addElement(rowCountMessage).setClass(decodeString(-22928, 24674)));
            panel.addElement(new BR());
        }
        // Every branch sets the same decoded attribute to an empty value. Only the editable branch
        // adds the goal action, the hidden modified-code input and, given access, the goal lookup
        // control.
        if (isReadOnly(q || many, cycle)) {
            panel.addAttribute(decodeString(-22942, -208), "");
        } else if (editable) {
            panel.addAttribute(decodeString(-22942, -208), "");
            panel.addElement(createGoalAction(ec, cycle, GoalType.PERSONAL_GOAL.getViewPage(isAppraisee), isAppraisee, true));
            // Empty hidden input whose name save reads to find a goal to update or assign.
            panel.addElement(HtmlFactory.hidden(decodeString(-23031, 807) + getSectionCode(), ""));
            if (hasAccessRight(acl, isAppraisee)) {
                panel.addElement(createGoalLookup(ec, cycle, GoalType.PERSONAL_GOAL.getPage(isAppraisee, false), isAppraisee));
                if (flowState != 0) {
                    panel.addAttribute(decodeString(-22942, -208), "");
                }
            }
        } else {
            panel.addAttribute(decodeString(-22942, -208), "");
        }
        Table table = createTableHeader(bundle, editable);
        List<ObjectiveColumn> columns = activeRatingTypes();
        // render's q goes into buildRow's allowEdit slot and render's allowEdit into buildRow's q
        // slot, which decides whether an EntryFilter is built. The editable flag becomes the
        // action-column switch.
        for (ObjectiveEntry record : rows) {
            table.addElement(buildRow(ec, role, cycle, q, isAppraisee, allowEdit, columns, record, buildFieldStates(), editable, false));
            if (flowState != 0) {
                break;
            }
        }
        // Template row with marker codes and empty values. Its HTML text is stored as an attribute
        // value on the table, not as a visible row.
        TR blankRow = buildBlankRow(ec, role, cycle, q, isAppraisee, columns, editable);
        table.addAttribute(decodeString(-22954, 22618), blankRow.toString());
        table.setClass(decodeString(-23028, -22761));
        if (getRatingScale() != DisplayMode.NONE && getGoalTemplate() != null) {
            int colspan = columns.indexOf(getRatingScale().getColumn());
            if (colspan >= 1) {
                table.addElement(buildFooterRow(bundle, cycle, colspan));
            }
        }
        panel.addElement(table);
        // Edit controls are appended below the table only for editable sections.
        if (editable) {
            panel.addElement(createEditControls());
        }
        return panel;
    }

    /**
     * Builds the table and header row. The empty action header is added under the same editable
     * flag that makes buildRowCells add its action cell, so header and data columns stay aligned.
     * Label keys come from ratingLabels over the same column list. ResourceBundle.getString throws
     * MissingResourceException for a key with no entry.
     */
    private Table createTableHeader(ResourceBundle bundle, boolean editable) {
        Table table = new Table();
        table.setWidth(decodeString(-22946, -13402));
        table.setID(decodeString(-22941, 9002));
        int flowState = Section.flowState();
        Map<ObjectiveColumn, String> labels = ratingLabels();
        TR headerRow = new TR();
        if (editable) {
            HeaderCell actionHeader = new HeaderCell("");
            actionHeader.setClass(decodeString(-22965, -977));
            headerRow.addElement(actionHeader);
        }
        headerRow.addElement(new HeaderCell(bundle.getString(decodeString(-22969, -9856))));
        for (ObjectiveColumn col : activeRatingTypes()) {
            headerRow.addElement(new HeaderCell(bundle.getString(labels.get(col))));
            if (flowState != 0) {
                break;
            }
        }
        table.addElement(headerRow);
        return table;
    }

    /**
     * All three must hold: the scale setting is enabled, the section audience includes one of the
     * roles, and the user has edit rights on the menu function picked by the flag.
     */
    private boolean isEditable(AccessRights acl, boolean hasReadOnly, List<Role2> roles) {
        return VIEWER.isEnabled(data.getScale()) && data.getRatingType().includesAny(roles) && hasEditRight(acl, hasReadOnly);
    }

    /**
     * Template row: every value is empty and no filter is applied, so no field is marked hidden.
     * It is built with blankRow true so buildCell clears the entry code and a note div is added
     * under the name.
     */
    private TR buildBlankRow(PageContext ec, String role, Appraisal cycle, boolean allowEdit, boolean isAppraisee, List<ObjectiveColumn> columns, boolean q) {
        ObjectiveRecord values = new ObjectiveRecord(decodeString(-22924, -16099), decodeString(-22924, -16099), "", "", "", false, "", "");
        return buildRowCells(ec, role, cycle, null, allowEdit, isAppraisee, columns, new ObjectiveEntry(values, decodeString(-22927, -24458), decodeString(-22935, 11202), null), q, true);
    }

    /**
     * An EntryFilter over the active columns, field states, scale, employee and roles is built
     * only when q is true; otherwise the row is never marked hidden. The map argument is not used
     * here.
     */
    private TR buildRow(PageContext ec, String role, Appraisal cycle, boolean allowEdit, boolean isAppraisee, boolean q, List<ObjectiveColumn> columns, ObjectiveEntry record, Map<ObjectiveColumn, Boolean> map, boolean q2, boolean q3) {
        RatingScale ratingScale = getGoalTemplate();
        List<Role2> reviewRoles = cycle.getRoles();
        Employee currentUser = cycle.getEmployee();
        return buildRowCells(ec, role, cycle, q ? new EntryFilter(columns, buildFieldStates(), ratingScale, currentUser, reviewRoles) : null, allowEdit, isAppraisee, columns, record, q2, q3);
    }

    /**
     * Builds one table row. It holds an optional action cell, then the name cell with its hidden
     * id fields, then one cell per active column. Column cells either hold a fixed hidden value or
     * an input from the column itself.
     */
    private TR buildRowCells(PageContext ec, String role, Appraisal cycle, EntryFilter entryFilter, boolean allowEdit, boolean isAppraisee, List<ObjectiveColumn> columns, ObjectiveEntry record, boolean q, boolean blankRow) {
        int flowState = Section.flowState();
        TR row = new TR();
        ObjectiveRecord values = ObjectiveEntry.recordOf(record);
        ResourceBundle bundle = ec.getBundle();
        String recordCode = record.getCode();
        // Row-level edit flag used for the action menu: access right on the chosen menu function
        // plus an audience match with the cycle roles.
        boolean editable = hasAccessRight(ec.getAccessControl(), isAppraisee) && data.getRatingType().includesAny(cycle.getRoles());
        if (q) {
            TD controls = new TD();
            controls.setClass(decodeString(-22965, -977));
            addActions(ec, isAppraisee, controls, record, cycle, editable);
            row.addElement(controls);
        }
        TD nameCell = buildCell(ec, cycle.getSubjectId(), record, isAppraisee, cycle.getRoles(), editable, blankRow);
        if (blankRow) {
            nameCell.addElement(new Div().addElement(decodeString(-22963, 11545)).setClass(decodeString(-22920, -18449)));
        }
        nameCell.setClass(decodeString(-22970, -2771));
        row.setClass(decodeString(-23030, 26087));
        row.addElement(nameCell);
        // A row is marked hidden only when a filter exists and rejects the row values; the
        // template row and rows built without a filter never are.
        boolean rowHidden = entryFilter != null ? !entryFilter.accepts(values) : false;
        Map<ObjectiveColumn, Boolean> flags = buildFieldStates();
        RatingScale ratingScale = getGoalTemplate();
        List<Role2> reviewRoles = cycle.getRoles();
        Employee currentUser = cycle.getEmployee();
        for (ObjectiveColumn column : columns) {
            // When a scale exists and the access rule applies to this column, the stored value is
            // kept as a hidden input beside a fixed bundle label instead of an editable input. It
            // still posts under the name readRatingParam reads. With flowState at 0 the loop moves
            // on to the next column.
            if (ratingScale != null && getAccessRule().appliesTo(column, values, reviewRoles, currentUser.lookup(ratingScale.getCode()))) {
                Input numberInput = HtmlFactory.hidden(qualifiedName(column.name(), recordCode), StringUtils.defaultString(String.valueOf(values.getValue(column))));
                row.addElement(new TD(bundle.getString(decodeString(-22923, 16662))).addElement(numberInput));
                if (flowState == 0) {
                    continue;
                }
            }
            // The input is read-only when the whole section is locked for this cycle or the column
            // says so. It is marked hidden only when the row was rejected and the field-state flag
            // for this column is true.
            row.addElement(column.renderInput(ec, role, prefixName(recordCode), ratingScale, values.getValue(column), isLocked(cycle) || column.isReadOnly(ratingScale, currentUser, reviewRoles, allowEdit), rowHidden && flags.get(column).booleanValue(), isAppraisee));
            if (flowState != 0) {
                break;
            }
        }
        return row;
    }

    /**
     * Menu of view and edit items for one row. The menu is disabled, not removed, when the cycle
     * is locked. isDraft here receives the row-level edit flag from buildRowCells.
     */
    private void addActions(PageContext ec, boolean isAppraisee, TD td, ObjectiveEntry record, Appraisal cycle, boolean isDraft) {
        List<ComponentActionItem> actions = new ArrayList<>();
        addViewAction(ec, isAppraisee, actions, record, cycle, isDraft);
        addEditAction(ec, isAppraisee, actions, cycle.getRoles(), record.getCode());
        ActionMenu menu = ActionMenu.create(null, actions.toArray(new ComponentActionItem[actions.size()]));
        menu.setEnabled(!cycle.isLocked());
        td.addElement(menu.generate());
    }

    /**
     * Adds two items, each with a bundle label and a decoded action value, only when isEditable
     * passes; the second carries the row code as an attribute.
     */
    private void addEditAction(PageContext ec, boolean isAppraisee, List<ComponentActionItem> actions, List<Role2> reviewRoles, String recordCode) {
        if (isEditable(ec.getAccessControl(), isAppraisee, reviewRoles)) {
            actions.add(new ComponentActionItem(ec.getBundle().getString(decodeString(-22926, 12132)), decodeString(-22943, -7735)));
            ComponentActionItem editAction = new ComponentActionItem(ec.getBundle().getString(decodeString(-22953, 27398)), decodeString(-22968, -19994));
            editAction.addAttribute(decodeString(-22932, -25753), recordCode);
            actions.add(editAction);
        }
    }

    /**
     * Rows without an entry code get no view item, and a view link is added only when isDraft is
     * true. The link carries the same attributes as the name link in buildCell.
     */
    private void addViewAction(PageContext ec, boolean isAppraisee, List<ComponentActionItem> actions, ObjectiveEntry record, Appraisal cycle, boolean isDraft) {
        if (record.getEntryCode() == null) {
            return;
        }
        HashMap<String, Object> params = buildActionParams(ec, isAppraisee, record, cycle.getSubjectId(), cycle.getRoles(), isDraft);
        if (isDraft) {
            org.apache.ecs.html.A actionLink = new org.apache.ecs.html.A();
            actionLink.addElement(ec.getBundle().getString(decodeString(-22960, 28910)));
            setAttributes(actionLink, params);
            actions.add(new ComponentActionItem(actionLink.toString()));
        }
    }

    /**
     * Sets a fixed class and copies parameter entries onto the element as attributes. HashMap
     * iteration order is unspecified, so attribute order can vary. When Section.loopState()
     * returns 0 only the first key is copied.
     */
    private void setAttributes(MultiPartElement element, HashMap<String, Object> params) {
        element.setClass(decodeString(-22930, 7750));
        int loopState = Section.loopState();
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            element.addAttribute(key, params.get(key));
            if (loopState == 0) {
                break;
            }
        }
    }

    /**
     * Builds the attributes that tell the page which goal page to open and how. Organization goals
     * get the org view page, the audience code and the first role code; with flowState at 0 the
     * personal-goal branch is then skipped. Personal goals get the edit page with EDIT when q is
     * true, else the view page with VIEW. All rows then get the row code, the formatted flag, the
     * subject id and its session-encoded form.
     */
    private HashMap<String, Object> buildActionParams(PageContext ec, boolean isAppraisee, ObjectiveEntry record, String tagName, List<Role2> reviewRoles, boolean q) {
        int flowState = Section.flowState();
        HashMap<String, Object> params = new HashMap<>();
        goalParams: {
            if (record.isOrganizationGoal()) {
                params.put(decodeString(-22951, 29083), GoalType.ORG_GOAL.getViewPage(isAppraisee));
                params.put(decodeString(-22947, 21399), "");
                params.put(decodeString(-23032, -18185), data.getRatingType().code);
                // First role code, or null when the role list is null or empty.
                params.put(decodeString(-22915, 25211), (reviewRoles == null || reviewRoles.isEmpty()) ? null : reviewRoles.get(0).code);
                if (flowState == 0) {
                    break goalParams;
                }
            }
            if (q) {
                params.put(decodeString(-22951, 29083), GoalType.PERSONAL_GOAL.getEditPage(isAppraisee));
                params.put(decodeString(-22957, -1872), GoalAction.EDIT.name());
                if (flowState != 0) {
                    params.put(decodeString(-22951, 29083), GoalType.PERSONAL_GOAL.getViewPage(isAppraisee));
                    params.put(decodeString(-22957, -1872), GoalAccess.VIEW.name());
                }
            } else {
                params.put(decodeString(-22951, 29083), GoalType.PERSONAL_GOAL.getViewPage(isAppraisee));
                params.put(decodeString(-22957, -1872), GoalAccess.VIEW.name());
            }
            params.put(decodeString(-22947, 21399), "");
        }
        params.put(decodeString(-22932, -25753), record.getCode());
        params.put(decodeString(-22918, -8517), BooleanFormat.format(isAppraisee));
        params.put(decodeString(-22933, 15626), tagName);
        // The user session encodes the same subject id that is stored unencoded just above.
        params.put(decodeString(-22959, -31859), ec.getUserSession().encodeId(tagName));
        return params;
    }

    /**
     * First cell of a row. Users without view rights on the selected function get the plain
     * translated name; otherwise they get a span carrying the action attributes plus an anchor
     * with a row-specific id. cellLocked receives isAppraisee from the caller and picks the menu
     * function. The name is used as a bundle key, so an untranslated name makes getString throw.
     */
    private TD buildCell(PageContext ec, String reviewCode, ObjectiveEntry record, boolean cellLocked, List<Role2> reviewRoles, boolean isDraft, boolean hidden) {
        AccessRights acl = ec.getAccessControl();
        ResourceBundle bundle = ec.getBundle();
        CalendarFactory cal = ec.calendarFactory();
        int flowState = Section.flowState();
        Span link = new Span();
        nameLink: {
            if (lacksRight(acl, cellLocked)) {
                link.addElement(bundle.getString(record.getName()));
                if (flowState == 0) {
                    break nameLink;
                }
            }
            HashMap<String, Object> params = buildActionParams(ec, cellLocked, record, reviewCode, reviewRoles, isDraft);
            setAttributes(link, params);
            org.apache.ecs.html.A anchor = new org.apache.ecs.html.A();
            anchor.setID(decodeString(-22950, -5932) + record.getCode());
            anchor.setHref(decodeString(-22976, 12042));
            anchor.addElement(bundle.getString(record.getName()));
            link.addElement(anchor);
        }
        TD cell = new TD(link);
        // Hidden entry code read back by buildResult; the template row posts it empty so it can
        // never match a stored record.
        cell.addElement(HtmlFactory.hidden(qualifiedName(decodeString(-22972, 12901), record.getCode()), hidden ? "" : StringUtils.defaultString(record.getEntryCode())));
        // One id input per row under a shared name; save walks these values to find the rows that
        // were posted.
        cell.addElement(HtmlFactory.hidden(idParamName(), StringUtils.defaultString(record.getCode())));
        if (ObjectiveEntry.detailsOf(record) != null) {
            cell.addElement(ObjectiveEntry.detailsOf(record).render(bundle, cal));
        }
        return cell;
    }

    /**
     * Summary row. The first cell spans two columns plus the index of the summary column. The
     * second shows the display mode's formatted summary, worked out from the scale, the configured
     * score, every loaded record and the goal summary text.
     */
    private TR buildFooterRow(ResourceBundle bundle, Appraisal review, int colspan) {
        int summaryScore = review.getSettings().getScoreSettings().getScore();
        String label = getRatingScale().formatSummary(bundle, getGoalTemplate(), summaryScore, resultsByName().values(), getGoalSummary());
        TR row = new TR();
        row.setClass(decodeString(-22964, -823));
        row.addElement(new TD(decodeString(-23029, -18908)).setColSpan(2 + colspan));
        row.addElement(new TD(new org.apache.ecs.html.B(label)));
        return row;
    }

    @Override
    public boolean isSatisfied(Appraisal cycle, boolean isDraft, boolean isReview, boolean many) {
        int flowState = Section.flowState();
        if (!many && isReview) {
            return true;
        }
        if (isLocked(cycle)) {
            return true;
        }
        EntryFilter filter = new EntryFilter(activeRatingTypes(), buildFieldStates(), getGoalTemplate(), cycle.getEmployee(), cycle.getRoles());
        for (ObjectiveRecord values : resultsByName().values()) {
            if (!filter.accepts(values)) {
                return false;
            }
            if (flowState != 0) {
                break;
            }
        }
        int minRows = data.getMinRows();
        int maxRows = data.getMaxRows();
        // Row limits are checked only after the records pass, so a record that fails the filter
        // returns false first.
        if (!isRowCountValid(rows == null ? 0 : rows.size(), minRows, maxRows)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isLocked(Appraisal cycle) {
        return !getRatingType().includesAny(cycle.getRoles());
    }

    /**
     * General settings block: common section fields followed by the audience field for the current
     * audience.
     */
    private void addBundleFields(PageContext ec, Div panel, Params params) {
        FieldSet section = HtmlFactory.fieldSet(ec.getBundle().getString(decodeString(-22913, -28641)));
        section.addElement(createGeneralFields(ec, this, params));
        section.addElement(createAudienceField(ec, getRatingType(), false));
        panel.addElement(section);
    }

    /**
     * Settings block in fixed order: scale radios, rating-scale select, data fields, column
     * checkboxes, copy checkbox, display mode select and summary text field. All five columns are
     * offered, and the currently active ones come from activeRatingTypes. Control names match what
     * readGoalData reads back.
     */
    private void addSettingsFields(PageContext ec, Div panel, EditContext wd, Map<String, RatingScale> rsMap) {
        FieldSet section = HtmlFactory.fieldSet(ec.getBundle().getString(decodeString(-22916, -9295)));
        addScaleOptions(ec, section);
        addRatingSelect(ec, rsMap, section);
        section.addElement(createDataFields(ec, data, wd.getEditMode()));
        section.addElement(createColumnFields(ec, new ObjectiveColumn[]{ObjectiveColumn.APPRAISEE_COMMENTS, ObjectiveColumn.APPRAISER_COMMENTS, ObjectiveColumn.APPRAISEE_RATING, ObjectiveColumn.APPRAISER_RATING, ObjectiveColumn.AGREED_RATING}, activeRatingTypes(), ratingLabels(), wd.getEditMode()));
        ResourceBundle bundle = ec.getBundle();
        section.addElement(HtmlFactory.checkbox(decodeString(-22944, 5596), "", isAccessAllowed(), bundle.getString(decodeString(-22914, -18487))).getElement());
        section.addElement(DisplayMode.createSelect(ec.getLocale(), getRatingScale()).toElement());
        section.addElement(HtmlFactory.textField(decodeString(-22961, -10943), getGoalSummary(), 255, 50, bundle.getString(decodeString(-22936, -10844))).getElement());
        panel.addElement(section);
    }

    @Override
    public void renderSettings(Div panel, PageContext ec, EditContext wd, Map<String, RatingScale> rsMap, Params params) {
        addBundleFields(ec, panel, params);
        addSettingsFields(ec, panel, wd, rsMap);
    }

    /**
     * One radio per VIEWER value in the group readGoalData reads, with the current scale checked.
     * When Section.loopState() returns 0 only the first value is added.
     */
    private void addScaleOptions(PageContext ec, FieldSet section) {
        Div settings = new Div();
        int loopState = Section.loopState();
        ResourceBundle bundle = ec.getBundle();
        settings.addElement(new Label().setTagText(bundle.getString(decodeString(-22949, 32647))));
        VIEWER selected;
        for (VIEWER option : VIEWER.values()) {
            selected = data.getScale();
            settings.addElement(HtmlFactory.radio(option.name(), decodeString(-22931, 666), option.getValue(), selected == option, ec.getBundle().getString(option.getLabelKey())).getElement());
            if (loopState == 0) {
                break;
            }
        }
        settings.setClass(decodeString(-22937, -5221));
        section.addElement(settings);
    }

    /**
     * Does nothing when no scale map is given. The select starts with an empty-valued option,
     * selected when the current code is null. Each scale option is selected when its key equals
     * that code.
     */
    private void addRatingSelect(PageContext ec, Map<String, RatingScale> rsMap, FieldSet section) {
        int flowState = Section.flowState();
        if (rsMap == null) {
            return;
        }
        ResourceBundle bundle = ec.getBundle();
        section.addElement(new Label().setTagText(bundle.getString(decodeString(-22919, -22064))));
        String activeCode = data.getSummary();
        Select control = new Select().setName(decodeString(-22939, 2477));
        control.addElement(new Option().setSelected(activeCode == null).setValue("").setTagText(bundle.getString(decodeString(-22940, 14478))));
        for (Map.Entry<String, RatingScale> entry : rsMap.entrySet()) {
            String entryCode = entry.getKey();
            control.addElement(new Option().setSelected(entryCode.equals(activeCode)).setValue(entryCode).setTagText(entry.getValue().getName()));
            if (flowState != 0) {
                break;
            }
        }
        section.addElement(control);
    }

    /**
     * Live settings object; changes through it show in every later render and save.
     */
    public GoalData getData() {
        return this.data;
    }

    public void setSummary(String s) {
        this.data.setSummary(s);
    }

    public String getSummary() {
        return this.data.getSummary();
    }

    public VIEWER getScale() {
        return this.data.getScale();
    }

    public void setScale(VIEWER s) {
        this.data.setScale(s);
    }

    public Audience getRatingType() {
        return this.data.getRatingType();
    }

    public void setRatingType(Audience ratingType) {
        this.data.setRatingType(ratingType);
    }

    /**
     * Indexes loaded row records by entry code, skipping blank codes. A duplicate code keeps the
     * later row because HashMap.put overwrites. Example: rows with codes A, "", A give a one-entry
     * map holding the second A's record.
     */
    private Map<String, ObjectiveRecord> resultsByName() {
        int flowState = Section.flowState();
        Map<String, ObjectiveRecord> result = new HashMap<>();
        for (ObjectiveEntry record : this.rows) {
            String recordName = record.getEntryCode();
            if (!StringUtils.isBlank(recordName)) {
                result.put(recordName, ObjectiveEntry.recordOf(record));
            }
            if (flowState != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns the field itself, so callers that change it change this section's rows.
     */
    public List<ObjectiveEntry> getRows() {
        return this.rows;
    }

    /**
     * A null list is ignored; rows are appended after existing ones in the given order.
     */
    public void addRows(List<ObjectiveEntry> newRows) {
        if (newRows != null) {
            this.rows.addAll(newRows);
        }
    }

    public RatingScale getGoalTemplate() {
        return this.data.getGoalTemplate();
    }

    public boolean isAppraiseeRatingEnabled() {
        return this.data.isAppraiseeRatingEnabled();
    }

    public boolean isAppraiserRatingEnabled() {
        return this.data.isAppraiserRatingEnabled();
    }

    public boolean isAgreedRatingEnabled() {
        return this.data.isAgreedRatingEnabled();
    }

    /**
     * Reflects whether the copy option in the settings is enabled; the settings checkbox is
     * pre-checked from it.
     */
    public boolean isAccessAllowed() {
        return getAccessRule().isEnabled();
    }

    public CopyOption getAccessRule() {
        return this.data.getAccessRule();
    }

    public boolean isAppraiseeCommentsEnabled() {
        return this.data.isAppraiseeCommentsEnabled();
    }

    public boolean isAppraiserCommentsEnabled() {
        return this.data.isAppraiserCommentsEnabled();
    }

    public DisplayMode getRatingScale() {
        return this.data.getRatingScale();
    }

    public String getGoalSummary() {
        return this.data.getGoalSummary();
    }

    @Override
    public void addScripts(JQuery jq, Set<String> scripts) {
        jq.dialog();
        scripts.add(decodeString(-22921, 6731));
        scripts.add(decodeString(-22938, 4));
        scripts.add(decodeString(-22929, -3293));
        scripts.add(decodeString(-22966, -10467));
    }

    @Override
    public List<String> getWarnings() {
        return Collections.emptyList();
    }

    /**
     * The flag picks the function: true checks access on REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL,
     * false on PERFORMANCE_AND_ORGANIZATION_GOAL. Example: isReview true with only the non-review
     * function granted gives false.
     */
    protected boolean hasAccessRight(AccessRights acl, boolean isReview) {
        return (isReview && acl.canAccess(MenuFunction.REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL)) || (!isReview && acl.canAccess(MenuFunction.PERFORMANCE_AND_ORGANIZATION_GOAL));
    }

    /**
     * Same function choice as hasAccessRight, but asks for edit rights.
     */
    protected boolean hasEditRight(AccessRights acl, boolean isReview) {
        return (isReview && acl.canEdit(MenuFunction.REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL)) || (!isReview && acl.canEdit(MenuFunction.PERFORMANCE_AND_ORGANIZATION_GOAL));
    }

    /**
     * True when the user cannot view the function chosen by the flag; buildCell then drops the
     * link and shows plain text.
     */
    protected boolean lacksRight(AccessRights acl, boolean isReview) {
        return (isReview && !acl.canView(MenuFunction.REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL)) || (!isReview && !acl.canView(MenuFunction.PERFORMANCE_AND_ORGANIZATION_GOAL));
    }

    @Override
    protected Map<ObjectiveColumn, Boolean> buildFieldStates() {
        Map<ObjectiveColumn, Boolean> result = super.buildFieldStates();
        List<ObjectiveColumn> types = activeRatingTypes();
        result.put(ObjectiveColumn.APPRAISEE_COMMENTS, data.isAppraiseeCommentsRequired() && types.contains(ObjectiveColumn.APPRAISEE_COMMENTS));
        result.put(ObjectiveColumn.APPRAISER_COMMENTS, Boolean.valueOf(data.isAppraiserCommentsRequired()) && types.contains(ObjectiveColumn.APPRAISER_COMMENTS));
        return result;
    }

    /**
     * Returns its argument unchanged.
     */
    private static AppException wrapError(AppException e) {
        return e;
    }

    /**
     * Set once by the static initializer from the decoded string table.
     */
    private static final String ENCODED_1;

    private static final String ENCODED_2;

    private static final String ENCODED_3;

    private static final String ENCODED_4;

    private static final String ENCODED_5;

    private static final String ENCODED_6;

    private static final String ENCODED_7;

    private static final String ENCODED_8;

    private static final String ENCODED_9;

    /**
     * Encoded strings, one per slot, filled by the static initializer before any lookup.
     */
    private static final String[] stringTable;

    /**
     * Per-slot cache of decoded strings, the same length as the table; a null slot is decoded on
     * first use.
     */
    private static final String[] decodedStrings;

    // Unpacks the string table read by decodeString.
    static {
        // The table has 69 slots, matching decodedStrings. Each pass reads segments from the
        // packed text, with the first segment length preset. The character after each segment
        // gives the next segment's length, which the position increment at the loop top then steps
        // past.
        String[] table = new String[69];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 13;
        int position = -1;
        int key = 221;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int xorMask;
                // Each character is XORed with the pass key XORed with one of seven masks, cycling
                // by character index.
                switch (index % 7) {
                    case 0: xorMask = 204; break;
                    case 1: xorMask = 63; break;
                    case 2: xorMask = 207; break;
                    case 3: xorMask = 82; break;
                    case 4: xorMask = 45; break;
                    case 5: xorMask = 77; break;
                    default: xorMask = 124; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ xorMask));
                index++;
            } while (index < chars.length);
            // Interned so equal strings share one instance.
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // A second pass runs with its own text, key 92 and first length 6; after it, the loop
            // ends.
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 6;
            position = -1;
            key = 92;
            lastBlock = true;
        }
        // The table and cache must be assigned before the constants below, since decodeString
        // reads both.
        stringTable = table;
        decodedStrings = new String[69];
        ENCODED_9 = decodeString(-22922, 10334);
        ENCODED_7 = decodeString(-22973, -16496);
        ENCODED_1 = decodeString(-22948, 1064);
        ENCODED_6 = decodeString(-22975, 24867);
        ENCODED_4 = decodeString(-22915, 25211);
        ENCODED_8 = decodeString(-22924, -16099);
        ENCODED_2 = decodeString(-22957, -1872);
        ENCODED_5 = decodeString(-22934, -25704);
        ENCODED_3 = decodeString(-22974, 25724);
    }

    // decode a single string
    private static String decodeString(int stringIndex, int mask) {

        // Only the low 16 bits after the XOR pick the slot, and the mask plays no part. Example:
        // -22945 maps to slot 23 and -22924 to slot 60. After the first call the cached string is
        // returned whatever mask later calls pass.
        int slot = (stringIndex ^ 0xffffa648) & 65535;

        // check if we're already decoded
        if (decodedStrings[slot] == null) {

            char[] chars = stringTable[slot].toCharArray();

            int key;

            // The low byte of the first encoded character picks a base key from a 256-entry table;
            // values 255 and above share the default.
            switch (chars[0] & 255) {
                case 0: key = 120; break;
                case 1: key = 165; break;
                case 2: key = 255; break;
                case 3: key = 3; break;
                case 4: key = 59; break;
                case 5: key = 150; break;
                case 6: key = 56; break;
                case 7: key = 19; break;
                case 8: key = 11; break;
                case 9: key = 188; break;
                case 10: key = 61; break;
                case 11: key = 110; break;
                case 12: key = 211; break;
                case 13: key = 40; break;
                case 14: key = 254; break;
                case 15: key = 83; break;
                case 16: key = 23; break;
                case 17: key = 39; break;
                case 18: key = 155; break;
                case 19: key = 8; break;
                case 20: key = 197; break;
                case 21: key = 13; break;
                case 22: key = 239; break;
                case 23: key = 151; break;
                case 24: key = 37; break;
                case 25: key = 172; break;
                case 26: key = 123; break;
                case 27: key = 243; break;
                case 28: key = 189; break;
                case 29: key = 203; break;
                case 30: key = 4; break;
                case 31: key = 74; break;
                case 32: key = 209; break;
                case 33: key = 84; break;
                case 34: key = 184; break;
                case 35: key = 176; break;
                case 36: key = 168; break;
                case 37: key = 27; break;
                case 38: key = 210; break;
                case 39: key = 82; break;
                case 40: key = 88; break;
                case 41: key = 192; break;
                case 42: key = 160; break;
                case 43: key = 125; break;
                case 44: key = 137; break;
                case 45: key = 105; break;
                case 46: key = 32; break;
                case 47: key = 226; break;
                case 48: key = 12; break;
                case 49: key = 128; break;
                case 50: key = 91; break;
                case 51: key = 216; break;
                case 52: key = 238; break;
                case 53: key = 152; break;
                case 54: key = 166; break;
                case 55: key = 119; break;
                case 56: key = 136; break;
                case 57: key = 247; break;
                case 58: key = 174; break;
                case 59: key = 10; break;
                case 60: key = 64; break;
                case 61: key = 220; break;
                case 62: key = 55; break;
                case 63: key = 124; break;
                case 64: key = 103; break;
                case 65: key = 224; break;
                case 66: key = 9; break;
                case 67: key = 229; break;
                case 68: key = 48; break;
                case 69: key = 232; break;
                case 70: key = 57; break;
                case 71: key = 135; break;
                case 72: key = 109; break;
                case 73: key = 132; break;
                case 74: key = 121; break;
                case 75: key = 20; break;
                case 76: key = 139; break;
                case 77: key = 46; break;
                case 78: key = 43; break;
                case 79: key = 18; break;
                case 80: key = 53; break;
                case 81: key = 201; break;
                case 82: key = 77; break;
                case 83: key = 93; break;
                case 84: key = 241; break;
                case 85: key = 182; break;
                case 86: key = 141; break;
                case 87: key = 179; break;
                case 88: key = 107; break;
                case 89: key = 145; break;
                case 90: key = 65; break;
                case 91: key = 161; break;
                case 92: key = 147; break;
                case 93: key = 112; break;
                case 94: key = 85; break;
                case 95: key = 202; break;
                case 96: key = 164; break;
                case 97: key = 81; break;
                case 98: key = 94; break;
                case 99: key = 34; break;
                case 100: key = 101; break;
                case 101: key = 142; break;
                case 102: key = 44; break;
                case 103: key = 196; break;
                case 104: key = 227; break;
                case 105: key = 35; break;
                case 106: key = 45; break;
                case 107: key = 144; break;
                case 108: key = 108; break;
                case 109: key = 191; break;
                case 110: key = 251; break;
                case 111: key = 154; break;
                case 112: key = 118; break;
                case 113: key = 198; break;
                case 114: key = 221; break;
                case 115: key = 63; break;
                case 116: key = 222; break;
                case 117: key = 193; break;
                case 118: key = 17; break;
                case 119: key = 130; break;
                case 120: key = 235; break;
                case 121: key = 122; break;
                case 122: key = 195; break;
                case 123: key = 1; break;
                case 124: key = 58; break;
                case 125: key = 208; break;
                case 126: key = 127; break;
                case 127: key = 41; break;
                case 128: key = 87; break;
                case 129: key = 242; break;
                case 130: key = 178; break;
                case 131: key = 115; break;
                case 132: key = 98; break;
                case 133: key = 183; break;
                case 134: key = 126; break;
                case 135: key = 92; break;
                case 136: key = 104; break;
                case 137: key = 50; break;
                case 138: key = 138; break;
                case 139: key = 95; break;
                case 140: key = 186; break;
                case 141: key = 253; break;
                case 142: key = 0; break;
                case 143: key = 26; break;
                case 144: key = 25; break;
                case 145: key = 199; break;
                case 146: key = 52; break;
                case 147: key = 106; break;
                case 148: key = 246; break;
                case 149: key = 111; break;
                case 150: key = 60; break;
                case 151: key = 162; break;
                case 152: key = 175; break;
                case 153: key = 70; break;
                case 154: key = 66; break;
                case 155: key = 5; break;
                case 156: key = 89; break;
                case 157: key = 206; break;
                case 158: key = 156; break;
                case 159: key = 7; break;
                case 160: key = 22; break;
                case 161: key = 54; break;
                case 162: key = 159; break;
                case 163: key = 102; break;
                case 164: key = 38; break;
                case 165: key = 200; break;
                case 166: key = 187; break;
                case 167: key = 16; break;
                case 168: key = 215; break;
                case 169: key = 78; break;
                case 170: key = 207; break;
                case 171: key = 2; break;
                case 172: key = 36; break;
                case 173: key = 133; break;
                case 174: key = 31; break;
                case 175: key = 214; break;
                case 176: key = 185; break;
                case 177: key = 244; break;
                case 178: key = 79; break;
                case 179: key = 30; break;
                case 180: key = 236; break;
                case 181: key = 116; break;
                case 182: key = 223; break;
                case 183: key = 140; break;
                case 184: key = 129; break;
                case 185: key = 86; break;
                case 186: key = 15; break;
                case 187: key = 24; break;
                case 188: key = 51; break;
                case 189: key = 80; break;
                case 190: key = 250; break;
                case 191: key = 71; break;
                case 192: key = 62; break;
                case 193: key = 245; break;
                case 194: key = 42; break;
                case 195: key = 69; break;
                case 196: key = 177; break;
                case 197: key = 233; break;
                case 198: key = 28; break;
                case 199: key = 217; break;
                case 200: key = 100; break;
                case 201: key = 49; break;
                case 202: key = 6; break;
                case 203: key = 228; break;
                case 204: key = 157; break;
                case 205: key = 248; break;
                case 206: key = 194; break;
                case 207: key = 225; break;
                case 208: key = 96; break;
                case 209: key = 213; break;
                case 210: key = 33; break;
                case 211: key = 146; break;
                case 212: key = 169; break;
                case 213: key = 21; break;
                case 214: key = 231; break;
                case 215: key = 170; break;
                case 216: key = 75; break;
                case 217: key = 173; break;
                case 218: key = 90; break;
                case 219: key = 171; break;
                case 220: key = 114; break;
                case 221: key = 47; break;
                case 222: key = 234; break;
                case 223: key = 240; break;
                case 224: key = 158; break;
                case 225: key = 72; break;
                case 226: key = 218; break;
                case 227: key = 14; break;
                case 228: key = 180; break;
                case 229: key = 67; break;
                case 230: key = 249; break;
                case 231: key = 153; break;
                case 232: key = 204; break;
                case 233: key = 167; break;
                case 234: key = 212; break;
                case 235: key = 99; break;
                case 236: key = 29; break;
                case 237: key = 97; break;
                case 238: key = 149; break;
                case 239: key = 117; break;
                case 240: key = 181; break;
                case 241: key = 68; break;
                case 242: key = 134; break;
                case 243: key = 143; break;
                case 244: key = 205; break;
                case 245: key = 252; break;
                case 246: key = 190; break;
                case 247: key = 163; break;
                case 248: key = 148; break;
                case 249: key = 113; break;
                case 250: key = 131; break;
                case 251: key = 73; break;
                case 252: key = 237; break;
                case 253: key = 230; break;
                case 254: key = 219; break;
                default: key = 76; break;
            }

            // Each half-key is one mask byte minus the base key, wrapped into 0..255. Example:
            // mask 807 has low byte 39 and high byte 3; with base key 59 they give 39 - 59 + 256 =
            // 236 and 3 - 59 + 256 = 200. A negative mask is cut to 16 bits first: -16099 gives
            // 49437, so low byte 29 and high byte 193.
            int lowKey = (mask & 255) - key;

            if (lowKey < 0) {
                lowKey += 256;
            }

            int highKey = ((mask & 65535) >>> 8) - key;

            if (highKey < 0) {
                highKey += 256;
            }

            // Even positions use the low key and odd positions the high key. After each character
            // its key is rotated right by three bits within a byte and XORed with the decoded
            // character. Example: 236 rotates to 157 before that XOR.
            for (int i = 0; i < chars.length; i++) {

                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ lowKey);
                    lowKey = ((lowKey >>> 3 | lowKey << 5) ^ chars[i]) & 255;
                } else {
                    chars[i] = (char) (chars[i] ^ highKey);
                    highKey = ((highKey >>> 3 | highKey << 5) ^ chars[i]) & 255;
                }
            }

            // Stored interned, so later calls for the slot skip the decoding work.
            decodedStrings[slot] = new String(chars).intern();
        }

        return decodedStrings[slot];
    }

}
