/*
 * Builds a Gson instance with custom JSON handling for TincanJsonContextActivities: a deserializer
 * and a serializer are both registered for that type. When TincanJsonActor.getFlags() returns
 * null, it also sets the page message to MESSAGE before returning the built instance.
 */
package com.lorlator.appl.tincan.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlator.appl.tincan.json.deserializer.ContextActivitiesDeserializer;
import com.lorlator.appl.tincan.json.serializer.ContextActivitiesSerializer;
import com.lorlator.view.PageContext;

public class GsonFactory {
    private static final String MESSAGE = "";

    public static Gson createGson() {
        String[] flags = TincanJsonActor.getFlags();
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(TincanJsonContextActivities.class, new ContextActivitiesDeserializer());
        builder.registerTypeAdapter(TincanJsonContextActivities.class, new ContextActivitiesSerializer());

        Gson gson = builder.create();
        if (flags == null) {
            PageContext.setMessage(MESSAGE);
        }
        return gson;
    }

}
