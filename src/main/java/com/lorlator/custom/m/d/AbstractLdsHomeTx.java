package com.lorlator.custom.m.d;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.Course;
import com.lorlator.appl.ItemDetailLoader;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.appl.AppException;
import com.lorlator.external.integration.tasks.HelpUrlProvider;
import com.lorlator.context.user.UserContext;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.ErrorMessage;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.LabelProvider;
import com.lorlator.util.Messages;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.html.HtmlLink;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.view.util.ItemLinkBuilder;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.BR;

/**
 * The parts that the home screen transactions have in common.
 */
abstract class AbstractLdsHomeTx
    implements Transaction
{

//	-----[ Germ ]-----

    protected abstract LabelProvider buildPayload(final TransactionContext context);

//	-----[ Workflow ]-----

    /**
     * Constructs and returns the message screen of the transaction.
     *
     * @param context
     *            The {@link TransactionContext} to be used.
     * @return A {@link LabelProvider} holding the message to be shown.
     */
    public static final LabelProvider buildResult(final TransactionContext context)
    {
        try {
            if (context.getContextManager().getSettings().showUserDetails.getBoolean()) {
                return new ErrorMessage(decryptString(19603, -7938), context.assignmentOrNull().getLoginName(), context.assignmentOrNull().getDisplayName());
            }
        } catch (AppException e) { throw wrapException(e); }
        return new ErrorMessage(decryptString(19695, 16770));
    }

    /**
     * Prepares the object model required by the transaction.
     *
     * @param context
     *            The {@link TransactionContext} to be used.
     * @throws SQLException
     *             Thrown if a database error occurs.
     */
    abstract void loadData(final TransactionContext context)
        throws SQLException;

//	-----[ Workspace ]-----

    /**
     * Retrieves the home screen setting that decides whether the skills link is shown.
     *
     * @param context
     *            The {@link TransactionContext} to be used.
     * @return The configured home screen setting.
     */
    protected static final int getLimit(final TransactionContext context) {
        return context.getContextManager().getSettings().homeLayout.getInt();
    }

    /**
     * Appends the mail, forum and message board links to the designated buffer.
     *
     * @param buffer
     *            The {@link StringBuilder} to support string building.
     * @param bundle
     *            The {@link ResourceBundle} to be used.
     * @param rights
     *            The applicable {@link AccessRights}.
     * @param userSession
     *            The applicable {@link UserSession}.
     * @param context
     *            The {@link TransactionContext} to be used.
     */
    protected static final void appendNavigationLinks(final StringBuilder buffer, final ResourceBundle bundle,
        final AccessRights rights, final UserSession userSession, final TransactionContext context)
    {
        final StringBuilder options = new StringBuilder();
        try {
            if (rights.getLevel(MenuFunction.MAIL.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                options.append(decryptString(19600, -27249))
                    .append(context.getContextManager().getUrl(decryptString(19591, -24285)))
                    .append(decryptString(19641, -22461))
                    .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decryptString(19683, 29203))))
                    .append(decryptString(19620, -21887))
                    .append(bundle.getString(decryptString(19643, -21936)))
                    .append(decryptString(19602, -13179));
                try {
                    if (userSession.getUnreadMailCount() > 0) {
                        options.append(decryptString(19615, -13169))
                            .append(userSession.getUnreadMailCount())
                            .append(" ")
                            .append(bundle.getString(decryptString(19708, -27469)))
                            .append("");
                    }
                } catch (AppException e) { throw wrapException(e); }
                options.append(decryptString(19616, 17367));
            }
        } catch (AppException e) { throw wrapException(e); }
        try {
            if (rights.getLevel(MenuFunction.FORUM.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                options.append(decryptString(19586, 29760))
                    .append(decryptString(19709, -28153) + mouseOverScript("") + "")
                    .append(decryptString(19641, -22461))
                    .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decryptString(19635, -9108))))
                    .append(decryptString(19640, -235))
                    .append(decryptString(19607, -13598))
                    .append(context.getContextManager().getUrl(decryptString(19698, 11373)))
                    .append(decryptString(19696, -12709))
                    .append(decryptString(19688, 23780))
                    .append(bundle.getString(decryptString(19601, -16216)))
                    .append(decryptString(19637, -10400));
            }
        } catch (AppException e) { throw wrapException(e); }
        try {
            if (rights.getLevel(MenuFunction.MESSAGE_BOARD.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                options.append(decryptString(19600, -27249))
                    .append(context.getContextManager().getUrl(decryptString(19644, -21932)))
                    .append(decryptString(19641, -22461))
                    .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decryptString(19681, 2676))))
                    .append(decryptString(19620, -21887))
                    .append(bundle.getString(decryptString(19681, 2676)))
                    .append(decryptString(19588, -1462));
            }
        } catch (AppException e) { throw wrapException(e); }
        try {
            if (options.length() > 0) {
                buffer.append(decryptString(19706, -7127));
                buffer.append(decryptString(19595, 32693));
                buffer.append(decryptString(19647, -8201)).append(bundle.getString(decryptString(19631, -620))).append(decryptString(19605, -9990));
                buffer.append(decryptString(19610, 4386));
                buffer.append(decryptString(19618, -22509));
                buffer.append(options.toString());
                buffer.append(decryptString(19592, 22033));
                buffer.append(decryptString(19645, -7774));
            }
        } catch (AppException e) { throw wrapException(e); }
    }

