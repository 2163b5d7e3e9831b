/*
 * Builds a competency matrix report in which each competency is a line and each distinct user is a
 * column. Competencies and per-user rows are loaded for the selected competencies, organizations
 * and job profiles. Each cell is then filled from the user row keyed by user id, competency code
 * and item id, an expiry taken from assignment data or a competency record, and a completion
 * status worked out from transcripts and catalog equivalencies. Lines are grouped with an optional
 * header and a percentage footer per group, and one total line ends the report. Every query runs
 * on the single Connection given at construction, and SQL text and resource keys come from
 * decodeString, which fills a static cache on first use.
 */
package com.lorlator.newreports.generators.dao.r140;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.model.ObjectType;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.appl.catalog.equivalency.CatalogEquivalencyDao;
import com.lorlator.dao.appl.assignment.AssignmentLoader;
import com.lorlator.dao.jobprofile.CompetencyDao;
import com.lorlator.dao.jobprofile.CompetencyDao2;
import com.lorlator.hierarchy.Clock;
import com.lorlator.context.user.UserContext;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.Utility.ExtendedParams;
import com.lorlator.catalog.item.CourseInfo;
import com.lorlator.recent.ItemKind;
import com.lorlator.tx.comp.ExpiryCalculator;
import com.lorlator.util.DatePeriod;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Data access for the report: the only instance state is the connection, so one instance can serve
 * several buildReport calls on the same connection, but the static flags on R140CompetencyDTO that
 * loadCompetencies writes are shared across all instances.
 */
public class R140Dao {

    /**
     * Every query in this class, and every helper DAO or loader built in buildReport, uses this
     * connection; nothing here opens, commits or closes it.
     */
    private final Connection connection;

    /**
     * Stores the connection as given, with no null check, so a null only fails at the first query.
     */
    public R140Dao(final Connection connection) {
        this.connection = connection;
    }

