package com.lorlator.view.catalog;

import com.lorlator.util.MessageBundle;

/** Builds the catalog's messages from the texts of a bundle. */
public final class CatalogViewFactory {

  private CatalogViewFactory() {
  }

  /**
   * The message of the item of the location type, with its texts under
   * "catalog.message.[type].[item].sender|subject|category|text".
   */
  public static CatalogItem2 getItem(MessageBundle bundle, int itemId, String locationType) {
    // A null or empty type falls back to "default". For example, item 3 with no type reads
    // "catalog.message.default.3.sender".
    final String prefix = "catalog.message." + (locationType == null || locationType.isEmpty() ? "default" : locationType)
        + "." + itemId + ".";
    return new CatalogItem2(String.valueOf(itemId), text(bundle, prefix + "sender"), text(bundle, prefix + "subject"),
        text(bundle, prefix + "category"), text(bundle, prefix + "text"));
  }

  private static String text(MessageBundle bundle, String key) {
    // A missing key gives an empty string, never null.
    return bundle.containsKey(key) ? bundle.getString(key) : "";
  }
}
