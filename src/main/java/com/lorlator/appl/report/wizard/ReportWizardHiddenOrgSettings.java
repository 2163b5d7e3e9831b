package com.lorlator.appl.report.wizard;

import com.lorlator.model.ObjectType;

/**
 * The hidden organization settings of a wizard report, kept as a permission object of the report.
 */
public class ReportWizardHiddenOrgSettings {

	private final String objectId;

	public ReportWizardHiddenOrgSettings(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectId() {
		return objectId;
	}

	public ObjectType getObjectType() {
		// Always the report wizard type, whatever the object id.
		return ObjectType.REPORT_WIZARD;
	}

	/**
	 * The condition on the organization id that keeps the organizations the user's pool permits
	 * ("IN (...)"); blank when the pool restricts nothing.
	 */
	public String generateSql(com.lorlator.core.ContextManager manager, java.sql.Connection connection,
			com.lorlator.appl.permission.PermittedObjectPool pool, com.lorlator.core.UserSession session,
			com.lorlator.core.SystemConfig.ReportSettings settings) {
		// Without a pool the condition is blank and restricts nothing. Otherwise it is the pool's
		// filter for visible organizations.
		return pool == null ? "" : pool.getFilterSql(ObjectType.VISIBLE_ORG);
	}
}
