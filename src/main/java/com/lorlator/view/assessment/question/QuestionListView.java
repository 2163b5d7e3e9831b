package com.lorlator.view.assessment.question;

public class QuestionListView {
}
