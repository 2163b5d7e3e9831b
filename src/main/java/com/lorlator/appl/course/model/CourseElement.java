/*
 * Declares an empty course element class with no state or behaviour.
 */
package com.lorlator.appl.course.model;

public class CourseElement {
}
