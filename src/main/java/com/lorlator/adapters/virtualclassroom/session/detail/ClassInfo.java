/*
 * Describes one class: course, subject, room, term and location strings plus a RoomRecord,
 * RecordingSettings and a UserProfile, exposed through getters and setters. A static PageContext
 * array, shared by every instance, starts with four slots and can be replaced through setHandlers,
 * which UserProfile's constructor does while a page context is current. The constructor traces
 * TRACE_MESSAGE only when that array reference is null. TRACE_MESSAGE is built once in the static
 * block by XOR-transforming characters and interning the result.
 */
package com.lorlator.adapters.virtualclassroom.session.detail;

import com.lorlator.view.PageContext;

public final class ClassInfo {
    /**
     * Only the reference is used in this class; no slot is read or written here, so the length,
     * four here or five from UserProfile, does not affect ClassInfo.
     */
    private static PageContext[] handlers = new PageContext[4];
    private static final String TRACE_MESSAGE;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // a string of at most one character is decoded before its length is checked
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
            decodeFirst = false;
            int key;
            // The key cycles through seven values by index modulo 7, and each char is XORed with
            // 150 XOR the chosen key before the array is turned into an interned string.
            switch (index % 7) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 132;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 252;
                    break;
                case 4:
                    key = 116;
                    break;
                case 5:
                    key = 161;
                    break;
                default:
                    key = 252;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (150 ^ key));
            index++;
        }
        TRACE_MESSAGE = new String(chars).intern();
    }

    private UserProfile profile;
    private String courseName;
    private String courseCode;
    private String subject;
    private String room;
    private RoomRecord record;
    private RecordingSettings settings;
    private String termName;
    private String termCode;
    private String location;

    public ClassInfo(String courseName, String courseCode, String subject,
                     String room, String termName, String termCode,
                     RoomRecord record, String location, UserProfile profile,
                     RecordingSettings settings) {
        // Checked before any field is assigned; since the field is private and both the initial
        // array and UserProfile's replacement are non-null, the reference is null only after
        // setHandlers(null).
        if(getHandlers() == null){PageContext.trace(TRACE_MESSAGE);}
        this.courseName = courseName;
        this.courseCode = courseCode;
        this.subject = subject;
        this.room = room;
        this.termName = termName;
        this.termCode = termCode;
        this.record = record;
        this.location = location;
        this.profile = profile;
        this.settings = settings;

    }

    public UserProfile getProfile() {
        return profile;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public String getSubject() {
        return subject;
    }

    public String getRoom() {
        return room;
    }

    public RoomRecord getRecord() {
        return record;
    }

    public RecordingSettings getSettings() {
        return settings;
    }

    public String getTermName() {
        return termName;
    }

    public String getTermCode() {
        return termCode;
    }

    public String getLocation() {
        return location;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setRecord(RoomRecord record) {
        this.record = record;
    }

    public void setSettings(RecordingSettings settings) {
        this.settings = settings;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public void setTermCode(String termCode) {
        this.termCode = termCode;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Replaces the shared reference for all instances at once; the caller's array is stored as
     * given, not copied.
     */
    public static void setHandlers(PageContext[] handlers) {
        ClassInfo.handlers = handlers;
    }

    public static PageContext[] getHandlers() {
        return handlers;
    }
}
