package com.lorlator.appl.course.enrollment;

import com.google.common.base.Function;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.hierarchy.SqlParam;

/**
 * The parameters of the update of an approval step, in the order of the update statement, signed
 * with the electronic signature of the change.
 */
final class FeatureFlags implements Function<ApprovalStep, SqlParam[]> {
	private final ESignature signature;

	FeatureFlags(ESignature signature) {
		this.signature = signature;
	}

	@Override
	public SqlParam[] apply(ApprovalStep step) {
		// The order must match the placeholders of the update statement: step fields first, then
		// the signature's updater, date, meaning and legal name, and the step id last.
		return new SqlParam[] {new StringParam(step.getDescription()), new StringParam(step.getStepName()),
				new StringParam(step.getApproverUid()), new StringParam(step.getApproverName()),
				new StringParam(step.getComments()), new TimestampParam(step.getDueDate()),
				new TimestampParam(step.getCompletedDate()), new TimestampParam(step.getStartedDate()),
				new TimestampParam(step.getReviewedDate()), new TimestampParam(step.getModifiedDate()),
				new StringParam(step.getMeaning()), new IntParam2(step.getSortOrder()),
				new StringParam(step.getStatus() == null ? null : step.getStatus().getCode()),
				new StringParam(step.getStartedBy()), new StringParam(step.getCompletedBy()),
				new StringParam(signature.getLastUpdatedByUid()), new TimestampParam(signature.getLastUpdatedDate()),
				new StringParam(signature.getUpdateMeaning()), new StringParam(signature.getUpdaterLegalName()),
				new StringParam(step.getStepId())};
	}
}
