package com.lorlator.core.maintenance;

import com.google.common.base.Function;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.model.ObjectType;

/**
 * Maps the id of a template record to the id of its permission set of the object type in the template version's
 * slot.
 */
final class PermissionIdMapper implements Function<String, String> {

	private final PermissionTemplateSync sync;
	private final ObjectType type;
	private final int templateVersion;

	PermissionIdMapper(final PermissionTemplateSync sync, final ObjectType type, final int templateVersion) {
		this.sync = sync;
		this.type = type;
		this.templateVersion = templateVersion;
	}

	/**
	 * The id is that of the permission set built from the record id, the type and the template
	 * version, with the last argument null.
	 */
	@Override
	public String apply(final String recordId) {
		return new PermissionSet(recordId, type, templateVersion, null).getId();
	}
}
