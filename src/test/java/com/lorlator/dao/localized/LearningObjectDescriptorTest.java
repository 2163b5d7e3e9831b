/*
 * Populates a LearningObjectDescriptor from named texts, numbered audience and objective texts,
 * and a session title keyed by session id. It then checks that the audiences come back as an
 * ordered list and that toMap returns the same map. validate accepts the map as given but rejects
 * it once audiences_1 is gone and audiences_2 has no predecessor.
 */
package com.lorlator.dao.localized;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LearningObjectDescriptorTest {

  @Test
  void numberedAndNamedTextsGoBackUnderTheirKeysAndNumbersMayNotSkip() {
    Map<String, String> texts = new LinkedHashMap<>();
    texts.put("title", "Forklift");
    texts.put("description", "Driving a forklift");
    texts.put("duration_comments", "Two days");
    texts.put("support_contact", "Ann");
    texts.put("audiences_1", "Drivers");
    texts.put("audiences_2", "Supervisors");
    texts.put("objective_1", "Drive safely");
    texts.put("session_title_S1", "Morning");
    LearningObjectDescriptor descriptor = new LearningObjectDescriptor("Forklift", "L1", "en", true, 0, (String) null);

    descriptor.populate(texts);

    assertEquals(List.of("Drivers", "Supervisors"), descriptor.getAudiences());
    assertEquals(texts, descriptor.toMap());
    assertTrue(descriptor.validate(texts));
    texts.remove("audiences_1");
    assertFalse(descriptor.validate(texts));
  }
}
