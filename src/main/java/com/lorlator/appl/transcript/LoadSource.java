/*
 * Lists the five sources a load can be tagged with.
 */
package com.lorlator.appl.transcript;

public enum LoadSource {
    API, CATALOG_EDITOR, DATA_LOADER, SELF, SYSTEM;
}
