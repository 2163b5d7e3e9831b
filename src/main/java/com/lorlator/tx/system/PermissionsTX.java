/*
 * Handles a request that saves the permission entries of one target object and reports the outcome
 * as compact JSON. execute reads the request parameters and builds a PermissionSet from stored
 * settings plus the request. It checks the selector key and, for equivalency-rule targets, an
 * e-signature. It then calls grantPermissions, which checks access, applies and saves the entries
 * and reindexes, and then clears caches or reindexes by target type. Every literal parameter name,
 * bundle key and message comes from decryptString, which fills a 20-slot cache from the table
 * built in the static block. The public static helpers take a context that may be null, in which
 * case access checks and indexing are skipped.
 */
package com.lorlator.tx.system;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.lorlator.appl.ContentTypes;
import com.lorlator.appl.AppException;
import com.lorlator.appl.AccessDeniedException;
import com.lorlator.appl.cache.CacheKind;
import com.lorlator.appl.catalog.CatalogHelper;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.permission.entry.PermissionEntry;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.core.index.IndexType;
import com.lorlator.core.maintenance.OrgIndexUpdater;
import com.lorlator.dao.appl.LearningObjectDao;
import com.lorlator.dao.appl.assignment.AssignmentDao2;
import com.lorlator.dao.appl.catalog.equivalency.CatalogEquivalencyDao;
import com.lorlator.dao.appl.permission.PermissionDao;
import com.lorlator.json.ContentField;
import com.lorlator.json.JsonValue;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.model.ObjectType;
import com.lorlator.hierarchy.PagedQuery;
import com.lorlator.transaction.AuthenticationExpiredException;
import com.lorlator.transaction.AuthenticationRequiredException;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.util.ErrorMessage;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance state; the only shared state is the two static string tables, which every
 * method reads through decryptString.
 */
