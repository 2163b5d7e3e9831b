/*
 * Checks that a search request survives a round trip through its own JSON form with its keyword
 * and exclusion set intact, and that convertFromJson gives an absent Optional instead of a request
 * when the text is not a usable object.
 */
package com.lorlator.core.index.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.common.base.Optional;

import java.util.Set;

import org.junit.jupiter.api.Test;

class LearningObjectSearchRequestTest {

  @Test
  void aRequestComesBackFromItsJsonAndBadJsonGivesNone() {
    final LearningObjectSearchRequest request = new LearningObjectSearchRequest().withKeyword("fire");
    request.addToExclusionSet(Set.of("c2"));
    final Optional<LearningObjectSearchRequest> back =
        LearningObjectSearchRequest.convertFromJson(LearningObjectSearchRequest.toJson(request),
            LearningObjectSearchRequest.class);
    assertEquals("fire", back.get().getKeyword());
    assertEquals(Set.of("c2"), back.get().getExclusionSet());
    // An unclosed brace and a blank string must each come back empty rather than throw.
    assertFalse(LearningObjectSearchRequest.convertFromJson("{", LearningObjectSearchRequest.class).isPresent());
    assertFalse(LearningObjectSearchRequest.convertFromJson(" ", LearningObjectSearchRequest.class).isPresent());
  }
}
