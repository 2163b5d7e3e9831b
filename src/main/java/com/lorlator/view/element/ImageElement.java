package com.lorlator.view.element;

import org.apache.ecs.html.IMG;

/** An image element with its source, border and alternative text. */
public class ImageElement extends IMG {

    public ImageElement(String src, int border, String alt) {
        // The border goes to IMG as given; 0 means no border.
        super(src, border);
        setAlt(alt);
    }
}
