/*
 * Serves organisation changes and views for one database connection. The public change methods
 * (add, update, delete) wrap their work in onOwnConnection, which borrows a connection from the
 * ContextManager, builds a service bound to it, and runs the matching connection-bound method with
 * an OrganizationRequest built from the request parameters. moveOrganization checks the move,
 * relocates the subtree, clears the relations that follow from the move and reindexes users.
 * listOrganizations and the paging methods turn organisations into JSON tree nodes or summaries,
 * each marked with a level derived from the caller's access. Messages and fixed ids come from a
 * string table that is unpacked at class load and decoded lazily by decodeString.
 */
package com.lorlator.appl.organization;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.lorlator.model.ObjectType;
import com.lorlator.appl.AppException;
import com.lorlator.appl.filter.OrganizationFilter;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.ESignatureMode;
import com.lorlator.appl.esignature.ESignatureSettings;
import com.lorlator.appl.esignature.SettingEntry;
import com.lorlator.appl.esignature.SettingScope;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.catalog.AttributeValue;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.core.UserSession;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.appl.assignment.AssignmentDao2;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.dao.appl.external.ExternalDao;
import com.lorlator.dao.appl.program.ProgramDao;
import com.lorlator.dao.appl.resource.ResourceDao;
import com.lorlator.dao.attribute.common.AttributeDao;
import com.lorlator.dao.audit.AuditDao;
import com.lorlator.error.SystemException;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.json.JsonValue;
import com.lorlator.net.Response2;
import com.lorlator.orgsync.UserAccessContext;
import com.lorlator.tx.system.PermissionsTX;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.view.component.tree.TreeNodeView;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Most instance methods read the connection field directly, so they need a service built with the
 * three-argument constructor; a service from the actor constructor reaches a connection only
 * through onOwnConnection.
 */
public class OrganizationService {

    // per-position masks used while unpacking the string table
    private static final int[] PART_MASKS = {219, 34, 209, 40, 216, 148, 185};

    // key offsets selected by the first character of an encoded string
    private static final int[] KEY_OFFSETS = {
        92, 208, 93, 173, 165, 237, 100, 168, 9, 161,
        162, 241, 16, 202, 35, 248, 201, 133, 120, 137,
        221, 25, 123, 206, 71, 199, 37, 15, 167, 244,
        79, 128, 70, 252, 89, 219, 154, 163, 146, 82,
        212, 150, 76, 245, 7, 126, 57, 102, 69, 96,
        61, 135, 140, 72, 5, 34, 81, 251, 112, 183,
        190, 14, 78, 114, 41, 191, 189, 109, 42, 205,
        51, 182, 253, 106, 179, 204, 147, 49, 107, 52,
        217, 132, 232, 10, 65, 195, 255, 50, 90, 105,
        166, 33, 134, 198, 113, 108, 223, 54, 211, 67,
        222, 151, 172, 170, 188, 8, 104, 94, 242, 194,
        12, 157, 178, 0, 228, 239, 87, 13, 243, 181,
        254, 47, 185, 40, 117, 121, 119, 20, 39, 174,
        66, 213, 186, 175, 77, 3, 193, 97, 184, 156,
        28, 85, 127, 177, 214, 84, 59, 115, 225, 234,
        141, 62, 23, 129, 44, 64, 158, 203, 22, 80,
        138, 164, 88, 1, 60, 19, 187, 53, 209, 224,
        31, 56, 159, 153, 48, 68, 144, 30, 246, 18,
        216, 116, 160, 58, 210, 136, 91, 63, 46, 98,
        235, 233, 6, 101, 148, 103, 231, 250, 75, 86,
        200, 192, 238, 152, 24, 125, 218, 38, 110, 27,
        176, 45, 215, 43, 99, 220, 11, 145, 122, 139,
        236, 171, 230, 55, 26, 249, 197, 227, 226, 247,
        124, 229, 73, 155, 4, 118, 180, 149, 29, 143,
        142, 207, 32, 74, 17, 240, 36, 130, 21, 111,
        95, 131, 2, 83, 196, 169
    };

