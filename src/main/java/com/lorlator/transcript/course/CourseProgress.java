/*
 * Computes earned and total score points for a course transcript entry, from which
 * getPercentComplete derives a percentage capped at fullCredit. Construction resolves the
 * transcript, taking it from the equivalency group when none is given or when it is shared, then
 * adds credit depending on whether catalog offerings exist and whether the course is a curriculum.
 * For curricula, accumulateScores walks the items of the transcript's module, builds a child
 * CourseProgress for each item's latest transcript through loadChildCourse and folds the child's
 * points into this one, so the recursion follows the curriculum's nesting. Otherwise points come
 * from attempt scores, assigned tests, a survey test and the status's progress score.
 */
package com.lorlator.transcript.course;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.assessment.CompletionRule;
import com.lorlator.appl.assessment.attempt.Attempt;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.EquivalencyGroup;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.appl.transcript.RecordEntry;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.lookup.CatalogLookup;
import com.lorlator.dao.transcript.ItemDao;
import com.lorlator.dao.localized.AttemptRange;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CourseProgress {

	// Decodes an obfuscated string constant in place.
	private static String decode(char[] dataString) {
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 240;
					break;
				case 2:
					key = 196;
					break;
				case 3:
					key = 40;
					break;
				case 4:
					key = 220;
					break;
				case 5:
					key = 187;
					break;
				default:
					key = 4;
			}
			dataString[index] = (char) (dataString[index] ^ (136 ^ key));
			index++;
		} while (index < dataString.length);
		return new String(dataString).intern();
	 }

	 private static final String warningMessage = decode("".toCharArray());
	 private final Course course;
	 private TranscriptEntry2 transcript;
	 private final Collection<Attempt> attempts;
	 private final Attempt latestAttempt;
	 /**
	  * True when this course's code is in the child-code set passed from the parent;
	  * computeFinalScore may then add a full credit for it.
	  */
	 private final boolean included;
	 /**
	  * Running point totals in which each unit of credit is fullCredit points, so one assigned
	  * test adds 100 to the total.
	  */
	 private Double totalScore = 0.0D;
	 private Double earnedScore = 0.0D;
	 private final Set<String> courseCodes;
	 private boolean hasGradedItems = false;
	 /**
	  * When true, test points are left out of the totals and computeFinalScore returns the whole
	  * total as earned.
	  */
	 private boolean shared = false;
	 /**
	  * Points per unit of credit and the cap of getPercentComplete; being public, static and not
	  * final, any change shifts every calculation in every instance.
	  */
	 public static Double fullCredit = 100.0D;
	 public CourseProgress(
		 ContextManager cm,
		 CourseCatalog catalog,
		 Connection conn,
		 Course c,
		 TranscriptEntry2 tr,
		 String courseCode,
		 Collection<Attempt> attempts,
		 Attempt lastAttempt,
		 boolean isFinalized,
		 EquivalencyGroup equivalencyGroup,
		 Set<String> childCodes,
		 User2 user
	 ) {
		 this(cm, catalog, conn, c, tr, courseCode, attempts, lastAttempt, isFinalized, equivalencyGroup, childCodes, user, Optional.absent());
	 }

	 private CourseProgress(
		 ContextManager cm,
		 CourseCatalog catalog,
		 Connection conn,
		 Course c,
		 TranscriptEntry2 tr,
		 String courseCode,
		 Collection<Attempt> attempts,
		 Attempt lastAttempt,
		 boolean isFinalized,
		 EquivalencyGroup equivalencyGroup,
		 Set<String> childCodes,
		 User2 user,
		 Optional<Boolean> isShared
	 ) {
		 PageContext[] pcc = TabListSessions.getPageContexts();
		 this.course = c;
		 this.transcript = tr;
		 // A missing transcript is looked up in the equivalency group by the course code.
		 if (tr == null) {
			 this.transcript = equivalencyGroup.getTranscript(courseCode);
		 }

		 this.attempts = attempts;
		 this.latestAttempt = lastAttempt;
		 this.courseCodes = childCodes;
		 List offerings = new ArrayList();
		 if (cm.isCatalogEnabled()) {
			offerings = new CatalogLookup(conn).findOfferings(cm, equivalencyGroup, this.transcript, false);
		 }

		 // Children inherit the parent's shared flag through this argument; only a true value is
		 // applied.
		 if (isShared.isPresent() && (Boolean)isShared.get()) {
			 this.shared = (Boolean)isShared.get();
		 }

		 // A SHARED entry refers to another transcript by its shared id; that transcript replaces
		 // this one, and when it is completed this progress counts as shared; a missing target is
		 // logged with the course code and the shared id.
		 if (this.transcript.getStatus() == CourseStatus.SHARED) {
			 String transcriptCode = this.transcript.getSharedId();
			 TranscriptEntry2 transcriptFromGroup = equivalencyGroup.getTranscript(this.transcript.getSharedId());
			 if (transcriptFromGroup != null) {
				 this.transcript = transcriptFromGroup;
				 if (CourseStatus.isCompleted(this.transcript.getStatus())) {
					 this.shared = true;
					 if (pcc != null) {
						 AppLogger.getInstance().log(LogLevel.WARNING, String.format(CourseProgress.warningMessage, new Object[]{courseCode, transcriptCode}));
					 }
				 }
			 } else {
				 AppLogger.getInstance().log(LogLevel.WARNING, String.format(CourseProgress.warningMessage, new Object[]{courseCode, transcriptCode}));
			 }
		 }

		 this.included = childCodes.contains(courseCode);
		 // A curriculum with catalog offerings gets pending credit from its module items.
		 if (!offerings.isEmpty() && c.getType() == Feature.CURRICULUM) {
			 this.addPendingCredit(c);
			 if (pcc == null) {
				 return;
			 }
		 }

		 // Curricula take their points from their items through accumulateScores.
		 if (c.getType() == Feature.CURRICULUM) {
			 this.accumulateScores(cm, catalog, conn, c, isFinalized, equivalencyGroup, user);
			 if (pcc == null) {
				 return;
			 }
		 }

		 // Offerings give one full credit on both sides and mark the progress as having graded
		 // items, which a parent curriculum reads through hasItems.
		 if (!offerings.isEmpty()) {
			 this.addFullCredit();
			 this.hasGradedItems = true;
			 if (pcc == null) {
				 return;
			 }
		 }

		 // Both values are computed from the attempts, tests and status rather than from the
		 // running fields.
		 this.earnedScore = this.computeFinalScore();
		 this.totalScore = this.computeTotalScore();
	 }

	 /**
	  * Adding the same amount to both sides raises the percentage without ever passing 100: earned
	  * 50 of 100 becomes 150 of 200, i.e. 75.
	  */
	 private void addFullCredit() {
		 this.earnedScore += fullCredit;
		 this.totalScore += fullCredit;
	 }

	 /**
	  * Whether credit is added depends on the course reporting an item count of zero, not on the
	  * indexed item itself.
	  */
	 private void addPendingCredit(Course c) {
		 PageContext[] pcc = TabListSessions.getPageContexts();
		 Map<String, ChargeItem> itemMap = indexItemsByKey(this.getItems());

		 for (String key : itemMap.keySet()) {
			 if (c.getItemCount() == 0) {
				 this.addFullCredit();
			 }

			 if (pcc != null) {
				 break;
			 }
		 }
	 }

	 private void accumulateScores(ContextManager cm, CourseCatalog catalog, Connection conn, Course c, boolean isFinalized, EquivalencyGroup equivalencyGroup, User2 user) {
		 Map<String, ChargeItem> itemMap = indexItemsByKey(this.getItems());
		 // Child transcripts are loaded for this transcript's user with this transcript's id as
		 // their parent.
		 List<TranscriptEntry2> items = FluentIterable.from(new ItemDao(cm, conn).forUser(this.transcript.getUserId()).findByParent(this.transcript.getId())).transform(RecordEntry.TO_TRANSCRIPT).toList();
		 // Keeps one transcript per item code; items without any transcript are skipped and add no
		 // points.
		 Map<String, TranscriptEntry2> latestTranscriptMap = mapLatestTranscripts(itemMap.keySet(), items);
		 LearningSession module = (LearningSession)LearningField.find(this.transcript.getModuleId(), c);
		 PageContext[] pcc = TabListSessions.getPageContexts();
		 boolean isMod = module.isHidden();
		 boolean addPartialThreshold = false;
		 double partialCreditTotal = 0.0D;
		 double fullCreditTotal = 0.0D;
		 LanguageBundleManager langBundleManager = new LanguageBundleManager(conn, cm, null);
		 catalog.preload(conn, itemMap.keySet());

		 for (String itemCode : itemMap.keySet()) {
			 TranscriptEntry2 itemTranscript = (TranscriptEntry2)latestTranscriptMap.get(itemCode);
			 if (itemTranscript != null) {
				 CourseProgress childProgress = this.loadChildCourse(cm, catalog, conn, isFinalized, itemCode, itemTranscript, equivalencyGroup, user);
				 ChargeItem item = (ChargeItem)itemMap.get(itemCode);
				 boolean meetsMinDuration = childProgress.hasItems();
				 // An item earns credit when the child has graded items, this progress is shared,
				 // or meetsRequirement holds; this decides only its earned points, while its total
				 // points are added regardless.
				 boolean meetsCompletionRequirement = meetsMinDuration || this.shared || meetsRequirement(langBundleManager, childProgress.course, itemTranscript, module.isSendNotification());
				 if (item != null) {
					 // Items counted in full add the child's own earned and total points.
					 if (item.isCountedInFull()) {
						 this.earnedScore += (meetsCompletionRequirement ? childProgress.earnedScore : 0.0D);
						 this.totalScore += childProgress.totalScore;
						 if (pcc == null) {
							 continue;
						 }
					 }

					 addPartialThreshold = true;
					 // Other items add their score weight times fullCredit to the total, e.g. a
					 // weight of 0.5 adds 50.
					 float itemScore = this.getItemScore(isMod, item, childProgress.course);
					 this.totalScore += itemScore * fullCredit;
					 if (itemScore > 0.0F) {
						 // For finalized progress, a score below the module minimum scales the
						 // child's earned points: score 30 with minimum 60 gives 0.5, so 80 child
						 // points add 40 to partialCreditTotal.
						 if (isFinalized) {
							 double percentEarned = 1.0D;
							 if (itemScore < module.getMinScore()) {
								 percentEarned = itemScore / module.getMinScore();
							 }

							 partialCreditTotal += meetsCompletionRequirement ? childProgress.earnedScore * percentEarned : 0.0D;
							 if (pcc == null) {
								 continue;
							 }
						 }

						 // Otherwise the item's weight is earned only when the child's percentage
						 // is exactly fullCredit.
						 if (meetsCompletionRequirement && childProgress.getPercentComplete().doubleValue() == fullCredit) {
							 fullCreditTotal += (double)itemScore;
							 this.earnedScore += itemScore * fullCredit;
						 }
					 }
				 }
			 }

			 if (pcc != null) {
				 break;
			 }
		 }

		 // Partial credit is capped at one fullCredit and balanced by one fullCredit of total, so
		 // 140 partial points add 100 earned and 100 total.
		 if (addPartialThreshold && module.getMinScore() > 0.0F && isFinalized) {
			 this.earnedScore += partialCreditTotal > fullCredit?fullCredit:partialCreditTotal;
			 this.totalScore += fullCredit;
		 }

		 // Non-shared curricula also add their own attempt and test points.
		 if (!this.shared) {
			 this.earnedScore += this.computeEarned();
			 this.totalScore += this.computeTestCredit();
		 }

	 }

	 /**
	  * Builds the child's progress from its course in the catalog and its attempts, passing on
	  * this course's child-code set and shared flag.
	  */
	 private CourseProgress loadChildCourse(ContextManager cm, CourseCatalog catalog, Connection conn, boolean isFinalized, String itemCode, TranscriptEntry2 itemTranscript, EquivalencyGroup equivalencyGroup, User2 user) {
		 PageContext[] pcc = TabListSessions.getPageContexts();
		 // A SHARED item transcript is looked up by its shared id, any other by its own id.
		 String courseCode = itemTranscript.getStatus() != CourseStatus.SHARED?itemTranscript.getId():itemTranscript.getSharedId();
		 Course childCourse = catalog.getCourse(conn, itemCode);
		 CourseRegistry courseRegistry = user.getCourseRegistry(cm, cm.getDomain());
		 List attempts;
		 if (courseRegistry != null) {
			 attempts = courseRegistry.getAttempts(conn, courseCode);
			 if (pcc != null) {
				 attempts = Attempt.findByCourse(conn, courseCode);
			 }
		 } else {
			 attempts = Attempt.findByCourse(conn, courseCode);
		 }

		 Collection childAttempts = Attempt.getAttempts(attempts);
		 Attempt childLatestAttempt = Attempt.getLatest(attempts);
		 return new CourseProgress(cm, catalog, conn, childCourse, itemTranscript, courseCode, childAttempts, childLatestAttempt, isFinalized, equivalencyGroup, this.courseCodes, user, Optional.of(this.shared));
	 }

	 public Double getTotalScore() {
		 return this.computeTotalScore();
	 }

	 /**
	  * The base total is one fullCredit for the course plus test credit unless shared; two
	  * assigned tests and a survey give 100 + 200 + 100 = 400. getTotalScore recomputes this base
	  * rather than reading the accumulated field, so for curricula it omits the child points.
	  */
	 private Double computeTotalScore() {
		 Double totalScore = 0.0D;
		 if (!this.shared) {
			 totalScore = totalScore + this.computeTestCredit();
		 }

		 totalScore = totalScore + fullCredit;
		 return totalScore;
	 }

	 private Double computeTestCredit() {
		 Double testCredit = 0.0D;
		 if (this.course.hasAssignedTests()) {
			 testCredit = testCredit + (double)this.course.getAssignedTestMap().size() * fullCredit;
		 }

		 if (this.course.hasSurveyTest()) {
			 String surveyTestCode = this.course.getSurveyTestCode();
			 // Survey credit needs a survey test code that is not blank after trimming.
			 if (surveyTestCode != null && !StringUtils.isEmpty(surveyTestCode.trim())) {
				 testCredit = testCredit + fullCredit;
			 }
		 }

		 return testCredit;
	 }

	 /**
	  * Returns null without a transcript, which indexItemsByKey turns into an empty map, and an
	  * empty list when the module id matches no session.
	  */
	 private List<ChargeItem> getItems() {
		 if (this.transcript == null) {
			 return null;
		 }
		 LearningField field = (LearningField)((BaseItem)this.course).findSession(this.transcript.getModuleId()).orNull();
		 if (field == null) {
			 return new ArrayList<>();
		 }
		 return new ArrayList<ChargeItem>(((LearningSession)field).getItems());
	 }

	 /**
	  * Keys items by course code; a later item with the same code replaces an earlier one.
	  */
	 private static Map<String, ChargeItem> indexItemsByKey(List<ChargeItem> items) {
		 PageContext[] pcc = TabListSessions.getPageContexts();
		 HashMap indexedItems = new HashMap();
		 if (items != null) {
			 Iterator iterator = items.iterator();

			 while(iterator.hasNext()) {
				 ChargeItem item = (ChargeItem)iterator.next();
				 indexedItems.put(item.getCourseCode(), item);
				 if (pcc != null) {
					 break;
				 }
			 }
		 }

		 return indexedItems;
	 }

	 /**
	  * Curricula yield 0 for a zero total instead of dividing; e.g. 150 earned of 200 total gives
	  * 75, and any result above fullCredit is cut to it.
	  */
	 public Double getPercentComplete() {
		 return this.course.getType() == Feature.CURRICULUM?Math.min(this.totalScore > 0.0D?this.earnedScore * 100.0D / this.totalScore:0.0D, fullCredit):Math.min(this.earnedScore * 100.0D / this.totalScore, fullCredit);
	 }

	 /**
	  * Completed, self-asserted or shared entries earn their whole base total, so they read as
	  * fully complete.
	  */
	 private Double computeFinalScore() {
		 PageContext[] pcc = TabListSessions.getPageContexts();
		 Double finalScore = 0.0D;
		 if (CourseStatus.isCompleted(this.transcript.getStatus()) || this.transcript.getStatus() == CourseStatus.COMPLETED_SELF_ASSERTED || this.shared) {
			 return this.computeTotalScore();
		 } else {
			 finalScore = finalScore + this.computeEarned();
			 // An included course gets one full credit unless its earned points plus that credit
			 // already equal the total.
			 if (this.included && finalScore + fullCredit != this.computeTotalScore()) {
				 finalScore += fullCredit;
				 if (pcc == null) {
					 return finalScore;
				 }
			 }

			 finalScore += this.transcript.getStatus().getProgressScore();
			 return finalScore;
		 }
	 }

	 /**
	  * Earned points are the attempt points plus the latest attempt's score when the course has a
	  * survey test.
	  */
	 private Double computeEarned() {
		 Double latestAttemptScore = 0.0D;
		 latestAttemptScore = latestAttemptScore + this.sumAttemptScores();
		 latestAttemptScore += this.getLatestAttemptScore();
		 return latestAttemptScore;
	 }

	 private Double sumAttemptScores() {
		 Double attemptScoresSum = 0.0D;
		 PageContext[] pcc = TabListSessions.getPageContexts();
		 double highestAttemptScore = 0.0D;
		 // Scores are read only when attempts exist and the course has assigned tests, and the
		 // highest score is tracked alongside the sum.
		 if (this.attempts != null && this.course.hasAssignedTests()) {
			 Iterator iterator = this.attempts.iterator();

			 while(iterator.hasNext()) {
				 Attempt attempt = (Attempt)iterator.next();
				 Double attemptScore = attempt.getScore();
				 attemptScoresSum = attemptScoresSum + attemptScore;
				 if (highestAttemptScore < attemptScore) {
					 highestAttemptScore = attemptScore;
				 }

				 if (pcc != null) {
					 break;
				 }
			 }
		 }

		 // Under COMPLETE_ON_PASSING_ANY_EXAM without assigned tests the highest score is returned
		 // instead of the sum.
		 if (this.course.getCompletionRule() == CompletionRule.COMPLETE_ON_PASSING_ANY_EXAM && !this.course.hasAssignedTests()) {
			 return highestAttemptScore;
		 } else {
			 return attemptScoresSum;
		 }
	 }

	 private Double getLatestAttemptScore() {
		 return this.latestAttempt != null && this.course.hasSurveyTest() ? this.latestAttempt.getScore():0.0D;
	 }

	 /**
	  * Pairs each item code with the transcript whose id compares greatest among those with that
	  * course code; codes with no match are left out of the map.
	  */
	 private static Map<String, TranscriptEntry2> mapLatestTranscripts(Set<String> courseCodes, List<TranscriptEntry2> transcripts) {
		 PageContext[] pcc = TabListSessions.getPageContexts();
		 HashMap result = new HashMap();
		 Iterator codeIterator = courseCodes.iterator();

		 while(codeIterator.hasNext()) {
			 String courseCode = (String)codeIterator.next();
			 TranscriptEntry2 latestTranscript = null;
			 Iterator transcriptIterator = transcripts.iterator();

			 while(transcriptIterator.hasNext()) {
				 TranscriptEntry2 transcript = (TranscriptEntry2)transcriptIterator.next();
				 if (courseCode.equals(transcript.getCourseCode()) && (latestTranscript == null || transcript.getId().compareTo(latestTranscript.getId()) > 0)) {
					 latestTranscript = transcript;
				 }

				 if (pcc != null) {
					 break;
				 }
			 }

			 if (latestTranscript != null) {
				 result.put(courseCode, latestTranscript);
			 }

			 if (pcc != null) {
				 break;
			 }
		 }

		 return result;
	 }

	 /**
	  * Passes when notification is off or the course is not an appl Course; otherwise the time
	  * spent must match the learning object's owner range.
	  */
	 public static boolean meetsRequirement(LanguageBundleManager langBundleManager, Course c, TranscriptEntry2 tr, boolean sendNotification) {
		 if (!sendNotification) {
			 return true;
		 } else if (!(c instanceof com.lorlator.appl.Course)) {
			 return true;
		 } else {
			 int timeSpent = tr.getTimeSpent();
			 Optional<LearningObjectDescriptor> record = findRecord(langBundleManager, c, tr);
			 if (record.isPresent()) {
				 AttemptRange range = ((LearningObjectDescriptor)record.get()).getOwner();
				 // Time spent must equal the range start, or its end when one is set: a range of
				 // 30 to 60 accepts 30 or 60 but not 45.
				 return timeSpent == range.getStart() || range.getEnd() != null && range.getEnd().intValue() == timeSpent;
			 } else {
				 return false;
			 }
		 }
	 }

	 /**
	  * Tries the course's own learning object when the course code matches the transcript's, then
	  * falls back to the language bundle lookup.
	  */
	 private static Optional<LearningObjectDescriptor> findRecord(LanguageBundleManager langBundleManager, Course course, TranscriptEntry2 tx) {
		 Optional result = null;
		 if (course != null && course.getCode().equals(tx.getCourseCode())) {
			 result = Optional.fromNullable(course.getLearningObject(tx.getLearningObjectId()));
		 }

		 if (result == null || !result.isPresent()) {
			 result = langBundleManager.findLearningObject(tx.getLearningObjectId());
		 }

		 return result;
	 }

	 /**
	  * Hidden modules use the item's own score, with null read as 0; otherwise the maximum score
	  * of the item's module session in the child course, or 0 when no such session exists.
	  */
	 private float getItemScore(boolean isMod, ChargeItem item, Course childCourse) {
		 PageContext[] pcc = TabListSessions.getPageContexts();
		 if (isMod) {
			 return item.getScore() == null ? 0.0F : item.getScore().floatValue();
		 } else {
			 float itemScore = 0.0F;
			 if (childCourse instanceof com.lorlator.appl.Course) {
				 CourseSession itemMod = (CourseSession)((com.lorlator.appl.Course)childCourse).getSession(item.getModuleId());
				 itemScore = itemMod != null ? itemMod.getMaxScore():0.0F;
				 if (pcc == null) {
					 return itemScore;
				 }
			 }

			 if (childCourse instanceof BaseItem) {
				 LearningSession itemMod = (LearningSession)((BaseItem)childCourse).findSession(item.getModuleId()).orNull();
				 itemScore = itemMod != null ? itemMod.getMaxScore():0.0F;
			 }

			 return itemScore;
		 }
	 }

	 /**
	  * True only after offerings granted a full credit; a parent curriculum then counts this
	  * child's earned points.
	  */
	 public boolean hasItems() {
		 return this.hasGradedItems;
	 }

	 public boolean isGraded() {
		 return this.course.getType() == Feature.CURRICULUM;
	 }
}
