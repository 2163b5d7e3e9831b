/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.lorlator.view.usertable;

public class TableBuilder {
}