    /**
     * Masked entries filled by the static block; decodeString indexes this array with slots 0 to
     * 15.
     */
    private static final String[] encodedStrings;
    /**
     * Cache of decoded entries, one slot per encodedStrings entry; a slot stays null until
     * decodeString first asks for it.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part of a packed string is 0x1c (28) characters long; each later part's length
        // is the character just before it.
        char partLength = '\u001c';
        int position = -1;
        parts:
        while (true) {
            // Parts of the first packed string are unmasked with key 43; position starts at -1, so
            // the increment puts it on the first character of the part.
            int key = 43;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                // Parts are stored in the order they are read, so the table slot of a string is
                // its position in the packed data.
                strings[count++] = unmask(part, key);
                // When data remains, the character at position is the next part's length, and the
                // next increment of position steps past it.
                if ((position += partLength) < packedLength) {
                    partLength = packed.charAt(position);
                    // While reading the first packed string (stage -1), go back to the outer loop,
                    // which resets key 43 for the next part.
                    if (stage != 0)
                        continue parts;
                } else {
                    // Running out of data while reading the second string (stage 0) ends the
                    // unpacking.
                    if (stage == 0)
                        break parts;
                    // At the end of the first packed string, switch to the second one, with the
                    // same starting length and position.
                    packed = "";
                    packedLength = packed.length();
                    partLength = '\u001c';
                    position = -1;
                }
                // Parts of the second packed string use key 76; stage 0 tells the checks above
                // which string is being read.
                key = 76;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
        encodedStrings = strings;
        decodedStrings = new String[16];
    }

    /**
     * Null when the service was built by the actor constructor.
     */
    private final Connection connection;
    private final ContextManager context;
    /**
     * Receives each added or changed organisation in applyChange, before the change type is
     * applied.
     */
    private final OrganizationIndexer indexer;

	public OrganizationService(ContextManager context, Connection connection, OrganizationIndexer indexer) {
		this.connection = connection;
		this.context = context;
        this.indexer = indexer;
    }

    /**
     * A service for the changes of the acting user (each change names its actor in its access context); each
     * change runs on a connection of its own from the context manager.
     */
    public OrganizationService(User2 actor, Locale locale, OrganizationIndexer indexer) {
        // The actor and locale are not kept; the shared ContextManager instance supplies
        // connections later, so the connection field stays null here.
        this(ContextManager.getInstance(), null, indexer);
    }

    /** Work of a service bound to a connection. */
    private interface ServiceWork<T> {
        /**
         * Receives a service bound to the borrowed connection, together with that connection, so
         * the work can load data on the same connection it changes.
         */
        T run(OrganizationService service, Connection connection) throws AppException;
    }

    /**
     * Each call borrows its own connection and hands it back in the finally block, even when the
     * work throws, so a failed change never keeps a connection.
     */
    private <T> T onOwnConnection(ServiceWork<T> work) throws AppException {
        Connection own = context.getConnection();
        try {
            return work.run(new OrganizationService(context, own, indexer), own);
        } finally {
            context.releaseConnection(own);
        }
    }

    /** Adds the organisation of the parameters under the parent organisation; returns its id. */
    public String addOrganization(final UserAccessContext access, final String parentOrgId,
                                  final Map<String, String[]> parameters, final UserSession userSession) throws AppException {
        // The parent is loaded on the borrowed connection, and the new id produced by the
        // connection-bound addOrganization is passed back to the caller.
        return onOwnConnection((service, own) -> service.addOrganization(
            new OrganizationRequest(access.toValues(parameters), Organization2.load(context, own, parentOrgId), null),
            context.getSessionContext(), access.getActor().getUserId(), userSession));
    }

    /** Updates the organisation of the change with the values of the parameters. */
    public void updateOrganization(final UserAccessContext access, final Map<String, String[]> parameters,
                                   final UserSession userSession) throws AppException {
        // The lambda returns null only to fit ServiceWork; updateFromRequest returns nothing.
        onOwnConnection((service, own) -> {
            service.updateFromRequest(new OrganizationRequest(access.toValues(parameters), null, null),
                access.getActor().getUserId(), userSession);
            return null;
        });
    }

    /** Deletes the organisation of the change; returns the number deleted. */
    public int deleteOrganization(final UserAccessContext access, final Map<String, String[]> parameters,
                                  final UserSession userSession) throws AppException {
        // The request carries the organisation id from the parameters; the connection-bound
        // deleteOrganization either returns 1 or throws.
        return onOwnConnection((service, own) -> service.deleteOrganization(
            new OrganizationRequest(access.toValues(parameters), null, null), access.getActor().getUserId(), userSession));
    }

    private int getUserLevel(User2 userAccount) {
        return userAccount.getLevel(context);
    }

    /**
     * Loads the organisation with the fixed id from table entry 10990 and builds its display from
     * the user's own level, with 0 as the display level.
     */
    public Pair<Organization2, OrganizationDisplay> createOrganizationPair(User2 u) {
        Organization2 selectedOrg = Organization2.load(context, connection, decodeString(10990, -14025));
        OrganizationDisplay orgDisplay = new OrganizationDisplay(selectedOrg.getId());
        orgDisplay.configure(u, getUserLevel(u), 0);
        return new Pair<>(selectedOrg, orgDisplay);
    }

