package com.lorlator.appl.question.approval;

import com.lorlator.transaction.TransactionContext;

public class ApprovalRecorder {


  public static String updateStatus(TransactionContext arg0, String arg1, int arg2, String arg3) {
    // LOGIC tx/question/ApproveQuestion.java:71: ApprovalRecorder.updateStatus(contextParm, questionIdStr, INT, approvalGroup);
  }
}
