package com.lorlator.tx.catalog.session;

import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.resource.model.Resource2;

import lombok.Data;

import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The search of the class schedule a user runs, kept in the user session between its pages: the
 * range of days and hours, the filters and the resources found.
 */
@Data
public class SearchSession implements Serializable {

    /**
     * Kept in the user session, so every field must stay serializable, including nested Settings.
     */
    private static final long serialVersionUID = 1L;

    private String logout;

    private String keyword;

    private Settings settings = new Settings();

    private Enrollment enrollment;

    private List<String> instructorIds = new ArrayList<>();

    private List<String> selectedTags = new ArrayList<>();

    /** First and last day of the week shown, as {@link java.util.Calendar#DAY_OF_WEEK} counts them. */
    private int firstDay = java.util.Calendar.MONDAY;

    /**
     * Monday to Friday by default, in Calendar numbering where Sunday is 1.
     */
    private int lastDay = java.util.Calendar.FRIDAY;

    /**
     * The default hours span 8:00 to 18:00; the minutes start at 0.
     */
    private int startHour = 8;

    private int startMinute;

    private int endHour = 18;

    private int endMinute;

    private boolean customLocation;

    private String ownerStatus;

    private String enrollmentStatus;

    private Map<String, String> enrollmentStatuses = new LinkedHashMap<>();

    /**
     * UNKNOWN until the search sets a type, so it never starts null.
     */
    private com.lorlator.appl.schedule.ContentType contentType = com.lorlator.appl.schedule.ContentType.UNKNOWN;

    private Timestamp startDate;

    private Timestamp endDate;

    private Timestamp defaultDate;

    private boolean collapsed;

    private List<String> bookmarkedResources = new ArrayList<>();

    private List<Resource2> resources = new ArrayList<>();

    private Map<String, Integer> resourceCounts = new HashMap<>();

    private String selectedFacility;

    /** Adds the search's range of days and hours and its facility as hidden fields to the form. */
    public void addHiddenFields(Form form) {
        // These hidden fields carry the range to the next page, posted back under these names.
        form.addElement(new Input(Input.HIDDEN, "firstDay", firstDay));
        form.addElement(new Input(Input.HIDDEN, "lastDay", lastDay));
        form.addElement(new Input(Input.HIDDEN, "startHour", startHour));
        form.addElement(new Input(Input.HIDDEN, "startMinute", startMinute));
        form.addElement(new Input(Input.HIDDEN, "endHour", endHour));
        form.addElement(new Input(Input.HIDDEN, "endMinute", endMinute));
        // Left out while no facility is selected.
        if (selectedFacility != null) {
            form.addElement(new Input(Input.HIDDEN, "selectedFacility", selectedFacility));
        }
    }

    /** How the schedule is shown. */
    @Data
    public static class Settings implements Serializable {

        private static final long serialVersionUID = 1L;

        private Feature displayMode;

        /**
         * The server's default time zone until the user picks one.
         */
        private TimeZone timeZone = TimeZone.getDefault();

        private String viewName;
    }
}
