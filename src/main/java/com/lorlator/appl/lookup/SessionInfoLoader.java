package com.lorlator.appl.lookup;

import com.lorlator.appl.venue.VenueLookup;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.Map;

public class SessionInfoLoader {

    /**
     * The details a page's session descriptions share, by name; it starts with the names of the
     * locations (venues) by id and each description adds what it shows (its venue).
     */
    public static Map<String, String> load(Connection connection, ContextManager context) {
        // The map from VenueLookup is returned without copying.
        return VenueLookup.loadVenues(connection, true, null, context);
    }
}
