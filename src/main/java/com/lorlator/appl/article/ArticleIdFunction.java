/*
 * Maps an ArticleData to its article id, for use where a Guava Function is expected.
 */
package com.lorlator.appl.article;

import com.google.common.base.Function;

/**
 * The id of an article.
 */
class ArticleIdFunction implements Function<ArticleData, String> {

    @Override
    public String apply(ArticleData article) {
        return article.getArticleId();
    }
}
