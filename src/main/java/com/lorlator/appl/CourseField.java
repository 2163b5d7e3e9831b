/*
 * Marker interface with no members, so implementing it requires nothing.
 */
package com.lorlator.appl;

public interface CourseField {
}
