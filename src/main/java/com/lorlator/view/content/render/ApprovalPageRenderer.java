package com.lorlator.view.content.render;

import org.apache.ecs.Element;

/** A page that renders its content for a content request. */
public interface ApprovalPageRenderer {

    /**
     * Renders the page's content for one request.
     */
    Element renderContent(ContentRequest request);
}
