package com.lorlator.view.catalogviewer;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.catalog.Chargeable;
import com.lorlator.appl.catalog.ObjectiveRow;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.appl.catalog.entry.EnrollmentPolicy;
import com.lorlator.appl.course.CertificationRecord;
import com.lorlator.appl.course.ChargeLine;
import com.lorlator.appl.course.CourseAccessUrl;
import com.lorlator.appl.course.CourseException;
import com.lorlator.appl.course.EnrollmentOptionsBuilder;
import com.lorlator.appl.course.ScheduledCourse;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.i18n.Translations;
import com.lorlator.appl.loader.EnrollmentDetails;
import com.lorlator.appl.manager.BatchFetcherFactory;
import com.lorlator.appl.manager.ModuleGroup;
import com.lorlator.appl.module.ModuleEntry;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.organization.OrganizationDao;
import com.lorlator.appl.organization.OrganizationMembership;
import com.lorlator.appl.organization.OrganizationType;
import com.lorlator.appl.people.display.UserNameFunction;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.sessions.ApprovalMode;
import com.lorlator.appl.sessions.AttemptLink;
import com.lorlator.appl.catalog.BatchFetcher;
import com.lorlator.appl.sessions.CatalogEntry;
import com.lorlator.appl.sessions.CatalogFeature;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.sessions.DisplayOptions;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.sessions.InstructorEntry;
import com.lorlator.appl.sessions.SelectionState;
import com.lorlator.appl.catalog.WaitlistMode;
import com.lorlator.appl.settings.EnrollmentRights;
import com.lorlator.appl.settings.SettingSource;
import com.lorlator.appl.transcript.TranscriptBuilder;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.config.client.ClientConfig;
import com.lorlator.core.SystemConfig;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.custom.client.features.MobileFreelancers;
import com.lorlator.custom.integration.SessionCodeSupport;
import com.lorlator.custom.approval.PendingApprovalCounter;
import com.lorlator.dao.appl.catalog.ObjectiveRowDao;
import com.lorlator.dao.appl.users.UserRecordDao;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.format.NameFormatter;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.net.NameValuePair;
import com.lorlator.tree.NodeEntry;
import com.lorlator.transcript.course.SetSessionSelection;
import com.lorlator.tx.instructor.CourseKey;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.AccessTable;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.DateRange;
import com.lorlator.util.EKPDate;
import com.lorlator.util.EnrollmentOptions;
import com.lorlator.util.FormInputs;
import com.lorlator.util.Messages;
import com.lorlator.util.ResourceUtil;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.Log;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.alert.AlertComponent;
import com.lorlator.view.component.dialog.DialogType;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.UL;

/**
 * Renders catalog entries, their sessions and enrollment actions as HTML.
 */
public abstract class CatalogEntryRenderer
{
    /**
     * Set to true by appendCount when the zero-count message was used.
     */
    protected static boolean usedDefault = false;


    /**
     * @param context A context manager.
     * @param connection A JDBC connection.
     * @param bundle A resource bundle.
     * @param previewMode If true, show all buttons with preview mode URLs.
     * @param allowEnroll If true, allow enrollment.
     * @param token Token added to input forms.
     * @param txCode Transaction code to use.
     * @param substitutions Substitution map used for descriptions.
     * @param user User being acted on.
     * @param showTitle Show title flag.
     * @param alwaysShowActions If true, show the status column instead of the action panel.
     * @param customActions If true, use the alternative enroll label.
     * @param displayCount Display count passed with forms.
     * @param renderer Name formatter to use.
     * @param booleanOverrides Per-item overrides that hide the icon state.
     * @param integerOverrides Per-item allocation count overrides.
     * @param cart Allocation calculator to use.
     */
    public CatalogEntryRenderer (ContextManager context, 
                                 Connection connection, 
                                 ResourceBundle bundle, 
                                 boolean previewMode, 
                                 boolean allowEnroll, 
                                 String token, 
                                 String txCode, 
                                 Map<String,String> substitutions, 
                                 User2 user, 
                                 boolean showTitle, 
                                 boolean alwaysShowActions, 
                                 boolean customActions, 
                                 int displayCount, 
                                 NameFormatter renderer, 
                                 Map<String,Boolean> booleanOverrides,
                                 Map<String,Integer> integerOverrides,
                                 AllocationCalculator cart)
    {
        this.context = context;
        this.connection = connection;
        this.bundle = bundle;
        this.renderer = renderer;
        this.nameFormat = context.getNameFormat();
        this.previewMode = previewMode;
        this.allowEnroll = allowEnroll;
        this.token = token;
        this.reviewMode = txCode;
        this.substitutions = substitutions;
        SystemConfig config = context.getSystemConfig();
        this.titleOnly = config.getCatalogConfig().isTitleOnly();
        this.useLocalTitle = config.getCatalogConfig().isUseLocalTitle();
        this.hideLinks = config.getCatalogConfig().isHideLinks();
        this.showWaitlist = config.getCatalogConfig().isShowWaitlist();
        this.showIcons = config.getCatalogConfig().isShowIcons();

        ClientConfig clientConfig = context.getClientConfig();
        this.hideDescription = clientConfig.getHideInstructors().isOn();
        this.showDates = clientConfig.getShowJoinByDate().isOn();
        this.showSummary = clientConfig.getShowSummary().isOn();
        this.showLinks = clientConfig.getShowAttemptLinks().isOn();
        this.multiOrg = MobileFreelancers.isEnabled(context);
        this.user = user;
        this.counts = new HashMap<>();
        this.showTitle = showTitle;
        this.showDetailPane = alwaysShowActions;
        this.useCustomLabel = customActions;
        this.displayCount = displayCount;
        this.cart = cart;
        this.booleanOverrides = booleanOverrides;
        this.integerOverrides = integerOverrides;
    }

    /**
     * Creates a renderer without per-item overrides.
     *
     * @param context A context manager.
     * @param connection A JDBC connection.
     * @param bundle A resource bundle.
     * @param previewMode If true, show all buttons with preview mode URLs.
     * @param allowEnroll If true, allow enrollment.
     * @param token Token added to input forms.
     * @param txCode Transaction code to use.
     * @param substitutions Substitution map used for descriptions.
     * @param user User being acted on.
     * @param showTitle Show title flag.
     * @param alwaysShowActions If true, show the status column instead of the action panel.
     * @param customActions If true, use the alternative enroll label.
     * @param displayCount Display count passed with forms.
     * @param renderer Name formatter to use.
     * @param cart Allocation calculator to use.
     */
    public CatalogEntryRenderer (ContextManager context, 
                                 Connection connection, 
                                 ResourceBundle bundle, 
                                 boolean previewMode, 
                                 boolean allowEnroll, 
                                 String token, 
                                 String txCode, 
                                 Map<String,String> substitutions, 
                                 User2 user, 
                                 boolean showTitle, 
                                 boolean alwaysShowActions, 
                                 boolean customActions, 
                                 int displayCount, 
                                 NameFormatter renderer, 
                                 AllocationCalculator cart)
    {
        this(context, connection, bundle, previewMode, allowEnroll, token, 
             txCode, substitutions, user, showTitle, alwaysShowActions, 
             customActions, displayCount, renderer, new HashMap(), 
             new HashMap(), cart);
    }

    /**
     * Gets a list of enrollments for a session.
     *
     * @param connection A JDBC connection.
     * @param s The session.
     *
     * @return The list of enrollments.
     */
    public static List<Enrollment> enrollmentsFor
        (Connection connection, CourseSession s)
    {
        if (s == null || s.getFeature().isContainer()) {
            return new ArrayList<Enrollment>();
        } else {
            return new BatchFetcher(connection)
                .fetchForSession(s.getId());
        }
    }

    /**
     * Render an entry.
     *
     * @param page Page context.
     * @param course Course or learning module.
     * @param candidate Is this a candidate?
     * @param selected Selected item.
     * @param popupParams Parameters to support pop-up display.
     * @param loader Preloaded enrollment details, may be null.
     *
     * @return The HTML element for this entry.
     */
    public Element renderEntry (PageContext page, Course course, 
                                boolean candidate, LearningField selected, 
                                String popupParams, 
                                EnrollmentDetails loader)
    {
        return renderEntryWithOptions(page, course, candidate, selected, 
                                      popupParams, true, loader);
    }

    /**
     * Render a session of a learning program, as {@link #renderEntry}.
     */
    public Element renderItem (PageContext page, BaseItem program, boolean candidate,
                               LearningField selected, String popupParams,
                               EnrollmentDetails loader)
    {
        return renderEntry(page, program, candidate, selected, popupParams, loader);
    }

    /**
     * Render a session of a learning program with the flags of its selection state, as
     * {@link #renderCourseEntry}; the entry reads its catalog rows itself, so the shared lookup
     * may be null.
     */
    public Element renderItemDetail (PageContext page, BaseItem program, boolean candidate,
                                     LearningField selected, String popupParams,
                                     boolean showOption, boolean showFlag,
                                     EnrollmentDetails loader,
                                     com.lorlator.dao.appl.catalog.lookup.CatalogLookup lookup)
    {
        return renderCourseEntry(page, program, candidate, selected, popupParams,
                                 showOption, showFlag, loader, null);
    }

    /**
     * Render a session of a course with its preloaded details (may be null), as
     * {@link #renderCourseEntry}; the session shows in the language of its course bundle.
     */
    public Element renderSession (PageContext page, Course course, boolean candidate,
                                  CourseSession session, String languageCode,
                                  boolean showOption, EnrollmentDetails details)
    {
        return renderCourseEntry(page, course, candidate, session, null, showOption,
                                 false, details, null);
    }

    /**
     * Render an entry.
     *
     * @param page Page context.
     * @param course Course or learning module.
     * @param candidate Is this a candidate?
     * @param selected Selected item.
     * @param popupParams Parameters to support pop-up display.
     * @param showOption Option flag passed to the selection state.
     * @param loader Preloaded enrollment details, may be null.
     *
     * @return The HTML element for this entry.
     */
    public Element renderEntryWithOptions (PageContext page, Course course, 
                                           boolean candidate, 
                                           LearningField selected, 
                                           String popupParams, 
                                           boolean showOption, 
                                           EnrollmentDetails loader)
       
    {
        return renderCourseEntry(page, course, candidate, selected, 
                                 popupParams, showOption, false, loader, null);
    }


    private List<CourseSession> sessionsOf(NodeEntry<CatalogEntry> entry) {
        List<CourseSession> sessions = new ArrayList<>();
        if (entry.value.getItem() instanceof CourseSession) {
            sessions.add((CourseSession)entry.value.getItem());
            return sessions;
        }
        if (entry.children != null && entry.children.size() > 0) {
            entry.children.forEach(child -> addCourses(sessions, child));
        }
        return sessions;
    }

    /**
     * Render an entry.
     *
     * @param page Page context.
     * @param course Course or learning module.
     * @param candidate Is this a candidate?
     * @param selected Selected item.
     * @param popupParams Parameters to support pop-up display.
     * @param showOption Option flag passed to the selection state.
     * @param showFlag Flag passed to the selection state of a learning program.
     * @param loader Preloaded enrollment details, may be null.
     * @param displayOptions Display options.
     *
     * @return The HTML element for this entry, or null if it cannot be rendered.
     */
    public Element renderCourseEntry
        (PageContext page, Course course, boolean candidate, 
         LearningField selected, String popupParams, boolean showOption, 
         boolean showFlag, EnrollmentDetails loader, 
         DisplayOptions displayOptions)
    {
        if (!(course.getFeature() instanceof CatalogFeature)) {
            return null;
        }
        
        Timestamp bindingDate = Clock.now();
        if (course.getFeature() == Feature.NONE) {
            BaseItem item = (BaseItem)course;
            LearningSession session = (LearningSession)selected;
            NodeEntry<CatalogEntry> entry = createSelectionEntry
                (page.getUserSession(), item, session, context, connection, 
                 this.allowEnroll, null, displayOptions);
            List<CourseSession> children = sessionsOf(entry);
            this.cart.setSessions(children);
            SelectionState option = 
                new SelectionState
                    (this.previewMode, item.getPlan(), session, entry, bindingDate, 
                     candidate, this.cart, showOption, showFlag);
            return this.buildOptionContainer(page, option, entry, popupParams, 
                                             this.showTitle);
        }

        CourseSession session = (CourseSession)selected;
        if (session != null) {
            boolean flag = false;
            if (session.getWaitlistMode() == WaitlistMode.MANUAL_UPGRADE) {
                flag = session.countPendingUpgrades(this.connection, session.getId()) > 0;
            }
            SelectionState option = 
                new SelectionState
                    (session, bindingDate, candidate, showOption, 
                     this.cart, course.getFeature().hasPreview() ? 
                         ((ScheduledCourse)course).isOpenToAll() || 
                             this.previewMode : true);

            if (page.getContextManager().getSystemConfig().getCatalogConfig().isUseLocalTitle() &&
                option.getAvailableSeats() == 0) {
                option.setVisible(true);
            }
            
            return this.buildCourseContainer
                (page, course, option, session, loader, candidate, popupParams, 
                 this.showTitle, flag);
        } else {
            return null;
        }
    }

