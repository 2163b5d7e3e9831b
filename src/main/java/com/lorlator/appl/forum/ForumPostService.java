/*
 * Manages forum categories, forums, threads and reply messages on one shared JDBC connection: it
 * lists forums with reply and thread counts, creates, edits and deletes forums and messages,
 * handles subscriptions, and stores uploaded files. Every write first checks permissions, either
 * through the PermittedObjectPool (current user id, readable, manageable and permitted ids) or
 * through AccessRights roles and menu functions. Deleting a forum cascades in batches through
 * attachments, threads, permissions, subscriptions, linked applications, catalog entries and
 * courses, then stored folders and finally the forum rows. User-facing error texts come from
 * decode(), which reads a string table that the static initializer fills when the class loads.
 */
package com.lorlator.appl.forum;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.lorlator.appl.AccessDeniedException;
import com.lorlator.appl.AppException;
import com.lorlator.appl.AssignmentType;
import com.lorlator.appl.ErrorCode;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.appl.category.ForumCategoryService;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.tx.screen.menuitem.StepSwitchMap;
import com.lorlator.core.index.IndexStore;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.appl.user.lookup.UserNameLoader;
import com.lorlator.appl.user.search.UserQueryBuilder;
import com.lorlator.core.ContextManager;
import com.lorlator.core.GeneratedIds;
import com.lorlator.core.Info;
import com.lorlator.core.SessionContext;
import com.lorlator.core.UserSession;
import com.lorlator.core.index.fields.SearchScope;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.appl.content.ContentDao;
import com.lorlator.dao.appl.course.CourseDao3;
import com.lorlator.dao.appl.permission.PermissionDao;
import com.lorlator.dao.forum.ForumAttachmentDao;
import com.lorlator.dao.forum.ForumPostDao;
import com.lorlator.dao.forum.ForumSubscriptionDao;
import com.lorlator.net.UploadedFile;
import com.lorlator.search.SearchTask;
import com.lorlator.model.ObjectType;
import com.lorlator.servlet.FileUploadTooLargeException;
import com.lorlator.store.FileStore;
import com.lorlator.store.StorageLocation;
import com.lorlator.tx.instructor.CourseKeys;
import com.lorlator.upload.UploadException;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.Pair;
import com.lorlator.util.log.ActionLog;
import com.lorlator.appl.article.SearchCriteria;
import com.lorlator.view.sort.SortOrder;

import java.io.IOException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Holds DAOs and collaborators built once per instance around a single Connection; the service
 * keeps no per-call state, so each method reads its inputs from its arguments and the permission
 * pool.
 */
public class ForumPostService {
    /**
     * Source of the current user id and user, and of every FORUM and FORUM_CATEGORY permission
     * check made below.
     */
    private final PermittedObjectPool permittedPool;

    private final ForumPostDao postDao;

    private final ForumSubscriptionDao subscriptionDao;

    /**
     * Attachment DAO: removes attachments by forum ids or message ids, and finds them by message
     * ids for groupByIds.
     */
    private final ForumAttachmentDao threadDao;

    /**
     * Shared by every DAO built in the constructor and by the DAOs and PermissionManager calls
     * created per call.
     */
    private final Connection connection;

    /**
     * Null when the short constructor is used; loadAuthorNames calls findUsers on it.
     */
    private final UserNameLoader userDirectory;

    /**
     * Passed into each UserQueryBuilder in loadAuthorNames; null with the short constructor.
     */
    private final StepSwitchMap queryFactory;

    /**
     * Also passed only to the UserQueryBuilder in loadAuthorNames.
     */
    private final IndexStore settingsProvider;

    /**
     * File store that saves uploads, deletes the stored file of a removed thread, and deletes the
     * folders of removed forums.
     */
    private final FileStore notifier;

    /**
     * Passed to StorageLocation.FORUM.resolveUrl whenever a storage URL is built.
     */
    private final Info info;

    /**
     * validateTitleAndBody checks the literal 255 rather than this constant, so changing the value
     * here does not change that check.
     */
    public static final int MAX_SUBJECT_LENGTH = 255;

    /**
     * Matches the literal 1000 in validateTitleAndBody; that method does not read this constant.
     */
    public static final int MAX_BODY_LENGTH = 1000;

    // Per-position masks used when unpacking the encoded string table.
    private static final int[] CHUNK_MASKS = {95, 60, 207, 149, 69, 214, 90};

    // Start key for decode(int, int), selected by the first character of an encoded string.
    private static final int[] DECODE_KEYS = {
            182, 5, 92, 211, 136, 242, 201, 71, 143, 251,
            228, 221, 0, 120, 184, 142, 161, 225, 190, 107,
            1, 124, 58, 53, 240, 155, 8, 223, 132, 10,
            232, 224, 33, 6, 119, 149, 231, 249, 19, 63,
            195, 74, 198, 151, 176, 82, 78, 236, 255, 245,
            159, 199, 205, 146, 25, 216, 52, 207, 68, 55,
            157, 15, 233, 200, 166, 102, 76, 252, 165, 128,
            73, 26, 95, 7, 154, 66, 90, 115, 24, 123,
            254, 186, 39, 27, 241, 235, 14, 226, 114, 167,
            116, 212, 108, 197, 144, 177, 153, 246, 172, 21,
            173, 137, 65, 237, 247, 12, 179, 250, 80, 64,
            105, 194, 41, 36, 160, 189, 131, 148, 31, 11,
            180, 106, 88, 138, 127, 204, 178, 253, 110, 89,
            230, 9, 67, 49, 40, 103, 56, 139, 215, 206,
            162, 28, 101, 171, 45, 79, 20, 130, 174, 60,
            83, 118, 117, 22, 54, 87, 61, 181, 43, 129,
            133, 202, 86, 227, 218, 57, 18, 170, 91, 59,
            238, 46, 69, 145, 48, 84, 175, 94, 2, 99,
            164, 50, 44, 70, 203, 85, 152, 122, 222, 32,
            125, 209, 109, 62, 98, 213, 243, 17, 220, 185,
            187, 208, 141, 193, 169, 104, 234, 97, 163, 77,
            214, 219, 191, 47, 239, 111, 183, 3, 13, 196,
            96, 150, 51, 38, 192, 72, 126, 168, 121, 37,
            113, 4, 100, 34, 244, 29, 112, 140, 158, 16,
            135, 42, 188, 81, 210, 147, 23, 93, 30, 75,
            248, 229, 35, 217, 156, 134
    };

