/*
 * Keeps the per-language bundles of a course in step with the stored course. Saving gives title
 * and description entries their row ids, then hands off to the base manager and, for launchable
 * features, reconciles the bundle's launch record and item with the course. Reads prefer a session
 * draft, then the course cache, then the DAOs, and batch lookups fetch what the cache lacks in one
 * DAO query. The connection, cache, user session, indexer and save options are shared by every
 * step, and a null permission pool allows everything. The base manager reaches this class through
 * protected hooks that narrow each entity to a LearningObjectDescriptor.
 */
package com.lorlator.appl.language;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.adapters.courseware.resource.ResourceLauncher;
import com.lorlator.adapters.courseware.resource.RusticiEngineLauncherFactory;
import com.lorlator.core.index.IndexStore;
import com.lorlator.appl.Course;
import com.lorlator.appl.BundleTitle;
import com.lorlator.appl.AppException;
import com.lorlator.appl.catalog.CourseRelation;
import com.lorlator.appl.catalog.access.AccessChecker;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.content.ContentItem;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.content.Resource;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.course.CourseRevision;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.cache.CacheKind;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User2;
import com.lorlator.core.SessionContext;
import com.lorlator.core.ContextManager;
import com.lorlator.util.routing.RequestContext;
import com.lorlator.core.UserSession;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.appl.DescriptionDao;
import com.lorlator.dao.appl.IndexQueryDao;
import com.lorlator.dao.appl.TitleDao;
import com.lorlator.dao.appl.TitleRow;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.dao.appl.course.BundleWriter;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.appl.course.CourseDaos;
import com.lorlator.dao.appl.course.CourseLookup;
import com.lorlator.dao.localized.LocalizedEntity;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.dao.localized.BundleEntry;
import com.lorlator.dao.localized.StatusLog;
import com.lorlator.dao.localized.LanguageField;
import com.lorlator.dao.localized.AttemptRange;
import com.lorlator.dao.localized.BundleRecordDao;
import com.lorlator.dao.appl.LearningObjectDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Pair;
import com.lorlator.util.ErrorMessage;
import com.lorlator.model.ObjectType;
import com.lorlator.launch.ItemDescriptor;
import com.lorlator.launch.CourseLauncher;
import com.lorlator.launch.RevisionHandler;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.io.FileLookup;

import java.io.File;
import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Works on one connection for its lifetime; every DAO here is built on getConnection(), so all
 * their reads and writes go through that same connection.
 */
public class LanguageBundleManager extends BaseManager {

    /**
     * May be null; most uses check it first, but createBundleRecord reads the old course from it
     * directly, so saving a non-main bundle of a launchable course needs a cache that holds that
     * course.
     */
    private final CourseCatalog learningObjectCache;
    /**
     * May be null; a draft held here wins over cached and stored data when details are loaded, and
     * it receives bundle changes on indexing. loadBundleData uses it without a check.
     */
    private final UserSession userSession;
    /**
     * Null makes indexBundleInSearch and reindexCourseBundle do nothing; it is still passed as it
     * is to Course.updateIndex in syncLanguageBundleData.
     */
    private final IndexStore indexer;
    /**
     * Handed to the launcher strategy when a bundle's item is created or updated; null unless one
     * of the widest constructors is used.
     */
    private final RequestContext signatureContext;
    /**
     * Checked with contains on every save and index, so it must not be null; TURBO_SAVE narrows
     * saving to three fields and SKIP_INDEXING turns off both index steps. The shorter
     * constructors pass an empty list.
     */
    private final List<SaveOption> options;
    /**
     * Passed to CourseRevision.registerRevision when the launch record of a launchable bundle is
     * first saved; null from the shorter constructors.
     */
    private final String sessionLabel;

    /**
     * Takes connection, context manager and user session from the transaction and ends with no
     * permission pool, so every permission check in this class answers true.
     */
    public LanguageBundleManager(TransactionContext transactionContext) {
        this(transactionContext.getConnection(),
                transactionContext.getContextManager(),
                transactionContext.getUserSession());
    }

    /**
     * Resolves to the constructor taking a SessionContext, since that is the declared type of the
     * second argument; the pool is null here as well.
     */
    public LanguageBundleManager(Connection c, ContextManager context, UserSession userSession) {
        this(c,
                context.getSessionContext(),
                context.getCourseCatalog(),
                userSession,
                context.getIndexStore(),
                null);
    }

    /** A manager whose new ids come from the request's id manager, for the user of the session. */
    public LanguageBundleManager(Connection c, com.lorlator.core.IDManager ids, CourseCatalog lc,
                                 UserSession userSession, IndexStore indexer, PermittedObjectPool pool) {
        // A null id manager gives a null session context; otherwise the anonymous context reads
        // the user from the session on each call, so a later change of the session's user is seen,
        // and returns the id manager's sequence as its id generator.
        this(c, ids == null ? null : new SessionContext() {
            @Override
            public User2 getUser() {
                return userSession == null ? null : userSession.getUser();
            }

            @Override
            public com.lorlator.core.IdGenerator getIdGenerator() {
                return ids.getSequence();
            }
        }, lc, userSession, indexer, pool);
    }

    public LanguageBundleManager(Connection c,
                                 SessionContext sessionContext,
                                 CourseCatalog lc,
                                 UserSession userSession,
                                 IndexStore indexer,
                                 PermittedObjectPool pool) {
        // No signature context, so launcher calls made by this manager receive null for it.
        this(c,
                sessionContext,
                lc,
                userSession,
                indexer,
                pool,
                null);
    }

    public LanguageBundleManager(Connection connection,
                                 SessionContext sessionContext,
                                 CourseCatalog learningObjectCache,
                                 UserSession userSession,
                                 IndexStore indexer,
                                 PermittedObjectPool pool,
                                 RequestContext signatureContext) {
        // An empty option list means the full save path, with titles and descriptions, and
        // indexing switched on.
        this(connection,
                sessionContext,
                learningObjectCache,
                userSession,
                indexer,
                pool,
                signatureContext,
                Collections.emptyList());
    }

    public LanguageBundleManager(Connection c,
                                 SessionContext sessionContext,
                                 CourseCatalog lc,
                                 UserSession userSession,
                                 IndexStore indexer,
                                 PermittedObjectPool pool,
                                 RequestContext signatureContext,
                                 List<SaveOption> options) {
        // No session label, so revisions registered by saveBundleRecord get null for it.
        this(c, sessionContext, lc, userSession, indexer, pool, signatureContext, options, null);
    }

    public LanguageBundleManager(Connection c,
                                 SessionContext sessionContext,
                                 CourseCatalog lc,
                                 UserSession userSession,
                                 IndexStore indexer,
                                 PermittedObjectPool pool,
                                 RequestContext signatureContext,
                                 List<SaveOption> options,
                                 String sessionLabel) {
        // The base manager gets a new LearningObjectDao on the same connection; getDao narrows it
        // back to that type.
        super(c, sessionContext, new LearningObjectDao(c), pool);
        this.learningObjectCache = lc;
        this.indexer = indexer;
        this.userSession = userSession;
        this.signatureContext = signatureContext;
        this.options = options;
        this.sessionLabel = sessionLabel;
    }

    @Override
    protected LearningObjectDao getDao() {
        // The cast holds because the only super call hands the base a LearningObjectDao.
        return (LearningObjectDao) super.getDao();
    }

    @Override
    protected ObjectType getObjectType() {
        return ObjectType.LEARNING_OBJECT;
    }

    /**
     * Sets the sequence when the value is all digits, for example "3" gives sequence 3, and the
     * language tag otherwise, for example "de". A digit string beyond the int range makes
     * Integer.parseInt throw NumberFormatException, which the AppException handler does not catch.
     */
    protected LearningObjectDescriptor bindValue(LearningObjectDescriptor d, String value) throws AppException {
        try {
            if (StringUtils.isNumeric(value)) {
                d.setSequence(Integer.valueOf(Integer.parseInt(value)));
            } else {
                d.setLanguageTag(value);
            }
            return d;
        } catch (AppException exception) {
            throw wrapException(exception);
        }
    }

    /**
     * The bundle is stored first; a new course then has its launch data synced against a freshly
     * loaded course, with no previous course to compare against.
     */
    protected void saveLanguageBundles(LearningObjectDescriptor descr, boolean newCourse, boolean updatePresentation,
                                       boolean ensureFeatureNoneHasTitles) throws AppException {
        persistBundle(descr, newCourse, updatePresentation, ensureFeatureNoneHasTitles);
        if (newCourse) {
            syncLanguageBundle(descr, loadCourseForBundle(descr), null);
        }
    }

    /**
     * Decides whether the launch item must be rewritten: true when nothing is stored yet or when
     * item key, combined attempt limit, item type, reference, content key, resolved location or
     * duration differ. Attempts are compared after Course.combineAttempts, so two ranges whose
     * attempts and mode combine to the same limit count as unchanged. Objects.equal treats two
     * nulls as equal; both ranges need a non-null item.
     */
    private boolean isChanged(AttemptRange newl, AttemptRange dbl) {
        return dbl == null
                || !Objects.equal(newl.getItemKey(), dbl.getItemKey())
                || !Objects.equal(Course.combineAttempts(newl.getAttempts(), newl.getAttemptMode()),
                Course.combineAttempts(dbl.getAttempts(), dbl.getAttemptMode()))
                || !Objects.equal(newl.getItem().itemType, dbl.getItem().itemType)
                || !Objects.equal(newl.getItem().reference, dbl.getItem().reference)
                || !Objects.equal(newl.getItem().contentKey, dbl.getItem().contentKey)
                || !Objects.equal(newl.resolveLocation(null), dbl.resolveLocation(null))
                || !Objects.equal(newl.getDuration(), dbl.getDuration());
    }

