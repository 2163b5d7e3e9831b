/*
 * Builds the current user's transcript for one course node as a tree of TranscriptItems.
 * loadRecords turns each entry of the transcript index into an item. loadAllWithFlag writes the
 * items, then fills in progress, settings and completion from the module cache or from batched
 * database lookups, bundle writes and AICC session state. filterItems indexes group children,
 * picks the displayable items with a predicate, and buildVisibleTree keeps the visible root items
 * and sorts them. The node id, the context and the includeHidden flag are fixed at construction
 * and shared by every step.
 */
package com.lorlator.appl.transcript;


import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.lorlator.aicc.runtime.data.session.AiccSessionState;
import com.lorlator.appl.LearningModule;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.ModularCourse;
import com.lorlator.appl.curriculum.ItemType;
import com.lorlator.appl.catalog.ModuleSessionLookup;
import com.lorlator.appl.curriculum.ModuleSettings;
import com.lorlator.appl.curriculum.ScoreLookup;
import com.lorlator.appl.handler.HandledModule;
import com.lorlator.appl.handler.HandlerSettings;
import com.lorlator.appl.scope.ScopeResolver;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.appl.course.BundleWriter;
import com.lorlator.dao.appl.course.CourseSessionDao;
import com.lorlator.dao.progress.LegacyProgress;
import com.lorlator.dao.transcript.TranscriptItemDao;
import com.lorlator.dao.transcript.TranscriptItemWriter;
import com.lorlator.tree.NodeEntry;
import com.lorlator.tx.instructor.CourseKey;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CollectionUtil;
import com.lorlator.util.DateRange;
import com.lorlator.util.PredicateFactory;
import com.lorlator.util.Validate;
import com.lorlator.view.util.ViewFilter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class TranscriptLoader {
    private final String courseId;
    private final ContextManager context;
    /**
     * Decides how the child index and buildChildren treat items whose status is outside the
     * default set, and which item predicate filterItems uses.
     */
    private final boolean includeHidden;

    public TranscriptLoader(ContextManager context, boolean includeHidden, String nodeId) {
        this.context = context;
        this.includeHidden = includeHidden;
        // The node id keys the transcript index, the scope resolution and both score lookups.
        this.courseId = nodeId;
    }
    
    public final List<NodeEntry<TranscriptItem>> loadItems(Connection conn, DateRange<Timestamp> completionDateFilter, boolean includeGrades) {
        return loadItemsFiltered(conn, completionDateFilter, includeGrades, null, false);
    }

    public List<NodeEntry<TranscriptItem>> loadItemsWithView(Connection conn, boolean includeGrades, ViewFilter viewFilter) {
        return loadItemsWithViewAndFlag(conn, includeGrades, viewFilter, false);
    }

    public List<NodeEntry<TranscriptItem>> loadItemsWithViewAndFlag(Connection conn, boolean includeGrades, ViewFilter viewFilter, boolean refreshData) {
        // With an empty date range the date test always passes, so only status and the view filter
        // decide visibility.
        return loadItemsFiltered(conn, DateRange.<Timestamp>empty(), includeGrades, viewFilter, refreshData);
    }

    /** Every item of the visible tree, parents before their children, as tree nodes holding the items. */
    public List<com.lorlator.tree.TreeNode> load(Connection conn, boolean includeGrades, ViewFilter viewFilter, boolean refreshData) {
        List<com.lorlator.tree.TreeNode> nodes = new ArrayList<>();
        // Flattens the tree depth-first with each parent before its children, so a root A whose
        // child B holds C yields A, B, C.
        addNodes(loadItemsWithViewAndFlag(conn, includeGrades, viewFilter, refreshData), nodes);
        return nodes;
    }

    private static void addNodes(List<NodeEntry<TranscriptItem>> entries, List<com.lorlator.tree.TreeNode> nodes) {
        for (NodeEntry<TranscriptItem> entry : entries) {
            nodes.add(new com.lorlator.tree.TreeNode(entry.value));
            addNodes(entry.children, nodes);
        }
    }

    private List<NodeEntry<TranscriptItem>> loadItemsFiltered(Connection conn, DateRange<Timestamp> completionDateFilter, boolean includeGrades,
        ViewFilter viewFilter, boolean refreshData) {
        List<TranscriptItem> allRecords = this.loadAllWithFlag(conn, refreshData);
        return this.filterItems(conn, completionDateFilter, includeGrades,viewFilter, allRecords);
    }

    public List<NodeEntry<TranscriptItem>> loadItemsTransformed(Connection conn, DateRange<Timestamp> completionDateFilter, boolean includeGrades,
        Function<List<TranscriptItem>, List<TranscriptItem>> transform) {
        return loadItemsTransformedFiltered(conn, completionDateFilter, includeGrades, null, transform);
    }

    private List<NodeEntry<TranscriptItem>> loadItemsTransformedFiltered(Connection conn, DateRange<Timestamp> completionDateFilter, boolean includeGrades,
        final ViewFilter viewFilter, Function<List<TranscriptItem>, List<TranscriptItem>> transform) {
        List<TranscriptItem> allRecords = this.loadAll(conn);
        // A null transform leaves the records untouched. Any change therefore has to happen inside
        // the list itself.
        if (transform != null) {
            // the result is ignored; the transform is expected to modify the list in place
            transform.apply(allRecords);
        }
        return this.filterItems(conn, completionDateFilter, includeGrades, viewFilter,allRecords);
    }

    public List<NodeEntry<TranscriptItem>> filterItems(Connection conn,
            final DateRange<Timestamp> completionDateFilter, boolean includeGrades,
            final ViewFilter viewFilter, List<TranscriptItem> allRecords) {
        // The index is built over every record before the display filter runs, so groups keep
        // their children even when those children are not display items themselves.
        Map<TranscriptItem, List<NodeEntry<TranscriptItem>>> childIndex = buildChildIndex(allRecords, includeHidden);

        Set<String> contextualToScope = ScopeResolver.resolve(context, conn, courseId);
        List<TranscriptItem> displayItems;
        // In hidden mode the item function also receives the child index. The plain item function
        // does not.
        if (includeHidden) {
            displayItems = CollectionUtil.collect(allRecords,
                    PredicateFactory.fromFunction(new ItemFilterFunction(
                            this, childIndex, includeGrades, contextualToScope)));
        } else {
            displayItems = CollectionUtil.collect(allRecords, PredicateFactory.fromFunction(new ItemFunction(
                    this, includeGrades, contextualToScope)));
        }

        return buildVisibleTree(displayItems, childIndex, completionDateFilter, viewFilter);
    }

    private void persistItems(List<TranscriptItem> records, Connection dbConnection) {
        // Nothing is written when persistence is off or there are no records. Maps.uniqueIndex
        // throws IllegalArgumentException if two records share a record id.
        if (context.isPersistenceEnabled() && !records.isEmpty()) {
            ImmutableMap<String, TranscriptItem> recordMap = Maps.uniqueIndex(records, TranscriptItem.BY_RECORD_ID);
            new TranscriptItemWriter(dbConnection, null).write(recordMap);
        }
    }

    private boolean isCached(String learningId) {
        // Tolerates a null context or cache by reporting the id as not cached.
        return context != null && context.getModuleCache() != null && context.getModuleCache().contains(learningId);
    }

    private void applyProgress(TranscriptItem item, LearningModule lmsAssignment, boolean refreshLegacyData) {
        // Module progress is applied first. With refreshLegacyData it is replaced by the legacy
        // progress for the item's bundle, but only when such a record exists. Completion state
        // always comes from the module.
        item.setProgress(lmsAssignment.getProgress());
        if (refreshLegacyData) {
            LegacyProgress legacyProgress = lmsAssignment.getLegacyProgress(item.getBundleId());
            if (legacyProgress != null) {
                item.setProgress(legacyProgress.getProgress());
            }
        }
        item.setCompletionState(lmsAssignment.getCompletionState());
    }

    private void applyCourseSettings(TranscriptItem item, LearningModule lmsAssignment) {
        // Only modular courses carry per-code settings. A missing entry for the code leaves the
        // item's name, label, type and max score unchanged.
        if (lmsAssignment instanceof ModularCourse) {
            ModuleSettings settings = ((ModularCourse) lmsAssignment).getModuleSettings(item.getCourseCode());
            if (settings != null) {
                item.setName(settings.getName());
                item.setLabel(settings.getLabel());
                item.setType(settings.getType());
                item.setMaxScore(settings.getMaxScore());
            }
        }
    }

    private void applyHandlerSettings(TranscriptItem item, LearningModule lmsAssignment) {
        // saveRecords runs this after applyCourseSettings, so for a module that offers both kinds
        // of settings, the handler's values win.
        if (lmsAssignment instanceof HandledModule) {
            HandlerSettings settings = ((HandledModule) lmsAssignment).getHandlerSettings(item.getCourseCode());
            if (settings != null) {
                item.setName(settings.getName());
                item.setLabel(settings.getLabel());
                item.setType(settings.getType());
                item.setMaxScore(settings.getMaxScore());
            }
        }
    }
    
    /**
     * Each record whose module is in the cache is enriched directly. Otherwise the record is
     * queued by learning id, and also by course code for module hours (non-group items) or by
     * course key for course sessions (group items). Parent completion works the same way. After
     * the loop, each non-empty queue goes to the database in one batch call.
     */
    private void saveRecords(List<TranscriptItem> records, Connection dbConnection, boolean refreshLegacyData) {
        
        Map<String, TranscriptItem> recordMap = Maps.uniqueIndex(records, TranscriptItem.BY_RECORD_ID);

        Multimap<String, TranscriptItem> learningIdRequests = HashMultimap.create();
        Multimap<String, TranscriptItem> parentCompletionRequests = HashMultimap.create();
        Multimap<String, TranscriptItem> moduleHourRequests = HashMultimap.create();
        Multimap<CourseKey, TranscriptItem> connectIdSyncRequests = HashMultimap.create();

        // Distinct learning ids are fetched from the cache in one call rather than once per
        // record.
        Set<String> assignmentIds = records.stream().map(TranscriptItem::getLearningId)
                .collect(Collectors.toSet());
        Map<String, LearningModule> courseCache = context.getModuleCache().getAll(assignmentIds);

        for (TranscriptItem record : records) {
            String learningId = record.getLearningId();
            String courseCode = record.getCourseCode();

            if(courseCache.containsKey(learningId)) {
                LearningModule lmsAssignment = courseCache.get(learningId);
                applyProgress(record, lmsAssignment, refreshLegacyData);
                applyCourseSettings(record, lmsAssignment);
                applyHandlerSettings(record, lmsAssignment);

            } else {
                learningIdRequests.put(learningId, record);
                if (record.getItemType() != ItemType.GROUP) {
                    moduleHourRequests.put(courseCode, record);
                } else {
                    connectIdSyncRequests.put(new CourseKey(learningId, courseCode), record);
                }
            }

            String parentRecordId = record.getParentRecordId();
            // A parent is looked up only among the records of this load. A parent id with no
            // matching record sets nothing.
            if(parentRecordId != null) {
                TranscriptItem parentRecord = recordMap.get(parentRecordId);

                if (parentRecord != null) {
                    String parentLearningId = parentRecord.getLearningId();
                    if(courseCache.containsKey(parentLearningId)) {
                        LearningModule lmsParentRecord = courseCache.get(parentLearningId);
                        // The cached parent's completion is stored as text through BooleanFormat.
                        // Uncached parents are resolved later by loadParentCompletion.
                        record.setParentCompleted(BooleanFormat.format(lmsParentRecord.isCompleted()));
                    } else {
                        parentCompletionRequests.put(parentLearningId, record);
                    }
                }
            }

        }

        if (!learningIdRequests.isEmpty()) {
            new ApplicationDao(dbConnection).loadLearningData(learningIdRequests);
        }

        if (!parentCompletionRequests.isEmpty()) {
            new ApplicationDao(dbConnection).loadParentCompletion(parentCompletionRequests);
        }

        if (!moduleHourRequests.isEmpty()) {
            new ModuleSessionLookup(dbConnection).loadModuleHours(moduleHourRequests);
        }

        if (!connectIdSyncRequests.isEmpty()) {
            new CourseSessionDao(dbConnection).load(connectIdSyncRequests);
        }

    }
    
    private void saveCompletionRecords(List<TranscriptItem> items, Connection dbConnection) {
        // update our completion status records
        Multimap<String, TranscriptItem> bundleTuples = HashMultimap.create();
        for (TranscriptItem item : items) {
            String bundleId = item.getBundleId();
            // Only bundle-type items are grouped, by bundle id. Other items are not written here.
            if (item.getItemType().isBundle()) {
                bundleTuples.put(bundleId, item);
            }
        }
        if (!bundleTuples.isEmpty()) {
            new BundleWriter(dbConnection).write(bundleTuples);
        }
    }
    
    private void saveAiccKeys(List<TranscriptItem> records,  Connection dbConnection) {
        Multimap<String, TranscriptItem> tupleMap = HashMultimap.create();
        for (TranscriptItem item : records) {
            String aiccCourseId = item.getAiccCourseId();
            // Items whose AICC course id is null or empty are left out. When none remain, no
            // session state is loaded.
            if (StringUtils.isEmpty(aiccCourseId)) {
                continue;
            }                    
            tupleMap.put(aiccCourseId, item);
        }
        if (!tupleMap.isEmpty()) {
            new AiccSessionState().load(tupleMap, dbConnection);
        }
    }
    
    // load a single item without the transcript index
    public TranscriptItem loadItem(Connection conn, Course nd) {
        TranscriptItem item = new TranscriptItem(nd.getItemId());
        
        // The course is used both as the record and as its own resolved record, with no parent
        // entry and no score function. The score value and root flag are therefore left unset.
        populateItem(item, nd, nd, null, null);
        
        Multimap<String, TranscriptItem> tupleMap = HashMultimap.create();
        // AICC state is loaded only when the item has a non-blank AICC course id.
        if(!Validate.isBlank(item.getAiccCourseId())){
            tupleMap.put(item.getAiccCourseId(), item);
            
            AiccSessionState aucc = new AiccSessionState();
            aucc.load(tupleMap, conn);
        }
        
        return item;
    }
    
    // load and save all records into the database, as applicable
    public List<TranscriptItem> loadAll(Connection conn) {
        return loadAllWithFlag(conn, false);
    }

    /**
     * Items are written right after they are read from the index, before saveRecords and the later
     * steps enrich the in-memory objects. The list returned carries those enrichments.
     */
    public List<TranscriptItem> loadAllWithFlag(Connection conn, boolean refreshLegacyData) {
        List<TranscriptItem> records = this.loadRecords(conn);
        this.persistItems(records, conn);
        this.saveRecords(records, conn, refreshLegacyData);
        this.saveCompletionRecords(records, conn);
        this.saveAiccKeys(records, conn);
        return records;
    }
    
    private List<TranscriptItem> loadRecords(Connection conn) {

        List<TranscriptItem> items = Lists.newArrayList();
        
        TranscriptIndex index = new TranscriptItemDao(context, conn).loadIndex(courseId);

        // define our score function
        Function<String, Float> scoreFn = buildScoreFunction(conn);

        for (RecordEntry entry : index.getEntries().values()) {
            Course course = entry.getRecord();
            RecordEntry parentEntry = null;
            
            if (StringUtils.isNotBlank(course.getParentId()) ) {
                // Only the first index entry for the parent id is taken. It is used solely for the
                // root-flag step in populateItem.
                parentEntry = index.getFirstEntry(course.getParentId());
            }
            
            RecordEntry resolved = index.resolveEquivalent(entry);
            // An entry with no resolvable equivalent produces no item at all.
            if(null == resolved) {
                continue;
            }
            Course resolvedRecord = resolved.getRecord();
            
            // The item keeps the original entry's id and descriptive fields. Dates, status, score
            // and completion come from the resolved record.
            TranscriptItem item = new TranscriptItem(course.getItemId());
            populateItem(item,course, resolvedRecord, parentEntry, scoreFn);
            items.add(item);
        }
        return items;
    }

    private void populateItem(TranscriptItem item, Course course, 
        Course resolvedRecord, RecordEntry parentEntry, Function<String, Float> scoreFn) { 

        String mcc = course.getCode();

        // Core item properties
        item.setCode(mcc);
        item.setTitle(course.getTitle());
        item.setDateRange(new DateRange<Timestamp>(resolvedRecord.getStartDate(),resolvedRecord.getEndDate()));
        item.setStatus(resolvedRecord.getStatus());
        item.setScore(resolvedRecord.getScore());        
        item.setCompletion(resolvedRecord.getCompletion());
        
        // Model properties
        item.setType(course.getType());
        item.setCategory(course.getCategory());
        item.setDescription(course.getDescription());
        item.setParentId(course.getParentId());
        item.setCompletionDate(resolvedRecord.getCompletionDate());
        if(null != scoreFn) {
            // A group's score comes from the score function, keyed by its code. Any other item
            // uses the score value stored on the course.
            item.setScoreValue(course.getType() == ItemType.GROUP ? scoreFn.apply(mcc) : Float.valueOf(course.getScoreValue()));
        }
        item.setVersion(course.getVersion());
        item.setAttemptCount(Integer.valueOf(course.getAttemptCount()));
        item.setLocation(resolvedRecord.getLocation());
        item.setProvider(course.getProvider());
        item.setOwner(course.getOwner());
        if (parentEntry != null) {
            item.setRoot((course.getParentId() == null || parentEntry == null));
        }
        
        item.setExternalId(course.getExternalId());
        // An item never expires exactly when its course has no expiry date.
        item.setNeverExpires((course.getExpiryDate() == null));
        
        // lmsItem properties
        item.setNotes(resolvedRecord.getNotes());
        item.setEndDate(resolvedRecord.getEndDate());
        item.setStartDate(resolvedRecord.getStartDate());
        item.setLastAccessed(resolvedRecord.getLastAccessed());
    }
    
    private final Function<String, Float> buildScoreFunction(Connection conn) {
        
        final Map<String, Float> lmsSc = ScoreLookup.loadLmsScores(context, conn, courseId);
        final Map<String, Float> legacySc = ScoreLookup.loadLegacyScores(context, conn, courseId);
        
        // The function receives both score maps, LMS and legacy, loaded once per call of
        // loadRecords.
        return new ScoreFunction(this, lmsSc, legacySc);
    }

    /**
     * A node counts as visible if its status is not hidden, the view filter is null or accepts it,
     * and the date filter is empty, the item has no dates, or the two overlap. Failing that, it is
     * visible if any descendant is, checked recursively. For example, a hidden group with one
     * child completed inside the range is visible.
     */
    private final boolean hasVisibleNode(final DateRange<Timestamp> completionDateFilter, final ViewFilter viewFilter, NodeEntry<TranscriptItem> node) {
        TranscriptItem item = node.value;

        // check for filtered grade
        if (!CourseStatus.isHidden(item.status)) {
            // check for view filter
            if(viewFilter == null || viewFilter.accepts(item)) { 
                // check for filtered date
                if (completionDateFilter.isEmpty() || item.dateRange.isEmpty() || item.overlaps(completionDateFilter)) {
                    return  true;
                }
            }
        }
        
        // check descendants
        for (NodeEntry<TranscriptItem> child : node.children) {
            if (hasVisibleNode(completionDateFilter, viewFilter, child)) {
                return true;
            }
        }
        
        return false;
    }


    /**
     * Builds the tree of root items with their children and keeps only the visible parents.
     */
    private final List<NodeEntry<TranscriptItem>> buildVisibleTree(List<TranscriptItem> records,
        Map<TranscriptItem,List<NodeEntry<TranscriptItem>>> childIndex, final DateRange<Timestamp> completionDateFilter, final ViewFilter viewFilter) {

        // Select the root items
        TranscriptItem[] parents = selectActiveItems(records);
         
        // Create parents
        List<NodeEntry<TranscriptItem>> transcriptTree = new ArrayList<>();
        for(TranscriptItem parent : parents) {
            // A parent with no entry in the child index gets an empty child list. Otherwise its
            // children pass through ChildrenProvider.
            List<NodeEntry<TranscriptItem>> children = 
                    childIndex.get(parent) == null ? Collections.<NodeEntry<TranscriptItem>>emptyList() :
                        CollectionUtil.collect(childIndex.get(parent), new ChildrenProvider(this));
            transcriptTree.add(new NodeEntry<TranscriptItem>(parent,children));
        }

        // filter parents
        Iterator<NodeEntry<TranscriptItem>> it = transcriptTree.iterator();
        while (it.hasNext()) {
            NodeEntry<TranscriptItem> c = it.next();
            TranscriptItem item = c.value;
                
            // Applies the same three tests as hasVisibleNode, but to the parent alone. A parent
            // that passes is kept without looking at its children.
            if (!CourseStatus.isHidden(item.status)) {
                // check for view filter
                if(viewFilter == null || viewFilter.accepts(item)) { 
                    // check for filtered date
                    if (completionDateFilter.isEmpty() || item.dateRange.isEmpty() || item.overlaps(completionDateFilter)) {
                        continue;
                    }
                }
            }
                
            // default behaviour, remove this parent
            if(!(item.type == ItemType.GROUP)) {
                it.remove();
            // if this is a group node, check if we have or will have valid children
            } else if(!c.anyMatch(new ItemCheckContext(this, completionDateFilter, viewFilter, null))) {
                it.remove();
            }
        }
        // Sorting happens after the removals, so only the kept roots are ordered.
        Collections.sort(transcriptTree, new ItemComparator(this));
        
        return transcriptTree;
    }

    private static final TranscriptItem[] selectActiveItems(List<TranscriptItem> records) {

        List<TranscriptItem> parentList = new ArrayList<>();
        for(TranscriptItem record : records) {
            // Only active root items become top-level nodes. Inactive roots are dropped along with
            // their subtrees.
            if(record.isRoot() && record.active) {
                parentList.add(record);
            }
        }
        TranscriptItem[] parents = new TranscriptItem[parentList.size()];
        parentList.toArray(parents);
        return parents;
    }
    
    public static final Map<TranscriptItem,List<NodeEntry<TranscriptItem>>> buildChildIndex(List<TranscriptItem> records,
        boolean includeHidden) {
        
        Map<TranscriptItem,List<NodeEntry<TranscriptItem>>> childGroups = new HashMap<>();

        for (TranscriptItem parentCandidate : records) {
            // Only active root groups are indexed. In hidden mode, a group whose status is outside
            // the default set and which has no children maps to an empty list. In every other case
            // it maps to its built children.
            if(parentCandidate.isRoot() && parentCandidate.type == ItemType.GROUP && parentCandidate.active) {
                List<NodeEntry<TranscriptItem>> children = buildChildren(records, parentCandidate, includeHidden);
                    if (!includeHidden || defaultFilter().apply(parentCandidate.status) ||
                            (children != null && !children.isEmpty())) {
                        childGroups.put(parentCandidate, children);
                    } else {
                        childGroups.put(parentCandidate, Collections.<NodeEntry<TranscriptItem>>emptyList());
                    }
            }
        }

        return childGroups;
    }

    /**
     * Scans every record for each parent, skipping the parent itself, items without a parent id,
     * children of other parents and inactive items. In hidden mode, a non-group child needs a
     * default status. A group child needs a default status or at least one kept grandchild.
     * Outside hidden mode, every active child is kept.
     */
    public static final List<NodeEntry<TranscriptItem>> buildChildren(List<TranscriptItem> records,
        TranscriptItem parent, boolean includeHidden) {
        List<NodeEntry<TranscriptItem>> children = new ArrayList<>();
        for (TranscriptItem childCandidate : records) {
            if (childCandidate.id.equals(parent.id)) continue;
            if (childCandidate.parentId == null) continue;
            if (!childCandidate.parentId.equals(parent.id)) continue;
            if (!childCandidate.active) continue;
            if (childCandidate.type != ItemType.GROUP) {
                if(!includeHidden || defaultFilter().apply(childCandidate.status)) {
                    NodeEntry<TranscriptItem> child = new NodeEntry<TranscriptItem>(childCandidate,
                        Collections.<NodeEntry<TranscriptItem>>emptyList());
                    children.add(child);
                }
            } else {
            
                List<NodeEntry<TranscriptItem>> grandchildren =
                        buildChildren(records, childCandidate, includeHidden);
                
                if(!includeHidden || defaultFilter().apply(childCandidate.status) ||
                        (grandchildren != null && !grandchildren.isEmpty()) ) {
                    NodeEntry<TranscriptItem> child = new NodeEntry<TranscriptItem>(childCandidate, grandchildren);        
                    children.add(child);
                }
            }
        }
        // An empty result is returned as the shared immutable empty list.
        return children.isEmpty() ? Collections.<NodeEntry<TranscriptItem>>emptyList() : children;
    }

    private static final Float readNullableFloat(ResultSet rs, int column) throws SQLException {
        // getFloat returns 0 for SQL NULL, so wasNull is needed to tell a stored 0 from a missing
        // value.
        float value = rs.getFloat(column);

        try {
            if(rs.wasNull()) {
                return null;
            }
        } catch (SQLException ex) {
            throw unwrapSql(ex);
        }

        return value;
    }


    public static final Predicate<CourseStatus> gradeFilter(boolean includeHidden) {
        // Without hidden items the predicate rejects every status.
        return includeHidden ? defaultFilter() : Predicates.alwaysFalse();
    }

    /**
     * Builds a new membership predicate over the default course statuses on each call.
     */
    private static final Predicate<CourseStatus> defaultFilter() {
        return Predicates.in(
                Arrays.asList(CourseStatus.concat(
                    new CourseStatus[][]{CourseStatus.defaultValues()})));
    }


    private static SQLException unwrapSql(SQLException sqlex) {
        return sqlex;
    }

    /**
     * Gives helper classes access to the private visibility check through an explicit loader
     * instance.
     */
    static boolean visibleNodeCheck(TranscriptLoader outerClass, DateRange completionDateFilter, ViewFilter viewFilter, NodeEntry node) {
        return outerClass.hasVisibleNode(completionDateFilter, viewFilter, node);
    }
    
    static Predicate defaultFilterAccessor() {
        return defaultFilter();
    }
}
