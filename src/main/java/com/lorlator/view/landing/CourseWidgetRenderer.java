/*
 * Turns the view state's menu links into a list, in the map's iteration order. Each entry becomes
 * an item holding a link with the entry's icon and translated label, and the state's current entry
 * is marked.
 */
package com.lorlator.view.landing;

import com.lorlator.appl.course.landing.CourseMenuEntry;
import com.lorlator.appl.course.landing.CourseViewState;
import com.lorlator.net.UrlBuilder;
import com.lorlator.view.PageContext;

import java.util.Map;
import java.util.MissingResourceException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.UL;

/** The menu widget of a course landing page: a link for each menu entry, the current one marked. */
public class CourseWidgetRenderer {

    private final CourseViewState state;

    public CourseWidgetRenderer(CourseViewState state) {
        this.state = state;
    }

    public Element render(PageContext context) {
        UL menu = new UL();
        menu.setClass("course-menu");
        for (Map.Entry<CourseMenuEntry, UrlBuilder> e : state.getMenuLinks().entrySet()) {
            CourseMenuEntry entry = e.getKey();
            Span icon = new Span();
            icon.setClass(entry.getIconClass());
            A link = new A(e.getValue().toString());
            link.addElement(icon).addElement(StringEscapeUtils.escapeHtml4(label(context, entry)));
            LI item = new LI(link);
            item.setID(entry.getElementId());
            // Compared by identity, so only the very object the state holds as current gets the
            // class.
            if (entry == state.getCurrentEntry()) {
                item.setClass("current");
            }
            menu.addElement(item);
        }
        return menu;
    }

    /**
     * A label missing from the page's bundle falls back to the entry's name instead of failing the
     * whole menu; the caller escapes whichever text is returned.
     */
    private static String label(PageContext context, CourseMenuEntry entry) {
        try {
            return entry.getLabel(context.getBundle());
        } catch (MissingResourceException e) {
            return entry.name();
        }
    }
}