    public static NodeEntry<CatalogEntry> createSelectionEntry
        (UserSession userSession, Course course, LearningSession session,
         ContextManager context, Connection connection, 
         boolean allowEnroll, Map<String,Course> map, 
         DisplayOptions displayOptions)
    {
        CatalogEntry courseEntry = new CatalogEntry(null, session, course);
        courseEntry.load(context, connection, displayOptions);
        return new NodeEntry<CatalogEntry>
            (courseEntry, 
             createEntries
                 (context, connection, userSession, session, allowEnroll, 
                  map, displayOptions));
    }

    /**
     * Create an instructor entry.
     *
     * @param key Course key for this session.
     * @param fetcher Fetcher used for the charges.
     *
     * @return The entry.
     */
    public static NodeEntry<InstructorEntry> createInstructorEntry
        (CourseKey key, 
         BatchFetcherFactory fetcher)
    {
        InstructorEntry entry = new InstructorEntry(key, Feature.NONE);
        return new NodeEntry<InstructorEntry>
            (entry, 
             createInstructorEntries
                 (fetcher.getCharges(key.getCourseId(), key.getSessionId()), fetcher));
    }

    /**
     * Create an instructor entry from preloaded modules.
     *
     * @param key Course key for this session.
     * @param modules The modules below the sessions, by the path of their parent session.
     *
     * @return The entry.
     */
    public static NodeEntry<InstructorEntry> createInstructorEntry
        (CourseKey key, ModuleGroup modules)
    {
        return createInstructorEntry(key, Feature.NONE, modules, new java.util.HashSet<String>());
    }

    private static NodeEntry<InstructorEntry> createInstructorEntry
        (CourseKey key, Feature type, ModuleGroup modules, java.util.Set<String> seen)
    {
        List<NodeEntry<InstructorEntry>> children = new ArrayList<NodeEntry<InstructorEntry>>();
        Map<Integer, List<ModuleEntry>> below = modules.getModules().get(CourseKey.TO_PATH.apply(key));
        if (below != null && seen.add(CourseKey.TO_PATH.apply(key))) {
            for (List<ModuleEntry> group : new java.util.TreeMap<Integer, List<ModuleEntry>>(below).values()) {
                for (ModuleEntry module : group) {
                    children.add(createInstructorEntry
                        (new CourseKey(module.getCourseId(), module.getSessionId()), module.getType(), modules, seen));
                }
            }
        }
        return new NodeEntry<InstructorEntry>(new InstructorEntry(key, type), children);
    }

    /**
     * Create a list of instructor entries.
     *
     * @param charges Charges from which to build entries.
     * @param fetcher Fetcher used for the charges.
     *
     * @return The entries.
     */
    public static List<NodeEntry<InstructorEntry>> createInstructorEntries
        (List<ChargeItem> charges,
         BatchFetcherFactory fetcher)
    {
        return Lists.transform(charges, new InstructorEntryFunction(fetcher));
    }

    /**
     * Look up a matching item of a course or learning program.
     *
     * @param course Course or learning module.
     * @param id Item ID.
     *
     * @return The item, or null if the course type has none.
     */
    private static LearningField lookupItem
        (Course course, String id)
    {
        Feature state = course.getFeature();
        if (state == Feature.ADMIN || 
            state == Feature.OPERATOR || 
            state == Feature.VIEWER || 
            state.isContainer() ||
            state == Feature.NONE) {
            
            if (state == Feature.NONE) {
                return ((BaseItem)course).findSession(id).orNull();
            } else {
                return ((ScheduledCourse)course).findSession(id).orNull();
            }
        } else {
            return null;
        }
    }

    public static List<NodeEntry<CatalogEntry>> createEntries
        (ContextManager context, Connection connection, UserSession userSession,
         LearningSession session, boolean allowEnroll, Map<String,Course> map, 
         DisplayOptions displayOptions) {
        return Lists.transform
            (session.getChildren(), new CatalogEntryFunction(allowEnroll, userSession, connection, 
                                                   context, map, displayOptions));
    }

    /**
     * Build a top-level container for a learning program entry.
     *
     * @param page Page context.
     * @param option Selection state.
     * @param entry The entry to be rendered.
     * @param popupParams Pop-up parameters.
     * @param showTitle If true, show the title.
     *
     * @return The container.
     */
    private final ElementContainer buildOptionContainer
        (PageContext page, SelectionState option,
         NodeEntry<CatalogEntry> entry, String popupParams, 
         boolean showTitle)
    {
        boolean showDetails = option.isActionable();
        boolean showIcon = option.isVisible();
        int allocated = option.getAvailableSeats();
        ElementContainer container = new ElementContainer();
        if (showIcon || this.showSummary || option.isForced()) {
            container.addElement
                (this.buildRowDiv(page, entry, allocated, showDetails, 
                                  showIcon, popupParams, showTitle));
        }
        return container;
    }

    private ElementContainer buildCourseContainer(PageContext page, Course course, 
                                                  SelectionState option, 
                                                  CourseSession session,
                                                  EnrollmentDetails loader,
                                                  boolean candidate, 
                                                  String popupParams, 
                                                  boolean showTitle,
                                                  boolean flag)
    {
        boolean alwaysShowActions = option.isActionable() || flag;
        boolean showIcon = option.isVisible();
        int allocated = option.getAvailableSeats();
        ElementContainer container = new ElementContainer();
        if (candidate || showIcon || this.showSummary || option.isForced()) {
            container.addElement
                (this.buildSessionDiv
                    (page, course, session, loader, allocated, 
                     alwaysShowActions, showIcon, popupParams, showTitle));
        }
        return container;
    }

    /**
     * Get the next counter value for a key.
     *
     * @param courseId The key.
     *
     * @return The count.
     */
    private int nextCount(String courseId)
    {
        int count;
        Integer result;
        if ((result = this.counts.get(courseId)) != null) {
            count = (int)result + 1;
        } else {
            count = 1;
        }
        this.counts.put(courseId, count);
        return count;
    }

    private String buildKey
        (Course parent, LearningField item)
    {
        String key = parent.getCatalogKey() + "" + item.getId();
        return key + "" + this.nextCount(key);
    }

    /**
     * Build the status indicator for an entry.
     *
     * @param page PageContext.
     * @param state Feature state of the entry.
     *
     * @return The appropriate message.
     */
    private Span buildStatusSpan (PageContext page, Feature state)
    {
        return state.toSpan(page.getLocale(), "", false);
    }

    /**
     * Build the cell for an entry status.
     *
     * @param page PageContext.
     * @param state Feature state of the entry.
     *
     * @return The appropriate message.
     */
    private Div buildStatusDiv (PageContext page, Feature state)
    {
        Div div = new Div();
        div.addElement
            (buildStatusSpan(page, state));
        div.setClass(decode(-20923, -11869));
        return div;
    }

    /**
     * Build the description of an entry, possibly as the label for
     * an anchor.
     *
     * @param course Course given as input.
     * @param item Selected item.
     * @param popupParams Value used in the link's click handler, may be null.
     * @param descriptorId Localized descriptor ID.
     *
     * @return The entry description.
     */
    private Div buildDescriptionDiv
        (Course course, LearningField item, String popupParams, 
         String descriptorId)
    {
        Div div = new Div();
        StringBuilder builder = new StringBuilder();
        boolean links = false;

        // Get the descriptor
        LearningObjectDescriptor descriptor = null;
        if (!Validate.isBlank(descriptorId)) {
            descriptor = (LearningObjectDescriptor)course.findDescriptor(descriptorId).orNull();
        }

        // If not found, use the default.
        if (descriptor == null) {
            descriptor = course.getDescriptor(this.user, (item != null) ? item.getId() : null, 
                                  this.connection);
        }

        builder.append(this.renderer.format(new ContactInfo(descriptor.getTitle(), course.getVersion(), course.getId())));

        // Now look up localized descriptions.
        if (item != null) {
            // Append the localized title if available.
            String descriptorTitle = (String)descriptor.getTitles().get(item.getId());
            if (!Validate.isBlank(descriptorTitle)) {
                builder.append(decode(-20900, -26177)).append(descriptorTitle);
            }
            
            // Append the localized description.
            String description = (String)descriptor.getDescriptions().get(item.getId());
            if (!Validate.isBlank(description)) {                
                builder.append(decode(-20929, -29160));
                
                // Abbreviate if too long.
                if (description.length() > 250) {
                    Span span = new Span();
                    span.setClass(decode(-20834, -7861));
                    span.addElement(StringUtils.abbreviate
                                    (description, 250));
                    builder.append(span.toString());

                    // Link that reveals the full text.
                    A a = new A();
                    a.setHref("");
                    a.setOnClick(decode(-20894, 11286));
                    Span span2 = new Span();
                    span2.setClass(decode(-20940, 27370));
                    span2.addElement(bundle.getString(decode(-20962, -29997)));
                    a.addElement(span2);
                    Span span3 = new Span();
                    span3.setClass(decode(-20869, -12863));
                    span3.addElement(description);

                    // With a link value, wrap the text in a link and add the parts to
                    // the div directly. Otherwise, append the parts to the builder.
                    if (popupParams != null) {
                        A a2 = new A();
                        a2.setHref("");
                        a2.setOnClick(decode(-20952, -27542) + popupParams.replace
                                      ("", decode(-20976, -8833)) + decode(-20972, -22833));
                        a2.addElement(builder.toString());

                        div.addElement(a2);
                        div.addElement(a);
                        div.addElement(span3);
                        links = true;
                    } else {
                        builder.append(a.toString());
                        builder.append(span3);
                    }
                } else {
                    builder.append(description);
                }
            }
        }

        // If the parts were not added yet, add the text, as a link if there is a
        // link value.
        if (!links) {
            if (popupParams != null) {
                A a = new A();
                a.setHref("");
                a.setOnClick(decode(-20952, -27542) + popupParams.replace
                             ("", decode(-20976, -8833)) + decode(-20972, -22833));
                a.addElement(builder.toString());
                div.addElement(a);
            } else {
                div.addElement(builder.toString());
            }
        }

        div.setClass(decode(-20876, 28585));
        return div;
    }

    private Div buildGradeDiv
        (int allocated, Course course, LearningField item)
    {
        Div div = new Div();
        if (this.showIcons) {
            if (allocated == 0 || allocated == -1) {
                div.addElement(this.buildIcon(true));
            } else {
                div.addElement(this.buildIcon(false));
            }
        }
        if (allocated == -1) {
            div.addElement(bundle.getString(decode(-20919, -16882)) + decode(-20907, 27792) + 
                           bundle.getString(decode(-20925, 7675)));
            div.setClass(decode(-20951, 1259));
            return div;
        }
        div.addElement
            (this.formatCount
                (this.context, this.connection, this.bundle, allocated, 
                 bundle.getString(decode(-20919, -16882)) + decode(-20907, 27792), 
                 course, item));
        div.setClass(decode(-20951, 1259));
        return div;
    }

    /**
     * Format an inventory count.
     *
     * @param bundle Resource bundle to use.
     * @param allocated Number allocated.
     *
     * @return The count for display.
     */
    public static String getMessage
        (ResourceBundle bundle, int allocated)
    {
        usedDefault = false;
        return appendCount
            (bundle, 
             bundle.getString(decode(-20919, -16882)) + decode(-20907, 27792), allocated);
    }

    /**
     * Format an inventory count.
     *
     * @param context A context manager.
     * @param connection A JDBC connection.
     * @param bundle Resource bundle to use.
     * @param allocated Number allocated.
     * @param prefix Text to prepend to the count.
     * @param course Course.
     * @param item Item of the course.
     *
     * @return The count for display.
     */
    public String formatCount(ContextManager context, Connection connection, 
                              ResourceBundle bundle, int allocated, 
                              String prefix, Course course, LearningField item) {
        usedDefault = false;
        int cnt = allocated;
        
        // Reduce the count by the enrollments pending approval.
        if (context.getSystemConfig().getCatalogConfig().isPendingApprovalEnabled() && course.requiresApproval() &&
            item instanceof CourseSession && ((CourseSession)item).getApprovalMode() != ApprovalMode.ACTIVE_AND_PENDING_APPROVAL &&
            cnt != 9999 && this.savedIndex != 9999 && cnt > 0) {
            cnt = PendingApprovalCounter.subtractFloorZero
                (cnt, PendingApprovalCounter.countPending(context.getCourseCatalog(), connection,
                                                          course.getId(), item.getId()));
        }
        
        return appendCount(bundle, prefix, cnt);
    }


    /**
     * Append a count.
     *
     * @param bundle Resource bundle.
     * @param prefix Desired prefix.
     * @param allocated Number allocated.
     */
    private static String appendCount
        (ResourceBundle bundle, String prefix, int allocated)
    {
        String count;
        if (allocated == 0) {
            count = bundle.getString(decode(-20902, -9466));
            usedDefault = true;
        } else if (allocated == 9999) {
            count = bundle.getString(decode(-20956, 15976));
        } else {
            count = String.valueOf(allocated);
        }
        return prefix + count;
    }

