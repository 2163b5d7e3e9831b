package com.lorlator.view.form;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

/** A select list with its label. */
public class LabeledSelect {

    private final Label label;
    private final Select select;

    /**
     * A select of the options: {@link Option} elements, or values that become options showing
     * themselves. The locale is the language of the option texts.
     */
    public LabeledSelect(String id, String labelText, String name, List<?> options, Locale locale) {
        // Element options go in unchanged; any other non-null value becomes an option whose value
        // and text are its toString. Nulls are skipped.
        this(id, labelText, name, new Select(name), locale);
        if (options != null) {
            for (final Object option : options) {
                if (option instanceof Element) {
                    select.addElement((Element) option);
                } else if (option != null) {
                    select.addElement(new Option(option.toString()).addElement(option.toString()));
                }
            }
        }
    }

    /** A select of the option elements. */
    public LabeledSelect(String id, String labelText, String name, Option... options) {
        // No locale is passed, so the select gets no lang attribute.
        this(id, labelText, name, java.util.Arrays.asList(options), (Locale) null);
    }

    /**
     * The bundle's locale, if any, becomes the select's lang attribute.
     */
    public LabeledSelect(String id, String labelText, String name, List<?> options, ResourceBundle bundle) {
        this(id, labelText, name, options, bundle == null ? null : bundle.getLocale());
    }

    /** A label for a select built elsewhere. */
    public LabeledSelect(String id, String labelText, String name, Select select, ResourceBundle bundle) {
        // The name and id given here override those already on the select.
        this(id, labelText, name, select, bundle == null ? null : bundle.getLocale());
    }

    /** A select of the value-to-text map; the option of the value selected is marked. */
    public LabeledSelect(String id, String labelText, String name, Map<String, String> options, String selected) {
        // Options follow the map's iteration order. Only the key equal to selected is marked; a
        // null selected marks only a null key.
        this(id, labelText, name, new Select(name), (Locale) null);
        if (options != null) {
            for (final Map.Entry<String, String> entry : options.entrySet()) {
                select.addElement(new Option(entry.getKey()).setSelected(Objects.equals(entry.getKey(), selected))
                        .addElement(entry.getValue()));
            }
        }
    }

    private LabeledSelect(String id, String labelText, String name, Select select, Locale locale) {
        this.select = select;
        select.setName(name);
        // A null or empty id sets neither the select's id nor the label's for attribute.
        if (id != null && !id.isEmpty()) {
            select.setID(id);
        }
        // A locale whose toString is empty, such as Locale.ROOT, adds no lang; otherwise its tag
        // goes in, e.g. Locale.GERMANY gives "de-DE".
        if (locale != null && !locale.toString().isEmpty()) {
            select.setLang(locale.toLanguageTag());
        }
        this.label = new Label();
        if (id != null && !id.isEmpty()) {
            label.setFor(id);
        }
        label.addElement(labelText == null ? "" : labelText);
    }

    public Select getSelect() {
        return select;
    }

    public Label getLabel() {
        return label;
    }

    public LabeledSelect setDisabled(boolean disabled) {
        select.setDisabled(disabled);
        return this;
    }

    /** A read-only select can't be changed by the user. */
    public LabeledSelect setReadOnly(boolean readOnly) {
        if (readOnly) {
            select.addAttribute("readonly", "readonly");
        } else {
            select.removeAttribute("readonly");
        }
        return this;
    }

    /** The label and the select in one block. */
    public Div getContainer() {
        // Same block class as FormField's, so both kinds of field lay out alike.
        final Div div = new Div().addElement(label).addElement(" ").addElement(select);
        div.setClass("form-field");
        return div;
    }

    public Element toElement() {
        return getContainer();
    }

    public String renderLabel() {
        return label.toString();
    }

    public String renderSelect() {
        return select.toString();
    }

    public Element build() {
        return getContainer();
    }

    public Element render() {
        return getContainer();
    }

    /** The label and the select as a table row. */
    public TR getRow() {
        return new TR().addElement(new TD(label)).addElement(new TD(select));
    }
}
