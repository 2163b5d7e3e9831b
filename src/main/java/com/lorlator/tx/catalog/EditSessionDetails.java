/*
 * Renders the editor page for one course's sessions into the transaction's page buffer. execute
 * reads the request parameters, stores the course and session codes in the user's session state,
 * and writes styles, scripts and edit buttons. It then hands off to appendSessionSection for
 * ONE_OFF courses or to appendCourseSessionSection for all others, which build status and session
 * dropdowns, action icons and a numbered menu of edit links. While numbering that menu they record
 * rows in instance fields, and appendNavigationLinks reads those rows last to choose the row shown
 * first. Literal markup, parameter names and bundle keys come from decrypt, which reads the static
 * string tables.
 */
package com.lorlator.tx.catalog;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.CatalogHelper;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.SessionCourse;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.ModuleSessionLookup;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeRuleLookup;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.lookup.SessionInfoLoader;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.core.feature.FeatureChecks;
import com.lorlator.custom.porsche.tx.catalog.EditSessionAdditionalInfo;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.screen.Layout;
import com.lorlator.security.ResultFactory;
import com.lorlator.security.SecurityContext;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.catalog.util.CatalogLinks;
import com.lorlator.util.BooleanFormat;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.SessionState;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.html.HtmlLink;
import com.lorlator.view.form.LabeledSelect;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Input;

/**
 * Implements Transaction, so execute is the single entry point and the other methods are helpers
 * it calls. An instance carries menu row numbers from the section builders to
 * appendNavigationLinks. execute does not reset them, so a reused instance keeps row values from
 * an earlier call wherever a later call skips the branch that assigns them.
 */
public final class EditSessionDetails implements Transaction
{
    //~ Static fields/initializers
    // ---------------------------------------------------------------------------

    private static final String[] encodedStrings;

    /**
     * Cache of decoded text, parallel to encodedStrings. A null slot means decrypt has not yet
     * decoded that entry; once filled, the slot is returned on every later call.
     */
    private static final String[] decodedStrings;

    // Builds the encoded string table read by decrypt().
    static
    {
        // Fixed at 210 slots. count advances once per chunk, so the two data blocks together must
        // hold no more than 210 chunks, or the store throws ArrayIndexOutOfBoundsException.
        String[] table = new String[210];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk of each block has a preset length: 14 here and 28 in the second block.
        // Every later chunk length is read from the character stored just after the previous
        // chunk.
        int partLength = 14;
        int offset = -1;
        // Per-block key, combined with a position mask for each character; the second block
        // switches it to 120.
        int key = 22;
        boolean secondBlock = false;
        while (true)
        {
            // offset starts at -1, so this pre-increment lands on 0 for the first chunk; for later
            // chunks it steps past the length character read at the bottom of the loop. Example:
            // after a 14-character first chunk, offset becomes 14, the length is read at 14, and
            // the next chunk starts at 15.
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                // The mask cycles with period seven over positions inside a chunk, independent of
                // the chunk's length. Example: position 8 gives 8 % 7 = 1 and mask 4, so with key
                // 22 that character is XORed with 22 ^ 4 = 18.
                switch (pos % 7)
                {
                    case 0: mask = 202; break;
                    case 1: mask = 4; break;
                    case 2: mask = 143; break;
                    case 3: mask = 201; break;
                    case 4: mask = 184; break;
                    case 5: mask = 164; break;
                    default: mask = 157; break;
                }
                // XOR is its own inverse, so applying the same key ^ mask again would restore the
                // stored character.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            }
            while (chars.length > pos);
            // Interning makes equal entries share one String instance. Entries are stored in read
            // order, so a chunk's position in the data decides which slot decrypt reaches.
            table[count++] = new String(chars).intern();
            offset += partLength;
            // While data remains, the character at offset becomes the next chunk length; its
            // numeric char value is used, not a digit it might show.
            if (offset < dataLength)
            {
                partLength = data.charAt(offset);
                continue;
            }
            // Reaching the end of the second block ends the loop; reaching the end of the first
            // block switches to the second block below.
            if (secondBlock)
            {
                break;
            }
            // Resets the cursor state for the second block. offset goes back to -1 for the same
            // pre-increment step, the first chunk length becomes 28 and the key becomes 120.
            secondBlock = true;
            data = "";
            dataLength = "".length();
            partLength = 28;
            offset = -1;
            key = 120;
        }
        encodedStrings = table;
        // Created empty with the same size, so its indexes line up with encodedStrings; decrypt
        // fills it lazily.
        decodedStrings = new String[210];
    }


    //~ Instance fields
    // ---------------------------------------------------------------------------
    private final Map<String, Integer> entryIndexes;

    /**
     * Row of the second auto-enroll link. Integer.MAX_VALUE means no such link was written, and
     * appendNavigationLinks checks for it before using the row.
     */
    private int autoEnrollRow;

    /**
     * Row selected when no other navigation rule applies. Only appendCourseSessionSection
     * reassigns it, to the number of its first menu link.
     */
    private int defaultRow;

    /**
     * Row of the objective link, chosen when the request comes from a plan. It keeps its starting
     * 2 unless appendCourseSessionSection writes an objective link.
     */
    private int planRow;

    /**
     * Row of the survey link for PLAN or SURVEY courses. -1 means no such link, which the
     * surveyRow > -1 test relies on.
     */
    private int surveyRow;

    //~ Constructors
    // ---------------------------------------------------------------------------

    public EditSessionDetails()
    {
        this.entryIndexes = Maps.newHashMap();
        // Sentinel starting values: MAX_VALUE and -1 mark missing auto-enroll and survey rows.
        // Default and plan rows start at 1 and 2, so those two rules always have a row to select.
        this.autoEnrollRow = Integer.MAX_VALUE;
        this.defaultRow = 1;
        this.planRow = 2;
        this.surveyRow = -1;
    }

    //~ Methods
    // ----------------------------------------------------------------------------

    @Override
    public final void execute(TransactionContext context)
    {
        // Everything the page writes goes into this one buffer in call order, so the order of the
        // append calls below is the order of the resulting HTML.
        StringBuilder buf = context.getPageBuffer();
        UserSession session = context.getUserSession();
        ResourceBundle bundle = context.getBundle();
        Connection con = context.getConnection();
        String baseUrl = context.getBaseUrl();
        // Read here only to choose which edit buttons to add and whether the course section also
        // follows the ONE_OFF section. Each helper reads the flags again on its own.
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        // Request parameters whose names come from the string table: course code, message code and
        // session code, then three yes/no origin flags (role, plan, enrollment), then the menu
        // code that picks a menu row.
        String courseCode = context.getStringParameter(decrypt(5933, -8743));
        String messageCode = context.getStringParameter(decrypt(6059, 24958));
        String sessionCode = context.getStringParameter(decrypt(6056, -749));
        boolean isFromRole = context.getYnParameter(decrypt(6052, -1802));
        boolean isFromPlan = context.getYnParameter(decrypt(6040, 12647));
        boolean isFromEnrollment = context.getYnParameter(decrypt(5994, 9335));
        String menuCode = context.getStringParameter(decrypt(5921, 18934));

        // Suffix carried on every link this page builds: a fixed parameter prefix followed by the
        // formatted yes/no value of one more request flag, so that flag reaches the linked editors
        // too.
        String attachTabType = decrypt(6105, -27672) + BooleanFormat.format(context.getYnParameter(decrypt(6081, -19201)));
        SessionState sessionState = session.getSessionState();
        // Stored before any rendering, overwriting whatever course and session the session state
        // held; sessionCode may be null here.
        sessionState.setCourseId(courseCode);
        sessionState.setSessionCode(sessionCode);
        // The detail view is forced in every case except one: when the request has no session code
        // and the user is already in the list view, the list view is kept.
        if (!Strings.isNullOrEmpty(sessionCode)
            || !com.lorlator.util.SessionView.SESSION_LIST.equals(session.getSessionState().getView()))
        {
            sessionState.setView(com.lorlator.util.SessionView.SESSION_DETAIL);
        }
        // The course is loaded through the session state and used without a null check in the rest
        // of execute.
        Course course = sessionState.loadCourse(con, courseCode);
        ContextManager contextManager = context.getContextManager();
        context.getLayout().writeEditorHeader(decrypt(5920, 9520), context);
        // With a session code present, the database registers the assignment id (null when
        // absent), both codes and the course code and title. registerSession then acts only for
        // ONE_OFF courses.
        if (sessionCode != null)
        {
            context.getContextManager().getDatabase().register((String) context.assignmentId().orNull(),
                                                               courseCode,
                                                               sessionCode,
                                                               course.getCode(),
                                                               course.getTitle());
            registerSession(context, courseCode, sessionCode, course.getFeature());
        }
        // One script block holds the editor styles, the image styles, the course script and the
        // catalog link scripts. The course code is ECMAScript-escaped because it is embedded
        // inside script text.
        HtmlUtil.startScript(buf);
        appendEditorStyles(buf);
        appendImageStyles(buf, context.getLayout());
        appendScriptBlock(buf, decrypt(5946, -684) + StringEscapeUtils.escapeEcmaScript(courseCode) + attachTabType);
        CatalogLinks.appendStyleScript(buf, session.getStyle(), 16);
        CatalogLinks.appendScript(buf);
        HtmlUtil.endScript(buf);
        // An optional message code selects a MenuMessage, whose localized text is wrapped in fixed
        // markup above the page body.
        if (!Validate.isBlank(messageCode))
        {
            String scriptText = MenuMessage.valueOf(messageCode).getText(bundle);
            buf.append(decrypt(6028, -12759)).append(scriptText)
               .append(decrypt(6073, -7523));
        }
        buf.append(decrypt(5945, 27410));
        buf.append(decrypt(6047, 11497));
        buf.append(decrypt(5951, -10466));
        // Detailed-session mode decides which edit button is written and is passed on to every
        // dropdown built later.
        boolean isDetailedSession = contextManager.getConfiguration().getOptions().isDetailed();
        if (CatalogHelper.CatalogSyncer.canEdit(session, con, courseCode))
        {
            // In detailed mode the edit button's link ends with the current session code; the
            // other button's link omits it. With non-null control flags in detailed mode, both
            // buttons are written.
            if (isDetailedSession)
            {
                CatalogLinks.appendButton(buf,
                                          session.getStyle(),
                                          bundle.getString(decrypt(5914, 15891)),
                                          baseUrl + decrypt(6113, -17086)
                                          + courseCode + attachTabType + decrypt(5947, -9765)
                                          + sessionCode);
            }
            if (!isDetailedSession || controlFlags != null)
            {
                CatalogLinks.appendButton(buf,
                                          session.getStyle(),
                                          bundle.getString(decrypt(5914, 15891)),
                                          baseUrl + decrypt(6113, -17086)
                                          + courseCode + attachTabType);
            }
        }
        // The label button is added only when the access checker allows this user to use the named
        // session.
        if (CatalogHelper.AccessChecker.canUseSession(session,
                                                      con,
                                                      courseCode,
                                                      sessionCode))
        {
            CatalogLinks.appendLabelButton(buf,
                    session.getStyle(),
                    bundle.getString(decrypt(6093, 9857)));
        }
        // The course code and name go into the heading markup exactly as the course returns them.
        buf.append(decrypt(5910, 31174))
           .append(course.getCode())
           .append(decrypt(6051, -18166)).append(course.getName()).append(decrypt(6042, 25541));
        buf.append(decrypt(6098, 16473));
        buf.append(decrypt(6088, 19756));

        // layerCode is the query suffix appended to every menu link: an optional session part,
        // then a course part, then attachTabType. Example: with sessionCode null, it starts
        // directly with the course part.
        String layerCode = (sessionCode == null ? "" : decrypt(5906, -6376) + sessionCode) + decrypt(5925, 10547)
                           + courseCode + attachTabType;
        // The original referrer is form-escaped, so a value containing & or = stays a single
        // parameter when appended.
        String originalReferrer = context.getStringParameter(decrypt(6019, 29299));
        if (originalReferrer != null)
        {
            layerCode += decrypt(5984, -26300) + UrlEscapers.urlFormParameterEscaper().escape(originalReferrer);
        }
        // ONE_OFF courses use the item-based section; every other feature uses the SessionCourse
        // sessions. With non-null control flags, a ONE_OFF course gets both sections.
        if (course.getFeature() == Feature.ONE_OFF)
        {
            appendSessionSection(course,
                                 context,
                                 courseCode,
                                 sessionCode,
                                 layerCode,
                                 attachTabType,
                                 isFromRole,
                                 menuCode,
                                 isDetailedSession);
            if (controlFlags != null)
            {
                appendCourseSessionSection(course,
                                           context,
                                           courseCode,
                                           sessionCode,
                                           layerCode,
                                           attachTabType,
                                           isFromRole,
                                           isFromPlan,
                                           isFromEnrollment,
                                           menuCode,
                                           isDetailedSession);
            }
        }
        else
        {
            appendCourseSessionSection(course,
                                       context,
                                       courseCode,
                                       sessionCode,
                                       layerCode,
                                       attachTabType,
                                       isFromRole,
                                       isFromPlan,
                                       isFromEnrollment,
                                       menuCode,
                                       isDetailedSession);
        }
        // Closing markup, then the navigation script. appendNavigationLinks must run after the
        // sections because it reads the row numbers they recorded.
        buf.append(decrypt(6033, -5680));
        buf.append(decrypt(6030, -23213));
        buf.append(decrypt(6065, 16427));
        buf.append(decrypt(6030, -23213));
        buf.append(decrypt(6097, 28066));
        appendNavigationLinks(buf, isFromRole, isFromPlan, isFromEnrollment, menuCode);
        buf.append(decrypt(6071, 6389));
    }

