/*
 * Picks display titles for course exams. When a best attempt exists, the title comes from the
 * assessment descriptor for that attempt's assessment account; otherwise it comes from
 * LanguageResolver2. applyExamTitles writes titles into CourseExam objects, and resolveTitle
 * returns one title for a single assessment. Assessments are looked up by uid in a map from the
 * caller or from loadExamsForCourses, and one is loaded by itself from the connection when it is
 * missing.
 */
package com.lorlator.appl.course;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.lorlator.appl.Course;
import com.lorlator.appl.assessment.ArticleRecord;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.assessment.AssessmentType;
import com.lorlator.appl.assessment.attempt.Attempt;
import com.lorlator.appl.language.LanguageResolver2;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.dao.appl.certification.CertificationLookup;
import com.lorlator.dao.appl.course.CourseExam;
import com.lorlator.dao.localized.TestDescriptor;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.view.course.ChapterNode;

import java.sql.Connection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExamTitleResolver {
	
	
	/**
	 * For each exam in the map, the primary title is overwritten only when a non-blank attempt
	 * title or a non-null descriptor is found; otherwise it is left as is.
	 */
	public void applyExamTitles(ImmutableMap<String, CourseExam> exams, String attemptId, String accountId, Map<String, Assessment> assessmentById, 
			Connection localConnection, ContextManager contextManager) {
		if(exams == null) {
			return;
		}
		ImmutableSet<String> examIds = exams.keySet();
		// Without a supplied map, all exams are loaded with one loadAll call rather than one load
		// per exam.
		Map<String, Assessment> assessments = assessmentById == null ? loadExamsById(localConnection, examIds) : assessmentById;
		for (String examId : examIds) {
			CourseExam ce = exams.get(examId);
			String bundleId = ce.getExamLanguageOption().getRestrictedBundleId();
			Assessment exam = assessments.get(ce.getExamId());
			Attempt bestAttempt =  new Attempt(localConnection).findBest(ce.getExamId(), attemptId, accountId);
			if(bestAttempt != null) { //if attempt exists use the title in moment of attempt
				String examTitle = resolveExamTitle(ce.getExamId(), bestAttempt.getAssessmentAccountId(), localConnection, assessments);
				if (!Validate.isBlank(examTitle)) {
					ce.setExamPrimaryTitle(examTitle);
				}
			}else {
				// With no attempt, the resolver works from the exam's restricted bundle and
				// language option, and the title is taken from the returned descriptor.
				Pair<String, TestDescriptor> pair = LanguageResolver2.resolve(bundleId, false, accountId,
						attemptId, exam, ce.getExamLanguageOption(), null, null, localConnection, contextManager,
						null);
				if (pair != null && pair.second!=null) {
					ce.setExamPrimaryTitle(pair.second.getTitle());
				}
			}
		}
	}
	
	
	public String resolveTitle(String assessmentId, String accountId, String attemptId, Map<String, Assessment> assessmentById,
			User2 user, Connection localConnection, ContextManager contextManager) {
		String examTitle = null;
		if (!Validate.isBlank(assessmentId)){
			// The assessment is loaded even when a best attempt exists, and only the no-attempt
			// path below reads its type.
			Assessment a = Assessment.load(localConnection, assessmentId);
			
			Attempt bestAttempt =  new Attempt(localConnection).findBest(assessmentId, accountId, attemptId);
			if(bestAttempt != null) {
				examTitle = resolveExamTitle(assessmentId, bestAttempt.getAssessmentAccountId(), localConnection, assessmentById);
			}else {
				
				TranscriptEntry2 e = null;
				// DEFAULT stays in use when there is no transcript entry, or for assessment types
				// other than course evaluation and certification.
				ArticleRecord rec = ArticleRecord.DEFAULT;
				if(!Validate.isBlank(attemptId)) {
					e = (TranscriptEntry2) new CompletionDao(localConnection,
							contextManager).findById(attemptId);
					if (e != null) {
						// The course comes from the course service by the entry's course id; a
						// course evaluation uses the course's own record, and a certification uses
						// the record of the course's certification.
						Course c = (e == null) ? null
								: contextManager.getCourseService().getCourse(localConnection,
										e.getCourseId());
						if(a.getType().equals(AssessmentType.COURSE_EVALUATION)) {
							rec = c.getEvaluationRecord();
						}
						else if(a.getType().equals(AssessmentType.CERTIFICATION)) {
							rec = new CertificationLookup(localConnection).find(c.getCertificationId()).getArticleRecord();
						}
					}
				}
				
				Pair<String, TestDescriptor> pair = LanguageResolver2.resolve(null, false, attemptId, accountId,
						a, rec, null,
						e != null ? e : null, localConnection, contextManager,
						null);
				
				if (pair != null && pair.second != null) {
					examTitle = pair.second.getTitle();
				}
			}
		}
		// Null when assessmentId is blank or when neither path yields a title.
		return examTitle;
	}
	
	private Map<String, Assessment> loadExamsById(Connection localConnection, Set<String> examIds){
		return indexExamsById(Assessment.loadAll(localConnection, examIds));
	}
	
	/**
	 * Exam ids from every chapter's assigned tests go into an insertion-ordered set, so an exam
	 * shared by several chapters is loaded once; null or empty input gives an empty map without a
	 * load.
	 */
	public Map<String, Assessment> loadExamsForCourses(Connection localConnection, Map<String, ChapterNode> courses) {
		Set<String> assessmentIds = new LinkedHashSet<>();
		if (courses != null) {
			for (String chapterId : courses.keySet()) {
				ChapterNode course = courses.get(chapterId);
	
				ImmutableMap<String, CourseExam> courseExams = course.getChapter().getAssignedTestMap();
				Set<String> examCodes = courseExams.keySet();
				for (String s : examCodes) {
					CourseExam ce = courseExams.get(s);
					assessmentIds.add(ce.getExamId());
				}
			}
		}
		if (!Validate.isEmpty(assessmentIds)) {
			return loadExamsById(localConnection, assessmentIds);
		}
		
		return Maps.newHashMap();
	}
	/**
	 * When two assessments share a uid, the later one replaces the earlier; null or empty input
	 * gives an empty map.
	 */
	private Map<String, Assessment> indexExamsById(List<Assessment> exams) {
		Map<String, Assessment> examsById = Maps.newHashMap();
		if (!Validate.isEmpty(exams)) {
			for (Assessment exam : exams) {
				examsById.put(exam.getUid(), exam);
			}
		}
	
		return examsById;
	}
	
	private String resolveExamTitle(String testId, String assessmentAccountId, Connection localConnection,
			Map<String, Assessment> examsById) {
		Assessment exam = null;
		if (examsById != null) {
			exam = examsById.get(testId);
		}
	
		// A missing map or a missing entry leads to a single load by id.
		if (exam == null) {
			exam = Assessment.load(localConnection, testId);
		}
	
		// The descriptor is chosen by the attempt's assessment account rather than by the current
		// account.
		return exam.getDescriptor(assessmentAccountId).getTitle();
	}
}
