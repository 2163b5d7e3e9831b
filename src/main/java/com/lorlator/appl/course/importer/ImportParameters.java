package com.lorlator.appl.course.importer;

import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.course.CourseDaos;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.util.ContactInfo;

import java.sql.Connection;
import java.util.List;

/** What an import of content into a course needs: where it is stored, for which course, in which language, by whom. */
public class ImportParameters {
	public final ContextManager contextManager;
	public final Connection connection;
	/** The language tag of the imported items. */
	public final String language;
	/** The course the content is imported into: its title and code (the course id). */
	public final ContactInfo target;
	/**
	 * Signs the content items created by the import.
	 */
	public final ESignature signature;
	/** The language bundle of the course. */
	public final LearningObjectDescriptor bundle;
	/** Who owns the imported items, or null. */
	public final String ownerId;
	/** Which enrolments move to a revision the import makes. */
	public final ReEnrollmentPolicy reEnrollmentPolicy;
	/** The version of the revision imported into (0 when not given). */
	public int version;
	/** The content items the import made so far. */
	final List<com.lorlator.util.content.batch.ImportedItem> imported = new java.util.ArrayList<>();

	/**
	 * Subclasses supply the language tag and the owner. The list of imported items starts empty.
	 */
	protected ImportParameters(ContextManager contextManager, Connection connection, String language,
			ContactInfo target, ESignature signature, LearningObjectDescriptor bundle, String ownerId,
			ReEnrollmentPolicy reEnrollmentPolicy) {
		this.contextManager = contextManager;
		this.connection = connection;
		this.language = language;
		this.target = target;
		this.signature = signature;
		this.bundle = bundle;
		this.ownerId = ownerId;
		this.reEnrollmentPolicy = reEnrollmentPolicy;
	}

	/**
	 * The parameters of an import by a batch (no user): the bundle cache, course DAOs, vendor, course type, the
	 * course's languages and the import options are the batch's; items are imported in the language.
	 */
	public ImportParameters(ContextManager contextManager, Connection connection, Object bundleCache,
			CourseDaos courseDaos, String language, ContactInfo target, Object vendor, Object courseType,
			List<String> languages, List<String> bundleLanguages, Object categories, Object audiences,
			Object importOptions, ESignature signature, ReEnrollmentPolicy reEnrollmentPolicy,
			LearningObjectDescriptor bundle, String ownerId) {
		// Only the shared fields are stored, and items take the given language tag.
		this(contextManager, connection, language, target, signature, bundle, ownerId, reEnrollmentPolicy);
	}

	/** The id of the course imported into. */
	public String getCourseId() {
		// The course id is the code of the target; there is no separate field for it.
		return target.code;
	}
}
