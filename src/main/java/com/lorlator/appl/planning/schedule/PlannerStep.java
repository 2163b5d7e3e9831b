package com.lorlator.appl.planning.schedule;

import java.util.ResourceBundle;

/** The steps of the resource planner. */
public enum PlannerStep {
    SELECT_EVENT_TYPE;

    /**
     * Reads bundle key planner.step.SELECT_EVENT_TYPE, else falls back to the words "Select event
     * type".
     */
    public String getLabel(ResourceBundle bundle) {
        return ScheduleTab.Labels.of(bundle, "planner.step.", name());
    }
}
