package com.lorlator.dao.record;

/** Where an enrollment result stands in the enrollment tree. */
public enum RecordKind {
  /** A result of a module at the top of the tree. */
  TOP_LEVEL,
  /** A result of a submodule of a module. */
  SUBMODULE,
  /** A result that stands in for another one. */
  SUBSTITUTE
}
