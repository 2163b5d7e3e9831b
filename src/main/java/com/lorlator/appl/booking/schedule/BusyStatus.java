package com.lorlator.appl.booking.schedule;

import microsoft.exchange.webservices.data.core.enumeration.property.LegacyFreeBusyStatus;

/**
 * Whether a resource or person is busy in a calendar slot, with the message key of its label.
 */
public enum BusyStatus {
    /**
     * Each key names the message for the label, not the label text itself.
     */
    FREE("calendar.busy.free"),
    TENTATIVE("calendar.busy.tentative"),
    BUSY("calendar.busy.busy"),
    OUT_OF_OFFICE("calendar.busy.oof"),
    NO_DATA("calendar.busy.nodata");

    private final String resourceKey;

    BusyStatus(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    /** The status of an Exchange free/busy value; NO_DATA when there is none. */
    public static BusyStatus of(LegacyFreeBusyStatus status) {
        // A missing value is NO_DATA rather than an error.
        if (status == null) {
            return NO_DATA;
        }
        switch (status) {
            case Free:
                return FREE;
            case Tentative:
                return TENTATIVE;
            case Busy:
                return BUSY;
            case OOF:
                return OUT_OF_OFFICE;
            // Every other Exchange value maps to NO_DATA, so a non-null status never throws.
            default:
                return NO_DATA;
        }
    }
}
