/*
 * Carries an attempt's JSON as a response body, reporting the UTF-8 JSON content type and giving
 * the JSON text.
 */
package com.lorlator.api.attempt;

import com.google.gson.JsonObject;

/**
 * Response body holding the JSON of an attempt.
 */
final class JsonResponseBody {

    static final String CONTENT_TYPE = "application/json; charset=UTF-8";

    private final AttemptHandler handler;

    private final JsonObject json;

    JsonResponseBody(AttemptHandler handler, JsonObject json) {
        this.handler = handler;
        this.json = json;
    }

    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public String toString() {
        // Gson's toString writes the object as compact JSON.
        return json.toString();
    }
}
