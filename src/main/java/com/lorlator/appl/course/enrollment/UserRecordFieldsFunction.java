/*
 * Maps an ApprovalStep to the ordered SQL parameters of a transcript row, followed by four values
 * from the e-signature: last updater, date, meaning and legal name.
 */
package com.lorlator.appl.course.enrollment;

import com.google.common.base.Function;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.SessionContext;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;

final class UserRecordFieldsFunction implements Function<ApprovalStep, SqlParam[]> {
   final SessionContext session;
   final ESignature signature;

   UserRecordFieldsFunction(SessionContext session, ESignature signature) {
      this.session = session;
      this.signature = signature;
   }

   @Override
   public final SqlParam[] apply(ApprovalStep row) {
      int counter = EXPORT.getCounter();
      // A blank user id is written back to the row itself from the session user before the array
      // is built, so the change is visible to later readers of the row.
      if (Validate.isBlank(EXPORT.getUserId(row))) {
         EXPORT.setUserId(row, this.session.getUser().getId());
      }

      // There are twenty values in a fixed order, sixteen row fields then four signature fields,
      // and their positions must match the placeholders of the statement that consumes them.
      SqlParam[] params = new SqlParam[]{new StringParam(EXPORT.getUserId(row)), new StringParam(EXPORT.getCourseId(row)), new StringParam(EXPORT.getSessionId(row)), new IntParam2(EXPORT.getAttempt(row)), new StringParam(EXPORT.getStatus(row).code), new StringParam(EXPORT.getScore(row)), new StringParam(EXPORT.getGrade(row)), new StringParam(EXPORT.getComments(row)), new StringParam(EXPORT.getSource(row)), new TimestampParam(EXPORT.getRegisteredDate(row)), new TimestampParam(EXPORT.getStartDate(row)), new TimestampParam(EXPORT.getCompletedDate(row)), new TimestampParam(EXPORT.getExpiryDate(row)), new TimestampParam(EXPORT.getUpdatedDate(row)), new StringParam(EXPORT.getCreatedBy(row)), new StringParam(EXPORT.getApprovedBy(row)), new StringParam(this.signature.getLastUpdatedByUid()), new TimestampParam(this.signature.getLastUpdatedDate()), new StringParam(this.signature.getUpdateMeaning()), new StringParam(this.signature.getUpdaterLegalName())};
      // The shared counter advances only while a page context is active.
      if (PageContext.current() != null) {
         EXPORT.setCounter(counter + 1);
      }

      return params;
   }
}
