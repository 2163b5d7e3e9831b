package com.lorlator.view.assessment.question;

import com.lorlator.appl.questionpool.QuestionListState;
import com.lorlator.dao.localized.QuestionRecord;
import com.lorlator.dao.localized.TestDescriptor;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The view of the question list of an assessment's question group: the pool path, the questions of the
 * current pool by status, and what the user may edit.
 */
@Getter
@AllArgsConstructor
public class QuestionListView {
    /**
     * The Lombok constructor takes the fields in declaration order, so moving or adding a field
     * changes its parameter list for every caller.
     */
    private final QuestionListState state;
    /**
     * The array is stored and returned as is, not copied.
     */
    private final int[] poolPath;
    private final String assessmentCode;
    private final int parentQuestionId;
    private final boolean editable;
    private final int selectedLevel;
    private final boolean listQuestions;
    private final List<QuestionRecord> activeQuestions;
    private final List<QuestionRecord> publishedQuestions;
    private final List<QuestionRecord> suspendedQuestions;
    private final List<QuestionRecord> pendingQuestions;
    private final List<QuestionRecord> retiredQuestions;
    private final List<QuestionRecord> archivedQuestions;
    private final List<QuestionRecord> modifiedQuestions;
    private final List<QuestionRecord> revisedQuestions;
    private final List<QuestionRecord> draftQuestions;
    private final List<QuestionRecord> expiredQuestions;
    /** The ids of the questions that other versions were made from. */
    private final List<String> versionParents;
    private final List<TestDescriptor> languageBundles;
    private final String groupTitle;
    private final boolean graded;
    /** Whether the user may edit each question, by question key. */
    private final Map<String, Boolean> questionAccess;
    private final boolean criteriaEditor;
}
