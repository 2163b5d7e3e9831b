package com.lorlator.view.course;

import com.lorlator.view.ViewContext;
import com.lorlator.view.html.HtmlLink;

/**
 * The thumbnail image of a course in a list of courses.
 */
public class ThumbnailRenderer {

    /** The image of the source, without border, styled as a thumbnail. */
    public HtmlLink render(ViewContext page, String imageSrc) {
        // Uses border 0 and an empty alternative text; the source is used as given.
        final HtmlLink image = new HtmlLink(imageSrc, 0, "");
        image.setClass("course-thumbnail");
        return image;
    }
}
