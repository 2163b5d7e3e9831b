/*
 * An enum of two constants with no fields or methods.
 */
package com.lorlator.appl.sync;

public enum ProgramMode {
    PROGRAMS, PROGRAM_PROGRESS;
}
