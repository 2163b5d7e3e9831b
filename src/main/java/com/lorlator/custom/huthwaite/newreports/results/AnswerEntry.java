package com.lorlator.custom.huthwaite.newreports.results;

/** A question of the survey report: its group and item number in the assessment, and its column label. */
final class AnswerEntry {
    /**
     * Group and item come from survey_report_item, and AnswerCursor orders the columns by them.
     */
    final int groupIndex;
    final int itemIndex;
    final String assessment;
    final String label;

    AnswerEntry(int groupIndex, int itemIndex, String assessment, String label) {
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
        this.assessment = assessment;
        this.label = label;
    }
}
