package com.lorlator.tx.catalog.session;

import com.lorlator.appl.enablement.SessionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The session search of the resource planner, kept in the user session: the hours and weekdays
 * (1-7) the sessions fall in and the facilities, instructors and training resources to look at.
 */
public class SessionQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Empty strings, not null, mean no start or end time is set.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Day 1 to 7 covers the whole week by default.
     */
    private int startDay = 1;
    private int endDay = 7;
    private List<SessionItem> facilities = new ArrayList<SessionItem>();
    private List<SessionItem> instructors = new ArrayList<SessionItem>();
    private List<SessionItem> trainingResources = new ArrayList<SessionItem>();

    /** The start hour of the search, or its end hour. */
    public String getTime(boolean start) {
        // The flag picks start or end, so both times share one getter and one setter.
        return start ? startTime : endTime;
    }

    public void setTime(boolean start, String time) {
        if (start) {
            startTime = time;
        } else {
            endTime = time;
        }
    }

    public int getStartDay() {
        return startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    /**
     * Getters return the stored lists, so callers' changes land in the query; setters keep the
     * given list as it is.
     */
    public List<SessionItem> getFacilities() {
        return facilities;
    }

    public void setFacilities(List<SessionItem> facilities) {
        this.facilities = facilities;
    }

    public List<SessionItem> getInstructors() {
        return instructors;
    }

    public void setInstructors(List<SessionItem> instructors) {
        this.instructors = instructors;
    }

    public List<SessionItem> getTrainingResources() {
        return trainingResources;
    }
}
