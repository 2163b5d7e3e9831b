package com.lorlator.dao.localized;

import com.google.common.base.Function;

import java.io.Serializable;
import java.util.Objects;

/**
 * One value of a language bundle field, with the tag (language or item key) it belongs to. The
 * original value is the one last read from storage, so changes can be told apart.
 */
public class BundleEntry implements Serializable {

  private static final long serialVersionUID = 1L;

  /** The tag of an entry. */
  public static final Function<BundleEntry, String> TAG_FUNCTION = BundleEntry::getTag;

  private String id;
  private final String bundleName;
  private String value;
  private String originalValue;
  private final String tag;
  private boolean embedded;

  public BundleEntry(String bundleName, String value, String tag) {
    this.bundleName = bundleName;
    this.value = value;
    // A new entry starts unchanged: its original value equals its value until either is set.
    this.originalValue = value;
    this.tag = tag;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getBundleName() {
    return bundleName;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /** Sets the value of an entry whose text is embedded in a larger text. */
  public void setEmbeddedValue(String value) {
    this.value = value;
    // The flag stays set, since setValue does not clear it.
    this.embedded = true;
  }

  public boolean isEmbedded() {
    return embedded;
  }

  public void setOriginalValue(String originalValue) {
    this.originalValue = originalValue;
  }

  public String getOriginalValue() {
    return originalValue;
  }

  public String getTag() {
    return tag;
  }

  /** The tag, which is the key of the entry within a prefixed field. */
  public String getKey() {
    return tag;
  }

  /** Whether both entries have the same tag and value; two nulls are equal. */
  public static boolean areEqual(BundleEntry first, BundleEntry second) {
    // A null entry equals only another null.
    if (first == null || second == null) {
      return first == second;
    }
    // Id, bundle name, original value and the embedded flag play no part.
    return Objects.equals(first.tag, second.tag) && Objects.equals(first.value, second.value);
  }
}