    /**
     * Twenty entries written once by the static initializer and then read by decode by index.
     */
    private static final String[] PACKED_STRINGS;

    /**
     * Filled lazily by decode, one slot per table entry; two threads that decode the same entry at
     * once both store the same interned string.
     */
    private static final String[] STRING_CACHE;

    // Unpacks the length-prefixed chunks of both encoded blobs into the string table.
    static {
        String[] strings = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int key = 247;
        boolean secondPass = false;
        // Starting at -1 puts the first read at 0; the first chunk length comes from chunkLength,
        // and every later length is the char that follows a chunk.
        int position = -1;
        while (true) {
            position++;
            // Each chunk is cut out at the current position and unpacked with the key of the
            // current pass.
            String chunk = packed.substring(position, position + chunkLength);
            strings[count++] = unpack(chunk, key);
            position += chunkLength;
            // If chars remain after a chunk, the next char's numeric value is taken as the next
            // chunk's length.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The loop ends after the second blob is used up; until then, the branch below resets
            // blob, length, first chunk length and key for the second pass.
            if (secondPass) {
                break;
            }
            secondPass = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '1';
            position = -1;
            key = 182;
        }
        PACKED_STRINGS = strings;
        // The cache has the same 20 slots as the table, so decode uses one index for both.
        STRING_CACHE = new String[20];
    }

    /**
     * Passes null for the user directory, query factory and settings provider, so loadThreadPage
     * and loadPostWithAuthor, which look up author names, need the full constructor.
     */
    public ForumPostService(PermittedObjectPool permittedPool, Connection connection,
                            boolean readOnly,
                            Info info,
                            FileStore notifier) {
        this(permittedPool, connection, readOnly, null, null, null, info, notifier);
    }

    /**
     * The forum DAO receives the readOnly flag; the subscription and attachment DAOs are built
     * only from the connection.
     */
    public ForumPostService(PermittedObjectPool permittedPool, Connection connection,
            boolean readOnly, UserNameLoader userDirectory,
            StepSwitchMap queryFactory,
            IndexStore settingsProvider,
            Info info,
            FileStore notifier) {
        this.permittedPool = permittedPool;
        this.postDao = new ForumPostDao(connection, readOnly);
        this.connection = connection;
        this.userDirectory = userDirectory;
        this.queryFactory = queryFactory;
        this.settingsProvider = settingsProvider;
        this.subscriptionDao = new ForumSubscriptionDao(this.connection);
        this.threadDao = new ForumAttachmentDao(this.connection);
        this.info = info;
        this.notifier = notifier;
    }

    /**
     * Groups summaries under the given categories, keeping the category order. Example: categories
     * 1 and 2 with summaries in categories 1 and 3 give [1: that summary, 2: empty]; the
     * category-3 summary is dropped. Multimaps.index throws if CategoryIdFunction returns null for
     * any summary.
     */
    private List<ForumCategoryEntry> buildTree(List<ForumCategory> forums,
            List<ForumSummary> posts) {
        // The index key is whatever CategoryIdFunction yields, and the lookup below uses
        // forum.getId(), so both must produce the same kind of key.
        ImmutableListMultimap<String, ForumSummary> themeIndex = Multimaps.index(posts, new CategoryIdFunction(this));
        List<ForumCategoryEntry> configDetails = Lists.newArrayList();
        for (ForumCategory forum : forums) {
            // Each entry gets a fresh category holding only the id and name, not the loaded
            // category object.
            ForumCategoryEntry config = new ForumCategoryEntry(new ForumCategory(forum.getId(),
                    forum.getName()));
            ImmutableList<ForumSummary> postList = themeIndex
                    .get(forum.getId());
            config.getForums().addAll(postList);
            configDetails.add(config);
        }
        return configDetails;
    }

    /**
     * Loads summaries for the given forum ids, fills in their counts, latest-post fields and
     * subscription flags, then hangs them under categories fetched from the passed category
     * service.
     */
    public List<ForumCategoryEntry> findThreads(Connection c, ForumCategoryService forumDao, Set<Integer> forumIds) {
        List<ForumSummary> posts = postDao.findSummariesByCategories(forumIds);
        loadPostDetails(c, posts, true);
        List<ForumCategory> forums = forumDao.findCategories(forumIds);
        return buildTree(forums, posts);
    }

