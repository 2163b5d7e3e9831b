package com.lorlator.moduleeditor;

import com.google.common.base.Function;

/** Maps the ids of the editor's items to their names, as the request of the page names them. */
public class ItemNameMapper implements Function<String, String> {

  private final ModuleEditorPage page;

  public ItemNameMapper(ModuleEditorPage page) {
    this.page = page;
  }

  /** The name the request gives the item; the id itself when it gives none. */
  @Override
  public String apply(String id) {
    final String name = page.getNamedParameter(id);
    // An empty name counts as none: for id "m7" with no parameter, the result is "m7".
    return name == null || name.isEmpty() ? id : name;
  }
}
