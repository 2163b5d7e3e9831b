package com.lorlator.util;

import org.apache.ecs.Element;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/** Builds drop-down lists (ECS selects) from options. */
public final class SelectBuilder {
    /** Field name of the locale select. */
    public static final String LOCALE_FIELD = "locale";
    /** Field name of the hours select. */
    public static final String HOURS_FIELD = "hours";
    /** Field name of the style select. */
    public static final String STYLE_FIELD = "styleId";

    private SelectBuilder() {
    }

    /** A select of the options (value to label) with the field name and element id. */
    public static Select createSelect(Map<String, String> options, String name, String id) {
        // Same as build with the same arguments.
        return build(options, name, id);
    }

    public static Select build(Map<String, String> options, String name, String id) {
        Select select = new Select(name);
        select.setID(id);
        // Options follow the map's iteration order; none is selected.
        addOptions(select, options, null);
        return select;
    }

    /** A select of the locales (code to name) with the given locale selected. */
    public static Select build(Map<String, String> locales, Locale selected) {
        Select select = new Select(LOCALE_FIELD);
        // Selection matches keys against Locale.toString, e.g. "en_US"; a null locale selects
        // none.
        addOptions(select, locales, selected == null ? null : selected.toString());
        return select;
    }

    /** A select of the pairs (value, label) with the selected value marked; the labels are bundle keys. */
    public static Select build(List<Pair<String, String>> options, String selected, ResourceBundle bundle) {
        Select select = new Select();
        for (Pair<String, String> option : options) {
            // A label without a bundle entry, or with no bundle given, is shown as its key.
            String label = bundle != null && bundle.containsKey(option.getSecond()) ? bundle.getString(option.getSecond()) : option.getSecond();
            // Only an option whose value equals selected is marked; a null selected marks none.
            select.addElement(new Option(option.getFirst()).setSelected(option.getFirst().equals(selected)).addElement(label));
        }
        return select;
    }

    /**
     * A select of the hours 0 to 24 with the given one selected.
     *
     * @param disabled the select can't be changed
     * @param submitOnChange the form is sent when the value changes
     * @param withEmpty the first option is empty (no hours given)
     * @param multiple more than one value may be chosen
     */
    public static Element build(int hours, Locale locale, boolean disabled, boolean submitOnChange, boolean withEmpty,
            boolean multiple) {
        Select select = new Select(HOURS_FIELD);
        if (withEmpty) {
            select.addElement(new Option("").addElement(""));
        }
        // Labels use the locale's number format, while values stay plain integers so the submitted
        // value parses.
        java.text.NumberFormat format = java.text.NumberFormat.getIntegerInstance(locale == null ? Locale.getDefault() : locale);
        // Includes 24, so there are 25 options; an hours value outside 0 to 24 selects none.
        for (int h = 0; h <= 24; h++) {
            select.addElement(new Option(Integer.toString(h)).setSelected(h == hours).addElement(format.format(h)));
        }
        select.setDisabled(disabled);
        select.setMultiple(multiple);
        if (submitOnChange) {
            select.setOnChange("this.form.submit()");
        }
        return select;
    }

    /**
     * The select of the styles (id to name) of a template, with its style selected; the style itself
     * is offered when it isn't among them.
     */
    public static Select createSelector(String styleId, Object style, Locale locale, boolean disabled,
            boolean submitOnChange, boolean withEmpty, boolean multiple, Map<String, String> styles) {
        Select select = new Select(STYLE_FIELD);
        if (withEmpty) {
            select.addElement(new Option("").addElement(""));
        }
        // A style missing from the map is added first and selected, so the current value isn't
        // lost; its label is the style's text, or the id when the style is null.
        if (styleId != null && (styles == null || !styles.containsKey(styleId))) {
            select.addElement(new Option(styleId).setSelected(true).addElement(style == null ? styleId : String.valueOf(style)));
        }
        addOptions(select, styles, styleId);
        select.setDisabled(disabled);
        select.setMultiple(multiple);
        if (submitOnChange) {
            select.setOnChange("this.form.submit()");
        }
        return select;
    }

    /** The select of the styles (id to name) with the given one selected. */
    public static Select createSimpleSelector(String styleId, Locale locale, boolean disabled, Map<String, String> styles) {
        Select select = new Select(STYLE_FIELD);
        addOptions(select, styles, styleId);
        select.setDisabled(disabled);
        return select;
    }

    private static void addOptions(Select select, Map<String, String> options, String selected) {
        if (options == null) {
            return;
        }
        for (Map.Entry<String, String> e : options.entrySet()) {
            // A null selected value marks no option.
            select.addElement(new Option(e.getKey()).setSelected(e.getKey().equals(selected)).addElement(e.getValue()));
        }
    }
}
