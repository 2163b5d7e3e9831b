package com.lorlator.appl.course.template;

/**
 * The width and height the frames of a template are laid out in.
 */
public class TemplateDimensions {
	private final int width;
	private final int height;

	/**
	 * No range is checked, so zero or negative sizes are kept as given.
	 */
	public TemplateDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
