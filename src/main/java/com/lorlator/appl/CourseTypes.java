package com.lorlator.appl;

import com.lorlator.appl.course.CourseStatus;

/**
 * The types of course a competency can link to, and the feature and audience kinds of course entries.
 */
public enum CourseTypes {
    NONE,
    ONLINE,
    CLASSROOM,
    BLENDED,
    PROGRAM;

    /** The kinds of course the course lists tell apart by their timing, and the paths of their images. */
    public static final class Feature {
        /** The kind of a course held in sessions that have dates but no times. */
        public static final com.lorlator.appl.catalog.Feature UNTIMED = com.lorlator.appl.catalog.Feature.UNTIMED;

        /**
         * Holds only static members and is not created outside this class.
         */
        private Feature() {
        }

        /** The path of an image under the skin's image folder. */
        public static String imagePath(String imageDirectory, String folder, String fileName) {
            // A null directory gives a path that starts at the folder.
            StringBuilder path = new StringBuilder(imageDirectory == null ? "" : imageDirectory);
            // The slash is added only when it is missing, so "img" and "img/" both lead to "img/".
            if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
                path.append('/');
            }
            // A null or empty folder adds no segment, so no "//" appears. For example, ("img", "",
            // "a.png") gives "img/a.png" and ("img/", "icons", "a.png") gives "img/icons/a.png".
            if (folder != null && !folder.isEmpty()) {
                path.append(folder).append('/');
            }
            // StringBuilder appends a null file name as the text "null".
            return path.append(fileName).toString();
        }
    }

    /** Who a view of a course is for. */
    public enum Audience {
        LEARNER,
        MANAGER,
        ADMINISTRATOR
    }

    /** A course of a user's list with its timing and status. */
    public static class Entry {

        public final String courseId;
        public final Feature feature;
        private final CourseStatus status;

        public Entry(String courseId, Feature feature, CourseStatus status) {
            this.courseId = courseId;
            this.feature = feature;
            this.status = status;
        }

        public CourseStatus getStatus() {
            return status;
        }
    }
}