    /**
     * Uses three batched DAO queries keyed by the summaries' forum ids, then one subscription
     * query per summary, and only when includesPrivate is true. Summaries are updated in place and
     * nothing is returned.
     */
    void loadPostDetails(Connection conn, List<ForumSummary> messages, boolean includesPrivate) {
        ImmutableList<Integer> threadIds = FluentIterable.from(messages).transform(ForumSummary.FORUM_ID).toList();
        Map<Integer, Integer> replies = postDao.countReplies(threadIds);
        Map<Integer, Integer> threads = postDao.countThreads(threadIds);
        Map<Integer, ForumSummary> latestPostsPerThread = postDao.findLatestPosts(threadIds, permittedPool);
        for (ForumSummary thread : messages) {
            Forum threadPost = thread.getForum();
            int threadId = threadPost.getForumId();
            // Forums missing from a count map get 0. Example: replies {7: 3} and a summary for
            // forum 9 give forum 9 a reply count of 0.
            thread.setReplyCount(MoreObjects.firstNonNull(replies.get(threadId), 0));
            thread.setThreadCount(MoreObjects.firstNonNull(threads.get(threadId), 0));
            ForumSummary lastestPost = latestPostsPerThread.get(threadId);
            // Without a latest post, the summary's last-post date, author and title stay as the
            // DAO loaded them.
            if (lastestPost != null) {
                thread.setLastPostDate(lastestPost.getLastPostDate());
                thread.setLastPostAuthor(lastestPost.getLastPostAuthor());
                thread.setLastPostTitle(lastestPost.getLastPostTitle());
            }
            if (includesPrivate) {
                // The subscription is looked up by the forum's category id together with its forum
                // id.
                thread.setSubscribed(subscriptionDao.isSubscribed(threadPost.getCategoryId(), threadId));
            }
        }
    }

    /**
     * Same enrichment as findThreads, subscription flags included, but without grouping into
     * categories.
     */
    public List<ForumSummary> findPostsByIds(Connection conn, List<Integer> ids) {
        List<ForumSummary> posts = postDao.findSummariesByForumIds(ids);
        this.loadPostDetails(conn, posts, true);
        return posts;
    }

    /**
     * Turns the pool's permitted FORUM ids from strings into Integers; a non-numeric id makes the
     * converter throw NumberFormatException, and duplicate ids collapse in the set.
     */
    public Set<Integer> getForumIds() {
        return FluentIterable
                .from(permittedPool.getPermittedIds(ObjectType.FORUM))
                .transform(Ints.stringConverter())
                .toSet();
    }

    public Set<Integer> filterForumIds(Set<Integer> forumIds) {
        // The reversed converter turns Integers back into the string ids the pool uses; the result
        // is whatever the pool returns for the new HashSet it is given.
        return permittedPool.filterPermitted(forumIds, Ints.stringConverter()
                .reverse(), ObjectType.FORUM,
                new HashSet<>());
    }

    /**
     * Performs checks only and deletes nothing: it returns true, or throws when the current user
     * is not the thread author or when the DAO reports other messages in the thread for this user.
     */
    public boolean deleteThread(ForumThread threadPost) throws AppException {
        String userName = permittedPool.getUserId();
        if (!threadPost.getAuthorId().equals(userName)) {
            throw new AppException(new ErrorMessage(decode(-2293, -18310)));
        }
        boolean hasThreadPost = postDao
                .hasOtherMessages(threadPost.getCategoryId(), threadPost.getForumId(), threadPost.getThreadId(),
                        userName);
        if (hasThreadPost) {
            throw new AppException(ErrorCode.IN_USED,
                    new ErrorMessage(decode(-2294, -11789), new ErrorMessage(
                            decode(-2273, 13319))));
        }
        return true;
    }

    /**
     * Requires a non-empty list, because get(0) throws otherwise. Only the first record's author
     * is compared with the current user; the in-use test then runs over every record. It returns
     * true or throws, never false.
     */
    private boolean canDeleteAll(List<RecordType> records) throws AppException {
        RecordType firstRecord = records.get(0);
        boolean allAuthored = firstRecord.getAuthorId().equals(permittedPool.getUserId());
        if (allAuthored) {
            if (!this.anyMatches(records)) {
                return true;
            }
            throw new AppException(ErrorCode.IN_USED, new ErrorMessage(
                    decode(-2300, 9427)));
        }
        throw new AppException(new ErrorMessage(decode(-2293, -18310)));
    }

    private boolean anyMatches(List<RecordType> records) {
        // True when at least one record satisfies MessageInUsePredicate; false for an empty list.
        return Iterables.any(records, new MessageInUsePredicate(this));
    }

    /**
     * Editable only when the current user wrote the thread and the listing is not marked removed.
     */
    public boolean isOwnEditable(ThreadListing form) {
        ForumThread thread = form.getThread();
        boolean byOwner = thread.getAuthorId().equals(permittedPool.getUserId());
        if (byOwner) {
            boolean isRemoved = form.isRemoved();
            return !isRemoved;
        }
        return false;
    }

    /**
     * Throws NOT_EXIST, with the same nested messages as getPostById, when no forum matches the
     * pair of ids.
     */
    public Forum getPost(int forumId, int id) throws AppException {
        Forum threadPost = postDao.findForum(forumId, id);
        if (threadPost != null) {
            return threadPost;
        }
        throw new AppException(ErrorCode.NOT_EXIST,
                new ErrorMessage(decode(-2298, -10073), new ErrorMessage(
                        decode(-2292, 12357))));
    }

    public Forum getPostById(int commentId) throws AppException {
        Forum threadPost = postDao.findForumById(commentId);
        if (threadPost != null) {
            return threadPost;
        }
        throw new AppException(ErrorCode.NOT_EXIST,
                new ErrorMessage(decode(-2298, -10073), new ErrorMessage(
                        decode(-2292, 12357))));
    }

    /**
     * The request's title becomes the subject checked as the first field, and its description
     * becomes the body. The category access check and validation run before an id is taken, so a
     * rejected request uses no id. The new forum id comes from the session's generator and is also
     * the id under which owner permission is granted.
     */
    public int createPost(AncestorTraversal post) throws AppException {
        int forum = post.getCategoryId();
        String author = post.getTitle();
        String title = post.getDescription();
        ForumMode priority = ForumMode.fromCode(post.getModeCode());
        String owner = post.getUserId();
        SessionContext session = post.getSessionContext();
        AccessRights access = post.getAccessRights();
        if (!this.canAccessCategory(forum, access)) {
            throw new AppException(decode(-2275, 6161));
        }
        this.validateTitleAndBody(author, title);
        int parent = session.getIdGenerator().nextId();
        postDao.createForum(owner, forum, author, parent, title, priority);
        // Grants the creator owner rights on the new forum, keyed by the id as a decimal string.
        PermissionManager.grantOwner(connection, Long.toString(parent), ObjectType.FORUM, owner);
        return parent;
    }

