package com.lorlator.appl.manager;

import com.lorlator.recent.ItemKind;

/** The level of a competency a user has reached: its order among the levels, its title and the kind of item. */
public class UserCompetencyLevelData {
	/**
	 * Integer rather than int, so the order may be null, and callers comparing orders must allow
	 * for that.
	 */
	private final Integer levelOrder;
	private final String levelTitle;
	private final ItemKind itemKind;

	public UserCompetencyLevelData(Integer levelOrder, String levelTitle, ItemKind itemKind) {
		this.levelOrder = levelOrder;
		this.levelTitle = levelTitle;
		this.itemKind = itemKind;
	}

	public Integer getLevelOrder() {
		return levelOrder;
	}

	public String getLevelTitle() {
		return levelTitle;
	}

	public ItemKind getItemKind() {
		return itemKind;
	}
}