    /**
     * Build an enrollment count icon.
     *
     * @param isGrey Selects which of the two icons is used.
     *
     * @return The icon.
     */
    private final IMG buildIcon (boolean isGrey)
    {
        String icon = context.getImageResolver().resolve
            (decode(-20883, -1700));
        return new IMG(isGrey ? 
            (icon + decode(-20942, 1002)) : 
            (icon + decode(-20835, 3881)));
    }
    
    /**
     * Look up the enrollment policy for a course or learning module.
     *
     * @param course Course or learning module.
     * @param user User on whose behalf the lookup takes place.
     *
     * @return The policy.
     */
    private EnrollmentPolicy lookupCatalogItem(Course course, User2 user)
    {
        CourseAccessUrl access = new CourseAccessUrl(this.context.getServerUrl());
        Optional<User2> userOption = Optional.<User2>fromNullable(user);
        return access.lookup(this.connection, course, userOption);
    }

    /**
     * Get the name of the user's default organization.
     *
     * @return The org name, or null if there is no user or organization.
     */
    private final String getOrganizationName()
    {
        if (this.user == null) {
            return null;
        }
        
        Organization2 org = this.user.getOrganizations().getDefault();
        return (org != null) ? org.getName() : null;
    }

    /**
     * Build a form with the standard hidden fields.
     *
     * @param txCode Form action.
     * @param item Catalog entry.
     * @param popupParams Value of the first hidden field, or null for the default.
     * @param showDetails Flag field value.
     * @param showTitle If false, add an empty hidden field.
     * @param allowCancel If true, add the organization name.
     * @param contUrl Continuation URL, may be null.
     * @param viewer Feature of the entry.
     * @param showProductLabel Value of the last flag field.
     *
     * @return The form.
     */
    private Form buildForm
        (String txCode, LearningField item, String popupParams, boolean showDetails, 
         boolean showTitle, boolean allowCancel, String contUrl, Feature viewer, 
         boolean showProductLabel)
    {
        return this.buildFormFull
            (txCode, item, popupParams, showDetails, showTitle, allowCancel, 
             contUrl, viewer, null, null, null, showProductLabel);
    }

    /**
     * Build a form with the standard hidden fields.
     *
     * @param txCode Form action.
     * @param item Catalog entry.
     * @param popupParams Value of the first hidden field, or null for the default.
     * @param showDetails Flag field value.
     * @param showTitle If false, add an empty hidden field.
     * @param allowCancel If true, add the organization name.
     * @param contUrl Continuation URL, may be null.
     * @param viewer Feature of the entry.
     * @param gpa Value of an additional hidden field.
     * @param expStart If not null, added together with expEnd.
     * @param expEnd Value added together with expStart.
     * @param showProductLabel Value of the last flag field.
     *
     * @return The form.
     */
    private Form buildFormFull
        (String txCode, LearningField item, String popupParams, boolean showDetails,
         boolean showTitle, boolean allowCancel, String contUrl, Feature viewer, 
         String gpa, String expStart, String expEnd, boolean showProductLabel)
    {
        Form form = new Form();
        form.setAction(txCode);
        if (this.isHiddenState(viewer)) {
            form.addAttribute(decode(-20911, -13603), decode(-20893, 8538));
        }
        form.addAttribute(decode(-20838, -22520), decode(-20988, 14536));
        form.addElement
            (FormInputs.hidden
                (decode(-20891, -23824), (popupParams != null) ? popupParams : decode(-20908, 21289)))
            .addElement
                (FormInputs.hidden
                    (decode(-20887, 24288), item.getId()))
            .addElement
                (FormInputs.hidden
                    (decode(-20933, -19499), item.getCode()))
            .addElement
                (FormInputs.hidden
                    (decode(-20927, -6972), BooleanFormat.format(this.useCustomLabel)))
            .addElement
                (FormInputs.hiddenInt
                    (decode(-20901, -18562), this.displayCount))
            .addElement(FormInputs.hidden(decode(-20944, 31153), gpa));
        if (expStart != null) {
            form.addElement(FormInputs.hidden(decode(-20930, -32022), expStart));
            form.addElement(FormInputs.hidden(decode(-20905, -2254), expEnd));
        }
        if (contUrl != null) {
            form.addElement(FormInputs.hidden(decode(-20960, -26396), contUrl));
        }
        if (item instanceof LearningSession) {
            form.addElement
                (FormInputs.hidden
                    (decode(-20965, 31600), item.getId()));
        } else {
            String taDbId = ((CourseSession)item).getScheduleNote();
            if (!Validate.isBlank(taDbId)) {
                form.addElement
                    (FormInputs.hidden
                        (decode(-20979, 7739), taDbId));
            }
        }
        form.addElement
            (FormInputs.hidden(
                decode(-20935, -30522), item.getFeature().getCode()))
            .addElement
                (FormInputs.hidden(
                    decode(-20890, -1454), BooleanFormat.format(this.previewMode)));
        if (allowCancel) {
            form.addElement
                (FormInputs.hidden
                    (decode(-20906, 16477), this.getOrganizationName()));
        }
        
        form.addElement
            (FormInputs.hidden(
                decode(-20946, -9022), BooleanFormat.format(showDetails)));
        
        if (!showTitle) {
            form.addElement
                (FormInputs.hidden
                    (decode(-20967, 15225), ""));
        }

        form.addElement(FormInputs.hidden(decode(-20878, 26374), BooleanFormat.format(showProductLabel)));
        return form;
    }

    /**
     * Build a simple form.
     *
     * @param course Parent course.
     * @param txCode Form action.
     * @param item The session.
     * @param contUrl Value of the first hidden field.
     * @param allowCancel Flag for the second hidden field.
     * @param continued Unused.
     * @param useGpa Unused.
     *
     * @return The form.
     */
    private Form buildSimpleForm
        (Course course, String txCode, LearningField item, String contUrl, 
         boolean allowCancel, boolean continued, boolean useGpa)
    {
        Form form = new Form();
        form.setAction(txCode);
        form.addElement
            (FormInputs.hidden
                (decode(-20891, -23824), contUrl))
            .addElement
                (FormInputs.hidden
                    (decode(-20946, -9022), allowCancel ? "" : ""))
            .addElement
                (FormInputs.hidden
                    (decode(-20948, 19457), String.format
                        (decode(-20872, 2885), item.getId(), course.getId())));

        if (item instanceof LearningSession) {
            form.addElement
                (FormInputs.hidden
                    (decode(-20965, 31600), item.getId()));
        } else {
            CourseSession session = (CourseSession)item;
            if (!Validate.isBlank(session.getScheduleNote())) {
                form.addElement
                    (FormInputs.hidden
                        (decode(-20979, 7739), session.getScheduleNote()));
            }
        }
        return form;
    }

    /**
     * Build an action form for an item.
     *
     * @param txCode Form action.
     * @param item Catalog entry.
     * @param showTitle Flag field value.
     * @param showDetails If false, add an empty hidden field.
     * @param popupParams Continuation URL.
     * @param gpa Value of the last flag field.
     *
     * @return The form.
     */
    private Element buildActionElement
        (String txCode, LearningField item, boolean showTitle,
         boolean showDetails, String popupParams, boolean gpa)
    {
        Form form = this.buildForm
            (txCode, item, null, showTitle, showDetails, true, popupParams, 
             item.getFeature(), gpa);
        form.addElement
            (FormInputs.submit(decode(-20943, -3345), bundle.getString(decode(-20969, -30139))));
        return form;
    }

    /**
     * Build an optional action form for an item.
     *
     * @param txCode Form action.
     * @param item Catalog entry.
     * @param isApprove If true, add an extra hidden field.
     * @param cardViewUrl Value of the first hidden field.
     * @param listViewUrl Flag field value.
     * @param showTitle If false, add an empty hidden field.
     * @param popupName Continuation URL.
     * @param usePlanFlag Value of the last flag field.
     *
     * @return The form.
     */
    private Element buildOptionalActionElement
        (String txCode, LearningField item, boolean isApprove, String cardViewUrl, 
         boolean listViewUrl, boolean showTitle, String popupName, boolean usePlanFlag)
    {
        Form form = this.buildForm
            (txCode, item, cardViewUrl, listViewUrl, showTitle, true, 
             popupName, item.getFeature(), usePlanFlag);
        if (isApprove) {
            form.addElement(FormInputs.hidden(decode(-20896, -15636), ""));
        }
        form.addElement
            (FormInputs.submit
                (decode(-20943, -3345), bundle.getString(decode(-20913, -19322))));
        return form;
    }

    private Element buildNamedAction
        (String txCode, LearningField item, 
         String action, boolean showTitle, boolean showDetails, 
         String popupParams, String cssClass, boolean usePlanFlag)
    {
        Form form = this.buildFormFull
            (txCode, item, null, showTitle, showDetails, true, popupParams, 
             item.getFeature(), cssClass, null, null, usePlanFlag);
        form.addElement
            (FormInputs.submit(decode(-20943, -3345), bundle.getString(action)));
        return form;
    }

    /**
     * Build a submit form.
     *
     * @param page Page to be used.
     * @param item Item for which the form is built.
     * @param action Bundle key of the button label.
     * @param showTitle Flag field value.
     * @param showDetails If false, add an empty hidden field.
     * @param popupParams Continuation URL.
     * @param cssClass Value of an additional hidden field.
     *
     * @return The form.
     */
    private Element buildSubmitAction
        (PageContext page, LearningField item, 
         String action, boolean showTitle, boolean showDetails, 
         String popupParams, String cssClass)
    {
        Form form = this.buildFormFull
            (page.getBaseUrl(), item, null, showTitle, showDetails, true, 
             popupParams, item.getFeature(), cssClass, 
             page.getStringParameterIgnoreCase(decode(-20930, -32022), null), 
             page.getStringParameterIgnoreCase(decode(-20905, -2254), null), 
             page.getYnParameter(decode(-20878, 26374)));
        form.addElement
            (FormInputs.submit(decode(-20943, -3345), bundle.getString(action)));
        return form;
    }

    /**
     * Build an action form with special button text.
     *
     * @param txCode Form action.
     * @param item Catalog entry.
     * @param action Bundle key of the button label.
     * @param showDetails Flag field value.
     * @param showTitle If false, add an empty hidden field.
     * @param popupParams Continuation URL.
     * @param usePlanFlag Value of the last flag field.
     *
     * @return The element.
     */
    private Element buildLinkAction
        (String txCode, LearningField item, String action, boolean showDetails, 
         boolean showTitle, String popupParams, boolean usePlanFlag)
    {
        return this.buildNamedAction
            (txCode, item, action, showDetails, showTitle, popupParams, null, 
             usePlanFlag);
    }

    /**
     * Build an action with simple form and special button text.
     *
     * @param course Parent course.
     * @param txCode Form action.
     * @param item Catalog entry.
     * @param action Bundle key of the button label.
     * @param showDetails Flag for the simple form.
     * @param allowCancel Passed to the simple form.
     * @param contUrl Value of the first hidden field.
     *
     * @return The element.
     */
    private Element buildTitledAction
        (Course course, String txCode, LearningField item, 
         String action, 
         boolean showDetails, boolean allowCancel, String contUrl)
    {
        Form form = this.buildSimpleForm
            (course, txCode, item, contUrl, showDetails, allowCancel, true);
        form.addElement
            (FormInputs.submit(decode(-20943, -3345), bundle.getString(action)));
        return form;
    }

    /**
     * Build a form for an input.
     *
     * @param txCode Form action.
     * @param item Catalog entry.
     * @param open Input added to the form.
     * @param showAsForm Flag field value.
     * @param contUrl Continuation URL, may be null.
     * @param viewer Feature of the entry.
     *
     * @return The form.
     */
    private Form buildInputForm
        (String txCode, LearningField item, Input open, 
         boolean showAsForm, String contUrl, Feature viewer)
    {
        Form form = (new Form()).setAction(txCode);
        if (this.isHiddenState(viewer)) {
            form.addAttribute(decode(-20911, -13603), decode(-20893, 8538));
        }
        form.addAttribute(decode(-20838, -22520), decode(-20988, 14536));
        form.addElement
            (FormInputs.hidden(decode(-20891, -23824), decode(-20904, 5386)))
            .addElement
                (FormInputs.hidden(decode(-20892, 9590), ""))
            .addElement
                (FormInputs.hidden(decode(-20933, -19499), item.getCode()))
            .addElement
                (FormInputs.hidden(decode(-20965, 31600), item.getId()))
            .addElement
                (FormInputs.hidden(
                    decode(-20946, -9022), BooleanFormat.format(showAsForm)))
            .addElement
                (FormInputs.hidden(decode(-20884, -8473), this.token))
            .addElement(open);
        if (contUrl != null) {
            form.addElement
                (FormInputs.hidden(decode(-20960, -26396), contUrl));
        }
        return form;
    }

