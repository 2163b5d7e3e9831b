package com.lorlator.appl.context;

import com.google.common.base.Optional;
import com.google.common.collect.Multimap;
import com.lorlator.appl.user.profile.UserProfile;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.enablement.LearningSession;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/** What the details of a module show for its learner: whether he or she is enrolled in its sessions and learning paths. */
public class ModuleSessionContext {
    private final Optional<UserProfile> learner;
    private final Multimap<String, Enrollment> recordsByKey;

    /**
     * Enrolment is judged only from the learner and the records map. The records are keyed by
     * session id or by the path's object id.
     */
    public ModuleSessionContext(Connection connection, Object site, Course module, List<CourseSession> sessions,
            List<LearningSession> paths, Optional<UserProfile> learner, boolean reservesPendingSeats,
            AllocationCalculator allocations, Map<String, Course> modulesById, Multimap<String, Enrollment> recordsByKey) {
        this.learner = learner;
        this.recordsByKey = recordsByKey;
    }

    public Optional<UserProfile> getLearner() { return learner; }

    /** Whether the learner has an enrollment in the session. */
    public boolean hasEnrolled(CourseSession session) {
        // Always false without a learner, whatever the records hold.
        return learner.isPresent() && !recordsByKey.get(session.getID()).isEmpty();
    }

    /** Whether the learner has an enrollment in the learning path. */
    public boolean hasEnrolledInPath(LearningSession path) {
        // Paths are looked up by object id in the same map as sessions.
        return learner.isPresent() && !recordsByKey.get(path.getObjectId()).isEmpty();
    }
}
