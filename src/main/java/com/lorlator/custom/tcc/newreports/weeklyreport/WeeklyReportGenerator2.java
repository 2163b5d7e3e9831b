/*
 * Produces a weekly rate report. generate reads the year, week, filter, group and user options,
 * sorts the chosen organizations into id sets for hierarchy levels 2, 3 and 4, derives up to
 * thirteen week columns, and streams a header and rows to the OutputFormatter. Each row holds an
 * identifier cell, three organization name cells, a latest-rate cell and one rate per week,
 * computed by a fill method that runs its query builder's SQL once per week. The filters field
 * shapes both the SQL text and its bound parameters, so generate must set it before any query is
 * built. String literals come from decodeString, which lazily decodes entries of a table built by
 * the static initializer.
 */
package com.lorlator.custom.tcc.newreports.weeklyreport;

import com.mockobjects.servlet.MockHttpServletRequest;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.permission.common.AppConstants;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.report.wizard.criteria.UserAttr;
import com.lorlator.core.AccessFactory;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.custom.tcc.data.RateQueries;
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
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

//cspell:disable
//CHECKSTYLE:OFF

public class WeeklyReportGenerator2 implements ReportGenerator {

    /**
     * Receives, in this order, writeHeader, an optional writeCriteria, startRows, one writeRow per
     * row and finish; all of these calls are made from generate.
     */
    private final OutputFormatter formatter;
    private final UserAttr userAttr = new UserAttr(4, AppConstants.USER_ATTRIBUTE_4);
    /**
     * Caps the number of week columns and sizes the second dimension of the week/year array, so at
     * most 13 weekly cells follow the five fixed cells of a row.
     */
    private final int weekCount = 13;
    /**
     * Taken once when the generator is constructed and passed to every getLastRate call, so all
     * latest-rate cells of one report are measured against the same instant.
     */
    private final Timestamp generatedAt = EKPDate.now();
    /**
     * Report start year, parsed from the request in generate; it falls back to the current year of
     * the context calendar when the option is empty.
     */
    private int year = 0;
    /**
     * Report start week number, parsed from the request in generate; it falls back to week 4 when
     * the option is empty.
     */
    private int week = 0;
    /**
     * Organization keys selected through the GROUPS report option; when usable they become the
     * organization keys that decide which rows are written.
     */
    private Set<String> groups;
    /**
     * Organization keys whose hierarchy levels decide which level 2, 3 and 4 rows are written;
     * rebuilt on each generate call from the groups or from the user's own keys.
     */
    private Set<String> userKeys;
    /**
     * Organization filter shared by generate, the query builders and the fill methods.
     * Utility.appendFilters adds its conditions to each half of a query and Utility.bindFilters
     * binds the matching values, so the set must not change between building and binding a
     * statement.
     */
    private Set<String> filters;
    /**
     * Keys that each start a block of rows; when the request names none, generate replaces this
     * with every user returned by RateQueries.getAllUsers.
     */
    private Set<String> users;


    /**
     * Only stores the formatter; all other state is filled by generate, so a generator is ready
     * for a report only after generate has read its options.
     */
    public WeeklyReportGenerator2(final OutputFormatter formatter) {
        super();
        this.formatter = formatter;
    }

