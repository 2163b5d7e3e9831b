package com.lorlator.appl.tincan;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.course.CourseException;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.StatusResult;
import com.lorlator.appl.tincan.json.TincanJsonActionInfo;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.hierarchy.Clock;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * An action an xAPI statement of a launched course causes on the learner's transcript: it moves the
 * learner's entries of the course that are in one of the changeable statuses (configFlags) to the
 * action's status, and reports each outcome as an action row.
 */
public abstract class TincanActionBase {

    /** The message keys of the outcomes of an action. */
    public static final class ActionMessages {
        /**
         * Instance fields rather than constants, so they are read through an ActionMessages
         * instance such as decodedCache.
         */
        public final String SUCCEED_CHANGE_STATUS = "tincan.action.status.changed";
        public final String NOT_SUCCEED_TO_CHANGE_STATUS = "tincan.action.status.unchanged";
    }

    /** Reads the learner's entries of the launched course. */
    public static class CourseService {
        private final CoursePlayer player;

        CourseService(CoursePlayer player) {
            this.player = player;
        }

        /**
         * The user's transcript entries of the launched course; none when the launch came without the
         * LRS endpoint and its authorization.
         */
        public List<TranscriptEntry2> getTranscriptEntries(String lrsEndpoint, String authToken, String userKey) {
            if (isBlank(lrsEndpoint) || isBlank(authToken) || isBlank(userKey)) {
                return Collections.emptyList();
            }
            return new CompletionDao(player.getConnection()).findEntries(userKey, player.getCourseId());
        }
    }

    /** Changes the status of transcript entries to the action's status. */
    public static class StatusManager {
        private final CoursePlayer player;
        private final CourseStatus status;

        StatusManager(CoursePlayer player, CourseStatus status) {
            this.player = player;
            this.status = status;
        }

        /** Sets the entry to the status (completed statuses with the completion date) and writes it. */
        public StatusResult changeStatus(TranscriptEntry2 entry, User2 actor, boolean notify)
                throws CourseException, SQLException {
            if (entry == null || entry.getId() == null) {
                throw new CourseException("No transcript entry to change");
            }
            // An entry already in the target status is not written and reports no change.
            if (entry.getStatus() == status) {
                return new StatusResult(false, null);
            }
            entry.setStatus(status);
            // An existing completion date is kept, so a repeated completion never moves the first
            // date.
            if (CourseStatus.isCompleted(status) && entry.getCompletionDate() == null) {
                entry.setCompletionDate(Clock.now());
            }
            int updated = new CompletionDao(player.getConnection()).update(entry, null);
            // Success means at least one row was updated.
            return new StatusResult(updated > 0, null);
        }
    }

    /** The services an action uses. */
    public static class Services {
        private final StatusManager statusManager;

        Services(StatusManager statusManager) {
            this.statusManager = statusManager;
        }

        public StatusManager getStatusManager() {
            return statusManager;
        }
    }

    protected final CoursePlayer coursePlayer;
    protected final CourseStatus targetStatus;
    protected final boolean recordChanges;
    /** The statuses an entry must have to be changed: every status that is not yet complete. */
    protected final Set<CourseStatus> configFlags = EnumSet.noneOf(CourseStatus.class);
    protected final CourseService courseService;
    protected final LearningField session;
    protected final ActionMessages decodedCache = new ActionMessages();
    private final Services services;
    private final List<TranscriptEntry2> changedEntries = new ArrayList<>();

    protected TincanActionBase(CoursePlayer coursePlayer, CourseStatus targetStatus, boolean recordChanges) {
        this.coursePlayer = coursePlayer;
        this.targetStatus = targetStatus;
        this.recordChanges = recordChanges;
        this.courseService = new CourseService(coursePlayer);
        // A launch without a session gets an empty LearningField, so subclasses never see a null
        // session.
        this.session = coursePlayer.getSession() != null ? coursePlayer.getSession() : new LearningField();
        this.services = new Services(new StatusManager(coursePlayer, targetStatus));
        // For example, with target COMPLETED every status except COMPLETED and the ones isComplete
        // accepts becomes changeable.
        for (CourseStatus s : CourseStatus.values()) {
            if (s != targetStatus && !CourseStatus.isComplete(s)) {
                configFlags.add(s);
            }
        }
    }

    /** Runs the action on the course and answers the action rows it produced. */
    public List<ObjectiveRow> execute(Course course, String lrsEndpoint, String authToken) {
        // Each call starts a new list, so rows from earlier runs never carry over.
        List<ObjectiveRow> actions = new ArrayList<>();
        updateCompletion(course, lrsEndpoint, authToken, actions);
        return actions;
    }

    /** Changes the learner's entries of the course and adds an action row for each outcome. */
    protected abstract void updateCompletion(Course course, String lrsEndpoint, String authToken,
            List<ObjectiveRow> actionList);

    /** What the action did to the entry: the entry moved to the action's status. */
    protected TincanJsonActionInfo createActionInfo(TranscriptEntry2 entry) {
        // Records the target status, not the entry's previous one; the message is left null.
        return new TincanJsonActionInfo(entry.getId(), Integer.valueOf(targetStatus.getCode()), null);
    }

    protected ObjectiveRow buildAction(String objectId, String objectType, String message,
            TincanJsonActionInfo actionInfo) {
        return new ObjectiveRow(objectId, objectType, message, actionInfo);
    }

    /**
     * Treats null and empty alike.
     */
    protected boolean hasEntries(List<TranscriptEntry2> entries) {
        return entries != null && !entries.isEmpty();
    }

    /** Keeps the changed entry when the action records its changes. */
    protected void recordChange(TranscriptEntry2 entry) {
        // Entries are kept only when the action was built with recordChanges set.
        if (recordChanges) {
            changedEntries.add(entry);
        }
    }

    protected User2 getUser() {
        return coursePlayer.getUser();
    }

    protected User2 getActor() {
        return coursePlayer.getActor();
    }

    protected Services getServices() {
        return services;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
