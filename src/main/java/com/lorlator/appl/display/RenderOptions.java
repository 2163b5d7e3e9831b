package com.lorlator.appl.display;

/**
 * Options for rendering a section of a course page; the defaults show everything.
 */
public class RenderOptions {
}
