package com.lorlator.adapters.courseware.resource;

import com.lorlator.appl.Course;
import com.lorlator.appl.content.ContentItem;
import com.lorlator.appl.content.Resource;
import com.lorlator.launch.CourseLauncher;

import java.sql.Connection;

/** Makes the launcher of a module's content resource. */
public class ResourceLauncherFactory {

  /**
   * The launcher of the module's stored content item; a launcher of a new item (titled as the module, its
   * resource to be set) when the module has none yet.
   */
  public CourseLauncher create(Connection connection, String courseId, String resourceId) {
    // A null resourceId skips the load. A null id, or one with no stored item, gives a new item
    // instead.
    ContentItem item = resourceId == null ? null : ContentItem.load(connection, resourceId);
    if (item == null) {
      Course course = Course.find(connection, courseId);
      // When no course has the courseId, the new item's title is null. Its resource is empty and
      // has to be set later.
      item = new ContentItem(new Resource(), course == null ? null : course.getTitle(), false, true, null, null, null,
          false, null);
    }
    return new ResourceLauncher(item);
  }
}
