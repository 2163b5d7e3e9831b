/*
 * An empty class with no fields or methods.
 */
package com.lorlator.appl.query;

public class QueryOption {
}
