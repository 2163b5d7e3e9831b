package com.lorlator.core.notify;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lorlator.appl.course.CourseRevision;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.json.JsonUtil;
import com.lorlator.util.task.background.JsonField;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Function;

/**
 * The members of the JSON parameters of the task that migrates enrollments to a course revision.
 */
final class TxGuard {

    /**
     * A plain Gson, so CourseRevision is written and read with its default field mapping.
     */
    private static final Gson GSON = new Gson();

    /**
     * revisionId is written alongside the full revision. It is null when no revision is given.
     */
    static final JsonField<String> REVISION_ID = field("revisionId", JsonPrimitive::new, JsonElement::getAsString);
    static final JsonField<CourseRevision> REVISION_MODE = field("revisionMode", GSON::toJsonTree,
            json -> GSON.fromJson(json, CourseRevision.class));
    /**
     * Always written, because the argument of toConfig is a primitive int. A stored value beyond
     * the int range fails to read with getAsInt.
     */
    static final JsonField<Integer> REVISION_NUMBER = field("revisionNumber", JsonPrimitive::new, JsonElement::getAsInt);
    /** The signature the migration was approved with and the comment given with it. */
    static final JsonField<JsonObject> SIGNATURE = field("signature", json -> json, JsonElement::getAsJsonObject);

    private TxGuard() {
    }

    /** A member whose value is written and read with the functions; null and missing values read as null. */
    private static <T> JsonField<T> field(final String name, final Function<T, JsonElement> writer,
            final Function<JsonElement, T> reader) {
        return new JsonField<T>(name) {
            @Override
            protected JsonElement toJson(final T value) {
                return value == null ? JsonNull.INSTANCE : writer.apply(value);
            }

            @Override
            protected T fromJson(final Optional<JsonElement> json) {
                return json.filter(element -> !element.isJsonNull()).map(reader).orElse(null);
            }
        };
    }

    /** The parameters of a migration to the revision, approved with the signature and comment. */
    static JsonObject toConfig(final ESignature esig, final String comment, final CourseRevision revisionMode,
            final int batchRevisionNumber) {
        JsonObject signature = null;
        // The signature member is null unless a signature or a comment is given.
        if (esig != null || comment != null) {
            signature = new JsonObject();
            if (esig != null) {
                signature.addProperty("lastUpdatedByUid", esig.getLastUpdatedByUid());
                // The date is stored as milliseconds since the epoch. addProperty turns a null
                // number into a JSON null member.
                signature.addProperty("lastUpdatedDate", esig.getLastUpdatedDate() == null ? null : esig.getLastUpdatedDate().getTime());
                signature.addProperty("updateMeaning", esig.getUpdateMeaning());
                signature.addProperty("updaterLegalName", esig.getUpdaterLegalName());
            }
            // The comment is always added, so a signature without a comment carries "comment":
            // null.
            signature.addProperty("comment", comment);
        }
        return JsonUtil.toJsonObject(Arrays.asList(
                REVISION_ID.toEntry(revisionMode == null ? null : revisionMode.getRevisionId()),
                REVISION_MODE.toEntry(revisionMode), REVISION_NUMBER.toEntry(batchRevisionNumber),
                SIGNATURE.toEntry(signature)));
    }
}
