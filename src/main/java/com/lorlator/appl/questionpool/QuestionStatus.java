/*
 * Declares three status constants that have no codes or flags of their own.
 */
package com.lorlator.appl.questionpool;

public enum QuestionStatus {
    KEY, Q_ACTIVE, Q_APPROVED;
}
