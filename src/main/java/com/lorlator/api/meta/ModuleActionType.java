package com.lorlator.api.meta;

/**
 * Categories of the API actions.
 */
public enum ModuleActionType {
  /**
   * The only category, so every action reports it from getCategory.
   */
  LEARNING_MODULE_ACTIONS
}
