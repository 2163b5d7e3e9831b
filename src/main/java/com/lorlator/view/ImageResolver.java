package com.lorlator.view;

/** Resolves the URL of an image of the application from its path below the images folder. */
@FunctionalInterface
public interface ImageResolver {
    /**
     * The path is relative to the images folder; the result is the URL to put in the page.
     */
    String resolve(String path);
}
