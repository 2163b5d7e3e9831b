package com.lorlator.view;

import org.apache.ecs.ElementContainer;

/** Elements written one after another. */
public class ElementSequence extends ElementContainer {
}
