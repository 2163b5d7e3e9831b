package com.lorlator.core;

import java.sql.Connection;

/**
 * Gives the data access objects of one request new ids, from the sequence lorlator_ids.
 */
public class IDManager {

  /** The database sequence the ids come from. */
  public static final String SEQUENCE = "lorlator_ids";

  private final IdGenerator sequence;

  public IDManager(final Connection connection) {
    this.sequence = new IdGenerator(connection, SEQUENCE);
  }

  public IdGenerator getSequence() {
    return sequence;
  }

  public int nextId() {
    return sequence.nextId();
  }
}
