package com.lorlator.core.json;

/** The flags of a background task, kept in its JSON parameters as one text value. */
final class ConfigFlags {
    /**
     * All flags together in one text, as kept in the JSON.
     */
    final String value;

    ConfigFlags(String value) {
        this.value = value;
    }
}
