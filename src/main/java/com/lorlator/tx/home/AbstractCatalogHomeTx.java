/*
 * Renders a learner's catalog home page as HTML into the transaction's shared page buffer. execute
 * writes a header and a title cell taken from the subclass's createBlock, then calls the
 * subclass's renderBody. After that it adds the tool links (only when showSummary is set), the
 * course list and link sections, and a one-time script after a password change. Every piece of
 * fixed markup and every resource key comes from decodeString, which rebuilds text from the table
 * filled in the static initializer and caches the result. All helpers append to the same buffer as
 * they are called, so the order of calls in execute is the order of the page.
 */
package com.lorlator.tx.home;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.Course;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.appl.AppException;
import com.lorlator.external.integration.ExternalProfile;
import com.lorlator.external.integration.tasks.TaskLinks;
import com.lorlator.context.user.UserContext;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.ContextPageWriter;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.LabelProvider;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.Messages;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.icon.Icon;
import com.lorlator.view.html.HtmlLink;
import com.lorlator.view.util.ItemLinkBuilder;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.TD;

/**
 * Base for home transactions. Subclasses supply the title label through createBlock and the page
 * body through renderBody, and choose through the constructor whether the tool-link box is shown.
 */
abstract class AbstractCatalogHomeTx implements Transaction {
    /**
     * When true, execute writes the box of mail, forum and message board links; when false that
     * box is left out and appendToolLinks is never called.
     */
    private final boolean showSummary;
    AbstractCatalogHomeTx(boolean showSummary) {
        this.showSummary = showSummary;
    }

