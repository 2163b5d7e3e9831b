package com.lorlator.appl;

import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.charge.ChargeMode;
import com.lorlator.appl.course.ChildReference;
import com.lorlator.appl.course.CourseDefinition;
import com.lorlator.appl.enablement.SessionItem;
import com.lorlator.appl.enablement.SessionSupport;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.model.RelatedObject;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextProvider;
import com.lorlator.core.CopySettings;
import com.lorlator.core.UserSession;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.format.DisplayFormatter;
import com.lorlator.model.ObjectType;
import com.lorlator.remote.client.RemoteConnection;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Range;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A session of a module: its name, the module code and session id, its enrollment status, revision,
 * items and language bundles.
 */
public abstract class AbstractSession extends LearningField {

    private final String name;
    private final String courseCode;
    private final String sessionId;
    private final EnrollmentStatus status;
    private Integer revision;
    private SessionSupport mode;
    private String summary;
    private User2 assignmentUser;
    private SessionBundles languageBundles;
    private boolean exempt;

    /** Set when the items of the session change and not yet persisted. */
    protected boolean changed;

    /**
     * Revision, mode, summary, assignment user and bundles start null; exempt and changed start
     * false.
     */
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

    /** The items of the session. */
    @Override
    public abstract List<SessionItem> getItems();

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

    public SessionBundles getLanguageBundles() {
        return languageBundles;
    }

    public void setLanguageBundles(SessionBundles languageBundles) {
        this.languageBundles = languageBundles;
    }

    /** Whether the session is exempt from the charges of its module. */
    public boolean isExempt() {
        return exempt;
    }

    /** Loads what the session holds (its items). */
    public void load(Connection connection) {
        loadItems(connection);
    }

    public abstract void loadItems(Connection connection);

    /** The charge mode set on the session itself, null when it has none. */
    public ChargeMode getUpdateModeOrNull() {
        return getChargeModeSetting();
    }

    /** The maximum score when one is set, else the capacity. */
    public int getMaxScoreOrCapacity() {
        // A positive score is rounded half up, e.g. 7.5 gives 8; a score of 0 or below uses the
        // capacity instead.
        return getMaxScore() > 0f ? Math.round(getMaxScore()) : getCapacity();
    }

    /** The dates the session is in effect: its own dates, limited to its availability when it has one. */
    public Range<Timestamp> getEffectiveDateRange() {
        return getDateRange();
    }

    /** Marks the saved state: the saving user becomes the assignment user and the changes count as persisted. */
    protected void persistDetails(Connection connection, UserSession session) {
        // The assignment user is set once: a later save by another user keeps the first one, and a
        // null session leaves it unset.
        if (assignmentUser == null && session != null) {
            assignmentUser = session.getUser();
        }
        // Cleared even when no user session is given, as updateBase does.
        changed = false;
    }

    /** Gives every bundle this session's title under the session id when it has none. */
    protected void normalizeBundles(List<LearningObjectDescriptor> bundles) {
        for (LearningObjectDescriptor bundle : bundles) {
            // Existing titles are kept; only a bundle with no title map, or no entry for this
            // session id, gets the session's title.
            if (bundle.getSessionTitles() == null || bundle.getSessionTitles().get(getSessionId()) == null) {
                bundle.setSessionTitle(getTitle(), getSessionId());
            }
        }
    }

    /** Copies this session's title and description into the bundles. */
    protected void replicateBundles(List<LearningObjectDescriptor> bundles) {
        for (LearningObjectDescriptor bundle : bundles) {
            // Unlike normalizeBundles, this overwrites any title and description the bundle
            // already has for this session.
            bundle.setSessionTitle(getTitle(), getSessionId());
            bundle.setSessionDescription(getDescription(), getSessionId());
        }
    }

    /** Brings the base state of the session up to date before its dependent changes: the details count as saved. */
    protected void updateBase(ContextProvider context, Connection connection) {
        // No user session is passed, so this never sets the assignment user; it only clears the
        // changed flag.
        persistDetails(connection, null);
    }

    /** Fills the given bundles (else the session's own) with the session's title, and its description when replicating. */
    protected void persistLocalizations(ContextProvider context, Connection connection, UserSession session,
            List<LearningObjectDescriptor> bundles, boolean replicate) {
        // Bundles passed in win over the session's own; with neither, nothing is done.
        List<LearningObjectDescriptor> target = bundles != null ? bundles
                : languageBundles != null ? languageBundles.getLanguageBundles() : null;
        if (target == null) {
            return;
        }
        // Normalizing runs first, so every bundle has a title even when not replicating.
        normalizeBundles(target);
        if (replicate) {
            replicateBundles(target);
        }
    }

    /** Records a change of the session for its learners' records when its title or enrollment status changed. */
    protected void addChangesTo(CompletionDao dao, AbstractSession oldSession) {
        // A session with no old state always records a change; titles are compared null-safely,
        // enrollment statuses by identity.
        if (oldSession == null || !Objects.equals(getTitle(), oldSession.getTitle())
                || getEnrollmentStatus() != oldSession.getEnrollmentStatus()) {
            // Always recorded as a catalog editor change; the user is null when the session was
            // never saved for one.
            dao.recordChange(getCourseCode(), getSessionId(), LoadSource.CATALOG_EDITOR, getAssignmentUser());
        }
    }

    protected abstract void persistRelations(Connection connection, UserSession session, ESignatureContext signature,
            String createdCourseCode, ContextProvider context);

    public abstract AbstractSession applyCourseUpdate(ContextProvider context, RemoteConnection remote,
            CourseDefinition course, Connection connection, UserSession session, String notificationUrl,
            AbstractSession original, LoadSource source);

    protected abstract void copyFields(ContextProvider context, CopySettings settings, AbstractSession copy,
            String assignName, long createdTime, boolean isCopy, boolean identityCopy);

    protected abstract void copyItemsTo(ContextProvider context, CopySettings settings, AbstractSession copy,
            boolean isCopy);

    protected abstract Map<String, RelatedObject> loadRelations(ContextProvider context, Connection connection,
            Collection<ChildReference> children);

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

        /**
         * Both are kept as given; nothing here checks that the primary bundle is in the list.
         */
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
