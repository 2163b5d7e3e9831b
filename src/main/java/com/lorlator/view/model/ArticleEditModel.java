package com.lorlator.view.model;

import com.lorlator.appl.article.Article;
import com.lorlator.util.ChangeTracker;

import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * What the article editor shows: the article, whether it is edited in a popup, the state of its test (one can
 * be attached, the attached one is missing, or it can no longer be changed), the categories the user may file
 * it in, the language bundles it may be written in, and the tracker of its changes.
 */
@Getter
public class ArticleEditModel {
    /**
     * Lombok gives each field a getter, and the booleans get "is" names such as isPopup and
     * isTestLocked.
     */
    private final Article article;
    private final boolean popup;
    private final boolean testAvailable;
    private final boolean testMissing;
    private final boolean testLocked;
    private final List<?> categories;
    private final Collection<?> languageBundles;
    /**
     * Only the change tracker has a setter, because it is the one field set after construction. It
     * stays null until it is set.
     */
    @Setter
    private ChangeTracker changeTracker;

    public ArticleEditModel(Article article, boolean popup, boolean testAvailable, boolean testMissing,
            boolean testLocked, List<?> categories, Collection<?> languageBundles) {
        this.article = article;
        this.popup = popup;
        this.testAvailable = testAvailable;
        this.testMissing = testMissing;
        this.testLocked = testLocked;
        this.categories = categories;
        this.languageBundles = languageBundles;
    }
}
