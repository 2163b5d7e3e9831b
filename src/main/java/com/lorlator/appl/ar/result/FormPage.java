/*
 * Describes one page of an assessment form (key, category, number, page number, period code, title
 * and whether it is mandatory) and scores it against a list of results. The constructor sets the
 * descriptive fields, and the getters only read them. score walks the results, keeps those whose
 * page key equals this page's key, and counts their responses whose status is CORRECT. The result
 * is a plain count of correct answers on this page, returned as a float.
 */
package com.lorlator.appl.ar.result;

import com.lorlator.appl.assessment.ResultItem;

import java.util.List;

public class FormPage {
    /**
     * Links the page to its ResultItem entries through getPageKey in score.
     */
    private String key;
    private int category;
    private int number;
    private int pageNumber;
    private String periodCode;
    private List<ExpiredQuestionRow> questions;
    private String title;
    private boolean mandatory;
    public FormPage(String key, int category, int number, int pageNumber, String periodCode, String title,
            boolean mandatory) {
        this.key = key;
        this.category = category;
        this.number = number;
        this.pageNumber = pageNumber;
        this.periodCode = periodCode;
        this.title = title;
        this.mandatory = mandatory;
    }
    public int getCategory() { return category; }
    public int getNumber() { return number; }
    public int getPageNumber() { return pageNumber; }
    public String getPeriodCode() { return periodCode; }
    public List<ExpiredQuestionRow> getQuestions() { return questions; }
    public String getTitle() { return title; }
    public boolean isMandatory() { return mandatory; }
    public String getKey() { return key; }
    /** A response status meaning the question was answered correctly. */
    static final int CORRECT = 1;

    /** The number of questions of this page answered correctly in the results. */
    public float score(List<ResultItem> results) {
        // The sum starts at 0, so an empty result list or one with no entries for this page scores
        // 0.
        float score = 0;
        for (ResultItem result : results) {
            // A null key matches no result, so a page without a key always scores 0, and results
            // for other pages are skipped.
            if (key != null && key.equals(result.getPageKey())) {
                for (com.lorlator.appl.assessment.QuestionResponse response : result.getResponses()) {
                    // Only status 1 counts. For example, one matching result with statuses 1, 0
                    // and 1 and another with status 1 give 3.0.
                    if (response.getStatus() == CORRECT) {
                        score++;
                    }
                }
            }
        }
        return score;
    }
}
