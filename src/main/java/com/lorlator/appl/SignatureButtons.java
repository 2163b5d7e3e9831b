package com.lorlator.appl;

import com.lorlator.core.UserSession;
import com.lorlator.html.HtmlFactory;
import com.lorlator.model.ObjectType;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.apache.ecs.html.Div;

/** The buttons that open the e-signature settings of an object (by its permission key) in a window of their own. */
public class SignatureButtons {

    public static Div create(String baseUrl, UserSession session, ObjectType type, String key, String name, String label) {
        final Div container = HtmlFactory.createDiv();
        // baseUrl must end where "esignature" can follow directly, e.g. with a slash. Each value
        // is encoded as UTF-8, and null becomes empty, so all four parameters are always present.
        final String url = baseUrl + "esignature?sid=" + encode(session == null ? null : session.getSessionId())
                + "&type=" + encode(type == null ? null : type.getCode()) + "&key=" + encode(key) + "&name=" + encode(name);
        // The third argument is true only when there is both a session and a key.
        container.addElement(HtmlFactory.popupButton(url, label, session != null && key != null, "signature"));
        return container;
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
