package com.lorlator.appl.assessment;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.assessment.result.SectionTimeLimit;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * A section of a test: its title, the passing score of its own, its time limit and whether it holds
 * questions yet.
 */
public class BaseSection {
    private final String title;
    private final float passingScore;
    private final long timeLimit;
    private final SectionTimeLimit timeLimitMode;
    private final int questionCount;

    public BaseSection(String title, float passingScore, long timeLimit, SectionTimeLimit timeLimitMode,
            int questionCount) {
        this.title = title;
        this.passingScore = passingScore;
        this.timeLimit = timeLimit;
        this.timeLimitMode = timeLimitMode;
        this.questionCount = questionCount;
    }

    /** The sections of a test, in their order. */
    public static List<BaseSection> loadAll(Connection connection, String assessmentUid) {
        List<BaseSection> sections = new ArrayList<>();
        // The question count comes from a subquery on each section row, so a section with no
        // questions still appears, with a count of 0.
        QueryRunner.query("BaseSection.loadAll", connection,
                "SELECT s.title, s.passing_score, s.time_limit, s.time_limit_mode,"
                        + " (SELECT COUNT(*) FROM assessment_question q WHERE q.section_id = s.section_id)"
                        + " FROM assessment_section s WHERE s.assessment_uid = ? ORDER BY s.display_order",
                rs -> {
                    String mode = rs.getString(4);
                    // getFloat and getLong read SQL NULL as 0, which means no passing criteria and
                    // no time limit. A null mode becomes NOT_APPLY. An unknown mode name makes
                    // valueOf throw.
                    sections.add(new BaseSection(rs.getString(1), rs.getFloat(2), rs.getLong(3),
                            mode == null ? SectionTimeLimit.NOT_APPLY : SectionTimeLimit.valueOf(mode), rs.getInt(5)));
                }, new StringParam(assessmentUid));
        return sections;
    }

    public String getTitle() {
        return title;
    }

    /** Whether the section must be passed by a score of its own. */
    public boolean hasPassingCriteria() {
        // Zero or a negative score means the section has no passing criteria of its own.
        return passingScore > 0.0F;
    }

    public SectionTimeLimit getTimeLimitMode() {
        return timeLimitMode;
    }

    public boolean hasTimeLimit() {
        return timeLimit > 0L;
    }

    /** Whether the section holds questions. */
    public boolean isComplete() {
        // The count is taken when the section is loaded, so questions added later are not
        // reflected.
        return questionCount > 0;
    }
}
