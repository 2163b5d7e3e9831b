package com.lorlator.util;

/** Writes into a text buffer. */
@FunctionalInterface
public interface StringBuilderAction<T extends Appendable> {
    /**
     * Writes its text into the given buffer. The bound lets a StringBuilder or any other
     * Appendable be passed.
     */
    void apply(T buffer);
}
