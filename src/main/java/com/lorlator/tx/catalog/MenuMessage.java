package com.lorlator.tx.catalog;

import java.util.ResourceBundle;

/**
 * Messages the session editor shows after an action, named in the request by their constant.
 */
public enum MenuMessage {
    SAVED,
    CREATED,
    CLONED,
    DELETED;

    /** Bundle key of the message text. */
    public String getKey() {
        // SAVED reads "sessionEditor.message.saved"; renaming a constant changes both its request
        // value and its bundle key.
        return "sessionEditor.message." + name().toLowerCase();
    }

    public String getText(ResourceBundle bundle) {
        return bundle.getString(getKey());
    }
}
