package com.lorlator.appl.manager;

import com.google.common.base.Function;
import com.lorlator.appl.transcript.HistoryDescriptor;
import com.lorlator.util.Pair;

/** The (learning object id, bundle id) pair of the language a training history entry was taken in. */
public class HistoryValueFunction implements Function<HistoryDescriptor, Pair<String, String>> {
	public HistoryValueFunction(DrillDownProcessor processor) {
	}

	@Override
	public Pair<String, String> apply(HistoryDescriptor descriptor) {
		// A null id stays null instead of becoming the text "null". The language is passed on as
		// the bundle id.
		return Pair.of(descriptor.id == null ? null : String.valueOf(descriptor.id), descriptor.language);
	}
}
