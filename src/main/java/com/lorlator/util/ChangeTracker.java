package com.lorlator.util;

import com.lorlator.screen.Layout;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.Locale;

/**
 * Change tracking of an edit form: the fields a user changed are collected in a hidden field
 * (CHANGED_FIELDS, names separated by commas) so that the change can be recorded when saved.
 * An instance is handed to the form builders when change tracking is enabled.
 */
public class ChangeTracker {
    /** The hidden field holding the names of the changed fields. */
    public static final String CHANGED_FIELDS = "changedFields";

    /**
     * Holds no state; the methods are static.
     */
    public ChangeTracker() {
    }

    /**
     * The markup that tracks the changes of the form's fields.
     *
     * @param readOnly the form can't be changed: nothing is tracked
     * @param compact no notice is shown
     * @param markChanged changed fields get the style class "changed"
     * @param formId the form whose fields are tracked, or null for every form of the page
     */
    public static String render(String documentRoot, Layout layout, Locale locale, boolean readOnly, boolean compact,
            boolean markChanged, String formId) {
        // Always writes the script and never asks before leaving.
        return buildHeader(documentRoot, layout, locale, readOnly, compact, markChanged, formId, true, false);
    }

    /**
     * @param withScript the tracking script is written (false when the page already has it)
     * @param confirmLeave leaving the page with unsaved changes asks for confirmation
     */
    public static String buildHeader(String documentRoot, Layout layout, Locale locale, boolean readOnly, boolean compact,
            boolean markChanged, String formId, boolean withScript, boolean confirmLeave) {
        // Read-only forms get nothing, not even the hidden field, so their requests carry no
        // changedFields.
        if (readOnly) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        // The hidden field starts empty and is written even without the script.
        html.append("<input type=\"hidden\" name=\"").append(CHANGED_FIELDS).append("\" value=\"\">");
        if (withScript) {
            // formId is escaped for the JavaScript string it lands in; null tracks every form on
            // the page.
            String selector = formId == null ? "form" : "#" + StringEscapeUtils.escapeEcmaScript(formId);
            // Nameless fields and the hidden field itself are ignored; each name is added once,
            // e.g. changing a, b, a gives "a,b". The hidden field is looked up in the form first,
            // then anywhere on the page, as it may lie outside the form.
            html.append("<script type=\"text/javascript\">(function(){")
                    .append("document.querySelectorAll('").append(selector).append("').forEach(function(f){")
                    .append("f.addEventListener('change',function(e){var n=e.target.name;if(!n||n==='").append(CHANGED_FIELDS)
                    .append("')return;var h=f.querySelector('input[name=").append(CHANGED_FIELDS).append("]')")
                    .append("||document.querySelector('input[name=").append(CHANGED_FIELDS).append("]');")
                    .append("var l=h.value?h.value.split(','):[];if(l.indexOf(n)<0){l.push(n);h.value=l.join(',');}");
            if (markChanged) {
                html.append("e.target.classList.add('changed');");
            }
            // Any tracked change marks the page as having unsaved changes.
            html.append("window.changesPending=true;});});");
            // Asks only while changes are pending; a submit clears the mark so saving does not
            // prompt. Setting returnValue is what makes browsers show the prompt.
            if (confirmLeave) {
                html.append("window.addEventListener('beforeunload',function(e){if(window.changesPending){e.preventDefault();e.returnValue='';}});")
                        .append("document.addEventListener('submit',function(){window.changesPending=false;});");
            }
            html.append("})();</script>");
        }
        return html.toString();
    }
}
