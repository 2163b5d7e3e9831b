package com.lorlator.view;

/**
 * A page with a form: an action sent with the request is handled first; the page itself is rendered
 * unless the action has answered the request.
 */
public abstract class FormPageBase extends BasePage {

    /** The request parameter naming the action of the form. */
    public static final String ACTION_PARAM = "action";

    /**
     * Fixed at construction; the no-argument constructor makes a page that is not writable.
     */
    private final boolean writable;

    protected FormPageBase() {
        this(false);
    }

    /** A page whose form can be changed when writable. */
    protected FormPageBase(boolean writable) {
        this.writable = writable;
    }

    @Override
    protected void formatBody(PageContext context) {
        final String action = context.getStringParameterIgnoreCase(ACTION_PARAM);
        // handleAction is called only for a non-empty action. Only a true result skips renderPage;
        // an absent or empty action always renders the page.
        if (action != null && !action.isEmpty() && handleAction(context, action)) {
            return;
        }
        renderPage(context);
    }

    /** Handles the action; true when it has answered the request and the page isn't to be rendered. */
    protected boolean handleAction(PageContext context, String action) {
        return false;
    }

    protected void renderPage(PageContext context) {
        buildPageBody(context);
    }

    protected void buildPageBody(PageContext context) {
        formatMainContent(context);
    }

    @Override
    protected void formatNavigation(PageContext context) {
        // A page that is not navigable never writes the base class's navigation.
        if (!isNavigable(context)) {
            return;
        }
        super.formatNavigation(context);
    }

    /** Whether the user may do what the permission allows; the page allows all by default. */
    protected boolean checkAccess(PageContext context, String permission) {
        return true;
    }

    /** Whether the page shows the navigation. */
    protected boolean isNavigable(PageContext context) {
        return true;
    }

    protected boolean isWritable() {
        return writable;
    }
}