    /**
     * Returns the number of siblings of the moved organisation at its old place, paired with the
     * number of relation ids cleared by deleteRelations.
     */
    public Pair<Integer, Integer> moveOrganization(final String selectedOrgId, final String parentOrgId, final String targetOrgId, String targetOrgKey, final UserSession session) throws AppException, OrganizationValidationException {
        validateParams(selectedOrgId, parentOrgId, targetOrgId);
        // targetOrgKey is passed as the user id whose permissions are checked; both the moved and
        // the target organisation must be permitted as VISIBLE_ORG.
        checkVisibility(selectedOrgId, targetOrgId, targetOrgKey);
        final Organization2 selectedOrg = Organization2.load(context, connection, selectedOrgId);
        // The siblings are read before the move, so they describe the old position.
        final List<Organization2> siblingOrgs = Organization2.siblingsOf(connection, selectedOrg);
        // Rejects the move when any old sibling's id equals the target id.
        if (!isNameUnique(targetOrgId, siblingOrgs))
            throw new OrganizationValidationException(new ErrorMessage(decodeString(10988, 185)));
        Organization2 targetOrg = Organization2.load(context, connection, targetOrgId);
        String selectedGroup = selectedOrg.getGroup();
        String targetGroup = targetOrg.getGroup();
        // A move across groups is refused when the credentials of the old group can still see the
        // moved organisation; otherwise it is recorded for the target group.
        if (!selectedGroup.equals(targetGroup)) {
            Credentials credentials = context.credentials().find(selectedGroup);
            if (credentials.restrictions().canSee(selectedOrgId))
                throw new OrganizationValidationException(new ErrorMessage(decodeString(10983, -11307)));
            AuditDao.record(context, connection, targetGroup, selectedOrgId);
        }
        // The target must not already hold an organisation with the moved one's code.
        if (targetOrg.findByCode(context, connection, selectedOrg.getCode()) != null)
            throw new OrganizationValidationException(new ErrorMessage(decodeString(10987, 29219),
                selectedOrg.getCode()));
        // The count is taken before the move because deleteRelations needs the old size alongside
        // the reloaded descendants.
        int beforeCount = selectedOrg.descendants(context, connection).size();
        moveTo(targetOrgId, selectedOrg);
        final List<Organization2> siblingsOfDescendants = selectedOrg.descendants(context, connection);
        Map<String, Organization2> organizationMap = Maps.newHashMap();
        indexById(siblingsOfDescendants, organizationMap);
        indexById(siblingOrgs, organizationMap);
        // deleted counts the ids cleared, and with the settings config enabled it can count ids
        // twice; any value above zero triggers a user reindex keyed by the moved organisation's
        // key.
        int deleted = deleteRelations(context, connection, selectedOrg, beforeCount, siblingsOfDescendants, organizationMap);
        if (deleted > 0)
            context.searchIndex().reindex(IndexType.USER, connection, new AssignmentDao2(connection).key(selectedOrg.getKey()), false);
        // Adds three fixed messages to the session; a null session is skipped.
        flushMessages(session);
        return new Pair<>(siblingOrgs.size(), deleted);
    }

    /**
     * Later entries with the same id replace earlier ones, so when the two lists share an id, the
     * sibling list wins.
     */
    private void indexById(List<Organization2> organizations, Map<String, Organization2> organizationMap) {
        for (Organization2 organization : organizations) {
            organizationMap.put(organization.getId(), organization);
        }
    }

    private static void flushMessages(UserSession session) {
        if (session != null) {
            session.addMessage(decodeString(10985, 19150));
            session.addMessage(decodeString(10989, 5407));
            session.addMessage(decodeString(10991, 19330));
        }
    }

    private void moveTo(String targetOrgId, Organization2 selectedOrg) {
        selectedOrg.moveTo(context, connection, targetOrgId);
    }

    /**
     * Clears relations in one pass, or in two passes when the settings config is enabled. Each
     * pass reads the current child ids, saves them with the old descendant count, evicts each id
     * from the caches, and adds the number of ids. Example: three child ids in each pass give 3,
     * or 6 with the config enabled.
     */
    private final int deleteRelations(ContextManager context, Connection connection, Organization2 selectedOrg, int beforeCount, List<Organization2> siblingsOfDescendants, Map<String, Organization2> organizationMap) {
        Set<String> orgIds = Organization2.childIds(connection, selectedOrg.getId(), "");
        OrganizationSaver.save(connection, orgIds, beforeCount, siblingsOfDescendants, "");
        deleteEntries(context, orgIds);
        int deleted = orgIds.size();

        // The second pass reads the child ids again after the first save, so it sees whatever the
        // save left behind.
        if (context.settings().config().isEnabled()) {
            orgIds = Organization2.childIds(connection, selectedOrg.getId(), "");
            OrganizationSaver.save(connection, orgIds, beforeCount, siblingsOfDescendants, "");
            deleteEntries(context, orgIds);
            deleted += orgIds.size();
        }
        return deleted;
    }

