package com.lorlator.payment;

import com.lorlator.appl.Amount;
import com.lorlator.appl.LearningField;
import com.lorlator.util.PaymentPlan;

/**
 * A payment requested for an enrollment in a learning field: the amount, what is done with the payment and
 * its plan. Its attributes are editable while a payment with a cost can still be approved, and only shown
 * when there is nothing to pay.
 */
public final class RequestContext {
  private final LearningField field;
  private final String assignmentId;
  private final Amount amount;
  private final double paidAmount;
  private final PaymentAction action;
  private final String transactionId;
  private final PaymentPlan plan;
  private final boolean hasCost;
  private final String note;

  /**
   * Instances come only through create; no field changes after construction.
   */
  private RequestContext(LearningField field, String assignmentId, Amount amount, double paidAmount, PaymentAction action,
      String transactionId, PaymentPlan plan, boolean hasCost, String note) {
    this.field = field;
    this.assignmentId = assignmentId;
    this.amount = amount;
    this.paidAmount = paidAmount;
    this.action = action;
    this.transactionId = transactionId;
    this.plan = plan;
    this.hasCost = hasCost;
    this.note = note;
  }

  public static RequestContext create(LearningField field, String assignmentId, Amount amount, double paidAmount,
      PaymentAction action, String transactionId, PaymentPlan plan, boolean hasCost, String note) {
    return new RequestContext(field, assignmentId, amount, paidAmount, action, transactionId, plan, hasCost, note);
  }

  public LearningField getField() {
    return field;
  }

  public String getAssignmentId() {
    return assignmentId;
  }

  public Amount getAmount() {
    return amount;
  }

  public PaymentAction getAction() {
    return action;
  }

  public PaymentPlan getPlan() {
    return plan;
  }

  public String getNote() {
    return note;
  }

  /** Nothing to pay: the attributes are only shown. */
  public boolean isReadonly() {
    // Readonly and editable can both be false: a payment with a cost whose action is REJECT or
    // REFUND is neither.
    return !hasCost;
  }

  /** A payment with a cost that can still be approved. */
  public boolean isEditable() {
    // Needs both a cost and APPROVE; for example, hasCost true with REFUND gives false.
    return hasCost && action == PaymentAction.APPROVE;
  }
}
