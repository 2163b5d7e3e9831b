package com.lorlator.dao.appl.question.approval;

public class QuestionApprovalDao {
}