    /**
     * The three selection sets are passed unchanged to both loadCompetencies and loadUsers, and ep
     * only narrows the user query. displayHeader controls the per-group header and footer lines,
     * while includeUserDetails only affects text added to cells that have an expiry date.
     */
    public R140ReportDataDTO buildReport(final ResourceBundle bundle,
                                         final Set<String> selectedCompetenies,
                                         final Set<String> selectedOrganizations,
                                         final Set<String> selectedJobProfiles,
                                         final ExtendedParams ep,
                                         final boolean displayHeader,
                                         final boolean includeUserDetails) {
        final R140ReportDataDTO result = new R140ReportDataDTO();
        // This context time is the reference for the overdue and expiry checks below; assignments
        // are loaded with Clock.now() instead, so the two instants can differ slightly.
        final Timestamp now = ContextManager.current().currentTime();
        // A new formatter is created on each call, so it is never shared between threads; it
        // formats only the expiry dates added to cells.
        final SimpleDateFormat sdf = new SimpleDateFormat(decodeString(-430, -20695));

        // loadCompetencies must run before loadUsers: it may write a static flag on
        // R140CompetencyDTO, and loadUsers and the later steps read the flags on that class.
        final List<R140CompetencyDTO> competenies = loadCompetencies(selectedCompetenies, selectedOrganizations, selectedJobProfiles);
        final Map<String, R140UserDTO> usersById = loadUsers(selectedCompetenies, selectedOrganizations, selectedJobProfiles, ep);
        // With no competencies or no user rows the DTO is returned with no lines at all, not even
        // the total line, so callers must handle an empty report.
        if (CollectionUtils.isEmpty(competenies) || MapUtils.isEmpty(usersById)) {
            return result;
        }

        // The competency description, not the code, serves as the competency code for the catalog
        // lookup, the assignment filter, the transcript grouping and the satisfaction check that
        // follow.
        final Set<String> competenciesCodes = competenies.stream().map(R140CompetencyDTO::getDescription).collect(Collectors.toSet());
        // Maps each description to catalog course information; it is read only when a cell has an
        // expiry date, to get the deadline period for the overdue check.
        final Map<String, CourseInfo> competenciesInfoMap = CompetencyDao2.findCompetenciesByCode(connection, new ArrayList<>(competenciesCodes));
        // Name to display text keyed by name joined directly with code, for example name Safety
        // and code S1 give key SafetyS1. keepFirst stops toMap from throwing when two rows share a
        // key, and the first row in query order wins.
        final Map<String, String> competencies = competenies.stream()
                .collect(Collectors.toMap(R140Dao::competencyLookupKey, R140CompetencyDTO::getName,
                        R140Dao::keepFirst));
        // A TreeMap makes the groups, and so the report sections, appear in ascending order of the
        // name-plus-code key; within a group the competencies keep their query order.
        final Map<String, List<R140CompetencyDTO>> competenciesMap = competenies.stream()
                .collect(Collectors.groupingBy(R140Dao::competencyKey, TreeMap::new, Collectors.toList()));
        // usersById holds one entry per user, competency and item, so the same user appears many
        // times. Copying only id and display name and collecting into an id-ordered TreeSet leaves
        // one column per distinct user id, keeping the first copy added. The cell loops below rely
        // on this list order to line cells up with result.getUsers().
        final List<R140UserDTO> users = usersById.values().stream()
                .map(R140Dao::copyUser)
                .sorted(Comparator.comparing(R140UserDTO::getId))
                .collect(Collectors.collectingAndThen(Collectors.toCollection(R140Dao::newUserTreeSet), ArrayList::new));
        result.setUsers(users);

        final ContextManager context = ContextManager.current();
        // The user service result is kept as a raw list because AssignmentLoader.load receives it
        // as is; its order follows the values of the returned map.
        final List persistentUsers = new ArrayList<>(context.userService()
                .getUsersById(connection, users.stream().map(R140UserDTO::getId).collect(Collectors.toList())).values());
        final Optional<Set<String>> competencyCodes = Optional.of(competenciesCodes);
        final AssignmentLoader assignmentLoader = new AssignmentLoader(context, connection, UserContext.current());
        // The result is keyed by user id, and the cell code reads it with user.getId() and then
        // picks the first entry whose competency id equals the competency description.
        final Multimap<String, CompetencyDrillDownData> allAssignments = assignmentLoader.load(persistentUsers, competencyCodes, Clock.now());
        // Transcripts are loaded once for all codes and grouped by competency code, so the
        // satisfaction check per cell only filters in memory and runs no query.
        final List<R140CompetencyTranscriptDTO> allTranscripts = loadTranscripts(competenciesCodes);
        final Map<String, List<R140CompetencyTranscriptDTO>> allTranscriptsMap = allTranscripts.stream()
                .collect(Collectors.groupingBy(R140CompetencyTranscriptDTO::getCompetencyCode));
        // Keyed by user id; each value is a course id that the catalog treats as an equivalency
        // target for that user, including inactive rules. isCompetencySatisfied tests membership
        // with allEquivalencies.get(userId).
        final ImmutableMultimap<String, String> allEquivalencies =
                context.catalog((String) null, connection).findEquivalencies(
                        ObjectType.EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE,
                        users.stream().map(R140UserDTO::getId).collect(Collectors.toList()));
        // Maps each distinct equivalent course id to the number of matching child transcripts that
        // isCompetencySatisfied requires for it.
        final Map<String, Integer> equivalencyRules = new CatalogEquivalencyDao(context, connection)
                .load(allEquivalencies.values().stream().distinct().collect(Collectors.toList()));
        // Counts, per user id, the cells across the whole report whose user row has an
        // organization; the total line divides it by the number of competency rows.
        final Map<String, Integer> userRowMap = new HashMap<>();
        // Same count but per group; it is cleared at each header, so it only gives per-group
        // footer values when displayHeader is true, and the footer is written only in that case.
        final Map<String, Integer> organizationsMap = new HashMap<>();

        // One pass per group, in TreeMap order; the group key is the same name-plus-code string
        // used by the competencies map, which is why the header lookup below finds the name.
        competenciesMap.forEach((final String description, final List<R140CompetencyDTO> competencies1) -> {
            if (displayHeader) {
                final R140ReportLineDataDTO header = new R140ReportLineDataDTO();
                header.setHeader(true);
                // The header text is a bundle entry, a fixed separator and the competency name.
                // competencyKey and competencyLookupKey must keep the same formula, or this lookup
                // returns null and the title ends in the text null.
                header.setTitle(bundle.getString(decodeString(-289, 2360)) + decodeString(-281, -9867) + competencies.get(description));
                result.getLines().add(header);
                // Clearing here makes each footer count only this group's cells.
                organizationsMap.clear();
            }

            competencies1.forEach((final R140CompetencyDTO competency) -> {
                final StringBuilder builder = new StringBuilder();
                // Each competency row becomes one line; its title gets the value of a system
                // property appended, then the subtitle. The empty appends add nothing to the text.
                final R140ReportLineDataDTO line = new R140ReportLineDataDTO(competency);
                line.setRowNumber("");
                builder.append(line.getTitle());
                builder.append(System.getProperty(decodeString(-284, 32088)));
                builder.append("");
                builder.append(line.getSubtitle());
                builder.append("");
                line.setTitle(builder.toString());
                // The builder is reused for the label and then for every cell, so it is reset
                // before each new piece of text.
                builder.setLength(0);
                // A label, made of the prefix, a fixed separator and the suffix, is set only when
                // the prefix is non-empty; otherwise the line keeps whatever label its constructor
                // gave it.
                if (StringUtils.isNotEmpty(line.getPrefix())) {
                    builder.append(line.getPrefix());
                    builder.append(decodeString(-434, -12757));
                    builder.append(line.getSuffix());
                    line.setLabel(builder.toString());
                }

                // One cell per user in users order, so column i of every line belongs to
                // result.getUsers().get(i).
                final List<String> cells = new ArrayList<>();
                users.forEach((final R140UserDTO user) -> {
                    // This static flag, read once for each user, decides whether a cell whose user
                    // row has an organization stops after the label and expiry text or also gets a
                    // status.
                    final boolean includeDetails = R140CompetencyDTO.isUninitialized();
                    builder.setLength(0);
                    // StringUtils.join of an array concatenates with no separator, exactly as
                    // mapUserRow builds its keys. For example, user u1 with code C7 and
                    // description I3 looks up u1C7I3, so code and description must match the
                    // competency and item columns that mapUserRow reads.
                    final String key = StringUtils.join(new String[]{user.getId(), competency.getCode(), competency.getDescription()});
                    final R140UserDTO userI = usersById.get(key);

                    // No user row for this user and competency: the cell is a fixed bundle text,
                    // and return inside the lambda moves on to the next user without counting
                    // anything.
                    if (userI == null) {
                        cells.add(bundle.getString(decodeString(-477, 9191)));
                        return;
                    }
                    // Only user rows with an organization are counted toward the footer and total
                    // and get the label and expiry text; rows without one go straight to the
                    // status, so their cell holds only the status text.
                    if (StringUtils.isNotEmpty(userI.getOrganization())) {
                        organizationsMap.put(user.getId(), organizationsMap.getOrDefault(user.getId(), 0) + 1);
                        userRowMap.put(user.getId(), userRowMap.getOrDefault(user.getId(), 0) + 1);
                        builder.append(userI.getLabel());
                        builder.append(decodeString(-434, -12757));
                        builder.append(competency.getSuffix());
                        Timestamp expiry = null;
                        final java.util.Optional<CompetencyDrillDownData> assignmentData = allAssignments.get(user.getId()).stream()
                                .filter(x -> matchesCompetency(competency, x))
                                .findFirst();
                        // For course items, the expiry comes from the matching assignment, and
                        // only when the user row also has an end date; orNull yields null when the
                        // calculator has none. Any other item kind reads the latest timestamp of
                        // the user's competency record instead.
                        if (userI.getType().equals(ItemKind.COURSE)) {
                            if (assignmentData.isPresent() && userI.getEndDate() != null) {
                                expiry = ExpiryCalculator.expiryOf(assignmentData.get()).orNull();
                            }
                        } else {
                            expiry = CompetencyDao.findRecord(connection, competency.getDescription(), user.getId())
                                    .getLatest().getTimestamp();
                        }
                        // With no expiry the cell text is just the label and suffix; otherwise the
                        // formatted date is added after the system property value.
                        if (expiry != null) {
                            builder.append(System.getProperty(decodeString(-284, 32088)));
                            builder.append(sdf.format(expiry));
                            // The deadline comes from the catalog entry for this competency's
                            // description; isCourseOverdue returns false for anything but course
                            // items.
                            final boolean overdue = isCourseOverdue(now, competenciesInfoMap.get(competency.getDescription()).getDeadline(), expiry, userI.getType());
                            if (includeUserDetails && (expiry.before(now) || overdue)) {
                                builder.append("");
                            }
                        }
                        // When the static flag is set, the cell ends here without a completion
                        // status.
                        if (includeDetails) {
                            cells.add(builder.toString());
                            return;
                        }
                    }
                    // Completion is checked for every user who has a row, including rows without
                    // an organization, so those cells show a status even though they are not
                    // counted.
                    final boolean completed = isCompetencySatisfied(allTranscripts, allTranscriptsMap, allEquivalencies, equivalencyRules, competency.getDescription(), user.getId());
                    // status holds a resource key, not display text; it is turned into text by
                    // bundle.getString when the cell is finished.
                    String status = decodeString(-477, 9191);
                    String number = line.getRowNumber();
                    // The row number is read from the line and written back after each user, so
                    // each user's cell sees the value left by the one before it on the same line.
                    if (completed) {
                        status = decodeString(-413, -8882);
                        if (StringUtils.isNotBlank(number)) {
                            number = String.valueOf(Integer.parseInt(number) + 1);
                            if (!includeDetails) {
                                number = "";
                            }
                        } else {
                            number = "";
                        }
                    }
                    line.setRowNumber(number);
                    // A status key missing from the bundle makes getString throw
                    // MissingResourceException and stops the whole report.
                    builder.append(bundle.getString(status));
                    cells.add(builder.toString());
                });
                line.setCells(cells);
                result.getLines().add(line);
            });

            // The footer holds, for each user, the share of this group's competencies whose cell
            // was counted in organizationsMap.
            if (displayHeader) {
                final List<String> footerRow = new ArrayList<>();
                final R140ReportLineDataDTO footer = new R140ReportLineDataDTO();
                footer.setTotal(true);
                footer.setTitle(bundle.getString(decodeString(-460, -6786)));
                users.forEach((final R140UserDTO user) -> {
                    // The group size is never zero because groupingBy only creates non-empty
                    // groups. For example, 2 counted cells in a group of 3 give 2 / 3 * 100 =
                    // 66.67, which rounds to 67.
                    final int value = (int) Math.round((double) organizationsMap.getOrDefault(user.getId(), 0) / competencies1.size() * 100);
                    footerRow.add(String.format(decodeString(-447, 1633), value));
                });
                footer.setCells(footerRow);
                result.getLines().add(footer);
            }
        });

        // The total line is always added, whether or not headers are shown, and comes after every
        // group.
        final R140ReportLineDataDTO total = new R140ReportLineDataDTO();
        total.setTitle(bundle.getString(decodeString(-504, 13793)));
        final List<String> cells = new ArrayList<>();
        users.forEach((final R140UserDTO user) -> {
            // The divisor is the number of competency rows in the whole report and cannot be zero
            // after the early return. For example, 3 counted cells out of 4 rows give 75.
            final int value = (int) Math.round((double) userRowMap.getOrDefault(user.getId(), 0) / competenies.size() * 100);
            cells.add(String.format(decodeString(-447, 1633), value));
        });
        total.setCells(cells);
        result.getLines().add(total);
        return result;
    }

