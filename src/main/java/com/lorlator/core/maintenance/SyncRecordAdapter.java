/*
 * Adapts TranscriptEntry for an outer Gson by handing each entry to a private Gson that writes
 * every Timestamp as a long. That private Gson has no TranscriptEntry adapter, so it maps entry
 * fields by reflection rather than calling back into this adapter.
 */
package com.lorlator.core.maintenance;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;

/**
 * Writes a transcript entry to JSON and reads it back, its timestamps as milliseconds since the epoch so that they
 * keep their precision.
 */
public class SyncRecordAdapter implements JsonSerializer<TranscriptEntry>, JsonDeserializer<TranscriptEntry> {

	/**
	 * A Timestamp goes out as getTime() and comes back through getAsLong, so 1500 becomes new
	 * Timestamp(1500) with its milliseconds kept.
	 */
	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(Timestamp.class,
					(JsonSerializer<Timestamp>) (value, type, context) -> new JsonPrimitive(value.getTime()))
			.registerTypeAdapter(Timestamp.class,
					(JsonDeserializer<Timestamp>) (json, type, context) -> new Timestamp(json.getAsLong()))
			.create();

	@Override
	public JsonElement serialize(final TranscriptEntry entry, final Type type, final JsonSerializationContext context) {
		return GSON.toJsonTree(entry, TranscriptEntry.class);
	}

	@Override
	public TranscriptEntry deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
		return GSON.fromJson(json, TranscriptEntry.class);
	}
}
