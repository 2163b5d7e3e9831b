package com.lorlator.dao.appl.questions.options;

public class MultiChoiceQuestion {
}
