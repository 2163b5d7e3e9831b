/*
 * Declares a public class with no declared fields or methods.
 */
package com.lorlator.appl.context;

public class ApplicationContext {
}
