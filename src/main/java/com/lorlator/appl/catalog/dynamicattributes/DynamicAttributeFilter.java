/*
 * Declares a public class that has no fields or methods.
 */
package com.lorlator.appl.catalog.dynamicattributes;

public class DynamicAttributeFilter {
}
