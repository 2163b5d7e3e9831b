package com.lorlator.appl.question.approval;

public class ApprovalException extends RuntimeException {
}
