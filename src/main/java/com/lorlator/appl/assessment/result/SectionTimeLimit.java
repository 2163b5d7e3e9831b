/*
 * Two time-limit states a section result can carry.
 */
package com.lorlator.appl.assessment.result;

public enum SectionTimeLimit {
    NOT_APPLY, NO_TIME_LIMIT;
}
