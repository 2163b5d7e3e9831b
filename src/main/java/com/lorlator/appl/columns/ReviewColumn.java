package com.lorlator.appl.columns;

import com.lorlator.appl.catalog.Capacity;
import com.lorlator.newreports.ReportContext;
import com.lorlator.tx.instructor.CourseKey;
import com.lorlator.tx.instructor.TeachInstance;
import com.lorlator.tx.instructor.TeachReportOptions;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The review columns of the teaching report: what the learners' reviews say of each session taught. */
public enum ReviewColumn {
    REVIEW_STATUS,
    RATING,
    RATING_COUNT;

    /** The header of the column (message teach.review.name, the key itself when the bundle lacks it). */
    public String getLabel(ResourceBundle labels) {
        // ROOT keeps the key the same under any default locale: RATING_COUNT always gives
        // teach.review.rating_count.
        String key = "teach.review." + name().toLowerCase(Locale.ROOT);
        try {
            return labels.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The cell of the column for the teach instance, from the review data the options hold; empty when unrated. */
    public Cell2 toCell(TeachInstance entity, ReportContext context, TeachReportOptions options) {
        switch (this) {
            case REVIEW_STATUS:
                // The status map may be absent; it is keyed by session id alone.
                String status = options.getReviewStatuses() == null ? null : options.getReviewStatuses().get(entity.sessionId);
                return status == null ? CellFactory.EMPTY : CellFactory.textCell(status);
            case RATING:
                return entity.rating == null ? CellFactory.EMPTY : CellFactory.decimal(entity.rating);
            // Covers RATING_COUNT. Any new constant would land here too unless it gets its own
            // case. Ratings are keyed by course and session together.
            default:
                Capacity ratings = options.getRatings() == null ? null
                        : options.getRatings().get(new CourseKey(entity.courseId, entity.sessionId));
                return ratings == null ? CellFactory.EMPTY : CellFactory.numberCell(ratings.getCount());
        }
    }
}
