package com.lorlator.core.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lorlator.json.JsonUtil;
import com.lorlator.util.task.background.JsonField;

import java.util.Arrays;
import java.util.Optional;

/**
 * The parameters of a competency revocation by revision: the column and value that select the revision, and the
 * profile it is limited to (none for all profiles).
 */
final class RevisionParams extends JsonField<String> {

    static final RevisionParams KEY_COLUMN = new RevisionParams("keyColumn");
    static final RevisionParams VALUE_COLUMN = new RevisionParams("valueColumn");
    static final RevisionParams FILTER_VALUE = new RevisionParams("filterValue");

    private RevisionParams(final String name) {
        super(name);
    }

    /**
     * A null value is written as JSON null, so the key is still present.
     */
    @Override
    protected JsonElement toJson(final String value) {
        return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
    }

    /**
     * A missing key or a JSON null both read back as null. A JSON number reads back as its text.
     */
    @Override
    protected String fromJson(final Optional<JsonElement> json) {
        return json.filter(element -> !element.isJsonNull()).map(JsonElement::getAsString).orElse(null);
    }

    /**
     * The three entries, in the order key column, value column, filter value. A null filter value
     * stands for all profiles.
     */
    static JsonObject create(final String keyColumn, final String valueColumn, final String filterValue) {
        return JsonUtil.toJsonObject(Arrays.asList(KEY_COLUMN.toEntry(keyColumn), VALUE_COLUMN.toEntry(valueColumn),
                FILTER_VALUE.toEntry(filterValue)));
    }
}
