package com.lorlator.appl.columns;

import com.lorlator.newreports.ReportContext;
import com.lorlator.tx.instructor.TeachInstance;
import com.lorlator.tx.instructor.TeachReportOptions;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The fixed columns of the teaching report: what it shows of each session an instructor teaches. */
public enum TeachColumn {
    COURSE_ID,
    SESSION_ID,
    TITLE,
    INSTRUCTOR_ID;

    /** The header of the column (message teach.column.name, the key itself when the bundle lacks it). */
    public String getLabel(ResourceBundle labels) {
        // ROOT keeps the key the same under any default locale: COURSE_ID always gives
        // teach.column.course_id.
        String key = "teach.column." + name().toLowerCase(Locale.ROOT);
        try {
            return labels.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The cell of the column for the teach instance. */
    public Cell2 toCell(TeachInstance entity, ReportContext context, TeachReportOptions options) {
        switch (this) {
            case COURSE_ID:
                return CellFactory.textCell(entity.courseId);
            case SESSION_ID:
                return CellFactory.textCell(entity.sessionId);
            case TITLE:
                return CellFactory.textCell(entity.title);
            // Covers INSTRUCTOR_ID. Any new constant would also show the instructor id unless it
            // gets its own case.
            default:
                return CellFactory.textCell(entity.instructorId);
        }
    }
}
