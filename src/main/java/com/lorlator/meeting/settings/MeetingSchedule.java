/*
 * Holds one meeting's schedule data: session id, title, description, start and end times,
 * location, time zone, owner, creation and update times, and a recurring flag. The constructor and
 * the timestamp getters consult the shared state in AdobeConnectConfig. When that state is 0, the
 * constructor records the log tag in PageContext. Each timestamp getter hands out a new Timestamp
 * built from its field, and gives null for a null field only while that state is nonzero.
 */
package com.lorlator.meeting.settings;

import com.lorlator.view.PageContext;

import java.sql.Timestamp;

public final class MeetingSchedule {
    /**
     * Set once in the static initializer and passed to PageContext.record by the constructor.
     */
    private static final String logTag;

    public static final String DEFAULT_NAME = "";

    public static final String DEFAULT_TOPIC = "";

    static {
        // Decodes the log tag.
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 147;
                    break;
                case 1:
                    mask = 190;
                    break;
                case 2:
                    mask = 140;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 204;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (36 ^ mask));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

    /**
     * Final; of the other fields only owner has a setter, so the rest keep their constructor
     * values.
     */
    private final String sessionId;

    private String title;

    private String description;

    private Timestamp startTime;

    private Timestamp endTime;

    private String location;

    private String timeZone;

    private Timestamp createdAt;

    private Timestamp updatedAt;

    private boolean recurring;

    private String owner;

    public MeetingSchedule(final String sessionId, final String title,
            final String description, final Timestamp startTime,
            final Timestamp endTime, final String location,
            final String timeZone, final String owner, final Timestamp createdAt,
            final Timestamp updatedAt, final boolean recurring) {
        this.sessionId = sessionId;
        // Calling checkState first initializes AdobeConnectConfig if needed, which sets the shared
        // state to 58, so the code is 0 unless setState(0) ran earlier.
        final int stateCode = AdobeConnectConfig.checkState();
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
        this.timeZone = timeZone;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.recurring = recurring;
        this.owner = owner;
        // A nonzero code means the shared state is 0; the record happens only after every field is
        // assigned.
        if (stateCode != 0) {
            PageContext.record(logTag);
        }
    }

    public final String getOwner() {
        return owner;
    }

    public final void setOwner(String owner) {
        this.owner = owner;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final Timestamp getStartTime() {
        final int stateCode = AdobeConnectConfig.checkState();
        // checkState() == 0 holds exactly when the shared state is nonzero, so a null start time
        // then gives null. A non-null one comes back as a new Timestamp with the same millisecond
        // value, so callers cannot change the stored field through it.
        return startTime == null && stateCode == 0 ? null : new Timestamp(startTime.getTime());
    }

    public final Timestamp getEndTime() {
        final int state = AdobeConnectConfig.getState();
        // Reads the state directly: state != 0 is the same condition as checkState() == 0 in
        // getStartTime, and the same pairing holds for createdAt and updatedAt below.
        return endTime == null && state != 0 ? null : new Timestamp(endTime.getTime());
    }

    public final String getLocation() {
        return location;
    }

    public final String getTimeZone() {
        return timeZone;
    }

    public final Timestamp getCreatedAt() {
        final int stateCode = AdobeConnectConfig.checkState();
        return createdAt == null && stateCode == 0 ? null : new Timestamp(createdAt.getTime());
    }

    public final Timestamp getUpdatedAt() {
        final int state = AdobeConnectConfig.getState();
        return updatedAt == null && state != 0 ? null : new Timestamp(updatedAt.getTime());
    }

    public final boolean isRecurring() {
        return recurring;
    }
}
