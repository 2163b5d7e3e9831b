package com.lorlator.view.util;

import com.lorlator.util.JQuery;
import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Span;

/** The toolbar of a page: its title and its action, set up by the page's scripts. */
public class ToolbarView {

    private final String id;
    private final String title;
    private final String action;
    private final String styleClass;

    public ToolbarView(String id) {
        // A toolbar with no title, no action and the default style class.
        this(id, null, null, null);
    }

    /**
     * @param id the id of the toolbar
     * @param title the key of its title in the bundle
     * @param action the URL of its action
     * @param styleClass its style class
     */
    public ToolbarView(String id, String title, String action, String styleClass) {
        this.id = id;
        this.title = title;
        this.action = action;
        this.styleClass = styleClass;
    }

    /** Adds the plugins the toolbar needs to the page's jQuery. */
    public void register(JQuery query) {
        query.ui();
    }

    public void addScripts(JQuery query) {
        register(query);
    }

    /** Appends the script that sets up the toolbar (run at once, or when the page has loaded). */
    public void register(StringBuilder out, boolean immediate) {
        // The id is escaped for a JavaScript string. When no element has the id, the script does
        // nothing.
        final String setup = "var t=document.getElementById('" + StringEscapeUtils.escapeEcmaScript(id)
                + "');if(t){t.classList.add('toolbar-ready');}";
        out.append("<script type=\"text/javascript\">")
                .append(immediate ? setup : "window.addEventListener('load',function(){" + setup + "});")
                .append("</script>");
    }

    /** Adds the toolbar to the container; the extra element (when given) follows its action. */
    public void render(PageContext context, Div container, Element extra) {
        final Div toolbar = new Div();
        toolbar.setID(id);
        // "toolbar" is always kept, so "wide" gives "toolbar wide".
        toolbar.setClass(styleClass == null ? "toolbar" : "toolbar " + styleClass);
        if (title != null) {
            // The title is a bundle key, looked up through the page and then escaped.
            final Span heading = new Span(StringEscapeUtils.escapeHtml4(context.getResourceString(title)));
            heading.setClass("toolbar-title");
            toolbar.addElement(heading);
        }
        if (action != null) {
            // The action URL is used as given, with an arrow as its caption.
            toolbar.addElement(new A(action, "&raquo;"));
        }
        if (extra != null) {
            toolbar.addElement(extra);
        }
        container.addElement(toolbar);
    }
}