    /**
     * Evicts each organisation id from the context caches, one call per id.
     */
    private void deleteEntries(ContextManager context, Set<String> orgIds) {
        for (String id : orgIds) {
            context.caches().evict(connection, id);
        }
    }

    /**
     * Returns true when no organisation in the list has exactly the given id; an empty list gives
     * true.
     */
    private final boolean isNameUnique(String selectedOrgId, List<Organization2> siblingOrgs) {
        for (Organization2 siblingOrg : siblingOrgs) {
            if (selectedOrgId.equals(siblingOrg.getId())) return false;
        }
        return true;
    }

    /**
     * Each blank id fails with its own message, and a target equal to the current parent is
     * rejected because it would not move anything.
     */
    private void validateParams(String selectedOrgId, String parentOrgId, String targetOrgId) throws AppException {
        if (Validate.isBlank(selectedOrgId))
            throw new AppException(new ErrorMessage(decodeString(10980, -13603)));
        if (Validate.isBlank(parentOrgId))
            throw new AppException(new ErrorMessage(decodeString(10984, -13132)));
        if (Validate.isBlank(targetOrgId))
            throw new AppException(new ErrorMessage(decodeString(10986, -7591)));
        if (parentOrgId.equals(targetOrgId))
            throw new AppException(new ErrorMessage(decodeString(10979, 6390)));
    }

    /**
     * Both ids must be permitted for the user; a failure on either throws the same message.
     */
    private void checkVisibility(String orgId, String targetOrgId, String userId) throws AppException {
        final PermittedObjectPool perms = context.permissionsFor(userId, connection);
        final boolean hasAccess = perms.isPermitted(ObjectType.VISIBLE_ORG, targetOrgId) && perms.isPermitted(ObjectType.VISIBLE_ORG, orgId);
        if (!hasAccess)
            throw new AppException(new ErrorMessage(decodeString(10981, -24628)));
    }

    /**
     * Returns null on success. Any exception is turned into an ErrorMessage with its message, so a
     * failure midway leaves the later steps undone.
     */
    public ErrorMessage reindexAll() {
		try {
            // The set passed to removeAll holds only the fixed id from table entry 10990.
            Organization2.removeAll(context, connection, Sets.newHashSet(decodeString(10990, -14025)), null);
            context.searchIndex().clear(IndexType.USER);
            // An empty key array is passed to evictAll before the caches are flushed.
            context.caches().evictAll(new String[0]);
            context.caches().flush();
		} catch (Exception ex) {
			return new ErrorMessage(ex.getMessage());
		}
		return null;
	}