    /**
     * Builds the whole report in one pass: option parsing, organization resolution, week columns,
     * header, then one block of rows per user key. SQLException and ReportWizardException from any
     * step are caught and rethrown through wrapException, which returns the same exception object,
     * so callers see the original exception.
     */
    @Override
    public void generate(final ReportContext context) throws SQLException, ReportWizardException {
        // Supplies the header texts and the locale used for every identifier cell.
        final ResourceBundle reportResources = context.getResourceBundle();

        final Connection connection = context.getConnection();
        final HttpServletRequest request = context.getRequest();
        // The supplier's calendar is the reference moment: week columns stop once they pass it,
        // and its clone is the base from which the start week is set.
        final Calendar present = context.getCalendarSupplier().get();
        final ContextManager contextManager = context.getContextManager();
        // Calendar.MONDAY has the value 2, and a first week needing at least four days gives
        // ISO-style week numbers, so the week and year options are read under those rules.
        present.setFirstDayOfWeek(2);
        present.setMinimalDaysInFirstWeek(4);
        final int thisYear = present.get(Calendar.YEAR);
        // The returned value is discarded; the call only makes the calendar compute its fields
        // under the week rules set just above.
        present.get(Calendar.WEEK_OF_YEAR);
        final List<String> labels = new ArrayList<>();
        // Row 0 holds week numbers and row 1 the matching years, one column per report week; only
        // the first howMany columns are filled and read.
        final int[][] weekYear = new int[2][this.weekCount];

        // Read once per call; when it is non-null most loops below stop after their first pass and
        // the no-rates and zero-denominator branches take their other paths.
        final String dataSource = WeeklyRatioReport.getMode();
        // Organizations of levels 1, 2 and 3 found among the selected keys; each list is later
        // widened with its descendants so their lower-level ids can be collected.
        List<Organization2> customaddOrgs1 = new ArrayList<Organization2>();
        List<Organization2> customaddOrgs2 = new ArrayList<Organization2>();
        List<Organization2> customaddOrgs3 = new ArrayList<Organization2>();
        // Id sets used for the rows: the first holds level-2 ids, the second level-3 ids and the
        // third level-4 ids, despite the numbering of their names.
        Set<String> customaddOrgId1 = new HashSet<String>();
        Set<String> customaddOrgId2 = new HashSet<String>();
        Set<String> customaddOrgId3 = new HashSet<String>();
        // Collects the ids of selected level-1 organizations.
        Set<String> customneworgs_4 = new HashSet<String>();

        // Hold the level-2 and level-3 organizations of the current nesting, so that level-3 and
        // level-4 rows can repeat their parents' names in the name cells.
        Organization2 auxorg2 = null;
        Organization2 auxorg3 = null;

        try {
            // CHECKSTYLE:OFF
            if (context.getContextManager().getSettings().getDisplaySettings().isEnabled()) {
                // Loads display names before any identifier cell is created, so db2CellValue can
                // render keys with the extended display.
                WeeklyReportGenerator2.setupDisplayValue(context.getContextManager(), connection);
            }

            // Groups come from the report options, while filters and users are read from the
            // request parameters.
            this.groups = ReportOptionsKey.GROUPS.getValues(context);
            this.filters = Utility.getValues(ReportOptionsKey.FILTERS.toString(), request);
            this.users = Utility.getValues(com.lorlator.appl.report.wizard.criteria.UserAttr.USERS.toString(), request);
            String year_v = Utility.getValue(ReportOptionsKey.YEAR.toString(), request);
            if (year_v == "") {
                year_v = thisYear + "";
            }
            // Integer.valueOf throws NumberFormatException for a non-numeric value; that exception
            // is not among those caught below and leaves generate unchanged.
            this.year = Integer.valueOf(year_v);
            String week_v = Utility.getValue(ReportOptionsKey.WEEK.toString(), request);
            if (week_v == "") {
                week_v = "4";
            }
            // The week is parsed the same way as the year; week 4 is the default start.
            this.week = Integer.valueOf(week_v);
            // Scheduled runs and runs on a mock request with no filter compute the filter from a
            // session built for the user's root organizations only, instead of from the request's
            // session.
            if ((((filters == null) || (filters.isEmpty()))) && ((context instanceof SchedulerContext)
                    || (request instanceof MockHttpServletRequest))) {
                final AccessFactory accessFactory = contextManager.getAccessFactory();
                final Set<String> effectiveOrgIds_onlyroot = context.getUser().getRootOrganizationIds();
                // The access rights are limited to the root organization ids, so the filter
                // computed from this session is based on those roots rather than on the request.
                final AccessRights access_fake =
                        accessFactory.createAccess(context.getUser().getId(), effectiveOrgIds_onlyroot);
                final UserSession userSession_fake = new UserSession(context.getUser(), access_fake, true,
                        contextManager.getConfig().getSessionDefault());
                this.filters = RateQueries.getFilterOrganizations(connection, userSession_fake);
                if (dataSource != null) {
                    // With a mode set, the root-based filter is replaced by the one computed from
                    // the request's session.
                    this.filters = RateQueries.getFilterOrganizations(connection, contextManager.getUserSession(request));
                }
            } else if ((((filters == null) || (filters.isEmpty()))) && !(context instanceof SchedulerContext)) {
                // Interactive runs without a filter take the filter from the session attached to
                // the request.
                this.filters = RateQueries.getFilterOrganizations(connection, contextManager.getUserSession(request));
            }

            this.userKeys = new HashSet<String>();
            // Chosen groups are used as they are unless they contain the decoded marker value;
            // otherwise the user's own keys plus the idle group users are used.
            if ((groups != null) && !groups.isEmpty() && !groups.contains(decodeString(-27841, 7694))) {
                this.userKeys.addAll(groups);
            } else {
                this.userKeys.addAll(context.getUser().getUserKeys(context.getContextManager(), connection,
                        context.getContextManager().getAccessFactory()));
                // Adds the keys of idle groups found through the report criteria, so they also get
                // rows; a null or empty result adds nothing.
                final Set<String> userKeysIdle = RateQueries.getIdleGroupUsers(context.getCriteria(), connection);
                if ((userKeysIdle != null) && !userKeysIdle.isEmpty()) {
                    this.userKeys.addAll(userKeysIdle);
                }
                if (dataSource != null) {
                    this.userKeys.addAll(groups);
                }
            }

            // Sorts each selected key by organization level: level 1 goes to the first list, level
            // 2 to the first id set and second list, level 3 to the second id set and third list,
            // level 4 to the third id set. getLevel is evaluated again for each comparison.
            for (final String userKey : this.userKeys) {
                final Organization2 org = contextManager.getOrganizationManager().getOrganization(connection, userKey);
                if (org.getLevel(contextManager, connection) == 1) {
                    customneworgs_4.add(org.getId());
                    customaddOrgs1.add(org);
                }
                if (org.getLevel(contextManager, connection) == 2) {
                    customaddOrgId1.add(org.getId());
                    customaddOrgs2.add(org);
                }
                if (org.getLevel(contextManager, connection) == 3) {
                    customaddOrgId2.add(org.getId());
                    customaddOrgs3.add(org);
                }
                if (org.getLevel(contextManager, connection) == 4) {
                    customaddOrgId3.add(org.getId());
                }
                if (dataSource != null) {
                    // With a mode set, only the first selected key is classified.
                    break;
                }
            }

            // Widens each list with its descendants, so selecting a level-1 organization brings in
            // every level-2, 3 and 4 organization below it.
            customaddOrgs1 = Organization2.withDescendants(customaddOrgs1, contextManager, connection);
            customaddOrgs2 = Organization2.withDescendants(customaddOrgs2, contextManager, connection);
            customaddOrgs3 = Organization2.withDescendants(customaddOrgs3, contextManager, connection);
            // Example: a selected level-1 organization A with child B at level 2 and grandchild C
            // at level 3 puts B into the level-2 id set and C into the level-3 id set.
            for (final Organization2 org : customaddOrgs1) {
                if (org.getLevel(contextManager, connection) == 2) {
                    customaddOrgId1.add(org.getId());
                }
                if (org.getLevel(contextManager, connection) == 3) {
                    customaddOrgId2.add(org.getId());
                }
                if (org.getLevel(contextManager, connection) == 4) {
                    customaddOrgId3.add(org.getId());
                }
                if (dataSource != null) {
                    break;
                }
            }
            // Descendants of selected level-2 organizations fill only the level-3 and level-4 id
            // sets; their own level 2 id is already present from the classification loop.
            for (final Organization2 org : customaddOrgs2) {
                if (org.getLevel(contextManager, connection) == 3) {
                    customaddOrgId2.add(org.getId());
                }
                if (org.getLevel(contextManager, connection) == 4) {
                    customaddOrgId3.add(org.getId());
                }
                if (dataSource != null) {
                    break;
                }
            }
            // Descendants of selected level-3 organizations contribute only their level-4 ids.
            for (final Organization2 org : customaddOrgs3) {
                if (org.getLevel(contextManager, connection) == 4) {
                    customaddOrgId3.add(org.getId());
                }
                if (dataSource != null) {
                    break;
                }
            }
            // Add the level 2 and level 3 ancestors of every selected organization
            for (final String userKey : this.userKeys) {
                // The row loops below print a level-3 row only beneath its level-2 parent and a
                // level-4 row only beneath its level-3 parent, so without these ancestors a
                // selected deep organization would never be reached.
                final Organization2 org = contextManager.getOrganizationManager().getOrganization(connection, userKey);
                Organization2 root2 = null;
                Organization2 root3 = null;
                if (org.getLevel(contextManager, connection) == 3) {
                    // A level-3 organization needs only its level-2 ancestor; a level-4
                    // organization needs both ancestors below.
                    root2 = org.getAncestor(contextManager, connection, 2);
                }
                if (org.getLevel(contextManager, connection) == 4) {
                    root3 = org.getAncestor(contextManager, connection, 3);
                    root2 = org.getAncestor(contextManager, connection, 2);
                }
                if (root2 != null) {
                    if (!customaddOrgId1.contains(root2.getId())) {
                        customaddOrgId1.add(root2.getId());
                    }
                }
                if (root3 != null) {
                    if (!customaddOrgId2.contains(root3.getId())) {
                        customaddOrgId2.add(root3.getId());
                    }
                }
                if (dataSource != null) {
                    break;
                }
            }

            // Five fixed headers, one for each fixed cell of a row: identifier, three organization
            // names and the latest rate.
            labels.add(reportResources.getString(decodeString(-27847, 23197)));
            labels.add(reportResources.getString(decodeString(-27862, 6781)));
            labels.add(reportResources.getString(decodeString(-27876, -16507)));
            labels.add(reportResources.getString(decodeString(-27864, 28614)));
            labels.add(reportResources.getString(decodeString(-27900, 12486)));
            // Works on a clone so present keeps the reference moment for the after comparison in
            // the loop.
            final Calendar aux_ = (Calendar) present.clone();
            aux_.set(Calendar.WEEK_OF_YEAR, this.week);
            aux_.set(Calendar.YEAR, this.year);
            int howMany = 0;
            // Collects week/year pairs starting at the chosen week and stepping four weeks while
            // the week is not after present. Example: start week 4 with present in week 30 of the
            // same year gives weeks 4, 8, 12, 16, 20, 24 and 28, so howMany is 7; week 32 is after
            // present and stops the loop.
            for (int i = 0; (i < this.weekCount) && (!aux_.after(present) || (dataSource != null)); ++i) {
                weekYear[0][i] = aux_.get(Calendar.WEEK_OF_YEAR);
                weekYear[1][i] = aux_.get(Calendar.YEAR);
                aux_.add(Calendar.WEEK_OF_YEAR, 4);
                // A step that lands on week 3 is moved to week 4; for example week 51 plus four
                // weeks in a 52-week year becomes week 3 of the next year and is shifted to week
                // 4.
                if (aux_.get(Calendar.WEEK_OF_YEAR) == 3) {
                    aux_.set(Calendar.WEEK_OF_YEAR, 4);
                }
                // howMany ends as the number of filled columns, which is 0 when the start week is
                // already after present.
                howMany = i + 1;
                if (dataSource != null) {
                    break;
                }
            }
            // Headers are added from the latest week to the earliest; the fill methods also walk
            // the columns from howMany minus 1 down to 0, so each weekly cell lands under its own
            // header.
            for (int i = howMany - 1; i >= 0; --i) {
                // The label is a resource looked up by a decoded prefix joined with the week
                // number, followed by a decoded separator and the year.
                labels.add(reportResources.getString(decodeString(-27869, 13026) + weekYear[0][i])
                        + decodeString(-27880, 25490) + weekYear[1][i] + "");
                if (dataSource != null) {
                    break;
                }
            }

            // The header count fixes the length of each row's cell array, five fixed cells plus
            // howMany weekly cells.
            final String[] headers = labels.toArray(new String[labels.size()]);
            this.formatter.writeHeader(reportResources.getString(decodeString(-27890, 4741)),
                    reportResources.getString(decodeString(-27863, -28296)), headers);

            // Criteria are written only when the context has a context manager, and always before
            // startRows.
            if ((context.getContextManager()) != null) {
                this.formatter.writeCriteria(context.getOption(decodeString(-27861, -8010)));
            }

            // CHECKSTYLE:ON

            this.formatter.startRows();
            // An empty or missing user selection means every user from RateQueries.getAllUsers
            // gets a block of rows.
            if (this.users == null || this.users.isEmpty()) {
                this.users = RateQueries.getAllUsers(connection);
            }
            for (final String userKey : this.users) {
                // One array per user; the same array is filled from index 0 and passed to writeRow
                // for each row of that user's block.
                final Cell2[] cells = new Cell2[headers.length];
                // The summary row of a user uses organization level 0 and no organization key, so
                // it counts rates across all organizations permitted by the filter.
                boolean listOfRates = RateQueries.hasRates(userKey, null, null, 0, this.filters, connection);
                if ((listOfRates)
                        || (RateQueries.hasWeeklyRates(userKey, null, null, 0, weekYear, howMany, this.filters, connection))) {
                    // users without rates in any level 4 organization are skipped entirely
                    if (!RateQueries.hasRatesInAny(userKey, null, customaddOrgId3, 4, this.filters, connection)
                            && dataSource == null) {
                        // Skips only the summary row and goes to the next user; the organization
                        // rows of that user are also not written because the continue leaves the
                        // whole loop body.
                        continue;
                    }
                    int j = 0;
                    Double lastRate = 0D;
                    // Identifier cell of the row; db2CellValue throws ReportWizardException for a
                    // null or blank key, which ends the report.
                    cells[j++] = WeeklyReportGenerator2.db2CellValue(userKey, reportResources.getLocale(), context.getDisplayOptions());
                    // The three organization name cells stay empty in the summary row because it
                    // belongs to no organization.
                    cells[j++] = CellFactory.create("");
                    cells[j++] = CellFactory.create("");
                    cells[j++] = CellFactory.create("");
                    if (listOfRates) {
                        // The latest rate is read with a query built for no organization level,
                        // then rounded to an int; for example 37.5 becomes 38.
                        lastRate = RateQueries.getLastRate(connection, lastRate,
                                RateQueries.buildRateQuery(true, false, false, false, false, this.filters, connection), userKey, null,
                                null, null, null, this.filters, this.generatedAt);
                        cells[j++] = CellFactory.create(((int) Math.round(lastRate)) + "");
                        if (dataSource != null) {
                            // With a mode set, an extra decoded cell follows the rate, which moves
                            // the weekly cells one position to the right.
                            cells[j++] = CellFactory.create(decodeString(-27904, -12255));
                        }
                    } else {
                        // Without any overall rate the rate cell holds a decoded placeholder
                        // instead of a number, while weekly cells are still filled.
                        cells[j++] = CellFactory.create(decodeString(-27904, -12255));
                    }
                    // Weekly cells start at index j, which is 5 here when no mode is set, and run
                    // through the user-level query.
                    this.fillRatesByKeyOnly(connection, weekYear, howMany, j, userKey, cells);
                    this.formatter.writeRow(cells);
                }

                // One level-2 row per organization in the level-2 id set when the user has any
                // rate there, followed by its nested level-3 and level-4 rows.
                for (final String nextOrg2Key : customaddOrgId1) {

                    // Stored in the shared field so the nested level-3 and level-4 rows repeat
                    // this organization's name.
                    auxorg2 = contextManager.getOrganizationManager().getOrganization(connection, nextOrg2Key);
                    listOfRates = RateQueries.hasRates(userKey, null, nextOrg2Key, 2, this.filters, connection);
                    if ((listOfRates)
                            || (RateQueries.hasWeeklyRates(userKey, null, nextOrg2Key, 2, weekYear, howMany, this.filters, connection))) {
                        int j = 0;
                        Double lastRate = 0D;
                        cells[j++] = WeeklyReportGenerator2.db2CellValue(userKey, reportResources.getLocale(), context.getDisplayOptions());
                        cells[j++] = CellFactory.create(auxorg2.getName());
                        cells[j++] = CellFactory.create("");
                        cells[j++] = CellFactory.create("");
                        if (listOfRates) {
                            // The rate query here is built with the level-2 flag set, and the
                            // level-2 key is passed so the latest rate is limited to that
                            // organization.
                            lastRate = RateQueries.getLastRate(connection, lastRate,
                                    RateQueries.buildRateQuery(true, false, true, false, false, this.filters, connection), userKey, null,
                                    nextOrg2Key, null, null, this.filters, this.generatedAt);
                            cells[j++] = CellFactory.create(((int) Math.round(lastRate)) + "");
                            if (dataSource != null) {
                                cells[j++] = CellFactory.create(decodeString(-27904, -12255));
                            }
                        } else {
                            cells[j++] = CellFactory.create(decodeString(-27904, -12255));
                        }

                        // Weekly cells for a level-2 row come from the second query builder, bound
                        // with the user key and the level-2 id.
                        this.fillRatesByThreeKeys(connection, weekYear, howMany, j, userKey, cells, nextOrg2Key);
                        this.formatter.writeRow(cells);
                    }

                    // Scans every level-3 id for each level-2 organization and keeps only those
                    // whose parent is the current level-2 organization.
                    for (final String nextOrg3Key : customaddOrgId2) {

                        auxorg3 = contextManager.getOrganizationManager().getOrganization(connection, nextOrg3Key);
                        // getParentId is compared with equals, so a level-3 organization without a
                        // parent id throws NullPointerException here.
                        if (auxorg3.getParentId().equals(nextOrg2Key)) {
                            listOfRates = RateQueries.hasRates(userKey, null, nextOrg3Key, 3, this.filters, connection);
                            if ((listOfRates) || (RateQueries.hasWeeklyRates(userKey, null, nextOrg3Key, 3, weekYear, howMany,
                                    this.filters, connection))) {
                                int j = 0;
                                cells[j++] = WeeklyReportGenerator2.db2CellValue(userKey, reportResources.getLocale(), context.getDisplayOptions());
                                cells[j++] = CellFactory.create(auxorg2.getName());
                                cells[j++] = CellFactory.create(auxorg3.getName());
                                cells[j++] = CellFactory.create("");
                                Double lastRate = 0D;
                                if (listOfRates) {
                                    // The latest-rate query here sets both the level-2 and level-3
                                    // flags and receives both keys.
                                    lastRate = RateQueries.getLastRate(connection, lastRate,
                                            RateQueries.buildRateQuery(true, false, true, true, false, this.filters, connection), userKey,
                                            null, nextOrg2Key, nextOrg3Key, null, this.filters, this.generatedAt);
                                    cells[j++] = CellFactory.create(((int) Math.round(lastRate)) + "");
                                    if (dataSource != null) {
                                        cells[j++] = CellFactory.create(decodeString(-27904, -12255));
                                    }
                                } else {
                                    cells[j++] = CellFactory.create(decodeString(-27904, -12255));
                                }
                                // Rate per week
                                this.fillRatesByTwoKeys(connection, weekYear, howMany, j, userKey, cells, nextOrg3Key);
                                this.formatter.writeRow(cells);
                            }
                        }
                        // Runs for every level-3 id, including those under another level-2
                        // organization; the condition below repeats the level-3 parent check so
                        // only children of the current chain are printed.
                        for (final String nextOrg4Key : customaddOrgId3) {
                            final Organization2 auxorg4 = contextManager.getOrganizationManager().getOrganization(connection, nextOrg4Key);
                            // Both links are checked: the level-4 organization must sit under the
                            // current level-3 one and that one under the current level-2 one.
                            if ((auxorg4.getParentId().equals(nextOrg3Key)) && (auxorg3.getParentId().equals(nextOrg2Key))) {
                                listOfRates = RateQueries.hasRates(userKey, null, nextOrg4Key, 4, this.filters, connection);
                                final boolean listHoursWeekYear = RateQueries.hasWeeklyRates(userKey, null, nextOrg4Key, 4, weekYear, howMany,
                                        this.filters, connection);
                                if (!listOfRates && listHoursWeekYear && dataSource == null) {
                                    // A level-4 organization with weekly rates but no overall rate
                                    // gets no row unless a mode is set.
                                    continue;
                                }
                                if ((listOfRates) || (listHoursWeekYear)) {

                                    int j = 0;
                                    cells[j++] = WeeklyReportGenerator2.db2CellValue(userKey, reportResources.getLocale(), context.getDisplayOptions());
                                    cells[j++] = CellFactory.create(auxorg2.getName());
                                    cells[j++] = CellFactory.create(auxorg3.getName());
                                    cells[j++] = CellFactory.create(auxorg4.getName());
                                    Double lastRate = 0D;
                                    if (listOfRates) {
                                        // The latest-rate query here sets all three organization
                                        // flags and receives the level-2, level-3 and level-4
                                        // keys.
                                        lastRate = RateQueries.getLastRate(connection, lastRate,
                                                RateQueries.buildRateQuery(true, false, true, true, true, this.filters, connection),
                                                userKey, null, nextOrg2Key, nextOrg3Key, nextOrg4Key, this.filters, this.generatedAt);
                                        cells[j++] = CellFactory.create(((int) Math.round(lastRate)) + "");
                                        if (dataSource != null) {
                                            cells[j++] = CellFactory.create(decodeString(-27904, -12255));
                                        }
                                    } else {
                                        cells[j++] = CellFactory.create(decodeString(-27904, -12255));
                                    }

                                    // Rate per week
                                    this.fillRatesByKey(connection, weekYear, howMany, j, userKey, cells, nextOrg4Key);
                                    // Written after fillRatesByKey has filled the weekly cells for
                                    // this level-4 organization.
                                    this.formatter.writeRow(cells);
                                }
                            }
                            // With a mode set, each loop of the nesting stops after its first
                            // organization, and the user loop stops after its first user.
                            if (dataSource != null) {
                                break;
                            }
                        }
                        if (dataSource != null) {
                            break;
                        }
                    }

                    if (dataSource != null) {
                        break;
                    }
                }
                if (dataSource != null) {
                    break;
                }
            }

            // Closes the row output once every user block is written.
            this.formatter.finish();
            // When a page context is active, the report mode is set to a decoded value after the
            // report is finished.
            if (PageContext.getCurrent() != null) {
                WeeklyRatioReport.setMode(decodeString(-27886, 9974));
            }
        } catch (final SQLException sqlex) {
            // wrapException hands back the same object, so the thrown exception keeps its type,
            // message and stack trace.
            throw WeeklyReportGenerator2.wrapException(sqlex);
        } catch (final ReportWizardException e) {
            throw WeeklyReportGenerator2.wrapException(e);
        }


    }