    /**
     * Builds the whole page in one pass and returns nothing; the output is the text left in the
     * context's page buffer. Every AppException caught here is thrown on as the same object.
     */
    @Override
    public void execute(TransactionContext context) {
        ContextManager contextManager = context.getContextManager();
        contextManager.getResponse().setFlags(48);
        AccessRights accessRights = context.getUserSession().getAccessRights();
        // This is the same builder that appendSearchSections and renderBody reach through
        // context.getPageBuffer(), so everything they write lands in one stream in call order.
        StringBuilder pageBuffer = context.getPageBuffer();
        
        // The header is written first, so all later markup follows it in the buffer.
        ContextPageWriter.writeHeader(pageBuffer, contextManager, context);
        pageBuffer.append(decodeString(12686, 32465));
        pageBuffer.append(decodeString(12704, -19234));
        pageBuffer.append(new HtmlLink(context.getUserSession().getTheme().getStyleFolder(decodeString(12782, 10901)), 0, decodeString(12680, 14617)));
        pageBuffer.append(decodeString(12777, 27597));
        pageBuffer.append(new TD().setWidth(10));
        // The title comes from the subclass hook and is localized to the request locale before
        // being wrapped in bold heading markup.
        pageBuffer.append(new TD(new H2().addElement(new B(createBlock(context).localize(context.getLocale())))));
        // The home keys are read once here. Whether they are null later decides if the mode 1
        // branch of the switch falls through into the default order.
        String[] homeKeys = AbstractHomeTx.getHomeKeys();
        pageBuffer.append(decodeString(12705, 19932));
        pageBuffer.append(new BR());
        pageBuffer.append(decodeString(12799, 27943));
        pageBuffer.append(decodeString(12703, 7723));
        // Subclass content is written at this point, after the title row and before the tool links
        // and course sections, by appending to the same buffer.
        renderBody(context);
        String[] keys = homeKeys;
        pageBuffer.append(decodeString(12717, -23945));
        pageBuffer.append(decodeString(12727, -18353));
        pageBuffer.append(decodeString(12711, 19302));
        String hostDomain = null;
        try {
            if(!Validate.isBlank(hostDomain)) {
                pageBuffer.append(new HtmlLink(hostDomain, 0, decodeString(12697, -5708)));
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        try {
            pageBuffer.append(decodeString(12695, -14029));
            // Only summary pages get the tool-link box; other subclasses skip it entirely.
            if(showSummary) {
                appendToolLinks(pageBuffer, context.getBundle(), accessRights, context.getUserSession(), context);
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        try {
            // The course and search part is written only when the user context has the home
            // setting enabled. Otherwise only the closing markup and the password script follow.
            if(contextManager.getUserContext().homeEnabled.isEnabled()) {
                pageBuffer.append(decodeString(12676, -26016));
                pageBuffer.append(decodeString(12699, -23698));
                pageBuffer.append(decodeString(12757, -31685)).append(context.getBundle().getString(decodeString(12795, -23916))).append(decodeString(12738, -11701));
                pageBuffer.append(decodeString(12747, 25289));
                pageBuffer.append(decodeString(12683, 28641));
                // Mode 1 writes the search sections, a separator and then the course list; any
                // other mode writes the course list first and the search sections after it.
                // Example: mode 1 with no home keys gives search, separator, courses; mode 2 gives
                // courses, then search.
                switch(getHomeMode(context)) {
                case 1:
                    try {
                        appendSearchSections(context);
                        pageBuffer.append(decodeString(12796, -27078));
                        // Session, connection, bundle and user context are taken from the context
                        // on each call. The list is written to the passed buffer, which is the
                        // page buffer.
                        appendCourseList(pageBuffer, context.getUserSession(), context.getConnection(), context.getBundle(), context, contextManager.getUserContext());
                        if(keys == null) {
                            break;
                        }
                    } catch(AppException ex) {
                        throw rethrow(ex);
                    }
                    // with keys present, the default order is written as well
                default:
                    try {
                        // The default order puts the course list ahead of the search sections, so
                        // in mode 1 with home keys present both parts appear once more after the
                        // first pass.
                        appendCourseList(pageBuffer, context.getUserSession(), context.getConnection(), context.getBundle(), context, contextManager.getUserContext());
                        appendSearchSections(context);
                    } catch(AppException ex) {
                        throw rethrow(ex);
                    }
                    break;
                }
                // This closes the home section opened above and is written only when that section
                // was opened.
                pageBuffer.append(decodeString(12776, 27317));
            }
            pageBuffer.append(decodeString(12733, 32284));
            pageBuffer.append(decodeString(12742, 1085));
            // The flag is cleared before the script is written, so the notice appears on this page
            // only and not on the next home view.
            if(context.getUserSession().isPasswordChanged()) {
                context.getUserSession().setPasswordChanged(false);
                HtmlUtil.startScript(pageBuffer);
                // The bundle text is escaped for ECMAScript because it is placed inside a script
                // string; a quote or line break in a translation would otherwise end that string
                // early.
                pageBuffer.append(decodeString(12778, 13430)).append(StringEscapeUtils.escapeEcmaScript(context.getBundle().getString(decodeString(12710, -14707)))).append(decodeString(12788, 16999));
                HtmlUtil.endScript(pageBuffer);
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        // The closing markup is written last and unconditionally, after every optional section.
        pageBuffer.append(decodeString(12716, -16355));
    }

    /**
     * Supplies the label shown as the page title; execute localizes it with the context's locale.
     */
    protected abstract LabelProvider createBlock(TransactionContext transactioncontext);

    /**
     * Builds a title label for assignment pages. With assignments enabled it carries the current
     * assignment's title and description as message arguments; otherwise it is a message with no
     * arguments. assignmentOrNull is called once per argument, so each value comes from whatever
     * that call returns at that moment.
     */
    public static final LabelProvider buildAssignmentBlock(TransactionContext context) {
        try {
            return context.getContextManager().getUserContext().assignmentsEnabled.isEnabled()? new ErrorMessage(decodeString(12714, 13294), context.assignmentOrNull().getTitle(), context.assignmentOrNull().getDescription()) : new ErrorMessage(decodeString(12718, -23846));
        } catch(AppException ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Hook for the page body. Since it returns nothing, it must append to context.getPageBuffer()
     * for its output to appear between the title and the following sections.
     */
    abstract void renderBody(TransactionContext transactioncontext);

    /**
     * Reads the configured home mode from the user context. The value 1 selects the search-first
     * order in execute and the skills-link branch in appendSearchSections; every other value takes
     * the default path in both.
     */
    protected static final int getHomeMode(TransactionContext context) {
        return context.getContextManager().getUserContext().homeMode.getValue();
    }

    /**
     * Collects up to three links in a scratch buffer, one per function the user can reach, then
     * wraps them in a titled box only if at least one was written. A function counts as reachable
     * when its access level is above the NO_ACCESS ordinal, so a level equal to that ordinal
     * leaves the link out.
     */
    protected static final void appendToolLinks(StringBuilder pageBuffer, ResourceBundle bundle, AccessRights accessRights, UserSession session, TransactionContext context) {
        // Scratch buffer, kept apart from the page so the surrounding box can be skipped when it
        // stays empty.
        StringBuilder linkBuffer = new StringBuilder();
        try {
            if(accessRights.levelOf(MenuFunction.MAIL.getKey()) > AccessLevel.NO_ACCESS.ordinal()) {
                // The mouse-over label is escaped for script because it goes into a handler
                // attribute; the visible link text is appended as the bundle returns it.
                linkBuffer.append(decodeString(12754, -20256)).append(context.getContextManager().getUrl(decodeString(12673, 7491))).append(decodeString(12745, 12977)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(12725, -25155)))).append(decodeString(12694, 4813)).append(bundle.getString(decodeString(12746, 11123))).append(decodeString(12736, -2648));
                try {
                    // The unread count is read twice, once to test and once to print. A count of
                    // zero or less adds no suffix to the mail link.
                    if(session.getUnreadCount() > 0) {
                        linkBuffer.append(decodeString(12715, 14911)).append(session.getUnreadCount()).append(" ").append(bundle.getString(decodeString(12779, -17632))).append("");
                    }
                } catch(AppException ex) {
                    throw rethrow(ex);
                }
                linkBuffer.append(decodeString(12770, 31367));
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        try {
            if(accessRights.levelOf(MenuFunction.FORUM.getKey()) > AccessLevel.NO_ACCESS.ordinal()) {
                // The forum link also carries a handler built by mouseOverScript with empty text,
                // and its URL comes later in the chain than in the mail link.
                linkBuffer.append(decodeString(12787, -19680)).append(decodeString(12713, 14167) + mouseOverScript("") + "").append(decodeString(12745, 12977)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(12731, -678)))).append(decodeString(12786, -5204)).append(decodeString(12752, 14007)).append(context.getContextManager().getUrl(decodeString(12728, 24940))).append(decodeString(12723, 12957)).append(decodeString(12750, 292)).append(bundle.getString(decodeString(12773, 27434))).append(decodeString(12740, 13695));
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        try {
            if(accessRights.levelOf(MenuFunction.MESSAGE_BOARD.getKey()) > AccessLevel.NO_ACCESS.ordinal()) {
                // The message board link uses the same resource key for its mouse-over text and
                // its visible label.
                linkBuffer.append(decodeString(12754, -20256)).append(context.getContextManager().getUrl(decodeString(12732, -32494))).append(decodeString(12745, 12977)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(12675, -11573)))).append(decodeString(12694, 4813)).append(bundle.getString(decodeString(12675, -11573))).append(decodeString(12690, -14204));
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        try {
            // Testing the length keeps a user with none of the three functions from seeing an
            // empty titled box.
            if(linkBuffer.length() > 0) {
                pageBuffer.append(decodeString(12676, -26016));
                pageBuffer.append(decodeString(12735, 17482));
                pageBuffer.append(decodeString(12757, -31685)).append(bundle.getString(decodeString(12702, 6506))).append(decodeString(12738, -11701));
                pageBuffer.append(decodeString(12688, -17846));
                pageBuffer.append(decodeString(12749, 6236));
                // The collected links are copied in one step, in the fixed order mail, forum,
                // message board.
                pageBuffer.append(linkBuffer.toString());
                pageBuffer.append(decodeString(12776, 27317));
                pageBuffer.append(decodeString(12780, -21971));
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Writes the user's enrolled courses as rows. It reads the registry for the current catalog,
     * filters enrollments by launch URL and status, builds each row's link, and appends a note
     * when no row was accepted. linkBuffer is reused for every row and cleared with setLength(0)
     * before each use.
     */
    protected static final void appendCourseList(StringBuilder pageBuffer, UserSession session, Connection connection, ResourceBundle bundle, TransactionContext context, UserContext userContext) {
        ContextManager contextManager = context.getContextManager();
        StringBuilder linkBuffer = new StringBuilder(100);
        String[] homeKeys = AbstractHomeTx.getHomeKeys();
        // Holds the show-completed setting. It decides whether statuses that CourseStatus.isActive
        // accepts are listed in addition to in-process and not-started ones.
        boolean isActive = userContext.showCompleted.isEnabled();
        AccessRights accessRights = session.getAccessRights();
        String[] keys = homeKeys;
        // The cast requires the context's assignment to be a User2; any other type ends the call
        // with ClassCastException.
        User2 user = (User2)context.assignment().get();
        try {
            // When the yes/no request parameter is set, the user is reloaded and its profile saved
            // before the registry is read, so the list below reflects the reloaded user.
            if(context.getYnParameter(decodeString(12751, -17902))) {
                user.load(contextManager, connection);
                contextManager.getDao().saveProfile(connection, user.getId());
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        // Only enrollments for the context manager's current catalog are fetched.
        CourseRegistry registry = user.getCourses(contextManager, contextManager.getCatalogId());
        List courseList = registry.getItems(context.getConnection(), bundle);
        // The suffix carries the registry's load time. It is appended to the course-key links (the
        // first buildLink branch and the book-icon link), so registries loaded at different times
        // give different URLs.
        String urlSuffix = decodeString(12744, -23472) + registry.getLoadTime();
        // Counts rows that pass the status filter. It drives the one-time heading, the maxCourses
        // cap and the empty-list note.
        int displayCount = 0;
        pageBuffer.append(decodeString(12792, 16458));
        // A null list writes no rows, and the empty note follows because displayCount stays 0.
        if(courseList != null) {
            Iterator courseIter = courseList.iterator();
            // With keys null this acts as a plain loop over the list. With keys present the loop
            // condition is false, so the body runs at most once, and a continue also ends the loop
            // because continue in a do-while jumps to the condition.
            do {
                if(!courseIter.hasNext()) {
                    break;
                }
                CourseEnrollment enrollment = (CourseEnrollment)courseIter.next();
                try {
                    // The cap applies only without home keys. Example: with maxCourses 5, the loop
                    // ends when it reaches the next enrollment with displayCount already 5, even
                    // if that enrollment would have been skipped anyway.
                    if(displayCount >= userContext.maxCourses.getValue() && keys == null) {
                        break;
                    }
                } catch(AppException ex) {
                    throw rethrow(ex);
                }
                // canAccess stays true unless the first link branch is taken. It then stops the
                // extra book link from pointing to the same place as the main link.
                boolean canAccess = true;
                String target = decodeString(12798, 25259);
                try {
                    // Enrollments with no launch URL are skipped before counting, so they never
                    // trigger the heading or use up the cap.
                    if(enrollment.getLaunchUrl() == null) {
                        continue;
                    }
                } catch(AppException ex) {
                    throw rethrow(ex);
                }
                // Java precedence groups this as in-process OR not-started OR (active AND
                // show-completed). Example: an active status with the setting off is skipped.
                if(enrollment.getStatus() == CourseStatus.IN_PROCESS || enrollment.getStatus() == CourseStatus.NOT_STARTED || CourseStatus.isActive(enrollment.getStatus()) && isActive) {
                    try {
                        // The row is counted before it is built. A row that later fails with
                        // AppException still counts toward the cap and the empty check.
                        displayCount++;
                        // The heading is written just before the first accepted row, so a list
                        // with no accepted rows has no heading.
                        if(displayCount == 1) {
                            pageBuffer.append(bundle.getString(decodeString(12698, -26457))).append(decodeString(12719, -808));
                        }
                    } catch(AppException ex) {
                        throw rethrow(ex);
                    }
                } else {
                    continue;
                }
                linkBuffer.setLength(0);
                try {
                    // The course is looked up by the enrollment's code through the DAO, using the
                    // connection passed in rather than the context's.
                    Course course = contextManager.getDao().getCourses().findItem(connection, enrollment.code);
                    // These three log lines record each input to the link choice below, each as
                    // one of two fixed words.
                    AppLogger.getInstance().info((new StringBuilder()).append(decodeString(12672, -8297)).append(isEligibleContext(context)? decodeString(12678, 8055) : decodeString(12721, -15829)).toString());
                    AppLogger.getInstance().info((new StringBuilder()).append(decodeString(12768, -30483)).append(course.getSettings().getOptions().isEnabled()? decodeString(12678, 8055) : decodeString(12721, -15829)).toString());
                    AppLogger.getInstance().info((new StringBuilder()).append(decodeString(12775, -20442)).append(accessRights.isAllowed(MenuFunction.KNOWLEDGE_CENTER)? decodeString(12678, 8055) : decodeString(12721, -15829)).toString());
                    // The labelled block lets the first branch skip the launch parameters with
                    // break buildLink.
                    buildLink: {
                        // The course-key link is chosen when isEligibleContext holds. Otherwise
                        // all four must hold: the course options are enabled, the user may use the
                        // knowledge center, links are shown, and the course options report ready.
                        if(isEligibleContext(context) || course.getSettings().getOptions().isEnabled() && accessRights.isAllowed(MenuFunction.KNOWLEDGE_CENTER) && context.getContextManager().getUserContext().showLinks.isEnabled() && course.getSettings().getOptions().isReady()) {
                            linkBuffer.append(contextManager.getUrl(decodeString(12769, 14941))).append(decodeString(12712, -32319)).append(enrollment.courseKey).append(urlSuffix);
                            target = decodeString(12741, -2572);
                            canAccess = false;
                            // With home keys present the break is skipped, so the launch
                            // parameters below are appended to the same buffer after the
                            // course-key URL.
                            if(keys == null) {
                                break buildLink;
                            }
                        }
                        // Otherwise the link is a launch URL carrying course key, type, code, name
                        // and the launch URL itself.
                        linkBuffer.append(contextManager.getUrl(decodeString(12784, 19275))).append(decodeString(12696, -781)).append(enrollment.courseKey);
                        linkBuffer.append(decodeString(12739, -15357)).append(enrollment.getType());
                        linkBuffer.append(decodeString(12726, 5548)).append(enrollment.code);
                        linkBuffer.append(decodeString(12687, -8240)).append(enrollment.name);
                        // The launch URL goes through Guava's form-parameter escaper, after
                        // nullToEmpty turns a null into empty text.
                        linkBuffer.append(decodeString(12748, 25705)).append(UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(enrollment.getLaunchUrl())));
                    }
                    // The icon path is resolved against the context manager's root path.
                    String imgUrl = enrollment.icon.getPath(contextManager.getPaths().getRoot());
                    String altStr = bundle.getString(decodeString(12753, -11442));
                    pageBuffer.append(decodeString(12790, 30484));
                    pageBuffer.append(new HtmlLink(imgUrl, 0, altStr));
                    pageBuffer.append(decodeString(12685, 3148));
                    // HtmlFactory writes the row with the target and link chosen above. A fresh
                    // ItemLinkBuilder is made for each row from this course.
                    HtmlFactory.appendCourseEntry(pageBuffer, target, linkBuffer.toString(), enrollment.launchUrl, enrollment.descriptionText, course, enrollment.icon, (new ItemLinkBuilder(contextManager, session)).build(course), userContext);
                    pageBuffer.append(decodeString(12777, 27597));
                    // The book-icon link is added only when links are shown, the user may use the
                    // knowledge center, and the first branch did not already use the course-key
                    // link.
                    if(contextManager.getUserContext().showLinks.isEnabled() && canAccess && accessRights.isAllowed(MenuFunction.KNOWLEDGE_CENTER)) {
                        // The buffer is cleared again so the book link holds only the course-key
                        // URL, not the row link built above.
                        linkBuffer.setLength(0);
                        linkBuffer.append(contextManager.getUrl(decodeString(12769, 14941))).append(decodeString(12712, -32319)).append(enrollment.courseKey).append(urlSuffix);
                        pageBuffer.append(decodeString(12724, 8536));
                        // The mouse-over text is escaped for script because it sits inside a
                        // handler attribute.
                        pageBuffer.append(decodeString(12745, 12977)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(12684, 13774)))).append(decodeString(12786, -5204));
                        pageBuffer.append(decodeString(12677, 14289));
                        pageBuffer.append(decodeString(12730, -18086)).append(linkBuffer.toString()).append(decodeString(12720, -4596)).append(decodeString(12741, -2572)).append(decodeString(12794, 572));
                        // The icon's title uses the same resource key as the link's mouse-over
                        // text.
                        pageBuffer.append(Icon.BOOK.create().setTitle(bundle.getString(decodeString(12684, 13774))));
                        pageBuffer.append(decodeString(12734, -4370));
                    }
                    pageBuffer.append(decodeString(12706, -19417));
                }
                catch(AppException ex) {
                    // A failure on one row is logged at INFO level with the enrollment code. The
                    // loop then moves to the next enrollment and leaves any markup already written
                    // for that row in the buffer.
                    String message = decodeString(12679, -16101) + enrollment.code + decodeString(12689, 17428);
                    AppLogger.getInstance().log(LogLevel.INFO, message, ex);
                    continue;
                }
            } while(keys == null);
        }
        try {
            // The closing markup is always written, and the empty note follows when no row was
            // accepted.
            pageBuffer.append(decodeString(12692, 14916));
            if(displayCount <= 0) {
                pageBuffer.append(decodeString(12770, 31367)).append(bundle.getString(decodeString(12701, -12586))).append(decodeString(12770, 31367));
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
    }

    /**
     * True only when the user context's knowledge flag is on and the context manager grants
     * KNOWLEDGE_CENTER. This check goes through getAccess(), not the session's AccessRights used
     * elsewhere.
     */
    private static final boolean isEligibleContext(TransactionContext context) {
        try {
            if(context.getContextManager().getUserContext().knowledgeFlag.isEnabled() && context.getContextManager().getAccess().hasAccess(MenuFunction.KNOWLEDGE_CENTER)) {
                return true;
            }
            return false;
        } catch(AppException ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Writes the link sections around the course list: skills (mode 1 only), catalog search,
     * current learning modules, platform options, personal calendar, tasks, and a configured
     * footer, each only when its own check passes. It appends to context.getPageBuffer() directly,
     * so it must be given the same context whose buffer execute is filling.
     */
    protected static final void appendSearchSections(TransactionContext context) {
        StringBuilder pageBuffer = context.getPageBuffer();
        UserSession userSession = context.getUserSession();
        String[] homeKeys = AbstractHomeTx.getHomeKeys();
        ResourceBundle bundle = context.getBundle();
        ContextManager contextManager = context.getContextManager();
        String[] keys = homeKeys;
        AccessRights accessRights = userSession.getAccessRights();
        try {
            // Outside mode 1 the skills link is never written; two line breaks take its place.
            if(getHomeMode(context) != 1) {
                pageBuffer.append(new BR());
                pageBuffer.append(new BR());
            } else if(accessRights.hasAccess(MenuFunction.SKILLS)) {
                try {
                    pageBuffer.append(bundle.getString(decodeString(12737, 26300)));
                    pageBuffer.append(decodeString(12791, -29271)).append(contextManager.getUrl(decodeString(12774, -5155)));
                    pageBuffer.append(decodeString(12745, 12977)).append(decodeString(12786, -5204));
                    pageBuffer.append(decodeString(12713, 14167) + mouseOverScript("") + "").append(decodeString(12681, 16584));
                    pageBuffer.append(bundle.getString(decodeString(12700, -18045))).append(decodeString(12736, -2648));
                    pageBuffer.append(new BR());
                    pageBuffer.append(new BR());
                    // With home keys present, two more breaks add spacing after the skills link.
                    if(keys != null) {
                        pageBuffer.append(new BR());
                        pageBuffer.append(new BR());
                    }
                } catch(AppException ex) {
                    throw rethrow(ex);
                }
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        try {
            // The catalog search link's mouse-over label is escaped for script; the visible label
            // is appended as the bundle returns it.
            if(accessRights.hasAccess(MenuFunction.CATALOG_SEARCH)) {
                pageBuffer.append(bundle.getString(decodeString(12771, -2800)));
                pageBuffer.append(decodeString(12707, 12033)).append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(12772, 2489)))).append(decodeString(12786, -5204)).append(decodeString(12713, 14167) + mouseOverScript("") + "");
                pageBuffer.append(decodeString(12730, -18086)).append(contextManager.getUrl(decodeString(12781, 17228))).append(decodeString(12789, -307));
                pageBuffer.append(bundle.getString(decodeString(12691, -24598))).append(decodeString(12736, -2648));
                pageBuffer.append(new BR());
                pageBuffer.append(new BR());
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        try {
            // This check uses the context's access control, not the session's AccessRights used by
            // the other sections.
            if(context.getAccessControl().hasAccess(MenuFunction.CURRENT_LEARNING_MODULES)) {
                pageBuffer.append(createLinkContainer(context, contextManager.getUrl(decodeString(12743, -19039)), bundle.getString(decodeString(12783, -29217)), bundle.getString(decodeString(12693, -11653)), null));
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        try {
            // The platform options link depends on a platform setting, not on the user's rights.
            if(contextManager.getPlatform().getOptions().isEnabled()) {
                pageBuffer.append(createLinkContainer(context, contextManager.getUrl(decodeString(12797, 10088)), bundle.getString(decodeString(12793, 11956)), bundle.getString(decodeString(12682, 28616)), null));
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        try {
            if(accessRights.hasAccess(MenuFunction.PERSONAL_CALENDAR)) {
                // The calendar link uses the same resource key for its label and its mouse-over
                // text.
                pageBuffer.append(createLinkContainer(context, contextManager.getUrl(decodeString(12708, 7920)), bundle.getString(decodeString(12755, -23284)), bundle.getString(decodeString(12755, -23284)), null));
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        ExternalProfile externalProfile = contextManager.getPlatform().getExternalProfile();
        try {
            // The tasks line needs an external profile with a help URL as well as MY_TASKS access;
            // a null profile or null help URL leaves it out.
            if(externalProfile != null && externalProfile.helpUrl != null && accessRights.hasAccess(MenuFunction.MY_TASKS)) {
                pageBuffer.append(createMyTasksContainer(context));
            }
        }
        catch(AppException ex) {
            throw rethrow(ex);
        }
        try {
            // The footer is written only when the property stored under the footer's key is not
            // blank. The context is cast to PageContext for rendering, so a context of another
            // type fails here with ClassCastException.
            if(!isBlankString(contextManager.getUserContext().properties.getProperty(contextManager.getUserContext().footer.getKey())))
                pageBuffer.append(contextManager.getUserContext().footer.render((PageContext) context));
        } catch(AppException ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Treats null, empty and whitespace-only text as blank. Example: "  " trims to "" and counts
     * as blank.
     */
    private static final boolean isBlankString(String input) {
        try {
            return input == null || input.trim().equals("");
        } catch(AppException ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Wraps one link in a localized sentence: the anchor is the {0} argument of a bundle pattern,
     * and two line breaks follow. labelKey and mouseOverKey are resource keys, not texts; target
     * may be null.
     */
    protected static final ElementContainer createLinkContainer(TransactionContext context, String url, String labelKey, String mouseOverKey, String target) {
        ElementContainer container = new ElementContainer();
        // MessageFormat turns the anchor element into its string form when it fills the pattern.
        container.addElement(MessageFormat.format(context.getBundle().getString(decodeString(12674, -29143)), createLink(context, url, labelKey, mouseOverKey, target)));
        container.addElement(new BR());
        container.addElement(new BR());
        return container;
    }

    /**
     * Builds an anchor whose text comes from labelKey. Mouse-over shows the text for mouseOverKey,
     * and mouse-out runs the same script with empty text.
     */
    private static final A createLink(TransactionContext context, String url, String labelKey, String mouseOverKey, String target) {
        ResourceBundle bundle = context.getBundle();
        A a = new A(url, bundle.getString(labelKey));
        try {
            a.setOnMouseOver(mouseOverScript(bundle.getString(mouseOverKey)));
            a.setOnMouseOut(mouseOverScript(""));
            // A null target leaves the attribute off, so the browser opens the link in its default
            // place.
            if(target != null) {
                a.setTarget(target);
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        return a;
    }

    /**
     * Builds a handler script by placing the script-escaped text between two fixed pieces.
     * Escaping keeps quotes and line breaks in the text from ending the script's string.
     */
    static final String mouseOverScript(String text) {
        return decodeString(12722, -27945) + StringEscapeUtils.escapeEcmaScript(text) + decodeString(12709, 5172);
    }

    /**
     * Same layout as createLinkContainer, but the sentence comes from Messages.getString2 with the
     * request locale rather than from the context's bundle.
     */
    private static final Element createMyTasksContainer(TransactionContext context) {
        ElementContainer container = new ElementContainer();
        container.addElement(formatTaskText(context));
        container.addElement(new BR());
        container.addElement(new BR());
        return container;
    }

    private static final String formatTaskText(TransactionContext context) {
        // The task link is the argument of a localized pattern, in the same way
        // createLinkContainer fills its pattern.
        return MessageFormat.format(Messages.getString2(decodeString(12729, 18295), context.getLocale()), createTaskLink(context));
    }

    private static final Element createTaskLink(TransactionContext context) {
        // The URL comes from TaskLinks and the label from Messages; the platform's help target is
        // applied only when it is not null.
        A a = new A(TaskLinks.getUrl(context), Messages.getString2(decodeString(12785, 25417), context.getLocale()));
        try {
            if(context.getContextManager().getPlatform().getHelpTarget() != null) {
                a.setTarget(context.getContextManager().getPlatform().getHelpTarget());
            }
        } catch(AppException ex) {
            throw rethrow(ex);
        }
        return a;
    }

    /**
     * Returns the text for one table slot, rebuilding it on first use and serving the cached copy
     * afterwards. The slot is index XOR 12705 kept to 16 bits, so 12705 maps to slot 0 and 12704
     * to slot 1. The first character's low byte picks a value from the switch below. The keyCode's
     * low and high bytes, each minus that value and wrapped into 0..255, seed two running keys,
     * one for even positions and one for odd ones.
     */
    private static final String decodeString(int index, int keyCode) {
        int x = (index ^ 12705) & 0xffff;
        // Only the first call for a slot does work. The keyCode is not part of the cache, so a
        // later call with another keyCode for a filled slot gets the stored text.
        if(decodedStrings[x] == null) {
            char tmp[] = encodedStrings[x].toCharArray();
            int codeValue;
            // Only the low byte of the first character selects a case. Every byte from 0 to 254
            // has its own case, so 255 is the only value left to the default.
            switch(tmp[0] & 0xff) {
            case 0: // '\0'
                codeValue = 141;
                break;

            case 1: // '\001'
                codeValue = 200;
                break;

            case 2: // '\002'
                codeValue = 14;
                break;

            case 3: // '\003'
                codeValue = 66;
                break;

            case 4: // '\004'
                codeValue = 61;
                break;

            case 5: // '\005'
                codeValue = 27;
                break;

            case 6: // '\006'
                codeValue = 1;
                break;

            case 7: // '\007'
                codeValue = 18;
                break;

            case 8: // '\b'
                codeValue = 213;
                break;

            case 9: // '\t'
                codeValue = 68;
                break;

            case 10: // '\n'
                codeValue = 38;
                break;

            case 11: // '\013'
                codeValue = 58;
                break;

            case 12: // '\f'
                codeValue = 183;
                break;

            case 13: // '\r'
                codeValue = 31;
                break;

            case 14: // '\016'
                codeValue = 163;
                break;

            case 15: // '\017'
                codeValue = 159;
                break;

            case 16: // '\020'
                codeValue = 208;
                break;

            case 17: // '\021'
                codeValue = 45;
                break;

            case 18: // '\022'
                codeValue = 135;
                break;

            case 19: // '\023'
                codeValue = 171;
                break;

            case 20: // '\024'
                codeValue = 125;
                break;

            case 21: // '\025'
                codeValue = 252;
                break;

            case 22: // '\026'
                codeValue = 238;
                break;

            case 23: // '\027'
                codeValue = 132;
                break;

            case 24: // '\030'
                codeValue = 186;
                break;

            case 25: // '\031'
                codeValue = 5;
                break;

            case 26: // '\032'
                codeValue = 97;
                break;

            case 27: // '\033'
                codeValue = 0;
                break;

            case 28: // '\034'
                codeValue = 191;
                break;

            case 29: // '\035'
                codeValue = 44;
                break;

            case 30: // '\036'
                codeValue = 147;
                break;

            case 31: // '\037'
                codeValue = 101;
                break;

            case 32: // ' '
                codeValue = 219;
                break;

            case 33: // '!'
                codeValue = 47;
                break;

            case 34: // '"'
                codeValue = 69;
                break;

            case 35: // '#'
                codeValue = 174;
                break;

            case 36: // '$'
                codeValue = 177;
                break;

            case 37: // '%'
                codeValue = 71;
                break;

            case 38: // '&'
                codeValue = 221;
                break;

            case 39: // '\''
                codeValue = 46;
                break;

            case 40: // '('
                codeValue = 175;
                break;

            case 41: // ')'
                codeValue = 62;
                break;

            case 42: // '*'
                codeValue = 187;
                break;

            case 43: // '+'
                codeValue = 179;
                break;

            case 44: // ','
                codeValue = 72;
                break;

            case 45: // '-'
                codeValue = 169;
                break;

            case 46: // '.'
                codeValue = 16;
                break;

            case 47: // '/'
                codeValue = 253;
                break;

            case 48: // '0'
                codeValue = 189;
                break;

            case 49: // '1'
                codeValue = 7;
                break;

            case 50: // '2'
                codeValue = 188;
                break;

            case 51: // '3'
                codeValue = 255;
                break;

            case 52: // '4'
                codeValue = 33;
                break;

            case 53: // '5'
                codeValue = 170;
                break;

            case 54: // '6'
                codeValue = 220;
                break;

            case 55: // '7'
                codeValue = 230;
                break;

            case 56: // '8'
                codeValue = 192;
                break;

            case 57: // '9'
                codeValue = 57;
                break;

            case 58: // ':'
                codeValue = 53;
                break;

            case 59: // ';'
                codeValue = 165;
                break;

            case 60: // '<'
                codeValue = 242;
                break;

            case 61: // '='
                codeValue = 245;
                break;

            case 62: // '>'
                codeValue = 131;
                break;

            case 63: // '?'
                codeValue = 195;
                break;

            case 64: // '@'
                codeValue = 180;
                break;

            case 65: // 'A'
                codeValue = 80;
                break;

            case 66: // 'B'
                codeValue = 73;
                break;

            case 67: // 'C'
                codeValue = 232;
                break;

            case 68: // 'D'
                codeValue = 21;
                break;

            case 69: // 'E'
                codeValue = 223;
                break;

            case 70: // 'F'
                codeValue = 49;
                break;

            case 71: // 'G'
                codeValue = 150;
                break;

            case 72: // 'H'
                codeValue = 166;
                break;

            case 73: // 'I'
                codeValue = 226;
                break;

            case 74: // 'J'
                codeValue = 184;
                break;

            case 75: // 'K'
                codeValue = 17;
                break;

            case 76: // 'L'
                codeValue = 218;
                break;

            case 77: // 'M'
                codeValue = 211;
                break;

            case 78: // 'N'
                codeValue = 162;
                break;

            case 79: // 'O'
                codeValue = 113;
                break;

            case 80: // 'P'
                codeValue = 89;
                break;

            case 81: // 'Q'
                codeValue = 152;
                break;

            case 82: // 'R'
                codeValue = 227;
                break;

            case 83: // 'S'
                codeValue = 190;
                break;

            case 84: // 'T'
                codeValue = 94;
                break;

            case 85: // 'U'
                codeValue = 75;
                break;

            case 86: // 'V'
                codeValue = 100;
                break;

            case 87: // 'W'
                codeValue = 59;
                break;

            case 88: // 'X'
                codeValue = 205;
                break;

            case 89: // 'Y'
                codeValue = 120;
                break;

            case 90: // 'Z'
                codeValue = 151;
                break;

            case 91: // '['
                codeValue = 204;
                break;

            case 92: // '\\'
                codeValue = 109;
                break;

            case 93: // ']'
                codeValue = 88;
                break;

            case 94: // '^'
                codeValue = 19;
                break;

            case 95: // '_'
                codeValue = 198;
                break;

            case 96: // '`'
                codeValue = 193;
                break;

            case 97: // 'a'
                codeValue = 127;
                break;

            case 98: // 'b'
                codeValue = 144;
                break;

            case 99: // 'c'
                codeValue = 23;
                break;

            case 100: // 'd'
                codeValue = 98;
                break;

            case 101: // 'e'
                codeValue = 64;
                break;

            case 102: // 'f'
                codeValue = 78;
                break;

            case 103: // 'g'
                codeValue = 254;
                break;

            case 104: // 'h'
                codeValue = 115;
                break;

            case 105: // 'i'
                codeValue = 30;
                break;

            case 106: // 'j'
                codeValue = 228;
                break;

            case 107: // 'k'
                codeValue = 244;
                break;

            case 108: // 'l'
                codeValue = 121;
                break;

            case 109: // 'm'
                codeValue = 122;
                break;

            case 110: // 'n'
                codeValue = 157;
                break;

            case 111: // 'o'
                codeValue = 32;
                break;

            case 112: // 'p'
                codeValue = 70;
                break;

            case 113: // 'q'
                codeValue = 51;
                break;

            case 114: // 'r'
                codeValue = 250;
                break;

            case 115: // 's'
                codeValue = 9;
                break;

            case 116: // 't'
                codeValue = 25;
                break;

            case 117: // 'u'
                codeValue = 84;
                break;

            case 118: // 'v'
                codeValue = 36;
                break;

            case 119: // 'w'
                codeValue = 207;
                break;

            case 120: // 'x'
                codeValue = 110;
                break;

            case 121: // 'y'
                codeValue = 168;
                break;

            case 122: // 'z'
                codeValue = 176;
                break;

            case 123: // '{'
                codeValue = 153;
                break;

            case 124: // '|'
                codeValue = 149;
                break;

            case 125: // '}'
                codeValue = 138;
                break;

            case 126: // '~'
                codeValue = 155;
                break;

            case 127: // '\177'
                codeValue = 124;
                break;

            case 128: // '\200'
                codeValue = 107;
                break;

            case 129: // '\201'
                codeValue = 241;
                break;

            case 130: // '\202'
                codeValue = 216;
                break;

            case 131: // '\203'
                codeValue = 104;
                break;

            case 132: // '\204'
                codeValue = 136;
                break;

            case 133: // '\205'
                codeValue = 35;
                break;

            case 134: // '\206'
                codeValue = 4;
                break;

            case 135: // '\207'
                codeValue = 118;
                break;

            case 136: // '\210'
                codeValue = 246;
                break;

            case 137: // '\211'
                codeValue = 6;
                break;

            case 138: // '\212'
                codeValue = 63;
                break;

            case 139: // '\213'
                codeValue = 210;
                break;

            case 140: // '\214'
                codeValue = 126;
                break;

            case 141: // '\215'
                codeValue = 240;
                break;

            case 142: // '\216'
                codeValue = 236;
                break;

            case 143: // '\217'
                codeValue = 86;
                break;

            case 144: // '\220'
                codeValue = 48;
                break;

            case 145: // '\221'
                codeValue = 202;
                break;

            case 146: // '\222'
                codeValue = 243;
                break;

            case 147: // '\223'
                codeValue = 209;
                break;

            case 148: // '\224'
                codeValue = 82;
                break;

            case 149: // '\225'
                codeValue = 181;
                break;

            case 150: // '\226'
                codeValue = 197;
                break;

            case 151: // '\227'
                codeValue = 164;
                break;

            case 152: // '\230'
                codeValue = 173;
                break;

            case 153: // '\231'
                codeValue = 99;
                break;

            case 154: // '\232'
                codeValue = 217;
                break;

            case 155: // '\233'
                codeValue = 112;
                break;

            case 156: // '\234'
                codeValue = 201;
                break;

            case 157: // '\235'
                codeValue = 56;
                break;

            case 158: // '\236'
                codeValue = 85;
                break;

            case 159: // '\237'
                codeValue = 111;
                break;

            case 160:
                codeValue = 37;
                break;

            case 161:
                codeValue = 119;
                break;

            case 162:
                codeValue = 182;
                break;

            case 163:
                codeValue = 50;
                break;

            case 164:
                codeValue = 52;
                break;

            case 165:
                codeValue = 145;
                break;

            case 166:
                codeValue = 234;
                break;

            case 167:
                codeValue = 130;
                break;

            case 168:
                codeValue = 67;
                break;

            case 169:
                codeValue = 79;
                break;

            case 170:
                codeValue = 41;
                break;

            case 171:
                codeValue = 13;
                break;

            case 172:
                codeValue = 93;
                break;

            case 173:
                codeValue = 154;
                break;

            case 174:
                codeValue = 140;
                break;

            case 175:
                codeValue = 128;
                break;

            case 176:
                codeValue = 161;
                break;

            case 177:
                codeValue = 214;
                break;

            case 178:
                codeValue = 251;
                break;

            case 179:
                codeValue = 95;
                break;

            case 180:
                codeValue = 146;
                break;

            case 181:
                codeValue = 167;
                break;

            case 182:
                codeValue = 116;
                break;

            case 183:
                codeValue = 102;
                break;

            case 184:
                codeValue = 42;
                break;

            case 185:
                codeValue = 225;
                break;

            case 186:
                codeValue = 194;
                break;

            case 187:
                codeValue = 26;
                break;

            case 188:
                codeValue = 108;
                break;

            case 189:
                codeValue = 28;
                break;

            case 190:
                codeValue = 158;
                break;

            case 191:
                codeValue = 172;
                break;

            case 192:
                codeValue = 224;
                break;

            case 193:
                codeValue = 105;
                break;

            case 194:
                codeValue = 20;
                break;

            case 195:
                codeValue = 222;
                break;

            case 196:
                codeValue = 43;
                break;

            case 197:
                codeValue = 160;
                break;

            case 198:
                codeValue = 90;
                break;

            case 199:
                codeValue = 92;
                break;

            case 200:
                codeValue = 239;
                break;

            case 201:
                codeValue = 231;
                break;

            case 202:
                codeValue = 60;
                break;

            case 203:
                codeValue = 8;
                break;

            case 204:
                codeValue = 229;
                break;

            case 205:
                codeValue = 203;
                break;

            case 206:
                codeValue = 114;
                break;

            case 207:
                codeValue = 10;
                break;

            case 208:
                codeValue = 248;
                break;

            case 209:
                codeValue = 117;
                break;

            case 210:
                codeValue = 29;
                break;

            case 211:
                codeValue = 249;
                break;

            case 212:
                codeValue = 156;
                break;

            case 213:
                codeValue = 233;
                break;

            case 214:
                codeValue = 22;
                break;

            case 215:
                codeValue = 3;
                break;

            case 216:
                codeValue = 196;
                break;

            case 217:
                codeValue = 40;
                break;

            case 218:
                codeValue = 212;
                break;

            case 219:
                codeValue = 137;
                break;

            case 220:
                codeValue = 106;
                break;

            case 221:
                codeValue = 235;
                break;

            case 222:
                codeValue = 91;
                break;

            case 223:
                codeValue = 247;
                break;

            case 224:
                codeValue = 206;
                break;

            case 225:
                codeValue = 65;
                break;

            case 226:
                codeValue = 185;
                break;

            case 227:
                codeValue = 76;
                break;

            case 228:
                codeValue = 24;
                break;

            case 229:
                codeValue = 54;
                break;

            case 230:
                codeValue = 87;
                break;

            case 231:
                codeValue = 55;
                break;

            case 232:
                codeValue = 83;
                break;

            case 233:
                codeValue = 39;
                break;

            case 234:
                codeValue = 11;
                break;

            case 235:
                codeValue = 103;
                break;

            case 236:
                codeValue = 15;
                break;

            case 237:
                codeValue = 178;
                break;

            case 238:
                codeValue = 74;
                break;

            case 239:
                codeValue = 96;
                break;

            case 240:
                codeValue = 199;
                break;

            case 241:
                codeValue = 215;
                break;

            case 242:
                codeValue = 133;
                break;

            case 243:
                codeValue = 81;
                break;

            case 244:
                codeValue = 123;
                break;

            case 245:
                codeValue = 34;
                break;

            case 246:
                codeValue = 142;
                break;

            case 247:
                codeValue = 143;
                break;

            case 248:
                codeValue = 134;
                break;

            case 249:
                codeValue = 139;
                break;

            case 250:
                codeValue = 77;
                break;

            case 251:
                codeValue = 237;
                break;

            case 252:
                codeValue = 12;
                break;

            case 253:
                codeValue = 148;
                break;

            case 254:
                codeValue = 2;
                break;

            default:
                codeValue = 129;
                break;
            }
            int value = codeValue;
            // A negative difference is wrapped by adding 256. Example: low byte 10 and table value
            // 20 give -10, which becomes 246.
            int seed = (keyCode & 0xff) - value;
            if(seed < 0)
                seed += 256;
            // (keyCode & 0xffff) >>> 8 is the high byte of the low 16 bits, reduced the same way
            // as the low byte.
            int i = ((keyCode & 0xffff) >>> 8) - value;
            if(i < 0)
                i += 256;
            // The loop walks every character, including the first one that chose the table value;
            // that character is changed in place as well.
            int j = 0;
            do {
                if(j >= tmp.length) {
                    break;
                }
                char c = tmp[j];
                // Even positions use seed and odd positions use i. Each key is then rotated right
                // by three bits within eight bits and mixed with the character just produced, so
                // every output character depends on all earlier ones of the same parity.
                if(j % 2 == 0) {
                    tmp[j] = (char)(c ^ seed);
                    seed = ((seed >>> 3 | seed << 5) ^ tmp[j]) & 0xff;
                } else {
                    tmp[j] = (char)(c ^ i);
                    i = ((i >>> 3 | i << 5) ^ tmp[j]) & 0xff;
                }
                j++;
            } while(true);
            // The result is interned, so equal texts share one instance, and it is stored before
            // being returned.
            decodedStrings[x] = (new String(tmp)).intern();
        }
        return decodedStrings[x];
    }

    /**
     * Returns its argument unchanged, so throw rethrow(ex) throws the very exception that was
     * caught.
     */
    private static AppException rethrow(AppException exception) {
        return exception;
    }

    /**
     * Encoded texts by slot, set once when the class is initialized.
     */
    private static final String encodedStrings[];
    /**
     * Lazily filled cache with the same slot count; a null entry marks a slot not yet decoded.
     */
    private static final String decodedStrings[];
    static  {
        // Fills the table from two packed texts, one after the other. Each is split into segments,
        // and each segment is unmasked and stored in the next slot.
        String[] strings = new String[117];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first segment's length is given here as 13. Every later length is read from the
        // character that follows the previous segment.
        char segmentLength = '\r';
        int position = -1;
        // Each character is XORed with this key combined with a mask that depends on its position,
        // so one text needs both the key and the mask cycle to be restored.
        int key = 171;
        boolean secondPart = false;
        while(true) {
            // position moves past the length character before each segment is cut, which is why it
            // starts at -1.
            position++;
            String segment = packed.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            // the first character is always decoded, the rest while any remain
            int charIndex = 0;
            do {
                int mask;
                // The mask repeats every seven characters. Example: the character at index 7 uses
                // the same mask as the one at index 0.
                switch(charIndex % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 150;
                    break;
                case 2:
                    mask = 177;
                    break;
                case 3:
                    mask = 192;
                    break;
                case 4:
                    mask = 221;
                    break;
                case 5:
                    mask = 212;
                    break;
                default:
                    mask = 185;
                    break;
                }
                chars[charIndex] = (char)(chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while(charIndex < chars.length);
            // Segments fill slots in the order they appear, so a segment's place in the packed
            // text fixes its slot.
            strings[count++] = new String(chars).intern();
            // A new length is read only while text remains after the segment just stored.
            if((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // After the second packed text the loop stops. After the first it switches to the
            // second text, with starting length 8 and key 5.
            if(secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\b';
            position = -1;
            key = 5;
            secondPart = true;
        }
        // Both arrays are assigned only after the loop finishes, so decodeString always sees the
        // complete table.
        encodedStrings = strings;
        decodedStrings = new String[117];
    }

}