	/**
	 * Builds a JSON array of tree nodes for the organisations under the given parent, each marked
	 * with a level from the user's access; an empty organisation list gives an empty array.
	 */
	public Response2 listOrganizations(String parent, User2 user, List<AttributeValue> values) {
        List<JsonValue> result = new LinkedList<>();
        final Organization2 parentOrg;
        List<Organization2> orgList;
        // A blank parent and the fixed id from entry 10990 are handled the same way.
        if (Validate.isBlank(parent) || decodeString(10990, -14025).equals(parent)) {
            parentOrg = Organization2.load(context, connection, decodeString(10990, -14025));
            Organization2 userOrg = user.getOrganization(context);
            // Only a user whose own organisation has that fixed id gets the whole subtree; any
            // other user gets just their own organisation as the single entry.
            if (decodeString(10990, -14025).equals(userOrg.getId())) {
                orgList = parentOrg.subtree(context, connection);
            }
            else {
                orgList = ImmutableList.of(user.getOrganization(context));
            }
        } else {
            parentOrg = Organization2.load(context, connection, parent);
            orgList = parentOrg.subtree(context, connection);
        }
        if (! orgList.isEmpty()) {
            int userLevel = getUserLevel(user);
            // Ids of the parent's direct members; they decide below whether the user can manage
            // children and whether the user's home organisation is among them.
            final FluentIterable<String> orgIds = FluentIterable.from(parentOrg.memberIds(context, connection))
                .transform(Organization2.ID_FUNCTION);
            Set<String> accessibleOrgs = Sets.newHashSet(Organization2.accessibleIds(context, connection, user));
            // True when at least one direct member of the parent is accessible to the user.
            boolean canManageChildren = orgIds.anyMatch(Predicates.in(accessibleOrgs));
            final FluentIterable<String> assignedOrgIds = FluentIterable.from(user.accessLevel().organizationIds())
                .transform(Organization2.ID_FUNCTION);
            boolean isOwnOrg = orgIds.contains(user.getHomeOrganization().getId());
            List<Organization2> filtered = filterByAccess(orgList, values);
            // Picks the first matching case for each member. An accessible member keeps the user's
            // level. Otherwise, when any child can be managed, the level is one higher. Otherwise
            // an assigned member, or any member when the home organisation is a direct child, gets
            // one lower. Every other member is left out. Example: level 3 gives 3, 4 or 2.
            for (Organization2 member : filtered) {
                if (accessibleOrgs.contains(member.getId())) {
                    result.add(toTreeNode(member, userLevel, user).getData());
                    continue;
                }
                if (canManageChildren) {
                    result.add(toTreeNode(member, userLevel + 1, user).getData());
                    continue;
                }
                if (assignedOrgIds.contains(member.getId()) || isOwnOrg)
                    result.add(toTreeNode(member, userLevel - 1, user).getData());
            }
        }
        return JsonValue.ofArray(result).compactView();
	}

    /**
     * Filters only when some attribute value resolves to non-blank text. The result keeps
     * orgList's order and holds only members whose id is among the matching ids or the direct
     * children of a match; without filter values the same list is returned.
     */
    private List<Organization2> filterByAccess(List<Organization2> orgList, List<AttributeValue> values) {
        if ( hasNonBlankValue(values) ) {
            List<Organization2> result = Lists.newArrayList();
            OrgOptions options = new OrgOptions(true);
            List<String> accessibleIds = options.query(context, connection, values, null,
                                                       true, Collections.<String>emptyList());
            Set<String> filteredOrgs = expandWithChildren(Sets.newHashSet(accessibleIds));
            for (Organization2 member : orgList) {
                if (filteredOrgs.contains(member.getId())) {
                    result.add(member);
                }
            }
            return result;
        }
        else {
            return orgList;
        }
    }

    /**
     * Adds the direct members of each matching organisation, one level deep, loading each
     * organisation once.
     */
    private Set<String> expandWithChildren(Set<String> accessibleIds) {
        Set<String> result = Sets.newHashSet(accessibleIds);
        for (String parentId : accessibleIds) {
            Organization2 parent = Organization2.load(context, connection, parentId);
            List<Organization2> children = parent.memberIds(context, connection);
            result.addAll(Lists.transform(children, Organization2.ID_FUNCTION));
        }
        return result;
    }

    /**
     * Reloads the stored organisation and its extra attributes before copying the request over
     * them, so fields the request leaves out start from stored values.
     */
    public void updateFromRequest(OrganizationRequest request, String userId, UserSession session) throws AppException {
        Organization2 Organization2 = getOrganization(request.getOrgId());
        Organization2.setAttributes(new ExtraAttributes(connection).fetch(Organization2.getId()));
        applyChange(request, Organization2, userId, session, ChangeType.UPDATE);
    }

	/**
	 * The group is first set to the parent's code, but copyFields later sets it again from the
	 * request.
	 */
	public String addOrganization(OrganizationRequest request, SessionContext session, String userId, UserSession userSession) throws AppException {
		String id = session.idGenerator().nextId();
		Organization2 Organization2 = new Organization2(id);
		Organization2.setGroup(request.getParent().getCode());
		Organization2.setKey(request.getKeyValue());
        applyChange(request, Organization2, userId, userSession, ChangeType.ADD);
		return id;
	}

	/**
	 * Deletes only when the id is neither of the two fixed ids from entries 10990 and 10978, no
	 * credentials reference it, and the user can see it. It returns 1 when the DELETE change
	 * succeeds. Every other path throws, with the reference message when a credential refers to
	 * the id and a general message otherwise.
	 */
	public int deleteOrganization(OrganizationRequest request, String userId, UserSession userSession) throws AppException {
        String id = request.getOrgId();
        boolean referenced = context.credentials().isReferenced(connection, id);
        boolean canSee = canSee(id, userId);
        if ( !id.equals(decodeString(10990, -14025)) && !id.equals(decodeString(10978, -1024)) && ! referenced && canSee) {
            Organization2 org = getOrganization(id);
            // An organisation with a reserved key is first moved under the fixed id from entry
            // 10978 and its relations are cleared before the delete.
            if (Organization2.isReservedKey(org.getKey()))
                markDeleted(id);
            if (ChangeType.DELETE.apply(context, connection, userSession, org, userId, true))
                return 1;
        }
        if (referenced) throw new AppException(new ErrorMessage(decodeString(10982, -332)));
		throw new AppException(new ErrorMessage(decodeString(10976, 19172)));
	}

