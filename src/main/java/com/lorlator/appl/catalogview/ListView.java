package com.lorlator.appl.catalogview;

import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.ViewContext;

import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.Element;

/**
 * A list of a learner's courses shown on a page.
 */
public interface ListView {
    /** Loads the entries of the list for the transaction. */
    ListView load(TransactionContext context);

    /**
     * Builds the page element of the list for the view context.
     */
    Element render(ViewContext context);

    /**
     * The title of the list, in the language of the bundle.
     */
    String getTitle(ResourceBundle bundle);

    /** Adds the script files the list needs to the page. */
    void appendJavaScriptFileNames(List<String> list);
}
