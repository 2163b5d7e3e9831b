package com.lorlator.screen;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.util.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.view.PageContext;
import com.lorlator.view.element.ImageElement;

/**
 * Utility class providing menu rendering and navigation generation.
 *
 * <p>
 * All data is passed via parameters rather than instance state.
 * </p>
 */
public final class MenuRenderer {

    public static final int ALL_VALUE = 100;

    public static final int PAGE_DEFAULT = 1;

    public static final int DEFAULT_SIZE = 100;

    /**
     * Writes the navigation menu to the specified StringBuilder.
     *
     * @param   builder  StringBuilder to append navigation menu HTML
     * @param   userSessionInfo   UserSession containing user data and
     *                   permissions
     * @param   pageContext  PageContext providing access to the context
     *                   manager and transaction URLs
     */
    public static final void
        writeNavigationMenu(final StringBuilder builder,
                            final UserSession userSessionInfo,
                            final PageContext pageContext) {
        // Both the resource path and the catalog-through-manage action URLs come from this
        // manager; the home link is the one item whose URL comes from the page context instead.
        ContextManager contextManager = pageContext.getContextManager();
        AccessRights accessRights = userSessionInfo
            .getAccessRights();
        // The decoded value is not used.
        decode(-21214, -4052);
        // Every image URL in the style rules and menu items is built by appending a fixed suffix
        // to this profile-specific base path, so a different profile gets a different image set.
        final String appContext = contextManager
            .getResourceLocator().getPath(userSessionInfo.getProfile(),
                decode(-20735, -15927));
        // The style block must be fully written and closed before any menu markup, because each
        // menu item below refers to one of these sprite rule names. Each rule pairs a name with
        // two image URLs built on the same base path.
        HtmlUtil.beginStyle(builder);
        // The name given here is passed again as the second argument of the home link; renaming
        // one without the other leaves that link without its images.
        HtmlUtil.appendSpriteRule(builder, decode(-21240, 5599),
            appContext + decode(-20800, 14046),
            appContext + decode(-21106, -9298));
        HtmlUtil.appendSpriteRule(builder, decode(-20878, 9883),
            appContext + decode(-20679, 12191),
            appContext + decode(-20772, -549));
        HtmlUtil.appendSpriteRule(builder, decode(-20973, 7833),
            appContext + decode(-20860, 14870),
            appContext + decode(-20748, 13270));
        HtmlUtil.appendSpriteRule(builder, decode(-21015, -18509),
            appContext + decode(-21009, 6849),
            appContext + decode(-21202, 1387));
        HtmlUtil.appendSpriteRule(builder, decode(-20848, 23266),
            appContext + decode(-21129, 20210),
            appContext + decode(-20677, -30315));
        HtmlUtil.appendSpriteRule(builder, decode(-20605, -8862),
            appContext + decode(-20808, 29208),
            appContext + decode(-21103, 21062));
        HtmlUtil.appendSpriteRule(builder, decode(-20767, 2273),
            appContext + decode(-20627, 5886),
            appContext + decode(-20630, 9958));
        HtmlUtil.appendSpriteRule(builder, decode(-20799, 5599),
            appContext + decode(-21247, -25485),
            appContext + decode(-20610, 9525));
        HtmlUtil.endStyle(builder);
        // Fixed opening markup followed by the leading image cell; this prefix is written for
        // every user, whatever their rights.
        builder.append(decode(-21001, 20097));
        builder.append(decode(-20766, -4021));
        builder.append(decode(-21001, 20097));
        builder.append(decode(-20872, 19804));
        // The border of 0 and the fixed text are passed straight to the image element, which is
        // appended through its string form.
        builder.append(new ImageElement(appContext + decode(-21181, -23093), 0,
            decode(-20547, 29462)));
        builder.append(decode(-20970, 16540));
        builder.append(decode(-20872, 19804));
        // A menu item is shown only when the right's level is strictly above the ordinal of
        // NO_ACCESS. Any higher level counts the same here, so a read-only right still shows the
        // item.
        if (accessRights
            .getAccessLevel(Permissions.MenuFunction.HOME_MENU.getValue()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            // The home target is read from the profile each time and turned into a transaction
            // URL, unlike the other items, which use fixed action names.
            String homeTx = userSessionInfo
                .getProfile().getHomeTx();

            HtmlFactory.appendMenuLink(builder,
                decode(-20508, -12374),
                decode(-21240, 5599),
                appContext + decode(-21106, -9298),
                pageContext.getTransactionUrl(homeTx),
                decode(-21214, -4052));
            // Each shown item is followed by the same separator markup, so the separator count
            // always equals the number of items shown.
            builder.append(decode(-21207, -20592));
        }

        if (accessRights.getAccessLevel(Permissions.MenuFunction.CATALOG_MENU.getValue()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20964, 18946),
                decode(-20878, 9883),
                appContext + decode(-20772, -549),
                contextManager.getActionUrl(decode(-20810, -13293)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights
            .getAccessLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getValue()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-21011, -20541),
                decode(-20973, 7833),
                appContext + decode(-20748, 13270),
                contextManager.getActionUrl(decode(-20922, -17939)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights
            .getAccessLevel(Permissions.MenuFunction.MY_APPRAISAL.getValue()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20842, -22849),
                decode(-20799, 5599),
                appContext + decode(-20610, 9525),
                contextManager.getActionUrl(decode(-20708, -16364)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights
            .getAccessLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getValue()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-21019, 25402),
                decode(-21015, -18509),
                appContext + decode(-21202, 1387),
                contextManager.getActionUrl(decode(-21354, -8154)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights
            .getAccessLevel(Permissions.MenuFunction.PREFERENCES_MENU.getValue()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20585, 27762),
                decode(-20848, 23266),
                appContext + decode(-20677, -30315),
                contextManager.getActionUrl(decode(-20624, -11412)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights.getAccessLevel(Permissions.MenuFunction.REVIEW_MENU.getValue()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20577, 1430),
                decode(-20605, -8862),
                appContext + decode(-21103, 21062),
                contextManager.getActionUrl(decode(-21362, -2913)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        // The manage item is last in this menu, so it is followed by the closing markup rather
        // than a separator.
        if (accessRights.getAccessLevel(Permissions.MenuFunction.MANAGE_MENU.getValue()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20720, -1024),
                decode(-20767, 2273),
                appContext + decode(-20630, 9958),
                contextManager.getActionUrl(decode(-20710, -17004)),
                decode(-21214, -4052));
            builder.append(decode(-20970, 16540));
        }
        // Fixed closing markup with the trailing image cell; it is written even when no item was
        // shown, so the opening and closing markup always stay paired.
        builder.append(decode(-20872, 19804));
        builder.append(new ImageElement(appContext + decode(-21373, -13702), 0,
            decode(-21118, 3733)));
        builder.append(decode(-20970, 16540));
        builder.append(decode(-20905, -4720));
    }

    /**
     * Writes the extended navigation menu to the specified StringBuilder.
     *
     * @param   builder         StringBuilder to append navigation menu HTML
     * @param   userSessionInfo UserSession containing user data and permissions
     * @param   contextManager  ContextManager used to build action URLs
     * @param   pageContext     PageContext providing transaction URLs
     */
    public static final void
        writeNavigationMenuWithManager(final StringBuilder builder,
                                       final UserSession userSessionInfo,
                                       final ContextManager contextManager,
                                       final PageContext pageContext) {
        // Unlike the method above, the action URLs and resource path here come from the given
        // manager, not from the page context; the page context supplies only transaction URLs and
        // the form.
        AccessRights accessRights = userSessionInfo
            .getAccessRights();
        // The decoded value is not used.
        decode(-21214, -4052);
        final String appContext = contextManager
            .getResourceLocator().getPath(userSessionInfo.getProfile(),
                decode(-20735, -15927));
        HtmlUtil.beginStyle(builder);
        // This method registers more sprite rules than the method above, one for each extra item
        // it can write, including the user link and the script item at the end.
        HtmlUtil.appendSpriteRule(builder, decode(-21240, 5599),
            appContext + decode(-20800, 14046),
            appContext + decode(-21106, -9298));
        HtmlUtil.appendSpriteRule(builder, decode(-20878, 9883),
            appContext + decode(-20679, 12191),
            appContext + decode(-20772, -549));
        HtmlUtil.appendSpriteRule(builder, decode(-20973, 7833),
            appContext + decode(-21177, -18947),
            appContext + decode(-21233, -27979));
        HtmlUtil.appendSpriteRule(builder, decode(-21015, -18509),
            appContext + decode(-21215, 5989),
            appContext + decode(-21041, -24624));
        HtmlUtil.appendSpriteRule(builder, decode(-20848, 23266),
            appContext + decode(-20846, -5498),
            appContext + decode(-20665, 28828));
        HtmlUtil.appendSpriteRule(builder, decode(-20605, -8862),
            appContext + decode(-20607, 32186),
            appContext + decode(-21371, -31995));
        HtmlUtil.appendSpriteRule(builder, decode(-20767, 2273),
            appContext + decode(-21129, 20210),
            appContext + decode(-20677, -30315));
        // The layout is read here but checked only after all markup is written, so a missing
        // layout still yields a full menu and then just a warning.
        final String currentLayout = Layout
            .getCurrent();
        HtmlUtil.appendSpriteRule(builder, decode(-20799, 5599),
            appContext + decode(-20808, 29208),
            appContext + decode(-21103, 21062));
        HtmlUtil.appendSpriteRule(builder, decode(-21156, 18719),
            appContext + decode(-20687, 3744),
            appContext + decode(-21150, -30713));
        HtmlUtil.appendSpriteRule(builder, decode(-21197, 29865),
            appContext + decode(-20634, -11316),
            appContext + decode(-20616, 23363));
        HtmlUtil.appendSpriteRule(builder, decode(-21053, 7525),
            appContext + decode(-20627, 5886),
            appContext + decode(-20630, 9958));
        HtmlUtil.appendSpriteRule(builder, decode(-20792, 13589),
            appContext + decode(-20851, -7645),
            appContext + decode(-20974, -7451));
        HtmlUtil.appendSpriteRule(builder, decode(-20532, 22212),
            appContext + decode(-20612, 16165),
            appContext + decode(-21089, -19721));
        HtmlUtil.endStyle(builder);
        builder.append(decode(-21001, 20097));
        builder.append(decode(-20766, -4021));
        builder.append(decode(-21001, 20097));
        builder.append(decode(-20872, 19804));
        builder.append(new ImageElement(appContext + decode(-21181, -23093), 0,
            decode(-20547, 29462)));
        builder.append(decode(-20970, 16540));
        builder.append(decode(-20872, 19804));
        // The item order and checks mirror the method above up to the catalog item; from there on,
        // the action names, images and the last argument differ.
        if (accessRights
            .getAccessLevel(Permissions.MenuFunction.HOME_MENU.getValue()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            String homeTx = userSessionInfo
                .getProfile().getHomeTx();
            HtmlFactory.appendMenuLink(builder,
                decode(-20508, -12374),
                decode(-21240, 5599),
                appContext + decode(-21106, -9298),
                pageContext.getTransactionUrl(homeTx),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights.getAccessLevel(Permissions.MenuFunction.CATALOG_MENU.getValue()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20964, 18946),
                decode(-20878, 9883),
                appContext + decode(-20772, -549),
                contextManager.getActionUrl(decode(-20688, -3396)),
                decode(-21112, -31713));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights
            .getAccessLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getValue()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-21011, -20541),
                decode(-20973, 7833),
                appContext + decode(-21233, -27979),
                contextManager.getActionUrl(decode(-20922, -17939)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        // These three items are all gated by the same communicate right, so they are always shown
        // or hidden together.
        if (accessRights
            .getAccessLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getValue()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20628, 16720),
                decode(-21015, -18509),
                appContext + decode(-21041, -24624),
                contextManager.getActionUrl(decode(-20620, -11503)),
                decode(-20866, -26146));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights
            .getAccessLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getValue()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-21071, -21219),
                decode(-20848, 23266),
                appContext + decode(-20665, 28828),
                contextManager.getActionUrl(decode(-21075, -3214)),
                decode(-20497, 14576));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights
            .getAccessLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getValue()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20796, 7830),
                decode(-20605, -8862),
                appContext + decode(-21371, -31995),
                contextManager.getActionUrl(decode(-21029, 11428)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights.getAccessLevel(Permissions.MenuFunction.PREFERENCES_MENU.getValue()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20585, 27762),
                decode(-20767, 2273),
                appContext + decode(-20677, -30315),
                contextManager.getActionUrl(decode(-20624, -11412)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights.getAccessLevel(Permissions.MenuFunction.REVIEW_MENU.getValue()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20577, 1430),
                decode(-20799, 5599),
                appContext + decode(-21103, 21062),
                contextManager.getActionUrl(decode(-21362, -2913)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        // These two extra items reuse the home right and the home transaction URL, so they appear
        // exactly when the home link does.
        if (accessRights.getAccessLevel(Permissions.MenuFunction.HOME_MENU.getValue()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            String homeTx = userSessionInfo
                .getProfile().getHomeTx();
            HtmlFactory.appendMenuLink(builder,
                decode(-21016, 15286),
                decode(-21156, 18719),
                appContext + decode(-21150, -30713),
                pageContext.getTransactionUrl(homeTx),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        if (accessRights.getAccessLevel(Permissions.MenuFunction.HOME_MENU.getValue()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            String homeTx = userSessionInfo
                .getProfile().getHomeTx();
            HtmlFactory.appendMenuLink(builder,
                decode(-21367, 6156),
                decode(-21197, 29865),
                appContext + decode(-20616, 23363),
                pageContext.getTransactionUrl(homeTx),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        // The manage item is followed by a separator here, not closing markup, because more items
        // come after it.
        if (accessRights.getAccessLevel(Permissions.MenuFunction.MANAGE_MENU.getValue()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendMenuLink(builder,
                decode(-20720, -1024),
                decode(-21053, 7525),
                appContext + decode(-20630, 9958),
                contextManager.getActionUrl(decode(-20710, -17004)),
                decode(-21214, -4052));
            builder.append(decode(-21207, -20592));
        }

        // The user link and the script item are not gated by any right, so they appear for every
        // user, even one with no menu rights at all.
        HtmlFactory.appendMenuLink(builder, decode(-21359, 24070),
            decode(-20792, 13589),
            appContext + decode(-20974, -7451),
            contextManager.getResourceLocator().getUserLinkUrl(userSessionInfo,
                contextManager),
            decode(-20587, 9439));
        builder.append(decode(-21207, -20592));
        // The "#" target means this item does not navigate on its own; its behaviour comes from
        // the script arguments that follow.
        HtmlFactory.appendScriptMenuItem(builder, decode(-20827, -18343),
            decode(-20532, 22212),
            appContext + decode(-21089, -19721),
            "#", decode(-20516, -1598),
            decode(-20815, -28663));
        // The form is written inside the menu container, before the closing markup, so it stays
        // part of the menu markup.
        appendCsrfForm(builder, decode(-21044, -15753),
            pageContext);
        builder.append(decode(-20970, 16540));
        builder.append(decode(-20872, 19804));
        builder.append(new ImageElement(appContext + decode(-21373, -13702), 0,
            decode(-21118, 3733)));
        builder.append(decode(-20970, 16540));
        builder.append(decode(-20905, -4720));
        // This is only a warning; a null layout does not change or stop the menu already appended
        // to the builder.
        if (currentLayout == null) {
            PageContext.warn(decode(-20644, -27355));
        }
    }

}
