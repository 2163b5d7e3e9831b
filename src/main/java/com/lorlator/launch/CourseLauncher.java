package com.lorlator.launch;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.SessionContext;
import com.lorlator.util.routing.RequestContext;
import com.lorlator.view.PageContext;

import java.sql.Connection;

/**
 * Launches the content of a course of one launch type and keeps its content items.
 */
public interface CourseLauncher {

  boolean isConfigurable();

  boolean isConditionallyConfigurable();

  boolean hasGroupOption();

  /** A renderer with the default launch settings. */
  ItemRenderer createRenderer(Object defaultSettings);

  /** A renderer with the settings the request posted for the item. */
  ItemRenderer readRenderer(PageContext request, String itemId);

  /** A renderer with the stored settings of the module's item. */
  ItemRenderer loadRenderer(Connection connection, String moduleId, ItemDescriptor descriptor);

  /**
   * Updates the item stored under the key from the settings in the request, starting from its
   * current descriptor, and returns the resulting descriptor.
   */
  ItemDescriptor updateItem(Connection connection, CourseCatalog catalog, SessionContext session,
      RequestContext requestContext, String itemKey, ItemDescriptor descriptor, ESignature signature);

  /**
   * Like updateItem, but for an item that has no descriptor under the key yet.
   */
  ItemDescriptor createItem(Connection connection, CourseCatalog catalog, SessionContext session, String itemKey,
      RequestContext requestContext, ESignature signature);

  /** The launcher of one module's item; a launcher that serves every item alike is its own. */
  default CourseLauncher createLauncher(Connection connection, String moduleId, ItemDescriptor descriptor) {
    return this;
  }
}
