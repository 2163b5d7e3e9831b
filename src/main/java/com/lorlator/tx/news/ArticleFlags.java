package com.lorlator.tx.news;

/**
 * What the article editor knows of the test of an article: whether one is available, missing or
 * locked.
 */
final class ArticleFlags {

  private final EditNews editor;

  private boolean testAvailable;

  private boolean testMissing;

  private boolean testLocked;

  ArticleFlags(EditNews editor) {
    this.editor = editor;
  }

  static boolean isTestAvailable(ArticleFlags f) {
    return f.testAvailable;
  }

  static void setTestAvailable(ArticleFlags f, boolean value) {
    f.testAvailable = value;
  }

  static boolean isTestMissing(ArticleFlags f) {
    return f.testMissing;
  }

  static void setTestMissing(ArticleFlags f, boolean value) {
    f.testMissing = value;
  }

  static boolean isTestLocked(ArticleFlags f) {
    return f.testLocked;
  }

  static void setTestLocked(ArticleFlags f, boolean value) {
    f.testLocked = value;
  }
}
