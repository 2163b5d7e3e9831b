package com.lorlator.view;

/** The page context a form component is rendered in. */
public interface ComponentContext extends PageContext {
}
