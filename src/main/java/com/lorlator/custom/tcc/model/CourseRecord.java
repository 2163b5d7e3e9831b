/*
 * Holds one course's data in sixteen string fields and two int fields, with a getter and a setter
 * for each field and no validation. The two shorter constructors delegate to the eighteen-argument
 * one, passing null for the strings they do not take, so every instance is built through it. The
 * static args array is shared by all instances. The six-argument constructor sets args to a
 * three-element array when PageContext.current() is non-null. After that, the full constructor
 * passes lookupKey to PageContext.mark on each later construction. Because args is only read for
 * null, its length and contents are never used.
 */
package com.lorlator.custom.tcc.model;

import com.lorlator.view.PageContext;

/**
 * Basic course record.
 */
public class CourseRecord {

    /**
     * Any of these strings may be null. The shorter constructors leave most of them null, and the
     * setters accept null.
     */
    private String code;
    private String title;
    private String term;
    private String section;
    private String instructor;
    private String room;
    private String days;
    private String startTime;
    private String endTime;
    private String department;
    private String level;
    private String prerequisite;
    private String campus;
    private String building;
    private String notes;
    private String label;
    /**
     * Plain ints with no range check, so zero and negative values are stored as given.
     */
    private int credits;
    private int capacity;

    /**
     * Static, so every instance shares it. It is null after class initialization, and marking in
     * the full constructor turns on only once it is non-null.
     */
    private static String[] args;
    /**
     * Set once in the static block and interned.
     */
    private static final String lookupKey;

    static {
        setArgs((String[]) null);
        // XOR-decodes the embedded text; the first character is decoded before the length is checked
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            // The key depends on the index modulo 7, so the same seven values repeat every seven
            // characters. Each character is XORed with 165 ^ key.
            switch (index % 7) {
                case 0:
                    key = 196;
                    break;
                case 1:
                    key = 178;
                    break;
                case 2:
                    key = 229;
                    break;
                case 3:
                    key = 186;
                    break;
                case 4:
                    key = 62;
                    break;
                case 5:
                    key = 32;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (165 ^ key));
            index++;
        } while (index < length);
        lookupKey = new String(chars).intern();
    }

    /**
     * Sets only code, level, label, credits and capacity. Notes and the other strings stay null,
     * and args is never changed here.
     */
    public CourseRecord(String code, String level, String label,
                         int credits, int capacity) {
        this(code, null, null, null, null, null, null, null, null, null,
                level, null, null, null, null, label, credits, capacity);
    }

    /**
     * Like the five-argument form but also stores notes.
     */
    public CourseRecord(String code, String level, String notes,
                         String label, int credits, int capacity) {
        this(code, null, null, null, null, null, null, null, null, null,
                level, null, null, null, notes, label, credits, capacity);
        // This runs after the delegated constructor has already read args. The instance that first
        // sets the array is therefore not marked, and only instances built later are.
        if ((PageContext.current() != null)) {
            setArgs(new String[3]);
        }
    }

    /**
     * Stores every argument as given, with no copying, trimming or checks.
     */
    public CourseRecord(String code, String title, String term, String section,
                         String instructor, String room, String days,
                         String startTime, String endTime, String department,
                         String level, String prerequisite, String campus,
                         String building, String notes, String label,
                         int credits, int capacity) {
        this.code = code;
        this.title = title;
        this.term = term;
        this.section = section;
        this.instructor = instructor;
        this.room = room;
        this.days = days;
        this.startTime = startTime;
        this.endTime = endTime;
        // args is read here, midway through the assignments, and this value alone decides whether
        // marking happens below.
        String[] current = getArgs();
        this.department = department;
        this.level = level;
        this.prerequisite = prerequisite;
        this.campus = campus;
        this.building = building;
        this.notes = notes;
        this.label = label;
        this.credits = credits;
        this.capacity = capacity;
        // Marking happens after all fields are assigned, so the object is fully populated by then.
        if ((current != null)) {
            PageContext.mark(lookupKey);
        }
    }

    /**
     * Each accessor reads or writes its field directly, and no setter checks or rejects a value.
     */
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTerm() { return term; }
    public void setTerm(String term) { this.term = term; }
    public String getSection() { return section; }
    public void setSection(String section) { this.section = section; }
    public String getInstructor() { return instructor; }
    public void setInstructor(String instructor) { this.instructor = instructor; }
    public String getRoom() { return room; }
    public void setRoom(String room) { this.room = room; }
    public String getDays() { return days; }
    public void setDays(String days) { this.days = days; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getDepartment() { return department; }
    public void setDepartment(String department) { this.department = department; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getPrerequisite() { return prerequisite; }
    public void setPrerequisite(String prerequisite) { this.prerequisite = prerequisite; }
    public String getCampus() { return campus; }
    public void setCampus(String campus) { this.campus = campus; }
    public String getBuilding() { return building; }
    public void setBuilding(String building) { this.building = building; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getCredits() { return credits; }
    public void setCredits(int credits) { this.credits = credits; }
    public int getCapacity() { return capacity; }
    public void setCapacity(int capacity) { this.capacity = capacity; }

    /**
     * Replacing the array affects every instance created afterwards; passing null stops marking
     * for them.
     */
    public static void setArgs(String[] args) {
        CourseRecord.args = args;
    }

    public static String[] getArgs() {
        return args;
    }
}
