/*
 * An enum of two constants with no fields or methods of its own.
 */
package com.lorlator.appl.schedule.date;

public enum SessionDateDefaults {
    DATE_TYPE,
    VENUE_TYPE;
}
