/*
 * Builds and caches one user's list of course enrollments from that user's transcript, then
 * answers lookups, additions and completions against it. The first call that needs data runs load,
 * which re-reads the transcript if any shared record lacking a link gets marked, walks the record
 * hierarchy to pick eligible records, fills Enrollment objects from the session cache or batched
 * DAO calls, drops retired child sessions, sorts, places children after parents and builds
 * itemList. Nearly every public list or lookup method calls load or reloadItems first; load runs
 * only once per instance, so later calls read the in-memory state. getSharedMap returns null until
 * load finishes, so record lookups go to CompletionDao until then and use the loaded records
 * afterwards. The same object also carries plan data (offering, requirements, dates, zone) and a
 * learning-path supplier, and stores itself in the session cache after loading and after
 * clearAttempts.
 */
package com.lorlator.appl.course;

import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.lorlator.aicc.runtime.data.session.AiccSessionState;
import com.lorlator.appl.catalog.AccessRule;
import com.lorlator.appl.Course;
import com.lorlator.appl.LocalizedText;
import com.lorlator.appl.assessment.attempt.Attempt;
import com.lorlator.appl.cache.Cached;
import com.lorlator.appl.cache.UserField;
import com.lorlator.appl.catalog.listing.CatalogListing;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.appl.learningpath.LearningPath;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.module.EnablementRule;
import com.lorlator.appl.enablement.GradeRecord;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.scope.ScopeResolver;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.ModuleSessionLookup;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.transcript.NameHierarchy;
import com.lorlator.appl.transcript.RecordEntry;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.transcript.TranscriptIndex;
import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.subscription.rules.SubscriptionPolicy;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.appl.course.BundleWriter;
import com.lorlator.dao.appl.course.CourseDetailDao;
import com.lorlator.dao.appl.course.CourseLinkDao;
import com.lorlator.dao.appl.course.CourseSessionDao;
import com.lorlator.dao.language.LanguageBundleMapper;
import com.lorlator.dao.localized.LanguageField;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.dao.localized.StatusLog;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.dao.transcript.ItemDao;
import com.lorlator.appl.AppException;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.security.SecurityContext;
import com.lorlator.security.TransactionType;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.tree.NodeEntry;
import com.lorlator.tx.instructor.CourseKey;
import com.lorlator.util.IterableUtil;
import com.lorlator.util.ListUtils;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class CourseRegistry
        implements Serializable {

    /**
     * Sentinel read by readScore: a stored score equal to this value is returned as null, the same
     * as an SQL NULL.
     */
    private static final float NO_SCORE = -999.0F;
    private static final long serialVersionUID = 1L;
    /**
     * Wrappers for the loaded records; null until load runs, then replaced by rebuild with a list
     * where each entry follows its parent.
     */
    private List<ItemEntry> entries;

    /**
     * Searched by getItemWithVisibility, lookupItem and lookupItemByCodes only after the loaded
     * list yields no match.
     */
    private final List<Enrollment> extraItems;
    /**
     * Memo for addItemWithParent, keyed by the course or service key concatenated with the
     * offering key, so a repeated add returns the same Enrollment without querying again.
     */
    private final Map<String, Enrollment> itemsByKey;
    /**
     * Filtered view of entries built by rebuildIndex; left null when entries is null or empty, so
     * readers must allow for null.
     */
    @Cached
    private List<Enrollment> itemList;
    /**
     * Milliseconds since the epoch at the end of a successful load; stays 0 before then.
     */
    private long loadTime;
    @Cached
    private CourseSettings settings;
    @Cached
    private Supplier<LearningPath> learningPathSupplier;
    /**
     * Created on the first getCatalog call and kept for the life of the registry.
     */
    private CatalogListing catalog;
    private final String ownerKey;
    @Cached
    private ContextManager session;
    private final String ownerName;
    /**
     * Set only at the very end of load; if any step before it throws, it stays false and the next
     * call runs the whole load again.
     */
    private boolean loaded;
    /**
     * Kept after load because applyTranscriptDetails looks up parent records in it while loadAll
     * runs.
     */
    private TranscriptIndex transcript;
    /**
     * Attempts per course key, filled by load or lazily by getAttempts, and set to null by
     * clearAttempts.
     */
    private Map<String, List<Attempt>> historiesByCode;
    /**
     * Set to null by completeDependents whenever it completes at least one record.
     */
    private List<EnablementRule> pathEntries;

    /**
     * Eligible records keyed by record key; getSharedMap hands it out only once loaded is true.
     */
    private ImmutableMap<String, TranscriptEntry2> sharedRecords;

    /**
     * Only stores its arguments; nothing is read from the database until a method calls load.
     */
    public CourseRegistry(ContextManager session, String userKey, String userName, CourseSettings settings) {
        this.loaded = false;
        this.entries = null;
        this.extraItems = new ArrayList<>();
        this.itemsByKey = new HashMap<>();
        this.itemList = null;
        this.loadTime = 0L;
        this.learningPathSupplier = null;
        this.session = session;
        this.ownerKey = userKey;
        this.ownerName = userName;
        this.settings = settings;
    }

    /**
     * Returns 0 until load has finished once.
     */
    public final long getLoadTime() {
        return this.loadTime;
    }

    public final String getOwnerName() {
        return this.ownerName;
    }

    /**
     * The step order is required: the transcript must be final before collectCodes, loadAll needs
     * this.transcript for parent grade lookups, rebuild must reorder entries before reload builds
     * itemList from them, and loaded is set last so getSharedMap stays null throughout. The
     * registry puts itself into the session cache under the owner name only after the load has
     * fully succeeded.
     */
    private void load(final Connection connection) {
        if (!this.loaded) {
            final ItemDao itemDao = new ItemDao(this.session, connection);
            this.transcript = itemDao.findTranscript(this.ownerKey);
            // May return a freshly read transcript, so the result replaces the field before
            // anything else reads it.
            this.transcript = this.resolveEquivalent(connection, itemDao, this.transcript);
            final Map<String, TranscriptEntry2> codes = Maps.newHashMap();
            final Set<String> dependentKeys = Sets.newHashSet();
            final Set<String> activeKeys = Sets.newHashSet();
            this.collectCodes(codes, dependentKeys, activeKeys, this.transcript);
            // Copying the hash map keeps its iteration order, which is arbitrary; loadAll sorts
            // the entries later.
            this.sharedRecords = ImmutableMap.copyOf(codes);
            final Map<String, LearningObjectDescriptor> languageBundles = this.loadLanguageBundles(connection, this.sharedRecords.values());
            this.entries = this.loadAll(connection, this.sharedRecords, dependentKeys, activeKeys, languageBundles, this.transcript);
            // Attempts are read by owner name, whereas the transcript is read by owner key.
            this.historiesByCode = Attempt.loadByUser(connection, this.ownerName);
            this.rebuild(connection);
            this.reload();
            this.loadTime = System.currentTimeMillis();
            this.loaded = true;
            this.session.getCache().put(this.ownerName, UserField.COURSE_REGISTRY, this);
        }
    }

    /**
     * Each record whose status is SHARED but whose linked key is blank is passed to markDependent
     * with the acting user's id. The non-short-circuit |= means every such record is marked even
     * after one call has reported a change.
     */
    private TranscriptIndex resolveEquivalent(final Connection connection, final ItemDao itemDao, final TranscriptIndex transcript) {
        final CompletionDao completionDao = new CompletionDao(connection, this.session.getCache());
        boolean updated = false;
        for (final RecordEntry recordEntry : transcript.getRecords()) {
            final TranscriptEntry2 transcriptEntry2 = recordEntry.getEntry();
            if (transcriptEntry2 != null && transcriptEntry2.getStatus() == CourseStatus.SHARED && StringUtils.isBlank(transcriptEntry2.getLinkedKey())) {
                updated |= completionDao.markDependent(transcriptEntry2.getKey(), this.session.getActorId());
            }
        }

        // Reads the transcript again only if some record actually changed, so later steps see the
        // updated rows; otherwise the given index is reused.
        return updated ? itemDao.findTranscript(this.ownerKey) : transcript;
    }

    private void collectCodes(final Map<String, TranscriptEntry2> codes, final Set<String> dependentKeys, final Set<String> activeKeys, final TranscriptIndex transcript) {
        final NameHierarchy ranges = transcript.getHierarchy();
        // Each root is visited with its own flag, computed once from the setting and that root's
        // status, and the flag is passed down to the root's whole subtree.
        for (final Object root : ranges.getRoots()) {
            final NodeEntry node = (NodeEntry) root;
            final boolean active = this.settings.isAddActiveParents() && CourseStatus.isActive(
                    ((TranscriptEntry2) node.entry).getStatus());
            this.collectCodesRecursive(codes, dependentKeys, activeKeys, ranges, node, transcript, active);
        }
        // Records picked up as dependents are added or overwritten after the walk, so a linked
        // record that failed its own eligibility check can still appear in the map.
        for (final String code : dependentKeys) {
            codes.put(code, transcript.getEntry(code));
        }
    }

    /**
     * Depth-first over the hierarchy; children are visited whether or not their parent was
     * eligible, so an excluded parent does not hide an eligible child.
     */
    private void collectCodesRecursive(final Map<String, TranscriptEntry2> codes, final Set<String> dependentKeys, final Set<String> activeKeys, final NameHierarchy<TranscriptEntry2> ranges, final NodeEntry<TranscriptEntry2> node, final TranscriptIndex transcript, final boolean addActiveParents) {
        final TranscriptEntry2 stored = node.entry;
        if (this.isEligible(stored, transcript, addActiveParents, dependentKeys)) {
            // A key lands in activeKeys only when the record is eligible and its root carried the
            // active flag.
            if (addActiveParents) {
                activeKeys.add(stored.getKey());
            }
            codes.put(stored.getKey(), stored);
        }
        for (final Object child : node.children) {
            this.collectCodesRecursive(codes, dependentKeys, activeKeys, ranges, (NodeEntry<TranscriptEntry2>) child, transcript, addActiveParents);
        }
    }

    /**
     * A SHARED record with a linked key is judged by the linked record rather than by itself, and
     * is excluded when the transcript does not contain that linked record. CHILD records are
     * judged by isChildEligible, and all other types by isEligibleSimple.
     */
    private boolean isEligible(final TranscriptEntry2 stored, final TranscriptIndex transcript,
                               final boolean addActiveParents, final Set<String> dependentKeys) {
        TranscriptEntry2 itemTranscriptEntry = stored;
        if (stored.getStatus() == CourseStatus.SHARED && StringUtils.isNotBlank(stored.getLinkedKey())) {
            itemTranscriptEntry = transcript.getEntry(stored.getLinkedKey());
            if (itemTranscriptEntry == null) {
                return false;
            }
        }
        return stored.getType() == Feature.CHILD
                ? this.isChildEligible(itemTranscriptEntry, stored, addActiveParents, dependentKeys)
                : this.isEligibleSimple(itemTranscriptEntry, stored, addActiveParents, dependentKeys);
    }

    /**
     * primaryStored is the record used for judging (the linked record or the record itself) and
     * parentStored is the record from the hierarchy. If parentStored is visible the result is
     * true, and when primaryStored is hidden and the flag is set both keys are also marked
     * dependent. If parentStored is hidden, the result is true only when the flag is set, again
     * marking both keys. Example: parentStored hidden with the flag off gives false.
     */
    private boolean isChildEligible(final TranscriptEntry2 primaryStored, final TranscriptEntry2 parentStored, final boolean addActiveParents, final Set<String> dependentKeys) {

        if (parentStored.getVisibility().isVisible()) {
            if (primaryStored == null || primaryStored.getVisibility().isVisible() || !addActiveParents) {
                return true;
            }
            dependentKeys.add(primaryStored.getKey());
            dependentKeys.add(parentStored.getKey());
            return true;
        } else if (addActiveParents) {
            if (primaryStored != null) {
                dependentKeys.add(primaryStored.getKey());
            }
            dependentKeys.add(parentStored.getKey());
            return true;
        }
        return false;
    }

    /**
     * Checks run in this order, and the first that applies decides: active means included,
     * terminal means excluded, visible means included, and a hidden record is included only with
     * the flag, in which case both keys are marked dependent. Example: an active but hidden record
     * is included without being marked dependent.
     */
    private boolean isEligibleSimple(final TranscriptEntry2 itemTranscriptEntry, final TranscriptEntry2 originalStored,
                                     final boolean addActiveParents, final Set<String> dependentKeys) {
        if (itemTranscriptEntry == null) {
            return false;
        }
        if (CourseStatus.isActive(itemTranscriptEntry.getStatus())) {
            return true;
        }
        if (CourseStatus.isTerminal(itemTranscriptEntry.getStatus())) {
            return false;
        }
        if (itemTranscriptEntry.getVisibility().isVisible()) {
            return true;
        }
        if (addActiveParents) {
            dependentKeys.add(itemTranscriptEntry.getKey());
            dependentKeys.add(originalStored.getKey());
            return true;
        }
        return false;
    }

    /**
     * Returns bundles keyed by bundle id. The session cache is tried first, and only language keys
     * of records whose course is not cached are fetched, in one batch.
     */
    private Map<String, LearningObjectDescriptor> loadLanguageBundles(final Connection connection, final Collection<TranscriptEntry2> studentTranscriptRecords) {
        final Map bundles = Maps.newHashMap();
        final Set missingBundleCodes = Sets.newHashSet();
        // Without a session or a cache this map is empty, so every record's language key is queued
        // for the database.
        final Map bundlesByCourse = (this.session == null || this.session.getCache() == null) ? ImmutableMap.of() : this.session.getCache().getCourses(studentTranscriptRecords.stream().map(CourseRegistry::courseCodeOf).collect(Collectors.toSet()));

        for (final TranscriptEntry2 stored : studentTranscriptRecords) {
            final String code = stored.getCourseCode();
            final String languageBundleId = stored.getLanguageKey();
            // A cached course that has no bundle matching the record's language key adds nothing
            // and is not queued for the database either.
            if (bundlesByCourse.containsKey(code)) {
                final List bundlesForCourse = ((Course) bundlesByCourse.get(code)).getLanguageBundles();
                for (final Iterator iterator = bundlesForCourse.iterator(); iterator.hasNext(); ) {
                    final LearningObjectDescriptor bundle = (LearningObjectDescriptor) iterator.next();
                    if (bundle.getId().equals(stored.getLanguageKey())) {
                        bundles.put(bundle.getId(), bundle);
                        break;
                    }
                }
                continue;
            }
            // A Set, so a language key shared by several records is requested only once.
            missingBundleCodes.add(languageBundleId);
        }
        if (!missingBundleCodes.isEmpty()) {
            // The manager is built with the connection only; findByIds is the only call made on it
            // here.
            final LanguageBundleManager bundleManager = new LanguageBundleManager(connection, null, null, null, null, null);
            final List missing = bundleManager.findByIds(missingBundleCodes);
            for (final Object found : missing) {
                final LearningObjectDescriptor dsl = (LearningObjectDescriptor) found;
                bundles.put(dsl.getId(), dsl);
            }
        }
        return bundles;
    }

    /**
     * Makes one Enrollment per record in codes, copying the record's fields and adding the shared,
     * active-parent and dependent flags and the language bundle. The output follows the map's
     * iteration order, which carries no meaning until loadAll sorts it.
     */
    private List<ItemEntry> loadItems(final Map<String, TranscriptEntry2> codes, final Set<String> scopeKeys, final Set<String> dependentKeys,
                                      final Set<String> activeKeys, final Map<String, LearningObjectDescriptor> languageBundles) {
        final List<ItemEntry> items = Lists.newArrayList();

        for (final TranscriptEntry2 stored : codes.values()) {
            final String key = stored.getKey();
            // Example: a record is shared when its own key is in the scope set, or when its status
            // is SHARED and its linked key is in that set.
            final boolean isShared = scopeKeys.contains(key) || stored.getStatus() == CourseStatus.SHARED && scopeKeys.contains(stored.getLinkedKey());
            final Enrollment enrollment = new Enrollment();
            final String languageId = stored.getLanguageKey();
            enrollment.setKey(key);
            enrollment.setType(stored.getType());
            enrollment.setCourseCode(stored.getCourseCode());
            enrollment.setItemCode(stored.getItemCode());
            enrollment.setStatus(stored.getStatus());
            enrollment.setRegisteredDate(stored.getRegisteredDate());
            enrollment.setCompletedDate(stored.getCompletedDate());
            enrollment.setStartDate(stored.getStartDate());
            enrollment.setExpiryDate(stored.getExpiryDate());
            enrollment.setSource(stored.getSource());
            enrollment.setLinkedKey(stored.getLinkedKey());
            // A record whose parent key is null or empty becomes its own parent, so top-level
            // entries carry their own key in this field.
            enrollment.setParentKey((String) StringUtils.defaultIfEmpty(stored.getParentKey(), key));
            enrollment.setGrade(stored.getGrade());
            enrollment.setScore(stored.getScore());
            enrollment.setAttempts(stored.getAttempts());
            enrollment.setComments(stored.getComments());
            enrollment.setShared(isShared);
            enrollment.setProgress(stored.getProgress());
            enrollment.setTranscriptEntry(stored);
            enrollment.setOrigin(stored.getOrigin());
            enrollment.setLanguageKey(stored.getLanguageKey());
            enrollment.setOriginalStartDate(stored.getStartDate());
            enrollment.setActiveParent(activeKeys.contains(key));
            enrollment.setDependent(dependentKeys.contains(key));
            // Null when load found no bundle for this language key.
            enrollment.setLanguageBundle(languageBundles.get(languageId));
            enrollment.setCredits(stored.getCredits());

            this.applyTranscriptDetails(stored, enrollment);

            items.add(new ItemEntry(enrollment, isShared, null));
        }
        return items;
    }

    /**
     * Fills the record's credit and completion as seen in its parent's gradebook. The defaults are
     * credit 0 and a null completion, and they are kept when the record has no separate parent,
     * when the parent has no gradebook, or when the gradebook holds no grade for this course and
     * item code.
     */
    private void applyTranscriptDetails(final TranscriptEntry2 item, final Enrollment wrapper) {
        Boolean completed = null;
        int credit = 0;
        // A record whose parent key equals its own key is top-level, so there is no parent
        // gradebook to read.
        if (item.getParentKey() != null && !item.getKey().equals(item.getParentKey())) {
            final RecordEntry recordEntryFromTranscript = this.transcript.getRecord(item.getParentKey());
            if (recordEntryFromTranscript.getGradebook() == null) {
                // Logs the record key and parent key and keeps the defaults instead of failing the
                // load.
                AppLogger.getLogger().error(String.format(decodeString(17754, 11814), item.getKey(), item.getParentKey()));
            } else {
                final GradeRecord gradeRecord = (GradeRecord) recordEntryFromTranscript.getGradebook().getGrades().get(item.getCourseCode(), item.getItemCode());
                if (gradeRecord != null) {
                    completed = gradeRecord.isCompleted();
                    credit = gradeRecord.getCredit();
                }
            }
        }

        wrapper.setCreditInParent(credit);
        wrapper.setCompletedInParent(completed);
    }

    /**
     * Drops CHILD entries whose session for the parent code is retired; entries of every other
     * type are never removed, and the result keeps the input order.
     */
    private List<ItemEntry> removeRetired(final List<ItemEntry> entries, final Connection connection) {
        final Set retiredKeys = Sets.newHashSet();

        final Multimap childrenByParentId = HashMultimap.create();
        for (final ItemEntry wrapper : entries) {

            final Enrollment ew = ItemEntry.enrollmentOf(wrapper);
            final String code = ew.getCode();
            final String parentCode = ew.getParentCode();
            if (ew.getType() == Feature.CHILD) {
                // When the course is in the session cache, its session status is read there;
                // otherwise the entry is grouped by code so that a single DAO call handles all
                // uncached children.
                if (this.session != null && this.session.getCache() != null && this.session.getCache().hasCourse(code)) {
                    final BaseItem item = (BaseItem) this.session.getCache().getCourse(code);
                    final Optional s = item.findSession(parentCode);
                    if (s.isPresent() && ((LearningSession) s.get()).getStatus() == EnrollmentStatus.RETIRED) {
                        retiredKeys.add(ew.getKey());
                    }
                } else {
                    childrenByParentId.put(code, ew);
                }
            }
        }
        if (!childrenByParentId.isEmpty()) {
            final CourseSessionDao dao = new CourseSessionDao(connection);
            // The DAO adds the keys of retired uncached children to the same retiredKeys set.
            dao.populateChildren(childrenByParentId, retiredKeys);
        }
        final List<ItemEntry> result = Lists.newArrayList();
        for (final ItemEntry entry : entries) {
            if (!retiredKeys.contains(ItemEntry.enrollmentOf(entry).getKey())) {
                result.add(entry);
            }
        }
        return result;
    }

    private void saveAiccLinks(final List<ItemEntry> list, final Connection connection) {
        // When sorting within categories is on, each launch URL is copied as the AICC URL and no
        // database call is made.
        if (this.settings.isSortWithinCategories()) {
            for (final ItemEntry itemEntry : list) {
                final Enrollment item = ItemEntry.enrollmentOf(itemEntry);
                item.setAiccUrl(item.getLaunchUrl());
            }
            return;
        }
        // Items without an AICC course key are left untouched; the others are grouped by that key
        // and filled in one batch.
        final Multimap modulesByCourse = HashMultimap.create();
        for (final ItemEntry itemEntry : list) {
            final Enrollment item = ItemEntry.enrollmentOf(itemEntry);
            final String courseCode = item.getAiccCourseKey();
            if (!StringUtils.isEmpty(courseCode)) {
                modulesByCourse.put(courseCode, item);
            }
        }
        if (!modulesByCourse.isEmpty()) {
            final AiccSessionState state = new AiccSessionState();
            state.populate(modulesByCourse, connection);
        }
    }

    /**
     * Only items whose type has bundles are grouped, by language key, and written in a single
     * BundleWriter call.
     */
    private void saveStatuses(final List<ItemEntry> itemEntries, final Connection connection) {
        final Multimap entriesByLanguageKey = HashMultimap.create();
        for (final ItemEntry wrapper : itemEntries) {
            final Enrollment item = ItemEntry.enrollmentOf(wrapper);
            final String bundleKey = item.getLanguageKey();
            if (item.getType().hasBundles()) {
                entriesByLanguageKey.put(bundleKey, item);
            }
        }

        if (!entriesByLanguageKey.isEmpty()) {
            final BundleWriter cur = new BundleWriter(connection);
            cur.populate(entriesByLanguageKey);
        }
    }

    /**
     * Items whose course is in the session cache are filled directly from the Course object. All
     * other items go into batch maps, so each DAO runs at most once, and only if its map is not
     * empty. HashMultimap keeps a given item only once under a given key.
     */
    private void saveRelations(final List<ItemEntry> itemEntries, final Connection connection) {
        final Multimap entriesByCode = HashMultimap.create();
        final Multimap entriesByLanguageKey = HashMultimap.create();
        final Multimap entriesByEnrollmentId = HashMultimap.create();
        final Multimap entriesByCourseServiceMakeupKey = HashMultimap.create();
        final Multimap entriesByCpUserParentKey = HashMultimap.create();

        final Map coursesMap = (this.session == null || this.session.getCache() == null) ?
                ImmutableMap.of() :
                this.session.getCache().getCourses(itemEntries.stream().map(CourseRegistry::codeOf).collect(Collectors.toSet()));

        for (final ItemEntry wrapper : itemEntries) {
            final Enrollment item = ItemEntry.enrollmentOf(wrapper);
            final String courseCode = item.getCode();
            final String languageKey = item.getLanguageKey();
            final String enrollmentKey = item.getParentCode();
            // The apply calls run in a fixed order: descriptor, language name, classroom fields,
            // schedule, module enrollment, then module fields.
            if (coursesMap.containsKey(courseCode)) {
                final Course course = (Course) coursesMap.get(courseCode);
                applyDescriptor(item, course);
                this.applyLanguageBundle(item, course);
                this.applyCourseFields(item, course);
                applySchedule(item, course);
                applyEnrollment(item, course);
                this.applyModuleFields(item, course);
            } else {
                entriesByCode.put(courseCode, item);
                entriesByLanguageKey.put(languageKey, item);
                // Non-child items are grouped by parent code for the session lookup; child items
                // are grouped by course code and by a CourseKey of course code and parent code.
                if (item.getType() != Feature.CHILD) {
                    entriesByEnrollmentId.put(enrollmentKey, item);
                } else {
                    entriesByCourseServiceMakeupKey.put(courseCode, item);
                    entriesByCpUserParentKey.put(new CourseKey(courseCode, enrollmentKey), item);
                }
            }
        }

        if (!entriesByCode.isEmpty()) {
            final ApplicationDao appDao = new ApplicationDao(connection);
            appDao.populate(entriesByCode);
            final CourseDetailDao courseDao = new CourseDetailDao(connection);
            courseDao.populate(entriesByCode);
        }
        if (!entriesByLanguageKey.isEmpty()) {
            final StatusLog statusLog = new StatusLog(connection, LanguageField.LANGUAGE);
            statusLog.populate(entriesByLanguageKey);
        }
        if (!entriesByEnrollmentId.isEmpty()) {
            final ModuleSessionLookup sessionLookup = new ModuleSessionLookup(connection);
            sessionLookup.populate(entriesByEnrollmentId);
        }

        if (!entriesByCourseServiceMakeupKey.isEmpty()) {
            final CourseLinkDao courseLinkDao = new CourseLinkDao(connection);
            courseLinkDao.populate(entriesByCourseServiceMakeupKey);
        }

        if (!entriesByCpUserParentKey.isEmpty()) {
            final CourseSessionDao courseSessionDao = new CourseSessionDao(connection);
            courseSessionDao.populate(entriesByCpUserParentKey);
        }
    }

    /**
     * Sets the name of the first bundle whose id equals the item's language key; if no bundle
     * matches, the name is left as it was.
     */
    private void applyLanguageBundle(final Enrollment item, final Course course) {
        final List<LearningObjectDescriptor> descriptors = course.getLanguageBundles();
        for (final LearningObjectDescriptor descriptor : descriptors) {
            if (descriptor.getId().equals(item.getLanguageKey())) {
                final String value = descriptor.getName();
                item.setLanguageName(value);
                break;
            }
        }
    }

    /**
     * Public and static, so code that holds a Course can fill an Enrollment without a registry;
     * the title and title key travel together as one LocalizedText.
     */
    public static void applyDescriptor(final Enrollment item, final Course course) {
        final LocalizedText description = new LocalizedText(course.getTitle(), course.getTitleKey());
        item.setCourseDetails(course.getDescription(), description, course.getCategory(), course.getKeywords(), course.getProvider(), course.getDuration());
    }

    private void applyCourseFields(final Enrollment wrapper, final Course course) {
        if (course instanceof ClassroomCourse) {
            final ClassroomCourse classroomCourse = (ClassroomCourse) course;
            wrapper.setClassroomDetails(classroomCourse.getVenue(), classroomCourse.getInstructors(), classroomCourse.getCapacity(), classroomCourse.getDeliveryMethod(), classroomCourse.getLanguageName());
        }
    }

    private void applyModuleFields(final Enrollment wrapper, final Course course) {
        if (course instanceof BaseItem) {
            final BaseItem item = (BaseItem) course;
            wrapper.setModuleDetails(item.getModuleType(), item.getLaunchUrl(), item.getAdditionalKeywords());
        }
    }

    /**
     * Applies only to classroom courses with a session for the item's parent code, copying that
     * session's offering id, schedule, seat count and end date.
     */
    public static void applySchedule(final Enrollment wrapper, final Course course) {
        if (course instanceof ClassroomCourse) {
            final ClassroomCourse classroomCourse = (ClassroomCourse) course;
            final CourseSession lps = classroomCourse.findSession(wrapper.getParentCode());
            if (lps != null) {
                final ScheduleInfo scheduleInfo = lps.getScheduleInfo();
                final String offeringKey = lps.getOffering().getID();
                wrapper.setOffering(offeringKey, scheduleInfo, lps.getSeatCount(), lps.getEndDate());
            }
        }
    }

    /**
     * For BaseItem courses, sets the offering from the session for the parent code, with an empty
     * ScheduleInfo and a seat count of 0.
     */
    public static void applyEnrollment(final Enrollment wrapper, final Course course) {
        if (course instanceof BaseItem) {
            final BaseItem mod = (BaseItem) course;
            final LearningSession ls = mod.getSession(wrapper.getParentCode());
            if (ls != null) {
                final String enrollmentKey = ls.getOffering().getID();
                final ScheduleInfo scheduleInfo = new ScheduleInfo(null, null);
                wrapper.setOffering(enrollmentKey, scheduleInfo, 0, ls.getEndDate());
            }
        }
    }

    /**
     * Null or empty codes return a new empty list without touching the database. Otherwise the
     * steps run in order: build, drop retired, fill relations, statuses and AICC links, sort, then
     * link the filtered entries. The full sorted list is returned, not the filtered one.
     */
    public final List<ItemEntry> loadAll(final Connection connection, final Map<String, TranscriptEntry2> codes,
                                         final Set<String> dependentKeys, final Set<String> activeKeys, final Map<String, LearningObjectDescriptor> languageBundles, final TranscriptIndex transcript) {
        if (codes == null || codes.size() == 0) {
            return Lists.newArrayList();
        } else {
            // The scope keys resolved here decide which entries loadItems flags as shared.
            final List<ItemEntry> result = this.removeRetired(this.loadItems(codes, ScopeResolver.resolve(this.session, connection, this.ownerName, transcript), dependentKeys, activeKeys, languageBundles), connection);
            this.saveRelations(result, connection);
            this.saveStatuses(result, connection);
            this.saveAiccLinks(result, connection);
            Collections.sort(result, this.createComparator(this.settings.isSortWithinCategories()));
            // codes is passed in explicitly because loaded is still false at this point, so
            // getSharedMap would return null and the linked-record visibility check would be
            // skipped.
            final List<Enrollment> filtered = this.filterItems(result, Visibility.PINNED_ONLY, ImmutableMap.copyOf(codes), false);
            // Only the entries that pass the visibility filter are linked, in sorted order.
            Enrollment.linkEntries(filtered);
            return result;
        }
    }

    /**
     * Picks CategoryComparator when sorting within categories is on and ItemComparator otherwise,
     * and hands either one this registry.
     */
    protected Comparator<ItemEntry> createComparator(final boolean sortWithinCategories) {
        return sortWithinCategories ? new CategoryComparator(this) : new ItemComparator(this);
    }

    /**
     * Differs from listAllItems only in passing true as the requireItems argument of
     * ItemPredicate.
     */
    public final List<Enrollment> listItems(final Connection connection, final boolean checkAvailability) {
        return this.listItemsFiltered(connection, checkAvailability, Visibility.PINNED_ONLY, true);
    }

    public final List<Enrollment> listAllItems(final Connection connection, final boolean checkAvailability) {
        return this.listItemsFiltered(connection, checkAvailability, Visibility.PINNED_ONLY, false);
    }

    /**
     * Loads on first use. When checkAvailability is true all entries are kept; when it is false
     * they first pass VisibleEntryFilter. Visibility filtering then uses the loaded records, or
     * none before loading completes.
     */
    private List<Enrollment> listItemsFiltered(final Connection connection, final boolean checkAvailability, final Set<Visibility> visibilities, final boolean requireItems) {
        this.load(connection);
        List courses;
        if (checkAvailability) {
            courses = this.entries;
        } else {
            courses = ListUtils.filter(this.entries, new VisibleEntryFilter(this));
        }
        final ImmutableMap codesMap = this.getSharedMap();
        return this.filterItems(courses, visibilities, codesMap, requireItems);
    }

    /**
     * FluentIterable.toList returns an immutable list, so callers cannot add to or remove from the
     * result.
     */
    private List<Enrollment> filterItems(final List<ItemEntry> wrappers, final Set<Visibility> visibilities, final ImmutableMap<String, TranscriptEntry2> codesMap, final boolean requireItems) {
        return FluentIterable.from(wrappers).filter(new ItemPredicate(this, requireItems, codesMap, visibilities)).transform(new ItemFunction(this)).toList();
    }

    /**
     * False whenever checkAvailability is false; otherwise true for mandatory or assigned entries.
     */
    private boolean checkAvailable(final ItemEntry wrapper, final boolean checkAvailability) {
        if (!checkAvailability) {
            return false;
        } else {
            return ItemEntry.enrollmentOf(wrapper).isMandatory() || ItemEntry.enrollmentOf(wrapper).isAssigned();
        }
    }

    /**
     * Static bridges that let helper classes such as the predicates reach these private checks;
     * isAvailable always checks availability.
     */
    static boolean accepts(final CourseRegistry r, final ItemEntry w, final ImmutableMap<String, TranscriptEntry2> codes, final Set<Visibility> v) { return r.matchesFilter(w, codes, v); }

    static boolean isAvailable(final CourseRegistry r, final ItemEntry w) { return r.checkAvailable(w, true); }

    private boolean matchesFilter(final ItemEntry wrapper, final ImmutableMap<String, TranscriptEntry2> codesMap, final Set<Visibility> visibilities) {
        TranscriptEntry2 tr = ItemEntry.enrollmentOf(wrapper).sharedEntry;
        // For a SHARED entry whose linked key is in the map, the linked record's visibility
        // decides. When the map is null, as happens during load, the entry's own record is used
        // instead.
        if (CourseStatus.SHARED == ItemEntry.enrollmentOf(wrapper).getStatus() && codesMap != null && codesMap.containsKey(ItemEntry.enrollmentOf(wrapper).getLinkedKey())) {
            tr = codesMap.get(ItemEntry.enrollmentOf(wrapper).getLinkedKey());
        }
        // An entry without a record passes every visibility filter.
        return tr != null ? visibilities.contains(tr.getVisibility()) : true;
    }

    /**
     * The bundle argument is ignored.
     */
    public Enrollment getItemForBundle(final Connection connection, final String itemKey, @Deprecated final ResourceBundle bundle) {
        return this.getItem(connection, itemKey);
    }

    public Enrollment getItem(final Connection connection, final String itemKey) {
        return this.getItemWithVisibility(connection, itemKey, Visibility.PINNED_ONLY);
    }

    /**
     * A null key returns null. The filtered list is rebuilt on every call, then searched by
     * itemKey, with extraItems searched after it.
     */
    public Enrollment getItemWithVisibility(final Connection connection, final String key, final Set<Visibility> visibilities) {
        if (key == null) {
            return null;
        }
        for (final Enrollment itemEntry : this.listItemsFiltered(connection, true, visibilities, true)) {
            if (key.equals(itemEntry.itemKey)) {
                return itemEntry;
            }
        }
        for (final Enrollment itemEntry : this.extraItems) {
            if (key.equals(itemEntry.itemKey)) {
                return itemEntry;
            }
        }
        return null;
    }

    public Enrollment lookupItemForBundle(final Connection connection, final String code, @Deprecated final ResourceBundle bundle) {
        return this.lookupItem(connection, code);
    }

    /**
     * Matches by course code, first in the full list with availability checked and then in
     * extraItems; null when neither has a match.
     */
    public Enrollment lookupItem(final Connection connection, final String code) {
        Enrollment entry = this.findItem(code, this.listAllItems(connection, true));
        if (entry != null) {
            return entry;
        }
        entry = this.findItem(code, this.extraItems);
        if (entry != null) {
            return entry;
        }
        return null;
    }

    public Enrollment findItem(final Connection connection, final String code) {
        return this.lookupItem(connection, code);
    }

    /** The enrolment of the registry for a course code, as the catalog page reads it; null when there is none. */
    public CourseEnrollment lookupItem(final Connection connection, final String code, @Deprecated final ResourceBundle bundle) {
        final Enrollment entry = this.lookupItem(connection, code);
        return entry == null ? null : entry.getSession();
    }

    /**
     * The bundle is ignored; the loaded list is searched before extraItems, as in lookupItem.
     */
    public final Enrollment lookupItemByCodes(Connection connection, String code, String parentCode, String sessionCode, @Deprecated ResourceBundle b) {
        Enrollment item = findItemByCodes(code, parentCode, sessionCode, listAllItems(connection, true));
        if (item != null) {
            return item;
        }
        item = findItemByCodes(code, parentCode, sessionCode, this.extraItems);
        if (item != null) {
            return item;
        }
        return null;
    }

    /**
     * A blank code returns null. With parentCode null, only an entry with no parent code field, no
     * sessionCode and no getParentCodeOrNull value matches. With a matching parent code field,
     * sessionCode must equal getParentCodeOrNull, or the entry is skipped. With a different parent
     * code field, the entry matches when getParentCode equals sessionCode.
     */
    private static final Enrollment findItemByCodes(String code, String parentCode, String sessionCode, List<Enrollment> entries) {
        if (StringUtils.isBlank(code)) {
            return null;
        }
        for (final Enrollment cEnrollment : entries) {
            if (!code.equals(cEnrollment.code)) {
                continue;
            }
            if (parentCode == null) {
                if (cEnrollment.parentCode != null || sessionCode != null) {
                    continue;
                }
                if (cEnrollment.getParentCodeOrNull() != null) {
                    continue;
                }
                return cEnrollment;
            }
            if (parentCode.equals(cEnrollment.parentCode)) {
                if (sessionCode == null || !sessionCode.equals(cEnrollment.getParentCodeOrNull())) {
                    continue;
                }
                return cEnrollment;
            }
            if (cEnrollment.getParentCode() != null && cEnrollment.getParentCode().equals(sessionCode)) {
                return cEnrollment;
            }
        }
        return null;
    }

    /**
     * The first entry with the code wins. An entry without a parent code field matches only if
     * getParentCodeOrNull is also null. One with a parent code field needs a getParentCodeOrNull
     * value, and then matches if it is shared or its status is not SHARED; a non-shared SHARED
     * entry is skipped and the search continues.
     */
    private final Enrollment findItem(final String code, final List<Enrollment> entries) {
        if (code == null) {
            return null;
        }
        for (final Enrollment cEnrollment : entries) {
            if (code.equals(cEnrollment.code)) {
                if (cEnrollment.parentCode == null) {
                    if (cEnrollment.getParentCodeOrNull() != null) {
                        continue;
                    }
                    return cEnrollment;
                }
                if (cEnrollment.getParentCodeOrNull() == null) {
                    continue;
                }
                if (cEnrollment.isShared()) {
                    return cEnrollment;
                }
                if (!cEnrollment.getStatus().equals(CourseStatus.SHARED)) {
                    return cEnrollment;
                }
            }
        }
        return null;
    }

    /**
     * Passes the opposite of the sort-within-categories setting as the flag for rebuildIndex.
     */
    public final void reload() {
        this.rebuildIndex(!this.settings.isSortWithinCategories());
    }

    /**
     * Clears itemList first, so an empty or unloaded registry ends up with null. With the flag
     * set, the filtered list is passed through ListUtils.toList; without it, the immutable
     * filtered list is stored as is.
     */
    private final void rebuildIndex(final boolean sorted) {
        this.itemList = null;
        if (this.entries != null && !this.entries.isEmpty()) {
            this.itemList = (sorted ? ListUtils.toList((Iterable) this.listUnsorted()) : this.listUnsorted());
        }
    }

    private final List<Enrollment> listUnsorted() {
        // When called from load, getSharedMap is still null, so linked records do not affect this
        // filtering until a later rebuild.
        return this.filterItems(this.entries, Visibility.PINNED_ONLY, this.getSharedMap(), false);
    }

    // puts every entry right after its parent entry
    private final void rebuild(final Connection connection) {
        if (this.entries != null) {
            // Groups entries by the value ItemKeyFunction gives, which addWithChildren looks up as
            // an Optional of a parent item key.
            final ImmutableListMultimap parents = Multimaps.index(
                    this.entries, new ItemKeyFunction(this));
            final ImmutableListMultimap items = Multimaps.index(
                    this.entries, new ItemCodeFunction(this));
            final List<ItemEntry> ordered = new ArrayList<>();
            for (final ItemEntry item : this.entries) {
                // An entry counts as a root when it has no parent id, or when its parent id is not
                // a key of the code index; such entries start a subtree of their own.
                if (!ItemEntry.enrollmentOf(item).getParentId().isPresent() || !items.containsKey(ItemEntry.enrollmentOf(item).getParentId().get())) {
                    addWithChildren(ordered, item, parents);
                }
            }
            this.entries = ordered;
        }
    }

    /**
     * Appends the item, then recursively appends the children found under Optional.of(itemKey) in
     * ItemOrdering order, so grandchildren follow their own parent directly.
     */
    private static void addWithChildren(final List<ItemEntry> ordered, final ItemEntry item, final ImmutableListMultimap<Optional<String>, ItemEntry> parents) {
        ordered.add(item);
        for (final ItemEntry subItem : new ItemOrdering()
                .immutableSortedCopy(parents.get(Optional.of(ItemEntry.enrollmentOf(item).itemKey)))) {
            addWithChildren(ordered, subItem, parents);
        }
    }

    /**
     * The bundle is ignored; the result is itemList and may be null.
     */
    public final List<Enrollment> listByConnection(final Connection connection, @Deprecated final ResourceBundle bundle) {
        return this.reloadItems(connection);
    }

    /** The items of the registry, read again, as the list of courses shows them. */
    public final List<CourseEnrollment> getItems(final Connection connection, final ResourceBundle bundle) {
        // Converts a null list into an empty one; otherwise returns each item's session in order.
        final List<CourseEnrollment> items = new ArrayList<>();
        final List<Enrollment> listed = this.listByConnection(connection, bundle);
        if (listed == null) {
            return items;
        }
        for (final Enrollment item : listed) {
            items.add(item.getSession());
        }
        return items;
    }

    /**
     * The entries the learner's list of courses shows: the hidden ones too when asked for, entries whose parent is
     * not listed itself (a virtual parent) only when included, with their course details when asked for.
     */
    public final List<CourseEnrollment> getEnrollments(final ResourceBundle bundle, final boolean showHidden,
            final Connection connection, final boolean includeVirtualParents, final boolean loadDetails) {
        // Entries pass the visible-entry filter first. showHidden widens the allowed visibilities
        // to every Visibility value.
        final List<Enrollment> listed = this.listItemsFiltered(connection, false,
                showHidden ? java.util.EnumSet.allOf(Visibility.class) : Visibility.PINNED_ONLY, false);
        // Keys of everything listed; an entry whose parent id is absent from this set has a parent
        // that is not itself listed.
        final Set<String> keys = Sets.newHashSet();
        for (final Enrollment item : listed) {
            keys.add(item.key);
        }
        final List<CourseEnrollment> result = new ArrayList<>();
        for (final Enrollment item : listed) {
            // Example: an entry with parent id P is dropped when no listed entry has key P, unless
            // includeVirtualParents is true.
            if (!includeVirtualParents && item.getParentId().isPresent() && !keys.contains(item.getParentId().get())) {
                continue;
            }
            if (loadDetails) {
                // Runs loadDetails once per kept entry, so each kept entry can cost a database
                // read.
                item.loadDetails(connection);
            }
            result.add(item.getSession());
        }
        return result;
    }

    /** The key the links of the list of courses name the registry by: its owner's key. */
    public String getUrlKey() {
        return this.ownerKey;
    }

    /**
     * Despite the name, this reads the database only on the first call; later calls return the
     * current itemList, which is null for an empty registry.
     */
    public final List<Enrollment> reloadItems(final Connection connection) {
        this.load(connection);
        return this.itemList;
    }

    /**
     * The empty parent key makes addItemWithParent look up or create the enrollment.
     */
    public final Enrollment addItem(final ContextManager context, final Connection connection, final User user, final String courseOrServiceKey, final String appKey, final Feature type, final SecurityContext securityContext) {
        return this.addItemWithParent(context, connection, user, courseOrServiceKey, appKey, type, securityContext, "");
    }

    /**
     * Returns the memoized item when one exists. Otherwise it finds an existing enrollment key
     * stored as an administrative entry, or creates one, and then queries the item with that key.
     * A query that finds nothing raises AppException naming both keys; a found item is memoized.
     */
    public final Enrollment addItemWithParent(final ContextManager context, final Connection connection, final User user, final String courseOrServiceKey, final String appKey, final Feature type, final SecurityContext securityContext, final String parentKeyForceUse) {
        final String key = courseOrServiceKey + appKey;
        Enrollment item = this.itemsByKey.get(key);
        if (item != null) {
            return item;
        }
        String parentKey = parentKeyForceUse;
        // Only an empty forced key triggers the lookup; any other value is used as the parent key
        // directly.
        if (parentKeyForceUse.equals("")) {
            final CompletionDao completionDao = new CompletionDao(connection, context.getCache());
            parentKey = completionDao.findEnrollmentKey(user.getId(), courseOrServiceKey, appKey, type, CourseStatus.ADMINISTRATIVE_ENTRY.ordinal());
            if (parentKey == null) {
                parentKey = this.createItemKey(context, connection, user, courseOrServiceKey, appKey, type, securityContext);
            }
        }
        item = this.addItemInternal(connection, courseOrServiceKey, appKey, type, parentKey);
        if (item == null) {
            throw new AppException(decodeString(17757, -7015) + courseOrServiceKey + decodeString(17753, 22769) + appKey);
        }
        this.itemsByKey.put(key, item);
        return item;
    }

    /**
     * Turns autocommit off when it is on, so that the enrollment is written in one transaction.
     * Success commits and returns the request's key; a refusal rolls back and returns null.
     * SQLException is rethrown unchecked.
     */
    public final String createItemKey(final ContextManager context, final Connection connection, final User user, final String courseKey, final String offeringKey, final Feature type, final SecurityContext securityContext) {
        try {
            if (connection.getAutoCommit()) {
                connection.setAutoCommit(false);
            }
            final Course course = context.getCache().loadCourse(connection, courseKey);
            // A course whose type differs from the requested type throws before any enrollment is
            // written.
            if (course.getType() != type) {
                throw new IllegalArgumentException();
            }
            final String name = course.buildEnrollmentName(user, offeringKey, connection);
            final EnrollmentRequest enrollment = new EnrollmentRequest(user, course, offeringKey, name, context.getSiteId(), user.getId());
            if (context.getEnrollmentService().enroll(connection, enrollment)) {
                connection.commit();
                return enrollment.getKey();
            }
            connection.rollback();
            return null;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resolves the owner's scope keys and runs an existence query. Non-child types query by
     * object, offering and parent key; CHILD queries by object, offering and owner name. Each uses
     * its own loader, which receives the scope keys and the arguments.
     */
    public final Enrollment addItemInternal(final Connection connection, final String objKey, final String spoKey, final Feature actionType, final String cpKey) {
        final Set existsWithKey = ScopeResolver.resolveAll(this.session, connection, this.ownerName);
        if (actionType != Feature.CHILD) {
            final ExistenceQuery eq = new ExistenceQuery(itemQuery(), new StringParam(objKey), new StringParam(spoKey), new StringParam(cpKey));
            return (Enrollment) eq.queryForObject(decodeString(17756, 22271), connection, new ItemLoader(this, existsWithKey, cpKey, actionType, objKey, spoKey));
        }
        final ExistenceQuery eq = new ExistenceQuery(childItemQuery(), new StringParam(objKey), new StringParam(spoKey), new StringParam(this.ownerName));
        return (Enrollment) eq.queryForObject(decodeString(17752, 26262), connection, new ChildItemLoader(this, existsWithKey, cpKey, actionType, objKey, spoKey));
    }

    /**
     * Both query texts come from the string table, decoded on first use.
     */
    private static final String itemQuery() {
        final StringBuilder builder = new StringBuilder();
        builder.append(decodeString(17758, 31556));
        return builder.toString();
    }

    private static final String childItemQuery() {
        return decodeString(17755, -31145);
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public final String toString() {
        // Table prefix followed by the owner name.
        return decodeString(17759, 14164) + this.ownerName + "";
    }

    /**
     * Ignores null. Stamps the current time, then rebuilds itemList with the flag set to true
     * whatever the setting, unlike reload.
     */
    public final void markUpdated(final Enrollment itemEntry) {
        if (itemEntry == null) {
            return;
        }
        itemEntry.setLastUpdated(Clock.now());
        this.rebuildIndex(true);
    }

    /**
     * Loads, evaluates access and optionally loads details for each item of itemList, then returns
     * the ItemSorter's sorted copy of a freshly filtered list. itemList keeps its own order.
     */
    public final List<Enrollment> listWithAccess(final Connection connection, final AccessRule accessRule, @Deprecated final ResourceBundle bundle, final boolean loadDetails) {
        this.load(connection);
        // itemList is non-null whenever entries is non-empty, because rebuildIndex builds it in
        // that case.
        if (this.entries != null && !this.entries.isEmpty()) {
            for (final Enrollment item : this.itemList) {
                item.setAccess(accessRule.evaluate(connection, item.code));
                if (loadDetails) {
                    item.loadDetails(connection);
                }
            }
        }
        return new ItemSorter(this).sortedCopy(this.listUnsorted());
    }

    /**
     * An empty registry has a null itemList and gets an empty list; otherwise ItemListFilter
     * applies the popularity, availability and active flags.
     */
    public final List<Enrollment> listFiltered(final ResourceBundle bundle, final boolean checkAvailability, final Connection connection, final boolean onlyActive, final boolean onlyPopular) {
        final List list = this.reloadItems(connection);
        return (list == null) ? Collections.emptyList() :
                ListUtils.filter(list, new ItemListFilter(this, onlyPopular, checkAvailability, onlyActive, connection));
    }

    /**
     * True only once loading has produced at least one entry.
     */
    public final boolean hasItems(final Connection connection, @Deprecated final ResourceBundle b) {
        this.load(connection);
        return this.entries != null && !this.entries.isEmpty();
    }

    /**
     * wasNull must follow getFloat because it reports on the last read. Example: a stored -999.0
     * or an SQL NULL gives null, while 0.0 stays 0.0.
     */
    private static final Float readScore(final ResultSet rs, final int column) throws SQLException {
        final float value = rs.getFloat(column);
        return (rs.wasNull() || value == NO_SCORE) ? null : value;
    }

    /**
     * A null registry returns null. Items matching the key are read with availability checked, and
     * each SHARED item's linked item gets the linked flag. The first active match is returned, or
     * null when none is active.
     */
    public static final Enrollment findPrimaryItem(final Connection connection,
                                                   final CourseRegistry registry, @Deprecated final ResourceBundle bundle, final String key) {
        if (registry == null) {
            return null;
        }
        // Iterables.filter is a lazy view, so the predicate runs again on every pass over it.
        final Iterable<Enrollment> filter = Iterables.filter(registry.listAllItems(connection, true),
                new ItemKeyPredicate(key));
        for (final Enrollment item : filter) {
            if (item.getStatus() == CourseStatus.SHARED) {
                // Each getItem call rebuilds the filtered list, so this costs one rebuild per
                // SHARED match.
                final Enrollment parent = registry.getItem(connection, item.getLinkedKey());
                if (parent != null) {
                    parent.setLinked(true);
                }
            }

        }
        final Iterable<Enrollment> filterActive = Iterables.filter(filter,
                new ItemIsActive());
        if (Iterables.isEmpty(filterActive)) {
            return null;
        }
        return (Enrollment) IterableUtil.first(filterActive);
    }

    /**
     * Returns the first entry whose status is SELECT_SESSION_NEEDED and whose code equals the key.
     */
    public Enrollment findItemBySession(final Connection connection, @Deprecated final ResourceBundle bundle, final String key) {
        for (final Enrollment item : this.listAllItems(connection, true)) {
            if (CourseStatus.SELECT_SESSION_NEEDED == item.getStatus()
                    && item.code.equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Collects the chain of successor items that the completion unlocks and completes them all in
     * one DAO call with the context's current date, signature, actor and source. The cached path
     * entries are dropped only when something was completed.
     */
    public void completeDependents(final ContextManager ctx, final Connection connection,
                                   final SecurityContext sctx, final String completedKey,
                                   final ESignature esignature, final LoadSource source) {
        final List<String> completeKeys =
                this.collectDependentKeys(connection, sctx, completedKey, esignature, this.listAllItems(connection, true));
        if (completeKeys.size() > 0) {
            final CompletionDao dao = new CompletionDao(connection, ctx.getCache());
            dao.completeAll(completeKeys, ctx.getCurrentDate(), esignature, ctx.getActorId(), source);
            this.setPathEntries(null);
        }
    }

    /**
     * Entries keyed by or linked to the completed key are followed to their successor, unless the
     * successor key is blank or equals the completed key. A successor that is NOT_STARTED is set
     * to IN_PROCESS in memory, added, audited and then followed recursively. Example: A completes,
     * B follows A, C follows B, both not started, giving [B, C].
     */
    private List<String> collectDependentKeys(final Connection connection,
                                              final SecurityContext sctx, final String completedKey,
                                              final ESignature esignature, final List<Enrollment> entries) {
        final List<String> result = new ArrayList<String>();
        for (final Enrollment wrapper : entries) {
            if ((!Validate.isBlank(wrapper.getLinkedKey()) && wrapper.getLinkedKey().equals(completedKey))
                    || wrapper.itemKey.equals(completedKey)) {
                if (Validate.isBlank(wrapper.getSuccessorKey()) || completedKey.equals(wrapper.getSuccessorKey())) {
                    continue;
                }
                final Enrollment makeup = this.getItem(connection, wrapper.getSuccessorKey());
                if (makeup != null && makeup.getStatus() == CourseStatus.NOT_STARTED) {
                    // Setting the status in memory before recursing makes a later visit to the
                    // same successor fail the NOT_STARTED check, so no key is added twice.
                    makeup.setStatus(CourseStatus.IN_PROCESS);
                    result.add(wrapper.getSuccessorKey());
                    sctx.recordAccess(connection, TransactionType.TRANSCRIPT, makeup.itemKey);

                    // The extra subscription access record is written only when the subscription
                    // policy is enabled for the acting user.
                    if (SubscriptionPolicy.isSubscriptionEnabled(connection, sctx.getUser(), null)) {
                        sctx.recordAccess(connection, TransactionType.SUBSCRIPTION, makeup.itemKey);
                    }
                    result.addAll(this.collectDependentKeys(connection, sctx, makeup.itemKey, esignature, entries));
                }
            }
        }
        return result;
    }

    /**
     * Reads the attempts again when the map is null, for example after clearAttempts.
     */
    public List<Attempt> getAttempts(final Connection conn, final String courseKey) {
        if (this.historiesByCode == null) {
            this.historiesByCode = Attempt.loadByUser(conn, this.ownerName);
        }
        return this.historiesByCode.get(courseKey);
    }

    /**
     * Puts the registry back into the session cache under the owner name after dropping the
     * attempts.
     */
    public void clearAttempts() {
        this.historiesByCode = null;
        this.session.getCache().put(this.ownerName, UserField.COURSE_REGISTRY, this);
    }

    /**
     * Null until load completes, which makes callers fall back to the database.
     */
    private ImmutableMap<String, TranscriptEntry2> getSharedMap() {
        return this.loaded ? this.sharedRecords : null;
    }

    /**
     * The loaded records are tried first; a miss, or any call before loading, asks CompletionDao
     * for the record.
     */
    public Optional<TranscriptEntry2> findRecord(final Connection connection, final String key) {
        final Map<String, TranscriptEntry2> codes = this.getSharedMap();
        if (codes != null) {
            final TranscriptEntry2 current = codes.get(key);
            if (current != null) {
                return Optional.of(current);
            }
        }

        return (new CompletionDao(connection)).findRecord(key);
    }

    /**
     * An empty request returns an empty map. Keys found in the loaded records are taken from
     * there, and all others are fetched in one findRecords call.
     */
    public ImmutableMap<String, TranscriptEntry2> getRecords(final Connection connection, Collection<String> keysRequested) {
        if (keysRequested.isEmpty()) {
            return ImmutableMap.of();
        } else {
            // A TreeSet removes duplicate keys and makes the in-predicate a set lookup instead of
            // a scan through a list.
            if (!(keysRequested instanceof Set)) {
                keysRequested = new TreeSet<>(keysRequested);
            }

            String[] missing;
            ImmutableMap.Builder<String, TranscriptEntry2> result = ImmutableMap.builder();
            ImmutableMap<String, TranscriptEntry2> codes = this.getSharedMap();

            if (codes == null) {
                missing = keysRequested.toArray(new String[keysRequested.size()]);
            } else {
                result.putAll(Maps.filterKeys(codes, Predicates.in(keysRequested)));
                // Keys already taken from the loaded records are excluded, so the builder never
                // receives the same key from both sources.
                missing = FluentIterable
                        .from(keysRequested)
                        .filter(Predicates.not(Predicates.in(codes.keySet())))
                        .toArray(String.class);
            }

            if (missing.length > 0) {
                CompletionDao completionDao = new CompletionDao(connection);
                List additional = completionDao.findRecords(missing);
                for (Iterator iterator = additional.iterator(); iterator.hasNext(); ) {
                    TranscriptEntry2 stored = (TranscriptEntry2) iterator.next();
                    result.put(stored.getKey(), stored);
                }

            }
            return result.build();
        }
    }

    /**
     * Before loading, everything comes from findRecordMap. Afterwards, a loaded record is returned
     * together with its linked record when that link is also loaded. A record whose link is not
     * loaded is left for the database, and only the record itself is fetched.
     */
    public ImmutableMap<String, TranscriptEntry2> getRecordsWithLinked(final Connection connection, final Collection<String> keysRequested) {
        if (keysRequested.isEmpty()) {
            return ImmutableMap.of();
        }
        final ImmutableMap<String, TranscriptEntry2> codes = this.getSharedMap();
        if (codes == null) {
            CompletionDao completionDao = new CompletionDao(connection);
            return completionDao.findRecordMap(keysRequested);
        }

        final Collection<String> remainingKeys = new TreeSet<>(keysRequested);
        final Map results = new HashMap();

        for (TranscriptEntry2 tr : Maps.filterKeys(codes, Predicates.in(remainingKeys)).values()) {
            String linkedKey = tr.getLinkedKey();
            if (null != linkedKey) {
                TranscriptEntry2 equivalentTr = codes.get(linkedKey);
                // Skipping here also keeps the key in remainingKeys. Example: A links to B but B
                // is not loaded, so A is fetched from the database and B is not included.
                if (null == equivalentTr) {
                    continue;
                }
                results.put(equivalentTr.getKey(), equivalentTr);
            }
            results.put(tr.getKey(), tr);
            remainingKeys.remove(tr.getKey());
        }

        CompletionDao completionDao = new CompletionDao(connection);
        // Runs even when remainingKeys is empty.
        results.putAll(completionDao.findRecordMap(remainingKeys));

        return ImmutableMap.copyOf(results);
    }

    public List<EnablementRule> getPathEntries() {
        return this.pathEntries;
    }

    public void setPathEntries(final List<EnablementRule> pathEntries) {
        this.pathEntries = pathEntries;
    }

    /**
     * Delegates to the shared row mapper; readBundle exposes it to other classes in the package.
     */
    private LearningObjectDescriptor mapBundle(final ResultSet rs) throws SQLException {
        return LanguageBundleMapper.ROW_MAPPER.mapRow(rs);
    }

    /**
     * Wraps the path in a fixed supplier; unlike setLearningPathFor, it does not put the path into
     * the session cache.
     */
    public void setLearningPath(final LearningPath path) {
        this.learningPathSupplier = Suppliers.<LearningPath>ofInstance(path);
    }

    public void setLearningPathSupplier(final Supplier<LearningPath> supplier) {
        this.learningPathSupplier = supplier;
    }

    public void setLearningPathFor(final LearningPath path, final ContextManager context) {
        this.learningPathSupplier = Suppliers.<LearningPath>ofInstance(path);
        context.getCache().put(this.ownerName, UserField.LEARNING_PATH, path);
    }

    public LearningPath getLearningPath() {
        // Returns null when no supplier is set; otherwise asks the supplier each time.
        return this.learningPathSupplier == null ? null : (LearningPath) this.learningPathSupplier.get();
    }

    /**
     * The context and connection are used only on the first call; later calls return the same
     * listing.
     */
    public CatalogListing getCatalog(final ContextManager context, final Connection conn) {
        if (this.catalog == null) {
            this.catalog = new CatalogListing(context, conn, this.ownerName);
        }
        return this.catalog;
    }

    public CourseSettings getSettings() {
        return this.settings;
    }

    /** The offering (program) the owner's plan follows, or null when the plan follows none. */
    public Course offering;
    /** The ids of the courses the offering requires of the owner. */
    public List<String> requirements = new ArrayList<>();
    private java.sql.Timestamp beginDate;
    private java.sql.Timestamp endDate;
    private java.util.TimeZone timeZone;

    /** The registry of a plan is the owner's. */
    public String getId() {
        return this.ownerKey;
    }

    /** Sets the offering the owner's plan follows, with its requirements and the dates it runs in the zone. */
    public void setOffering(final Course offering, final List<String> requirements, final java.sql.Timestamp beginDate,
            final java.sql.Timestamp endDate, final java.util.TimeZone timeZone) {
        this.offering = offering;
        // A null requirements list becomes an empty one, so setOffering never leaves the field
        // null.
        this.requirements = requirements == null ? new ArrayList<>() : requirements;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.timeZone = timeZone;
    }

    public java.sql.Timestamp getBeginDate() {
        return this.beginDate;
    }

    /** The start of the plan, as {@link #getBeginDate()}. */
    public java.sql.Timestamp getStartDate() {
        return getBeginDate();
    }

    public java.sql.Timestamp getEndDate() {
        return this.endDate;
    }

    /** The zone the plan's dates are set in; the server's when none is set. */
    public java.util.TimeZone getTimeZone() {
        return this.timeZone == null ? java.util.TimeZone.getDefault() : this.timeZone;
    }

    public void setSession(final ContextManager session) {
        this.session = session;
    }

    public ContextManager getSession() {
        return this.session;
    }

    public void setSettings(final CourseSettings settings) {
        this.settings = settings;
    }

    public List<Enrollment> getItemList() {
        return this.itemList;
    }

    public void setItemList(final List<Enrollment> itemList) {
        this.itemList = itemList;
    }

    public List<ItemEntry> getWrappers() {
        return this.entries;
    }

    /**
     * Used as a method reference when collecting the course codes to fetch from the cache.
     */
    private static String codeOf(final ItemEntry wrapper) {
        return ItemEntry.enrollmentOf(wrapper).getCode();
    }

    private static String courseCodeOf(final TranscriptEntry2 tr) {
        return tr.getCourseCode();
    }

    /**
     * Package bridges to the private checks and readers for helper classes.
     */
    static boolean availabilityOf(final CourseRegistry registry, final ItemEntry wrapper, final boolean checkAvailability) {
        return registry.checkAvailable(wrapper, checkAvailability);
    }

    static boolean filterMatches(final CourseRegistry registry, final ItemEntry wrapper, final ImmutableMap tm, final Set visibilities) {
        return registry.matchesFilter(wrapper, tm, visibilities);
    }

    static Float readOptionalScore(final ResultSet rs, final int column) throws SQLException {
        return readScore(rs, column);
    }

    static LearningObjectDescriptor readBundle(final CourseRegistry registry, final ResultSet rs) throws SQLException {
        return registry.mapBundle(rs);
    }

    // decodes an entry of the string table on first use
    private static String decodeString(final int key, final int seed) {
        // The index comes from the key mixed with a constant and cut to 16 bits. The result is
        // cached in decodedStrings, so each entry is decoded only once.
        final int idx = (key ^ 0x455A) & 0xFFFF;
        String val = decodedStrings[idx];
        if (val == null) {
            char[] buf = encodedStrings[idx].toCharArray();
            int mask = buf[0] & 0xFF;
            // The low byte of the first char selects a mask from a fixed table; 255 is the only
            // byte without its own case and takes the default.
            mask = switch (mask) {
                default -> 161;
                case 0 -> 13;
                case 1 -> 87;
                case 2 -> 212;
                case 3 -> 14;
                case 4 -> 11;
                case 5 -> 198;
                case 6 -> 121;
                case 7 -> 42;
                case 8 -> 52;
                case 9 -> 16;
                case 10 -> 181;
                case 11 -> 158;
                case 12 -> 182;
                case 13 -> 208;
                case 14 -> 62;
                case 15 -> 219;
                case 16 -> 27;
                case 17 -> 124;
                case 18 -> 5;
                case 19 -> 40;
                case 20 -> 242;
                case 21 -> 10;
                case 22 -> 197;
                case 23 -> 34;
                case 24 -> 85;
                case 25 -> 92;
                case 26 -> 159;
                case 27 -> 236;
                case 28 -> 136;
                case 29 -> 41;
                case 30 -> 248;
                case 31 -> 240;
                case 32 -> 57;
                case 33 -> 229;
                case 34 -> 73;
                case 35 -> 101;
                case 36 -> 205;
                case 37 -> 252;
                case 38 -> 157;
                case 39 -> 15;
                case 40 -> 133;
                case 41 -> 253;
                case 42 -> 116;
                case 43 -> 231;
                case 44 -> 46;
                case 45 -> 72;
                case 46 -> 202;
                case 47 -> 67;
                case 48 -> 227;
                case 49 -> 119;
                case 50 -> 35;
                case 51 -> 48;
                case 52 -> 132;
                case 53 -> 31;
                case 54 -> 110;
                case 55 -> 102;
                case 56 -> 78;
                case 57 -> 112;
                case 58 -> 206;
                case 59 -> 149;
                case 60 -> 74;
                case 61 -> 220;
                case 62 -> 29;
                case 63 -> 221;
                case 64 -> 176;
                case 65 -> 249;
                case 66 -> 0;
                case 67 -> 8;
                case 68 -> 56;
                case 69 -> 115;
                case 70 -> 246;
                case 71 -> 201;
                case 72 -> 86;
                case 73 -> 55;
                case 74 -> 179;
                case 75 -> 190;
                case 76 -> 12;
                case 77 -> 7;
                case 78 -> 131;
                case 79 -> 3;
                case 80 -> 51;
                case 81 -> 76;
                case 82 -> 89;
                case 83 -> 156;
                case 84 -> 71;
                case 85 -> 30;
                case 86 -> 96;
                case 87 -> 25;
                case 88 -> 183;
                case 89 -> 26;
                case 90 -> 150;
                case 91 -> 88;
                case 92 -> 211;
                case 93 -> 216;
                case 94 -> 65;
                case 95 -> 233;
                case 96 -> 184;
                case 97 -> 139;
                case 98 -> 250;
                case 99 -> 109;
                case 100 -> 147;
                case 101 -> 1;
                case 102 -> 98;
                case 103 -> 117;
                case 104 -> 97;
                case 105 -> 192;
                case 106 -> 191;
                case 107 -> 36;
                case 108 -> 195;
                case 109 -> 174;
                case 110 -> 17;
                case 111 -> 93;
                case 112 -> 135;
                case 113 -> 24;
                case 114 -> 188;
                case 115 -> 123;
                case 116 -> 244;
                case 117 -> 172;
                case 118 -> 43;
                case 119 -> 145;
                case 120 -> 230;
                case 121 -> 228;
                case 122 -> 95;
                case 123 -> 245;
                case 124 -> 186;
                case 125 -> 187;
                case 126 -> 168;
                case 127 -> 210;
                case 128 -> 20;
                case 129 -> 154;
                case 130 -> 153;
                case 131 -> 142;
                case 132 -> 91;
                case 133 -> 178;
                case 134 -> 118;
                case 135 -> 84;
                case 136 -> 218;
                case 137 -> 129;
                case 138 -> 21;
                case 139 -> 175;
                case 140 -> 50;
                case 141 -> 9;
                case 142 -> 215;
                case 143 -> 2;
                case 144 -> 166;
                case 145 -> 152;
                case 146 -> 241;
                case 147 -> 165;
                case 148 -> 170;
                case 149 -> 238;
                case 150 -> 199;
                case 151 -> 214;
                case 152 -> 237;
                case 153 -> 113;
                case 154 -> 130;
                case 155 -> 232;
                case 156 -> 103;
                case 157 -> 49;
                case 158 -> 69;
                case 159 -> 247;
                case 160 -> 107;
                case 161 -> 63;
                case 162 -> 173;
                case 163 -> 162;
                case 164 -> 33;
                case 165 -> 70;
                case 166 -> 106;
                case 167 -> 83;
                case 168 -> 111;
                case 169 -> 37;
                case 170 -> 59;
                case 171 -> 222;
                case 172 -> 146;
                case 173 -> 254;
                case 174 -> 32;
                case 175 -> 126;
                case 176 -> 128;
                case 177 -> 193;
                case 178 -> 134;
                case 179 -> 100;
                case 180 -> 80;
                case 181 -> 234;
                case 182 -> 68;
                case 183 -> 64;
                case 184 -> 44;
                case 185 -> 189;
                case 186 -> 28;
                case 187 -> 180;
                case 188 -> 47;
                case 189 -> 213;
                case 190 -> 99;
                case 191 -> 203;
                case 192 -> 207;
                case 193 -> 94;
                case 194 -> 141;
                case 195 -> 155;
                case 196 -> 79;
                case 197 -> 148;
                case 198 -> 144;
                case 199 -> 200;
                case 200 -> 138;
                case 201 -> 53;
                case 202 -> 66;
                case 203 -> 39;
                case 204 -> 160;
                case 205 -> 23;
                case 206 -> 209;
                case 207 -> 77;
                case 208 -> 239;
                case 209 -> 177;
                case 210 -> 125;
                case 211 -> 167;
                case 212 -> 61;
                case 213 -> 171;
                case 214 -> 18;
                case 215 -> 4;
                case 216 -> 169;
                case 217 -> 251;
                case 218 -> 114;
                case 219 -> 60;
                case 220 -> 235;
                case 221 -> 164;
                case 222 -> 82;
                case 223 -> 204;
                case 224 -> 104;
                case 225 -> 6;
                case 226 -> 163;
                case 227 -> 194;
                case 228 -> 143;
                case 229 -> 223;
                case 230 -> 224;
                case 231 -> 54;
                case 232 -> 75;
                case 233 -> 120;
                case 234 -> 137;
                case 235 -> 226;
                case 236 -> 19;
                case 237 -> 22;
                case 238 -> 217;
                case 239 -> 108;
                case 240 -> 255;
                case 241 -> 127;
                case 242 -> 140;
                case 243 -> 90;
                case 244 -> 185;
                case 245 -> 81;
                case 246 -> 151;
                case 247 -> 58;
                case 248 -> 196;
                case 249 -> 243;
                case 250 -> 45;
                case 251 -> 225;
                case 252 -> 38;
                case 253 -> 105;
                case 254 -> 122;
            };
            // Arithmetic example only: a low seed byte of 10 and a mask of 20 give -10, which
            // wraps to 246.
            int k1 = (seed & 0xFF) - mask;
            if (k1 < 0) {
                k1 += 256;
            }
            // The second running key comes the same way from the seed's high byte, wrapped into 0
            // to 255.
            int k2 = (seed & 0xFFFF) >>> 8;
            k2 -= mask;
            if (k2 < 0) {
                k2 += 256;
            }
            // Even positions use the first key and odd positions the second. After each char is
            // decoded, its key is rotated right by three bits within eight bits and XORed with
            // that decoded char, so the chars must be processed strictly in order from the start.
            for (int i = 0; i < buf.length; i++) {
                if (i % 2 == 0) {
                    buf[i] ^= k1;
                    k1 = ((k1 >>> 3 | k1 << 5) ^ buf[i]) & 0xFF;
                } else {
                    buf[i] ^= k2;
                    k2 = ((k2 >>> 3 | k2 << 5) ^ buf[i]) & 0xFF;
                }
            }
            // Interned, so equal decoded strings share one instance.
            val = new String(buf).intern();
            decodedStrings[idx] = val;
        }
        return val;
    }

    /**
     * Filled once by the static block; decodeString reads it by index.
     */
    private static final String[] encodedStrings;
    /**
     * Cache of decoded values of the same length, initially empty and filled as entries are first
     * used.
     */
    private static final String[] decodedStrings;

    // unpacks the string table: two packed blocks of length-prefixed chunks, each XOR-masked with its own key
    static {
        // Holds at most eight chunks from the two blocks together.
        final String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0086';
        // Starting at -1 lets the increment at the top of the loop step past each length char to
        // the chunk that follows it.
        int position = -1;
        int key = 43;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The masks cycle through seven fixed values by position within the chunk, each
                // XORed with the current block's key.
                switch (index % 7) {
                    case 0:
                        mask = 163;
                        break;
                    case 1:
                        mask = 182;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 156;
                        break;
                    case 5:
                        mask = 195;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // When more packed data remains, the char after the chunk gives the next chunk's
            // length. After the last block the loop ends; otherwise it switches to the second
            // block with its own first length and key.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                chunkLength = '*';
                position = -1;
                key = 241;
                lastBlock = true;
            }
        }
        encodedStrings = strings;
        // Same size as the encoded array; decodeString fills it lazily.
        decodedStrings = new String[8];
    }
}
