package com.lorlator.core;

/**
 * The configuration of the application's features: catalog, reports, mail, organizations and display, read from
 * the configuration (keys lorlator.config.*) each time it is asked for.
 */
public class SystemConfig {

    private final Configuration configuration;

    public SystemConfig(final Configuration configuration) {
        this.configuration = configuration;
    }

    /** The configuration of the running application. */
    public static SystemConfig getInstance() {
        // Needs a running ContextManager; it returns that manager's SystemConfig, not a new one.
        return ContextManager.getInstance().getSystemConfig();
    }

    /**
     * The name is prefixed: flag("mail.disabled", false) reads lorlator.config.mail.disabled.
     */
    boolean flag(final String name, final boolean defaultValue) {
        return configuration.getBoolean("lorlator.config." + name, defaultValue);
    }

    String text(final String name, final String defaultValue) {
        return configuration.getProperty("lorlator.config." + name, defaultValue);
    }

    /** The profile attributes of users, by number. */
    public com.lorlator.appl.user.ProfileSettings getProfileCache() {
        return com.lorlator.appl.user.ProfileSettings.getInstance();
    }

    /**
     * A new object on each call. It holds no values, and each getter reads its setting when
     * called, so a changed setting applies on the next call.
     */
    public CatalogConfig getCatalogConfig() {
        return new CatalogConfig();
    }

    public ReportSettings getReportSettings() {
        return new ReportSettings();
    }

    public ReportDefaults getReportDefaults() {
        return new ReportDefaults();
    }

    public Features getFeatures() {
        return new Features();
    }

    public MailSettings getMailSettings() {
        return new MailSettings();
    }

    public OrganizationConfig getOrganizationConfig() {
        return new OrganizationConfig();
    }

    public DisplayConfig getDisplayConfig() {
        return new DisplayConfig();
    }

    /** The URL the application is served at, ending with a slash. */
    public String getBaseUrl() {
        // Taken from the running ContextManager, not from this configuration.
        return ContextManager.getInstance().getBaseUrl();
    }

    /** The folder generated reports are stored in, as the report settings say. */
    public String getReportOutputPath() {
        return getReportSettings().getStoragePath();
    }

    /** The folder of the style sheets reports are shown with (setting lorlator.config.skin). */
    public String getSkin() {
        // A configured value is used as it stands; no slash is added.
        return text("skin", "layouts/standard/");
    }

    /** The locale of sessions that have none of their own: the application's language. */
    public java.util.Locale getSessionDefault() {
        return ContextManager.getDefaultLanguage();
    }

    public TranscriptConfig getTranscriptConfig() {
        return new TranscriptConfig();
    }

    public SessionConfig getSessionConfig() {
        return new SessionConfig();
    }

    /** Whether certifications are checked when training records are reported (setting lorlator.config.certificationCheck). */
    public boolean isCertificationCheckEnabled() {
        // On unless the setting is false.
        return flag("certificationCheck", true);
    }

    /** The switch of the certificate forms' optional fields. */
    public Flags getFlags() {
        return new Flags();
    }

    /**
     * An inner, non-static class, so its getters read through the SystemConfig that created it.
     * The same holds for every nested settings class here.
     */
    public final class TranscriptConfig {
        /** Whether administrators may override the status of transcript records. */
        public boolean isOverrideEnabled() {
            return flag("transcript.override", false);
        }
    }

    public final class SessionConfig {
        /** Whether seats of sessions are allocated to organizations. */
        public boolean isAllocationEnabled() {
            return flag("session.allocation", false);
        }
    }

    public final class Flags {
        public boolean isEnabled() {
            return flag("certificate.flags", false);
        }
    }

    /** How the catalog shows its entries. */
    public final class CatalogConfig {
        public boolean isTitleOnly() {
            return flag("catalog.titleOnly", false);
        }

        /** Whether titles are shown in the user's language where the entry has one. */
        public boolean isUseLocalTitle() {
            return flag("catalog.localTitle", false);
        }

        public boolean isHideLinks() {
            return flag("catalog.hideLinks", false);
        }

        public boolean isShowWaitlist() {
            // The defaults of showWaitlist, showIcons, showModuleTitle and pendingApproval are
            // true; the other catalog switches default to false.
            return flag("catalog.showWaitlist", true);
        }

        public boolean isShowIcons() {
            return flag("catalog.showIcons", true);
        }

        public boolean isShowModuleTitle() {
            return flag("catalog.showModuleTitle", true);
        }

        /** Whether entries waiting for an enrollment approval are marked as such. */
        public boolean isPendingApprovalEnabled() {
            return flag("catalog.pendingApproval", true);
        }
    }

    /** The options of the report wizard, as {@link #getReportSettings()}. */
    public ReportSettings getOptions() {
        // Gives the same settings as getReportSettings, as a new object on each call.
        return getReportSettings();
    }

    public final class ReportSettings {
        /** Whether a wizard report must have a column selected of each required kind. */
        public boolean isRequiredColumnCheck() {
            return flag("report.requiredColumnCheck", false);
        }

        /** Whether the assessment reports show who answered a survey. */
        public boolean isSurveyRespondentShown() {
            return flag("report.surveyRespondentShown", false);
        }

        /** Whether the report wizard shows the SQL of a report. */
        public boolean isSqlDisplayEnabled() {
            return flag("report.showSql", false);
        }

        /** The directory generated reports are kept in (default: reports in the application's directory). */
        public String getStoragePath() {
            // The default is built on each call from the running application's base directory:
            // /opt/app gives /opt/app/reports. A configured path is used as it stands.
            return text("report.storagePath", ContextManager.getInstance().getBaseDirectory() + "/reports");
        }
    }

    public final class ReportDefaults {
        /** The format of new reports. */
        public String getFormat() {
            // Returns the text as configured; it is not checked against any list of formats.
            return text("report.format", "HTML");
        }
    }

    public final class Features {
        public boolean isAdvancedSchedulingEnabled() {
            return flag("advancedScheduling", false);
        }

        /** Whether scheduled reports are generated for each recipient on its own. */
        public boolean isPerUserReports() {
            return flag("reports.perUser", false);
        }
    }

    public final class MailSettings {
        /** Whether the mail templates of a role may be edited by those who may read them. */
        public boolean isRoleTemplateEditable() {
            return flag("mail.roleTemplateEditable", false);
        }

        /** Whether sending mail is switched off. */
        public boolean isDisabled() {
            return flag("mail.disabled", false);
        }
    }

    public final class OrganizationConfig {
        public boolean isEnabled() {
            // Organizations are on unless the setting is false.
            return flag("organizations", true);
        }
    }

    public final class DisplayConfig {
        /** The number of organization levels shown. */
        public int getLevel() {
            // Read by its full key, not through flag or text, and as a number; unset gives 1.
            return configuration.getInt("lorlator.config.display.level", 1);
        }
    }
}
