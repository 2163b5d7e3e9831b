package com.lorlator.api.certification;

import com.lorlator.appl.Course;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The outcome of one stage of a certification: the competency it awards, its name, and the courses of
 * its first and second stage.
 */
public class Outcome {

    public String competencyId;

    public String name;

    /** The stage (level) of the outcome; outcomes are sorted by it. */
    public int stage;

    public Course stageOneCourse;

    public Course stageTwoCourse;

    /** The outcomes by their stage, in the given order; of two outcomes of a stage the first is kept. */
    public static Map<Integer, Outcome> byStage(Collection<Outcome> outcomes) {
        // Keys keep the order stages are first seen; they are not sorted. For example, stages 2,
        // 1, 2 give keys 2 and 1, and the first stage-2 outcome is kept.
        Map<Integer, Outcome> byStage = new LinkedHashMap<>();
        for (Outcome outcome : outcomes) {
            byStage.putIfAbsent(outcome.stage, outcome);
        }
        return byStage;
    }
}