    /**
     * Decides whether a user satisfies a competency in two ways. The first is a direct transcript
     * for that user. The second is an equivalent course, named for the user in allEquivalencies,
     * whose child transcripts reach the count in equivalencyRules. desc is the competency
     * description used as its code.
     */
    private boolean isCompetencySatisfied(final List<R140CompetencyTranscriptDTO> allTranscripts,
                                          final Map<String, List<R140CompetencyTranscriptDTO>> allTranscriptsMap,
                                          final ImmutableMultimap<String, String> allEquivalencies,
                                          final Map<String, Integer> equivalencyRules, final String desc,
                                          final String userId) {
        // Collects the transcripts whose competency code equals desc by scanning every group; the
        // result is the same list that allTranscriptsMap.get(desc) holds.
        final List<R140CompetencyTranscriptDTO> transcriptTree = new ArrayList<>();
        allTranscriptsMap.forEach((String code, List<R140CompetencyTranscriptDTO> itrans) -> {
            if (code.equals(desc)) {
                transcriptTree.addAll(itrans);
            }
        });
        // A static flag on R140CompetencyDTO; both loops below use it to decide when to stop
        // early.
        boolean result = R140CompetencyDTO.isUninitialized();
        // Attempts are grouped by transcript id so that each loop pass looks at all rows sharing
        // one id.
        final Map<String, List<R140CompetencyTranscriptDTO>> transcriptsAttempts = transcriptTree.stream()
                .collect(Collectors.groupingBy(R140CompetencyTranscriptDTO::getId));
        boolean match = false;
        boolean pending = false;
        boolean equivalencyFound = false;
        // A group matches when one of its rows has a non-blank user id equal to userId and a
        // status of not started, in process or closed. When the flag is false the loop stops after
        // the first group; when it is true it stops at the first matching group.
        for (List<R140CompetencyTranscriptDTO> attempts : transcriptsAttempts.values()) {
            match = attempts.stream()
                    .filter(R140Dao::hasUserId)
                    .filter((R140CompetencyTranscriptDTO x) -> hasSameUserKey(userId, x))
                    .anyMatch(R140Dao::isActiveStatus);
            if (match && result || !result) {
                break;
            }
        }
        // A direct match ends the check as satisfied, and equivalencies are not consulted.
        if (match) {
            return true;
        }
        // Second path: transcripts for this competency that carry a course id are grouped by that
        // course id, and only courses listed for this user in allEquivalencies are evaluated.
        for (Map.Entry<String, List<R140CompetencyTranscriptDTO>> entry : allTranscripts.stream()
                .filter((R140CompetencyTranscriptDTO x) -> hasSameCourseId(desc, x))
                .filter(R140Dao::hasCourseId)
                .collect(Collectors.groupingBy(R140CompetencyTranscriptDTO::getCourseId))
                .entrySet()) {
            if (allEquivalencies.get(userId).contains(entry.getKey())) {
                equivalencyFound = true;
                // The required count comes from the rule loaded for this course id; intValue() is
                // applied to the map value directly.
                final int expectedMatchCount = equivalencyRules.get(entry.getKey()).intValue();
                // Counts the child transcripts under this course's transcripts that belong to the
                // user; a count below the rule's expected number marks the course as pending.
                final long passedCount = entry.getValue().stream()
                        .flatMap(R140Dao::nestedTranscripts)
                        .filter((R140CompetencyTranscriptDTO x) -> isSameUserRecord(userId, x))
                        .count();
                if (passedCount < expectedMatchCount) {
                    pending = true;
                    if (result) {
                        break;
                    }
                }
                // pending is assigned again from whether any child transcript of the user has a
                // terminal status, so the value set by the count check only remains when the loop
                // stopped just before this line.
                pending = entry.getValue().stream()
                        .flatMap(R140Dao::transcriptChildren)
                        .filter((R140CompetencyTranscriptDTO x) -> hasSameUserId(userId, x))
                        .anyMatch(R140Dao::isTerminalStatus);
            }
            // With the flag false the loop stops after the first course group; with it true it
            // stops at the first group left pending.
            if (pending && result || !result) {
                break;
            }
        }

        // Satisfied only when at least one equivalent course was evaluated and the last value of
        // pending is false; with no equivalency the answer is false.
        return equivalencyFound && !pending;
    }

    /**
     * Only course items with an enabled deadline period can be overdue, and the deadline is
     * computed from the expiry date. For example, an expiry of 1 March with a 30-day period gives
     * a deadline of 31 March, which counts as overdue once now is after it.
     */
    private boolean isCourseOverdue(final Timestamp now, final DatePeriod deadline, final Timestamp expiryDate, final ItemKind type) {
        return type == ItemKind.COURSE && deadline.isEnabled() && deadline.deadline(expiryDate).before(now);
    }

