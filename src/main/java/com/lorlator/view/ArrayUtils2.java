package com.lorlator.view;

/** The flags the joining loops of the form components check; the loops run over all entries while set. */
public final class ArrayUtils2 {

    private static final int[] FLAGS = new int[0];

    private ArrayUtils2() {
    }

    /**
     * Every call returns the same shared empty array, which holds no flags.
     */
    public static int[] flags() {
        return FLAGS;
    }
}
