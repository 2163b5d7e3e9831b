package com.lorlator.tx.news;

/**
 * Flow flags of the news screens, set for the running installation (0 while none are set).
 */
public final class GetArticle {

  private static volatile int flowFlag;

  private static volatile int continueFlag;

  private GetArticle() {
  }

  public static int flowFlag() {
    return flowFlag;
  }

  public static int continueFlag() {
    return continueFlag;
  }

  public static void setFlags(int flow, int cont) {
    flowFlag = flow;
    continueFlag = cont;
  }
}