    /**
     * Return true if the feature is not visible.
     *
     * @param viewer Feature of the entry.
     *
     * @return The state.
     */
    private boolean isHiddenState (Feature viewer)
    {
        return !viewer.isVisible();
    }

    /**
     * Build an enroll action form.
     *
     * @param page Page to be used.
     * @param item Item for which the form is built.
     * @param contUrl Continuation URL.
     *
     * @return The form.
     */
    private Element buildEnrollAction
        (PageContext page, LearningField item, 
         String contUrl)
    {
        boolean showDetails = 
            BooleanFormat.parse(page.getStringParameterIgnoreCase(decode(-20946, -9022)));
        return this.buildInputForm
            (page.getBaseUrl(), item, 
             FormInputs.submit(decode(-20920, 1991), bundle.getString(decode(-20888, -28562))), 
             showDetails, contUrl, item.getFeature());
    }

    /**
     * Build an alternative enroll action form.
     *
     * @param page Page to be used.
     * @param item Item for which the form is built.
     * @param contUrl Continuation URL.
     *
     * @return The form.
     */
    private Element buildAltEnrollAction
        (PageContext page, LearningField item, String contUrl)
    {
        boolean showDetails = 
            BooleanFormat.parse(page.getStringParameterIgnoreCase(decode(-20946, -9022)));
        return this.buildInputForm
            (page.getBaseUrl(), item, 
             FormInputs.submit(decode(-20920, 1991), bundle.getString(decode(-20880, 10894))), 
             showDetails, contUrl, item.getFeature());
    }

    /**
     * Determine if the user has an organization.
     *
     * @return TRUE if so.
     */
    private final boolean hasOrganization()
    {
        if (this.user != null) {
            // Look for multi-org.
            if (this.multiOrg) {
                OrganizationDao qdao = 
                    new OrganizationDao(connection);
                List<?> orgs = 
                    qdao.findOrganizationsOf(this.user.getId());
                return (orgs.size() > 0);
            } else {
                // Try for default org.
                return (this.user.getOrganizations().getDefault() != null);
            }
        } else {
            return false;
        }
    }

    /**
     * Determine if the user can enroll someone else. With multiple organizations a query
     * decides; otherwise the user's enrollment rights and default organization decide.
     *
     * @return TRUE if so.
     */
    private final boolean canEnrollSomeone()
    {
        // Search for multi-org.
        if (this.multiOrg) {
            StringBuilder builder = new StringBuilder
                (decode(-20971, 18940));

            OrganizationType [] types = OrganizationType.memberTypes();
            ResourceUtil.appendPlaceholders(builder, decode(-20963, -22113), types.length);
            List<SqlParam> params = new ArrayList<SqlParam>();
            params.add(new StringParam(this.user.getId()));
            for (OrganizationType type : types) {
                params.add(new IntParam2(type.getCode()));
            }

            Boolean result = QueryRunner.queryBoolean
                (decode(-20985, -29962), this.connection, builder.toString(), new BooleanResultHandler
                    (this), params.toArray(new SqlParam[params.size()]));
            return result.booleanValue();
        } else {
            // Single organization. Get default organization for the user.
            Organization2 organization = this.user.getOrganizations().getDefault();
            
            UserRecordDao userDao =
                new UserRecordDao(connection);
            EnrollmentRights userRecord = userDao.find(user);
            return (userRecord != null && ((userRecord.isManager() && organization.allowsManagerEnrollment()) || 
                    userRecord.isAdministrator()));
        }
    }

    /**
     * Build the organization row form.
     *
     * @param page Page to be used.
     * @param item Item for which the form is built.
     * @param contUrl Continuation URL.
     *
     * @return The element.
     */
    private Element buildOrgRow
        (PageContext page, LearningField item, String contUrl)
    {
        boolean showDetails = 
            BooleanFormat.parse(page.getStringParameterIgnoreCase(decode(-20946, -9022)));
        Form form = this.buildForm
            (page.getBaseUrl(), item, null, showDetails, page.getUserSession()
                .isProxySession(), false, contUrl, item.getFeature(), 
             page.getYnParameter(decode(-20878, 26374)));
        Element submit = FormInputs.submit
            (decode(-20953, 16616), bundle.getString(decode(-20975, -5172)));
        OrganizationDao qdao = 
            new OrganizationDao(connection);
        int numOrganizations = qdao.countMemberships(this.user.getId());
        if (this.multiOrg && numOrganizations > 0) {
            if (numOrganizations > 1) {
                Element localeSelector = OrganizationMembership.buildSelector
                    (connection, this.context, this.user, this.bundle);
                form.addElement(localeSelector).addElement(new BR());
                form.addElement(submit);
                form.setOnSubmit
                    (decode(-20987, -456) + StringEscapeUtils.escapeEcmaScript
                        (this.bundle.getString(decode(-20899, 10173))) + decode(-20922, -13974));
                return form;
            } else if (numOrganizations == 1) {
                OrganizationMembership org = 
                    (OrganizationMembership)qdao
                        .listMemberships(this.user.getId())
                        .get(0);
                form.addElement
                    (FormInputs.hidden
                        (decode(-20906, 16477), org.getOrganizationId())).addElement(submit);
                return form;
            }
        }
        form.addElement
            (FormInputs.hidden
                (decode(-20906, 16477), this.getOrganizationName())).addElement(submit);
        return form;
    }

    /**
     * Build the enroll panel, including the organization row when the user
     * can enroll others.
     *
     * @param page Page to be used.
     * @param item Item for which the panel is built.
     * @param catalogItem Enrollment policy of the course.
     * @param showDetails If true, build the enroll form even without an organization.
     * @param contUrl Continuation URL.
     *
     * @return The element if it can be built, null otherwise.
     */
    private Element buildCoursePanel
        (PageContext page, 
         LearningField item, EnrollmentPolicy catalogItem,
         boolean showDetails, String contUrl)
    {
        ElementContainer container = new ElementContainer();
        
        // Deal with other users.
        if (catalogItem != null && catalogItem.getReviewable() && this
            .hasOrganization()) {
            if (this.canEnrollSomeone()) {
                container.addElement(this.buildOrgRow(page, item, contUrl));
            }
            Element actionLink = 
                this.buildEnrollAction(page, item, contUrl);
            container.addElement(new TR(new TD(actionLink)));
            return container;
        }
        if (showDetails) {
            container.addElement
                (this.buildEnrollAction(page, item, contUrl));
            return container;
        }

        return null;
    }

