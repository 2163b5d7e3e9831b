/*
 * Converts between a list of module items and a JSON array with one object per item. Each object
 * holds the same six ConfigFlags fields: module id, included, session id, user id, status and
 * updated date. Reads and writes use the same flags, so a written list reads back with its fields
 * and order.
 */
package com.lorlator.core.notify;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlator.util.task.background.JsonField;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 *
 * Data convert between a java object list and a json array
 * Reads the json objects of the array into the list
 * Writes each list item as a json object
 *
 */
final class ModuleListAdapter extends JsonField<List<key>> {

    ModuleListAdapter(String field) {
        super(field);
    }

    @Override
    protected List<key> fromJson(Optional<JsonElement> value) {

        // An absent value yields an empty list. A present element that is not an array makes
        // Gson's getAsJsonArray throw.
        JsonArray results = value.map(JsonElement::getAsJsonArray).orElse(null);
        List<key> modules = Lists.newArrayList();

        if(results == null)
            return modules;

        //read each module from its json object
        for(JsonElement e : results) {

            // Every element must be a JSON object, or getAsJsonObject throws.
            JsonObject j = e.getAsJsonObject();
            key module = new key(
                    ConfigFlags.MODULE_ID.read(j),
                    ConfigFlags.INCLUDED.read(j),
                    ConfigFlags.SESSION_ID.read(j),
                    ConfigFlags.USER_ID.read(j),
                    ConfigFlags.STATUS.read(j),
                    ConfigFlags.UPDATED_DATE.read(j));
            modules.add(module);
        }

        return modules;
    }

    @Override
    protected JsonElement toJson(List<key> rows) {

        JsonArray results = new JsonArray();

        // A null list and an empty list both become an empty array, so a later read returns an
        // empty list, never null.
        if(rows == null || rows.isEmpty())
            return results;

        for( key row : rows ) {
            //write each module as a json object
            JsonObject j = new JsonObject();
            // toEntry supplies both the key and the encoded value, so the names written here match
            // the ones the read side looks up.
            Map.Entry<String, JsonElement> e1 = ConfigFlags.MODULE_ID.toEntry(key.moduleId(row));
            j.add(e1.getKey(), e1.getValue());
            Map.Entry<String, JsonElement> e2 = ConfigFlags.INCLUDED.toEntry(key.included(row));
            j.add(e2.getKey(), e2.getValue());
            Map.Entry<String, JsonElement> e3= ConfigFlags.SESSION_ID.toEntry(key.sessionId(row));
            j.add(e3.getKey(), e3.getValue());
            Map.Entry<String, JsonElement> e4 = ConfigFlags.USER_ID.toEntry(key.userId(row));
            j.add(e4.getKey(), e4.getValue());
            Map.Entry<String, JsonElement> e5 = ConfigFlags.STATUS.toEntry(key.status(row));
            j.add(e5.getKey(), e5.getValue());
            Map.Entry<String, JsonElement> e6 = ConfigFlags.UPDATED_DATE.toEntry(key.updatedDate(row));
            j.add(e6.getKey(), e6.getValue());

            // Objects are appended in list order, which fromJson keeps when it rebuilds the list.
            results.add(j);
        }

        return results;
    }
}
