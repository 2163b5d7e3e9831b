/*
 * Renders the signature settings of an object as a div holding a hidden input with the code and a
 * link to the settings editor, which opens in a new window. The SignatureSettings object is
 * created from the field name in the constructor. Its key goes into the editor link, together with
 * the user id as the owner parameter.
 */
package com.lorlator.view.component.widget;

import com.lorlator.settings.SignatureSettings;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;

/**
 * The signature settings of an object: the settings (stored in the user's session under their key)
 * and the link that opens their editor.
 */
public class SignatureSettingsWidget {

    private final String id;
    private final String name;
    private final String userId;
    private final String code;
    private final String label;
    private final String baseUrl;
    private final String editorPath;
    private final SignatureSettings settings;

    public SignatureSettingsWidget(String id, String name, String userId, String code, String label, String baseUrl,
            String editorPath) {
        this.id = id;
        this.name = name;
        this.userId = userId;
        this.code = code;
        this.label = label;
        this.baseUrl = baseUrl;
        this.editorPath = editorPath;
        // Created once per widget from the name, so the object returned by getSettings and the
        // link built in generate share the same key.
        this.settings = new SignatureSettings(name);
    }

    public SignatureSettings getSettings() {
        return settings;
    }

    public Element generate() {
        final Div div = new Div();
        div.setID(id);
        div.setClass("signature-settings");
        div.addElement(new Input(Input.HIDDEN, name, code == null ? "" : code));
        // With base "/app/", path "sig" and user "u1", the href is "/app/sig?owner=u1&key="
        // followed by the settings key; a null base, path or user id becomes empty.
        final A edit = new A((baseUrl == null ? "" : baseUrl) + (editorPath == null ? "" : editorPath) + "?owner="
                + (userId == null ? "" : userId) + "&key=" + settings.getKey(), StringEscapeUtils.escapeHtml4(label == null ? "" : label));
        edit.setTarget("_blank");
        div.addElement(edit);
        return div;
    }
}
