package com.lorlator.util;

/** The body of a message template. */
public interface TemplateBody {
    /** The text of the body, with its placeholders. */
    String getText();
}
