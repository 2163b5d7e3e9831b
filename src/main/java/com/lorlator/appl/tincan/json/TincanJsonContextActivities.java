/*
 * Holds the context activity lists of a statement, one list per kind. ContextActivitiesConverter
 * reads each of the four kinds in turn.
 */
package com.lorlator.appl.tincan.json;

import com.lorlator.appl.tincan.ContextActivityType;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The context activities of an xAPI statement, by kind.
 */
public class TincanJsonContextActivities {

    /**
     * A kind that was never set answers null from getActivities, and the activities converter
     * passes that on as null.
     */
    private final Map<ContextActivityType, List<TincanJsonObject>> activities = new EnumMap<>(ContextActivityType.class);

    public List<TincanJsonObject> getActivities(ContextActivityType type) {
        return activities.get(type);
    }

    /**
     * Replaces any list held before for this kind.
     */
    public void setActivities(ContextActivityType type, List<TincanJsonObject> list) {
        activities.put(type, list);
    }
}
