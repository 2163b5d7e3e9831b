package com.lorlator.servlet.xml;

/**
 * The resources document: each feature is listed there under the type of its name.
 */
public final class ResourcesXmlService {

  private ResourcesXmlService() {
  }

  /** The type a feature of this name is listed under. */
  public static Type type(final String featureName) {
    // A new Type on every call; Type does not override equals, so two types of the same name
    // compare unequal.
    return new Type(featureName);
  }

  /** A type of the resources document. */
  public static final class Type {
    private final String value;

    Type(final String value) {
      this.value = value;
    }

    /** The value of the type in the document. */
    public String value() {
      return value;
    }
  }
}
