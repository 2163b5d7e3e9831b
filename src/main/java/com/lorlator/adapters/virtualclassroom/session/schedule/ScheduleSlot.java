/*
 * Models a scheduled class slot: title, a CourseStatus and an optional alternate CourseStatus,
 * location, start time and capacity, plus a session key and password that only setters fill. A
 * static counter, zeroed at class initialisation and incremented by ScheduleWindow's constructor
 * while a page context is current, makes each new slot send TRACE_MESSAGE to PageContext.trace
 * once it is non-zero. TRACE_MESSAGE is built once in the static block by XOR-transforming
 * characters and interning the result.
 */
package com.lorlator.adapters.virtualclassroom.session.schedule;

import com.google.common.base.Optional;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;

public class ScheduleSlot {
    private String title;
    private CourseStatus session;
    private Timestamp startTime;
    private String location;
    private int capacity;
    /**
     * Guava Optional rather than java.util.Optional; the field itself is stored unchecked, so it
     * can hold null as well as absent().
     */
    private Optional<CourseStatus> alternate;
    private String sessionKey;
    private String password;
    private static int counter;
    private static final String TRACE_MESSAGE;

    static {
        setCounter(0);
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // a string of at most one character is decoded before its length is checked
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
            decodeFirst = false;
            int key;
            // Seven keys cycle by index modulo 7, and each char is XORed with 138 XOR the selected
            // key.
            switch (index % 7) {
                case 0:
                    key = 214;
                    break;
                case 1:
                    key = 246;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 164;
                    break;
                case 4:
                    key = 129;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (138 ^ key));
            index++;
        }
        TRACE_MESSAGE = new String(chars).intern();
    }

    public ScheduleSlot(String title, CourseStatus session,
                 Optional<CourseStatus> alternate, String location,
                 Timestamp startTime, int capacity) {
        this.title = title;
        this.session = session;
        // SessionRecord tests guardValue() == 0, whereas this tests the counter directly; both
        // trace exactly when their counter is non-zero, so a count of 0 skips it and 2 traces.
        if (getCounter() != 0) {
            PageContext.trace(TRACE_MESSAGE);
        }
        this.alternate = alternate;
        this.location = location;
        this.startTime = startTime;
        this.capacity = capacity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CourseStatus getSession() {
        return session;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public int getCapacity() {
        return capacity;
    }

    public Optional<CourseStatus> getAlternate() {
        return alternate;
    }

    public void setAlternate(Optional<CourseStatus> alternate) {
        this.alternate = alternate;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public void setSession(CourseStatus session) {
        this.session = session;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public static void setCounter(int n) {
        counter = n;
    }

    public static int getCounter() {
        return counter;
    }

    /**
     * Returns 94 for a zero counter and 0 otherwise; the constructor in this class tests the
     * counter itself instead of calling this.
     */
    public static int guardValue() {
        if (getCounter() == 0) {
            return 94;
        } else return 0;
    }
}
