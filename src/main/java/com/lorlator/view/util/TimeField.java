/*
 * Renders a time of day as two selects, hours 0 to 23 and minutes in steps of step, each titled
 * from the bundle with an English fallback. The scripts and the step are read only when build
 * runs, so they must be set before it.
 */
package com.lorlator.view.util;

import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** A time of day picked with an hour select and a minute select. */
public class TimeField {

    private final ResourceBundle bundle;
    private final String name;
    private final int hour;
    private final int minute;
    private String onChange;
    private String onBlur;
    /**
     * A step of 1 gives one option for every minute.
     */
    private int step = 1;

    public TimeField(ResourceBundle bundle, String name, int hour, int minute) {
        this.bundle = bundle;
        this.name = name;
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnChange(String script) {
        this.onChange = script;
    }

    public void setOnBlur(String script) {
        this.onBlur = script;
    }

    /** The minutes between the options of the minute select. */
    public void setStep(int step) {
        // A step of 0 or below becomes 1, so the minute loop always advances.
        this.step = Math.max(1, step);
    }

    /** The hour and minute selects, named name + "Hour" and name + "Minute". */
    public Element build() {
        final Select hours = select(name + "Hour", text("time.hour", "Hour"));
        for (int h = 0; h < 24; h++) {
            // The option's value is the plain number and its text is padded, so 7 is sent as 7 and
            // shown as 07.
            hours.addElement(new Option(String.valueOf(h)).setSelected(h == hour).addElement(twoDigits(h)));
        }
        final Select minutes = select(name + "Minute", text("time.minute", "Minute"));
        for (int m = 0; m < 60; m += step) {
            // Selects the option at or below the minute: with step 15, minute 37 gives 37 - 7 =
            // 30.
            minutes.addElement(new Option(String.valueOf(m)).setSelected(m == minute - minute % step)
                    .addElement(twoDigits(m)));
        }
        return new ElementContainer().addElement(hours).addElement(":").addElement(minutes);
    }

    /**
     * The select's id equals its name, and both selects get the same scripts.
     */
    private Select select(String selectName, String title) {
        final Select select = new Select(selectName);
        select.setID(selectName);
        select.setTitle(title);
        if (onChange != null) {
            select.setOnChange(onChange);
        }
        if (onBlur != null) {
            select.setOnBlur(onBlur);
        }
        return select;
    }

    private String text(String key, String fallback) {
        // Falls back when there is no bundle or no such key, so a missing text never throws.
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : fallback;
    }

    private static String twoDigits(int value) {
        // Pads 0 to 9 to two digits: 5 gives 05.
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
