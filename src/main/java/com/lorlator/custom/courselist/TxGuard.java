package com.lorlator.custom.courselist;

import com.lorlator.appl.CourseTypes;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;

import org.apache.ecs.Element;

/**
 * A part of the custom course list page that renders itself as an HTML element.
 */
public abstract class TxGuard {

    /** The element showing the part. */
    public abstract Element render();

    /**
     * The image of a link that opens an item in the knowledge center: the knowledge center icon of the skin when the
     * settings run it in knowledge center mode, else the preview icon.
     */
    protected String styleFor(UserContext settings) {
        // Null settings give the preview icon. Both icons are looked up under "actions" in the
        // skin's image directory.
        return CourseTypes.Feature.imagePath(ContextManager.getInstance().getSkin().getImageDirectory(), "actions",
                settings != null && settings.knowledgeCenterMode.isOn() ? "knowledge.gif" : "preview.gif");
    }
}