    /**
     * Build an input element for a session.
     *
     * @param page Page to be used.
     * @param sessionCode Code for the session.
     * @param action Button value.
     * @param isFull If true, the input is disabled.
     *
     * @return The element, or null if not permitted.
     */
    private final Input buildSessionInput
        (PageContext page, String sessionCode, String action, 
         boolean isFull)
    {
        // If permitted, build and return the input.
        if (page.getUserSession().getAccessRights().getLevel(MenuFunction.ALLOW_SESSION_ENROLLMENT.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            Input sessionInput = HtmlFactory.input
                (decode(-20939, -30727) + sessionCode + decode(-20954, -14064), action);
            if (isFull) {
                sessionInput.setDisabled(true);
            }
            return sessionInput;
        } else {
            return null;
        }
    }

    /**
     * Build the enrollment rows for a course or module.
     *
     * @param page Page to be used.
     * @param course Parent course.
     * @param item Item for which the rows are built.
     * @param showTitle Show title flag.
     * @param showDetails Unused.
     * @param usePlanFlag Unused.
     * @param useGpa Unused.
     * @param isFull Unused.
     *
     * @return The element.
     */
    protected ElementContainer buildEnrollmentRows
        (PageContext page, Course course, LearningField item, boolean showTitle, 
         boolean showDetails, boolean usePlanFlag, boolean useGpa, boolean isFull)
    {
        // Check for ability to enroll others.
        boolean allowOthers = (page.getUserSession().getAccessRights()
                               .getLevel(MenuFunction.ENROLL_OTHER_USERS.getId()) == 
                               AccessLevel.UNRESTRICTED.ordinal());
        
        if (!this.allowEnroll && allowOthers && !showTitle) {
            ElementContainer container = new ElementContainer();
            container.addElement(this.buildTitledAction
                (course, page.getBaseUrl(), item, decode(-20886, 6667), 
                 ((User2)page.assignment().get()).getAccount().isActive(), 
                 page.getUserSession().isProxySession(), decode(-20879, -19799)));
            return container;
        }
        return new ElementContainer();
    }

    /**
     * Build the enrollment rows for a course or module.
     *
     * @param page Page to be used.
     * @param course Parent course.
     * @param item Item for which the rows are built.
     * @param showTitle If true, offer the waitlist action.
     * @param showDetails First enrollment option flag.
     * @param usePlanFlag Second enrollment option flag.
     * @param useGpa Third enrollment option flag.
     * @param isFull If true, offer the enrollment options.
     * @param customLabel Passed to the optional action.
     * @param catalogItem Enrollment policy of the course.
     * @param sessionCode Continuation URL.
     *
     * @return The element.
     */
    private ElementContainer buildEnrollmentRowsDetailed
        (PageContext page, Course course, LearningField item, boolean showTitle, 
         boolean showDetails, boolean usePlanFlag, boolean useGpa, boolean isFull, 
         boolean customLabel, EnrollmentPolicy catalogItem, 
         String sessionCode)
    {
        boolean allowOthers = BooleanFormat.parse(page.getStringParameterIgnoreCase(decode(-20946, -9022)));
        
        // Build rows based on context.
        ElementContainer container = new ElementContainer();

        boolean skipCancel = showDetails && !usePlanFlag && !useGpa;
        
        // Are we waitlisting all?
        WaitlistMode waitlistMode = item.getWaitlistMode();
        boolean waitlistAll = (waitlistMode == WaitlistMode.WAITLIST_ALL_LEARNERS);

        if (!this.allowEnroll) {
            boolean waitClosed = catalogItem.isClosed(connection);

            if (!this.previewMode) {
                if (waitlistAll || showTitle) {
                    Element waitlistElement = this.buildLinkAction
                        (page.getBaseUrl(), item, 
                         decode(-20898, -17063), 
                         allowOthers, page.getUserSession().isProxySession(), sessionCode, page
                            .getYnParameter(decode(-20878, 26374)));
                    if (!skipCancel) {
                        container.addElement(waitlistElement);
                    }
                    return container;
                }
                String label = 
                    (!this.useCustomLabel) ?
                        decode(-20969, -30139) : decode(-20983, -13);
                Element element = this.buildLinkAction
                    (page.getBaseUrl(), item, label, allowOthers, page
                        .getUserSession().isProxySession(), sessionCode, page.getYnParameter(decode(-20878, 26374)));

                if (isFull) {
                    Feature state = item.getFeature();
                    if (waitClosed) {
                        if (this.pickFlag(showDetails, isFull, state)) {
                            Element enrollElement = this.buildCoursePanel
                                (page, item, catalogItem, this.showWaitlist, 
                                 sessionCode);
                            if (enrollElement != null) {
                                return container.addElement(enrollElement);
                            }
                        }
                        container.addElement(element);
                    } else {
                        if (showDetails) {
                            container.addElement(this.buildAltEnrollAction(page, item, sessionCode));
                        }
                        
                        if (usePlanFlag) {
                            container.addElement
                                (this.buildActionElement
                                    (page.getBaseUrl(), item, allowOthers, 
                                     page.getUserSession().isProxySession(), sessionCode, page
                                         .getYnParameter(decode(-20878, 26374))));
                        }
                        
                        if (useGpa) {
                            container.addElement
                                (this.buildOptionalActionElement
                                    (page.getBaseUrl(), item, customLabel, 
                                     decode(-20908, 21289), allowOthers, page
                                         .getUserSession().isProxySession(), sessionCode, page
                                         .getYnParameter(decode(-20878, 26374))));
                        }
                    }
                } else {
                    container.addElement(element);
                }
                return container;
            }

            // In preview mode, the review permissions decide whether actions are shown.
            AccessRights rights = page.getUserSession().getAccessRights();
            boolean allow = (this.reviewMode != null) ?
                this.reviewMode.equals(decode(-20895, 18891)) ? 
                    rights.getLevel(MenuFunction.REVIEW_LEARNING_PATH.getId()) == AccessLevel.UNRESTRICTED.ordinal() : 
                    this.reviewMode.equals(decode(-20974, -15786)) ?
                        rights.getLevel(MenuFunction.REVIEW_TRAINING_PLAN.getId()) == AccessLevel.UNRESTRICTED.ordinal() : 
                        true : true;
            if (allow) {
                String label = wrapInSpan
                    (this.bundle.getString(decode(-20921, -30035)));
                if (waitlistAll || showTitle) {
                    if (!skipCancel) {
                        container.addElement
                            (this.buildSubmitAction(page, item, 
                                                    decode(-20991, 16094), 
                                                    allowOthers, page.getUserSession().isProxySession(), 
                                                    sessionCode, page.getStringParameterIgnoreCase(decode(-20944, 31153))));
                        return container;
                    }
                    container.addElement
                        (label);
                    return container;
                }
                if (!skipCancel || (skipCancel && waitClosed)) {
                    container.addElement
                        (this.buildSubmitAction(page, item, decode(-20941, 26656), allowOthers, 
                                                page.getUserSession().isProxySession(), sessionCode, page.getStringParameterIgnoreCase(decode(-20944, 31153))));
                    return container;
                }
                container.addElement(label);
            }
        }
        return container;
    }

    /**
     * Pick the flag for enroll operations based on the feature.
     * 
     * @param allowOthers Flag used for learning programs and instructor-led items.
     * @param showDetails Flag used otherwise.
     * @param state Feature state for learning object.
     * @return allowOthers or showDetails.
     */
    private boolean pickFlag
        (boolean allowOthers, boolean showDetails, Feature state)
    {
        boolean allow = true;
        if (state == Feature.NONE || state.isInstructorLed()) {
            allow = allowOthers;
        } else {
            allow = showDetails;
        }
        return allow;
    }

    /**
     * Build the enrollment table for a course or module.
     *
     * @param page Page to be used.
     * @param course Parent course.
     * @param item Item for which the table is built.
     * @param showTitle Show title flag.
     * @param showDetails First enrollment option flag.
     * @param usePlanFlag Second enrollment option flag.
     * @param gpa Third enrollment option flag.
     * @param customLabel If true, offer the enrollment options.
     * @param inselection Continuation URL.
     *
     * @return The element.
     */
    protected final ElementContainer buildCourseTable
        (PageContext page, Course course, LearningField item, boolean showTitle, 
         boolean showDetails, boolean usePlanFlag, boolean gpa, boolean customLabel, 
         String inselection)
    {
        ElementContainer container = new ElementContainer();
        
        Feature state = course.getFeature();
        ElementContainer rows;

        boolean certify = CertificationRecord.isCertification(course, item);

        EnrollmentPolicy catalogItem = this
            .lookupCatalogItem(course, this.user);
        rows = this.buildEnrollmentRowsDetailed
            (page, course, item, showTitle, showDetails, usePlanFlag, gpa, 
             customLabel, certify, catalogItem, inselection);
        container.addElement(rows);
        
        // Add a session input - except for learning programs and instructor-led items.
        if (state != Feature.NONE && !state.isInstructorLed()) {
            SystemConfig config = this.context.getSystemConfig();
            UserSession userSession = page.getUserSession();
            if (SessionCodeSupport.isEnabled(config) && SessionCodeSupport.appliesTo(this.allowEnroll, this.previewMode)) {
                Input sessionInput = this.buildSessionInput
                    (page, SessionCodeSupport.buildSessionCode(config, item
                        .getCode(), (String)userSession.getExternalId().orNull()), 
                         bundle.getString(decode(-20882, 2258)), false);

                // Add the session input if available.
                if (sessionInput != null) {
                    container.addElement(sessionInput);
                }
            }
        }

        Enumeration e = container.elements();

        ElementContainer containing = new ElementContainer();
        if (e != null && e.hasMoreElements()) {
            Table table = new Table();
            while (e.hasMoreElements()) {
                Element element = (Element)e.nextElement();
                TD cell = new TD(element);
                TR row = new TR(cell);
                table.addElement(row);
            }
            containing.addElement(table);
        }
        return containing;
    }

    /**
     * Build the action panel for a course or learning module.
     *
     * @param page Page to be used.
     * @param course Parent course.
     * @param item Item for which the panel is built.
     * @param actionable Actionable flag of the row.
     * @param visible Visible flag of the row.
     * @param allowsEnroll First enrollment option.
     * @param allowsRequest Second enrollment option.
     * @param allowsApproval Third enrollment option.
     * @param hasCharges True if the item has charges.
     * @param allocated Allocation count.
     * @param popupParams Pop-up parameters.
     *
     * @return The element.
     */
    protected abstract Div buildPanel
        (PageContext page, 
         Course course, 
         LearningField item, boolean actionable, boolean visible,
         boolean allowsEnroll, boolean allowsRequest, boolean allowsApproval, 
         boolean hasCharges, 
         int allocated, String popupParams);

    /** 
     * Describe a CourseSession.
     *
     * @param courseSession CourseSession to be described.
     * @param bundle Resource bundle to be used.
     * @param substitutions Substitution map.
     *
     * @return The description.
     */
    public static String describeCourse
        (CourseSession courseSession, ResourceBundle bundle, 
         Map<String, String> substitutions)
    {
        return courseSession.describe
            (bundle, substitutions, "", "", bundle.getString(decode(-20915, 32306)));
    }

    /**
     * Build the title paragraph for details.
     *
     * @param page Page to be used.
     * @param typItem Session, or null.
     * @param details Preloaded enrollment details, may be null.
     *
     * @return The paragraph, or null if not applicable.
     */
    private P buildTitleParagraph
        (PageContext page, CourseSession typItem, EnrollmentDetails details) {
        if (typItem !=null) {
            // Get the feature state.
            Feature state = typItem.getFeature();

            // Build the session part of the title.
            List<String> parts = new ArrayList<String>();
            String sessionTitle = typItem.getTitle();
            if ((state == Feature.OPERATOR || this.titleOnly) &&
                !Validate.isBlank(sessionTitle)) {
                parts.add(sessionTitle);
            }
            if (state != Feature.OPERATOR) {
                String iid = describeCourse(typItem, this.bundle, this.substitutions);

                String key = typItem.getLocalizedTitle().key;

                // translate the key, if available.
                String translatedTile = Translations.translate(page, key, iid);
                
                if (!Validate.isBlank(translatedTile)) {
                    parts.add(translatedTile);
                }
            }

            // Build the module part of the title.
            ObjectiveRow obj;
            String moduleDescription = null;
            if (this.useLocalTitle || this.hideLinks) {
                moduleDescription = typItem.getModuleId();
            } else {
                if (!this.titleOnly) {
                    obj = (details != null) ? details.getModule() : 
                        new ObjectiveRowDao(this.connection).find
                            (typItem.getModuleId());
                    if (obj != null) {
                        moduleDescription = obj.format(page.getTitleAndIdFormat());
                    }
                }
            }

            // Put the string together.
            StringBuilder title = new StringBuilder();
            if (parts.size() > 0) {
                title.append(this.bundle.getString(decode(-20959, -20783))).append(" ").append
                    (StringUtils.join(parts, decode(-20877, 963)));
            }
            if (!Validate.isBlank(moduleDescription)) {
                if (title.length() > 0) {
                    title.append(decode(-20877, 963));
                }
                title.append(moduleDescription);
            }
            if (title.length() > 0) {
                P paragraph = HtmlFactory.paragraph();
                paragraph.addElement(title.toString());
                paragraph.setClass(decode(-20964, -13599));
                return paragraph;
            }
        }
        return null;
    }

    /**
     * Build the instructors paragraph for details.
     *
     * @param typItem Item for which the paragraph is built.
     * @param details Preloaded enrollment details, may be null.
     *
     * @return The paragraph, or null if hidden or there are no instructors.
     */
    private P buildInstructorParagraph
        (LearningField typItem, EnrollmentDetails details)
    {
        if (!this.hideDescription) {
            P paragraph = HtmlFactory.paragraph();
            String instructorsList = StringUtils.join
                (Lists.transform((details != null) ? Lists.newArrayList(details.getInstructors()) :
                    typItem.getInstructors(this.connection), new UserNameFunction(this.nameFormat)), 
                 decode(-20877, 963));
            if (instructorsList.length() > 0) {
                paragraph.addElement
                    (this.bundle.getString(decode(-20950, -15768)) + decode(-20907, 27792) + 
                     instructorsList);
                paragraph.setClass(decode(-20916, -9769));
                return paragraph;
            }
        }
        return null;
    }

    /**
     * Build the date paragraph of an instructor-led item.
     * 
     * @param page Page being shown.
     * @param typItem Item for which the paragraph is built.
     *
     * @return The paragraph, or null if there are no dates.
     */
    public P buildDateParagraph
        (PageContext page, LearningField typItem)
    {
        // Only deal with instructor-led.
        Feature state = typItem.getFeature();
        if (state.isInstructorLed()) {
            CourseSession courseSession = (CourseSession)typItem;
            TimeZone tz = typItem.getTimeZone();
            DateRange dates = typItem.getDates();
            DateRange dateRange;
            dateRange = new DateRange<>
                (EKPDate.nullIfToBeConfirmed
                    (Clock.convert
                        ((Timestamp)dates.start.orNull(), tz)), 
                 EKPDate.nullIfToBeConfirmed
                     (Clock.convert
                         ((Timestamp)dates.end.orNull(), tz)));
            if (dateRange.start.orNull() != null || dateRange.end.orNull() != null ||
                courseSession.hasScheduleNote()) {
                P paragraph = HtmlFactory.paragraph();
                paragraph.setClass
                    (decode(-20897, 8038));
            
                // Get the locale and format the date.
                Locale dateLocale = page.getLocale();
                if (courseSession.hasScheduleNote()) {
                    paragraph.addElement(courseSession.getScheduleNote());
                } else {
                    paragraph.addElement
                        (EKPDate.showCourseDate
                            (dateRange, page.calendarFactory(), 
                             dateLocale, state, tz, getDateTimeFormat(dateLocale)));
                }
                return paragraph;
            }
        }
        return null;
    }

    /**
     * Get the date/time format for use in showing times, based on the
     * locale.
     *
     * @param locale Locale to be used.
     *
     * @return The format.
     */
    private static DateFormat getDateTimeFormat (Locale locale)
    {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, 
                                              locale);
    }

    /**
     * Build the date line of an item: the availability dates or the join-by date.
     * 
     * @param page The page to be used.
     * @param typItem Item for which the line is built.
     * @param showJoinByDate If true, only show the join by date.
     * @param cssClass If not blank, CSS class to use.
     *
     * @return The paragraph, or null if no dates.
     */
    public static P buildDateLine
        (PageContext page, 
         LearningField typItem, boolean showJoinByDate, String cssClass)
    {
        ResourceBundle bundle = page.getBundle();
        if (typItem != null && !typItem.getFeature().isContainer()) {
            DateRange dates = typItem.getAvailability();
        
            // Get a paragraph and (maybe) set the CSS class.
            P paragraph = HtmlFactory.paragraph();
            if (!Validate.isBlank(cssClass)) {
                paragraph.setClass(cssClass);
            }

            // Set the prefix for the date.
            String joinByPrefix = (showJoinByDate) ? 
                (bundle.getString(decode(-20968, 16079)) + decode(-20907, 27792)) : 
                (bundle.getString(decode(-20970, -8702)) + decode(-20907, 27792));
            if (!showJoinByDate) {
                if (dates.start.orNull() != null || dates.end.orNull() != null) {
                    return paragraph.addElement
                        (joinByPrefix + SessionDisplayHelper.formatAvailability
                            (page.getLocale(), page.calendarFactory(), page.timeZone(), 
                             typItem, bundle, getDateTimeFormat(page.getLocale())));
                }
            } else {
                if (dates.end.orNull() != null) {
                    return paragraph.addElement
                        (joinByPrefix + SessionDisplayHelper.formatJoinBy
                            (page, typItem, (Timestamp)dates.end.orNull(), true, getDateTimeFormat(page.getLocale())));
                }
            }
        }
        return null;
    }

    /**
     * Build the hours paragraph of a session.
     *
     * @param page The page to be used.
     * @param course The session.
     *
     * @return The paragraph, or null if there are no hours.
     */
    public static P buildHoursParagraph
        (PageContext page, CourseSession course)
    {
        ResourceBundle bundle = page.getBundle();
        if (course != null && course.getMaxHours() > 0) {
            P paragraph = HtmlFactory.paragraph();
            paragraph.setClass
                (decode(-20955, 6725));

            paragraph.setTagText
                (Messages.format
                    (decode(-20918, -12164), 
                     bundle.getLocale(), Double.valueOf(course.getMaxHours())));

            return paragraph;
        } else {
            return null;
        }
    }

    /**
     * Build the info paragraphs for details: hours, then the join-by date or the
     * required hours.
     *  
     * @param page The page to be used.
     * @param typItem Item for which the paragraphs are built, may be null.
     *
     * @return The paragraphs.
     */
    public static List<P> buildInfoParagraphs(PageContext page, LearningField typItem)
    {
        List<P> paragraphs = new ArrayList<P>();
        if (typItem != null) {
            ResourceBundle bundle = page.getBundle();

            CourseSession session = (typItem instanceof CourseSession) ? (CourseSession)typItem : null;
            if (session !=null) {
                P durationPara = buildHoursParagraph(page, session);
                if (durationPara != null) {
                    paragraphs.add(durationPara);
                }
            }
            
            // Add join by date if set.
            P infoParagraph = HtmlFactory.paragraph();
            infoParagraph.setClass
                (decode(-20955, 6725));
            String joinByDate = typItem.getJoinByDate();
            if (joinByDate != null) {
                String displayTZ = typItem.getTimeZone().getID();
                Timestamp ts = 
                    LearningField.toTimestamp(joinByDate, typItem.getFeature(), displayTZ);
                infoParagraph.setTagText
                    (MessageFormat.format
                        (bundle.getString(decode(-20973, -2024)), 
                         EKPDate.showCourseDate(ts, displayTZ, typItem.getFeature(), 
                             page.calendarFactory(), page.getLocale())));
                paragraphs.add(infoParagraph);
                return paragraphs;
            }
            
            // Otherwise add required hours if specified.
            int requiredHours = typItem.getRequiredHours();
            if (requiredHours != 0) {
                infoParagraph.setTagText
                    (MessageFormat.format
                        (bundle.getString(decode(-20957, 7131)), Integer.valueOf(requiredHours)));
                paragraphs.add(infoParagraph);
            }
        }
        return paragraphs;
    }

