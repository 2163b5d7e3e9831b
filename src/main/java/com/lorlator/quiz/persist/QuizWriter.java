/*
 * Persists quiz questions and their per-type detail rows through one JDBC connection and session
 * context, then copies the stored text back into the caller's localized QuestionDescriptor
 * records. saveRecord writes the main row with SQL whose shape depends on the action test, then
 * passes related items to SummaryDao and folder IDs to PathResolver. The type-specific save
 * methods other than saveQuestion share a pattern: when the action test holds they load the
 * existing DAO and overwrite only the fields AccessRule reports through hasField; otherwise they
 * fill a new DAO from every field. They then update or insert and mirror the DAO into the
 * descriptor. SQL text and field names come from decryptString, which decodes and caches entries
 * of a table that the static initializer unpacks.
 */
package com.lorlator.quiz.persist;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.questionpool.FieldTypes;
import com.lorlator.appl.questionpool.LookupValue;
import com.lorlator.appl.questionpool.Media;
import com.lorlator.appl.questionpool.OptionValue;
import com.lorlator.appl.questionpool.PathResolver;
import com.lorlator.appl.questionpool.QuestionStatus2;
import com.lorlator.appl.ad.scoring.CodeLookup;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.appl.question.detail.ChoiceDao;
import com.lorlator.dao.appl.question.detail.FormPartDao;
import com.lorlator.dao.appl.question.detail.MatchingDao;
import com.lorlator.dao.appl.question.detail.OptionsDao;
import com.lorlator.dao.appl.question.detail.RecordDao;
import com.lorlator.dao.appl.question.detail.ScoreDao;
import com.lorlator.dao.appl.question.detail.SectionDao;
import com.lorlator.dao.localized.BundleEntry;
import com.lorlator.dao.localized.CourseKeyExtractor;
import com.lorlator.dao.localized.CourseTransformer;
import com.lorlator.dao.localized.FormPartRecord;
import com.lorlator.dao.localized.ItemRecord;
import com.lorlator.dao.localized.MatchingRecord;
import com.lorlator.dao.localized.QuestionColumn;
import com.lorlator.dao.localized.QuestionDescriptor;
import com.lorlator.dao.localized.QuestionRecord;
import com.lorlator.dao.localized.SectionRecord;
import com.lorlator.dao.localized.Translator;
import com.lorlator.dao.pool.PairQueryDao;
import com.lorlator.dao.pool.SummaryDao;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryFlags;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.model.ObjectType;
import com.lorlator.appl.AccessDeniedException;
import com.lorlator.util.EKPDate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import java.util.Locale;

/**
 * Instances share one connection and session context across all instance save methods; the static
 * helpers take their connection as an argument instead.
 */
public final class QuizWriter {
	/**
	 * Bounds saveQuestion's option loop to MAX_PAIRS * 2 = 10 slots and offsets their field
	 * numbers by MAX_PAIRS, so slot 0 checks field number 6 and slot 9 checks field number 15.
	 */
	public static final int MAX_PAIRS = 5;
	private final Connection connection;
	private final SessionContext sessionContext;

	/**
	 * Package-private, so only code in this package builds writers; both references are stored as
	 * given, with no checks.
	 */
	QuizWriter(Connection connection, SessionContext sessionContext) {
		this.connection = connection;
		this.sessionContext = sessionContext;
	}

