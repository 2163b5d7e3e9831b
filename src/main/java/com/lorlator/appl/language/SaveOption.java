/*
 * An enum of two constants, SKIP_INDEXING and TURBO_SAVE, with no fields.
 */
package com.lorlator.appl.language;

public enum SaveOption {
    SKIP_INDEXING, TURBO_SAVE;

}
