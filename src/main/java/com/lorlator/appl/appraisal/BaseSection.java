package com.lorlator.appl.appraisal;

import java.util.List;

/** A section of an appraisal form that is filled in per item (competencies, questions) rather than per field. */
public abstract class BaseSection extends Section {
	protected BaseSection(String key, SectionType type, String name, String title, String description, int order,
			List<Employee> employees, String remark) {
		super(key, type, name, title, description, order, employees, remark);
	}

	/**
	 * Narrows the return type, so subclasses must load into a BaseSection.
	 */
	@Override
	protected abstract BaseSection load(com.lorlator.transaction.TransactionContext context, Config config, Params params);
}