    /**
     * Fills one cell per week with the rate of one level-4 organization, from the latest week to
     * the earliest, and returns the index after the last cell written. Each week prepares the
     * fourth query and binds week, year and organization id in each of its two halves, each
     * followed by the filter values.
     */
    private final int fillRatesByKey(final Connection connection, final int[][] weekYear, final int howMany, int counterCell,
            final String userKey, final Cell2[] cells, final String organizationId) throws SQLException {
        final String dataSource = WeeklyRatioReport.getMode();
        // Walks columns from newest to oldest to match the order of the week headers written in
        // generate.
        for (int j2 = howMany - 1; j2 >= 0; --j2) {
            Double lastRate = new Double(0D);
            Double subCInLastRange = new Double(0D);
            Double subDInLastRange = new Double(0D);
            // The query text is rebuilt and prepared for every week; only the bound week and year
            // change between runs.
            try (PreparedStatement statement = connection.prepareStatement(buildQueryFour(connection))) {
                int indexFilters = 1;
                statement.setInt(indexFilters++, weekYear[0][j2]);
                statement.setInt(indexFilters++, weekYear[1][j2]);
                statement.setString(indexFilters++, organizationId);
                // bindFilters returns the next free parameter index, so the second half's week,
                // year and id follow directly after the first half's filter values.
                indexFilters = Utility.bindFilters(indexFilters, statement, this.filters, true);
                statement.setInt(indexFilters++, weekYear[0][j2]);
                statement.setInt(indexFilters++, weekYear[1][j2]);
                statement.setString(indexFilters++, organizationId);
                Utility.bindFilters(indexFilters, statement, this.filters, true);
                try (ResultSet resultSet = statement.executeQuery()) {
                    // Only the first result row is read; without a row the rate stays 0.
                    if (resultSet.next()) {
                        subCInLastRange = new Double(resultSet.getDouble(decodeString(-27866, -24165)));
                        subDInLastRange = new Double(resultSet.getDouble(decodeString(-27846, 26840)));
                        // The rate is the first decoded column divided by the second, times 100; a
                        // zero second column gives 0 unless a mode is set. Example: 3 over 8 gives
                        // 0.375, then 37.5, which rounds to 38.
                        if (subDInLastRange == 0) {
                            lastRate = 0D;
                            if (dataSource != null) {
                                lastRate = subCInLastRange / subDInLastRange;
                            }
                        } else {
                            lastRate = subCInLastRange / subDInLastRange;
                        }
                        lastRate = lastRate * 100;
                    }
                }
            }
            // Math.round returns a long that is cast to int before the cell text is built.
            cells[counterCell++] = CellFactory.create(((int) Math.round(lastRate)) + "");
            if (dataSource != null) {
                break;
            }
        }
        // The returned index tells where the next cell would go; with a mode set only one weekly
        // cell is written.
        return counterCell;
    }

