package com.lorlator.appl.catalog;

/**
 * An entry of the catalog navigation: a category label and its image.
 */
public class NavItem {
	private final String label;
	private final String imageUrl;

	public NavItem(String label, String imageUrl) {
		this.label = label;
		this.imageUrl = imageUrl;
	}

	public String getLabel() {
		return label;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean hasImage() {
		// Null and empty both count as no image; a URL of only spaces counts as an image.
		return imageUrl != null && !imageUrl.isEmpty();
	}
}
