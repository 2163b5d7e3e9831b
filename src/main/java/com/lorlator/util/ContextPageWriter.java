package com.lorlator.util;

import com.lorlator.core.ContextManager;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Link;

import java.util.Collections;
import java.util.List;

/**
 * Writes the start of a transaction's HTML page: the document type, the head with the title, the
 * application's style sheet and further links, and the opening body tag.
 */
public final class ContextPageWriter {
    private ContextPageWriter() {
    }

    public static void writeHeader(StringBuilder buffer, ContextManager contextManager, TransactionContext context) {
        // This variant has no title, heading, extra head markup or body attributes, only the base
        // URL and the style sheet.
        write(buffer, null, null, null, null, context.getBaseUrl(), contextManager, Collections.emptyList());
    }

    /**
     * @param bodyAttributes attributes written into the body tag, or null
     * @param title the page title, or null
     * @param heading a first heading of the body, or null
     * @param extra further markup written into the head, or null
     */
    public static void writeHeader(StringBuilder buffer, String bodyAttributes, String title, String heading, String extra,
            ContextManager contextManager, PageContext page, List<Link> links) {
        write(buffer, bodyAttributes, title, heading, extra, page.getBaseUrl(), contextManager, links);
    }

    private static void write(StringBuilder buffer, String bodyAttributes, String title, String heading, String extra,
            String baseUrl, ContextManager contextManager, List<Link> links) {
        buffer.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n");
        if (baseUrl != null) {
            // The base URL, title and heading are HTML-escaped. Extra markup, body attributes and
            // links are written exactly as given.
            buffer.append("<base href=\"").append(StringEscapeUtils.escapeHtml4(baseUrl)).append("\">\n");
        }
        if (title != null) {
            buffer.append("<title>").append(StringEscapeUtils.escapeHtml4(title)).append("</title>\n");
        }
        if (contextManager != null) {
            buffer.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
                    .append(StringEscapeUtils.escapeHtml4(contextManager.getInfo().getStylePath())).append("main.css\">\n");
        }
        // links must not be null; the short variant passes an empty list.
        for (Link link : links) {
            buffer.append(link.toString()).append('\n');
        }
        if (extra != null) {
            buffer.append(extra);
        }
        // The body tag is left open. The caller writes the page content and the closing tags.
        buffer.append("</head>\n<body");
        if (bodyAttributes != null) {
            buffer.append(' ').append(bodyAttributes);
        }
        buffer.append(">\n");
        if (heading != null) {
            buffer.append("<h1>").append(StringEscapeUtils.escapeHtml4(heading)).append("</h1>\n");
        }
    }
}