    /**
     * Repeats the reference check and then follows the same order as moveOrganization: count the
     * descendants, move, reload them, clear relations. The reindex and messages are not part of
     * it.
     */
    private void markDeleted(String organizationId) throws AppException {
        Organization2 org = Organization2.load(context, connection, organizationId);
        if ( context.credentials().isReferenced(connection, organizationId) )
            throw new AppException(new ErrorMessage(decodeString(10982, -332)));
        int beforeCount = org.descendants(context, connection).size();
        org.moveTo(context, connection, decodeString(10978, -1024));
        final List<Organization2> allDescendants = org.descendants(context, connection);
        Map<String, Organization2> organizationMap = Maps.newHashMap();
        indexById(allDescendants, organizationMap);
        deleteRelations(context, connection, org, beforeCount, allDescendants, organizationMap);
    }

    /**
     * Checks only the VISIBLE_ORG permission of this user for this id.
     */
    private boolean canSee(String orgId, String userId)  {
        PermittedObjectPool perms = context.permissionsFor(userId, connection);
        return perms.isPermitted(ObjectType.VISIBLE_ORG, orgId);
    }

    /**
     * A SystemException from the lookup becomes an AppException with a fixed message; the cause is
     * not attached.
     */
    public Organization2 getOrganization(String orgId) throws AppException {
        try { return Organization2.find(connection, orgId); }
        catch (SystemException e) { throw new AppException(new ErrorMessage(decodeString(10977, -10413))); }
    }

    /**
     * The third argument of configure is the display level chosen by listOrganizations, while the
     * second is always the user's own level.
     */
    private TreeNodeView toTreeNode(Organization2 org, int userLevel, User2 u) {
        TreeNodeView node = new TreeNodeView(org.getId(), org.getName(), true);
        OrganizationDisplay orgDisplay = new OrganizationDisplay(org.getId());
        orgDisplay.configure(u, getUserLevel(u), userLevel);
        node.setData(OrganizationTreeData.of(orgDisplay.toMap()));
        return node;
    }

    /**
     * copyFields runs first, so the indexer and the change type see the copied values; the
     * validity from applyAccess is passed on to the change type, not checked here.
     */
    private void applyChange(OrganizationRequest request, Organization2 org, String userId, UserSession userSession, ChangeType type) throws AppException {
        boolean create = (type == ChangeType.ADD);
        boolean valid = copyFields(request, org, userId);
        indexer.index(org, create);
        type.apply(context, connection, userSession, org, userId, valid);
	}

