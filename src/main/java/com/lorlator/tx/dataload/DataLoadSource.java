package com.lorlator.tx.dataload;

import java.util.Locale;
import java.util.Objects;

/**
 * A source of data loads, named by the loader; its parser configuration is named after it.
 */
public final class DataLoadSource {

  static final String CONFIG_PREFIX = "dataload.";

  private final String name;

  private DataLoadSource(String name) {
    this.name = name;
  }

  public static DataLoadSource forName(String name) {
    // A null name fails here, so getConfigName never meets one.
    return new DataLoadSource(Objects.requireNonNull(name, "name"));
  }

  public String getName() {
    return name;
  }

  /** Name of the parser configuration of the source. */
  public String getConfigName() {
    // The root locale keeps the result independent of the default locale; e.g. "HR" gives
    // "dataload.hr".
    return CONFIG_PREFIX + name.toLowerCase(Locale.ROOT);
  }
}
