package com.lorlator.appl.course.assignment;

/**
 * Declares no members, so an instance carries no state.
 */
public class AssignmentResolver {
}
