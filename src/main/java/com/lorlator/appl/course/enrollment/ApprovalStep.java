package com.lorlator.appl.course.enrollment;

import com.google.common.collect.Iterables;
import com.lorlator.api.xml.ResourceDescriptor;
import com.lorlator.api.resource.ResourceProperty;
import com.lorlator.api.xml.XmlAttributeSet;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.DaoUtil;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.appl.AppException;
import com.lorlator.hierarchy.ResultSets;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.security.SecurityContext;
import com.lorlator.appl.TxGuard;
import com.lorlator.security.StepSwitchMap;
import com.lorlator.security.TransactionType;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.HashCodeUtil;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;

public final class ApprovalStep implements StepSwitchMap {
	private String stepId;
	private String meaning;
	private String stepName;
	private int sortOrder;
	private TxGuard status;
	private String description;
	private String approverUid = null;
	private String approverName = null;
	private String comments;
	private Timestamp dueDate;
	private Timestamp completedDate;
	private Timestamp startedDate;
	private Timestamp reviewedDate;
	private Timestamp modifiedDate;
	private String startedBy;
	private String completedBy;
	private EnrollmentContext queueRecord;
	// the transcript entry whose enrolment the step approves, and the enrolment policy asking for it
	private String transcriptId;
	private String policyId;
	private static int instanceCount;
	private static final RowMapper<ApprovalStep> mapper;
	public static final int MAX_LENGTH = 255;
	public static final String TYPE_COLUMN;
	public static final String DESCRIPTION_COLUMN;
	public static final String STEP_NAME_COLUMN;
	public static final String NAME_COLUMN;
	public static final String KEY_COLUMN;
	public static final String QUEUE_COLUMN;
	public static final String REVIEWER_COLUMN;
	public static final String INSTANCE_COLUMN;
	public static final String REVIEWED_DATE_COLUMN;
	public static final String STATUS_COLUMN;
	public static final String COMMENTS_COLUMN;
	public static final String STARTED_DATE_COLUMN;
	public static final String MODIFIED_DATE_COLUMN;
	public static final String FLAG_COLUMN;
	public static final String ORDER_COLUMN;
	public static final String STEP_TABLE;
	public static final String NONE;
	private static final String ID_COLUMN;
	private static final String START_COLUMN;
	private static final String QUEUE_TYPE_COLUMN;
	private static final String LOAD_BY_ID_QUERY;
	private static final String STATUS_QUERY;
	private static final String NAME_QUERY;
	private static final String BEFORE_QUERY;
	private static final String AFTER_QUERY;
	private static final String LOAD_BY_KEY_QUERY;
	private static final String SORT_COLUMN;
	private static final String BASE_QUERY;
	private static final String COLUMN_LIST;
	private static final String PLAIN_COLUMN_LIST;
	private static String[] COLUMN_NAMES;
	private static final String[] ENCODED_STRINGS;
	private static final String[] DECODED_STRINGS;

	public final void setStepId(final String stepId) {
		this.stepId = stepId;
	}

	public final String getStepId() {
		return this.stepId;
	}

	public final void setStepName(final String stepName) {
		this.stepName = stepName;
	}

	public final String getStepName() {
		return this.stepName;
	}

