package com.lorlator.appl.appraisal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The settings of an appraisal template: its chain of levels, and the forms that skip the sections. */
public class Params {
	private final List<Employee> employees;
	private final Set<String> skippedForms;

	public Params(List<Employee> employees, Set<String> skippedForms) {
		// Copies are taken, so later changes to the caller's list or set do not reach the
		// template; null becomes an empty, unmodifiable collection.
		this.employees = employees == null ? Collections.<Employee>emptyList() : new ArrayList<>(employees);
		this.skippedForms = skippedForms == null ? Collections.<String>emptySet() : new HashSet<>(skippedForms);
	}

	public List<Employee> getEmployees() {
		return employees;
	}

	/** The level with the id, or null. */
	public Employee findEmployee(String id) {
		// A null id never matches, even a level whose id is null.
		if (id == null) {
			return null;
		}
		// The first level with the id in list order wins.
		for (Employee employee : employees) {
			if (id.equals(employee.getId())) {
				return employee;
			}
		}
		return null;
	}

	/** The level with the id, or null (as {@link #findEmployee}). */
	public Employee findEntry(String id) {
		return findEmployee(id);
	}

	/** Whether the form skips the sections. */
	public boolean isSkipped(Object form) {
		// The form is compared by its string form; a null form is never skipped.
		return form != null && skippedForms.contains(String.valueOf(form));
	}
}
