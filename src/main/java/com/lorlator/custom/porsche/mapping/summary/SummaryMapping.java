package com.lorlator.custom.porsche.mapping.summary;

/** The counter of summary rows mapped while a page is shown. */
final class SummaryMapping {
	/**
	 * Static, so there is one value for every caller in the JVM.
	 */
	private static int counter;

	private SummaryMapping() {
	}

	static int getCounter() {
		return counter;
	}

	static void setCounter(int value) {
		counter = value;
	}
}
