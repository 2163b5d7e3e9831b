/*
 * Two public flags: the field requires active, or inactive.
 */
package com.lorlator.appl.questionpool;

public class FieldRules {

    public boolean requiresActive;
    public boolean requiresInactive;
}
