package com.lorlator.sync.revocation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lorlator.sync.model.SyncItem;

import java.lang.reflect.Type;
import java.sql.Timestamp;

/**
 * Writes a sync item to JSON and reads it back (the batches of a revocation are kept as JSON), its timestamps as
 * milliseconds since the epoch.
 */
public class SyncItemAdapter implements JsonSerializer<SyncItem>, JsonDeserializer<SyncItem> {

  /**
   * This is a separate Gson instance without SyncItemAdapter registered, so serialize and
   * deserialize do not call back into themselves. Timestamps are read and written as epoch
   * milliseconds.
   */
  private static final Gson GSON = new GsonBuilder()
      .registerTypeAdapter(Timestamp.class,
          (JsonSerializer<Timestamp>) (value, type, context) -> new JsonPrimitive(value.getTime()))
      .registerTypeAdapter(Timestamp.class,
          (JsonDeserializer<Timestamp>) (json, type, context) -> new Timestamp(json.getAsLong()))
      .create();

  @Override
  public JsonElement serialize(final SyncItem item, final Type type, final JsonSerializationContext context) {
    // The type and context passed in are ignored; the item is always written field by field as a
    // SyncItem.
    return GSON.toJsonTree(item, SyncItem.class);
  }

  @Override
  public SyncItem deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
    // Gson sets the fields by reflection, including final and private ones such as failed and
    // record.
    return GSON.fromJson(json, SyncItem.class);
  }
}
