package com.lorlator.config;

import java.util.Set;

/** How the catalog tree is shown: of which catalog, with check boxes or links, and which folders may be picked. */
public class CatalogSettings {
  private final String catalogId;
  private final boolean checkboxMode;
  private final boolean rootSelectable;
  private final boolean learningLinks;
  private final Set<String> selectableIds;

  public CatalogSettings(String catalogId, boolean checkboxMode, boolean rootSelectable, boolean learningLinks,
      Set<String> selectableIds) {
    this.catalogId = catalogId;
    this.checkboxMode = checkboxMode;
    this.rootSelectable = rootSelectable;
    this.learningLinks = learningLinks;
    // The set is stored as given, so changes the caller makes later show here.
    this.selectableIds = selectableIds;
  }

  public String getCatalogId() {
    return catalogId;
  }

  public boolean isCheckboxMode() {
    return checkboxMode;
  }

  public boolean isRootSelectable() {
    return rootSelectable;
  }

  /** Whether the folders link to the learning in them. */
  public boolean showLearningLinks() {
    return learningLinks;
  }

  /** The folders that may be picked. */
  public Set<String> getSelectableIds() {
    // Returns the stored set itself, so changes to it change these settings.
    return selectableIds;
  }
}