    /**
     * Loads the transcripts for the given competency codes and links each one to the transcript
     * named by its parent id. The static flag decides whether every partition and every transcript
     * is processed or only the first of each.
     */
    private List<R140CompetencyTranscriptDTO> loadTranscripts(final Set<String> competencyCodes) {
        final boolean uninitialized = R140CompetencyDTO.isUninitialized();
        final List<R140CompetencyTranscriptDTO> hierarchizedTranscripts = new ArrayList<>();
        final ArrayList<String> competencyCodesList = new ArrayList<>(competencyCodes);
        List<R140CompetencyTranscriptDTO> transcripts = new ArrayList<>();
        // When this is false, only the first partition is queried and the linking loop handles
        // only the first transcript.
        boolean reiterate = uninitialized;

        // Codes are split into chunks of at most 1000, which keeps each IN list bounded; an empty
        // set yields no partitions and returns an empty list.
        for (final List<String> partition : Lists.partition(competencyCodesList, 1000)) {
            final StringBuilder sql = new StringBuilder(256);
            final ValueList params = new ValueList();
            // Bind values must be added in the order their placeholders appear in the SQL text.
            // The timestamp goes first, the two status values next, then the partition for each of
            // the two IN lists.
            params.add(new TimestampParam(Clock.now()));
            sql.append(decodeString(-500, 32551));
            sql.append(decodeString(-263, -24396));
            sql.append(decodeString(-484, 13659));
            sql.append(decodeString(-497, -15202));
            sql.append(decodeString(-478, -13925));
            sql.append(decodeString(-275, 18430));
            sql.append(decodeString(-406, -31879));
            sql.append(decodeString(-466, -3516));
            sql.append(decodeString(-282, -20785));
            sql.append(decodeString(-496, 14139));
            sql.append(decodeString(-455, -9658));
            sql.append(decodeString(-479, -2802));
            sql.append(decodeString(-277, -6458));
            sql.append(decodeString(-416, -27827));
            sql.append(decodeString(-497, -15202));
            sql.append(decodeString(-409, 28870));
            sql.append(decodeString(-404, -12324));
            sql.append(decodeString(-507, 28261));
            sql.append(decodeString(-408, 6488));
            sql.append(decodeString(-481, -25246));
            sql.append(decodeString(-435, 2118));
            sql.append(decodeString(-432, 20893));
            sql.append(decodeString(-506, 4763));
            sql.append(decodeString(-280, 25646));
            sql.append(decodeString(-510, -3904));
            sql.append(decodeString(-512, -15207));
            sql.append(decodeString(-493, 18983));
            sql.append(decodeString(-258, -30078));
            sql.append(decodeString(-412, -1646));
            sql.append(decodeString(-427, 17794));
            sql.append(decodeString(-445, -26346));
            sql.append(decodeString(-438, 14105));
            sql.append(decodeString(-285, -9366));
            sql.append(decodeString(-387, 11914));
            sql.append(decodeString(-414, 21109));
            // These two status values bind to placeholders in the fragments appended just before
            // them, so moving either line changes which value each placeholder receives.
            params.add(new IntParam2(CourseStatus.NOT_STARTED.value()));
            params.add(new IntParam2(CourseStatus.IN_PROCESS.value()));
            sql.append(decodeString(-463, 31480));
            sql.append(decodeString(-257, -812));
            sql.append(decodeString(-296, -10087));
            sql.append(decodeString(-499, -21942));
            sql.append(decodeString(-295, -28904));
            sql.append(decodeString(-276, 31992));
            sql.append(decodeString(-269, 20098));
            sql.append(decodeString(-425, -8760));
            sql.append(decodeString(-288, -6790));
            sql.append(decodeString(-431, 31050));
            sql.append(decodeString(-467, -10916));
            sql.append(decodeString(-468, 536));
            sql.append(DaoUtil.repeatPlaceholders(decodeString(-503, 20226), partition.size()));
            params.add(ValueList.ofStrings(partition));
            sql.append(decodeString(-259, -22755));
            sql.append(decodeString(-476, -3739));
            sql.append(decodeString(-389, 4852));
            sql.append(DaoUtil.repeatPlaceholders(decodeString(-488, -27330), partition.size()));
            params.add(ValueList.ofStrings(partition));
            sql.append(decodeString(-449, -5045));
            // Each row is turned into a transcript by mapTranscript; the results of all partitions
            // are appended to one list before linking.
            final List<R140CompetencyTranscriptDTO> t = QueryRunner.queryList(decodeString(-260, -9119), connection, sql.toString(), R140Dao::mapTranscript, params.toArray2());
            transcripts.addAll(t);
            if (!reiterate) {
                break;
            }
        }

        // Attach child transcripts to their parents
        for (final R140CompetencyTranscriptDTO transcript : transcripts) {
            // For a transcript with a parent id, every transcript whose id equals that parent id
            // is added to this transcript's children list. The children lists are what
            // nestedTranscripts and transcriptChildren stream in isCompetencySatisfied.
            if (StringUtils.isNotBlank(transcript.getParentId())) {
                for (final R140CompetencyTranscriptDTO ti : transcripts) {
                    if (transcript.getParentId().equals(ti.getId())) {
                        transcript.getChildren().add(ti);
                    }
                    // When the flag is false, only the first transcript in the list is compared as
                    // a possible parent.
                    if (!reiterate) {
                        break;
                    }
                }
                // Transcripts with a parent id are always kept; with the flag set, continue skips
                // the competency-code check so they are not added twice.
                hierarchizedTranscripts.add(transcript);
                if (reiterate) {
                    continue;
                }
            }
            // Transcripts with no parent id are kept only when they carry a competency code, which
            // buildReport groups by.
            if (StringUtils.isNotBlank(transcript.getCompetencyCode())) {
                hierarchizedTranscripts.add(transcript);
            }
            if (!reiterate) {
                break;
            }
        }
        return hierarchizedTranscripts;
    }

    /**
     * Runs one query and returns user rows keyed by user id, competency id and item id joined with
     * no separator, keeping the first row for each key. jobProfileIds must be non-null because its
     * size is always read; ids and organizationIds may be null or empty.
     */
    public Map<String, R140UserDTO> loadUsers(final Set<String> ids, final Set<String> organizationIds,
                                              final Set<String> jobProfileIds, final ExtendedParams ep) {
        final NameFormat nameFormat = ContextManager.current().nameFormat();
        final Map<String, R140UserDTO> result = new HashMap<>();
        final StringBuilder sb = new StringBuilder(256);
        final StringBuilder sb1 = new StringBuilder();
        final ValueList params = new ValueList();
        // The status list starts with not started and in process, then gets every value of
        // CourseStatus.all() in that order; it is bound as a single IN list.
        final List<Integer> statuses = new ArrayList<>();
        statuses.add(CourseStatus.NOT_STARTED.value());
        statuses.add(CourseStatus.IN_PROCESS.value());
        Arrays.stream(CourseStatus.all()).forEach((CourseStatus s) -> addStatusCode(statuses, s));

        // The SQL is built from fixed fragments in a fixed order, and the bind values are added in
        // the same order as their placeholders: statuses, job profiles, then ids and organizations
        // when present.
        sb.append(decodeString(-294, 31985));
        sb.append(decodeString(-422, 24665));
        sb.append(decodeString(-436, 7289));
        sb.append(decodeString(-261, 31063));
        sb.append(decodeString(-448, -27045));
        sb.append(decodeString(-279, -24636));
        sb.append(decodeString(-386, 5271));
        sb.append(decodeString(-472, -5971));
        sb.append(decodeString(-287, 8656));
        sb.append(decodeString(-428, -8622));
        sb.append(decodeString(-283, 4048));
        sb.append(decodeString(-471, 8168));
        sb.append(decodeString(-270, -21646));
        sb.append(decodeString(-391, 14018));
        sb.append(decodeString(-444, -11258));
        sb.append(decodeString(-415, -6160));
        sb.append(decodeString(-426, -23575));
        sb.append(decodeString(-451, -6044));
        sb.append(decodeString(-267, 208));
        sb.append(decodeString(-395, 28654));

        // Read before the query runs, so the log call below reflects the flag as it was at entry.
        final boolean initialized = R140CompetencyDTO.getInitialized();
        sb.append(decodeString(-480, 4695));
        sb.append(decodeString(-474, -22274));
        sb.append(decodeString(-393, -31130));
        sb.append(decodeString(-465, -29143));
        sb.append(decodeString(-411, 21616));
        sb.append(decodeString(-511, -24320));
        sb.append(decodeString(-486, 10532));
        sb.append(decodeString(-402, 23627));
        sb.append(decodeString(-403, -14668));
        sb.append(decodeString(-461, 3609));
        sb.append(DaoUtil.repeatPlaceholders(decodeString(-420, -21456), statuses.size()));
        params.add(ValueList.ofIntegers(statuses));
        sb.append(decodeString(-498, 28871));
        // The job profile filter is always appended, with one placeholder per selected profile.
        sb.append(DaoUtil.repeatPlaceholders(decodeString(-482, -28866), jobProfileIds.size()));
        params.add(ValueList.ofStrings(jobProfileIds));
        // The competency filter is added only for a non-empty ids set, and the organization filter
        // sits inside that branch, so organizations narrow the result only when competencies are
        // also selected.
        if (CollectionUtils.isNotEmpty(ids)) {
            sb.append(decodeString(-494, 20526));
            sb.append(decodeString(-450, 22208));
            sb.append(decodeString(-398, -1371));
            sb.append(DaoUtil.repeatPlaceholders(decodeString(-286, -31646), ids.size()));
            params.add(ValueList.ofStrings(ids));
            if (CollectionUtils.isNotEmpty(organizationIds)) {
                sb.append(decodeString(-271, 32657));
                sb.append(DaoUtil.repeatPlaceholders(decodeString(-492, 14690), organizationIds.size()));
                params.add(ValueList.ofStrings(organizationIds));
            }
            sb.append("");
        }

        // A null ep adds no extra filter; otherwise Utility.appendFilter adds its condition for
        // the column or alias passed as its second argument.
        if (ep != null) {
            Utility.appendFilter(sb, decodeString(-442, 1832), ep);
        }
        sb.append(decodeString(-495, 10468));

        // The row callback fills result directly; sb1 is handed to it as a reusable buffer for
        // building display names.
        QueryRunner.query(decodeString(-473, 14475), connection, sb.toString(), (ResultSet rs) -> mapUserRow(nameFormat, result, sb1, rs), params.toArray2());
        if (initialized) {
            PageContext.log(decodeString(-407, 21752));
        }
        return result;
    }


