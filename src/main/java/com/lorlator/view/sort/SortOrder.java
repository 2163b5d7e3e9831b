/*
 * Names a single sort order, INDEX_ORDER, as this enum's only constant.
 */
package com.lorlator.view.sort;

public enum SortOrder {
    INDEX_ORDER
}
