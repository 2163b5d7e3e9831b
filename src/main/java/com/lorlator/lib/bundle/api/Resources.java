package com.lorlator.lib.bundle.api;

/** The resources (texts, images) a form is built with. */
public interface Resources {
}
