package com.lorlator.page;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Further named values of a page's data, beyond its elements. */
public class PageData {

  /** No further values. */
  public static final PageData NONE = new PageData(Collections.emptyMap());

  private final Map<String, Object> values;

  public PageData(Map<String, Object> values) {
    // Copies the map, so later changes to the caller's map do not reach this data.
    this.values = new LinkedHashMap<>(values);
  }

  public Map<String, Object> getValues() {
    // Callers get a read-only view.
    return Collections.unmodifiableMap(values);
  }
}
