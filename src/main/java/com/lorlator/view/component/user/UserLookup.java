/*
 * Renders the user field of a form as three elements. A hidden input carries the user id under the
 * field name, and a read-only text input shows the display name under the field name plus "Name".
 * A link opens a lookup page in a new window, with the form and field names passed as URL-encoded
 * query parameters.
 */
package com.lorlator.view.component.user;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Input;

/** The lookup of a user for a form field: the user's id (hidden), name and the link to search. */
public class UserLookup {

    private final String formName;
    private final String fieldName;
    private final String userId;
    private final String displayName;
    private final String searchLabel;
    private final String baseUrl;

    public UserLookup(String formName, String fieldName, String userId, String displayName, String searchLabel,
            String baseUrl) {
        this.formName = formName;
        this.fieldName = fieldName;
        this.userId = userId;
        this.displayName = displayName;
        this.searchLabel = searchLabel;
        this.baseUrl = baseUrl;
    }

    public Element generate() {
        final ElementContainer container = new ElementContainer();
        final Input hidden = new Input(Input.HIDDEN, fieldName, userId == null ? "" : userId);
        // The hidden input's id is the field name itself; the text input below uses the field name
        // plus "Name" for both its name and its id.
        hidden.setID(fieldName);
        container.addElement(hidden);
        final Input shown = new Input(Input.TEXT, fieldName + "Name", displayName == null ? "" : displayName);
        shown.setID(fieldName + "Name");
        shown.setReadOnly(true);
        container.addElement(shown);
        // With form "a b" and field "owner", the href is the base URL followed by
        // "userLookup?form=a+b&field=owner"; a null base URL gives a relative link.
        final A search = new A((baseUrl == null ? "" : baseUrl) + "userLookup?form="
                + encode(formName) + "&field=" + encode(fieldName), StringEscapeUtils.escapeHtml4(searchLabel == null ? "" : searchLabel));
        search.setTarget("_blank");
        container.addElement(search);
        return container;
    }

    private static String encode(String value) {
        // Null becomes an empty parameter value; any other value is encoded as UTF-8.
        return value == null ? "" : java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
    }
}
