package com.lorlator.appl.enablement;

import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.EnrollmentCondition;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A course as a member of a program: how learners of the program are enrolled in it, and the plans
 * of the program that list it.
 */
@Getter
@Setter
public class ProgramCourse extends Course {

    /** A plan of the program: its items by code. */
    public static class Plan {
        private final Map<String, BaseItem> items = new LinkedHashMap<>();

        public BaseItem getItem(String code) {
            return items.get(code);
        }
    }

    private String memberCourseId;
    private String programId;
    private String sessionId;
    private boolean autoEnroll;
    private EnrollmentCondition enrollCondition;
    private int recurrencePeriod;
    private final Map<String, Plan> plans = new LinkedHashMap<>();

    public ProgramCourse() {
    }

    public ProgramCourse(String courseId, String programId, Feature courseType) {
        this.memberCourseId = courseId;
        this.programId = programId;
        // The course type is stored through Course's setter.
        setCourseType(courseType);
    }

    /** The id of the member course. */
    public String getCourseId() {
        // Reads memberCourseId, which Lombok also exposes as getMemberCourseId.
        return memberCourseId;
    }

    public Plan getPlan(String key) {
        // Returns null when there is no plan with that key. Plans keep insertion order.
        return plans.get(key);
    }
}
