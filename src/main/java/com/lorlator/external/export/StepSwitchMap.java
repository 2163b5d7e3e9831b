package com.lorlator.external.export;

import com.lorlator.core.ContextManager;

import java.io.Writer;

/** A table export request: where the rows go, the site they come from and the table options. */
public class StepSwitchMap {
	public final Writer output;
	public final ContextManager context;
	public final Object options;

	/**
	 * All three are stored as given, null included; the writer is held, not copied.
	 */
	public StepSwitchMap(Writer output, ContextManager context, Object options) {
		this.output = output;
		this.context = context;
		this.options = options;
	}
}
