package com.lorlator.screen;

import com.lorlator.appl.Permissions.MenuFunction;
import com.lorlator.appl.TxGuard;
import com.lorlator.core.AncestorTraversal;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.MenuItemVisibility;
import com.lorlator.util.HtmlFactory;
import com.lorlator.util.RequestParams;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.html.HtmlLink;

import javax.servlet.http.HttpServletRequest;

/**
 * Menu rendering utility.
 */
public final class MenuRenderer {

    public static final int ALL_VALUE = 100;

    public static final int DEFAULT_SIZE = 100;

    /**
     * Builds the whole menu into sb for one level of the navigation tree. Only level 4 produces
     * output; every other level leaves sb untouched. Each entry is an opening fragment, a link and
     * a closing fragment, so the appends inside an entry must stay in order.
     */
    public static final void renderMenuItems(StringBuilder sb, UserSession ses, int currentLevel, HttpServletRequest request, AncestorTraversal nav, PageContext pc) {
        // Get common context values
        String uri = nav.getLinkResolver().resolve(ses.getUser(), "");
        String layout = Layout.current();
        TxGuard.AccessRights access = ses.getAccessRights();
        // Top-level selection from the request. It falls back to "0" when the parameter is absent,
        // so the equals checks below never see null and simply match nothing.
        String bizLinkSubUnit1 = RequestParams.get(decode(-20887, -7624), request, "0");
        // Only this alias is tested by the break checks. A non-null layout renders a selected
        // entry once; a null layout renders the selected form followed by the plain form.
        String currentLayout = layout;
        // Second-level selection, also defaulting to "0". It only matters inside a submenu whose
        // parent matched bizLinkSubUnit1.
        String bizLinkSubUnit2 = RequestParams.get(decode(-21050, 10236), request, "0");
        String cssClass = nav.getCssClass();

        switch (currentLevel) {
            case 4 -> {
                sb.append(decode(-21242, 30743));
                sb.append(decode(-21189, -3793));
                // The user's home value is placed into the entry markup of this first item only.
                String classLabel = ses.getUser().getHomeTx();
                // A selected entry is rendered highlighted; without a layout the plain entry follows as well
                item: {
                    if (bizLinkSubUnit1.equals(decode(-21183, 14534))) {
                        sb.append(decode(-20676, 11075)).append(cssClass)
                                .append(decode(-20870, 21295) + classLabel + decode(-20729, -22650));
                        sb.append(new HtmlLink(uri + decode(-20629, 4240), 0, decode(-21135, 14620)));
                        sb.append(decode(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decode(-20676, 11075)).append(cssClass)
                            .append(decode(-20870, 21295) + classLabel + decode(-20729, -22650));
                    sb.append(new HtmlLink(uri + decode(-20503, 6356), 0, decode(-20775, -3820)));
                    sb.append(decode(-20514, 9157));
                }
                sb.append(decode(-21030, -2027));
                sb.append(decode(-21189, -3793));
                // Same pattern as above: when the top-level parameter matches, the highlighted
                // entry is written, and with a layout the plain one is skipped.
                item: {
                    if (bizLinkSubUnit1.equals(decode(-20704, -30548))) {
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21133, 1154));
                        sb.append(new HtmlLink(uri + decode(-20967, -14023), 0, decode(-21125, 2649)));
                        sb.append(decode(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21133, 1154));
                    sb.append(new HtmlLink(uri + decode(-21228, 3866), 0, decode(-20938, -22211)));
                    sb.append(decode(-20514, 9157));
                }
                sb.append(decode(-21030, -2027));
                // The submenu of this item is emitted only while its parent is the selected
                // top-level entry. Otherwise none of its children appear, whatever the user's
                // rights.
                if (bizLinkSubUnit1.equals(decode(-20704, -30548))) {
                    sb.append(decode(-21189, -3793));
                    item: {
                        // Child entries are matched against bizLinkSubUnit2, not bizLinkSubUnit1.
                        if (bizLinkSubUnit2.equals(decode(-20738, -28055))) {
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20747, -16120));
                            sb.append(new HtmlLink(uri + decode(-20798, -29990), 0, decode(-20489, -10389)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20747, -16120));
                        sb.append(new HtmlLink(uri + decode(-20877, 28674), 0, decode(-20927, -27444)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                    sb.append(decode(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decode(-20757, -2138))) {
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20952, 22226));
                            sb.append(new HtmlLink(uri + decode(-20972, 12407), 0, decode(-20802, 874)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20952, 22226));
                        sb.append(new HtmlLink(uri + decode(-20726, -15354), decode(-20622, -13911)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                    sb.append(decode(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decode(-20556, -16491))) {
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21127, -24004));
                            sb.append(new HtmlLink(uri + decode(-20546, 8825), decode(-21031, 6611)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21127, -24004));
                        sb.append(new HtmlLink(uri + decode(-21353, -5574), 0, decode(-20579, -12981)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                    // Rights are compared by ordinal, so any level above NO_ACCESS shows the
                    // entry. A user with no access gets no markup at all for it, not a disabled
                    // link.
                    if (access.levelOf(MenuFunction.PERSONAL_CALENDAR.code())
                            > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                        sb.append(decode(-21189, -3793));
                        item: {
                            if (bizLinkSubUnit2.equals(decode(-20560, -21651))) {
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20926, -12458));
                                sb.append(new HtmlLink(uri + decode(-20486, 24247), 0,
                                        decode(-20684, 22183)));
                                sb.append(decode(-20514, 9157));
                                if (currentLayout != null) {
                                    break item;
                                }
                            }
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20926, -12458));
                            sb.append(new HtmlLink(uri + decode(-20699, 28217), 0, decode(-20702, 17006)));
                            sb.append(decode(-20514, 9157));
                        }
                        sb.append(decode(-21030, -2027));
                    }
                    sb.append(decode(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decode(-21033, -29491))) {
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20882, -23520));
                            sb.append(new HtmlLink(uri + decode(-20821, 32662), 0, decode(-20963, 31114)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20882, -23520));
                        sb.append(new HtmlLink(uri + decode(-21017, 25770), 0, decode(-20491, -12835)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                    sb.append(decode(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decode(-21345, 2299))) {
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20780, -24229));
                            sb.append(new HtmlLink(uri + decode(-21078, 8615), 0, decode(-20830, 20576)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20780, -24229));
                        sb.append(new HtmlLink(uri + decode(-21068, -9459), 0, decode(-21138, -20384)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                    sb.append(decode(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decode(-21216, -30465))) {
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20850, 16302));
                            sb.append(new HtmlLink(uri + decode(-20898, 27361), 0, decode(-21012, -13094)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20850, 16302));
                        sb.append(new HtmlLink(uri + decode(-21077, 12158), 0, decode(-21091, -13825)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                }
                sb.append(decode(-21189, -3793));
                item: {
                    if (bizLinkSubUnit1.equals(decode(-21028, -14410))) {
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21061, -8731)).append(cssClass)
                                .append(decode(-20608, -27341)).append(decode(-20764, -1058));
                        sb.append(new HtmlLink(uri + decode(-20484, 16931), 0, decode(-20909, -9492)));
                        sb.append(decode(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21061, -8731)).append(cssClass)
                            .append(decode(-20608, -27341)).append(decode(-20764, -1058));
                    sb.append(new HtmlLink(uri + decode(-20493, -2788), 0, decode(-20857, -13240)));
                    sb.append(decode(-20514, 9157));
                }
                sb.append(decode(-21030, -2027));
                sb.append(decode(-21348, 25803));
                item: {
                    if (bizLinkSubUnit1.equals(decode(-20739, -13206))) {
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20867, 6528)).append(cssClass)
                                .append(decode(-20564, 12397)).append(decode(-21369, -18379));
                        sb.append(new HtmlLink(uri + decode(-20613, 7472), 0, decode(-20621, -7839)));
                        sb.append(decode(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20867, 6528)).append(cssClass)
                            .append(decode(-20564, 12397)).append(decode(-21369, -18379));
                    sb.append(new HtmlLink(uri + decode(-20641, -30066), 0, decode(-21159, -4538)));
                    sb.append(decode(-20514, 9157));
                }
                sb.append(decode(-21030, -2027));
                sb.append(decode(-21124, 11315));
                item: {
                    if (bizLinkSubUnit1.equals(decode(-20689, 7245))) {
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21218, -30910));
                        sb.append(new HtmlLink(uri + decode(-20943, 7813), 0, decode(-20928, 3530)));
                        sb.append(decode(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21218, -30910));
                    sb.append(new HtmlLink(uri + decode(-20524, 7225), 0, decode(-20891, 1755)));
                    sb.append(decode(-20514, 9157));
                }
                sb.append(decode(-21030, -2027));
                // Same condition as the entry just rendered, so this submenu opens only under its
                // own parent.
                if (bizLinkSubUnit1.equals(decode(-20689, 7245))) {
                    sb.append(decode(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decode(-20976, -24810))) {
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21005, -9217));
                            sb.append(new HtmlLink(uri + decode(-21151, -4751), 0, decode(-20900, 21601)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21005, -9217));
                        sb.append(new HtmlLink(uri + decode(-20993, 15633), 0, decode(-20672, -25803)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                    // Restricted sessions never see this child entry, even when the parent is
                    // selected.
                    if (!ses.isRestricted()) {
                        sb.append(decode(-21189, -3793));
                        item: {
                            if (bizLinkSubUnit2.equals(decode(-20626, 26537))) {
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20768, 27971));
                                sb.append(new HtmlLink(uri + decode(-20840, 1276), 0,
                                        decode(-20509, -27791)));
                                sb.append(decode(-20514, 9157));
                                if (currentLayout != null) {
                                    break item;
                                }
                            }
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20768, 27971));
                            sb.append(new HtmlLink(uri + decode(-20942, -4221), 0, decode(-21195, -6386)));
                            sb.append(decode(-20514, 9157));
                        }
                        sb.append(decode(-21030, -2027));
                    }
                }
                // The whole review group, parent and children, depends on this right. Without it,
                // a matching bizLinkSubUnit1 still renders nothing.
                if (access.levelOf(MenuFunction.REVIEW_MENU.code()) > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                    sb.append(decode(-21348, 25803));
                    item: {
                        if (bizLinkSubUnit1.equals(decode(-20643, 30112))) {
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20763, 16220));
                            sb.append(new HtmlLink(uri + decode(-21069, -9407), 0, decode(-20505, -26722)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20763, 16220));
                        sb.append(new HtmlLink(uri + decode(-20912, -4202), 0, decode(-21368, 14590)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                    // Each child below also needs its own right on top of the parent's, so a user
                    // can see the review parent with only some of its children.
                    if (bizLinkSubUnit1.equals(decode(-20643, 30112))) {
                        if (access.levelOf(MenuFunction.ORGANIZATION_REVIEW.code())
                                > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21189, -3793));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20823, 8436))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20910, -4803));
                                    sb.append(new HtmlLink(uri + decode(-20975, 15135), 0,
                                            decode(-21196, -32272)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20910, -4803));
                                sb.append(new HtmlLink(uri + decode(-21037, 17820), 0,
                                        decode(-20504, 14002)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        if (access.levelOf(MenuFunction.GROUP_REVIEW.code()) > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21189, -3793));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20650, -18768))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21227, 9804));
                                    sb.append(new HtmlLink(uri + decode(-20924, -32744), 0,
                                            decode(-21161, -18438)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21227, 9804));
                                sb.append(new HtmlLink(uri + decode(-20984, -21918), 0,
                                        decode(-20997, 32275)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        if (access.levelOf(MenuFunction.DIRECT_APPRAISER_REVIEW.code())
                                > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21189, -3793));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20523, -31672))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20518, 30557));
                                    sb.append(new HtmlLink(uri + decode(-20783, -14089), 0,
                                            decode(-21067, -18311)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20518, 30557));
                                sb.append(new HtmlLink(uri + decode(-20852, -28004), 0,
                                        decode(-20931, 23448)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        if (access.levelOf(MenuFunction.ENROLLMENT_APPROVAL.code())
                                > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21189, -3793));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20825, 21869))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20908, -13110));
                                    sb.append(new HtmlLink(uri + decode(-20749, 2464), 0,
                                            decode(-20917, -20924)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20908, -13110));
                                sb.append(new HtmlLink(uri + decode(-20481, -10875), 0,
                                        decode(-20694, -29038)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        // Needs both the right and the visibility check for the current selection.
                        // Either one failing hides the entry.
                        if (access.levelOf(MenuFunction.INSTRUCTOR.code()) > TxGuard.AccessLevel.NO_ACCESS.ordinal()
                                && MenuItemVisibility.isVisible(ses, nav.getSelection())) {
                            sb.append(decode(-21189, -3793));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20658, -14674))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21014, -27708));
                                    sb.append(new HtmlLink(uri + decode(-20662, -15630), 0,
                                            decode(-20844, 16443)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21014, -27708));
                                sb.append(new HtmlLink(uri + decode(-20784, 2352), 0,
                                        decode(-20517, -25657)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                    }
                }
                // Block guarded by a blank check. With this value blank, the entry is skipped
                // entirely.
                String menuLinkText1 = null;
                if (!Validate.isBlank(menuLinkText1)) {
                    sb.append(decode(-21348, 25803));
                    item: {
                        if (bizLinkSubUnit1.equals(decode(-20542, 15768))) {
                            sb.append(decode(-20676, 11075)).append(cssClass)
                                    .append(decode(-20653, 6986) + menuLinkText1 + decode(-20754, 28531)).append(decode(-20832, 14156));
                            sb.append(new HtmlLink(uri + decode(-20558, -9780), 0, decode(-20956, 9841)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20653, 6986) + menuLinkText1 + decode(-20754, 28531))
                                .append(decode(-20832, 14156));
                        sb.append(new HtmlLink(uri + decode(-20812, -11862), 0, decode(-20737, -30200)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                }
                // This opening fragment is written whether or not the manage right is held, unlike
                // the guarded entries around it.
                sb.append(decode(-21348, 25803));
                // The manage parent and all of its children share this right check. Each child
                // adds its own right on top.
                if (access.levelOf(MenuFunction.MANAGE_MENU.code()) > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                    item: {
                        if (bizLinkSubUnit1.equals(decode(-20718, 11036))) {
                            sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20617, -15704));
                            sb.append(new HtmlLink(uri + decode(-20995, -28979), 0, decode(-20951, 14810)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20617, -15704));
                        sb.append(new HtmlLink(uri + decode(-21130, -14886), 0, decode(-20695, 9918)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                    // The children open only when the manage parent is the selected top-level
                    // entry.
                    if (bizLinkSubUnit1.equals(decode(-20718, 11036))) {
                        if (access.levelOf(MenuFunction.CATALOG_MANAGER.code())
                                > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20633, 17794))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20980, 9007));
                                    sb.append(new HtmlLink(uri + decode(-20918, -7812), 0,
                                            decode(-20988, -20776)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20980, 9007));
                                sb.append(new HtmlLink(uri + decode(-21175, -9585), 0,
                                        decode(-20774, -5215)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        if (access.levelOf(MenuFunction.EXAM_MANAGER.code()) > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20714, 11563))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20946, -28988));
                                    sb.append(new HtmlLink(uri + decode(-20871, -20500), 0,
                                            decode(-21062, -7051)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20946, -28988));
                                sb.append(new HtmlLink(uri + decode(-20789, 15328), 0,
                                        decode(-20485, -23260)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        if (access.levelOf(MenuFunction.USER_MANAGER.code()) > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-21141, -9552))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21080, -174));
                                    sb.append(new HtmlLink(uri + decode(-21205, -11241), 0,
                                            decode(-20669, -27113)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-21080, -174));
                                sb.append(new HtmlLink(uri + decode(-20914, -18969), 0,
                                        decode(-21219, 5690)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        if (access.levelOf(MenuFunction.NEWS_MANAGER.code()) > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20803, 9382))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20795, -933));
                                    sb.append(new HtmlLink(uri + decode(-20813, -21764), 0,
                                            decode(-21201, -14496)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20795, -933));
                                sb.append(new HtmlLink(uri + decode(-20777, 21042), 0,
                                        decode(-20859, -29504)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        if (access.levelOf(MenuFunction.COMMUNITY_MANAGER.code())
                                > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20920, 22459))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20544, -30726));
                                    sb.append(new HtmlLink(uri + decode(-20600, 32371), 0,
                                            decode(-21040, -6138)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20544, -30726));
                                sb.append(new HtmlLink(uri + decode(-20915, -24658), 0,
                                        decode(-21231, -18506)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        if (access.levelOf(MenuFunction.REPORT_MANAGER.code())
                                > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20693, 32661))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20873, 4801));
                                    sb.append(new HtmlLink(uri + decode(-20998, 5356), 0,
                                            decode(-20835, 3532)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20873, 4801));
                                sb.append(new HtmlLink(uri + decode(-20601, -29988), 0,
                                        decode(-20591, -17850)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        if (access.levelOf(MenuFunction.COMPETENCY_MANAGER.code())
                                > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-20638, -26064))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20903, -7350));
                                    sb.append(new HtmlLink(uri + decode(-20530, 6462), 0,
                                            decode(-20769, 19680)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20903, -7350));
                                sb.append(new HtmlLink(uri + decode(-20590, -5525), 0,
                                        decode(-20929, 12912)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                        // Labelled so a selected entry with a layout can skip the plain form. Here
                        // the right check sits inside the label, so the break also leaves the
                        // right-guarded part.
                        item: {
                            if (access.levelOf(MenuFunction.REPOSITORY_MANAGER.code())
                                    > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                                sb.append(decode(-21348, 25803));
                                if (bizLinkSubUnit2.equals(decode(-20597, -9092))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20656, -6215))
                                            .append(decode(-21139, 14992)).append(cssClass).append(decode(-20907, 7259))
                                            .append(decode(-21369, -18379));
                                    sb.append(new HtmlLink(uri + decode(-21185, 11250), 0,
                                            decode(-20521, -25350)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20656, -6215))
                                        .append(decode(-21139, 14992)).append(cssClass).append(decode(-20907, 7259))
                                        .append(decode(-21369, -18379));
                                sb.append(new HtmlLink(uri + decode(-20845, -764), 0, decode(-20681, 5866)));
                                sb.append(decode(-20514, 9157));
                            }
                        }
                        // This entry is checked outside the preceding labelled block, so it is
                        // tested whether or not that block broke early.
                        if (access.levelOf(MenuFunction.SYSTEM_ADMINISTRATION.code())
                                > TxGuard.AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decode(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decode(-21238, 18075))) {
                                    sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20791, -20384));
                                    sb.append(new HtmlLink(uri + decode(-21013, -16555), 0,
                                            decode(-21211, -22095)));
                                    sb.append(decode(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decode(-20676, 11075)).append(cssClass).append(decode(-20791, -20384));
                                sb.append(new HtmlLink(uri + decode(-21361, -1769), 0,
                                        decode(-21244, -1468)));
                                sb.append(decode(-20514, 9157));
                            }
                            sb.append(decode(-21030, -2027));
                        }
                    }
                }
                // Written after the manage section regardless of the manage right.
                sb.append(decode(-21030, -2027));
                sb.append(decode(-21189, -3793));
                item: {
                    if (bizLinkSubUnit1.equals(decode(-20781, -28102))) {
                        // The link resolver is called again here for session-specific text,
                        // separate from the base uri resolved at the start.
                        sb.append(decode(-20676, 11075)).append(cssClass)
                                .append(decode(-21223, 28807) + nav.getLinkResolver().resolveForSession(ses, nav) + decode(-21057, -15580))
                                .append(decode(-20892, 26929));
                        sb.append(new HtmlLink(uri + decode(-21140, -15647), 0, decode(-20819, 856)));
                        sb.append(decode(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decode(-20676, 11075)).append(cssClass)
                            .append(decode(-21223, 28807) + nav.getLinkResolver().resolveForSession(ses, nav) + decode(-21057, -15580))
                            .append(decode(-20892, 26929));
                    sb.append(new HtmlLink(uri + decode(-20834, -8965), 0, decode(-20701, 31847)));
                    sb.append(decode(-20514, 9157));
                }
                sb.append(decode(-21030, -2027));
                sb.append(decode(-21348, 25803));
                item: {
                    if (bizLinkSubUnit1.equals(decode(-21038, 31428))) {
                        // The selected form uses a different opening fragment from the plain form
                        // below. Both embed the rendered page context.
                        sb.append(decode(-20659, 20945)).append(HtmlFactory.render(pc)).append("");
                        sb.append(new HtmlLink(uri + decode(-20651, -26841), 0, decode(-20936, 11073)));
                        sb.append(decode(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decode(-20676, 11075)).append(HtmlFactory.render(pc)).append("\"");
                    sb.append(new HtmlLink(uri + decode(-20755, 4587), 0, decode(-20625, 2557)));
                    sb.append(decode(-20514, 9157));
                }
                sb.append(decode(-21030, -2027));
                sb.append(decode(-21348, 25803));
                // Outer label covering two alternatives. The system-specific pair first, then the
                // ordinary entry.
                itemGroup: {
                    // Applies only when the system configuration is enabled and the system type
                    // matches. Then two entries are written back to back, each closed on its own.
                    if (nav.getSystem().getConfig().isEnabled() && decode(-20876, -28399).equals(nav.getSystem().getType())) {
                        sb.append(decode(-21076, 3453)).append("");
                        sb.append(new HtmlLink(uri + decode(-20897, -12413), 0, decode(-20565, -6700)));
                        sb.append(decode(-20514, 9157));
                        sb.append(decode(-21030, -2027));
                        sb.append(decode(-20637, -1159)).append(decode(-21174, -21521)).append(decode(-21166, -12615));
                        sb.append(new HtmlLink(uri + decode(-20502, -32696), 0, decode(-20678, -20453)));
                        sb.append(decode(-20514, 9157));
                        sb.append(decode(-21030, -2027));
                        // With a layout, the ordinary entry below is skipped, so only the
                        // system-specific pair appears. With a null layout, both the pair and the
                        // ordinary entry are rendered.
                        if (currentLayout != null) {
                            break itemGroup;
                        }
                    }
                    item: {
                        if (bizLinkSubUnit1.equals(decode(-20742, -26727))) {
                            sb.append(decode(-21230, -20624)).append(decode(-21174, -21521)).append(decode(-21166, -12615));
                            sb.append(new HtmlLink(uri + decode(-21042, 13027), 0, decode(-20539, -19027)));
                            sb.append(decode(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decode(-21230, -20624)).append(decode(-21174, -21521)).append(decode(-21166, -12615));
                        sb.append(new HtmlLink(uri + decode(-20806, 31259), 0, decode(-20858, 4698)));
                        sb.append(decode(-20514, 9157));
                    }
                    sb.append(decode(-21030, -2027));
                }
                // Trailing entry rendered for every user with no selection check, after all
                // conditional groups.
                sb.append(decode(-20989, 29823));
                sb.append(new HtmlLink(uri + decode(-21241, 12381), 0, decode(-20602, -19245)));
                sb.append(decode(-21030, -2027));
                // Closing fragments written after the last entry. The repeated append is
                // intentional in count: each call emits one fragment.
                sb.append(decode(-20958, 836));
                sb.append(decode(-20499, 24893));
                sb.append(decode(-20499, 24893));
                // The form is appended last so it follows the complete menu markup. It receives
                // the page context used for the rest of the page.
                appendCsrfForm(sb, decode(-21044, -15753), pc);
            }
            // Levels other than 4 deliberately render nothing.
            default -> {
            }
        }
    }
}
