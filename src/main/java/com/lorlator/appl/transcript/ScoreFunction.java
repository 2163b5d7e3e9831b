package com.lorlator.appl.transcript;

import java.util.Map;

public class ScoreFunction {

  private final TranscriptLoader owner;
  private Map<String,Float> lmsSc;
  private Map<String,Float> legacySc;

  public ScoreFunction(TranscriptLoader this, Map<String,Float> lmsSc, Map<String,Float> legacySc) {
    this.owner = owner;
    this.lmsSc = lmsSc;
    this.legacySc = legacySc;
  }

}
