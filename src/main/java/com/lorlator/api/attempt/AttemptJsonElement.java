package com.lorlator.api.attempt;

import com.google.gson.JsonObject;

/**
 * Page element holding the JSON of an attempt for the test player script.
 */
final class AttemptJsonElement {

    private final AttemptHandler handler;

    private final JsonObject json;

    AttemptJsonElement(AttemptHandler handler, JsonObject json) {
        this.handler = handler;
        this.json = json;
    }

    @Override
    public String toString() {
        // Renders as the compact JSON text of the attempt.
        return json.toString();
    }
}