    public void syncLanguageBundle(LearningObjectDescriptor bundle, Course dBCourse, Course oldCourse) {
        syncLanguageBundleData(bundle, dBCourse, oldCourse, true);
    }

    /**
     * With ensureFeatureNone the bundle's index entry is refreshed first. For launchable features
     * the launcher is updated before the change check, so both the written item and the later
     * record update carry the item the launcher returned. The main bundle also copies its range
     * into the course and saves it against oldCourse; the bundle record is written last, decided
     * by equals and not by isChanged.
     */
    public void syncLanguageBundleData(LearningObjectDescriptor bundle, Course dBCourse, Course oldCourse, boolean ensureFeatureNone) {
        if (ensureFeatureNone) {
            Course.updateIndex(getConnection(), indexer, bundle, bundle.getSignature());
        }
        if (Feature.isLaunchable(dBCourse.getFeature())) {
            BundleRecordDao blDao = new BundleRecordDao(getConnection());
            AttemptRange newl = bundle.getRange();
            // Null when the bundle has no stored record yet; isChanged then reports a change and
            // the equals check below differs, so both writes run.
            AttemptRange dbl = blDao.findByBundle(bundle.getBundleId());
            updateCourseLauncher(newl, dBCourse, bundle.getSignature(), dbl);
            if (isChanged(newl, dbl)) {
                BundleWriter dao = new BundleWriter(getConnection());
                // Attempts and attempt mode are merged into the one limit that isChanged also
                // compares.
                int attemptLimit = Course.combineAttempts(newl.getAttempts(), newl.getAttemptMode());
                dao.writeItem(newl.getItemKey(), attemptLimit, newl.getItem().itemType, newl.getItem().reference,
                        newl.getItem().contentKey, newl.resolveLocation(null), bundle.getSignature(), newl.getDuration());
            }
            if (bundle.isMain()) {
                // Only the main bundle's launch settings become the course's own settings.
                Course dbrCourse = (Course) dBCourse;
                copyDataToCourse(dbrCourse, bundle.getRange());
                dbrCourse.setDurationComments(bundle.getDurationComments());
                dbrCourse.saveChanges(getConnection(), null, (Course) oldCourse);
            }
            // Decided separately from the item write above, so the record can be updated when the
            // item was left as it was.
            if (!Objects.equal(newl, dbl)) {
                blDao.update(newl);
            }
        }
    }

    private void persistBundle(LearningObjectDescriptor descr, boolean newLO, boolean updatePresentation,
                               boolean ensureFeatureNoneHasTitles) throws AppException {
        try {
            // On the full path titles and descriptions get their row ids first, so the base save
            // that follows stores entries already pointing at their rows.
            if (!options.contains(SaveOption.TURBO_SAVE)) {
                syncTitleEntries(descr);
                syncDescriptionEntries(descr);
                super.saveLanguageBundles(descr, newLO, updatePresentation, ensureFeatureNoneHasTitles);
                return;
            }

            // turbo save only stores a fixed set of fields
            LanguageField[] saveFields = {LanguageField.BASIC_INFO,
                    LanguageField.CONTACT_INFO,
                    LanguageField.EXTRA_INFO};
            // Turbo mode stores only the basic, contact and extra info fields; title and
            // description rows are left untouched.
            saveBundleFields(descr.getEntries().values(), saveFields, descr.getObjectId(), ensureFeatureNoneHasTitles);
            // The turbo path stops here unless the bundle is both new and main; only that case
            // reaches saveMainBundle.
            if (!newLO) {
                return;
            }
            if (!descr.isMain()) {
                return;
            }
            getDao().saveMainBundle(descr);
        } catch (AppException exception) {
            throw wrapException(exception);
        }
    }

    /**
     * Matches the bundle's title entries to stored title rows by position. For the main bundle,
     * surplus rows are removed, kept rows lend their ids and extra entries are inserted: 3 stored
     * rows and 2 entries remove the third row and reuse two ids, while 2 rows and 4 entries reuse
     * two ids and insert rows at positions 2 and 3. Other bundles add no rows; they copy ids in
     * order. Title text of kept rows is not rewritten here.
     */
    private void syncTitleEntries(LearningObjectDescriptor descr) throws AppException {
        TitleDao dao = new TitleDao(getConnection());
        StatusLog bundleDao = getStatusLog();
        List<BundleEntry> entries = descr.getEntries().get(LanguageField.TITLE);
        List<TitleRow> dbEntry = dao.findByCourses(Collections.singletonList(descr.getObjectId())).get(descr.getObjectId());
        try {
            if (descr.isMain()) {
                // The status log entries of the surplus rows are removed before the rows
                // themselves.
                if (dbEntry.size() > entries.size()) {
                    List<TitleRow> oldEntry = dbEntry.subList(entries.size(), dbEntry.size());
                    bundleDao.removeEntries(Collections2.transform(oldEntry, TitleRow::getId), getObjectType());
                    dao.delete(decodeString(-12659, 15129), oldEntry);
                }
                // dbEntry still lists the removed rows, so the guard below skips them and only
                // positions with an entry get an id.
                for (int i = 0; i < dbEntry.size(); i++) {
                    String titleId = dbEntry.get(i).getId();
                    if (i < entries.size()) {
                        entries.get(i).setId(titleId);
                    }
                }
                for (int i = dbEntry.size(); i < entries.size(); i++) {
                    // The insert receives the 0-based position i, and the returned id goes onto
                    // the entry.
                    String newId = dao.insert(getSessionContext(), descr, i, entries.get(i).getValue());
                    entries.get(i).setId(newId);
                }
            } else {
                // other bundles reuse the stored title entries
                if (dbEntry.size() < descr.getTitleCount()) {
                    // Fewer stored rows than the recorded title count stops the save with an
                    // AppException before any id is copied.
                    throw new AppException(decodeString(-12668, 5040));
                }
                // A non-main bundle takes the main bundle's row ids position by position.
                for (int i = 0; i < entries.size(); i++) {
                    entries.get(i).setId(dbEntry.get(i).getId());
                }
            }
        } catch (AppException exception) {
            throw wrapException(exception);
        }
    }

    /**
     * Same positional matching as syncTitleEntries, for description rows, with two differences: a
     * kept row whose text differs from its entry is updated in place, and new rows are inserted
     * with the 1-based position i + 1, so the third entry gets 3. Other bundles need at least the
     * recorded description count of stored rows.
     */
    private void syncDescriptionEntries(LearningObjectDescriptor descr) throws AppException {
        DescriptionDao dao = new DescriptionDao(getConnection());
        StatusLog bundleDao = getStatusLog();
        List<BundleEntry> details = descr.getEntries().get(LanguageField.DESCRIPTION);
        List<BundleTitle> dbEntry = dao.findByCourses(Collections.singletonList(descr.getObjectId())).get(descr.getObjectId());

        try {
            if (descr.isMain()) {
                if (dbEntry.size() > details.size()) {
                    List<BundleTitle> oldEntry = dbEntry.subList(details.size(), dbEntry.size());
                    bundleDao.removeEntries(Collections2.transform(oldEntry, BundleTitle::getId), getObjectType());
                    dao.delete(decodeString(-12669, -8982), oldEntry);
                }
                for (int i = 0; i < dbEntry.size(); i++) {
                    String detailId = dbEntry.get(i).getId();
                    if (i < details.size()) {
                        details.get(i).setId(detailId);
                        // The stored text must not be null, since equals is called on it.
                        if (!dbEntry.get(i).getText().equals(details.get(i).getValue())) {
                            dao.update(descr, details.get(i).getValue(), i);
                        }
                    }
                }
                for (int i = dbEntry.size(); i < details.size(); i++) {
                    final String newId = dao.insert(getSessionContext(), descr, i + 1, details.get(i).getValue());
                    details.get(i).setId(newId);
                }
            } else {
                // other bundles reuse the stored description entries
                if (dbEntry.size() < descr.getDescriptionCount()) {
                    // Fewer stored description rows than the recorded count stops the save with an
                    // AppException before any id is copied.
                    throw new AppException(decodeString(-12667, 24793));
                }
                for (int i = 0; i < details.size(); i++) {
                    details.get(i).setId(dbEntry.get(i).getId());
                }
            }
        } catch (AppException exception) {
            throw wrapException(exception);
        }
    }

    /**
     * Pushes a saved bundle into the in-memory copies of its course. A cached course is updated,
     * written back, and the LEARNING_PATH kind of the cache is invalidated; a draft in the user's
     * session is updated too and the bundle registered with the drafts. Both can happen for one
     * save, and with neither nothing changes.
     */
    protected void indexLanguageBundle(LearningObjectDescriptor d, boolean newLO) {
        if (learningObjectCache != null && learningObjectCache.contains(d.getObjectId())) {
            Course course = learningObjectCache.get(getConnection(), d.getObjectId());
            applyBundleToCourse(d.getBundleId(), d, course, newLO);
            learningObjectCache.put(course);
            learningObjectCache.invalidate(CacheKind.LEARNING_PATH);
        }
        if (userSession != null && userSession.getCourseDrafts().contains(d.getObjectId())) {
            applyBundleToCourse(d.getBundleId(), d, userSession.getCourseDrafts().get(getConnection(), d.getObjectId()), newLO);
            userSession.getCourseDrafts().registerBundle(d.getObjectId(), d.getBundleId());
        }
    }

