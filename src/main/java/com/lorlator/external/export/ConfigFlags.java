package com.lorlator.external.export;

import java.io.IOException;

/** An exporter of a table to a spreadsheet. */
public interface ConfigFlags {

	/**
	 * Writes the table of the request to its output; a failed write surfaces as IOException.
	 */
	void exportTable(StepSwitchMap request) throws IOException;
}
