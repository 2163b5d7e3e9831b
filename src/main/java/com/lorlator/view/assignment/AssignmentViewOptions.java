/*
 * Declares no fields, constructors or methods, so it holds no state.
 */
package com.lorlator.view.assignment;

public class AssignmentViewOptions {
}
