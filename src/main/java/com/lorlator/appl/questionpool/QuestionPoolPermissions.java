package com.lorlator.appl.questionpool;

import com.lorlator.appl.AccessDeniedException;
import com.lorlator.appl.catalog.AccessRule;
import com.lorlator.html.HtmlFactory;

import com.google.common.collect.Lists;
import com.lorlator.model.ObjectType;
import com.lorlator.format.NameFormatter;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermissionMaps;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ContextManager;
import com.lorlator.core.ParameterSource;
import com.lorlator.core.UserSession;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.question.EditQuestionPool;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.StringJoiner;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.view.component.alert.AlertComponent;
import com.lorlator.view.input.InputBuilder;
import com.lorlator.view.util.ToolbarView;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;

/**
 * Static permission helpers for question pool access, status filtering,
 * parent-child traversal, and pool selection UI generation.
 * <p>
 * All methods are static. This class cannot be instantiated.
 */
public final class QuestionPoolPermissions {

    // ==================== Constants ====================

    /** Prefix of the request parameter keys that hold the selected pool of each level */
    public static final String PARAM_PREFIX;

    public static final int DEFAULT_LEVEL = 6;

    /** Sentinel value for "no pool selected" */
    public static final int NO_ID = -1;

    public static final int UNSET_ID = -2;

    public static final int ROOT_ID = 0;

    /** Number of parameter slots for question pool levels */
    public static final int MAX_PARAMETERS = 15;

    /** Empty string constant for default display values */
    public static final String EMPTY = "";

    /** Encoded string table, decoded lazily by {@link #decode(int, int)} */
    private static final String[] encodedStrings;