    /**
     * Runs one query for competency rows filtered by job profiles and, when given, by ids and
     * organizations. It then calls setInitialized on R140CompetencyDTO when a page context exists,
     * which is why buildReport calls it before the other loaders.
     */
    public final List<R140CompetencyDTO> loadCompetencies(final Set<String> ids, final Set<String> organizationIds,
                                                          final Set<String> jobProfileIds) {
        final ValueList params = new ValueList();
        // The current context time is the first bind value, so it must stay ahead of the set
        // values added below.
        params.add(new TimestampParam(ContextManager.current().currentTime()));
        final boolean uninitialized = R140CompetencyDTO.isUninitialized();
        final StringBuilder sb = new StringBuilder(256);
        // Fixed fragments make up the select, joins and conditions; the placeholders are appended
        // later in the same order as the bind values.
        sb.append(decodeString(-264, -7424));
        sb.append(decodeString(-433, -29326));
        sb.append(decodeString(-388, -9325));
        sb.append(decodeString(-270, -21646));
        sb.append(decodeString(-464, -17711));
        sb.append(decodeString(-509, 5618));
        sb.append(decodeString(-423, 21907));
        sb.append(decodeString(-454, 8369));
        sb.append(decodeString(-485, 1210));
        sb.append(decodeString(-457, 31938));
        sb.append(decodeString(-490, -30440));
        sb.append(decodeString(-272, -11970));
        sb.append(decodeString(-290, 18472));
        sb.append(decodeString(-424, -8974));
        sb.append(decodeString(-456, -4691));
        sb.append(decodeString(-452, -23688));
        sb.append(decodeString(-400, -9287));
        // This holds the value of isUninitialized() read at entry, and it is the value whose
        // negation is stored after the query.
        final boolean initialized = uninitialized;
        sb.append(decodeString(-485, 1210));
        sb.append(decodeString(-265, 27396));
        sb.append(decodeString(-491, -22519));
        sb.append(decodeString(-292, 18348));
        sb.append(decodeString(-274, -6096));
        sb.append(decodeString(-385, -5569));
        sb.append(decodeString(-401, 32156));
        sb.append(decodeString(-485, 1210));
        sb.append(decodeString(-443, -5811));
        sb.append(decodeString(-410, 10048));
        sb.append(decodeString(-405, 24905));
        sb.append(decodeString(-429, -10439));
        sb.append(decodeString(-470, 26450));
        sb.append(decodeString(-487, -18241));
        sb.append(decodeString(-475, -8140));
        sb.append(decodeString(-418, 26201));
        sb.append(decodeString(-419, -16446));
        sb.append(decodeString(-508, -18449));
        sb.append(decodeString(-440, -25078));
        // Placeholders are appended to the text before params.add here; only the relative order
        // within params has to match the order of placeholders in the text.
        sb.append(DaoUtil.repeatPlaceholders(decodeString(-482, -28866), jobProfileIds.size()));
        sb.append(decodeString(-458, -20175));
        params.add(ValueList.ofStrings(jobProfileIds));
        // The ids and organization filters are independent here: each is added with the same
        // connecting fragment whenever its set is non-empty, unlike loadUsers.
        if (CollectionUtils.isNotEmpty(ids)) {
            sb.append(decodeString(-505, 18201));
            sb.append(DaoUtil.repeatPlaceholders(decodeString(-286, -31646), ids.size()));
            params.add(ValueList.ofStrings(ids));
        }
        if (CollectionUtils.isNotEmpty(organizationIds)) {
            sb.append(decodeString(-505, 18201));
            sb.append(DaoUtil.repeatPlaceholders(decodeString(-492, 14690), organizationIds.size()));
            params.add(ValueList.ofStrings(organizationIds));
        }
        sb.append(decodeString(-266, -17664));
        // Each row is mapped by mapCompetency; the first argument is a label passed to the query
        // runner.
        final List<R140CompetencyDTO> result = QueryRunner.queryList(
                decodeString(-501, 19666), connection, sb.toString(), R140Dao::mapCompetency,
                params.toArray2());

        // The flag is written only inside a page context, so calls made outside one leave it
        // unchanged.
        if (PageContext.get() != null) {
            R140CompetencyDTO.setInitialized(!initialized);
        }
        return result;
    }

    /**
     * Reads ten string columns and passes them in the constructor's parameter order; changing the
     * column order here changes which DTO field each value lands in.
     */
    private static R140CompetencyDTO mapCompetency(ResultSet rs) throws SQLException {
        return new R140CompetencyDTO(
                rs.getString(decodeString(-417, -28307)),
                rs.getString(decodeString(-397, -1922)),
                rs.getString(decodeString(-503, 20226)),
                rs.getString(decodeString(-421, -25254)),
                rs.getString(decodeString(-278, 12266)),
                rs.getString(decodeString(-273, 7508)),
                rs.getString(decodeString(-489, 16161)),
                rs.getString(decodeString(-268, 28930)),
                rs.getString(decodeString(-459, -17111)),
                rs.getString(decodeString(-293, -5522))
        );
    }

    /**
     * Called once per result row. Only the first row for a given user, competency and item key
     * creates a DTO, and later rows with the same key are ignored, so the query order decides
     * which row's data is kept.
     */
    private static Object mapUserRow(NameFormat nameFormat, Map<String, R140UserDTO> result, StringBuilder sb,
                                     ResultSet rs) throws SQLException {
        final String userId = rs.getString(decodeString(-462, -26842));
        final String surname = rs.getString(decodeString(-390, 22849));
        final String name = rs.getString(decodeString(-394, 7613));
        final String firstName = rs.getString(decodeString(-453, 20348));
        final String organization = rs.getString(decodeString(-262, 5789));
        final String type = rs.getString(decodeString(-392, 6378));
        final String title = rs.getString(decodeString(-396, 26022));
        final Timestamp lastLogin = rs.getTimestamp(decodeString(-441, -23034));
        final Timestamp startDate = rs.getTimestamp(decodeString(-399, 4007));
        final Timestamp endDate = rs.getTimestamp(decodeString(-437, -20596));
        final String competencyId = rs.getString(decodeString(-417, -28307));
        final String itemId = rs.getString(decodeString(-503, 20226));
        final String userStatus = rs.getString(decodeString(-502, 598));
        // The formatted name and the surname are concatenated in the shared buffer, which is
        // cleared first because it keeps text from the previous row; the empty appends add
        // nothing.
        String fullName = nameFormat.formatName(name, firstName);
        // Key built exactly as buildReport builds its lookup key: user id, competency id and item
        // id concatenated with no separator.
        final String key = StringUtils.join(new String[]{userId, competencyId, itemId});

        if (!result.containsKey(key)) {
            final R140UserDTO r140User = new R140UserDTO();
            try {
                sb.setLength(0);
                sb.append(fullName);
                sb.append("");
                sb.append(surname);
                sb.append("");
                r140User.setId(userId);
                r140User.setDisplayName(sb.toString());
                r140User.setOrganization(organization);
                r140User.setTitle(title);
                r140User.setStartDate(startDate);
                r140User.setEndDate(endDate);
                r140User.setLastAccess(lastLogin);
                r140User.setStatus(userStatus);
                // The item kind is set only when the type column is non-blank, so such DTOs keep
                // their default type.
                if (StringUtils.isNotBlank(type)) {
                    r140User.setType((ItemKind.fromCode(type)));
                }

            } catch (final SQLException ex) {
                // The caught exception is rethrown as the same instance.
                throw asSqlException(ex);
            }
            result.put(key, r140User);
        }
        // The return value carries no data; the map passed in is the output.
        return null;
    }

