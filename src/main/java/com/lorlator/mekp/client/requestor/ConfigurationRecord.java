package com.lorlator.mekp.client.requestor;

import java.sql.Timestamp;

/** A named setting of the offline client: a text value, or a time stored as its milliseconds. */
class ConfigurationRecord {
    private final String name;
    private String value;

    ConfigurationRecord(String name, String value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return name;
    }

    String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    void setTimestamp(Timestamp time) {
        // Stored as epoch milliseconds in text, so Timestamp(1500) becomes "1500"; null clears the
        // value.
        this.value = time == null ? null : String.valueOf(time.getTime());
    }
}