    /**
     * Runs the shared updatePost path under the single-edit permission predicate.
     */
    public void removePost(AncestorTraversal post) throws AppException {
        this.updatePost(post, new ForumEditCheck(this));
    }

    public void deletePost(ForumBatchForm vo) throws AppException {
        // Wraps the batch form's forum form and marks it as a batch before it goes through
        // updatePost with the batch predicate.
        AncestorTraversal post = new AncestorTraversal(vo.getForumForm());
        post.setBatch(true);
        this.updatePost(post, new ForumBatchEditCheck(this));
    }

    /**
     * The predicate gates the whole update. getPostById runs before the write, so a missing forum
     * throws NOT_EXIST without changing anything. Subscriptions move only when the category
     * changes. Example: old category 4 and new category 9 run updateCategory(9, id).
     */
    public void updatePost(AncestorTraversal post, Predicate<AncestorTraversal> condition) throws AppException {
        // A new subscription DAO is built on the same connection for this call instead of reusing
        // the field.
        ForumSubscriptionDao subscriptions = new ForumSubscriptionDao(this.connection);
        int forum = post.getCategoryId();
        int id = post.getForumId();
        String author = post.getTitle();
        String title = post.getDescription();
        ForumMode priority = ForumMode.fromCode(post.getModeCode());
        if (!condition.apply(post)) {
            throw new AppException(decode(-2275, 6161));
        }
        this.validateTitleAndBody(author, title);
        boolean deleted = post.isDeleted();
        int oldForum = this.getPostById(id).getCategoryId();
        postDao.updateForum(author, forum, id, title, priority, deleted);
        if (oldForum != forum) {
            subscriptions.updateCategory(forum, id);
        }
    }

    /**
     * Permission is checked on the request's forum id through canMoveForum, which tests only its
     * second argument. That single id is then passed to deleteByIds, which removes the forum and
     * everything attached to it.
     */
    public void movePost(AncestorTraversal traversal) throws AppException {
        int forumId = traversal.getCategoryId();
        int targetId = traversal.getForumId();
        AccessRights access = traversal.getAccessRights();
        if (!this.canMoveForum(forumId, targetId, access)) {
            throw new AppException(decode(-2275, 6161));
        }
        deleteByIds(traversal.getUserSession(), traversal.getContextManager(), traversal.getUserId(),
                traversal.getESignatureContext(), Collections.singleton(targetId));
    }

    public void removePosts(ForumBatchForm form) throws AppException {
        AccessRights access = form.getAccessRights();
        Set<Integer> disabledForums = form.getForumIds();
        int selectedForum = form.getForumId();
        // A negative selected id means nothing was chosen; otherwise the form's set is copied
        // before adding, so the form's own set is left unchanged.
        if (selectedForum >= 0) {
            disabledForums = new HashSet<>(disabledForums);
            disabledForums.add(form.getForumId());
        }
        // Every id must pass the administer check before any deletion starts; the first failure
        // throws and nothing is removed.
        for (int forum : disabledForums) {
            if (!this.canAdministerForum(forum, access)) {
                throw new AppException(decode(-2275, 6161));
            }
        }
        deleteByIds(form.getUserSession(), form.getContextManager(), form.getUserId(),
                form.getESignatureContext(), disabledForums);
    }

    /**
     * An empty collection returns at once. Ids are handled in batches of at most 1000; for example
     * 2500 ids run as batches of 1000, 1000 and 500. Each batch finishes all of its steps, forum
     * rows last, before the next batch begins.
     */
    public void deleteByIds(UserSession session, ContextManager instance, String title, ESignatureContext esignContext, Collection<Integer> threadPostIds) {
        if (threadPostIds.isEmpty()) {
            return;
        }
        for (Collection<Integer> idPartition : Iterables.partition(threadPostIds, 1000)) {
            threadDao.deleteByForums(idPartition);
            postDao.deleteThreadsOfForums(idPartition);
            // Revokes all FORUM permissions for the batch, with the ids converted back to strings.
            PermissionManager.revokeAll(new PermissionDao(connection), ObjectType.FORUM,
                    Collections2.transform(idPartition, Ints.stringConverter().reverse()));
            subscriptionDao.deleteByForums(idPartition);
            // The related application, catalog and course ids are all looked up by forum id before
            // deleteForums runs at the end of the batch.
            Set appIds = postDao.findApplicationIds(idPartition);
            if (!appIds.isEmpty()) {
                ApplicationDao appDao = new ApplicationDao(connection);
                appDao.deleteApplications(appIds, esignContext);
            }
            Set catalogIds = postDao.findCatalogIds(idPartition);
            if (!catalogIds.isEmpty()) {
                CatalogDao catalogDao = new CatalogDao(connection);
                catalogDao.deleteEntries(catalogIds, esignContext);
            }
            Set courseIds = postDao.findCourseIds(idPartition);
            if (!courseIds.isEmpty()) {
                CourseDao3 courseDao = new CourseDao3(connection);
                courseDao.deleteCourses(courseIds, esignContext);
            }
            // The application id set returned by the DAO is extended in place with the catalog and
            // course keys, so a single cache invalidation covers all three kinds.
            appIds.addAll(FluentIterable.from(catalogIds).transform(CourseKeys.FROM_ID)
                    .toSet());
            appIds.addAll(FluentIterable.from(courseIds).transform(CourseKeys.FROM_ID)
                    .toSet());
            if (!appIds.isEmpty()) {
                instance.getCourseCache().invalidate(appIds);
            }
            // Stored folders are removed before the forum rows, as the last step ahead of
            // deleteForums.
            notifyRemoved(idPartition);
            postDao.deleteForums(idPartition);
        }
    }

