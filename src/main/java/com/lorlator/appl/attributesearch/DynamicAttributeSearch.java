/*
 * Builds search criteria and per-attribute criteria for dynamic attributes, as a static-only
 * helper whose constructor is private. createSearchCriteria hands the work to a
 * DynamicAttributeSupport created from the context's dynamic attribute manager and the domain.
 * getDynamicAttributeCriteria loads the domain's attribute set, narrows it with the selector and
 * the pool's permitted ids, and asks each attribute's type for a criteria object. Both methods
 * read the static flags array first, and the second may replace that array at its end, so one call
 * can change how later calls behave.
 */
package com.lorlator.appl.attributesearch;

import com.lorlator.appl.article.SearchCriteria;
import com.lorlator.model.ObjectType;

import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSelector;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttributeFilter;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.search.criteria.DynamicAttributeCriteria;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.filter.ObjectFilter;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.dynamicattributes.DynamicAttributeSupport;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DynamicAttributeSearch {
  // Flag array checked by the control-flow guards below.
  private static String[] flags;
  private static final String FLAG_VALUE;
  
  static {
    // Starts the shared array as non-null, so the null checks in the search methods see a value by
    // default.
    setFlags(new String[3]);
    FLAG_VALUE = decode("".toCharArray());
  }
  
  // Decodes an obfuscated string literal in place.
  private static String decode(char[] chars) {
    // The key repeats every seven characters, picked by position modulo 7, and each character is
    // XORed with 124 ^ key; XOR undoes itself, so a second pass restores the input.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 240;
          break;
        case 1:
          key = 2;
          break;
        case 2:
          key = 212;
          break;
        case 3:
          key = 179;
          break;
        case 4:
          key = 222;
          break;
        case 5:
          key = 24;
          break;
        default:
          key = 209;
          break;
      } 
      chars[i] = (char) (chars[i] ^ (124 ^ key));
    } 
    // Interning returns the canonical pooled instance of the resulting text.
    return new String(chars).intern();
  }
  
  private DynamicAttributeSearch() {
  }
  
  public static SearchCriteria createSearchCriteria(TransactionContext context, AttributeType2 domain, ObjectType objectType, DynamicAttributeFilter filter) {
    return createSearchCriteria(context, domain, objectType, filter, null);
  }
  
  public static SearchCriteria createSearchCriteria(TransactionContext context, AttributeType2 domain, ObjectType objectType, DynamicAttributeFilter filter, ObjectFilter objectFilter) {
    // A new support object is built on every call from the context's manager and the requested
    // domain.
    DynamicAttributeSupport dynamicAttributeSupport = new DynamicAttributeSupport(context.getContextManager().getDynamicAttributeManager(), domain);
    String[] currentFlags = getFlags();
    SearchCriteria searchCriteria = dynamicAttributeSupport.createSearchCriteria(context, domain, objectType, filter, objectFilter);
    // This only runs when the shared flags array was null at the start of the call.
    if (currentFlags == null)
      PageContext.mark(FLAG_VALUE); 
    return searchCriteria;
  }
  
  public static List<DynamicAttributeCriteria<?>> getDynamicAttributeCriteria(PermittedObjectPool pool, ContextManager contextManager, Connection connection, String text, AttributeSelector selector, AttributeType2 domain, ObjectType objectType, DynamicAttributeFilter filter, SearchCriteria searchCriteria) {
    // Passes every argument except text, and uses a null object filter.
    return getDynamicAttributeCriteria(pool, contextManager, connection, selector, domain, objectType, filter, searchCriteria, null);
  }
  
  // Builds criteria for the selected dynamic attributes that the pool permits for the object type.
  public static List<DynamicAttributeCriteria<?>> getDynamicAttributeCriteria(PermittedObjectPool pool, ContextManager contextManager, Connection connection, AttributeSelector selector, AttributeType2 domain, ObjectType objectType, DynamicAttributeFilter filter, SearchCriteria searchCriteria, ObjectFilter objectFilter) {
    String[] currentFlags = getFlags();
    // The attribute set is loaded through the caller's connection for the given domain.
    AttributeSet attributeSet = contextManager.getDynamicAttributeManager().loadAttributeSet(domain, connection, false);
    if (attributeSet == null)
      return new ArrayList<>(); 
    // The initial capacity is the size of the whole set, which is at least the number of selected
    // attributes.
    List<DynamicAttributeCriteria<?>> criteriaList = new ArrayList<>(attributeSet.getAllAttributes().size());
    List<DynamicAttribute> attributes = attributeSet.selectAttributes(selector);
    if (!attributes.isEmpty()) {
      // With no object type the permitted set stays null, so every selected attribute is accepted.
      Set<?> permittedIds = (objectType != null) ? pool.getPermittedIds(objectType) : null;
      Iterator<DynamicAttribute> iterator = attributes.iterator();
      while (iterator.hasNext()) {
        DynamicAttribute dynamicAttribute = iterator.next();
        if (permittedIds == null || permittedIds.contains(dynamicAttribute.getAttributeId())) {
          DynamicAttributeCriteria<?> criteria = dynamicAttribute.getType().createCriteria(dynamicAttribute, searchCriteria, false, null, domain, objectFilter, filter);
          // Attribute types that return no criteria are left out of the result.
          if (criteria != null)
            criteriaList.add(criteria); 
        } 
        // A null flags array ends the loop after the first attribute, whether or not that
        // attribute was added.
        if (currentFlags == null)
          break; 
      } 
    } 
    if (PageContext.getFlags() != null)
      setFlags(new String[5]); 
    return criteriaList;
  }
  
  public static void setFlags(String[] newFlags) {
    // The given array is stored directly, and null is accepted.
    flags = newFlags;
  }
  
  public static String[] getFlags() {
    return flags;
  }
}
