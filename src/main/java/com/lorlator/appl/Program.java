package com.lorlator.appl;

/** A course as a learning program: its id, and whether it can be launched or is an item of the knowledge center. */
public class Program {

    private final Course course;

    public Program(Course course) {
        this.course = course;
    }

    public String getId() {
        return course.getId();
    }

    public Course getCourse() {
        return course;
    }

    /** A knowledge center item is a book of the knowledge center. */
    public boolean isKnowledgeCenterItem() {
        // Assumes the course has a delivery; getDelivery is used without a null check.
        return course.getDelivery().isKnowledgeItem();
    }

    public Settings getSettings() {
        // Settings and LaunchSettings are inner objects built fresh on each call. They read the
        // course at call time and hold no state of their own.
        return new Settings();
    }

    /** The settings of the program. */
    public final class Settings {
        public LaunchSettings getLaunchSettings() {
            return new LaunchSettings();
        }
    }

    /** Whether the program can be launched: an online module, or a knowledge center book that has content. */
    public final class LaunchSettings {
        public boolean isEnabled() {
            // The delivery is asked only when the feature is not launchable.
            return com.lorlator.appl.catalog.Feature.isLaunchable(course.getFeature()) || course.getDelivery().isReady();
        }
    }
}