    /**
     * Creates a completion record for a ONE_OFF course session and applies charge rules to it; for
     * any other feature it returns at once without touching the database.
     */
    private void registerSession(TransactionContext context, String courseCode, String sessionCode, Feature feature)
    {
        if (feature != Feature.ONE_OFF)
        {
            return;
        }
        CompletionDao completionDao = new CompletionDao(context.getConnection(), context.getContextManager().getDatabase());
        // Unlike execute, this calls get() on the Guava Optional, which throws
        // IllegalStateException when there is no assignment id. The status passed is the ordinal
        // of ADMINISTRATIVE_ENTRY.
        String completionId = completionDao.register((String) context.assignmentId().get(),
                                                    courseCode,
                                                    sessionCode,
                                                    feature,
                                                    CourseStatus.ADMINISTRATIVE_ENTRY.ordinal());
        // A null id from the DAO skips both the charge rules and the user refresh.
        if (completionId != null)
        {
            // Charge rules run under a security context built for the same assignment id. The
            // assignment, cast to User, is then refreshed from the connection so that it reflects
            // the new completion.
            SecurityContext securityContext = ResultFactory.create(context.getContextManager().getAssignmentContext(),
                                                                   (String) context.assignmentId().get());
            ChargeRuleLookup.apply(null, context.getConnection(),
                                                       courseCode,
                                                       sessionCode,
                                                       completionId,
                                                       securityContext);
            User user = (User) context.assignment().get();
            user.refresh(context.getContextManager(), context.getConnection());
        }
    }

