package com.lorlator.screen;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.MenuItemVisibility;
import com.lorlator.util.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.view.PageContext;
import com.lorlator.view.html.HtmlLink;

/**
 * Contains HTML rendering for menu items and status sections.
 */
public final class MenuRenderer {

    // ==========================================================================
    // Rendering
    // ==========================================================================

    public static final int DEFAULT_SIZE = 100;
    public static final int DEFAULT_LIMIT = 100;

    /**
     * Renders the status section of the page.
     *
     * @param session The user session
     * @param sb The string builder to render onto
     * @param function The type of menu
     */
    public static final void renderStatusSection(final UserSession session, final StringBuilder sb, final int function,
            ContextManager cm, PageContext pc) {
        // Read once per call. When it is non-null, exactly one case renders and the method
        // returns. When it is null, rendering starts at the matching case and keeps going through
        // every later case down to case 6.
        final String layoutName = Layout.getDefaultName();
        final Info info = cm.getInfo();
        decode(-21214, -4052);
        // Every rollover image path below is built from this prefix, so images resolve against the
        // page's current layout rather than the default layout name.
        final String prefix = info.getImagePath(pc.getLayout(), decode(-21097, -15867));
        // While the layout name is null, each case runs on into the cases below it.
        switch (function) {
            // This case writes the home link, the domain link and the name and date line inline,
            // with no rollover images. It is the only case that needs no rollover block.
            case 1 :
                sb.append(decode(-21193, 23938));
                sb.append(decode(-20483, 18951)).append(decode(-20587, 9439)).append(decode(-20568, -9258));
                sb.append(info.getHomeUrl(session, cm)).append(decode(-21157, -14083));
                sb.append(decode(-20483, 18951)).append(decode(-21214, -4052)).append(decode(-20553, 12156));
                sb.append(pc.getLogicalDomain().getId()).append(decode(-20548, 4696));
                sb.append(decode(-20483, 18951)).append(decode(-20516, -1598)).append(decode(-20811, 13837));
                sb.append(decode(-20968, 21739)).append(decode(-20822, -6975));
                sb.append(decode(-21027, 24145));
                sb.append(decode(-21206, -19003)).append(pc.formattedName());
                sb.append(decode(-20572, -3952));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                appendCsrfForm(sb, decode(-21026, -25165), pc);
                sb.append(decode(-20854, -9858));
                // This return is the only thing that keeps case 1 from also emitting the output of
                // cases 3, 8, 5, 9, 2, 7, 4 and 6.
                if (layoutName != null)
                    return;
            case 3 :
                // The three rollovers are registered inside the block before any link uses them.
                // The links below reuse the same names (the first, second and third rollover
                // keys), so the names must stay paired with these registrations.
                HtmlUtil.openBlock(sb);
                HtmlUtil.addRollover(sb, decode(-21240, 5599), prefix + decode(-20847, 13361), prefix + decode(-20862, 20725));
                HtmlUtil.addRollover(sb, decode(-20878, 9883), prefix + decode(-20985, -18708), prefix + decode(-20895, -16104));
                HtmlUtil.addRollover(sb, decode(-20973, 7833), prefix + decode(-20851, -7645), prefix + decode(-20974, -7451));
                HtmlUtil.closeBlock(sb);
                sb.append(decode(-20880, -24078));
                sb.append(decode(-20987, -3422)).append(pc.formattedName());
                sb.append(decode(-21200, 1109));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decode(-20893, 26098));
                sb.append(decode(-20538, 24473));
                sb.append(decode(-20715, -17131));
                // The first argument after the builder names the rollover registered above. The
                // image passed here must be the second image of that same registration, or the
                // hover state shows a different picture.
                HtmlFactory.appendRolloverLink(sb, decode(-21143, 13048), decode(-21240, 5599), prefix + decode(-20862, 20725),
                        decode(-21192, 22133) + pc.getLogicalDomain().getId(), decode(-21214, -4052));
                sb.append(decode(-20953, -51));
                // The action's target is "#", so this entry does nothing by navigation alone. The
                // CSRF form written right after it is what carries the request, and the two must
                // stay adjacent.
                HtmlFactory.appendRolloverAction(sb, decode(-20746, -3772), decode(-20878, 9883), prefix + decode(-20895, -16104), "#",
                        decode(-20516, -1598), decode(-21349, 29000));
                appendCsrfForm(sb, decode(-21026, -25165), pc);
                sb.append(decode(-20953, -51));
                HtmlFactory.appendRolloverLink(sb, decode(-21100, -17060), decode(-20973, 7833), prefix + decode(-20974, -7451),
                        info.getHomeUrl(session, cm), decode(-20587, 9439));
                sb.append(decode(-20495, -7676));
                sb.append(decode(-21008, -8505));
                if (layoutName != null)
                    return;
            // This layout has the same rollover links as case 3, but the user's name and date come
            // after the links instead of before them.
            case 8 :
                HtmlUtil.openBlock(sb);
                HtmlUtil.addRollover(sb, decode(-21240, 5599), prefix + decode(-20847, 13361), prefix + decode(-20862, 20725));
                HtmlUtil.addRollover(sb, decode(-20878, 9883), prefix + decode(-20985, -18708), prefix + decode(-20895, -16104));
                HtmlUtil.addRollover(sb, decode(-20973, 7833), prefix + decode(-20851, -7645), prefix + decode(-20974, -7451));
                HtmlUtil.closeBlock(sb);
                sb.append(decode(-20880, -24078));
                sb.append(decode(-20511, 1185));
                sb.append(decode(-20960, 19587));
                HtmlFactory.appendRolloverLink(sb, decode(-21143, 13048), decode(-21240, 5599), prefix + decode(-20862, 20725),
                        decode(-21192, 22133) + pc.getLogicalDomain().getId(), decode(-21214, -4052));
                sb.append(decode(-20745, -20884));
                HtmlFactory.appendRolloverAction(sb, decode(-20746, -3772), decode(-20878, 9883), prefix + decode(-20895, -16104), "#",
                        decode(-20516, -1598), decode(-21349, 29000));
                appendCsrfForm(sb, decode(-21026, -25165), pc);
                sb.append(decode(-20745, -20884));
                HtmlFactory.appendRolloverLink(sb, decode(-21100, -17060), decode(-20973, 7833), prefix + decode(-20974, -7451),
                        info.getHomeUrl(session, cm), decode(-20587, 9439));
                sb.append(decode(-20495, -7676));
                sb.append(decode(-21008, -8505));
                sb.append(decode(-20652, 29143)).append(pc.formattedName()).append(decode(-20498, 27987));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decode(-20805, -21686));
                if (layoutName != null)
                    return;
            // This case and cases 9, 2 and 7 append text only and register no rollovers.
            case 5 :
                sb.append(decode(-20992, -28782));
                sb.append(decode(-20703, 11372)).append(pc.formattedName());
                sb.append(decode(-21131, -13727));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decode(-20854, -9858));
                if (layoutName != null)
                    return;
            // This case shows the assignment's user, formatted with name and pid, instead of the
            // page's formatted name and date.
            case 9 :
                sb.append(decode(-21074, -32723));
                sb.append(decode(-20511, 1185));
                sb.append(decode(-20697, 31710));
                sb.append(cm.getUserFormatter().formatNameAndPid(pc.assignmentOrNull().getUser()));
                sb.append(decode(-20785, 20577));
                if (layoutName != null)
                    return;
            case 2 :
                sb.append(decode(-20797, -25221));
                sb.append(decode(-21116, 29278));
                sb.append(decode(-21234, 20152)).append(pc.formattedName());
                sb.append(decode(-20901, -28510));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decode(-20854, -9858));
                if (layoutName != null)
                    return;
            case 7 :
                sb.append(decode(-21235, 20020));
                sb.append(decode(-20668, -13474));
                sb.append(decode(-20849, 26683)).append(pc.formattedName());
                sb.append(decode(-21117, -16953));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decode(-20854, -9858));
                if (layoutName != null)
                    return;
            // This case matches case 8 except that it writes no name and date line at the end.
            case 4 :
                HtmlUtil.openBlock(sb);
                HtmlUtil.addRollover(sb, decode(-21240, 5599), prefix + decode(-20847, 13361), prefix + decode(-20862, 20725));
                HtmlUtil.addRollover(sb, decode(-20878, 9883), prefix + decode(-20985, -18708), prefix + decode(-20895, -16104));
                HtmlUtil.addRollover(sb, decode(-20973, 7833), prefix + decode(-20851, -7645), prefix + decode(-20974, -7451));
                HtmlUtil.closeBlock(sb);
                sb.append(decode(-20880, -24078));
                sb.append(decode(-20511, 1185));
                sb.append(decode(-20960, 19587));
                HtmlFactory.appendRolloverLink(sb, decode(-21143, 13048), decode(-21240, 5599), prefix + decode(-20862, 20725),
                        decode(-21192, 22133) + pc.getLogicalDomain().getId(), decode(-21214, -4052));
                sb.append(decode(-20745, -20884));
                HtmlFactory.appendRolloverAction(sb, decode(-20746, -3772), decode(-20878, 9883), prefix + decode(-20895, -16104), "#",
                        decode(-20516, -1598), decode(-21349, 29000));
                appendCsrfForm(sb, decode(-21026, -25165), pc);
                sb.append(decode(-20745, -20884));
                HtmlFactory.appendRolloverLink(sb, decode(-21100, -17060), decode(-20973, 7833), prefix + decode(-20974, -7451),
                        info.getHomeUrl(session, cm), decode(-20587, 9439));
                sb.append(decode(-20495, -7676));
                sb.append(decode(-21008, -8505));
                if (layoutName != null)
                    return;
            // The braces scope the local directory variable to this case. It is the last case, so
            // it ends with break instead of a layout check.
            case 6 : {
                // The site directory path is joined onto the base URL to form the link target for
                // the first entry in this layout.
                final String directory = info.getBaseUrl() + session.getSite().getDirectory() + decode(-20588, -26684);
                HtmlUtil.openBlock(sb);
                HtmlUtil.addRollover(sb, decode(-21240, 5599), prefix + decode(-20847, 13361), prefix + decode(-20862, 20725));
                HtmlUtil.addRollover(sb, decode(-20878, 9883), prefix + decode(-20985, -18708), prefix + decode(-20895, -16104));
                HtmlUtil.addRollover(sb, decode(-20973, 7833), prefix + decode(-20851, -7645), prefix + decode(-20974, -7451));
                HtmlUtil.closeBlock(sb);
                sb.append(new HtmlLink(directory, 0, decode(-20971, 30705)));
                sb.append(decode(-20773, -19274));
                HtmlFactory.appendRolloverLink(sb, decode(-21100, -17060), decode(-20973, 7833), prefix + decode(-20974, -7451),
                        info.getHomeUrl(session, cm), decode(-20587, 9439));
                sb.append(decode(-21375, -12350));
                sb.append(decode(-20706, 5514));
                HtmlFactory.appendRolloverLink(sb, decode(-21143, 13048), decode(-21240, 5599), prefix + decode(-20862, 20725),
                        decode(-21192, 22133) + pc.getLogicalDomain().getId(), decode(-21214, -4052));
                sb.append(decode(-20732, -20275));
                HtmlFactory.appendRolloverAction(sb, decode(-20746, -3772), decode(-20878, 9883), prefix + decode(-20895, -16104), "#",
                        decode(-20516, -1598), decode(-21349, 29000));
                appendCsrfForm(sb, decode(-21026, -25165), pc);
                sb.append(decode(-20970, 16540));
                sb.append(decode(-21027, 24145));
                sb.append(decode(-21209, 26286)).append(pc.formattedName());
                sb.append(decode(-20934, 28743));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decode(-20854, -9858));
                // Case 6 is the end of the fall-through chain. Nothing runs after the switch, so
                // break and return behave the same here.
                break;
            }
            // Any function code not listed renders nothing, whatever the layout name is.
            default :
                return;
        }
    }

    /**
     * Renders a part of the menu onto the argument StringBuilder.
     *
     * @param html The StringBuilder to render onto
     * @param session The user session
     * @param function The type of menu
     */
    public static final void renderMenu(final StringBuilder html, final UserSession session, final int function,
            ContextManager cm, PageContext pc) {
        final Info info = cm.getInfo();
        final String layoutName = Layout.getDefaultName();
        // The empty resource name gives the site's resource directory itself. Each include below
        // appends a file name to it.
        final String directory = info.getResourcePath(session.getSite(), "");
        final AccessRights accessRights = session.getAccessRights();
        // While the layout name is null, each case runs on into the cases below it.
        switch (function) {
            // Cases 14 and 23 write their includes and then, when the layout name is null, fall
            // through to case 3. That means they also get the full menu body below. With a
            // non-null layout they return after their includes only.
            case 14 :
                html.append(HtmlUtil.include(directory + decode(-20541, 24124)));
                html.append(HtmlUtil.include(directory + decode(-20716, -17102)));
                html.append(HtmlUtil.include(directory + decode(-21365, 14737)));
                if (layoutName != null)
                    return;
            case 23 :
                html.append(HtmlUtil.include(directory + decode(-20541, 24124)));
                html.append(HtmlUtil.include(directory + decode(-20716, -17102)));
                html.append(HtmlUtil.include(directory + decode(-20889, -5026)));
                if (layoutName != null)
                    return;
            // Case 3 goes straight to the menu body. It is the only function that reaches it when
            // a layout name is set.
            case 3 :
                break;
            // Unknown function codes return before any menu markup is written, so the builder is
            // left unchanged.
            default :
                return;
        }
        // Every menu element id below is built from this prefix. It must stay the same for all of
        // them, because the markup and any script refer to the same ids.
        final String idPrefix = cm.getIdPrefix();
        // This block is closed only at the final closeBlock. Everything from here to there belongs
        // to one block.
        HtmlUtil.openBlock(html);
        html.append(decode(-20606, -25378));
        html.append(decode(-21123, 32754));
        html.append(decode(-20655, 2031));
        html.append(decode(-21022, 3173));
        html.append(decode(-20566, 12862));
        html.append(decode(-20969, 10276));
        html.append(decode(-20839, 2914) + info.getBaseUrl() + decode(-20696, 7404));
        html.append(decode(-20982, -28939));
        html.append(decode(-20801, -17772));
        html.append(decode(-21085, -11092));
        html.append(decode(-20528, 29107));
        html.append(decode(-20762, -4710));
        html.append(decode(-20886, 5524));
        html.append(decode(-20500, -22341));
        html.append(decode(-20690, 6151));
        html.append(decode(-20843, -19558));
        html.append(decode(-20570, 32306));
        html.append(decode(-21107, -20229));
        html.append(decode(-20594, 4860));
        html.append(decode(-21204, -921));
        html.append(decode(-21102, 27805));
        html.append(decode(-21374, 7791));
        html.append(decode(-20660, -414));
        html.append(decode(-21147, -21534));
        html.append(decode(-21132, -966));
        html.append(decode(-20937, 7669));
        html.append(decode(-20593, 23041));
        html.append(decode(-20940, -32249));
        html.append(decode(-20906, 21442));
        html.append(decode(-21010, -6386));
        html.append(decode(-21108, -18150));
        html.append(decode(-20961, 32384));
        html.append(decode(-20831, -18273));
        html.append(decode(-21121, 18114));
        html.append(decode(-20512, -8033));
        html.append(decode(-21232, 22192));
        html.append(decode(-21171, 8371));
        html.append(decode(-20939, 29651));
        html.append(decode(-20838, -24865));
        html.append(decode(-20663, -12811));
        html.append(decode(-20869, -22089));
        html.append(decode(-20606, -25378));
        html.append(decode(-20525, -10734));
        html.append(decode(-21096, 27599));
        html.append(decode(-20864, 29471));
        html.append(decode(-21212, 28595));
        html.append(decode(-20482, 17799));
        html.append(decode(-20959, 18981));
        html.append(decode(-20537, -10721));
        html.append(decode(-20981, 21427));
        html.append(decode(-21086, 22526));
        html.append(decode(-20567, -19909));
        html.append(decode(-20736, -13638));
        html.append(decode(-21088, 31207));
        html.append(decode(-20744, -27688));
        html.append(decode(-20983, 20176));
        html.append(decode(-21243, 30341));
        html.append(decode(-21066, 25587));
        html.append(decode(-20581, -25087));
        html.append(decode(-21248, 18129));
        html.append(decode(-20583, 3435));
        html.append(decode(-21178, -20673));
        html.append(decode(-20753, 15968));
        html.append(decode(-20661, -11462));
        html.append(decode(-20682, 20715));
        html.append(decode(-20545, -12484));
        html.append(decode(-21105, -24187));
        html.append(decode(-20596, -19844));
        final String homeTx = session.getSite().getHomeTx();
        // The home entry links to the site's configured home transaction through the page context.
        // It does not use the home URL from Info.
        html.append(decode(-21043, -20459)).append(pc.getTransactionUrl(homeTx)).append(decode(-20604, -1221));
        html.append(decode(-21360, 12486)).append(idPrefix).append(decode(-21194, 5194));
        html.append(decode(-20933, 29624)).append(idPrefix).append(decode(-20966, 19946)).append(decode(-21376, -20361));
        html.append(decode(-21060, 32466)).append(idPrefix).append(decode(-20564, 12397)).append(decode(-21376, -20361));
        html.append(decode(-21046, -6466)).append(idPrefix).append(decode(-20519, 26688)).append(decode(-21376, -20361));
        html.append(decode(-21035, 25372)).append(idPrefix).append(decode(-21122, 14987));
        // A level above NO_ACCESS counts as access, so any granted level shows the entry.
        // Comparing against the enum ordinal means the order of AccessLevel values must keep
        // NO_ACCESS lowest.
        if (accessRights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            html.append(decode(-21083, -20082)).append(idPrefix).append(decode(-21119, -16306));
        }
        html.append(decode(-20667, 31538));
        html.append(decode(-20888, 16148));
        // The top-level entry for the manage menu appears only with manage access. The same check
        // gates the whole admin section further down.
        if (accessRights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            html.append(decode(-20787, 22193)).append(idPrefix).append(decode(-21064, 18095));
        }
        // Here the home URL comes from Info, not from the home transaction used earlier. The two
        // entries can point to different places.
        html.append(decode(-20632, -30161) + info.getHomeUrl(session, cm) + decode(-21057, -15580)).append(decode(-20863, 19773));
        html.append(decode(-20529, 18040)).append(decode(-21356, -9691));
        html.append(decode(-21352, 14669));
        html.append(decode(-20759, -7779));
        html.append(decode(-20692, 15158));
        html.append(decode(-21246, 25251)).append(idPrefix).append(decode(-20816, 27018));
        html.append(decode(-21093, -939)).append(idPrefix).append(decode(-20996, 1704));
        html.append(decode(-21220, 10922)).append(idPrefix).append(decode(-21134, -1939));
        html.append(decode(-20533, -31266)).append(idPrefix).append(decode(-20700, -7889));
        html.append(decode(-20771, -16133)).append(idPrefix).append(decode(-20904, -26164));
        html.append(decode(-20555, 24570)).append(idPrefix).append(decode(-21372, 17381));
        html.append(decode(-20804, -25729)).append(idPrefix).append(decode(-21079, -9907));
        html.append(decode(-21352, 14669));
        html.append(decode(-21186, 4736));
        html.append(decode(-20885, 2336));
        html.append(decode(-21168, 7109)).append(idPrefix).append(decode(-21346, -13913));
        html.append(decode(-20730, 31307)).append(idPrefix).append(decode(-20727, 15451));
        html.append(decode(-21352, 14669));

        // The whole review section, including its opening and closing markup, is written only when
        // the review menu is granted. Each item inside is checked again against its own
        // permission. So a user can get an empty review section if none of the items is granted.
        if (accessRights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            html.append(decode(-21045, 19419));
            html.append(decode(-20885, 2336));
            if (accessRights.getLevel(Permissions.MenuFunction.ORGANIZATION_REVIEW.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-20598, -19490)).append(idPrefix).append(decode(-20639, -3427));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.GROUP_REVIEW.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-21072, 17451)).append(idPrefix).append(decode(-20559, -16586));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.DIRECT_APPRAISER_REVIEW.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-20674, -9413)).append(idPrefix).append(decode(-21087, -146));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.ENROLLMENT_APPROVAL.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-20818, 20543)).append(idPrefix).append(decode(-20535, 315));
            }
            // The instructor entry needs both the permission and the configured visibility check.
            // Either one alone hides it.
            if (accessRights.getLevel(Permissions.MenuFunction.INSTRUCTOR.getCode()) > AccessLevel.NO_ACCESS.ordinal() &&
                    MenuItemVisibility.isVisible(session, cm.getConfiguration())) {
                html.append(decode(-21167, 25977)).append(idPrefix).append(decode(-20941, -28249));
            }
            html.append(decode(-21352, 14669));
        }
        /* REVIEW MENU DISPLAYED ABOVE */
        /* ADMIN MENU DISPLAYED BELOW */

        if (accessRights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
            html.append(decode(-20582, 29332));
            html.append(decode(-20885, 2336));
            if (accessRights.getLevel(Permissions.MenuFunction.CATALOG_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-20719, 23710)).append(idPrefix).append(decode(-20573, 9787));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.EXAM_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-20741, -13935)).append(idPrefix).append(decode(-20853, -18410));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.USER_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-21172, -7080)).append(idPrefix).append(decode(-21025, 31108));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.NEWS_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-20814, -31087)).append(idPrefix).append(decode(-21054, -31026));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.COMMUNITY_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-20675, 4441)).append(idPrefix).append(decode(-20807, -6891));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.COMPETENCY_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-20760, -2890)).append(idPrefix).append(decode(-20944, -15232));
            }

            if (accessRights.getLevel(Permissions.MenuFunction.REPORT_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-20899, 21202)).append(idPrefix).append(decode(-20765, -17400));
            }

            if (accessRights.getLevel(Permissions.MenuFunction.REPOSITORY_MANAGER.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-20856, -30010)).append(idPrefix).append(decode(-20907, 7259)).append(decode(-21376, -20361));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.SYSTEM_ADMINISTRATION.getCode()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decode(-21229, 32273)).append(idPrefix).append(decode(-20786, 23590));
            }
            html.append(decode(-21352, 14669));
        }
        // This closes the block opened before the menu markup. The includes and links after it are
        // written outside that block.
        HtmlUtil.closeBlock(html);
        html.append(HtmlUtil.include(directory + decode(-20722, -131)));
        html.append("\n");
        html.append(decode(-21063, -24338));
        html.append("");
        html.append(new HtmlLink(directory + decode(-21222, -6239), decode(-20971, 30705)).setClass(decode(-20794, -20124)));
        html.append(decode(-20636, 24220));
        // The CSRF form is written last, after the link it serves, so it is always part of the
        // menu output whenever the body is rendered.
        appendCsrfForm(html, decode(-21044, -15753), pc);

    }
}
