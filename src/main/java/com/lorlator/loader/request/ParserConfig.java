package com.lorlator.loader.request;

import java.util.Collections;
import java.util.List;

/** How a data load is parsed: its name and the presets whose values the loader supplies. */
public final class ParserConfig {
  private final String name;
  private final List<String> presetNames;

  public ParserConfig(String name, List<String> presetNames) {
    this.name = name;
    // A read-only view over the caller's list: later changes to that list still show here, and a
    // null list throws.
    this.presetNames = Collections.unmodifiableList(presetNames);
  }

  public String getName() {
    return name;
  }

  public List<String> getPresetNames() {
    return presetNames;
  }
}
