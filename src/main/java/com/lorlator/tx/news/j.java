package com.lorlator.tx.news;

import com.lorlator.appl.article.ObjectKind;

/**
 * Maps each object kind of an article target (by ordinal) to its case in {@link ArticleEditPage}: the
 * kinds in declaration order to the lists one, two, three and so on.
 */
final class j {

    static final int[] a = new int[ObjectKind.values().length];

    static {
        for (int i = 0; i < a.length; i++) {
            // Cases start at 1, so the first kind maps to 1 and the third to 3.
            a[i] = i + 1;
        }
    }

    private j() {
    }
}