    /**
     * Build the details box for a row.
     *
     * @param page Page to be used.
     * @param course The course.
     * @param typItem Item for which the box is built, may be null.
     * @param access Enrollment options, may be null.
     * @param details Preloaded enrollment details, may be null.
     * @param joinByDateWithTime If true, add the access table.
     *
     * @return The div containing the details, or null if empty.
     */
    private Div buildDetailsDiv
        (PageContext page, Course course, LearningField typItem, 
         EnrollmentOptions access, EnrollmentDetails details, 
         boolean joinByDateWithTime)
    {
        if (typItem != null) {
            // Add title and instructors, then the dates.
            Div div = new Div();
            this.addIfPresent
                (div, buildTitleParagraph(page, (typItem instanceof CourseSession) ? (CourseSession)typItem : null, details));
            this.addIfPresent(div, this.buildInstructorParagraph(typItem, details));
            
            Div dateDiv = new Div();
            this.addIfPresent(dateDiv, buildDateParagraph(page, typItem));
            this.addIfPresent
                (dateDiv, buildDateLine(page, typItem, this.showDates, decode(-20836, -30353)));
            if (!dateDiv.isEmpty()) {
                div.addElement(dateDiv);
            }
            
            List<P> infoParagraphs = buildInfoParagraphs(page, typItem);
            if (!infoParagraphs.isEmpty()) {
                Div infoDiv = new Div();
                infoDiv.setClass
                    (decode(-20889, 21386));
                for (P infoParagraph : infoParagraphs) {
                    this.addIfPresent(div, infoParagraph);
                }
            }

            if (joinByDateWithTime) {
                Div altDiv = new Div();
                Table altTable = AccessTable.build
                    (this.context, this.connection, this.bundle, 
                     course, typItem, access, true);
                if (altTable != null) {
                    altDiv.addElement(altTable).setClass
                        (decode(-20865, -3953));
                    div.addElement(altDiv);
                }
            }
            
            // Now set the class on the section.
            div.setClass
                (decode(-20989, 26252));
            return !div.isEmpty() ? div : null;
        }
        return null;
    }

    /**
     * Build a complete row: header, details, child list and action panel.
     *
     * @param page Page to be used.
     * @param course The course.
     * @param item Item of the row.
     * @param anchorValue Key used by the description link, may be null.
     * @param allocated Allocation count.
     * @param actionable Actionable flag passed to the panel.
     * @param visible Visible flag passed to the panel.
     * @param childDiv Child content, may be null.
     * @param popupParams Pop-up parameters.
     * @param details Preloaded enrollment details, may be null.
     * @param showDetails If true, the details may include the access table.
     *
     * @return The row.
     */
    private Div buildFullRow
        (PageContext page, Course course, LearningField item, String anchorValue,
         int allocated, boolean actionable, boolean visible, Div childDiv,
         String popupParams, EnrollmentDetails details, boolean showDetails)
    {
        Div rowDiv = new Div();
        Div headerDiv = new Div();
        boolean showModuleTitle = page.getContextManager().getSystemConfig().getCatalogConfig().isShowModuleTitle();

        // Apply an allocation override, saving the original count.
        if (this.integerOverrides != null && !this.integerOverrides.isEmpty()
            && this.integerOverrides.get(item.getId()) != null) {
            Integer override = this.integerOverrides.get(item.getId());
            if (override.intValue() != -2) {
                this.savedIndex = allocated;
                allocated = override;
            }
        }

        if (this.booleanOverrides != null && !this.booleanOverrides.isEmpty()) {
            Boolean hidden = this.booleanOverrides.get(item.getId());
            if (hidden != null && hidden) {
                visible = false;
            }
        }

        if (showModuleTitle && !decode(-20977, -24950).equalsIgnoreCase(page.getTxCode())) {
            String courseId = course.getId();
            headerDiv.addElement(new H3(course.getTitle()).setClass(decode(-20978, -18267)));
            headerDiv.addElement(buildNotesElement(this.bundle, this.connection, courseId, false));
        } else {
            headerDiv.addElement(this.buildStatusDiv(page, course.getFeature()));
            headerDiv.addElement(this.buildDescriptionDiv(course, item, anchorValue, popupParams));
            headerDiv.addElement(this.buildGradeDiv(allocated, course, item));
        }

        EnrollmentOptionsBuilder optionsBuilder =
            new EnrollmentOptionsBuilder(this.context, this.connection, this.context.getDefaults(), null);
        boolean failed = false;
        EnrollmentOptions options = null;
        try {
            options = optionsBuilder.build(item, this.user);
        } catch (CourseException ex) {
            Log.get().debug(decode(-20931, 19292) + ex.toString());
            failed = true;
        }

        Div panelDiv = null;
        boolean showAccess = showDetails;
        if (this.showDetailPane) {
            headerDiv.addElement(this.buildStatusRow(page, item, allocated));
        } else if (!failed) {
            boolean allowsEnroll = options.allowsEnroll();
            boolean allowsRequest = options.allowsRequest();
            boolean allowsApproval = options.allowsApproval();
            boolean charged;
            if (!allowsEnroll && !allowsRequest && !allowsApproval) {
                charged = false;
            } else {
                Chargeable chargeable = item.getSettingSource() == SettingSource.USE_MODULE_SETTING ? course : item;
                charged = hasCharges(options, chargeable);
            }
            panelDiv = this.buildPanel(page, course, item, actionable, visible, allowsEnroll,
                                       allowsRequest, allowsApproval, charged, allocated, popupParams);
            if (!charged) {
                showAccess = false;
            }
        } else {
            headerDiv.addElement(this.wrapInSpan(this.bundle.getString(decode(-20937, 18479))));
        }

        rowDiv.addElement(headerDiv);
        this.addIfPresent(rowDiv, this.buildDetailsDiv(page, course, item, options, details, showAccess));
        this.addIfPresent(rowDiv, childDiv);
        this.addIfPresent(rowDiv, panelDiv);
        rowDiv.setClass(decode(-20837, -17756));
        return rowDiv;
    }

    /**
     * Determine if there are charges: a positive total of the charge lines or
     * any charges of the chargeable.
     *
     * @param options Enrollment options.
     * @param chargeable Item or course whose charges are checked.
     *
     * @return True if there are charges.
     */
    public static boolean hasCharges(EnrollmentOptions options, Chargeable chargeable)
    {
        double total = 0.0;
        Iterator iterator = options.getChargeLines().iterator();
        while (iterator.hasNext()) {
            total += ((ChargeLine)iterator.next()).cost.amount;
        }
        if (total > 0.0) {
            return true;
        }
        return !chargeable.getCharges().isEmpty();
    }

    /**
     * Build the notes for an item.
     *
     * @param bundle Resource bundle.
     * @param connection A JDBC connection.
     * @param itemTxId Item ID.
     * @param usePlanFlag If true, add a second line break.
     *
     * @return A div with the notes, empty if none.
     */
    private static Element buildNotesElement
        (ResourceBundle bundle, Connection connection, String itemTxId, 
         boolean usePlanFlag)
    {
        Div notes = new Div();
        String defaultKey = decode(-20866, 13592);
        
        // Use the default key if the bundle has no value for the base key.
        String baseKey = bundle.getString(decode(-20871, 25023));
        String key = (Validate.isNull(baseKey) || 
            decode(-20871, 25023).equals(baseKey)) ? 
            defaultKey : baseKey;
        if (!Validate.isNull(key)) {
            String groupTxId = lookupNotes
                (connection, key);
            if (!Validate.isNull(groupTxId)) {
                // Now look up the item by running a query.
                String notesString = lookupNotesFor
                    (connection, groupTxId, itemTxId);
                if (!Validate.isNull(notesString)) {
                    boolean waitlistAll = true;
                    if (waitlistAll) {
                        // Non-empty notes. Emit a box.
                        notes.addElement
                            (new H3(bundle.getString(decode(-20874, 256)))
                                .setClass
                                    (decode(-20978, -18267)));
                        notes.addElement(notesString);
                        notes.addElement(new BR());
                        if (usePlanFlag) {
                            notes.addElement(new BR());
                        }
                    }
                }
            }
        }
        return notes;
    }

    private static String lookupNotes
        (Connection connection, String key)
    {
        String sql = decode(-20990, -12735);
        return QueryRunner.queryString
            (decode(-20909, -7775), connection, sql, ConnectionMode.DEFAULT, 
             new StringParam(key), 
             new StringParam(AttributeType2.MODULE.getCode()));
    }

    private static String lookupNotesFor
        (Connection connection, String groupTxId, String id)
    {
        String sql = decode(-20947, 26677);
        return QueryRunner.queryString
            (decode(-20938, -29233), connection, sql, ConnectionMode.DEFAULT, 
             new StringParam(id), new StringParam(groupTxId));
    }
   
    /**
     * Build a basic entry row.
     *
     * @param page Page to be used.
     * @param course The course.
     * @param item Item of the row.
     * @param anchorValue Key used by the description link, may be null.
     * @param contExpStart Pop-up parameters.
     * @param contExpEnd If true, the details may include the access table.
     *
     * @return The div.
     */
    private Div buildSimpleDiv
        (PageContext page, Course course, 
         LearningField item, String anchorValue, String contExpStart, 
         boolean contExpEnd)
    {
        Div div = new Div();

        Div labelDiv = new Div();
        labelDiv.addElement
            (this.buildStatusDiv(page, course.getFeature()));
        labelDiv.addElement
            (this.buildDescriptionDiv(course, item, anchorValue, contExpStart));
        
        // Set the style.
        div.addElement
            (labelDiv.setClass
                (decode(-20936, 15129)));
        
        this.addIfPresent
            (div, this.buildDetailsDiv(page, course, item, null, null, contExpEnd));
        
        div.setClass(decode(-20868, 18534));
        return div;
    }

    /**
     * Build the enrollment list for an instructor-led session.
     *
     * @param page Page being appended to.
     * @param typItem The session.
     * @param typEnrollments Enrollments, may be null.
     *
     * @return The list, or null if none.
     */
    private UL buildSessionList
        (PageContext page, 
         CourseSession typItem, Collection<Enrollment> typEnrollments)
    {
        if (typEnrollments == null || typEnrollments.isEmpty() || !typItem
            .getFeature().isInstructorLed()) {
            return null;
        }
        Locale dateLocale = page.getLocale();
        UL listNode = new UL();
        int count = 0;
        
        TranscriptBuilder sessionBuilder = 
            new TranscriptBuilder
                (this.context, this.connection, this.user);
        for (Enrollment enrollment : typEnrollments) {
            LI item = new LI();

            // Show the enrollment dates.
            Div labelDiv = new Div();
            DateRange enrollmentDates = new DateRange<>
                (enrollment.getStartDate(), enrollment.getEndDate());
            StringBuilder buffer = new StringBuilder
                (EKPDate.showCourseDate
                    (enrollmentDates, page.calendarFactory(), 
                     dateLocale, typItem.getFeature(), typItem.getTimeZone(), getDateTimeFormat
                     (dateLocale)));
            
            labelDiv.addElement
                (new Div
                    (this.bundle.getString(decode(-20910, 14326)) + decode(-20907, 27792) + buffer
                        .toString()));
            item.addElement(labelDiv.setClass
                (decode(-20912, 2285)));

            // If configured, add the attempt link.
            if (this.showLinks) {
                final Enrollment selected = enrollment;
                Element logUrl = new AttemptLink
                        (new Span().setClass
                                (decode(-20914, -28763)) + 
                        bundle.getString(decode(-20870, 26497)), bundle
                            .getString(decode(-20885, 24227)), selected, 
                            page.assignment().isPresent() ? 
                                (((User2)page
                                    .assignment().get()).getFirstName() + " " + ((User2)page.assignment()
                                    .get()).getLastName()) :
                                    decode(-20949, 13654)).toElement
                    (page.getBaseUrl());

                // Add the element if applicable.
                if (logUrl != null) {
                    item.addElement(logUrl);
                }
            }

            // Add a warning listing the conflicting sessions.
            List<CourseSession> attempts = sessionBuilder.getTranscripts
                (typItem.getCode(), enrollment);
            
            boolean foundAttempts = (attempts != null && !attempts.isEmpty());
            if (foundAttempts) {
                ++count;
                item.addElement(this.buildWarning
                    (page.calendarFactory(), dateLocale, typItem.getId() + "" + count, 
                     attempts));
            }

            // Add the description.
            if (!this.titleOnly) {
                Div descriptionDiv = new Div();
                String rawDescription = enrollment.describe
                    (this.substitutions, this.bundle);
                descriptionDiv.addElement
                    (Translations.translate(page, enrollment.getTranslationKey(), rawDescription));
                item.addElement(descriptionDiv.setClass
                    (decode(-20984, 16987)));
            }
            listNode.addElement(item);
        }
        listNode.setClass
            (decode(-20958, 32726));
        return listNode;
    }

