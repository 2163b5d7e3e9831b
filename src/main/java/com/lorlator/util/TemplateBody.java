package com.lorlator.util;

/** The body of a message template. */
public interface TemplateBody {
}