    /**
     * Only builds an audit log entry and attaches it to the request after the edit predicate
     * passes; no log is written here.
     */
    public void logPostRemoval(AncestorTraversal post) throws AppException {
        this.logPostAction(post, new ForumAuditCheck(this));
    }

    public void logPostRemovalById(ForumBatchForm form) throws AppException {
        // Same as logPostRemoval, but for a batch form and under the batch audit predicate.
        this.logPostAction(new AncestorTraversal(form.getForumForm()), new ForumBatchAuditCheck(this));
    }

    private void logPostAction(AncestorTraversal post, Predicate<AncestorTraversal> condition) throws AppException {
        if (!condition.apply(post)) {
            throw new AppException(decode(-2275, 6161));
        }
        // The entry records the forum id as a string, the request title as the object name, and
        // FORUM as the type.
        ActionLog log = new ActionLog(decode(-2301, -559));
        log.setObjectId(Integer.toString(post.getForumId()));
        log.setObjectName(post.getTitle());
        log.setObjectType(ObjectType.FORUM);
        post.setActionLog(log);
    }

    private boolean canAccessCategory(int category,
            AccessRights access) {
        // Needs the RO_MODERATOR role and a valid category; for category -1 the role is enough.
        return hasReadOnlyModerator(access)
                && this.isCategoryValid(category);
    }

    private boolean canMoveForum(int forum, int category,
            AccessRights access) {
        // Only the second argument is checked, as a managed forum.
        return canManageForum(category, access);
    }

    private boolean canAdministerForum(int forum,
            AccessRights access) {
        // Adds the MANAGEFORUM menu function to the manage check.
        return canManageForum(forum, access)
                && access.hasFunction(MenuFunction.MANAGEFORUM);
    }

    private boolean isCategoryValid(int category) {
        // -1 is accepted without any pool lookup; any other category must be permitted as
        // FORUM_CATEGORY.
        return (category == -1)
                || permittedPool.isPermitted(ObjectType.FORUM_CATEGORY,
                String.valueOf(category));
    }

    /**
     * The first argument must not be blank and may be up to 255 chars (256 fails). The second
     * argument is not blank-checked, must be non-null because its length is read, and may be up to
     * 1000 chars.
     */
    public void validateTitleAndBody(String author, String title) throws AppException {
        if (StringUtils.isBlank(author)) {
            throw new AppException(new ErrorMessage(decode(-2291, 3649)));
        }
        if (author.length() > 255) {
            throw new AppException(new ErrorMessage(decode(-2295, 12090),
                    255));
        }
        if (title.length() > 1000) {
            throw new AppException(new ErrorMessage(decode(-2274, -699), 1000));
        }
    }

    /**
     * Content and mark must both be non-empty, and the author non-null. A manager of the forum may
     * always post; anyone else only when the forum's mode allows new threads. The mark is saved as
     * content under the sequence's content id, and the message row holds the content text with
     * zero in the two places that createReply fills with a message id and a thread id.
     */
    public int createThread(Forum post, GeneratedIds sequence,
            String mark,
            String content,
            User2 author,
            AccessRights access) throws AppException {
        Preconditions.checkNotNull(author);
        if (Strings.isNullOrEmpty(content)) {
            throw new AppException(new ErrorMessage(decode(-2299, 8839)));
        }
        if (Strings.isNullOrEmpty(mark)) {
            throw new AppException(new ErrorMessage(decode(-2296, 29363)));
        }
        boolean canModify = this.hasPermission(post.getMode(), this.canManageForum(post.getForumId(), access));
        if (!canModify) {
            throw new AppException(new ErrorMessage(decode(-2303, 11309), new ErrorMessage(decode(-2297, 16314))));
        }
        long now = sequence.getContentId();
        int threadId = sequence.getMessageId();
        ContentDao.saveContent(connection, 0, now, author.getId(), mark, false);
        postDao.insertMessage(threadId, post.getCategoryId(), post.getForumId(),
                0, 0, author.getId(), content, now);
        return threadId;
    }

    /**
     * Editors always pass; for anyone else the forum mode decides.
     */
    public boolean hasPermission(ForumMode priority,
            boolean canEdit) {
        return canEdit || priority.allowsNewThreads();
    }

    /**
     * Looks up the thread inside the post's category and forum, and throws NOT_EXIST when it is
     * absent.
     */
    public ForumThread getThreadByPost(Forum post, int id) throws AppException {
        ForumThread thread = postDao.findThread(post.getCategoryId(), post.getForumId(), id);
        if (thread != null) {
            return thread;
        }
        throw new AppException(ErrorCode.NOT_EXIST,
                new ErrorMessage(decode(-2298, -10073), new ErrorMessage(
                        decode(-2297, 16314))));
    }

    /**
     * Attachments of all messages in the thread are deleted before the thread row. If no thread
     * row is deleted, it throws after the attachments are already gone. The stored file path joins
     * forum id and thread id with no separator; forum 12 with thread 34 gives "1234".
     */
    public void removeThreadRecord(ForumThread threadPost) throws AppException {
        List<Integer> appIds = listThreadIds(threadPost.getThreadId());
        threadDao.deleteByMessages(Lists.newArrayList(appIds));
        int removedRows = postDao.deleteThread(threadPost.getThreadId());
        if (0 == removedRows) {
            throw new AppException(decode(-2304, 20356));
        }
        notifier.deleteAt(StorageLocation.FORUM.resolveUrl(info, Integer.toString(threadPost.getForumId()) + ""
                + Integer.toString(threadPost.getThreadId()), ""));
    }

