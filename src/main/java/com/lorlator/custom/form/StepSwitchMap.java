package com.lorlator.custom.form;

/** The step of the user form being shown: the form has a single step, the field entry. */
final class StepSwitchMap {
	private static final String FIELDS_STEP = "fields";

	private StepSwitchMap() {
	}

	/**
	 * Both return "fields", because the form has only that one step.
	 */
	static String lookupValue() {
		return FIELDS_STEP;
	}

	static String currentStep() {
		return FIELDS_STEP;
	}
}
