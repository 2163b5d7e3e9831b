package com.lorlator.view;

import com.lorlator.util.MessageBundle;

/** A page context whose texts come as a {@link MessageBundle}. */
public interface PageContext2 extends PageContext {

    /**
     * Redeclares the same MessageBundle return type as PageContext; callers see no difference.
     */
    @Override
    MessageBundle getBundle();
}