	/**
	 * Writes the main question row from one prepared statement, then saves related items and
	 * folder links; the SQL fragments and the parameter bindings below are chosen by the same
	 * conditions and must stay in step.
	 */
	final void saveRecord(AccessRule accessRule, String typeCode, Locale locale, ESignature eSignature) throws SQLException {
		StringBuilder qtiSql = new StringBuilder();
		// On the action-test path the statement gets an extra fragment only when a minimum score
		// exists; the bind at the min-score check below adds its parameter under the same
		// condition.
		if (accessRule.getAction().equalsIgnoreCase("")) {
			qtiSql
				.append(decryptString(18085, 20422))
				.append(decryptString(18099, -18163));
			if (accessRule.getMinScore() != null) {
				qtiSql.append(decryptString(18101, -4769));
			}
			qtiSql
				.append(decryptString(18091, -2554))
				.append(decryptString(18082, 8694));
		} else {
			// The other path uses four fixed fragments; its parameter list starts with the ID and
			// also binds the score, matching the two conditional binds near the start of the list.
			qtiSql
				.append(decryptString(18109, 1802))
				.append(decryptString(18102, -20897))
				.append(decryptString(18103, -13373))
				.append(decryptString(18089, 6614));
		}
		// Formatted once from the current clock and locale, then reused for every stage date
		// column that gets a value.
		String qtiDate = EKPDate.showDate(Clock.now(), true, locale, new ResponseListener(this, locale));
		try (PreparedStatement qtiSt = connection.prepareStatement(qtiSql.toString())) {
			// Joins the ID, type code and question text, then cuts the result to 1000 characters
			// before it is lowercased and bound; a 1,200-character join keeps only its first 1000.
			StringBuilder qtiBuf = new StringBuilder(accessRule.getId()).append("").append(typeCode).append("").append(accessRule.getQuestionText());
			if (qtiBuf.length() > 1000) {
				qtiBuf.setLength(1000);
			}
			QuestionStatus2 qs = QuestionStatus2.fromCode(accessRule.getStatusCode());
			// number of deletion stages reached; each stage fills its user and date columns
			int status = 0;
			// Example: WARNING_FOR_DELETION gives 2, so the recommended and warned user and date
			// columns get values and the third pair is bound as NULL; any status not listed leaves
			// 0 and all six columns are NULL.
			switch (qs) {
			case RECOMMENDED_FOR_DELETION:
				status = 1;
				break;
			case WARNING_FOR_DELETION:
				status = 2;
				break;
			case DELETION_WARNING_ACTIVE:
				status = 3;
				break;
			default:
				break;
			}
			// idx is the running parameter position; every bind uses ++idx, so a skipped optional
			// bind shifts all later positions, and the placeholders in the chosen fragments must
			// appear in exactly this order.
			int idx = 0;
			if (!accessRule.getAction().equalsIgnoreCase("")) {
				qtiSt.setString(++idx, accessRule.getId());
			}
			qtiSt.setInt(++idx, accessRule.getOpenSets());
			if (!accessRule.getAction().equalsIgnoreCase("")) {
				qtiSt.setFloat(++idx, accessRule.getScore());
			}
			qtiSt.setString(++idx, typeCode);
			qtiSt.setInt(++idx, 2);
			qtiSt.setString(++idx, qtiBuf.toString().toLowerCase());
			qtiSt.setInt(++idx, qs.getValue());
			qtiSt.setInt(++idx, accessRule.getLevel());
			if (status < 1) {
				qtiSt.setNull(++idx, Types.VARCHAR);
			} else {
				// When a stage is reached but no user is recorded for it, the type code is bound
				// instead; the next two stages follow the same rule.
				if (accessRule.getRecommendedBy() == null) {
					qtiSt.setString(++idx, typeCode);
				} else {
					qtiSt.setString(++idx, accessRule.getRecommendedBy());
				}
			}
			if (status < 2) {
				qtiSt.setNull(++idx, Types.VARCHAR);
			} else {
				if (accessRule.getWarnedBy() == null) {
					qtiSt.setString(++idx, typeCode);
				} else {
					qtiSt.setString(++idx, accessRule.getWarnedBy());
				}
			}
			if (status < 3) {
				qtiSt.setNull(++idx, Types.VARCHAR);
			} else {
				if (accessRule.getDeletedBy() == null) {
					qtiSt.setString(++idx, typeCode);
				} else {
					qtiSt.setString(++idx, accessRule.getDeletedBy());
				}
			}
			// Pairs with the optional fragment added when the minimum score is present; removing
			// one without the other misaligns every later parameter.
			if (accessRule.getMinScore() != null) {
				qtiSt.setFloat(++idx, accessRule.getMinScore());
			}
			qtiSt.setString(++idx, accessRule.getKeywords());
			qtiSt.setInt(++idx, accessRule.getQuestionType());
			qtiSt.setString(++idx, accessRule.getRemarks());
			if (status < 1) {
				qtiSt.setNull(++idx, Types.VARCHAR);
			} else {
				qtiSt.setString(++idx, qtiDate);
			}
			if (status < 2) {
				qtiSt.setNull(++idx, Types.VARCHAR);
			} else {
				qtiSt.setString(++idx, qtiDate);
			}
			if (status < 3) {
				qtiSt.setNull(++idx, Types.VARCHAR);
			} else {
				qtiSt.setString(++idx, qtiDate);
			}
			// A missing expiry is bound as a typed DATE null; otherwise the value is converted to
			// a Timestamp through getTimeInMillis.
			if (accessRule.getExpiryDate() == null) {
				qtiSt.setNull(++idx, Types.DATE);
			} else {
				qtiSt.setTimestamp(++idx, new Timestamp(accessRule.getExpiryDate().getTimeInMillis()));
			}
			// On the action-test path, these two blocks close the parameter list: five values
			// ending with the ID, then the version and six signature values, twelve positions in
			// all, in this order.
			if (accessRule.getAction().equalsIgnoreCase("")) {
				qtiSt.setString(++idx, eSignature.getLastUpdatedByUid());
				qtiSt.setTimestamp(++idx, eSignature.getLastUpdatedDate());
				qtiSt.setString(++idx, eSignature.getUpdateMeaning());
				qtiSt.setString(++idx, eSignature.getUpdaterLegalName());
				qtiSt.setString(++idx, accessRule.getId());
			}
			if (accessRule.getAction().equalsIgnoreCase("")) {
				qtiSt.setInt(++idx, accessRule.getVersion());
				qtiSt.setString(++idx, eSignature.getLastUpdatedByUid());
				qtiSt.setTimestamp(++idx, eSignature.getLastUpdatedDate());
				qtiSt.setString(++idx, eSignature.getUpdateMeaning());
				qtiSt.setString(++idx, eSignature.getUpdaterLegalName());
				qtiSt.setString(++idx, eSignature.getLastUpdatedByUid());
				qtiSt.setTimestamp(++idx, eSignature.getLastUpdatedDate());
			}
			// SummaryDao runs inside the try on the same connection, so the statement is closed
			// only after both the update and the summary save finish or either one throws.
			qtiSt.executeUpdate();
			new SummaryDao(connection).save(accessRule.getRelatedItems(), accessRule.getId(), sessionContext, eSignature);
		}
		// Folder links are written only for a non-null, non-empty array; otherwise existing
		// assignments are left as they are.
		int[] qnids = accessRule.getFolderIds();
		if (qnids != null && qnids.length > 0) {
			PathResolver.assignFolders(connection, accessRule.getId(), qnids);
		}
	}

	/**
	 * When the action test holds, stores the open-set count and inserts the media through
	 * saveMetadata, then returns.
	 */
	final void saveSummary(AccessRule accessRule, ESignature eSignature) {
		if (accessRule.getAction().equalsIgnoreCase("")) {
			saveMetadata(accessRule.getId(), accessRule.getOpenSets(), accessRule.getMedia(), connection, eSignature);
			return;
		}
		if (accessRule.getAction().equalsIgnoreCase("")) {
			updateMetadata(accessRule.getId(), accessRule.getOpenSets(), accessRule.getMedia(), connection, eSignature);
		}
	}

