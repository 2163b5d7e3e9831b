/*
 * Renders a picker as a div with an optional heading, an optional hint and an entries div. The
 * title, hint and empty texts are given as bundle keys and are looked up only when generate runs,
 * so the keys may be set in any order before that.
 */
package com.lorlator.view.component.picker;

import com.lorlator.core.UserSession;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.P;

/** The picker of the entries of a list model: a title, a hint and the list (or its empty text). */
public class ListPicker {

    private final Object user;
    private final UserSession session;
    private final ResourceBundle bundle;
    private final Object model;
    /**
     * False by default, so the div gets only the plain "list-picker" class unless
     * setExpanded(true) is called.
     */
    private boolean expanded;
    private String titleKey;
    private String hintKey;
    private String emptyKey;

    public ListPicker(Object user, UserSession session, ResourceBundle bundle, Object model) {
        this.user = user;
        this.session = session;
        this.bundle = bundle;
        this.model = model;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTitleKey(String key) {
        this.titleKey = key;
    }

    public void setHintKey(String key) {
        this.hintKey = key;
    }

    public void setEmptyKey(String key) {
        this.emptyKey = key;
    }

    public Element generate() {
        final Div div = new Div();
        div.setClass(expanded ? "list-picker expanded" : "list-picker");
        if (titleKey != null) {
            div.addElement(new H3(text(titleKey)));
        }
        if (hintKey != null) {
            final P hint = new P();
            hint.setClass("hint");
            div.addElement(hint.addElement(text(hintKey)));
        }
        final Div list = new Div();
        list.setClass("list-picker-entries");
        // The entries show the model's escaped text. With no model they show the empty text only
        // if its key was set, and otherwise stay empty.
        if (model == null && emptyKey != null) {
            list.addElement(text(emptyKey));
        } else if (model != null) {
            list.addElement(StringEscapeUtils.escapeHtml4(model.toString()));
        }
        return div.addElement(list);
    }

    /**
     * A key missing from the bundle, or a null bundle, is shown as the key itself; either way the
     * result is escaped, so "a<b" becomes "a&lt;b".
     */
    private String text(String key) {
        return StringEscapeUtils.escapeHtml4(bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key);
    }
}