    /** Cache of already decoded strings */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[35];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 116;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 155; break;
                    case 1: mask = 51; break;
                    case 2: mask = 84; break;
                    case 3: mask = 217; break;
                    case 4: mask = 241; break;
                    case 5: mask = 234; break;
                    default: mask = 179; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // the next chunk length is stored in front of the chunk
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\r';
            position = -1;
            key = 103;
            secondPart = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[35];
        PARAM_PREFIX = decode(-15642, -31880);
    }

    // ==================== Private Constructor ====================

    private QuestionPoolPermissions() {
        // utility class - prevent instantiation
    }

    // ==================== Status Selection UI ====================

    /**
     * Build a status selection dropdown.
     * <p>
     * Option order:
     * <ol>
     *   <li>Q_ALL (if includeAll)</li>
     *   <li>Q_WORK_IN_PROGRESS, Q_UNDER_REVIEW, Q_REVIEWED (always)</li>
     *   <li>Q_APPROVED (if approvedInsteadOfActive || approvedAndActive)</li>
     *   <li>Q_ACTIVE (if !approvedInsteadOfActive || approvedAndActive)</li>
     *   <li>Q_RETIRED (always)</li>
     *   <li>Q_NO_DEFAULT (if includeNoDefault)</li>
     * </ol>
     * Q_APPROVED and Q_ACTIVE are both selected when the current status is either of them.
     *
     * @param selectName The name attribute for the select element
     * @param selectedStatus currently selected status
     * @param locale Locale for localizing status labels
     * @return Select element with available status options
     */
    public static final Select buildStatusSelect(String selectName, QuestionStatus2 selectedStatus,
                                                  Locale locale, boolean approvedInsteadOfActive,
                                                  boolean includeAll, boolean includeNoDefault,
                                                  boolean approvedAndActive) {
        Select select = new Select().setName(selectName);

        if (includeAll) {
            addOption(select, locale, QuestionStatus2.Q_ALL,
                    QuestionStatus2.Q_ALL == selectedStatus);
        }

        addOption(select, locale, QuestionStatus2.Q_WORK_IN_PROGRESS,
                QuestionStatus2.Q_WORK_IN_PROGRESS == selectedStatus);

        addOption(select, locale, QuestionStatus2.Q_UNDER_REVIEW,
                QuestionStatus2.Q_UNDER_REVIEW == selectedStatus);

        addOption(select, locale, QuestionStatus2.Q_REVIEWED,
                QuestionStatus2.Q_REVIEWED == selectedStatus);

        if (approvedAndActive || approvedInsteadOfActive) {
            addOption(select, locale, QuestionStatus2.Q_APPROVED,
                    QuestionStatus2.Q_APPROVED == selectedStatus ||
                    QuestionStatus2.Q_ACTIVE == selectedStatus);
        }

        if (approvedAndActive || !approvedInsteadOfActive) {
            addOption(select, locale, QuestionStatus2.Q_ACTIVE,
                    QuestionStatus2.Q_APPROVED == selectedStatus ||
                    QuestionStatus2.Q_ACTIVE == selectedStatus);
        }

        addOption(select, locale, QuestionStatus2.Q_RETIRED,
                QuestionStatus2.Q_RETIRED == selectedStatus);

        if (includeNoDefault) {
            addOption(select, locale, QuestionStatus2.Q_NO_DEFAULT,
                    QuestionStatus2.Q_NO_DEFAULT == selectedStatus);
        }

        return select;
    }

    private static final void addOption(Select select, Locale locale,
                                        QuestionStatus2 status,
                                        boolean selected) {
        Option option = new Option();
        select.addElement(option.setSelected(selected).setValue(status.getCode()).addElement(
                status.getLabel(locale)));
    }

    /**
     * Validates whether a status value matches the given rule.
     * <ul>
     *   <li>If the rule requires an active status, the status must be active</li>
     *   <li>Else if the rule requires an inactive status, the status must be inactive</li>
     *   <li>Otherwise, and for a null status, the result is false</li>
     * </ul>
     *
     * @param statusString String representation of the status
     * @param r The FieldRules to validate against
     * @return true if status matches the rule's requirements
     */
    public static final boolean matchesStatusRule(String statusString, FieldRules r) {
        if (statusString == null) {
            return false;
        }

        if (r.requiresActive) {
            return QuestionStatus2.fromCode(statusString.toUpperCase()).isActive();

        } else if (r.requiresInactive) {
            return QuestionStatus2.fromCode(statusString.toUpperCase()).isInactive();

        } else {
            // no status requirement
            return false;
        }
    }

    // ==================== Access Validation ====================

    /**
     * Validates an access value against the rule and throws an exception if it does not match.
     * <ul>
     *   <li>If the rule requires one, the value must be 1</li>
     *   <li>If the rule requires an exact value, the value must equal the expected value</li>
     *   <li>A value that is not a number is rejected</li>
     * </ul>
     * A blank value is accepted.
     *
     * @param access String access value to validate
     * @param rules FieldRules of the field
     * @param m AccessRule to check against
     * @throws AccessDeniedException if access doesn't match rule requirements
     */
    public static final void validateAccessValue(String access,
                                                  FieldRules rules,
                                                  AccessRule m)
            throws AccessDeniedException {
        try {
            if (!StringUtils.isNotBlank(access)) {
                return;
            }
            if (m.requiresOne()) {
                if (Integer.parseInt(access) != 1) {
                    throw new AccessDeniedException(decode(-15622, -32432) +
                            m.getName() + decode(-15647, 12004));
                }
            }
            if (m.requiresExactValue()) {
                if (Integer.parseInt(access) != m.getExpectedValue()) {
                    throw new AccessDeniedException(decode(-15622, -32432) +
                            m.getName() + decode(-15624, 26798));
                }
            }
        } catch (final NumberFormatException e) {
            throw new AccessDeniedException(decode(-15622, -32432) +
                    m.getName() + decode(-15634, -4135));
        }
    }

    // ==================== Pool Name Resolution ====================

    /**
     * Load pool names, filtered by permission unless editPerm is set.
     *
     * @param connection JDBC connection
     * @param userSession user session (not used)
     * @param editPerm true to load all pools without permission filtering
     * @param poolsByExact PermissionMaps used for filtering
     * @return Map of pool ID to pool name, in query order
     */
    public static final Map<Integer, String> loadPoolNames(Connection connection,
                                                            UserSession userSession,
                                                            boolean editPerm,
                                                            PermissionMaps poolsByExact) {
        String sql = decode(-15659, -21122);
        Map<String, String> permittedAssessmentPools = null;
        Map<String, String> permittedPathPools = null;

        if (!editPerm) {
            permittedAssessmentPools = poolsByExact.getPermissions();
            permittedPathPools = poolsByExact.getSubtreePermissions();
        }

        Map<Integer, String> poolMap = new LinkedHashMap<Integer, String>();
        QueryRunner.execute(decode(-15638, 21876),
                connection,
                sql,
                new PermissionCollector(editPerm, permittedAssessmentPools,
                        permittedPathPools, poolMap));
        return poolMap;
    }

    // ==================== Parent-Child Relationships ====================

    /**
     * Check whether two pools are linked in the pool hierarchy.
     *
     * @param connection JDBC connection
     * @param linkedPoolId ID of the pool being checked
     * @param prospectivePoolId ID of the pool to check within
     * @return false if prospectivePoolId is NO_ID, else the hierarchy's answer
     */
    /** The name of the pool, empty when there is no such pool. */
    public static final String getPoolName(ContextManager.ObjectManager objects, Connection connection, int poolId) {
        ItemRef pool = objects.getPool(connection, poolId);
        return pool == null || pool.getName() == null ? EMPTY : pool.getName();
    }

    /** The name of the pool with the id given as text, empty when the id names no pool. */
    public static final String getPoolName(ContextManager.ObjectManager objects, Connection connection, String poolId) {
        try {
            return poolId == null ? EMPTY : getPoolName(objects, connection, Integer.parseInt(poolId.trim()));
        } catch (NumberFormatException e) {
            return EMPTY;
        }
    }

    public static final boolean isLinkedPool(Connection connection,
                                              int linkedPoolId,
                                              int prospectivePoolId) {
        if (prospectivePoolId == NO_ID) {
            return false;
        }
        return PoolHierarchy.isLinked(connection, linkedPoolId,
                prospectivePoolId);
    }

    // ==================== Permission Checking ====================

    /**
     * Check if user has permission on a question pool.
     * <p>
     * Delegates to {@link #hasPermissionInPool} with subtree=false.
     *
     * @param context transaction context
     * @param exactPoolId ID of the pool to check
     * @param checkSubtree if true, subtree permissions are also considered
     * @return true if permission granted
     */
    public static boolean hasPermission(TransactionContext context,
                                        int exactPoolId,
                                        boolean checkSubtree) {
        return hasPermissionInPool(context,
                exactPoolId, checkSubtree, false);
    }

    /**
     * Check if user has permission on a question pool.
     * <p>
     * Checks permission in the following order:
     * <ol>
     *   <li>Super users get unconditional permission</li>
     *   <li>Without pool inheritance, only the pool itself is checked</li>
     *   <li>With pool inheritance, the ancestors of the pool are checked first</li>
     *   <li>Direct pool permission</li>
     * </ol>
     *
     * @param context transaction context
     * @param exactPoolId ID of the pool to check
     * @param copyAdjacent if true, subtree permissions are also considered
     * @param subtree passed on when loading the permissions
     * @return true if permission granted
     */
    public static boolean hasPermissionInPool(TransactionContext context,
                                              int exactPoolId,
                                              boolean copyAdjacent,
                                              boolean subtree) {
        ContextManager contextManager = ContextManager.getInstance();

        // super user can do everything
        if (context.assignment().get().isSuperUser()) {
            return true;
        }

        CourseCatalog catalog = contextManager.getCourseCatalog();
        Connection connection = context.getConnection();
        PermissionMaps permissions = context.getUserSession().getPermissionHelper()
                .loadPermissions(context.getPermittedObjectPool(),
                        connection,
                        ObjectType.QUESTION_POOL,
                        copyAdjacent,
                        subtree);

        Map<String, String> pathPools = permissions.getPermissions();
        Map<String, String> subtreePools = copyAdjacent ? permissions.getSubtreePermissions() : null;

        if (!contextManager.getSettings()
                .getQuestionPoolSettings()
                .isInheritanceEnabled()) {
            // exact permission ?
            boolean hasPathPermission = pathPools.get(PermissionManager.buildKey(
                    ObjectType.QUESTION_POOL, exactPoolId)) != null;

            if (hasPathPermission) {
                return true;
            }

            if (!copyAdjacent) {
                return false;
            }

            // subtree permission
            return (subtreePools.get(PermissionManager.buildKey(
                    ObjectType.QUESTION_POOL, exactPoolId)) != null);
        }

        List<ItemRef> ancestors = new ArrayList<ItemRef>();
        QuestionPoolPermissions.collectAncestors(ancestors,
                exactPoolId, connection, catalog);

        for (ItemRef ancestor : ancestors) {
            boolean hasPathPermission = pathPools.get(PermissionManager.buildKey(
                    ObjectType.QUESTION_POOL, ancestor.getId())) != null;

            if (hasPathPermission) {
                return true;
            }

            // subtree permission
            if (copyAdjacent
                    && (subtreePools.get(PermissionManager.buildKey(
                    ObjectType.QUESTION_POOL, ancestor.getId())) != null)) {
                return true;
            }
        }

        // no match on the ancestors, check the pool itself
        boolean hasPathPermission = pathPools.get(PermissionManager.buildKey(
                ObjectType.QUESTION_POOL, exactPoolId)) != null;

        if (!copyAdjacent) {
            return hasPathPermission;
        }

        // subtree permission
        return hasPathPermission || subtreePools.get(PermissionManager.buildKey(
                ObjectType.QUESTION_POOL, exactPoolId)) != null;
    }

    /**
     * Filters a list of pool IDs to only those the user has permission to access.
     * <ul>
     *   <li>Super users can access all pools (returns the unmodified list)</li>
     *   <li>Otherwise each pool is checked against the direct permissions and,
     *   if checkSubtree is set, the subtree permissions</li>
     * </ul>
     *
     * @param context The transaction context containing session and permission maps
     * @param candidates List of pool IDs to filter
     * @param checkSubtree if true, subtree permissions are also considered
     * @return Filtered list containing only pool IDs user can access
     */
    public static List<Integer> filterPermitted(TransactionContext context,
                                                 List<Integer> candidates,
                                                 boolean checkSubtree) {
        if (context.assignmentOrNull().isSuperUser()) {
            return candidates;
        }

        List<Integer> filteredList = Lists.newArrayList();
        CourseCatalog courseCatalog = context.getContextManager()
                .getCourseCatalog();
        Connection connection = context.getConnection();
        PermittedObjectPool permittedObjectPool = context.getPermittedObjectPool();
        PermissionMaps poolsByPath = context.getUserSession().getPermissionHelper()
                .loadPermissions(permittedObjectPool,
                        connection, ObjectType.QUESTION_POOL, checkSubtree);

        Map<String, String> pathPools = poolsByPath.getPermissions();
        Map<String, String> subtreePools = checkSubtree ? poolsByPath.getSubtreePermissions()
                : null;

        for (Integer poolId : candidates) {
            int id = poolId;
            boolean isPermitted = false;

            // checking scope
            isPermitted = isPermitted
                    || pathPools.get(PermissionManager.buildKey(ObjectType.QUESTION_POOL.getCode(), id)) != null;

            // checking subtree scope
            isPermitted = isPermitted
                    || (checkSubtree && subtreePools.get(PermissionManager.buildKey(ObjectType.QUESTION_POOL.getCode(), id)) != null);

            if (isPermitted) {
                filteredList.add(id);
            }
        }
        return filteredList;
    }

    /**
     * Collect the pool and its ancestors up to the root.
     * <p>
     * Follows the parent chain from the given pool until there is no parent,
     * then reverses the list so it runs from the root down to the pool.
     *
     * @param path List to collect the pools into
     * @param startPoolId Pool ID to start from
     * @param connection JDBC connection
     * @param catalogManager catalog used for the lookup, or null to use the pool hierarchy
     */
    public static final void collectAncestors(List<ItemRef> path,
                                              int startPoolId, Connection connection,
                                              CourseCatalog catalogManager) {
        if (startPoolId == NO_ID) {
            // invalid parameter
            return;
        }
        int parentId = startPoolId;
        ItemRef parentRef = null;

        if (catalogManager == null) {
            parentRef = PoolHierarchy.findPool(connection, startPoolId);
        } else {
            parentRef = catalogManager.findPool(connection,
                    startPoolId);
        }

        if (parentRef != null) {
            path.add(parentRef);
            parentId = parentRef.getParentId();
        }

        while (parentId != NO_ID) {
            if (catalogManager == null) {
                parentRef = PoolHierarchy.findPool(connection, parentId);
            } else {
                parentRef = catalogManager.findPool(connection,
                        parentId);
            }

            if (parentRef != null) {
                path.add(parentRef);
                parentId = parentRef.getParentId();
            } else {
                // database may be not clean
                parentId = NO_ID;
            }
        }

        Collections.reverse(path);
    }

    /**
     * Remove unpermitted pools from list.
     * <p>
     * For each pool ID in the list, checks if user has permission
     * in the pool or any of its ancestors. Removes pools without permission.
     * Nothing is removed for super users.
     *
     * @param context transaction context
     * @param poolIds List of pool IDs to filter
     * @param maps PermissionMaps for permission checking
     */
    public static final void removeUnpermitted(TransactionContext context,
                                               List<Integer> poolIds,
                                               PermissionMaps maps) {
        if (context.assignmentOrNull().isSuperUser()) {
            // nothing to do
            return;
        }
        CourseCatalog questionPoolDelegate = context.getContextManager()
                .getCourseCatalog();
        Connection connection = context.getConnection();

        Map<String, String> assessments = maps.getPermissions();
        Map<String, String> pools = maps.getSubtreePermissions();

        List<Integer> permittedList = new ArrayList<Integer>();
        for (int i = 0; i < poolIds.size(); i++) {
            boolean permitted = false;

            List<ItemRef> path = new ArrayList<ItemRef>();
            QuestionPoolPermissions.collectAncestors(path,
                    poolIds.get(i).intValue(), connection,
                    questionPoolDelegate);

            for (int j = 0; j < path.size(); j++) {
                permitted = permitted
                        || (assessments.get(PermissionManager.buildKey(ObjectType.QUESTION_POOL
                                .getCode(), path.get(j).getId())) != null);
                permitted = permitted
                        || (pools.get(PermissionManager.buildKey(ObjectType.QUESTION_POOL
                                .getCode(), path.get(j).getId())) != null);
            }

            permitted = permitted
                    || (assessments.get(PermissionManager.buildKey(ObjectType.QUESTION_POOL
                            .getCode(), poolIds.get(i))) != null);
            permitted = permitted
                    || (pools.get(PermissionManager.buildKey(ObjectType.QUESTION_POOL
                            .getCode(), poolIds.get(i))) != null);

            if (permitted) {
                permittedList.add(poolIds.get(i));
            }
        }

        poolIds.clear();
        poolIds.addAll(permittedList);
    }

    // ==================== Path Building ====================

    /**
     * Build pool path string representation.
     * <p>
     * Recursively traverses the parent chain to build the path
     * from root to the specified pool.
     *
     * @param courseCatalog course catalog for path resolution
     * @param connection JDBC connection
     * @param poolId pool ID to build path for
     * @return path string
     */
    public static final String buildPathName(CourseCatalog courseCatalog,
                                             Connection connection,
                                             int poolId) {
        ItemRef data = courseCatalog.findPool(
                connection, poolId);
        if (data
                .getParentId() == -1) {
            return data
                    .getName();
        }
        return buildPathName(courseCatalog,
                connection, data.getParentId()) + "" + data.getName();
    }

    // ==================== Inheritance Checking ====================

    /**
     * Check if the pool or any of its ancestors has a permission for the current user.
     * Always true for super users.
     *
     * @param context transaction context
     * @param maps PermissionMaps for permission checking
     * @param exactPoolId ID of the pool to check
     * @param subtree if true, subtree permissions are also considered
     * @return true if permission granted on the path
     */
    public static final boolean hasPermissionOnPath(TransactionContext context,
                                                     PermissionMaps maps,
                                                     int exactPoolId,
                                                     boolean subtree) {
        if (context.assignmentOrNull().isSuperUser()) {
            // nothing to do
            return true;
        }
        CourseCatalog courseCatalog = context.getContextManager()
                .getCourseCatalog();
        Connection connection = context.getConnection();

        boolean pathDependence = false;

        // find if the precedent or current selected pool
        // has at least one permission
        Map<String, String> assessments = maps.getPermissions();
        Map<String, String> pools = null;

        if (subtree) {
            pools = maps.getSubtreePermissions();
        }

        List<ItemRef> path = new ArrayList<ItemRef>();
        collectAncestors(path, exactPoolId,
                connection, courseCatalog);

        for (int i = 0; i < path.size(); i++) {
            pathDependence = pathDependence
                    || assessments.get(PermissionManager.buildKey(ObjectType.QUESTION_POOL
                            .getCode(), path.get(i).getId())) != null;

            pathDependence = pathDependence
                    || (subtree && pools.get(PermissionManager.buildKey(
                            ObjectType.QUESTION_POOL.getCode(), path.get(i).getId())) != null);
        }

        return pathDependence || (assessments.get(PermissionManager.buildKey(ObjectType.QUESTION_POOL
                .getCode(), exactPoolId)) != null)
                || (subtree && (pools.get(PermissionManager.buildKey(ObjectType.QUESTION_POOL
                        .getCode(), exactPoolId)) != null));
    }

    /**
     * Resolve and format the names belonging to the pools given by a path string.
     *
     * @param connection JDBC connection
     * @param courseCatalog catalog used to look up display names
     * @param nameFormatter formatter applied to each entry
     * @param poolPath path string of pool IDs
     * @return List of formatted names
     */
    public static final List<String> resolveNames(Connection connection,
                                                  CourseCatalog courseCatalog,
                                                  NameFormatter nameFormatter,
                                                  String poolPath) {
        int[] decodedIds = PathResolver.resolveIds(connection,
                poolPath);

        List<String> tempPool = new ArrayList<String>();
        List<String> poolName = new ArrayList<String>();

        for (int handle : decodedIds) {
            if (handle != -1) {
                tempPool.addAll(PathResolver.findNames(connection,
                        handle));
            }
        }

        for (String name : tempPool) {
            poolName.add(nameFormatter.format(new ContactInfo(
                    courseCatalog.getDisplayName(connection, name), name)));
        }

        return poolName;
    }

    // ==================== Error Handling ====================

    /**
     * Build error display span.
     * <p>
     * Creates a Span containing an AlertComponent with error messages.
     * Returns empty span if errors list is null or empty.
     *
     * @param bundle resource bundle for locale-specific messages
     * @param subject subject appended to the alert title
     * @param errors list of error messages
     * @return Span containing error display, or empty span
     */
    public static final Span buildErrorSpan(ResourceBundle bundle,
                                            String subject,
                                            List<String> errors) {
        Span span = new Span();

        if (errors == null || errors.isEmpty()) {
            return span;
        }

        AlertComponent alert = new AlertComponent(decode(-15646, 19932) + subject,
                DialogType.WARNING.getCode());
        Div div = buildErrorList(bundle, errors);

        alert.setContent(div);

        span.addElement(alert.generate());
        span.setID(decode(-15637, -9465));

        return span;
    }

    /**
     * Build error list div.
     * <p>
     * Creates a Div containing a localized heading and a list item per error.
     *
     * @param bundle resource bundle for locale-specific messages
     * @param errors list of error messages
     * @return Div containing error list
     */
    private static final Div buildErrorList(ResourceBundle bundle,
                                            List<String> errors) {
        Div div = new Div();
        div.addElement(bundle.getString(decode(-15648, -3245)));
        for (String error : errors) {
            div.addElement(new LI().addElement(error));
        }
        return div;
    }

    /**
     * Build a script fragment containing the escaped error message.
     * Returns empty string if the errors list is empty.
     *
     * @param bundle resource bundle for locale-specific messages
     * @param errors list of error messages
     * @return script fragment, or empty string if no errors
     */
    public static final String buildErrorMessage(ResourceBundle bundle,
                                                 List<String> errors) {
        if (errors.isEmpty()) {
            return "";
        }

        StringBuilder formatter = new StringBuilder();
        formatter.append(decode(-15629, -22455));

        String errorText = buildEscapedMessage(bundle, errors);
        formatter.append(decode(-15628, 13628) + errorText + decode(-15660, 24956));
        formatter.append(decode(-15627, -9856));

        return formatter.toString();
    }

    // ==================== Message Formatting ====================

    /**
     * Build escaped message for JavaScript.
     * <p>
     * Escapes special characters using StringEscapeUtils and formats
     * error messages with newlines between items.
     *
     * @param bundle resource bundle for locale-specific messages
     * @param errors list of error messages
     * @return Escaped and formatted error message
     */
    public static final String buildEscapedMessage(ResourceBundle bundle,
                                                   List<String> errors) {
        return StringEscapeUtils.escapeEcmaScript(
                bundle.getString(decode(-15648, -3245)) + decode(-15644, 14243) +
                StringJoiner.join(errors, "\n", decode(-15639, 19723), null));
    }

    // ==================== Parameter Loading ====================

    /**
     * Load pool parameters with permission filtering and fallback.
     * <p>
     * Delegates to {@link #loadParametersFromList} without a source list.
     *
     * @param context transaction context
     * @param parameterIds array to populate with parameter IDs
     * @param requestedId requested pool ID (-1 to read from session)
     * @param maps PermissionMaps for permission checking
     * @return the level to use
     */
    public static final int loadParameters(TransactionContext context,
                                           int[] parameterIds,
                                           int requestedId,
                                           PermissionMaps maps) {
        return QuestionPoolPermissions.loadParametersFromList(context,
                parameterIds, requestedId, maps, null);
    }

    /**
     * Load pool parameters with permission filtering and fallback.
     * <ol>
     *   <li>If requestedId == -1, values are read from the session</li>
     *   <li>Otherwise values are read from the request, then overridden by sourcePools</li>
     *   <li>If the pool of the first level does not exist or is not permitted,
     *   the first permitted top pool is used and the lower levels are cleared</li>
     *   <li>If no pools are available, the first level is set to -1</li>
     * </ol>
     *
     * @param context transaction context
     * @param parameterIds array to populate with parameter IDs
     * @param requestedId requested pool ID
     * @param maps PermissionMaps for permission checking
     * @param sourcePools optional list of pool IDs for the levels starting at 1
     * @return the level to use
     */
    public static final int loadParametersFromList(TransactionContext context,
                                                   int[] parameterIds, int requestedId,
                                                   PermissionMaps maps, List<String> sourcePools) {
        int poolId = requestedId;
        CourseCatalog courseCatalog = context.getContextManager()
                .getCourseCatalog();

        for (int i = 0; i < parameterIds.length; i++) {
            parameterIds[i] = NO_ID;
        }
        if (requestedId == NO_ID) {
            ParameterSource readable = context.getUserSession()
                    .getParameterSource(context.getConnection());
            for (int index = 1; index < MAX_PARAMETERS; index++) {
                parameterIds[index] = readable.getValue(index);
                if (parameterIds[index] < 0) {
                    poolId = (index == 1) ? index : poolId;
                    break;
                }
                poolId = index;
            }
        } else {
            if (requestedId < 1) {
                poolId = 1;
            }

            for (int index = 1; index < parameterIds.length; index++) {
                parameterIds[index] = context.getIntParameter(
                        parameterKeys()[index],
                        (index == 1) ? ROOT_ID : -1);
            }

            if (sourcePools != null
                    && !sourcePools.isEmpty()) {
                for (int i = 1,
                        size = sourcePools.size(); i < parameterIds.length && i <= size; i++) {
                    parameterIds[i] = Integer.valueOf(sourcePools.get(i - 1));
                }
            }
        }

        // check for container exist with user available pool
        if (PoolHierarchy.exists(context.getConnection(),
                parameterIds[1], courseCatalog) && QuestionPoolPermissions
                .hasPermissionOnPath(context, maps, parameterIds[1], true)) {
            return poolId;
        }

        List<Integer> firstPools = PoolHierarchy.findChildIds(
                NO_ID, context.getConnection());

        QuestionPoolPermissions.removeUnpermitted(context,
                firstPools, maps);
        if (firstPools.isEmpty()) {
            parameterIds[1] = -1;
            return poolId;
        }

        parameterIds[1] = firstPools.get(0);

        // the lower levels do not belong to the new pool
        for (int i = 2; i <= MAX_PARAMETERS; i++) {
            parameterIds[i] = NO_ID;
        }

        return poolId;
    }

    // ==================== Utility Methods ====================

    /**
     * Check if collection contains any pool ID with a direct permission.
     *
     * @param poolIds collection of pool IDs to check
     * @param maps PermissionMaps for permission checking
     * @return true if at least one pool is permitted
     */
    public static final boolean containsPermitted(Collection<Integer> poolIds,
                                                  PermissionMaps maps) {
        if (poolIds == null) {
            return false;
        }
        for (Integer poolId : poolIds) {
            if (maps.getPermissions().keySet().contains(ObjectType.QUESTION_POOL.getCode() + poolId.intValue())) {
                return true;
            }
        }
        return false;
    }

    // ==================== UI Generation ====================

    /**
     * Build pool selection field element.
     * <p>
     * Generates a container holding:
     * <ul>
     *   <li>The formatted pool name</li>
     *   <li>A label, with a link to the pool editor if showEditor is true</li>
     *   <li>The lookup input</li>
     *   <li>An input with the formatted name</li>
     *   <li>A warning div whose style depends on selected</li>
     * </ul>
     *
     * @param context PageContext of the page
     * @param selectButtonId value of the lookup input
     * @param formatted formatted pool name
     * @param toolbarView ToolbarView rendered into the warning div
     * @param showEditor true to show the editor link
     * @param selected flag written into the warning div's style
     * @return element containing the pool field
     */
    public static Element buildPoolField(PageContext context,
                                         String selectButtonId,
                                         String formatted,
                                         ToolbarView toolbarView,
                                         boolean showEditor,
                                         boolean selected) {

        toolbarView.register(context.getPageBuffer(), false);

        ElementContainer poolField = new ElementContainer();

        // display the pool name / default text
        Span fieldLabel = new Span();
        fieldLabel.setID(decode(-15645, 17948));
        fieldLabel.setClass(decode(-15617, -15755));
        fieldLabel.addElement(EMPTY + formatted);
        poolField.addElement(fieldLabel);

        ResourceBundle bundle = context.getBundle();
        String labelText = bundle.getString(decode(-15636, -15797));
        if (showEditor) {
            org.apache.ecs.html.A link = new org.apache.ecs.html.A();

            link.setID(decode(-15641, -921));
            link.setHref(decode(-15657, 12942));
            link.setOnClick(decode(-15632, -23598) +
                    context.getTransactionUrl(EditQuestionPool.TRANSACTION_ID) + decode(-15620, -24660));
            link.setTagText(bundle.getString(decode(-15623, 5705)));
            labelText += decode(-15631, -6604) + link + ')';

        }
        poolField.addElement(new Label().setTagText(labelText));

        InputBuilder hiddenBuilder = InputBuilder.builder()
                .id(decode(-15640, 28938))
                .name(decode(-15640, 28938)).value(selectButtonId)
                .readOnly(true).required(true).build();
        Input textHidden = hiddenBuilder.getInput();
        textHidden.setOnClick(decode(-15630, 26304));

        poolField.addElement(hiddenBuilder.getElement());
        poolField.addElement(textHidden);

        poolField.addElement(HtmlFactory.createInput(decode(-15621, 17172),
                decode(-15621, 17172), formatted));

        Div warning = new Div();
        warning.setID(decode(-15626, -7831));
        warning.addAttribute(decode(-15633, 29161), BooleanFormat.format(selected));
        toolbarView.render(context, warning, null);
        poolField.addElement(warning);

        return poolField;
    }

    // ==================== Parameter Management ====================

    /**
     * Read parameter IDs from the transaction context.
     * <p>
     * The provided parentId is set at index 0; indices 1-15 are read from the
     * context using the parameter keys and default to -1.
     *
     * @param context The transaction context to read parameters from
     * @param parentId value to set at index 0
     * @return Array of parameter IDs
     */
    public static final int[] readParameterIds(TransactionContext context, int parentId) {
        String[] rowKeys = parameterKeys();
        int[] rowKey = new int[MAX_PARAMETERS + 1];
        rowKey[0] = parentId;

        for (int row = 1; row <= MAX_PARAMETERS; row++) {
            rowKey[row] = context.getIntParameter(rowKeys[row],
                    -1);
        }
        return rowKey;
    }

    /**
     * Read default parameter IDs array.
     * <p>
     * Convenience method that calls readParameterIds with -1 at index 0.
     *
     * @param context The transaction context to read parameters from
     * @return Array of parameter IDs
     * @see #readParameterIds(TransactionContext, int)
     */
    public static final int[] readDefaultParameterIds(TransactionContext context) {
        return readParameterIds(context, -1);
    }

    /**
     * Generate parameter names array.
     * <p>
     * Creates an array of MAX_PARAMETERS+1 elements: index 0 is empty, indices 1-3
     * have their own names, the others a common prefix followed by the index.
     *
     * @return String array of parameter names
     */
    public static final String[] parameterNames() {
        String[] parameterTitle = new String[MAX_PARAMETERS + 1];
        parameterTitle[0] = EMPTY;

        for (int i = 1; i <= MAX_PARAMETERS; i++) {
            parameterTitle[i] = decode(-15618, 28435) + i;
        }

        parameterTitle[1] = decode(-15643, 18975);
        parameterTitle[2] = decode(-15625, -4333);
        parameterTitle[3] = decode(-15635, -5874);

        return parameterTitle;
    }

    /**
     * Generate array of parameter keys.
     * <p>
     * Index 0 is empty; the others are {@link #PARAM_PREFIX} followed by the index.
     *
     * @return String array of parameter keys
     */
    public static final String[] parameterKeys() {
        String[] parameterKey = new String[MAX_PARAMETERS + 1];
        parameterKey[0] = EMPTY;

        for (int index = 1; index <= MAX_PARAMETERS; index++) {
            parameterKey[index] = PARAM_PREFIX + index;
        }
        return parameterKey;
    }

    /**
     * Decode an entry of the encoded string table and cache the result.
     */
    private static String decode(int index, int seed) {
        int slot = (index ^ 0xffffc2f5) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 222; break;
                case 1: shift = 122; break;
                case 2: shift = 169; break;
                case 3: shift = 160; break;
                case 4: shift = 135; break;
                case 5: shift = 66; break;
                case 6: shift = 179; break;
                case 7: shift = 134; break;
                case 8: shift = 180; break;
                case 9: shift = 56; break;
                case 10: shift = 234; break;
                case 11: shift = 235; break;
                case 12: shift = 213; break;
                case 13: shift = 82; break;
                case 14: shift = 161; break;
                case 15: shift = 252; break;
                case 16: shift = 39; break;
                case 17: shift = 143; break;
                case 18: shift = 148; break;
                case 19: shift = 81; break;
                case 20: shift = 121; break;
                case 21: shift = 120; break;
                case 22: shift = 223; break;
                case 23: shift = 219; break;
                case 24: shift = 63; break;
                case 25: shift = 26; break;
                case 26: shift = 129; break;
                case 27: shift = 28; break;
                case 28: shift = 84; break;
                case 29: shift = 153; break;
                case 30: shift = 42; break;
                case 31: shift = 211; break;
                case 32: shift = 197; break;
                case 33: shift = 142; break;
                case 34: shift = 133; break;
                case 35: shift = 138; break;
                case 36: shift = 249; break;
                case 37: shift = 191; break;
                case 38: shift = 201; break;
                case 39: shift = 130; break;
                case 40: shift = 16; break;
                case 41: shift = 253; break;
                case 42: shift = 136; break;
                case 43: shift = 167; break;
                case 44: shift = 174; break;
                case 45: shift = 124; break;
                case 46: shift = 146; break;
                case 47: shift = 14; break;
                case 48: shift = 8; break;
                case 49: shift = 149; break;
                case 50: shift = 141; break;
                case 51: shift = 119; break;
                case 52: shift = 106; break;
                case 53: shift = 52; break;
                case 54: shift = 94; break;
                case 55: shift = 221; break;
                case 56: shift = 208; break;
                case 57: shift = 1; break;
                case 58: shift = 76; break;
                case 59: shift = 159; break;
                case 60: shift = 109; break;
                case 61: shift = 217; break;
                case 62: shift = 92; break;
                case 63: shift = 29; break;
                case 64: shift = 156; break;
                case 65: shift = 195; break;
                case 66: shift = 69; break;
                case 67: shift = 21; break;
                case 68: shift = 173; break;
                case 69: shift = 127; break;
                case 70: shift = 181; break;
                case 71: shift = 27; break;
                case 72: shift = 188; break;
                case 73: shift = 108; break;
                case 74: shift = 247; break;
                case 75: shift = 239; break;
                case 76: shift = 95; break;
                case 77: shift = 103; break;
                case 78: shift = 118; break;
                case 79: shift = 4; break;
                case 80: shift = 176; break;
                case 81: shift = 18; break;
                case 82: shift = 2; break;
                case 83: shift = 114; break;
                case 84: shift = 24; break;
                case 85: shift = 246; break;
                case 86: shift = 241; break;
                case 87: shift = 67; break;
                case 88: shift = 31; break;
                case 89: shift = 11; break;
                case 90: shift = 227; break;
                case 91: shift = 152; break;
                case 92: shift = 165; break;
                case 93: shift = 43; break;
                case 94: shift = 30; break;
                case 95: shift = 85; break;
                case 96: shift = 215; break;
                case 97: shift = 231; break;
                case 98: shift = 13; break;
                case 99: shift = 10; break;
                case 100: shift = 55; break;
                case 101: shift = 116; break;
                case 102: shift = 58; break;
                case 103: shift = 80; break;
                case 104: shift = 214; break;
                case 105: shift = 238; break;
                case 106: shift = 53; break;
                case 107: shift = 54; break;
                case 108: shift = 71; break;
                case 109: shift = 6; break;
                case 110: shift = 170; break;
                case 111: shift = 187; break;
                case 112: shift = 22; break;
                case 113: shift = 111; break;
                case 114: shift = 193; break;
                case 115: shift = 139; break;
                case 116: shift = 113; break;
                case 117: shift = 248; break;
                case 118: shift = 209; break;
                case 119: shift = 186; break;
                case 120: shift = 78; break;
                case 121: shift = 137; break;
                case 122: shift = 182; break;
                case 123: shift = 226; break;
                case 124: shift = 202; break;
                case 125: shift = 34; break;
                case 126: shift = 96; break;
                case 127: shift = 145; break;
                case 128: shift = 123; break;
                case 129: shift = 155; break;
                case 130: shift = 243; break;
                case 131: shift = 177; break;
                case 132: shift = 175; break;
                case 133: shift = 236; break;
                case 134: shift = 25; break;
                case 135: shift = 32; break;
                case 136: shift = 163; break;
                case 137: shift = 115; break;
                case 138: shift = 112; break;
                case 139: shift = 48; break;
                case 140: shift = 212; break;
                case 141: shift = 200; break;
                case 142: shift = 93; break;
                case 143: shift = 210; break;
                case 144: shift = 198; break;
                case 145: shift = 12; break;
                case 146: shift = 5; break;
                case 147: shift = 68; break;
                case 148: shift = 166; break;
                case 149: shift = 0; break;
                case 150: shift = 203; break;
                case 151: shift = 150; break;
                case 152: shift = 171; break;
                case 153: shift = 237; break;
                case 154: shift = 131; break;
                case 155: shift = 79; break;
                case 156: shift = 196; break;
                case 157: shift = 73; break;
                case 158: shift = 86; break;
                case 159: shift = 44; break;
                case 160: shift = 36; break;
                case 161: shift = 88; break;
                case 162: shift = 117; break;
                case 163: shift = 62; break;
                case 164: shift = 70; break;
                case 165: shift = 77; break;
                case 166: shift = 194; break;
                case 167: shift = 72; break;
                case 168: shift = 61; break;
                case 169: shift = 185; break;
                case 170: shift = 244; break;
                case 171: shift = 87; break;
                case 172: shift = 233; break;
                case 173: shift = 132; break;
                case 174: shift = 59; break;
                case 175: shift = 49; break;
                case 176: shift = 178; break;
                case 177: shift = 33; break;
                case 178: shift = 154; break;
                case 179: shift = 140; break;
                case 180: shift = 15; break;
                case 181: shift = 104; break;
                case 182: shift = 91; break;
                case 183: shift = 162; break;
                case 184: shift = 9; break;
                case 185: shift = 125; break;
                case 186: shift = 251; break;
                case 187: shift = 199; break;
                case 188: shift = 20; break;
                case 189: shift = 240; break;
                case 190: shift = 89; break;
                case 191: shift = 110; break;
                case 192: shift = 218; break;
                case 193: shift = 83; break;
                case 194: shift = 144; break;
                case 195: shift = 164; break;
                case 196: shift = 47; break;
                case 197: shift = 101; break;
                case 198: shift = 107; break;
                case 199: shift = 51; break;
                case 200: shift = 60; break;
                case 201: shift = 232; break;
                case 202: shift = 17; break;
                case 203: shift = 254; break;
                case 204: shift = 224; break;
                case 205: shift = 183; break;
                case 206: shift = 35; break;
                case 207: shift = 40; break;
                case 208: shift = 147; break;
                case 209: shift = 99; break;
                case 210: shift = 190; break;
                case 211: shift = 128; break;
                case 212: shift = 38; break;
                case 213: shift = 220; break;
                case 214: shift = 158; break;
                case 215: shift = 151; break;
                case 216: shift = 65; break;
                case 217: shift = 206; break;
                case 218: shift = 57; break;
                case 219: shift = 46; break;
                case 220: shift = 242; break;
                case 221: shift = 216; break;
                case 222: shift = 157; break;
                case 223: shift = 250; break;
                case 224: shift = 204; break;
                case 225: shift = 50; break;
                case 226: shift = 98; break;
                case 227: shift = 205; break;
                case 228: shift = 225; break;
                case 229: shift = 172; break;
                case 230: shift = 37; break;
                case 231: shift = 229; break;
                case 232: shift = 3; break;
                case 233: shift = 97; break;
                case 234: shift = 126; break;
                case 235: shift = 192; break;
                case 236: shift = 184; break;
                case 237: shift = 75; break;
                case 238: shift = 41; break;
                case 239: shift = 105; break;
                case 240: shift = 90; break;
                case 241: shift = 102; break;
                case 242: shift = 7; break;
                case 243: shift = 255; break;
                case 244: shift = 45; break;
                case 245: shift = 189; break;
                case 246: shift = 245; break;
                case 247: shift = 74; break;
                case 248: shift = 19; break;
                case 249: shift = 207; break;
                case 250: shift = 100; break;
                case 251: shift = 64; break;
                case 252: shift = 168; break;
                case 253: shift = 230; break;
                case 254: shift = 23; break;
                default: shift = 228; break;
            }
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // even and odd positions use separate rolling keys
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }
}
