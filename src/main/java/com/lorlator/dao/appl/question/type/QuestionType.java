package com.lorlator.dao.appl.question.type;

/**
 * The traits of one kind of question; each kind holds the parts its texts apply to.
 */
public abstract class QuestionType {
}
