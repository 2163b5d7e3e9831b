/*
 * Declares an empty class without fields, methods or constructors.
 */
package com.lorlator.appl.module;

public class EnablementRule {
}
