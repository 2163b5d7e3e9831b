package com.lorlator.appl.loader;

import com.lorlator.view.PageContext;
import com.lorlator.view.component.table.TableColumn;

/**
 * Catalog viewer column that shows the label of the row.
 */
public class PlainColumn extends TableColumn<ColumnFactory> {

	private final PageContext pageContext;

	public PlainColumn(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	/** The value the column shows for a row. */
	public Object getValue(ColumnFactory row) {
		// The label is returned as is, and a null label gives null.
		return row.label;
	}
}
