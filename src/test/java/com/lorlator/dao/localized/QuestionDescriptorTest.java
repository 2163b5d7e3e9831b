/*
 * Checks that a locale's texts survive a round trip through a QuestionDescriptor: populate takes
 * the map, then getTitle, toMap and validate read the same values back.
 */
package com.lorlator.dao.localized;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class QuestionDescriptorTest {

  @Test
  void aLocaleMapKeepsItsTextsAndOptionValuesThroughPopulateAndToMap() {
    QuestionDescriptor question = new QuestionDescriptor("Q1", "pool", "en", true, null);
    // An insertion-ordered map with one key of each shape: a plain field, the question, an option
    // value and a prefixed text.
    Map<String, String> texts = new LinkedHashMap<>();
    texts.put("title", "Safety");
    texts.put("question", "Which sign means stop?");
    texts.put("option_value_a", "Red");
    texts.put("prefixed_text_1", "Octagon");

    question.populate(texts);
    Map<String, String> map = question.toMap();

    assertEquals("Safety", question.getTitle());
    assertEquals("Safety", map.get("title"));
    assertEquals("Which sign means stop?", map.get("question"));
    assertEquals("Red", map.get("option_value_a"));
    assertEquals("Octagon", map.get("prefixed_text_1"));
    assertTrue(question.validate(map));
  }
}
