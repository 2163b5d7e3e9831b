package com.lorlator.view.course.info;

import com.lorlator.appl.display.RenderOptions;
import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.H3;

/** An information section of a course landing page: a title and HTML content. */
public class ExtraInfoSection {

    private final String title;
    private final String content;

    public ExtraInfoSection(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The section as HTML, its content made safe to show; blank when it has no content. */
    public String render(PageContext context, RenderOptions options) {
        // Blank content hides the whole section, title included.
        if (StringUtils.isBlank(content)) {
            return "";
        }
        Div div = new Div();
        div.setClass("info-section");
        if (!StringUtils.isBlank(title)) {
            // The title is plain text and is escaped; a blank title leaves out the heading.
            div.addElement(new H3(StringEscapeUtils.escapeHtml4(title)));
        }
        // The content is HTML, so it goes through the context's filter instead of being escaped.
        div.addElement(context.getContextManager().getHtmlFilter().filter(content));
        return div.toString();
    }
}
