package com.lorlator.util.render;

/** A link of a learning menu: the resource it opens, its target, its label and whether it is the current one. */
public final class LearningLink {
	private final String resource;
	private final String target;
	private final String label;
	private final boolean selected;

	/**
	 * All four are fixed here; there are no setters, so a link never changes once made.
	 */
	public LearningLink(String resource, String target, String label, boolean selected) {
		this.resource = resource;
		this.target = target;
		this.label = label;
		this.selected = selected;
	}

	public String getResource() {
		return resource;
	}

	public String getTarget() {
		return target;
	}

	public String getLabel() {
		return label;
	}

	public boolean isSelected() {
		return selected;
	}
}
