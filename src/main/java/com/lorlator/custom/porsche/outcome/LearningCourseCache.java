package com.lorlator.custom.porsche.outcome;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.attribute.AttributeDefinitionDao;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.dao.jobprofile.AssignmentRecord;
import com.lorlator.skill.model.CompetencyItem;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The certification competency of the site: its levels (the stage competencies, whose score is the stage) and
 * the courses assigned to them, read once; and the certification courses a learner holds. The stage of a course
 * is the value of its stage attribute (see {@link ModuleAttributes}).
 */
public class LearningCourseCache {
  private final Connection connection;
  private final String competencyId;
  /**
   * Both lists load on first use and are kept for this object's lifetime, never reloaded.
   */
  private List<CompetencyItem> competencies;
  private List<AssignmentRecord> assignments;

  public LearningCourseCache(final Connection connection, final UserContext context) {
    this.connection = connection;
    this.competencyId = getCompetencyId(context);
  }

  /** The competency whose levels are the certification stages (setting lorlator.porsche.competency). */
  public static String getCompetencyId(final UserContext context) {
    return System.getProperty("lorlator.porsche.competency");
  }

  /** The levels of the certification competency in order: the competency of each stage, its score the stage. */
  public List<CompetencyItem> getCompetencies() {
    if (competencies == null) {
      // Ordered by level sequence, so list order is stage order.
      competencies = QueryRunner.queryForList("LearningCourseCache.getCompetencies", connection,
          "SELECT item_id, title, score FROM competency_level WHERE template_id = ? ORDER BY sequence",
          rs -> new CompetencyItem(rs.getString(1), rs.getString(2), rs.getInt(3)), new StringParam(competencyId));
    }
    return competencies;
  }

  /** The courses assigned to the stage competencies. */
  public List<AssignmentRecord> getAssignments() {
    if (assignments == null) {
      // Ordered by level sequence, then assignment sequence. Courses come stage by stage, and
      // outcomeCourses keeps that order.
      assignments = QueryRunner.queryForList("LearningCourseCache.getAssignments", connection,
          "SELECT l.competency_id, l.learning_id FROM competency_learning l"
              + " JOIN competency_level v ON v.item_id = l.competency_id WHERE v.template_id = ?"
              + " ORDER BY v.sequence, l.sequence",
          rs -> new AssignmentRecord(rs.getString(1), rs.getString(2)), new StringParam(competencyId));
    }
    return assignments;
  }

  /**
   * The certification courses of the type (stage one: certification, stage two: recertification) other than the
   * given course that the student has passed (and, with activeOnly, that have not expired), by course id.
   */
  public Map<String, Course> findOutcomeCourses(final ContextManager context, final String courseId,
      final String sessionId, final User2 student, final CertificationType type, final boolean activeOnly) {
    final Map<String, Course> courses = new LinkedHashMap<>();
    for (final Course course : outcomeCourses(context, type)) {
      // The given course is skipped even when passed. A null courseId skips nothing.
      if (course.getCourseId().equals(courseId)) {
        continue;
      }
      // One query per course. The loop stops at the first entry that qualifies.
      for (final TranscriptEntry2 entry : new CompletionDao(connection).findEntries(student.getId(),
          course.getCourseId())) {
        // No expiry date counts as active. An expiry at exactly the current time counts as
        // expired, since after is strict.
        if (CourseStatus.isPassed(entry.getStatus()) && (!activeOnly || entry.getExpiryDate() == null
            || entry.getExpiryDate().after(new java.util.Date()))) {
          courses.put(course.getCourseId(), course);
          break;
        }
      }
    }
    return courses;
  }

  /**
   * The course the student is certified in: the course with its title in the language, in the session that takes
   * enrolments at the time when it has one.
   */
  public LearningField getLearningField(final Course course, final User2 student, final String language,
      final Timestamp today) {
    final LearningField field = new LearningField();
    field.setCourseId(course.getCourseId());
    field.setCourseTitle(course.getDescription(language).getTitle());
    // Takes the first session, in the sessions map's order, whose enrolment period contains the
    // time. With none, the session stays unset.
    for (final CourseSession session : course.getSessions().values()) {
      if (session.getEnrollmentPeriod().contains(today)) {
        field.setSessionId(session.getSessionId());
        break;
      }
    }
    return field;
  }

  /**
   * The student's latest certification of the type: the course of the most recently completed passed entry among
   * the certification courses, or null when the student holds none.
   */
  public LearningField findLatestField(final ContextManager context, final String courseId, final String courseTitle,
      final User2 student, final CertificationType type) {
    LearningField latest = null;
    Timestamp latestDate = null;
    for (final Course course : outcomeCourses(context, type)) {
      for (final TranscriptEntry2 entry : new CompletionDao(connection).findEntries(student.getId(),
          course.getCourseId())) {
        final Timestamp completed = entry.getCompletionDate();
        // The first passed entry is taken even without a completion date. A dated entry then
        // replaces an undated one, and a later date replaces an earlier one; ties keep the first.
        // Example: undated, day 5, day 3 gives day 5.
        if (CourseStatus.isPassed(entry.getStatus())
            && (latest == null || (completed != null && (latestDate == null || completed.after(latestDate))))) {
          latest = new LearningField();
          latest.setCourseId(course.getCourseId());
          latest.setCourseTitle(course.getTitle());
          latest.setSessionId(entry.getSessionId());
          latestDate = completed;
        }
      }
    }
    return latest;
  }

  /** The assigned courses whose stage attribute marks them as courses of the type. */
  private Set<Course> outcomeCourses(final ContextManager context, final CertificationType type) {
    final AttributeDefinitionDao attributes = new AttributeDefinitionDao(connection);
    // Without a module attribute of this name, no course qualifies. findOutcomeCourses then
    // returns an empty map and findLatestField returns null.
    final String attributeId = attributes.findAttributeId(ModuleAttributes.getAttributeName(), AttributeType.MODULE);
    final DynamicAttribute definition = attributeId == null ? null : attributes.getAttribute(attributeId);
    // Keeps assignment order.
    final Set<Course> courses = new LinkedHashSet<>();
    if (definition == null) {
      return courses;
    }
    for (final AssignmentRecord assignment : getAssignments()) {
      final Course course = context.getCourseCatalog().get(connection, assignment.getLearningId());
      // Assigned learning that is not in the catalog is skipped, as is a course whose value
      // matches no choice of the stage attribute.
      if (course == null) {
        continue;
      }
      final AttributeChoice stage = definition.getChoice(course.getAttributeValue(attributeId));
      if (stage == null) {
        continue;
      }
      // Exact string comparison with the configured stage values. Courses of any other stage value
      // are never taken.
      final boolean stageOne = stage.getValue().equals(ModuleAttributes.getStageOneValue());
      final boolean stageTwo = stage.getValue().equals(ModuleAttributes.getStageTwoValue());
      // CERTIFICATION takes stage one, RECERTIFICATION takes stage two, and CERT_OR_RECERT takes
      // both.
      if ((stageOne && type != CertificationType.RECERTIFICATION)
          || (stageTwo && type != CertificationType.CERTIFICATION)) {
        courses.add(course);
      }
    }
    return courses;
  }
}
