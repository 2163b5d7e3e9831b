/*
 * Whether an article is shown automatically until it expires, or not.
 */
package com.lorlator.appl.article;

public enum DisplayStatus {
    AUTOMATICALLY_SHOW_UNTIL_EXPIRATION, DO_NOT_AUTOMATICALLY_SHOW;
}
