package com.lorlator.util.date;

import com.lorlator.util.CalendarField;
import com.lorlator.view.PageContext;

import org.apache.ecs.Element;

import java.sql.Timestamp;
import java.util.Date;

/** A date field of a page: shown inline or with a button opening a calendar popup. */
public class DateWidget {
    private final PageContext context;
    private final String name;
    /**
     * A new widget shows the popup button and can be edited unless set otherwise.
     */
    private boolean popup = true;
    private boolean editable = true;

    public DateWidget(PageContext context, String name) {
        this.context = context;
        this.name = name;
    }

    /** Whether a button opens a calendar popup. */
    public DateWidget setPopup(boolean popup) {
        this.popup = popup;
        return this;
    }

    public DateWidget setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /**
     * @param enabled the field is sent with the form
     */
    public Element render(boolean enabled, Date date) {
        // A new field on each call, so one widget can render several dates.
        CalendarField field = new CalendarField(name);
        field.setValue(date == null ? null : new Timestamp(date.getTime()));
        field.setEditable(editable);
        field.setShowButton(popup);
        // Whether the field can be edited and whether it is sent with the form go to build as
        // separate flags.
        return field.build(context.calendarFactory(), context.getLocale(), !editable, !enabled, null);
    }
}
