/*
 * Mutable bean for one transcript record, filled through setters and read mostly through plain
 * getters. It acts as a hierarchy item named by its key, with parentKey as parent and linkedKey as
 * alias, so matchers and tree building can place records below each other and find linked ones.
 * Several date getters turn stored dates into Timestamps on the way out, and the inner
 * CourseSettings reads the entry's own attempt fields to decide whether a retake is allowed. The
 * grade map and attempt list are handed out as the live objects, so callers can change them in
 * place.
 */
package com.lorlator.appl.transcript;

import com.lorlator.appl.course.AssessmentMode;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.ScoringMode;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.view.PageContext;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.enablement.GradeRecord;
import java.util.List;

/**
 * A record of a user's transcript: one enrollment of a user to a module, session or item.
 */
public class TranscriptEntry2 implements Hierarchical {

    /**
     * Shared by all instances; it starts as an empty array rather than null, so callers can
     * iterate it directly.
     */
    private static PageContext[] pageContexts = new PageContext[0];


    private String sessionId;
    private String userId;
    private Timestamp lastUpdated;
    private Timestamp startDate;
    private CourseStatus status;
    private ESignatureContext signature;
    private String aiccSessionId;
    /**
     * A null limit means attempts are not limited; see CourseSettings.allowsRetake.
     */
    private Integer maxAttempts;
    /**
     * Number of attempts made so far; compared with maxAttempts in CourseSettings.allowsRetake.
     */
    private int attemptCount = 0;
    private ScoringMode scoringMode;
    private AssessmentMode assessmentMode;
    private String id;
    private Feature type;
    /**
     * Once true, isEditable reports the record as not editable and RecordEntry.isActive rejects
     * it.
     */
    private boolean closed = false;
    /**
     * Key of the linked record; it is also the hierarchy alias and the fallback link of
     * RecordEntry.getLinkId.
     */
    private String linkedKey;
    /**
     * The key is the record's hierarchy name, and parentKey below is its parent name.
     */
    private String key;
    /**
     * Records start as visible.
     */
    private com.lorlator.appl.course.Visibility visibility = com.lorlator.appl.course.Visibility.VISIBLE;
    private String courseCode;
    private String languageKey;
    private String itemCode;
    private Date registeredDate;
    private Date completedDate;
    private Date expiryDate;
    private LoadSource source;
    private String parentKey;
    private String grade;
    private Double score;
    /**
     * Starts empty rather than null, and the getter hands out this same list.
     */
    private List<Object> attempts = new ArrayList<>();
    private String comments;
    private Double progress;
    private Object origin;
    private float credits;
    /**
     * RecordEntry.Gradebook reads only the values of this map, indexing them by course id and
     * feature code.
     */
    private Map<String, GradeRecord> grades = new HashMap<>();
    private String earnedCredits;
    private String attemptedCredits;
    private String recordKey;
    private String courseId;
    private String classId;
    private String sharedId;
    private String moduleId;
    /**
     * Starts at zero until a value is set.
     */
    private int timeSpent = 0;
    private String learningObjectId;
    private Feature feature;
    private String sectionCode;
    /**
     * Stored as a plain Date but returned as a Timestamp by its getter, like endDate,
     * completionDate and statusDate.
     */
    private Date acquiredDate;
    private Date endDate;
    private Date dueDate;
    private String instanceId;
    private String parentCourseId;
    private String sectionCourseId;
    private String sectionOfferingId;
    private String title;
    private String version;
    private int rank;
    private Timestamp registrationDate;
    private String objectId;
    private String objectType;
    private String code;
    private String baseCode;
    private String contextCode;
    private String planKey;
    private String codeInContext;
    private Date completionDate;
    private String entryId;
    private String transcriptId;
    private Date date;
    private int revisionNumber = 0;
    private String learningId;
    private String registryId;
    private String sessionKey;
    private String attemptKey;
    private boolean restricted = false;
    private String courseObjectId;
    private String sharedCode;
    private String fieldCode;
    private String transcriptKey;
    private User2 user;
    private Date statusDate;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** A date as a timestamp of the same instant; null stays null. */
    private static Timestamp toTimestamp(Date date) {
        // An existing Timestamp is returned as the same object, keeping its nanoseconds; any other
        // Date is wrapped by its millisecond time, so a Date at 1000 ms gives a Timestamp at 1000
        // ms.
        return date == null || date instanceof Timestamp ? (Timestamp) date : new Timestamp(date.getTime());
    }

    public Timestamp getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Timestamp lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    public void setStartDate(Timestamp startDate) {
        this.startDate = startDate;
    }

    public CourseStatus getStatus() {
        return status;
    }

    public void setStatus(CourseStatus status) {
        this.status = status;
    }

    public ESignatureContext getSignature() {
        return signature;
    }

    public void setSignature(ESignatureContext signature) {
        this.signature = signature;
    }

    public String getAiccSessionId() {
        return aiccSessionId;
    }