    /**
     * Hands the DAO's pair back unchanged, with paging through pageSize and offset.
     */
    public Pair<Integer, List<ThreadListing>> findForumsOfPost(Forum post, int pageSize,
            int offset) {
        return postDao.listThreads(post.getCategoryId(), post.getForumId(), permittedPool.getUserId(),
                pageSize, offset);
    }

    /**
     * Loads the thread and its content, then resolves one author name. If the directory returns no
     * entry, the record keeps no name. The record built here uses parent 0 and is always marked
     * removable.
     */
    public Pair<ForumThread, RecordType> loadPostWithAuthor(Forum post, int postId)
            throws AppException {
        ForumThread thread = getThreadByPost(post, postId);
        String content = ContentDao.loadContent(connection, thread.getContentId());
        Set<String> ownerId = Sets.newHashSet(thread.getAuthorId());
        Map<String, Pair<UserName, String>> owners = loadAuthorNames(permittedPool.getUser().get(), ownerId);
        Pair<UserName, String> malformedOwner = owners.get(thread.getAuthorId());
        RecordType authorPost = new RecordType(thread.getMessageId(), 0,
                content, thread.getAuthorId(), thread.getPostedAt());
        if (malformedOwner != null) {
            authorPost.setAuthorName(malformedOwner.getFirst());
            authorPost.setAuthorDetail(malformedOwner.getSecond());
        }
        authorPost.setRemovable(true);
        return Pair.of(thread, authorPost);
    }

    /**
     * The DAO returns messages keyed by parent id, and key 0 must hold exactly one root, or
     * getOnlyElement throws. The root is flattened in pre-order and then skipped, so the returned
     * list holds only descendants. Visibility is worked out from the root and the authors of those
     * descendants.
     */
    public Pair<Boolean, List<RecordType>> loadThreadPage(int forumId,
            int threadId, int offset, boolean canManageForum) {
        ListMultimap<Integer, RecordType> recordIndex = postDao.loadMessageTree(forumId, threadId, offset);
        RecordType rootRecord = Iterables.getOnlyElement(recordIndex.get(0));
        ImmutableList<RecordType> children = FluentIterable.from(flattenTree(recordIndex, rootRecord))
                .skip(1)
                .toList();
        Set<String> authorIds = this.collectAuthorIds(children);
        boolean isVisible = isVisible(canManageForum, authorIds, rootRecord);
        decorateRecords(recordIndex, children, canManageForum,
                authorIds, isVisible);
        return Pair.of(isVisible, children);
    }

    /**
     * Indexes attachments by message id for every record in the list; messages without attachments
     * have no key.
     */
    public ImmutableListMultimap<Integer, MessageAttachment> groupByRecordId(
            List<RecordType> thread) {
        return groupByIds(FluentIterable.from(thread).transform(RecordType.ID).toList());
    }

    protected ImmutableListMultimap<Integer, MessageAttachment> groupByIds(ImmutableList<Integer> targetIds) {
        return FluentIterable.from(
                threadDao.findByMessages(targetIds)).index(MessageAttachment.MESSAGE_ID);
    }

    /**
     * Passes false, so subscription flags are not looked up for key searches.
     */
    public List<ForumSummary> findPostsByKey(String key) {
        List<ForumSummary> posts = postDao.findSummariesByKey(key);
        this.loadPostDetails(connection, posts, false);
        return posts;
    }

    /**
     * Moderators always see the thread. Otherwise only the root's author does, and only if every
     * reply is theirs or there are none. Example: replies by {u} with root author u gives true;
     * replies by {u, v} gives false.
     */
    private boolean isVisible(boolean canModerate, Set<String> authorIds,
                              RecordType rootRecord) {
        if (canModerate) {
            return true;
        }
        String userId = permittedPool.getUserId();
        if (rootRecord.getAuthorId().equals(userId)) {
            return authorIds.isEmpty() || authorIds.size() == 1 && authorIds.contains(userId);
        }
        return false;
    }

    private Set<String> collectAuthorIds(List<RecordType> records) {
        Set<String> authorIds = new HashSet<>();
        for (RecordType record : records) {
            authorIds.add(record.getAuthorId());
        }
        return authorIds;
    }

    /**
     * One directory lookup covers all authors. Visible threads make every record removable;
     * otherwise each record is tested on its own. A record has replies when the index holds
     * children under its id.
     */
    private void decorateRecords(ListMultimap<Integer, RecordType> recordIndex,
                                 List<RecordType> records, boolean canManageForum,
                                 Set<String> authorIds, boolean isVisible) {
        User2 currentUser = permittedPool.getUser().get();
        Map<String, Pair<UserName, String>> authorToNames = loadAuthorNames(currentUser, authorIds);
        for (RecordType record : records) {
            Pair<UserName, String> names = authorToNames.get(record.getAuthorId());
            if (names != null) {
                record.setAuthorName(names.getFirst());
                record.setAuthorDetail(names.getSecond());
            }
            if (isVisible) {
                record.setRemovable(true);
            } else {
                record.setRemovable(this.canRemoveRecord(recordIndex, record));
            }
            record.setHasReplies(!recordIndex.get(record.getId()).isEmpty());
        }
    }

    /**
     * Removable only for the record's own author, and only if no record in its subtree, itself
     * included, is in use.
     */
    private boolean canRemoveRecord(ListMultimap<Integer, RecordType> recordIndex, RecordType current) {
        String userId = permittedPool.getUserId();
        if (current.getAuthorId().equals(userId)) {
            return !this.anyMatches(flattenTree(recordIndex, current));
        }
        return false;
    }

