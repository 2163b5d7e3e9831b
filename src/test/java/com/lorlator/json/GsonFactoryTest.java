/*
 * Checks the Gson from GsonFactory: it writes null fields, writes a map with list keys as an array
 * of key-value pairs, and reads such JSON back with Set values as HashSet and duplicates in a set
 * dropped.
 */
package com.lorlator.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GsonFactoryTest {

  static class Holder {
    String name;
    Map<List<Integer>, Set<String>> tags;
  }

  @Test
  void appGsonWritesNullsAndReadsBackComplexKeyMapsAndSets() {
    Gson gson = GsonFactory.createGson();
    Holder holder = new Holder();
    holder.tags = new LinkedHashMap<>();
    holder.tags.put(List.of(1, 2), Set.of("x"));
    String json = gson.toJson(holder);
    // The map has a list key, so it is written as [[key, value]] rather than as a JSON object.
    assertEquals("{\"name\":null,\"tags\":[[[1,2],[\"x\"]]]}", json);

    Holder back = gson.fromJson(json, Holder.class);
    assertEquals(HashSet.class, back.tags.get(List.of(1, 2)).getClass());
    assertEquals(Map.of(List.of(1, 2), Set.of("x")), back.tags);
    assertEquals(Map.of("k", Set.of("a", "b")),
        gson.fromJson("{\"k\":[\"a\",\"b\",\"a\"]}", new TypeToken<Map<String, Set<String>>>() { }.getType()));
  }
}
