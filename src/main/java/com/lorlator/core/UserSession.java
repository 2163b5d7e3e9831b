package com.lorlator.core;

import com.google.common.base.Optional;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.user.User2;
import com.lorlator.checkout.steps.PaymentStepHandler;
import com.lorlator.screen.Layout;
import com.lorlator.util.MessageBundle;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The state of one user's session: who is logged in (nobody for an anonymous session), the locale, where the
 * requests come from and when the session was last used.
 */
public class UserSession implements Serializable, SessionContext, com.lorlator.db.AttemptContext {

    private static final long serialVersionUID = 1L;

    /** The name of the resource bundle with the texts of the pages. */
    public static final String BUNDLE_NAME = "messages";

    /** The HTTP session attribute that holds the user session. */
    public static final String ATTRIBUTE = UserSession.class.getName();

    private static volatile boolean resetAfterSync;

    /**
     * Transient fields are not written when the session is serialized. After reading, user and
     * accessRights are null, and the lazy fields are rebuilt by their getters.
     */
    private final transient User2 user;
    private final transient AccessRights accessRights;
    private final boolean system;
    private final String sessionId;
    private String userId;
    private String loginName;
    private Locale locale;
    private transient Layout layout = new Layout();
    private String remoteAddress;
    private String userAgentHash;
    private long lastAccessTime = System.currentTimeMillis();
    private final long authenticationTime = System.currentTimeMillis();
    private boolean redirectRequired;
    private boolean pendingConfirmation;
    private boolean externallyAuthenticated;
    private boolean syncHandled;
    private String courseId;
    private String organizationId;
    private String syncCourseId;
    private final List<String> messages = new ArrayList<>();
    private final List<String> delegatorIds = new ArrayList<>();
    private final CourseDrafts courseDrafts = new CourseDrafts();
    public final Set<String> expandedNodes = new HashSet<>();
    private transient PaymentStepHandler transactionHandler;
    private String testKey;
    private boolean compactView;
    /**
     * There are 32 fresh random bytes per session, so a signature made in one session doesn't
     * match in another. The key isn't transient, so a serialized session keeps it.
     */
    private final byte[] signingKey = randomKey();
    private transient PendingEnrollment enrollmentContext;
    private String externalId;
    private transient com.lorlator.appl.permission.PermissionManager permissionManager;
    /**
     * ConcurrentHashMap rejects null names and values, which is why setAttribute removes instead
     * of storing null.
     */
    private final java.util.Map<String, Object> attributes = new java.util.concurrent.ConcurrentHashMap<>();
    private boolean proxySession;
    private String syncUserId;
    private boolean passwordChanged;
    private transient com.lorlator.util.SessionState sessionState;
    private transient ReportState reportState;
    private final java.util.Map<String, Integer> userNumbers = new java.util.HashMap<>();

    /**
     * @param user the logged in user, null for an anonymous session
     * @param accessRights what the user may do
     * @param system true for a session the system itself works in (tasks, reports)
     * @param locale the session's locale
     */
    public UserSession(final User2 user, final AccessRights accessRights, final boolean system, final Locale locale) {
        // Each session gets a random UUID as its id.
        this(UUID.randomUUID().toString(), user, accessRights, system, locale);
    }

    UserSession(final String sessionId, final User2 user, final AccessRights accessRights, final boolean system,
            final Locale locale) {
        this.sessionId = sessionId;
        this.user = user;
        this.accessRights = accessRights;
        this.system = system;
        this.userId = user == null ? null : user.getId();
        this.loginName = user == null ? null : user.getLoginId();
        // A null locale falls back to the JVM default, so getLocale is non-null after
        // construction.
        this.locale = locale == null ? Locale.getDefault() : locale;
    }

