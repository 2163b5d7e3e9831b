package com.lorlator.picker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The picker of catalog items of a form; it knows the names of the items picked so far. */
public class CatalogWidget extends Guard {

  private final Map<String, String> selection = new LinkedHashMap<>();

  public CatalogWidget(int pickerId) {
    super(pickerId);
  }

  public void setSelection(Map<?, ?> names) {
    // Replaces the whole selection; keys and values become strings, null ones becoming "null".
    selection.clear();
    if (names != null) {
      for (final Map.Entry<?, ?> entry : names.entrySet()) {
        selection.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
      }
    }
    // The picked ids follow the key order of the names; keys with the same string form collapse to
    // one.
    setSelectedIds(new ArrayList<>(selection.keySet()));
  }
}
