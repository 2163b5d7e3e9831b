package com.lorlator.dao.jobprofile;

import com.google.common.base.Function;
import com.lorlator.hierarchy.SqlParam;

/** Turns a profile name into its query parameter. */
final class ProfileNameParam implements Function<String, SqlParam> {
	@Override
	public SqlParam apply(String name) {
		// The name becomes one parameter as it is, with no trimming.
		return SqlParam.of(name);
	}
}
