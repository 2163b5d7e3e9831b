package com.lorlator.custom.porsche.dao.mapping.record;

/** The counter shared by the measurement record mappers. */
final class RecordMapping {
	/**
	 * Static, so one value is shared by all mappers loaded by the same class loader.
	 */
	private static int counter;

	private RecordMapping() {
	}

	static int getCounter() {
		return counter;
	}
}
