package com.lorlator.appl;

/**
 * Turns an object into a new one (e.g. a copy) and tells the id of the result.
 */
public interface Transformer<T> {

    /**
     * Read getCopiedId right after the transform call it belongs to.
     */
    T transform(T source);

    /** The id of the last object made, or null before the first. */
    String getCopiedId();
}
