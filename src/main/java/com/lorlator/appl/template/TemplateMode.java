package com.lorlator.appl.template;

/**
 * Whether an organization applies a page template, inherits its parent's or has none.
 */
public enum TemplateMode {
  ApplyTemplate,
  Inherit,
  NoTemplate
}
