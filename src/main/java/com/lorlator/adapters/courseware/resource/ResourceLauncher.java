/*
 * Adapts a single content item to the course launcher contract. createItem and updateItem turn it
 * into an ItemDescriptor whose content key is the item's id, and createLauncher rebuilds a
 * launcher from a stored descriptor's key. Each renderer it returns wraps the same item, checks
 * only that the item and its content object exist, and writes the escaped href as a hidden form
 * field.
 */
package com.lorlator.adapters.courseware.resource;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.content.ContentItem;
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
 * Launches a content resource of the course (item type 5): the item is a stored content item,
 * its key the id of that item.
 */
public class ResourceLauncher implements CourseLauncher {
  /**
   * Passed as the last constructor argument of every descriptor this launcher builds.
   */
  public static final int ITEM_TYPE = 5;

  public final ContentItem contentItem;
  /** The content item the launcher launches, as {@link #contentItem}. */
  public final ContentItem launchData;

  public ResourceLauncher(ContentItem contentItem) {
    this.contentItem = contentItem;
    // Both fields refer to the same object, so a change made to the item is seen through either
    // one.
    this.launchData = contentItem;
  }

  @Override
  public boolean isConfigurable() {
    return true;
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
    return new ResourceRenderer(contentItem);
  }

  @Override
  public ItemRenderer readRenderer(PageContext request, String itemId) {
    return new ResourceRenderer(contentItem);
  }

  @Override
  public ItemRenderer loadRenderer(Connection connection, String moduleId, ItemDescriptor descriptor) {
    return new ResourceRenderer(contentItem);
  }

  @Override
  public ItemDescriptor updateItem(Connection connection, CourseCatalog catalog, SessionContext session,
      RequestContext requestContext, String itemKey, ItemDescriptor descriptor, ESignature signature) {
    // With no descriptor or no content key there is nothing stored to keep, so a new descriptor is
    // built.
    if (descriptor == null || descriptor.contentKey == null || descriptor.contentKey.isEmpty()) {
      return createItem(connection, catalog, session, itemKey, requestContext, signature);
    }
    // Only an item that already has an id and is flagged for forced update is rewritten;
    // createItem then reuses that id as the key.
    if (contentItem != null && contentItem.isForceUpdate() && contentItem.id != null) {
      // The item was changed: it is stored again and the descriptor launches it as it is now
      contentItem.update(connection);
      return createItem(connection, catalog, session, itemKey, requestContext, signature);
    }
    return descriptor;
  }

  @Override
  public ItemDescriptor createItem(Connection connection, CourseCatalog catalog, SessionContext session, String itemKey,
      RequestContext requestContext, ESignature signature) {
    // Reuses the existing id, otherwise stores the item through create and uses the key it
    // returns; the user id passed is null when there is no session or no user.
    String key = contentItem.id != null ? contentItem.id
        : contentItem.create(connection, session == null || session.getUser() == null ? null : session.getUser().getId(),
            signature);
    ItemDescriptor d = new ItemDescriptor(contentItem.getTitle(), contentItem.getContentObject().getHref(), Boolean.FALSE,
        Boolean.TRUE, null, Boolean.FALSE, key, "", null, ITEM_TYPE);
    // The caller's item key is kept as the reference, separate from the content key.
    d.reference = itemKey;
    return d;
  }

  /** The launcher of the module's stored content item. */
  @Override
  public CourseLauncher createLauncher(Connection connection, String moduleId, ItemDescriptor descriptor) {
    // Without a stored content key this launcher itself is returned; otherwise the item is loaded
    // by that key.
    return descriptor == null || descriptor.contentKey == null ? this
        : new ResourceLauncher(ContentItem.load(connection, descriptor.contentKey));
  }

  /** Shows the resource the item launches; it has no settings of its own to check. */
  private static final class ResourceRenderer implements ItemRenderer {
    private final ContentItem item;

    ResourceRenderer(ContentItem item) {
      this.item = item;
    }

    @Override
    public boolean isAvailable(Connection connection, PermittedObjectPool pool) {
      // Both arguments are ignored, which is why validate and render can pass nulls.
      return item != null && item.getContentObject() != null;
    }

    @Override
    public boolean validate(PageContext request, com.lorlator.appl.Course course) {
      return isAvailable(null, null);
    }

    @Override
    public void render(PageContext request, com.lorlator.appl.Course course, StringBuilder buffer, String prefix) {
      if (isAvailable(null, null)) {
        // The prefix starts the field name, so prefix m1_ gives name m1_href; the href is
        // HTML-escaped because it goes inside an attribute value.
        buffer.append("<input type=\"hidden\" name=\"").append(prefix).append("href\" value=\"")
            .append(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(item.getContentObject().getHref()))
            .append("\"/>");
      }
    }
  }
}