//	-----[ Responsibilities ]-----

    /**
     * Appends the current user's courses to the buffer.
     *
     * @param buffer
     *            The {@link StringBuilder} to support string building.
     * @param userSession
     *            The applicable {@link UserSession}.
     * @param connection
     *            The current {@link Connection} to the database.
     * @param bundle
     *            The {@link ResourceBundle} to be used.
     * @param context
     *            The {@link TransactionContext} to be used.
     * @param userContext
     *            The {@link UserContext} to be used.
     */
    protected static final void appendCourseList(final StringBuilder buffer, final UserSession userSession,
        final Connection connection, final ResourceBundle bundle, final TransactionContext context, final UserContext userContext)
    {
        final boolean viewAll = userContext.showCompleted.getBoolean();
        final ContextManager contextManager = context.getContextManager();
        final AccessRights rights = userSession.getAccessRights();
        final User2 user = (User2)context.assignment().get();
        try {
            if (context.getYnParameter(decryptString(19710, 29923))) {
                user.reload(contextManager, connection);
                contextManager.getCache().refreshUser(connection, user.getId());
            }
        } catch (AppException e) { throw wrapException(e); }
        final CourseRegistry registry = user.getCourseRegistry(contextManager, contextManager.getRegistryScope());
        final List items = registry.getItems(context.getConnection(), context.getBundle());
        final String dateStamp = decryptString(19632, 14769) + registry.getLoadTime();
        int countCourses = 0;

        buffer.append(decryptString(19697, -21048));
        if (items != null) {
            final Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                final CourseEnrollment enrollment = (CourseEnrollment)iterator.next();
                try {
                    if (!(decryptString(19626, 7203).equals(user.getAttribute(1))) &&
                        !(decryptString(19684, -1295).equals(user.getAttribute(1))) &&
                        countCourses >= userContext.maxCourses.getInt()) {
                        break;
                    }
                } catch (AppException e) { throw wrapException(e); }
                boolean useSSO = true;

                final String method;
                try {
                    if (enrollment.getCourseCode() == null) continue;
                    if (enrollment.getStatus() != CourseStatus.IN_PROCESS && enrollment.getStatus() != CourseStatus.NOT_STARTED &&
                        !(CourseStatus.isCompleted(enrollment.getStatus()) && viewAll)) continue;
                    if (++countCourses == 1) {
                        buffer.append(bundle.getString(decryptString(19612, -18103)))
                            .append(decryptString(19700, 19559));
                    }
                    try {
                        final ItemDetailLoader loader = contextManager == null ? Course.defaultLoader : contextManager.getCache().getItemLoader();
                        final Course course = loader.load(connection, enrollment.courseId);

                        AppLogger.getLogger().info((decryptString(19682, -23920)) + ((userContext.knowledgeCenterMode.getBoolean() && contextManager.getLicense().isLicensed(MenuFunction.KNOWLEDGE_CENTER)) ? decryptString(19624, -16724) : decryptString(19642, -16343)));
                        AppLogger.getLogger().info((decryptString(19701, -32203)) + ((course.getDelivery().getContent().isKnowledgeItem()) ? decryptString(19624, -16724) : decryptString(19642, -16343)));
                        AppLogger.getLogger().info((decryptString(19614, -4411)) + ((rights.canUse(MenuFunction.KNOWLEDGE_CENTER)) ? decryptString(19624, -16724) : decryptString(19642, -16343)));

                        final StringBuilder builder = new StringBuilder(100);

                        if (userContext.knowledgeCenterMode.getBoolean() && contextManager.getLicense().isLicensed(MenuFunction.KNOWLEDGE_CENTER) ||
                            course.getDelivery().getContent().isKnowledgeItem() && rights.canUse(MenuFunction.KNOWLEDGE_CENTER) && userContext.knowledgeCenterLinks.getBoolean() && course.getDelivery().getContent().hasBook()) {
                            builder.append(contextManager.getUrl(decryptString(19703, -10522)))
                                   .append(decryptString(19598, -16200))
                                   .append(enrollment.enrollmentId)
                                   .append(dateStamp);
                            method = decryptString(19589, -5437);
                            useSSO = false;
                        }
                        else {
                            builder.append(contextManager.getUrl(decryptString(19585, -19656)))
                                   .append(decryptString(19707, -22466))
                                   .append(enrollment.enrollmentId);
                            builder.append(decryptString(19704, 24468))
                                   .append(enrollment.getSessionId());
                            builder.append(decryptString(19625, -3304))
                                   .append(enrollment.courseId);
                            builder.append(decryptString(19633, 12481))
                                   .append(enrollment.attemptId);
                            builder.append(decryptString(19699, -2627))
                                   .append(UrlEscapers.urlFormParameterEscaper()
                                            .escape(Strings.nullToEmpty(enrollment.getCourseCode())));
                            method = decryptString(19590, 12975);
                        }

                        final String link = enrollment.type.getIcon(contextManager.getTheme().getImagePath());
                        final String title = bundle.getString(decryptString(19693, -27508));
                        buffer.append(decryptString(19639, -27678));
                        buffer.append(new HtmlLink(link, 0, title));
                        buffer.append(decryptString(19609, -14595));
                        HtmlFactory.appendCourseLink(buffer, method, builder.toString(), enrollment.title, enrollment.description, course, enrollment.type, new ItemLinkBuilder(context).build(course), userContext);
                        buffer.append(decryptString(19604, 24756));
                        if (contextManager.getSettings().knowledgeCenterLinks.getBoolean() && useSSO && course.getDelivery().getContent().hasBook() && rights.canUse(MenuFunction.KNOWLEDGE_CENTER)) {
                            builder.setLength(0);
                            builder.append(contextManager.getUrl(decryptString(19703, -10522))).append(decryptString(19598, -16200)).append(enrollment.enrollmentId).append(dateStamp);
                            buffer.append(decryptString(19613, 13250));
                            buffer.append(decryptString(19641, -22461))
                                  .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decryptString(19622, -23497))))
                                  .append(decryptString(19640, -235));
                            buffer.append(decryptString(19628, -16784));
                            buffer.append(decryptString(19593, -2688))
                                  .append(builder.toString())
                                  .append(decryptString(19619, 31703))
                                  .append(decryptString(19589, -5437))
                                  .append(decryptString(19621, -24249));
                            buffer.append(DialogType.BOOK.getIcon().setTitle(bundle.getString(decryptString(19622, -23497))));
                            buffer.append(decryptString(19597, -2163));
                        }
                        buffer.append(decryptString(19611, -12719));
                    }
                    catch (AppException e) {
                        AppLogger.getLogger().log(LogLevel.INFO, (decryptString(19702, 2357)) + enrollment.courseId + decryptString(19629, -8551), e);
                    }
                } catch (AppException e) { throw wrapException(e); }
            }
        }
        try {
            buffer.append(decryptString(19636, -30369));
            if (countCourses <= 0) {
                buffer.append(new BR())
                      .append(bundle.getString(decryptString(19686, 7973)))
                      .append(new BR());
            }
        } catch (AppException e) { throw wrapException(e); }
    }

