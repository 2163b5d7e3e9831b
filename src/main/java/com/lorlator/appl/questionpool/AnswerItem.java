package com.lorlator.appl.questionpool;

/**
 * An answer of a question: its name, the question it answers, its text, its position among the
 * question's answers and its score value.
 */
public class AnswerItem {

    private String name;
    private String questionName;
    private String text;
    private int order;
    private double value;

    /**
     * Leaves every field null or zero; only the text can be set afterwards.
     */
    public AnswerItem() {
    }

    public AnswerItem(String name, String questionName, String text, int order, double value) {
        this.name = name;
        this.questionName = questionName;
        this.text = text;
        this.order = order;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getQuestionName() {
        return questionName;
    }

    public String getText() {
        return text;
    }

    /**
     * The text is the only field that can change after construction.
     */
    public void setText(String text) {
        this.text = text;
    }

    public int getOrder() {
        return order;
    }

    public double getValue() {
        return value;
    }
}