	/**
	 * Writes the section detail row, mirrors its text and lookup values into the descriptor's
	 * section record, and rewrites the CONTENT entries of the localized descriptors in list.
	 */
	final void saveSections(AccessRule accessRule, QuestionDescriptor qtiDescr,
			List<QuestionDescriptor> list, ESignature eSignature) throws AccessDeniedException {
		// True when the action test holds: the stored row is loaded and only flagged fields
		// change. False builds an empty DAO and sets every field, whatever hasField reports.
		boolean status = accessRule.getAction().equalsIgnoreCase("");

		SectionDao dao = (status) ? SectionDao.load(connection, accessRule.getId()) : new SectionDao();
		if (accessRule.hasField(decryptString(18100, -29809)) || !status) {
			// Integer.parseInt throws NumberFormatException for null or non-numeric text, so a new
			// section, or one with flagged points, needs numeric points.
			dao.setPoints(Integer.parseInt(accessRule.getPoints()));
		}

		if (accessRule.hasField(decryptString(18106, 14872)) || !status) {
			dao.setText(accessRule.getQuestionText());
		}

		if (accessRule.hasField(decryptString(18088, -14263)) || !status) {
			dao.setHint(accessRule.getHint());
		}
		// Read before copyNames can replace the lookup list; fillFieldValues later compares the
		// answer count with this earlier value.
		int numItems = dao.getItemCount();
		// Rebuilds the lookup values from the answers for a new section, or for a loaded one whose
		// answer list changed.
		copyNames(accessRule, status, dao.getLookupValues());
		if (accessRule.hasField(decryptString(18087, -21145)) || !status) {
			dao.setFeedback(accessRule.getFeedback());
		}
		if (accessRule.hasField(decryptString(18107, 17563)) || !status) {
			dao.setExplanation(accessRule.getExplanation());
		}
		if (accessRule.hasField(decryptString(18093, -14058)) || !status) {
			dao.setShuffle(accessRule.getShuffleFlag().equalsIgnoreCase(""));
		}
		if (accessRule.hasField(decryptString(18094, 1719)) || !status) {
			// Counts lookup texts that are neither null nor blank after trimming; texts "a", " ",
			// null and "b" give 2.
			dao.setAnswerCount(countNonBlank(
					FluentIterable.from(dao.getLookupValues()).transform(LookupValue.TEXT_FN).toList()));
		}
		// The DAO is updated on the load path and inserted on the new path, using the same section
		// ID both ways.
		if (status) {
			SectionDao.update(connection, sessionContext, dao, accessRule.getId(), eSignature);
		} else {
			SectionDao.insert(connection, sessionContext, dao, accessRule.getId(), eSignature);
		}
		// The record is copied after the write, so the descriptor holds the stored values,
		// including fields kept from the loaded row.
		SectionRecord rec = qtiDescr.getSectionRecord();
		rec.setText(dao.getText());
		rec.setHint(dao.getHint());
		rec.setFeedback(dao.getFeedback());
		rec.setExplanation(dao.getExplanation());
		rec.setLookupValues(dao.getLookupValues());
		fillFieldValues(list, numItems, accessRule, dao.getLookupValues(), LookupValue.DISPLAY_FN, QuestionColumn.CONTENT);
	}

	/**
	 * Rewrites one column of every localized descriptor from the saved values, in order, and
	 * throws when a changed answer list has fewer entries than itemCount.
	 */
	private <T> void fillFieldValues(List<QuestionDescriptor> detailList, int itemCount, AccessRule accessRule, List<T> values, Function<T, String> function, QuestionColumn col)
			throws AccessDeniedException {
		// Runs only on the path where the action test fails; otherwise the descriptors are left
		// untouched.
		if (accessRule.getAction().equalsIgnoreCase("")) {
			return;
		}
		if (!detailList.isEmpty()) {
			// The CHOICES column is checked against the request's choices and every other column
			// against its answers.
			final List<?> aList = (col == QuestionColumn.CHOICES) ? accessRule.getChoices() : accessRule.getAnswers();
			final int fillCount = aList.size();
			// Example: itemCount 4, three answers and a changed answer list raise
			// AccessDeniedException before any entry is written; an unchanged list skips this
			// check.
			if (accessRule.isAnswerListChanged() && fillCount < itemCount) {
				throw new AccessDeniedException(decryptString(18108, -23396));
			}
			for (QuestionDescriptor wrapper : detailList) {
				List<BundleEntry> entryList = wrapper.getColumnValues().get(col);
				int ix = 0;
				// Entry n gets function applied to value n; entries past the end of values get
				// null. With two values and three entries, the third entry becomes null.
				for (BundleEntry bld : entryList) {
					final String test = (values.size() > ix) ? function.apply(values.get(ix++)) : null;
					bld.setValue(test);
					// Clearing the original value after setting the new one means each entry holds
					// only the saved text.
					bld.setOriginalValue((String) null);
				}
			}
		}
	}

	/**
	 * Writes the form-part detail row by the shared flagged-field pattern and mirrors its four
	 * text fields into the descriptor; there are no lookup values or localized entries to rewrite.
	 */
	final void saveFormPart(AccessRule accessRule, QuestionDescriptor qtiDescr, ESignature eSignature) {
		boolean status = accessRule.getAction().equalsIgnoreCase("");
		FormPartDao dao = (status) ? FormPartDao.load(connection, accessRule.getId()) : new FormPartDao();
		if (accessRule.hasField(decryptString(18100, -29809)) || !status) {
			dao.setPoints(Integer.parseInt(accessRule.getPoints()));
		}
		if (accessRule.hasField(decryptString(18106, 14872)) || !status) {
			dao.setText(accessRule.getQuestionText());
		}
		if (accessRule.hasField(decryptString(18088, -14263)) || !status) {
			dao.setHint(accessRule.getHint());
		}
		if (accessRule.hasField(decryptString(18087, -21145)) || !status) {
			dao.setFeedback(accessRule.getFeedback());
		}
		if (accessRule.hasField(decryptString(18107, 17563)) || !status) {
			dao.setExplanation(accessRule.getExplanation());
		}
		if (status) {
			FormPartDao.update(connection, dao, accessRule.getId(), eSignature);
		} else {
			FormPartDao.insert(connection, dao, accessRule.getId(), eSignature);
		}
		FormPartRecord rec = qtiDescr.getFormPartRecord();
		rec.setText(dao.getText());
		rec.setHint(dao.getHint());
		rec.setFeedback(dao.getFeedback());
		rec.setExplanation(dao.getExplanation());
	}

