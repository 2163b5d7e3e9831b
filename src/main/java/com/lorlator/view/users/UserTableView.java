package com.lorlator.view.users;

import com.lorlator.appl.user.User2;
import com.lorlator.view.PageContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/** A table of users chosen for an item (its recipients): name, e-mail and, while editable, a box to remove each. */
public class UserTableView {

    private final List<User2> users;

    public UserTableView(List<User2> users) {
        // The list is copied, so later changes by the caller don't show. Null gives an empty
        // table.
        this.users = users == null ? Collections.<User2>emptyList() : new ArrayList<>(users);
    }

    public List<User2> getUsers() {
        // Callers can read the users but not change them.
        return Collections.unmodifiableList(users);
    }

    /**
     * The table of the users of the item; while editable each row has a box (named remove_ and the item id,
     * valued the user's id) to take the user off, checked for the ids given.
     */
    public Table render(PageContext context, ResourceBundle bundle, String itemId, Collection<String> checkedIds,
            boolean editable) {
        final Table table = new Table();
        table.setClass("user-table");
        final TR header = new TR();
        header.addElement(new TH(text(bundle, "name", "Name"))).addElement(new TH(text(bundle, "email", "E-mail")));
        if (editable) {
            header.addElement(new TH(text(bundle, "remove", "Remove")));
        }
        table.addElement(header);
        for (final User2 user : users) {
            final TR row = new TR();
            // Missing names and e-mails show as empty cells rather than "null".
            row.addElement(new TD(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(user.getFullName()))));
            row.addElement(new TD(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(user.getEmail()))));
            if (editable) {
                // All boxes in a table share one name, so the form sends each checked user id
                // under it, for example remove_42. A null item id gives plain "remove_".
                final Input remove = new Input(Input.CHECKBOX, "remove_" + StringUtils.defaultString(itemId), user.getId());
                // A null collection of checked ids leaves every box unchecked.
                remove.setChecked(checkedIds != null && checkedIds.contains(user.getId()));
                row.addElement(new TD(remove));
            }
            table.addElement(row);
        }
        return table;
    }

    private static String text(ResourceBundle bundle, String key, String fallback) {
        // Falls back to the given text when there is no bundle or no key.
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : fallback;
    }
}
