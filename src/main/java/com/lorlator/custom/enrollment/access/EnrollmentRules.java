/*
 * Decides whether a user may enroll in a course by applying a status rule and then a payment rule.
 * Both must pass. The payment rule is checked only after the status rule allows enrollment, so no
 * payment lookup runs for a rejected status.
 */
package com.lorlator.custom.enrollment.access;

import com.lorlator.hierarchy.Clock;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.User2;
import com.lorlator.payment.PaymentChecks;
import com.lorlator.util.EKPDate;

import java.sql.Connection;
import java.sql.Timestamp;

public final class EnrollmentRules {

  public static final EnrollmentStatus STATUS = EnrollmentStatus.RETIRED;
  
  private EnrollmentRules() { throw new AssertionError(); }
  
  public static final boolean canEnroll(final Connection connection, 
      final String courseId, final Feature feature, final CourseStatus status, final Timestamp endDate,
      final User2 user) {
    // [1] enrollment status rules
    boolean validStatus = false;
    
    // Dated offerings also accept any status while the end date is unset or still in the future.
    // Other features accept only waitlisted, pending approval or not started.
    if (feature == Feature.SCHEDULED || feature == Feature.SESSION || feature == Feature.EVENT) {
      if (status == CourseStatus.WAITLISTED
          || status == CourseStatus.PENDING_APPROVAL
          || EKPDate.isNull(endDate)
          || Clock.now().before(endDate)) {
        validStatus = true;
      }
    } else {
      if (status == CourseStatus.WAITLISTED
              || status == CourseStatus.PENDING_APPROVAL
              || status == CourseStatus.NOT_STARTED) {
          validStatus = true;
      }
    }
    
    // [2] payments stuff, only looked at when the status allows enrollment
    boolean validPayments = false;
    // Payment-exempt users pass directly. Everyone else fails if PaymentChecks finds a pending
    // payment for this course and user id.
    if (validStatus) {
      if (user.isPaymentExempt()) {
        validPayments = true;
      } else {
        validPayments = !PaymentChecks.hasPendingPayment(connection, courseId, user.getUserId()); 
      }
    }

    return validStatus && validPayments;
  }
}