//	-----[ Innards ]-----

    /**
     * Appends output to the content area based on the current user's permissions.
     *
     * @param context
     *            The {@link TransactionContext} to be used.
     */
    protected static final void writeHomeContent(final TransactionContext context)
    {
        final StringBuilder buffer = context.getPageBuffer();
        final UserSession userSession = context.getUserSession();
        final ResourceBundle bundle = context.getBundle();
        final AccessRights rights = userSession.getAccessRights();
        try {
            if (getLimit(context) == 1) {
                if (rights.hasAccess(MenuFunction.SKILLS)) {
                    buffer.append(bundle.getString(decryptString(19617, -13235)));
                    buffer.append(decryptString(19627, 20487)).append(context.getContextManager().getUrl(decryptString(19690, -5771)));
                    buffer.append(decryptString(19641, -22461))
                          .append(decryptString(19640, -235));
                    buffer.append(decryptString(19709, -28153) + mouseOverScript("") + "")
                          .append(decryptString(19623, -20006));
                    buffer.append(bundle.getString(decryptString(19692, 4191)))
                          .append(decryptString(19602, -13179));
                    buffer.append(new BR());
                    buffer.append(new BR());
                }
            }
            else {
                buffer.append(new BR());
                buffer.append(new BR());
            }
        } catch (AppException e) { throw wrapException(e); }
        try {
            if (rights.hasAccess(MenuFunction.CATALOG_SEARCH)) {
                buffer.append(bundle.getString(decryptString(19584, -32466)));
                buffer.append(decryptString(19634, -13597))
                      .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decryptString(19691, -2396))))
                      .append(decryptString(19640, -235))
                      .append(decryptString(19709, -28153) + mouseOverScript("") + "");
                buffer.append(decryptString(19593, -2688))
                      .append(context.getContextManager().getUrl(decryptString(19685, -3728)))
                      .append(decryptString(19594, -21911));
                buffer.append(bundle.getString(decryptString(19680, -22895)))
                      .append(decryptString(19602, -13179));
                buffer.append(new BR());
                buffer.append(new BR());
            }
        } catch (AppException e) { throw wrapException(e); }
        try {
            if (context.getAccessControl().hasAccess(MenuFunction.CURRENT_LEARNING_MODULES)) {
                buffer.append(createLinkBlock(context, context.getContextManager().getUrl(decryptString(19705, 27658)), bundle.getString(decryptString(19638, -7022)), bundle.getString(decryptString(19606, -7037)), null));
            }
        } catch (AppException e) { throw wrapException(e); }
        try {
            if (context.getContextManager().getSite().getHomeOptions().isExtraLinkEnabled()) {
                buffer.append(createLinkBlock(context, context.getContextManager().getUrl(decryptString(19587, -30374)), bundle.getString(decryptString(19687, -24491)), bundle.getString(decryptString(19646, -23174)), null));
            }
        } catch (AppException e) { throw wrapException(e); }
        try {
            if (rights.hasAccess(MenuFunction.PERSONAL_CALENDAR)) {
                buffer.append(createLinkBlock(context, context.getContextManager().getUrl(decryptString(19694, 9524)), bundle.getString(decryptString(19630, -3209)), bundle.getString(decryptString(19630, -3209)), null));
            }
        } catch (AppException e) { throw wrapException(e); }
        try {
            if (context.getContextManager().getSite().getTaskSettings() != null && context.getContextManager().getSite().getTaskSettings().availableFeatures != null) {
                try {
                    if (rights.hasAccess(MenuFunction.MY_TASKS)) {
                        buffer.append(createMyTasksBlock(context));
                    }
                } catch (AppException e) { throw wrapException(e); }
            }
        } catch (AppException e) { throw wrapException(e); }
        try {
            if (!isBlank(context.getContextManager().getSettings().properties.getProperty(context.getContextManager().getSettings().footer.getKey()))) {
                buffer.append(context.getContextManager().getSettings().footer.render((PageContext)context));
            }
        } catch (AppException e) { throw wrapException(e); }
    }

    private static final boolean isBlank(final String s) { try { return s == null || s.trim().equals(""); } catch (AppException e) { throw wrapException(e); } }

