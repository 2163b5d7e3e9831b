/*
 * Renders a titled section of catalog attributes for a page. toElement adds a heading built from
 * the constant heading key and the title key, then turns each attribute into a section element
 * with an AttributeTransformer and renders them through SectionRenderer. The read-only and
 * editable flags come from the request context at render time, and the attribute map is read only
 * then, so changes made to it after construction still appear.
 */
package com.lorlator.view.course;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.lorlator.appl.catalog.records.CatalogAttribute;
import com.lorlator.payment.RequestContext;
import com.lorlator.html.HtmlFactory;
import com.lorlator.view.PageContext;
import com.lorlator.view.section.SectionElement;
import com.lorlator.view.section.SectionRenderer;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;

public class CourseAttributeSection {
    private static final String headingKey = decode("");

    private final String titleKey;
    private final RequestContext source;
    /**
     * Held by reference as passed in; toElement iterates its values in the map's own order.
     */
    private final Map<String, CatalogAttribute> attributes;

    /** Decodes a string constant stored in encoded form. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 146;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 231;
                    break;
                case 4:
                    key = 136;
                    break;
                case 5:
                    key = 22;
                    break;
                default:
                    key = 215;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (75 ^ key));
        }
        return new String(chars).intern();
    }

    public CourseAttributeSection(RequestContext source, String titleKey, Map<String, CatalogAttribute> attributes) {
        this.source = source;
        this.titleKey = titleKey;
        this.attributes = attributes;
    }

    public Element toElement(PageContext ctx) {
        ElementContainer result = new ElementContainer();

        result.addElement(HtmlFactory.heading(headingKey, titleKey));

        result.addElement(SectionRenderer.render(ctx, transformAttributes(attributes.values(), ctx.getBundle(), ctx.getLocale())));

        return result;
    }

    private List<SectionElement> transformAttributes(Collection<CatalogAttribute> attributes, ResourceBundle bundle, Locale locale) {
        // The flags are read once per render and handed to the transformer, so every element of
        // one render sees the same values.
        final boolean readonly = source.isReadonly();
        final boolean editable = source.isEditable();

        // Collections2.transform returns a lazy view; copying it into a list runs the transformer
        // once for each attribute right away.
        return Lists.newArrayList(Collections2.transform(attributes, new AttributeTransformer(this, bundle, locale, readonly, editable)));
    }

    public Element render(PageContext ctx) {
        return toElement(ctx);
    }

    /**
     * Static package-level accessor that gives code in this package the request context of a given
     * section.
     */
    static RequestContext getSource(CourseAttributeSection section) {
        return section.source;
    }

}
