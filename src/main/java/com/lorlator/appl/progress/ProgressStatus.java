/*
 * A progress status with a single constant, UNKNOWN.
 */
package com.lorlator.appl.progress;

public enum ProgressStatus {
    UNKNOWN;
}
