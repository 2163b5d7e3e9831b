package com.lorlator.appl.assessment;

import com.lorlator.core.ContextManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Links to the criteria editor of an assessment (transaction EditRand).
 */
public final class EditLinkBuilder {

    static final String EDITOR_TX = "EditRand";
    static final String ASSESSMENT_PARAMETER = "assessmentId";

    private EditLinkBuilder() {
    }

    /** The query parameters that open the editor in edit mode. */
    public static String queryParameters() {
        return "mode=edit";
    }

    /** An HTML link to the editor of the assessment showing the label. */
    public static String build(String assessmentId, String baseUrl, String label) {
        String href = baseUrl + ContextManager.TX_PATH + EDITOR_TX + "?" + ASSESSMENT_PARAMETER + "="
                + URLEncoder.encode(assessmentId, StandardCharsets.UTF_8) + "&" + queryParameters();
        return "<a href=\"" + href + "\">" + escape(label) + "</a>";
    }

    private static String escape(String text) {
        // & is replaced first so the entities added by later replacements are not escaped twice. A
        // null label gives an empty link text.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