    private boolean copyFields(OrganizationRequest restRequest, Organization2 Organization2, String userId) {
        Organization2.setCode(restRequest.getCode());
        // valid comes only from applyAccess, which is told whether the organisation rules setting
        // is enabled.
        boolean valid = Organization2.applyAccess(restRequest.getAccess(), context.settings().orgRules().isEnabled());
        Organization2.setOwner(restRequest.getOwner());
        Organization2.setGroup(restRequest.getGroup());
        Organization2.setDesc(restRequest.getDesc());
        Organization2.setNote(restRequest.getNote());
        Organization2.setSettings(restRequest.getSettings(Organization2.isDefaultSettings()), restRequest.getSettingsScope(), restRequest.getSettingsSource(), restRequest.getSettingsValue());
        // Signature settings are copied only while electronic signatures are enabled; otherwise
        // the organisation's existing ones stay.
        if ( context.eSignature().isEnabled() ) {
            Organization2.setSignatureOptions(buildSignatureOptions(restRequest));
            for (ESignatureConfig type : ESignatureConfig.values()) {
                SettingEntry entry = restRequest.getEntry(type);
                if ( entry == null ) continue;
                String scope = entry.getScope();
                // A blank scope defaults to DISABLED for an organisation with default settings and
                // to INHERITED for the others.
                if (Validate.isBlank(scope))
                    scope = Organization2.isDefaultSettings() ?
                        SettingScope.DISABLED.getValue() :
                        SettingScope.INHERITED.getValue();
                Organization2.setEsignatureSetting(type, scope, entry.getValue());
            }
        }
        Organization2.setCatalog(restRequest.resolve(new CatalogDao(connection)));
        Organization2.setRefs(restRequest.resolve(new AttributeDao(connection)));
        Organization2.setMeta(restRequest.resolve(new ProgramDao(connection)));
        Organization2.setTags(restRequest.resolve(new ResourceDao(connection)));
        Organization2.setStatus(restRequest.getStatus());
        // The title and the three fields after it are resolved for the user, with the current
        // value as the attribute and the request value as the default.
        Organization2.setTitle(resolveAttribute(userId, Organization2.getTitle(), restRequest.getTitle()));
        Organization2.setSubtitle(resolveAttribute(userId, Organization2.getSubtitle(), restRequest.getSubtitle()));
        Organization2.setSummary(resolveAttribute(userId, Organization2.getSummary(), restRequest.getSummary()));
        Organization2.setLabel(resolveAttribute(userId, Organization2.getLabel(), restRequest.getLabel()));
        Organization2.setVisibility(restRequest.resolve(new ExternalDao(connection)));
        Organization2.setAccess(restRequest.resolveAccess(new ExternalDao(connection)));
        Organization2.setSort(restRequest.getSort());
        Organization2.setScope(restRequest.getScope());
        Organization2.setPosition(restRequest.getPosition());
        Organization2.setLimit(restRequest.getLimit());
        Organization2.setAttributes(restRequest.resolveAttributes(Organization2, new ExtraAttributes(connection)));
        // Runs after the field setters, so whatever it sets replaces the values copied above.
        restRequest.applyTo(Organization2);
        syncPermissions(restRequest.getPermissions(), Organization2);
        Organization2.setEnabled(restRequest.getEnabled());
        Organization2.setFlags(restRequest.getFlags());
        Organization2.setHidden(restRequest.getHidden());
        Organization2.setExtra(restRequest.getExtra());
        return valid;
    }

    /**
     * Null permissions remove all ADMIN_ORGS permissions of the organisation; otherwise the
     * request's rights are granted. An SQLException is wrapped in a RuntimeException.
     */
    private void syncPermissions(PermissionSet permissions, Organization2 Organization2) {
        if ( permissions != null )
            try {
                PermissionsTX.grantPermissions(null, Organization2.getId(), permissions.getRights(), ObjectType.ADMIN_ORGS, connection, permissions);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            } catch (AppException e) {
                throw e;
            }
        else {
            PermissionManager.deletePermissions(connection, Organization2.getId(), ObjectType.ADMIN_ORGS);
        }
    }

    /**
     * A missing mode counts as INHERIT, and then the mode itself is stored. For any other mode the
     * request's signature value is stored instead of the mode.
     */
    private ESignatureSettings buildSignatureOptions(OrganizationRequest restRequest) {
        ESignatureSettings signatureSettings = new ESignatureSettings();
        String mode = restRequest.getSignatureMode() == null ? ESignatureMode.INHERIT.getValue() : restRequest.getSignatureMode();
        if (mode.equals(ESignatureMode.INHERIT.getValue()))
            signatureSettings.setValue(mode);
        else
            signatureSettings.setValue(restRequest.getSignatureValue());
        return signatureSettings;
    }

    /**
     * User2.attribute receives the current value as attr and the request value as defaultValue;
     * how it chooses between them is up to that method.
     */
    private String resolveAttribute(String user, String attr, String defaultValue) {
        return User2.attribute(context, connection, user, attr, defaultValue);
    }

    /**
     * Same as pageOrganizationsFiltered with no extra organisations, no extra subject ids, and
     * children included.
     */
    public Pair<Integer, List<OrganizationSummary>> pageOrganizations(User2 u, List<AttributeValue> attributes, OrganizationFilter filter,
                                                                      int page, AccessLevel level, boolean direct) {
        return pageOrganizationsFiltered(u, attributes, filter, page, level, direct, Collections.<String>emptyList(), Collections.<String>emptyList(), true);
    }

    public Pair<Integer, List<OrganizationSummary>> pageOrganizationsFiltered(User2 u, List<AttributeValue> attributes,
                                                                              OrganizationFilter filter, int page, AccessLevel level,
                                                                              boolean direct, List<String> orgs, List<String> subjects,
                                                                              boolean children) {
        // The total is the size of the full filtered list, while summaries cover only the
        // requested page.
        List<String> allOrgIds    = queryOrgIds(u, attributes, filter, direct, orgs, subjects, children);
        List<OrganizationSummary> summaries = toSummaries(u, paginate(allOrgIds, page, level));
        return new Pair<>(allOrgIds.size(), summaries);
    }

