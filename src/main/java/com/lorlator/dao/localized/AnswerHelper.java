package com.lorlator.dao.localized;

public class AnswerHelper {
}
