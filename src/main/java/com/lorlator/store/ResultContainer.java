/*
 * A public class with no fields, methods or declared constructor.
 */
package com.lorlator.store;

public class ResultContainer {
}
