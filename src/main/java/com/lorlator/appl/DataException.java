/*
 * Unchecked exception with no constructors of its own, so it carries no message or cause.
 */
package com.lorlator.appl;

public class DataException extends RuntimeException {
}