    /**
     * Search index first, then the course's bundle index; both steps do nothing with a null
     * indexer or with SKIP_INDEXING.
     */
    protected void indexLearningObject(LearningObjectDescriptor d, boolean newLO) {
        indexBundleInSearch(d);
        reindexCourseBundle(d);
    }

    private void indexBundleInSearch(LearningObjectDescriptor d) {
        if (indexer != null && !options.contains(SaveOption.SKIP_INDEXING)) {
            IndexQueryDao lo = new IndexQueryDao(getConnection());
            // The query covers just this one object, which is then indexed as LEARNING_OBJECT.
            PagedQuery pq = lo.buildQuery(d.getObjectId());
            indexer.index(IndexType.LEARNING_OBJECT, getConnection(), pq, true);
        }
    }

    private void reindexCourseBundle(LearningObjectDescriptor d) {
        if (indexer != null && !options.contains(SaveOption.SKIP_INDEXING)) {
            Course.reindexBundle(getConnection(), indexer, d.getBundleId(), d.getObjectId());
        }
    }

    /**
     * Copies one bundle's data into an in-memory course. A main bundle first reloads its range
     * from the database, then hands its texts, attribute texts and, for launchable features,
     * launch settings to the course, and its title and description counts to every bundle the
     * course holds. Any other bundle only refreshes its own counts from the title and description
     * tables. The first argument is the key used on the course; callers here pass the bundle id. A
     * null course does nothing.
     */
    public void applyBundleToCourse(String courseId, LearningObjectDescriptor d, Course course, boolean newLO) {
        if (course == null) {
            return;
        }
        if (d.isMain()) {
            d.setRange(new BundleRecordDao(getConnection()).findByBundle(d.getBundleId()));
            course.setTitle(d.getTitle());
            course.setDescription(d.getDescription());
            course.setDurationComments(d.getDurationComments());
            course.setSupportContact(d.getSupportContact());
            course.setContactInfo(d.getContactInfo());
            course.setDescriptionLines(d.getDescriptionLines());
            course.setLanguageCode(d.getLanguageCode());
            Map<String, String> titles = d.getTitleAttributes();
            Map<String, String> details = d.getDetailAttributes();
            if (Feature.supportsAttributes(course.getFeature())) {
                // copy the attribute texts only for features that support attributes
                for (LearningField f : course.getAttributes().values()) {
                    // Attribute keys missing from the maps get a null title or detail.
                    f.setTitle(titles.get(f.getKey()));
                    f.setDetail(details.get(f.getKey()));
                }
            }
            if (Feature.isLaunchable(course.getFeature())) {
                copyDataToCourse((Course) course, d.getRange());
            }
            // Keeps every bundle agreeing with the main bundle's counts, which the title and
            // description sync use as the minimum number of stored rows.
            for (LearningObjectDescriptor b : course.getLanguageBundles()) {
                b.setTitleCount(d.getTitleCount());
                b.setDescriptionCount(d.getDescriptionCount());
            }
        } else {
            // Both counts are taken for the object id of the descriptor.
            d.setTitleCount(new TitleDao(getConnection()).count(decodeString(-12658, -12106), decodeString(-12657, -729),
                    ValueList.ofString(d.getObjectId())));
            d.setDescriptionCount(new DescriptionDao(getConnection()).count(decodeString(-12671, -17284),
                    decodeString(-12657, -729), ValueList.ofString(d.getObjectId())));
        }

        // A new bundle is added under the key; an existing one is replaced by this descriptor.
        if (newLO) {
            course.addLanguageBundle(courseId);
        } else {
            course.setLanguageBundle(courseId, d);
        }
    }

    /**
     * Copies the launch settings of a range onto a course; the item type comes from the range's
     * item, which must not be null.
     */
    private void copyDataToCourse(Course dst, AttemptRange src) {
        dst.setItemType(src.getItem().itemType);
        dst.setTracked(src.getTracked());
        dst.setMandatory(src.getMandatory());
        dst.setItem(src.getItem());
        dst.setLauncher(src.getLauncher());
        dst.setAttemptMode(src.getAttemptMode());
        dst.setAttempts(src.getAttempts());
        dst.setTimeThreshold(src.getTimeThreshold());
        dst.setScoreThreshold(src.getScoreThreshold());
        dst.setCompletionMode(src.getCompletionMode());
    }

    /**
     * Fills the descriptor from the session's draft of its course; the user session must not be
     * null and the draft must exist, which loadBundleDetails checks before calling. A main bundle
     * reads the course's own fields, with the description lines copied into a new list and
     * relations looked up under its bundle id. Other bundles read the course's bundle of that id
     * and take counts from the course, the description count being the number of course
     * description lines.
     */
    public void loadBundleData(LearningObjectDescriptor d) {
        Course course = userSession.getCourseDrafts().get(getConnection(), d.getObjectId());
        if (d.isMain()) {
            // load bundle data from course
            d.setTitle(course.getTitle());
            d.setDescription(course.getDescription());
            d.setDurationComments(course.getDurationComments());
            d.setSupportContact(course.getSupportContact());
            d.setContactInfo(course.getContactInfo());
            d.setDescriptionLines(Lists.newArrayList(course.getDescriptionLines()));
            d.setRelations(course.getRelations(d.getBundleId()));
            d.setTitleAttributes(course.getTitleAttributes());
            d.setDetailAttributes(course.getDetailAttributes());
            return;
        }
        // load bundle data from the course's language bundle
        LearningObjectDescriptor d_course = course.getLanguageBundle(d.getBundleId());
        d.setTitle(d_course.getTitle());
        d.setDescription(d_course.getDescription());
        d.setDurationComments(d_course.getDurationComments());
        d.setSupportContact(d_course.getSupportContact());
        d.setContactInfo(d_course.getContactInfo());
        d.setDescriptionLines(d_course.getDescriptionLines());
        d.setTitleCount(course.getTitleCount());
        d.setDescriptionCount(course.getDescriptionLines().length);
        d.setRelations(d_course.getRelations());
        d.setTitleAttributes(d_course.getTitleAttributes());
        d.setDetailAttributes(d_course.getDetailAttributes());
    }

    /**
     * Adds relations and, for launchable features, the launch record to each bundle of a course.
     * The feature is read once for the whole course. A stored item is passed through the item
     * handler for its type before it is set, so callers see the resolved item; a bundle without a
     * stored record keeps the range it had.
     */
    @Override
    public List<LearningObjectDescriptor> listByCourse(String courseId) {
        List<LearningObjectDescriptor> bundles = super.listByCourse(courseId);
        Connection c = getConnection();
        final CourseLookup lookupDao = new CourseLookup(c);
        final BundleRecordDao bundleDao = new BundleRecordDao(c);
        final Feature feature = ApplicationDao.getFeature(c, courseId);

        for (LearningObjectDescriptor bundle : bundles) {
            bundle.setRelations(lookupDao.findRelations(courseId, bundle.getBundleId()));
            if (Feature.isLaunchable(feature)) {
                AttemptRange range = bundleDao.findByBundle(bundle.getBundleId());
                if (range != null) {
                    range.setItem(Course.itemHandler(range.getItem().itemType, feature)
                            .resolveItem(c, courseId, range.getItem()));
                    bundle.setRange(range);
                }
            }
        }
        return bundles;
    }

    /**
     * Chooses where details come from: a session draft wins, then a cached course, then the base
     * manager plus lookups for relations and counts. The launch record is loaded from the database
     * in all three cases, with the feature taken from the cached course when there is one. A
     * course both cached and drafted therefore loads texts from the draft and the feature from the
     * cache.
     */
    protected void loadBundleDetails(LearningObjectDescriptor d) {
        Course course = null;
        if (learningObjectCache != null && learningObjectCache.contains(d.getObjectId())) {
            course = learningObjectCache.peek(d.getObjectId());
        }
        if (userSession != null && userSession.getCourseDrafts().contains(d.getObjectId())) {
            loadBundleData(d);
        } else if (course != null) {
            LearningObjectDescriptor d_course = course.getLanguageBundle(d.getBundleId());
            d.setEntries(d_course.getEntries());
            d.setRelations(d_course.getRelations());
            d.setTitleCount(course.getTitleCount());
            d.setDescriptionCount(course.getDescriptionLines().length);
        } else {
            super.loadBundleDetails(d);
            d.setRelations(new CourseLookup(getConnection()).findRelations(d.getObjectId(), d.getBundleId()));
            d.setTitleCount(new TitleDao(getConnection()).count(decodeString(-12658, -12106), decodeString(-12657, -729),
                    ValueList.ofString(d.getObjectId())));
            d.setDescriptionCount(new DescriptionDao(getConnection()).count(decodeString(-12671, -17284),
                    decodeString(-12657, -729),
                    ValueList.ofString(d.getObjectId())));
        }
        // Without a cached course the feature is read from the database for the object id.
        final Feature feature = course != null ? course.getFeature() : ApplicationDao.getFeature(getConnection(), d.getObjectId());
        if (Feature.isLaunchable(feature)) {
            AttemptRange range = new BundleRecordDao(getConnection()).findByBundle(d.getBundleId());
            if (range != null) {
                range.setItem(Course.itemHandler(range.getItem().itemType, feature)
                        .resolveItem(getConnection(), d.getObjectId(), range.getItem()));
                d.setRange(range);
            }
        }
    }

