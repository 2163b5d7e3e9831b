/*
 * Maps a catalog attribute to a section element that pairs its display name with its value
 * content, as a Guava Function. The name comes from the bundle when the attribute name is a key
 * there, and is otherwise the raw name. The readonly and editable flags fixed at construction
 * decide whether the value renders as a text input, as escaped text, or as escaped text plus a
 * hidden input.
 */
package com.lorlator.view.course;

import com.google.common.base.Function;
import com.lorlator.appl.catalog.records.CatalogAttribute;
import com.lorlator.view.section.SectionElement;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Input;

/**
 * A row of an attribute section for a catalog attribute: its name and its value, as a text field where the
 * section is editable, as text (carried in a hidden field unless read only) elsewhere.
 */
class AttributeTransformer implements Function<CatalogAttribute, SectionElement> {
    private final CourseAttributeSection section;
    private final ResourceBundle bundle;
    private final Locale locale;
    private final boolean readonly;
    private final boolean editable;

    AttributeTransformer(CourseAttributeSection section, ResourceBundle bundle, Locale locale, boolean readonly,
            boolean editable) {
        this.section = section;
        this.bundle = bundle;
        this.locale = locale;
        this.readonly = readonly;
        this.editable = editable;
    }

    @Override
    public SectionElement apply(CatalogAttribute attribute) {
        // A null name, a null bundle or a name missing from the bundle falls back to the name
        // itself, and a null name becomes an empty string.
        final String name = attribute.getName() != null && bundle != null && bundle.containsKey(attribute.getName())
                ? bundle.getString(attribute.getName())
                : StringUtils.defaultString(attribute.getName());
        final String value = StringUtils.defaultString(attribute.getValue());
        final Element content;
        // Read only wins over editable: readonly true always gives plain text, and only readonly
        // false with editable true gives an input named and identified by the attribute key.
        if (!readonly && editable) {
            final Input input = new Input(Input.TEXT, attribute.getKey(), value);
            input.setID(attribute.getKey());
            content = input;
        } else if (readonly) {
            content = new StringElement(StringEscapeUtils.escapeHtml4(value));
        } else {
            // When neither read only nor editable, the value shows as escaped text and is still
            // submitted through a hidden input under the attribute key.
            content = new ElementContainer().addElement(StringEscapeUtils.escapeHtml4(value))
                    .addElement(new Input(Input.HIDDEN, attribute.getKey(), value));
        }
        return new SectionElement(name, content);
    }
}
