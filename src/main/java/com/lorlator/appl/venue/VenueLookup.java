package com.lorlator.appl.venue;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.core.ContextManager;
import com.lorlator.format.NameFormatter;
import com.lorlator.util.ContactInfo;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads the venues (facilities) sessions are held at. */
public class VenueLookup {

  /** The names of the venues by facility id, as the format shows name and id; the disabled ones only when asked for. */
  public static Map<String, String> loadVenues(Connection connection, boolean includeDisabled,
      NameFormatter titleAndIdFormat, ContextManager contextManager) {
    // A LinkedHashMap keeps the order by name that the query gives.
    Map<String, String> venues = new LinkedHashMap<>();
    QueryRunner.query("VenueLookup.loadVenues", connection,
        "SELECT facility_id, name FROM facility"
            + (includeDisabled ? "" : " WHERE disabled IS NULL OR disabled = FALSE") + " ORDER BY name",
        rs -> {
          String id = rs.getString(1);
          String name = rs.getString(2);
          // Without a format, only the plain name is shown.
          venues.put(id, titleAndIdFormat == null ? name : titleAndIdFormat.format(new ContactInfo(name, id)));
        });
    return venues;
  }
}
