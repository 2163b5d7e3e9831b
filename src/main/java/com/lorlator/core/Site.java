package com.lorlator.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The options of the site that shape its home pages and features, read from the configuration (keys
 * lorlator.site.*).
 */
public class Site {

    private final Configuration configuration;

    public Site(final Configuration configuration) {
        this.configuration = configuration;
    }

    /** The folder of the site's own pages below the application, ending with a slash (setting lorlator.site.directory). */
    public String getDirectory() {
        // A configured value is used as it stands; no slash is added.
        return configuration.getProperty("lorlator.site.directory", "site/");
    }

    public HomeOptions getHomeOptions() {
        // A new object on each call, holding the setting as read at that moment.
        return new HomeOptions(configuration.getBoolean("lorlator.site.home.extraLink", false));
    }

    /** The settings of the task list; null when the site has no task list (lorlator.site.tasks unset). */
    public TaskSettings getTaskSettings() {
        final String features = configuration.getProperty("lorlator.site.tasks");
        // A blank setting still gives task settings, with no features; only an unset one gives
        // null.
        return features == null ? null : new TaskSettings(features);
    }

    /** The window task links open in; null for the same window. */
    public String getTaskTarget() {
        return configuration.getProperty("lorlator.site.tasks.target");
    }

    public CustomOptions getCustomOptions() {
        // The course cache is off unless the setting is true.
        return new CustomOptions(configuration.getBoolean("lorlator.site.courseCache", false));
    }

    public static final class HomeOptions {
        private final boolean extraLinkEnabled;

        HomeOptions(final boolean extraLinkEnabled) {
            this.extraLinkEnabled = extraLinkEnabled;
        }

        public boolean isExtraLinkEnabled() {
            return extraLinkEnabled;
        }
    }

    public static final class TaskSettings {
        /** The features tasks are shown for (comma separated setting). */
        public final List<String> availableFeatures;

        TaskSettings(final String features) {
            // Spaces around commas are dropped: " a , b ,c " gives [a, b, c]. Either list is fixed
            // in size, so add or remove throws.
            this.availableFeatures = features.trim().isEmpty() ? Collections.emptyList()
                    : Arrays.asList(features.trim().split("\\s*,\\s*"));
        }
    }

    public static final class CustomOptions {
        private final boolean courseCacheEnabled;

        CustomOptions(final boolean courseCacheEnabled) {
            this.courseCacheEnabled = courseCacheEnabled;
        }

        public boolean isCourseCacheEnabled() {
            return courseCacheEnabled;
        }
    }
}
