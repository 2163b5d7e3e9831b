package com.lorlator.appl.exchange;

import com.google.common.base.Predicate;
import com.google.common.base.Throwables;

import java.util.Date;
import java.util.UUID;

import microsoft.exchange.webservices.data.core.enumeration.property.LegacyFreeBusyStatus;
import microsoft.exchange.webservices.data.core.enumeration.property.MapiPropertyType;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException;
import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.property.complex.availability.CalendarEvent;
import microsoft.exchange.webservices.data.property.definition.ExtendedPropertyDefinition;

/**
 * A calendar entry read from the mail server: the free/busy event, and the item itself when it
 * could be bound (then it carries the synchronisation key).
 */
public class AppointmentEntry {
    /** Property set of the synchronisation key written on the appointments this system creates. */
    private static final UUID KEY_PROPERTY_SET = UUID.nameUUIDFromBytes("calendar-sync".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    /**
     * Together with KEY_PROPERTY_SET this names the property. Changing either gives a definition
     * that differs from the one on appointments already written.
     */
    private static final String KEY_PROPERTY_NAME = "SyncKey";

    /**
     * Null when the item could not be bound; getKey then returns null.
     */
    private final Item item;
    /**
     * Start, end and status are always read from the event, so it must not be null.
     */
    private final CalendarEvent event;

    public AppointmentEntry(Item item, CalendarEvent event) {
        this.item = item;
        this.event = event;
    }

    public Item getItem() {
        return item;
    }

    public Date getStart() {
        return event.getStartTime();
    }

    public Date getEnd() {
        return event.getEndTime();
    }

    public LegacyFreeBusyStatus getFreeBusyStatus() {
        return event.getFreeBusyStatus();
    }

    public String getSubject() {
        // Details may be absent. Then the subject and location are null and isPrivate is false.
        return event.getDetails() == null ? null : event.getDetails().getSubject();
    }

    public String getLocation() {
        return event.getDetails() == null ? null : event.getDetails().getLocation();
    }

    public boolean isPrivate() {
        return event.getDetails() != null && event.getDetails().isPrivate();
    }

    /** The synchronisation key of the entry, or null when the item is not one this system made. */
    public String getKey() {
        if (item == null) {
            return null;
        }
        try {
            // Returns the value of the first extended property that is a string; the property's
            // name is not checked.
            for (int i = 0; i < item.getExtendedProperties().getCount(); i++) {
                Object value = item.getExtendedProperties().getPropertyAtIndex(i).getValue();
                if (value instanceof String) {
                    return (String) value;
                }
            }
        } catch (ServiceLocalException e) {
            // Throwables.propagate rethrows the checked exception wrapped in a RuntimeException.
            throw Throwables.propagate(e);
        }
        return null;
    }

    /** The extended property the synchronisation key is kept in. */
    public static ExtendedPropertyDefinition keyProperty() {
        try {
            // Builds a new definition on every call. Each one has the same set, name and type, so
            // all of them name one property.
            return new ExtendedPropertyDefinition(KEY_PROPERTY_SET, KEY_PROPERTY_NAME, MapiPropertyType.String);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /** The server id of an appointment. */
    public static String idOf(Appointment appointment) {
        try {
            // Only the unique id is returned, not the change key.
            return appointment.getId().getUniqueId();
        } catch (ServiceLocalException e) {
            throw Throwables.propagate(e);
        }
    }

    /** Leaves out private entries. */
    public static Predicate<AppointmentEntry> classificationFilter() {
        return new Predicate<AppointmentEntry>() {
            @Override
            public boolean apply(AppointmentEntry entry) {
                // An entry with no details counts as not private and is kept.
                return !entry.isPrivate();
            }
        };
    }

    /** Keeps the entries that take the person's time: all but free ones and those with no status. */
    public static Predicate<AppointmentEntry> inclusionFilter() {
        return new Predicate<AppointmentEntry>() {
            @Override
            public boolean apply(AppointmentEntry entry) {
                LegacyFreeBusyStatus status = entry.getFreeBusyStatus();
                // Entries with a null status are left out as well, so an entry without free/busy
                // data never counts as taking time.
                return status != null && status != LegacyFreeBusyStatus.Free && status != LegacyFreeBusyStatus.NoData;
            }
        };
    }
}