    private Map<String, Pair<UserName, String>> loadAuthorNames(User2 user, Set<String> authorIds) {
        // The page size equals the number of ids, so a single page returns every requested user;
        // inactive users are included.
        UserQueryBuilder builder = new UserQueryBuilder("", false, user, 1, authorIds.size(),
                queryFactory, settingsProvider, SearchScope.GENERAL,
                Pair.of(SortOrder.INDEX_ORDER, null), Lists.newArrayList());
        builder.setUserIds(Lists.newArrayList(authorIds));
        builder.setLoadName(true);
        builder.setLoadDetail(true);
        builder.setIncludeInactive(true);
        List<UserBuilder> authors = userDirectory.findUsers(builder);
        Map<String, Pair<UserName, String>> authorToNames = Maps.newHashMap();
        // Authors the directory does not return get no entry, and callers then leave their names
        // unset.
        for (UserBuilder author : authors) {
            authorToNames.put(author.getUserId(), Pair.of(author.getName(), author.getDetail()));
        }
        return authorToNames;
    }

    /**
     * Throws NOT_EXIST with a nested message when no message has this id.
     */
    public ForumMessage getThreadById(int commentId) throws AppException {
        ForumMessage threadPost = postDao.findMessage(commentId);
        if (threadPost == null) {
            throw new AppException(ErrorCode.NOT_EXIST,
                    new ErrorMessage(decode(-2298, -10073), new ErrorMessage(
                            decode(-2302, -3816))));
        }
        return threadPost;
    }

    private List<RecordType> flattenTree(
            ListMultimap<Integer, RecordType> recordIndex, RecordType rootRecord) {
        // Returns a pre-order list that starts with the given record and walks children through
        // recordIndex.
        return new TxGuard(this, recordIndex)
                .preOrderTraversal(rootRecord).toList();
    }

    private List<Integer> listThreadIds(int threadId) {
        // Message ids come back as strings and are parsed to Integers.
        return FluentIterable
                .from(postDao.listMessageIds(threadId)).transform(Ints.stringConverter())
                .toList();
    }

    /**
     * Despite its name, this removes every message of toThread: it throws NOT_EXIST if there are
     * none, checks ownership and in-use state unless includeForumNotif is true, deletes
     * attachments and then messages, and returns the number of deleted messages. A count of 0
     * throws.
     */
    public int moveThread(int fromForum, int toForum, int fromThread, int toThread, boolean includeForumNotif) throws AppException {
        List<Integer> targetThreadId = listThreadIds(toThread);
        if (targetThreadId.isEmpty()) {
            throw new AppException(ErrorCode.NOT_EXIST, new ErrorMessage(
                    decode(-2298, -10073), new ErrorMessage(
                    decode(-2302, -3816))));
        }
        int forumId;
        List<RecordType> affectedRecords = postDao.findMessages(targetThreadId);
        if (!includeForumNotif) {
            this.canDeleteAll(affectedRecords);
        }
        threadDao.deleteByMessages(targetThreadId);
        forumId = postDao.deleteMessages(targetThreadId);
        if (0 == forumId) {
            throw new AppException(decode(-2304, 20356));
        }
        return forumId;
    }

    public int createReply(ForumThread thread, GeneratedIds sequence, int forumId,
                           String body, User2 author, Forum post, AccessRights access) throws AppException {
        // Thread and author must be non-null and the body non-empty. Permission follows
        // canModifyPost.
        Preconditions.checkNotNull(thread);
        Preconditions.checkNotNull(author);
        if (Strings.isNullOrEmpty(body)) {
            throw new AppException(new ErrorMessage(decode(-2296, 29363)));
        }
        boolean modifiable = this.canModifyPost(post,
                access);
        if (!modifiable) {
            throw new AppException(new ErrorMessage(decode(-2289, -24956)));
        }
        // Fails with NOT_EXIST before any id is drawn if the message being replied to does not
        // exist.
        this.getThreadById(forumId);
        long now = sequence.getContentId();
        int parentId = sequence.getMessageId();
        ContentDao.saveContent(connection, 0, now, author.getId(), body, false);
        // The body is stored only as content under the new content id; the message row gets a
        // single space as its text, plus the parent message id and the thread id.
        postDao.insertMessage(parentId, thread.getCategoryId(), thread.getForumId(), forumId,
                thread.getThreadId(), author.getId(), " ", now);
        return parentId;
    }

    private boolean hasForumRight(AccessRights access) {
        return access.hasFunction(MenuFunction
                .FORUM);
    }

    public boolean canModifyPost(Forum post,
                                 AccessRights access) {
        return canManageForum(post.getForumId(), access)
                || post.getMode().allowsReplies();
    }

    private boolean hasReadOnlyModerator(AccessRights access) {
        // Every manage and access check in this class requires this role first.
        return access.hasRole(MenuFunction.RO_MODERATOR);
    }

    private boolean isPermittedForum(int forum) {
        // Asks the pool whether this forum is manageable, using the id as a decimal string.
        return permittedPool.isManageable(
                ObjectType.FORUM, String.valueOf(forum));
    }

    public boolean canManageForum(int forum,
            AccessRights access) {
        // Both the role and the per-forum manageable flag are required.
        return hasReadOnlyModerator(access)
                && isPermittedForum(forum);
    }

    private boolean canViewPost(int destination, int source) {
        // Builds a new category service for each call. It tries the destination first and checks
        // the source only when the destination is not accessible.
        ForumCategoryService forumTree = new ForumCategoryService(permittedPool, connection);
        return forumTree.isAccessible(destination) || isForumAccessible(source);
    }

