package com.lorlator.tx.exam.review;

import com.lorlator.transaction.TransactionContext;

/**
 * The page of the exam summary: the review page, or the grading page of the exam.
 */
public final class ExamSummaryView {

    private final ExamSummary summary;

    private final boolean review;

    private final TransactionContext context;

    public ExamSummaryView(ExamSummary summary, boolean review, TransactionContext context) {
        this.summary = summary;
        this.review = review;
        this.context = context;
    }

    /** Writes the page into the page buffer of the transaction. */
    public void render() {
        // The page is chosen by the review flag alone; both renderers are static and take only the
        // context.
        if (review) {
            ExamSummary.renderReviewPage(context);
        } else {
            ExamSummary.renderGradingPage(context);
        }
    }
}
