/*
 * Turns a JSON context-activities object into TincanJsonContextActivities by reading each
 * ContextActivityType key, whose value may be a single object or an array of objects. A static
 * enabled switch, shared by all instances, narrows the work when false. In that case only the
 * first declared type is read, arrays stop after their first element, and the page message is set.
 */
package com.lorlator.appl.tincan.json.deserializer;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorlator.appl.tincan.json.TincanJsonContextActivities;
import com.lorlator.appl.tincan.json.TincanJsonObject;
import com.lorlator.appl.tincan.ContextActivityType;
import com.lorlator.view.PageContext;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ContextActivitiesDeserializer implements JsonDeserializer<TincanJsonContextActivities> {

    private static final String MESSAGE = "";

    private static boolean enabled = true;

    @Override
    public TincanJsonContextActivities deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        boolean disabled = !isEnabled();
        TincanJsonContextActivities out = new TincanJsonContextActivities();
        // Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
        // object, so an array or primitive at this level aborts parsing.
        JsonObject parent = element.getAsJsonObject();
        for (ContextActivityType type : ContextActivityType.values()) {
            String contextType = type.getKey();
            deserializeActivities(contextType, context, out, parent);
            if (disabled) {
                PageContext.setMessage(MESSAGE);
                return out;
            }
        }
        return out;
    }

    /**
     * An absent key or an explicit JSON null leaves out untouched for that type. A value that is
     * neither an object nor an array, such as a string, is skipped the same way.
     */
    private void deserializeActivities(String contextType, JsonDeserializationContext context, TincanJsonContextActivities out, JsonObject parent) {
        boolean disabled = isDisabled();
        if (!parent.has(contextType) || parent.get(contextType).isJsonNull()) {
            return;
        }

        if (parent.get(contextType).isJsonObject()) {
            // A lone object is wrapped in a one-element mutable list, so callers see the same
            // shape as the array form.
            List<TincanJsonObject> activities = Lists.newArrayList(Collections.singleton(context.deserialize(parent.get(contextType).getAsJsonObject(), TincanJsonObject.class)));
            out.setActivities(ContextActivityType.fromKey(contextType), activities);
        } else if (parent.get(contextType).isJsonArray()) {
            JsonArray contextTypes = parent.get(contextType).getAsJsonArray();
            List<TincanJsonObject> activities = Lists.newArrayList();
            for (int i=0; i < contextTypes.size(); i++) {
                // Each array element must be an object, because a primitive element makes
                // getAsJsonObject throw.
                TincanJsonObject activity = context.deserialize(contextTypes.get(i).getAsJsonObject(), TincanJsonObject.class);
                activities.add(activity);
                if (disabled) {
                    break;
                }
            }
            out.setActivities(ContextActivityType.fromKey(contextType), activities);
        }
    }

    /**
     * @param enbld the enabled flag to set
     */
    public static void setEnabled(boolean enbld) {
        // The flag is static, so it changes behaviour for every deserializer instance and every
        // Gson that uses one.
        enabled = enbld;
    }

    /**
     * @return the enabled
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
