package com.lorlator.util.date;

import com.lorlator.util.CalendarField;
import com.lorlator.view.PageContext;

import org.apache.ecs.Element;
import org.apache.ecs.html.Span;

import java.sql.Timestamp;
import java.util.Date;

/** Date fields of a form. */
public final class DateFields {
    private DateFields() {
    }

    /**
     * Two date fields, from and to, in one span.
     *
     * @param id id of the span
     * @param fromName name of the first field
     * @param toName name of the second field (the same as the first gives one field)
     * @param editable the dates can be changed
     */
    public static Element createDateRange(PageContext context, String id, String fromName, String toName, Date from,
            Date to, boolean editable) {
        Span span = new Span();
        span.setID(id);
        span.addElement(field(context, fromName, from, editable));
        // A null second name, or one equal to the first, gives a single field, and the to date is
        // then not shown.
        if (toName != null && !toName.equals(fromName)) {
            span.addElement(" - ").addElement(field(context, toName, to, editable));
        }
        return span;
    }

    /**
     * One calendar field; a null date is passed on as null rather than turned into a Timestamp.
     */
    private static Element field(PageContext context, String name, Date date, boolean editable) {
        CalendarField field = new CalendarField(name);
        field.setValue(date == null ? null : new Timestamp(date.getTime()));
        field.setEditable(editable);
        // Built like DateWidget.render with the field enabled and the button left at the field's
        // own setting.
        return field.build(context.calendarFactory(), context.getLocale(), !editable, false, null);
    }
}
