package com.lorlator.appl.course.importing;

import com.lorlator.appl.course.CourseSettings;
import com.lorlator.appl.course.importer.ImportParameters;
import com.lorlator.appl.course.importer.ReEnrollmentPolicy;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.SessionState;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/** An import of content into a course that a user started: the user's session, language and time zone. */
public class CourseImport extends ImportParameters {
  public final SessionState sessionState;
  public final TimeZone timeZone;
  public final CourseSettings settings;
  /** Whether the import publishes what it makes. */
  public final boolean publish;
  /** The comments of the electronic signature of the import. */
  public final String comments;

  /**
   * The locale is kept as a language tag, e.g. Locale.US becomes "en-US".
   */
  public CourseImport(ContextManager contextManager, Connection connection, SessionState sessionState,
	  Locale language, String userId, ContactInfo target, boolean publish, String comments, List<?> categories,
	  Set<?> audiences, Object vendor, Object courseType, TimeZone timeZone, ESignature signature,
	  CourseSettings settings, LearningObjectDescriptor bundle, ReEnrollmentPolicy reEnrollmentPolicy) {
	// A null locale gives a null language tag. The user becomes the owner of the imported items.
	super(contextManager, connection, language == null ? null : language.toLanguageTag(), target, signature, bundle,
		userId, reEnrollmentPolicy);
	this.sessionState = sessionState;
	this.timeZone = timeZone;
	this.settings = settings;
	this.publish = publish;
	this.comments = comments;
  }
}
