package com.lorlator.appl.language.translation;

import com.google.common.base.Optional;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The texts of one bundle translated from one language into another: for each key the source
 * text, the target text and the limits on the translation.
 */
public class Translation {
    private final Kind kind;
    private final Group group;
    private final Bundle bundle;
    private final Locale sourceLocale;
    private final Locale targetLocale;
    /**
     * Keys keep the order they were added in. The map is handed out as is, so readers such as
     * FileConverter fill it through getEntries.
     */
    private final Map<String, Text> entries = new LinkedHashMap<>();

    public Translation(Kind kind, Group group, Bundle bundle, Locale sourceLocale, Locale targetLocale) {
        this.kind = kind;
        this.group = group;
        this.bundle = bundle;
        this.sourceLocale = sourceLocale;
        this.targetLocale = targetLocale;
    }

    public Kind getKind() {
        return kind;
    }

    public Group getGroup() {
        return group;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Locale getSourceLocale() {
        return sourceLocale;
    }

    public Locale getTargetLocale() {
        return targetLocale;
    }

    /** The texts by key, in the order they were added. */
    public Map<String, Text> getEntries() {
        return entries;
    }

    /** What is translated. */
    public enum Kind {
        /**
         * FileConverter matches file metadata against these codes, so a changed code makes files
         * holding the old one read back as LANGUAGE_BUNDLE.
         */
        LANGUAGE_BUNDLE("LB"),
        MESSAGES("MSG");

        private final String code;

        Kind(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /** The kind with this code; LANGUAGE_BUNDLE when none has it. */
        public static Kind forCode(String code) {
            for (Kind k : values()) {
                // equals is called on the constant's code, so a null code matches nothing and also
                // yields LANGUAGE_BUNDLE.
                if (k.code.equals(code)) {
                    return k;
                }
            }
            return LANGUAGE_BUNDLE;
        }
    }

    /** The group of bundles a translation belongs to. */
    public static final class Group {
        private final int id;

        public Group(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /** The bundle translated: its name and a description for the translator. */
    public static final class Bundle {
        public final String name;
        public final String description;

        public Bundle(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }

    /** One text: source, target (null until translated) and the limits on it. */
    public static final class Text {
        public final String source;
        public final String target;
        /**
         * Absent for texts read by FileConverter, which never reads limits back.
         */
        public final Optional<UnitFlags> flags;

        public Text(String source, String target, Optional<UnitFlags> flags) {
            this.source = source;
            this.target = target;
            this.flags = flags;
        }
    }
}
