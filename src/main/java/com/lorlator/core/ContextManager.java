package com.lorlator.core;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.config.client.ClientConfig;
import com.lorlator.context.app.AppContext;
import com.lorlator.context.user.UserContext;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.organization.OrganizationAction;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.cache.Cache2;
import com.lorlator.core.scheduling.TaskScheduler;
import com.lorlator.hierarchy.ConnectionHelper;
import com.lorlator.security.ControllerDefinition;
import com.lorlator.servlet.Servlets;
import com.lorlator.util.CalendarFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The context of the running application: its settings, the database connections, the user sessions and the
 * services the transactions work with. There is one per application; {@link #getInstance()} returns it.
 *
 * <p>The settings come from lorlator.properties on the class path and from system properties of the same name;
 * the database is the one of the JDBC URL setting {@value #JDBC_URL}.</p>
 */
public class ContextManager implements PageLayout {

    /** The setting naming the database. */
    public static final String JDBC_URL = "lorlator.jdbc.url";
    /** The database of a development machine: PostgreSQL on this machine. */
    public static final String DEFAULT_JDBC_URL = "jdbc:postgresql://localhost:5432/lorlator";
    /** The path below the context path that transactions are served at. */
    public static final String TX_PATH = "/tx/";

    /**
     * Written once under the class lock in getInstance and read without a lock; volatile makes
     * that read safe.
     */
    private static volatile ContextManager instance;
    /**
     * Static, so every thread has one slot whatever the instance. bindCurrentSession fills it and
     * unbindCurrentSession clears it. A pooled thread keeps the last bound session until it is
     * cleared.
     */
    private static final ThreadLocal<UserSession> CURRENT_SESSION = new ThreadLocal<>();

    private final Configuration configuration;
    private final ConnectionPool connectionPool;
    private final ConnectionHelper connectionHelper;
    private final StatusMonitor statusMonitor = new StatusMonitor();
    private final SessionFactory sessionFactory = new SessionFactory();
    private final ActivityLog activityLog;
    private final Cluster cluster;
    private final UserContext settings;
    private final SessionRegistry sessionRegistry = new SessionRegistry();
    private final Map<Class<?>, Cache2<?, ?>> caches = new ConcurrentHashMap<>();
    /**
     * Set by init after construction and read by other threads, hence volatile. Null until then,
     * and getContextPath returns "" meanwhile.
     */
    private volatile ServletContext servletContext;
    /**
     * Replaced by init after construction; volatile so request threads see the new Paths.
     */
    private volatile Paths paths;
    private volatile CourseCatalog courseCatalog;
    private volatile TaskScheduler taskScheduler;
    private volatile com.lorlator.core.index.IndexStore indexStore;
    /**
     * This initialiser hands over this before the constructor body has run. Field initialisers run
     * first, so configuration, connectionPool, settings and the other fields set in the
     * constructor are still null at this point. The SearchIndexes constructor must not read them
     * yet.
     */
    private final com.lorlator.core.index.SearchIndexes searchIndexes = new com.lorlator.core.index.SearchIndexes(this);

    protected ContextManager(final Properties properties) {
        this.configuration = new Configuration(properties);
        // Each of these settings has a default, so an empty lorlator.properties still yields a
        // pool. Up to 8 idle connections are kept unless lorlator.jdbc.maxIdle says otherwise.
        this.connectionPool = new ConnectionPool(configuration.getProperty(JDBC_URL, DEFAULT_JDBC_URL),
                configuration.getProperty("lorlator.jdbc.user", "lorlator"),
                configuration.getProperty("lorlator.jdbc.password", "lorlator"),
                configuration.getInt("lorlator.jdbc.maxIdle", 8));
        this.connectionHelper = new ConnectionHelper(connectionPool);
        this.activityLog = new ActivityLog(configuration.getBoolean("lorlator.activitylog.enabled", false));
        this.cluster = new Cluster(configuration.getProperty("lorlator.node.name"));
        this.settings = new UserContext(configuration);
        // Until init binds a servlet context, the base URL is "/".
        this.paths = new Paths(getBaseDirectory(), configuration.getProperty("lorlator.documentRoot", "/static"), "/");
    }

    /**
     * Returns the context of the application; creates it from the settings on first use.
     */
    public static ContextManager getInstance() {
        // Double-checked locking. The field is volatile, so a thread that sees it non-null also
        // sees the fully built context. The local copy reads the volatile field only once on the
        // fast path.
        ContextManager result = instance;
        if (result == null) {
            synchronized (ContextManager.class) {
                result = instance;
                if (result == null) {
                    // If loadProperties throws, instance stays null and the next call tries again.
                    // No half-built context is ever published.
                    result = new ContextManager(loadProperties());
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Returns the context if it has been created, else null.
     */
    public static ContextManager getCreated() {
        return instance;
    }

    public static ContextManager current() {
        return getInstance();
    }

    public static ContextManager getCurrent() {
        return getInstance();
    }

    public static ContextManager getDefault() {
        return getInstance();
    }

    private static Properties loadProperties() {
        final Properties properties = new Properties();
        // getResourceAsStream gives null when the file is absent. The settings are then empty and
        // every getter falls back to its default. Try-with-resources accepts a null resource and
        // closes nothing.
        try (InputStream in = ContextManager.class.getClassLoader().getResourceAsStream("lorlator.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (final IOException e) {
            // A file that exists but cannot be read stops creation of the context, unlike an
            // absent one.
            throw new IllegalStateException("lorlator.properties cannot be read", e);
        }
        return properties;
    }

    /**
     * Binds the context to the servlet context of the web application it runs in.
     */
    public void init(final ServletContext context) {
        this.servletContext = context;
        // The document root kept from the constructor is reused; only the base URL changes.
        // Context path "/lms" gives base "/lms/", and a root deployment ("") gives "/".
        this.paths = new Paths(getBaseDirectory(), paths.getDocumentRoot(), context.getContextPath() + "/");
    }

    /**
     * Closes the database connections.
     */
    public void destroy() {
        // The field is read directly, not through getTaskScheduler, so shutting down never creates
        // a scheduler. It is stopped before the pool is closed, while its tasks can still return
        // connections.
        if (taskScheduler != null) {
            taskScheduler.stop();
        }
        connectionPool.close();
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    /** The catalog settings, as getConfiguration().getCatalogConfig(). */
    public Configuration.CatalogConfig getCatalogConfig() {
        return getConfiguration().getCatalogConfig();
    }

    /** The services of the modules, reading their settings from the configuration. */
    public Services getServices() {
        return new Services(getConfiguration());
    }

    /** The settings of the schedule module and its calendar synchronisation. */
    public static final class Services {
        private final Configuration configuration;

        Services(Configuration configuration) {
            this.configuration = configuration;
        }

        public com.lorlator.settings.system.module.schedule.ScheduleSettings getScheduleSettings() {
            return new com.lorlator.settings.system.module.schedule.ScheduleSettings(configuration);
        }

        public CalendarOptions getCalendarOptions() {
            return new CalendarOptions(configuration);
        }

        /** Loads learning items by id. */
        public com.lorlator.appl.ItemDetailLoader getItemService() {
            return com.lorlator.appl.Course.DEFAULT_LOADER;
        }
    }

    /** The calendar synchronisation settings. */
    public static final class CalendarOptions {
        private final Configuration configuration;

        CalendarOptions(Configuration configuration) {
            this.configuration = configuration;
        }

        /** Whether bookings can be synchronised with users' calendars (lorlator.calendar.sync.enabled). */
        public boolean isEnabled() {
            return configuration.getBoolean("lorlator.calendar.sync.enabled", false);
        }
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public UserContext getSettings() {
        return settings;
    }

    private final com.lorlator.util.background.task.TaskController taskController =
            new com.lorlator.util.background.task.TaskController() { };

    /** The controller of the background tasks (stoppable tasks check it between their steps). */
    public com.lorlator.util.background.task.TaskController getTaskController() {
        return taskController;
    }

    private final DomainCache domainCache = new DomainCache();

    /** The logical domain of the site, as last read from the database. */
    public DomainCache getDomainCache() {
        return domainCache;
    }

    /** Keeps the logical domain of the site (its credentials) read from the database. */
    public static final class DomainCache {
        private volatile Credentials domain;

        /** Reads the domain again. */
        public void refresh(final Connection connection) {
            // Volatile, so a refresh on one thread is seen by readers on all others.
            domain = Credentials.load(connection);
        }

        /** The domain, null until it was read. */
        public Credentials get() {
            return domain;
        }
    }

    /** Runs work in a database transaction of its own. */
    public TransactionRunner getTransactionRunner() {
        return new TransactionRunner();
    }

    /** Work done on a connection under an electronic signature. */
    @FunctionalInterface
    public interface TransactionWork<T> {
        T run(Connection connection, com.lorlator.appl.esignature.ESignatureContext signature) throws Exception;
    }

    /** Runs work in a transaction: committed when it succeeds, rolled back when it fails. */
    public final class TransactionRunner {
        /**
         * Runs the work on the connection (none: one of the pool, released afterwards); its failure is rethrown as the
         * cause of an ExecutionException.
         */
        public <T> T run(final TransactionWork<T> work, final java.util.Optional<Connection> connection,
                final com.lorlator.appl.esignature.ESignatureContext signature) throws java.util.concurrent.ExecutionException {
            // Without a supplied connection, one is borrowed from the pool and returned in the
            // finally block. A supplied connection is never released here; its owner keeps it.
            final Connection c = connection.isPresent() ? connection.get() : getConnection();
            try {
                final T result = work.run(c, signature);
                // Commit and rollback are called only when auto-commit is off. With auto-commit
                // on, each statement of the work has already been committed on its own.
                if (!c.getAutoCommit()) {
                    c.commit();
                }
                return result;
            } catch (final Exception e) {
                // A failing rollback is attached to the work's failure as suppressed, so the
                // work's failure stays the cause that is rethrown. Errors are not caught by this
                // block: they pass through without a rollback, but the finally block still
                // releases a pooled connection.
                try {
                    if (!c.getAutoCommit()) {
                        c.rollback();
                    }
                } catch (final java.sql.SQLException rollbackFailure) {
                    e.addSuppressed(rollbackFailure);
                }
                throw new java.util.concurrent.ExecutionException(e);
            } finally {
                if (!connection.isPresent()) {
                    releaseConnection(c);
                }
            }
        }
    }

    /** Sends mails to users of the site. */
    public Mailer getMailer() {
        return new Mailer();
    }

    /** Sends mails to users of the site through the application's mail server. */
    public final class Mailer {
        /** Sends the text from the sender to the e-mail addresses of the users (and of the users in copy), by internal key. */
        public void send(final Connection connection, final String sender, final java.util.List<String> userIds,
                final java.util.List<String> copyUserIds, final String subject, final String body, final Locale locale) {
            final java.util.List<String> addresses = new java.util.ArrayList<>();
            // Both lists must be non-null; pass an empty list for no copies. Users who are not
            // found or have no e-mail address are skipped. A user found in both lists, or listed
            // twice, gets one address entry for each time.
            for (final java.util.List<String> ids : java.util.Arrays.asList(userIds, copyUserIds)) {
                for (final String id : ids) {
                    final User2 user = User2.findByUid(ContextManager.this, connection, id);
                    if (user != null && user.getEmail() != null && !user.getEmail().isEmpty()) {
                        addresses.add(user.getEmail());
                    }
                }
            }
            // When no address is left, nothing is sent and no error is raised.
            if (addresses.isEmpty()) {
                return;
            }
            final com.lorlator.appl.mail.EmailMessage message = new com.lorlator.appl.mail.EmailMessage(subject);
            message.setFrom(sender);
            message.setBody(body);
            new com.lorlator.appl.mail.EmailSender(message).send(connection, ContextManager.this,
                    java.util.Collections.emptyList(), getMailServer(), getMailFrom(), null, null, addresses);
        }
    }

    /** Renders the client-side templates of the pages (templates/NAME.html of the web application or the class path). */
    public TemplateRenderer getTemplateRenderer() {
        return new TemplateRenderer();
    }

    /** Renders a client-side template of the pages with the texts of a message bundle. */
    public final class TemplateRenderer {
        /** The template's text with each "{{key}}" replaced by the bundle's text of the key; "" when there is none. */
        public String render(final String templateName, final com.lorlator.util.MessageBundle bundle) {
            final String path = "templates/" + templateName + ".html";
            String text;
            // The web application's file wins over the class path. ServletContext paths must start
            // with "/", while class loader paths must not, hence the two forms of the same path.
            final InputStream fromContext = servletContext == null ? null : servletContext.getResourceAsStream("/" + path);
            try (InputStream in = fromContext != null
                    ? fromContext
                    : ContextManager.class.getClassLoader().getResourceAsStream(path)) {
                // A template found in neither place renders as "".
                if (in == null) {
                    return "";
                }
                text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            // Keys are word characters, dots and hyphens. "Hi {{user.name}}" becomes "Hi " plus
            // the bundle's text for user.name. Placeholders with other characters, such as "{{a
            // b}}", stay as they are.
            final java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\\{([\\w.-]+)}}").matcher(text);
            final StringBuffer out = new StringBuffer();
            while (m.find()) {
                // quoteReplacement keeps "$" and "\" in a text literal; otherwise they would be
                // read as group references. Without a bundle, each placeholder is replaced by its
                // own key.
                m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(bundle == null ? m.group(1) : bundle.getText(m.group(1))));
            }
            m.appendTail(out);
            return out.toString();
        }
    }

    /** Marks the cached enrollment data of the enrolment's learner stale, so it is rebuilt on next use. */
    public void notifyEnrolled(Connection connection, String enrollmentId) {
        try (java.sql.PreparedStatement ps = connection.prepareStatement("UPDATE enrollment_cache SET stale_since = ?"
                + " WHERE user_id IN (SELECT learner_id FROM enrollment WHERE enrollment_id = ?)")) {
            // The time comes from this JVM's clock. An enrollment id that matches nothing updates
            // no rows and raises no error.
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            ps.setString(2, enrollmentId);
            ps.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Decides whether learners may enrol themselves (setting lorlator.enrollment.self.enabled). */
    public EnrollmentGuard getEnrollmentGuard() {
        return new EnrollmentGuard();
    }

    /** Blocks self-enrolments while they are switched off for the site. */
    public final class EnrollmentGuard {
        public boolean isBlocked(Connection connection, com.lorlator.appl.course.CertificationRecord record) {
            // The connection and record are not read: this is one site-wide switch. Missing means
            // self-enrolment is allowed.
            return !configuration.getBoolean("lorlator.enrollment.self.enabled", true);
        }
    }

    /**
     * Each thread gets its own Result on first use. Nothing here clears it, so a thread that
     * serves several requests keeps the last code set until it is set again.
     */
    private static final ThreadLocal<Result> CURRENT_RESULT = ThreadLocal.withInitial(Result::new);

    /** The result code of the request the current thread handles. */
    public Result getResult() {
        return CURRENT_RESULT.get();
    }

    /** The outcome code that an action of the current request sets. */
    public static final class Result {
        private int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Per thread like CURRENT_RESULT, and likewise never cleared here.
     */
    private static final ThreadLocal<Response> CURRENT_RESPONSE = ThreadLocal.withInitial(Response::new);

    /** The response of the request the current thread handles. */
    public Response getResponse() {
        return CURRENT_RESPONSE.get();
    }

    /** The response of a request: the page flags its transaction sets. */
    public static final class Response {
        private int flags;

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }
    }

    /** The pool selections of the users of the exam manager, by user id. */
    private final java.util.Map<String, SelectionState> selectionStates = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps the objects users work with: their pool selections and the question pools. */
    public ObjectManager getObjectManager() {
        return new ObjectManager();
    }

    /** Keeps the objects users work with: their pool selections and the question pools. */
    public final class ObjectManager {
        /**
         * The pools the user selected in the exam manager; a user without selections starts from the default pool
         * of each level.
         */
        public SelectionState getSelectionState(final Connection connection, final String userId) {
            // One selection state per user id for the life of the context. A null id is stored
            // under "" because ConcurrentHashMap takes no null keys, so all calls without a user
            // share one state. The defaults are read only on the first call for an id, with that
            // caller's connection.
            return selectionStates.computeIfAbsent(userId == null ? "" : userId, id -> {
                // This runs inside computeIfAbsent, so other updates of the map may wait while the
                // defaults are read.
                final ParameterSource defaults = ParameterSource.create(connection);
                // Sixteen levels, 0 to 15, each starting at that level's default pool.
                final int[] initial = new int[16];
                for (int level = 0; level < initial.length; level++) {
                    initial[level] = defaults.getValue(level);
                }
                return new SelectionState(initial);
            });
        }

        /** The question pool with the id (cached), or null. */
        public com.lorlator.appl.questionpool.ItemRef getPool(final Connection connection, final int poolId) {
            return getCourseCatalog().getQuestionPool(connection, poolId);
        }
    }

    /** The application's cached data: the catalog, as {@link #getCourseCatalog()}. */
    public CourseCatalog getApplication() {
        return getCourseCatalog();
    }

    /** Keeps track of the versions of questions. */
    public VersionManager getVersionManager() {
        return new VersionManager();
    }

    /**
     * Keeps track of the versions of questions: the versions of a question share its item key; the newer ones
     * are those updated later.
     */
    public static final class VersionManager {
        /** The ids of the questions of the pool that have a newer version. */
        public java.util.List<String> findParents(final Connection connection, final int poolId) {
            final java.util.List<String> ids = new java.util.ArrayList<>();
            // A question is listed when another question with the same item key has a strictly
            // later last_updated. With item key K, question A updated at t=1 and B at t=2: A is
            // listed and B is not. Equal times list neither, and a null last_updated never
            // compares as later.
            try (java.sql.PreparedStatement ps = connection.prepareStatement("SELECT q.question_id FROM question q"
                    + " JOIN pool_question p ON p.question_id = q.question_id WHERE p.pool_id = ? AND EXISTS (SELECT 1"
                    + " FROM question n WHERE n.item_key = q.item_key AND n.question_id <> q.question_id"
                    + " AND n.last_updated > q.last_updated)")) {
                // The pool id is bound as its decimal text, e.g. 42 as "42".
                ps.setString(1, String.valueOf(poolId));
                try (java.sql.ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        ids.add(rs.getString(1));
                    }
                }
            } catch (final java.sql.SQLException e) {
                throw new IllegalStateException(e);
            }
            return ids;
        }
    }

    /** The stores of the catalog: users' profiles and courses. */
    public Dao getDao() {
        return new Dao();
    }

    /** The stores of the catalog: users' profiles and courses. */
    public final class Dao {
        /** Drops the values kept for the user, so that the profile just read is used. */
        public void saveProfile(final Connection connection, final String userId) {
            getCourseCatalog().refreshUser(connection, userId);
        }

        public Courses getCourses() {
            return new Courses();
        }
    }

    /** The values kept with the cache for each user (course registry, learning path). */
    public UserValues getUserCache() {
        return new UserValues();
    }

    /** The values kept with the cache for each user. */
    public final class UserValues {
        /** Drops the values kept for the user, so that they are read again. */
        public void refresh(final Connection connection, final String userId) {
            getCourseCatalog().refreshUser(connection, userId);
        }
    }

    /** The skin (layout) the pages are shown with (setting lorlator.config.skin). */
    public Skin getSkin() {
        return new Skin();
    }

    /** The folders of the skin. */
    public final class Skin {
        /** The URL of the skin's image folder. */
        public String getImageDirectory() {
            return getInfo().getPath(getSystemConfig().getSkin() + "images/");
        }
    }

    /** The service the catalog's courses are found and refreshed through: the course catalog. */
    public CourseCatalog getCatalogService() {
        return getCourseCatalog();
    }

    /** The session whose language work is done in: the current one, else a session of the system user. */
    public UserSession getLanguageContext() {
        return getCurrentSession() != null ? getCurrentSession()
                : new UserSession(getSystemUser(), new com.lorlator.appl.access.AccessRights(null), true, getDefaultLanguage());
    }

    /** The settings imports run under: the system settings. */
    public SystemSettings getImportOptions() {
        return getSystemSettings();
    }

    /** Writes the entries of imports: the launch items of imported content. */
    public ImportEntryWriter getEntryWriter() {
        return new ImportEntryWriter();
    }

    public static final class ImportEntryWriter {
        /** Stores the launch item of an imported content item (a resource item keyed by the content item's id). */
        public void write(final Connection connection, final com.lorlator.util.content.batch.ImportedItem entry) {
            new com.lorlator.dao.appl.course.BundleWriter(connection).writeItem(entry.getItemId(), com.lorlator.appl.Course.UNLIMITED_ATTEMPTS,
                    com.lorlator.adapters.courseware.resource.ResourceLauncher.ITEM_TYPE, null, entry.getItemId(), null, null, null);
        }
    }

    /** The data access objects of the catalog. */
    public DaoFactory getDaoFactory() {
        return new DaoFactory();
    }

    public static final class DaoFactory {
        public CourseLookup getCourseDao() {
            return new CourseLookup();
        }
    }

    /** Finds courses by their id. */
    public static final class CourseLookup {
        /** The course of the id, or null. */
        public com.lorlator.appl.Course findCourse(final Connection connection, final String courseId) {
            return com.lorlator.appl.Course.find(connection, courseId);
        }

        /** The courses of the ids, by id; ids of no course are left out. */
        public java.util.Map<String, com.lorlator.appl.Course> findByIds(final Connection connection,
                final java.util.List<String> courseIds) {
            return com.lorlator.appl.Course.loadById(connection, courseIds);
        }
    }

    /** Finds courses by their code. */
    public static final class Courses {
        public com.lorlator.appl.Course findItem(final Connection connection, final String code) {
            // Null when no course has the code.
            return com.lorlator.appl.Course.loadByCodes(connection, java.util.Collections.singletonList(code)).get(code);
        }
    }

    /** Finds modules by their ids, as {@link #getCourseCatalog()}. */
    public CourseCatalog getCourseLookup() {
        return getCourseCatalog();
    }

    /** Finds the profiles of users by their login name. */
    public com.lorlator.appl.user.profile.UserService getUserService() {
        return new com.lorlator.appl.user.profile.UserService(this);
    }

    /** The menu functions users may use. */
    public com.lorlator.appl.menu.MenuService getMenuService() {
        return new com.lorlator.appl.menu.MenuService();
    }

    /** Finds the enrollment policies of catalogs. */
    public com.lorlator.appl.catalog.entry.EntryPolicyService getEntryPolicyService() {
        return new com.lorlator.appl.catalog.entry.EntryPolicyService(this);
    }

    /** Loads users by their id. */
    public UserLoader getUserLoader() {
        return new UserLoader();
    }

    /** Finds a user by id, empty when none is stored. */
    public final class UserLoader {
        public java.util.Optional<User2> find(Connection connection, String userId) {
            return java.util.Optional.ofNullable(User2.find(ContextManager.this, connection, userId));
        }
    }

    public TimeZoneRegistry getTimeZoneRegistry() {
        return new TimeZoneRegistry();
    }

    /** The time zones by their ids. */
    public static final class TimeZoneRegistry {
        /** The time zone of the id; the default one without an id. */
        public java.util.TimeZone lookup(String id) {
            // Null or "" gives the JVM default. An id TimeZone does not know gives GMT, not an
            // error.
            return id == null || id.isEmpty() ? java.util.TimeZone.getDefault() : java.util.TimeZone.getTimeZone(id);
        }
    }

    /** The domains as the views show them. */
    public com.lorlator.view.organization.DomainManager getDomainManager() {
        return new com.lorlator.view.organization.DomainManager(this);
    }

    /** The settings of the site, as getSettings().getSiteSettings(). */
    public UserContext.SiteSettings getSiteSettings() {
        return settings.getSiteSettings();
    }

    public SystemSettings getSystemSettings() {
        return new SystemSettings(configuration);
    }

    public SystemConfig getSystemConfig() {
        return new SystemConfig(configuration);
    }

    /**
     * How names of people are shown (settings lorlator.names.familyNameFirst and lorlator.names.suffix).
     */
    public NameFormat getNameFormat() {
        return new NameFormat(configuration.getBoolean("lorlator.names.familyNameFirst", false),
                configuration.getBoolean("lorlator.names.suffix", false));
    }

    public NameFormat getNameFormatter() {
        return getNameFormat();
    }

    public NameFormat nameFormat() {
        return getNameFormat();
    }

    /** The user session of the request this thread serves; null outside a request. */
    public UserSession getCurrentSession() {
        return CURRENT_SESSION.get();
    }

    /**
     * Binds the user session of the request this thread serves, until {@link #unbindCurrentSession()}.
     */
    public void bindCurrentSession(final UserSession session) {
        CURRENT_SESSION.set(session);
    }

    public void unbindCurrentSession() {
        CURRENT_SESSION.remove();
    }

    /** The user of the request this thread serves; null outside a request or in an anonymous session. */
    public User2 getCurrentUser() {
        final UserSession session = CURRENT_SESSION.get();
        return session == null ? null : session.getUser();
    }

    /** The id of the user of the request this thread serves, as {@link #getCurrentUser()}. */
    public String getUserId() {
        final UserSession session = CURRENT_SESSION.get();
        return session == null ? null : session.getUserId();
    }

    /** Who the work of this thread is done by: the user of the request it serves; null for the system. */
    public String getActorId() {
        return getUserId();
    }

    /** The user the work of this thread is done by: the user of the request it serves, else the system user. */
    public User2 getActor() {
        // Outside a request, this falls back to getSystemUser, which borrows and returns a pool
        // connection on every call.
        return getCurrentUser() != null ? getCurrentUser() : getSystemUser();
    }

    /** The user who operates the changes of this thread, as {@link #getActor()}. */
    public User2 getOperator() {
        return getActor();
    }

    /** Changes the enrolments of the courses under the signature (see {@link #getCourseService(ESignatureContext)}). */
    public com.lorlator.appl.course.CourseObject getCourseObject(final com.lorlator.appl.esignature.ESignature signature) {
        return getCourseService(com.lorlator.appl.esignature.ESignatureContext.from(signature));
    }

    /** The profile of the user making the changes of this thread: the user of the request it serves. */
    public User2 getUserProfile() {
        return getCurrentUser();
    }

    /** Where the changes of this thread come from, for the audit trail (as {@link #getAuditContext()}). */
    public AuditContext getAuditInfo() {
        return getAuditContext();
    }

    /** Finds courses as learning programs. */
    public com.lorlator.appl.ProgramService getProgramService() {
        return new com.lorlator.appl.ProgramService(getCourseCatalog());
    }

    /** Those told of changed modules. */
    public ModuleListeners getModuleListeners() {
        return new ModuleListeners();
    }

    /** The domain of the user of the request this thread serves; outside a request, the system user's domain. */
    public String getDomainId() {
        // Outside a request, this reads the system user with a pooled connection of its own. It
        // gives null when there is no system user either.
        final User2 user = getCurrentUser() != null ? getCurrentUser() : getSystemUser();
        return user == null ? null : user.getDomainId();
    }

    /** Where the changes of this thread come from: the session of the request it serves; none for the system. */
    public AuditContext getAuditContext() {
        final UserSession session = CURRENT_SESSION.get();
        return new AuditContext(session == null ? null : session.getSessionId());
    }

    /**
     * Makes calendars in the application's time zone and language; a new one for each piece of work, which records
     * the steps the work reaches.
     */
    public com.lorlator.appl.calendar.ContextCalendar getCalendar() {
        return new com.lorlator.appl.calendar.ContextCalendar(getCalendarFactory());
    }

    /** The current time of the application. */
    public Date getCurrentDate() {
        return new Date();
    }

    /**
     * The objects the user may see and change, read with the connection; without a user (system work) every object.
     */
    public PermittedObjectPool getPermittedObjectPool(final String userId, final Connection connection) {
        // With a null user id no user is read; the pool is built for the system.
        return new PermittedObjectPool(this, connection, userId == null ? null : User2.find(this, connection, userId));
    }

    public PermittedObjectPool getUserPermissions(final String userId, final Connection connection) {
        return getPermittedObjectPool(userId, connection);
    }

    public PermittedObjectPool getPool(final String userId, final Connection connection) {
        return getPermittedObjectPool(userId, connection);
    }

    public PermittedObjectPool lookup(final String userId, final Connection connection) {
        return getPermittedObjectPool(userId, connection);
    }

    public PermittedObjectPool permissionsFor(final String userId, final Connection connection) {
        return getPermittedObjectPool(userId, connection);
    }

    /** The catalog objects the user (null: the system, all of them) may see, as {@link #getPermittedObjectPool}. */
    public PermittedObjectPool catalog(final String userId, final Connection connection) {
        return getPermittedObjectPool(userId, connection);
    }

    public PermittedObjectPool getPermittedObjects(final String userId, final Connection connection) {
        return getPermittedObjectPool(userId, connection);
    }

    public ClientConfig getClientConfig() {
        return new ClientConfig(configuration);
    }

    /** The licence of the installation (nothing licensed can be verified in this build). */
    public LicenseChecker getLicense() {
        return new LicenseChecker();
    }

    public LicenseSettings getLicenseSettings() {
        return new LicenseSettings(configuration);
    }

    /** The system's default user (of the credentials of the system); null when the database has none. */
    public User2 getSystemUser() {
        // The connection is released in finally even when loading fails. Each call does its own
        // reads; nothing is kept.
        final Connection connection = getConnection();
        try {
            final String userId = Credentials.load(connection).getDefaultUserId();
            return userId == null ? null : User2.find(this, connection, userId);
        } finally {
            releaseConnection(connection);
        }
    }

    public AccessRightsManager getAccessRightsManager() {
        return new AccessRightsManager(this);
    }

    public AccessFactory getAccessFactory() {
        return new AccessFactory(this);
    }

    /** Builds the access rights of users, as {@link #getAccessRightsManager()}. */
    public AccessRightsManager getAccessControlFactory() {
        return getAccessRightsManager();
    }

    /** The access rights of roles, as {@link #getAccessRightsManager()}. */
    public AccessRightsManager getPermissions() {
        return getAccessRightsManager();
    }

    /** Where stored files (generated reports) are read. */
    public Storage getStorage() {
        return new Storage();
    }

    public final class Storage {
        /** The file of the entry: its own file, else its name below the base directory. */
        public java.io.File getFile(final com.lorlator.store.StorageEntry entry) {
            return entry.getFile() != null ? entry.getFile() : new java.io.File(getBaseDirectory(), entry.getName());
        }

        /** Whether a file is stored under the key (a path below the base directory). */
        public boolean contains(final String key) {
            return key != null && new java.io.File(getBaseDirectory(), key).exists();
        }
    }

    /** The permitted objects of the user, as {@link #getPermittedObjectPool(String, Connection)}. */
    public PermittedObjectPool getPermissionContext(final String userId, final Connection connection) {
        return getPermittedObjectPool(userId, connection);
    }

    /** Reads the additional attributes defined for each kind of object. */
    public AttributeManager getAttributeManager() {
        return new AttributeManager();
    }

    public final class AttributeManager {
        /** The attributes defined for the kind of object; they are read anew each time, so reload changes nothing. */
        public com.lorlator.appl.catalog.dynamicattributes.AttributeSet getAttributeSet(
                final com.lorlator.appl.catalog.dynamicattributes.AttributeType2 type, final Connection connection,
                final boolean reload) {
            // reload is ignored, since the set is read from the database on every call.
            return new com.lorlator.dao.appl.attribute.AttributeDefinitionDao(connection).loadSet(type);
        }
    }

    /** The configuration of the server, as {@link #getSystemConfig()}. */
    public SystemConfig getServerConfig() {
        return getSystemConfig();
    }

    public OrganizationManager getOrganizationManager() {
        return new OrganizationManager();
    }

    /** Creates and assigns organizations. */
    public OrganizationAction getOrganizationAction() {
        return new OrganizationAction();
    }

    /** What the security contexts of changes made for users are built from. */
    public ControllerDefinition getControllerDefinition() {
        return new ControllerDefinition(this);
    }

    /** What the security contexts of changes made for assigned users are built from, as {@link #getControllerDefinition()}. */
    public ControllerDefinition getAssignmentContext() {
        return getControllerDefinition();
    }

    /** The defaults new sessions of modules get. */
    public com.lorlator.appl.SessionDefaults getDefaults() {
        return com.lorlator.appl.SessionDefaults.forContext(this);
    }

    /** Resolves image paths below the application's images folder to their URLs. */
    public com.lorlator.view.ImageResolver getImageResolver() {
        return path -> getInfo().getPath("images/" + path);
    }

    public Site getSite() {
        return new Site(configuration);
    }

    public UserContext getUserContext() {
        return settings;
    }

    /** Loads enrollment policies by code for this context. */
    public com.lorlator.appl.catalog.entry.PolicyLoader getPolicyLoader() {
        return new com.lorlator.appl.catalog.entry.PolicyLoader(this);
    }

    public AppContext getAppContext() {
        return new AppContext(this);
    }

    /** The catalog of the courses; created on first use. */
    public CourseCatalog getCourseCatalog() {
        // Same double-checked pattern as getInstance, locking on this; the catalog is created once
        // per context and never replaced.
        CourseCatalog result = courseCatalog;
        if (result == null) {
            synchronized (this) {
                if (courseCatalog == null) {
                    courseCatalog = new CourseCatalog();
                }
                result = courseCatalog;
            }
        }
        return result;
    }

    /** Finds the courses, as {@link #getCourseManager()}. */
    public CourseManager getCourseService() {
        return getCourseManager();
    }

    /** Changes the enrolments of the courses under the signature. */
    public com.lorlator.appl.course.CourseObject getCourseService(final com.lorlator.appl.esignature.ESignatureContext signature) {
        return new com.lorlator.appl.course.CourseObject(this, signature);
    }

    /** Finds the courses and keeps the catalog's copies up to date. */
    public CourseManager getCourseManager() {
        return new CourseManager(getCourseCatalog());
    }

    /** Changes the status of the learners' enrollments. */
    public com.lorlator.appl.transcript.TranscriptManager getTranscriptManager() {
        return new com.lorlator.appl.transcript.TranscriptManager();
    }

    /** The cache of the catalog: modules, catalog entries and the per-user values kept with them. */
    public CourseCatalog getCache() {
        return getCourseCatalog();
    }

    /** The cached courses of the catalog, as {@link #getCourseCatalog()}. */
    public CourseCatalog getCourseCache() {
        return getCourseCatalog();
    }

    public CourseCatalog getCatalogCache() {
        return getCourseCatalog();
    }

    /** The dynamic attributes of the catalog's objects are kept with the catalog, as {@link #getCourseCatalog()}. */
    public CourseCatalog getDynamicAttributeManager() {
        return getCourseCatalog();
    }

    /** Empties the caches of the catalog by kind. */
    public CacheManager getCacheManager() {
        return new CacheManager();
    }

    /** Empties the caches of the catalog by kind. */
    public final class CacheManager {
        public void clear(final com.lorlator.appl.cache.CacheKind kind) {
            getCourseCatalog().invalidate(kind);
        }
    }

    /** Keeps the external links of the catalog current. */
    public ExternalLinkManager getExternalLinkManager() {
        return new ExternalLinkManager();
    }

    /** Keeps the external links of the catalog current. */
    public final class ExternalLinkManager {
        /** Drops the cached catalog entry of the link, so that it is read again with its current permissions. */
        public void refresh(final Connection connection, final String linkId) {
            // The connection is not used here; only the cached entry with the link id is dropped.
            getCourseCatalog().invalidate(java.util.Collections.singleton(linkId));
        }
    }

    /** Tells of changes to the permissions of objects. */
    public PermissionNotifier getPermissionNotifier() {
        return new PermissionNotifier();
    }

    /** Tells of changes to the permissions of objects: each change is recorded in the activity log. */
    public final class PermissionNotifier {
        public void notifyChanged(final com.lorlator.model.ObjectType type, final int entryType,
                final Connection connection, final String objectId) {
            // Outside a request the entry is recorded without a user id. The detail joins the type
            // code and entry type with ":": code "X" and entry type 2 give "X:2".
            final UserSession session = getCurrentSession();
            getActivityLog().record(connection, session == null ? null : session.getUserId(),
                    com.lorlator.security.TransactionType.TX, com.lorlator.security.OperationType.UPDATE, objectId,
                    type.getCode() + ":" + entryType, null);
        }
    }

    /** Makes HTML written by users safe to show. */
    /** The filter that makes HTML text safe to show, as {@link #getHtmlFilter()}. */
    public HtmlFilter getHtmlFormatter() {
        return getHtmlFilter();
    }

    /** The message keys of the codes of courses' statuses and assignment types. */
    public CodeTables getCodeTables() {
        return new CodeTables();
    }

    public HtmlFilter getHtmlFilter() {
        return new HtmlFilter();
    }

    /** The external platform the application is embedded in (settings lorlator.platform.*). */
    public Platform getPlatform() {
        return new Platform();
    }

    /** The external platform the application is embedded in. */
    public final class Platform {
        /** Whether the application runs embedded in the platform (setting lorlator.platform.enabled). */
        public SystemSettings.Switch getOptions() {
            return new SystemSettings.Switch(configuration, "lorlator.platform.enabled");
        }

        /** The help and task pages of the platform; null when it is not used or has none. */
        public com.lorlator.external.integration.ExternalProfile getExternalProfile() {
            final String helpUrl = configuration.getProperty("lorlator.platform.helpUrl");
            final String taskUrl = configuration.getProperty("lorlator.platform.taskUrl");
            // && binds tighter than ||, so this gives null when the platform is switched off, or
            // when it is on but neither URL is set. With only one URL set, the profile gets null
            // for the other.
            return !getOptions().isOn() || helpUrl == null && taskUrl == null ? null
                    : new com.lorlator.external.integration.ExternalProfile(helpUrl, taskUrl);
        }

        /** The window help links open in (setting lorlator.platform.helpTarget); null for the same window. */
        public String getHelpTarget() {
            return configuration.getProperty("lorlator.platform.helpTarget");
        }
    }

    /** The cached learning modules: the courses of the catalog, as {@link #getCourseCatalog()}. */
    public CourseCatalog getModuleCache() {
        return getCourseCatalog();
    }

    /** The id of this site (setting lorlator.site.id), recorded with the enrolments it makes. */
    public String getSiteId() {
        return configuration.getProperty("lorlator.site.id", "");
    }

    /** The questions kept in memory, by question id; an edited question is dropped from it. */
    public com.google.common.cache.Cache<String, Object> getQuestionCache() {
        return questionCache;
    }

    /**
     * Guava keeps at most about 10000 questions and evicts older entries as the size nears the
     * limit. A missing entry must be read again by the caller.
     */
    private final com.google.common.cache.Cache<String, Object> questionCache =
            com.google.common.cache.CacheBuilder.newBuilder().maximumSize(10000).build();

    /** The style folders of the users, by user id. */
    public StyleRegistry getStyleRegistry() {
        return styleRegistry;
    }

    private final StyleRegistry styleRegistry = new StyleRegistry();

    /** The style folders of the users, by user id. */
    public static final class StyleRegistry {
        private final Map<String, String> paths = new ConcurrentHashMap<>();

        public void register(final String userId, final String path) {
            // userId and path must not be null, because ConcurrentHashMap rejects null keys and
            // values. A second register for the same user replaces its path.
            paths.put(userId, path);
        }
    }

    /** The path the certificates are served below: the transactions' path, or setting lorlator.certificate.path. */
    public String certificatePath() {
        // With context path "/lms" this gives "/lms/tx/"; outside a servlet container it gives
        // "/tx/".
        return configuration.getProperty("lorlator.certificate.path", getContextPath() + TX_PATH);
    }

    public com.lorlator.appl.course.EnrollmentService getEnrollmentService() {
        return new com.lorlator.appl.course.EnrollmentService(this);
    }

    /** Hands out new ids, as {@link #getDatabase()}. */
    public IdService getIdService() {
        return new IdService();
    }

    /** Hands out new ids. */
    public final class IdService {
        public IdGenerator getGenerator() {
            return getDatabase();
        }
    }

    /** New ids for the objects this context writes, each read from the id sequence. */
    public IdGenerator getDatabase() {
        return getSessionContext().getIdGenerator();
    }

    public com.lorlator.appl.content.ContentEvents getContentEvents() {
        return new com.lorlator.appl.content.ContentEvents();
    }

    /** The rule targets of a person. */
    public com.lorlator.rules.RuleProfile getProfile(final String userId, final Connection connection) {
        return new com.lorlator.rules.RuleProfile(connection, userId);
    }

    /** The settings of the pages this context renders. */
    public Configuration getCurrentView() {
        return getConfiguration();
    }

    public CourseCatalog getCatalog() {
        return getCourseCatalog();
    }

    /** The credentials of the system's default user, read from the database. */
    public Credentials getCredentials() {
        // Read anew on each call with a pooled connection, released even when loading fails.
        final Connection connection = getConnection();
        try {
            return Credentials.load(connection);
        } finally {
            releaseConnection(connection);
        }
    }

    /**
     * The scheduler of the tasks (Quartz, in memory, setting lorlator.tasks.threads threads); created with the default
     * tasks on first use and told of the other servers' changes.
     */
    public TaskScheduler getTaskScheduler() {
        TaskScheduler result = taskScheduler;
        if (result == null) {
            // This locks on this, like getCourseCatalog, getIndexStore and the synchronized
            // getLicenseManager. While the scheduler is being built, those calls wait on other
            // threads. Java monitors are reentrant, so the same thread may still call them from
            // inside.
            synchronized (this) {
                if (taskScheduler == null) {
                    // Quartz settings: jobs live in memory only (RAMJobStore), so scheduled runs
                    // are not kept across restarts. The threads are daemons, so they never keep
                    // the JVM alive. The update check is skipped so that starting makes no outside
                    // call.
                    final Properties quartz = new Properties();
                    // The instance name includes the node name, so each node of the cluster gets
                    // its own scheduler name.
                    quartz.setProperty("org.quartz.scheduler.instanceName", "lorlator-" + cluster.getLocalNode().getName());
                    quartz.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
                    // The thread count is passed through as text; Quartz reads it as an integer,
                    // and the default is 2.
                    quartz.setProperty("org.quartz.threadPool.threadCount", configuration.getProperty("lorlator.tasks.threads", "2"));
                    quartz.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
                    quartz.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
                    quartz.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
                    final Scheduler scheduler;
                    try {
                        scheduler = new StdSchedulerFactory(quartz).getScheduler();
                    } catch (final SchedulerException e) {
                        throw new IllegalStateException("The task scheduler cannot be created", e);
                    }
                    // If the TaskScheduler cannot be built, the Quartz scheduler just created is
                    // shut down so that its threads do not outlive the failure. LinkageError is
                    // caught as well because class loading failures are Errors, not
                    // RuntimeExceptions. The field stays null, so the next call starts over.
                    try {
                        taskScheduler = new TaskScheduler(getAppContext(), this, scheduler);
                    } catch (final RuntimeException | LinkageError e) {
                        try {
                            scheduler.shutdown();
                        } catch (final SchedulerException shutdownError) {
                            // A failing shutdown is attached to the original failure, which is
                            // still the one rethrown.
                            e.addSuppressed(shutdownError);
                        }
                        throw e;
                    }
                    // The handler is registered only after the field is set. This happens once per
                    // context, inside the lock, so a scheduler is never registered twice.
                    cluster.addMessageHandler(taskScheduler);
                }
                result = taskScheduler;
            }
        }
        return result;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public ConnectionPool getConnections() {
        return connectionPool;
    }

    public ConnectionHelper getConnectionHelper() {
        return connectionHelper;
    }

    /**
     * Every connection taken here must be handed back through releaseConnection, in a finally
     * block as getSystemUser does.
     */
    public Connection getConnection() {
        return connectionPool.acquire(this);
    }

    public void releaseConnection(final Connection connection) {
        connectionPool.release(connection);
    }

    /** The directory of categories, users and groups the editors offer for choosing. */
    public Directory getDirectory() {
        return new Directory(this);
    }

    /** The loaded caches, under the types they serve. */
    public Map<Class<?>, Cache2<?, ?>> getCaches() {
        return caches;
    }

    /** The test sessions that are running. */
    public SessionRegistry getSessionRegistry() {
        return sessionRegistry;
    }

    public StatusMonitor getStatusMonitor() {
        return statusMonitor;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public ActivityLog getActivityLog() {
        return activityLog;
    }

    public ActivityLog getAuditRecorder() {
        return activityLog;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public Paths getPaths() {
        return paths;
    }

    /**
     * The index store in the directory "search" under the index directory, created on first use; its index methods
     * work on {@link #getIndexes()}.
     */
    public com.lorlator.core.index.IndexStore getIndexStore() {
        // Double-checked on the volatile field, locking on this. The field is never reset, so the
        // second read outside the lock cannot see null once set.
        if (indexStore == null) {
            synchronized (this) {
                if (indexStore == null) {
                    indexStore = new com.lorlator.core.index.IndexStore(getInfo(), "search", java.util.Optional.of("taxonomy"),
                            new org.apache.lucene.search.SearcherFactory());
                }
            }
        }
        return indexStore;
    }

    /** The launch settings of the site. */
    public LaunchConfig getLaunchConfig() {
        return new LaunchConfig(getSettings());
    }

    /** The launch settings of the site. */
    public static final class LaunchConfig {
        private final UserContext settings;

        LaunchConfig(UserContext settings) {
            this.settings = settings;
        }

        /** The settings a new launch item starts with: the server modules are launched from, when one is set. */
        public java.util.Map<String, String> getDefaultSettings() {
            java.util.Map<String, String> defaults = new java.util.LinkedHashMap<>();
            // An empty map when no launch server is set. LinkedHashMap keeps the entries in the
            // order they were put.
            settings.getLaunchServer().ifPresent(server -> defaults.put("launchServer", server));
            return defaults;
        }
    }

    /** The assignment (awarded objective) with the id, or null when there is no id or no such assignment. */
    public com.lorlator.appl.m.AssignmentInfo getAssignment(String assignmentId, java.sql.Connection connection) {
        // A null id returns null without a database read.
        return assignmentId == null ? null : com.lorlator.dao.appl.z.AssignmentDao.find(connection, assignmentId);
    }

    /** Whether items of modules may be opened for groups of users. */
    public com.lorlator.appl.group.GroupService getGroupService() {
        return new com.lorlator.appl.group.GroupService(getConfiguration());
    }

    /** The session settings of the system, as getSystemSettings().getSessionSettings(). */
    public SystemSettings.SessionSettings getSessionSettings() {
        return getSystemSettings().getSessionSettings();
    }

    /** The store that records each change of the catalog's content for search, as {@link #getIndexStore()}. */
    public com.lorlator.core.index.IndexStore getAuditTrail() {
        return getIndexStore();
    }

    /** The language bundles of the courses, kept with the catalog, as {@link #getCourseCatalog()}. */
    public CourseCatalog getLanguageConfig() {
        return getCourseCatalog();
    }

    /** The search indexes the application searches and keeps up to date. */
    public com.lorlator.core.index.SearchIndexes getIndexes() {
        return searchIndexes;
    }

    /** The search indexes, as {@link #getIndexes()}. */
    public com.lorlator.core.index.SearchIndexes getIndexManager() {
        return getIndexes();
    }

    /**
     * The session the work of this thread is done in: the user of the request it serves (null for the system), and
     * new ids from the id sequence, each read on a connection of the pool.
     */
    public SessionContext getSessionContext() {
        // The user is read once here, on the calling thread. The context and its id generator keep
        // that user even when used later or on another thread.
        final User2 user = getCurrentUser();
        return new SessionContext() {
            @Override
            public User2 getUser() {
                return user;
            }

            @Override
            public IdGenerator getIdGenerator() {
                // Each id is read on a pool connection of its own, taken and released per call,
                // not on the connection the caller's transaction runs on. The outer generator gets
                // a null connection because every method that needs one opens its own.
                return new IdGenerator(null, IDManager.SEQUENCE) {
                    @Override
                    public int nextId() {
                        final Connection connection = getConnection();
                        try {
                            return new IdGenerator(connection, IDManager.SEQUENCE).nextId();
                        } finally {
                            releaseConnection(connection);
                        }
                    }

                    @Override
                    public String getUserId() {
                        // Null when the context was made outside a request.
                        return user == null ? null : user.getUserId();
                    }

                    @Override
                    public void register(String userId, String courseId, String sessionId, String code, String title) {
                        final Connection connection = getConnection();
                        try {
                            new IdGenerator(connection, IDManager.SEQUENCE).register(userId, courseId, sessionId, code, title);
                        } finally {
                            releaseConnection(connection);
                        }
                    }
                };
            }
        };
    }

    /** The scope the work of this thread is limited to: the domain of its user, as {@link #getDomainId()}. */
    public String getScope() {
        return getDomainId();
    }

    /** The milliseconds a validity period may be overrun before it counts as expired (setting lorlator.timeTolerance). */
    public long getTimeTolerance() {
        // Given in milliseconds. The int setting is widened to long, and the default 0 allows no
        // overrun.
        return configuration.getInt("lorlator.timeTolerance", 0);
    }

    public Info getInfo() {
        return new Info(configuration, getBaseDirectory(), paths.getBaseUrl());
    }

    /** The files of the application, as {@link #getInfo()}. */
    public Info getFileSystem() {
        return getInfo();
    }

    /** The course settings and catalog the course code of this thread works with (no request outside one). */
    public com.lorlator.dao.appl.course.CourseDaos getCourseDaos() {
        return new com.lorlator.dao.appl.course.CourseDaos(new com.lorlator.appl.course.CourseSettings(), null,
                getSessionContext(), getCourseCatalog(), null);
    }

    /** The directory the application keeps its files in (setting lorlator.home, else ~/.lorlator). */
    public String getBaseDirectory() {
        // Without lorlator.home, this is ".lorlator" in the home directory of the user the JVM
        // runs as.
        return configuration.getProperty("lorlator.home",
                System.getProperty("user.home") + File.separator + ".lorlator");
    }

    public boolean isDebugMode() {
        return configuration.getBoolean("lorlator.debug", false);
    }

    /** Whether requests are moved between http and https as their transactions require. */
    public boolean isSslRedirectEnabled() {
        return configuration.getBoolean("lorlator.ssl.redirect", false);
    }

    /** Whether the server is in maintenance: then only transactions that allow it are served. */
    public boolean isMaintenanceMode() {
        return configuration.getBoolean("lorlator.maintenance", false);
    }

    /**
     * @param allowed whether the transaction may run while the server is in maintenance
     */
    public Availability checkAvailability(final boolean allowed) {
        // BLOCKED only when maintenance is on and the transaction does not allow it; OPEN
        // otherwise.
        return isMaintenanceMode() && !allowed ? Availability.BLOCKED : Availability.OPEN;
    }

    public void registerRequest() {
        statusMonitor.countRequest();
    }

    /**
     * Returns the user session of the request, or null when the request has none.
     */
    public UserSession getUserSession(final HttpServletRequest request) {
        // getSession(false) never creates a session. A session attribute of another type counts as
        // no user session.
        final HttpSession session = request.getSession(false);
        if (session == null) {
            return null;
        }
        final Object value = session.getAttribute(UserSession.ATTRIBUTE);
        return value instanceof UserSession ? (UserSession) value : null;
    }

    /** Whether the request carries credentials of its own (HTTP basic authentication). */
    public boolean hasHttpContextCredentials(final HttpServletRequest request) {
        final String header = request.getHeader("Authorization");
        // Only the scheme is checked, case-insensitively: "basic xyz" matches. A header shorter
        // than six characters does not match. The credentials themselves are not read.
        return header != null && header.regionMatches(true, 0, "Basic ", 0, 6);
    }

    /** The code of the transaction users log in with (setting lorlator.login.tx). */
    public String getLoginTxCode() {
        return configuration.getProperty("lorlator.login.tx", "LoginAuthentication");
    }

    /**
     * Sends the user to the login transaction, passing on the URL that was asked for.
     */
    public void requestLogin(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        // Only the user session attribute is dropped; the HTTP session itself stays. The redirect
        // uses the request's context path, e.g. "/lms/tx/LoginAuthentication" with the default
        // login code.
        final HttpSession session = request.getSession(false);
        if (session != null) {
            session.removeAttribute(UserSession.ATTRIBUTE);
        }
        Servlets.redirect(request, response, request.getContextPath() + TX_PATH + getLoginTxCode());
    }

    /**
     * Returns the URL of a path of the application: absolute paths and URLs stay as they are, others are placed below
     * the context path.
     */
    public String getUrl(final String path) {
        if (path == null || path.startsWith("/") || path.contains("://")) {
            return path;
        }
        return paths.getBaseUrl() + path;
    }

    public String resolveUrl(final String path) {
        return getUrl(path);
    }

    public String buildUrl(final String path) {
        return getUrl(path);
    }

    public Locale getLocale() {
        return getDefaultLanguage();
    }

    public Locale getDefaultLocale() {
        return getDefaultLanguage();
    }

    /** The language of the application (setting lorlator.locale, a language tag). */
    public static Locale getDefaultLanguage() {
        // Static, so this creates the context when none exists yet. A tag such as "de-CH" gives
        // German as used in Switzerland.
        final String tag = getInstance().configuration.getProperty("lorlator.locale");
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    /** The time zone of the application (setting lorlator.timezone). */
    public static TimeZone getDefaultTimeZone() {
        final String id = getInstance().configuration.getProperty("lorlator.timezone");
        // As with any TimeZone id, an unknown one yields GMT.
        return id == null ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
    }

    /** The calendar source of the application, as {@link #getCalendarFactory()}. */
    public CalendarFactory getCalendarSource() {
        return getCalendarFactory();
    }

    /** Where the application is served: paths below its base URL, as {@link #getUrl(String)}. */
    public Location getLocation() {
        return this::getUrl;
    }

    /** Resolves paths of the application to URLs. */
    public interface Location {
        String getPath(String path);
    }

    /** Who the request this thread serves comes from. */
    public AccessControl getAccessControl() {
        // No session or a restricted session counts as anonymous.
        return () -> getCurrentSession() == null || getCurrentSession().isRestricted();
    }

    /** Whether the request comes from an anonymous visitor. */
    public interface AccessControl {
        boolean isAnonymous();
    }

    /** The switches of optional behaviour. */
    public Configuration.Features getFeatures() {
        return configuration.getFeatures();
    }

    /** Makes calendars in the application's time zone and language. */
    public CalendarFactory getCalendarFactory() {
        // A new Calendar for each call, built with the time zone and language as configured at
        // that moment.
        return () -> Calendar.getInstance(getDefaultTimeZone(), getLocale());
    }

    /** The context path of the web application ("" when not deployed). */
    /** The path inside the web application, with the context path before it. */
    public String resolvePath(String path) {
        // path must not be null. With context path "/lms", both "a" and "/a" become "/lms/a".
        return getContextPath() + (path.startsWith("/") ? path : "/" + path);
    }

    public String getContextPath() {
        return servletContext == null ? "" : servletContext.getContextPath();
    }

    /** The URL of the server with scheme and host (setting lorlator.server.url). */
    public String getServerUrl() {
        return configuration.getProperty("lorlator.server.url", "http://localhost:8080");
    }

    public Timestamp getCurrentTime() {
        return new Timestamp(System.currentTimeMillis());
    }

    public Timestamp currentTime() {
        return getCurrentTime();
    }

    /** The start of today in the application's time zone. */
    public Timestamp getToday() {
        // Midnight of the current day in the application's time zone: 14:35 becomes 00:00 of the
        // same day.
        final Calendar calendar = getCalendarFactory().get();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public TimeZone getTimeZone() {
        return getDefaultTimeZone();
    }

    /** The configuration of the application's features, as {@link #getSystemConfig()}. */
    public SystemConfig getConfig() {
        return getSystemConfig();
    }

    /** The text of the key in the application's language; a key without a text reads as the key. */
    public String translate(final String key) {
        return getInfo().getText(key);
    }

    /** Formats dates with the application's pattern (setting lorlator.dateFormat), language and time zone. */
    public java.text.DateFormat getDateFormatter() {
        // A new SimpleDateFormat on each call, since that class keeps state while formatting.
        // Callers should not share one between threads.
        final java.text.DateFormat format = new java.text.SimpleDateFormat(getInfo().getDateFormat(), getLocale());
        format.setTimeZone(getDefaultTimeZone());
        return format;
    }

    /** How names of people are shown, as {@link #getNameFormat()}. */
    public NameFormat getUserFormatter() {
        return getNameFormat();
    }

    public NameFormat getUserNameFormat() {
        return getNameFormat();
    }

    /** The menu functions the user of the request this thread serves may open; none outside a request. */
    public MenuAccess getMenuAccess() {
        final UserSession session = CURRENT_SESSION.get();
        return new MenuAccess(session == null ? null : session.getAccessRights());
    }

    /** Whether changes must be signed electronically (setting lorlator.esignature.enabled). */
    public SystemSettings.Switch eSignature() {
        return new SystemSettings.Switch(configuration, "lorlator.esignature.enabled");
    }

    public MenuAccess getAccess() {
        return getMenuAccess();
    }

    /** The catalog (scope) the courses of users are read in, as {@link #getScope()}. */
    public String getCatalogId() {
        return getScope();
    }

    /** Finds users by id. */
    public com.lorlator.appl.user.UserDirectory getUserDirectory() {
        return new com.lorlator.appl.user.UserDirectory();
    }

    /** Finds users by id, as {@link #getUserDirectory()}. */
    public com.lorlator.appl.user.UserDirectory userService() {
        return getUserDirectory();
    }

    /** The search indexes, as {@link #getIndexes()}. */
    public com.lorlator.core.index.SearchIndexes getIndexService() {
        return getIndexes();
    }

    /** The organizations, as {@link #getOrganizationManager()}. */
    public OrganizationManager getOrganization() {
        return getOrganizationManager();
    }

    /** The catalog of the courses with its loaders, as {@link #getCourseCatalog()}. */
    public CourseCatalog getRegistry() {
        return getCourseCatalog();
    }

    public com.lorlator.core.index.SearchIndexes searchIndex() {
        return getIndexes();
    }

    /** The search indexes, as {@link #getIndexes()}. */
    public com.lorlator.core.index.SearchIndexes getSearchIndexer() {
        return getIndexes();
    }

    /** The scope course lists read the users' courses in, as {@link #getScope()}. */
    public String getListMode() {
        return getScope();
    }

    /** Whether the catalog transactions are served (setting lorlator.catalog.tx). */
    public boolean isCatalogTxEnabled() {
        return configuration.getBoolean("lorlator.catalog.tx", true);
    }

    /** What passwords must be like. */
    public PasswordPolicy getPasswordPolicy() {
        return new PasswordPolicy();
    }

    /** What passwords must be like, as the settings say. */
    public final class PasswordPolicy {
        /** The least number of characters of a password (setting lorlator.settings.password.minLength). */
        public int getMinLength() {
            return settings.getMinPasswordLength();
        }
    }

    /** The settings of the reports, as the system configuration says. */
    public SystemConfig.ReportSettings getReportSettings() {
        return getSystemConfig().getReportSettings();
    }

    /** The settings PDF reports are made with: the report settings. */
    public SystemConfig.ReportSettings getPdfSettings() {
        return getReportSettings();
    }

    /** The credential groups and the organisations assigned to them. */
    public com.lorlator.appl.organization.CredentialGroups credentials() {
        return new com.lorlator.appl.organization.CredentialGroups(this);
    }

    /** The caches that hold organisation data. */
    public com.lorlator.appl.organization.OrganizationCaches caches() {
        return new com.lorlator.appl.organization.OrganizationCaches(this);
    }

    /** The site rules on which objects users of a kind may be given. */
    public com.lorlator.appl.access.AccessRules getAccessRules() {
        return new com.lorlator.appl.access.AccessRules(getConfiguration());
    }

    /** Formats stored user attribute values for display. */
    public com.lorlator.appl.user.AttributeDisplayFormatter getDisplayFormatter() {
        return new com.lorlator.appl.user.AttributeDisplayFormatter();
    }

    /** The user session of the request this thread serves, as {@link #getCurrentSession()}. */
    public UserSession getSession() {
        return getCurrentSession();
    }

    /** The system the application is integrated with, as {@link #getSystemSettings()}. */
    public SystemSettings getSystem() {
        return getSystemSettings();
    }

    /** The settings of the application, as {@link #getSettings()}. */
    public UserContext settings() {
        return settings;
    }

    /** How this installation identifies itself to the content synchronization server (settings lorlator.mekp.*). */
    public MekpConfiguration getMekpConfiguration() {
        return new MekpConfiguration();
    }

    /** The identity of this installation towards the content synchronization server. */
    public final class MekpConfiguration {
        /** The id of this installation (setting lorlator.mekp.clientId, else the node name). */
        public String getClientId() {
            // Without the setting, the id is the cluster node's name, so each node identifies
            // itself separately.
            return configuration.getProperty("lorlator.mekp.clientId", cluster.getLocalNode().getName());
        }

        /** The version of the application, as {@link Info#getVersion()}. */
        public String getClientVersion() {
            return Info.getVersion();
        }

        /** Whether the messages exchanged with the server are logged (setting lorlator.mekp.trace). */
        public boolean isTraceEnabled() {
            return configuration.getBoolean("lorlator.mekp.trace", false);
        }
    }

    /** Sends the message through the application's mail server (see {@link #getMailServer()}). */
    public void send(final com.lorlator.appl.mail.EmailMessage message, final Connection connection) {
        new com.lorlator.appl.mail.EmailSender(message).send(connection, this, java.util.Collections.emptyList(),
                getMailServer(), getMailFrom(), null, null, message.getRecipients());
    }

    /** The settings of the system, as {@link #getSystemSettings()}. */
    public SystemSettings system() {
        return getSystemSettings();
    }

    public UserDataSettings getUserDataSettings() {
        return new UserDataSettings(configuration);
    }

    public Preferences getPreferences() {
        return new Preferences();
    }

    /** The preferences of the installation. */
    public final class Preferences {
        /** The language of the application, a language tag (setting lorlator.locale). */
        public String getLanguage() {
            return settings.getLanguage();
        }

        public ProfilePreferences getProfilePreferences() {
            return new ProfilePreferences();
        }
    }

    /** The configuration of the users' profiles. */
    public ProfileConfig getProfile() {
        return new ProfileConfig();
    }

    /** The configuration of the users' profiles (settings lorlator.profile.*). */
    public final class ProfileConfig {
        public ProfileConfig getSettings() {
            return this;
        }

        /** Whether users must complete their profiles before they go on (setting lorlator.profile.completionRequired). */
        public boolean isCompletionRequired() {
            return configuration.getBoolean("lorlator.profile.completionRequired", false);
        }
    }

    /** How users may edit their profiles. */
    public final class ProfilePreferences {
        /** Whether some profile fields may not be edited once set (setting lorlator.profile.editRestricted). */
        public boolean isEditRestricted() {
            return configuration.getBoolean("lorlator.profile.editRestricted", false);
        }
    }

    /** The scope (domain) course registries are read in, as {@link #getScope()}. */
    public String getDomain() {
        return getScope();
    }

    public String getCurrentScope() {
        return getScope();
    }

    public String getRegistryScope() {
        return getScope();
    }

    /** Whether learners see the count of a session's remaining seats (setting lorlator.catalog.showRemainingSeats). */
    public boolean getSeatDisplaySetting() {
        return configuration.getBoolean("lorlator.catalog.showRemainingSeats", true);
    }

    /** A new calendar recording the steps of a piece of work. */
    public com.lorlator.appl.calendar.ContextCalendar getContextCalendar() {
        return new com.lorlator.appl.calendar.ContextCalendar();
    }

    /** Whether the user of the current request previews content as its author would (session attribute "preview"). */
    public boolean getPreviewMode() {
        final UserSession session = CURRENT_SESSION.get();
        // Boolean.TRUE.equals gives false for an absent attribute or one that is not a Boolean.
        return session != null && Boolean.TRUE.equals(session.getAttribute("preview"));
    }

    /** The environment the application runs in: its preferences (the language of the installation). */
    public Preferences getEnvironment() {
        return getPreferences();
    }

    /** The request this thread serves, as far as the user session knows it. */
    public RequestInfo getRequestInfo() {
        return new RequestInfo(CURRENT_SESSION.get());
    }

    /** What is known of the request this thread serves. */
    public static final class RequestInfo {
        private final UserSession session;

        RequestInfo(final UserSession session) {
            this.session = session;
        }

        /** The address the request came from; null outside a request. */
        public String getClientAddress() {
            return session == null ? null : session.getRemoteAddress();
        }
    }

    /** The date the transcripts are shown as of: today. */
    public Timestamp getTranscriptDate() {
        return getToday();
    }

    /** The images of the users' profiles. */
    public com.lorlator.appl.user.UserImageService getUserImageService() {
        return new com.lorlator.appl.user.UserImageService();
    }

    /** Whether the course catalog is switched on (setting lorlator.catalog.enabled). */
    public boolean isCatalogEnabled() {
        return configuration.getFeatures().isCatalogEnabled();
    }

    /** The language of the user of the request this thread serves; the application's outside a request. */
    public Locale getLanguage() {
        final UserSession session = CURRENT_SESSION.get();
        // Outside a request this falls back to the application's language, creating the context
        // through getDefaultLanguage if needed.
        return session == null ? getDefaultLanguage() : session.getLocale();
    }

    /** The labels of the kinds of users, from the texts of the application (keys userType.&lt;type&gt;). */
    public Labels getLabels() {
        return new Labels();
    }

    /** The labels of the kinds of users. */
    public final class Labels {
        public String labelFor(final String userType) {
            return translate("userType." + userType);
        }
    }

    /** The theme of the pages: where their images lie, as the system settings say. */
    public SystemSettings getTheme() {
        return getSystemSettings();
    }

    /** The CSS class of the menus (setting lorlator.menu.cssClass). */
    public String getCssClass() {
        return configuration.getProperty("lorlator.menu.cssClass", "menu");
    }

    /** The licensed modules (see {@link #getLicense()}). */
    public LicenseChecker.Modules getModules() {
        return getLicense().getModules();
    }

    /** How dates are entered and shown: {@link Info#getDateFormat()}. */
    public Info getDateSettings() {
        return getInfo();
    }

    /** How names of people are shown in reports, as {@link #getNameFormat()}. */
    public NameFormat getDisplaySettings() {
        return getNameFormat();
    }

    /** The current time of the application, as {@link #getCurrentTime()}. */
    public ContextManager getTimeProvider() {
        return this;
    }

    /** The URL the application is served at, ending with a slash. */
    public String getBaseUrl() {
        return paths.getBaseUrl();
    }

    /**
     * Guarded by the monitor of this in getLicenseManager, so it needs no volatile.
     */
    private LicenseManager licenseManager;

    /** The licence of this client, as {@link LicenseManager} keeps it. */
    public synchronized LicenseManager getLicenseManager() {
        // Synchronized on this; the license key and type are read once. Later changes to the
        // settings do not reach the LicenseManager already built.
        if (licenseManager == null) {
            final com.lorlator.mekp.common.configuration.MekpLicenseProperties properties =
                    new com.lorlator.mekp.common.configuration.MekpLicenseProperties();
            properties.setLicenseKey(configuration.getProperty("lorlator.mekp.licenseKey"));
            properties.setLicenseType(configuration.getProperty("lorlator.mekp.licenseType"));
            licenseManager = new LicenseManager(properties);
        }
        return licenseManager;
    }

    public com.lorlator.mekp.common.configuration.MekpLicenseProperties getLicenseProperties() {
        return getLicenseManager().getLicenseProperties();
    }

    /** Records the progress of the user's transcript entries. */
    public ProgressHandler getProgressHandler(final User2 user) {
        return new ProgressHandler(user);
    }

    /** The user of the request this thread serves, as {@link #getCurrentUser()}. */
    public User2 getUser() {
        return getCurrentUser();
    }

    /** Finds the users of the application. */
    public UserManager getUserManager() {
        return new UserManager();
    }

    /** The mail server configuration: the SMTP host, as {@link #getMailServer()}. */
    public String getMailConfig() {
        return getMailServer();
    }

    /** The folder of the site's mail templates (setting lorlator.mail.templates). */
    public String getMailTemplates() {
        return configuration.getProperty("lorlator.mail.templates", "mail-templates");
    }

    /** The SMTP host mail is sent through (setting lorlator.mail.host). */
    public String getMailServer() {
        return configuration.getProperty("lorlator.mail.host", "localhost");
    }

    /** The sender address of mail that names none (setting lorlator.mail.from). */
    public String getMailFrom() {
        return configuration.getProperty("lorlator.mail.from");
    }

    /** Whether the users' transcripts are kept (setting lorlator.transcript.enabled). */
    public boolean hasTranscript() {
        return configuration.getBoolean("lorlator.transcript.enabled", true);
    }

    /** Whether reports show whether a requirement is met (setting lorlator.reports.metRequirement). */
    public boolean isMetRequirementShown() {
        return configuration.getBoolean("lorlator.reports.metRequirement", false);
    }

    /** Whether loaded progress records are written back to the database (setting lorlator.transcript.persist). */
    public boolean isPersistenceEnabled() {
        return configuration.getBoolean("lorlator.transcript.persist", true);
    }
}
