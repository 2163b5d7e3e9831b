package com.lorlator.adapters.courseware.struct;

import com.lorlator.launch.ItemDescriptor;

/**
 * The launcher of the content package of one module, played through its content organization.
 */
public class StructuredContentLauncher extends StructuredContentLauncherFactory {
  private final ItemDescriptor descriptor;

  /**
   * moduleId is not kept. Only the descriptor given here is kept.
   */
  public StructuredContentLauncher(String moduleId, ItemDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  /** The module's stored item stays as it is. */
  @Override
  public ItemDescriptor updateItem(java.sql.Connection connection, com.lorlator.appl.cache.CourseCatalog catalog,
      com.lorlator.core.SessionContext session, com.lorlator.util.routing.RequestContext requestContext,
      String itemKey, ItemDescriptor current, com.lorlator.appl.esignature.ESignature signature) {
    // When current is null, this returns the descriptor given at creation, which may itself be
    // null. Unlike the inherited updateItem, it never calls createItem.
    return current != null ? current : descriptor;
  }
}