    /**
     * The catalog reference check runs before the base checks, so a referenced bundle is refused
     * before they are reached.
     */
    protected void ensureBundleAllowed(LearningObjectDescriptor d) throws AppException {
        verifyCatalogAccess(d);
        super.ensureBundleAllowed(d);
    }

    /**
     * For launchable features removes, in this order, the revisions through the feature's revision
     * handlers, the organization links, writer records and launch record, and then the bundle's
     * files under the data directory. Revisions are listed before removeOrganizationLinks deletes
     * the writer's records for the bundle. The relations update with false runs for every feature,
     * after those steps.
     */
    protected void removeBundle(LearningObjectDescriptor d) throws AppException {
        Course oldCourse = loadCourseForBundle(d);
        String courseId = oldCourse.getId();
        String bundleId = d.getBundleId();
        try {
            if (Feature.isLaunchable(oldCourse.getFeature())) {
                deleteRevisions(d, oldCourse, courseId, bundleId);
                removeOrganizationLinks(d, courseId, bundleId);
                logBundleEvent(d, bundleId);
            }
        } catch (AppException e) {
            throw wrapException(e);
        }
        new CourseLookup(getConnection()).updateRelations(d.getObjectId(), d.getBundleId(), false);
    }

    /**
     * Raises an AppException while the bundle is still referenced, for features that require the
     * catalog check: a feature equal to NONE also looks for course references, and every such
     * feature looks for catalog references. Other features pass without any lookup.
     */
    private void verifyCatalogAccess(LearningObjectDescriptor d) throws AppException {
        Course course = loadCourseForBundle(d);
        if (!course.getFeature().requiresCatalogCheck()) {
            return;
        }
        String bundleId = d.getBundleId();
        try {
            if (course.getFeature().equals(Feature.NONE) &&
                    CourseDao.isReferenced(getConnection(), bundleId)) {
                throw new AppException(decodeString(-12660, -27705));
            }
            CatalogDao catalogDao = new CatalogDao(getConnection());
            if (catalogDao.isReferenced(bundleId)) {
                throw new AppException(decodeString(-12660, -27705));
            }
        } catch (AppException exception) {
            throw wrapException(exception);
        }
    }

    /**
     * Deletes the bundle's entry under the data directory, nested as two fixed segments, then the
     * object id, then the bundle id; the data directory comes from the permission pool's context
     * manager, so the pool must be set.
     */
    private void logBundleEvent(LearningObjectDescriptor d, String bundleId) {
        File dataDirectory = getPermissionPool().getContextManager().getFileSystem().getDataDirectory(true);
        File subDirectory = resolveFile(dataDirectory, decodeString(-12665, -15304));
        File nestedDirectory = resolveFile(subDirectory, decodeString(-12666, 7162));
        File objectDirectory = resolveFile(nestedDirectory, d.getObjectId());
        File bundleFile = resolveFile(objectDirectory, bundleId);
        FileLookup.delete(bundleFile);
    }

    private void removeOrganizationLinks(LearningObjectDescriptor d, String courseId, String bundleId) {
        // The organization ids for all course revisions are read first, while the writer still
        // holds the bundle's records; those organizations are removed after the records, and the
        // launch record is deleted last.
        List orgIds = ContentOrganization.findOrganizationIdsForAllCourseRevisionsPerBundle(
                getConnection(), courseId, bundleId);

        BundleWriter bundleWriter = new BundleWriter(getConnection());
        bundleWriter.deleteBundle(courseId, bundleId);

        CourseDaos.removeOrganizations(getConnection(), courseId, orgIds, d.getSignature(), false);
        new BundleRecordDao(getConnection()).delete(courseId, bundleId);
    }

    /**
     * Calls every revision handler of the feature on every revision of the bundle; 2 handlers and
     * 3 revisions give 6 deleteRevision calls, and with no revisions nothing is called.
     */
    private void deleteRevisions(LearningObjectDescriptor d, Course oldCourse, String courseId, String bundleId) {
        BundleWriter bundleWriter = new BundleWriter(getConnection());
        List<CourseRevision> revisions = bundleWriter.findRevisions(courseId, bundleId);
        for (RevisionHandler handler : Course.revisionSupport(oldCourse.getFeature())
                .getRevisionHandlers()) {
            for (CourseRevision revision : revisions) {
                handler.deleteRevision(getConnection(), courseId, revision.getRevisionId(), d.getSignature());
            }
        }
    }

    private File resolveFile(File parent, String name) {
        return new File(parent, name);
    }

    /**
     * After the base save, creates the launch record of a launchable bundle and registers a first
     * revision for it with the session label. A main bundle stores its own range stamped with its
     * bundle id, so that range must be set; any other bundle gets a new record from
     * createBundleRecord, which is also set on the descriptor.
     */
    protected void saveBundleRecord(LearningObjectDescriptor d, String courseId) throws AppException {
        super.saveBundleRecord(d, courseId);
        Feature feature = ApplicationDao.getFeature(getConnection(), d.getObjectId());
        if (!Feature.isLaunchable(feature)) {
            return;
        }
        BundleRecordDao bundleDao = new BundleRecordDao(getConnection());
        AttemptRange al = d.getRange();
        if (!d.isMain()) {
            al = createBundleRecord(d, feature);
            d.setRange(al);
        } else {
            al.setBundleId(d.getBundleId());
        }
        bundleDao.insert(al);
        CourseRevision.registerRevision(getConnection(),
                d.getObjectId(),
                null,
                d.getSignature(),
                true,
                d.getBundleId(),
                sessionLabel);
    }

    /**
     * Loads the course whose id is the descriptor's object id, through the cache's loader when the
     * cache knows that id and with Course.load otherwise.
     */
    private Course loadCourseForBundle(LearningObjectDescriptor d) {
        String bundleTemplateId = d.getObjectId();
        return learningObjectCache != null && learningObjectCache.contains(bundleTemplateId) ?
                learningObjectCache.getLoader().load(getConnection(), bundleTemplateId) :
                Course.load(getConnection(), bundleTemplateId);
    }

    /**
     * Lets the launcher strategy refresh the bundle's item before it is stored and writes the
     * result back into newLauncher. With no stored record the old item type equals the new one.
     * Features with an item launcher first remove old content through the old type's handler when
     * the type changed, then update; other features create a new item when the type changed,
     * update when the course is not in legacy mode, and keep the item otherwise. A null strategy
     * leaves everything as it was.
     */
    private void updateCourseLauncher(AttemptRange newLauncher,
                                      Course course,
                                      ESignature signature,
                                      AttemptRange oldLauncher) {
        CourseLauncher launcherStrategy = newLauncher.getLauncher();
        if (launcherStrategy == null) {
            return;
        }
        ItemDescriptor d = newLauncher.getItem();
        String itemKey = newLauncher.getItemKey();
        Integer itemType = d.itemType;
        Feature bundleFeature = course.getFeature();
        // Example: a stored type of 5 and a new type of 14 make changedItemtype true; with no
        // stored record both are 14 and it stays false.
        int oldItemType = oldLauncher == null ? itemType : oldLauncher.getItem().itemType;
        boolean changedItemtype = itemType != oldItemType;
        if (Feature.hasItemLauncher(bundleFeature)) {
            if (changedItemtype) {
                Course.itemHandler(oldItemType, bundleFeature).removeContent(getConnection(),
                        itemKey, d.contentKey, signature);
            }
            d = launcherStrategy.updateItem(getConnection(),
                    learningObjectCache,
                    getSessionContext(),
                    signatureContext,
                    itemKey,
                    d,
                    signature);
        } else if (changedItemtype) {
            d = launcherStrategy.createItem(getConnection(),
                    learningObjectCache,
                    getSessionContext(),
                    itemKey,
                    signatureContext,
                    signature);
        } else if (!((Course) course).legacyMode) {
            d = launcherStrategy.updateItem(getConnection(),
                    learningObjectCache,
                    getSessionContext(),
                    signatureContext,
                    itemKey,
                    d,
                    signature);
        }
        // keep the item type of the new launcher
        d.itemType = newLauncher.getItem().itemType;
        newLauncher.setItem(d);
    }