    private String buildWarning
        (CalendarFactory calendarFactory, Locale locale, 
         String dbId, List<CourseSession> enrollments)
    {
        Div warning = new Div();
        warning.setClass
            (decode(-20955, 6725));
        AlertComponent formPart = new AlertComponent
            (decode(-20928, -19511) + dbId + "",  DialogType.WARNING.getStyle());
        Span label = new Span();
        label.addElement
            (this.bundle.getString(decode(-20917, -19408)));
        UL list = new UL();
        for (CourseSession session : enrollments) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(session.getName());
            String description = session.getDescription();
            if (!Validate.isBlank(description)) {
                buffer.append(decode(-20877, 963)).append(description);
            }
            DateRange confirmedDates = Clock.convertRange
                (session.getDates(), session.getTimeZone());
            buffer.append
                (new Div().addElement
                    (EKPDate.showCourseDate
                        (confirmedDates, calendarFactory, locale, session.getFeature(), 
                         session.getTimeZone(), getDateTimeFormat(locale))));
            list.addElement(new LI().addElement
                (buffer.toString()));
        }
        label.addElement
            (list.toString());
        formPart.setContent(label);
        AlertComponent noticeComponent = this.buildNotice(dbId, label);
        warning.addElement(formPart.generate()).addElement(noticeComponent.generate());
        return warning.toString();
    }

    public AlertComponent buildNotice
        (String dbId, Span label)
    {
        Span noticeLabel = new Span();
        noticeLabel.addElement
            (this.bundle.getString(decode(-20992, -13659)));
        AlertComponent noticeComponent = new AlertComponent
            (decode(-20928, -19511) + dbId + 
            "", noticeLabel);
        noticeComponent.setContent(label);
        return noticeComponent;
    }

    /**
     * Build the entry for a node and its children.
     *
     * @param page Page to be used.
     * @param enrollmentList The node.
     * @param fullRowUrl Pop-up parameters.
     * @param fullRow If true, the details may include the access table.
     *
     * @return The element.
     */
    private Div buildCourseDiv
        (PageContext page, NodeEntry<CatalogEntry> enrollmentList, 
         String fullRowUrl, boolean fullRow)
    {
        Div listDiv = new Div();

        NodeEntry<CatalogEntry> courseEntry = enrollmentList;
        CatalogEntry entryObject = (CatalogEntry)courseEntry.value;
        Course course = entryObject.getCourse();
        LearningField item = entryObject.getItem();

        String anchorValue = (entryObject.isExpandable()) ? this
            .buildKey(course, item) : null;
        Div courseDiv = this.buildSimpleDiv
            (page, course, item, anchorValue, fullRowUrl, fullRow);
        listDiv.addElement
            (courseDiv.setClass
                (decode(-20936, 15129)));

        // Add the enrollment list of a session.
        if (item instanceof CourseSession) {
            CourseSession session = (CourseSession)item;
            UL sessionListNode = this
                .buildSessionList
                    (page, session, 
                     entryObject.getEnrollments());
            if (sessionListNode != null) {
                // Set the ID so that the list can be shown and hidden.
                String attemptsId;
                if (entryObject.hasEnrollments()) {
                    String dbId = this.buildKey(course, session) + decode(-20932, -7676);
                    attemptsId = dbId;
                } else {
                    attemptsId = null;
                }

                Div wrappedDiv = this.buildWrappedDiv(attemptsId);

                sessionListNode.setID(attemptsId);
                sessionListNode.setClass
                    (decode(-20873, -4624));
            
                wrappedDiv.addElement(sessionListNode);
                courseDiv.addElement(wrappedDiv);
            }
        }

        // Handle children.
        Div itemDiv = this.buildCourseListDiv
            (page, courseEntry.children, fullRowUrl, fullRow);
        if (itemDiv != null) {
            itemDiv.setID(anchorValue);
            itemDiv.setClass
                (decode(-20873, -4624));
 
            listDiv.addElement(itemDiv);
        }
        
        listDiv.setClass
            (decode(-20986, 27072));
        return listDiv;
    }

    /**
     * Build the list of child entries.
     *
     * @param page Page.
     * @param list Entries to be listed in the div.
     * @param fullRowUrl Pop-up parameters, passed only to container entries.
     * @param fullRow If true, the details may include the access table.
     *
     * @return The list in a div, or null if there are no entries.
     */
    private Div buildCourseListDiv
        (PageContext page, Collection<NodeEntry<CatalogEntry>> list, 
         String fullRowUrl, boolean fullRow)
    {
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            Div listDiv = new Div();
            for (NodeEntry<CatalogEntry> entry : list) {
                boolean isCourse = entry.value.getCourse().getFeature().isContainer();
                if (isCourse) {
                    listDiv.addElement(this.buildCourseDiv
                        (page, entry, fullRowUrl, fullRow));
                } else {
                    listDiv.addElement(this.buildCourseDiv
                        (page, entry, null, fullRow));
                }
            }
            listDiv.setClass
                (decode(-20958, 32726));
            return listDiv;
        }
    }

    private static Div buildLinkDiv(String rowId, ResourceBundle bundle)
    {    
        // Set up the link div.
        Div linkDiv = new Div();
        linkDiv.setClass
            (decode(-20881, -22698));

        A link = new A();
        link.setHref("");
        link.setOnClick
            (decode(-20952, -27542) + rowId.replace
                ("", decode(-20982, 26402)) + decode(-20961, -4260));
        link.addElement
            (new Span().setClass
                (decode(-20934, 14542)));
        link.addElement
            (bundle.getString(decode(-20867, -9071)));
        linkDiv.addElement(link);

        return linkDiv;
    }    

    /**
     * Build a div with a toggle link for a row.
     *
     * @param rowId ID used to identify row for show/hide.
     *
     * @return The div.
     */
    private Div buildWrappedDiv(String rowId)
    {
        Div wrapperDiv = new Div();
        Div linkDiv = buildLinkDiv(rowId, this.bundle);
        linkDiv.setClass("");
        wrapperDiv.addElement(linkDiv);
        wrapperDiv.setClass
            (decode(-20903, -11028));
        return wrapperDiv;
    }

    /**
     * Build the row for a learning program entry.
     *
     * @param page Page to be used.
     * @param entry Entry of this row.
     * @param allocated Allocation count.
     * @param allowInput Actionable flag.
     * @param fullList Visible flag.
     * @param installId Pop-up parameters.
     * @param fullRow If true, the details may include the access table.
     *
     * @return The div containing the row info.
     */
    private Div buildRowDiv
        (PageContext page, NodeEntry<CatalogEntry> entry, int allocated,
         boolean allowInput, boolean fullList, String installId, boolean fullRow)
    {
        Div div = new Div();
        div.setClass
            (decode(-20833, -19719));
        
        CatalogEntry entryObject = (CatalogEntry)entry.value;
        Course course = entryObject.getCourse();
        LearningField item = entryObject.getItem();

        String anchorValue = (entryObject.isExpandable()) ? this
            .buildKey(course, item) : null;
        Div itemDiv = this.buildCourseListDiv(page, entry.children, installId, fullRow);
        
        if (itemDiv != null) {
            itemDiv.setID(anchorValue);
            itemDiv.setClass
                (decode(-20873, -4624));
            itemDiv.setClass
                (decode(-20958, 32726));
        }

        Div fullDiv = this
            .buildFullRow
                (page, course, item, anchorValue, allocated, allowInput, fullList, itemDiv, installId, null, fullRow);
        div.addElement(fullDiv);
        
        return div;
    }

    /**
     * Build the row for a session.
     *
     * @param page Page to be used.
     * @param course Parent course.
     * @param item The session.
     * @param details Preloaded enrollment details, may be null.
     * @param allocated Allocation count.
     * @param allowInput Actionable flag.
     * @param fullList Visible flag.
     * @param installId Pop-up parameters.
     * @param fullRow If true, the details may include the access table.
     *
     * @return The div containing the row info.
     */
    private Div buildSessionDiv
        (PageContext page, Course course, 
         CourseSession item, EnrollmentDetails details, int allocated, boolean allowInput, 
         boolean fullList, String installId, boolean fullRow)
    {
        Div div = new Div();
        div.setClass
            (decode(-20833, -19719));
        Collection enrollments = (details != null) ? details.getEnrollments() :
            enrollmentsFor(this.connection, item);

        // Build the session list, which will return null if no enrollments.
        UL sessionListNode = this
            .buildSessionList(page, item, enrollments);

        Div itemDiv = new Div();
        if (sessionListNode != null) {
            boolean haveEnrollments = (enrollments != null && 
                                       enrollments.size() > 0);

            // Set the ID so that the list can be shown and hidden.
            String attemptsId;
            if (haveEnrollments) {
                String dbId = this.buildKey(course, item) + decode(-20932, -7676);
                attemptsId = dbId;
            } else {
                attemptsId = null;
            }

            itemDiv = this.buildWrappedDiv(attemptsId);
            sessionListNode.setID(attemptsId);
            sessionListNode.setClass
                (decode(-20873, -4624));
            itemDiv.addElement(sessionListNode);
        }
        
        Div rowDiv = this
            .buildFullRow
                (page, course, item, null, allocated, allowInput, fullList, itemDiv, installId, details, fullRow);
        div.addElement(rowDiv);

        return div;
    }

    /**
     * Include a string, wrapped into a span.
     *
     * @param text The text
     *
     * @return The span.
     */
    protected String wrapInSpan (String text)
    {
        return new Span().addElement(text).setClass
            (decode(-20955, 6725)).toString();
    }

    protected void addIfPresent (Div parent, Element child)
    {
        if (child != null) {
            parent.addElement(child);
        }
    }

    /**
     * Build the status column for a row.
     *
     * @param page Page.
     * @param typItem Item for which to build status.
     * @param inSelection Allocation count.
     *
     * @return The element.
     */
    private final Div buildStatusRow (PageContext page, LearningField typItem, 
                                                      int inSelection) {
        Div div = new Div();
        if (this.previewMode) {
            div.addElement("");
            return div;
        }
        String txCode = page.getBaseUrl();
        
        // Get the enrollment status.
        EnrollmentStatus enrollmentStatus = typItem.getEnrollmentStatus();
        if (enrollmentStatus == EnrollmentStatus.PENDING || 
            enrollmentStatus == EnrollmentStatus.CANCELLED ||
            enrollmentStatus == EnrollmentStatus.CLOSED ||
            enrollmentStatus == EnrollmentStatus.COMPLETED ||
            enrollmentStatus == EnrollmentStatus.INVITATION) {
            div.addElement
                (wrapInSpan(enrollmentStatus.getLabel(page.getLocale())));
            return div;
        } else if (enrollmentStatus != EnrollmentStatus.ACTIVE) {
            div.addElement("");
            return div;
        } else {
            Feature state = typItem.getFeature();
            if (state.isInstructorLed() && inSelection == 0) {
                if (WaitlistMode.NO_WAITLIST.equals(typItem
                    .getWaitlistMode())) {
                    div.addElement
                        (bundle.getString(decode(-20902, -9466)));
                } else {
                    div.addElement
                        (this.buildSessionInput
                            (page, decode(-20875, 29227) + typItem.getId(), 
                             bundle.getString(decode(-20898, -17063)), false));
                }
                return div;
            } else {
                List<NameValuePair> params = Arrays.asList
                    (new NameValuePair
                        (decode(-20891, -23824), SetSessionSelection.CODE), new NameValuePair(decode(-20887, 24288), typItem
                        .getId()), 
                     new NameValuePair(decode(-20933, -19499), typItem
                         .getCode()));
                div.addElement(this.buildPostForm
                    (page, txCode, params, bundle.getString(decode(-20945, -13693))));
                return div;
            }
        }
    }

    /**
     * Builds a POST form to use.
     *
     * @param page Page creating the form.
     * @param txCode Form action.
     * @param parameters Hidden parameters to be included.
     * @param value Button label.
     *
     * @return The form.
     */
    private Form buildPostForm
        (PageContext page, String txCode, List<NameValuePair> parameters, 
         String value)
    {
        Form form = (page).newFormWithCsrfToken(txCode);
        form.setStyle
            (decode(-20926, 27644));
        for (NameValuePair param : parameters) {
            form.addElement
                (FormInputs.hidden(param.name, param.value));
        }
        form.addElement(new Button().setType
                (decode(-20981, 4771))
            .addElement(value));
        return form;
    }

    private void addCourses
        (List list, 
         NodeEntry entry) {
        list.addAll(sessionsOf(entry)); 
    }
    
    static LearningField findItem (Course course, String itemCode)
    {
        return lookupItem(course, itemCode);
    }
    

    /**
     * The context manager.
     */
    protected final ContextManager context;
    
    /**
     * The JDBC connection.
     */
    protected final Connection connection;

    /**
     * The resource bundle.
     */
    protected final ResourceBundle bundle;
    
    /**
     * The name formatter.
     */
    private final NameFormatter renderer;
    
    /**
     * The name format.
     */
    protected final NameFormat nameFormat;

    /**
     * If true, show all buttons with preview mode URLs.
     */
    protected final boolean previewMode;

    /**
     * If true, allow enrollment.
     */
    protected final boolean allowEnroll;
    
    /**
     * Token added to input forms.
     */
    protected final String token;

    /**
     * Transaction code.
     */
    protected final String reviewMode;

    /**
     * Substitution map.
     */
    protected final Map<String, String> substitutions;

    /**
     * User on whose behalf actions will take place.
     */
    protected final User2 user;
    
    /**
     * Counters used to make element keys unique.
     */
    private final Map<String, Integer> counts;
    
    /**
     * Show the title parameter.
     */
    private final boolean showTitle;

    /**
     * Only the title is displayed.
     */
    private final boolean titleOnly;

    /**
     * Show the module ID instead of looking up the module.
     */
    private final boolean useLocalTitle;

    /**
     * Show the module ID instead of looking up the module.
     */
    private final boolean hideLinks;

    /**
     * Passed to the course panel when enrollment is offered.
     */
    private final boolean showWaitlist;

    /**
     * Show enrollment count icons.
     */
    private final boolean showIcons;
    
    /**
     * Hide the instructor paragraph.
     */
    private final boolean hideDescription;

    /**
     * Show the join-by date instead of the availability dates.
     */
    private final boolean showDates;

    /**
     * Always build the row of a learning program or session.
     */
    private final boolean showSummary;

    /**
     * Show attempt links.
     */
    private final boolean showLinks;
    

    /**
     * Multiple organizations support.
     */
    private final boolean multiOrg;

    /**
     * If true, the status column is shown instead of the action panel.
     */
    private final boolean showDetailPane;

    /**
     * If true, the alternative enroll label is used.
     */
    protected final boolean useCustomLabel;

    /**
     * Display count passed with forms.
     */
    private final int displayCount;
    
    private final AllocationCalculator cart;

    private final Map<String,Boolean> booleanOverrides;
    private final Map<String,Integer> integerOverrides;
    
    /**
     * Allocation count saved before an override is applied.
     */
    protected int savedIndex = -9999;
    
    /**
     * The array of strings.
     */
    private static final String [] strings;

    private static final String [] decodeCache;

    private static final String stringConstantC;
    
    private static final String stringConstantB;
    
    private static final String stringConstantA;

    static {
        String [] s = new String [134];
        int index = 0;
        String packed = "";
        int length = "".length();
        char ch = '\'';
        int off = -1;
        int key = 89;
        boolean secondPass = false;
        int [] mask = {121, 181, 175, 82, 103, 85, 135};

        while (true) {
            off += 1;
            char [] chars = packed.substring(off, off + ch).toCharArray();
            int i = 0;
            do {
                chars[i] ^= (key ^ mask[i % 7]);
                i++;
            } while (i < chars.length);

            // String value must be internalized.
            s[index++] = new String(chars).intern();
            if ((off += ch) < length) {
                ch = packed.charAt(off);
                continue;
            }
            if (secondPass) {
                break;
            }
            packed = "";
            length = "".length();
            ch = '\u0018';
            off = -1;
            key = 26;
            secondPass = true;
        }

        strings = s;
        decodeCache = new String [134];

        stringConstantC = decode(-20932, -7676);
        stringConstantB = decode(-20924, 8948);
        stringConstantA = decode(-20966, -11070);

        usedDefault = false;
    }


    private static String decode(int index, int seed) {
        int i = ((index ^ 0xffffae1f) & 0xffff);
        if (decodeCache[i] == null) {    
            char[] value = CatalogEntryRenderer.strings[i].toCharArray();
      
            int key;
            switch (value[0] & 0xFF) {
            case 0: key = 101; break;
            case 1: key = 225; break;
            case 2: key = 211; break;
            case 3: key = 187; break;
            case 4: key = 69; break;
            case 5: key = 76; break;
            case 6: key = 145; break;
            case 7: key = 197; break;
            case 8: key = 230; break;
            case 9: key = 203; break;
            case 10: key = 48; break;
            case 11: key = 218; break;
            case 12: key = 36; break;
            case 13: key = 146; break;
            case 14: key = 213; break;
            case 15: key = 20; break;
            case 16: key = 5; break;
            case 17: key = 4; break;
            case 18: key = 179; break;
            case 19: key = 32; break;
            case 20: key = 22; break;
            case 21: key = 54; break;
            case 22: key = 91; break;
            case 23: key = 73; break;
            case 24: key = 8; break;
            case 25: key = 164; break;
            case 26: key = 35; break;
            case 27: key = 158; break;
            case 28: key = 80; break;
            case 29: key = 194; break;
            case 30: key = 94; break;
            case 31: key = 11; break;
            case 32: key = 129; break;
            case 33: key = 137; break;
            case 34: key = 78; break;
            case 35: key = 246; break;
            case 36: key = 92; break;
            case 37: key = 31; break;
            case 38: key = 116; break;
            case 39: key = 18; break;
            case 40: key = 81; break;
            case 41: key = 58; break;
            case 42: key = 84; break;
            case 43: key = 1; break;
            case 44: key = 181; break;
            case 45: key = 157; break;
            case 46: key = 163; break;
            case 47: key = 172; break;
            case 48: key = 120; break;
            case 49: key = 53; break;
            case 50: key = 30; break;
            case 51: key = 154; break;
            case 52: key = 113; break;
            case 53: key = 215; break;
            case 54: key = 239; break;
            case 55: key = 118; break;
            case 56: key = 138; break;
            case 57: key = 126; break;
            case 58: key = 216; break;
            case 59: key = 205; break;
            case 60: key = 191; break;
            case 61: key = 245; break;
            case 62: key = 27; break;
            case 63: key = 16; break;
            case 64: key = 110; break;
            case 65: key = 132; break;
            case 66: key = 162; break;
            case 67: key = 60; break;
            case 68: key = 222; break;
            case 69: key = 7; break;
            case 70: key = 49; break;
            case 71: key = 200; break;
            case 72: key = 12; break;
            case 73: key = 176; break;
            case 74: key = 86; break;
            case 75: key = 156; break;
            case 76: key = 148; break;
            case 77: key = 109; break;
            case 78: key = 50; break;
            case 79: key = 88; break;
            case 80: key = 2; break;
            case 81: key = 228; break;
            case 82: key = 198; break;
            case 83: key = 143; break;
            case 84: key = 51; break;
            case 85: key = 23; break;
            case 86: key = 106; break;
            case 87: key = 37; break;
            case 88: key = 232; break;
            case 89: key = 131; break;
            case 90: key = 195; break;
            case 91: key = 77; break;
            case 92: key = 209; break;
            case 93: key = 174; break;
            case 94: key = 180; break;
            case 95: key = 119; break;
            case 96: key = 75; break;
            case 97: key = 221; break;
            case 98: key = 219; break;
            case 99: key = 127; break;
            case 100: key = 210; break;
            case 101: key = 42; break;
            case 102: key = 124; break;
            case 103: key = 177; break;
            case 104: key = 33; break;
            case 105: key = 144; break;
            case 106: key = 255; break;
            case 107: key = 155; break;
            case 108: key = 247; break;
            case 109: key = 99; break;
            case 110: key = 237; break;
            case 111: key = 95; break;
            case 112: key = 190; break;
            case 113: key = 68; break;
            case 114: key = 65; break;
            case 115: key = 171; break;
            case 116: key = 185; break;
            case 117: key = 25; break;
            case 118: key = 252; break;
            case 119: key = 105; break;
            case 120: key = 108; break;
            case 121: key = 70; break;
            case 122: key = 202; break;
            case 123: key = 38; break;
            case 124: key = 227; break;
            case 125: key = 93; break;
            case 126: key = 40; break;
            case 127: key = 173; break;
            case 128: key = 45; break;
            case 129: key = 229; break;
            case 130: key = 135; break;
            case 131: key = 39; break;
            case 132: key = 217; break;
            case 133: key = 178; break;
            case 134: key = 240; break;
            case 135: key = 233; break;
            case 136: key = 72; break;
            case 137: key = 169; break;
            case 138: key = 199; break;
            case 139: key = 133; break;
            case 140: key = 152; break;
            case 141: key = 24; break;
            case 142: key = 102; break;
            case 143: key = 231; break;
            case 144: key = 103; break;
            case 145: key = 166; break;
            case 146: key = 17; break;
            case 147: key = 41; break;
            case 148: key = 226; break;
            case 149: key = 10; break;
            case 150: key = 251; break;
            case 151: key = 249; break;
            case 152: key = 46; break;
            case 153: key = 15; break;
            case 154: key = 122; break;
            case 155: key = 0; break;
            case 156: key = 248; break;
            case 157: key = 104; break;
            case 158: key = 234; break;
            case 159: key = 14; break;
            case 160: key = 192; break;
            case 161: key = 140; break;
            case 162: key = 159; break;
            case 163: key = 238; break;
            case 164: key = 67; break;
            case 165: key = 134; break;
            case 166: key = 3; break;
            case 167: key = 74; break;
            case 168: key = 64; break;
            case 169: key = 184; break;
            case 170: key = 97; break;
            case 171: key = 224; break;
            case 172: key = 193; break;
            case 173: key = 142; break;
            case 174: key = 253; break;
            case 175: key = 153; break;
            case 176: key = 114; break;
            case 177: key = 160; break;
            case 178: key = 201; break;
            case 179: key = 47; break;
            case 180: key = 165; break;
            case 181: key = 186; break;
            case 182: key = 188; break;
            case 183: key = 55; break;
            case 184: key = 111; break;
            case 185: key = 89; break;
            case 186: key = 141; break;
            case 187: key = 167; break;
            case 188: key = 13; break;
            case 189: key = 147; break;
            case 190: key = 90; break;
            case 191: key = 128; break;
            case 192: key = 223; break;
            case 193: key = 82; break;
            case 194: key = 220; break;
            case 195: key = 63; break;
            case 196: key = 62; break;
            case 197: key = 214; break;
            case 198: key = 161; break;
            case 199: key = 254; break;
            case 200: key = 85; break;
            case 201: key = 107; break;
            case 202: key = 170; break;
            case 203: key = 235; break;
            case 204: key = 59; break;
            case 205: key = 29; break;
            case 206: key = 125; break;
            case 207: key = 182; break;
            case 208: key = 168; break;
            case 209: key = 52; break;
            case 210: key = 115; break;
            case 211: key = 83; break;
            case 212: key = 26; break;
            case 213: key = 87; break;
            case 214: key = 121; break;
            case 215: key = 56; break;
            case 216: key = 66; break;
            case 217: key = 100; break;
            case 218: key = 19; break;
            case 219: key = 151; break;
            case 220: key = 243; break;
            case 221: key = 149; break;
            case 222: key = 196; break;
            case 223: key = 175; break;
            case 224: key = 136; break;
            case 225: key = 204; break;
            case 226: key = 79; break;
            case 227: key = 189; break;
            case 228: key = 21; break;
            case 229: key = 130; break;
            case 230: key = 212; break;
            case 231: key = 123; break;
            case 232: key = 117; break;
            case 233: key = 71; break;
            case 234: key = 6; break;
            case 235: key = 244; break;
            case 236: key = 236; break;
            case 237: key = 34; break;
            case 238: key = 57; break;
            case 239: key = 206; break;
            case 240: key = 112; break;
            case 241: key = 28; break;
            case 242: key = 9; break;
            case 243: key = 150; break;
            case 244: key = 207; break;
            case 245: key = 44; break;
            case 246: key = 183; break;
            case 247: key = 250; break;
            case 248: key = 43; break;
            case 249: key = 139; break;
            case 250: key = 242; break;
            case 251: key = 241; break;
            case 252: key = 208; break;
            case 253: key = 98; break;
            case 254: key = 61; break;
            default: key = 96; break;
            }

            int there = (seed & 0xff) - key;
            if (there < 0) {
                there += 256;
            }
            int here = ((seed & 0xffff) >>> 8) - key;
            if (here < 0) {
                here += 256;
            }
            for (int ki = 0; ki < value.length; ++ki) {
                if (ki % 2 == 0) {
                    value[ki] ^= there;
                    there = ((there >>> 3 | there << 5) ^ value[ki]) & 0xff;
                } else {
                    value[ki] ^= here;
                    here = ((here >>> 3 | here << 5) ^ value[ki]) & 0xff;
                }
            }

            decodeCache[i] = new String(value).intern();
        }

        return decodeCache[i];
    }


}