    /**
     * Needs the FORUM menu function and view access, each with its own error, before saving a
     * subscription for the session's account user with the given notification code.
     */
    public void subscribe(AccessRights access,
            SessionContext sessionContext, int forumId, int discussionId, String notifCode)
            throws AccessDeniedException {
        if (!hasForumRight(access)) {
            throw new AccessDeniedException(new ErrorMessage(decode(-2290, -30972)));
        }
        if (!this.canViewPost(forumId, discussionId)) {
            throw new AccessDeniedException(new ErrorMessage(decode(-2276, 14628)));
        }
        ForumSubscription subscription = new ForumSubscription(sessionContext.getAccount().getUserId(),
                forumId, discussionId, notifCode);
        subscriptionDao.save(subscription);
    }

    public void updateSubscription(int forumId, int discussionId, Collection<String> recipients) {
        // Hands the forum, discussion and recipient list to the DAO to replace the subscribers.
        subscriptionDao.replaceSubscribers(forumId, discussionId, recipients);
    }

    private boolean isForumAccessible(int forum) {
        String reader = String.valueOf(forum);
        // The pool's readable check runs first; the DAO assignment queries run only when it fails,
        // direct assignment before group assignment.
        return permittedPool.isReadable(ObjectType.FORUM,
                reader) || this.hasForumAccess(forum, permittedPool.getUserId());
    }

    private boolean hasForumAccess(int forum,
            String userName) {
        return postDao.hasDirectAssignment(forum, AssignmentType.FORUM,
                userName)
                || postDao.hasGroupAssignment(forum, AssignmentType.FORUM,
                userName);
    }

    public boolean canView(int forumId, int code,
            boolean canManage, ForumCategoryService forumTree) {
        // Delegates to canViewPost with the forum id as destination and the code as source.
        return this.canViewPost(forumId, code);
    }

    public static final SearchTask createSearchTask(Connection connection, PermittedObjectPool permittedPool, String path, String type, String localRepo) {
        // Builds a ForumSearchTask from path, type, permission pool and local repository.
        return new ForumSearchTask(path, type, permittedPool, localRepo);
    }

    public Pair<Integer, List<ForumSearchResult>> findForums(Set<Integer> forumIds, SearchCriteria q, int userId,
            AccessLevel accessLevel) {
        // Passes the access level to the DAO as its numeric level.
        return postDao.searchForums(forumIds, q, userId, accessLevel.getLevel());
    }

    public String uploadFile(int forumId, UploadedFile file, AttachmentNameResolver converter)
            throws FileUploadTooLargeException, UploadException,
            IOException, AppException {
        // Files are stored under the forum id as a decimal string.
        return uploadFileAt(file, Integer.toString(forumId), converter);
    }

    public String uploadFileForId(int forumId, int id, UploadedFile file, AttachmentNameResolver converter)
            throws FileUploadTooLargeException, UploadException,
            IOException, AppException {
        // Joins the two ids with no separator; forum 12 with id 34 gives entity "1234".
        String entityId = Integer.toString(forumId) + "" + Integer.toString(id);
        return uploadFileAt(file, entityId, converter);
    }

    /**
     * A null file stores nothing and returns an empty string. Otherwise the stored name is a
     * random UUID plus the extension the resolver gives for the original name, which is used only
     * for that extension. The return value is the stored file name, not a URL.
     */
    public String uploadFileAt(UploadedFile file, String entityId, AttachmentNameResolver converter)
            throws FileUploadTooLargeException, UploadException,
            IOException, AppException {
        String uri = "";
        if (file != null) {
            String extension = converter.extensionFor(file.getFileName());
            String fileName = UUID.randomUUID() + extension;
            notifier.save(StorageLocation.FORUM, entityId, fileName,
                    file.getContent());
            uri = fileName;
        }
        return uri;
    }

    public String buildThreadUrl(int forumId, int threadId, String eventType) {
        // Builds the entity id the same way as uploadFileForId, so URLs point at the folders those
        // uploads use.
        String entityId = Integer.toString(forumId) + "" + Integer.toString(threadId);
        return StorageLocation.FORUM.resolveUrl(info, entityId, eventType);
    }

    public String buildPostUrl(int forumId, String eventType) {
        return StorageLocation.FORUM.resolveUrl(info, Integer.toString(forumId), eventType);
    }

    private void notifyRemoved(Collection<Integer> threadPostIds) {
        // Maps each forum id to a folder with ForumFolderFunction; the set drops duplicates before
        // the store deletes them.
        notifier.deleteFolders(FluentIterable.from(threadPostIds)
                .transform(new ForumFolderFunction(this)).toSet(), StorageLocation.FORUM);
    }

    /**
     * XORs each char with the key combined with CHUNK_MASKS[index % 7], so the masks repeat every
     * seven chars; char 8, for example, uses mask 1. The do-while touches index 0 before any
     * length test, so an empty chunk throws.
     */
    private static String unpack(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ CHUNK_MASKS[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // Decodes an entry of the string table on first use and caches the result.
    private static String decode(int id, int seed) {
        // Keeps the low 16 bits of the id after the XOR; the result must fall within 0..19, or the
        // array access throws.
        int index = (id ^ 0xfffff70f) & 0xffff;
        if (STRING_CACHE[index] == null) {
            char[] chars = PACKED_STRINGS[index].toCharArray();
            // The low byte of the first encoded char picks the base key from the 256-entry table.
            int base = DECODE_KEYS[chars[0] & 0xff];
            // The even-position key is the seed's low byte minus the base, taken mod 256; for
            // example 10 - 20 = -10 becomes 246.
            int evenKey = (seed & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key uses the seed's second byte the same way.
            int oddKey = ((seed & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions run as two separate streams. After each char, its key is
            // rotated right by 3 within 8 bits and XORed with the decoded char. Example: key 1
            // rotates to 32. Each decoded char therefore depends on the one before it in the same
            // stream.
            for (int pos = 0; pos < chars.length; pos++) {
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interning and caching make later calls with the same id return the same String
            // without decoding again.
            STRING_CACHE[index] = new String(chars).intern();
        }
        return STRING_CACHE[index];
    }
}
