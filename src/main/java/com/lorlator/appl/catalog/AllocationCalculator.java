package com.lorlator.appl.catalog;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Table;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.manager.ModuleGroup;
import com.lorlator.appl.module.ModuleEntry;
import com.lorlator.appl.sessions.InstructorEntry;
import com.lorlator.core.ContextManager;
import com.lorlator.tree.NodeEntry;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.dao.appl.catalog.CatalogEntry;
import com.lorlator.dao.appl.catalog.CatalogRecord;
import com.lorlator.dao.session.ObjectGraphLoader;
import com.lorlator.tx.instructor.CourseKey;
import com.lorlator.util.Conditions;
import com.lorlator.util.RecordGrouper;
import com.lorlator.util.Validate;
import com.lorlator.view.catalogviewer.CatalogEntryRenderer;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Query capacity for {@link CourseKey}(s).
 */
public class AllocationCalculator {

    private Map<CourseKey, Capacity> resultCache = Maps.newHashMap();
    private final Connection connection;
    private boolean cachingEnabled = false;

    /**
     * @param connection a DB connection
     */
    public AllocationCalculator(Connection connection) {
        this.connection = connection;
    }

    /**
     * Enable caching
     *
     * @return self
     */
    public AllocationCalculator enableCaching() {
        cachingEnabled = true;
        return this;
    }

    private final Map<String, Integer> computeMinValues(Collection<String> usernames) {
        Map<String, Integer> results = Maps.newHashMap();

        // With no usernames, no DAO query is made and the result is empty.
        if (Validate.isEmpty(usernames)) {
            return results;
        }

        CatalogDao dao = new CatalogDao(connection);
        Map<String, Map<String, CatalogEntry>> timedByUserAndSec =
                dao.findTimedEntries(usernames);


        for (String username : usernames) {
            Map<String, CatalogEntry> timedBySectionCode = timedByUserAndSec.get(username);
            List<Integer> candidates = Lists.newArrayList();

            if (timedBySectionCode != null) {

                for (CatalogEntry triple : timedBySectionCode.values()) {
                    // The largest count among the grouped records.
                    ImmutableList<Integer> joins = collectCounts(
                            new RecordGrouper(triple.getRecords())
                                    .group().values());

                    // The larger of the largest group count and the largest
                    // total under the same timestamp.
                    int max = Math.max(
                            Validate.isEmpty(joins) ? 0 : Collections.max(joins),
                            maxCountByTimestamp(triple.getRecords())
                    );

                    // The remaining count is clamped at zero, so an over-subscribed entry yields 0
                    // rather than a negative value. For example, a limit of 20 with a largest
                    // count of 23 gives 0, and a largest count of 15 gives 5.
                    int value = Math.max(triple.getLimit() - max, 0);
                    candidates.add(value);
                }
            }

            // 9999 when there is no entry.
            results.put(username, Validate.isEmpty(candidates) ? 9999 : Collections.min(candidates));
        }


        return results;
    }

    /**
     * Sums the counts of the records whose start equals their end, per timestamp,
     * and returns the largest sum.
     */
    private static int maxCountByTimestamp(final List<CatalogRecord> group) {
        Map<Timestamp, Integer> counterBuckets = Maps.newHashMap();
        for (CatalogRecord cr : group) {
            Timestamp start = cr.getPeriod().start.orNull();
            Timestamp end = cr.getPeriod().end.orNull();
            // Only records whose start equals their end are bucketed. A null start, or an end that
            // differs from the start, leaves the record out of every sum.
            if (start != null && start.equals(end)) {
                Integer b = counterBuckets.get(start);
                b = b == null ? 0 : b;
                counterBuckets.put(start, b + cr.getCount());
            }

        }
        // With no qualifying records the result is 0, so the group-count maximum alone decides the
        // value in computeMinValues.
        return counterBuckets.isEmpty() ? 0 : Collections.max(counterBuckets.values());
    }

    private static ImmutableList<Integer> collectCounts(Collection<List<CatalogRecord>> values) {
        return FluentIterable.from(values)
                .transform(new GroupCountFunction())
                .toList();
    }

