/*
 * The single permission defined on articles: editing them.
 */
package com.lorlator.appl.article;

public enum ArticlePermission {
    EDIT;
}
