package com.lorlator.appl.user;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.organization.OrganizationMembership;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.util.CalendarFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * A user account with its personal, organisation and role data, read from and written to the
 * user table one row per user. Column values are kept by column name.
 */
public class User2 {
    private Object roles;
    private Object rootOrganizationIds;
    private Object timeZoneSetting;
    /**
     * Every statement of this class reads or writes this table.
     */
    static final String TABLE = "users";
    /** Number of free user attributes (attribute_1 ...). */
    static final int ATTRIBUTE_COUNT = 8;
    /** Number of organisation levels kept on the user (org_1 ...). */
    static final int ORG_LEVELS = 8;
    private static final String[] ATTRIBUTE_NAMES;
    static {
        // The names are one-based, attribute_1 to attribute_8, the same numbering
        // getAttribute(int) uses.
        ATTRIBUTE_NAMES = new String[ATTRIBUTE_COUNT];
        for (int i = 0; i < ATTRIBUTE_COUNT; i++) {
            ATTRIBUTE_NAMES[i] = "attribute_" + (i + 1);
        }
    }

    /**
     * Keys are lower-case column labels, as query() stores them. On insert, the key order becomes
     * the column order.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    /**
     * These are the columns set since the last load or save. An update writes only these.
     */
    private final Set<String> changed = new HashSet<>();
    private final transient CacheState cacheState = new CacheState();
    private Set<String> secondaryRoles = new LinkedHashSet<>();

    public User2() {
    }

    /** A copy of a loaded user. */
    protected User2(User2 loaded) {
        // The copy gets its own map with the same values, and it starts with no pending changes.
        // Secondary roles are parsed again from the column.
        this(loaded.values);
    }

    User2(Map<String, Object> row) {
        values.putAll(row);
        // Roles are comma separated and not trimmed. An empty or missing column gives no secondary
        // roles.
        String roles = str("secondary_roles");
        if (!roles.isEmpty()) {
            secondaryRoles.addAll(Arrays.asList(roles.split(",")));
        }
    }

    /** The domain the user belongs to. */
    public String getDomainId() {
        return str("domain");
    }

    /** The domain (top organization) of the user. */
    public com.lorlator.appl.organization.Organization2 getDomain() {
        return new com.lorlator.appl.organization.Organization2(getDomainId());
    }

    String str(String column) {
        // Missing and null columns both read as "", so callers cannot tell them apart. Any other
        // value is read through toString.
        Object v = values.get(column);
        return v == null ? "" : v.toString();
    }