    /**
     * Get capacity statuses by instructor sessions' guide entry(s).
     *
     * @param instructorSessions the sessions
     * @return key is course key, value is the result
     */
    public Map<CourseKey, Capacity> calculate(List<CourseSession> sessions) { return getForInstructors(sessions); }

    /** Fetches the capacities of the sessions ahead, so later lookups of them come from the cache. */
    public void setSessions(List<CourseSession> sessions) { getForInstructors(sessions); }

    public Map<CourseKey, Capacity> getForInstructors(Collection<CourseSession> instructorSessions) {
        return fetchAll(toTargets(Lists.newArrayList(instructorSessions)));
    }

    /**
     * Fetch all course's status.
     *
     * @param targets targets to find
     * @return key is course key, value is the result
     */
    public Map<CourseKey, Capacity> fetchAll(Collection<CourseKey> targets) {
        Map<CourseKey, Capacity> queryResults = Maps.newLinkedHashMap();

        // The queries are skipped only when every target is already in the cache. If even one
        // target is missing, the whole batch is queried again, but populate still leaves existing
        // cache entries untouched.
        if (!isCachedAll(targets)) {
            // Step 1. Query the states of the targets.
            Map<String, SessionState> rows = queryStates(filterEligible(targets));

            // Step 2. Compute the remaining values for the limited dynamic rows.
            List<String> userNames = Lists.newArrayList();
            // Only sessions that are limited and in DYNAMIC mode need the per-user minimum. Every
            // other session's counter is computed in computeValue without it.
            for (Map.Entry<String, SessionState> e : rows.entrySet()) {
                final SessionState sessionState = e.getValue();
                if (sessionState.isLimited()
                        && sessionState.getMode() == StepSwitchMap.DYNAMIC) {
                    userNames.add(e.getKey());
                }
            }
            Map<String, Integer> minValues = computeMinValues(userNames);

            // Step 3. Populate the cache.
            populate(targets, rows, minValues);

        }

        // The result keeps the order of the targets. A target removed by filterEligible and never
        // populated maps to null here.
        for (CourseKey target : targets) {
            queryResults.put(target, resultCache.get(target));
        }

        return queryResults;
    }

    /**
     * Convert from instructor sessions to targets.
     *
     * @param instructorSessions the sessions
     * @return convert result
     */
    public static List<CourseKey> toTargets(List<CourseSession> instructorSessions) {
        return Lists.transform(instructorSessions, LearningField.TO_COURSE_KEY);
    }

    /**
     * 取得Targets的狀態值。
     *
     * @param targets A group of targets to be query.
     * @return Queried result.
     */
    private Map<String, SessionState> queryStates(Collection<CourseKey> targets) {
        return new ModuleSessionLookup(connection).load(targets, cachingEnabled);

    }

    /**
     * Filters the targets with {@link TargetFilter}.
     *
     * @param targets all targets.
     * @return supported targets.
     */
    private Collection<CourseKey> filterEligible(Collection<CourseKey> targets) {
        return FluentIterable.from(targets).filter(new TargetFilter(this)).toList();
    }

    /**
     * Check if all targets are cached.
     *
     * @param targets targets to check.
     */
    private boolean isCachedAll(Collection<CourseKey> targets) {
        // An empty collection counts as fully cached, so fetchAll on no targets runs no queries.
        return resultCache.keySet().containsAll(targets);
    }

    /**
     * Populate the data of target to memory.
     *
     * @param targets      The targets.
     * @param states       The learning statuses.
     * @param minCounterTb the lock's remain counter.
     */
    private void populate(final Iterable<CourseKey> targets,
                          final Map<String, SessionState> states,
                          final Map<String, Integer> minCounterTb) {

        for (CourseKey target : targets) {
            if (isNotCached(target)) {
                Capacity result = buildResult(target, states, minCounterTb);
                resultCache.put(target, result);
            }
        }
    }

    /**
     * Check if the target not cached
     *
     * @param target the target to check
     * @return true if the target is not cached
     */
    private boolean isNotCached(CourseKey target) {
        return !isCachedAll(ImmutableList.of(target));
    }

    /**
     * build the capacity result
     *
     * @param target the target
     * @param states the states of all targets
     * @param minCounterTb the minimum value(Locked) table
     * @return the capacity
     */

