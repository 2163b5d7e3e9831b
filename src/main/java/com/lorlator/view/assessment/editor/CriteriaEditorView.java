package com.lorlator.view.assessment.editor;

import com.lorlator.appl.ar.result.QuestionItem;

import java.util.List;

/**
 * The view of the criteria editor of a randomized test: the test's version and code, its question
 * ids in the order of the languages and in their own order, its questions and the group edited.
 */
public class CriteriaEditorView {

    private final int testVersion;
    private final String testCode;
    private final String[] idsByLanguageOrder;
    private final String[] idsByOrder;
    private final List<QuestionItem> questions;
    private final int groupSequence;
    private final boolean editable;

    /**
     * Every argument is stored as given. The arrays and the list are not copied, so later changes
     * by the caller reach this view.
     */
    public CriteriaEditorView(int testVersion, String testCode, String[] idsByLanguageOrder, String[] idsByOrder,
            List<QuestionItem> questions, int groupSequence, boolean editable) {
        this.testVersion = testVersion;
        this.testCode = testCode;
        this.idsByLanguageOrder = idsByLanguageOrder;
        this.idsByOrder = idsByOrder;
        this.questions = questions;
        this.groupSequence = groupSequence;
        this.editable = editable;
    }

    public int getTestVersion() {
        return testVersion;
    }

    public String getTestCode() {
        return testCode;
    }

    /**
     * Returns the stored list itself, so changes through it change the view.
     */
    public List<QuestionItem> getQuestions() {
        return questions;
    }

    public int getGroupSequence() {
        return groupSequence;
    }

    public boolean isEditable() {
        return editable;
    }
}
