package com.lorlator.appl.access.rights;

import com.lorlator.core.ContextManager;

public class RightsEvaluator {
  public RightsEvaluator(Object p0, Object p1, String p2, Object p3) {
    throw new UnsupportedOperationException("RightsEvaluator is not implemented");
  }
  public boolean hasSubstitute(Object a, String b, String c) {
    throw new UnsupportedOperationException("RightsEvaluator.hasSubstitute is not implemented");
  }
  public Object evaluate(ContextManager a, String b, String c, String d) {
    throw new UnsupportedOperationException("RightsEvaluator.evaluate is not implemented");
  }
  public Object evaluate(ContextManager a, Object b, String c, String d) {
    throw new UnsupportedOperationException("RightsEvaluator.evaluate is not implemented");
  }
}
