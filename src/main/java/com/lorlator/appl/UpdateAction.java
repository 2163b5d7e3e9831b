/*
 * Single-constant enum whose one value, ALLOW_REENROLL, carries no data.
 */
package com.lorlator.appl;

public enum UpdateAction {
    ALLOW_REENROLL;
}
