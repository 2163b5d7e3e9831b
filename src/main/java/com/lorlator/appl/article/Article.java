package com.lorlator.appl.article;

import com.google.common.base.Function;
import com.lorlator.core.ContextManager;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A news article: its id and its data.
 */
public class Article {

    /**
     * Maps an article to its data, for use in Guava transforms.
     */
    public static final Function<Article, ArticleData> TO_ARTICLE_DATA = new Function<Article, ArticleData>() {
        @Override
        public ArticleData apply(Article article) {
            return article.getArticleData();
        }
    };

    /** The transaction that shows an article. */
    static final String VIEW_TX = "ViewArticle";

    private String articleId;
    private ArticleData articleData;

    public Article() {
    }

    public Article(ArticleData articleData) {
        this.articleData = articleData;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public ArticleData getArticleData() {
        return articleData;
    }

    public void setArticleData(ArticleData articleData) {
        this.articleData = articleData;
    }

    /** The lasting address of an article below the base URL of the application. */
    public static URI permalink(URI baseUrl, String articleId) {
        // substring(1) drops the first character of TX_PATH, as a leading slash would make resolve
        // replace the path of the base URL. The base URL should end with a slash, or resolve
        // replaces its last segment. The id is encoded as UTF-8, so a space becomes a plus sign.
        return baseUrl.resolve(ContextManager.TX_PATH.substring(1) + VIEW_TX + "?articleId="
                + URLEncoder.encode(articleId, StandardCharsets.UTF_8));
    }
}
