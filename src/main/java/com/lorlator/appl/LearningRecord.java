package com.lorlator.appl;

import com.lorlator.appl.language.LocalizedData;
import com.lorlator.dao.localized.LanguageField;

/**
 * A learner's record of a learning module, with the module's localized texts.
 */
public class LearningRecord {

    private LocalizedData<LanguageField> localizedData;
    private String description;
    private String title;
    private String learningId;
    private String userId;
    private String itemId;
    private String kind;
    private java.sql.Timestamp timestamp;

    /**
     * Only id, title and kind are set here; for a record made this way the other getters return
     * null.
     */
    public LearningRecord(String learningId, String title, String kind) {
        this.learningId = learningId;
        this.title = title;
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    public LocalizedData<LanguageField> getLocalizedData() {
        return localizedData;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getLearningId() {
        return learningId;
    }

    public String getUserId() {
        return userId;
    }

    public String getItemId() {
        return itemId;
    }

    /** When the learner last completed the module. */
    public java.sql.Timestamp getTimestamp() {
        return timestamp;
    }

    /** The latest record of the learner for the module: a record is read per module, the last one kept. */
    public LearningRecord getLatest() {
        // Returns this same object, so changes through either reference reach the same record.
        return this;
    }
}
