package com.lorlator.view.catalog;

import com.lorlator.core.ContextManager;

import org.apache.commons.lang3.StringUtils;

/** Resolves the URLs of the images of catalog entries, falling back to the default image. */
public final class DefaultImageResolver {

  /** The default image of entries without one, below the images folder. */
  public static final String DEFAULT_IMAGE = "default-course.png";

  private static final String IMAGE_FOLDER = "images/catalog/";

  private DefaultImageResolver() {
  }

  /** The URL of the entry's image; the default image's URL when the entry has none. */
  public static String resolve(ContextManager contextManager, String image) {
    return resolve(contextManager, IMAGE_FOLDER, image);
  }

  /** The URL of the image in the folder; the default image's URL without an image. */
  public static String resolve(ContextManager contextManager, String folder, String image) {
    // A null, empty or whitespace-only image gives the default image.
    if (StringUtils.isBlank(image)) {
      return resolveDefault(contextManager, DEFAULT_IMAGE);
    }
    // Absolute URLs and root-relative paths are returned as they are, without resolving them
    // against the context.
    if (image.contains("://") || image.startsWith("/")) {
      return image;
    }
    // A blank folder falls back to the images folder. For example, folder "img" and image "a.png"
    // give the path of "img/a.png".
    final String path = StringUtils.isBlank(folder) ? IMAGE_FOLDER : StringUtils.appendIfMissing(folder, "/");
    return contextManager.getInfo().getPath(path + image);
  }

  /** The URL of the default image of the name. */
  public static String resolveDefault(ContextManager contextManager, String image) {
    // A blank name falls back to the default image, always under the images folder.
    return contextManager.getInfo().getPath(IMAGE_FOLDER + (StringUtils.isBlank(image) ? DEFAULT_IMAGE : image));
  }
}
