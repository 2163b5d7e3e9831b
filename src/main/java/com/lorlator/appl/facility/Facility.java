package com.lorlator.appl.facility;

import com.google.common.base.Function;
import com.lorlator.appl.resource.booking.Rule2;
import com.lorlator.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A place sessions are held in, such as a room or site.
 */
public class Facility {
    /** Stands for a place typed in by hand rather than picked from the list. */
    public static final Facility CUSTOM = new Facility("-1", "", null);
    /** Stands for a place still to be decided. */
    public static final Facility TO_BE_DECIDED = new Facility("-2", "", null);

    /**
     * Reads the public id field directly, so it works for CUSTOM and TO_BE_DECIDED too.
     */
    public static final Function<Facility, String> ID_FUNCTION = new Function<Facility, String>() {
        @Override
        public String apply(Facility facility) {
            return facility.id;
        }
    };

    /**
     * "-1" and "-2" are taken by CUSTOM and TO_BE_DECIDED, so no real facility may use them.
     */
    public final String id;
    private final String name;
    private final String typeId;
    /** Whether the facility can no longer be picked. */
    public boolean disabled;
    private String details;
    /** The bookings of the facility shown in the class schedule grid. */
    public List<Rule2> entries;

    public Facility(String id, String name, String typeId) {
        this.id = id;
        this.name = name;
        this.typeId = typeId;
    }

    /** The ids that stand for no real facility. */
    public static String[] reservedIds() {
        // A new array on each call, so changing it does not affect the constants.
        return new String[] {CUSTOM.id, TO_BE_DECIDED.id};
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Same text as getName.
     */
    public String getTitle() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    /**
     * The details as (label, value) rows, one per "label: value" line of the details text; unless
     * complete, only the first row.
     */
    public List<Pair<String, String>> getDetails(ResourceBundle bundle, boolean complete) {
        List<Pair<String, String>> rows = new ArrayList<Pair<String, String>>();
        if (details == null) {
            return rows;
        }
        // Splits on LF or CRLF; blank lines give no row.
        for (String line : details.split("\\r?\\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            int colon = line.indexOf(':');
            // Only the first colon splits the line. "Floor: 2" gives ("Floor", "2"), "Time: 10:30"
            // gives ("Time", "10:30"), and a line with no colon gives (line, "").
            rows.add(colon < 0 ? Pair.of(line.trim(), "") : Pair.of(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
            // When not complete, the loop stops after the first non-blank line.
            if (!complete) {
                break;
            }
        }
        return rows;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /** The id of the kind of facility. */
    public String getTypeId() {
        return typeId;
    }
}
