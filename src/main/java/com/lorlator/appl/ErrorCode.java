/*
 * Two error code constants with no data beyond their names.
 */
package com.lorlator.appl;

public enum ErrorCode {
    IN_USED, NOT_EXIST;
}
