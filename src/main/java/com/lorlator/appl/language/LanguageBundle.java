package com.lorlator.appl.language;

import com.lorlator.core.ContextManager;

import java.util.Locale;

/** The texts of one object in one language: bundle id, object id, language and whether it is the main one. */
public class LanguageBundle {
  private Object fileAttachmentUrl;
  private Object pictureUrl;
  private Object teaser;
  private String text;
  private String title;
  private String durationComments;
  private String supportContact;
  private final String bundleId;
  private final String objectId;
  private String languageId;
  private final boolean main;

  public LanguageBundle(String bundleId, String objectId, String languageId, boolean main) {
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

  public Locale getLocale() {
    return languageId == null ? Locale.getDefault() : Locale.forLanguageTag(languageId.replace('_', '-'));
  }

  public boolean isMain() {
    return main;
  }

  /** The name of the bundle's language in the given locale. */
  public String localize(Locale locale) {
    return getLocale().getDisplayName(locale);
  }
  public Object getFileAttachmentUrl() { return fileAttachmentUrl; }
  public Object getPictureUrl() { return pictureUrl; }
  public Object getTeaser() { return teaser; }
  public String getText() { return text; }
  public String getTitle() { return title; }
  public boolean isPrimary() { return main; }
  /** The name of the object in this language. */
  public void setName(String name) { this.title = name; }
  public void setDescription(String description) { this.text = description; }
  public void setLanguageId(String languageId) { this.languageId = languageId; }
}