	/**
	 * Writes the matching detail row, filling left and right items pair by pair from the request,
	 * and mirrors the text and both item lists into the descriptor.
	 */
	final void saveMatching(AccessRule accessRule, QuestionDescriptor qtiDescr, ESignature eSignature) {
		boolean status = accessRule.getAction().equalsIgnoreCase("");
		// The answers list supplies the left items and the matches array the right items, both
		// indexed by pair number.
		List<?> rightSideList = accessRule.getAnswers();
		String[] pairs = accessRule.getMatches();
		MatchingDao dao = (status) ? MatchingDao.load(connection, accessRule.getId()) : new MatchingDao();
		if (!status || accessRule.hasField(decryptString(18106, 14872))) {
			dao.setText(accessRule.getQuestionText());
		}
		if (!status || accessRule.hasField(decryptString(18088, -14263))) {
			dao.setHint(accessRule.getHint());
		}
		// field numbers alternate between the left and the right item of each pair
		int pair = 0;
		// The loop counter moves two per pass, once in the body and once in the header. Pair 0
		// checks field numbers 1 and 2, pair 1 checks 3 and 4, and so on up to PAIR_COUNT pairs.
		for (int i = 0; i < MatchingDao.PAIR_COUNT * 2; i++) {
			if (!status || accessRule.hasField(decryptString(18111, 16807) + (i + 1))) {
				// On the new path every pair is read, so answers and matches each need at least
				// PAIR_COUNT entries; otherwise get or the array index throws.
				dao.getLeftItems()[pair] = (String) rightSideList.get(pair);
			}
			i++;
			if (!status || accessRule.hasField(decryptString(18111, 16807) + (i + 1))) {
				dao.getRightItems()[pair] = pairs[pair];
			}
			pair++;
		}
		if (!status || accessRule.hasField(decryptString(18087, -21145))) {
			dao.setFeedback(accessRule.getFeedback());
		}
		if (!status || accessRule.hasField(decryptString(18107, 17563))) {
			dao.setExplanation(accessRule.getExplanation());
		}
		if (!status || accessRule.hasField(decryptString(18094, 1719))) {
			// Only the left items are counted, skipping null and blank ones; three filled left
			// items out of five give 3.
			dao.setAnswerCount(countNonBlank(Lists.newArrayList(dao.getLeftItems())));
		}
		if (status) {
			MatchingDao.update(connection, dao, accessRule.getId(), eSignature);
		} else {
			MatchingDao.insert(connection, dao, accessRule.getId(), eSignature);
		}
		MatchingRecord rec = qtiDescr.getMatchingRecord();
		rec.setText(dao.getText());
		rec.setHint(dao.getHint());
		rec.setFeedback(dao.getFeedback());
		rec.setExplanation(dao.getExplanation());
		// The record receives the request's full lists rather than the DAO arrays, so on the load
		// path it shows request values even for pairs whose fields were not flagged.
		rec.setLeftItems(rightSideList.toArray(new String[rightSideList.size()]));
		rec.setRightItems(pairs);
	}

	/**
	 * Writes the choice detail row by the shared pattern, but only its text, hint, feedback and
	 * explanation; no points or lookup values are touched.
	 */
	final void saveChoice(AccessRule accessRule, QuestionDescriptor qtiDescr, ESignature eSignature) {
		boolean status = accessRule.getAction().equalsIgnoreCase("");
		ChoiceDao dao = (status) ? ChoiceDao.load(connection, accessRule.getId()) : new ChoiceDao();
		if (!status || accessRule.hasField(decryptString(18106, 14872))) {
			dao.setText(accessRule.getQuestionText());
		}
		if (!status || accessRule.hasField(decryptString(18088, -14263))) {
			dao.setHint(accessRule.getHint());
		}
		if (!status || accessRule.hasField(decryptString(18087, -21145))) {
			dao.setFeedback(accessRule.getFeedback());
		}
		if (!status || accessRule.hasField(decryptString(18107, 17563))) {
			dao.setExplanation(accessRule.getExplanation());
		}
		if (status) {
			ChoiceDao.update(connection, dao, accessRule.getId(), eSignature);
		} else {
			ChoiceDao.insert(connection, dao, accessRule.getId(), eSignature);
		}
		CourseTransformer rec = qtiDescr.getChoiceRecord();
		rec.setText(dao.getText());
		rec.setHint(dao.getHint());
		rec.setFeedback(dao.getFeedback());
		rec.setExplanation(dao.getExplanation());
	}

	/**
	 * Writes the score detail row; the status is reset to 0 on every save, before any flagged
	 * field is applied and on both paths.
	 */
	final void saveScore(AccessRule accessRule, QuestionDescriptor qtiDescr, ESignature eSignature) {
		boolean status = accessRule.getAction().equalsIgnoreCase("");
		ScoreDao dao = (status) ? ScoreDao.load(connection, accessRule.getId()) : new ScoreDao();
		dao.setStatus(0);
		if (!status || accessRule.hasField(decryptString(18106, 14872))) {
			dao.setText(accessRule.getQuestionText());
		}
		if (!status || accessRule.hasField(decryptString(18100, -29809))) {
			// Points are stored as text here without parsing, so non-numeric points do not throw,
			// unlike in the section and rating writers.
			dao.setPointsText(accessRule.getPoints());
		}
		if (!status || accessRule.hasField(decryptString(18088, -14263))) {
			dao.setHint(accessRule.getHint());
		}
		if (!status || accessRule.hasField(decryptString(18087, -21145))) {
			dao.setFeedback(accessRule.getFeedback());
		}
		if (!status || accessRule.hasField(decryptString(18107, 17563))) {
			dao.setExplanation(accessRule.getExplanation());
		}
		if (status) {
			ScoreDao.update(connection, dao, accessRule.getId(), eSignature);
		} else {
			ScoreDao.insert(connection, dao, accessRule.getId(), eSignature);
		}
		CourseKeyExtractor rec = qtiDescr.getScoreRecord();
		rec.setText(dao.getText());
		rec.setHint(dao.getHint());
		rec.setFeedback(dao.getFeedback());
		rec.setExplanation(dao.getExplanation());
		rec.setPointsText(dao.getPointsText());
	}

