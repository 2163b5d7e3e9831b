package com.lorlator.appl.lookup;

import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionInfoLoader {

  /**
   * The details a page's session descriptions share, by name; it starts empty and each description
   * adds what it shows (its venue).
   */
  public static Map<String, String> load(Connection connection, ContextManager context) {
    return new LinkedHashMap<>();
  }
}
