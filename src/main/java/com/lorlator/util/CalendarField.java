package com.lorlator.util;

import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A date input field: a text input with the date in the user's pattern and a button opening a calendar. */
public class CalendarField {
    /** The value of a date field that holds no date. */
    public static final String EMPTY = "";

    private final String name;
    /**
     * 10 characters fit a date such as "yyyy-MM-dd".
     */
    private int size = 10;
    private Timestamp value;
    private boolean showButton = true;
    private boolean editable = true;
    private String pattern;
    private String style;
    private String cssClass;
    private String onFocus;
    private String onChange;
    private String tabIndex;

    public CalendarField(String name) {
        this.name = name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSelectedDate(Timestamp date) {
        this.value = date;
    }

    /**
     * Same as setSelectedDate.
     */
    public void setValue(Timestamp date) {
        this.value = date;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** The date pattern (SimpleDateFormat); the locale's short date format when not set. */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public void setOnFocus(String onFocus) {
        this.onFocus = onFocus;
    }

    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * The field as an element.
     *
     * @param calendars gives the user's time zone for the shown date
     * @param readOnly the date can't be typed in and no button is shown
     * @param disabled the field is not sent with the form
     * @param message a note shown after the field (may be null or empty)
     */
    public Element build(CalendarFactory calendars, Locale locale, boolean readOnly, boolean disabled, String message) {
        // The value is formatted first; a field without a date shows EMPTY.
        Input input = new Input(Input.TEXT, name, format(calendars, locale));
        input.setID(name);
        input.setSize(size);
        // Read-only when the caller asks or the field is not editable.
        input.setReadOnly(readOnly || !editable);
        // A disabled field is left out when the form is sent.
        input.setDisabled(disabled);
        if (cssClass != null) {
            input.setClass(cssClass);
        }
        if (style != null) {
            input.setStyle(style);
        }
        if (onFocus != null) {
            input.setOnFocus(onFocus);
        }
        if (onChange != null) {
            input.setOnChange(onChange);
        }
        if (tabIndex != null) {
            input.addAttribute("tabindex", tabIndex);
        }
        Span span = new Span();
        span.addElement(input);
        // A button only when it is wanted and the date can be typed, so read-only and disabled
        // fields never get one; its name is the field's plus "_button".
        if (showButton && editable && !readOnly && !disabled) {
            Input button = new Input(Input.BUTTON, name + "_button", "...");
            // The picker gets the same pattern the value was formatted with, so picked dates read
            // back the same way.
            button.setOnClick("showCalendar('" + name + "', '" + datePattern(locale) + "')");
            span.addElement(button);
        }
        // Null or empty messages add nothing.
        if (message != null && !message.isEmpty()) {
            span.addElement(new Span(message).setClass("fieldMessage"));
        }
        return span;
    }

    /** The field as markup. */
    public String renderField(CalendarFactory calendars, Locale locale, boolean readOnly, boolean disabled) {
        // Without a message.
        return build(calendars, locale, readOnly, disabled, null).toString();
    }

    private String datePattern(Locale locale) {
        if (pattern != null) {
            return pattern;
        }
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, locale == null ? Locale.getDefault() : locale);
        // "yyyy-MM-dd" when the locale's short format has no pattern.
        return format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : "yyyy-MM-dd";
    }

    private String format(CalendarFactory calendars, Locale locale) {
        if (value == null) {
            return EMPTY;
        }
        // A new SimpleDateFormat per call, since instances are not thread-safe; only the zone is
        // taken from calendars, and without them the JVM default zone applies.
        SimpleDateFormat format = new SimpleDateFormat(datePattern(locale), locale == null ? Locale.getDefault() : locale);
        if (calendars != null) {
            Calendar calendar = calendars.get();
            format.setTimeZone(calendar.getTimeZone());
        }
        return format.format(value);
    }
}
