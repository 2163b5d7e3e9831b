package com.lorlator.appl.catalog.view;

/**
 * Makes the view an imported content package is shown with, named by its key.
 */
public class ImportViewFactory {
  private final String key;

  public ImportViewFactory(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }
}
