/*
 * Ways an assessment is timed, each with its stored string code.
 */
package com.lorlator.appl.assessment;

public enum TimerMode {
    EXAM_TIME("exam_time");
    private final String code;

    TimerMode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
