package com.lorlator.appl.esignature;

import java.util.Locale;

/**
 * The actions an electronic signature can be asked for. Each can be shown in the signature
 * settings and may be set per module, and has a message key for the meaning of the change.
 */
public enum ESignatureConfig {
    /**
     * The first flag is showInConfig and the second is enabledInModuleLevel. Every action is
     * shown, and six may be set per module.
     */
    CATALOG_EDITOR(true, false),
    CATALOG_EDITOR_TRANSCRIPT(true, false),
    CERTIFICATION_UPDATE_DELETE(true, false),
    COURSE_FINISH(true, true),
    COURSE_LAUNCH(true, true),
    EQUIVALENCY(true, false),
    EXAM_LAUNCH(true, true),
    EXTERNAL_TRAINING_RECORD(true, false),
    STRUCTURED_COURSE_IMPORTER(true, false),
    TRANSCRIPT_ATTENDANCE_DETAILS(true, true),
    TRANSCRIPT_MODIFICATION(true, true),
    TRANSCRIPT_WIZARD(true, false),
    WITHDRAW_COURSE(true, true);

    private final boolean showInConfig;
    private final boolean enabledInModuleLevel;

    ESignatureConfig(boolean showInConfig, boolean enabledInModuleLevel) {
        this.showInConfig = showInConfig;
        this.enabledInModuleLevel = enabledInModuleLevel;
    }

    public boolean isShowInConfig() {
        return showInConfig;
    }

    public boolean isEnabledInModuleLevel() {
        return enabledInModuleLevel;
    }

    /** Message key of the meaning recorded with a signature for this action. */
    public String getUpdateMeaningPropertyKey() {
        // Renaming a constant changes its key; COURSE_FINISH gives
        // esignature.meaning.course_finish. Locale.ROOT keeps the lowercasing the same under every
        // default locale.
        return "esignature.meaning." + name().toLowerCase(Locale.ROOT);
    }
}
