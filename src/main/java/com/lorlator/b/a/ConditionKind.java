package com.lorlator.b.a;

/** The kinds of sequencing rule condition; {@link RuleActionMap} maps them to their evaluation. */
public enum ConditionKind {
  ALWAYS,
  SATISFIED,
  ATTEMPTED,
  ATTEMPT_LIMIT_EXCEEDED,
  OBJECTIVE_MEASURE_GREATER_THAN,
  OBJECTIVE_MEASURE_LESS_THAN,
  OBJECTIVE_MEASURE_KNOWN,
  ACTIVITY_PROGRESS_KNOWN,
  OBJECTIVE_STATUS_KNOWN,
  COMPLETED,
  TIME_LIMIT_EXCEEDED,
  OUTSIDE_AVAILABLE_TIME_RANGE
}
