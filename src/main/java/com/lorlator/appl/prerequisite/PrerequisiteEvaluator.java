/*
 * Builds, for one course section, the rule object that checks each of its prerequisites against
 * the learner's transcript. The constructor loads the learner and fetches at most one transcript
 * entry per prerequisite before any rule exists. Every rule that createRule returns shares that
 * entry list and one catalog DAO. createRule picks a rule class from the prerequisite's check
 * type, and for pathway checks also from its learning type.
 */
package com.lorlator.appl.prerequisite;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.course.CheckType;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.CatalogDao2;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class PrerequisiteEvaluator {
    private final Connection connection;
    private final ContextManager session;
    private final String courseId;
    private final String sectionId;
    private final Feature learningType;
    private final List<Prerequisite> prerequisites;
    private final User2 learner;
    /**
     * Holds the first entry the DAO returns for each prerequisite, and nothing for prerequisites
     * with no entries, so positions here need not match positions in prerequisites.
     */
    private final List<TranscriptEntry2> completions; // One Completion per Learning ID
    private final CatalogDao2 catalog;
    private final String courseTitle;

    private static final CheckType[] checkTypes = new CheckType[]{
            CheckType.OVERALL_STATUS_IS_ENROLLED_OR_BETTER, CheckType.OVERALL_STATUS_MUST_BE_COMPLETED,
            CheckType.CMI_LESSON_STATUS_MUST_BE_COMPLETED, CheckType.NOT_PREVIOUSLY_ENROLLED };
    private static final String TAG = "";

    public PrerequisiteEvaluator(Connection connection, ContextManager session, String courseId, String sectionId,
            Feature learningType, String courseTitle, List<Prerequisite> prerequisites) {
        this.connection = connection;
        this.session = session;
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.learningType = learningType;
        this.courseTitle = courseTitle;
        // prerequisites and then learner must be assigned before findCompletions runs two lines
        // down, since it iterates the list and queries by the learner's ID; moving these
        // assignments after it would leave it reading null fields.
        this.prerequisites = prerequisites;
        this.learner = User2.find(session, connection, courseId);
        this.completions = findCompletions();

        this.catalog = new CatalogDao2(connection, session, courseId, sectionId, courseTitle);
        if (PageContext.getTag() != null) {
            Logger.setTag(TAG);
        }
    }

    /**
     * The tests run in order. NOT_PREVIOUSLY_ENROLLED gives LearningTypeRule, and the other three
     * types in checkTypes give CourseRule. LEARNING_PATHWAYS_COMPLETION gives LearnerRule only
     * when the learning type is LEARNING_PATHWAY. Anything else, including a pathway check on
     * another learning type, gives UnmetRule, which PrerequisiteValidator treats as unsupported.
     */
    public PrerequisiteRule createRule(Prerequisite prereq) {
        if (isNotPreviouslyEnrolled(prereq.getCheckType())) {
            return new LearningTypeRule(sectionId, learningType, prereq, catalog, completions);
        } else if (isCompletionCheck(prereq.getCheckType())) {
            return new CourseRule(sectionId, learningType, prereq, catalog, completions);
        } else if (isLearningPathwaysCompletion(prereq.getCheckType(), prereq.getLearningType())) {
            return new LearnerRule(session, connection, learner, sectionId, prereq, completions);
        }
        return new UnmetRule(sectionId, prereq);
    }

    public List<Prerequisite> getPrerequisites() {
        return this.prerequisites;
    }

    public String getCourseId() {
        return this.courseId;
    }

    public String getCourseTitle() {
        return this.courseTitle;
    }

    public String getSectionId() {
        return this.sectionId;
    }

    /**
     * A new CompletionDao is created and queried once per prerequisite, so a learning ID listed
     * twice adds its entry twice. Calling this again after construction queries again instead of
     * returning the stored field.
     */
    public List<TranscriptEntry2> findCompletions() {
        List<TranscriptEntry2> completions = new ArrayList<>();
        for (Prerequisite prereq : prerequisites) {
            List<TranscriptEntry2> transcriptEntries = new CompletionDao(connection)
                    .findEntries(learner.getId(), prereq.getLearningId());
            if (transcriptEntries != null && !transcriptEntries.isEmpty()) {
                completions.add(transcriptEntries.get(0));
            }
        }
        return completions;
    }

    /**
     * A null check type matches nothing here and yields false.
     */
    private static boolean isTrackedCheckType(CheckType check) {
        for (CheckType type : checkTypes) {
            if (type.equals(check)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotPreviouslyEnrolled(CheckType check) {
        return CheckType.NOT_PREVIOUSLY_ENROLLED.equals(check);
    }

    public static boolean isCompletionCheck(CheckType check) {
        return !isNotPreviouslyEnrolled(check) && isTrackedCheckType(check);
    }

    public static boolean isLearningPathwaysCompletion(CheckType checkType, Feature type) {
        return CheckType.LEARNING_PATHWAYS_COMPLETION.equals(checkType) && Feature.LEARNING_PATHWAY.equals(type);
    }
}
