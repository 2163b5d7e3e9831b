package com.lorlator.filter;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

import java.util.Map;

/**
 * Builds the inputs of the filter and sort options of the reports.
 */
public final class FiltersAndSortsDAO {

  private FiltersAndSortsDAO() {
  }

  /** A drop-down named {@code name} with an option per entry: the key as value, the value as label. */
  public static String dropDown(Map<?, ?> options, String name) {
    Select select = new Select(name);
    select.setID(name);
    // Options follow the map's iteration order; pass an ordered map to fix the order shown.
    for (Map.Entry<?, ?> entry : options.entrySet()) {
      // Through String.valueOf a null key or value becomes the text "null".
      select.addElement(new Option(String.valueOf(entry.getKey())).addElement(String.valueOf(entry.getValue())));
    }
    return select.toString();
  }
}
