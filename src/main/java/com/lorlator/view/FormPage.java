package com.lorlator.view;

import com.lorlator.moduleeditor.LocaleSetting;
import com.lorlator.util.JQuery;
import com.lorlator.util.MessageBundle;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

/**
 * A page editing one object in a form: the body with the object's fields, its entries, the action buttons
 * (unless there is nothing to act on), the scripts and the end of the form.
 */
public abstract class FormPage extends BasePage {

    /** The request parameter of the locale the form edits. */
    public static final String LOCALE_PARAM = "locale";

    /** The text translations of the form start from; none unless a page sets it. */
    protected String defaultValue;

    protected FormPage(String styleSheet, String helpPage, String pageId) {
        super(styleSheet, helpPage, pageId);
    }

    @Override
    protected void formatBody(PageContext ctx) {
        // The page is always built in this order: body, entries, buttons, scripts, and last the
        // end of the form.
        writeBody(ctx);
        writeEntries(ctx);
        // No action buttons are written when the form has nothing to act on.
        if (!isEmpty()) {
            writeActionButtons(ctx);
        }
        writeScripts(ctx);
        writeEnd(ctx);
    }

    protected void writeBody(PageContext ctx) {
    }

    protected void writeEntries(PageContext ctx) {
    }

    /** Whether the form has nothing to act on. */
    protected boolean isEmpty() {
        return false;
    }

    protected void writeActionButtons(PageContext ctx) {
    }

    protected void writeScripts(PageContext ctx) {
    }

    protected void writeEnd(PageContext ctx) {
    }

    /** The script modules of the page's widgets (dialogs ...), added to the core the page already has. */
    protected JQuery getFactory() {
        // Without the core script, because createQuery in BasePage already adds it to the page.
        return JQuery.newInstanceWithoutCore();
    }

    /** Writes the include of the script file. */
    protected void includeScript(PageContext ctx, String fileName) {
        // Goes through addHeaderResource, so a name ending in ".css" becomes a style sheet link.
        addHeaderResource(ctx, fileName);
    }

    /** Adds a cell with a button of the type to the row; the button is disabled unless enabled. */
    protected void addButton(TR row, String type, String name, String label, String onClick, boolean enabled) {
        final Input button = new Input(type, name, label);
        // A null or empty handler leaves out the onclick attribute.
        if (onClick != null && !onClick.isEmpty()) {
            button.setOnClick(onClick);
        }
        // A button that is not enabled is still written, with the disabled attribute set.
        button.setDisabled(!enabled);
        row.addElement(new TD(button));
    }

    /** The locale of the texts of the bundle: a select of the locales where they can be translated, else its name. */
    protected Element buildLocaleField(MessageBundle bundle, boolean translatable) {
        final Locale locale = bundle.getLocale();
        if (!translatable) {
            // When not translatable, only the locale's name in its own language is shown,
            // HTML-escaped.
            return new StringElement(StringEscapeUtils.escapeHtml4(locale.getDisplayName(locale)));
        }
        final Select select = new Select(LOCALE_PARAM);
        for (final LocaleSetting setting : LocaleSetting.values()) {
            // Option values are the setting ids, not locale tags; the setting matching the
            // bundle's locale is selected.
            select.addElement(new Option(Integer.toString(setting.getId()))
                    .setSelected(setting.getLocale().equals(locale))
                    .addElement(StringEscapeUtils.escapeHtml4(setting.getLocale().getDisplayName(locale))));
        }
        return select;
    }
}
