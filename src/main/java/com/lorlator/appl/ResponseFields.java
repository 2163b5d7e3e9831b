/*
 * Two constants, AVAILABLE and RESTRICTED, with no data or behaviour attached.
 */
package com.lorlator.appl;

public enum ResponseFields {
    AVAILABLE, RESTRICTED;
}