    /**
     * Builds the launch record of a non-main bundle from a course made with the feature's
     * defaults, taking the item from the cached course of the same object. An old item type of 14
     * gets a launcher from RusticiEngineLauncherFactory; type 5 with a TEST content object gets a
     * new content item copying the test id and an item pointing at its key, sharing the old
     * launcher; other type 5 content, and any other type whose default course has a launcher, get
     * an item from attachLauncher.
     */
    private AttemptRange createBundleRecord(LearningObjectDescriptor d, Feature feature) {
        ContextManager ctx = getPermissionPool().getContextManager();
        Connection c = getConnection();
        CourseDaos courseDaos = ctx.getCourseDaos();

        // A descriptor without a signature signs items and content with one created for the pool's
        // user; the record below still carries the descriptor's own signature.
        ESignature signature = d.getSignature() == null ?
                ESignatureContext.create(getPermissionPool().getUser()) :
                d.getSignature();

        Course newCourse = (Course) feature.createCourse(
                courseDaos.settings,
                ctx.getConfiguration());

        // Needs the cache to be set and to return the course for this object id.
        Course oldCourse = (Course)
                learningObjectCache.get(c, d.getObjectId());

        if (oldCourse.getItemType() == 14) {
            newCourse.setItemType(14);
            newCourse.setLauncher(new RusticiEngineLauncherFactory().create(courseDaos.settings));
        } else if (oldCourse.getItemType() == 5) {
            CourseLauncher oldCourseRenderer = oldCourse.loadLauncher(c);
            ContentItem oldContentItem = ((ResourceLauncher) oldCourseRenderer).contentItem;
            if (oldContentItem.contentObject.getRunTimeEnvironment().equals(RunTimeEnvironment.TEST)) {
                // copy the test into a new content object for this bundle
                final ContentItem newContentItem = new ContentItem(new Resource(
                        "", RunTimeEnvironment.TEST, oldContentItem.contentObject.getTestId(),
                        decodeString(-12670, 16344)),
                        "", false, false, "", "", "", false,
                        null);
                // The new content item is created in the database for the session's current user,
                // returning the content key the item below points at.
                final String newCobjKey = newContentItem.create(c, ctx.getSessionContext().getCurrentUser(), signature);

                ItemDescriptor d_bundle = new ItemDescriptor(
                        "",
                        "",
                        true,
                        true,
                        null,
                        Boolean.FALSE,
                        newCobjKey,
                        "",
                        null,
                        5);
                newCourse.setItem(d_bundle);
                newCourse.setLauncher(oldCourseRenderer);
            } else {
                attachLauncher(d, c, courseDaos, signature, newCourse);
            }
        } else if (newCourse.getLauncher() != null) {
            attachLauncher(d, c, courseDaos, signature, newCourse);
        }

        // toRange takes the item and settings of the new course; the ids, launcher and signature
        // are set on it afterwards.
        AttemptRange range = newCourse.toRange();
        range.setBundleId(d.getBundleId());
        range.setCourseId(d.getObjectId());
        range.setLauncher(newCourse.getLauncher());
        range.setSignature(d.getSignature());
        return range;
    }

    /**
     * Asks the course's default launcher for a new item keyed by the object id; it passes
     * courseDaos.requestContext rather than the signatureContext field.
     */
    private void attachLauncher(LearningObjectDescriptor d, Connection c, CourseDaos courseDaos,
                                ESignature signature, Course newCourse) {
        newCourse.setItem(
                newCourse.getLauncher().createItem(
                        c,
                        learningObjectCache,
                        getSessionContext(),
                        d.getObjectId(),
                        courseDaos.requestContext,
                        signature
                ));
    }

    /**
     * Finds the bundle of a course by its language code.
     *
     * @param bundleKey the language code of the bundle
     * @param courseID  the ID of the course the bundle belongs to
     * @return the bundle or null
     */
    public LearningObjectDescriptor findBundleByKey(String bundleKey, String courseID) {
        // Scans all bundles of the course, each loaded with relations and launch record by
        // listByCourse, and returns the first whose language code equals bundleKey; language codes
        // must not be null.
        for (LearningObjectDescriptor lod : listByCourse(courseID)) {
            if (lod.getLanguageCode().equals(bundleKey)) {
                return lod;
            }
        }
        return null;
    }

    /**
     * Looks up bundles for (course id, bundle id) pairs, keyed by bundle id. Pairs are
     * deduplicated, served from cached courses where possible, and the rest fetched in one DAO
     * call given the remaining course ids and bundle ids as separate collections. Cached results
     * come first in the merge; ImmutableMap.Builder throws IllegalArgumentException when both
     * sources hold the same bundle id. Empty input returns an empty map without any lookup.
     */
    public ImmutableMap<String, LanguageBundle> getBundlesByPairs(Collection<Pair<String, String>> bundlePairs) {
        if (bundlePairs.isEmpty()) {
            return ImmutableMap.of();
        }
        Collection<Pair<String, String>> pairs = (bundlePairs instanceof Set
                ? bundlePairs
                : new HashSet<>(bundlePairs));
        ImmutableMap<String, LanguageBundle> loadedBundles = loadBundlesFromCourses(pairs);
        if (!loadedBundles.isEmpty()) {
            // Collections2.filter returns a live view of the pairs the cache did not serve.
            pairs = Collections2.filter(pairs, new LoadedBundleFilter(this, loadedBundles));
            if (pairs.isEmpty()) {
                return loadedBundles;
            }
        }

        Collection<String> courseIds = Pair.GetFirsts(pairs);
        Collection<String> bundleIds = Pair.GetSeconds(pairs);

        ImmutableMap<String, LanguageBundle> daoBundles = getDao().findBundles(courseIds, bundleIds);
        if (loadedBundles.isEmpty()) {
            return daoBundles;
        }

        return ImmutableMap.<String, LanguageBundle>builder()
                .putAll(loadedBundles)
                .putAll(daoBundles)
                .build();
    }

    /**
     * Fetches all distinct course ids from the cache in one getAll, then takes each pair's bundle
     * from its course; absent or null courses and missing bundles are skipped. Entries are keyed
     * by bundle id, and the builder throws if two pairs yield the same id.
     */
    private ImmutableMap<String, LanguageBundle> loadBundlesFromCourses(Collection<Pair<String, String>> bundles) {
        if (learningObjectCache == null) {
            return ImmutableMap.of();
        }
        ImmutableMap.Builder<String, LanguageBundle> result = ImmutableMap.builder();
        Set<String> learningObjectIds = bundles.stream().map(LanguageBundleManager::getPairFirst).collect(Collectors.toSet());
        Map<String, Course> learningObjects = learningObjectCache.getAll(learningObjectIds);
        for (Pair<String, String> bundleInfo : bundles) {
            String courseId = bundleInfo.first;
            String bundleId = bundleInfo.second;
            if (learningObjects.containsKey(courseId)) {
                Course course = learningObjects.get(courseId);
                if (course != null) {
                    LearningObjectDescriptor bundle = course.getLanguageBundle(bundleId);
                    if (bundle != null) {
                        result.put(bundle.getBundleId(), new LanguageBundle(
                                course.getId(),
                                bundle.getTitle(),
                                bundle.getDescription(),
                                bundle.getDurationComments(),
                                bundle.getSupportContact(),
                                bundle.getBundleId(),
                                bundle.getLanguageCode(),
                                bundle.isMain()));
                    }
                }
            }
        }
        return result.build();
    }

    /**
     * Resolves, for each id, the user's best bundle. The user's languages come from
     * LanguageResolver2, the table is loaded once for all ids with those languages, and
     * LanguageResolver2.resolve picks a bundle per id. Every id gets an entry, absent when nothing
     * matched; deduplicating the ids first keeps the builder from seeing a key twice.
     */
    public ImmutableMap<String, Optional<LanguageBundle>> getBundlesForUser(Collection<String> learningObjectIds,
                                                                            User2 user) {
        Collection<String> ids = learningObjectIds instanceof Set ? learningObjectIds : new HashSet<>(learningObjectIds);
        ImmutableList<String> allowedLanguages = LanguageResolver2.getLanguages(user);
        ImmutableTable<String, String, LanguageBundle> bundles = getBundlesTable(ids, allowedLanguages);
        ImmutableMap.Builder<String, Optional<LanguageBundle>> result = ImmutableMap.builder();
        for (String id : ids) {
            Optional<LanguageBundle> bestBundle = LanguageResolver2.resolve(id, allowedLanguages, bundles);
            result.put(id, bestBundle.isPresent() ? bestBundle : Optional.absent());
        }
        return result.build();
    }

    /**
     * Cached courses are served first; a course with at least one cached bundle is then left out
     * of the DAO query, even when only some of the asked bundle ids were found in the cache. Empty
     * course ids or bundle ids give an empty table without a lookup. Cached rows precede DAO rows
     * in the merge, and the table builder throws when both hold the same cell.
     */
    public ImmutableTable<String, String, LanguageBundle> getBundlesTable(Collection<String> courseIds, Collection<String> bundleIds) {

        if (courseIds.isEmpty() || bundleIds.isEmpty()) {
            return ImmutableTable.of();
        }

        if (!(courseIds instanceof Set)) {
            courseIds = new HashSet<>(courseIds);
        }

        ImmutableTable<String, String, LanguageBundle> loadedBundles = loadBundlesTable(courseIds, bundleIds);
        if (!loadedBundles.isEmpty()) {
            // The cast holds because courseIds was made a Set above; Sets.difference returns a
            // view.
            courseIds = Sets.difference((Set<String>) courseIds, loadedBundles.rowKeySet());
            if (courseIds.isEmpty()) {
                return loadedBundles;
            }
        }

        ImmutableTable<String, String, LanguageBundle> daoBundles = getDao().findBundleTable(courseIds, bundleIds);
        if (loadedBundles.isEmpty()) {
            return daoBundles;
        }

        ImmutableTable.Builder<String, String, LanguageBundle> result = ImmutableTable.builder();
        result.putAll(loadedBundles);
        result.putAll(daoBundles);
        return result.build();
    }

    /**
     * For each cached course, looks up each asked bundle id and adds the bundles found under row
     * course id and column language code; two bundles of one course with the same language code
     * make the builder throw.
     */
    private ImmutableTable<String, String, LanguageBundle> loadBundlesTable(Collection<String> courseIds,
                                                                            Collection<String> bundleIds) {
        if (learningObjectCache == null) {
            return ImmutableTable.of();
        }
        ImmutableTable.Builder<String, String, LanguageBundle> result = ImmutableTable.builder();
        for (String learningObjectId : courseIds) {
            if (learningObjectCache.contains(learningObjectId)) {
                Course bundleRecord = learningObjectCache.get(getConnection(), learningObjectId);
                if (bundleRecord == null) {
                    continue;
                }
                for (String bundleId : bundleIds) {
                    Optional<LearningObjectDescriptor> languageBundle = bundleRecord.findLanguageBundle(bundleId);
                    if (languageBundle.isPresent()) {
                        LearningObjectDescriptor l = languageBundle.get();
                        String languageCode = l.getLanguageCode();
                        LanguageBundle languageBundle1 = new LanguageBundle(
                                learningObjectId,
                                l.getTitle(),
                                l.getDescription(),
                                l.getDurationComments(),
                                l.getSupportContact(),
                                l.getBundleId(),
                                languageCode,
                                l.isMain());
                        result.put(learningObjectId, languageCode, languageBundle1);
                    }
                }
            }
        }
        return result.build();
    }

