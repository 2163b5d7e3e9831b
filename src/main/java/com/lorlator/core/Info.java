package com.lorlator.core;

import java.io.File;

/**
 * Where the installation keeps its files and serves its resources: the base directory (with the search indexes,
 * uploaded files and a cache copy of the resources) and the URLs of the style sheets and resources.
 */
public class Info {

    private final Configuration configuration;
    private final String baseDirectory;
    private final String baseUrl;

    public Info(final Configuration configuration, final String baseDirectory, final String baseUrl) {
        this.configuration = configuration;
        this.baseDirectory = baseDirectory;
        this.baseUrl = baseUrl;
    }

    /** The version of the application (the implementation version of its package, "development" when unpackaged). */
    public static String getVersion() {
        // The implementation version comes from the manifest of the jar, so classes run unpackaged
        // give null.
        final String version = Info.class.getPackage().getImplementationVersion();
        return version == null ? "development" : version;
    }

    public String getProperty(final String key) {
        return configuration.getProperty(key);
    }

    public String getRootDirectory() {
        return baseDirectory;
    }

    /** The root directory of the stored resources; with useCache, of their local cache copy. */
    public String getRootDirectory(final boolean useCache) {
        // Same as resolveRoot.
        return resolveRoot(useCache);
    }

    /** The directory of the stored resources as a file; with useCache, of their local cache copy. */
    public File getDataDirectory(final boolean useCache) {
        return new File(resolveRoot(useCache));
    }

    public String getIndexDirectory() {
        // With the base /srv/lor on Unix this gives /srv/lor/index.
        return baseDirectory + File.separator + "index";
    }

    /**
     * The directory of the stored resources; with useCache, the local cache copy of them.
     */
    public String resolveRoot(final boolean useCache) {
        // With the base /srv/lor on Unix this gives /srv/lor/cache or /srv/lor/resources.
        return baseDirectory + File.separator + (useCache ? "cache" : "resources");
    }

    /** The URL the application is served at, ending with a slash. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The path prefix of the stored resources' URLs. */
    public String getContextPrefix() {
        return configuration.getProperty("lorlator.resources.prefix", "resources/");
    }

    public String getResourcePath() {
        // The prefix is appended without a slash, so it relies on baseUrl ending with one: app/
        // with resources/ gives app/resources/.
        return baseUrl + getContextPrefix();
    }

    public String getResourceUrl() {
        return getResourcePath();
    }

    /** The URL of the style sheets' folder. */
    public String getStylePath() {
        return baseUrl + configuration.getProperty("lorlator.styles.path", "styles/");
    }

    /** The URL of a path below the application. */
    public String getPath(final String path) {
        // A leading slash is dropped because the base URL already ends with one: /img/a.png gives
        // the base plus img/a.png.
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The URL of a path below the folder of the layout. */
    public String resolvePath(final com.lorlator.screen.Layout layout, final String path) {
        // A null path stands for the layout's own folder.
        return getPath(layout.getDocumentRoot() + (path == null ? "" : path));
    }

    /** The URL of an image of the layout. */
    public String getImagePath(final com.lorlator.screen.Layout layout, final String image) {
        return resolvePath(layout, "images/" + (image == null ? "" : image));
    }

    /** The text of the key in the application's language; a key without a text reads as the key. */
    public String getText(final String key) {
        // A new bundle is built on every call, in the default language.
        return new com.lorlator.util.MessageBundle(ContextManager.getDefaultLanguage(), ContextManager.getCreated())
                .getString(key);
    }

    /** The pattern dates are shown with (setting lorlator.dateFormat). */
    public String getDateFormat() {
        return configuration.getProperty("lorlator.dateFormat", "yyyy-MM-dd");
    }

    /** The URL of the home transaction (setting lorlator.home.tx). */
    public String getHomeUrl(final UserSession session, final ContextManager contextManager) {
        // The first character of TX_PATH is left out before the transaction name is appended. The
        // transaction defaults to OfflineMenu.
        return contextManager.buildUrl(ContextManager.TX_PATH.substring(1)
                + configuration.getProperty("lorlator.home.tx", "OfflineMenu"));
    }

    /** The URL of a stored reference file; absolute URLs stay as they are. */
    public String getReferenceFileUrl(final String file) {
        // Null, URLs containing :// and paths starting with / come back unchanged. A relative name
        // such as docs/a.pdf gets the resource URL put in front.
        if (file == null || file.contains("://") || file.startsWith("/")) {
            return file;
        }
        return getResourcePath() + file;
    }
}
