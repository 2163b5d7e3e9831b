package com.lorlator.dao.localized;

/**
 * A field of a localized entity: the key it is stored under, whether it holds one value or one
 * per tag, and whether its value is embedded in a larger text.
 */
public interface LocalizedField {

  String getKey();

  boolean isMultiValued();

  boolean isEmbedded();

  /** A new entry of this field in the named bundle. */
  default BundleEntry createEntry(String bundleName, String value, String tag) {
    // The default entry carries only the bundle name, value and tag, not this field's key.
    return new BundleEntry(bundleName, value, tag);
  }
}
