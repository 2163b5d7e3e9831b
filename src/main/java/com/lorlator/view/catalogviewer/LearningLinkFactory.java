package com.lorlator.view.catalogviewer;

import com.lorlator.view.PageContext;
import com.lorlator.view.util.ContextTool;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.ecs.html.A;

/** Makes the links to the catalog entries of learning modules. */
public final class LearningLinkFactory {

    /** The code of the transaction that shows a catalog entry. */
    public static final String CATALOG_ENTRY_TX = "catalogEntry";

    private LearningLinkFactory() {
    }

    /**
     * The link (showing the markup) to the module's catalog entry, keeping the display state of the
     * page; it opens in the page itself only when the state uses direct links.
     */
    public static A createLink(PageContext context, String learningId, String markup, ContextTool tool) {
        // The id is URL-encoded as UTF-8, and a null id becomes empty. The context parameter is
        // appended as it is, so it must already be encoded.
        final A link = new A(context.getTransactionUrl(CATALOG_ENTRY_TX) + "?id="
                + URLEncoder.encode(learningId == null ? "" : learningId, StandardCharsets.UTF_8) + "&"
                + tool.getContextParameter(), markup);
        // Without direct links, the entry opens in a new window or tab.
        if (!tool.useDirectLinks()) {
            link.setTarget("_blank");
        }
        return link;
    }
}
