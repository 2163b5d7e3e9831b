package com.lorlator.appl.appraisal;

import com.google.common.base.Function;

/** The label of a level of the appraisal chain, by its id (the id itself when the template has no such level). */
public class EmployeeResolver implements Function<String, String> {
	private final Params params;

	public EmployeeResolver(Params params) {
		this.params = params;
	}

	@Override
	public String apply(String id) {
		// A null params or an unknown id falls back to the id itself.
		Employee employee = params == null ? null : params.findEmployee(id);
		return employee == null || employee.getLabel() == null ? id : employee.getLabel();
	}
}
