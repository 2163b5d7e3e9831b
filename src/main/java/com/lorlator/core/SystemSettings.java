package com.lorlator.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The system-wide settings of the application, read from the configuration (keys lorlator.system.*) each time
 * they are asked for.
 */
public class SystemSettings {

    /**
     * Kept so that every getter reads the configuration when it is called; a changed value shows
     * on the next call.
     */
    private final Configuration configuration;

    /** Whether the custom target lists 1 to 8 of the news are offered, and whether each is chosen by a query. */
    public final Switch customTarget1;
    public final Switch customTarget2;
    public final Switch customTarget3;
    public final Switch customTarget4;
    public final Switch customTarget5;
    public final Switch customTarget6;
    public final Switch customTarget7;
    public final Switch customTarget8;
    public final Switch customTarget1Query;
    public final Switch customTarget2Query;
    public final Switch customTarget3Query;
    public final Switch customTarget4Query;
    public final Switch customTarget5Query;
    public final Switch customTarget6Query;
    public final Switch customTarget7Query;
    public final Switch customTarget8Query;

    /**
     * Each switch built here holds only its key and reads the value again on every isOn, so
     * nothing is fixed at construction.
     */
    public SystemSettings(final Configuration configuration) {
        this.configuration = configuration;
        customTarget1 = flag("customTarget1");
        customTarget2 = flag("customTarget2");
        customTarget3 = flag("customTarget3");
        customTarget4 = flag("customTarget4");
        customTarget5 = flag("customTarget5");
        customTarget6 = flag("customTarget6");
        customTarget7 = flag("customTarget7");
        customTarget8 = flag("customTarget8");
        customTarget1Query = flag("customTarget1.query");
        customTarget2Query = flag("customTarget2.query");
        customTarget3Query = flag("customTarget3.query");
        customTarget4Query = flag("customTarget4.query");
        customTarget5Query = flag("customTarget5.query");
        customTarget6Query = flag("customTarget6.query");
        customTarget7Query = flag("customTarget7.query");
        customTarget8Query = flag("customTarget8.query");
    }

    /**
     * Every name gets the lorlator.system. prefix; "g2t" becomes lorlator.system.g2t.
     */
    private Switch flag(final String name) {
        return new Switch(configuration, "lorlator.system." + name);
    }

    /**
     * A missing key reads as "", which gives an empty list.
     */
    private ValueList list(final String name) {
        return new ValueList(configuration.getProperty("lorlator.system." + name, ""));
    }

    /** The addresses of the company network (comma separated). */
    public ValueList getCorpIps() {
        return list("corpIps");
    }

    /** The users who qualify for the imported content (comma separated ids). */
    public ValueList getQualifyingUserIds() {
        return list("qualifyingUserIds");
    }

    public boolean isG2TEnabled() {
        return flag("g2t").isOn();
    }

    public Switch getAdminMode() {
        return flag("adminMode");
    }

    public Switch getStatusFeature() {
        return flag("statusFeature");
    }

    /** The path of the images below the document root. */
    public String getImagePath() {
        // The default ends in a slash, so a file name can be appended directly.
        return configuration.getProperty("lorlator.system.imagePath", "images/");
    }

    public Locale getDefaultLocale() {
        return ContextManager.getDefaultLanguage();
    }

    /** Whether calendars are synchronized with an Exchange server (setting lorlator.settings.exchange). */
    public Switch exchangeSettings() {
        // This key lies outside lorlator.system., so it is built here and not through flag.
        return new Switch(configuration, "lorlator.settings.exchange");
    }

    /** Whether the system's integration is switched on (setting lorlator.system.integration). */
    public Switch getConfig() {
        return flag("integration");
    }

    /** The type of system the application is integrated with (setting lorlator.system.type); empty for none. */
    public String getType() {
        return configuration.getProperty("lorlator.system.type", "");
    }

    public SessionSettings getSessionSettings() {
        return new SessionSettings();
    }

    public SchedulingSettings getSchedulingSettings() {
        return new SchedulingSettings();
    }

    public QuestionPoolSettings getQuestionPoolSettings() {
        return new QuestionPoolSettings();
    }

    /** A setting that is switched on or off (off unless set to true). */
    public static final class Switch {
        private final Configuration configuration;
        private final String key;

        Switch(final Configuration configuration, final String key) {
            this.configuration = configuration;
            this.key = key;
        }

        /**
         * A missing key or any value that isn't true reads as off.
         */
        public boolean isOn() {
            return configuration.getBoolean(key, false);
        }

        public boolean isEnabled() {
            return isOn();
        }

        public boolean isAllowed() {
            return isOn();
        }
    }

    /** A setting that lists values. */
    public static final class ValueList {
        private final List<String> values;

        ValueList(final String value) {
            // Blank input gives an empty list. Otherwise the text is trimmed and split at commas
            // with any spaces around them: " a , b,c " gives [a, b, c]. An empty item between two
            // commas stays as "", and trailing commas add no item. The list can't be changed.
            this.values = value.trim().isEmpty() ? Collections.emptyList()
                    : Collections.unmodifiableList(Arrays.asList(value.trim().split("\\s*,\\s*")));
        }

        public List<String> getValues() {
            return values;
        }
    }

    /**
     * Inner, not static, so it reads through the enclosing settings' configuration.
     */
    public final class SessionSettings {
        /** Whether learners may open the sessions of a course themselves. */
        public Switch getAccessRules() {
            return flag("session.accessRules");
        }
    }

    public final class SchedulingSettings {
        /** How sessions are offered for enrollment (setting lorlator.system.scheduling.mode). */
        public String getMode() {
            return configuration.getProperty("lorlator.system.scheduling.mode", "standard");
        }
    }

    public final class QuestionPoolSettings {
        public boolean isAutoCalculateEnabled() {
            return flag("questionPool.autoCalculate").isOn();
        }
    }
}
