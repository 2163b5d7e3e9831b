package com.lorlator.tx.user;

import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.entry.EnrollmentPolicy;
import com.lorlator.appl.catalog.listing.CatalogEntry;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.payment.TypeEntry;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.appl.widget.WidgetPageTemplate;
import com.lorlator.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the organisation editor shows of one organisation: the organisation, the names of the people it
 * refers to, the choices of its settings (catalogs, payment methods and types, page templates), its
 * enrollment policy and its additional attributes with their values.
 */
public class UserRecord {
  private final Organization2 organization;
  /**
   * The getters return these collections themselves, not copies, so changes by a caller are kept
   * in the record.
   */
  private final Map<String, UserName> userNames = new HashMap<>();
  private final Map<String, String> displayNames = new HashMap<>();
  private final List<CatalogEntry> catalogs = new ArrayList<>();
  private final List<Pair<String, String>> paymentMethods = new ArrayList<>();
  private final List<TypeEntry> paymentTypes = new ArrayList<>();
  private final List<WidgetPageTemplate> pageTemplates = new ArrayList<>();
  private final Map<String, String> attributeValues = new HashMap<>();
  /**
   * Null unless set; callers of these getters must allow for null.
   */
  private EnrollmentPolicy enrollmentPolicy;
  private AttributeSet attributeSet;
  private String templateCreatorName;

  public UserRecord(Organization2 organization) {
    // A null organisation is not rejected here.
    this.organization = organization;
  }

  public Organization2 getOrganization() {
    return organization;
  }

  /** The names of the people the organisation refers to (owner, contacts ...), by user id. */
  public Map<String, UserName> getUserNames() {
    return userNames;
  }

  /** The display names of the people, by user id. */
  public Map<String, String> getDisplayNames() {
    return displayNames;
  }

  public List<CatalogEntry> getCatalogs() {
    return catalogs;
  }

  /** The payment methods: id and label. */
  public List<Pair<String, String>> getPaymentMethods() {
    return paymentMethods;
  }

  public List<TypeEntry> getPaymentTypes() {
    return paymentTypes;
  }

  public List<WidgetPageTemplate> getPageTemplates() {
    return pageTemplates;
  }

  /** The values of the additional attributes, by attribute id. */
  public Map<String, String> getAttributeValues() {
    return attributeValues;
  }

  public EnrollmentPolicy getEnrollmentPolicy() {
    return enrollmentPolicy;
  }

  public AttributeSet getAttributeSet() {
    return attributeSet;
  }

  /** The name of who made the organisation's template. */
  public String getTemplateCreatorName() {
    return templateCreatorName;
  }
}