	public final void setDescription(final String description) {
		this.description = description;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setApproverUid(final String approverUid) {
		this.approverName = null;
		this.approverUid = approverUid;
	}

	public final String getApproverUid() {
		return this.approverUid;
	}

	public final void setApproverName(final String approverName) {
		if (!Validate.isBlank(this.approverUid) && !Validate.isBlank(approverName)) {
			throw new IllegalArgumentException(
					decode(9710, 29885) + approverName + decode(9626, -28398) + this.approverUid);
		}
		this.approverName = approverName;
	}

	public final String getApproverName() {
		return this.approverName;
	}

	public final void setComments(final String comments) {
		this.comments = comments;
	}

	public final String getComments() {
		return this.comments;
	}

	public final void setStartedBy(final String startedBy) {
		this.startedBy = startedBy;
	}

	public final String getStartedBy() {
		return this.startedBy;
	}

	public final void setCompletedBy(final String completedBy) {
		this.completedBy = completedBy;
	}

	public final String getCompletedBy() {
		return this.completedBy;
	}

	public final void setDueDate(final Timestamp dueDate) {
		this.dueDate = dueDate;
	}

	public final Timestamp getDueDate() {
		return this.dueDate;
	}

	public final void setCompletedDate(final Timestamp completedDate) {
		this.completedDate = completedDate;
	}

	public final Timestamp getCompletedDate() {
		return (this.completedDate == null) ? null : new Timestamp(this.completedDate.getTime());
	}

	public final void setStartedDate(final Timestamp startedDate) {
		this.startedDate = startedDate;
	}

	public final Timestamp getStartedDate() {
		return this.startedDate;
	}

	public final void setReviewedDate(final Timestamp reviewedDate) {
		this.reviewedDate = reviewedDate;
	}

	public final Timestamp getReviewedDate() {
		return (this.reviewedDate == null) ? null : new Timestamp(this.reviewedDate.getTime());
	}

	public final void setModifiedDate(final Timestamp modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public final Timestamp getModifiedDate() {
		return this.modifiedDate;
	}

	public final String getTranscriptId() {
		return this.transcriptId;
	}

	public final void setTranscriptId(final String transcriptId) {
		this.transcriptId = transcriptId;
	}

	public final String getPolicyId() {
		return this.policyId;
	}

	public final void setPolicyId(final String policyId) {
		this.policyId = policyId;
	}

	public final void loadQueueRecord(final ContextManager cmgr, final Connection conn) {
		if (this.queueRecord == null) {
			this.queueRecord = new EnrollmentContext(this);
			this.queueRecord.load(cmgr, conn);
		}
	}

	public final EnrollmentContext getQueueRecord() {
		return this.queueRecord;
	}

	public final void insert(final SessionContext sessionContext, final Connection conn,
			final SecurityContext securityContext, final ESignature esig) {
		if (Validate.isBlank(this.stepId)) {
			this.stepId = Integer.toString(sessionContext.getIdGenerator().nextId());
		}
		QueryRunner.executeUpdate(decode(9717, -26057), conn, decode(9713, -5060),
				new StringParam(this.stepId), new StringParam(this.meaning),
				new StringParam(this.stepName), new IntParam2(this.sortOrder),
				new StringParam(this.status.code), new StringParam(this.description),
				new StringParam(this.approverUid), new StringParam(this.approverName),
				new StringParam(this.comments), new TimestampParam(this.dueDate),
				new TimestampParam(this.completedDate), new TimestampParam(this.startedDate),
				new TimestampParam(this.reviewedDate), new TimestampParam(this.modifiedDate),
				new StringParam(this.startedBy), new StringParam(this.completedBy),
				new StringParam(esig.getLastUpdatedByUid()), new TimestampParam(esig.getLastUpdatedDate()),
				new StringParam(esig.getUpdateMeaning()), new StringParam(esig.getUpdaterLegalName()));
		if (securityContext != null) {
			securityContext.afterInsert(conn, this);
		}
	}

	public static final void insertAll(final SessionContext sessionContext, final Connection conn,
			final SecurityContext securityContext, final ESignature esig, final List<ApprovalStep> approvalSteps) {
		QueryRunner.executeBatch(decode(9675, -23699), conn, decode(9713, -5060),
				Iterables.transform(approvalSteps, new UserRecordFieldsFunction(sessionContext, esig)));
		if (securityContext != null) {
			for (final ApprovalStep as : approvalSteps) {
				securityContext.afterInsert(conn, as);
			}
		}
	}

	public static final ApprovalStep loadByIdAndType(final Connection c, final String id) throws SQLException, AppException {
		final ApprovalStep step = new ApprovalStep();
		step.setStepId(id);
		step.load(c);
		return step;
	}

	public final void load(final Connection c) throws SQLException, AppException {
		final PreparedStatement ps = c.prepareStatement(ApprovalStep.LOAD_BY_ID_QUERY);
		try {
			ps.setString(1, this.stepId);
			final ResultSet rset = ps.executeQuery();
			try {
				if (!rset.next()) {
					throw new AppException();
				}
				populateFromResultSet(this, rset);
			} finally {
				rset.close();
			}
		} finally {
			ps.close();
		}
	}

	public static final ApprovalStep loadByKey(final Connection c, final String key, final String type)
			throws SQLException, AppException {
		final PreparedStatement ps = c.prepareStatement(ApprovalStep.LOAD_BY_KEY_QUERY);
		try {
			ps.setString(1, key);
			ps.setString(2, type);
			ps.setString(3, type);
			final ResultSet rset = ps.executeQuery();
			try {
				if (!rset.next()) {
					throw new AppException();
				}
				final ApprovalStep s = new ApprovalStep();
				populateFromResultSet(s, rset);
				return s;
			} finally {
				rset.close();
			}
		} finally {
			ps.close();
		}
	}

	public final void update(final Connection c, final SecurityContext securityContext, final ESignature esig) {
		if (this.comments != null && this.comments.length() > 255) {
			this.comments = this.comments.substring(0, 254);
		}
		if (QueryRunner.executeUpdate(decode(9678, 1132), c, decode(9698, 1855),
				new StringParam(this.description), new StringParam(this.stepName),
				new StringParam(this.approverUid), new StringParam(this.approverName),
				new StringParam(this.comments), new TimestampParam(this.dueDate),
				new TimestampParam(this.completedDate), new TimestampParam(this.startedDate),
				new TimestampParam(this.reviewedDate), new TimestampParam(this.modifiedDate),
				new StringParam(this.meaning), new IntParam2(this.sortOrder), new StringParam(this.status.code),
				new StringParam(this.startedBy), new StringParam(this.completedBy),
				new StringParam(esig.getLastUpdatedByUid()), new TimestampParam(esig.getLastUpdatedDate()),
				new StringParam(esig.getUpdateMeaning()), new StringParam(esig.getUpdaterLegalName()),
				new StringParam(this.stepId)) != 0) {
			if (securityContext != null) {
				securityContext.afterUpdate(c, this);
			}
		} else {
			throw new AppException();
		}
	}

	public static void updateAll(final Connection connection, final SecurityContext securityContext, final ESignature esig,
			final Set<ApprovalStep> queueSteps) {
		if (queueSteps != null) {
			for (final ApprovalStep as : queueSteps) {
				if (as.comments != null && as.comments.length() > 255) {
					as.comments = as.comments.substring(0, 254);
				}
			}
		}
		final int updated = QueryRunner.executeBatch(decode(9684, 24530), connection, decode(9698, 1855),
				Iterables.transform(queueSteps, new FeatureFlags(esig)));
		if (queueSteps == null || updated != queueSteps.size()) {
			throw new AppException();
		}
		if (securityContext != null) {
			for (final ApprovalStep as : queueSteps) {
				securityContext.afterUpdate(connection, as);
			}
		}
	}

	public final void saveUpdate(final Connection c, final SecurityContext securityContext) {
		QueryRunner.executeUpdate(decode(9694, 23535), c, decode(9619, -11432), new StringParam(this.stepId));
		if (securityContext != null) {
			securityContext.afterSave(c, this);
		}
	}

	public static final void populateFromResultSet(final ApprovalStep step, final ResultSet rset) throws SQLException {
		step.setStepId(ResultSets.getString(rset, decode(9664, -12573)));
		step.setMeaning(ResultSets.getString(rset, decode(9629, -20482)));
		step.setStepName(ResultSets.getString(rset, decode(9628, -16571)));
		step.setSortOrder(ResultSets.get(rset, decode(9707, -6093), -1));
		step.setStatus(TxGuard.fromCode(ResultSets.getString(rset, decode(9718, 5680))));
		step.setDescription(ResultSets.getString(rset, decode(9726, -15499)));
		step.setApproverUid(ResultSets.getString(rset, decode(9616, 19429)));
		step.setApproverName(ResultSets.getString(rset, decode(9703, -31045)));
		step.setComments(ResultSets.getString(rset, decode(9712, 8781)));
		step.setDueDate(ResultSets.<Timestamp> get(rset, decode(9727, 18261), null));
		step.setCompletedDate(ResultSets.<Timestamp> get(rset, decode(9709, -22358), null));
		step.setStartedDate(ResultSets.<Timestamp> get(rset, decode(9631, -31573), null));
		step.setReviewedDate(ResultSets.<Timestamp> get(rset, decode(9676, -4589), null));
		step.setModifiedDate(ResultSets.<Timestamp> get(rset, decode(9697, -24661), null));
		step.setStartedBy(ResultSets.getString(rset, decode(9716, -32478)));
		step.setCompletedBy(ResultSets.getString(rset, decode(9630, 12010)));
	}

	public static final Collection<ApprovalStep> findBefore(final Connection c, final Timestamp updatedDate) {
		return queryByTimestamp(c, updatedDate, ApprovalStep.BEFORE_QUERY);
	}

	public static final Collection<ApprovalStep> findAfter(final Connection c, final Timestamp updatedDate) {
		return queryByTimestamp(c, updatedDate, ApprovalStep.AFTER_QUERY);
	}

	private static final Collection<ApprovalStep> queryByTimestamp(final Connection c, final Timestamp ts,
			final String strQuery) {
		return QueryRunner.queryForList(decode(9691, -15799), c, strQuery, ApprovalStep.mapper,
				new TimestampParam(ts));
	}

	public static final List<ApprovalStep> findByStatus(final Connection c, final String status) {
		return QueryRunner.queryForList(decode(9624, 20592), c, ApprovalStep.STATUS_QUERY, ApprovalStep.mapper,
				new StringParam(status));
	}

	public static final ApprovalStep findByKey(final Connection c, final String key, final String type) {
		return QueryRunner.queryForObject(decode(9708, 3121), c, ApprovalStep.BASE_QUERY + decode(9721, -4259),
				ApprovalStep.mapper, ValueList.ofStringArray(new String[] { key, type }));
	}

	public static final List<ApprovalStep> findByName(final Connection c, final String name) {
		return QueryRunner.queryForList(decode(9700, 3561), c, ApprovalStep.NAME_QUERY, ApprovalStep.mapper,
				new StringParam(name));
	}

	public static final Collection<ApprovalStep> findByTypeAndSort(final Connection c, final String type, final int order) {
		return QueryRunner.queryForList(decode(9666, -10211), c, ApprovalStep.SORT_COLUMN, ApprovalStep.mapper,
				new StringParam(type), new IntParam2(order));
	}

	public static final void saveUpdateByName(final Connection c, final String name, final SecurityContext securityContext) {
		for (final ApprovalStep s : findByName(c, name)) {
			s.saveUpdate(c, securityContext);
		}
	}

	public final void setMeaning(final String meaning) {
		this.meaning = meaning;
	}

	public final String getMeaning() {
		return this.meaning;
	}

	public final void setSortOrder(final int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final int getSortOrder() {
		return this.sortOrder;
	}

	public final String getApprover() {
		if (!Validate.isBlank(this.approverUid)) {
			return this.approverUid;
		}
		if (!Validate.isBlank(this.approverName)) {
			return this.approverName;
		}
		throw new IllegalArgumentException(decode(9679, 12619));
	}

	public final String getLocalizedName(final ResourceBundle rb) {
		// the status is mapped through the enum's ordinal switch table
		switch (TxGuardSwitchMap.ORDINALS[this.getStatus().ordinal()]) {
			case 1:
				return rb.getString(decode(9625, 14789));
			case 2:
				return rb.getString(decode(9677, -13957));
			case 3:
				return rb.getString(decode(9722, 6579));
			case 4:
				return rb.getString(decode(9683, 25026));
			case 5:
				return rb.getString(decode(9704, -9879));
			case 6:
				return rb.getString(decode(9719, -16596));
			case 7:
				return rb.getString(decode(9695, 4612));
			default:
				return "" + this.getStatus() + "";
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof ApprovalStep)) {
			return false;
		}
		final ApprovalStep s = (ApprovalStep) obj;
		return this.stepId.equals(s.stepId) && this.meaning.equals(s.meaning) && this.stepName.equals(s.stepName)
				&& this.sortOrder == s.sortOrder && this.status == s.status && this.description.equals(s.description)
				&& ObjectUtils.equals(this.approverUid, s.approverUid)
				&& ObjectUtils.equals(this.approverName, s.approverName)
				&& ObjectUtils.equals(this.comments, s.comments) && BooleanFormat.isEqual(this.dueDate, s.dueDate)
				&& BooleanFormat.isEqual(this.completedDate, s.completedDate)
				&& BooleanFormat.isEqual(this.startedDate, s.startedDate)
				&& BooleanFormat.isEqual(this.reviewedDate, s.reviewedDate)
				&& BooleanFormat.isEqual(this.modifiedDate, s.modifiedDate) && ObjectUtils.equals(this.startedBy, s.startedBy)
				&& ObjectUtils.equals(this.completedBy, s.completedBy);
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = HashCodeUtil.hash(hash, this.stepId);
		hash = HashCodeUtil.hash(hash, this.meaning);
		hash = HashCodeUtil.hash(hash, this.stepName);
		hash = HashCodeUtil.hash(hash, this.sortOrder);
		hash = HashCodeUtil.hash(hash, this.status);
		hash = HashCodeUtil.hash(hash, this.description);
		hash = HashCodeUtil.hash(hash, this.approverUid);
		hash = HashCodeUtil.hash(hash, this.approverName);
		hash = HashCodeUtil.hash(hash, this.comments);
		hash = HashCodeUtil.hash(hash, this.dueDate);
		hash = HashCodeUtil.hash(hash, this.completedDate);
		hash = HashCodeUtil.hash(hash, this.startedDate);
		hash = HashCodeUtil.hash(hash, this.reviewedDate);
		hash = HashCodeUtil.hash(hash, this.modifiedDate);
		hash = HashCodeUtil.hash(hash, this.startedBy);
		hash = HashCodeUtil.hash(hash, this.completedBy);
		return hash;
	}

	@Override
	public String getId() {
		return this.stepId;
	}

	@Override
	public TransactionType getTransactionType() {
		return TransactionType.APPROVAL_QUEUE_STEP;
	}

	public final TxGuard getStatus() {
		return this.status;
	}

	public final void setStatus(final TxGuard status) {
		this.status = status;
	}

	public final ResourceProperty toResourceProperty() {
		return new ResourceProperty(decode(9668, -30222), new XmlAttributeSet[] { new ResourceProperty(
				decode(9665, -19496),
				(this.approverUid == null)
						? ResourceDescriptor
								.of(
										new XmlAttributeSet[] {
												new ResourceProperty(decode(9699, 32230), this.getApproverName()) })
						: this.getQueueRecord().getEnrollment().getUser().toDescriptor()) });
	}

	public static void setInstanceCount(final int n) {
		ApprovalStep.instanceCount = n;
	}

	public static int getInstanceCount() {
		return ApprovalStep.instanceCount;
	}

	public static int getInstanceCountOrZero() {
		return (getInstanceCount() == 0) ? 44 : 0;
	}

	private static String decode(final int off, final int key) {
		final int index = (off ^ 0x25D9) & 0xFFFF;
		if (ApprovalStep.DECODED_STRINGS[index] == null) {
			final char[] str = ApprovalStep.ENCODED_STRINGS[index].toCharArray();
			final int seed;
			switch (str[0] & 0xFF) {
				case 0: {
					seed = 178;
					break;
				}
				case 1: {
					seed = 71;
					break;
				}
				case 2: {
					seed = 9;
					break;
				}
				case 3: {
					seed = 223;
					break;
				}
				case 4: {
					seed = 185;
					break;
				}
				case 5: {
					seed = 40;
					break;
				}
				case 6: {
					seed = 234;
					break;
				}
				case 7: {
					seed = 192;
					break;
				}
				case 8: {
					seed = 203;
					break;
				}
				case 9: {
					seed = 3;
					break;
				}
				case 10: {
					seed = 164;
					break;
				}
				case 11: {
					seed = 246;
					break;
				}
				case 12: {
					seed = 14;
					break;
				}
				case 13: {
					seed = 126;
					break;
				}
				case 14: {
					seed = 243;
					break;
				}
				case 15: {
					seed = 102;
					break;
				}
				case 16: {
					seed = 73;
					break;
				}
				case 17: {
					seed = 13;
					break;
				}
				case 18: {
					seed = 84;
					break;
				}
				case 19: {
					seed = 244;
					break;
				}
				case 20: {
					seed = 17;
					break;
				}
				case 21: {
					seed = 111;
					break;
				}
				case 22: {
					seed = 118;
					break;
				}
				case 23: {
					seed = 26;
					break;
				}
				case 24: {
					seed = 43;
					break;
				}
				case 25: {
					seed = 81;
					break;
				}
				case 26: {
					seed = 106;
					break;
				}
				case 27: {
					seed = 214;
					break;
				}
				case 28: {
					seed = 48;
					break;
				}
				case 29: {
					seed = 195;
					break;
				}
				case 30: {
					seed = 53;
					break;
				}
				case 31: {
					seed = 155;
					break;
				}
				case 32: {
					seed = 1;
					break;
				}
				case 33: {
					seed = 112;
					break;
				}
				case 34: {
					seed = 123;
					break;
				}
				case 35: {
					seed = 69;
					break;
				}
				case 36: {
					seed = 37;
					break;
				}
				case 37: {
					seed = 122;
					break;
				}
				case 38: {
					seed = 148;
					break;
				}
				case 39: {
					seed = 28;
					break;
				}
				case 40: {
					seed = 4;
					break;
				}
				case 41: {
					seed = 21;
					break;
				}
				case 42: {
					seed = 125;
					break;
				}
				case 43: {
					seed = 109;
					break;
				}
				case 44: {
					seed = 211;
					break;
				}
				case 45: {
					seed = 204;
					break;
				}
				case 46: {
					seed = 51;
					break;
				}
				case 47: {
					seed = 97;
					break;
				}
				case 48: {
					seed = 140;
					break;
				}
				case 49: {
					seed = 141;
					break;
				}
				case 50: {
					seed = 127;
					break;
				}
				case 51: {
					seed = 137;
					break;
				}
				case 52: {
					seed = 171;
					break;
				}
				case 53: {
					seed = 72;
					break;
				}
				case 54: {
					seed = 29;
					break;
				}
				case 55: {
					seed = 143;
					break;
				}
				case 56: {
					seed = 110;
					break;
				}
				case 57: {
					seed = 117;
					break;
				}
				case 58: {
					seed = 191;
					break;
				}
				case 59: {
					seed = 138;
					break;
				}
				case 60: {
					seed = 254;
					break;
				}
				case 61: {
					seed = 63;
					break;
				}
				case 62: {
					seed = 239;
					break;
				}
				case 63: {
					seed = 165;
					break;
				}
				case 64: {
					seed = 245;
					break;
				}
				case 65: {
					seed = 128;
					break;
				}
				case 66: {
					seed = 154;
					break;
				}
				case 67: {
					seed = 220;
					break;
				}
				case 68: {
					seed = 219;
					break;
				}
				case 69: {
					seed = 39;
					break;
				}
				case 70: {
					seed = 60;
					break;
				}
				case 71: {
					seed = 86;
					break;
				}
				case 72: {
					seed = 32;
					break;
				}
				case 73: {
					seed = 188;
					break;
				}
				case 74: {
					seed = 168;
					break;
				}
				case 75: {
					seed = 157;
					break;
				}
				case 76: {
					seed = 8;
					break;
				}
				case 77: {
					seed = 159;
					break;
				}
				case 78: {
					seed = 58;
					break;
				}
				case 79: {
					seed = 30;
					break;
				}
				case 80: {
					seed = 142;
					break;
				}
				case 81: {
					seed = 34;
					break;
				}
				case 82: {
					seed = 2;
					break;
				}
				case 83: {
					seed = 113;
					break;
				}
				case 84: {
					seed = 215;
					break;
				}
				case 85: {
					seed = 232;
					break;
				}
				case 86: {
					seed = 46;
					break;
				}
				case 87: {
					seed = 135;
					break;
				}
				case 88: {
					seed = 90;
					break;
				}
				case 89: {
					seed = 56;
					break;
				}
				case 90: {
					seed = 197;
					break;
				}
				case 91: {
					seed = 200;
					break;
				}
				case 92: {
					seed = 233;
					break;
				}
				case 93: {
					seed = 230;
					break;
				}
				case 94: {
					seed = 108;
					break;
				}
				case 95: {
					seed = 64;
					break;
				}
				case 96: {
					seed = 45;
					break;
				}
				case 97: {
					seed = 54;
					break;
				}
				case 98: {
					seed = 237;
					break;
				}
				case 99: {
					seed = 241;
					break;
				}
				case 100: {
					seed = 227;
					break;
				}
				case 101: {
					seed = 107;
					break;
				}
				case 102: {
					seed = 184;
					break;
				}
				case 103: {
					seed = 147;
					break;
				}
				case 104: {
					seed = 238;
					break;
				}
				case 105: {
					seed = 252;
					break;
				}
				case 106: {
					seed = 116;
					break;
				}
				case 107: {
					seed = 6;
					break;
				}
				case 108: {
					seed = 248;
					break;
				}
				case 109: {
					seed = 62;
					break;
				}
				case 110: {
					seed = 19;
					break;
				}
				case 111: {
					seed = 115;
					break;
				}
				case 112: {
					seed = 209;
					break;
				}
				case 113: {
					seed = 103;
					break;
				}
				case 114: {
					seed = 44;
					break;
				}
				case 115: {
					seed = 175;
					break;
				}
				case 116: {
					seed = 205;
					break;
				}
				case 117: {
					seed = 149;
					break;
				}
				case 118: {
					seed = 172;
					break;
				}
				case 119: {
					seed = 218;
					break;
				}
				case 120: {
					seed = 187;
					break;
				}
				case 121: {
					seed = 61;
					break;
				}
				case 122: {
					seed = 70;
					break;
				}
				case 123: {
					seed = 194;
					break;
				}
				case 124: {
					seed = 76;
					break;
				}
				case 125: {
					seed = 105;
					break;
				}
				case 126: {
					seed = 10;
					break;
				}
				case 127: {
					seed = 59;
					break;
				}
				case 128: {
					seed = 5;
					break;
				}
				case 129: {
					seed = 146;
					break;
				}
				case 130: {
					seed = 177;
					break;
				}
				case 131: {
					seed = 91;
					break;
				}
				case 132: {
					seed = 253;
					break;
				}
				case 133: {
					seed = 83;
					break;
				}
				case 134: {
					seed = 74;
					break;
				}
				case 135: {
					seed = 35;
					break;
				}
				case 136: {
					seed = 50;
					break;
				}
				case 137: {
					seed = 98;
					break;
				}
				case 138: {
					seed = 139;
					break;
				}
				case 139: {
					seed = 158;
					break;
				}
				case 140: {
					seed = 207;
					break;
				}
				case 141: {
					seed = 104;
					break;
				}
				case 142: {
					seed = 150;
					break;
				}
				case 143: {
					seed = 121;
					break;
				}
				case 144: {
					seed = 79;
					break;
				}
				case 145: {
					seed = 236;
					break;
				}
				case 146: {
					seed = 95;
					break;
				}
				case 147: {
					seed = 179;
					break;
				}
				case 148: {
					seed = 133;
					break;
				}
				case 149: {
					seed = 65;
					break;
				}
				case 150: {
					seed = 25;
					break;
				}
				case 151: {
					seed = 85;
					break;
				}
				case 152: {
					seed = 202;
					break;
				}
				case 153: {
					seed = 23;
					break;
				}
				case 154: {
					seed = 130;
					break;
				}
				case 155: {
					seed = 151;
					break;
				}
				case 156: {
					seed = 136;
					break;
				}
				case 157: {
					seed = 167;
					break;
				}
				case 158: {
					seed = 87;
					break;
				}
				case 159: {
					seed = 18;
					break;
				}
				case 160: {
					seed = 250;
					break;
				}
				case 161: {
					seed = 99;
					break;
				}
				case 162: {
					seed = 132;
					break;
				}
				case 163: {
					seed = 144;
					break;
				}
				case 164: {
					seed = 231;
					break;
				}
				case 165: {
					seed = 93;
					break;
				}
				case 166: {
					seed = 16;
					break;
				}
				case 167: {
					seed = 12;
					break;
				}
				case 168: {
					seed = 96;
					break;
				}
				case 169: {
					seed = 225;
					break;
				}
				case 170: {
					seed = 27;
					break;
				}
				case 171: {
					seed = 180;
					break;
				}
				case 172: {
					seed = 196;
					break;
				}
				case 173: {
					seed = 11;
					break;
				}
				case 174: {
					seed = 153;
					break;
				}
				case 175: {
					seed = 41;
					break;
				}
				case 176: {
					seed = 161;
					break;
				}
				case 177: {
					seed = 221;
					break;
				}
				case 178: {
					seed = 189;
					break;
				}
				case 179: {
					seed = 166;
					break;
				}
				case 180: {
					seed = 156;
					break;
				}
				case 181: {
					seed = 57;
					break;
				}
				case 182: {
					seed = 247;
					break;
				}
				case 183: {
					seed = 170;
					break;
				}
				case 184: {
					seed = 7;
					break;
				}
				case 185: {
					seed = 190;
					break;
				}
				case 186: {
					seed = 235;
					break;
				}
				case 187: {
					seed = 131;
					break;
				}
				case 188: {
					seed = 162;
					break;
				}
				case 189: {
					seed = 92;
					break;
				}
				case 190: {
					seed = 228;
					break;
				}
				case 191: {
					seed = 24;
					break;
				}
				case 192: {
					seed = 80;
					break;
				}
				case 193: {
					seed = 47;
					break;
				}
				case 194: {
					seed = 42;
					break;
				}
				case 195: {
					seed = 38;
					break;
				}
				case 196: {
					seed = 119;
					break;
				}
				case 197: {
					seed = 163;
					break;
				}
				case 198: {
					seed = 208;
					break;
				}
				case 199: {
					seed = 120;
					break;
				}
				case 200: {
					seed = 82;
					break;
				}
				case 201: {
					seed = 66;
					break;
				}
				case 202: {
					seed = 176;
					break;
				}
				case 203: {
					seed = 49;
					break;
				}
				case 204: {
					seed = 181;
					break;
				}
				case 205: {
					seed = 186;
					break;
				}
				case 206: {
					seed = 193;
					break;
				}
				case 207: {
					seed = 183;
					break;
				}
				case 208: {
					seed = 134;
					break;
				}
				case 209: {
					seed = 100;
					break;
				}
				case 210: {
					seed = 217;
					break;
				}
				case 211: {
					seed = 222;
					break;
				}
				case 212: {
					seed = 249;
					break;
				}
				case 213: {
					seed = 182;
					break;
				}
				case 214: {
					seed = 89;
					break;
				}
				case 215: {
					seed = 199;
					break;
				}
				case 216: {
					seed = 201;
					break;
				}
				case 217: {
					seed = 114;
					break;
				}
				case 218: {
					seed = 36;
					break;
				}
				case 219: {
					seed = 88;
					break;
				}
				case 220: {
					seed = 173;
					break;
				}
				case 221: {
					seed = 216;
					break;
				}
				case 222: {
					seed = 78;
					break;
				}
				case 223: {
					seed = 129;
					break;
				}
				case 224: {
					seed = 226;
					break;
				}
				case 225: {
					seed = 213;
					break;
				}
				case 226: {
					seed = 52;
					break;
				}
				case 227: {
					seed = 224;
					break;
				}
				case 228: {
					seed = 68;
					break;
				}
				case 229: {
					seed = 124;
					break;
				}
				case 230: {
					seed = 206;
					break;
				}
				case 231: {
					seed = 145;
					break;
				}
				case 232: {
					seed = 160;
					break;
				}
				case 233: {
					seed = 20;
					break;
				}
				case 234: {
					seed = 198;
					break;
				}
				case 235: {
					seed = 240;
					break;
				}
				case 236: {
					seed = 152;
					break;
				}
				case 237: {
					seed = 212;
					break;
				}
				case 238: {
					seed = 255;
					break;
				}
				case 239: {
					seed = 94;
					break;
				}
				case 240: {
					seed = 33;
					break;
				}
				case 241: {
					seed = 242;
					break;
				}
				case 242: {
					seed = 55;
					break;
				}
				case 243: {
					seed = 229;
					break;
				}
				case 244: {
					seed = 15;
					break;
				}
				case 245: {
					seed = 169;
					break;
				}
				case 246: {
					seed = 75;
					break;
				}
				case 247: {
					seed = 0;
					break;
				}
				case 248: {
					seed = 101;
					break;
				}
				case 249: {
					seed = 31;
					break;
				}
				case 250: {
					seed = 77;
					break;
				}
				case 251: {
					seed = 210;
					break;
				}
				case 252: {
					seed = 251;
					break;
				}
				case 253: {
					seed = 67;
					break;
				}
				case 254: {
					seed = 174;
					break;
				}
				default: {
					seed = 22;
					break;
				}
			}
			int mask = (key & 0xFF) - seed;
			if (mask < 0) {
				mask += 256;
			}
			int mask2 = ((key & 0xFFFF) >>> 8) - seed;
			if (mask2 < 0) {
				mask2 += 256;
			}
			for (int i = 0; i < str.length; ++i) {
				if (i % 2 == 0) {
					str[i] = (char) (str[i] ^ mask);
					mask = ((mask << 5 | mask >>> 3) ^ str[i]) & 0xFF;
				} else {
					str[i] = (char) (str[i] ^ mask2);
					mask2 = ((mask2 << 5 | mask2 >>> 3) ^ str[i]) & 0xFF;
				}
			}
			ApprovalStep.DECODED_STRINGS[index] = new String(str).intern();
		}
		return ApprovalStep.DECODED_STRINGS[index];
	}

	static {
		final String[] encoded = new String[75];
		int count = 0;
		setInstanceCount(87);
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 'p';
		int position = -1;
		int seed = 211;
		// two packed blocks of length-prefixed chunks, each block xored with its own seed
		while (true) {
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0: {
						mask = 200;
						break;
					}
					case 1: {
						mask = 97;
						break;
					}
					case 2: {
						mask = 217;
						break;
					}
					case 3: {
						mask = 66;
						break;
					}
					case 4: {
						mask = 58;
						break;
					}
					case 5: {
						mask = 111;
						break;
					}
					default: {
						mask = 188;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			encoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (seed == 222) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u000b';
			position = -1;
			seed = 222;
		}
		ENCODED_STRINGS = encoded;
		DECODED_STRINGS = new String[75];
		DESCRIPTION_COLUMN = decode(9726, -15499);
		COMMENTS_COLUMN = decode(9712, 8781);
		KEY_COLUMN = decode(9669, 4801);
		STARTED_DATE_COLUMN = decode(9631, -31573);
		STEP_TABLE = decode(9693, -32149);
		TYPE_COLUMN = decode(9671, -28731);
		QUEUE_COLUMN = decode(9673, 4751);
		NAME_COLUMN = decode(9685, -7468);
		REVIEWED_DATE_COLUMN = decode(9676, -4589);
		MODIFIED_DATE_COLUMN = decode(9697, -24661);
		ORDER_COLUMN = decode(9705, 17666);
		REVIEWER_COLUMN = decode(9702, 29025);
		STATUS_COLUMN = decode(9718, 5680);
		INSTANCE_COLUMN = decode(9681, -11989);
		START_COLUMN = decode(9715, -28158);
		QUEUE_TYPE_COLUMN = decode(9680, -7901);
		STEP_NAME_COLUMN = decode(9628, -16571);
		FLAG_COLUMN = decode(9672, 29018);
		SORT_COLUMN = decode(9617, -12508);
		ID_COLUMN = decode(9619, -11432);
		NONE = decode(9692, 28684);
		mapper = new ApprovalStepRowMapper();
		COLUMN_NAMES = new String[] { decode(9664, -12573), decode(9629, -20482), decode(9628, -16571),
				decode(9707, -6093), decode(9718, 5680), decode(9726, -15499), decode(9616, 19429),
				decode(9703, -31045), decode(9712, 8781), decode(9727, 18261), decode(9709, -22358),
				decode(9631, -31573), decode(9676, -4589), decode(9697, -24661), decode(9716, -32478),
				decode(9630, 12010) };
		COLUMN_LIST = DaoUtil.buildColumnList(decode(9723, 575), ApprovalStep.COLUMN_NAMES);
		PLAIN_COLUMN_LIST = DaoUtil.buildColumnList("", ApprovalStep.COLUMN_NAMES);
		LOAD_BY_ID_QUERY = decode(9688, -8430) + ApprovalStep.PLAIN_COLUMN_LIST + decode(9714, 19614);
		LOAD_BY_KEY_QUERY = decode(9688, -8430) + ApprovalStep.PLAIN_COLUMN_LIST + decode(9725, -7355);
		BASE_QUERY = decode(9690, 10222) + ApprovalStep.COLUMN_LIST + decode(9689, -11723);
		STATUS_QUERY = ApprovalStep.BASE_QUERY + decode(9701, -18229);
		NAME_QUERY = decode(9688, -8430) + ApprovalStep.COLUMN_LIST + decode(9706, -22366);
		BEFORE_QUERY = decode(9688, -8430) + ApprovalStep.COLUMN_LIST + decode(9687, -24733);
		AFTER_QUERY = decode(9688, -8430) + ApprovalStep.COLUMN_LIST + decode(9627, 25313);
	}
}
