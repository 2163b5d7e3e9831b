/*
 * An empty class: it has no fields, methods or constructors.
 */
package com.lorlator.appl.model;

public class RelatedObject {
}
