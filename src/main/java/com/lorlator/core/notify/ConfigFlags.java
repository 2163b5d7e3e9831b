package com.lorlator.core.notify;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lorlator.core.json.model.Settings;
import com.lorlator.json.JsonUtil;
import com.lorlator.util.task.background.JsonField;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * The members of the JSON parameters of the session notification task and of its modules.
 */
final class ConfigFlags {

    static final JsonField<String> COURSE_CODE = text("courseCode");
    /**
     * The mode is stored by its enum name. Reading an unknown name fails with
     * IllegalArgumentException from valueOf.
     */
    static final JsonField<Settings> SEND_MODE = field("sendMode", mode -> new JsonPrimitive(mode.name()),
            json -> Settings.valueOf(json.getAsString()));
    static final JsonField<List<key>> MODULES = new ModuleListAdapter("modules");
    static final JsonField<String> MODULE_ID = text("moduleId");
    static final JsonField<Boolean> INCLUDED = field("included", JsonPrimitive::new, JsonElement::getAsBoolean);
    static final JsonField<String> SESSION_ID = text("sessionId");
    static final JsonField<String> USER_ID = text("userId");
    static final JsonField<String> STATUS = text("status");
    /**
     * Stored as milliseconds since the epoch, so any precision below a millisecond is lost.
     */
    static final JsonField<Timestamp> UPDATED_DATE = field("updatedDate", date -> new JsonPrimitive(date.getTime()),
            json -> new Timestamp(json.getAsLong()));

    private ConfigFlags() {
    }

    private static JsonField<String> text(final String name) {
        return field(name, JsonPrimitive::new, JsonElement::getAsString);
    }

    /** A member whose value is written and read with the functions; null and missing values read as null. */
    private static <T> JsonField<T> field(final String name, final Function<T, JsonElement> writer,
            final Function<JsonElement, T> reader) {
        return new JsonField<T>(name) {
            @Override
            protected JsonElement toJson(final T value) {
                // A null value is written as an explicit JSON null rather than omitted.
                return value == null ? JsonNull.INSTANCE : writer.apply(value);
            }

            @Override
            protected T fromJson(final Optional<JsonElement> json) {
                // A missing member and a JSON null both read as null. A value of the wrong JSON
                // type fails in the reader instead of reading as null.
                return json.filter(element -> !element.isJsonNull()).map(reader).orElse(null);
            }
        };
    }

    /** The parameters of a task that notifies of the sessions of the modules of the course. */
    static JsonObject toConfig(final String courseCode, final Settings sendMode, final List<key> modules) {
        // The object holds three members: courseCode, sendMode and modules.
        return JsonUtil.toJsonObject(Arrays.asList(COURSE_CODE.toEntry(courseCode), SEND_MODE.toEntry(sendMode),
                MODULES.toEntry(modules)));
    }
}