    private static byte[] randomKey() {
        final byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /**
     * Field initializers don't run on deserialization, so layout is rebuilt here to keep getLayout
     * non-null. The ids are cleared to agree with the transient user, which is now null.
     */
    private void readObject(final java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        userId = null;
        loginName = null;
        layout = new Layout();
    }

    /** Where the language bundles of the modules are cached: the course catalog of the application. */
    public com.lorlator.appl.cache.CourseCatalog getBundleCache() {
        return ContextManager.getInstance().getCourseCatalog();
    }

    public static boolean isResetAfterSync() {
        return resetAfterSync;
    }

    /** New ids come from the application's id sequence. */
    @Override
    public IdGenerator getIdGenerator() {
        return ContextManager.getInstance().getSessionContext().getIdGenerator();
    }

    @Override
    public User2 getUser() {
        return user;
    }

    public AccessRights getAccessRights() {
        return accessRights;
    }

    /** The access rights of the user, as {@link #getAccessRights()}. */
    public AccessRights getPermissions() {
        return accessRights;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isAuthenticated() {
        return user != null;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The id in the form pages carry it: URL-safe Base64 of its UTF-8 bytes. */
    public String encodeId(String id) {
        // Null stays null. Without padding, "ab" encodes as "YWI" rather than "YWI=".
        return id == null ? null : java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(id.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginUserId() {
        return userId;
    }

    /**
     * Sends a notification made from the catalog item of the id: by e-mail (the item's template)
     * to its recipients when it asks for that.
     */
    public void send(final com.lorlator.messaging.Message message, final String itemId) {
        // Mail goes only when sendEmail is exactly "true" and there is at least one recipient;
        // otherwise nothing is sent.
        if (!"true".equals(message.get("sendEmail")) || message.getRecipients().isEmpty()) {
            return;
        }
        final com.lorlator.appl.mail.EmailMessage mail = new com.lorlator.appl.mail.EmailMessage(itemId);
        mail.setSender(message.getSender());
        mail.setRecipients(message.getRecipients());
        mail.setBody(message.get("text"));
        mail.getValues().put("subject", message.get("subject"));
        final ContextManager context = ContextManager.getInstance();
        final java.sql.Connection connection = context.getConnection();
        // The connection is released even when sending throws.
        try {
            context.send(mail, connection);
        } finally {
            context.releaseConnection(connection);
        }
    }

    /** Keeps the audit entry of the action in the session under the name, for the change that completes it. */
    public void putActionLog(final String name, final com.lorlator.util.log.ActionLog actionLog) {
        setAttribute(name, actionLog);
    }

    /** The number of mail messages to the user not read yet (table mail_message). */
    public int getUnreadCount() {
        final ContextManager context = ContextManager.getInstance();
        final java.sql.Connection connection = context.getConnection();
        // The statement and result set close before the finally block releases the connection.
        try (java.sql.PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM mail_message WHERE recipient_id = ? AND read_on IS NULL")) {
            // In an anonymous session userId is null, and "= NULL" matches no row, so the count is
            // 0.
            ps.setString(1, userId);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        } catch (final java.sql.SQLException e) {
            // SQLException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        } finally {
            context.releaseConnection(connection);
        }
    }

    /** The number of unread mail messages, as {@link #getUnreadCount()}. */
    public int getUnreadMailCount() {
        return getUnreadCount();
    }

    public Optional<String> getLoginId() {
        return Optional.fromNullable(loginName);
    }

    /** What the session's user is permitted to, made on first use. */
    public synchronized com.lorlator.appl.permission.PermissionManager getPermissionManager() {
        // Synchronized so that concurrent requests of one session share a single manager built
        // from the userId of the first call.
        if (permissionManager == null) {
            permissionManager = new com.lorlator.appl.permission.PermissionManager(userId);
        }
        return permissionManager;
    }

    /** Keeps a value in the session under the name (a null value removes it). */
    public void setAttribute(final String name, final Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    /** The user's id at the identity provider that signed the session in, if any. */
    public Optional<String> getExternalId() {
        return Optional.fromNullable(externalId);
    }

    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    /** Whether an administrator works in this session on behalf of its user. */
    public boolean isProxySession() {
        return proxySession;
    }

    /** Ids of the users who delegated their work to the user of this session; filled when the delegation is set up. */
    public List<String> getDelegatorIds() {
        return delegatorIds;
    }

    public String getUserName() {
        return loginName;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(final Locale locale) {
        this.locale = locale;
    }

    public Layout getLayout() {
        return layout;
    }

    /**
     * The texts of the pages in the session's locale; a key without a text reads as the key.
     */
    public MessageBundle getBundle() {
        return new MessageBundle(locale, ContextManager.getCreated());
    }

    public ResourceBundle getResourceBundle() {
        return getBundle();
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public String getUserAgentHash() {
        return userAgentHash;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * Marks the session as used now.
     */
    public void touch() {
        lastAccessTime = System.currentTimeMillis();
    }

    public long getAuthenticationTime() {
        return authenticationTime;
    }

    public boolean isRedirectRequired() {
        return redirectRequired;
    }

    public boolean hasPendingConfirmation() {
        return pendingConfirmation;
    }

    public boolean isExternalLogin() {
        return externallyAuthenticated;
    }

    public void setExternallyAuthenticated(final boolean externallyAuthenticated) {
        this.externallyAuthenticated = externallyAuthenticated;
    }

    /** The attempt the enrollment work of this session belongs to: the session itself. */
    public com.lorlator.db.AttemptContext getAttemptContext() {
        return this;
    }

    public void setSyncHandled(final boolean syncHandled) {
        this.syncHandled = syncHandled;
    }

    /** The content organization the user works in, or null. */
    public void setOrganizationId(final String organizationId) {
        this.organizationId = organizationId;
    }

    public void setCourseId(final String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setSyncCourseId(final String syncCourseId) {
        this.syncCourseId = syncCourseId;
    }

    /**
     * Keeps a message to show to the user on the next page.
     */
    public void addMessage(final String message) {
        synchronized (messages) {
            // Synchronized on the list because ArrayList isn't thread-safe and requests of one
            // session can run concurrently.
            messages.add(message);
        }
    }

    /**
     * The ids of the courses the user has unsaved drafts of.
     */
    public CourseDrafts getCourseDrafts() {
        return courseDrafts;
    }

    /** The key of the test session the user is taking (see ContextManager.getSessionRegistry()). */
    public String getTestKey() {
        return testKey;
    }

    /** Whether pages are shown in their compact form. */
    public boolean isCompactView() {
        return compactView;
    }

    /**
     * The id with a signature of this session (id:HMAC-SHA256 in hex), so that an id passed through the client cannot
     * be changed unnoticed.
     */
    public String signId(final String id) {
        try {
            // A new Mac per call, because a Mac instance can't be shared between threads.
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            // A null id throws NullPointerException here.
            final StringBuilder signed = new StringBuilder(id).append(':');
            for (final byte b : mac.doFinal(id.getBytes(StandardCharsets.UTF_8))) {
                // Two hex digits per byte, so the 32-byte HMAC-SHA256 adds 64 characters after the
                // colon.
                signed.append(String.format("%02x", b));
            }
            return signed.toString();
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }

    /** The checkout the user is going through; null when none. */
    public PaymentStepHandler getTransactionHandler() {
        return transactionHandler;
    }

    /** The enrollment the user has begun and not yet confirmed. */
    public synchronized PendingEnrollment getEnrollmentContext() {
        if (enrollmentContext == null) {
            enrollmentContext = new PendingEnrollment();
        }
        return enrollmentContext;
    }

    /** The layout of the user's pages. */
    public Layout getProfile() {
        return layout;
    }

    public Layout getTheme() {
        return layout;
    }

    public Layout getStyle() {
        return layout;
    }

    /** The site options of the application. */
    public Site getSite() {
        return ContextManager.getInstance().getSite();
    }

    /** Finds the courses, as {@link ContextManager#getCourseManager()}. */
    public CourseManager getCourseManager() {
        return ContextManager.getInstance().getCourseManager();
    }

    /** The settings of the application. */
    public com.lorlator.context.user.UserContext getSettings() {
        return ContextManager.getInstance().getSettings();
    }

    /** Whether the session sees everything: a session of the system or of an administrator. */
    public boolean hasExtendedAccess() {
        // && binds before ||: a system session always qualifies; otherwise only a logged-in admin
        // does.
        return system || user != null && user.isAdmin();
    }

    /** Whether the session is restricted to what anonymous visitors see (nobody is logged in). */
    public boolean isRestricted() {
        return user == null;
    }

    /** Whether pages are shown in their minimal (compact) form, as {@link #isCompactView()}. */
    public boolean isMinimalView() {
        return compactView;
    }

    /** The logged in user's id, absent in an anonymous session. */
    public Optional<String> getActiveUserId() {
        return Optional.fromNullable(userId);
    }

    /** The user's preferences; the application's time zone in an anonymous session. */
    public com.lorlator.appl.user.UserPreferences getPreferences() {
        // An anonymous session gets a new preferences object on each call, so changes to it are
        // not kept.
        return user != null ? user.getPreferences()
                : new com.lorlator.appl.user.UserPreferences(ContextManager.getDefaultTimeZone());
    }

    /** The menu functions the user may open. */
    public MenuAccess getMenuAccess() {
        return new MenuAccess(accessRights);
    }

    public MenuAccess getMenu() {
        return getMenuAccess();
    }

    /** The state of the session editor; created on first use. */
    public synchronized com.lorlator.util.SessionState getSessionState() {
        if (sessionState == null) {
            sessionState = new com.lorlator.util.SessionState();
        }
        return sessionState;
    }

    public com.lorlator.appl.permission.PermissionManager getPermissionChecker() {
        return getPermissionManager();
    }

    /** The user's permissions on catalogs. */
    public CatalogPermissions getCatalogPermissions() {
        return new CatalogPermissions();
    }

    /** The user's permissions on catalogs. */
    public final class CatalogPermissions {
        /** Whether the user may change the catalog (edit permission on it). */
        public boolean canManageCatalog(final java.sql.Connection connection, final String catalogId) {
            return getPermissionManager().canManage(connection, catalogId, com.lorlator.model.ObjectType.CATALOG);
        }
    }

    /** The default question pools of the pool levels, read with the connection. */
    public ParameterSource getParameterSource(final java.sql.Connection connection) {
        return ParameterSource.create(connection);
    }

    /** The path of question pools the user starts from: the default pool of each level. */
    public ParameterSource getQuestionPoolPath(final java.sql.Connection connection) {
        return ParameterSource.create(connection);
    }

    public ParameterSource createParameterSource(final java.sql.Connection connection) {
        return ParameterSource.create(connection);
    }

    /** Finds the services of this session. */
    public ServiceLocator getServiceLocator() {
        return new ServiceLocator();
    }

    /** Loads the user's permissions, as {@link #getPermissionManager()}. */
    public com.lorlator.appl.permission.PermissionManager getPermissionHelper() {
        return getPermissionManager();
    }

    /** The report options and the report wizard of the session; created on first use. */
    public synchronized ReportState getReportState() {
        if (reportState == null) {
            reportState = new ReportState();
        }
        return reportState;
    }

    public ReportState getWizardHolder() {
        return getReportState();
    }

    /** Records the objects the user opens in the activity log. */
    public AccessLog getAccessLog() {
        return new AccessLog();
    }

    public final class AccessLog {
        /** Records that the user opened the object (count times). */
        public void logAccess(final java.sql.Connection connection, final String objectId,
                final com.lorlator.model.ObjectType type, final int count) {
            // The detail is the type code, a colon and the count; a code X opened 3 times records
            // "X:3".
            ContextManager.getInstance().getActivityLog().record(connection, getUserId(),
                    com.lorlator.security.TransactionType.TX, com.lorlator.security.OperationType.ACCESS, objectId,
                    type.getCode() + ":" + count, null);
        }
    }

    /** The user whose user id the sync of courses works for. */
    public String getSyncUserId() {
        return syncUserId;
    }

    public void setSyncUserId(final String syncUserId) {
        this.syncUserId = syncUserId;
    }

    /** Whether the user has just changed the password (shown once on the home page). */
    public boolean isPasswordChanged() {
        return passwordChanged;
    }

    public void setPasswordChanged(final boolean passwordChanged) {
        this.passwordChanged = passwordChanged;
    }

    /**
     * The number of a user in this session: users are numbered 1, 2, ... in the order they are first looked up, so
     * that pages can name them without their ids.
     */
    public int getUserIndex(final String userId) {
        // Synchronized because HashMap isn't thread-safe.
        synchronized (userNumbers) {
            // size()+1 is taken before the entry is added, so the first user is 1. Lookups of u7,
            // u3, u7 give 1, 2, 1. A number, once given, never changes within the session.
            return userNumbers.computeIfAbsent(userId, id -> userNumbers.size() + 1);
        }
    }

    public int lookupUserNumber(final String userId) {
        return getUserIndex(userId);
    }

    /** The URL of the page the user opened the assignment from (kept as attribute "assignment.return.<id>"); null when none. */
    public String getAssignmentState(final String assignmentId) {
        // A null id returns null and doesn't look up "assignment.return.null".
        return assignmentId == null ? null : this.<String>getAttribute("assignment.return." + assignmentId);
    }

    /** The value kept under the name (see {@link #setAttribute(String, Object)}); null when none. */
    @SuppressWarnings("unchecked")
    public <T> T getAttribute(final String name) {
        // The cast is unchecked; a value of another type fails with ClassCastException where the
        // caller assigns it.
        return (T) attributes.get(name);
    }

    // The objects of a page (pickers, fields, handlers, requests) are kept with the session for the requests that follow.

    public void register(final Object value, final String name) {
        // All register and put methods share the one attribute map. Int ids become decimal
        // strings, so registerById(x, 5) and put("5", y) replace each other.
        setAttribute(name, value);
    }

    public void registerById(final Object value, final int id) {
        setAttribute(String.valueOf(id), value);
    }

    public void registerPicker(final Object picker, final int id) {
        setAttribute(String.valueOf(id), picker);
    }

    public void registerUserPicker(final Object picker, final String name) {
        setAttribute(name, picker);
    }

    public void registerHandler(final String name, final Object handler) {
        setAttribute(name, handler);
    }

    public void putFieldSpec(final Object fieldSpec, final String name) {
        setAttribute(name, fieldSpec);
    }

    public void putField(final String name, final Object field) {
        setAttribute(name, field);
    }

    public void put(final String name, final Object value) {
        setAttribute(name, value);
    }

    public void put(final Object value, final String name) {
        setAttribute(name, value);
    }

    public void addField(final Object field, final int index) {
        setAttribute(String.valueOf(index), field);
    }

    public void putObjectLock(final Object lock, final int id) {
        setAttribute(String.valueOf(id), lock);
    }

    public void addSessionRequest(final Object request, final String name) {
        setAttribute(name, request);
    }

    /** What the session's user may do with users. */
    public Privileges getPrivileges() {
        return new Privileges();
    }

    /** What the session's user may do with users (nothing in an anonymous session). */
    public final class Privileges {
        public boolean isSuperUser() {
            return user != null && user.isSuperUser();
        }

        /** Whether the user may change other users: a user manager or a user with full access. */
        public boolean canEditUsers() {
            // The menu right counts only with a logged-in user; a null accessRights means no
            // right.
            return user != null && (user.hasFullAccess()
                    || accessRights != null && accessRights.hasAccess(com.lorlator.appl.menu.MenuFunction.USER_MANAGER));
        }

        /** Whether the user may see and change the custom user fields: an administrator. */
        public boolean hasCustomFieldAccess() {
            return user != null && (user.isAdmin() || user.hasFullAccess());
        }
    }

    /** The language of the session (its locale's). */
    public Language getLanguage() {
        return new Language(locale);
    }

    /** A language of the pages. */
    public static final class Language {
        /**
         * Both the current and the older Java codes of Hebrew (he, iw) and Yiddish (yi, ji) are
         * listed, so either form of the locale's language matches.
         */
        private static final Set<String> RIGHT_TO_LEFT = new HashSet<>(java.util.Arrays.asList(
                "ar", "he", "iw", "fa", "ur", "yi", "ji", "ps", "dv", "sd", "ug", "ku"));
        private final Locale locale;

        Language(final Locale locale) {
            this.locale = locale;
        }

        public Locale getLocale() {
            return locale;
        }

        /** Whether the language is written from right to left. */
        public boolean isRightToLeft() {
            // Only the language is compared, so ar-EG and ar-SA both read as right to left.
            return RIGHT_TO_LEFT.contains(locale.getLanguage());
        }
    }

    /** The report options and the report wizard a user works with. */
    public static final class ReportState {
        private Object reportOptions;
        private Object reportWizard;

        /**
         * The getters and the setter are synchronized so that a wizard set in one request is seen
         * by the next.
         */
        @SuppressWarnings("unchecked")
        public synchronized <T> T getReportOptions() {
            return (T) reportOptions;
        }

        @SuppressWarnings("unchecked")
        public synchronized <T> T getReportWizard() {
            return (T) reportWizard;
        }

        public synchronized void setReportWizard(final Object reportWizard) {
            this.reportWizard = reportWizard;
        }

        public <T> T getReportWizardDAO() {
            return getReportWizard();
        }
    }

    /** Holds the enrollment (an EnrollmentState) a user has begun and not yet confirmed. */
    public static final class PendingEnrollment {
        private Object pendingEnrollment;

        /**
         * The getter and the setter are synchronized so that an enrollment stored in one request
         * is seen by the next.
         */
        @SuppressWarnings("unchecked")
        public synchronized <T> T getPendingEnrollment() {
            return (T) pendingEnrollment;
        }

        public synchronized void setPendingEnrollment(final Object pendingEnrollment) {
            this.pendingEnrollment = pendingEnrollment;
        }
    }
}
