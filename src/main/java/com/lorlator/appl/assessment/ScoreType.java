/*
 * Ways a score is expressed, each with its stored string code.
 */
package com.lorlator.appl.assessment;

public enum ScoreType {
    PERCENTAGE("percentage"),
    POINTS("points");
    private final String code;

    ScoreType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
