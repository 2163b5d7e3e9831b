/*
 * Checks JsonUtil parsing and merging: mergeAll copies each later object's members into the first,
 * a later value replacing an earlier one, and hasNonNull and findValue then see the merged
 * members.
 */
package com.lorlator.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.io.ByteSource;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class JsonUtilTest {

  private static JsonObject parse(String json) throws Exception {
    return JsonUtil.parseBytes(ByteSource.wrap(json.getBytes(StandardCharsets.UTF_8))).getAsJsonObject();
  }

  @Test
  void parsedObjectsMergeWithTheLaterValuesWinning() throws Exception {
    JsonObject base = parse("{\"a\":1,\"b\":null}");

    assertFalse(JsonUtil.hasNonNull(base, "b"));
    // c comes first as 3 and then as 4, and the 4 is kept.
    assertEquals("{\"a\":1,\"b\":2,\"c\":4,\"d\":5,\"e\":6}", JsonUtil.mergeAll(base, parse("{\"b\":2,\"c\":3}"),
        parse("{\"c\":4}"), parse("{\"d\":5,\"e\":6}")).toString());
    // mergeAll changed base itself: b was null before the merge and is 2 now.
    assertTrue(JsonUtil.hasNonNull(base, "b"));
    assertEquals(4, JsonUtil.findValue(base, "c").get().getAsInt());
    assertFalse(JsonUtil.findValue(base, "x").isPresent());
  }
}