    /**
     * Both fetch overrides add relations and launch records to the base result in one batch.
     */
    @Override
    public List fetchBundles(Collection courseIds) {
        return attachRelations(super.fetchBundles(courseIds));
    }

    @Override
    public List fetchBundlesByIds(Collection bundleIds) {
        return attachRelations(super.fetchBundlesByIds(bundleIds));
    }

    /** The bundle (learning object) of the given id with its relations and launch record. */
    /** The main bundle of the course (its bundle id is the course id), or null. */
    public LearningObjectDescriptor load(String courseId) {
        return findLearningObject(courseId).orNull();
    }

    /**
     * Fills the bundle with the course's title and description, stores it (as a new bundle when asked) and keeps it
     * as the course's bundle of the id.
     */
    public void populateBundle(String bundleId, LearningObjectDescriptor bundle, Course course, boolean newBundle) {
        bundle.setTitle(course.getTitle());
        bundle.setDescription(course.getDescription());
        save(bundle, newBundle);
        course.setLanguageBundle(bundleId, bundle);
    }

    /**
     * Returns the first result for that bundle id; an empty result gives absent.
     */
    public Optional<LearningObjectDescriptor> findLearningObject(String bundleId) {
        List<LearningObjectDescriptor> bundles = fetchBundlesByIds(Collections.singletonList(bundleId));
        return bundles.isEmpty() ? Optional.<LearningObjectDescriptor>absent() : Optional.of(bundles.get(0));
    }

    /**
     * Collects keys through LocalizedEntity.LANGUAGE_TAG_FUNCTION and runs one relations query and
     * one launch record query for the whole list rather than one per bundle. An empty list makes
     * no query.
     */
    private List<LearningObjectDescriptor> attachRelations(List<LearningObjectDescriptor> bundles) {
        if (!bundles.isEmpty()) {
            List<String> courseIds = bundles.stream().map(LocalizedEntity.LANGUAGE_TAG_FUNCTION).collect(Collectors.toList());
            CourseLookup courseLookup = new CourseLookup(getConnection());
            Multimap<String, CourseRelation> relations = courseLookup.findRelationsByBundles(courseIds);
            BundleRecordDao bundleRecordDao = new BundleRecordDao(getConnection());
            Map<String, AttemptRange> ranges = bundleRecordDao.findByBundles(courseIds);
            setRelations(bundles, relations, ranges);
        }
        return bundles;
    }

    /**
     * Each bundle is matched by its bundle id; a bundle with no relations gets an empty list, and
     * one with no stored record gets a null range.
     */
    private void setRelations(List<LearningObjectDescriptor> bundles,
                              Multimap<String, CourseRelation> relations,
                              Map<String, AttemptRange> ranges) {
        for (LearningObjectDescriptor bundle : bundles) {
            String courseId = bundle.getBundleId();
            Collection<CourseRelation> rels = relations.get(courseId);
            AttemptRange range = ranges.get(courseId);
            bundle.setRelations(rels != null ? Lists.newArrayList(rels) : Collections.emptyList());
            bundle.setRange(range);
        }
    }

    /**
     * True when the object is its own parent course id; objectId must not be null.
     */
    @Override
    public boolean isBundleForCourse(Connection c, String objectId) {
        return objectId.equals(ApplicationDao.getParentCourseId(c, objectId));
    }

    /**
     * Builds an unsaved descriptor for objectId with a blank launch record: zero numbers, false
     * flags, no launcher and an item descriptor of null and false fields, all signed with sig.
     */
    @Override
    public LearningObjectDescriptor createBundle(String languageCode,
                                                 String objectId,
                                                 String creator,
                                                 ESignature sig,
                                                 boolean necessary) {

        AttemptRange relation = new AttemptRange(
                null,
                objectId,
                0,
                null,
                0,
                0,
                Boolean.FALSE,
                Boolean.FALSE,
                null,
                new ItemDescriptor(
                        null,
                        null,
                        Boolean.FALSE,
                        Boolean.TRUE,
                        null,
                        Boolean.FALSE,
                        null,
                        "",
                        null,
                        0),
                sig);
        return new LearningObjectDescriptor(
                languageCode,
                objectId,
                creator,
                necessary,
                null,
                relation,
                sig);
    }

    @Override
    protected LanguageField[] getFieldTypes() {
        // All field types are saved on the full path, against the three fields of turbo save.
        return LanguageField.all();
    }

    /**
     * For each of the given objects whose bundle is in the user's resolver chain
     * call the given consumer with the object and its best bundle.
     *
     * @param objects collection of objects that support bundles.
     * @param user the user whose language resolver chain we consider
     * @param <T> the type of the given objects
     */
    public <T> void forEachBundle(Collection<T> objects,
                                  User2 user,
                                  Function<T, String> getBundleOwner,
                                  Function<Pair<T, LanguageBundle>, T> consumer) {
        // Owner ids for all objects are resolved in one getBundlesForUser call; getBundleOwner is
        // applied again per object, so it must give the same id both times. Objects without a
        // bundle are skipped and the consumer's return value is ignored.
        List<String> bundleOwnerIds = objects.stream().map(getBundleOwner).collect(Collectors.toList());
        ImmutableMap<String, Optional<LanguageBundle>> bundles = getBundlesForUser(bundleOwnerIds, user);
        for (T o : objects) {
            Optional<LanguageBundle> bundle = bundles.get(getBundleOwner.apply(o));
            if (bundle != null && bundle.isPresent()) {
                consumer.apply(new Pair<>(o, bundle.get()));
            }
        }
    }

    /**
     * True when any value is blank, meaning null, empty or whitespace only.
     */
    private boolean hasBlankValue(Map<String, String> props) {
        return props.values().stream().anyMatch(StringUtils::isBlank);
    }

    /**
     * True when any key is missing from knownKeys; each contains scans the list.
     */
    private boolean hasUnknownKey(Map<String, String> props, List<String> knownKeys) {
        return props.keySet().stream().anyMatch(key -> isNotInList(knownKeys, key));
    }

    /**
     * Rejects attribute texts for keys the course does not define: keys come from the course DAO
     * when the feature is NONE and from the catalog otherwise. With known keys a and b, title
     * attributes {c=x} fail with the unknown-key message. For feature NONE a blank title attribute
     * also fails, so {a=" "} is refused; blank detail attributes are accepted.
     */
    protected void checkBundleRights(LearningObjectDescriptor d) throws AppException {
        try {
            boolean noFeature = ApplicationDao.getFeature(getConnection(), d.getObjectId()) == Feature.NONE;
            List<String> knownKeys = noFeature ?
                    CourseDao.getAttributeKeys(getConnection(), d.getObjectId()) :
                    new CatalogDao(getConnection()).getAttributeKeys(d.getObjectId());
            if (hasUnknownKey(d.getTitleAttributes(), knownKeys)) {
                throw new AppException(new ErrorMessage(decodeString(-12662, 27080)));
            }
            if (hasUnknownKey(d.getDetailAttributes(), knownKeys)) {
                throw new AppException(new ErrorMessage(decodeString(-12662, 27080)));
            }
            if (noFeature && hasBlankValue(d.getTitleAttributes())) {
                throw new AppException(new ErrorMessage(decodeString(-12672, 14335)));
            }
        } catch (AppException exception) {
            throw wrapException(exception);
        }
    }

    public boolean canAccess(LearningObjectDescriptor d) {
        // Allowed when visible through the pool or through session rights on all of the course's
        // attribute keys.
        return isVisible(d, null) || hasSessionPermission(getPermissionPool(), d);
    }

    /**
     * A null pool or null descriptor counts as visible. Otherwise the user must be able to view
     * the course for the attribute key, and a non-main bundle must also be visible itself; the
     * main bundle needs only the course check.
     */
    public boolean isVisible(LearningObjectDescriptor d, String attributeKey) {
        if (getPermissionPool() == null || d == null) {
            return true;
        }
        return AccessChecker.canView(
                getPermissionPool(),
                d.getObjectId(),
                attributeKey) && (d.isMain() || getPermissionPool().isVisible(
                ObjectType.LANGUAGE_BUNDLE,
                d.getBundleId()));
    }

    /**
     * No pool allows editing. Otherwise three checks in turn: a main bundle needs edit rights on
     * the course or session edit rights; any bundle needs the course visible or session view
     * rights; a non-main bundle needs edit rights on itself. A non-main bundle of a visible course
     * whose own bundle is not editable is refused at the third check.
     */
    public boolean canEdit(LearningObjectDescriptor d) {
        PermittedObjectPool pool = super.getPermissionPool();
        if (pool == null) {
            return true;
        }
        if (d.isMain() && !pool.isEditable(getObjectType(), d.getObjectId()) && !hasSessionAccess(pool, d)) {
            return false;
        }
        if (!pool.isVisible(getObjectType(), d.getObjectId()) && !hasSessionPermission(pool, d)) {
            return false;
        }
        if (!d.isMain() && !pool.isEditable(ObjectType.LANGUAGE_BUNDLE, d.getBundleId())) {
            return false;
        }
        return true;
    }

