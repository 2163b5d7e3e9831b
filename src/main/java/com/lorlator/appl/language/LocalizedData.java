/*
 * A generic class that declares no fields or methods.
 */
package com.lorlator.appl.language;

public class LocalizedData<T> {
}
