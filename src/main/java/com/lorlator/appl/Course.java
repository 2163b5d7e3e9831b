package com.lorlator.appl;

import com.lorlator.appl.assessment.ArticleRecord;

import com.google.common.base.Optional;
import com.lorlator.appl.assessment.CompletionRule;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.charge.ChargeMode;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.esignature.SignatureSettings;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.model.ObjectType;
import com.lorlator.view.catalog.CatalogItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * A learning module of the catalog (course, program, composite) with its language bundles,
 * learning fields (sections), sessions and settings. As a catalog item it carries its dynamic attributes.
 */
@Getter
@Setter
public class Course extends LearningModule implements LearningObject, com.lorlator.appl.catalog.Chargeable,
        com.lorlator.appl.catalog.LinkedModuleRef {

    /** The sessions of a module by session id; iterating goes over the sessions in order. */
    public static class Sessions extends LinkedHashMap<String, CourseSession> implements Iterable<CourseSession> {

        private static final long serialVersionUID = 1L;

        @Override
        public java.util.Iterator<CourseSession> iterator() {
            // Iterating the map itself yields the sessions, not their entries, in the order they
            // were put.
            return values().iterator();
        }
    }

    /** Loads modules straight from the database, for callers without a context manager. */
    public static final ItemDetailLoader DEFAULT_LOADER = new ItemDetailLoader();
    /**
     * The same instance under a second name.
     */
    public static final ItemDetailLoader defaultLoader = DEFAULT_LOADER;

    private String id;
    private String code;
    private String courseId;
    private String displayId;
    private String objectId;
    private String title;
    private String titleKey;
    private String description;
    private String durationComments;
    private String supportContact;
    private String contactName;
    private String contactInfo;
    private String category;
    private String categoryKey;
    private String keywords;
    private String provider;
    private String duration;
    private String vendor;
    private Feature courseType;
    private String language;
    private String defaultLanguage;
    private String url;
    private String image;
    private String thumbnail;
    private String reference;
    private String internalNotes;
    private String version;
    private String versionKey;
    private String revision;
    private String approver;
    private String owner;
    private String term;
    private String wikiPage;
    private String forumKey;
    private String surveyTestCode;
    private String evaluationId;
    private String catalogId;
    private String name;
    private Integer certificationId;
    private Integer statusId;
    private Double defaultCredits;
    private int contentType;
    private com.lorlator.appl.content.ContentItem content;
    private int classification;
    /**
     * -1 means the module has no forum; hasForum tests for greater than -1.
     */
    private int forumId = -1;
    private int depth;
    private int titleCount;
    private Feature type;
    private Feature kind;
    private Feature feature;
    private ObjectType objectType = ObjectType.LEARNING_OBJECT;
    private CompletionRule completionRule;
    private EnrollmentMode enrollmentMode;
    private WikiAccessMode wikiAccess;
    private ChargeMode chargeModeSetting;
    private Amount totalFee;
    private Amount registrationFee;
    private com.lorlator.appl.course.ItemStatus completionStatus;
    private SignatureSettings signatureSettings;
    /**
     * Taken from the JVM default when the course is created.
     */
    private Locale defaultLocale = Locale.getDefault();
    private boolean inactive;
    private boolean reviewable;
    private boolean shareable;
    private boolean viewable = true;
    private boolean visibleInCatalog = true;
    private boolean commentingEnabled;
    private boolean approvalRequired;
    private boolean localizedNameRequired;
    private boolean cancelAllowed = true;
    private boolean submitAllowed = true;
    private boolean eSignatureRequired;
    private boolean evaluationMandatory;
    private boolean examMandatory;
    private String evaluationName;
    private Boolean showInCatalog;
    private Object enrollmentRule;
    private ArticleRecord evaluationRecord;
    /**
     * Empty arrays rather than null, so callers can iterate them without a check.
     */
    private String[] descriptionLines = new String[0];
    private String[] languages = new String[0];
    private Map<String, String> titleAttributes = new LinkedHashMap<>();
    private Map<String, String> detailAttributes = new LinkedHashMap<>();
    private String languageCode;
    private int itemType;
    private Boolean tracked;
    private Boolean mandatory;
    private com.lorlator.launch.ItemDescriptor item;
    private com.lorlator.launch.CourseLauncher launcher;
    /** Whether the module's item opens for groups of users. */
    private boolean groupOption;
    private Integer attemptMode;
    private int attempts;
    private int timeThreshold;
    private int scoreThreshold;
    private Integer completionMode;
    /** Whether the module still launches the way of the old versions (its item is not updated by its launcher). */
    public boolean legacyMode;
    private List<String> audiences = new ArrayList<>();
    private List<String> subjects = new ArrayList<>();
    private List<String> certifications = new ArrayList<>();
    private List<Prerequisite> prerequisites = new ArrayList<>();
    private Set<String> objectiveIds = new HashSet<>();
    /**
     * Linked maps, so fields and attributes keep the order they were added in.
     */
    private Map<String, LearningField> fields = new LinkedHashMap<>();
    private Map<String, LearningField> attributes = new LinkedHashMap<>();
    private Sessions sessions = new Sessions();
    /**
     * addSession fills only sessions; this map is kept apart.
     */
    private Map<String, CourseSession> sessionsByCode = new LinkedHashMap<>();
    private Map<String, com.lorlator.dao.appl.course.CourseExam> exams = new LinkedHashMap<>();
    private Map<String, LearningObjectDescriptor> bundles = new LinkedHashMap<>();
    private List<String> catalogs = new ArrayList<>();
    private int status;
    private Integer revisionNumber;
    private java.util.Date startDate;
    private java.util.Date endDate;
    private String launchHref;
    private int launchMode;
    private String resourceId;
    private boolean trainingMaterial;
    private boolean listed = true;
    private int enrollmentLimit;
    private int restrictionValue;
    private List<String> contactIds = new ArrayList<>();
    private String ownerGroupId;
    private String assignmentType;
    private String location;
    private String subtitle;
    private String imageName;
    private String catalogPath;

    /** The attempt limit of a module whose attempts are not limited. */
    public static final int UNLIMITED_ATTEMPTS = -1;

    /** A new session of the module with the given code and status, added to the module; it is stored when saved. */
    public CourseSession createSession(Connection connection, com.lorlator.core.SessionContext sessionContext,
            String sessionCode, com.lorlator.appl.catalog.EnrollmentStatus status, com.lorlator.appl.SessionDefaults defaults,
            com.lorlator.core.ContextManager context) {
        // Defaults passed in win; without them the context's defaults are used, and null when
        // there is no context.
        CourseSession session = new CourseSession(sessionContext.getIdGenerator().newId(), getModuleId(), null, sessionCode,
                defaults != null || context == null ? defaults : context.getDefaults(), null);
        session.setStatus(status);
        session.setCourse(this);
        // Marked new so save() stores it; nothing is written to the database here.
        session.setNew(true);
        // A session without a user leaves updatedBy null.
        session.setUpdatedBy(sessionContext.getUser() == null ? null : sessionContext.getUser().getUserId());
        addSession(session);
        return session;
    }

    /** Adds the session, under its session id. */
    public void addSession(CourseSession session) {
        // Falls back to the session's own id; a session under an existing key replaces the earlier
        // one and keeps its position in the order.
        sessions.put(session.getSessionId() != null ? session.getSessionId() : session.getId(), session);
    }

    /** The charge mode set on the module. */
    public ChargeMode getChargeMode() {
        return chargeModeSetting;
    }

    public Amount getTotalFee(com.lorlator.core.ContextManager context, Connection connection) {
        // Never null: without a fee, a new zero amount with no unit is returned.
        return totalFee != null ? totalFee : new Amount(0.0, null);
    }

    /** The sessions of the module listed for the query: all of them for an administrator, else the visible ones. */
    public List<CourseSession> getSessions(com.lorlator.appl.course.SessionQuery query) {
        List<CourseSession> result = new ArrayList<>();
        for (CourseSession session : sessions.values()) {
            // A session is listed when the query shows hidden sessions, when it has no descriptor,
            // or when its descriptor is not hidden.
            if (query.showsHidden() || session.getDescriptor() == null || !session.getDescriptor().isHidden()) {
                result.add(session);
            }
        }
        return result;
    }

    /** Whether learners may enroll now: one of the sessions takes enrollments at this time. */
    public boolean isEnrollmentOpen(Connection connection) {
        java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
        for (CourseSession session : sessions.values()) {
            com.lorlator.util.DateRange<java.sql.Timestamp> period = session.getEnrollmentPeriod();
            // Both bounds are inclusive and a missing bound is open, so a session with neither
            // bound always counts; a module with no sessions is closed.
            if ((!period.start.isPresent() || !period.start.get().after(now))
                    && (!period.end.isPresent() || !period.end.get().before(now))) {
                return true;
            }
        }
        return false;
    }

    /** A link to the module with this display id, under the base address of the API. */
    public static com.lorlator.markup.XmlElement displayIdElement(java.net.URI baseUri, String displayId) {
        return linkElement(baseUri, "displayId", displayId);
    }

    /** A link to the module with this object id, under the base address of the API. */
    public static com.lorlator.markup.XmlElement objectIdElement(java.net.URI baseUri, String objectId) {
        return linkElement(baseUri, "objectId", objectId);
    }

    private static com.lorlator.markup.XmlElement linkElement(java.net.URI baseUri, String kind, String id) {
        // The link carries the attributes rel and href and no child elements; href adds the pair
        // kind=id to the base address.
        return new com.lorlator.markup.XmlElement("link", com.google.common.collect.ImmutableList.of(
                new com.lorlator.net.NameValuePair("rel", kind),
                new com.lorlator.net.NameValuePair("href", new com.lorlator.net.UrlBuilder(baseUri.toString(),
                        new com.lorlator.net.NameValuePair(kind, id)).toString())),
                com.google.common.collect.ImmutableList.of());
    }

    /** The amount charged for the module: its total fee. */
    @Override
    public Amount resolveAmount(com.lorlator.core.ContextManager context, Connection connection) {
        return getTotalFee(context, connection);
    }

    public Amount getRegistrationFee(com.lorlator.core.ContextManager context, Connection connection) {
        return registrationFee != null ? registrationFee : new Amount(0.0, null);
    }

    /** The name of a user's enrolment in an offering: the title of the course and the offering key. */
    public String buildEnrollmentName(com.lorlator.appl.user.User user, String offeringKey, Connection connection) {
        // Without a title the course key is used; the offering key follows after a space only when
        // non-empty, e.g. "Safety" and "A1" give "Safety A1".
        String title = getTitle() == null ? getCourseKey() : getTitle();
        return offeringKey == null || offeringKey.isEmpty() ? title : title + " " + offeringKey;
    }

    public String getCourseKey() {
        // The course id when set, else the id.
        return courseId != null ? courseId : id;
    }

    /** The charged items of the module: those of its sessions. */
    @Override
    public List<com.lorlator.appl.enablement.ChargeItem> getCharges() {
        List<com.lorlator.appl.enablement.ChargeItem> charges = new ArrayList<>();
        // Goes through Sessions' own iterator, so the charges follow the session order.
        for (CourseSession session : sessions) {
            charges.addAll(session.getChargeItems());
        }
        return charges;
    }

    public String getCatalogKey() {
        return catalogId;
    }

    public Map<String, LearningField> getLearningFields() {
        return fields;
    }

    /** The session of the given id: a scheduled module's session, an enablement's learning session. */
    @SuppressWarnings("unchecked")
    public <S extends LearningField> S getSession(String sessionId) {
        // Unchecked: the stored sessions are CourseSession, so a caller expecting another type
        // gets a ClassCastException at the call site. A null id gives null.
        return sessionId != null ? (S) sessions.get(sessionId) : null;
    }

    /** The session at the given position in order, or null. */
    public CourseSession getSession(int index) {
        // Copies the sessions into a new list on each call; an index out of range gives null.
        return index >= 0 && index < sessions.size() ? new ArrayList<>(sessions.values()).get(index) : null;
    }

    public int getItemCount() {
        // Counts learning fields, not sessions.
        return fields.size();
    }

    public com.google.common.collect.ImmutableMap<String, com.lorlator.dao.appl.course.CourseExam> getAssignedTestMap() {
        // A snapshot: exams added later do not show in it.
        return com.google.common.collect.ImmutableMap.copyOf(exams);
    }

    public boolean hasAssignedTests() {
        return !exams.isEmpty();
    }

    public boolean hasSurveyTest() {
        return surveyTestCode != null && !surveyTestCode.isEmpty();
    }

    public boolean hasForum() {
        // 0 counts as a forum; only the default -1 or lower means none.
        return forumId > -1;
    }

    public boolean allowsCancel() {
        return cancelAllowed;
    }

    public boolean allowsSubmit() {
        return submitAllowed;
    }

    public boolean requiresApproval() {
        return approvalRequired;
    }

    /** Approval is needed when the module asks for it and an approver is set. */
    public boolean requiresApproval(Connection connection) {
        // Unlike requiresApproval(), an approver must also be set.
        return approvalRequired && approver != null;
    }

    public boolean requiresLocalizedName() {
        return localizedNameRequired;
    }

    public void setESignatureRequired(boolean required) {
        this.eSignatureRequired = required;
    }

    public void clearCatalogs() {
        catalogs.clear();
    }

    /** Files the module under the catalog (by id) once; the catalogs are kept by id only. */
    public void addCatalog(String catalogId, String name, String label) {
        // A duplicate id is ignored; the name and label are not stored.
        if (!catalogs.contains(catalogId)) {
            catalogs.add(catalogId);
        }
    }

    /** Assigns the exam (by id) to the module under its code, open to all languages. */
    public void addExam(String examId, String code) {
        // An exam under an existing code replaces the earlier one; without a code the exam id is
        // the key.
        exams.put(code != null ? code : examId, new com.lorlator.dao.appl.course.CourseExam(examId, null));
    }

    /** The key the module's main bundle is owned by: the module's id. */
    public String getOwnerKey() {
        return getId();
    }

    /** How the module is delivered: its kind (with sessions or not). */
    public Feature getDeliveryMode() {
        return courseType;
    }

    /**
     * Assigns the enrollment policy to the module's catalog entry (replacing the one assigned before) and signs
     * the module as changed by the editor.
     */
    public void applyEnrollmentPolicy(com.lorlator.appl.catalog.entry.CatalogEntry entry, Connection connection,
            String policyId, String editor) {
        // The catalog key when set, else the code of the catalog entry.
        String target = getCatalogKey() != null ? getCatalogKey() : entry.getCode();
        // The old assignment is deleted first, so a null policy only removes it; all three
        // statements run on the caller's connection and transaction.
        com.lorlator.A.jdbc.QueryRunner.executeUpdate("Course.unassignPolicy", connection,
                "DELETE FROM enrollment_policy_assignment WHERE target_type = ? AND target_id = ?",
                new Object[] {ObjectType.CATALOG.name(), target});
        if (policyId != null) {
            com.lorlator.A.jdbc.QueryRunner.executeUpdate("Course.assignPolicy", connection,
                    "INSERT INTO enrollment_policy_assignment (policy_code, target_type, target_id) VALUES (?, ?, ?)",
                    new Object[] {policyId, ObjectType.CATALOG.name(), target});
        }
        // Set even when null, which clears the entry's linked id.
        entry.setLinkedId(policyId);
        // Signs the course row by the module id, not by the catalog target used above.
        com.lorlator.A.jdbc.QueryRunner.executeUpdate("Course.signPolicy", connection,
                "UPDATE course SET updated_by = ?, last_updated = ? WHERE course_id = ?",
                new Object[] {editor, new java.sql.Timestamp(System.currentTimeMillis()), getId()});
    }

    public List<LearningObjectDescriptor> getLanguageBundles() {
        // A new list each call; placeholders from addLanguageBundle appear as null entries.
        return new ArrayList<>(bundles.values());
    }

    /** The title, language and contact of the module in the language: its bundle's when it has one, else its own. */
    public com.lorlator.dao.course.CourseDescription getDescription(String language) {
        // Without a language, or without a bundle for it, the module's own title is used, with the
        // default language when none was asked for.
        LearningObjectDescriptor bundle = language == null ? null : bundles.get(language);
        if (bundle == null) {
            return new com.lorlator.dao.course.CourseDescription(getTitle(), language == null ? defaultLanguage : language, null);
        }
        return new com.lorlator.dao.course.CourseDescription(bundle.getTitle(), language, bundle.getSupportContact());
    }

    /** The description of the module in the language of the locale (see {@link #getDescription(String)}). */
    public com.lorlator.dao.course.CourseDescription getDescription(Locale language) {
        // The full tag is the key, e.g. Locale.US looks up "en-US", which does not match a bundle
        // stored under "en".
        return getDescription(language == null ? null : language.toLanguageTag());
    }

    /** How the module's image shows: shown when it has one, with info sections when its type shows sections. */
    public com.lorlator.appl.display.ImageSettings getImageSettings() {
        // Either name counts, but only image is passed on as the picture.
        boolean hasImage = (imageName != null && !imageName.isEmpty()) || (image != null && !image.isEmpty());
        return new com.lorlator.appl.display.ImageSettings(new com.lorlator.appl.display.ImageSettings.Display(
                hasImage ? com.lorlator.appl.display.ImageMode.SHOW : com.lorlator.appl.display.ImageMode.DO_NOT_SHOW,
                getFeature() == com.lorlator.appl.catalog.Feature.OVERVIEW_WITH_SECTIONS), image);
    }

    /** The subjects of the module. */
    public String[] getSubjects() {
        return subjects.toArray(new String[0]);
    }

    /** The keywords of the module, as a list (they are stored separated by commas). */
    public List<String> getKeywordList() {
        List<String> list = new ArrayList<>();
        if (keywords != null) {
            // Empty pieces are dropped and the rest trimmed, e.g. " a, ,b " gives ["a", "b"].
            for (String keyword : keywords.split(",")) {
                if (!keyword.trim().isEmpty()) {
                    list.add(keyword.trim());
                }
            }
        }
        return list;
    }

    /** The launch rules of modules of the type. */
    public static com.lorlator.core.rules.RuleFactory getRuleFactory(com.lorlator.appl.catalog.Feature type) {
        return new com.lorlator.core.rules.RuleFactory(type);
    }

    /** The launcher of the launch type for a module of the type; null when none is registered. */
    public static com.lorlator.launch.CourseLauncher getLauncher(Integer launchType, com.lorlator.appl.catalog.Feature type) {
        return getRuleFactory(type).getLauncher(launchType);
    }

    /** The default language of the module, from its language tag; the default locale when it has none. */
    public Locale getDefaultLanguage() {
        // A null or empty tag uses the locale captured when the course was created; an ill-formed
        // tag does not throw.
        return defaultLanguage == null || defaultLanguage.isEmpty() ? defaultLocale : Locale.forLanguageTag(defaultLanguage);
    }

    public LearningObjectDescriptor getLanguageBundle(String bundleId) {
        return bundles.get(bundleId);
    }

    /** The language bundle (learning object) of the given id, or null. */
    public LearningObjectDescriptor getLearningObject(String bundleId) {
        return bundles.get(bundleId);
    }

    public void setLanguageBundle(String bundleId, LearningObjectDescriptor bundle) {
        bundles.put(bundleId, bundle);
    }

    public void addLanguageBundle(String bundleId) {
        // Reserves the id with a null value: lookups then give null or absent, and
        // getPrimaryBundle skips it.
        bundles.putIfAbsent(bundleId, null);
    }

    public Optional<LearningObjectDescriptor> findBundle(String bundleId) {
        // A missing id and a null placeholder both give absent.
        return Optional.fromNullable(bundles.get(bundleId));
    }

    public Optional<LearningObjectDescriptor> findDescriptor(String bundleId) {
        return findBundle(bundleId);
    }

    public Optional<LearningObjectDescriptor> findLanguageBundle(String bundleId) {
        return findBundle(bundleId);
    }

    /** The bundle of the default language, else the first one. */
    public LearningObjectDescriptor getPrimaryBundle() {
        // The default language's bundle only when it is non-null; otherwise the first non-null
        // bundle in insertion order, and null when there is none.
        if (defaultLanguage != null && bundles.get(defaultLanguage) != null) {
            return bundles.get(defaultLanguage);
        }
        for (LearningObjectDescriptor d : bundles.values()) {
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    public LearningObjectDescriptor getLearningObjectDescriptor(Locale locale) {
        // Looked up by the full language tag, with no fallback to the language alone before the
        // primary bundle.
        LearningObjectDescriptor d = locale == null ? null : bundles.get(locale.toLanguageTag());
        return d != null ? d : getPrimaryBundle();
    }

    /** The bundle shown to the user (for the item of the course): the one of the user's locale, else the primary one. */
    public LearningObjectDescriptor getDescriptor(com.lorlator.appl.user.User2 user, String itemId, Connection connection) {
        return getLearningObjectDescriptor(user != null ? user.getLocale() : null);
    }

    public static boolean isValidId(String id) {
        // The length check counts the untrimmed string: blank ids fail, 64 characters pass, 65
        // fail.
        return id != null && !id.trim().isEmpty() && id.length() <= 64;
    }

    /**
     * Makes the course of an online module played from a content package: the course row with the
     * package's description, vendor, duration, credits and navigation settings, signed by the signature.
     */
    public static void importOnlineModule(Connection connection, com.lorlator.util.ContactInfo target, String contentId,
            com.lorlator.appl.permission.PermissionSet permissions, com.lorlator.appl.permission.PermissionSet initial,
            boolean usage, String description, com.lorlator.dao.appl.course.CourseDaos daos,
            com.lorlator.core.ContextManager context, Set<String> databases, String vendor, String duration,
            String defaultValue, List<String> keywords, float credits, String ids, boolean navigationButtonsVisible,
            boolean navigationTreeVisible, boolean timed, String publicAccess, Locale locale,
            com.lorlator.appl.esignature.ESignature signature, Integer launchInterface) {
        // Fourteen columns match the fourteen placeholders set below; keep both in step.
        String sql = "INSERT INTO course (course_id, code, title, description, language, vendor, duration, content_id,"
                + " credits, nav_buttons, nav_tree, launch_interface, updated_by, last_updated)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, target.id);
            ps.setString(2, target.code);
            ps.setString(3, target.title);
            ps.setString(4, description);
            ps.setString(5, locale == null ? null : locale.toLanguageTag());
            ps.setString(6, vendor);
            ps.setString(7, duration);
            ps.setString(8, contentId);
            ps.setFloat(9, credits);
            // Flags are stored as "Y" or "N".
            ps.setString(10, navigationButtonsVisible ? "Y" : "N");
            ps.setString(11, navigationTreeVisible ? "Y" : "N");
            ps.setObject(12, launchInterface);
            // Without a signature, updated_by is stored as null.
            ps.setString(13, signature == null ? null : signature.getLastUpdatedByUid());
            ps.setTimestamp(14, com.lorlator.hierarchy.Clock.now());
            ps.executeUpdate();
        } catch (SQLException e) {
            // SQLException leaves as an unchecked AppException.
            throw new AppException(e);
        }
    }

    public static Course find(Connection connection, String id) {
        Map<String, Course> found = load(connection, "course_id = ?", id);
        // Only the first course found is returned, and null when there is none.
        return found.isEmpty() ? null : found.values().iterator().next();
    }

    public static Map<String, Course> loadByCodes(Connection connection, List<String> codes) {
        Map<String, Course> result = new LinkedHashMap<>();
        for (String code : codes) {
            // One query per code; results are keyed by code, so a later course with the same code
            // replaces an earlier one.
            result.putAll(load(connection, "code = ?", code));
        }
        return result;
    }

    public static Map<String, Course> loadById(Connection connection, Collection<String> ids) {
        Map<String, Course> result = new LinkedHashMap<>();
        for (String id : ids) {
            result.putAll(load(connection, "course_id = ?", id));
        }
        return result;
    }

    private static Map<String, Course> load(Connection connection, String where, String value) {
        Map<String, Course> result = new LinkedHashMap<>();
        // Callers pass only fixed conditions with one placeholder; the value is always bound as a
        // parameter.
        String sql = "SELECT course_id, code, title, description, category, language, version, url, feature, subject_id,"
                + " additional_info FROM course WHERE " + where;
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, value);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Course c = new Course();
                    c.id = rs.getString(1);
                    // courseId, defaultLanguage and languageCode start as copies of id and
                    // language.
                    c.courseId = c.id;
                    c.code = rs.getString(2);
                    c.title = rs.getString(3);
                    c.description = rs.getString(4);
                    c.category = rs.getString(5);
                    c.language = rs.getString(6);
                    c.defaultLanguage = c.language;
                    c.version = rs.getString(7);
                    c.url = rs.getString(8);
                    // A null feature code leaves the learning type null.
                    c.setLearningType(rs.getString(9) == null ? null : Feature.fromCode(rs.getString(9)));
                    c.subjectId = rs.getString(10);
                    c.languageCode = c.language;
                    c.additionalInfo = rs.getString(11);
                    // Keyed by code, else id; rows sharing a code overwrite each other.
                    result.put(c.code != null ? c.code : c.id, c);
                }
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
        return result;
    }

    /** What is known of the user's enrolment in the course (the entries of the user's transcript) for the session. */
    public com.lorlator.dao.enrollment.EnrollmentInfo getEnrollmentInfo(com.lorlator.appl.user.User2 user, String sessionId,
            Connection connection) {
        // The user must not be null; only the user id and course id select the entries.
        return new com.lorlator.dao.enrollment.EnrollmentInfo(
                new com.lorlator.dao.completion.CompletionDao(connection).findEntries(user.getId(), getId()), sessionId);
    }

    /** The user's enrolment in the course for the session, as {@link #getEnrollmentInfo}. */
    public com.lorlator.dao.enrollment.EnrollmentInfo findEnrollment(com.lorlator.appl.user.User2 user, String sessionId,
            Connection connection) {
        return getEnrollmentInfo(user, sessionId, connection);
    }

    /** Stores the record of a learner's enrolment in the course; replace drops the transcript entry's earlier records. */
    public static void insertRecord(Connection connection, com.lorlator.appl.course.CourseRecordBuilder.CourseRecordData record) {
        try {
            // With replace, every earlier record of the transcript entry is deleted before the new
            // one is inserted, on the same connection.
            if (record.replace) {
                try (PreparedStatement ps = connection.prepareStatement("DELETE FROM course_record WHERE transcript_id = ?")) {
                    ps.setString(1, record.transcriptId);
                    ps.executeUpdate();
                }
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO course_record (record_id, course_id,"
                    + " transcript_id, record_date, active, updated_by) VALUES (?, ?, ?, ?, ?, ?)")) {
                ps.setString(1, record.id);
                ps.setString(2, record.courseId);
                ps.setString(3, record.transcriptId);
                ps.setTimestamp(4, record.date);
                ps.setBoolean(5, record.active);
                ps.setString(6, record.signature == null ? null : record.signature.getLastUpdatedByUid());
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    /**
     * The content of the transcript entry's course: (course id, launch interface) and the item it launches, or null
     * when the entry is not found.
     */
    public static com.lorlator.util.Pair<com.lorlator.util.Pair<String, Integer>, com.lorlator.launch.ItemDescriptor>
            findContent(Connection connection, String transcriptId) {
        String sql = "SELECT c.course_id, c.launch_interface, c.title, c.url, c.content_id FROM transcript t"
                + " JOIN course c ON c.course_id = t.course_id WHERE t.transcript_id = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, transcriptId);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                String launch = rs.getString(2);
                // A blank value gives null and " 3 " gives 3; a non-numeric value throws
                // NumberFormatException, which the SQLException handler below does not catch.
                Integer launchType = launch == null || launch.trim().isEmpty() ? null : Integer.valueOf(launch.trim());
                com.lorlator.launch.ItemDescriptor item = new com.lorlator.launch.ItemDescriptor(rs.getString(3), rs.getString(4),
                        Boolean.FALSE, Boolean.TRUE, null, Boolean.FALSE, rs.getString(5), "", null, launchType);
                return new com.lorlator.util.Pair<>(new com.lorlator.util.Pair<>(rs.getString(1), launchType), item);
            }
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    private static String firstValue(Connection connection, String sql) {
        try (PreparedStatement ps = connection.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            // Only the first column of the first row; no row gives null.
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            throw new AppException(e);
        }
    }

    public static String getDefaultGroupId(Connection connection) {
        return firstValue(connection, "SELECT group_id FROM course_group WHERE is_default = 1");
    }

    public static String getDefaultOwner(Connection connection) {
        return firstValue(connection, "SELECT owner_id FROM course_group WHERE is_default = 1");
    }

    public static String getLanguageCode(Connection connection) {
        String code = firstValue(connection, "SELECT language_code FROM system_language WHERE is_default = 1");
        // Without a default row, the JVM default locale's language is used, e.g. "en".
        return code != null ? code : Locale.getDefault().getLanguage();
    }

    /** The user of the login name who takes part in the course (as sender or learner), or null. */
    public com.lorlator.appl.user.User2 getParticipant(String userName) {
        // Borrows a connection from the shared context and always gives it back in finally, even
        // when the lookup throws.
        com.lorlator.core.ContextManager context = com.lorlator.core.ContextManager.getInstance();
        Connection connection = context.getConnection();
        try {
            return com.lorlator.appl.user.User2.loadByUsername(context, connection, userName);
        } finally {
            context.releaseConnection(connection);
        }
    }

    /** A course loaded by its id, or null. */
    public static Course load(Connection connection, String id) {
        return find(connection, id);
    }

    /** The attempt limit of the attempts and attempt mode of a launch item: no mode means unlimited. */
    public static int combineAttempts(int attempts, Integer attemptMode) {
        // A null or 0 mode means unlimited whatever the attempts, e.g. (3, 0) gives -1 and (3, 1)
        // gives 3.
        return attemptMode == null || attemptMode.intValue() == 0 ? UNLIMITED_ATTEMPTS : attempts;
    }

    /** Indexes the learning object of the bundle again for the search. */
    public static void updateIndex(Connection connection, com.lorlator.core.index.IndexStore indexer,
            LearningObjectDescriptor bundle, com.lorlator.appl.esignature.ESignature signature) {
        reindexBundle(connection, indexer, bundle.getBundleId(), bundle.getObjectId());
    }

    /** Indexes the learning object a bundle belongs to again for the search. */
    public static void reindexBundle(Connection connection, com.lorlator.core.index.IndexStore indexer, String bundleId,
            String objectId) {
        // Without an indexer nothing happens; the object id alone selects what is indexed again.
        if (indexer != null) {
            indexer.index(com.lorlator.core.index.IndexType.LEARNING_OBJECT, connection,
                    new com.lorlator.dao.appl.IndexQueryDao(connection).buildQuery(objectId), true);
        }
    }

    /** What saving a course does besides storing it. */
    public static final class SaveOptions {
        /** Whether the learners of changed sessions are notified. */
        public final boolean notifySessionChanges;

        public SaveOptions(boolean notifySessionChanges) {
            this.notifySessionChanges = notifySessionChanges;
        }
    }

    /** A new course id from the id sequence of the session. */
    public static String newId(com.lorlator.core.SessionContext context) {
        return context.getIdGenerator().newId();
    }

    /**
     * Makes the course row of a course known by the code (external id) of another system: id, code, title, type,
     * description, course group, vendor, duration and language, signed by the signature; the cached course is dropped.
     */
    public static void create(com.lorlator.core.ContextManager context, Connection connection,
            com.lorlator.util.ContactInfo target, Feature type, boolean timed, String description, String[] keywords,
            com.lorlator.dao.appl.course.CourseDaos daos, String groupId, String vendor, String duration,
            Set<String> catalogs, String domainId, String source, Locale locale,
            com.lorlator.appl.esignature.ESignature signature) {
        // The code is written both as code and as external id; the group id goes into catalog_id.
        com.lorlator.A.jdbc.QueryRunner.executeUpdate("Course.create", connection,
                "INSERT INTO course (course_id, code, external_id, title, feature, description, catalog_id, vendor, duration,"
                        + " language, updated_by, last_updated) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {target.id, target.code, target.code, target.title, type == null ? null : type.getCode(),
                        description, groupId, vendor, duration, locale == null ? null : locale.toLanguageTag(),
                        signature == null ? null : signature.getLastUpdatedByUid(), com.lorlator.hierarchy.Clock.now()});
        // The cached course is dropped only when the DAOs and their cache are present.
        if (daos != null && daos.requiredLicenses != null) {
            daos.requiredLicenses.evict(target.id);
        }
    }

    /**
     * Stores the course's title and its new and changed sessions for the operator, queues the notifications of the
     * changed sessions when the options ask for it, records the change and drops the cached course.
     */
    public void save(SaveOptions options, com.lorlator.core.CopyTarget target,
            com.lorlator.notification.NotificationSender sender, com.lorlator.appl.course.CourseObject service, String key,
            com.lorlator.security.SecurityContext security, String source, String operatorId,
            com.lorlator.appl.transcript.LoadSource loadSource) {
        Connection connection = target.connection;
        com.lorlator.A.jdbc.QueryRunner.executeUpdate("Course.save", connection,
                "UPDATE course SET title = ?, updated_by = ?, last_updated = ? WHERE course_id = ?",
                new Object[] {title, operatorId, com.lorlator.hierarchy.Clock.now(), id});
        for (CourseSession session : sessions.values()) {
            // Worked out before saving: only a session that already existed and was updated counts
            // as changed, so new sessions are never notified.
            boolean changed = !session.isNew() && session.isUpdated();
            if (session.isNew() || session.isUpdated()) {
                // Only new or updated sessions are written; untouched ones are skipped.
                session.save(new com.lorlator.appl.registration.request.SessionUpdateRequestBuilder().withConnection(connection)
                        .withSessionContext(target.session).withCourse(service).withSource(loadSource).withRemarks("")
                        .withNotes(source).build());
            }
            // Notifies only when all of these hold: the session changed, options were given and
            // ask for it, and there is a sender.
            if (changed && options != null && options.notifySessionChanges && sender != null) {
                sender.sessionChanged(connection, getModuleId(), session.getSessionCode());
            }
        }
        if (security != null) {
            // Recorded after all sessions are stored, and only with a security context.
            security.record(connection, com.lorlator.security.TransactionType.TX, id, key);
        }
        if (target.catalog != null) {
            // Evicted last, after the course and its sessions were written.
            target.catalog.evict(id);
        }
    }

    /** Stores the title, description and language of the module where they differ from the previous state. */
    public void saveChanges(Connection connection, com.lorlator.appl.esignature.ESignature signature, Course previous) {
        // The write is skipped only when a previous state is given and all three values match;
        // without one it always writes.
        if (previous != null && java.util.Objects.equals(previous.title, title)
                && java.util.Objects.equals(previous.description, description)
                && java.util.Objects.equals(previous.language, language)) {
            return;
        }
        com.lorlator.A.jdbc.QueryRunner.executeUpdate("Course.saveChanges", connection,
                "UPDATE course SET title = ?, description = ?, language = ? WHERE course_id = ?",
                new Object[] {title, description, language, id});
    }

    public void setDescriptionLines(List<String> lines) {
        // Null gives an empty array, never null.
        descriptionLines = lines == null ? new String[0] : lines.toArray(new String[0]);
    }

    /** The relations of the language bundle of the module. */
    public List<com.lorlator.appl.catalog.CourseRelation> getRelations(String bundleId) {
        LearningObjectDescriptor bundle = bundles.get(bundleId);
        // A missing bundle gives a new empty list; a present one gives its own list.
        return bundle == null ? new ArrayList<>() : bundle.getRelations();
    }

    /** The relations of the language bundle; with the fallback, those of the default language when the bundle has none. */
    public List<com.lorlator.appl.catalog.CourseRelation> getRelations(String bundleId, boolean fallbackToDefault) {
        List<com.lorlator.appl.catalog.CourseRelation> relations = getRelations(bundleId);
        // The default language is tried only when this bundle has no relations; that list may be
        // empty too.
        return relations.isEmpty() && fallbackToDefault && defaultLanguage != null ? getRelations(defaultLanguage) : relations;
    }

    /** The sessions of the module that the query accepts, in their order. */
    public List<CourseSession> getSessions(com.lorlator.appl.course.CourseQuery query) {
        List<CourseSession> result = new ArrayList<>();
        for (CourseSession session : sessions) {
            if (query.accepts(session)) {
                result.add(session);
            }
        }
        return result;
    }

    /** The bundle in the user's language for the selected session; null when no session of the module is selected. */
    public LearningObjectDescriptor resolveLanguageBundle(com.lorlator.appl.user.User user, String sessionId) {
        // Null when no session id is given or the module has no such session; the bundle choice
        // itself does not depend on the session.
        if (sessionId == null || getSession(sessionId) == null) {
            return null;
        }
        // The resolver must return one of the bundles passed, otherwise the cast throws
        // ClassCastException.
        return (LearningObjectDescriptor) com.lorlator.appl.language.LanguageResolver.resolve(user, getLanguageBundles());
    }

    /** The attributes of the module in their order. */
    public List<LearningField> getOrderedAttributes() {
        return new ArrayList<>(attributes.values());
    }

    /** The launcher of the item: the one set, else for a content resource one of its stored content item. */
    public com.lorlator.launch.CourseLauncher loadLauncher(Connection connection) {
        // Created once and kept in the field, only for resource items with a content key; any
        // other module keeps whatever launcher was set.
        if (launcher == null && itemType == com.lorlator.adapters.courseware.resource.ResourceLauncher.ITEM_TYPE
                && item != null && item.contentKey != null) {
            launcher = new com.lorlator.adapters.courseware.resource.ResourceLauncher(
                    com.lorlator.appl.content.ContentItem.load(connection, item.contentKey));
        }
        return launcher;
    }

    /** The launch settings of the module as those of a bundle. */
    public com.lorlator.dao.localized.AttemptRange toRange() {
        com.lorlator.dao.localized.AttemptRange range = new com.lorlator.dao.localized.AttemptRange(null, id, attempts,
                attemptMode, timeThreshold, scoreThreshold, tracked, mandatory, completionMode, item, null);
        // Uses the field as it stands and does not load a launcher itself.
        range.setLauncher(launcher);
        return range;
    }

    /** Resolves and removes the content of the launch items of one item type. */
    public interface ItemHandler {
        com.lorlator.launch.ItemDescriptor resolveItem(Connection connection, String courseId,
                com.lorlator.launch.ItemDescriptor item);

        void removeContent(Connection connection, String itemKey, String contentKey,
                com.lorlator.appl.esignature.ESignature signature);
    }

    /** The handler of the launch items of the type in modules of the feature. */
    public static ItemHandler itemHandler(Integer itemType, Feature feature) {
        // Worked out once, when the handler is made.
        final boolean resource = itemType != null
                && itemType.intValue() == com.lorlator.adapters.courseware.resource.ResourceLauncher.ITEM_TYPE;
        return new ItemHandler() {
            @Override
            public com.lorlator.launch.ItemDescriptor resolveItem(Connection connection, String courseId,
                    com.lorlator.launch.ItemDescriptor item) {
                // Items of other types come back unchanged; the passed item's location is replaced
                // only when the content and its object exist.
                if (resource && item != null && item.contentKey != null) {
                    com.lorlator.appl.content.ContentItem content = com.lorlator.appl.content.ContentItem.load(connection,
                            item.contentKey);
                    if (content != null && content.getContentObject() != null) {
                        item.location = content.getContentObject().getHref();
                    }
                }
                return item;
            }

            @Override
            public void removeContent(Connection connection, String itemKey, String contentKey,
                    com.lorlator.appl.esignature.ESignature signature) {
                // Only resource items have content removed; for others this does nothing.
                if (resource && contentKey != null) {
                    com.lorlator.A.jdbc.QueryRunner.executeUpdate("Course.removeContent", connection,
                            "DELETE FROM content_item WHERE item_id = ?", new Object[] {contentKey});
                }
            }
        };
    }

    /** The revision handlers of the modules of a feature. */
    public static final class RevisionSupport {
        private final List<com.lorlator.launch.RevisionHandler> handlers;

        RevisionSupport(List<com.lorlator.launch.RevisionHandler> handlers) {
            this.handlers = handlers;
        }

        public List<com.lorlator.launch.RevisionHandler> getRevisionHandlers() {
            return handlers;
        }
    }

    /** How the revisions of the modules of the feature are kept: launchable modules keep revisions of their content. */
    public static RevisionSupport revisionSupport(Feature feature) {
        List<com.lorlator.launch.RevisionHandler> handlers = new ArrayList<>();
        // Modules that cannot be launched get an empty list of handlers.
        if (Feature.isLaunchable(feature)) {
            handlers.add((connection, courseId, revisionId, signature) -> com.lorlator.A.jdbc.QueryRunner.executeUpdate(
                    "Course.deleteRevision", connection, "DELETE FROM course_revision WHERE course_id = ? AND revision_id = ?",
                    new Object[] {courseId, revisionId}));
        }
        return new RevisionSupport(handlers);
    }

    /** The values of the object's dynamic attributes, by attribute name. */
    public java.util.Map<String, String> getDynamicAttributeValues() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<>();
        for (java.util.Map.Entry<String, com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2> e : getDynamicAttributes().entrySet()) {
            // A null attribute gives a null value; the order follows getDynamicAttributes.
            values.put(e.getKey(), e.getValue() == null ? null : e.getValue().getValue());
        }
        return values;
    }

    /** How enrollment is bounded: limited by a positive enrollment limit, unrestricted without a restriction value. */
    public EnrollmentLimits getEnrollmentLimits() {
        // e.g. a limit of 0 means not limited, and a restriction of 0 or less means unrestricted.
        return new EnrollmentLimits(enrollmentLimit > 0, restrictionValue <= 0);
    }

    /** The settings of the course; their options tell how it is offered in the knowledge center. */
    public com.lorlator.appl.course.CourseSettings getSettings() {
        return new com.lorlator.appl.course.CourseSettings(this);
    }

    /** The attributes (learning fields) of the course by key, with its knowledge center options. */
    public Attributes getAttributes() {
        // A new wrapper on each call, but every one shares the course's attribute map.
        return new Attributes();
    }

    /** The attributes of the course by key; changes go to the course. */
    public final class Attributes extends com.google.common.collect.ForwardingMap<String, LearningField> {
        @Override
        protected Map<String, LearningField> delegate() {
            // A live view: puts and removes through it change the course's attributes.
            return attributes;
        }

        /** How the course is offered in the knowledge center. */
        public KnowledgeSettings getKnowledgeCenterOptions() {
            return getDelivery();
        }
    }

    /** The course as the catalog lists it, with its options. */
    public CatalogOptions getCatalogEntry() {
        return new CatalogOptions();
    }

    /** The options of the course in the catalog. */
    public final class CatalogOptions {
        public CatalogOptions getOptions() {
            return this;
        }

        /** Whether learners may preview the course: a kind of course that has a preview, shown in the catalog. */
        public boolean isPreviewAllowed() {
            // A module without a feature never allows a preview.
            return getFeature() != null && getFeature().hasPreview() && isVisibleInCatalog();
        }
    }

    /** How the course is delivered in the knowledge center. */
    public KnowledgeSettings getDelivery() {
        return new KnowledgeSettings();
    }

    /** A course of the knowledge center is a book; it can be read once it has content. */
    public final class KnowledgeSettings {
        public KnowledgeSettings getContent() {
            return this;
        }

        public boolean isEnabled() {
            return isKnowledgeItem();
        }

        public boolean isReady() {
            return hasBook();
        }

        public boolean isKnowledgeItem() {
            // Only BOOK modules count as knowledge items.
            return getFeature() == Feature.BOOK;
        }

        /** Whether lists of courses may link the course to the knowledge center: a knowledge item that is viewable. */
        public boolean isLinkAllowed() {
            return isKnowledgeItem() && isViewable();
        }

        public boolean hasBook() {
            // Ready only once the book has at least one learning field.
            return isKnowledgeItem() && getItemCount() > 0;
        }
    }

    /** Whether the number of enrollments is limited and whether enrollment is unrestricted. */
    public record EnrollmentLimits(boolean isLimited, boolean isUnrestricted) {
    }
}
