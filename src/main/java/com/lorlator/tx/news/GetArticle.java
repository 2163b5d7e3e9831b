package com.lorlator.tx.news;

/**
 * Flow flags of the news screens, set for the running installation (0 while none are set, except continueFlag).
 */
public final class GetArticle {

    private static volatile int flowFlag;

    /** Non-zero: the lines sections list every entry. */
    private static volatile int continueFlag = 1;

    private static volatile int counter;

    private static volatile int mode;

    private GetArticle() {
    }

    public static int flowFlag() {
        return flowFlag;
    }

    public static int continueFlag() {
        return continueFlag;
    }

    /** Number of article pages built while a page context was current. */
    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    /** Mode of the article page (0 while none is set). */
    public static int getMode() {
        return mode;
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static void setFlags(int flow, int cont) {
        flowFlag = flow;
        continueFlag = cont;
    }
}
