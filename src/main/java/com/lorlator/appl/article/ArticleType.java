/*
 * The types of article, each with the lowercase code that getCode returns.
 */
package com.lorlator.appl.article;

public enum ArticleType {
    NEWS("news"),
    NEWSLETTER("newsletter"),
    PROMOTION("promotion");
    private final String code;

    ArticleType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