public class PermissionsTX
  implements Transaction
{
    /**
     * Twenty masked strings, filled once by the static initializer and addressed by the slot index
     * decryptString computes.
     */
    private static final String[] encodedStrings;
    /**
     * Per-slot cache of decoded strings with the same indices as encodedStrings; a null slot has
     * not been decoded yet.
     */
    private static final String[] decodedStrings;

    static {
        // Splits the packed data into length-prefixed segments and unmasks each one
        final String[] strings = new String[20];
        // Next free slot in strings; it grows by one per segment across both blocks.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first segment; each later segment's length is read from the char stored
        // just after the previous segment.
        char segmentLength = '\n';
        // Starts at -1 because the loop pre-increments it; after a segment of 10 chars at 0..9 it
        // becomes 10, the length char is read at 10, and the next pass starts reading at 11.
        int offset = -1;
        // Combined with the positional mask so the same positional masks give different keys in
        // each block.
        int seed = 110;
        // Set once the second block begins, so finishing that block ends the loop instead of
        // starting another.
        boolean lastBlock = false;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The positional mask repeats with period 7, so chars 0 and 7 of a segment use the
                // same mask.
                switch (index % 7) {
                    case 0: mask = 55; break;
                    case 1: mask = 195; break;
                    case 2: mask = 98; break;
                    case 3: mask = 171; break;
                    case 4: mask = 179; break;
                    case 5: mask = 21; break;
                    default: mask = 218; break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            // Each unmasked segment is interned and stored in arrival order, first block then
            // second.
            strings[count++] = new String(chars).intern();
            offset += segmentLength;
            // More segments remain in the current block, so the char at offset gives the next
            // segment's length.
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            // The current block is used up; stop if it was the second one.
            if (lastBlock) {
                break;
            }
            // Switches to the second block, which has its own first-segment length and seed.
            data = "";
            dataLength = data.length();
            segmentLength = '\u0014';
            offset = -1;
            seed = 209;
            lastBlock = true;
        }
        encodedStrings = strings;
        // Starts with every slot null so each string is decoded only on its first use.
        decodedStrings = new String[20];
    }

    /**
     * Runs the whole save in a fixed order: gate checks, then grantPermissions, then type-specific
     * cache and index upkeep, then change notification, and finally the JSON response. Checked
     * failures of type AppException become an error message in the response, while SQLException
     * propagates to the caller.
     */
    @Override
    public void execute(final TransactionContext context) throws SQLException {
        final UserSession us = context.getUserSession();

        // Missing parameters fall back to an empty string or 0, so the methods below can receive a
        // blank entity id.
        final String entityId = context.getStringParameter(decryptString(21266, 15798), "");
        final int entryType = context.getIntParameter(decryptString(21258, -20915), 0);
        final boolean alternate = FlowFlags.isAlternate();
        final String availability = context.getStringParameter(decryptString(21274, 7906), "");
        // An absent type parameter resolves to ObjectType.UNKNOWN.
        final ObjectType entityType = ObjectType.fromCode(context.getStringParameter(decryptString(21277, 29992), ObjectType.UNKNOWN.getCode()));
        final String selectorKey = context.getStringParameter(decryptString(21270, -25626), "");
        final String parentEntityId = context.getStringParameter(decryptString(21267, 18005), "");
        // defaultIfBlank also maps an empty or whitespace parent type to the UNKNOWN code before
        // it is resolved.
        final ObjectType parentEntityType = ObjectType.fromCode(StringUtils.defaultIfBlank(context.getStringParameter(decryptString(21256, -22122)), ObjectType.UNKNOWN.getCode()));
        final ContextManager cm = context.getContextManager();
        final Connection con = context.getConnection();
        final String returnURL = context.getStringParameter(decryptString(21278, -32228), "");

        // Stays null on success; the response branch below tests it with Validate.isBlank.
        String errorMsg = null;
        // Built outside the try, so any exception raised while loading or merging the set
        // propagates instead of becoming an error response.
        final PermissionSet permConfig = createPermissionSet(context, entityId, entryType, entityType);
        try {
            // The selector-key gate runs before any write, so a refused key saves nothing.
            if (!PermissionsSelectorTX.isSelectionAllowed(selectorKey, context.getAccessControl())) {
                throw new AccessDeniedException(new ErrorMessage(decryptString(21259, -16211)));
            }
            // Only the two equivalency-rule target types need a valid e-signature; a failed check
            // becomes the same authentication message as a real authentication error.
            if (entityType.equals(ObjectType.EQUIVALENCY_RULE_TARGET) || entityType.equals(ObjectType.EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE)) {
                if (!checkESignature(context)) {
                    throw new AuthenticationRequiredException();
                }
            }

            // Checks access, applies and saves the entries, and reindexes learning objects or
            // sessions; a denial throws here, before any of the follow-up steps run.
            grantPermissions(context, entityId, entryType, entityType, con, permConfig, parentEntityId, parentEntityType);

            // Catalog permissions change what the cached catalog data holds, so that cache is
            // emptied.
            if (entityType.equals(ObjectType.CATALOG)) {
                cm.getCatalogCache().clear();
            }
            if (entityType.equals(ObjectType.LEARNING_OBJECT)) {
                // Stored permissions for the learning object are rebuilt first, and then the
                // session's catalog and access caches are cleared so later checks see the new
                // entries.
                new PermissionDao(con).rebuildPermissions(entityId, null);
                CatalogHelper.CatalogCache.clear(us.getPermissionChecker());
                CatalogHelper.AccessChecker.clearCache(us.getPermissionChecker());
            }
            if (entityType.equals(ObjectType.EXTERNAL_LINK)) {
                cm.getExternalLinkManager().refresh(con, entityId);
            }
            if (entityType.equals(ObjectType.EQUIVALENCY_RULE_TARGET) || entityType.equals(ObjectType.EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE)) {
                final CatalogEquivalencyDao dao = new CatalogEquivalencyDao(cm, con);
                // Equivalencies are saved with the e-signature context only after the permissions
                // themselves are saved, and learning-path caches are then cleared.
                dao.saveEquivalencies(entityId, ESignatureContext.from(context));
                cm.getCacheManager().clear(CacheKind.LEARNING_PATH);
            }
            if (entityType.equals(ObjectType.ADMIN_ORGS)) {
                //clean cache that determine visibility of inserted admin orgs
                cm.getCacheManager().clear(CacheKind.VISIBLE_ORG_ROOTS);
                // Reindexes using entry type 1 whatever entryType the request held, and then
                // reindexes every user the assignment DAO returns for the org.
                indexAdminOrgs(con, cm, entityId, ObjectType.ADMIN_ORGS, 1);
                cm.getSearchIndexer().reindex(IndexType.USER, con, new AssignmentDao2(con).queryUsersInOrg(entityId), true);
            }
            // Reached only when every earlier step succeeded, so listeners are never told of a
            // save that failed.
            cm.getPermissionNotifier().notifyChanged(entityType, entryType, con, entityId);
        }
        catch (AuthenticationRequiredException e) {
            // Both authentication exception types map to the same bundle message.
            errorMsg = context.getBundle().getString(decryptString(21271, -17542));
        }
        catch (AuthenticationExpiredException e2) {
            errorMsg = context.getBundle().getString(decryptString(21271, -17542));
        }
        catch (AppException t) {
            // Any other AppException supplies its own localized message, with an empty string
            // passed as the second argument.
            errorMsg = t.getLocalizedMessage(context.getLocale(), "");
        }

        // A blank return URL is replaced by a fixed default target.
        String urlToReturnTo = Validate.isBlank(returnURL) ? decryptString(21265, 6317) : returnURL;
        // The entry type, availability and selector key are echoed back so the next page opens
        // with the same selection.
        UrlBuilder nextUrl = new UrlBuilder(urlToReturnTo, new NameValuePair(decryptString(21258, -20915), entryType), new NameValuePair(decryptString(21274, 7906), availability), new NameValuePair(decryptString(21270, -25626), selectorKey));
        if (entityType.equals(ObjectType.EQUIVALENCY_RULE_TARGET) || entityType.equals(ObjectType.EQUIVALENCY_RULE_TARGET_INCLUDE_INACTIVE)) {
            // Equivalency targets add one further parameter with an empty value to the return URL.
            nextUrl = nextUrl.with(new NameValuePair(decryptString(21279, 22533), ""));
        }

        // When alternate is false, an appraisal template gets a success JSON with the message and
        // the return URL, any other type gets only the message, and the method returns after
        // writing it.
        if (Validate.isBlank(errorMsg)) {
            final String successMsg = context.getBundle().getString(decryptString(21272, -1537));
            if (entityType.equals(ObjectType.APPRAISAL_TEMPLATE)) {
                context.setContent(JsonValue.object(ContentTypes.STATUS_OK, new ContentField(decryptString(21273, 22914), JsonValue.ofString(successMsg)), new ContentField(decryptString(21276, -16783), JsonValue.ofString(nextUrl.toString()))).compactView());
            }
            if (!entityType.equals(ObjectType.APPRAISAL_TEMPLATE) || alternate) {
                context.setContent(JsonValue.object(ContentTypes.STATUS_OK, new ContentField(decryptString(21273, 22914), JsonValue.ofString(successMsg))).compactView());
            }
            if (!alternate) {
                return;
            }
        }
        // The error response carries the error message plus the return URL.
        context.setContent(JsonValue.object(ContentTypes.STATUS_ERROR, new ContentField(decryptString(21264, -11524), JsonValue.ofString(errorMsg)), new ContentField(decryptString(21276, -16783), JsonValue.ofString(nextUrl.toString()))).compactView());
    }

    /**
     * Verifies a signature built from two request parameters under the equivalency e-signature
     * configuration and returns the result; execute turns false into an authentication failure.
     */
    public boolean checkESignature(final TransactionContext context) {
        return new ContentTypes(context).verifySignature(context.getStringParameter(decryptString(21268, 16318)), context.getStringParameter(decryptString(21269, 7769)), ESignatureConfig.EQUIVALENCY);
    }

    /**
     * With a null context it does nothing, so entries are not stamped or applied. Otherwise both
     * access checks run before any entry is touched, so a denial leaves every entry unchanged.
     * Each entry in the key set of the set's entry map is stamped with the target id and type and
     * then applied against the permitted-object pool. The pool is looked up for the current
     * assignment id, which is null when there is none.
     */
    private static void applyPermissions(final TransactionContext context, final String objectId, final ObjectType entityType, final PermissionSet permConfig, final String parentId, final ObjectType parentEntityType) throws AppException {
        final boolean alternate = FlowFlags.isAlternate();
        if (context != null) {
            checkTargetAccess(context, objectId, entityType, parentId, parentEntityType);
            verifyTemplateAccess(context, permConfig);
            final PermittedObjectPool permittedObjectPool = context.getContextManager().getPermittedObjectPool((String)context.assignmentId().orNull(), context.getConnection());
            for (final PermissionEntry entry : permConfig.getEntries().keySet()) {
                entry.setObjectId(objectId);
                entry.setObjectType(entityType);
                entry.apply(permittedObjectPool, permConfig);
                if (alternate) {
                    break;
                }
            }
        }
    }

    /**
     * Applies only when the set names a targeting template; the caller must then be able to access
     * that template, otherwise AccessDeniedException is thrown. A blank template id skips the
     * check.
     */
    private static void verifyTemplateAccess(final TransactionContext context, final PermissionSet permissions) throws AppException {
        if (!Validate.isBlank(permissions.getTargetingTemplateId()) && !context.getUserSession().getPermissionChecker().canAccess(context.getConnection(), permissions.getTargetingTemplateId(), ObjectType.USER_TARGETING_TEMPLATE)) {
            throw new AccessDeniedException(new ErrorMessage(decryptString(21257, 30353)));
        }
    }

    /**
     * Walks up the type chain from getParentType and checks each level before the level below it.
     * A type whose parent is null gets no check at all. For type T whose parent is P, where P's
     * parent is null, the recursive call on P returns at once and only verifyAccess(id, T,
     * parentId) runs. If P's parent were P itself, the call would stop recursing and run
     * verifyAccess(id, P) with no parent before the check on T.
     */
    private static void checkTargetAccess(final TransactionContext context, final String objectId, final ObjectType inputEntityType, final String parentId, final ObjectType parentEntityType) throws AppException {
        final boolean earlyExit = FlowFlags.isEarlyExit();
        final ObjectType intermediateType = inputEntityType.getParentType();
        if (intermediateType == null) {
            return;
        }
        // The recursion ends at a type that is its own parent or has no parent; recursive calls
        // pass no parent id, so they check the object's own id.
        if (intermediateType != inputEntityType) {
            checkTargetAccess(context, objectId, intermediateType, null, null);
            if (earlyExit) {
                return;
            }
        }
        verifyAccess(context, objectId, inputEntityType, parentId, parentEntityType);
    }

    /**
     * Picks which object to test and then picks one access rule by its type; it throws
     * AccessDeniedException when the rule denies.
     */
    private static void verifyAccess(final TransactionContext context, final String objectId, final ObjectType targetEntityType, final String parentId, final ObjectType parentEntityType) throws AppException {
        final boolean alternate = FlowFlags.isAlternate();
        String nextId;
        ObjectType nextEntityType;

        // With no parent id the object itself is tested; with a parent id the parent id and parent
        // type are tested in its place.
        if (Validate.isBlank(parentId)) {
            nextId = objectId;
            nextEntityType = targetEntityType;
            if (alternate) {
                nextId = parentId;
                nextEntityType = parentEntityType;
            }
        }
        else {
            nextId = parentId;
            nextEntityType = parentEntityType;
        }

        boolean hasAccess;
        // Checks run in priority order: superuser, catalog manager, learning-object access, then
        // the general canManage check. When alternate is false, each matched rule leaves the
        // block, so later rules cannot override it.
        check: {
            if (((User2)context.assignment().get()).isSuperUser()) {
                hasAccess = true;
                if (!alternate) {
                    break check;
                }
            }
            if (nextEntityType == ObjectType.CATALOG) {
                // A catalog target is judged by catalog management rights on the chosen id.
                hasAccess = context.getUserSession().getCatalogPermissions().canManageCatalog(context.getConnection(), nextId);
                if (!alternate) {
                    break check;
                }
            }
            if (nextEntityType == ObjectType.LEARNING_OBJECT || nextEntityType == ObjectType.LO_SESSION) {
                // Both learning objects and their sessions go through the catalog access checker
                // using the chosen id.
                hasAccess = CatalogHelper.AccessChecker.hasAccess(context.getUserSession(), context.getConnection(), nextId);
                if (!alternate) {
                    break check;
                }
            }

            // Fallback for every other type, using the generic permission checker on the chosen id
            // and type.
            hasAccess = context.getUserSession().getPermissionChecker().canManage(context.getConnection(), nextId, nextEntityType);
        }
        if (!hasAccess) {
            throw new AccessDeniedException(new ErrorMessage(decryptString(21275, 22010)));
        }
    }

    /**
     * Checks and applies the entries first, so an access failure throws before
     * PermissionManager.save writes anything. After saving, it reindexes a learning object or a
     * session, which execute relies on for those types. The parent arguments only affect which
     * object verifyAccess tests.
     */
    public static void grantPermissions(final TransactionContext context, final String objectId, final int slotId, final ObjectType entityType, final Connection con, final PermissionSet newPermissions, final String parentEntityId, final ObjectType parentEntityType) throws SQLException, AppException {
        final boolean earlyExit = FlowFlags.isEarlyExit();
        applyPermissions(context, objectId, entityType, newPermissions, parentEntityId, parentEntityType);
        PermissionManager.save(con, objectId, entityType, newPermissions);
        if (entityType == ObjectType.LEARNING_OBJECT) {
            indexLearningObject(context, con, objectId);
            if (earlyExit) {
                return;
            }
        }
        if (entityType == ObjectType.LO_SESSION) {
            indexLearningSession(context, con, objectId);
        }
    }

    /**
     * Looks up the permissions stored for the single given org under the given type and entry
     * type. An empty result leaves the index alone; otherwise the result's keys and values are
     * handed to an OrgIndexUpdater in one call.
     */
    public static void indexAdminOrgs(final Connection con, final ContextManager contextManager, final String orgId, final ObjectType entityType, final int entryType) {
        final PermissionDao dao = new PermissionDao(con);
        final List<String> parentIds = Collections.singletonList(orgId);

        final Map permissions = dao.findPermissions(entityType, entryType, parentIds);
        if (!permissions.isEmpty()) {
            try {
                // The key set is copied into an immutable list before it is handed to the updater.
                final ImmutableList keys = ImmutableList.copyOf(permissions.keySet());
                final Collection values = permissions.values();
                final OrgIndexUpdater updater = new OrgIndexUpdater(contextManager.getIndexService(), con);
                updater.update(entityType, entryType, keys, values);
            } catch (final Exception e) {
                // Guava's propagate rethrows a RuntimeException or Error unchanged and wraps a
                // checked exception in a RuntimeException, so any failure still ends the call.
                Throwables.propagate(e);
            }
        }
    }

    /**
     * Reindexes a single learning object through a paged query by id; with a null context nothing
     * is reindexed.
     */
    public static void indexLearningObject(final TransactionContext context, final Connection con, final String objectId) {
        if (context != null) {
            final LearningObjectDao dao = new LearningObjectDao(con);
            final PagedQuery query = dao.queryById(objectId);
            final ContextManager cm = context.getContextManager();
            cm.getSearchIndexer().reindex(IndexType.LEARNING_OBJECT, con, query, true);
        }
    }

    public static void indexLearningSession(final TransactionContext context, final Connection con, final String sessionId) {
        if (context != null) {
            final ContextManager cm = context.getContextManager();
            // The session id is split and only the second part is indexed as the LO_SESSION id;
            // with a null context nothing is indexed.
            cm.getSearchIndexer().index(IndexType.LO_SESSION, con, PagedQuery.forId((String) CatalogHelper.AccessChecker.splitSessionId(sessionId).second), true);
        }
    }

    /**
     * Passes null parent arguments, so verifyAccess tests the object's own id and type.
     */
    public static void grantPermissions(final TransactionContext context, final String objectId, final int slotId, final ObjectType entityType, final Connection con, final PermissionSet newPermissions) throws SQLException, AppException {
        grantPermissions(context, objectId, slotId, entityType, con, newPermissions, null, null);
    }

    /**
     * Creates the set with the configured permission settings, loads what is already stored, and
     * then applies the request on top. Because the request is applied after loading, the returned
     * set reflects the stored state merged with the submitted changes. The set is not saved here;
     * grantPermissions does that.
     */
    public static PermissionSet createPermissionSet(final TransactionContext context, final String objectId, final int slotId, final ObjectType entityType) {
        final ContextManager ctx = context.getContextManager();
        final PermissionSet permConfig = new PermissionSet(objectId, entityType, slotId, ctx.getSettings().getPermissionSettings());
        permConfig.load(context.getConnection());
        permConfig.applyRequest(context);
        return permConfig;
    }

    private static String decryptString(final int key, final int mix) {
        // The key is XORed with a fixed value to give the slot index, which must fall in 0..19 or
        // the array access throws. For example, 21258 gives slot 19 and 21266 gives slot 11.
        int sanitizedKey = (key ^ 21273) & 65535;
        // The cache is keyed only by slot, so mix matters only on the first call for a slot; later
        // calls return the cached string whatever mix they pass.
        if (decodedStrings[sanitizedKey] == null) {
            final char[] charArray = encodedStrings[sanitizedKey].toCharArray();
            int keyTracker;
            // The low byte of the first encoded char selects a starting offset from a fixed
            // 256-entry substitution; that char is itself decoded as position 0 in the loop below.
            switch (charArray[0] & 255) {
                case 0: keyTracker = 1; break;
                case 1: keyTracker = 45; break;
                case 2: keyTracker = 35; break;
                case 3: keyTracker = 143; break;
                case 4: keyTracker = 176; break;
                case 5: keyTracker = 190; break;
                case 6: keyTracker = 180; break;
                case 7: keyTracker = 131; break;
                case 8: keyTracker = 86; break;
                case 9: keyTracker = 235; break;
                case 10: keyTracker = 70; break;
                case 11: keyTracker = 34; break;
                case 12: keyTracker = 0; break;
                case 13: keyTracker = 137; break;
                case 14: keyTracker = 38; break;
                case 15: keyTracker = 144; break;
                case 16: keyTracker = 63; break;
                case 17: keyTracker = 139; break;
                case 18: keyTracker = 6; break;
                case 19: keyTracker = 249; break;
                case 20: keyTracker = 224; break;
                case 21: keyTracker = 133; break;
                case 22: keyTracker = 97; break;
                case 23: keyTracker = 82; break;
                case 24: keyTracker = 138; break;
                case 25: keyTracker = 12; break;
                case 26: keyTracker = 127; break;
                case 27: keyTracker = 75; break;
                case 28: keyTracker = 234; break;
                case 29: keyTracker = 130; break;
                case 30: keyTracker = 246; break;
                case 31: keyTracker = 135; break;
                case 32: keyTracker = 81; break;
                case 33: keyTracker = 123; break;
                case 34: keyTracker = 126; break;
                case 35: keyTracker = 237; break;
                case 36: keyTracker = 221; break;
                case 37: keyTracker = 223; break;
                case 38: keyTracker = 163; break;
                case 39: keyTracker = 243; break;
                case 40: keyTracker = 202; break;
                case 41: keyTracker = 244; break;
                case 42: keyTracker = 5; break;
                case 43: keyTracker = 149; break;
                case 44: keyTracker = 184; break;
                case 45: keyTracker = 250; break;
                case 46: keyTracker = 7; break;
                case 47: keyTracker = 76; break;
                case 48: keyTracker = 169; break;
                case 49: keyTracker = 29; break;
                case 50: keyTracker = 43; break;
                case 51: keyTracker = 79; break;
                case 52: keyTracker = 233; break;
                case 53: keyTracker = 49; break;
                case 54: keyTracker = 146; break;
                case 55: keyTracker = 226; break;
                case 56: keyTracker = 122; break;
                case 57: keyTracker = 220; break;
                case 58: keyTracker = 252; break;
                case 59: keyTracker = 85; break;
                case 60: keyTracker = 178; break;
                case 61: keyTracker = 57; break;
                case 62: keyTracker = 3; break;
                case 63: keyTracker = 251; break;
                case 64: keyTracker = 206; break;
                case 65: keyTracker = 84; break;
                case 66: keyTracker = 78; break;
                case 67: keyTracker = 28; break;
                case 68: keyTracker = 242; break;
                case 69: keyTracker = 209; break;
                case 70: keyTracker = 124; break;
                case 71: keyTracker = 23; break;
                case 72: keyTracker = 119; break;
                case 73: keyTracker = 253; break;
                case 74: keyTracker = 255; break;
                case 75: keyTracker = 83; break;
                case 76: keyTracker = 13; break;
                case 77: keyTracker = 213; break;
                case 78: keyTracker = 222; break;
                case 79: keyTracker = 105; break;
                case 80: keyTracker = 156; break;
                case 81: keyTracker = 21; break;
                case 82: keyTracker = 53; break;
                case 83: keyTracker = 90; break;
                case 84: keyTracker = 158; break;
                case 85: keyTracker = 218; break;
                case 86: keyTracker = 167; break;
                case 87: keyTracker = 197; break;
                case 88: keyTracker = 36; break;
                case 89: keyTracker = 164; break;
                case 90: keyTracker = 179; break;
                case 91: keyTracker = 170; break;
                case 92: keyTracker = 254; break;
                case 93: keyTracker = 216; break;
                case 94: keyTracker = 247; break;
                case 95: keyTracker = 77; break;
                case 96: keyTracker = 191; break;
                case 97: keyTracker = 193; break;
                case 98: keyTracker = 66; break;
                case 99: keyTracker = 227; break;
                case 100: keyTracker = 207; break;
                case 101: keyTracker = 210; break;
                case 102: keyTracker = 240; break;
                case 103: keyTracker = 132; break;
                case 104: keyTracker = 16; break;
                case 105: keyTracker = 103; break;
                case 106: keyTracker = 245; break;
                case 107: keyTracker = 160; break;
                case 108: keyTracker = 204; break;
                case 109: keyTracker = 195; break;
                case 110: keyTracker = 208; break;
                case 111: keyTracker = 93; break;
                case 112: keyTracker = 52; break;
                case 113: keyTracker = 120; break;
                case 114: keyTracker = 51; break;
                case 115: keyTracker = 186; break;
                case 116: keyTracker = 203; break;
                case 117: keyTracker = 64; break;
                case 118: keyTracker = 241; break;
                case 119: keyTracker = 187; break;
                case 120: keyTracker = 142; break;
                case 121: keyTracker = 128; break;
                case 122: keyTracker = 172; break;
                case 123: keyTracker = 177; break;
                case 124: keyTracker = 11; break;
                case 125: keyTracker = 236; break;
                case 126: keyTracker = 173; break;
                case 127: keyTracker = 33; break;
                case 128: keyTracker = 225; break;
                case 129: keyTracker = 24; break;
                case 130: keyTracker = 212; break;
                case 131: keyTracker = 238; break;
                case 132: keyTracker = 134; break;
                case 133: keyTracker = 95; break;
                case 134: keyTracker = 91; break;
                case 135: keyTracker = 8; break;
                case 136: keyTracker = 211; break;
                case 137: keyTracker = 150; break;
                case 138: keyTracker = 58; break;
                case 139: keyTracker = 182; break;
                case 140: keyTracker = 39; break;
                case 141: keyTracker = 200; break;
                case 142: keyTracker = 154; break;
                case 143: keyTracker = 115; break;
                case 144: keyTracker = 50; break;
                case 145: keyTracker = 196; break;
                case 146: keyTracker = 101; break;
                case 147: keyTracker = 9; break;
                case 148: keyTracker = 27; break;
                case 149: keyTracker = 102; break;
                case 150: keyTracker = 40; break;
                case 151: keyTracker = 100; break;
                case 152: keyTracker = 114; break;
                case 153: keyTracker = 46; break;
                case 154: keyTracker = 185; break;
                case 155: keyTracker = 171; break;
                case 156: keyTracker = 214; break;
                case 157: keyTracker = 239; break;
                case 158: keyTracker = 42; break;
                case 159: keyTracker = 192; break;
                case 160: keyTracker = 217; break;
                case 161: keyTracker = 17; break;
                case 162: keyTracker = 157; break;
                case 163: keyTracker = 73; break;
                case 164: keyTracker = 228; break;
                case 165: keyTracker = 87; break;
                case 166: keyTracker = 31; break;
                case 167: keyTracker = 18; break;
                case 168: keyTracker = 26; break;
                case 169: keyTracker = 152; break;
                case 170: keyTracker = 47; break;
                case 171: keyTracker = 15; break;
                case 172: keyTracker = 117; break;
                case 173: keyTracker = 68; break;
                case 174: keyTracker = 110; break;
                case 175: keyTracker = 140; break;
                case 176: keyTracker = 189; break;
                case 177: keyTracker = 104; break;
                case 178: keyTracker = 99; break;
                case 179: keyTracker = 153; break;
                case 180: keyTracker = 161; break;
                case 181: keyTracker = 148; break;
                case 182: keyTracker = 111; break;
                case 183: keyTracker = 94; break;
                case 184: keyTracker = 30; break;
                case 185: keyTracker = 151; break;
                case 186: keyTracker = 129; break;
                case 187: keyTracker = 136; break;
                case 188: keyTracker = 194; break;
                case 189: keyTracker = 41; break;
                case 190: keyTracker = 199; break;
                case 191: keyTracker = 188; break;
                case 192: keyTracker = 159; break;
                case 193: keyTracker = 80; break;
                case 194: keyTracker = 141; break;
                case 195: keyTracker = 165; break;
                case 196: keyTracker = 89; break;
                case 197: keyTracker = 92; break;
                case 198: keyTracker = 98; break;
                case 199: keyTracker = 44; break;
                case 200: keyTracker = 88; break;
                case 201: keyTracker = 113; break;
                case 202: keyTracker = 155; break;
                case 203: keyTracker = 168; break;
                case 204: keyTracker = 72; break;
                case 205: keyTracker = 198; break;
                case 206: keyTracker = 69; break;
                case 207: keyTracker = 116; break;
                case 208: keyTracker = 201; break;
                case 209: keyTracker = 108; break;
                case 210: keyTracker = 14; break;
                case 211: keyTracker = 60; break;
                case 212: keyTracker = 37; break;
                case 213: keyTracker = 215; break;
                case 214: keyTracker = 183; break;
                case 215: keyTracker = 71; break;
                case 216: keyTracker = 205; break;
                case 217: keyTracker = 62; break;
                case 218: keyTracker = 248; break;
                case 219: keyTracker = 147; break;
                case 220: keyTracker = 61; break;
                case 221: keyTracker = 232; break;
                case 222: keyTracker = 109; break;
                case 223: keyTracker = 55; break;
                case 224: keyTracker = 181; break;
                case 225: keyTracker = 229; break;
                case 226: keyTracker = 4; break;
                case 227: keyTracker = 118; break;
                case 228: keyTracker = 10; break;
                case 229: keyTracker = 107; break;
                case 230: keyTracker = 56; break;
                case 231: keyTracker = 59; break;
                case 232: keyTracker = 219; break;
                case 233: keyTracker = 22; break;
                case 234: keyTracker = 121; break;
                case 235: keyTracker = 96; break;
                case 236: keyTracker = 48; break;
                case 237: keyTracker = 106; break;
                case 238: keyTracker = 2; break;
                case 239: keyTracker = 25; break;
                case 240: keyTracker = 231; break;
                case 241: keyTracker = 65; break;
                case 242: keyTracker = 230; break;
                case 243: keyTracker = 166; break;
                case 244: keyTracker = 175; break;
                case 245: keyTracker = 32; break;
                case 246: keyTracker = 112; break;
                case 247: keyTracker = 162; break;
                case 248: keyTracker = 125; break;
                case 249: keyTracker = 67; break;
                case 250: keyTracker = 174; break;
                case 251: keyTracker = 20; break;
                case 252: keyTracker = 145; break;
                case 253: keyTracker = 74; break;
                case 254: keyTracker = 19; break;
                default: keyTracker = 54; break;
            }
            // Takes the low byte of mix minus the offset, wrapped into 0..255; a low byte of 10
            // with an offset of 45 gives -35 + 256 = 221.
            int lo = (mix & 255) - keyTracker;
            if (lo < 0) {
                lo += 256;
            }
            // Takes the high byte of mix's low 16 bits, adjusted the same way; for mix = -1 both
            // bytes are 255.
            int hi = ((mix & 65535) >>> 8) - keyTracker;
            if (hi < 0) {
                hi += 256;
            }
            // Even positions are unmasked with lo and odd positions with hi. After each char, its
            // key is rotated right by 3 within 8 bits and XORed with the decoded char, so each key
            // depends on all earlier decoded chars of its parity. For example, 177 (10110001)
            // rotates to 54 (00110110) before that XOR.
            for (int i = 0; i < charArray.length; i++) {
                if (i % 2 == 0) {
                    charArray[i] = (char) (charArray[i] ^ lo);
                    lo = ((lo >>> 3 | lo << 5) ^ charArray[i]) & 255;
                } else {
                    charArray[i] = (char) (charArray[i] ^ hi);
                    hi = ((hi >>> 3 | hi << 5) ^ charArray[i]) & 255;
                }
            }
            // The decoded string is interned and cached, so repeated calls for the same slot
            // return the same instance.
            decodedStrings[sanitizedKey] = new String(charArray).intern();
        }
        return decodedStrings[sanitizedKey];
    }

}
