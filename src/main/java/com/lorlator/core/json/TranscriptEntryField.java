/*
 * A JSON field for TranscriptEntry values that converts in both directions through one Gson
 * instance using SyncRecordAdapter, so writing and reading share the same mapping.
 */
package com.lorlator.core.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.lorlator.core.maintenance.SyncRecordAdapter;
import com.lorlator.core.maintenance.TranscriptEntry;
import com.lorlator.util.task.background.JsonField;

import java.util.Optional;

final class TranscriptEntryField extends JsonField<TranscriptEntry> {
    private Gson gson = new GsonBuilder()
        .registerTypeAdapter(TranscriptEntry.class, new SyncRecordAdapter()).create();

    TranscriptEntryField(String name) {
        super(name);
    }

    @Override
    protected JsonElement toJson(final TranscriptEntry value) {
        return gson.toJsonTree(value, TranscriptEntry.class);
    }

    @Override
    protected TranscriptEntry fromJson(final Optional<JsonElement> json) {
        // An empty Optional makes get() throw NoSuchElementException rather than producing null.
        return gson.fromJson(json.get(), TranscriptEntry.class);
    }
}
