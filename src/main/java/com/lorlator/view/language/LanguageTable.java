/*
 * Renders one row per language in the texts map, in its iteration order. Each row has a label with
 * the language's display name and a text field holding that language's text. Only the size of the
 * bundles list is used, written as an attribute of the table.
 */
package com.lorlator.view.language;

import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.view.PageContext;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * The texts of an object in each of its languages: a row per language with the language's name
 * and a field of the text ("[name]_[language tag]").
 */
public class LanguageTable {

    private final PageContext context;
    private final Map<SystemLanguage, String> texts;
    private final List<Object> bundles;
    private final String id;
    private final String name;

    public LanguageTable(PageContext context, Map<SystemLanguage, String> texts, List<Object> bundles, String id, String name) {
        this.context = context;
        this.texts = texts;
        this.bundles = bundles;
        this.id = id;
        this.name = name;
    }

    public Element toElement() {
        final Table table = new Table();
        table.setID(id);
        table.setClass("language-table");
        // Language names are shown in the page's locale, or in the JVM default when the page has
        // none.
        final Locale display = context.getLocale() == null ? Locale.getDefault() : context.getLocale();
        for (final Map.Entry<SystemLanguage, String> entry : texts.entrySet()) {
            // For example, name title and tag de give the field name and id title_de, which the
            // label points at; a null text gives an empty field.
            final String fieldName = name + "_" + entry.getKey().getTag();
            final Input field = new Input(Input.TEXT, fieldName, entry.getValue() == null ? "" : entry.getValue());
            field.setID(fieldName);
            table.addElement(new TR()
                    .addElement(new TD(new Label(fieldName).addElement(StringEscapeUtils.escapeHtml4(
                            Locale.forLanguageTag(entry.getKey().getTag()).getDisplayName(display)))))
                    .addElement(new TD(field)));
        }
        // A null bundle list is counted as zero.
        table.addAttribute("data-bundles", bundles == null ? 0 : bundles.size());
        return table;
    }
}
