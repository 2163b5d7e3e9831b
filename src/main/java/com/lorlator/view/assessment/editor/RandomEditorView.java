/*
 * Holds the values the randomized test editor renders: the test's version and code, the edit rows,
 * the pool questions, the listed pool state, the item references, the language bundles, the group
 * sequence and the editable flag. The constructor sets every field once, and all are final. The
 * lists are stored as passed, so a caller that changes them afterwards changes what the getters
 * return.
 */
package com.lorlator.view.assessment.editor;

import com.lorlator.appl.ar.result.QuestionItem;
import com.lorlator.appl.questionpool.ItemRef;
import com.lorlator.appl.questionpool.QuestionListState;
import com.lorlator.dao.localized.LocalizedEntity;
import com.lorlator.tx.test.manage.EditRow;

import java.util.List;

/**
 * The view of the editor of a randomized test: its rows, the questions of its pools, the pool
 * listed, the items it refers to, its language bundles and the group edited.
 */
public class RandomEditorView {

    private final int testVersion;
    private final String testCode;
    private final List<EditRow> rows;
    private final List<QuestionItem> poolQuestions;
    private final QuestionListState pool;
    private final List<ItemRef> references;
    private final List<LocalizedEntity> languageBundles;
    private final int groupSequence;
    /**
     * Only stored and returned by isEditable; nothing in this class enforces it.
     */
    private final boolean editable;

    /**
     * Takes the values in field order and checks none of them, so a null argument comes back as
     * null from its getter.
     */
    public RandomEditorView(int testVersion, String testCode, List<EditRow> rows, List<QuestionItem> poolQuestions,
            QuestionListState pool, List<ItemRef> references, List<LocalizedEntity> languageBundles, int groupSequence,
            boolean editable) {
        this.testVersion = testVersion;
        this.testCode = testCode;
        this.rows = rows;
        this.poolQuestions = poolQuestions;
        this.pool = pool;
        this.references = references;
        this.languageBundles = languageBundles;
        this.groupSequence = groupSequence;
        this.editable = editable;
    }

    public int getTestVersion() {
        return testVersion;
    }

    public String getTestCode() {
        return testCode;
    }

    public List<EditRow> getRows() {
        return rows;
    }

    public QuestionListState getPool() {
        return pool;
    }

    public List<ItemRef> getReferences() {
        return references;
    }

    public List<LocalizedEntity> getLanguageBundles() {
        return languageBundles;
    }

    public int getGroupSequence() {
        return groupSequence;
    }

    public boolean isEditable() {
        return editable;
    }
}
