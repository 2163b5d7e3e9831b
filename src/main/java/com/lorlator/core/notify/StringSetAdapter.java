/*
 * Converts a set of strings to a JSON array of string primitives and back. An absent value, a null
 * set and an empty set all map to empty.
 */
package com.lorlator.core.notify;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.lorlator.util.task.background.JsonField;

import java.util.Optional;
import java.util.Set;

import org.apache.curator.shaded.com.google.common.collect.Sets;

/**
 * Converts a string set to a json array and back
 *
 */
final class StringSetAdapter extends JsonField<Set<String>> {

    StringSetAdapter(String field) {
        super(field);
    }

    @Override
    protected Set<String> fromJson(Optional<JsonElement> value) {

        // An absent value gives an empty set, and repeated array entries collapse into one.
        JsonArray results = value.map(JsonElement::getAsJsonArray).orElse(null);
        Set<String> emails = Sets.newHashSet();

        if(results == null)
            return emails;

        for( JsonElement e : results )
            emails.add(e.getAsString());

        return emails;
    }

    @Override
    protected JsonElement toJson(Set<String> emails) {

        JsonArray results = new JsonArray();

        // A null or empty set is written as an empty array, so it reads back as an empty set.
        if(emails == null || emails.isEmpty())
            return results;

        // Array order follows the set's iteration order, which a HashSet does not fix.
        for( String email : emails ) {

            results.add(new JsonPrimitive(email));
        }
        return results;
    }
}
