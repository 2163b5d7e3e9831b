/*
 * Round-trips a Guava ListMultimap through Gson with MultimapJsonAdapter registered for the exact
 * generic type: each key becomes a property whose array lists its values in insertion order, and
 * reading back gives an equal map.
 */
package com.lorlator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.junit.jupiter.api.Test;

class MultimapJsonAdapterTest {

  @Test
  void multimapWritesAsObjectOfArraysAndReadsBackTyped() {
    Type type = new TypeToken<ListMultimap<Integer, String>>() { }.getType();
    // The adapter is bound to this parameterized Type, so toJson and fromJson below pass the same
    // Type; a plain toJson(map) would look up the runtime class instead.
    Gson gson = new GsonBuilder().registerTypeAdapter(type, new MultimapJsonAdapter<Integer, String>()).create();
    ListMultimap<Integer, String> map = LinkedListMultimap.create();
    map.put(1, "a");
    map.put(2, "b");
    map.put(1, "c");

    String json = gson.toJson(map, type);
    assertEquals("{\"1\":[\"a\",\"c\"],\"2\":[\"b\"]}", json);
    ListMultimap<Integer, String> back = gson.fromJson(json, type);
    assertEquals(map, back);
    // JSON property names are strings, so the key "1" has to come back as Integer 1, not as a
    // String.
    assertEquals(Integer.class, back.keySet().iterator().next().getClass());
  }
}
