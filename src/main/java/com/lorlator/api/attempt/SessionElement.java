package com.lorlator.api.attempt;

import com.google.gson.JsonObject;

/**
 * Page element describing the session of a feedback page: its id, locale and whether the page is
 * rendered from the site's template.
 */
final class SessionElement {

    private final AttemptHandler handler;

    private final String sessionId;

    private final String locale;

    private final boolean templated;

    SessionElement(AttemptHandler handler, String sessionId, String locale, boolean templated) {
        this.handler = handler;
        this.sessionId = sessionId;
        this.locale = locale;
        this.templated = templated;
    }

    @Override
    public String toString() {
        // Built on each call as a JSON object with the keys sessionId, locale and templated;
        // renaming a key changes the page data.
        JsonObject json = new JsonObject();
        json.addProperty("sessionId", sessionId);
        json.addProperty("locale", locale);
        json.addProperty("templated", templated);
        return json.toString();
    }
}