    /**
     * Session editor for one-off courses.
     */
    private void appendSessionSection(final Course course,
                                      final TransactionContext context,
                                      final String courseCode,
                                      final String sessionCode,
                                      final String layerCode,
                                      final String attachTabType,
                                      final boolean isFromRole,
                                      final String menuCode,
                                      boolean isDetailedSession)
    {
        // Loads the course's session codes through BaseItem, narrows them to what the user may
        // see, groups them by status and writes a status dropdown and a session dropdown. When a
        // session code is present it then writes the numbered menu of edit links. Row numbers
        // given out here feed entryIndexes and autoEnrollRow for the navigation script.
        MessageBundle messages = context.getBundle();
        Connection connection = context.getConnection();
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        StringBuilder buffer = context.getPageBuffer();
        ContextManager contextManager = context.getContextManager();
        UserSession userSession = context.getUserSession();
        // Menu row counter. Each link takes the current value and increments it, so adding or
        // removing a link renumbers every later row, including the rows recorded for navigation.
        int row = 1;
        BaseItem item = (BaseItem) course;
        List<String> sessions = item.loadItems(connection);
        // Users who can manage the catalog entry see every session code unfiltered and also get
        // the placeholder action icon.
        boolean isAdmin = CatalogHelper.CatalogSyncer.canManage(contextManager.getCatalogConfig(), userSession, connection, courseCode);
        PermittedObjectPool pool = context.getPermittedObjectPool();
        List<String> sortedSessions = null;
        if (isAdmin)
        {
            sortedSessions = ImmutableList.copyOf(sessions);
        }
        // Other users need the MODULE_SESSION_EDITOR right and at least one session. Their codes
        // are turned into ids with ItemIdFunction, filtered against the permitted object pool,
        // then mapped back with ItemFunction. Non-null control flags replace the result with an
        // empty list.
        if (!isAdmin || controlFlags != null)
        {
            if (userSession.getAccessRights().hasAccess(MenuFunction.MODULE_SESSION_EDITOR) && !sessions.isEmpty())
            {
                sortedSessions = FluentIterable.from(CatalogHelper.AccessChecker.filterPermitted(pool,
                        FluentIterable.from(sessions).transform(new ItemIdFunction(this, courseCode)).toList()))
                        .transform(new ItemFunction(this)).toList();
                if (controlFlags != null)
                {
                    sortedSessions = ImmutableList.of();
                }
            }
            else
            {
                sortedSessions = ImmutableList.of();
            }
        }
        // With no visible sessions, the fixed message is shown. Non-managers stop here; managers
        // get the placeholder icon and also stop when control flags are null, otherwise they
        // continue into the dropdown code with an empty list.
        if (sortedSessions.isEmpty())
        {
            appendBlockText(buffer, messages.getString(decrypt(6043, 28034)), null);

            buffer.append(decrypt(6130, 5272));
            if (!isAdmin)
            {
                appendOptionalLink(attachTabType, isFromRole, buffer, contextManager, courseCode);
                return;
            }
            buffer.append(decrypt(6022, -16136));
            buffer.append(buildPlaceholder(context));
            buffer.append(decrypt(6065, 16427));
            if (controlFlags == null)
            {
                appendOptionalLink(attachTabType, isFromRole, buffer, contextManager, courseCode);
                return;
            }
        }
        // The requested session code is kept in the session state only outside the list view.
        if (!com.lorlator.util.SessionView.SESSION_LIST
                .equals(userSession.getSessionState().getView()))
        {
            userSession.getSessionState().setSessionCode(sessionCode);
        }
        // The active status comes from the request parameter or from the current session's
        // enrollment status. The check below replaces it when no group exists for it.
        Integer firstActive = resolveSessionType(context, connection, courseCode, sessionCode);
        Map<Integer, List<String>> grouped = new TreeMap<>();
        Map<String, String> labels = new TreeMap<>();
        groupCourseSessions(item, sortedSessions, grouped, labels);
        // Fallback when the status is missing or has no sessions: take the lowest grouped status
        // (TreeMap order), or 0 when nothing is grouped, then prefer the requested session's
        // status through SessionTypeFunction. Example: keys {2, 5}, no parameter and no session
        // code give 2.
        if (firstActive == null || grouped.get(firstActive) == null)
        {
            firstActive = grouped.isEmpty() ? 0 : grouped.keySet().iterator().next();
            firstActive = sessionCode == null
                          ? firstActive
                          : item.getItem(sessionCode).transform(new SessionTypeFunction(this)).or(firstActive);
        }
        // May be null when the fallback value has no group. Both arrays are then empty and the
        // session dropdown has no options.
        List<String> active = grouped.get(firstActive);
        String[] availCodes = new String[active == null ? 0 : active.size()];
        String[] availLabels = new String[availCodes.length];
        // Parallel arrays: index i holds a code and its label from groupCourseSessions. With
        // non-null control flags only the first entry is filled and the rest stay null.
        for (int i = 0; i < availCodes.length; i++)
        {
            String code = active.get(i);
            availCodes[i] = code;
            availLabels[i] = labels.get(code);
            if (controlFlags != null) break;
        }
        // The script arrays are numbered in TreeMap key order, the same order used for the status
        // options below, so option position i matches script array i.
        appendSessionTable(buffer, grouped, labels);
        String[] groupIds = new String[grouped.size()];
        String[] groupLabels = new String[grouped.size()];
        int idx = 0;
        // Status ids are the grouping keys as text; their labels come from
        // EnrollmentStatus.fromCode in the request's locale.
        for (Integer status : grouped.keySet())
        {
            groupIds[idx] = String.valueOf(status);
            groupLabels[idx++] = EnrollmentStatus
                    .fromCode(status.intValue())
                    .getDisplayName(context.getLocale());
            if (controlFlags != null) break;
        }
        // The status dropdown gets an onChange script and selects firstActive. The session
        // dropdown after it has no onChange and selects the requested session code.
        appendDropdown(buffer,
                       messages.getString(decrypt(6117, 22094)),
                       decrypt(6034, -1462),
                       groupIds,
                       groupLabels,
                       firstActive == null ? "" : firstActive.toString(),
                       decrypt(6125, -23075),
                       context,
                       attachTabType,
                       isDetailedSession);
        appendDropdown(buffer,
                       messages.getString(decrypt(6132, -19605)),
                       decrypt(5995, 1348),
                       availCodes,
                       availLabels,
                       sessionCode,
                       null,
                       context,
                       attachTabType,
                       isDetailedSession);
        buffer.append(decrypt(6049, -25719));
        buffer.append(decrypt(5902, -16315));
        appendCloseButton(buffer, context);
        buffer.append(decrypt(6036, 32669));
        // Managers get the placeholder action icon after the close button.
        if (isAdmin)
        {
            buffer.append(buildPlaceholder(context));
        }
        buffer.append(decrypt(6120, 25966));

        // The edit menu needs a session code, since every link carries it in layerCode. Without
        // one, only the optional role link is written.
        if (sessionCode != null)
        {
            buffer.append(decrypt(6130, 5272));
            CatalogLinks.appendMenuHeader(buffer,
                                 messages.getString(decrypt(6133, 29119)));
            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(5909, -1674) + layerCode,
                                 row++,
                                 messages.getString(decrypt(6092, -27775)),
                                 context.getLayout());
            // The enrollment restriction link also gets a mode parameter set to the text of
            // Modes.Session.
            CatalogLinks.appendMenuLink(buffer,
                                 EditEnrollmentRestriction.menuFeatures + layerCode
                                 + decrypt(6119, 21544)
                                 + com.lorlator.view.viewtypes.Modes.Session.toString(),
                    row++,
                    messages.getString(decrypt(6045, 14223)),
                    context.getLayout());
            // The additional-info link depends on a configuration option, not on the user's
            // rights.
            if (context.getContextManager().getConfiguration().getOptions().isAdditionalInfo())
            {
                CatalogLinks.appendMenuLink(buffer,
                                     EditSessionAdditionalInfo.menuFeatures + layerCode,
                                     row++,
                                     messages.getString(decrypt(6078, -5147)),
                                     context.getLayout());
            }
            AccessRights accessRights = context.getUserSession().getAccessRights();
            if (accessRights.hasRight(MenuFunction.RO_ALL_KINDS_OF_PAYMENT))
            {
                CatalogLinks.appendMenuLink(buffer,
                                     decrypt(6129, 6625) + layerCode,
                                     row++,
                                     messages.getString(decrypt(6048, -5405)),
                                     context.getLayout());
            }
            // Location-based features get a link built from attachTabType and the session code
            // instead of layerCode, so it carries no course part.
            if (course.getFeature().isLocationBased())
            {
                CatalogLinks.appendMenuLink(buffer,
                                     decrypt(6107, 25670) + attachTabType + decrypt(6118, 18135)
                                     + sessionCode,
                                     row++,
                                     messages.getString(decrypt(6061, -12221)),
                                     context.getLayout());
            }
            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(6054, 1944) + layerCode,
                                 row++,
                                 messages.getString(decrypt(5890, 13454)),
                                 context.getLayout());
            // The row is taken before the link is written and stored under the same prefix the
            // link uses, so a request whose menu code equals that prefix reopens this entry.
            int index = row++;
            entryIndexes.put(decrypt(6110, -18588), index);
            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(6110, -18588) + layerCode,
                                 index,
                                 messages.getString(decrypt(6115, 28118)),
                                 context.getLayout());
            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(5931, -4039) + layerCode,
                                 row++,
                                 messages.getString(decrypt(6020, 30626)),
                                 context.getLayout());
            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(6142, 11640) + layerCode,
                                 row++,
                                 messages.getString(decrypt(6007, -22612)),
                                 context.getLayout());
            // Cost accounting needs both the option not being disabled and the COST_ACCOUNTING
            // right.
            if (!contextManager.getConfiguration().getOptions().isCostDisabled()
                && accessRights.hasRight(MenuFunction.COST_ACCOUNTING))
            {
                CatalogLinks.appendMenuLink(buffer,
                                     decrypt(6023, -24343) + layerCode,
                                     row++,
                                     messages.getString(decrypt(5907, -8936)),
                                     context.getLayout());
            }
            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(5888, 22719) + layerCode,
                                 row++,
                                 messages.getString(decrypt(5949, 16436)),
                                 context.getLayout());
            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(5992, -23233) + layerCode,
                                 row++,
                                 messages.getString(decrypt(5912, -16907)),
                                 context.getLayout());
            // Coupon links need coupons enabled in the catalog configuration and the
            // EDIT_COURSE_COUPON right.
            if (contextManager.getCatalogConfig().couponSettings.isEnabled())
            {
                if (accessRights.hasRight(MenuFunction.EDIT_COURSE_COUPON))
                {
                    CatalogLinks.appendMenuLink(buffer,
                                         decrypt(6031, 31435) + layerCode,
                                         row++,
                                         messages.getString(decrypt(5928, -24839)),
                                         context.getLayout());
                }
            }

            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(5996, 27116) + layerCode,
                                 row++,
                                 messages.getString(decrypt(6099, -9708)),
                                 context.getLayout());
            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(6136, 28596) + layerCode,
                                 row++,
                                 messages.getString(decrypt(5934, -211)),
                                 context.getLayout());
            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(6037, 14109) + layerCode,
                                 row++,
                                 messages.getString(decrypt(5916, -30727)),
                                 context.getLayout());

            buffer.append(decrypt(6130, 5272));
            CatalogLinks.appendMenuHeader(buffer,
                                 messages.getString(decrypt(5950, -11210)));
            // autoEnrollRow is assigned after the first auto-enroll link has incremented row, so
            // it holds the second link's number. Example: row 14 before this block gives links 14
            // and 15 and an autoEnrollRow of 15.
            if (accessRights.hasRight(MenuFunction.AUTO_ENROLL))
            {
                CatalogLinks.appendMenuLink(buffer,
                                     decrypt(6055, 32513) + layerCode,
                                     row++,
                                     messages.getString(decrypt(6017, -11292)),
                                     context.getLayout());
                autoEnrollRow = row;
                CatalogLinks.appendMenuLink(buffer,
                                     decrypt(5943, -27986) + layerCode,
                                     row++,
                                     messages.getString(decrypt(5897, 3994)),
                                     context.getLayout());
            }
            CatalogLinks.appendMenuLink(buffer,
                                 decrypt(6026, -25798) + layerCode,
                                 row++,
                                 messages.getString(decrypt(6066, -3655)),
                                 context.getLayout());
            // The knowledge center link is built from a translated base, the session code, the
            // feature's type code and the course code. appendRowLink writes it with 0 as its extra
            // row value.
            if (accessRights.hasRight(MenuFunction.KNOWLEDGE_CENTER))
            {
                StringBuilder path = new StringBuilder(100);
                path.append(contextManager.translate(decrypt(6077, -14566)))
                    .append(decrypt(6044, 1449))
                    .append(sessionCode)
                    .append(decrypt(5942, 14856))
                    .append(course.getFeature().getTypeCode())
                    .append(decrypt(5925, 10547))
                    .append(courseCode)
                    .append(decrypt(6140, -2420));
                appendRowLink(buffer,
                              path.toString(),
                              row++,
                              0,
                              messages.getString(decrypt(6006, -1265)),
                              context.getLayout());
            }
            // Writes the script link chosen from the role flag and the menu code.
            // appendOptionalLink below then runs on every path that reaches the end of the method.
            appendLinks(layerCode, isFromRole, buffer, contextManager, menuCode);
        }
        appendOptionalLink(attachTabType, isFromRole, buffer, contextManager, courseCode);
    }

    /**
     * Session editor for all other course types.
     */
    private void appendCourseSessionSection(final Course course,
                                            final TransactionContext context,
                                            final String courseCode,
                                            String sessionCode,
                                            String layerCode,
                                            final String attachTabType,
                                            final boolean isFromRole,
                                            final boolean isFromPlan,
                                            final boolean isFromEnrollment,
                                            final String menuCode,
                                            boolean isDetailedSession)
    {
        // Writes the session area for SessionCourse courses. Location-based features get status
        // and session dropdowns plus new, clone and delete icons; otherwise the first session is
        // edited directly. A numbered menu follows whenever a session code is known, recording
        // defaultRow, planRow, surveyRow, autoEnrollRow and entryIndexes for the navigation
        // script.
        MessageBundle messageBundle = context.getBundle();
        Connection connection = context.getConnection();
        StringBuilder buf = context.getPageBuffer();
        ContextManager contextManager = context.getContextManager();
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        UserSession userSession = context.getUserSession();
        StringBuilder path = new StringBuilder(100);
        int indexNum = 1;
        // The course must be a SessionCourse; any other runtime type throws ClassCastException
        // here.
        SessionCourse sessionCourse = (SessionCourse) course;
        // A mutable copy of the session map's values in the map's iteration order; that order
        // decides which session counts as first below.
        List<CourseSession> sessions = new ArrayList<>(sessionCourse.getSessions().values());
        // With no sessions, the message is shown and only a manager gets the new-session icon.
        // With null control flags the method ends after the optional role link.
        if (sessions.isEmpty())
        {
            appendBlockText(buf, messageBundle.getString(decrypt(6043, 28034)), null);
            buf.append(decrypt(6139, 13565));
            if (!CatalogHelper.CatalogSyncer.canManage(contextManager.getCatalogConfig(), userSession, connection, courseCode))
            {
                appendOptionalLink(attachTabType, isFromRole, buf, contextManager, courseCode);
                return;
            }
            buf.append(decrypt(6022, -16136));
            buf.append(buildSessionActions(context,
                                           course,
                                           sessionCode,
                                           connection,
                                           EnumSet.of(SessionAction.NEW_SESSION)));
            buf.append(decrypt(6065, 16427));
            if (controlFlags == null)
            {
                appendOptionalLink(attachTabType, isFromRole, buf, contextManager, courseCode);
                return;
            }
        }
        // True only for location-based features with null control flags. While it stays false, the
        // block below replaces the session code with the first session's.
        boolean showsStatusList = false;
        if (course.getFeature().isLocationBased())
        {
            Map<Integer, List<String>> statusToCodes = new TreeMap<>();
            Map<String, String> codesToName = new TreeMap<>();
            // Fills statusToCodes with enrollment-status ordinals mapped to session codes, and
            // codesToName with each session's description; the time zone argument is null.
            groupSessions(sessions,
                          statusToCodes,
                          codesToName,
                          context.getLocale(),
                          context.getConnection(),
                          null,
                          context.getPermittedObjectPool(),
                          context.getContextManager());
            Integer activeStatus = resolveSessionType(context, connection, courseCode, sessionCode);
            String[] availStatus = new String[statusToCodes.size()];
            String[] statusLabels = new String[availStatus.length];
            int availStatusIndex = 0;
            for (Integer status : statusToCodes.keySet())
            {
                availStatus[availStatusIndex] = status.toString();
                // The keys are enrollment-status ordinals, so indexing EnrollmentStatus.values()
                // with the parsed key gives that status back for its label.
                statusLabels[availStatusIndex] = EnrollmentStatus.values()[Integer.parseInt(availStatus[availStatusIndex])].getDisplayName(context.getLocale());
                availStatusIndex++;
                if (controlFlags != null) break;
            }
            appendSessionTable(buf, statusToCodes, codesToName);
            // Falls back to the first listed status, or to 0 when none are listed.
            if (activeStatus == null || statusToCodes.get(activeStatus) == null)
            {
                activeStatus = availStatus.length == 0 ? 0 : Integer.valueOf(availStatus[0]);
            }
            appendDropdown(buf,
                           messageBundle.getString(decrypt(6117, 22094)),
                           decrypt(6034, -1462),
                           availStatus,
                           statusLabels,
                           activeStatus.toString(),
                           decrypt(6125, -23075),
                           context,
                           attachTabType,
                           isDetailedSession);
            // When the active status has sessions, a session dropdown with an onChange script is
            // written. The session state is then set to the first code of that group, not to the
            // requested session code.
            List<String> activeCodes = statusToCodes.get(activeStatus);
            if (activeCodes != null)
            {
                String[] sessionCodes = new String[activeCodes.size()];
                String[] sessionNames = new String[activeCodes.size()];
                for (int i = 0; i < activeCodes.size(); i++)
                {
                    sessionCodes[i] = activeCodes.get(i);
                    sessionNames[i] = codesToName.get(sessionCodes[i]);
                    if (controlFlags != null) break;
                }
                appendDropdown(buf,
                               messageBundle.getString(decrypt(6132, -19605)),
                               decrypt(5995, 1348),
                               sessionCodes,
                               sessionNames,
                               sessionCode,
                               decrypt(5913, -10102),
                               context,
                               attachTabType,
                               isDetailedSession);
                userSession.getSessionState()
                           .setSessionCode(sessionCodes[0]);
            }
            buf.append(decrypt(6049, -25719));
            buf.append(decrypt(5902, -16315));
            appendCloseButton(buf, context);
            buf.append(decrypt(6036, 32669));
            // Managers get the new and clone icons. The delete icon is added when the access
            // checker allows deleting the requested session, though buildDeleteButton may still
            // render it disabled.
            EnumSet<SessionAction> flags = EnumSet.noneOf(SessionAction.class);
            if (CatalogHelper.CatalogSyncer.canManage(contextManager.getCatalogConfig(), userSession, connection, courseCode))
            {
                flags.add(SessionAction.NEW_SESSION);
                flags.add(SessionAction.CLONE_SESSION);
            }
            if (CatalogHelper.AccessChecker.canDelete(userSession,
                                                      connection,
                                                      courseCode,
                                                      sessionCode))
            {
                flags.add(SessionAction.DELETE_SESSION);
            }
            buf.append(buildSessionActions(context, course, sessionCode, connection, flags));
            buf.append(decrypt(6120, 25966));
            showsStatusList = controlFlags == null;
        }
        // Without the status list, the first session becomes the edited one. The session code and
        // layerCode are rebuilt exactly as execute builds them, and a block linking to that
        // session is shown.
        if (!showsStatusList)
        {
            // without the status list the first session is edited
            sessionCode = Iterables.getFirst(sessions, null).getCode();
            userSession.getSessionState()
                    .setSessionCode(sessionCode);
            layerCode = (sessionCode == null ? "" : decrypt(5906, -6376) + sessionCode) + decrypt(5925, 10547)
                        + courseCode + attachTabType;
            String sessionOriginalReferrer = context.getStringParameter(decrypt(6019, 29299));
            if (sessionOriginalReferrer != null)
            {
                layerCode += decrypt(5984, -26300) + UrlEscapers.urlFormParameterEscaper().escape(sessionOriginalReferrer);
            }
            appendBlockText(buf,
                    messageBundle.getString(decrypt(5944, 31209)),
                    contextManager.translate(decrypt(6074, 31471) + layerCode));
        }
        // Built after the possible replacement above, so the knowledge center path uses the
        // session code actually being edited.
        path.append(contextManager.translate(decrypt(6077, -14566)))
            .append(decrypt(6044, 1449))
            .append(sessionCode)
            .append(decrypt(5942, 14856))
            .append(course.getFeature().getTypeCode())
            .append(decrypt(5925, 10547))
            .append(courseCode);
        if (sessionCode != null)
        {
            buf.append(decrypt(6130, 5272));
            CatalogLinks.appendMenuHeader(buf, messageBundle.getString(decrypt(6133, 29119)));
            // defaultRow is the first menu link, so navigation falls back to it; since indexNum
            // starts at 1, this is row 1.
            defaultRow = indexNum;
            CatalogLinks.appendMenuLink(buf,
                                 decrypt(6074, 31471) + layerCode,
                                 indexNum++,
                                 messageBundle.getString(decrypt(5917, 31266)),
                                 context.getLayout());
            // Feedback, exam, self-evaluation and self-paced links exist only for COURSE features
            // whose session-course flags allow them.
            if (course.getFeature() == Feature.COURSE &&
                FeatureChecks.allowsFeedback(sessionCourse.getFlags()))
            {
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(6024, 31421) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(6085, -28897)),
                                     context.getLayout());
            }
            if (course.getFeature() == Feature.COURSE &&
                FeatureChecks.allowsExam(sessionCourse.getFlags()))
            {
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(6128, -16901) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(5939, -16209)),
                                     context.getLayout());
            }
            if (ObjectiveColumn.isObjective(sessionCourse))
            {
                // Recorded only for objective courses; otherwise planRow keeps its previous value.
                planRow = indexNum;
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(5915, -9439) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(5940, 20212)),
                                     context.getLayout());
            }
            if (course.getFeature() == Feature.COURSE &&
                FeatureChecks.allowsSelfEvaluation(sessionCourse.getFlags()))
            {
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(6114, 30518) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(6143, 25569)),
                                     context.getLayout());
            }
            if (course.getFeature() == Feature.COURSE &&
                FeatureChecks.allowsSelfPaced(sessionCourse.getFlags()))
            {
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(5989, 13570) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(6083, -32047)),
                                     context.getLayout());
            }
            if (context.getContextManager().getConfiguration().getOptions().isAdditionalInfo())
            {
                CatalogLinks.appendMenuLink(buf,
                                     EditSessionAdditionalInfo.menuFeatures + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(6078, -5147)),
                                     context.getLayout());
            }
            // Same enrollment restriction link as in the ONE_OFF menu, with the mode parameter set
            // to the text of Modes.Session.
            CatalogLinks.appendMenuLink(buf,
                                 EditEnrollmentRestriction.menuFeatures + layerCode
                                 + decrypt(6119, 21544)
                                 + com.lorlator.view.viewtypes.Modes.Session.toString(),
                    indexNum++,
                    messageBundle.getString(decrypt(6045, 14223)),
                    context.getLayout());
            AccessRights accessRights = userSession.getAccessRights();
            // Payment, cost accounting, the link after cost accounting, and coupon links are all
            // left out for WEBINAR courses.
            if (accessRights.hasRight(MenuFunction.RO_ALL_KINDS_OF_PAYMENT)
                && !Feature.WEBINAR.equals(course.getFeature()))
            {
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(6129, 6625) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(6048, -5405)),
                                     context.getLayout());
            }
            if (course.getFeature().isLocationBased())
            {
                CatalogLinks.appendMenuLink(buf,
                        decrypt(6107, 25670) + attachTabType + decrypt(6118, 18135)
                        + sessionCode,
                        indexNum++,
                        messageBundle.getString(decrypt(6061, -12221)),
                        context.getLayout());
            }
            int index = indexNum++;
            entryIndexes.put(decrypt(6110, -18588), index);
            CatalogLinks.appendMenuLink(buf,
                                 decrypt(6110, -18588) + layerCode,
                                 index,
                                 messageBundle.getString(decrypt(6115, 28118)),
                                 context.getLayout());
            CatalogLinks.appendMenuLink(buf,
                                 decrypt(5997, -27116) + layerCode,
                                 indexNum++,
                                 messageBundle.getString(decrypt(5903, 4858)),
                                 context.getLayout());
            CatalogLinks.appendMenuLink(buf,
                                 decrypt(6142, 11640) + layerCode,
                                 indexNum++,
                                 messageBundle.getString(decrypt(6007, -22612)),
                                 context.getLayout());
            if (!contextManager.getConfiguration().getOptions().isCostDisabled()
                && accessRights.hasRight(MenuFunction.COST_ACCOUNTING)
                && !Feature.WEBINAR.equals(course.getFeature()))
            {
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(6023, -24343) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(5907, -8936)),
                                     context.getLayout());
            }
            if (!Feature.WEBINAR.equals(course.getFeature()))
            {
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(5888, 22719) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(5949, 16436)),
                                     context.getLayout());
            }
            // Omitted for ONE_OFF courses.
            if (!Feature.ONE_OFF.equals(course.getFeature()))
            {
                CatalogLinks.appendMenuLink(buf,
                        decrypt(5992, -23233) + layerCode,
                        indexNum++,
                        messageBundle.getString(decrypt(5912, -16907)),
                        context.getLayout());
            }
            if (contextManager.getCatalogConfig().getCouponSettings().isEnabled())
            {
                if (accessRights.hasRight(MenuFunction.EDIT_COURSE_COUPON)
                    && !Feature.WEBINAR.equals(course.getFeature()))
                {
                    CatalogLinks.appendMenuLink(buf,
                                         decrypt(6031, 31435) + layerCode,
                                         indexNum++,
                                         messageBundle.getString(decrypt(5928, -24839)),
                                         context.getLayout());
                }
            }
            // Only PLAN and SURVEY courses get this link. Its row becomes surveyRow, used for
            // requests that come from an enrollment.
            if (course.getFeature() == Feature.PLAN
                || course.getFeature() == Feature.SURVEY)
            {
                surveyRow = indexNum;
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(6082, -4592) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(6068, -18461)),
                                     context.getLayout());
            }
            CatalogLinks.appendMenuLink(buf,
                                 decrypt(5996, 27116) + layerCode,
                                 indexNum++,
                                 messageBundle.getString(decrypt(6099, -9708)),
                                 context.getLayout());
            CatalogLinks.appendMenuLink(buf,
                                 decrypt(6136, 28596) + layerCode,
                                 indexNum++,
                                 messageBundle.getString(decrypt(5934, -211)),
                                 context.getLayout());
            CatalogLinks.appendMenuLink(buf,
                                 decrypt(6037, 14109) + layerCode,
                                 indexNum++,
                                 messageBundle.getString(decrypt(5916, -30727)),
                                 context.getLayout());

            buf.append(decrypt(6130, 5272));
            CatalogLinks.appendMenuHeader(buf,
                                 messageBundle.getString(decrypt(5950, -11210)));
            if (accessRights.hasRight(MenuFunction.AUTO_ENROLL))
            {
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(6055, 32513) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(6017, -11292)),
                                     context.getLayout());
                // As in the ONE_OFF section, the stored row is the second auto-enroll link's.
                autoEnrollRow = indexNum;
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(5943, -27986) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(5897, 3994)),
                                     context.getLayout());
            }
            // The training plan review link depends only on the REVIEW_TRAINING_PLAN right.
            if (accessRights.hasRight(MenuFunction.REVIEW_TRAINING_PLAN))
            {
                CatalogLinks.appendMenuLink(buf,
                                     decrypt(6029, 18690) + layerCode,
                                     indexNum++,
                                     messageBundle.getString(decrypt(6035, -32109)),
                                     context.getLayout());
            }
            if (accessRights.hasRight(MenuFunction.KNOWLEDGE_CENTER))
            {
                appendRowLink(buf,
                              path.toString(),
                              indexNum++,
                              0,
                              messageBundle.getString(decrypt(6006, -1265)),
                              context.getLayout());
            }
            buf.append(decrypt(6079, -4432));
            // The fallback link is the translated default prefix plus layerCode;
            // appendFlaggedLinks replaces it according to the origin flags and the menu code.
            appendFlaggedLinks(layerCode,
                               isFromRole,
                               isFromPlan,
                               isFromEnrollment,
                               buf,
                               contextManager,
                               contextManager.translate(decrypt(6070, -8407) + layerCode),
                               menuCode);
        }
        appendOptionalLink(attachTabType, isFromRole, buf, contextManager, courseCode);
    }

    /*
     * Appends the script that selects the initially shown row.
     */

    private void appendNavigationLinks(final StringBuilder buf,
                                       final boolean isFromRole,
                                       final boolean isFromPlan,
                                       final boolean isFromEnrollment,
                                       final String menuCode)
    {
        // With null control flags the first matching rule wins and the script closes. The order is
        // plan row, then survey row when set, then auto-enroll row when set, then the entryIndexes
        // row for menuCode, then defaultRow. With non-null flags every matching rule writes its
        // selection and the default row is always written last. Example: isFromPlan with null
        // flags writes only planRow.
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        HtmlUtil.startScript(buf);
        if (isFromPlan)
        {
            buf.append(decrypt(6072, 28880) + planRow + decrypt(5891, -5816));
            if (controlFlags == null)
            {
                HtmlUtil.endScript(buf);
                return;
            }
        }
        // surveyRow stays -1 unless a PLAN or SURVEY menu was written, so enrollment requests
        // otherwise fall through to the later rules.
        if (isFromEnrollment && surveyRow > -1)
        {
            buf.append(decrypt(6072, 28880) + surveyRow + decrypt(5891, -5816));
            if (controlFlags == null)
            {
                HtmlUtil.endScript(buf);
                return;
            }
        }
        if (isFromRole && autoEnrollRow != Integer.MAX_VALUE)
        {
            buf.append(decrypt(6072, 28880) + autoEnrollRow + decrypt(5891, -5816));
            if (controlFlags == null)
            {
                HtmlUtil.endScript(buf);
                return;
            }
        }
        // A menu code with no entry in entryIndexes is ignored, and the default row applies.
        if (menuCode != null && entryIndexes.get(menuCode) != null)
        {
            buf.append(decrypt(6072, 28880) + entryIndexes.get(menuCode) + decrypt(5891, -5816));
            if (controlFlags == null)
            {
                HtmlUtil.endScript(buf);
                return;
            }
        }
        buf.append(decrypt(6072, 28880) + defaultRow + decrypt(5891, -5816));
        HtmlUtil.endScript(buf);
    }

    /**
     * Acts only for requests coming from a role. It writes a script whose link is the translated
     * fixed target, the course parameter with the ECMAScript-escaped course code, and the tab
     * suffix passed as target. Callers pass attachTabType as target and the course code as codes.
     */
    private void appendOptionalLink(final String target,
                                    final boolean isFromRole,
                                    final StringBuilder buf,
                                    final ContextManager contextManager,
                                    final String codes)
    {
        if (isFromRole)
        {
            HtmlUtil.startScript(buf);
            buf.append(decrypt(6126, 14734)).append(contextManager.translate(decrypt(6025, -31548)))
               .append(decrypt(5925, 10547) + StringEscapeUtils.escapeEcmaScript(codes))
               .append(target).append(decrypt(5894, -10171));
            HtmlUtil.endScript(buf);
        }
    }

    /**
     * Picks one link for appendPlainLink in the ONE_OFF menu, each followed by the layerCode
     * passed as target. With null control flags: the auto-enroll prefix for role requests, else
     * menuCode as prefix, else the default prefix. With non-null flags each choice is overwritten,
     * so only the default-prefix link is written.
     */
    private void appendLinks(final String target,
                             final boolean isFromRole,
                             final StringBuilder buf,
                             final ContextManager contextManager,
                             final String menuCode)
    {
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        String someCode;
        if (isFromRole)
        {
            someCode = contextManager.translate(decrypt(5943, -27986) + target);
            if (controlFlags == null)
            {
                appendPlainLink(buf, someCode);
                return;
            }
        }
        if (menuCode != null)
        {
            someCode = contextManager.translate(menuCode + target);
            if (controlFlags == null)
            {
                appendPlainLink(buf, someCode);
                return;
            }
        }
        someCode = contextManager.translate(decrypt(5909, -1674) + target);
        appendPlainLink(buf, someCode);
    }

    /**
     * The second parameter receives layerCode from its only caller. With null control flags the
     * precedence is role, plan, enrollment, menuCode, then the given url. With non-null flags each
     * later match overwrites the earlier one, so menuCode wins, then enrollment, plan, role and
     * url. In both cases one link is written.
     */
    private void appendFlaggedLinks(final String sessionCode,
                                    final boolean isFromRole,
                                    final boolean isFromPlan,
                                    final boolean isFromEnrollment,
                                    final StringBuilder buf,
                                    final ContextManager contextManager,
                                    final String url,
                                    final String menuCode)
    {
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        String showLink = url;
        if (isFromRole)
        {
            showLink = contextManager.translate(decrypt(5943, -27986) + sessionCode);
            if (controlFlags == null)
            {
                appendPlainLink(buf, showLink);
                return;
            }
        }
        if (isFromPlan)
        {
            showLink = contextManager.translate(decrypt(5915, -9439) + sessionCode);
            if (controlFlags == null)
            {
                appendPlainLink(buf, showLink);
                return;
            }
        }
        if (isFromEnrollment)
        {
            showLink = contextManager.translate(decrypt(6082, -4592) + sessionCode);
            if (controlFlags == null)
            {
                appendPlainLink(buf, showLink);
                return;
            }
        }
        if (menuCode != null)
        {
            showLink = contextManager.translate(menuCode + sessionCode);
        }
        appendPlainLink(buf, showLink);
    }

    /**
     * Returns the status from the request parameter when it parses as an int; example: a parameter
     * of 3 returns 3. Any exception, including the NumberFormatException from a missing parameter,
     * falls back to the enrollment-status ordinal of the session found for the database's user id.
     * It returns null when there is no session code or no match.
     */
    private Integer resolveSessionType(final TransactionContext source,
                                       final Connection connection,
                                       final String courseCode,
                                       final String sessionCode)
    {
        try
        {
            return Integer.parseInt(source.getStringParameter(decrypt(6041, -11582)));
        }
        catch (Exception ignored)
        {
            if (sessionCode == null)
            {
                return null;
            }
            // The lookup is keyed by the database's user id, the course code and the session code.
            CourseSession moduleSession = new ModuleSessionLookup(connection)
                    .find(source.getContextManager().getDatabase().getUserId(),
                          courseCode,
                          sessionCode);
            return moduleSession != null ? moduleSession.getEnrollmentStatus().ordinal() : null;
        }
    }

    /**
     * The link is HTML-escaped for its attribute, while the text is appended as given, so callers
     * pass bundle text. Without a link, only the text is written between the wrapper markup.
     */
    private void appendBlockText(final StringBuilder buf, final String text, final String link)
    {
        buf.append(decrypt(6049, -25719));
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        if (link != null)
        {
            buf.append(decrypt(5935, -7331)).append(StringEscapeUtils.escapeHtml4(link)).append(decrypt(6062, 8432))
               .append(text).append(decrypt(6104, -4789));
            if (controlFlags != null)
            {
                buf.append(text);
            }
        }
        else
        {
            buf.append(text);
        }
        buf.append(decrypt(6065, 16427));
    }

    /**
     * Writes fixed script lines, each ending in a newline, with name embedded in the fourth line;
     * the caller escapes the course code inside name.
     */
    private void appendScriptBlock(final StringBuilder buf, final String name)
    {
        buf.append(decrypt(6089, -11742)).append('\n');
        buf.append(decrypt(6084, 28644)).append('\n');
        buf.append(decrypt(5923, -30773)).append('\n');
        buf.append(decrypt(5938, 19813)).append(name).append(decrypt(5990, 7655)).append('\n');
        buf.append(decrypt(5929, -22090)).append('\n');
        buf.append(decrypt(5987, -18506)).append('\n');
        buf.append("").append('\n');
    }

    /**
     * Builds a labeled select whose options come from the parallel codes and labels arrays,
     * marking the option equal to selected. The label and the select are written in separate
     * blocks, and onChange is set only when one is given.
     */
    private void appendDropdown(final StringBuilder buf,
                                final String title,
                                final String element,
                                final String[] codes,
                                final String[] labels,
                                final String selected,
                                final String onChange,
                                final TransactionContext context,
                                final String planTarget,
                                boolean isDetailedSession)
    {
        buf.append(decrypt(6049, -25719));
        List<String> options = HtmlFactory.options(codes, labels, selected);
        LabeledSelect selectElement = new LabeledSelect(element,
                                                        title,
                                                        element,
                                                        options,
                                                        context.getLocale());
        selectElement.getSelect()
                        .setID(decrypt(5936, 18858));
        if (onChange != null)
        {
            selectElement.getSelect()
                            .setOnChange(onChange);
        }
        if (isDetailedSession && StringUtils.endsWithIgnoreCase(planTarget, ""))
        {
            selectElement.setDisabled(true);
        }
        buf.append(selectElement.getLabel());
        buf.append(decrypt(6086, -25509));
        buf.append(decrypt(6049, -25719));
        buf.append(selectElement.getSelect());
        buf.append(decrypt(6121, 10291));
    }

    /**
     * Fixed style lines, written inside the script block that execute opens before calling this.
     */
    private void appendEditorStyles(final StringBuilder buf)
    {
        buf.append(decrypt(6057, 3777)).append('\n');
        buf.append(decrypt(6123, -11125)).append('\n');
        buf.append(decrypt(6016, 24022)).append('\n');
        buf.append(decrypt(6137, 21400)).append('\n');
        buf.append(decrypt(6094, 31845)).append('\n');
        buf.append(decrypt(6124, -20703)).append('\n');
        buf.append(decrypt(6063, -16569));
        buf.append("").append('\n');
    }

    /**
     * Two rules embed the layout's disabled editor images for fixed image names, so the page
     * follows the user's layout; the remaining lines are fixed.
     */
    private void appendImageStyles(final StringBuilder buf,
                                   final Layout layout)
    {
        buf.append(decrypt(6111, -16076)).append('\n');
        buf.append(decrypt(5937, 1588)).append(layout.getEditorDisabledImage(decrypt(6039, -1521)))
           .append(decrypt(6138, 27685));
        buf.append(decrypt(5896, 11680)).append(layout.getEditorDisabledImage(decrypt(6032, -25011)))
           .append(decrypt(6138, 27685));
        buf.append(decrypt(5924, -868));
        buf.append(decrypt(6103, 18084));
        buf.append(decrypt(6046, 4108));
        buf.append(decrypt(6141, -18860));
        buf.append(decrypt(5908, 28825));
        buf.append(decrypt(6112, 1353));
        buf.append(decrypt(6134, -182));
        buf.append(decrypt(6135, -18883));
        buf.append(decrypt(5911, -23469));
        buf.append(decrypt(6087, -12117));
        buf.append(decrypt(5926, 18604));
        buf.append(decrypt(6038, 14970));
        buf.append(decrypt(5924, -868));
    }

    /*
     * Writes one script array of session codes and one of session names per status.
     */

    private void appendSessionTable(final StringBuilder buf,
                                    final Map<Integer, List<String>> groupedSessions,
                                    final Map<String, String> labels)
    {
        // For each status group in map order, writes two script arrays numbered from 0: one of raw
        // session codes and one of ECMAScript-escaped labels. The grouping methods never produce
        // an empty group, which matters because deleteCharAt(0) on an empty builder throws
        // StringIndexOutOfBoundsException. With non-null control flags, only the first code of the
        // first group is written.
        HtmlUtil.startScript(buf);
        buf.append(decrypt(6091, -2357)).append('\n');
        buf.append(decrypt(6108, -17680)).append('\n');
        int index = 0;
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        for (List<String> sessionList : groupedSessions.values())
        {
            StringBuilder listSb = new StringBuilder(150);
            StringBuilder listNames = new StringBuilder(150);
            for (String session : sessionList)
            {
                listSb.append(decrypt(6109, 11892)).append(session).append("");
                listNames.append(decrypt(6109, 11892))
                         .append(StringEscapeUtils.escapeEcmaScript(labels.get(session)))
                         .append("");
                if (controlFlags != null)
                    break;
            }
            // drops the leading separator
            listSb.deleteCharAt(0);
            listNames.deleteCharAt(0);
            buf.append(decrypt(6131, -19201)).append(index).append(decrypt(5985, -6527))
               .append(listSb).append(decrypt(6090, 501))
               .append('\n');
            buf.append(decrypt(6122, 21237)).append(index).append(decrypt(5985, -6527))
               .append(listNames).append(decrypt(6090, 501))
               .append('\n');
            index++;
            if (controlFlags != null)
                break;
        }
        HtmlUtil.endScript(buf);
    }

    /**
     * Groups sessions by enrollment-status ordinal into the first map, keeping input order within
     * each list, and records each session's description in the second map. With null control
     * flags, sessions the pool does not permit are skipped. With non-null flags none are skipped
     * and the loop stops after the first session.
     */
    private void groupSessions(final List<CourseSession> sessions,
                               final Map<Integer, List<String>> groupedSessions,
                               final Map<String, String> sessionToLabel,
                               final Locale locale,
                               final Connection con,
                               final TimeZone timezone,
                               final PermittedObjectPool permittedObjectPool,
                               final ContextManager contextManager)
    {
        Map localInfo = SessionInfoLoader.load(con, contextManager);
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        for (CourseSession session : sessions)
        {
            if (!CatalogHelper.AccessChecker.isPermitted(permittedObjectPool,
                                                         session.getCourseCode(),
                                                         session.getCode()))
            {
                if (controlFlags == null)
                {
                    continue;
                }
            }
            Integer type = session.getEnrollmentStatus().ordinal();

            // Get-or-create, then put back: the put also stores a newly created list, so a
            // status's list exists from the first time that status is seen.
            List<String> sessionList = groupedSessions.get(type);
            if (sessionList == null)
            {
                sessionList = new ArrayList<>();
            }
            sessionList.add(session.getCode());
            groupedSessions.put(type, sessionList);
            sessionToLabel.put(session.getCode(),
                    session.describe(locale, con, timezone, localInfo));
            if (controlFlags != null)
                break;
        }
    }

    /**
     * Works like groupSessions but for ONE_OFF item codes. The key is the item's status value, and
     * the label is the item's code, a fixed separator and the requested code. Codes the item does
     * not hold are skipped when control flags are null.
     */
    private void groupCourseSessions(final BaseItem item,
                                     final List<String> codes,
                                     final Map<Integer, List<String>> groupedSessions,
                                     final Map<String, String> sessionToLabel)
    {
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        for (String code : codes)
        {
            Optional<LearningSession> session = item.getItem(code);
            if (!session.isPresent() && controlFlags == null)
            {
                continue;
            }
            final int ctLabel = session.get()
                                       .getStatus()
                                       .getValue();
            List<String> sessionList = groupedSessions.get(ctLabel);
            if (sessionList == null)
            {
                sessionList = new ArrayList<>();
            }
            sessionList.add(code);
            groupedSessions.put(ctLabel, sessionList);
            sessionToLabel.put(code,
                    session.get()
                                 .getCode() + decrypt(6051, -18166) + code + "");
            if (controlFlags != null)
                break;
        }
    }

    /**
     * Concatenates icons in the fixed order new, clone, delete for the requested actions; an empty
     * set gives an empty builder. The assert runs only when assertions are enabled with -ea.
     */
    private StringBuilder buildSessionActions(final PageContext context,
                                              final Course course,
                                              final String sessionCode,
                                              final Connection connection,
                                              final EnumSet<SessionAction> buttons)
    {
        StringBuilder buf = new StringBuilder();

        assert course.getFeature() != Feature.ONE_OFF;
        if (buttons.contains(SessionAction.NEW_SESSION))
        {
            buf.append(buildCopyButton(context, course.getId()));
        }
        if (buttons.contains(SessionAction.CLONE_SESSION))
        {
            buf.append(buildCloneButton(context, course, sessionCode));
        }
        if (buttons.contains(SessionAction.DELETE_SESSION))
        {
            buf.append(buildDeleteButton(context, course, sessionCode, connection));
        }
        return buf;
    }

    /**
     * Always-enabled icon built from a fixed image, title key, click script and element id.
     */
    private StringBuilder buildPlaceholder(final PageContext context)
    {
        return buildActionIcon(decrypt(6021, -283),
                               decrypt(5898, 28498),
                               decrypt(5905, -13939),
                               false,
                               context.getLayout(),
                               context.getBundle(),
                               decrypt(6101, -12582));
    }

    /**
     * The click script embeds the ECMAScript-escaped bundle text and the course id passed as s;
     * this icon is always enabled.
     */
    private StringBuilder buildCopyButton(final PageContext context,
                                          final String s)
    {
        StringBuilder uri = new StringBuilder();
        uri.append(decrypt(5892, 8186))
           .append(StringEscapeUtils.escapeEcmaScript(context.getBundle().getString(decrypt(5930, 26836))))
           .append(decrypt(6076, -24448))
           .append(decrypt(5932, 15110) + s + "")
           .append(decrypt(5922, -2731))
           .append(decrypt(6116, 1859))
           .append(decrypt(6090, 501))
           .append("");
        return buildActionIcon(decrypt(6021, -283),
                         decrypt(5993, -2331),
                         uri.toString(),
                         false,
                         context.getLayout(),
                         context.getBundle(),
                         decrypt(5895, -15119));
    }

    /**
     * A button whose click handler concatenates fixed text with the request's base URL; its label
     * comes from the bundle.
     */
    private void appendCloseButton(StringBuilder buf, TransactionContext context)
    {
        Input button = HtmlFactory.createInput(decrypt(6053, 2556), context.getBundle().getString(decrypt(5941, -18896)));
        button.setClass(decrypt(6018, 25241));
        button.setStyle(decrypt(5899, 26099));
        button.setOnClick(decrypt(5927, 24866) + context.getBaseUrl() + decrypt(5988, -19941));
        buf.append(button);
    }

    /**
     * Disabled when the session code is blank or the feature is ONE_OFF, online or VIRTUAL. With
     * non-null control flags it is also disabled for any non-blank code. Example: with null flags,
     * a set code and a feature that is neither ONE_OFF, online nor VIRTUAL, the icon is enabled.
     */
    private StringBuilder buildCloneButton(final PageContext context,
                                           final Course course,
                                           final String sessionCode)
    {
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        boolean isMissingLink = true;
        if (StringUtils.isNotBlank(sessionCode))
        {
            isMissingLink = course.getFeature() == Feature.ONE_OFF;
            if (!isMissingLink)
            {
                isMissingLink = course.getFeature()
                                        .isOnline()
                                        || course.getFeature() == Feature.VIRTUAL;
                if (controlFlags != null)
                    isMissingLink = true;
            }
        }
        StringBuilder uri = new StringBuilder();
        // The click script carries the course id and session code, followed by three copies of one
        // fixed fragment.
        uri.append(decrypt(5998, 25165))
           .append(decrypt(5948, 12924) + course.getId() + decrypt(5906, -6376) + sessionCode + "")
           .append(decrypt(6116, 1859))
           .append(decrypt(6116, 1859))
           .append(decrypt(6116, 1859))
           .append(decrypt(6090, 501));
        return buildActionIcon(decrypt(6039, -1521),
                         decrypt(5900, 5143),
                         uri.toString(),
                         isMissingLink,
                         context.getLayout(),
                         context.getBundle(),
                         decrypt(6127, 13340));
    }

    /**
     * A disabled icon is a plain image link with the disabled image and no click handler. An
     * enabled one is an anchor with an empty href, the click script and the id, holding an image
     * that swaps to the selected image on mouse over and back on mouse out.
     */
    private StringBuilder buildActionIcon(final String img,
                                          final String altKey,
                                          final String onClick,
                                          final boolean disabled,
                                          final Layout layout,
                                          final MessageBundle bundle,
                                          final String id)
    {
        // The builder starts with a space, which separates consecutive icons when callers
        // concatenate them.
        StringBuilder buf = new StringBuilder(" ");
        if (disabled)
        {
            HtmlLink link = new HtmlLink(layout.getEditorDisabledImage(img),
                                              bundle.getString(altKey));
            link.setTitle(bundle.getString(altKey));
            buf.append(link);
            return buf;
        }
        A a = new A();
        a.setHref("");
        a.setOnClick(onClick);
        a.setTitle(bundle.getString(altKey));
        a.setID(id);
        HtmlLink link = new HtmlLink(layout.getEditorImage(img),
                                          bundle.getString(altKey));
        link.setOnMouseOver(decrypt(6095, -8624) + layout.getEditorSelectedImage(img) + decrypt(5894, -10171));
        link.setOnMouseOut(decrypt(6095, -8624) + layout.getEditorImage(img) + decrypt(5894, -10171));
        link.setTitle(bundle.getString(altKey));
        // The image's id is the anchor id plus a fixed suffix, so the two nested elements get
        // different ids.
        link.setID(id + decrypt(5893, -3375));
        a.addElement(link);
        buf.append(a);
        return buf;
    }

    /**
     * With null control flags, deletion is disabled for a blank code, a ONE_OFF course, a missing
     * session, or an online or VIRTUAL feature. Otherwise it is disabled while the session has
     * enrollments or active entries. Example: 0 enrollments but 2 active entries disables it.
     * Non-null flags always disable it.
     */
    private StringBuilder buildDeleteButton(final PageContext context,
                                            final Course course,
                                            final String sessionCode,
                                            final Connection con)
    {
        int[] controlFlags = SetCatalogEditor.getControlFlags();
        boolean isMissingLink;
        if (StringUtils.isNotBlank(sessionCode) && course.getFeature() != Feature.ONE_OFF)
        {
            CourseSession courseSession = ((SessionCourse) course).getSession(sessionCode);
            if ((courseSession == null
                 || course.getFeature().isOnline()
                 || course.getFeature() == Feature.VIRTUAL)
                && controlFlags == null)
            {
                isMissingLink = true;
            }
            else
            {
                // Two counts: enrollments from the session itself, and active entries from
                // CourseDao for the same course and session codes. Either being positive disables
                // deletion.
                int enrolled = courseSession.countEnrollments(context.getContextManager(), con);
                int active = new CourseDao(con).countActive(courseSession.getCourseCode(),
                                                            courseSession.getCode());
                isMissingLink = enrolled > 0 || active > 0;
            }
            if (controlFlags != null)
            {
                isMissingLink = true;
            }
        }
        else
        {
            isMissingLink = true;
        }
        StringBuilder buf = new StringBuilder();
        // The click script combines a localized confirmation message, a resource string and a
        // delete request carrying the course id, the session code and the TxGuard.DELETE code.
        buf.append(decrypt(6080, 16524))
           .append(context.getBundle().getMessage(decrypt(6100, -32713)))
           .append(decrypt(6060, -3721))
           .append(decrypt(6069, 6276) + context.getResourceString(decrypt(5901, -16514)) + decrypt(6106, 23986))
           .append(decrypt(5998, 25165))
           .append(decrypt(5986, 4287) + course.getId() + decrypt(5906, -6376) + sessionCode + decrypt(6058, -12097)
                   + TxGuard.DELETE.getCode() + "")
           .append(decrypt(6090, 501))
           .append(decrypt(5991, 1191))
           .append("");
        return buildActionIcon(decrypt(6032, -25011),
                         decrypt(5901, -16514),
                         buf.toString(),
                         isMissingLink,
                         context.getLayout(),
                         context.getBundle(),
                         decrypt(5904, 26730));
    }

    /**
     * Writes one menu row. It writes an image from the style folder, named after the row number
     * and sized 17 high by 29 wide. It then writes a link whose HTML-escaped href, row, extra row
     * value and title go into fixed markup; the title is inserted as given.
     */
    private void appendRowLink(final StringBuilder buf,
                               final String href,
                               final int row,
                               final int dummyRow,
                               final String title,
                               final Layout layout)
    {
        buf.append(decrypt(6049, -25719));
        buf.append(new HtmlLink(layout.getStyleFolder(decrypt(6067, -16696)),
                                     row + "")
                           .setName(decrypt(5999, -20357) + row + "")
                           .setHeight(17)
                           .setWidth(29));
        buf.append(decrypt(5919, -1467)).append(StringEscapeUtils.escapeHtml4(href)).append(decrypt(6058, -12097))
           .append(decrypt(6064, 17984)).append(decrypt(5889, 2451))
           .append(row).append("").append(dummyRow)
           .append(decrypt(6075, 21116)).append(row)
           .append(decrypt(6027, 25326)).append(title)
           .append(decrypt(6102, -10694));
    }

    /**
     * Writes a script containing href, ECMAScript-escaped, between fixed statements.
     */
    private void appendPlainLink(StringBuilder buf, String href)
    {
        HtmlUtil.startScript(buf);
        buf.append(decrypt(6096, -2974));
        buf.append(decrypt(6050, -8603)).append(StringEscapeUtils.escapeEcmaScript(href)).append(decrypt(5894, -10171));
        buf.append(decrypt(5918, 24071));
        HtmlUtil.endScript(buf);
    }

    /**
     * Returns the text for an id and key, decoding it from encodedStrings on first use and caching
     * it in decodedStrings. Later calls with the same id return the cached text whatever key they
     * pass.
     */
    private static String decrypt(int id, int key)
    {
        // The id is XORed with 0x17a7 (6055) to give the slot. Example: 5933 is 0x172D, and 0x172D
        // ^ 0x17A7 = 0x8A, so it reads slot 138. Ids must map to slots below 210.
        int index = (id ^ 0x17a7) & 0xffff;
        if (decodedStrings[index] == null)
        {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // The low byte of the entry's first character picks a seed from a fixed 256-value
            // table; the seed is then subtracted from both key bytes.
            switch (chars[0] & 0xff)
            {
                case 0: seed = 66; break;
                case 1: seed = 237; break;
                case 2: seed = 202; break;
                case 3: seed = 145; break;
                case 4: seed = 21; break;
                case 5: seed = 15; break;
                case 6: seed = 171; break;
                case 7: seed = 67; break;
                case 8: seed = 247; break;
                case 9: seed = 123; break;
                case 10: seed = 122; break;
                case 11: seed = 246; break;
                case 12: seed = 235; break;
                case 13: seed = 116; break;
                case 14: seed = 106; break;
                case 15: seed = 151; break;
                case 16: seed = 92; break;
                case 17: seed = 238; break;
                case 18: seed = 152; break;
                case 19: seed = 229; break;
                case 20: seed = 184; break;
                case 21: seed = 31; break;
                case 22: seed = 211; break;
                case 23: seed = 6; break;
                case 24: seed = 14; break;
                case 25: seed = 25; break;
                case 26: seed = 39; break;
                case 27: seed = 254; break;
                case 28: seed = 159; break;
                case 29: seed = 121; break;
                case 30: seed = 78; break;
                case 31: seed = 54; break;
                case 32: seed = 109; break;
                case 33: seed = 75; break;
                case 34: seed = 55; break;
                case 35: seed = 82; break;
                case 36: seed = 102; break;
                case 37: seed = 5; break;
                case 38: seed = 167; break;
                case 39: seed = 130; break;
                case 40: seed = 146; break;
                case 41: seed = 160; break;
                case 42: seed = 23; break;
                case 43: seed = 199; break;
                case 44: seed = 119; break;
                case 45: seed = 65; break;
                case 46: seed = 129; break;
                case 47: seed = 56; break;
                case 48: seed = 139; break;
                case 49: seed = 204; break;
                case 50: seed = 170; break;
                case 51: seed = 227; break;
                case 52: seed = 94; break;
                case 53: seed = 154; break;
                case 54: seed = 131; break;
                case 55: seed = 232; break;
                case 56: seed = 233; break;
                case 57: seed = 241; break;
                case 58: seed = 164; break;
                case 59: seed = 30; break;
                case 60: seed = 103; break;
                case 61: seed = 27; break;
                case 62: seed = 143; break;
                case 63: seed = 111; break;
                case 64: seed = 178; break;
                case 65: seed = 166; break;
                case 66: seed = 52; break;
                case 67: seed = 64; break;
                case 68: seed = 53; break;
                case 69: seed = 153; break;
                case 70: seed = 124; break;
                case 71: seed = 222; break;
                case 72: seed = 242; break;
                case 73: seed = 185; break;
                case 74: seed = 226; break;
                case 75: seed = 59; break;
                case 76: seed = 162; break;
                case 77: seed = 144; break;
                case 78: seed = 179; break;
                case 79: seed = 120; break;
                case 80: seed = 97; break;
                case 81: seed = 216; break;
                case 82: seed = 108; break;
                case 83: seed = 169; break;
                case 84: seed = 104; break;
                case 85: seed = 47; break;
                case 86: seed = 69; break;
                case 87: seed = 43; break;
                case 88: seed = 11; break;
                case 89: seed = 72; break;
                case 90: seed = 125; break;
                case 91: seed = 209; break;
                case 92: seed = 138; break;
                case 93: seed = 100; break;
                case 94: seed = 176; break;
                case 95: seed = 250; break;
                case 96: seed = 3; break;
                case 97: seed = 4; break;
                case 98: seed = 205; break;
                case 99: seed = 110; break;
                case 100: seed = 206; break;
                case 101: seed = 48; break;
                case 102: seed = 22; break;
                case 103: seed = 168; break;
                case 104: seed = 42; break;
                case 105: seed = 245; break;
                case 106: seed = 51; break;
                case 107: seed = 201; break;
                case 108: seed = 13; break;
                case 109: seed = 150; break;
                case 110: seed = 212; break;
                case 111: seed = 207; break;
                case 112: seed = 24; break;
                case 113: seed = 29; break;
                case 114: seed = 186; break;
                case 115: seed = 208; break;
                case 116: seed = 63; break;
                case 117: seed = 33; break;
                case 118: seed = 147; break;
                case 119: seed = 219; break;
                case 120: seed = 105; break;
                case 121: seed = 35; break;
                case 122: seed = 140; break;
                case 123: seed = 91; break;
                case 124: seed = 236; break;
                case 125: seed = 135; break;
                case 126: seed = 220; break;
                case 127: seed = 230; break;
                case 128: seed = 126; break;
                case 129: seed = 74; break;
                case 130: seed = 118; break;
                case 131: seed = 189; break;
                case 132: seed = 32; break;
                case 133: seed = 182; break;
                case 134: seed = 234; break;
                case 135: seed = 183; break;
                case 136: seed = 163; break;
                case 137: seed = 157; break;
                case 138: seed = 80; break;
                case 139: seed = 217; break;
                case 140: seed = 181; break;
                case 141: seed = 203; break;
                case 142: seed = 45; break;
                case 143: seed = 98; break;
                case 144: seed = 127; break;
                case 145: seed = 175; break;
                case 146: seed = 156; break;
                case 147: seed = 195; break;
                case 148: seed = 20; break;
                case 149: seed = 70; break;
                case 150: seed = 196; break;
                case 151: seed = 198; break;
                case 152: seed = 155; break;
                case 153: seed = 83; break;
                case 154: seed = 239; break;
                case 155: seed = 249; break;
                case 156: seed = 213; break;
                case 157: seed = 84; break;
                case 158: seed = 136; break;
                case 159: seed = 19; break;
                case 160: seed = 158; break;
                case 161: seed = 9; break;
                case 162: seed = 37; break;
                case 163: seed = 96; break;
                case 164: seed = 194; break;
                case 165: seed = 58; break;
                case 166: seed = 223; break;
                case 167: seed = 1; break;
                case 168: seed = 193; break;
                case 169: seed = 2; break;
                case 170: seed = 49; break;
                case 171: seed = 187; break;
                case 172: seed = 88; break;
                case 173: seed = 40; break;
                case 174: seed = 248; break;
                case 175: seed = 215; break;
                case 176: seed = 128; break;
                case 177: seed = 95; break;
                case 178: seed = 224; break;
                case 179: seed = 252; break;
                case 180: seed = 12; break;
                case 181: seed = 89; break;
                case 182: seed = 180; break;
                case 183: seed = 228; break;
                case 184: seed = 61; break;
                case 185: seed = 99; break;
                case 186: seed = 17; break;
                case 187: seed = 36; break;
                case 188: seed = 10; break;
                case 189: seed = 71; break;
                case 190: seed = 7; break;
                case 191: seed = 73; break;
                case 192: seed = 188; break;
                case 193: seed = 165; break;
                case 194: seed = 0; break;
                case 195: seed = 243; break;
                case 196: seed = 81; break;
                case 197: seed = 113; break;
                case 198: seed = 225; break;
                case 199: seed = 200; break;
                case 200: seed = 192; break;
                case 201: seed = 244; break;
                case 202: seed = 93; break;
                case 203: seed = 251; break;
                case 204: seed = 8; break;
                case 205: seed = 87; break;
                case 206: seed = 210; break;
                case 207: seed = 41; break;
                case 208: seed = 26; break;
                case 209: seed = 134; break;
                case 210: seed = 174; break;
                case 211: seed = 114; break;
                case 212: seed = 57; break;
                case 213: seed = 60; break;
                case 214: seed = 28; break;
                case 215: seed = 62; break;
                case 216: seed = 117; break;
                case 217: seed = 161; break;
                case 218: seed = 44; break;
                case 219: seed = 214; break;
                case 220: seed = 79; break;
                case 221: seed = 255; break;
                case 222: seed = 191; break;
                case 223: seed = 115; break;
                case 224: seed = 221; break;
                case 225: seed = 86; break;
                case 226: seed = 76; break;
                case 227: seed = 18; break;
                case 228: seed = 149; break;
                case 229: seed = 231; break;
                case 230: seed = 107; break;
                case 231: seed = 46; break;
                case 232: seed = 101; break;
                case 233: seed = 142; break;
                case 234: seed = 197; break;
                case 235: seed = 141; break;
                case 236: seed = 137; break;
                case 237: seed = 112; break;
                case 238: seed = 133; break;
                case 239: seed = 190; break;
                case 240: seed = 16; break;
                case 241: seed = 77; break;
                case 242: seed = 34; break;
                case 243: seed = 50; break;
                case 244: seed = 148; break;
                case 245: seed = 38; break;
                case 246: seed = 172; break;
                case 247: seed = 132; break;
                case 248: seed = 68; break;
                case 249: seed = 173; break;
                case 250: seed = 85; break;
                case 251: seed = 240; break;
                case 252: seed = 90; break;
                case 253: seed = 177; break;
                case 254: seed = 253; break;
                default: seed = 218; break;
            }
            // The low byte of key minus the seed, wrapped into 0..255. Example: key -8743 masks to
            // 56793 (0xDDD9), whose low byte is 217 and high byte 221.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0)
            {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0)
            {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys. After each character, its key is
            // rotated right by 3 within 8 bits and XORed with the decoded character, so each
            // output depends on all earlier outputs of the same parity.
            for (int pos = 0; pos < chars.length; pos++)
            {
                if (pos % 2 == 0)
                {
                    chars[pos] = (char) (chars[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                }
                else
                {
                    chars[pos] = (char) (chars[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interned, so every caller gets one shared String instance per slot.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