    /**
     * Keeps the queried ids, in query order, that OrganizationPredicate accepts against the user's
     * accessible ids. The subject ids are added to the accessible set, so the caller can admit ids
     * beyond the user's access. An SQLException is wrapped in a RuntimeException.
     */
    private List<String> queryOrgIds(User2 u, List<AttributeValue> attributes, OrganizationFilter filter, boolean direct, List<String> orgs, List<String> subjects, boolean children) {
        try {
            OrgOptions orgOptions = new OrgOptions(true);
            List<String> orgList = orgOptions.query(context, connection, attributes, filter, direct, orgs);
            Set<String> accessibleIds = Sets.newHashSet(Organization2.accessibleIdsFiltered(context, connection, u, false, children));
            accessibleIds.addAll(subjects);
            return FluentIterable.from(orgList)
                                 .filter(new OrganizationPredicate(this, accessibleIds))
                                 .toList();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * AccessLevel.ALL returns every id. Otherwise page is 1-based and the page size comes from the
     * level. Example: size 10 and 15 ids, page 2 gives indexes 10 to 15. Page 3 starts at 20, past
     * the end, so the start resets to 0 and the whole list is returned.
     */
    private List<String> paginate(List<String> orgIds, int page, AccessLevel level) {
        List<String> filteredOrgs = orgIds;
        if (AccessLevel.ALL != level) {
            int pageSize = level.pageSize();
            if ( ! orgIds.isEmpty() ) {
                int startIdx = pageSize * (page - 1);
                int endIdx = pageSize * page;
                if (endIdx >= orgIds.size())
                    endIdx = orgIds.size();
                if (startIdx >= orgIds.size())
                    startIdx = 0;
                filteredOrgs = orgIds.subList(startIdx, endIdx);
            }
        }
        return filteredOrgs;
    }

    /**
     * Extra attributes for all ids on the page are fetched in one call, and the organisation
     * attribute set comes from the cache, before each id is turned into a summary.
     */
    private List<OrganizationSummary> toSummaries(User2 u, List<String> filteredOrgs) {
        int level = u.getLevel(context);
        HashSet<String> accessibleIds = Sets.newHashSet(Organization2.accessibleIds(context, connection, u));
        Map attrMap = new ExtraAttributes(connection).fetchAll(Sets.newHashSet(filteredOrgs));
        AttributeSet attributeSet = context.caches().attributeSet(AttributeType2.ORGANIZATION, connection, true);
        return FluentIterable.from(filteredOrgs)
                             .transform(new OrganizationTransformer(this, accessibleIds, u, level, attrMap, attributeSet))
                             .toList();
    }

	/**
	 * A null or empty list gives false. It stops at the first value that resolves to non-blank
	 * text; searches and sources are scratch collections passed to each resolveValue call.
	 */
	private boolean hasNonBlankValue(List<AttributeValue> values) {
		List searches = Lists.newArrayList();
        Set<String> sources = Sets.newHashSet();
		if (values != null) {
			for (AttributeValue value : values) {
				if (!Validate.isBlank(value.resolveValue(searches, sources, ConnectionHelper2.forConnection(connection))))
					return true;
            }
		}
		return false;
	}

    // Unpacks one part of the packed string table.
    private static String unmask(String part, int key) {
        // Each character is XORed with the key and the mask for its position modulo 7, so the mask
        // pattern repeats every seven characters.
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ PART_MASKS[index % 7]));
            index++;
        } while (index < chars.length);
        // The result is interned, so equal table strings share one instance.
        return new String(chars).intern();
    }

    // Decodes an entry of the string table on first use and caches it.
    private static String decodeString(int id, int seed) {
        // XOR with 0x2aed maps ids 0x2ae0 to 0x2aef onto slots 0 to 15, the size of the table.
        // Example: 0x2aed itself gives slot 0 and 0x2aec gives slot 1.
        int index = (id ^ 0x2aed) & 0xffff;
        // Each slot is decoded once; later calls return the cached string and ignore the seed.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            // The low byte of the first encoded character picks one of the 256 offsets.
            int offset = KEY_OFFSETS[chars[0] & 0xff];
            // The low byte of the seed keys the even positions and its second byte keys the odd
            // ones, each minus the offset and wrapped into 0 to 255. Example: low byte 185 with
            // offset 200 gives -15, which becomes 241.
            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0)
                evenKey += 256;
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0)
                oddKey += 256;
            // Even and odd positions keep separate rolling keys. After each character, its key is
            // rotated right by three bits within a byte and XORed with the decoded character, so
            // every character depends on the ones before it at the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Stored interned, so repeated lookups of a slot return the same instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