    private Capacity buildResult(final CourseKey target,
                                 final Map<String, SessionState> states,
                                 final Map<String, Integer> minCounterTb) {
        SessionState state = states.get(target.getSessionId());
        int counter = computeValue(target, minCounterTb, state);
        // Every field falls back to zero or false when the session has no state row, so targets
        // filtered out in fetchAll still get a Capacity.
        int qualified = state != null ? state.getQualified() : 0;
        boolean waiver = state != null && state.isWaiver();
        final int count =
                state != null ? state.getCount() : 0;
        final int secondary =
                state != null ? state.getSecondary() : 0;

        return new Capacity(counter, waiver, qualified, count, secondary, false);
    }

    /**
     * Calculate the value of counter
     *
     * @param target the key
     * @param minCounterTb the minimum value(Locked) table
     * @return counter value
     */
    private int computeValue(final CourseKey target,
                             final Map<String, Integer> minCounterTb,
                             final SessionState state) {
        // A missing state or an unlimited session is reported as 9999, the same value used
        // elsewhere when no limiting entry exists.
        if (state == null || !state.isLimited()) {
            return 9999;
        }
        // In DYNAMIC mode the value comes from minCounterTb, which holds an entry for every
        // limited DYNAMIC session returned by queryStates. For example, qualified 30 and count 12
        // gives 18 in the other mode, and that result can be negative.
        return state.getMode() == StepSwitchMap.DYNAMIC
                ? minCounterTb.get(target.getSessionId())
                : state.getQualified() - state.getCount();
    }


    /**
     * Calculate from menu item entries.
     *
     * @param entries menu item entries.
     * @return The result with target and value.
     */
    public Map<CourseKey, Capacity> calculateFromItems(
            Iterable<NodeEntry<InstructorEntry>> entries,
            final Table<String, String, Integer> sessionExtensions) {

        Iterable<NodeEntry<InstructorEntry>> nodes =
                FluentIterable.from(entries)
                        .transform(InstructorEntry.FROM_ITEM);

        return calculateAll(nodes, sessionExtensions);
    }

    /**
     * Calculate all from the given feature nodes.
     *
     * @param entries the feature nodes.
     * @return The results.
     */
    public Map<CourseKey, Capacity> calculateAll(
            Iterable<NodeEntry<InstructorEntry>> entries,
            final Table<String, String, Integer> sessionExtensions) {

        Map<CourseKey, Capacity> results = Maps.newHashMap();
        for (NodeEntry<InstructorEntry> node : entries) {
            Capacity result = calculate(node, sessionExtensions);
            results.put(node.menuFeatures.getTarget(), result);
        }
        return results;
    }

    /**
     * From single node to find targets.
     *
     * @param node       The current node.
     * @param sessionExtensions the session level extensions for capacity lookup.
     * @return result.
     */
    private Capacity calculate(NodeEntry<InstructorEntry> node,
                               Table<String, String, Integer> sessionExtensions) {

        InstructorEntry feature = node.menuFeatures;
        CourseKey target = feature.getTarget();

        // The cache is checked before recursion, so a target shared by several branches is
        // computed once and reused. Later changes to sessionExtensions do not affect a target that
        // is already cached.
        if (isNotCached(target)) {

            // A leaf is resolved through fetchAll, which already fills the cache. The extra put
            // only stores the same value again.
            if (!feature.hasChildren()) {
                Map<CourseKey, Capacity> counterResults
                        = fetchAll(ImmutableList.of(target));
                Capacity result = counterResults.get(target);
                resultCache.put(target, result);
                return resultCache.get(target);
            }

            List<Capacity> results = collectChildren(node, sessionExtensions);

            int extension = 0;
            // The session extension is applied only when caching is enabled. Otherwise the
            // extension stays 0 even if the table holds a value.
            if (sessionExtensions != null && cachingEnabled) {
                Integer e = sessionExtensions.get(target.getCourseId(), target.getSessionId());
                if (e != null) {
                    extension = e;
                }
            }

            // A parent aggregates only its included children. The smallest remaining value becomes
            // its counter, waiver holds only if every child satisfies it, and the smallest
            // qualified value is taken. The trailing true marks the Capacity as aggregated from
            // children.
            resultCache.put(target, new Capacity(
                    minPrimary(results),
                    isAllSatisfied(results),
                    minSecondary(results),
                    extension,
                    0,
                    true
            ));
        }

        return resultCache.get(target);
    }