//	-----[ Methods ]-----

    protected static final ElementContainer createLinkBlock(
        final TransactionContext context, final String url, final String name, final String title, final String target
    )
    {
        final ElementContainer block = new ElementContainer();
        block.addElement(MessageFormat.format(context.getBundle().getString(decryptString(19599, 8207)), createLink(context, url, name, title, target)));
        block.addElement(new BR());
        block.addElement(new BR());
        return block;
    }

    private static final A createLink(
        final TransactionContext context, final String url, final String nameKey, final String titleKey, final String target
    )
    {
        final ResourceBundle bundle = context.getBundle();
        final A link = new A(url, bundle.getString(nameKey));
        try {
            link.setOnMouseOver(mouseOverScript(bundle.getString(titleKey)));
            link.setOnMouseOut(mouseOverScript(""));
            if (target != null) {
                link.setTarget(target);
            }
            return link;
        } catch (AppException e) { throw wrapException(e); }
    }

    static final String mouseOverScript(final String status) { return decryptString(19596, -19566) + StringEscapeUtils.escapeEcmaScript(status) + decryptString(19711, 22341); }

    private static final Element createMyTasksBlock(final TransactionContext context)
    {
        final ElementContainer block = new ElementContainer();
        block.addElement(formatTaskLink(context));
        block.addElement(new BR());
        block.addElement(new BR());
        return block;
    }

    private static final String formatTaskLink(final TransactionContext context) { return MessageFormat.format(Messages.getString2(decryptString(19608, 852), context.getLocale()), createTargetLink(context)); }

    private static final Element createTargetLink(final TransactionContext context)
    {
        final A link = new A(HelpUrlProvider.getUrl(context), Messages.getString2(decryptString(19689, -1131), context.getLocale()));
        try {
            if (context.getContextManager().getSite().getTaskTarget() != null) {
                link.setTarget(context.getContextManager().getSite().getTaskTarget());
            }
            return link;
        } catch (AppException e) { throw wrapException(e); }
    }

    private static AppException wrapException(final AppException e) { return e; }

    //region string decoding (private)

    /**
     * Contains the packed string table.
     */
    private static final String[] decodedStrings;

    /**
     * Contains the decoded strings.
     */
    private static final String[] decodeCache;

    // Unpacks the string table from its two packed data strings.
    static {
        final String[] table = new String[96];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '%';
        int offset = -1;
        int key = 39;
        boolean second = false;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                final int salt;
                switch (pos % 7) {
                    case 0: salt = 39; break;
                    case 1: salt = 201; break;
                    case 2: salt = 129; break;
                    case 3: salt = 70; break;
                    case 4: salt = 159; break;
                    case 5: salt = 79; break;
                    default: salt = 45; break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (second) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            offset = -1;
            key = 109;
            second = true;
        }
        decodedStrings = table;
        decodeCache = new String[96];
    }

    /**
     * Decodes the specified string.
     *
     * @param index
     *            The masked index of the string in the string table.
     * @param mask
     *            The key the string is decoded with.
     * @return The decoded string.
     */
    private static String decryptString(final int index, final int mask)
    {
        final int slot = (index ^ 0x4cad) & 0xffff;
        if (decodeCache[slot] == null) {
            final char[] chars = decodedStrings[slot].toCharArray();
            final int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 200; break;
                case 1: shift = 145; break;
                case 2: shift = 188; break;
                case 3: shift = 102; break;
                case 4: shift = 100; break;
                case 5: shift = 222; break;
                case 6: shift = 70; break;
                case 7: shift = 29; break;
                case 8: shift = 158; break;
                case 9: shift = 15; break;
                case 10: shift = 9; break;
                case 11: shift = 139; break;
                case 12: shift = 227; break;
                case 13: shift = 38; break;
                case 14: shift = 236; break;
                case 15: shift = 213; break;
                case 16: shift = 8; break;
                case 17: shift = 233; break;
                case 18: shift = 50; break;
                case 19: shift = 19; break;
                case 20: shift = 34; break;
                case 21: shift = 23; break;
                case 22: shift = 99; break;
                case 23: shift = 41; break;
                case 24: shift = 214; break;
                case 25: shift = 254; break;
                case 26: shift = 181; break;
                case 27: shift = 121; break;
                case 28: shift = 14; break;
                case 29: shift = 71; break;
                case 30: shift = 239; break;
                case 31: shift = 127; break;
                case 32: shift = 163; break;
                case 33: shift = 24; break;
                case 34: shift = 172; break;
                case 35: shift = 123; break;
                case 36: shift = 60; break;
                case 37: shift = 191; break;
                case 38: shift = 216; break;
                case 39: shift = 12; break;
                case 40: shift = 46; break;
                case 41: shift = 58; break;
                case 42: shift = 119; break;
                case 43: shift = 18; break;
                case 44: shift = 109; break;
                case 45: shift = 86; break;
                case 46: shift = 55; break;
                case 47: shift = 211; break;
                case 48: shift = 133; break;
                case 49: shift = 52; break;
                case 50: shift = 147; break;
                case 51: shift = 184; break;
                case 52: shift = 33; break;
                case 53: shift = 59; break;
                case 54: shift = 255; break;
                case 55: shift = 54; break;
                case 56: shift = 118; break;
                case 57: shift = 168; break;
                case 58: shift = 155; break;
                case 59: shift = 201; break;
                case 60: shift = 174; break;
                case 61: shift = 128; break;
                case 62: shift = 198; break;
                case 63: shift = 45; break;
                case 64: shift = 64; break;
                case 65: shift = 47; break;
                case 66: shift = 81; break;
                case 67: shift = 30; break;
                case 68: shift = 231; break;
                case 69: shift = 1; break;
                case 70: shift = 42; break;
                case 71: shift = 111; break;
                case 72: shift = 95; break;
                case 73: shift = 110; break;
                case 74: shift = 27; break;
                case 75: shift = 178; break;
                case 76: shift = 87; break;
                case 77: shift = 165; break;
                case 78: shift = 115; break;
                case 79: shift = 240; break;
                case 80: shift = 43; break;
                case 81: shift = 164; break;
                case 82: shift = 251; break;
                case 83: shift = 105; break;
                case 84: shift = 84; break;
                case 85: shift = 190; break;
                case 86: shift = 120; break;
                case 87: shift = 242; break;
                case 88: shift = 53; break;
                case 89: shift = 250; break;
                case 90: shift = 22; break;
                case 91: shift = 234; break;
                case 92: shift = 212; break;
                case 93: shift = 96; break;
                case 94: shift = 225; break;
                case 95: shift = 230; break;
                case 96: shift = 241; break;
                case 97: shift = 132; break;
                case 98: shift = 248; break;
                case 99: shift = 205; break;
                case 100: shift = 226; break;
                case 101: shift = 106; break;
                case 102: shift = 5; break;
                case 103: shift = 162; break;
                case 104: shift = 136; break;
                case 105: shift = 21; break;
                case 106: shift = 235; break;
                case 107: shift = 217; break;
                case 108: shift = 124; break;
                case 109: shift = 131; break;
                case 110: shift = 94; break;
                case 111: shift = 17; break;
                case 112: shift = 247; break;
                case 113: shift = 49; break;
                case 114: shift = 150; break;
                case 115: shift = 246; break;
                case 116: shift = 169; break;
                case 117: shift = 159; break;
                case 118: shift = 37; break;
                case 119: shift = 253; break;
                case 120: shift = 72; break;
                case 121: shift = 208; break;
                case 122: shift = 238; break;
                case 123: shift = 97; break;
                case 124: shift = 11; break;
                case 125: shift = 57; break;
                case 126: shift = 130; break;
                case 127: shift = 179; break;
                case 128: shift = 125; break;
                case 129: shift = 194; break;
                case 130: shift = 207; break;
                case 131: shift = 245; break;
                case 132: shift = 32; break;
                case 133: shift = 104; break;
                case 134: shift = 186; break;
                case 135: shift = 203; break;
                case 136: shift = 199; break;
                case 137: shift = 177; break;
                case 138: shift = 78; break;
                case 139: shift = 92; break;
                case 140: shift = 25; break;
                case 141: shift = 44; break;
                case 142: shift = 75; break;
                case 143: shift = 183; break;
                case 144: shift = 153; break;
                case 145: shift = 157; break;
                case 146: shift = 204; break;
                case 147: shift = 220; break;
                case 148: shift = 83; break;
                case 149: shift = 160; break;
                case 150: shift = 148; break;
                case 151: shift = 175; break;
                case 152: shift = 189; break;
                case 153: shift = 51; break;
                case 154: shift = 237; break;
                case 155: shift = 228; break;
                case 156: shift = 196; break;
                case 157: shift = 93; break;
                case 158: shift = 0; break;
                case 159: shift = 91; break;
                case 160: shift = 243; break;
                case 161: shift = 79; break;
                case 162: shift = 80; break;
                case 163: shift = 193; break;
                case 164: shift = 98; break;
                case 165: shift = 62; break;
                case 166: shift = 112; break;
                case 167: shift = 209; break;
                case 168: shift = 10; break;
                case 169: shift = 219; break;
                case 170: shift = 28; break;
                case 171: shift = 197; break;
                case 172: shift = 103; break;
                case 173: shift = 89; break;
                case 174: shift = 180; break;
                case 175: shift = 142; break;
                case 176: shift = 85; break;
                case 177: shift = 126; break;
                case 178: shift = 68; break;
                case 179: shift = 2; break;
                case 180: shift = 144; break;
                case 181: shift = 252; break;
                case 182: shift = 129; break;
                case 183: shift = 173; break;
                case 184: shift = 143; break;
                case 185: shift = 31; break;
                case 186: shift = 76; break;
                case 187: shift = 73; break;
                case 188: shift = 26; break;
                case 189: shift = 229; break;
                case 190: shift = 74; break;
                case 191: shift = 135; break;
                case 192: shift = 171; break;
                case 193: shift = 48; break;
                case 194: shift = 187; break;
                case 195: shift = 113; break;
                case 196: shift = 82; break;
                case 197: shift = 134; break;
                case 198: shift = 221; break;
                case 199: shift = 101; break;
                case 200: shift = 40; break;
                case 201: shift = 61; break;
                case 202: shift = 223; break;
                case 203: shift = 152; break;
                case 204: shift = 210; break;
                case 205: shift = 88; break;
                case 206: shift = 202; break;
                case 207: shift = 108; break;
                case 208: shift = 56; break;
                case 209: shift = 122; break;
                case 210: shift = 151; break;
                case 211: shift = 114; break;
                case 212: shift = 138; break;
                case 213: shift = 90; break;
                case 214: shift = 107; break;
                case 215: shift = 192; break;
                case 216: shift = 215; break;
                case 217: shift = 4; break;
                case 218: shift = 206; break;
                case 219: shift = 232; break;
                case 220: shift = 149; break;
                case 221: shift = 117; break;
                case 222: shift = 35; break;
                case 223: shift = 161; break;
                case 224: shift = 137; break;
                case 225: shift = 170; break;
                case 226: shift = 36; break;
                case 227: shift = 67; break;
                case 228: shift = 13; break;
                case 229: shift = 141; break;
                case 230: shift = 116; break;
                case 231: shift = 218; break;
                case 232: shift = 63; break;
                case 233: shift = 244; break;
                case 234: shift = 154; break;
                case 235: shift = 176; break;
                case 236: shift = 167; break;
                case 237: shift = 166; break;
                case 238: shift = 182; break;
                case 239: shift = 77; break;
                case 240: shift = 140; break;
                case 241: shift = 195; break;
                case 242: shift = 3; break;
                case 243: shift = 16; break;
                case 244: shift = 156; break;
                case 245: shift = 249; break;
                case 246: shift = 224; break;
                case 247: shift = 185; break;
                case 248: shift = 20; break;
                case 249: shift = 66; break;
                case 250: shift = 69; break;
                case 251: shift = 65; break;
                case 252: shift = 6; break;
                case 253: shift = 7; break;
                case 254: shift = 146; break;
                default: shift = 39; break;
            }
            int evenKey = (mask & 0xff) - shift;
            if (evenKey < 0) evenKey += 256;
            int oddKey = ((mask & 0xffff) >>> 8) - shift;
            if (oddKey < 0) oddKey += 256;

            for (int k = 0; k < chars.length; k++) {
                if (k % 2 == 0) {
                    chars[k] = (char) (chars[k] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
                }
                else {
                    chars[k] = (char) (chars[k] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[k]) & 0xff;
                }
            }
            decodeCache[slot] = new String(chars).intern();
        }
        return decodeCache[slot];
    }

    //endregion

}
