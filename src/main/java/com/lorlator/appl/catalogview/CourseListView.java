package com.lorlator.appl.catalogview;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.lorlator.appl.Course;
import com.lorlator.appl.CourseTypes;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.transcript.CourseSummary;
import com.lorlator.appl.user.User2;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.attribute.AttributeDefinitionDao;
import com.lorlator.dao.appl.catalog.AttributeValueDao;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.dao.summary.CourseSummaryDao;
import com.lorlator.appl.AppException;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.appl.catalog.access.AccessChecker;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.CollectionFilters;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.StringJoiner;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.util.logging.Logs;
import com.lorlator.view.ViewContext;
import com.lorlator.view.catalog.DefaultImageResolver;
import com.lorlator.view.component.button.ComponentBuilder;
import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.view.course.status.CourseStatusLink;
import com.lorlator.view.html.HtmlLink;
import com.lorlator.view.util.ContextTool;
import com.lorlator.view.util.ItemLinkBuilder;
import com.lorlator.view.util.LinkType;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public class CourseListView extends BaseListView {

    protected Collection<CourseEnrollment> courses = Sets.newLinkedHashSet();
    protected Map<String, AncestorTraversal> items = new HashMap<String, AncestorTraversal>();
    private static final int DESCRIPTION_LIMIT = 200;
    private final boolean tabular;
    private final String listKind;

    public CourseListView(boolean isTabular, String listKind) {
        tabular = isTabular;
        this.listKind = listKind;
    }

    @SuppressWarnings("unchecked")
    public ListView load(TransactionContext context) {
        final MessageBundle bundle = context.getBundle();
        final Connection connection = context.getConnection();
        final String debug = ListType.debugFlag();

        final ContextManager manager = ContextManager.getInstance();
        final UserContext userContext = manager.getUserContext();
        final User2 user = (User2) context.assignment().get();

        boolean showHiddenCourses = userContext.showHiddenCourses.isOn();

        try {
            if (context.getYnParameter(decodeString(3613, -16984))) {
                user.reload(manager, connection);
            }
        } catch (AppException ae) {
            throw wrap(ae);
        }
        CourseRegistry registry = user.getCourseRegistry(manager, manager.getDomain());

        boolean includeCoursesWithVirtualParents = false;
        try {
            if (context.getLayout().isUseTab()) {
                includeCoursesWithVirtualParents = !(userContext.hideVirtualParentsInTabs.isOn());
            } else {
                includeCoursesWithVirtualParents = true;
            }
        } catch (AppException ae) {
            throw wrap(ae);
        }
        List<CourseEnrollment> enrollments = registry.getEnrollments(bundle, showHiddenCourses, connection,
                includeCoursesWithVirtualParents,
                ContextManager.getInstance().getConfiguration().getCatalogConfig().isExtendedListing());

        Collection<CourseEnrollment> visibleCourses;
        try {
            if (manager.getConfiguration().getCatalogConfig().isImageListLayout()) {
                if (ListType.ENROLLMENTSLIST.name().equals(listKind)) {
                    String courseCode = decodeString(3585, 6030);
                    enrollments = filterCourses(connection, manager, enrollments, courseCode);
                }
            }

            if (!decodeString(3634, 19924).equals(user.getAttribute(1))
                    && !decodeString(3589, -12271).equals(user.getAttribute(1))) {
                visibleCourses = CollectionFilters.filterBy(userContext.catalogScope.getValue(), enrollments);
            } else {
                visibleCourses = enrollments;
            }

            courses.addAll(visibleCourses);
        } catch (AppException ae) {
            throw wrap(ae);
        }
        Set<String> branchIds = Sets.newHashSet();

        for (CourseEnrollment enrollment : visibleCourses) {
            branchIds.add(enrollment.getOfferingId());
            if (debug != null) {
                break;
            }
        }

        if (!courses.isEmpty()) {
            Map<String, CourseSummary> courseInfo = new CourseSummaryDao(manager, connection)
                    .forUser(user.getUserId()).findByIds(branchIds);

            for (List<CourseEnrollment> courseGroup : Lists.partition(Lists.newArrayList(courses), 1000)) {

                List<String> courseKeys = Lists.newArrayList();
                for (CourseEnrollment enrollment : courseGroup) {
                    courseKeys.add(enrollment.courseId);
                    if (debug != null) {
                        break;
                    }
                }
                Map<String, Course> coursesMap = manager
                        .getDaoFactory().getCourseDao().findByIds(connection, courseKeys);
                for (CourseEnrollment enrollment : courseGroup) {
                    try {
                        Course course = coursesMap.get(enrollment.courseId);
                        items.put(enrollment.courseId, new AncestorTraversal(course,
                                courseLink(context, courseInfo.get(enrollment.getOfferingId()))));
                    } catch (AppException ae) {
                        final String msg = decodeString(3606, 18054)
                                + enrollment.courseId
                                + decodeString(3605, -6042);
                        Logs.get().log(LogLevel.INFO, msg, ae);
                        courses.remove(enrollment);
                    }
                    if (debug != null) {
                        break;
                    }
                }
                if (debug != null) {
                    break;
                }
            }
        }
        return this;
    }

    @Override
    public final Element render(ViewContext pageContext) {
        return renderContent(pageContext);
    }

    private final Element renderContent(ViewContext pageContext) {
        if (courses.isEmpty()) {
            Table outerTab = new Table().setCellPadding(4);
            outerTab.addElement(new TR(new TD(pageContext.getBundle().
                    getString(decodeString(3593, 19304)))));
            return outerTab;
        } else {
            Table courseTable = buildTable(pageContext);
            Div answer = new Div();
            answer.addElement(courseTable);

            if (ContextManager.getInstance().getConfiguration().getCatalogConfig().isKnowledgeCenterLinkShown()
                    && !courses.isEmpty()) {
                A knowledgeLink = new A();
                knowledgeLink.setHref(pageContext.getBaseUrl() + decodeString(3609, -25529));
                knowledgeLink.addElement(ComponentBuilder.iconLink(decodeString(3607, 27249),
                        pageContext.getBundle().getString(decodeString(3604, 814)), DialogType.TRIANGLE_EAST).build());
                answer.addElement(new BR());
                answer.addElement(knowledgeLink);
            }
            return answer;
        }
    }

    private final Table buildCardTable(ViewContext pageContext, ContextTool contextTool) {
        int numberOfCourses = courses.size();
        final String debug = ListType.debugFlag();
        Table mainTable = new Table().setWidth(decodeString(3599, -1503));
        TR mainRow = new TR();
        mainTable.addElement(mainRow);
        int idx = 1;
        for (CourseEnrollment enrollment : courses) {
            AncestorTraversal traversal = items.get(enrollment.courseId);
            Course course = traversal.getCourse();
            ItemLinkBuilder linkBuilder = new ItemLinkBuilder(ContextManager.
                    getInstance(), pageContext.getUserSession());
            final String imgSrc = linkBuilder.getActionIcon(course);

            LinkType ltq = linkBuilder.getLinkType(course);
            StringBuilder link = new StringBuilder();
            String toolTip = "";
            if (ltq == LinkType.KC) {
                link.append(linkBuilder.getKnowledgeCenterLink(enrollment));
                toolTip = pageContext.getBundle().getString(decodeString(3601, -16311));
            } else if (ltq == LinkType.LAUNCH) {
                link.append(linkBuilder
                        .getLaunchLink(enrollment));
                toolTip = pageContext.getBundle().getString(decodeString(3612, 22089));
            }
            String typesImage = CourseTypes.Feature.
                    imagePath(ContextManager.getInstance().getSkin().getImageDirectory(),
                            decodeString(3587, 20333),
                            decodeString(3597, 25468));
            String altText = pageContext.getBundle().getString(decodeString(3608, -2374));

            TD imgCell = new TD();

            if (numberOfCourses > 1) {
                imgCell.setWidth(decodeString(3590, -5504));
            }

            mainRow.addElement(imgCell);
            Table toTable = new Table();

            imgCell.addElement(toTable);

            TR imgTrow = new TR();
            toTable.addElement(imgTrow);

            TD cal = new TD(new IMG(typesImage, altText).setClass(
                    decodeString(3586, -29497)));

            TD linkTD;
            cal.setWidth(decodeString(3603, -6438));
            if (numberOfCourses == 1) {
                cal.setWidth(decodeString(3615, -10732));
            }
            imgTrow.addElement(cal);
            LearningObjectDescriptor cd = enrollment.getDescriptor();
            String title = cd.getTitle();
            String longDescription;
            try {

                longDescription = cd.getDescription();
                if (longDescription == null) {
                    longDescription = "";
                } else if (isLongDescription(longDescription)) {
                    longDescription = sanitize(longDescription).substring(0, DESCRIPTION_LIMIT
                            - 3).trim() + decodeString(3588, -18262);
                    longDescription = StringEscapeUtils.escapeHtml4(longDescription);
                }
            } catch (AppException dbe) {
                throw wrap(dbe);
            }
            linkTD = new TD();
            B bold = new B();
            bold.addElement(title);
            linkTD.addElement(bold).addElement(new BR());
            if (longDescription.length() > 0) {
                linkTD.addElement(longDescription).addElement(new BR());
            }
            if (ltq != LinkType.NONE) {
                linkTD.addElement(HtmlFactory.createLaunchLink(imgSrc, link
                        .toString(), toolTip, enrollment.active, course,
                        ltq == LinkType.KC, pageContext.encryptStringParameter(enrollment.enrollmentId), pageContext
                                .getBundle(), ContextManager.getInstance().getUserContext()));
            }

            if (StringUtils.isNotBlank(traversal.getStatusLink())) {
                linkTD.addElement(traversal.getStatusLink());
            }
            imgTrow.addElement(linkTD);
            if (numberOfCourses > 1 && idx % 2 == 0) {
                mainRow = new TR();
                mainTable.addElement(mainRow);
            }
            idx++;
            if (debug != null) {
                break;
            }
        }
        return mainTable;
    }

    private static boolean isLongDescription(final String longDescription) {
        try {
            return sanitize(longDescription).length() > DESCRIPTION_LIMIT;
        } catch (AppException ae) {
            throw wrap(ae);
        }
    }

    private static String sanitize(final String longDescription) {
        return StringJoiner.stripHtml(longDescription);
    }

    protected Table buildTable(ViewContext pageContext) {
        final ContextManager manager = ContextManager.getInstance();
        final String debug = ListType.debugFlag();
        ContextTool contextTool = createView(pageContext);
        try {
            if (tabular) {
                return buildCardTable(pageContext, contextTool);
            }
        } catch (AppException ex) {
            throw wrap(ex);
        }
        try {
            if (manager.getConfiguration().getCatalogConfig().isImageListLayout()) {
                return buildListTable(pageContext, contextTool);
            }
        } catch (AppException ae) {
            throw wrap(ae);
        }
        Table table = new Table().setWidth(decodeString(3599, -1503));
        final User2 user = (User2) pageContext.assignment().get();

        CourseRegistry registry = user.getCourseRegistry(manager, manager.getDomain());

        EnrollmentComparator comparator = new EnrollmentComparator(this);
        List<CourseEnrollment> result = null;

        boolean canManageCourse = manager.getUserContext().getSortAscending().isOn();
        if (canManageCourse) {
            result = Ordering.from(comparator).sortedCopy(courses);
        } else {
            result = Ordering.from(Collections.reverseOrder(comparator)).
                    sortedCopy(courses);
        }

        for (CourseEnrollment item : result) {
            TR row = new TR();
            AncestorTraversal at = items.get(item.courseId);
            Course descriptor = at.getCourse();
            ItemLinkBuilder linkBuilder = new ItemLinkBuilder(manager, pageContext.getUserSession());
            boolean link = !(linkBuilder.isRestricted(descriptor));
            Span curricularView = item.courseType.toSpan(pageContext.getLocale(), "", false);
            row.addElement(new TD(curricularView).setWidth(19));
            final String dateString = item.getStartDate() != null ? decodeString(3598, -15910) + pageContext.
                    getBundle().getString(decodeString(3614, -23187)) + " " + formatCourseDate(item,
                            pageContext.calendarFactory(), pageContext.getBundle(), pageContext.timeZone()) + "" : "";
            Div d = new Div(dateString);
            d.setClass(decodeString(3600, -15503));
            String label = courseLabel(pageContext, item, descriptor, linkBuilder,
                    contextTool, item.label + d.toString());

            TD titleTD = new TD();
            titleTD.addElement(label);
            if (StringUtils.isNotBlank(at.getStatusLink())) {
                titleTD.addElement(at.getStatusLink());
            }

            row.addElement(titleTD);
            addKnowledgeLink(pageContext, descriptor, link, item, registry, row);
            table.addElement(row);
            if (debug != null) {
                break;
            }
        }
        return table;
    }

    private final Table buildListTable(ViewContext pageContext, ContextTool contextTool) {
        final ContextManager manager = ContextManager.getInstance();
        Table table = new Table().setWidth(decodeString(3599, -1503));
        final String debug = ListType.debugFlag();

        User2 user = (User2) pageContext.assignment().get();

        CourseRegistry registry = user.getCourseRegistry(manager, manager.getDomain());

        ImageListEnrollmentComparator comparator = new ImageListEnrollmentComparator(this);
        List<CourseEnrollment> result = null;

        boolean canManageCourse = manager.getUserContext().getSortAscending().isOn();
        if (canManageCourse) {
            result = Ordering.from(comparator).sortedCopy(courses);
        } else {
            result = Ordering.from(Collections.reverseOrder(comparator)).
                    sortedCopy(courses);
        }

        for (CourseEnrollment item : result) {
            TR row = new TR();
            AncestorTraversal at = items.get(item.courseId);
            Course descriptor = at.getCourse();
            ItemLinkBuilder linkBuilder = new ItemLinkBuilder(manager, pageContext.getUserSession());
            boolean link = !(linkBuilder.isRestricted(descriptor));
            String typesImage = DefaultImageResolver.resolve(manager, descriptor.getThumbnail());
            HtmlLink htmlLink = new com.lorlator.view.course.ThumbnailRenderer().render(pageContext, typesImage);
            row.addElement(new TD(htmlLink).setClass(decodeString(3610, -27138)));
            final String dateString = item.getStartDate() != null ? decodeString(3598, -15910) + pageContext.
                    getBundle().getString(decodeString(3614, -23187)) + " " + formatCourseDate(item,
                            pageContext.calendarFactory(), pageContext.getBundle(), pageContext.timeZone()) + "" : "";
            Div d = new Div(dateString);
            d.setClass(decodeString(3600, -15503));
            String label = courseLabel(pageContext, item, descriptor, linkBuilder,
                    contextTool, item.label + d.toString());

            TD titleTD = new TD();
            titleTD.addElement(label);
            if (StringUtils.isNotBlank(at.getStatusLink())) {
                titleTD.addElement(at.getStatusLink());
            }

            row.addElement(titleTD);
            addKnowledgeLink(pageContext, descriptor, link, item, registry, row);
            table.addElement(row);
            if (debug != null) {
                break;
            }
        }
        return table;
    }

    private final void addKnowledgeLink(ViewContext pageContext, Course descriptor,
            boolean link, CourseEnrollment item, CourseRegistry registry, TR row) {
        try {
            if (!(ContextManager.getInstance().getUserContext().knowledgeCenter.isOn())) {
                return;
            }

            boolean allowKnowledgeLink = descriptor.getAttributes().getKnowledgeCenterOptions().isLinkAllowed();
            if (!allowKnowledgeLink) {
                return;
            }
            if (!link) {
                return;
            }
            if (!pageContext.getUserSession().getMenu().isAvailable(MenuFunction.KNOWLEDGE_CENTER)) {
                return;
            }
            String url = ContextManager.getInstance().buildUrl(decodeString(3594, -18441))
                    + decodeString(3591, -32604) + item.enrollmentId
                    + decodeString(3595, -18131) + registry.getId();

            com.lorlator.view.util.CourseLinkFactory linkBuilderByType
                    = new com.lorlator.view.util.CourseLinkFactory(
                            ContextManager.getInstance(), pageContext.getUserSession());
            A knowledgeLink = linkBuilderByType.createLink(false, item, false);

            knowledgeLink.setHref(StringEscapeUtils.escapeHtml4(url)
                    + "" + decodeString(3592, -8247) + decodeString(3602, 13145));
            row.addElement(new TD(knowledgeLink));
        } catch (AppException ae) {
            throw wrap(ae);
        }
    }

    private final List<CourseEnrollment> filterCourses(Connection connection,
            ContextManager manager,
            List<CourseEnrollment> inputCourses,
            final String nomCourseCode) {
        AttributeDefinitionDao attributesDao = new AttributeDefinitionDao(connection);
        final AttributeValueDao valueDao = new AttributeValueDao(connection);

        List<CourseEnrollment> answer = CollectionFilters.select(inputCourses,
                new EnrollmentAttributeFilter(this, manager, connection, valueDao, attributesDao, nomCourseCode));
        return answer;
    }

    public static final String courseLabel(ViewContext pageContext,
            CourseEnrollment enrollment, Course descriptor,
            ItemLinkBuilder linkBuilder, ContextTool contextTool, String label) {
        final String debug = ListType.debugFlag();
        LinkType ltq = linkBuilder.getLinkType(descriptor);
        if (ltq == LinkType.NONE) {
            return label;
        }
        String launchAction = linkBuilder.getActionIcon(descriptor);
        String linkBack;
        if (ltq == LinkType.KC) {
            linkBack = linkBuilder.getKnowledgeCenterLink(enrollment);
            if (debug != null) {
                linkBack = linkBuilder.getLaunchLink(enrollment);
            }
        } else {
            linkBack = linkBuilder.getLaunchLink(enrollment);
        }
        String nomCourseCode = pageContext.encryptStringParameter(enrollment.enrollmentId);
        String label1 = HtmlFactory.createLaunchLink(launchAction, linkBack, label,
                enrollment.active, descriptor, ltq == LinkType.KC, nomCourseCode, pageContext
                        .getBundle(), ContextManager.getInstance().getUserContext()).toString();
        return label1;
    }

    public static final String formatCourseDate(CourseEnrollment enrollment,
            CalendarFactory factory, final ResourceBundle bundle, final TimeZone timeZone) {
        try {
            if (enrollment.courseType.hasSchedule()
                    && enrollment.courseType != CourseTypes.Feature.UNTIMED) {
                return EKPDate.showDate(enrollment.getStartDate(), true, true,
                        bundle
                                .getLocale(), factory, true);
            }
        } catch (AppException ae) {
            throw wrap(ae);
        }
        return EKPDate.showCourseDate(enrollment.getStartDate(), timeZone.getID(),
                enrollment.courseType, factory, bundle.getLocale());
    }

    public static final String formatCourseDate(CourseEnrollment enrollment,
            CalendarFactory factory, final ResourceBundle bundle, final Timestamp date) {
        return EKPDate.showCourseDate(date, enrollment.getTimeZoneId(), enrollment.courseType,
                factory, bundle.getLocale());
    }

    protected final boolean canShowKnowledgeLink(ViewContext pageContext, Course descriptor,
            ItemLinkBuilder linkBuilder) {
        try {
            if (!(ContextManager.getInstance().getUserContext().knowledgeCenter.isOn())) {
                return false;
            }

            boolean allowKnowledgeLink = descriptor.getAttributes().getKnowledgeCenterOptions().isLinkAllowed();
            if (!allowKnowledgeLink) {
                return false;
            }

            if (linkBuilder.isRestricted(descriptor)) {
                return false;
            }
            if (!pageContext.getUserSession().getMenu().isAvailable(MenuFunction.KNOWLEDGE_CENTER)) {
                return false;
            }

            return true;
        } catch (AppException ae) {
            throw wrap(ae);
        }
    }

    @Override
    public String getTitle(ResourceBundle bundle) {
        return bundle.getString(decodeString(3596, 20922));
    }

    @Override
    protected String getSubtitle() {
        return decodeString(3611, -3564);
    }

    protected ContextTool createView(ViewContext pageContext) {
        return new ContextTool(true, pageContext);
    }

    @Override
    public void appendJavaScriptFileNames(List<String> list) {
        try {
            super.appendJavaScriptFileNames(list);
            if (!(list.contains(decodeString(3584, -16103)))) {
                list.add(decodeString(3584, -16103));
            }
        } catch (AppException ae) {
            throw wrap(ae);
        }
    }

    @Override
    protected String getListName() {
        return listKind;
    }

    public static String courseLink(TransactionContext context, CourseSummary descriptor) {
        final AccessChecker courseRegistry = new AccessChecker(context.getConnection(),
                ContextManager.getInstance());
        final CourseStatusLink builder = new CourseStatusLink(courseRegistry,
                descriptor, null, false, false);
        return renderLink(context, builder, descriptor.date);
    }

    public static String courseLink(ViewContext pageContext, boolean canShowKnowledgeLink, CourseSummary descriptor) {
        final CourseStatusLink builder = new CourseStatusLink(canShowKnowledgeLink,
                descriptor, null, false, false);
        return renderLink(pageContext, builder, descriptor.date);
    }

    private static String renderLink(ViewContext pageContext, CourseStatusLink builder, String today) {
        try {
            if (builder.isVisible()) {
                return builder.render(pageContext, today).toString();
            } else {
                return null;
            }
        } catch (AppException ae) {
            throw wrap(ae);
        }
    }

    // Passes the exception through unchanged.
    private static AppException wrap(AppException ex) {
        return ex;
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Decodes and caches the string table entry selected by id, using mask as the key.
    private static String decodeString(int id, int mask) {
        int stringId = (id ^ 0xe12) & 0xffff;
        if (decodedStrings[stringId] == null) {
            char[] arr = encodedStrings[stringId].toCharArray();
            int bval;
            switch (arr[0] & 0xff) {
                case 0: bval = 174; break;
                case 1: bval = 92; break;
                case 2: bval = 58; break;
                case 3: bval = 152; break;
                case 4: bval = 45; break;
                case 5: bval = 191; break;
                case 6: bval = 137; break;
                case 7: bval = 253; break;
                case 8: bval = 32; break;
                case 9: bval = 103; break;
                case 10: bval = 161; break;
                case 11: bval = 226; break;
                case 12: bval = 79; break;
                case 13: bval = 249; break;
                case 14: bval = 190; break;
                case 15: bval = 16; break;
                case 16: bval = 89; break;
                case 17: bval = 143; break;
                case 18: bval = 88; break;
                case 19: bval = 138; break;
                case 20: bval = 252; break;
                case 21: bval = 200; break;
                case 22: bval = 183; break;
                case 23: bval = 167; break;
                case 24: bval = 186; break;
                case 25: bval = 195; break;
                case 26: bval = 130; break;
                case 27: bval = 34; break;
                case 28: bval = 225; break;
                case 29: bval = 237; break;
                case 30: bval = 71; break;
                case 31: bval = 235; break;
                case 32: bval = 140; break;
                case 33: bval = 238; break;
                case 34: bval = 228; break;
                case 35: bval = 42; break;
                case 36: bval = 54; break;
                case 37: bval = 100; break;
                case 38: bval = 5; break;
                case 39: bval = 82; break;
                case 40: bval = 136; break;
                case 41: bval = 230; break;
                case 42: bval = 74; break;
                case 43: bval = 84; break;
                case 44: bval = 165; break;
                case 45: bval = 248; break;
                case 46: bval = 113; break;
                case 47: bval = 236; break;
                case 48: bval = 4; break;
                case 49: bval = 56; break;
                case 50: bval = 85; break;
                case 51: bval = 184; break;
                case 52: bval = 78; break;
                case 53: bval = 83; break;
                case 54: bval = 247; break;
                case 55: bval = 158; break;
                case 56: bval = 116; break;
                case 57: bval = 239; break;
                case 58: bval = 232; break;
                case 59: bval = 35; break;
                case 60: bval = 246; break;
                case 61: bval = 3; break;
                case 62: bval = 173; break;
                case 63: bval = 142; break;
                case 64: bval = 80; break;
                case 65: bval = 60; break;
                case 66: bval = 178; break;
                case 67: bval = 27; break;
                case 68: bval = 149; break;
                case 69: bval = 202; break;
                case 70: bval = 234; break;
                case 71: bval = 67; break;
                case 72: bval = 28; break;
                case 73: bval = 208; break;
                case 74: bval = 224; break;
                case 75: bval = 62; break;
                case 76: bval = 95; break;
                case 77: bval = 72; break;
                case 78: bval = 11; break;
                case 79: bval = 77; break;
                case 80: bval = 205; break;
                case 81: bval = 211; break;
                case 82: bval = 40; break;
                case 83: bval = 41; break;
                case 84: bval = 172; break;
                case 85: bval = 33; break;
                case 86: bval = 29; break;
                case 87: bval = 160; break;
                case 88: bval = 7; break;
                case 89: bval = 48; break;
                case 90: bval = 254; break;
                case 91: bval = 156; break;
                case 92: bval = 250; break;
                case 93: bval = 229; break;
                case 94: bval = 53; break;
                case 95: bval = 220; break;
                case 96: bval = 179; break;
                case 97: bval = 171; break;
                case 98: bval = 192; break;
                case 99: bval = 43; break;
                case 100: bval = 244; break;
                case 101: bval = 102; break;
                case 102: bval = 8; break;
                case 103: bval = 61; break;
                case 104: bval = 177; break;
                case 105: bval = 157; break;
                case 106: bval = 125; break;
                case 107: bval = 106; break;
                case 108: bval = 21; break;
                case 109: bval = 243; break;
                case 110: bval = 180; break;
                case 111: bval = 132; break;
                case 112: bval = 81; break;
                case 113: bval = 133; break;
                case 114: bval = 148; break;
                case 115: bval = 86; break;
                case 116: bval = 210; break;
                case 117: bval = 217; break;
                case 118: bval = 135; break;
                case 119: bval = 15; break;
                case 120: bval = 22; break;
                case 121: bval = 131; break;
                case 122: bval = 87; break;
                case 123: bval = 129; break;
                case 124: bval = 96; break;
                case 125: bval = 197; break;
                case 126: bval = 1; break;
                case 127: bval = 91; break;
                case 128: bval = 63; break;
                case 129: bval = 57; break;
                case 130: bval = 145; break;
                case 131: bval = 73; break;
                case 132: bval = 97; break;
                case 133: bval = 65; break;
                case 134: bval = 121; break;
                case 135: bval = 207; break;
                case 136: bval = 153; break;
                case 137: bval = 12; break;
                case 138: bval = 105; break;
                case 139: bval = 2; break;
                case 140: bval = 94; break;
                case 141: bval = 150; break;
                case 142: bval = 18; break;
                case 143: bval = 227; break;
                case 144: bval = 199; break;
                case 145: bval = 20; break;
                case 146: bval = 10; break;
                case 147: bval = 115; break;
                case 148: bval = 194; break;
                case 149: bval = 221; break;
                case 150: bval = 110; break;
                case 151: bval = 176; break;
                case 152: bval = 124; break;
                case 153: bval = 193; break;
                case 154: bval = 24; break;
                case 155: bval = 49; break;
                case 156: bval = 214; break;
                case 157: bval = 196; break;
                case 158: bval = 109; break;
                case 159: bval = 162; break;
                case 160: bval = 117; break;
                case 161: bval = 182; break;
                case 162: bval = 44; break;
                case 163: bval = 219; break;
                case 164: bval = 26; break;
                case 165: bval = 181; break;
                case 166: bval = 222; break;
                case 167: bval = 154; break;
                case 168: bval = 75; break;
                case 169: bval = 76; break;
                case 170: bval = 66; break;
                case 171: bval = 168; break;
                case 172: bval = 104; break;
                case 173: bval = 144; break;
                case 174: bval = 19; break;
                case 175: bval = 233; break;
                case 176: bval = 251; break;
                case 177: bval = 90; break;
                case 178: bval = 255; break;
                case 179: bval = 93; break;
                case 180: bval = 36; break;
                case 181: bval = 166; break;
                case 182: bval = 112; break;
                case 183: bval = 25; break;
                case 184: bval = 163; break;
                case 185: bval = 118; break;
                case 186: bval = 50; break;
                case 187: bval = 155; break;
                case 188: bval = 13; break;
                case 189: bval = 146; break;
                case 190: bval = 218; break;
                case 191: bval = 170; break;
                case 192: bval = 107; break;
                case 193: bval = 14; break;
                case 194: bval = 245; break;
                case 195: bval = 201; break;
                case 196: bval = 204; break;
                case 197: bval = 6; break;
                case 198: bval = 69; break;
                case 199: bval = 134; break;
                case 200: bval = 231; break;
                case 201: bval = 114; break;
                case 202: bval = 108; break;
                case 203: bval = 122; break;
                case 204: bval = 59; break;
                case 205: bval = 216; break;
                case 206: bval = 120; break;
                case 207: bval = 17; break;
                case 208: bval = 147; break;
                case 209: bval = 52; break;
                case 210: bval = 39; break;
                case 211: bval = 206; break;
                case 212: bval = 139; break;
                case 213: bval = 23; break;
                case 214: bval = 141; break;
                case 215: bval = 99; break;
                case 216: bval = 189; break;
                case 217: bval = 47; break;
                case 218: bval = 128; break;
                case 219: bval = 101; break;
                case 220: bval = 159; break;
                case 221: bval = 31; break;
                case 222: bval = 37; break;
                case 223: bval = 55; break;
                case 224: bval = 187; break;
                case 225: bval = 0; break;
                case 226: bval = 164; break;
                case 227: bval = 30; break;
                case 228: bval = 223; break;
                case 229: bval = 151; break;
                case 230: bval = 119; break;
                case 231: bval = 38; break;
                case 232: bval = 185; break;
                case 233: bval = 127; break;
                case 234: bval = 240; break;
                case 235: bval = 98; break;
                case 236: bval = 198; break;
                case 237: bval = 209; break;
                case 238: bval = 70; break;
                case 239: bval = 242; break;
                case 240: bval = 123; break;
                case 241: bval = 213; break;
                case 242: bval = 175; break;
                case 243: bval = 51; break;
                case 244: bval = 212; break;
                case 245: bval = 126; break;
                case 246: bval = 169; break;
                case 247: bval = 241; break;
                case 248: bval = 188; break;
                case 249: bval = 9; break;
                case 250: bval = 111; break;
                case 251: bval = 46; break;
                case 252: bval = 215; break;
                case 253: bval = 203; break;
                case 254: bval = 68; break;
                default: bval = 64; break;
            }
            int key = (mask & 0xff) - bval;
            if (key < 0) {
                key += 256;
            }
            int inc = ((mask & 0xffff) >>> 8) - bval;
            if (inc < 0) {
                inc += 256;
            }
            for (int i = 0; i < arr.length; i++) {
                if ((i % 2) == 0) {
                    arr[i] ^= key;
                    key = (key << 5 | key >>> 3) & 0xff;
                    key = (key ^ arr[i]) & 0xff;
                } else {
                    arr[i] ^= inc;
                    inc = (inc << 5 | inc >>> 3) & 0xff;
                    inc = (inc ^ arr[i]) & 0xff;
                }
            }
            decodedStrings[stringId] = new String(arr).intern();
        }
        return decodedStrings[stringId];
    }

    // Unpacks the two length-prefixed parts of the encoded string table.
    static {
        String[] table = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int seed = 21;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int salt;
                switch (k % 7) {
                    case 0:
                        salt = 117;
                        break;
                    case 1:
                        salt = 167;
                        break;
                    case 2:
                        salt = 242;
                        break;
                    case 3:
                        salt = 166;
                        break;
                    case 4:
                        salt = 54;
                        break;
                    case 5:
                        salt = 101;
                        break;
                    default:
                        salt = 244;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ salt));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            seed = 150;
        }
        encodedStrings = table;
        decodedStrings = new String[33];
    }
}
