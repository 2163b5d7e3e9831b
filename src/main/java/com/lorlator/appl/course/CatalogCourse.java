package com.lorlator.appl.course;

import com.lorlator.appl.enablement.BaseItem;

/**
 * A course as listed in the catalog, with whether its entry is shown expanded.
 */
public class CatalogCourse extends BaseItem {
	/**
	 * False until set, so entries start collapsed.
	 */
	private boolean expanded;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