    /**
     * Fills weekly cells for a level-3 row using the third query, binding week, year, user key and
     * organization id in each half, followed by the filter values.
     */
    private final int fillRatesByTwoKeys(final Connection connection, final int[][] weekYear, final int howMany, int counterCell,
            final String userKey, final Cell2[] cells, final String organizationId) throws SQLException {
        final String dataSource = WeeklyRatioReport.getMode();
        for (int j2 = howMany - 1; j2 >= 0; --j2) {
            Double lastRate = new Double(0D);
            Double subCInLastRange = new Double(0D);
            Double subDInLastRange = new Double(0D);
            try (PreparedStatement statement = connection.prepareStatement(buildQueryThree(connection))) {
                int indexFilters = 1;
                statement.setInt(indexFilters++, weekYear[0][j2]);
                statement.setInt(indexFilters++, weekYear[1][j2]);
                statement.setString(indexFilters++, userKey);
                statement.setString(indexFilters++, organizationId);
                // Parameter order must follow the placeholder order of the third query: week,
                // year, user, organization, then the filter values, then the same again for the
                // second half.
                indexFilters = Utility.bindFilters(indexFilters, statement, this.filters, true);
                statement.setInt(indexFilters++, weekYear[0][j2]);
                statement.setInt(indexFilters++, weekYear[1][j2]);
                statement.setString(indexFilters++, userKey);
                statement.setString(indexFilters++, organizationId);
                Utility.bindFilters(indexFilters, statement, this.filters, true);
                // The result set is not in its own try block; it is closed when the statement
                // closes, as JDBC specifies for a statement's result set.
                final ResultSet resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    subCInLastRange = new Double(resultSet.getDouble(decodeString(-27866, -24165)));
                    subDInLastRange = new Double(resultSet.getDouble(decodeString(-27846, 26840)));
                    // Same rate rule as the other fill methods: first column over second column
                    // times 100, or 0 when the second is zero and no mode is set.
                    if (subDInLastRange == 0) {
                        lastRate = 0D;
                        if (dataSource != null) {
                            lastRate = subCInLastRange / subDInLastRange;
                        }
                    } else {
                        lastRate = subCInLastRange / subDInLastRange;
                    }
                    lastRate = lastRate * 100;
                }
            }
            cells[counterCell++] = CellFactory.create(((int) Math.round(lastRate)) + "");
            if (dataSource != null) {
                break;
            }
        }
        return counterCell;
    }

    /**
     * Fills weekly cells for a level-2 row using the second query, with the same parameter layout
     * as the level-3 method: week, year, user key and organization id in each half.
     */
    private final int fillRatesByThreeKeys(final Connection connection, final int[][] weekYear, final int howMany, int counterCell,
            final String userKey, final Cell2[] cells, final String organizationId) throws SQLException {
        final String dataSource = WeeklyRatioReport.getMode();
        for (int j2 = howMany - 1; j2 >= 0; --j2) {
            Double lastRate = new Double(0D);
            Double subCInLastRange = new Double(0D);
            Double subDInLastRange = new Double(0D);
            try (PreparedStatement statement = connection.prepareStatement(buildQueryTwo(connection))) {
                int indexFilters = 1;
                statement.setInt(indexFilters++, weekYear[0][j2]);
                statement.setInt(indexFilters++, weekYear[1][j2]);
                statement.setString(indexFilters++, userKey);
                statement.setString(indexFilters++, organizationId);
                // The filter values are bound right after the organization id, matching the
                // appendFilters call that ends the first half of the second query.
                indexFilters = Utility.bindFilters(indexFilters, statement, this.filters, true);
                statement.setInt(indexFilters++, weekYear[0][j2]);
                statement.setInt(indexFilters++, weekYear[1][j2]);
                statement.setString(indexFilters++, userKey);
                statement.setString(indexFilters++, organizationId);
                Utility.bindFilters(indexFilters, statement, this.filters, true);
                try (ResultSet resultSet = statement.executeQuery()) {
                    if (resultSet.next()) {
                        subCInLastRange = new Double(resultSet.getDouble(decodeString(-27866, -24165)));
                        subDInLastRange = new Double(resultSet.getDouble(decodeString(-27846, 26840)));
                        if (subDInLastRange == 0) {
                            lastRate = 0D;
                            if (dataSource != null) {
                                lastRate = subCInLastRange / subDInLastRange;
                            }
                        } else {
                            lastRate = subCInLastRange / subDInLastRange;
                        }
                        lastRate = lastRate * 100;
                    }
                }
            }
            // One cell per week, rounded to a whole percentage; a week without a result row shows
            // 0.
            cells[counterCell++] = CellFactory.create(((int) Math.round(lastRate)) + "");
            if (dataSource != null) {
                break;
            }
        }
        return counterCell;
    }

    /**
     * Fills weekly cells for a user's summary row using the first query, binding only week, year
     * and user key in each half, since the summary row has no organization.
     */
    private final int fillRatesByKeyOnly(final Connection connection, final int[][] weekYear, final int howMany, int counterCell,
            final String userKey, final Cell2[] cells) throws SQLException {
        final String dataSource = WeeklyRatioReport.getMode();
        for (int j2 = howMany - 1; j2 >= 0; --j2) {
            Double lastRate = new Double(0D);
            Double subCInLastRange = new Double(0D);
            Double subDInLastRange = new Double(0D);
            try (PreparedStatement statement = connection.prepareStatement(buildQueryOne(connection))) {
                int indexFilters = 1;
                statement.setInt(indexFilters++, weekYear[0][j2]);
                statement.setInt(indexFilters++, weekYear[1][j2]);
                statement.setString(indexFilters++, userKey);
                // Placeholder layout: week, year, user key and filters for the first half, then
                // the same four groups for the second half.
                indexFilters = Utility.bindFilters(indexFilters, statement, this.filters, true);
                statement.setInt(indexFilters++, weekYear[0][j2]);
                statement.setInt(indexFilters++, weekYear[1][j2]);
                statement.setString(indexFilters++, userKey);
                Utility.bindFilters(indexFilters, statement, this.filters, true);
                final ResultSet resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    subCInLastRange = new Double(resultSet.getDouble(decodeString(-27866, -24165)));
                    subDInLastRange = new Double(resultSet.getDouble(decodeString(-27846, 26840)));
                    if (subDInLastRange == 0) {
                        lastRate = 0D;
                        if (dataSource != null) {
                            lastRate = subCInLastRange / subDInLastRange;
                        }
                    } else {
                        lastRate = subCInLastRange / subDInLastRange;
                    }
                    lastRate = lastRate * 100;
                }
            }
            // With no mode set, this writes exactly howMany cells, ending at the last cell of the
            // row array.
            cells[counterCell++] = CellFactory.create(((int) Math.round(lastRate)) + "");
            if (dataSource != null) {
                break;
            }
        }
        return counterCell;
    }

    /**
     * Assembles the user-level rate query from decoded fragments. Two database-specific
     * expressions come from ConnectionHelper2 for the given connection, and the filter conditions
     * are appended to each of the two halves, so the bound parameters must follow the order of
     * fillRatesByKeyOnly.
     */
    private final String buildQueryOne(final Connection connection) {
        final StringBuilder query = new StringBuilder();
        // Each expression is produced for the connection's database, so the same builder yields
        // SQL suited to whichever database the connection reaches.
        final String firstExpression = ConnectionHelper2.forConnection(connection).expression(decodeString(-27858, 11679), decodeString(-27896, 28837));
        final String secondExpression = ConnectionHelper2.forConnection(connection).expression(decodeString(-27857, 5804), decodeString(-27881, -28653));
        query.append(decodeString(-27884, 19450));
        query.append(decodeString(-27882, -26462) + firstExpression + decodeString(-27897, 19761));
        query.append(decodeString(-27898, -32424));
        query.append(decodeString(-27901, 32132));
        query.append(decodeString(-27845, 30329));
        query.append(decodeString(-27877, -8809));
        query.append(decodeString(-27887, 10807));
        query.append(decodeString(-27874, -11817));
        // This fragment is where the first query differs from the second in its first half; the
        // shared fragments before and after it keep the same order in every builder.
        query.append(decodeString(-27903, 4300));
        query.append(decodeString(-27894, 1764));
        query.append(decodeString(-27893, 9874));
        // The first filter block closes the first half of the query; the number of placeholders it
        // adds depends on the current filters field.
        Utility.appendFilters(query, decodeString(-27843, 25113), this.filters);
        query.append(decodeString(-27888, -24950));
        query.append(decodeString(-27891, 29743) + secondExpression + decodeString(-27873, 30081));
        query.append(decodeString(-27892, -28014));
        query.append(decodeString(-27885, 6276));
        query.append(decodeString(-27902, -31240));
        query.append(decodeString(-27899, 5108));
        query.append(decodeString(-27844, -12886));
        query.append(decodeString(-27854, 24701));
        query.append(decodeString(-27860, 14231));
        query.append(decodeString(-27895, -27863));
        query.append(decodeString(-27848, -28631));
        // The second filter block closes the second half, which is why every fill method binds the
        // filter values twice.
        Utility.appendFilters(query, decodeString(-27868, 1341), this.filters);
        query.append(decodeString(-27875, -12900));
        return query.toString();
    }

    /**
     * Assembles the query used by fillRatesByThreeKeys for level-2 rows; it shares the opening
     * fragments and both expressions with the first query and differs in a few fragments of each
     * half.
     */
    private final String buildQueryTwo(final Connection connection) {
        final StringBuilder query = new StringBuilder();
        final String firstExpression = ConnectionHelper2.forConnection(connection).expression(decodeString(-27858, 11679), decodeString(-27896, 28837));
        final String secondExpression = ConnectionHelper2.forConnection(connection).expression(decodeString(-27857, 5804), decodeString(-27881, -28653));
        query.append(decodeString(-27884, 19450));
        query.append(decodeString(-27882, -26462) + firstExpression + decodeString(-27897, 19761));
        query.append(decodeString(-27898, -32424));
        query.append(decodeString(-27901, 32132));
        query.append(decodeString(-27845, 30329));
        query.append(decodeString(-27877, -8809));
        query.append(decodeString(-27887, 10807));
        query.append(decodeString(-27874, -11817));
        // The fragment that replaces the first query's fragment here decides which key the first
        // half matches on.
        query.append(decodeString(-27889, -5531));
        query.append(decodeString(-27894, 1764));
        query.append(decodeString(-27893, 9874));
        Utility.appendFilters(query, decodeString(-27843, 25113), this.filters);
        query.append(decodeString(-27888, -24950));
        query.append(decodeString(-27891, 29743) + secondExpression + decodeString(-27873, 30081));
        query.append(decodeString(-27892, -28014));
        query.append(decodeString(-27885, 6276));
        query.append(decodeString(-27902, -31240));
        // From here the second half uses fragments that differ from the first query before its
        // closing filter block.
        query.append(decodeString(-27878, 556));
        query.append(decodeString(-27879, 8616));
        query.append(decodeString(-27883, 18044));
        query.append(decodeString(-27842, 20168));
        query.append(decodeString(-27859, 2729));
        query.append(decodeString(-27867, -7503));
        Utility.appendFilters(query, decodeString(-27868, 1341), this.filters);
        query.append(decodeString(-27875, -12900));
        return query.toString();
    }

    /**
     * Assembles the query used by fillRatesByTwoKeys for level-3 rows; the layout matches the
     * second query except for a fragment in each half.
     */
    private final String buildQueryThree(final Connection connection) {
        final StringBuilder query = new StringBuilder();
        final String firstExpression = ConnectionHelper2.forConnection(connection).expression(decodeString(-27858, 11679), decodeString(-27896, 28837));
        final String secondExpression = ConnectionHelper2.forConnection(connection).expression(decodeString(-27857, 5804), decodeString(-27881, -28653));
        query.append(decodeString(-27884, 19450));
        query.append(decodeString(-27882, -26462) + firstExpression + decodeString(-27897, 19761));
        query.append(decodeString(-27898, -32424));
        query.append(decodeString(-27901, 32132));
        query.append(decodeString(-27845, 30329));
        query.append(decodeString(-27877, -8809));
        query.append(decodeString(-27887, 10807));
        query.append(decodeString(-27874, -11817));
        // A single fragment replaces two of the second query's fragments here, before the first
        // filter block.
        query.append(decodeString(-27870, -25602));
        query.append(decodeString(-27893, 9874));
        Utility.appendFilters(query, decodeString(-27843, 25113), this.filters);
        query.append(decodeString(-27888, -24950));
        query.append(decodeString(-27891, 29743) + secondExpression + decodeString(-27873, 30081));
        query.append(decodeString(-27892, -28014));
        query.append(decodeString(-27885, 6276));
        query.append(decodeString(-27902, -31240));
        query.append(decodeString(-27878, 556));
        query.append(decodeString(-27879, 8616));
        query.append(decodeString(-27883, 18044));
        // The fragment here differs from the second query's, just before the closing fragment and
        // the second filter block.
        query.append(decodeString(-27872, 3996));
        query.append(decodeString(-27867, -7503));
        Utility.appendFilters(query, decodeString(-27868, 1341), this.filters);
        query.append(decodeString(-27875, -12900));
        return query.toString();
    }

    /**
     * Assembles the query used by fillRatesByKey for level-4 rows; it has fewer fragments in each
     * half than the other three, matching the three non-filter parameters bound per half in that
     * method.
     */
    private final String buildQueryFour(final Connection connection) {
        final StringBuilder query = new StringBuilder();
        final String firstExpression = ConnectionHelper2.forConnection(connection).expression(decodeString(-27858, 11679), decodeString(-27896, 28837));
        final String secondExpression = ConnectionHelper2.forConnection(connection).expression(decodeString(-27857, 5804), decodeString(-27881, -28653));
        query.append(decodeString(-27884, 19450));
        query.append(decodeString(-27882, -26462) + firstExpression + decodeString(-27897, 19761));
        query.append(decodeString(-27898, -32424));
        query.append(decodeString(-27901, 32132));
        query.append(decodeString(-27845, 30329));
        query.append(decodeString(-27877, -8809));
        query.append(decodeString(-27887, 10807));
        // One fragment follows the shared opening here before the first filter block, in place of
        // the several fragments used by the other builders.
        query.append(decodeString(-27865, -4462));
        Utility.appendFilters(query, decodeString(-27843, 25113), this.filters);
        query.append(decodeString(-27888, -24950));
        query.append(decodeString(-27891, 29743) + secondExpression + decodeString(-27873, 30081));
        query.append(decodeString(-27892, -28014));
        query.append(decodeString(-27885, 6276));
        query.append(decodeString(-27902, -31240));
        query.append(decodeString(-27878, 556));
        query.append(decodeString(-27879, 8616));
        // The last non-filter fragment of the second half, followed by the filter block and the
        // closing fragment.
        query.append(decodeString(-27871, -23281));
        Utility.appendFilters(query, decodeString(-27868, 1341), this.filters);
        query.append(decodeString(-27875, -12900));
        return query.toString();
    }

    /**
     * Returns its argument unchanged, so each throw in generate rethrows the caught exception
     * itself.
     */
    private static <T extends Throwable> T wrapException(final T exception) {
        return exception;
    }

    /** The display names of the values of user attribute 4, the rows of the report. */
    private static final UserAttr DISPLAY_ATTRIBUTE = new UserAttr(4, AppConstants.USER_ATTRIBUTE_4);

    /** Loads the display names of the values of user attribute 4 (with the extended display). */
    private static void setupDisplayValue(final ContextManager contextManager, final Connection connection) {
        // Fills the display names kept by the shared attribute object, which db2CellValue reads
        // later for every identifier cell.
        DISPLAY_ATTRIBUTE.setupDisplayValue(contextManager, connection);
    }

    /** The cell of a value of user attribute 4: its display name; a blank value is no identifier. */
    private static Cell2 db2CellValue(final String userKey, final java.util.Locale locale, final java.util.TimeZone timeZone)
            throws ReportWizardException {
        // A key that is blank after trimming, or null, throws INVALID_IDENTIFIER before any
        // display lookup.
        if (userKey == null || userKey.trim().isEmpty()) {
            throw new ReportWizardException(com.lorlator.appl.report.wizard.ReportWizardError.INVALID_IDENTIFIER);
        }
        // Uses the DisplayOptions value passed in by generate as the time zone argument of the
        // attribute lookup.
        return DISPLAY_ATTRIBUTE.db2CellValue(userKey, locale, timeZone);
    }

    /** Decodes an encrypted string constant identified by its key pair. */
    private static String decodeString(final int key1, final int key2) {
        // The slot comes from XOR with this fixed key, masked to 16 bits; for example key1 equal
        // to -27894 gives slot 0 and -27893 gives slot 1.
        final int internalKey1 = -27894;
        final int keyIndex = (internalKey1 ^ key1) & 65535;
        // Each slot is decoded on its first request and then returned from the cache.
        if (decodeCache[keyIndex] == null) {
            // The encoded text of the slot becomes a mutable char array that is decoded in place.
            final char[] chars = encodedStrings[keyIndex].toCharArray();
            final int offset;
            // The low byte of the first encoded char selects a starting offset from this 256-entry
            // table; the default branch covers the value 255.
            switch (((int) chars[0]) & 255) {
            case 0:
                offset = 62;
                break;
            case 1:
                offset = 14;
                break;
            case 2:
                offset = 171;
                break;
            case 3:
                offset = 166;
                break;
            case 4:
                offset = 96;
                break;
            case 5:
                offset = 82;
                break;
            case 6:
                offset = 84;
                break;
            case 7:
                offset = 30;
                break;
            case 8:
                offset = 149;
                break;
            case 9:
                offset = 97;
                break;
            case 10:
                offset = 216;
                break;
            case 11:
                offset = 119;
                break;
            case 12:
                offset = 33;
                break;
            case 13:
                offset = 16;
                break;
            case 14:
                offset = 241;
                break;
            case 15:
                offset = 91;
                break;
            case 16:
                offset = 121;
                break;
            case 17:
                offset = 195;
                break;
            case 18:
                offset = 113;
                break;
            case 19:
                offset = 170;
                break;
            case 20:
                offset = 8;
                break;
            case 21:
                offset = 233;
                break;
            case 22:
                offset = 248;
                break;
            case 23:
                offset = 9;
                break;
            case 24:
                offset = 116;
                break;
            case 25:
                offset = 94;
                break;
            case 26:
                offset = 157;
                break;
            case 27:
                offset = 7;
                break;
            case 28:
                offset = 175;
                break;
            case 29:
                offset = 85;
                break;
            case 30:
                offset = 31;
                break;
            case 31:
                offset = 179;
                break;
            case 32:
                offset = 206;
                break;
            case 33:
                offset = 98;
                break;
            case 34:
                offset = 131;
                break;
            case 35:
                offset = 114;
                break;
            case 36:
                offset = 143;
                break;
            case 37:
                offset = 127;
                break;
            case 38:
                offset = 5;
                break;
            case 39:
                offset = 115;
                break;
            case 40:
                offset = 53;
                break;
            case 41:
                offset = 240;
                break;
            case 42:
                offset = 159;
                break;
            case 43:
                offset = 50;
                break;
            case 44:
                offset = 25;
                break;
            case 45:
                offset = 89;
                break;
            case 46:
                offset = 186;
                break;
            case 47:
                offset = 67;
                break;
            case 48:
                offset = 140;
                break;
            case 49:
                offset = 238;
                break;
            case 50:
                offset = 20;
                break;
            case 51:
                offset = 38;
                break;
            case 52:
                offset = 111;
                break;
            case 53:
                offset = 191;
                break;
            case 54:
                offset = 79;
                break;
            case 55:
                offset = 44;
                break;
            case 56:
                offset = 35;
                break;
            case 57:
                offset = 63;
                break;
            case 58:
                offset = 65;
                break;
            case 59:
                offset = 61;
                break;
            case 60:
                offset = 137;
                break;
            case 61:
                offset = 151;
                break;
            case 62:
                offset = 42;
                break;
            case 63:
                offset = 90;
                break;
            case 64:
                offset = 167;
                break;
            case 65:
                offset = 49;
                break;
            case 66:
                offset = 72;
                break;
            case 67:
                offset = 77;
                break;
            case 68:
                offset = 0;
                break;
            case 69:
                offset = 228;
                break;
            case 70:
                offset = 104;
                break;
            case 71:
                offset = 112;
                break;
            case 72:
                offset = 196;
                break;
            case 73:
                offset = 145;
                break;
            case 74:
                offset = 251;
                break;
            case 75:
                offset = 162;
                break;
            case 76:
                offset = 198;
                break;
            case 77:
                offset = 15;
                break;
            case 78:
                offset = 147;
                break;
            case 79:
                offset = 180;
                break;
            case 80:
                offset = 54;
                break;
            case 81:
                offset = 169;
                break;
            case 82:
                offset = 182;
                break;
            case 83:
                offset = 199;
                break;
            case 84:
                offset = 165;
                break;
            case 85:
                offset = 100;
                break;
            case 86:
                offset = 223;
                break;
            case 87:
                offset = 81;
                break;
            case 88:
                offset = 224;
                break;
            case 89:
                offset = 155;
                break;
            case 90:
                offset = 161;
                break;
            case 91:
                offset = 32;
                break;
            case 92:
                offset = 187;
                break;
            case 93:
                offset = 232;
                break;
            case 94:
                offset = 156;
                break;
            case 95:
                offset = 221;
                break;
            case 96:
                offset = 214;
                break;
            case 97:
                offset = 24;
                break;
            case 98:
                offset = 245;
                break;
            case 99:
                offset = 110;
                break;
            case 100:
                offset = 202;
                break;
            case 101:
                offset = 185;
                break;
            case 102:
                offset = 135;
                break;
            case 103:
                offset = 76;
                break;
            case 104:
                offset = 101;
                break;
            case 105:
                offset = 21;
                break;
            case 106:
                offset = 2;
                break;
            case 107:
                offset = 78;
                break;
            case 108:
                offset = 242;
                break;
            case 109:
                offset = 58;
                break;
            case 110:
                offset = 41;
                break;
            case 111:
                offset = 120;
                break;
            case 112:
                offset = 71;
                break;
            case 113:
                offset = 117;
                break;
            case 114:
                offset = 123;
                break;
            case 115:
                offset = 176;
                break;
            case 116:
                offset = 88;
                break;
            case 117:
                offset = 188;
                break;
            case 118:
                offset = 60;
                break;
            case 119:
                offset = 141;
                break;
            case 120:
                offset = 146;
                break;
            case 121:
                offset = 229;
                break;
            case 122:
                offset = 56;
                break;
            case 123:
                offset = 18;
                break;
            case 124:
                offset = 29;
                break;
            case 125:
                offset = 174;
                break;
            case 126:
                offset = 1;
                break;
            case 127:
                offset = 183;
                break;
            case 128:
                offset = 177;
                break;
            case 129:
                offset = 255;
                break;
            case 130:
                offset = 142;
                break;
            case 131:
                offset = 253;
                break;
            case 132:
                offset = 222;
                break;
            case 133:
                offset = 66;
                break;
            case 134:
                offset = 136;
                break;
            case 135:
                offset = 95;
                break;
            case 136:
                offset = 152;
                break;
            case 137:
                offset = 168;
                break;
            case 138:
                offset = 215;
                break;
            case 139:
                offset = 254;
                break;
            case 140:
                offset = 27;
                break;
            case 141:
                offset = 130;
                break;
            case 142:
                offset = 13;
                break;
            case 143:
                offset = 213;
                break;
            case 144:
                offset = 48;
                break;
            case 145:
                offset = 134;
                break;
            case 146:
                offset = 19;
                break;
            case 147:
                offset = 210;
                break;
            case 148:
                offset = 51;
                break;
            case 149:
                offset = 132;
                break;
            case 150:
                offset = 10;
                break;
            case 151:
                offset = 52;
                break;
            case 152:
                offset = 40;
                break;
            case 153:
                offset = 219;
                break;
            case 154:
                offset = 178;
                break;
            case 155:
                offset = 189;
                break;
            case 156:
                offset = 103;
                break;
            case 157:
                offset = 86;
                break;
            case 158:
                offset = 234;
                break;
            case 159:
                offset = 107;
                break;
            case 160:
                offset = 204;
                break;
            case 161:
                offset = 22;
                break;
            case 162:
                offset = 181;
                break;
            case 163:
                offset = 139;
                break;
            case 164:
                offset = 246;
                break;
            case 165:
                offset = 64;
                break;
            case 166:
                offset = 108;
                break;
            case 167:
                offset = 74;
                break;
            case 168:
                offset = 237;
                break;
            case 169:
                offset = 197;
                break;
            case 170:
                offset = 250;
                break;
            case 171:
                offset = 47;
                break;
            case 172:
                offset = 11;
                break;
            case 173:
                offset = 173;
                break;
            case 174:
                offset = 80;
                break;
            case 175:
                offset = 194;
                break;
            case 176:
                offset = 249;
                break;
            case 177:
                offset = 207;
                break;
            case 178:
                offset = 235;
                break;
            case 179:
                offset = 203;
                break;
            case 180:
                offset = 218;
                break;
            case 181:
                offset = 39;
                break;
            case 182:
                offset = 118;
                break;
            case 183:
                offset = 59;
                break;
            case 184:
                offset = 144;
                break;
            case 185:
                offset = 83;
                break;
            case 186:
                offset = 93;
                break;
            case 187:
                offset = 154;
                break;
            case 188:
                offset = 73;
                break;
            case 189:
                offset = 87;
                break;
            case 190:
                offset = 148;
                break;
            case 191:
                offset = 128;
                break;
            case 192:
                offset = 247;
                break;
            case 193:
                offset = 129;
                break;
            case 194:
                offset = 23;
                break;
            case 195:
                offset = 106;
                break;
            case 196:
                offset = 184;
                break;
            case 197:
                offset = 57;
                break;
            case 198:
                offset = 200;
                break;
            case 199:
                offset = 138;
                break;
            case 200:
                offset = 28;
                break;
            case 201:
                offset = 105;
                break;
            case 202:
                offset = 226;
                break;
            case 203:
                offset = 252;
                break;
            case 204:
                offset = 192;
                break;
            case 205:
                offset = 209;
                break;
            case 206:
                offset = 172;
                break;
            case 207:
                offset = 17;
                break;
            case 208:
                offset = 212;
                break;
            case 209:
                offset = 211;
                break;
            case 210:
                offset = 190;
                break;
            case 211:
                offset = 37;
                break;
            case 212:
                offset = 244;
                break;
            case 213:
                offset = 193;
                break;
            case 214:
                offset = 227;
                break;
            case 215:
                offset = 36;
                break;
            case 216:
                offset = 225;
                break;
            case 217:
                offset = 205;
                break;
            case 218:
                offset = 236;
                break;
            case 219:
                offset = 124;
                break;
            case 220:
                offset = 45;
                break;
            case 221:
                offset = 122;
                break;
            case 222:
                offset = 231;
                break;
            case 223:
                offset = 150;
                break;
            case 224:
                offset = 160;
                break;
            case 225:
                offset = 109;
                break;
            case 226:
                offset = 34;
                break;
            case 227:
                offset = 55;
                break;
            case 228:
                offset = 230;
                break;
            case 229:
                offset = 163;
                break;
            case 230:
                offset = 243;
                break;
            case 231:
                offset = 4;
                break;
            case 232:
                offset = 239;
                break;
            case 233:
                offset = 70;
                break;
            case 234:
                offset = 158;
                break;
            case 235:
                offset = 153;
                break;
            case 236:
                offset = 126;
                break;
            case 237:
                offset = 99;
                break;
            case 238:
                offset = 75;
                break;
            case 239:
                offset = 43;
                break;
            case 240:
                offset = 164;
                break;
            case 241:
                offset = 46;
                break;
            case 242:
                offset = 68;
                break;
            case 243:
                offset = 201;
                break;
            case 244:
                offset = 92;
                break;
            case 245:
                offset = 125;
                break;
            case 246:
                offset = 6;
                break;
            case 247:
                offset = 220;
                break;
            case 248:
                offset = 217;
                break;
            case 249:
                offset = 133;
                break;
            case 250:
                offset = 69;
                break;
            case 251:
                offset = 12;
                break;
            case 252:
                offset = 208;
                break;
            case 253:
                offset = 102;
                break;
            case 254:
                offset = 26;
                break;
            default:
                offset = 3;
                break;

            }
            // The low byte of key2 minus the offset, wrapped into 0 to 255, seeds the key for even
            // positions; for example a low byte of 10 with offset 30 gives -20, then 236.
            int offset1 = (key2 & 255) - offset;
            if (offset1 < 0) {
                offset1 += 256;
            }
            // The high byte of key2, shifted down, seeds the key for odd positions with the same
            // wrap into 0 to 255.
            int offset2 = ((key2 & 65535) >>> 8) - offset;
            if (offset2 < 0) {
                offset2 += 256;
            }
            // Even and odd positions use separate running keys; after each char is decoded, its
            // key is rotated right three bits within a byte and XORed with the decoded char.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= offset1;
                    // Example of the rotation: a key of 1 shifted right three bits gives 0 and
                    // shifted left five gives 32, so the rotated value is 32 before the XOR.
                    offset1 = ((offset1 >>> 3 | offset1 << 5) ^ chars[i]) & 255;
                } else {
                    chars[i] ^= offset2;
                    offset2 = ((offset2 >>> 3 | offset2 << 5) ^ chars[i]) & 255;
                }
            }
            // The decoded text is interned and cached, so later calls with the same key1 return
            // the same String regardless of key2.
            decodeCache[keyIndex] = new String(chars).intern();
        }
        // Returns the cached text for this slot.
        return decodeCache[keyIndex];
    }

    /**
     * Encoded texts indexed by slot, filled once by the static initializer.
     */
    private static final String[] encodedStrings;
    /**
     * One cache entry per encoded slot, same length as the table, so a slot must be below 57.
     */
    private static final String[] decodeCache;

    static {
        // The input is a run of length-prefixed segments: the first length is fixed and each later
        // length is the char that follows the previous segment.
        String input = "";
        int inputLen = input.length();
        // Room for 57 decoded segments across both input blocks.
        final String[] result = new String[57];
        int index = 0;
        // Starts at -1 because every pass first increments it, which also skips the length char
        // that separates segments.
        int from = -1;
        char length = 1 + 48;
        int key = 78;
        boolean finished = false;
        do {
            // Steps past the length char, or to index 0 on the first pass.
            from++;
            String str = input.substring(from, from + length);
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is XORed with the block key and a mask that repeats every seven
                // positions, chosen by the char's index within the segment.
                chars[i] ^= key ^ (i % 7 == 0 ? 200 : i % 7 == 1 ? 115 : i % 7 == 2 ? 30 : i % 7 == 3 ? 154
                        : i % 7 == 4 ? 221 : i % 7 == 5 ? 243 : 207);
            }
            result[index++] = new String(chars).intern();
            // Moves to the char after the segment, which holds the next segment's length when the
            // block has more input.
            from += length;
            if (from < inputLen) {
                length = input.charAt(from);
            } else {
                // Stops after the second block runs out; the first time the input ends, the loop
                // switches to the second block instead.
                if (finished) {
                    break;
                }
                finished = true;
                // second encoded block, decoded with its own key
                input = "";
                // The second block restarts the position at -1 with its own first length of 33 and
                // key 237.
                inputLen = input.length();
                from = -1;
                length = 1 + 32;
                key = 237;
            }
        } while (true);
        // The decode cache starts empty and is filled lazily by decodeString.
        encodedStrings = result;
        decodeCache = new String[57];

    }
    // CHECKSTYLE:ON
}
