/*
 * Holds one classroom session record: id, visibility, status, room config, duration in minutes,
 * class info, recording group and owner, all nullable references with plain getters and setters. A
 * static counter, zeroed when the class is initialised and raised by RecordSet construction,
 * decides through guardValue whether each new record sends TRACE_MESSAGE to PageContext.trace. The
 * static block builds TRACE_MESSAGE once by XOR-transforming a character array and interning the
 * result.
 */
package com.lorlator.adapters.virtualclassroom.integration.session.record;

import com.lorlator.adapters.virtualclassroom.session.detail.ClassInfo;
import com.lorlator.adapters.virtualclassroom.session.detail.RoomConfig;
import com.lorlator.view.PageContext;

public final class SessionRecord {
    /**
     * Class-wide rather than per instance; RecordSet's constructor reads it and writes it back
     * through setCounter.
     */
    private static int counter;
    private static final String TRACE_MESSAGE;

    static {
        // Starting at zero means records created before any counted RecordSet skip the trace.
        setCounter(0);
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // a string of at most one character is decoded before its length is checked
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
            decodeFirst = false;
            int key;
            // One of seven keys is chosen by position, so the key sequence repeats every seven
            // characters; each char is then XORed with 23 XOR that key.
            switch (index % 7) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 144;
                    break;
                case 2:
                    key = 201;
                    break;
                case 3:
                    key = 99;
                    break;
                case 4:
                    key = 69;
                    break;
                case 5:
                    key = 226;
                    break;
                default:
                    key = 199;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (23 ^ key));
            index++;
        }
        TRACE_MESSAGE = new String(chars).intern();
    }

    private Long sessionId;
    private Boolean visible;
    private SessionStatus status;
    private RoomConfig roomConfig;
    private Long durationMinutes;
    private ClassInfo classInfo;
    private RecordingGroup recordingGroup;
    private Long ownerId;

    public SessionRecord(Long sessionId, Boolean visible, SessionStatus status, RoomConfig roomConfig, Long durationMinutes,
                         ClassInfo classInfo, RecordingGroup recordingGroup, Long ownerId) {
        this.sessionId = sessionId;
        this.visible = visible;
        this.status = status;
        this.roomConfig = roomConfig;
        this.durationMinutes = durationMinutes;
        this.classInfo = classInfo;
        this.recordingGroup = recordingGroup;
        this.ownerId = ownerId;
        // guardValue is 0 only when the counter is non-zero, so with counter 0 it returns 105 and
        // nothing is traced, while with counter 1 it returns 0 and the trace runs.
        if (guardValue() == 0) {
            PageContext.trace(TRACE_MESSAGE);
        }
    }

    public Long getSessionId() {
        return sessionId;
    }

    public Boolean getVisible() {
        return visible;
    }

    public SessionStatus getStatus() {
        return status;
    }

    public RoomConfig getRoomConfig() {
        return roomConfig;
    }

    public Long getDurationMinutes() {
        return durationMinutes;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public RecordingGroup getRecordingGroup() {
        return recordingGroup;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setStatus(SessionStatus status) {
        this.status = status;
    }

    public void setRoomConfig(RoomConfig roomConfig) {
        this.roomConfig = roomConfig;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public void setDurationMinutes(Long durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public void setRecordingGroup(RecordingGroup recordingGroup) {
        this.recordingGroup = recordingGroup;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public static void setCounter(int n) {
        counter = n;
    }

    public static int getCounter() {
        return counter;
    }

    /**
     * Maps a zero counter to 105 and any other value, negative included, to 0; the constructor
     * here only compares the result with 0.
     */
    public static int guardValue() {
        if (getCounter() == 0) {
            return 105;
        } else return 0;
    }
}
