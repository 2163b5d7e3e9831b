/*
 * Four view modes as plain constants that hold no data or behaviour.
 */
package com.lorlator.moduleeditor;

public enum ViewMode {
  JSON, MVC_SUPPORT, TEMPLATE, VIEW
}