    public Integer getMaxAttempts() {
        return maxAttempts;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public ScoringMode getScoringMode() {
        return scoringMode;
    }

    public AssessmentMode getAssessmentMode() {
        return assessmentMode;
    }

    public String getId() {
        return id;
    }

    /**
     * The type also serves as the tracking mode returned by getTrackingMode.
     */
    public Feature getType() {
        return type;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getLinkedKey() {
        return linkedKey;
    }

    public String getKey() {
        return key;
    }

    public com.lorlator.appl.course.Visibility getVisibility() {
        return visibility;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public String getLanguageKey() {
        return languageKey;
    }

    public String getItemCode() {
        return itemCode;
    }

    public Date getRegisteredDate() {
        return registeredDate;
    }

    public Date getCompletedDate() {
        return completedDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public LoadSource getSource() {
        return source;
    }

    public String getParentKey() {
        return parentKey;
    }

    public String getGrade() {
        return grade;
    }

    public Double getScore() {
        return score;
    }

    public List<Object> getAttempts() {
        return attempts;
    }

    public String getComments() {
        return comments;
    }

    public Double getProgress() {
        return progress;
    }

    public Object getOrigin() {
        return origin;
    }

    public float getCredits() {
        return credits;
    }

    public String getEarnedCredits() {
        return earnedCredits;
    }

    public String getAttemptedCredits() {
        return attemptedCredits;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getClassId() {
        return classId;
    }

    public String getSharedId() {
        return sharedId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public int getTimeSpent() {
        return timeSpent;
    }

    public String getLearningObjectId() {
        return learningObjectId;
    }

    public Feature getFeature() {
        return feature;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    /**
     * For a stored plain Date a new Timestamp is built on each call; a stored Timestamp comes back
     * as itself.
     */
    public Timestamp getAcquiredDate() {
        return toTimestamp(acquiredDate);
    }

    public Timestamp getEndDate() {
        return toTimestamp(endDate);
    }

    public Date getDueDate() {
        return dueDate;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getParentCourseId() {
        return parentCourseId;
    }

    public String getSectionCourseId() {
        return sectionCourseId;
    }

    public String getSectionOfferingId() {
        return sectionOfferingId;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public int getRank() {
        return rank;
    }

    public Timestamp getRegistrationDate() {
        return registrationDate;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getCode() {
        return code;
    }

    public String getBaseCode() {
        return baseCode;
    }

    public String getContextCode() {
        return contextCode;
    }

    public String getPlanKey() {
        return planKey;
    }

    public String getCodeInContext() {
        return codeInContext;
    }

    /**
     * Reads completionDate, a separate field from the completedDate returned by getCompletedDate.
     */
    public Timestamp getCompletionDate() {
        return toTimestamp(completionDate);
    }

    public String getEntryId() {
        return entryId;
    }

    public String getTranscriptId() {
        return transcriptId;
    }

    public Date getDate() {
        return date;
    }

    public int getRevisionNumber() {
        return revisionNumber;
    }

    public String getLearningId() {
        return learningId;
    }

    public String getRegistryId() {
        return registryId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /** The attempt settings of the entry's course. */
    public CourseSettings getCourseSettings() {
        // Each call gives a new view bound to this entry; it reads the current fields, so a later
        // setAttemptCount shows through.
        return new CourseSettings();
    }

    /** The attempt settings of the entry's course, as the entry holds them. */
    public final class CourseSettings {
        /** Whether another attempt may be made: the course has no attempt limit, or attempts are left under it. */
        public boolean allowsRetake() {
            // With maxAttempts 3, an attemptCount of 2 allows a retake and 3 does not; a null
            // limit always allows one.
            return maxAttempts == null || maxAttempts == com.lorlator.appl.Course.UNLIMITED_ATTEMPTS
                    || attemptCount < maxAttempts;
        }
    }

    public String getAttemptKey() {
        return attemptKey;
    }

    /** How attempts at the entry are tracked: by the entry's type (as AttemptTracker tracks it). */
    public Feature getTrackingMode() {
        // Returns the type field, not the separate feature field.
        return type;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public String getCourseObjectId() {
        return courseObjectId;
    }

    public String getSharedCode() {
        return sharedCode;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public String getTranscriptKey() {
        return transcriptKey;
    }

    /**
     * This is the date RecordEntry.getDate returns.
     */
    public Timestamp getStatusDate() {
        return toTimestamp(statusDate);
    }

    /** The user of the record, when it was loaded with it. */
    public User2 getUser() {
        return user;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setLinkedKey(String linkedKey) {
        this.linkedKey = linkedKey;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setStatusDate(Date statusDate) {
        this.statusDate = statusDate;
    }

    public void setAcquiredDate(Date acquiredDate) {
        this.acquiredDate = acquiredDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLearningId(String learningId) {
        this.learningId = learningId;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * registrationDate and registeredDate are separate fields; RecordEntry.getEnrollDate reads
     * this one.
     */
    public void setRegistrationDate(Timestamp registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setRegisteredDate(Date registeredDate) {
        this.registeredDate = registeredDate;
    }

    public void setRegistryId(String registryId) {
        this.registryId = registryId;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    /**
     * Returns the live map, so changes made by callers are seen by the entry.
     */
    public Map<String, GradeRecord> getGrades() {
        return grades;
    }

    /**
     * Returns the shared array itself rather than a copy.
     */
    public static PageContext[] getPageContexts() {
        return pageContexts;
    }

    /** A record can be edited while it is not closed. */
    public static boolean isEditable(ContextManager context, TranscriptEntry2 entry) {
        // A null entry counts as not editable.
        return entry != null && !entry.isClosed();
    }

    /** Records are arranged by their keys. */
    @Override
    public String getName() {
        // The name is the record key, not the id, so hierarchy matching and parent links work on
        // keys.
        return key;
    }

    @Override
    public String getParentName() {
        return parentKey;
    }

    @Override
    public String getAlias() {
        // The alias is linkedKey, so NodeMatcher also matches a record by the key it links to.
        return linkedKey;
    }
}
