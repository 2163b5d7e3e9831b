package com.lorlator.view.viewtypes;

/**
 * The modes a page of the catalog editor is opened in, passed in its URL by name.
 */
public enum Modes {
    /** Editing a session of a course. */
    Session
}
