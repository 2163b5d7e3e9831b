package com.lorlator.appl.catalogview;

import java.util.List;

/**
 * The parts all course lists share: a subtitle, a name and the failure wrapping.
 */
public abstract class BaseListView implements ListView {

    protected abstract String getSubtitle();

    /** The name of the list, used in the ids of its elements. */
    protected abstract String getListName();

    /**
     * Adds no script files by default. Lists that need scripts override this.
     */
    @Override
    public void appendJavaScriptFileNames(List<String> list) {
    }

    /** The failure as an unchecked exception, carrying the list name. */
    protected RuntimeException wrap(Exception e) {
        // Unchecked exceptions pass through unchanged. Checked ones are wrapped, with the list
        // name put before the message.
        return e instanceof RuntimeException ? (RuntimeException) e
                : new IllegalStateException(getListName() + ": " + e.getMessage(), e);
    }
}