	/**
	 * Writes the rating detail row, including label and calibration, and mirrors the text plus the
	 * request's label and calibration into the descriptor.
	 */
	final void saveRating(AccessRule accessRule, QuestionDescriptor qtiDescr, ESignature eSignature) {
		boolean status = accessRule.getAction().equalsIgnoreCase("");
		String label = accessRule.getLabel();
		String calibration = accessRule.getCalibration();
		// Parsed before any field test: null points give 0, but non-numeric points throw
		// NumberFormatException even when points are not flagged for update.
		int score = (accessRule.getPoints() == null) ? 0 : Integer.parseInt(accessRule.getPoints());
		RecordDao dao = (status) ? RecordDao.load(connection, accessRule.getId()) : new RecordDao();
		if (!status || accessRule.hasField(decryptString(18106, 14872))) {
			dao.setText(accessRule.getQuestionText());
		}
		if (!status || accessRule.hasField(decryptString(18104, 9726))) {
			dao.setLabel(label);
		}
		if (!status || accessRule.hasField(decryptString(18095, -23284))) {
			dao.setCalibration(calibration);
		}
		if (!status || accessRule.hasField(decryptString(18088, -14263))) {
			dao.setHint(accessRule.getHint());
		}
		if (!status || accessRule.hasField(decryptString(18087, -21145))) {
			dao.setFeedback(accessRule.getFeedback());
		}
		if (!status || accessRule.hasField(decryptString(18107, 17563))) {
			dao.setExplanation(accessRule.getExplanation());
		}
		if (!status || accessRule.hasField(decryptString(18100, -29809))) {
			dao.setPoints(score);
		}
		if (status) {
			RecordDao.update(connection, dao, accessRule.getId(), eSignature);
		} else {
			RecordDao.insert(connection, dao, accessRule.getId(), eSignature);
		}
		ItemRecord rec = qtiDescr.getItemRecord();
		rec.setText(dao.getText());
		rec.setHint(dao.getHint());
		rec.setFeedback(dao.getFeedback());
		rec.setExplanation(dao.getExplanation());
		// Label and calibration come from the request, not from the DAO, so on the load path
		// unflagged values still reach the record.
		rec.setLabel(label);
		rec.setCalibration(calibration);
	}

	/**
	 * Writes the options detail row with points, shuffle flag, text fields and lookup values, then
	 * rewrites the CONTENT entries of the localized descriptors.
	 */
	final void saveOptions(AccessRule accessRule, QuestionDescriptor qtiDescr, List<QuestionDescriptor> detailList,
			ESignature eSignature) throws AccessDeniedException {
		boolean status = accessRule.getAction().equalsIgnoreCase("");
		OptionsDao dao = (status) ? OptionsDao.load(connection, accessRule.getId()) : new OptionsDao();
		if (!status || accessRule.hasField(decryptString(18100, -29809))) {
			dao.setPoints(FieldTypes.toInt(accessRule.getPoints()));
		}
		if (!status || accessRule.hasField(decryptString(18093, -14058))) {
			dao.setShuffle(accessRule.getShuffleFlag().equalsIgnoreCase(""));
		}
		dao.setActive("".equalsIgnoreCase(""));
		if (!status || accessRule.hasField(decryptString(18106, 14872))) {
			dao.setText(accessRule.getQuestionText());
		}
		if (!status || accessRule.hasField(decryptString(18088, -14263))) {
			dao.setHint(accessRule.getHint());
		}
		copyNames(accessRule, status, dao.getLookupValues());
		if (!status || accessRule.hasField(decryptString(18087, -21145))) {
			dao.setFeedback(accessRule.getFeedback());
		}
		if (!status || accessRule.hasField(decryptString(18107, 17563))) {
			dao.setExplanation(accessRule.getExplanation());
		}
		// Read after copyNames, unlike in saveSections, so the count check in fillFieldValues sees
		// the DAO after the answers are copied in.
		int numItems = dao.getItemCount();
		if (accessRule.hasField(decryptString(18094, 1719)) || !status) {
			dao.setAnswerCount(countNonBlank(FluentIterable.from(dao.getLookupValues()).transform(LookupValue.TEXT_FN).toList()));
		}
		// Repeats the action test directly instead of using status; both give the same result.
		if (accessRule.getAction().equalsIgnoreCase("")) {
			OptionsDao.update(connection, sessionContext, dao, accessRule.getId(), eSignature);
		} else {
			OptionsDao.insert(connection, sessionContext, dao, accessRule.getId(), eSignature);
		}
		Translator rec = qtiDescr.getOptionsRecord();
		rec.setText(dao.getText());
		rec.setHint(dao.getHint());
		rec.setFeedback(dao.getFeedback());
		rec.setExplanation(dao.getExplanation());
		rec.setLookupValues(dao.getLookupValues());
		fillFieldValues(detailList, numItems, accessRule, dao.getLookupValues(), LookupValue.DISPLAY_FN, QuestionColumn.CONTENT);
	}

	/**
	 * Replaces values with one LookupValue per answer, in order, unless the DAO was loaded and the
	 * answer list is unchanged, in which case values stay as stored.
	 */
	private void copyNames(AccessRule args, boolean isModify, List<LookupValue> values) {
		if (isModify) {
			if (!args.isAnswerListChanged()) {
				return;
			}
		}
		final List<?> aList = args.getAnswers();
		// The list is cleared first, so an empty answer list leaves it empty rather than keeping
		// old entries.
		values.clear();
		for (int ix = 0; ix < aList.size(); ix++) {
			// Each answer must be a String; any other element type throws ClassCastException.
			final String name = (String) aList.get(ix);
			values.add(new LookupValue(name));
		}
	}