    private boolean flag(String column) {
        Object v = values.get(column);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        // Only these forms count as true: a Boolean true, a non-zero number, "Y" or "true" in any
        // case, or "1". For example, "yes" and null are false.
        return v != null && ("Y".equalsIgnoreCase(v.toString()) || "true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }

    private Date date(String column) {
        Object v = values.get(column);
        // Only Date values count, including the java.sql subclasses. A date held as text reads as
        // null.
        return v instanceof Date ? (Date) v : null;
    }

    void set(String column, Object value) {
        // The column is marked for the next save even when the value is the same as before.
        values.put(column, value);
        changed.add(column);
    }

    /** A registry of the courses of this user, read on behalf of the given user. */
    public com.lorlator.appl.course.CourseRegistry createRegistry(ContextManager context, String userName) {
        return new com.lorlator.appl.course.CourseRegistry(context, getId(), userName,
                new com.lorlator.appl.course.CourseSettings());
    }

    /**
     * The registry of this user's courses in the scope (domain, list mode) of the context: the one the
     * cache keeps for the user once loaded, else a new one.
     */
    public com.lorlator.appl.course.CourseRegistry getCourseRegistry(ContextManager context, String scope) {
        // The cache is looked up by login name.
        com.lorlator.appl.course.CourseRegistry cached =
                context.getCache().get(getUsername(), com.lorlator.appl.cache.UserField.COURSE_REGISTRY);
        return cached != null ? cached : createRegistry(context, getUsername());
    }

    /** The registry of this user's courses as of the date, in the context's scope. */
    public com.lorlator.appl.course.CourseRegistry getCourseRegistry(ContextManager context, java.util.Date asOf) {
        return getCourseRegistry(context, context.getScope());
    }

    public com.lorlator.appl.course.CourseRegistry getRegistry(ContextManager context, String scope) {
        return getCourseRegistry(context, scope);
    }

    public com.lorlator.appl.course.CourseRegistry getCourses(ContextManager context, String scope) {
        return getCourseRegistry(context, scope);
    }

    // ---- identity

    /** The internal key of the account. */
    public String getId() {
        return str("id");
    }

    /** The person id shown to users. */
    public String getUserId() {
        return str("user_id");
    }

    public String getLoginId() {
        return str("login_id");
    }

    public String getUsername() {
        return getLoginId();
    }

    public String getDisplayId() {
        return str("display_id");
    }

    public String getLearningId() {
        return str("learning_id");
    }

    public com.google.common.base.Optional<String> getAlias() {
        // The column must hold a String or null for this cast to succeed.
        return com.google.common.base.Optional.fromNullable((String) values.get("alias"));
    }

    public SUPPORT getStatus() {
        Object v = values.get("status");
        // The column holds the SUPPORT ordinal and must be a Number. Null, or an id out of range,
        // gives null.
        return v == null ? null : SUPPORT.fromId(((Number) v).intValue());
    }

    // ---- names

    public String getFirstName() {
        return str("first_name");
    }

    public String getMiddleName() {
        return str("middle_name");
    }

    public String getLastName() {
        return str("last_name");
    }

    public String getTitle() {
        return str("title");
    }

    public String getSuffix() {
        return str("suffix");
    }

    public String getInitials() {
        return str("initials");
    }

    public String getSalutation() {
        return str("salutation");
    }

    public String getPreferredName() {
        return str("preferred_name");
    }

    public UserName getUserName() {
        return new UserName(getUserId(), getFirstName(), getLastName());
    }

    /** The user's name as a person's name (given and family name). */
    public UserName getPersonName() {
        return getUserName();
    }

    /** The user as the content of an API resource element: id and full name. */
    public com.lorlator.api.xml.ResourceDescriptor toDescriptor() {
        return com.lorlator.api.xml.ResourceDescriptor.of(new com.lorlator.api.resource.ResourceProperty("id", getId()),
                new com.lorlator.api.resource.ResourceProperty("name", getFullName()));
    }

    public String getFullName() {
        return getUserName().format();
    }

    public String getDisplayName() {
        String preferred = getPreferredName();
        // An empty preferred name falls back to the full name.
        return preferred.isEmpty() ? getFullName() : preferred;
    }

    /** The preferred name, else the name in the site's name format. */
    public String getDisplayName(ContextManager contextManager) {
        String preferred = getPreferredName();
        return preferred.isEmpty() ? contextManager.getNameFormat().formatName(getUserName()) : preferred;
    }

    // ---- contact and personal data

    public String getEmail() {
        return str("email");
    }

    public String getPhone() {
        return str("phone");
    }

    public String getWorkPhone() {
        return str("work_phone");
    }

    public String getGender() {
        return str("gender");
    }

    public Date getBirthDate() {
        return date("birth_date");
    }

    public java.sql.Timestamp getHireDate() {
        Date d = date("hire_date");
        // Null stays null and a Timestamp is returned as it is. Any other Date, such as
        // java.sql.Date, is converted with the same millisecond value.
        return d == null || d instanceof java.sql.Timestamp ? (java.sql.Timestamp) d : new java.sql.Timestamp(d.getTime());
    }

    /** Date the account was last changed. */
    public Date getDate() {
        return date("updated_date");
    }

    public Address getAddress() {
        return new Address();
    }

    public ContactInfo getContactInfo() {
        return new ContactInfo();
    }

    public HrDetails getHrDetails() {
        // Each call builds new details from the current columns. For example, hr_status "l" gives
        // LEAVE.
        return new HrDetails(str("hr_location"), str("hr_tax_location"), str("hr_reg_or_temp"), str("hr_full_or_part"),
                str("hr_consultant"), str("hr_language"), HrDetails.EmploymentStatus.fromCode(str("hr_status")), date("hr_return_date"));
    }

    // ---- job and organisation

    public String getJobTitle() {
        return str("job_title");
    }

    public String getDepartment() {
        return str("department");
    }

    public String getDivision() {
        return str("division");
    }

    public String getCostCenter() {
        return str("cost_center");
    }

    public String getEmployeeId() {
        return str("employee_id");
    }

    public String getEmployeeNumber() {
        return str("employee_number");
    }

    public String getManager() {
        return str("manager_id");
    }

    public String getManagerName() {
        return str("manager_name");
    }

    public String getManagerEmail() {
        return str("manager_email");
    }

    public String getSupervisorName() {
        return str("supervisor_name");
    }

    public String getSupervisorEmail() {
        return str("supervisor_email");
    }

    /** Id of the user's home organisation. */
    public String getOrgId() {
        return str("organization_id");
    }

    public String getOrganizationId() {
        return getOrgId();
    }

    /** The value of the user's organisation at the given level (1 ...). */
    public String getOrgValue(int level) {
        // Levels are one-based: level 2 reads org_2.
        return str("org_" + level);
    }

    public String getOrganization(int level) {
        return getOrgValue(level);
    }

    public Organization2 getHomeOrganization() {
        return getOrganization();
    }

    public Organization2 getOrganization() {
        return new Organization2(getOrgId());
    }

    public Organization2 getOrganization(ContextManager context) {
        return getOrganization();
    }

    public OrganizationMembership getMembership() {
        // The list starts with the home organisation when it is set, followed by the member
        // organisations.
        return new OrganizationMembership(getOrgId(), organizationIds("member_orgs"));
    }

    public OrganizationMembership getOrganizations() {
        return getMembership();
    }

    /** The organisations the user may administer. */
    public OrganizationAccess accessLevel() {
        // Unlike the membership, this list leaves out the home organisation.
        return new OrganizationAccess(organizationIds("admin_orgs", false));
    }

    private List<String> organizationIds(String column) {
        return organizationIds(column, true);
    }

    private List<String> organizationIds(String column, boolean withHome) {
        String ids = str(column);
        List<String> out = new ArrayList<>();
        // The home organisation comes first when set. Entries are trimmed, and blanks and
        // duplicates are dropped. For example, home "7" with column " 3,7,,3" gives [7, 3].
        if (withHome && !getOrgId().isEmpty()) {
            out.add(getOrgId());
        }
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty() && !out.contains(id.trim())) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** Depth of the user's home organisation in the organisation tree (the root is 1). */
    public int getLevel(ContextManager context) {
        int level = 0;
        // The deepest non-empty level counts even when a higher one is blank. org_1 and org_3 set
        // give 3; none set gives 0.
        for (int i = 1; i <= ORG_LEVELS; i++) {
            if (!getOrgValue(i).isEmpty()) {
                level = i;
            }
        }
        return level;
    }

    // ---- attributes

    /** Loop flags of the user update task; none are set. */
    public static String[] getAttributeNames() {
        // This returns null, not an empty array.
        return null;
    }

    public static String[] attributeNames() {
        // The array is cloned so callers cannot change the shared names.
        return ATTRIBUTE_NAMES.clone();
    }

    public String getAttribute(int index) {
        return str("attribute_" + index);
    }

    public String getAttribute(Integer index) {
        // A null index fails with a NullPointerException when it is unboxed.
        return getAttribute(index.intValue());
    }

    public String getDataValue(int index) {
        return str("data_" + index);
    }

    public void setDataValue(int index, String value) {
        set("data_" + index, value);
    }

    public String getProfileValue(Integer index) {
        return getAttribute(index);
    }

    public void setAttributes(Map<Integer, String> attributes) {
        // Keys are attribute numbers, for example 3 → attribute_3. Each column is marked for the
        // next save.
        for (Map.Entry<Integer, String> e : attributes.entrySet()) {
            set("attribute_" + e.getKey(), e.getValue());
        }
    }

    /** The object type under which the permissions on this user's data are kept. */
    public String getObjectType(ContextManager context) {
        return isAdmin() ? "ADMIN_USER" : "USER";
    }

    // ---- roles and rights

    public String getRoleId() {
        return str("role_id");
    }

    public String getPrimaryRole() {
        // This is null when unset, unlike the string getters, which give "".
        return (String) values.get("primary_role");
    }

    public void setPrimaryRole(String role) {
        set("primary_role", role);
    }

    public Set<String> getSecondaryRoles() {
        return secondaryRoles;
    }

    public void setSecondaryRoles(Set<String> roles) {
        // The copy keeps the given order and is stored comma-joined, so a role name with a comma
        // would split in two on the next load.
        secondaryRoles = new LinkedHashSet<>(roles);
        set("secondary_roles", String.join(",", secondaryRoles));
    }

    public boolean isAdmin() {
        return flag("is_admin");
    }

    public boolean isSuperAdmin() {
        return flag("is_super_admin");
    }

    public boolean isSuperUser() {
        // A super administrator always counts as a super user.
        return isSuperAdmin() || flag("is_super_user");
    }

    public boolean isSystemAdministrator() {
        return flag("is_system_admin");
    }

    public boolean hasFullAccess() {
        return isSuperUser() || isSystemAdministrator();
    }

    public boolean canCreateUsers() {
        return isAdmin() || hasFullAccess();
    }

    public boolean isDomainRestricted() {
        return flag("domain_restricted");
    }

    public boolean isPaymentExempt() {
        return flag("payment_exempt");
    }

    public boolean requiresEnrollment() {
        return flag("requires_enrollment");
    }

    // ---- preferences

    public Locale getLocale() {
        String tag = str("locale");
        // Empty means the JVM's default locale. Underscores become hyphens, so "en_US" reads as
        // en-US.
        return tag.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(tag.replace('_', '-'));
    }

    /** The layout of the user's pages: every locale has the standard layout. */
    public com.lorlator.screen.Layout getLocale(Locale defaultLocale) {
        return new com.lorlator.screen.Layout();
    }

    public SystemLanguage getLanguage() {
        return SystemLanguage.forLocale(getLocale());
    }

    public TimeZone getTimeZone() {
        String id = str("time_zone");
        // Empty means the JVM's default zone. TimeZone.getTimeZone gives GMT for an id it does not
        // know.
        return id.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
    }

    public String getDateFormat() {
        return str("date_format");
    }

    public CalendarFactory getCalendarFactory() {
        // The zone and locale are read on each call, so later column changes show in new
        // calendars.
        return () -> java.util.Calendar.getInstance(getTimeZone(), getLocale());
    }

    public UserPreferences getPreferences() {
        String zone = str("time_zone");
        // The zone is null when unset, whereas getTimeZone falls back to the default.
        return new UserPreferences(zone.isEmpty() ? null : TimeZone.getTimeZone(zone));
    }

    public UserAccount getAccount() {
        // Only the status ACTIVE counts as active; a null status does not.
        return new UserAccount(getId(), getManager(), getUserName(), flag("photo_visible"), getStatus() == SUPPORT.ACTIVE);
    }

    /** The objects the user may see and change; each read takes a connection of the pool. */
    public com.lorlator.appl.permission.PermittedObjectPool getPermittedObjectPool() {
        return new com.lorlator.appl.permission.PermittedObjectPool(ContextManager.getInstance(), null, this);
    }

    /** The name record of the user. */
    public UserName getProfile() {
        return getUserName().withLocale(getLocale());
    }

    public CacheState getCacheState() {
        return cacheState;
    }

    /** The internal key of the account (as {@link #getId()}). */
    public String getUserKey() {
        return getId();
    }

    /** Key used to record failed logins of this account. */
    public String f() {
        return getId();
    }

    /** The login name the credentials are checked against. */
    public String g() {
        return getLoginId();
    }

    public static String getImageUrl(PageContext context, String imageId) {
        return "image?user=" + imageId;
    }

    // ---- persistence

    /** SQL condition selecting active users, on the table alias given (may be blank). */
    public static String activeCondition(String alias) {
        String prefix = alias == null || alias.isEmpty() ? "" : alias + ".";
        // For example, alias "u" gives "u.status = 0", since ACTIVE's ordinal is 0.
        return prefix + "status = " + SUPPORT.ACTIVE.getId();
    }

    /** "?, ?, ..." with the given number of placeholders. */
    public static String placeholders(int count) {
        // For example, 3 gives "?, ?, ?", and 0 gives "". An "IN ()" list would not be valid SQL,
        // so callers handle empty lists first.
        return String.join(", ", Collections.nCopies(count, "?"));
    }

    private static List<User2> query(Connection connection, String where, List<String> params) {
        // The condition is put into the statement text as given. Values go only through params.
        String sql = "SELECT * FROM " + TABLE + " WHERE " + where;
        List<User2> users = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                // Every parameter is bound as a string, in list order.
                ps.setString(i + 1, params.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new HashMap<>();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        // Labels are lower-cased with ROOT so that lookups by names such as
                        // "user_id" work whatever case the driver reports.
                        row.put(md.getColumnLabel(c).toLowerCase(Locale.ROOT), rs.getObject(c));
                    }
                    users.add(new User2(row));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return users;
    }

    private static User2 first(List<User2> users) {
        // Without an ORDER BY, which row comes first among several matches is up to the database.
        return users.isEmpty() ? null : users.get(0);
    }

    /** The user with this person id, or null. */
    public static User2 find(ContextManager context, Connection connection, String userId) {
        return first(query(connection, "user_id = ?", Collections.singletonList(userId)));
    }

    /** The user with this login name in the given domain (blank: any), or null. */
    public static User2 find(String loginId, Connection connection, String domain) {
        // A null or empty domain searches all domains.
        if (domain == null || domain.isEmpty()) {
            return first(query(connection, "login_id = ?", Collections.singletonList(loginId)));
        }
        return first(query(connection, "login_id = ? AND domain = ?", Arrays.asList(loginId, domain)));
    }

    /** The first user with this e-mail address, or null. */
    public static User2 findByEmail(Connection connection, String email) {
        return first(query(connection, "email = ?", Collections.singletonList(email)));
    }

    public static User2 findByUid(ContextManager context, Connection connection, String id) {
        return first(query(connection, "id = ?", Collections.singletonList(id)));
    }

    /** The user with this person id; fails when there is none. */
    public static User2 load(ContextManager context, Connection connection, String userId) {
        User2 user = find(context, connection, userId);
        if (user == null) {
            throw new IllegalArgumentException("No user " + userId);
        }
        return user;
    }

    /** The user with this person id; when lenient, null when there is none, else it fails. */
    public static User2 load(ContextManager context, Connection connection, String userId, boolean lenient) {
        return lenient ? find(context, connection, userId) : load(context, connection, userId);
    }

    public static User2 loadByUsername(ContextManager context, Connection connection, String loginId) {
        return first(query(connection, "login_id = ?", Collections.singletonList(loginId)));
    }

    /** The users with these internal keys (see {@link #getId()}). */
    public static List<User2> loadByKeys(Connection connection, List<String> keys) {
        // An empty list returns without a query, since "IN ()" would not be valid SQL.
        return keys.isEmpty() ? new ArrayList<>() : query(connection, "id IN (" + placeholders(keys.size()) + ")", keys);
    }

    /** The users with these person ids, by person id. */
    public static Multimap<String, User2> loadByIds(Connection connection, List<String> userIds) {
        // A person id shared by several rows keeps all of them. Ids without a user are absent.
        Multimap<String, User2> out = ArrayListMultimap.create();
        if (userIds.isEmpty()) {
            return out;
        }
        for (User2 u : query(connection, "user_id IN (" + placeholders(userIds.size()) + ")", userIds)) {
            out.put(u.getUserId(), u);
        }
        return out;
    }

    /** Person ids of the active members of a group. */
    public static List<String> getGroupMembers(Connection connection, String groupId) {
        return query(connection, "group_id = ? AND " + activeCondition(""), Collections.singletonList(groupId))
                .stream().map(User2::getUserId).collect(Collectors.toList());
    }

    /** The value of a named column of a user, or the default when blank or unknown. */
    public static String attribute(ContextManager context, Connection connection, String userId, String attribute,
            String defaultValue) {
        User2 user = find(context, connection, userId);
        // The name is lower-cased to match the stored keys. An unknown user, an unknown column and
        // a blank value all give the default.
        String value = user == null ? "" : user.str(attribute.toLowerCase(Locale.ROOT));
        return value.isEmpty() ? defaultValue : value;
    }

    /** Reads this user's row again. */
    public void load(ContextManager context, Connection connection) {
        // The row is found again by person id, not by internal key. When it is gone, this object
        // keeps its values and its pending changes.
        User2 fresh = find(context, connection, getUserId());
        if (fresh != null) {
            values.clear();
            values.putAll(fresh.values);
            secondaryRoles = fresh.secondaryRoles;
            // Pending changes are dropped along with the old values.
            changed.clear();
        }
    }

    public void reload(ContextManager context, Connection connection) {
        load(context, connection);
    }

    public void refresh(ContextManager context, Connection connection) {
        load(context, connection);
    }

    /**
     * Writes the changed columns.
     *
     * @param insert insert a new row instead of updating
     * @param touch also set the date of change
     */
    public void save(ContextManager context, Connection connection, boolean insert, boolean touch) {
        // Both this and the display name below go through set, so they are written in the same
        // statement.
        if (touch) {
            set("updated_date", new java.sql.Timestamp(System.currentTimeMillis()));
        }
        // Whenever anything is written, the display name is computed again, so it follows changes
        // to the names.
        if (insert || !changed.isEmpty()) {
            set("display_name", getDisplayName());
        }
        // An insert writes every known column; an update writes only the changed ones. Nothing
        // changed and no touch means no statement.
        List<String> columns = new ArrayList<>(insert ? values.keySet() : changed);
        if (columns.isEmpty()) {
            return;
        }
        String sql;
        if (insert) {
            // For example, columns id and user_id give "INSERT INTO users (id, user_id) VALUES (?,
            // ?)".
            sql = "INSERT INTO " + TABLE + " (" + String.join(", ", columns) + ") VALUES (" + placeholders(columns.size()) + ")";
        } else {
            sql = "UPDATE " + TABLE + " SET " + columns.stream().map(c -> c + " = ?").collect(Collectors.joining(", "))
                    + " WHERE id = ?";
        }
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            int i = 1;
            for (String c : columns) {
                ps.setObject(i++, values.get(c));
            }
            if (!insert) {
                // The internal key is bound last, for the WHERE clause.
                ps.setString(i, getId());
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        // Changes are cleared only after the write succeeds, so after a failure they are still
        // pending.
        changed.clear();
    }

    /** The postal address of the user. */
    public class Address {
        public String getLine1() {
            return str("address_1");
        }

        public String getLine2() {
            return str("address_2");
        }

        public void setLine1(String line) {
            set("address_1", line);
        }

        public void setLine2(String line) {
            set("address_2", line);
        }


        public String getState() {
            return str("state");
        }

        public String getPostalCode() {
            return str("postal_code");
        }

        public String getStreet1() {
            return getLine1();
        }

        public String getStreet2() {
            return getLine2();
        }

        public String getCity() {
            return str("city");
        }

        public String getCountry() {
            return str("country");
        }

        public String getPhone() {
            return str("phone");
        }

        public String getFax() {
            return str("fax");
        }

        public String getMobile() {
            return str("mobile");
        }

        public String getCompanyName() {
            return str("company_name");
        }

        public String getCompany() {
            return getCompanyName();
        }

        /** The region of the address: its state or province. */
        public String getRegion() {
            return getState();
        }
    }

    /** Further ways to reach the user. */
    public class ContactInfo {
        public String getAlternativeMail() {
            return str("alternative_email");
        }

        public void setAlternativeMail(String mail) {
            set("alternative_email", mail);
        }
    }

    /** The organisations a user may administer. */
    public static class OrganizationAccess {
        private final List<Organization2> organizations = new ArrayList<>();

        OrganizationAccess(List<String> organizationIds) {
            for (String id : organizationIds) {
                organizations.add(new Organization2(id));
            }
        }

        public List<Organization2> organizationIds() {
            return organizations;
        }
    }

    /** Whether this user object came from the cache and which object it belongs to. */
    public static class CacheState {
        private User2 owner;

        public void attach(User2 user) {
            // The owner changes only through this method.
            this.owner = user;
        }
    }

    public String getDescription() {
        return str("description");
    }

    public String getLoginName() {
        return getLoginId();
    }

    public String getPasswordHash() {
        return str("password_hash");
    }
    /** Reads the user's row, as {@link #load(ContextManager, Connection)}. */
    public void initialize(ContextManager context, Connection connection) {
        load(context, connection);
    }

    public boolean isPrivileged() {
        return flag("privileged");
    }

    public boolean isUnrestricted() {
        return flag("unrestricted");
    }

    /** The permissions of the account (column permissions: the names of the granted rights, comma separated, any case). */
    public Permissions getPermissions() {
        return new Permissions(str("permissions"));
    }

    public final class Permissions {
        private final java.util.Set<String> granted = new java.util.HashSet<>();

        Permissions(String value) {
            if (value != null) {
                // Names are trimmed and lower-cased, so " Wiki" grants "wiki". An empty column
                // yields a single empty name.
                for (String name : value.split(",")) {
                    granted.add(name.trim().toLowerCase(java.util.Locale.ROOT));
                }
            }
        }

        /** Whether the user may pick entries of the catalog: administrators and users granted "select". */
        public boolean canSelect() {
            // Administrators pass each of these checks whatever rights they were granted.
            return isAdmin() || granted.contains("select");
        }

        /** Whether the user may edit the additional attributes of items: administrators and users granted "attributes". */
        public boolean hasAttributePermission() {
            return isAdmin() || granted.contains("attributes");
        }

        /** Whether the user may leave selections of items empty: administrators and users granted "emptyselection". */
        public boolean allowsEmptySelection() {
            return isAdmin() || granted.contains("emptyselection");
        }

        /** Whether the user may set up the wikis of items: administrators and users granted "wiki". */
        public boolean canEditWiki() {
            return isAdmin() || granted.contains("wiki");
        }

        /** Whether the user may highlight items: administrators and users granted "highlight". */
        public boolean hasHighlightPermission() {
            return isAdmin() || granted.contains("highlight");
        }
    }

    /** Whether the user may set up the wikis of items: administrators and users granted "wiki". */
    public boolean canEditWiki() {
        return getPermissions().canEditWiki();
    }

    public String getType() {
        return str("type");
    }

    public String getUser() {
        return str("user");
    }
    /** Whether the user may use the menu function: with full access, or when it is among the user's functions. */
    public boolean hasFunction(MenuFunction function) {
        if (hasFullAccess()) {
            return true;
        }
        // Codes are trimmed and compared case-sensitively with the function's code.
        for (String code : str("functions").split(",")) {
            if (code.trim().equals(function.getCode())) {
                return true;
            }
        }
        return false;
    }
    /** The user's roles: the primary role and the secondary ones. */
    public Set<String> getRoles() {
        Set<String> result = new LinkedHashSet<>();
        // The primary role comes first. A secondary role equal to it is not added twice.
        if (!getRoleId().isEmpty()) {
            result.add(getRoleId());
        }
        result.addAll(secondaryRoles);
        return result;
    }
    /** The ids the user's access rights are built from (its roles), as {@link #getRoles()}. */
    public Set<String> getRootOrganizationIds() { return getRoles(); }
    /** The ids of the user's organisations, which the user's reports start from. */
    public List<String> getOrganizationIds(ContextManager context, Connection connection,
            com.lorlator.core.AccessRightsManager rights) {
        // The home organisation comes first, then the member organisations, as in getMembership.
        return getMembership().getOrganizationIds();
    }
    public List<String> getUserKeys(ContextManager context, Connection connection, com.lorlator.core.AccessFactory rights) {
        return getOrganizationIds(context, connection, rights);
    }
    /** The user's time zone choice. */
    public UserPreferences getTimeZoneSetting() { return getPreferences(); }
}
