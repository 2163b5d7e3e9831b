package com.lorlator.view.course.info;

import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/** The overview section of a course landing page. */
public class OverviewSection extends ExtraInfoSection {

    public OverviewSection(String title, String content) {
        super(title, content);
    }

    /** Whether the overview has anything to show. */
    public boolean isShown() {
        // Applies the same blank test that render uses in the parent class.
        return !StringUtils.isBlank(getContent());
    }

    /** The overview of the course, its content made safe to show. */
    public Element renderOverview(PageContext context, String courseId) {
        Div div = new Div();
        div.setClass("course-overview");
        // The course id makes the div's id distinct per course. This method does not check isShown
        // itself.
        div.setID("overview-" + courseId);
        div.addElement(context.getContextManager().getHtmlFilter().filter(getContent()));
        return div;
    }
}