    /**
     * A non-main bundle must be visible itself; then the session keys built from the course id and
     * each attribute key of the course are checked together with areVisible, a course without
     * attributes sending an empty key list.
     */
    private boolean hasSessionPermission(PermittedObjectPool pool, LearningObjectDescriptor d) {
        if (!d.isMain() && !pool.isVisible(ObjectType.LANGUAGE_BUNDLE, d.getBundleId())) {
            return false;
        }
        Set<String> attrKeys = loadCourseForBundle(d).getAttributes().keySet();
        List<String> keys = attrKeys.stream().map(key -> buildCatalogKey(d, key)).collect(Collectors.toList());
        return pool.areVisible(ObjectType.LO_SESSION, keys);
    }

    /**
     * Same as hasSessionPermission but checks the session keys with areEditable.
     */
    private boolean hasSessionAccess(PermittedObjectPool pool, LearningObjectDescriptor d) {
        if (!d.isMain() && !pool.isVisible(ObjectType.LANGUAGE_BUNDLE, d.getBundleId())) {
            return false;
        }
        Set<String> attrKeys = loadCourseForBundle(d).getAttributes().keySet();
        List<String> keys = attrKeys.stream().map(key -> buildLookupKey(d, key)).collect(Collectors.toList());
        return pool.areEditable(ObjectType.LO_SESSION, keys);
    }

    /** The learning fields of the bundle's module that carry the bundle; none when the module is unknown. */
    public List<LearningField> listFields(LearningObjectDescriptor d) {
        List<LearningField> result = new java.util.ArrayList<>();
        // Needs the cache; with no cache, or no course for the id, the list is empty.
        Course course = learningObjectCache == null ? null : learningObjectCache.get(getConnection(), d.getObjectId());
        if (course != null && course.getLearningFields() != null) {
            for (LearningField field : course.getLearningFields().values()) {
                if (field.hasDescriptor(d)) {
                    result.add(field);
                }
            }
        }
        return result;
    }

    /**
     * Per-attribute form of canEdit through AccessChecker: a main bundle needs edit rights for the
     * key, every bundle needs view rights for it, and a non-main bundle needs edit rights on
     * itself. No pool permits everything.
     */
    public boolean isPermitted(LearningObjectDescriptor d, String attributeKey) {
        if (getPermissionPool() == null) {
            return true;
        }
        if (d.isMain() && !AccessChecker.canEdit(getPermissionPool(), d.getObjectId(), attributeKey)) {
            return false;
        }
        if (!AccessChecker.canView(getPermissionPool(), d.getObjectId(), attributeKey)) {
            return false;
        }
        if (!d.isMain() && !getPermissionPool().isEditable(ObjectType.LANGUAGE_BUNDLE, d.getBundleId())) {
            return false;
        }
        return true;
    }

    /**
     * An attribute is kept when it is visible or editable for the descriptor, in the order
     * getAttributes gives.
     */
    public List<LearningField> getVisibleAttributes(LearningObjectDescriptor d) {
        List<LearningField> fields = Lists.newArrayList();
        Collection<? extends LearningField> attrs = getAttributes(d);
        for (LearningField f : attrs) {
            String key = f.getKey();
            if (isVisible(d, key) || isPermitted(d, key)) {
                fields.add(f);
            }
        }
        return fields;
    }

    private Collection<? extends LearningField> getAttributes(LearningObjectDescriptor d) {
        // The course's ordered attributes, loaded through loadCourseForBundle.
        Course course = loadCourseForBundle(d);
        if (course instanceof Course) {
            return ((Course) course).getOrderedAttributes();
        } else {
            return course.getAttributes().values();
        }
    }

    /**
     * Writes the status through the base manager's status log, keyed by bundle id.
     */
    public void updateBundleStatus(String bundleId, String status) {
        getStatusLog().updateEntry(bundleId, status);
    }

    /**
     * These LocalizedEntity hooks narrow the entity to LearningObjectDescriptor and call the
     * overloads above; any other entity type throws ClassCastException.
     */
    @Override
    public boolean canAccess(LocalizedEntity d) {
        return canAccess((LearningObjectDescriptor) d);
    }

    @Override
    public boolean canEdit(LocalizedEntity d) {
        return canEdit((LearningObjectDescriptor) d);
    }

    @Override
    protected void indexLearningObject(LocalizedEntity d, boolean newLO) {
        indexLearningObject((LearningObjectDescriptor) d, newLO);
    }

    @Override
    protected void indexLanguageBundle(LocalizedEntity d, boolean newLO) {
        indexLanguageBundle((LearningObjectDescriptor) d, newLO);
    }

    @Override
    protected void removeBundle(LocalizedEntity d) throws AppException {
        removeBundle((LearningObjectDescriptor) d);
    }

    @Override
    protected void ensureBundleAllowed(LocalizedEntity d) throws AppException {
        ensureBundleAllowed((LearningObjectDescriptor) d);
    }

    @Override
    protected void saveBundleRecord(LocalizedEntity d, String courseId) throws AppException {
        saveBundleRecord((LearningObjectDescriptor) d, courseId);
    }

    @Override
    protected void checkBundleRights(LocalizedEntity d) throws AppException {
        checkBundleRights((LearningObjectDescriptor) d);
    }

    @Override
    protected LocalizedEntity bindValue(LocalizedEntity d, String value) throws AppException {
        return bindValue((LearningObjectDescriptor) d, value);
    }

    @Override
    protected void loadBundleDetails(LocalizedEntity d) {
        loadBundleDetails((LearningObjectDescriptor) d);
    }

    @Override
    protected void saveLanguageBundles(LocalizedEntity d, boolean newCourse, boolean updatePresentation,
                                       boolean ensureFeatureNoneHasTitles) throws AppException {
        saveLanguageBundles((LearningObjectDescriptor) d, newCourse, updatePresentation,
                ensureFeatureNoneHasTitles);
    }

    /**
     * Builds the same session key as buildCatalogKey, from the course id and attribute key.
     */
    private static String buildLookupKey(LearningObjectDescriptor d, String key) {
        return AccessChecker.sessionKey(d.getObjectId(), key);
    }

    private static String buildCatalogKey(LearningObjectDescriptor d, String key) {
        return AccessChecker.sessionKey(d.getObjectId(), key);
    }

    private static boolean isNotInList(List<String> list, String item) {
        return !list.contains(item);
    }

    private static String getPairFirst(Pair<String, String> p) {
        return p.first;
    }

    /**
     * Returns the exception unchanged, so every catch block here rethrows the same AppException.
     */
    private static AppException wrapException(AppException exception) {
        return exception;
    }

    /**
     * Filled once by the static initializer and indexed by decodeString.
     */
    private static final String[] encodedStrings;

    /**
     * Filled slot by slot on first use by decodeString; it has as many slots as encodedStrings.
     */
    private static final String[] decodedStrings;

    // unpacks the string table read by decodeString
    static {
        // Each blob holds length-prefixed chunks: the first chunk's length is set before the loop,
        // and the character right after each chunk gives the next chunk's length. Each chunk goes
        // through decodeChunk with its blob's key and fills the next slot; the loop ends when the
        // position reaches the blob's end.
        String[] strings = new String[13];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 9;
        int position = -1;
        while (true) {
            position++;
            strings[count++] = decodeChunk(blob.substring(position, position + chunkLength), 38);
            position += chunkLength;
            if (position >= blobLength) {
                break;
            }
            chunkLength = blob.charAt(position);
        }
        // Second blob, same format, with key 2 and a first chunk length of 40; count carries on
        // after the first blob's slots.
        blob = "";
        blobLength = blob.length();
        chunkLength = 40;
        position = -1;
        while (true) {
            position++;
            strings[count++] = decodeChunk(blob.substring(position, position + chunkLength), 2);
            position += chunkLength;
            if (position >= blobLength) {
                break;
            }
            chunkLength = blob.charAt(position);
        }
        encodedStrings = strings;
        decodedStrings = new String[13];
    }

