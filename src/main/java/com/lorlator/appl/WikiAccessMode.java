/*
 * Single-constant enum holding CONFLUENCE_USERS_ONLY, with no stored text value.
 */
package com.lorlator.appl;

public enum WikiAccessMode {
    CONFLUENCE_USERS_ONLY;
}
