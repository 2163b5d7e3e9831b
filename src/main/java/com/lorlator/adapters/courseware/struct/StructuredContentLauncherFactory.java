/*
 * Acts as the launcher of type 3 items, which keep no settings of their own, and makes one
 * launcher per module. For any request it hands out one shared renderer, which accepts every
 * course and writes nothing. Saving keeps a stored descriptor or builds one keyed by the item key.
 * createLauncher wraps the module's descriptor in a StructuredContentLauncher. That subclass
 * inherits all of this, but when nothing is stored its save falls back to the wrapped descriptor
 * instead of building a new one.
 */
package com.lorlator.adapters.courseware.struct;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.SessionContext;
import com.lorlator.launch.CourseLauncher;
import com.lorlator.launch.ItemDescriptor;
import com.lorlator.launch.ItemRenderer;
import com.lorlator.util.routing.RequestContext;
import com.lorlator.view.PageContext;

import java.sql.Connection;

/**
 * Launches content packages of several content items (launch interface 3): the package is played through
 * its content organization, whose nodes are tracked in the learner's transcript. The package keeps its
 * settings itself.
 */
public class StructuredContentLauncherFactory implements CourseLauncher {
  /**
   * Written into each descriptor that createItem builds.
   */
  public static final int ITEM_TYPE = 3;

  /**
   * Has no state, so the same instance serves every module and every call of the three renderer
   * methods.
   */
  private static final ItemRenderer RENDERER = new ItemRenderer() {
    @Override
    public boolean isAvailable(Connection connection, PermittedObjectPool pool) {
      return true;
    }

    @Override
    public boolean validate(PageContext request, com.lorlator.appl.Course course) {
      return true;
    }

    @Override
    public void render(PageContext request, com.lorlator.appl.Course course, StringBuilder buffer, String prefix) {
      // the package's organization holds its settings
    }
  };

  @Override
  public boolean isConfigurable() {
    return false;
  }

  @Override
  public boolean isConditionallyConfigurable() {
    return false;
  }

  @Override
  public boolean hasGroupOption() {
    return false;
  }

  @Override
  public ItemRenderer createRenderer(Object defaultSettings) {
    return RENDERER;
  }

  @Override
  public ItemRenderer readRenderer(PageContext request, String itemId) {
    return RENDERER;
  }

  @Override
  public ItemRenderer loadRenderer(Connection connection, String moduleId, ItemDescriptor descriptor) {
    return RENDERER;
  }

  @Override
  public ItemDescriptor updateItem(Connection connection, CourseCatalog catalog, SessionContext session,
      RequestContext requestContext, String itemKey, ItemDescriptor descriptor, ESignature signature) {
    // Builds a descriptor only when none is stored; an existing one comes back unchanged.
    return descriptor != null ? descriptor : createItem(connection, catalog, session, itemKey, requestContext, signature);
  }

  @Override
  public ItemDescriptor createItem(Connection connection, CourseCatalog catalog, SessionContext session, String itemKey,
      RequestContext requestContext, ESignature signature) {
    ItemDescriptor d = new ItemDescriptor(itemKey, "", Boolean.FALSE, Boolean.TRUE, null, Boolean.FALSE, itemKey, "",
        null, ITEM_TYPE);
    // The reference is set to the item key as well, matching the key passed to the constructor.
    d.reference = itemKey;
    return d;
  }

  /** The launcher of the module's package. */
  @Override
  public CourseLauncher createLauncher(Connection connection, String moduleId, ItemDescriptor descriptor) {
    // When nothing is stored, the returned launcher's save gives back the descriptor passed here,
    // which may itself be null.
    return new StructuredContentLauncher(moduleId, descriptor);
  }
}
