/*
 * Read-only view over a transaction context's parameters for building a catalog page. Every getter
 * reads its parameter anew on each call, so the object holds no state beyond the transaction
 * context. Absent values fall back to defaults: null strings, false yes/no flags, zero for the
 * total count, an empty array of session codes and Feature.NONE for the mode. Only getCourse and
 * getDisplayName look up data, through the transaction's connection.
 */
package com.lorlator.appl.catalog.context;

import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.core.ContextManager;
import com.lorlator.format.NameFormatter;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The request a catalog page is built for: the course, enrolment and session it shows, and the
 * mode the page is in, read from the parameters of the transaction.
 */
public class CatalogContext {
	private final TransactionContext transactionContext;

	public CatalogContext(TransactionContext transactionContext) {
		this.transactionContext = transactionContext;
	}

	private String param(String name) {
		// A missing parameter yields null, so the has* checks mean only that the parameter was
		// sent.
		return transactionContext.getStringParameter(name, null);
	}

	public TransactionContext getTransactionContext() {
		return transactionContext;
	}

	public ContextManager getContextManager() {
		return transactionContext.getContextManager();
	}

	public Connection getConnection() {
		return transactionContext.getConnection();
	}

	public ResourceBundle getResourceBundle() {
		return transactionContext.getBundle();
	}

	public Locale getLocale() {
		return transactionContext.getLocale();
	}

	public boolean hasPrimaryAction() {
		return param("primaryAction") != null;
	}

	public boolean hasSecondaryAction() {
		return param("secondaryAction") != null;
	}

	public boolean isTranscriptMode() {
		// Yes/no flags default to false when the parameter is absent.
		return transactionContext.getYnParameter("transcriptMode", false);
	}

	public boolean isSupervisor() {
		return transactionContext.getYnParameter("supervisor", false);
	}

	public boolean isRequired() {
		return transactionContext.getYnParameter("required", false);
	}

	public boolean isGrouped() {
		return transactionContext.getYnParameter("grouped", false);
	}

	public boolean isEditableMode() {
		return transactionContext.getYnParameter("editable", false);
	}

	public boolean isSessionSelectable() {
		return transactionContext.getYnParameter("selectSession", false);
	}

	public boolean shouldCheckSignature() {
		return transactionContext.getYnParameter("checkSignature", false);
	}

	public String getCourseId() {
		return param("courseId");
	}

	public String getEnrollmentId() {
		return param("enrollmentId");
	}

	public String getCode() {
		return param("code");
	}

	public String getNotes() {
		return param("notes");
	}

	public String getInstanceId() {
		return param("instanceId");
	}

	public String getOverrideTitle() {
		return param("title");
	}

	public String getActionUrl() {
		return param("actionUrl");
	}

	public String getPageKey() {
		return param("pageKey");
	}

	public String getSelectionValue() {
		return param("selection");
	}

	public String getCourseSessionId() {
		return param("sessionId");
	}

	public int getTotalCount() {
		// Defaults to 0 when the parameter is absent.
		return transactionContext.getIntParameter("totalCount", 0);
	}

	public String[] getSessionCodes() {
		String[] codes = transactionContext.getUtf8ParameterValues("sessionCode");
		// An empty array rather than null lets callers loop without a null check.
		return codes != null ? codes : new String[0];
	}

	/** The feature named by the mode parameter, or NONE. */
	public Feature getMode() {
		String name = param("mode");
		// An absent mode maps to Feature.NONE instead of being passed to fromName.
		return name != null ? Feature.fromName(name) : Feature.NONE;
	}

	public NameFormatter getNameFormatter() {
		return NameFormatter.TITLE_AND_ID_FORMAT;
	}

	public Course getCourse(String code) {
		return Course.find(getConnection(), code);
	}

	/** The overriding title when one is given, else the title of the course. */
	public String getDisplayName(String code) {
		String title = getOverrideTitle();
		// An empty override is treated as absent, so title="" falls through to the course title.
		if (title != null && !title.isEmpty()) {
			return title;
		}
		Course course = getCourse(code);
		// When neither an override nor a course exists, the code itself is shown; for example, a
		// missing course "C1" displays as "C1".
		return course != null ? course.getTitle() : code;
	}
}