    private List<Capacity> collectChildren(NodeEntry<InstructorEntry> node,
                                           final Table<String, String, Integer> sessionExtensions) {
        List<Capacity> results = Lists.newArrayList();
        for (NodeEntry<InstructorEntry> br : node.children) {
            // Children that are not included are skipped entirely. A parent whose children are all
            // excluded is treated like one with no children.
            if (br.menuFeatures.isIncluded()) {
                results.add(calculate(br, sessionExtensions));
            }
        }
        return results;
    }


    private boolean isAllSatisfied(final List<Capacity> results) {
        if (Validate.isEmpty(results)) {
            // With no children the waiver is treated as satisfied, so an empty branch never blocks
            // its parent.
            return true;
        }
        return Conditions.allTrue(
                Lists.transform(results, new WaiverFunction(this)));
    }

    private int minSecondary(final List<Capacity> results) {
        if (Validate.isEmpty(results)) {
            // With no children the qualified value is 0, whereas minPrimary reports 9999 for the
            // same case.
            return 0;
        }
        Capacity capacity = Collections.min(results, new QualifiedComparator(this));
        return capacity.getQualified();
    }

    private int minPrimary(final List<Capacity> results) {
        if (Validate.isEmpty(results)) {
            // 9999 when there are no children.
            return 9999;
        }
        Capacity capacity = Collections.min(results, new RemainingComparator(this));
        return capacity.getRemaining();
    }


    /**
     * Calculate session resource.
     *
     * @param context the context
     * @param targets the targets to calculate
     * @return calculated value
     */
    public Map<CourseKey, Capacity> calculateForSession(
            ContextManager context,
            Collection<CourseKey> targets,
            final Table<String, String, Integer> sessionExtensions) {
        Map<CourseKey, Capacity> results = new HashMap<>();
        // Load modules from session
        ObjectGraphLoader loader =
                new ObjectGraphLoader(context, connection);
        List paths =
                targets.stream().map(CourseKey.TO_PATH).collect(Collectors.toList());
        ModuleGroup moduleGroup =
                new ModuleGroup(loader.loadModules(paths));

        // Find all lock modules(Include the flag checking).
        Set<CourseKey> lockedModules = new HashSet<>();
        // Lock modules of the types being ignored are left out, so only real locks are fetched
        // ahead of building the entries.
        for (final Map<Integer, List<ModuleEntry>> values : moduleGroup.getModules().values()) {
            for (final List<ModuleEntry> value : values.values()) {
                for (final ModuleEntry module : value) {
                    if (module.getType().isLock()
                            && module.getType() != Feature.IGNORED_TYPE) {
                        lockedModules.add(new CourseKey(module.getCourseId(), module.getSessionId()));
                    }
                }
            }
        }

        // Calculate them if necessary
        fetchAll(lockedModules);

        // build the result
        for (final CourseKey target : targets) {
            Map<CourseKey,Capacity> value =
                    calculateSingle(sessionExtensions, target, moduleGroup);
            // Results from all targets are merged into one map. If two targets map to the same
            // key, the later one overwrites the earlier.
            results.putAll(value);
        }
        return results;
    }

    /**
     * Calculate single target.
     *
     * @param target the target
     * @param groupedModules the nodes
     */
    private Map<CourseKey, Capacity> calculateSingle(
            final Table<String, String, Integer> sessionExtensions,
            final CourseKey target,
            final ModuleGroup groupedModules) {
        NodeEntry<InstructorEntry> q =
                CatalogEntryRenderer.createInstructorEntry(target,
                        groupedModules);
        // Calculate the capacity of the target's entry.
        return calculateAll(
                Collections.singleton(q),
                sessionExtensions
        );
    }

    /**
     * Static access to the cache check for collaborators in this package, such as filters that
     * receive this calculator.
     */
    static boolean isUncached(
            AllocationCalculator allocationCalculator,
            CourseKey target) {

        return allocationCalculator.isNotCached(target);
    }
}
