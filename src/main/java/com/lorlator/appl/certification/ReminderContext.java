/*
 * Carries the page context a reminder reads through its getter.
 */
package com.lorlator.appl.certification;

public class ReminderContext {

    private com.lorlator.view.PageContext pageContext;

    public com.lorlator.view.PageContext getPageContext() {
        return pageContext;
    }
}
