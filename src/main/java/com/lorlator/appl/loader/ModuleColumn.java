/*
 * Keeps the settings a catalog viewer column is built with (key, position, required flag, property
 * name) along with a context tool, and takes each cell from the row's code field.
 */
package com.lorlator.appl.loader;

import com.lorlator.view.PageContext;
import com.lorlator.view.catalogviewer.CatalogViewerColumn;
import com.lorlator.view.component.table.TableColumn;
import com.lorlator.view.util.ContextTool;

/**
 * Catalog viewer column: The code of the module, linked to its page.
 */
public class ModuleColumn extends TableColumn<ColumnFactory> {

	private final CatalogViewerColumn key;
	private final int index;
	private final CatalogViewerColumn context;
	private final boolean required;
	private final String propName;
	private final PageContext pageContext;
	private final ContextTool tool;

	public ModuleColumn(CatalogViewerColumn key, int index, CatalogViewerColumn context, boolean required, String propName, PageContext pageContext, ContextTool tool) {
		this.key = key;
		this.index = index;
		this.context = context;
		this.required = required;
		this.propName = propName;
		this.pageContext = pageContext;
		this.tool = tool;
	}

	public CatalogViewerColumn getKey() {
		return key;
	}

	public int getIndex() {
		return index;
	}

	public boolean isRequired() {
		return required;
	}

	public String getPropName() {
		return propName;
	}

	/** The value the column shows for a row. */
	public Object getValue(ColumnFactory row) {
		// Only the code is returned here, unformatted; the row must not be null.
		return row.code;
	}
}
