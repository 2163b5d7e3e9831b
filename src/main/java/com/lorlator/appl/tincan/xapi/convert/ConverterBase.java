package com.lorlator.appl.tincan.xapi.convert;

import com.google.common.base.Function;

/**
 * Base of the converters from the JSON form to the xAPI model: null converts to null.
 */
abstract class ConverterBase<I, O> implements Function<I, O> {

	protected final TincanConverter base;

	ConverterBase(TincanConverter base) {
		this.base = base;
	}

	@Override
	public O apply(I input) {
		// Null in gives null out, so convert never sees null and converters can chain without null
		// checks.
		return input == null ? null : convert(input);
	}

	protected abstract O convert(I input);
}