    /**
     * XORs each character with key ^ mask, the mask chosen by position modulo 7; position 8 uses
     * the mask of position 1, 119, so with key 38 that character is XORed with 81. The result is
     * interned.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 175;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 130;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 148;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * The slot is the low 16 bits of key1 XOR a fixed constant. On first use its characters are
     * decoded with two running 8-bit keys from key2: the low byte for even positions and the next
     * byte for odd ones, each less the seed, modulo 256. For key2 0x1234 and seed 0x40 they start
     * at 0xF4 and 0xD2. After each character the key of that parity becomes its 3-bit rotation XOR
     * the decoded character, so each character depends on the earlier ones of its parity.
     */
    private static String decodeString(int key1, int key2) {
        int index = (key1 ^ 0xFFFFCE86) & 0xFFFF;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            // The seed is read from the first character before the loop changes it.
            int seed = getDecodingKey(chars[0]);
            int evenKey = key2 & 0xFF;
            int oddKey = (key2 & 0xFFFF) >>> 8;
            evenKey -= seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            oddKey -= seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] ^= evenKey;
                    // The & 0xFF keeps the key to 8 bits, since rotateRight3Bits shifts bits above
                    // bit 7.
                    evenKey = (rotateRight3Bits(evenKey) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] ^= oddKey;
                    oddKey = (rotateRight3Bits(oddKey) ^ chars[i]) & 0xFF;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    // seed for a string, chosen by its first character
    private static int getDecodingKey(char chr) {
        switch (chr & 0xFF) {
            case 0x00:
                return 158;
            case 0x01:
                return 81;
            case 0x02:
                return 100;
            case 0x03:
                return 87;
            case 0x04:
                return 150;
            case 0x05:
                return 190;
            case 0x06:
                return 194;
            case 0x07:
                return 94;
            case 0x08:
                return 214;
            case 0x09:
                return 213;
            case 0x0a:
                return 197;
            case 0x0b:
                return 173;
            case 0x0c:
                return 120;
            case 0x0d:
                return 168;
            case 0x0e:
                return 25;
            case 0x0f:
                return 116;
            case 0x10:
                return 28;
            case 0x11:
                return 124;
            case 0x12:
                return 115;
            case 0x13:
                return 105;
            case 0x14:
                return 2;
            case 0x15:
                return 0;
            case 0x16:
                return 206;
            case 0x17:
                return 227;
            case 0x18:
                return 234;
            case 0x19:
                return 221;
            case 0x1a:
                return 113;
            case 0x1b:
                return 39;
            case 0x1c:
                return 135;
            case 0x1d:
                return 139;
            case 0x1e:
                return 99;
            case 0x1f:
                return 62;
            case 0x20:
                return 149;
            case 0x21:
                return 192;
            case 0x22:
                return 33;
            case 0x23:
                return 72;
            case 0x24:
                return 157;
            case 0x25:
                return 161;
            case 0x26:
                return 215;
            case 0x27:
                return 12;
            case 0x28:
                return 235;
            case 0x29:
                return 183;
            case 0x2a:
                return 63;
            case 0x2b:
                return 189;
            case 0x2c:
                return 165;
            case 0x2d:
                return 19;
            case 0x2e:
                return 205;
            case 0x2f:
                return 175;
            case 0x30:
                return 251;
            case 0x31:
                return 233;
            case 0x32:
                return 79;
            case 0x33:
                return 73;
            case 0x34:
                return 196;
            case 0x35:
                return 93;
            case 0x36:
                return 5;
            case 0x37:
                return 155;
            case 0x38:
                return 222;
            case 0x39:
                return 82;
            case 0x3a:
                return 56;
            case 0x3b:
                return 58;
            case 0x3c:
                return 230;
            case 0x3d:
                return 184;
            case 0x3e:
                return 181;
            case 0x3f:
                return 67;
            case 0x40:
                return 31;
            case 0x41:
                return 108;
            case 0x42:
                return 212;
            case 0x43:
                return 43;
            case 0x44:
                return 176;
            case 0x45:
                return 104;
            case 0x46:
                return 140;
            case 0x47:
                return 51;
            case 0x48:
                return 163;
            case 0x49:
                return 32;
            case 0x4a:
                return 211;
            case 0x4b:
                return 208;
            case 0x4c:
                return 41;
            case 0x4d:
                return 131;
            case 0x4e:
                return 68;
            case 0x4f:
                return 249;
            case 0x50:
                return 248;
            case 0x51:
                return 95;
            case 0x52:
                return 179;
            case 0x53:
                return 174;
            case 0x54:
                return 53;
            case 0x55:
                return 207;
            case 0x56:
                return 127;
            case 0x57:
                return 13;
            case 0x58:
                return 138;
            case 0x59:
                return 223;
            case 0x5a:
                return 112;
            case 0x5b:
                return 209;
            case 0x5c:
                return 11;
            case 0x5d:
                return 232;
            case 0x5e:
                return 201;
            case 0x5f:
                return 110;
            case 0x60:
                return 27;
            case 0x61:
                return 46;
            case 0x62:
                return 218;
            case 0x63:
                return 210;
            case 0x64:
                return 250;
            case 0x65:
                return 225;
            case 0x66:
                return 171;
            case 0x67:
                return 245;
            case 0x68:
                return 126;
            case 0x69:
                return 9;
            case 0x6a:
                return 172;
            case 0x6b:
                return 130;
            case 0x6c:
                return 136;
            case 0x6d:
                return 35;
            case 0x6e:
                return 159;
            case 0x6f:
                return 151;
            case 0x70:
                return 128;
            case 0x71:
                return 20;
            case 0x72:
                return 30;
            case 0x73:
                return 203;
            case 0x74:
                return 6;
            case 0x75:
                return 101;
            case 0x76:
                return 48;
            case 0x77:
                return 60;
            case 0x78:
                return 16;
            case 0x79:
                return 242;
            case 0x7a:
                return 240;
            case 0x7b:
                return 132;
            case 0x7c:
                return 7;
            case 0x7d:
                return 83;
            case 0x7e:
                return 89;
            case 0x7f:
                return 146;
            case 0x80:
                return 147;
            case 0x81:
                return 21;
            case 0x82:
                return 254;
            case 0x83:
                return 54;
            case 0x84:
                return 202;
            case 0x85:
                return 125;
            case 0x86:
                return 107;
            case 0x87:
                return 238;
            case 0x88:
                return 109;
            case 0x89:
                return 98;
            case 0x8a:
                return 36;
            case 0x8b:
                return 226;
            case 0x8c:
                return 167;
            case 0x8d:
                return 198;
            case 0x8e:
                return 152;
            case 0x8f:
                return 74;
            case 0x90:
                return 106;
            case 0x91:
                return 4;
            case 0x92:
                return 243;
            case 0x93:
                return 44;
            case 0x94:
                return 141;
            case 0x95:
                return 38;
            case 0x96:
                return 71;
            case 0x97:
                return 42;
            case 0x98:
                return 17;
            case 0x99:
                return 195;
            case 0x9a:
                return 137;
            case 0x9b:
                return 244;
            case 0x9c:
                return 47;
            case 0x9d:
                return 22;
            case 0x9e:
                return 217;
            case 0x9f:
                return 88;
            case 0xa0:
                return 117;
            case 0xa1:
                return 18;
            case 0xa2:
                return 236;
            case 0xa3:
                return 178;
            case 0xa4:
                return 90;
            case 0xa5:
                return 185;
            case 0xa6:
                return 252;
            case 0xa7:
                return 23;
            case 0xa8:
                return 186;
            case 0xa9:
                return 96;
            case 0xaa:
                return 66;
            case 0xab:
                return 84;
            case 0xac:
                return 111;
            case 0xad:
                return 148;
            case 0xae:
                return 97;
            case 0xaf:
                return 61;
            case 0xb0:
                return 29;
            case 0xb1:
                return 239;
            case 0xb2:
                return 91;
            case 0xb3:
                return 182;
            case 0xb4:
                return 200;
            case 0xb5:
                return 246;
            case 0xb6:
                return 52;
            case 0xb7:
                return 216;
            case 0xb8:
                return 102;
            case 0xb9:
                return 64;
            case 0xba:
                return 114;
            case 0xbb:
                return 144;
            case 0xbc:
                return 78;
            case 0xbd:
                return 70;
            case 0xbe:
                return 49;
            case 0xbf:
                return 255;
            case 0xc0:
                return 59;
            case 0xc1:
                return 50;
            case 0xc2:
                return 187;
            case 0xc3:
                return 166;
            case 0xc4:
                return 199;
            case 0xc5:
                return 160;
            case 0xc6:
                return 55;
            case 0xc7:
                return 219;
            case 0xc8:
                return 134;
            case 0xc9:
                return 237;
            case 0xca:
                return 177;
            case 0xcb:
                return 164;
            case 0xcc:
                return 229;
            case 0xcd:
                return 45;
            case 0xce:
                return 129;
            case 0xcf:
                return 15;
            case 0xd0:
                return 170;
            case 0xd1:
                return 26;
            case 0xd2:
                return 24;
            case 0xd3:
                return 75;
            case 0xd4:
                return 169;
            case 0xd5:
                return 193;
            case 0xd6:
                return 241;
            case 0xd7:
                return 69;
            case 0xd8:
                return 145;
            case 0xd9:
                return 191;
            case 0xda:
                return 204;
            case 0xdb:
                return 133;
            case 0xdc:
                return 224;
            case 0xdd:
                return 77;
            case 0xde:
                return 153;
            case 0xdf:
                return 154;
            case 0xe0:
                return 14;
            case 0xe1:
                return 228;
            case 0xe2:
                return 156;
            case 0xe3:
                return 80;
            case 0xe4:
                return 85;
            case 0xe5:
                return 103;
            case 0xe6:
                return 34;
            case 0xe7:
                return 231;
            case 0xe8:
                return 119;
            case 0xe9:
                return 57;
            case 0xea:
                return 3;
            case 0xeb:
                return 180;
            case 0xec:
                return 118;
            case 0xed:
                return 253;
            case 0xee:
                return 142;
            case 0xef:
                return 123;
            case 0xf0:
                return 92;
            case 0xf1:
                return 40;
            case 0xf2:
                return 162;
            case 0xf3:
                return 8;
            case 0xf4:
                return 121;
            case 0xf5:
                return 220;
            case 0xf6:
                return 122;
            case 0xf7:
                return 76;
            case 0xf8:
                return 86;
            case 0xf9:
                return 1;
            case 0xfa:
                return 65;
            case 0xfb:
                return 143;
            case 0xfc:
                return 247;
            case 0xfd:
                return 188;
            case 0xfe:
                return 37;
        }
        return 10;
    }

    /**
     * For values below 256, together with the caller's & 0xFF, this rotates the 8 bits right by 3:
     * 1 becomes 0x20.
     */
    private static int rotateRight3Bits(int value) {
        return value >>> 3 | value << 5;
    }
}
