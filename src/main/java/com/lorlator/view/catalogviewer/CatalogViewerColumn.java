/*
 * Six constants naming the catalog viewer's columns, in declaration order.
 */
package com.lorlator.view.catalogviewer;

public enum CatalogViewerColumn {
    LANGUAGE, LEARNING_TYPE, MODULE_TITLE, RATING, REVIEW, VENDOR
}
