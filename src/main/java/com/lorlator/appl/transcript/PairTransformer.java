package com.lorlator.appl.transcript;

public class PairTransformer {

  private final ConflictFinder owner;

  public PairTransformer(ConflictFinder owner) {
    this.owner = owner;
  }

}
