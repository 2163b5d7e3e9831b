package com.lorlator.appl.assessment;

/**
 * The response to one question of a page: its status code and the path of the question.
 */
public class QuestionResponse {

    private final int status;
    private final String questionPath;

    /**
     * This class is immutable. The status code is stored here without being checked or
     * interpreted.
     */
    public QuestionResponse(int status, String questionPath) {
        this.status = status;
        this.questionPath = questionPath;
    }

    public int getStatus() {
        return status;
    }

    public String getQuestionPath() {
        return questionPath;
    }
}
