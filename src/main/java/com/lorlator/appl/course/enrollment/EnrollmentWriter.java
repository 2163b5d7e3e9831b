package com.lorlator.appl.course.enrollment;

import com.lorlator.appl.catalog.entry.AttributeFormat;
import com.lorlator.appl.course.CertificationRecord;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.util.CalendarFactory;

import java.sql.Connection;

/** Writes an accepted enrolment request: the learner's transcript entry for the course and session. */
public class EnrollmentWriter {
  public static void write(ContextManager context, Connection connection, CertificationRecord record, String siteName,
	  NameFormat nameFormat, CalendarFactory calendarFactory, UserContext userContext, AttributeFormat attributeFormat,
	  boolean fromProgram, ESignatureContext signature, String recordKey, boolean notifyUser) {
	// Registers the entry as not started, stored as the ordinal, so reordering CourseStatus
	// changes stored values.
	String transcriptId = new CompletionDao(connection).register(record.getUserId(), record.getCourseId(),
		record.getSessionId(), record.getFeature(), CourseStatus.NOT_STARTED.ordinal());
	// The new transcript id goes back on the record for the caller.
	record.setTranscriptId(transcriptId);
	record.setNotifyLearner(notifyUser);
  }
}
