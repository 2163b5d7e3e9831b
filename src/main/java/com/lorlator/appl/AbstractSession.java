package com.lorlator.appl;

import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.charge.ChargeMode;
import com.lorlator.appl.course.CourseDefinition;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.SessionSupport;
import com.lorlator.appl.user.User2;
import com.lorlator.core.UserSession;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.format.DisplayFormatter;
import com.lorlator.model.ObjectType;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Range;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A session of a module: its name, the module code and session id, its enrollment status, revision,
 * items and language bundles.
 */
public abstract class AbstractSession<I extends ChargeItem> extends LearningField {

  private final String name;
  private final String courseCode;
  private final String sessionId;
  private final EnrollmentStatus status;
  private Integer revision;
  private final List<I> items = new ArrayList<>();
  private SessionSupport mode;
  private String summary;
  private User2 assignmentUser;
  private SessionBundles languageBundles;

  /** Set when the items of the session change and not yet persisted. */
  protected boolean changed;

  public AbstractSession(String name, String courseCode, String sessionId, EnrollmentStatus status) {
    this.name = name;
    this.courseCode = courseCode;
    this.sessionId = sessionId;
    this.status = status;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getCourseCode() {
    return courseCode;
  }

  @Override
  public String getSessionId() {
    return sessionId;
  }

  public EnrollmentStatus getStatus() {
    return status;
  }

  @Override
  public EnrollmentStatus getEnrollmentStatus() {
    return status;
  }

  public Integer getRevision() {
    return revision;
  }

  public void setRevision(Integer revision) {
    this.revision = revision;
  }

  @Override
  public List<I> getItems() {
    return items;
  }

  public boolean isChanged() {
    return changed;
  }

  public SessionSupport getMode() {
    return mode;
  }

  public void setMode(SessionSupport mode) {
    this.mode = mode;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  /** The user the session is saved for (signs and records its changes). */
  public User2 getAssignmentUser() {
    return assignmentUser;
  }

  public void setAssignmentUser(User2 assignmentUser) {
    this.assignmentUser = assignmentUser;
  }

  public SessionBundles getLanguageBundles() {
    return languageBundles;
  }

  public void setLanguageBundles(SessionBundles languageBundles) {
    this.languageBundles = languageBundles;
  }

  /** The charge mode set on the session itself, null when it has none. */
  public ChargeMode getUpdateModeOrNull() {
    return getChargeModeSetting();
  }

  /** The maximum score when one is set, else the capacity. */
  public int getMaxScoreOrCapacity() {
    return getMaxScore() > 0f ? Math.round(getMaxScore()) : getCapacity();
  }

  /** The dates the session is in effect: its own dates, limited to its availability when it has one. */
  public Range<Timestamp> getEffectiveDateRange() {
    return getDateRange();
  }

  /** Marks the saved state: the saving user becomes the assignment user and the changes count as persisted. */
  protected void persistDetails(Connection connection, UserSession session) {
    if (assignmentUser == null && session != null) {
      assignmentUser = session.getUser();
    }
    changed = false;
  }

  /** Gives every bundle this session's title under the session id when it has none. */
  protected void normalizeBundles(List<LearningObjectDescriptor> bundles) {
    for (LearningObjectDescriptor bundle : bundles) {
      if (bundle.getSessionTitles() == null || bundle.getSessionTitles().get(getSessionId()) == null) {
        bundle.setSessionTitle(getTitle(), getSessionId());
      }
    }
  }

  /** Copies this session's title and description into the bundles. */
  protected void replicateBundles(List<LearningObjectDescriptor> bundles) {
    for (LearningObjectDescriptor bundle : bundles) {
      bundle.setSessionTitle(getTitle(), getSessionId());
      bundle.setSessionDescription(getDescription(), getSessionId());
    }
  }

  public abstract int getCapacity();

  public abstract float getMaxScore();

  public abstract String getSessionCode();

  public abstract boolean setSessionCode(String sessionCode);

  public abstract void accept(CatalogVisitor visitor) throws VisitorException;

  public abstract Range<Timestamp> getDateRange();

  public abstract Range<Timestamp> getActiveDateRange();

  public abstract String getLocation();

  public abstract String getDisplayName(CalendarFactory calendarFactory, Locale locale, DisplayFormatter formatter,
      LearningObjectDescriptor bundle);

  public abstract void updateCourse(Connection connection, CourseDefinition course);

  public abstract boolean hasPendingItems();

  public abstract String getObjectId();

  public abstract ObjectType getObjectType();

  /** The language bundles of a session and the primary one among them. */
  public static class SessionBundles {
    private final List<LearningObjectDescriptor> bundles;
    private final LearningObjectDescriptor primary;

    public SessionBundles(List<LearningObjectDescriptor> bundles, LearningObjectDescriptor primary) {
      this.bundles = bundles;
      this.primary = primary;
    }

    public List<LearningObjectDescriptor> getLanguageBundles() {
      return bundles;
    }

    public LearningObjectDescriptor getPrimaryBundle() {
      return primary;
    }
  }
}
