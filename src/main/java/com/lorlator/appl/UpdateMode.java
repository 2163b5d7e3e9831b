/*
 * Single-constant enum whose one value, DO_NOTHING, carries no data.
 */
package com.lorlator.appl;

public enum UpdateMode {
    DO_NOTHING;
}
