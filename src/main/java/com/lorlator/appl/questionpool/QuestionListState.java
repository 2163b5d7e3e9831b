package com.lorlator.appl.questionpool;

public class QuestionListState {
}
