package com.lorlator.screen;

import org.apache.ecs.MultiPartElement;
import org.apache.ecs.html.H1;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.H4;

/** The level of a heading element. */
public enum HeadingLevel {
	H1, H2, H3, H4;

	/** A new heading element of this level holding the text. */
	public MultiPartElement create(String text) {
		switch (this) {
			case H1:
				return new H1(text);
			case H2:
				return new H2(text);
			case H3:
				return new H3(text);
			// H4 and any constant added later give an H4 element.
			default:
				return new H4(text);
		}
	}
}
