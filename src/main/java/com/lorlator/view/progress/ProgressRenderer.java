package com.lorlator.view.progress;

import com.lorlator.appl.CourseTemplate2;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.eligibility2.EligibilityEntry;
import com.lorlator.appl.plan.model.CourseCacheEntry;
import com.lorlator.util.EKPDate;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.UL;

/** Shows a learner's progress towards a course: the course, whether and when it was completed, and what it takes. */
public class ProgressRenderer {

    /**
     * Only static helpers live here; the class is never instantiated.
     */
    private ProgressRenderer() {
    }

    /**
     * The course of the entry as a list item: its icon and title, its completion date (else whether its
     * deadline is enforced), and unless compact, a list of the entries of the learner's progress and of the
     * requirements, each with its completion date.
     */
    public static Element render(PageContext context, boolean compact, Feature feature, EligibilityEntry entry,
            CourseTemplate2 template, CourseCacheEntry cacheEntry, List<EligibilityEntry> progress,
            List<EligibilityEntry> requirements) {
        ResourceBundle bundle = context.getBundle();
        LI item = new LI();
        if (feature != null) {
            // The icon is added only when a feature is given.
            item.addElement(feature.renderIcon(context.getLocale(), "", false));
        }
        // A null entry still gives a list item, with an empty title.
        item.addElement(StringEscapeUtils.escapeHtml4(entry == null ? "" : entry.getTitle()));
        // The cached completion date wins; the entry's own date is used only when the cache has
        // none. With neither, the course counts as not completed.
        Timestamp completed = cacheEntry != null && cacheEntry.getCompletionDate() != null ? cacheEntry.getCompletionDate()
                : entry == null ? null : entry.getCompletionDate();
        if (completed != null) {
            item.addElement(status(context, bundle, "progress.completed", "Completed", completed));
        } else if (template == CourseTemplate2.ENFORCE_DEADLINE) {
            Span deadline = new Span(label(bundle, "progress.deadlineEnforced", "Deadline enforced"));
            deadline.setClass("deadline");
            item.addElement(deadline);
        }
        if (!compact) {
            UL list = new UL();
            addEntries(context, bundle, list, progress);
            addEntries(context, bundle, list, requirements);
            // An empty list is left out, which is the case when both lists are null or hold only
            // nulls.
            if (!list.isEmpty()) {
                item.addElement(list);
            }
        }
        return item;
    }

    /**
     * The deadline of a course as the page states it, marked overdue when past due; null when there is no
     * deadline text. Unless the label is shown, only the date part is kept; compact views leave out the label.
     */
    public static Span deadlineSpan(String statusCode, PageContext context, String deadlineText, boolean showLabel,
            boolean pastDue, boolean compact) {
        // Text made only of whitespace counts as no deadline.
        if (deadlineText == null || deadlineText.trim().isEmpty()) {
            return null;
        }
        Span span = new Span(StringEscapeUtils.escapeHtml4(deadlineText));
        // The classes stack. For example, pastDue, compact and status "late" give "deadline
        // overdue compact status-late".
        span.setClass("deadline" + (pastDue ? " overdue" : "") + (compact ? " compact" : "")
                + (statusCode == null ? "" : " status-" + statusCode));
        // Compact views never get the title, even when the label is asked for.
        if (showLabel && !compact) {
            span.setTitle(label(context.getBundle(), pastDue ? "progress.overdue" : "progress.deadline",
                    pastDue ? "Overdue" : "Deadline"));
        }
        return span;
    }

    /**
     * A null list adds nothing.
     */
    private static void addEntries(PageContext context, ResourceBundle bundle, UL list, List<EligibilityEntry> entries) {
        if (entries == null) {
            return;
        }
        for (EligibilityEntry e : entries) {
            // Null entries are skipped rather than rendered blank.
            if (e == null) {
                continue;
            }
            LI li = new LI(StringEscapeUtils.escapeHtml4(e.getTitle()));
            if (e.getCompletionDate() != null) {
                li.addElement(status(context, bundle, "progress.completed", "Completed", e.getCompletionDate()));
            }
            list.addElement(li);
        }
    }

    private static Span status(PageContext context, ResourceBundle bundle, String key, String fallback, Timestamp date) {
        // The day is formatted in the page's locale.
        String day = EKPDate.dateFormat(false, context.getLocale(), Calendar.getInstance()).format(date);
        // The leading space keeps the status apart from the title before it, giving " Completed "
        // followed by the day.
        Span span = new Span(" " + label(bundle, key, fallback) + " " + day);
        span.setClass("status");
        return span;
    }

    private static String label(ResourceBundle bundle, String key, String fallback) {
        try {
            // A missing bundle or key falls back to the given text, so a missing translation never
            // breaks the page. getString throws MissingResourceException for an absent key.
            return bundle == null ? fallback : bundle.getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }
}
