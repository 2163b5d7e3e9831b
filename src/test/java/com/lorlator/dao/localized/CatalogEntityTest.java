/*
 * Checks that a CatalogEntity populated from a title and description gives the same map back from
 * toMap, and that validate accepts a map only while both keys are present.
 */
package com.lorlator.dao.localized;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CatalogEntityTest {

  @Test
  void titleAndDescriptionGoBackUnderTheirKeysAndBothAreRequired() {
    Map<String, String> texts = new LinkedHashMap<>();
    texts.put("title", "Compliance");
    texts.put("description", "Yearly courses");
    CatalogEntity catalog = new CatalogEntity("Compliance", "K1", "en", true, null);

    catalog.populate(texts);

    assertEquals(texts, catalog.toMap());
    assertTrue(catalog.validate(texts));
    // Once the description is removed, the same map must fail validation.
    texts.remove("description");
    assertFalse(catalog.validate(texts));
  }
}
