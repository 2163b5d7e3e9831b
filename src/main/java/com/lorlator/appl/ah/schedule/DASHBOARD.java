package com.lorlator.appl.ah.schedule;

/**
 * Which end of an event a boundary point marks.
 */
enum DASHBOARD {
	/**
	 * The order of the constants does not matter, because ORDERING tests for END directly.
	 */
	START,
	END
}
