/*
 * An empty class that declares no fields or methods.
 */
package com.lorlator.appl.attribute;

public class CalendarAttribute {
}
