package com.lorlator.core;

/** How a copy of a session is made: whether the copy is visible. */
public class CopySettings {

    /**
     * A copy is visible unless the caller sets this to false before copying.
     */
    public boolean visible = true;
}
