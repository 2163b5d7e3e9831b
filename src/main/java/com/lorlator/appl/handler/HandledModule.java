package com.lorlator.appl.handler;

import java.util.LinkedHashMap;
import java.util.Map;

/** A learning module run by a content handler, with the handler's settings for each course code. */
public class HandledModule extends com.lorlator.appl.LearningModule {
    /**
     * Keyed by course code, keeping insertion order.
     */
    private final Map<String, HandlerSettings> handlerSettings = new LinkedHashMap<>();

    /** The handler settings of the given course code, or null. */
    public HandlerSettings getHandlerSettings(String courseCode) {
        // Null when the course code has no settings.
        return handlerSettings.get(courseCode);
    }
}