	/**
	 * Writes the question detail row through CodeLookup. Here the path is chosen by isEditing
	 * rather than the action test, and options are matched to their field numbers one by one.
	 */
	final void saveQuestion(AccessRule accessRule, QuestionDescriptor qtiDescr, List<QuestionDescriptor> detailList,
			ESignature eSignature) throws SQLException, AccessDeniedException {
		// When isNew is true the stored item is loaded, flagged fields are applied and the row is
		// updated; when false, a new item is built from every request value and inserted.
		boolean isNew = accessRule.isEditing();
		final String qtiid = accessRule.getLabel();
		final String qlabel = accessRule.getCalibration();
		final String objective = accessRule.getObjective();
		final String instructor = accessRule.getInstructions();
		final String rubric = accessRule.getRubric();
		// The constructor path parses points at once, so non-numeric points throw before anything
		// is written.
		CodeLookup item = (isNew) ? CodeLookup.load(connection, accessRule.getId())
				: new CodeLookup(accessRule.getQuestionText(), qtiid, qlabel, Integer.parseInt(accessRule.getPoints()), objective, instructor, rubric, accessRule.getChoices(),
						accessRule.getHint(), accessRule.getFeedback(), accessRule.getExplanation());
		// Captured before the option loop changes the options, so fillFieldValues compares against
		// the stored item count.
		final int numItems = item.getItemCount();

		if (isNew && accessRule.hasField(decryptString(18106, 14872))) {
			item.setText(accessRule.getQuestionText());
		}
		if (isNew && accessRule.hasField(decryptString(18104, 9726))) {
			item.setLabel(qtiid);
		}
		if (isNew && accessRule.hasField(decryptString(18095, -23284))) {
			item.setCalibration(qlabel);
		}
		if (isNew && accessRule.hasField(decryptString(18100, -29809))) {
			item.setPoints(Integer.parseInt(accessRule.getPoints()));
		}
		if (isNew && accessRule.hasField(decryptString(18083, -10766))) {
			item.setObjective(objective);
		}
		if (isNew && accessRule.hasField(decryptString(18092, 19876))) {
			item.setInstructions(instructor);
		}
		if (isNew && accessRule.hasField(decryptString(18098, 30106))) {
			item.setRubric(rubric);
		}
		if (isNew) {
			// Slots 0 to 9 check field numbers 6 to 15; slot ix takes answer ix, so a flagged slot
			// needs at least ix + 1 answers.
			for (int ix = 0; ix < MAX_PAIRS * 2; ix++) {
				if (!accessRule.hasField(decryptString(18111, 16807) + (ix + 1 + MAX_PAIRS))) {
					continue;
				}
				// An existing option at ix is replaced; otherwise the new option is appended at
				// the end, so with 3 options a flagged slot 5 lands at position 3.
				if (item.getOptions().size() > ix) {
					item.getOptions().set(ix, new OptionValue((String) accessRule.getAnswers().get(ix)));
				} else {
					item.getOptions().add(new OptionValue((String) accessRule.getAnswers().get(ix)));
				}
			}
		}
		if (isNew && accessRule.hasField(decryptString(18088, -14263))) {
			item.setHint(accessRule.getHint());
		}
		if (isNew && accessRule.hasField(decryptString(18087, -21145))) {
			item.setFeedback(accessRule.getFeedback());
		}
		if (isNew && accessRule.hasField(decryptString(18107, 17563))) {
			item.setExplanation(accessRule.getExplanation());
		}
		if (isNew) {
			item.update(connection, sessionContext, accessRule.getId(), eSignature);
		} else {
			item.insert(connection, sessionContext, accessRule.getId(), eSignature);
		}
		// Label, calibration, objective, instructions and rubric are copied from the request,
		// while text fields and options come from the saved item.
		QuestionRecord rec = qtiDescr.getQuestionRecord();
		rec.setText(item.getText());
		rec.setHint(item.getHint());
		rec.setFeedback(item.getFeedback());
		rec.setExplanation(item.getExplanation());
		rec.setLabel(qtiid);
		rec.setCalibration(qlabel);
		rec.setObjective(objective);
		rec.setInstructions(instructor);
		rec.setRubric(rubric);
		rec.setOptions(item.getOptions());
		// Uses the CHOICES column, so the count check compares the request's choices with the
		// stored item count.
		fillFieldValues(detailList, numItems, accessRule, item.getOptions(), OptionValue.TEXT, QuestionColumn.CHOICES);
	}

