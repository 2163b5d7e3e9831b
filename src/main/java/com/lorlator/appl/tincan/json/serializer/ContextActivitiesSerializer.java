/*
 * Writes TincanJsonContextActivities as a JSON object with one property per ContextActivityType
 * key, each value serialized through the Gson context. When the static cache array is null, it
 * sets the page message and stops after the first declared type. The array's contents are never
 * read; only whether it is null matters.
 */
package com.lorlator.appl.tincan.json.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lorlator.appl.tincan.json.TincanJsonContextActivities;
import com.lorlator.appl.tincan.ContextActivityType;
import com.lorlator.view.PageContext;

import java.lang.reflect.Type;

public class ContextActivitiesSerializer implements JsonSerializer<TincanJsonContextActivities> {
    private static final String MESSAGE = "";

    private static PageContext[] cache = new PageContext[1];

    @Override
    public JsonElement serialize(TincanJsonContextActivities contextActivities, Type typeOfSrc, JsonSerializationContext context) {
        PageContext[] currentCache = getCache();

        JsonObject parent = new JsonObject();
        for (ContextActivityType type : ContextActivityType.values()) {
                // A null activity list for a type is serialized by the context as JsonNull under
                // that key.
                parent.add(type.getKey(), context.serialize(contextActivities.getActivities(type)));
                if (currentCache == null) {
                    PageContext.setMessage(MESSAGE);
                    break;
                }
        }

        return parent;
    }

    /**
     * @param cache the cache to set
     */
    public static void setCache(PageContext[] cache) {
        // Setting null here switches every later serialize call, in any instance, to the
        // single-type path.
        ContextActivitiesSerializer.cache = cache;
    }

    /**
     * @return the cache
     */
    public static PageContext[] getCache() {
        return cache;
    }
}
