/*
 * Attributes are collected through withAttributes, then build reads each one's value from the item
 * by attribute id and turns it into a property element named by the attribute's code. Depending on
 * skipEmpty, null or empty values are either dropped or sent as empty strings.
 */
package com.lorlator.view.catalog.attribute;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.resource.ResourceProperty;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.markup.XmlElement;
import com.lorlator.net.NameValuePair;
import com.lorlator.view.catalog.CatalogItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The values a catalog item holds for dynamic attributes, one property per attribute, named by the
 * attribute's code; with a locale, the attribute's label is given as its attribute.
 */
public class DynamicAttributeView {
  private final CatalogItem item;
  private final boolean skipEmpty;
  private final Locale locale;
  private final ResourceBundle bundle;
  private final List<DynamicAttribute> attributes = new ArrayList<>();

  public DynamicAttributeView(CatalogItem item, boolean skipEmpty, Locale locale, ResourceBundle bundle) {
    this.item = item;
    this.skipEmpty = skipEmpty;
    // An explicit locale wins, else the bundle's locale is used. With neither, the locale stays
    // null and build emits properties without a label.
    this.locale = locale != null ? locale : bundle != null ? bundle.getLocale() : null;
    this.bundle = bundle;
  }

  public DynamicAttributeView withAttributes(List<DynamicAttribute> attributes) {
    // Adds to the attributes already given rather than replacing them, so repeated calls
    // accumulate and a duplicate attribute yields a duplicate element.
    this.attributes.addAll(attributes);
    return this;
  }

  public ImmutableList<XmlElement> build() {
    ImmutableList.Builder<XmlElement> elements = ImmutableList.builder();
    for (DynamicAttribute attribute : attributes) {
      String value = item.getAttributeValue(attribute.getAttributeId());
      if (value == null || value.isEmpty()) {
        if (skipEmpty) {
          continue;
        }
        value = "";
      }
      elements.add(locale == null
          ? new ResourceProperty(attribute.getCode(), value).toElement()
          : new ResourceProperty(attribute.getCode(), value, new NameValuePair("label", attribute.getLabel(locale))).toElement());
    }
    return elements.build();
  }
}
