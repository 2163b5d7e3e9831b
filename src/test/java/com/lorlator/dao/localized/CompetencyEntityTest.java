/*
 * Checks that CompetencyEntity round-trips its name, description and each item with its note
 * through populate and toMap, where an item and its note share the suffix after item_ and note_.
 * validate fails once an item has lost its note.
 */
package com.lorlator.dao.localized;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CompetencyEntityTest {

  @Test
  void itemsAndTheirNotesGoBackUnderTheirPrefixesAndTheMapValidates() {
    Map<String, String> texts = new LinkedHashMap<>();
    texts.put("name", "First aid");
    texts.put("description", "Basic care");
    texts.put("item_cpr", "Gives CPR");
    texts.put("note_cpr", "Yearly");
    CompetencyEntity competency = new CompetencyEntity("First aid", "C1", "en", true, null);

    competency.populate(texts);

    assertEquals(texts, competency.toMap());
    assertTrue(competency.validate(texts));
    texts.remove("note_cpr");
    assertFalse(competency.validate(texts));
  }
}
