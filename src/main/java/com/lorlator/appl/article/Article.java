package com.lorlator.appl.article;

import java.net.URI;

public class Article {

  public static final Object TO_ARTICLE_DATA = null; // FIXME
  private String articleId;
  private ArticleData articleData;

  public String getArticleId() {
    return articleId;
  }

  public void setArticleId(String articleId) {
    this.articleId = articleId;
  }

  public ArticleData getArticleData() {
    return articleData;
  }

  public static Object permalink(URI arg0, String arg1) {
    // LOGIC appl/article/ArticleData.java:269: Article.permalink(baseUrl, articleId),
  }
}
