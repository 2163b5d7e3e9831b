/*
 * Declares no fields, constructors or methods, so it holds no state.
 */
package com.lorlator.view.assignment.edit;

public class AccessSummary {
}
