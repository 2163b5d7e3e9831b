/*
 * How a list links a course: knowledge center, launch, or none.
 */
package com.lorlator.view.util;

public enum LinkType {
    KC, LAUNCH, NONE
}
