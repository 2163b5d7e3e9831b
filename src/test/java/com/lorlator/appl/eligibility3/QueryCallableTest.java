/*
 * Checks that QueryCallable runs the evaluator supplied by its QueryOwner and returns that
 * evaluator's answer. The evaluator receives a traversal whose spec is the one given and a scope
 * holding the owner's domain. When the evaluator throws ExecutionException, call returns FALSE
 * instead of propagating the exception.
 */
package com.lorlator.appl.eligibility3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Optional;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

class QueryCallableTest {

  @Test
  void theEvaluatorAnswersForTheSpecInTheScopeAndAFailureCountsAsNo() throws Exception {
    CourseSpec spec = new CourseSpec();
    Object[] seen = new Object[2];
    QueryOwner owner = new QueryOwner(() -> (traversal, scope) -> {
      seen[0] = traversal.getSpec();
      seen[1] = scope;
      return Boolean.TRUE;
    }, "domain1");
    QueryOwner failing = new QueryOwner(() -> (traversal, scope) -> {
      throw new ExecutionException(new IllegalStateException("down"));
    }, null);

    assertEquals(Boolean.TRUE, new QueryCallable(owner, spec).call());
    assertSame(spec, seen[0]);
    assertEquals(Optional.of("domain1"), seen[1]);
    assertEquals(Boolean.FALSE, new QueryCallable(failing, spec).call());
  }
}
