package com.lorlator.external.export;

import com.google.common.base.Function;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

/** Turns the text of an exported table into a text cell. */
class key implements Function<String, Cell2> {

	/**
	 * Each text becomes one cell through CellFactory.
	 */
	@Override
	public Cell2 apply(String text) {
		return CellFactory.of(text);
	}
}
