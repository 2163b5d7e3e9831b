/*
 * Renders a user picker as markup: an optional escaped label, a list with one item per entry of
 * the names map, and, unless read only, a text field for searching users. Each item's id is the
 * map key, and its text is the user's first and last name, or the key when the entry holds no
 * name. The search field takes its width from the field size, its placeholder from the bundle and
 * its lang attribute from the session's locale. Of the constructor's arguments, only the session,
 * bundle and names are kept.
 */
package com.lorlator.view.component.user;

import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.UserSession;

import java.util.Collections;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.UL;

/** The picker of users: its label, the users picked so far (by their names) and the search field. */
public class UserPicker {

    private final UserSession session;
    private final ResourceBundle bundle;
    private final Map<String, UserName> names;
    private String label;
    private boolean readOnly;
    private FieldSize size = FieldSize.MEDIUM;

    public UserPicker(Object directory, UserSession session, ResourceBundle bundle, Object model, Object nameFormat,
            Map<String, UserName> names) {
        this.session = session;
        this.bundle = bundle;
        // A null map is treated as empty, so generate then renders an empty list.
        this.names = names == null ? Collections.emptyMap() : names;
    }

    public UserPicker withSize(FieldSize fieldSize) {
        // Returns this so the call can be chained; without it, the width stays medium.
        this.size = fieldSize;
        return this;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String generate() {
        final ElementContainer container = new ElementContainer();
        if (label != null) {
            container.addElement(new Label().addElement(StringEscapeUtils.escapeHtml4(label)));
        }
        final UL list = new UL();
        list.setClass("user-picker-selection");
        // Items follow the map's iteration order.
        for (final Map.Entry<String, UserName> entry : names.entrySet()) {
            final UserName name = entry.getValue();
            // An entry with a null UserName shows its key, so key "u42" with no name renders as
            // "u42".
            final String text = name == null ? entry.getKey() : name.getFirstName() + " " + name.getLastName();
            final LI item = new LI(StringEscapeUtils.escapeHtml4(text));
            item.setID(entry.getKey());
            list.addElement(item);
        }
        container.addElement(list);
        if (!readOnly) {
            final Input search = new Input(Input.TEXT, "userSearch", "");
            search.setSize(size.getColumns());
            search.setClass("user-picker-search");
            // Without the "user.search" key in the bundle, the placeholder attribute is left out.
            if (bundle != null && bundle.containsKey("user.search")) {
                search.addAttribute("placeholder", bundle.getString("user.search"));
            }
            if (session != null) {
                // A session with no locale gives an empty lang attribute, while a null session
                // leaves the attribute out.
                search.addAttribute("lang", session.getLocale() == null ? "" : session.getLocale().toLanguageTag());
            }
            container.addElement(search);
        }
        return container.toString();
    }
}