	/**
	 * Counts entries that are non-null and non-empty after trimming; ["x", "", "  ", null] gives
	 * 1. An empty list gives 0.
	 */
	private final int countNonBlank(List<String> list) {
		int count = 0;
		final List<String> nonBlankList = list;
		for (String s : nonBlankList) {
			if ((s != null) && (s.trim().length() > 0)) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Runs an existence query keyed by qtiid and unboxes its result.
	 */
	public static final boolean exists(Connection connection, String qtiid) {
		final ExistenceQuery query = new ExistenceQuery(decryptString(18090, -11056), decryptString(18105, -24064), new StringParam(qtiid));
		return query.fetch(connection, QueryFlags.EXISTS).booleanValue();
	}

	/**
	 * Runs a query keyed by qtiid and colId; InsertHandler receives the same connection, context
	 * and values and produces the int returned.
	 */
	public static final int insertRecord(Connection connection, int colId, String qtiid, String objective, SessionContext context) {
		final ExistenceQuery query = new ExistenceQuery(decryptString(18096, 29127), decryptString(18086, 14493), new StringParam(qtiid), new IntParam2(colId));
		return query.fetch(connection, new InsertHandler(context, connection, colId, qtiid, objective)).intValue();
	}

	/**
	 * Executes the removal query for colId, posId and typeCode, then removes the permissions on
	 * the pool object keyed by colId for qtiid.
	 */
	private static final void removeRecord(Connection connection, int colId, int posId, String typeCode, String qtiid) {
		final ExistenceQuery query = new ExistenceQuery(decryptString(18097, -13208), decryptString(18110, 2297), new IntParam2(colId), new IntParam2(posId), new StringParam(typeCode));

		query.execute(connection);
		// Permissions are removed only after the query runs, so a failing query leaves them in
		// place.
		PermissionManager.removePermissions(connection, PermissionManager.buildObjectKey(ObjectType.QUESTION_POOL.getCode(), colId), ObjectType.QUESTION_POOL, qtiid);
	}

	/**
	 * Stores the open-set count, then inserts the media row for colId.
	 */
	private static void saveMetadata(String colId, int openSets, Media colRec, Connection connection, ESignature eSignature) {
		PairQueryDao dao = new PairQueryDao(connection);
		dao.saveOpenSets(colId, openSets, eSignature);
		dao.insertMedia(colId, colRec, eSignature);
	}

	/**
	 * Merges the request media over the stored one field by field: a null request field keeps the
	 * stored value. A request with a null title and a new URL keeps the stored title and replaces
	 * the URL.
	 */
	private static void updateMetadata(String colId, int openSets, Media colRec, Connection connection, ESignature eSignature) {
		final Media rec0 = new PairQueryDao(connection).loadMedia(colId);
		final Media rec1 = new Media(
				(colRec.getTitle() == null) ? rec0.getTitle() : colRec.getTitle(),
				(colRec.getUrl() == null) ? rec0.getUrl() : colRec.getUrl(),
				(colRec.getCaption() == null) ? rec0.getCaption() : colRec.getCaption(),
				(colRec.getAltText() == null) ? rec0.getAltText() : colRec.getAltText());

		final PairQueryDao dao = new PairQueryDao(connection);
		dao.saveOpenSets(colId, openSets, eSignature);
		dao.updateMedia(colId, rec1, eSignature);
	}

	/**
	 * Package-visible entry point that delegates to removeRecord.
	 */
	static void deleteRecord(Connection connection, int colId, int posId, String typeCode, String qtiid) {
		removeRecord(connection, colId, posId, typeCode, qtiid);
	}

	/**
	 * Filled once by the static initializer and only read afterwards.
	 */
	private static final String[] encodedStrings;
	/**
	 * Lazily filled cache with one slot per encoded entry; decryptString fills a slot on its first
	 * call for that index.
	 */
	private static final String[] decodedStrings;

	// Decodes an entry of the packed string table on first use and caches it
	private static String decryptString(int i1, int i2) {
		// The low 16 bits of i1 XOR 0x46be select the slot; 18110 gives slot 0 and 18111 gives
		// slot 1.
		final int idx = (i1 ^ 0x46be) & 0xffff;
		if (decodedStrings[idx] == null) {
			char[] a0 = encodedStrings[idx].toCharArray();
			int seed;
			// The seed comes from the low byte of the entry's first character through a fixed
			// 256-entry mapping; 255 falls to the default of 1.
			switch (a0[0] & 0xff) {
				case 0: seed = 72; break;
				case 1: seed = 69; break;
				case 2: seed = 147; break;
				case 3: seed = 163; break;
				case 4: seed = 150; break;
				case 5: seed = 144; break;
				case 6: seed = 153; break;
				case 7: seed = 215; break;
				case 8: seed = 6; break;
				case 9: seed = 180; break;
				case 10: seed = 42; break;
				case 11: seed = 149; break;
				case 12: seed = 221; break;
				case 13: seed = 58; break;
				case 14: seed = 108; break;
				case 15: seed = 193; break;
				case 16: seed = 47; break;
				case 17: seed = 227; break;
				case 18: seed = 210; break;
				case 19: seed = 98; break;
				case 20: seed = 212; break;
				case 21: seed = 66; break;
				case 22: seed = 208; break;
				case 23: seed = 134; break;
				case 24: seed = 44; break;
				case 25: seed = 88; break;
				case 26: seed = 130; break;
				case 27: seed = 86; break;
				case 28: seed = 57; break;
				case 29: seed = 237; break;
				case 30: seed = 190; break;
				case 31: seed = 118; break;
				case 32: seed = 199; break;
				case 33: seed = 41; break;
				case 34: seed = 246; break;
				case 35: seed = 60; break;
				case 36: seed = 177; break;
				case 37: seed = 224; break;
				case 38: seed = 128; break;
				case 39: seed = 89; break;
				case 40: seed = 233; break;
				case 41: seed = 111; break;
				case 42: seed = 205; break;
				case 43: seed = 46; break;
				case 44: seed = 24; break;
				case 45: seed = 95; break;
				case 46: seed = 93; break;
				case 47: seed = 171; break;
				case 48: seed = 81; break;
				case 49: seed = 211; break;
				case 50: seed = 159; break;
				case 51: seed = 248; break;
				case 52: seed = 183; break;
				case 53: seed = 238; break;
				case 54: seed = 231; break;
				case 55: seed = 9; break;
				case 56: seed = 84; break;
				case 57: seed = 73; break;
				case 58: seed = 107; break;
				case 59: seed = 156; break;
				case 60: seed = 206; break;
				case 61: seed = 181; break;
				case 62: seed = 195; break;
				case 63: seed = 10; break;
				case 64: seed = 114; break;
				case 65: seed = 184; break;
				case 66: seed = 255; break;
				case 67: seed = 176; break;
				case 68: seed = 162; break;
				case 69: seed = 182; break;
				case 70: seed = 28; break;
				case 71: seed = 90; break;
				case 72: seed = 244; break;
				case 73: seed = 56; break;
				case 74: seed = 235; break;
				case 75: seed = 53; break;
				case 76: seed = 117; break;
				case 77: seed = 250; break;
				case 78: seed = 140; break;
				case 79: seed = 4; break;
				case 80: seed = 161; break;
				case 81: seed = 223; break;
				case 82: seed = 228; break;
				case 83: seed = 230; break;
				case 84: seed = 59; break;
				case 85: seed = 33; break;
				case 86: seed = 164; break;
				case 87: seed = 225; break;
				case 88: seed = 92; break;
				case 89: seed = 200; break;
				case 90: seed = 240; break;
				case 91: seed = 80; break;
				case 92: seed = 178; break;
				case 93: seed = 143; break;
				case 94: seed = 52; break;
				case 95: seed = 216; break;
				case 96: seed = 209; break;
				case 97: seed = 148; break;
				case 98: seed = 110; break;
				case 99: seed = 15; break;
				case 100: seed = 54; break;
				case 101: seed = 63; break;
				case 102: seed = 50; break;
				case 103: seed = 2; break;
				case 104: seed = 12; break;
				case 105: seed = 8; break;
				case 106: seed = 138; break;
				case 107: seed = 124; break;
				case 108: seed = 201; break;
				case 109: seed = 82; break;
				case 110: seed = 39; break;
				case 111: seed = 254; break;
				case 112: seed = 192; break;
				case 113: seed = 71; break;
				case 114: seed = 78; break;
				case 115: seed = 76; break;
				case 116: seed = 83; break;
				case 117: seed = 65; break;
				case 118: seed = 219; break;
				case 119: seed = 32; break;
				case 120: seed = 113; break;
				case 121: seed = 133; break;
				case 122: seed = 61; break;
				case 123: seed = 155; break;
				case 124: seed = 188; break;
				case 125: seed = 139; break;
				case 126: seed = 239; break;
				case 127: seed = 154; break;
				case 128: seed = 87; break;
				case 129: seed = 115; break;
				case 130: seed = 202; break;
				case 131: seed = 186; break;
				case 132: seed = 7; break;
				case 133: seed = 49; break;
				case 134: seed = 194; break;
				case 135: seed = 14; break;
				case 136: seed = 175; break;
				case 137: seed = 242; break;
				case 138: seed = 191; break;
				case 139: seed = 137; break;
				case 140: seed = 97; break;
				case 141: seed = 22; break;
				case 142: seed = 74; break;
				case 143: seed = 253; break;
				case 144: seed = 18; break;
				case 145: seed = 136; break;
				case 146: seed = 220; break;
				case 147: seed = 126; break;
				case 148: seed = 116; break;
				case 149: seed = 75; break;
				case 150: seed = 172; break;
				case 151: seed = 232; break;
				case 152: seed = 40; break;
				case 153: seed = 145; break;
				case 154: seed = 247; break;
				case 155: seed = 196; break;
				case 156: seed = 129; break;
				case 157: seed = 26; break;
				case 158: seed = 119; break;
				case 159: seed = 5; break;
				case 160: seed = 0; break;
				case 161: seed = 51; break;
				case 162: seed = 236; break;
				case 163: seed = 11; break;
				case 164: seed = 3; break;
				case 165: seed = 157; break;
				case 166: seed = 158; break;
				case 167: seed = 173; break;
				case 168: seed = 222; break;
				case 169: seed = 170; break;
				case 170: seed = 198; break;
				case 171: seed = 112; break;
				case 172: seed = 204; break;
				case 173: seed = 165; break;
				case 174: seed = 127; break;
				case 175: seed = 105; break;
				case 176: seed = 167; break;
				case 177: seed = 131; break;
				case 178: seed = 79; break;
				case 179: seed = 234; break;
				case 180: seed = 13; break;
				case 181: seed = 185; break;
				case 182: seed = 106; break;
				case 183: seed = 174; break;
				case 184: seed = 19; break;
				case 185: seed = 45; break;
				case 186: seed = 241; break;
				case 187: seed = 249; break;
				case 188: seed = 17; break;
				case 189: seed = 64; break;
				case 190: seed = 20; break;
				case 191: seed = 70; break;
				case 192: seed = 34; break;
				case 193: seed = 37; break;
				case 194: seed = 214; break;
				case 195: seed = 217; break;
				case 196: seed = 151; break;
				case 197: seed = 146; break;
				case 198: seed = 38; break;
				case 199: seed = 252; break;
				case 200: seed = 120; break;
				case 201: seed = 123; break;
				case 202: seed = 43; break;
				case 203: seed = 135; break;
				case 204: seed = 203; break;
				case 205: seed = 16; break;
				case 206: seed = 226; break;
				case 207: seed = 141; break;
				case 208: seed = 77; break;
				case 209: seed = 179; break;
				case 210: seed = 104; break;
				case 211: seed = 169; break;
				case 212: seed = 102; break;
				case 213: seed = 29; break;
				case 214: seed = 48; break;
				case 215: seed = 96; break;
				case 216: seed = 166; break;
				case 217: seed = 213; break;
				case 218: seed = 94; break;
				case 219: seed = 23; break;
				case 220: seed = 67; break;
				case 221: seed = 229; break;
				case 222: seed = 122; break;
				case 223: seed = 109; break;
				case 224: seed = 243; break;
				case 225: seed = 36; break;
				case 226: seed = 121; break;
				case 227: seed = 31; break;
				case 228: seed = 91; break;
				case 229: seed = 25; break;
				case 230: seed = 187; break;
				case 231: seed = 207; break;
				case 232: seed = 197; break;
				case 233: seed = 189; break;
				case 234: seed = 30; break;
				case 235: seed = 132; break;
				case 236: seed = 168; break;
				case 237: seed = 103; break;
				case 238: seed = 55; break;
				case 239: seed = 85; break;
				case 240: seed = 100; break;
				case 241: seed = 21; break;
				case 242: seed = 142; break;
				case 243: seed = 62; break;
				case 244: seed = 101; break;
				case 245: seed = 152; break;
				case 246: seed = 125; break;
				case 247: seed = 35; break;
				case 248: seed = 218; break;
				case 249: seed = 160; break;
				case 250: seed = 99; break;
				case 251: seed = 251; break;
				case 252: seed = 68; break;
				case 253: seed = 27; break;
				case 254: seed = 245; break;
				default: seed = 1; break;
			}
			// Two start keys come from the low and high bytes of i2, each minus the seed and
			// wrapped into 0..255. For i2 = -4769 the low 16 bits are 0xED5F, so with seed 100 the
			// keys are 95 - 100 + 256 = 251 and 237 - 100 = 137.
			int p1 = (i2 & 0xff) - seed;
			if (p1 < 0) p1 += 256;
			int p2 = ((i2 & 0xffff) >>> 8) - seed;
			if (p2 < 0) p2 += 256;
			// Even positions use p1 and odd positions use p2, starting with the first character;
			// each key then depends on the characters already decoded, so entries must be decoded
			// from the start.
			for (int ix = 0; ix < a0.length; ix++) {
				if (ix % 2 == 0) {
					a0[ix] = (char) (a0[ix] ^ p1);
					// The key is rotated right by 3 within a byte and XORed with the decoded
					// character; p1 = 8 rotates to 1, and a decoded value of 3 makes it 2.
					p1 = ((p1 >>> 3 | p1 << 5) ^ a0[ix]) & 0xff;
				} else {
					a0[ix] = (char) (a0[ix] ^ p2);
					p2 = ((p2 >>> 3 | p2 << 5) ^ a0[ix]) & 0xff;
				}
			}
			// Interned and cached, so later calls with any i2 for the same slot return this first
			// result.
			decodedStrings[idx] = new String(a0).intern();
		}
		return decodedStrings[idx];
	}

	// Unpacks the two length-prefixed string blocks into the encoded string table
	static {
		// Thirty slots, the same size as decodedStrings; every slot the decoder's index can select
		// must be filled here.
		final String[] encst = new String[30];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk of each block has a fixed length, here 74; each later chunk's length is
		// the character that follows the previous chunk.
		int chunkLength = 'J';
		// Starting at -1 makes the first increment land on 0; after a chunk, pos sits on the
		// length character and the next increment skips past it.
		int pos = -1;
		int salt = 132;
		boolean secondBlock = false;
		while (true) {
			pos++;
			final char[] c = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0: mask = 254; break;
					case 1: mask = 9; break;
					case 2: mask = 190; break;
					case 3: mask = 237; break;
					case 4: mask = 111; break;
					case 5: mask = 201; break;
					default: mask = 216; break;
				}
				// Each character is XORed with the block salt combined with a mask that cycles
				// every seven positions; at k = 8 the mask is 9, so the first block XORs with 132
				// ^ 9 = 141.
				c[k] = (char) (c[k] ^ (salt ^ mask));
				k++;
			} while (k < c.length);
			encst[count++] = new String(c).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// After the first block, the loop switches to the second block with its own start
			// length (123) and salt (113); it stops after the second block.
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = '{';
			pos = -1;
			salt = 113;
		}
		// Both arrays are final and assigned only here, so the tables are complete before any
		// method of the class can run.
		encodedStrings = encst;
		decodedStrings = new String[30];
	}

}
