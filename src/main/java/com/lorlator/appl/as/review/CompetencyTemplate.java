/*
 * A competency template: descriptive strings plus CompetencyItems indexed by key, one of which can
 * be chosen through selectedKey. The items are held in a LinkedHashMap, so getItems returns them
 * in the order they were first added. getSelectedItem and isDefault both work from selectedKey.
 */
package com.lorlator.appl.as.review;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lorlator.skill.model.CompetencyItem;

public class CompetencyTemplate {
	private String templateId, subtitle, category, owner, createdBy, status, selectedKey, comment;
	private boolean active;
	/**
	 * Keyed by CompetencyItem.getKey(). If two items share a key, the later one replaces the
	 * earlier but keeps the earlier one's position.
	 */
	private Map<String, CompetencyItem> itemsByKey;
	
	/**
	 * Delegates to the no-arg constructor first so the map exists before setItems fills it. active
	 * is not set here and stays false.
	 */
	public CompetencyTemplate(String templateId, String subtitle, String category, String owner, String createdBy, String status, String selectedKey, 
			List<CompetencyItem> items, String comment) {
		this();
		this.templateId = templateId;
		this.subtitle = subtitle;
		this.category = category;
		this.owner = owner;
		this.createdBy = createdBy;
		this.status = status;
		this.selectedKey = selectedKey;
		setItems(items);
		this.comment = comment;
	}
	
	public CompetencyTemplate() {
		this.itemsByKey = new LinkedHashMap<String, CompetencyItem>();
	}
	
	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Returns null when selectedKey is null or matches no item in the map.
	 */
	public CompetencyItem getSelectedItem() {
		return itemsByKey.get(selectedKey);
	}
	public void setSelectedKey(String selectedKey) {
		this.selectedKey = selectedKey;
	}
	/**
	 * Calls equals on the constant, so a null selectedKey gives false rather than an exception.
	 */
	public boolean isDefault() {
		return defaultKey.equals(this.selectedKey);
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * Map.values() is a live view: it reflects later setItems calls, and removing from it removes
	 * map entries.
	 */
	public Collection<CompetencyItem> getItems() {
		return itemsByKey.values();
	}
	/**
	 * Replaces all items; the list must be non-null, since the for-each loop dereferences it. For
	 * example, items [A(k1), B(k2), C(k1)] leave two entries in the order k1→C, k2→B.
	 */
	public void setItems(List<CompetencyItem> items) {	
		itemsByKey.clear();
		for (CompetencyItem item : items) {
			itemsByKey.put(item.getKey(), item);
		}
	}
	public String getComment() {
		return comment;
	}
	public String getSelectedKey() {
		return selectedKey;
	}
	
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	/**
	 * There is no setter, so owner can only be set through the full constructor.
	 */
	public String getOwner() {
		return owner;
	}

	private static final String defaultKey;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// each char is XOR-ed with the seed and a key chosen by its position
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 226;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 134;
				break;
			case 3:
				key = 140;
				break;
			case 4:
				key = 230;
				break;
			case 5:
				key = 105;
				break;
			default:
				key = 199;
				break;
			}
			chars[index] = (char) (chars[index] ^ (21 ^ key));
			index++;
		} while (index < chars.length);
		defaultKey = new String(chars).intern();
	}
}
