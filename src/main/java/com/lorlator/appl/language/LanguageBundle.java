package com.lorlator.appl.language;

import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LanguageField;
import com.lorlator.dao.localized.LocalizedEntity;

import java.util.LinkedHashMap;
import java.util.Map;

import java.util.Locale;

/** The texts of one object in one language: bundle id, object id, language and whether it is the main one. */
public class LanguageBundle extends LocalizedEntity<LanguageField> {
    private static final long serialVersionUID = 1L;
    /**
     * Only title and description are this bundle's fields; teaser and URLs are not among them.
     */
    private static final LanguageField[] FIELDS = { LanguageField.TITLE, LanguageField.DESCRIPTION };

    private String fileAttachmentUrl;
    private String pictureUrl;
    private String teaser;
    private String text;
    private String title;
    private String durationComments;
    private String supportContact;
    private final String bundleId;
    private final String objectId;
    /**
     * Not final: setLanguageId may change it after construction.
     */
    private String languageId;
    private final boolean main;

    public LanguageBundle(String bundleId, String objectId, String languageId, boolean main) {
        super(null, bundleId, null, languageId, main, null, null);
        this.bundleId = bundleId;
        this.objectId = objectId;
        this.languageId = languageId;
        this.main = main;
    }

    /** A bundle of a learning object with its texts. */
    public LanguageBundle(String objectId, String title, String description, String durationComments,
            String supportContact, String bundleId, String languageId, boolean main) {
        this(bundleId, objectId, languageId, main);
        this.title = title;
        this.text = description;
        this.durationComments = durationComments;
        this.supportContact = supportContact;
    }

    public String getDurationComments() { return durationComments; }
    public String getSupportContact() { return supportContact; }

    public String getBundleId() {
        return bundleId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getLanguageId() {
        return languageId;
    }

    /** Same as the language id: the language tag of the bundle. */
    public String getLanguage() {
        return languageId;
    }

    /** The language tag of the bundle (the default locale's when it has no language). */
    public String getLocale() {
        // "de_CH" gives "de-CH"; no language gives the default locale's tag.
        return languageId == null ? Locale.getDefault().toLanguageTag() : languageId.replace('_', '-');
    }

    public boolean isMain() {
        return main;
    }

    /** The name of the bundle's language, as {@link #labelFor}. */
    public com.lorlator.util.LabelProvider getLanguageName(ContextManager context) {
        return labelFor(context);
    }

    /** The name of the bundle's language in the given locale. */
    public String localize(Locale locale) {
        // The name in the given locale: "de" shown in English is "German".
        return Locale.forLanguageTag(getLocale()).getDisplayName(locale);
    }
    public String getFileAttachmentUrl() { return fileAttachmentUrl; }
    public String getPictureUrl() { return pictureUrl; }
    public String getTeaser() { return teaser; }
    public String getText() { return text; }
    public String getTitle() { return title; }
    public boolean isPrimary() { return main; }
    /** The name of the object in this language. */
    public void setName(String name) { super.setName(name); this.title = name; }
    public void setDescription(String description) { this.text = description; }
    public void setLanguageId(String languageId) { this.languageId = languageId; }

    @Override
    public LinkedHashMap<String, String> toMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Keys match those read by populate and validate. Duration comments and support contact
        // are not included.
        map.put("title", title);
        map.put("text", text);
        map.put("teaser", teaser);
        map.put("pictureUrl", pictureUrl);
        map.put("fileAttachmentUrl", fileAttachmentUrl);
        return map;
    }

    @Override
    public String getPrimaryValue() {
        return title;
    }

    /** A bundle needs a title. */
    @Override
    public boolean validate(Map<String, String> map) {
        String t = map.get("title");
        // A title of only whitespace is invalid.
        return t != null && !t.trim().isEmpty();
    }

    @Override
    public void populate(Map<String, String> map) {
        // A key missing from the map sets its field to null.
        title = map.get("title");
        text = map.get("text");
        teaser = map.get("teaser");
        pictureUrl = map.get("pictureUrl");
        fileAttachmentUrl = map.get("fileAttachmentUrl");
    }

    @Override
    protected LanguageField[] getFields() {
        return FIELDS;
    }
}