    /**
     * Method-reference helper that appends one status's numeric value to the list bound as the
     * status IN list.
     */
    private static void addStatusCode(List<Integer> statuses, CourseStatus s) {
        statuses.add(s.value());
    }

    /**
     * Builds a transcript from five string columns and an integer status, in the constructor's
     * parameter order; the status integer is what CourseStatus.fromValue reads later.
     */
    private static R140CompetencyTranscriptDTO mapTranscript(final ResultSet resultSet) throws SQLException {
        return new R140CompetencyTranscriptDTO(
                resultSet.getString(decodeString(-439, -24622)),
                resultSet.getString(decodeString(-483, -23568)),
                resultSet.getString(decodeString(-446, 24468)),
                resultSet.getString(decodeString(-503, 20226)),
                resultSet.getString(decodeString(-462, -26842)),
                resultSet.getInt(decodeString(-469, 28691)));
    }

    /**
     * The exact complement of isActiveStatus: true for a status code CourseStatus does not
     * recognise, and for any known status other than not started, in process or closed.
     */
    private static boolean isTerminalStatus(R140CompetencyTranscriptDTO x) {
        final Optional<CourseStatus> statusOpt = CourseStatus.fromValue(x.getStatus());
        return !statusOpt.isPresent()
                || statusOpt.get() != CourseStatus.NOT_STARTED && statusOpt.get() != CourseStatus.IN_PROCESS
                && !CourseStatus.isClosed(statusOpt.get());
    }

    /**
     * Used on child transcripts in the equivalency path; a null user id on the transcript gives
     * false rather than an exception.
     */
    private static boolean hasSameUserId(String userId, R140CompetencyTranscriptDTO x) {
        return userId.equals(x.getUserId());
    }

    /**
     * Streams the children list that loadTranscripts filled from the parent-id link.
     */
    private static Stream<R140CompetencyTranscriptDTO> transcriptChildren(R140CompetencyTranscriptDTO transcript) {
        return transcript.getChildren().stream();
    }

    /**
     * Used when counting a user's child transcripts against an equivalency rule; same comparison
     * as hasSameUserId.
     */
    private static boolean isSameUserRecord(String userId, R140CompetencyTranscriptDTO transcript) {
        return userId.equals(transcript.getUserId());
    }

    /**
     * Streams the same children list as transcriptChildren, for the count step.
     */
    private static Stream<R140CompetencyTranscriptDTO> nestedTranscripts(R140CompetencyTranscriptDTO transcript) {
        return transcript.getChildren().stream();
    }

    /**
     * Only transcripts with a non-blank course id can be grouped by course for the equivalency
     * check.
     */
    private static boolean hasCourseId(R140CompetencyTranscriptDTO x) {
        return StringUtils.isNotBlank(x.getCourseId());
    }

    /**
     * Compares the transcript's competency code, not its course id, with the competency
     * description.
     */
    private static boolean hasSameCourseId(String desc, R140CompetencyTranscriptDTO x) {
        return desc.equals(x.getCompetencyCode());
    }

    /**
     * True only for a recognised status that is not started, in process or closed; this is the
     * direct-match test in isCompetencySatisfied.
     */
    private static boolean isActiveStatus(R140CompetencyTranscriptDTO x) {
        final Optional<CourseStatus> statusOpt = CourseStatus.fromValue(x.getStatus());
        return statusOpt.isPresent()
                && (statusOpt.get() == CourseStatus.NOT_STARTED || statusOpt.get() == CourseStatus.IN_PROCESS
                || CourseStatus.isClosed(statusOpt.get()));
    }

    /**
     * Filters the attempts for the direct-match test by user id.
     */
    private static boolean hasSameUserKey(String userId, R140CompetencyTranscriptDTO x) {
        return userId.equals(x.getUserId());
    }

    /**
     * Drops transcripts with a blank user id before the user comparison in the direct-match test.
     */
    private static boolean hasUserId(R140CompetencyTranscriptDTO x) {
        return StringUtils.isNotBlank(x.getUserId());
    }

    /**
     * Assignments are matched on competency id against the competency description, the same value
     * used as the code everywhere else in buildReport.
     */
    private static boolean matchesCompetency(R140CompetencyDTO competency, CompetencyDrillDownData x) {
        return x.getCompetencyId().equals(competency.getDescription());
    }

    /**
     * Users with equal ids count as the same element in this set, so only the first user added for
     * each id is kept.
     */
    private static TreeSet<R140UserDTO> newUserTreeSet() {
        return new TreeSet<>(Comparator.comparing(R140UserDTO::getId));
    }

    /**
     * Report columns carry only id and display name; organization, dates and status stay on the
     * per-row DTOs in usersById.
     */
    private static R140UserDTO copyUser(R140UserDTO user) {
        final R140UserDTO result = new R140UserDTO();
        result.setId(user.getId());
        result.setDisplayName(user.getDisplayName());
        return result;
    }

    /**
     * Groups competencies by name and code concatenated with no separator; it must produce the
     * same string as competencyLookupKey for the header title lookup to work.
     */
    private static String competencyKey(R140CompetencyDTO c) {
        return c.getName() + "" + c.getCode();
    }

    /**
     * Merge function for toMap: when two competencies give the same key, the first value in stream
     * order is kept instead of an exception being thrown.
     */
    private static String keepFirst(String v1, String v2) {
        return v1;
    }

    /**
     * Key for the name map read by the header title; see competencyKey.
     */
    private static String competencyLookupKey(R140CompetencyDTO c) {
        return c.getName() + "" + c.getCode();
    }

    /**
     * Returns the given exception unchanged, so the rethrow in mapUserRow keeps the original type
     * and stack trace.
     */
    private static SQLException asSqlException(SQLException ex) {
        return ex;
    }

    /**
     * Holds the unpacked but still keyed entries; decodeString turns an entry into its final text
     * on first request.
     */
    private static final String[] stringTable;
    /**
     * Decoded strings by slot, filled lazily by decodeString; a null slot means the entry has not
     * been requested yet.
     */
    private static final String[] stringCache;

    // Unpacks the encoded string table: a first run of segments with key 114, then a second run with key 119
    static {
        // 167 slots, matching the cache size; every index that decodeString computes must fall
        // inside this range.
        String[] table = new String[167];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char opcode = '\n';
        int pos = -1;
        int xorMask = 114;
        boolean secondRun = false;
        while (true) {
            pos++;
            // Each segment is the run of opcode characters just after the current position; pos++
            // steps past the length character that came before it.
            char[] chars = packed.substring(pos, pos + opcode).toCharArray();
            int i = 0;
            do {
                int end;
                // The value XORed into each character is xorMask combined with one of seven
                // constants chosen by the character's position modulo 7, so the same character
                // decodes differently at different positions.
                switch (i % 7) {
                    case 0:
                        end = 59;
                        break;
                    case 1:
                        end = 78;
                        break;
                    case 2:
                        end = 107;
                        break;
                    case 3:
                        end = 206;
                        break;
                    case 4:
                        end = 141;
                        break;
                    case 5:
                        end = 47;
                        break;

                    default:
                        end = 44;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (xorMask ^ end));
                i++;
            } while (i < chars.length);
            // Interning gives equal entries one shared String instance.
            table[index++] = new String(chars).intern();
            // After a segment, the character at the new position gives the next segment's length;
            // reaching the end of the packed text ends the run.
            if ((pos += opcode) < packedLength) {
                opcode = packed.charAt(pos);
                continue;
            }
            // After the second run the table is complete; otherwise the state is reset for the
            // second run with its own starting length and mask.
            if (secondRun) {
                break;
            }
            packed = "";
            packedLength = "".length();
            opcode = '\u0011';
            pos = -1;
            xorMask = 119;
            secondRun = true;
        }
        // Both arrays are assigned only once the loop has finished, so other static methods see a
        // fully built table.
        stringTable = table;
        stringCache = new String[167];
    }

