/*
 * Whether a course image is hidden or shown.
 */
package com.lorlator.appl.display;

public enum ImageMode {
    DO_NOT_SHOW,
    SHOW;
}
