package com.lorlator.appl;

import com.lorlator.appl.assessment.ArticleRecord;

import com.google.common.base.Optional;
import com.lorlator.appl.assessment.CompletionRule;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.charge.ChargeMode;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.esignature.SignatureSettings;
import com.lorlator.appl.type.LearningType;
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
public class Course extends CatalogItem implements LearningObject, com.lorlator.appl.catalog.Chargeable {

  /** The sessions of a module by session id; iterating goes over the sessions in order. */
  public static class Sessions extends LinkedHashMap<String, CourseSession> implements Iterable<CourseSession> {

    private static final long serialVersionUID = 1L;

    @Override
    public java.util.Iterator<CourseSession> iterator() {
      return values().iterator();
    }
  }

  /** Loads modules straight from the database, for callers without a context manager. */
  public static final ItemDetailLoader DEFAULT_LOADER = new ItemDetailLoader();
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
  private String courseType;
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
  private int forumId = -1;
  private int depth;
  private int titleCount;
  private Feature type;
  private Feature kind;
  private Feature feature;
  private LearningType learningType;
  private ObjectType objectType = ObjectType.LEARNING_OBJECT;
  private CompletionRule completionRule;
  private EnrollmentMode enrollmentMode;
  private WikiAccessMode wikiAccess;
  private ChargeMode chargeModeSetting;
  private Amount totalFee;
  private Amount registrationFee;
  private com.lorlator.appl.course.ItemStatus completionStatus;
  private SignatureSettings signatureSettings;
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
  private Boolean showInCatalog;
  private Object enrollmentRule;
  private ArticleRecord evaluationRecord;
  private String[] descriptionLines = new String[0];
  private String[] languages = new String[0];
  private List<String> titleAttributes = new ArrayList<>();
  private List<String> detailAttributes = new ArrayList<>();
  private List<String> audiences = new ArrayList<>();
  private List<String> subjects = new ArrayList<>();
  private List<String> certifications = new ArrayList<>();
  private List<Prerequisite> prerequisites = new ArrayList<>();
  private Set<String> objectiveIds = new HashSet<>();
  private Map<String, LearningField> fields = new LinkedHashMap<>();
  private Map<String, LearningField> attributes = new LinkedHashMap<>();
  private Sessions sessions = new Sessions();
  private Map<String, CourseSession> sessionsByCode = new LinkedHashMap<>();
  private Map<Object, Object> exams = new HashMap<>();
  private Map<String, LearningObjectDescriptor> bundles = new LinkedHashMap<>();
  private List<String> catalogs = new ArrayList<>();
  private int status;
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

  /** Adds the session, under its session id. */
  public void addSession(CourseSession session) {
    sessions.put(session.getSessionId() != null ? session.getSessionId() : session.getId(), session);
  }

  /** The charge mode set on the module. */
  public ChargeMode getChargeMode() {
    return chargeModeSetting;
  }

  public Amount getTotalFee(com.lorlator.core.ContextManager context, Connection connection) {
    return totalFee != null ? totalFee : new Amount(0.0, null);
  }

  public Amount getRegistrationFee(com.lorlator.core.ContextManager context, Connection connection) {
    return registrationFee != null ? registrationFee : new Amount(0.0, null);
  }

  /** The name of a user's enrolment in an offering: the title of the course and the offering key. */
  public String buildEnrollmentName(com.lorlator.appl.user.User user, String offeringKey, Connection connection) {
    String title = getTitle() == null ? getCourseKey() : getTitle();
    return offeringKey == null || offeringKey.isEmpty() ? title : title + " " + offeringKey;
  }

  public String getCourseKey() {
    return courseId != null ? courseId : id;
  }

  /** The charged items of the module: those of its sessions. */
  @Override
  public List<com.lorlator.appl.enablement.ChargeItem> getCharges() {
    List<com.lorlator.appl.enablement.ChargeItem> charges = new ArrayList<>();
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
    return sessionId != null ? (S) sessions.get(sessionId) : null;
  }

  /** The session at the given position in order, or null. */
  public CourseSession getSession(int index) {
    return index >= 0 && index < sessions.size() ? new ArrayList<>(sessions.values()).get(index) : null;
  }

  public int getItemCount() {
    return fields.size();
  }

  public Map<Object, Object> getAssignedTestMap() {
    return exams;
  }

  public boolean hasAssignedTests() {
    return !exams.isEmpty();
  }

  public boolean hasSurveyTest() {
    return surveyTestCode != null && !surveyTestCode.isEmpty();
  }

  public boolean hasForum() {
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

  public List<LearningObjectDescriptor> getLanguageBundles() {
    return new ArrayList<>(bundles.values());
  }

  public LearningObjectDescriptor getLanguageBundle(String bundleId) {
    return bundles.get(bundleId);
  }

  public void setLanguageBundle(String bundleId, LearningObjectDescriptor bundle) {
    bundles.put(bundleId, bundle);
  }

  public void addLanguageBundle(String bundleId) {
    bundles.putIfAbsent(bundleId, null);
  }

  public Optional<LearningObjectDescriptor> findBundle(String bundleId) {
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
    LearningObjectDescriptor d = locale == null ? null : bundles.get(locale.toString());
    return d != null ? d : getPrimaryBundle();
  }

  /** The bundle shown to the user (for the item of the course): the one of the user's locale, else the primary one. */
  public LearningObjectDescriptor getDescriptor(com.lorlator.appl.user.User2 user, String itemId, Connection connection) {
    return getLearningObjectDescriptor(user != null ? user.getLocale() : null);
  }

  public static boolean isValidId(String id) {
    return id != null && !id.trim().isEmpty() && id.length() <= 64;
  }

  public static Course find(Connection connection, String id) {
    Map<String, Course> found = load(connection, "course_id = ?", id);
    return found.isEmpty() ? null : found.values().iterator().next();
  }

  public static Map<String, Course> loadByCodes(Connection connection, List<String> codes) {
    Map<String, Course> result = new LinkedHashMap<>();
    for (String code : codes) {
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
    String sql = "SELECT course_id, code, title, description, category, language, version, url"
        + " FROM course WHERE " + where;
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      ps.setString(1, value);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          Course c = new Course();
          c.id = rs.getString(1);
          c.courseId = c.id;
          c.code = rs.getString(2);
          c.title = rs.getString(3);
          c.description = rs.getString(4);
          c.category = rs.getString(5);
          c.language = rs.getString(6);
          c.defaultLanguage = c.language;
          c.version = rs.getString(7);
          c.url = rs.getString(8);
          result.put(c.code != null ? c.code : c.id, c);
        }
      }
    } catch (SQLException e) {
      throw new AppException(e);
    }
    return result;
  }

  private static String firstValue(Connection connection, String sql) {
    try (PreparedStatement ps = connection.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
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
    return code != null ? code : Locale.getDefault().getLanguage();
  }
}