    // Decodes one entry of the string table on first use and caches it
    private static String decodeString(int index, int key) {
        // Turns the caller's number into a slot index. For example, -430 is 0xFFFFFE52, which XOR
        // 0xFFFFFE7A gives 0x28, so slot 40.
        index = (index ^ 0xFFFFFE7A) & 65535;
        // A cache hit skips decoding; the second argument is ignored on that path, so each slot
        // must always be requested with the same key.
        if (stringCache[index] != null) {
            return stringCache[index];
        }
        char[] encoded = stringTable[index].toCharArray();
        int xorKey;
        // The low byte of the first stored character selects a per-entry value from this fixed
        // table; that value is subtracted from both bytes of the caller's key.
        switch (encoded[0] & 255) {
            case 0:
                xorKey = 45;
                break;
            case 1:
                xorKey = 187;
                break;
            case 2:
                xorKey = 37;
                break;
            case 3:
                xorKey = 159;
                break;
            case 4:
                xorKey = 234;
                break;
            case 5:
                xorKey = 226;
                break;
            case 6:
                xorKey = 115;
                break;
            case 7:
                xorKey = 33;
                break;
            case 8:
                xorKey = 113;
                break;
            case 9:
                xorKey = 244;
                break;
            case 10:
                xorKey = 22;
                break;
            case 11:
                xorKey = 133;
                break;
            case 12:
                xorKey = 19;
                break;
            case 13:
                xorKey = 57;
                break;
            case 14:
                xorKey = 24;
                break;
            case 15:
                xorKey = 164;
                break;
            case 16:
                xorKey = 252;
                break;
            case 17:
                xorKey = 190;
                break;
            case 18:
                xorKey = 27;
                break;
            case 19:
                xorKey = 50;
                break;
            case 20:
                xorKey = 54;
                break;
            case 21:
                xorKey = 49;
                break;
            case 22:
                xorKey = 186;
                break;
            case 23:
                xorKey = 203;
                break;
            case 24:
                xorKey = 198;
                break;
            case 25:
                xorKey = 158;
                break;
            case 26:
                xorKey = 230;
                break;
            case 27:
                xorKey = 135;
                break;
            case 28:
                xorKey = 70;
                break;
            case 29:
                xorKey = 161;
                break;
            case 30:
                xorKey = 59;
                break;
            case 31:
                xorKey = 106;
                break;
            case 32:
                xorKey = 128;
                break;
            case 33:
                xorKey = 127;
                break;
            case 34:
                xorKey = 2;
                break;
            case 35:
                xorKey = 48;
                break;
            case 36:
                xorKey = 94;
                break;
            case 37:
                xorKey = 197;
                break;
            case 38:
                xorKey = 211;
                break;
            case 39:
                xorKey = 150;
                break;
            case 40:
                xorKey = 38;
                break;
            case 41:
                xorKey = 40;
                break;
            case 42:
                xorKey = 172;
                break;
            case 43:
                xorKey = 251;
                break;
            case 44:
                xorKey = 139;
                break;
            case 45:
                xorKey = 12;
                break;
            case 46:
                xorKey = 123;
                break;
            case 47:
                xorKey = 25;
                break;
            case 48:
                xorKey = 32;
                break;
            case 49:
                xorKey = 23;
                break;
            case 50:
                xorKey = 82;
                break;
            case 51:
                xorKey = 138;
                break;
            case 52:
                xorKey = 92;
                break;
            case 53:
                xorKey = 162;
                break;
            case 54:
                xorKey = 165;
                break;
            case 55:
                xorKey = 109;
                break;
            case 56:
                xorKey = 58;
                break;
            case 57:
                xorKey = 156;
                break;
            case 58:
                xorKey = 147;
                break;
            case 59:
                xorKey = 253;
                break;
            case 60:
                xorKey = 152;
                break;
            case 61:
                xorKey = 88;
                break;
            case 62:
                xorKey = 101;
                break;
            case 63:
                xorKey = 44;
                break;
            case 64:
                xorKey = 116;
                break;
            case 65:
                xorKey = 183;
                break;
            case 66:
                xorKey = 191;
                break;
            case 67:
                xorKey = 200;
                break;
            case 68:
                xorKey = 100;
                break;
            case 69:
                xorKey = 121;
                break;
            case 70:
                xorKey = 90;
                break;
            case 71:
                xorKey = 146;
                break;
            case 72:
                xorKey = 74;
                break;
            case 73:
                xorKey = 98;
                break;
            case 74:
                xorKey = 219;
                break;
            case 75:
                xorKey = 153;
                break;
            case 76:
                xorKey = 255;
                break;
            case 77:
                xorKey = 107;
                break;
            case 78:
                xorKey = 17;
                break;
            case 79:
                xorKey = 188;
                break;
            case 80:
                xorKey = 114;
                break;
            case 81:
                xorKey = 55;
                break;
            case 82:
                xorKey = 83;
                break;
            case 83:
                xorKey = 143;
                break;
            case 84:
                xorKey = 96;
                break;
            case 85:
                xorKey = 168;
                break;
            case 86:
                xorKey = 52;
                break;
            case 87:
                xorKey = 47;
                break;
            case 88:
                xorKey = 199;
                break;
            case 89:
                xorKey = 18;
                break;
            case 90:
                xorKey = 144;
                break;
            case 91:
                xorKey = 149;
                break;
            case 92:
                xorKey = 104;
                break;
            case 93:
                xorKey = 204;
                break;
            case 94:
                xorKey = 189;
                break;
            case 95:
                xorKey = 169;
                break;
            case 96:
                xorKey = 1;
                break;
            case 97:
                xorKey = 171;
                break;
            case 98:
                xorKey = 233;
                break;
            case 99:
                xorKey = 13;
                break;
            case 100:
                xorKey = 157;
                break;
            case 101:
                xorKey = 214;
                break;
            case 102:
                xorKey = 6;
                break;
            case 103:
                xorKey = 4;
                break;
            case 104:
                xorKey = 225;
                break;
            case 105:
                xorKey = 81;
                break;
            case 106:
                xorKey = 131;
                break;
            case 107:
                xorKey = 243;
                break;
            case 108:
                xorKey = 254;
                break;
            case 109:
                xorKey = 220;
                break;
            case 110:
                xorKey = 176;
                break;
            case 111:
                xorKey = 202;
                break;
            case 112:
                xorKey = 105;
                break;
            case 113:
                xorKey = 222;
                break;
            case 114:
                xorKey = 86;
                break;
            case 115:
                xorKey = 182;
                break;
            case 116:
                xorKey = 39;
                break;
            case 117:
                xorKey = 229;
                break;
            case 118:
                xorKey = 61;
                break;
            case 119:
                xorKey = 95;
                break;
            case 120:
                xorKey = 75;
                break;
            case 121:
                xorKey = 69;
                break;
            case 122:
                xorKey = 56;
                break;
            case 123:
                xorKey = 3;
                break;
            case 124:
                xorKey = 67;
                break;
            case 125:
                xorKey = 71;
                break;
            case 126:
                xorKey = 236;
                break;
            case 127:
                xorKey = 103;
                break;
            case 128:
                xorKey = 46;
                break;
            case 129:
                xorKey = 166;
                break;
            case 130:
                xorKey = 64;
                break;
            case 131:
                xorKey = 210;
                break;
            case 132:
                xorKey = 245;
                break;
            case 133:
                xorKey = 77;
                break;
            case 134:
                xorKey = 181;
                break;
            case 135:
                xorKey = 35;
                break;
            case 136:
                xorKey = 93;
                break;
            case 137:
                xorKey = 79;
                break;
            case 138:
                xorKey = 154;
                break;
            case 139:
                xorKey = 151;
                break;
            case 140:
                xorKey = 21;
                break;
            case 141:
                xorKey = 235;
                break;
            case 142:
                xorKey = 242;
                break;
            case 143:
                xorKey = 99;
                break;
            case 144:
                xorKey = 249;
                break;
            case 145:
                xorKey = 126;
                break;
            case 146:
                xorKey = 87;
                break;
            case 147:
                xorKey = 196;
                break;
            case 148:
                xorKey = 231;
                break;
            case 149:
                xorKey = 167;
                break;
            case 150:
                xorKey = 78;
                break;
            case 151:
                xorKey = 112;
                break;
            case 152:
                xorKey = 97;
                break;
            case 153:
                xorKey = 201;
                break;
            case 154:
                xorKey = 125;
                break;
            case 155:
                xorKey = 209;
                break;
            case 156:
                xorKey = 30;
                break;
            case 157:
                xorKey = 8;
                break;
            case 158:
                xorKey = 178;
                break;
            case 159:
                xorKey = 28;
                break;
            case 160:
                xorKey = 29;
                break;
            case 161:
                xorKey = 5;
                break;
            case 162:
                xorKey = 34;
                break;
            case 163:
                xorKey = 120;
                break;
            case 164:
                xorKey = 119;
                break;
            case 165:
                xorKey = 111;
                break;
            case 166:
                xorKey = 110;
                break;
            case 167:
                xorKey = 65;
                break;
            case 168:
                xorKey = 148;
                break;
            case 169:
                xorKey = 248;
                break;
            case 170:
                xorKey = 137;
                break;
            case 171:
                xorKey = 240;
                break;
            case 172:
                xorKey = 184;
                break;
            case 173:
                xorKey = 53;
                break;
            case 174:
                xorKey = 194;
                break;
            case 175:
                xorKey = 20;
                break;
            case 176:
                xorKey = 232;
                break;
            case 177:
                xorKey = 80;
                break;
            case 178:
                xorKey = 9;
                break;
            case 179:
                xorKey = 60;
                break;
            case 180:
                xorKey = 85;
                break;
            case 181:
                xorKey = 31;
                break;
            case 182:
                xorKey = 228;
                break;
            case 183:
                xorKey = 185;
                break;
            case 184:
                xorKey = 216;
                break;
            case 185:
                xorKey = 134;
                break;
            case 186:
                xorKey = 11;
                break;
            case 187:
                xorKey = 62;
                break;
            case 188:
                xorKey = 238;
                break;
            case 189:
                xorKey = 42;
                break;
            case 190:
                xorKey = 7;
                break;
            case 191:
                xorKey = 14;
                break;
            case 192:
                xorKey = 124;
                break;
            case 193:
                xorKey = 177;
                break;
            case 194:
                xorKey = 195;
                break;
            case 195:
                xorKey = 218;
                break;
            case 196:
                xorKey = 217;
                break;
            case 197:
                xorKey = 145;
                break;
            case 198:
                xorKey = 205;
                break;
            case 199:
                xorKey = 193;
                break;
            case 200:
                xorKey = 250;
                break;
            case 201:
                xorKey = 179;
                break;
            case 202:
                xorKey = 246;
                break;
            case 203:
                xorKey = 241;
                break;
            case 204:
                xorKey = 221;
                break;
            case 205:
                xorKey = 160;
                break;
            case 206:
                xorKey = 108;
                break;
            case 207:
                xorKey = 43;
                break;
            case 208:
                xorKey = 117;
                break;
            case 209:
                xorKey = 174;
                break;
            case 210:
                xorKey = 130;
                break;
            case 211:
                xorKey = 26;
                break;
            case 212:
                xorKey = 192;
                break;
            case 213:
                xorKey = 213;
                break;
            case 214:
                xorKey = 155;
                break;
            case 215:
                xorKey = 180;
                break;
            case 216:
                xorKey = 212;
                break;
            case 217:
                xorKey = 129;
                break;
            case 218:
                xorKey = 227;
                break;
            case 219:
                xorKey = 207;
                break;
            case 220:
                xorKey = 51;
                break;
            case 221:
                xorKey = 141;
                break;
            case 222:
                xorKey = 206;
                break;
            case 223:
                xorKey = 173;
                break;
            case 224:
                xorKey = 170;
                break;
            case 225:
                xorKey = 140;
                break;
            case 226:
                xorKey = 16;
                break;
            case 227:
                xorKey = 15;
                break;
            case 228:
                xorKey = 118;
                break;
            case 229:
                xorKey = 41;
                break;
            case 230:
                xorKey = 89;
                break;
            case 231:
                xorKey = 224;
                break;
            case 232:
                xorKey = 237;
                break;
            case 233:
                xorKey = 142;
                break;
            case 234:
                xorKey = 76;
                break;
            case 235:
                xorKey = 72;
                break;
            case 236:
                xorKey = 122;
                break;
            case 237:
                xorKey = 223;
                break;
            case 238:
                xorKey = 91;
                break;
            case 239:
                xorKey = 84;
                break;
            case 240:
                xorKey = 136;
                break;
            case 241:
                xorKey = 0;
                break;
            case 242:
                xorKey = 68;
                break;
            case 243:
                xorKey = 239;
                break;
            case 244:
                xorKey = 132;
                break;
            case 245:
                xorKey = 66;
                break;
            case 246:
                xorKey = 163;
                break;
            case 247:
                xorKey = 215;
                break;
            case 248:
                xorKey = 208;
                break;
            case 249:
                xorKey = 247;
                break;
            case 250:
                xorKey = 10;
                break;
            case 251:
                xorKey = 73;
                break;
            case 252:
                xorKey = 36;
                break;
            case 253:
                xorKey = 175;
                break;
            case 254:
                xorKey = 63;
                break;
            case 255:

            default:
                xorKey = 102;
                break;
        }
        // The two starting keys are the low and next bytes of key, each minus xorKey modulo 256.
        // For example, key 2360 has bytes 56 and 9, and with xorKey 45 they become 11 and 220.
        int evenKey = (key & 255) - xorKey;
        if (evenKey < 0) {
            evenKey += 256;
        }

        int oddKey = ((key & 65535) >>> 8) - xorKey;
        if (oddKey < 0) {
            oddKey += 256;
        }

        // Even positions use one running key and odd positions the other. After each character its
        // key is rotated right by three bits within a byte and XORed with the decoded character,
        // so decoding must go from first to last character.
        for (int i = 0; i < encoded.length; i++) {
            int keyByte = i % 2;
            char currentChar = encoded[i];
            if (keyByte == 0) {
                encoded[i] = (char) (currentChar ^ evenKey);
                evenKey = ((evenKey >>> 3 | evenKey << 5) ^ encoded[i]) & 255;
            } else {
                encoded[i] = (char) (currentChar ^ oddKey);
                oddKey = ((oddKey >>> 3 | oddKey << 5) ^ encoded[i]) & 255;
            }
        }
        // The cache is written without locking; two threads decoding the same slot at once each
        // compute and store an equal interned string.
        stringCache[index] = new String(encoded).intern();
        return stringCache[index];
    }
}
