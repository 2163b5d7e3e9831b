package com.lorlator.appl.transcript;

public class ChildrenProvider {

  private final TranscriptLoader owner;

  public ChildrenProvider(TranscriptLoader owner) {
    this.owner = owner;
  }

}
