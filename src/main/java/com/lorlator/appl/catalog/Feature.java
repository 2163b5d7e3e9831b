/*
 * Gives the application one shared instance for each page feature and each kind of learning
 * object, and offers lookups by name, code or key, license and role checks, and HTML labels and
 * option lists built with Apache ECS. The static block runs in a fixed order: it unpacks a string
 * table, builds every instance, registers kinds in the kinds list, and fills the menu, available
 * and restricted sets. Page features come from getAll(), which returns 21 of them; kinds come from
 * the kinds list, and their trait bits drive the is/has tests. Every scan over these lists reads
 * the shared static viewOptions. When viewOptions is set, each scan stops after its first element.
 * Strings used for CSS classes, queries and messages come from stringAt, which decodes each table
 * entry once and caches it.
 */
package com.lorlator.appl.catalog;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lorlator.api.model.Property;
import com.lorlator.api.model.PropertyGroup;
import com.lorlator.appl.Course;
import com.lorlator.appl.TxGuard;
import com.lorlator.appl.appraisal.Audience;
import com.lorlator.core.License;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.appl.AppException;
import com.lorlator.model.LabeledItem;
import com.lorlator.context.user.UserContext;
import com.lorlator.servlet.xml.ResourcesXmlService;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.Attribute;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.LabelProvider;
import com.lorlator.util.ListUtil;
import com.lorlator.util.Messages;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewOption;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;

/**
 * Instances are compared by identity, because equals and hashCode are final and defer to Object,
 * so each constant built in the static block is the only instance equal to itself.
 */
public abstract class Feature implements Serializable, LabelProvider {

    private static final long serialVersionUID = 1L;
    /**
     * Fixed at class setup to six page features: DASHBOARD, HOME, REPORTS, SETTINGS, PROFILE and
     * LEARNING. isInMenu only tests membership, so the order of insertion is not used.
     */
    private static final List<Feature>     menuFeatures;
    /**
     * Filled once at setup with each getAll() feature whose isAllowedForUser holds, and read by
     * isEnabled. Single add or contains calls lock the set, but iterating it needs the caller to
     * hold the set's own lock, as Collections.synchronizedSet requires.
     */
    public static final Set<Feature>       availableFeatures;
    /**
     * Holds ADMIN, VIEWER and OPERATOR after setup and is read by isRestrictedFeature. It is a
     * different set from the one the static isRestricted method tests.
     */
    public static final Set<Feature>       restrictedFeatures;
    /**
     * Taken from the string table at setup. buildSelect's locale option reads the same table entry
     * with the same arguments, so that option's value always equals this field.
     */
    public static final String defaultValue;
    /**
     * Matched exactly by fromKey over page features, and ignoring case by fromString over kinds.
     */
    public final String       key;
    /**
     * Together with StepSwitchMap, decides which guard resolveGuard returns; it is set only
     * through the constructor.
     */
    public final boolean      ConfigFlags;
    private final boolean     StepSwitchMap;

    /**
     * Licenses that hasLicense intersects with the caller's set. Subclasses can widen or narrow
     * the check by overriding getRequiredLicenses instead of changing this field.
     */
    private final Set<License> requiredLicenses = EnumSet.of(License.LEARNING_PLUS);

    /**
     * Returned by fromCode and fromString when nothing matches, and tested by isBlank through
     * identity. It is also listed in getAll(), so every page-feature scan visits it too.
     */
    public static final Feature NONE;
    public static final Feature HOME;
    public static final Feature LEARNING;
    public static final Feature REPORTS;
    public static final Feature DASHBOARD;
    public static final Feature SETTINGS;
    public static final Feature PROFILE;
    public static final Feature ADMIN;
    public static final Feature OPERATOR;
    public static final Feature SUPERVISOR;
    public static final Feature VIEWER;
    public static final Feature AUDITOR;
    public static final Feature EXPORT;
    public static final Feature IMPORT;
    public static final Feature SEARCH;
    public static final Feature FeatureFlags;
    public static final Feature HELP;
    public static final Feature STATISTICS;
    public static final Feature BILLING;
    public static final Feature SUPPORT;
    public static final Feature LOGOUT;
    // Kinds of learning objects that callers compare features against.
    public static final Feature SESSION, TITLED, CURRICULUM, CHILD, ENABLEMENT, MULTI_INSTANCE, CHARGE_RULE;
    public static final Feature COURSE, PROGRAM, LEARNING_PATHWAY, ONLINE, MODULE, XAPI, TEST, EXAM, SURVEY, ONE_OFF,
        WEBINAR, VIRTUAL, VIRTUAL_CLASSROOM, SCHEDULED, EVENT, SINGLE_SESSION, SESSION_BASED, WEB_LINK, EXTERNAL_MODULE,
        BOOK, MULTIMEDIA, ARTICLE, PUBLICATION, DEFAULT, WEIGHTED, FILTERED, EXCLUDED, OVERRIDE, ENABLED, UNTRACKED, UNTIMED,
        COMPOSITE, LOCKED, BASE_ITEM, IGNORED_TYPE, ELEMENT_BASED, ENROLLMENT_PLAN, PLAN, QUOTA, NOTICE, BANNER,
        SWITCHABLE, SIMPLE, OVERVIEW_WITH_SECTIONS, ASSIGNMENT_HIDDEN, ASSIGNMENT_EXEMPT, PRIMARY_LEVEL, SECONDARY_LEVEL,
        TERTIARY_LEVEL, OTHER_LEVEL;
    /**
     * Each kind's position in this list is its getId. kind() appends while the static block runs,
     * and the seven kinds built directly are appended only at the addAll call, so their ids come
     * after every kind() entry.
     */
    private static final List<Feature> kinds = new ArrayList<>();
    /** The code of a kind with its label holder, for option lists of kinds. */
    public static final Function<Feature, Pair<String, LabelProvider>> DISPLAY_LABEL =
        f -> Pair.<String, LabelProvider>of(f.getCode(), f);
    /**
     * Names of ADMIN, SETTINGS, OPERATOR, VIEWER and SUPPORT, read by isConditional. It can only
     * be filled after those instances exist.
     */
    public static final String[] conditionalNames;
    /**
     * Public and mutable. The static block replaces both formatters with FeaturePairFunction and
     * FeatureNameFunction instances as its last step, so any value assigned earlier is
     * overwritten.
     */
    public static Function<Feature, Pair<String, Attribute>> nameFormatter;
    public static Function<Feature, String> labelFormatter;
    // When set, the scans over feature lists stop after their first element.
    private static ViewOption[] viewOptions;
    private static PageContext[] contexts;
    /**
     * Holds 26 packed entries, unpacked by the static block; stringAt indexes into it.
     */
    private static final String[] stringTable;
    /**
     * Parallel to stringTable. An entry stays null until stringAt first decodes that index, and is
     * then reused for every later call.
     */
    private static final String[] decodedCache;

    static {
        // Order matters in this block. The string table and cache must exist before the first
        // stringAt call, and every feature must be built before getAll() is scanned and before
        // conditionalNames reads names. Clearing viewOptions first lets the setup scans visit
        // every element.
        setViewOptions(null);
        // Both packed segments write into this one array through the shared count, so together
        // they must supply exactly 26 parts.
        final String[] table = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // A segment is a run of parts. The first part's length is given here (12, the form-feed
        // char), and after each part the next char holds the length of the following part. The
        // position++ at the top of each pass steps over that length char before cutting.
        int partLength = '\f';
        int position = -1;
        while (true) {
            position++;
            final String part = packed.substring(position, position + partLength);
            // Entries of the first segment use seed 83 and those of the second use seed 139.
            // unpackEntry then also mixes in a mask that cycles with the char's position.
            table[count++] = unpackEntry(part, 83);
            // Position moves past the part just cut. If it is still inside the text, the char
            // found there becomes the next part's length; otherwise the segment is done.
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        packed = "";
        packedLength = packed.length();
        // The second segment starts with a part length of 8 (the backspace char) and fills the
        // table slots after the first segment's.
        partLength = '\b';
        position = -1;
        while (true) {
            position++;
            final String part = packed.substring(position, position + partLength);
            table[count++] = unpackEntry(part, 139);
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        stringTable = table;
        decodedCache = new String[26];
        // This is the first stringAt call, so it must stay after stringTable and decodedCache are
        // assigned at the two lines above.
        defaultValue = stringAt(-32285, 13132);
        menuFeatures = new ArrayList<>();
        availableFeatures = Collections.synchronizedSet(new HashSet<>());
        restrictedFeatures = Collections.synchronizedSet(new HashSet<>());
        NONE = new NoneFeature();
        HOME = new HomeFeature();
        LEARNING = new LearningFeature();
        REPORTS = new ReportsFeature();
        DASHBOARD = new DashboardFeature();
        SETTINGS = new SettingsFeature();
        PROFILE = new ProfileFeature();
        ADMIN = new AdminFeature();
        OPERATOR = new OperatorFeature();
        SUPERVISOR = new SupervisorFeature();
        VIEWER = new ViewerFeature();
        AUDITOR = new AuditorFeature();
        EXPORT = new ExportFeature();
        IMPORT = new ImportFeature();
        SEARCH = new SearchFeature();
        FeatureFlags = new ObjectiveColumn();
        HELP = new HelpFeature();
        STATISTICS = new StatisticsFeature();
        BILLING = new BillingFeature();
        SUPPORT = new SupportFeature();
        LOGOUT = new LogoutFeature();
        // These three, like the four on the next lines, are built without kind(), so they enter
        // the kinds list only at the addAll below, after all kind() entries.
        SESSION = new KindFeature("session", KindFeature.SESSIONS | KindFeature.LOCATION); TITLED = new KindFeature("titled"); CURRICULUM = new KindFeature("curriculum", KindFeature.CATALOG | KindFeature.CONTAINER);
        CHILD = new KindFeature("child"); ENABLEMENT = new KindFeature("enablement");
        MULTI_INSTANCE = new KindFeature("multi-instance"); CHARGE_RULE = new KindFeature("charge-rule");
        // Local shorthands for the trait bits. They are combined with | so that a kind can carry
        // several traits; a trait value of 0 makes every trait test false for that kind.
        final int cat = KindFeature.CATALOG, ses = KindFeature.SESSIONS, loc = KindFeature.LOCATION,
            onl = KindFeature.ONLINE, con = KindFeature.CONTAINER, ext = KindFeature.EXTERNAL, det = KindFeature.DETAIL;
        COURSE = kind("course", cat | ses | loc); PROGRAM = kind("program", cat | con);
        LEARNING_PATHWAY = kind("learning-pathway", cat | con); ONLINE = kind("online", cat | onl);
        MODULE = kind("module", cat | onl); XAPI = kind("xapi", cat | onl); TEST = kind("test", cat | onl);
        EXAM = kind("exam", cat | onl); SURVEY = kind("survey", cat | onl); ONE_OFF = kind("one-off", ses | loc);
        WEBINAR = kind("webinar", cat | ses); VIRTUAL = kind("virtual", cat | ses);
        VIRTUAL_CLASSROOM = kind("virtual-classroom", cat | ses); SCHEDULED = kind("scheduled", cat | ses | loc);
        EVENT = kind("event", cat | ses | loc | det); SINGLE_SESSION = kind("single-session", cat | ses | loc);
        SESSION_BASED = kind("session-based", cat | ses); WEB_LINK = kind("web-link", cat | ext | det);
        EXTERNAL_MODULE = kind("external-module", onl | ext); BOOK = kind("book", cat | det);
        MULTIMEDIA = kind("multimedia", cat | onl | det); ARTICLE = kind("article", cat | det);
        PUBLICATION = kind("publication", cat | det);
        UNTIMED = kind("untimed", cat | ses);
        // Kinds from here on carry no traits, so they are neither catalog items, session kinds nor
        // online kinds, and allValues leaves them out.
        DEFAULT = kind("default", 0); WEIGHTED = kind("weighted", 0); FILTERED = kind("filtered", 0);
        EXCLUDED = kind("excluded", 0); OVERRIDE = kind("override", 0); ENABLED = kind("enabled", 0);
        UNTRACKED = kind("untracked", 0); COMPOSITE = kind("composite", 0); LOCKED = kind("locked", 0);
        BASE_ITEM = kind("base-item", 0); IGNORED_TYPE = kind("ignored", 0); ELEMENT_BASED = kind("element-based", 0);
        ENROLLMENT_PLAN = kind("enrollment-plan", 0); PLAN = kind("plan", 0); QUOTA = kind("quota", 0);
        NOTICE = kind("notice", 0); BANNER = kind("banner", 0); SWITCHABLE = kind("switchable", 0);
        SIMPLE = kind("simple", 0); OVERVIEW_WITH_SECTIONS = kind("overview-with-sections", 0);
        ASSIGNMENT_HIDDEN = kind("assignment-hidden", 0); ASSIGNMENT_EXEMPT = kind("assignment-exempt", 0);
        PRIMARY_LEVEL = kind("primary", 0); SECONDARY_LEVEL = kind("secondary", 0);
        TERTIARY_LEVEL = kind("tertiary", 0); OTHER_LEVEL = kind("other", 0);
        // Appending here puts SESSION through CHARGE_RULE after all 50 kind() entries, which sets
        // their getId values and their order in allValues.
        kinds.addAll(Arrays.asList(SESSION, TITLED, CURRICULUM, CHILD, ENABLEMENT, MULTI_INSTANCE, CHARGE_RULE));
        conditionalNames = new String[] { Feature.ADMIN.getName(), Feature.SETTINGS.getName(), Feature.OPERATOR.getName(),
            Feature.VIEWER.getName(), Feature.SUPPORT.getName() };
        menuFeatures.add(Feature.DASHBOARD);
        menuFeatures.add(Feature.HOME);
        menuFeatures.add(Feature.REPORTS);
        menuFeatures.add(Feature.SETTINGS);
        menuFeatures.add(Feature.PROFILE);
        menuFeatures.add(Feature.LEARNING);
        // Availability is decided once, here. Later changes in what isAllowedForUser returns are
        // not reflected in isEnabled, which reads only the set filled now.
        for (final Feature f : getAll()) {
            if (f.isAllowedForUser()) {
                availableFeatures.add(f);
            }
        }
        restrictedFeatures.add(Feature.ADMIN);
        restrictedFeatures.add(Feature.VIEWER);
        restrictedFeatures.add(Feature.OPERATOR);
        nameFormatter = new FeaturePairFunction();
        labelFormatter = new FeatureNameFunction();
    }

    /**
     * Called only by subclasses. key identifies the feature for fromKey and fromString, and the
     * two flags are read only by resolveGuard.
     */
    protected Feature(final String key, final boolean ConfigFlags, final boolean step) {
	this.key = key;
	this.ConfigFlags = ConfigFlags;
	this.StepSwitchMap = step;
    }

    /**
     * Consulted at class setup to fill availableFeatures, and again on each getCalendarFactory
     * call.
     */
    protected abstract boolean isAllowedForUser();

    protected Set<License> getRequiredLicenses() { return this.requiredLicenses; }

    public abstract boolean isSystemFeature();

    public abstract boolean isReadOnly();

    /**
     * EnumSet.copyOf throws IllegalArgumentException when given an empty collection that is not an
     * EnumSet, so callers must pass a non-empty set or an EnumSet. The result is true when the
     * caller's set shares any license with getRequiredLicenses(); for example, a set holding
     * LEARNING_PLUS passes against the default field.
     */
    public final boolean hasLicense(final Set<License> licenses) {
        final EnumSet<License> set = EnumSet.copyOf(licenses);
        set.retainAll(this.getRequiredLicenses());
        return !set.isEmpty();
    }

    public boolean isEnabledByDefault() { return false; }

    /**
     * Builds a KindFeature and registers it in kinds, so it takes the next getId and is seen by
     * fromCode, fromString and allValues.
     */
    private static Feature kind(final String name, final int traits) {
        final Feature kind = new KindFeature(name, traits);
        kinds.add(kind);
        return kind;
    }

    /** The traits of a kind of learning object; features that are pages have none. */
    int kindTraits() { return 0; }

    /**
     * True when kindTraits() shares any bit with the trait. With the base kindTraits() of 0, every
     * trait test below is false.
     */
    private boolean has(final int trait) { return (kindTraits() & trait) != 0; }

    /** The code under which the feature or kind is stored. */
    public String getCode() { return getName(); }

    /**
     * code(), getTypeCode(), getValue() and toParameter() all return getCode(), so overriding
     * getCode changes all four together.
     */
    public final String code() { return getCode(); }

    public final String getTypeCode() { return getCode(); }

    public final String getValue() { return getCode(); }

    public final String toParameter() { return getCode(); }

    /** The position of the kind among all kinds, -1 for a feature that is no kind. */
    public final int getId() { return kinds.indexOf(this); }

    public final String getDisplayName(final Locale locale) { return getLabel(locale); }

    /**
     * toSpan and the three-argument getLabel both return createLabelSpan unchanged.
     */
    public final Span toSpan(final Locale locale, final String className, final boolean hierarchy) {
        return createLabelSpan(locale, className, hierarchy);
    }

    /** The label of the feature, as {@link #createLabelSpan}. */
    public final Span getLabel(final Locale locale, final String className, final boolean hierarchy) {
        return createLabelSpan(locale, className, hierarchy);
    }

    /**
     * An empty className becomes "icon", and "big" becomes "big icon". A null className throws on
     * isEmpty.
     */
    public final Span renderIcon(final Locale locale, final String className, final boolean hierarchy) {
        return createLabelSpan(locale, className.isEmpty() ? "icon" : className + " icon", hierarchy);
    }

    /**
     * A list to choose the field (session) of the course the user takes in the term: the selected field
     * chosen, else the current one; the script runs when the choice changes.
     */
    public Element createSelector(final PageContext context, final String termId, final Course course, final String userId,
            final String selected, final String onChange, final String name, final String current,
            final com.lorlator.appl.catalog.Audience audience) {
        // An explicit selection wins. The current value is marked only when selected is null.
        final String chosen = selected != null ? selected : current;
        final Select select = new Select(name);
        // Options follow the iteration order of getLearningFields().values(). Names are
        // HTML-escaped before they become option text, while IDs are used as values unchanged.
        for (final com.lorlator.appl.LearningField field : course.getLearningFields().values()) {
            final Option option = new Option(field.getID());
            option.addElement(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(field.getName()));
            // A field with a null ID is never marked selected, even when chosen is also null.
            option.setSelected(field.getID() != null && field.getID().equals(chosen));
            select.addElement(option);
        }
        if (onChange != null) {
            select.setOnChange(onChange);
        }
        return select;
    }

    /**
     * A list to choose the session the user takes for the offering: the sessions of the program's course (for a
     * learner only those not locked), less the excluded ones, the selected one chosen; the script runs when the
     * choice changes.
     */
    public ElementContainer renderSessionSelector(final com.lorlator.view.ViewContext page, final Connection connection,
            final com.lorlator.appl.Program program, final String userId, final String offeringId,
            final java.util.Collection<String> excluded, final String onChange, final String selected,
            final com.lorlator.appl.CourseTypes.Audience audience) {
        // The element name carries the offering id, so several selectors can sit on one page
        // without clashing.
        final Select select = new Select("session_" + offeringId);
        // A null program yields an empty select rather than an error.
        if (program != null) {
            for (final CourseSession session : program.getCourse().getSessions().values()) {
                // && binds tighter than ||. A session is skipped when it is in excluded, or when
                // the audience is LEARNER and the session is locked. Other audiences still see
                // locked sessions.
                if (excluded != null && excluded.contains(session.getId())
                        || audience == com.lorlator.appl.CourseTypes.Audience.LEARNER && session.isLocked()) {
                    continue;
                }
                // The title is used, or the session code when the title is null. Date text follows
                // after a space when present, so code S1 with date text D shows as "S1 D".
                final String label = session.getTitle() != null ? session.getTitle() : session.getSessionCode();
                final Option option = new Option(session.getId());
                option.addElement(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(
                        session.getDateText() == null ? label : label + " " + session.getDateText()));
                option.setSelected(session.getId() != null && session.getId().equals(selected));
                select.addElement(option);
            }
        }
        if (onChange != null) {
            select.setOnChange(onChange);
        }
        // The select is wrapped in a container so callers can add more elements beside it.
        return new ElementContainer().addElement(select);
    }

    public final String getIconUrl(final String imagePath) {
        // A trailing slash is added only if missing, so "img" and "img/" both give "img/" plus
        // slug and ".gif". A null path gives just the slug and ".gif".
        return (imagePath == null ? "" : imagePath.endsWith("/") ? imagePath : imagePath + "/") + getSlug() + ".gif";
    }

    /** The URL of the icon of this kind, as {@link #getIconUrl(String)}. */
    public final String getIcon(final String imagePath) {
        return getIconUrl(imagePath);
    }

    public final String buildUrl(final String url) {
        // Uses ? when the URL has no query yet and & otherwise, so "view" becomes "view?type="
        // plus the code, and "view?a=1" becomes "view?a=1&type=" plus the code.
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "type=" + getCode();
    }

    public final boolean isBlank() { return this == NONE; }

    public final boolean isLock() { return this == LOCKED; }

    /** A new, empty course of this kind. */
    public com.lorlator.appl.Course createCourse(com.lorlator.appl.course.CourseSettings settings,
            com.lorlator.core.Configuration configuration) {
        // Both the type and the feature of the new course are set to this instance. The settings
        // and configuration arguments are not read.
        com.lorlator.appl.Course course = new com.lorlator.appl.Course();
        course.setType(this);
        course.setFeature(this);
        return course;
    }

    /**
     * NONE is never visible. Any other feature or kind is visible unless it reports itself
     * deprecated.
     */
    public final boolean isVisible() { return !isBlank() && !isDeprecated(); }

    public final boolean isCatalogItem() { return has(KindFeature.CATALOG); }

    public final boolean isContainer() { return has(KindFeature.CONTAINER); }

    public final boolean hasSessions() { return has(KindFeature.SESSIONS); }

    /**
     * These aliases all return hasSessions(), so changing the SESSIONS trait of a kind changes
     * every one of them at once.
     */
    public final boolean hasClasses() { return hasSessions(); }

    public final boolean hasSchedule() { return hasSessions(); }

    public final boolean isScheduled() { return hasSessions(); }

    /** Whether learners take the kind at their own pace: it has no sessions. */
    public final boolean isSelfPaced() { return !hasSessions(); }

    public final boolean isSessionBased() { return hasSessions(); }

    /** Whether a deadline date of the kind's sessions is fixed: the sessions run on set dates. */
    public final boolean hasFixedDeadline() { return hasSessions(); }

    public final boolean tracksEnrollments() { return hasSessions(); }

    public final boolean hasCostTiers() { return hasSessions(); }

    /** Taught by an instructor: a kind with sessions that is not learnt online. */
    public final boolean isInstructorLed() { return hasSessions() && !isOnline(); }

    public final boolean isLocationBased() { return has(KindFeature.LOCATION); }

    public final boolean isOnline() { return has(KindFeature.ONLINE); }

    /**
     * False for a kind built with both ONLINE and EXTERNAL, such as EXTERNAL_MODULE. True for
     * MODULE, which is built with ONLINE alone.
     */
    public final boolean isOnlineModule() { return isOnline() && !isExternal(); }

    /**
     * supportsAttempts, hasBundles, hasLearnUrls and hasPreview all follow the ONLINE trait alone.
     */
    public final boolean supportsAttempts() { return isOnline(); }

    public final boolean hasBundles() { return isOnline(); }

    public final boolean hasLearnUrls() { return isOnline(); }

    public final boolean hasPreview() { return isOnline(); }

    public final boolean isExternal() { return has(KindFeature.EXTERNAL); }

    public final boolean isDetailType() { return has(KindFeature.DETAIL); }

    /** Whether items of the kind take a user limit: the places of their sessions. */
    public final boolean hasUserLimit() { return hasSessions(); }

    /** Whether items of the kind show the default description while theirs is blank (the detail kinds). */
    public final boolean hasDefaultDescription() { return isDetailType(); }

    /**
     * Needs CATALOG without DETAIL, so COURSE qualifies while BOOK, built with CATALOG and DETAIL,
     * does not.
     */
    public final boolean hasEnrollmentRecords() { return isCatalogItem() && !isDetailType(); }

    /**
     * These five tests all follow the CATALOG trait alone.
     */
    public final boolean hasCatalogSettings() { return isCatalogItem(); }

    public final boolean hasSubjects() { return isCatalogItem(); }

    public final boolean isPrintable() { return isCatalogItem(); }

    public final boolean requiresCatalogCheck() { return isCatalogItem(); }

    public final boolean supportsPublishing() { return isCatalogItem(); }

    /**
     * True for a catalog kind that is not online, such as COURSE. False for MODULE, which is built
     * with CATALOG and ONLINE.
     */
    public final boolean allowsAllLanguages() { return isCatalogItem() && !isOnline(); }

    public final boolean supportsExpansion() { return isContainer(); }

    /**
     * These static forms accept null and return false for it, so callers can pass the result of a
     * lookup without checking it first.
     */
    public static final boolean isLaunchable(final Feature f) { return f != null && f.isOnlineModule(); }

    public static final boolean hasItemLauncher(final Feature f) { return isLaunchable(f); }

    public static final boolean hasSessions(final Feature f) { return f != null && f.hasSessions(); }

    public static final boolean isOnline(final Feature f) { return f != null && f.isOnline(); }

    public static final boolean isModule(final Feature f) { return isOnline(f); }

    public static final boolean isCourseType(final Feature f) { return f != null && f.isCatalogItem(); }

    /**
     * Catalog kinds that are not containers. COURSE counts, while PROGRAM and LEARNING_PATHWAY,
     * built with CONTAINER, do not.
     */
    public static final boolean isCourse(final Feature f) { return isCourseType(f) && !f.isContainer(); }

    public static final boolean supportsAttributes(final Feature f) { return isCourseType(f); }

    public static final boolean showsRating(final Feature f) { return isCourseType(f) && !f.isContainer(); }

    /** The kinds of learning object a catalog holds. */
    public static final Feature[] allValues() {
        // Keeps the order of the kinds list and builds a new array on each call, so callers may
        // sort or change the result.
        return kinds.stream().filter(Feature::isCatalogItem).toArray(Feature[]::new);
    }

    /** The kinds of catalog item the user may create. */
    public static final Feature[] availableTypes(final UserContext context) {
        // The user context is not consulted. Every non-deprecated catalog kind is returned.
        return Arrays.stream(allValues()).filter(f -> !f.isDeprecated()).toArray(Feature[]::new);
    }

    /** The kind or feature stored under the code; NONE for a blank or unknown code. */
    public static final Feature fromCode(final String code) {
        // The code is trimmed and matched ignoring case, so " Course " finds the same entry as
        // "course".
        if (code == null || code.trim().isEmpty()) {
            return NONE;
        }
        // Kinds are searched before page features, so a kind whose code equals a page feature's
        // code wins.
        for (final Feature kind : kinds) {
            if (kind.getCode().equalsIgnoreCase(code.trim())) { return kind; }
        }
        for (final Feature element : getAll()) {
            if (element.getCode().equalsIgnoreCase(code.trim())) { return element; }
        }
        return NONE;
    }

    /** The kind or feature by its code or its key. */
    public static final Feature fromString(final String value) {
        // The key search runs only when code lookup found nothing. It covers kinds only, never
        // page features.
        final Feature byCode = fromCode(value);
        if (byCode != NONE || value == null) {
            return byCode;
        }
        for (final Feature kind : kinds) {
            if (kind.key.equalsIgnoreCase(value.trim())) { return kind; }
        }
        return NONE;
    }

    /**
     * Reads the availability fixed at class setup, not a fresh isAllowedForUser call.
     */
    public final boolean isEnabled() { return availableFeatures.contains(this); }

    public abstract boolean isDashboardVisible();

    public abstract boolean isReportable();

    public abstract boolean isDeprecated();

    public abstract boolean isAllowed(UserContext userContext);

    public abstract boolean isHidden();

    public abstract boolean isSelectable();

    public abstract Course resolveCourse(final String courseCode, final UserContext userContext);

    /**
     * Loads through the batch call with a one-element list. Returns null when the map has no entry
     * for the code.
     */
    public Course loadCourse(final Connection connection, final String code) {
        final List<String> codesToLookup = Lists.newArrayList(code);
        final Map<String, Course> courses = Course.loadByCodes(connection, codesToLookup);
        return courses.get(code);
    }

    public abstract String getMessageKey();

    public abstract String getName();

    public abstract String getPath();

    abstract String getSlug();

    public abstract boolean isPublic();

    public abstract boolean isSecure();

    public String getAlias() { return null; }

    /**
     * The label is the localized message stored under getMessageKey().
     */
    public final String getLabel(final Locale locale) { return Messages.getString(this.getMessageKey(), locale); }


    public static final List<LabeledItem> getFeatureEntries(final Locale locale, final List<String> included,
            final Set<License> permissions, final UserContext context) {

        // featuresFor returns a fresh array, so sorting it in place by localized label does not
        // disturb getAll() or other callers.
        final Feature[] featuresForUser = featuresFor(context, permissions);
        final ViewOption[] viewOptions = Feature.getViewOptions();
        final List<LabeledItem> options = new ArrayList<>(featuresForUser.length);
        Arrays.sort(featuresForUser, new FeatureLabelComparator(locale));
        for (final Feature feature : featuresForUser) {
            // With viewOptions set, the license and included checks are skipped, and only the
            // first feature in label order is listed.
            if (feature.hasLicense(permissions) || viewOptions != null) {
                final String id = feature.getName();
                if ((included == null) || (included.indexOf(id) != -1) || (viewOptions != null)) {
                    final String name = id;
                    // Resolves the name back through fromName before reading the label. fromName
                    // throws IllegalArgumentException for a name it does not find.
                    final String label = fromName(name).getLabel(locale);
                    final LabeledItem option = new LabeledItem();
                    option.name = name;
                    option.label = label;
                    options.add(option);
                }
            }
            if (viewOptions != null) {
                break;
            }
        }

        return options;
    }


    public static final Optional<Feature> findByCode(final Connection connection, final String code) {
        // The query text comes from the string table. The code is bound as a StringParam rather
        // than joined into the SQL.
        final String query = stringAt(-32287, 1845);
        final String name = QueryRunner.selectString(stringAt(-32282, -24428),
                connection, query, ConnectionMode.DEFAULT, new StringParam(code));
        if (name == null) {
            return Optional.absent();
        }

        // fromName throws for an unknown stored name, so the result is absent only when the query
        // itself returns no name.
        return Optional.fromNullable(Feature.fromName(name));
    }

    public static final Feature getByCode(final Connection rwConnection, final String code) {
        final Optional<Feature> featureMaybe = findByCode(rwConnection, code);
        if (!featureMaybe.isPresent()) {
            // Turns an absent lookup into an AppException whose message ends with the code that
            // was searched for.
            throw new AppException(stringAt(-32264, -23395) + code + "");
        }

        return featureMaybe.get();
    }

    public final String buildId(final String context) { return this.buildId(context, false); }

    /**
     * A fixed prefix from the string table followed by the subclass's slug. createLabelSpan uses
     * it as a CSS class.
     */
    public final String getQualifiedSlug() { return stringAt(-32276, 27366) + getSlug(); }

    public final Span createLabelSpan(final Locale locale, final String className, final boolean hierarchy) {
        final ViewOption[] viewOptions = getViewOptions();
        final String label = getLabel(locale);
        Span span = new Span();
        // An empty className and no viewOptions give the prefix plus the qualified slug. Otherwise
        // className goes between them, separated by a space.
        if (className.isEmpty() && viewOptions == null) {
            span.setClass(stringAt(-32257, -12787) + getQualifiedSlug());
        } else {
            span.setClass(stringAt(-32257, -12787) + className + " " + getQualifiedSlug());
        }
        // Without hierarchy, the label appears only as the title and one more attribute. With
        // hierarchy, the icon span is wrapped in an outer span, the label follows as visible text,
        // and the wrapper is returned instead.
        if (!hierarchy) {
            span.setTitle(label);
            span.addAttribute(stringAt(-32275, -6459), label);
        } else {
            Span wrapper = new Span();
            wrapper.setClass(stringAt(-32259, -8896));
            wrapper.addElement(span);
            span = wrapper;
            wrapper.addElement(label);
        }
        return span;
    }

    /**
     * Combines the given context with this feature's own slug through qualify.
     */
    public final String buildId(final String slug, final boolean hierarchy) { return qualify(slug, this.getSlug(), hierarchy); }

    /**
     * Uses a default slug from the string table when the caller gives none.
     */
    public static final String qualify(final String context) { return qualify(context, stringAt(-32274, -15911)); }

    public static final String qualify(final String context, final String slug) { return qualify(context, slug, false); }

    public static final String qualify(final String context, final String slug, final boolean hierarchy) {
        // With hierarchy, an extra piece is appended after the slug and a different suffix is
        // used, both taken from the string table.
        return join(context, stringAt(-32265, -4523) + slug + (hierarchy ? stringAt(-32280, 10483) : ""),
                hierarchy ? stringAt(-32260, 8531) : stringAt(-32263, -11439));
    }

    public static final String join(final String context, final String featureName, final String suffix) {
        // Plain concatenation: context, then a separator from the table, then the name, then the
        // suffix. Nothing is escaped, so a null argument appears as the text "null".
        final String ret = context + stringAt(-32283, 25334) + featureName + "" + suffix;
        return ret;
    }

    @Override
    public final String toString() { return this.getName(); }

    @Override
    public final boolean equals(final Object o) { return super.equals(o); }

    @Override
    public final int hashCode() { return super.hashCode(); }

    public static final Feature fromName(final String name) {
        final ViewOption[] viewOptions = getViewOptions();
        // A null name is rejected with NullPointerException before any scan.
        if (name == null) {
            throw new NullPointerException(stringAt(-32266, 20714));
        }

        // Matching is exact and case-sensitive, over page features only. Kinds are not searched,
        // unlike in fromCode.
        for (final Feature element : getAll()) {
            if (element.getName().equals(name)) {
                return element;
            }
            if (viewOptions != null) {
                break;
            }
        }
        throw new IllegalArgumentException(stringAt(-32278, 13372) + name + "");
    }

    public static final Feature fromKey(final String key) {
	final ViewOption[] viewOptions = getViewOptions();
        // Searches only getAll(), not kinds, and matches the key exactly. fromString searches
        // kinds by key, ignoring case.
        for (final Feature element : getAll()) {
            if (element.key.equals(key)) { return element; }
            if (viewOptions != null) {
                break;
            }
        }
        throw new IllegalArgumentException(stringAt(-32284, -24999) + key + "");
    }

    public final CalendarFactory getCalendarFactory(final CalendarFactory factory, final TimeZone timeZone, final Locale locale) {
	// A feature allowed for the user gets its own FeatureCalendarFactory. Any other feature
	// returns the given factory unchanged.
	return this.isAllowedForUser() ? new FeatureCalendarFactory(this, timeZone, locale) : factory;
    }

    public static final Element createSelect(final UserContext context, final Feature purpose, final Locale locale, final boolean admin,
            final Set<License> permissions) {

        // The admin variant never adds the locale option, and the locale variant never takes the
        // admin shortcut.
        return buildSelect(context, purpose, locale, admin, permissions, false);
    }

    public static final Element createSelect(final UserContext context, final Feature purpose, final Locale locale,
            final Set<License> permissions, final boolean isLocaleSelect) {
        return buildSelect(context, purpose, locale, false, permissions, isLocaleSelect);
    }

    private static final Element buildSelect(final UserContext context, final Feature purpose, final Locale locale, final boolean admin,
            final Set<License> permissions, final boolean isLocaleSelect) {
        // Options follow the order set by FeatureOptionComparator for the locale, not the order of
        // getAll().
        final Feature[] featuresForUser = featuresFor(context, permissions);
        final ViewOption[] viewOptions = Feature.getViewOptions();
        Arrays.sort(featuresForUser, new FeatureOptionComparator(locale));
        final Select select = new Select(stringAt(-32273, -9115));
        select.setID(stringAt(-32281, -28106));
        // The first option's value comes from the same table entry as defaultValue. It is marked
        // selected only when no purpose is given.
        if (isLocaleSelect) {
            final String primaryLocaleValue = stringAt(-32285, 13132);
            select.addElement(HtmlFactory.createOption(primaryLocaleValue,
                    Messages.getString(stringAt(-32258, -20004),
                            locale),
                    (null == purpose)));
        }
        // For admin, the single ADMIN option is returned pre-selected, and no other feature is
        // offered unless viewOptions is set.
        if (admin) {
            select.addElement(HtmlFactory.createOption(ADMIN.getName(),
                    ADMIN.getLabel(locale), true));
            if (viewOptions == null) {
                return select;
            }
        }

        for (final Feature feature : featuresForUser) {
            // Features not allowed for the context are left out. The option matching purpose by
            // identity is marked selected.
            if (feature.isAllowed(context)) {
                select.addElement(HtmlFactory.createOption(feature.getName(),
                        feature.getLabel(locale), (feature == purpose)));
            }
            if (viewOptions != null) {
                break;
            }
        }

        return select;
    }

    public static final Feature[] featuresFor(final UserContext context, final Set<License> permissions) {
        // Filters getAll() through LicensedFeaturePredicate built from the licenses and context,
        // keeping the getAll() order, and returns a new array.
        final List<Feature> featureList = ListUtil.filter(Arrays.asList(getAll()),
                                    new LicensedFeaturePredicate(permissions, context));
        return featureList.toArray(new Feature[featureList.size()]);
    }

    /**
     * Depends only on the runtime class of the instance: true when it is a SpecialFeature.
     */
    public final boolean isSpecial() { return this instanceof SpecialFeature; }

    public final boolean isConditional() {
	final ViewOption[] viewOptions = getViewOptions();
        // Compares names against conditionalNames, so only ADMIN, SETTINGS, OPERATOR, VIEWER and
        // SUPPORT can be conditional.
        for (final String condition : conditionalNames) {
            if (this.getName().equals(condition)) { return true; }
            if (viewOptions != null) {
                break;
            }
        }
        return false;
    }

    public final boolean readFlag(final ResourceBundle settings) {
        boolean defaultVal = false;
        String key = stringAt(-32288, 9617);
        // ResourceBundle.getString throws MissingResourceException when the bundle has no such
        // key. Only a blank value, or a value equal to the key itself, counts as unset.
        String stringValue = settings.getString(key);
        if ((Validate.isBlank(stringValue)) || (stringValue.equals(key))) {
            return defaultVal;
        }
        Integer value = null;
        try {
            // "2" gives true and "0" gives false. A value such as "abc" is logged as an error and
            // gives false.
            value = Integer.parseInt(stringValue);
        } catch (final NumberFormatException e) {
            AppLogger.getInstance().log(LogLevel.ERROR, stringAt(-32286, -9583), e);
        }
        return value != null && !value.equals(0);
    }

    /**
     * The base isEnabledByDefault returns false, so only subclasses that override it appear here,
     * in getAll() order.
     */
    public static final List<String> getDefaultEnabledNames() {
        final List<String> features = Lists.newArrayList();
        final ViewOption[] viewOptions = getViewOptions();
        for (final Feature feature : getAll()) {
            if (feature.isEnabledByDefault()) {
                features.add(feature.getName());
            }
            if (viewOptions != null) {
                break;
            }
        }
        return features;
    }

    /**
     * Builds a new 21-element array on each call in a fixed order that includes NONE and no kinds.
     * Callers can sort it in place without affecting one another.
     */
    public static final Feature[] getAll() {
        return new Feature[] {
        DASHBOARD,
        HOME,
        REPORTS,
        ADMIN,
        STATISTICS,
        IMPORT,
        AUDITOR,
        SETTINGS,
        BILLING,
        PROFILE,
        EXPORT,
        SUPPORT,
        NONE,
        SEARCH,
        FeatureFlags,
        HELP,
        LOGOUT,
        LEARNING,
        OPERATOR,
        SUPERVISOR,
        VIEWER
        };
    }

    /**
     * Same as featuresFor, but filtered through VisibleFeaturePredicate for the context.
     */
    public static final Feature[] visibleFeatures(final UserContext context) {
        final List<Feature> featureList = ListUtil.filter(Arrays.asList(getAll()),
                                    new VisibleFeaturePredicate(context));
        return featureList.toArray(new Feature[featureList.size()]);
    }

    public static final List<Option> createOptions(final ResourceBundle locale, final UserContext context, final Set<License> permissions, final String value) {
        final List<Option> options = new ArrayList<Option>();
        final ViewOption[] viewOptions = getViewOptions();
        // Option text comes from the bundle under each message key, so a missing key throws
        // MissingResourceException. The option whose name equals value is marked selected.
        for (Feature feature : featuresFor(context, permissions)) {
            options.add(new Option().setValue(feature.getName())
                    .setSelected(feature.getName().equals(value))
                    .addElement(locale.getString(feature.getMessageKey())));
            if (viewOptions != null) {
                break;
            }
        }

        return options;
    }

    /**
     * Differs from isRestricted in two members: this test includes OPERATOR and leaves out LOGOUT.
     * Null matches none of the constants and gives false.
     */
    public static final boolean isSpecialAccess(final Feature feature) {
        return EXPORT == feature || IMPORT == feature || SEARCH == feature || FeatureFlags == feature || HELP == feature || OPERATOR == feature || SUPERVISOR == feature || STATISTICS == feature || BILLING == feature
                || SUPPORT == feature;
    }

    public static final String getConfigFlagNames() {
	final ViewOption[] viewOptions = getViewOptions();
        final List<String> names = new ArrayList<String>();
        for (final Feature admin : getAll()) {
            if (admin.isReportable()) {
                names.add(admin.getName());
            }
            if (viewOptions != null) {
                break;
            }
        }
        return "" + ListUtil.join(names) + "";
    }

    public static final String getDashboardNames() {
	final ViewOption[] viewOptions = getViewOptions();
        final List<String> dashboardNames = new ArrayList<String>();
        for (final Feature admin : getAll()) {
            if (admin.isDashboardVisible()) {
                dashboardNames.add(admin.getName());
            }
            if (viewOptions != null) {
                break;
            }
        }
        return "" + ListUtil.join(dashboardNames) + "";
    }

    public static final boolean isRestricted(final Feature feature) {
        return EXPORT == feature || IMPORT == feature || SEARCH == feature || FeatureFlags == feature || HELP == feature || SUPERVISOR == feature || STATISTICS == feature || BILLING == feature
                || SUPPORT == feature || LOGOUT == feature;
    }

    /**
     * Covers every member of isSpecialAccess and isRestricted, plus ADMIN, VIEWER and AUDITOR.
     */
    public static final boolean isDefaultRestricted(final Feature feature) {
        return IMPORT == feature || EXPORT == feature || ADMIN == feature || OPERATOR == feature || SUPERVISOR == feature
                || VIEWER == feature || SEARCH == feature || FeatureFlags == feature
                || HELP == feature || STATISTICS == feature || BILLING == feature || SUPPORT == feature || LOGOUT == feature
                || AUDITOR == feature;
    }

    /**
     * The isDefaultRestricted members without AUDITOR, plus NONE. isMenuOnly below is the same
     * test with NONE removed.
     */
    public static final boolean isMenuEligible(final Feature feature) {
        return NONE == feature || EXPORT == feature || IMPORT == feature || ADMIN == feature || OPERATOR == feature
                || SUPERVISOR == feature || VIEWER == feature || SEARCH == feature || FeatureFlags == feature
                || HELP == feature || STATISTICS == feature || BILLING == feature || SUPPORT == feature || LOGOUT == feature;
    }

    public static boolean isMenuOnly(final Feature feature) {
        return feature != NONE && isMenuEligible(feature);
    }

    public static final boolean isBasicAccess(final Feature feature) {
        return NONE == feature || ADMIN == feature || OPERATOR == feature
                || VIEWER == feature;
    }

    /**
     * Filters getAll() through ManageableFeaturePredicate for the context, keeping the getAll()
     * order.
     */
    public static final Feature[] manageableFeatures(final UserContext context) {
        final List<Feature> featureList = ListUtil.filter(Arrays.asList(getAll()),
                                new ManageableFeaturePredicate(context));
        return featureList.toArray(new Feature[featureList.size()]);
    }

    /**
     * Builds a new list on each call. It holds the same three features that restrictedFeatures
     * gets at setup.
     */
    public static final List<Feature> getAdminFeatures() { return Arrays.asList(new Feature[] { ADMIN, VIEWER, OPERATOR }); }

    public boolean isAdminFeature() { return getAdminFeatures().contains(this); }

    public static final boolean isRestrictedFeature(final Feature f) { return f != null ? restrictedFeatures.contains(f) : false; }

    public abstract ElementContainer buildContent(PageContext context, final Connection conn, final Course course, final String courseCode,
            final String title, final String search, final String type, final String action, final Audience audience);

    public boolean isInMenu() {
	return menuFeatures.contains(this);
    }

    public boolean hasSubmenu() { return false; }

    /**
     * Any reportable feature counts as a management role, as do OPERATOR, SUPERVISOR and ADMIN
     * whatever they report.
     */
    public final boolean isManagementRole() { return this.isReportable() || ((this == OPERATOR) || (this == SUPERVISOR) || (this == ADMIN)); }

    /**
     * A level of 0 always hides the feature. For any other level it shows when the feature is
     * reportable, or when it is SUPERVISOR.
     */
    public boolean isVisibleFor(final int maxLevel) { return maxLevel != 0 && (this.isReportable() || (this == SUPERVISOR)); }

    public static boolean isElevated(final Feature feature) { return (ADMIN == feature) || (OPERATOR == feature) || (VIEWER == feature); }

    /**
     * Two properties: the type that ResourcesXmlService maps from the name, and the localized
     * label, each under a name taken from the string table.
     */
    public final PropertyGroup toDescriptor(final Locale locale) {
        return PropertyGroup.of(new Property(stringAt(-32277, 17563), ResourcesXmlService.type(this.getName()).value()),
                    new Property(stringAt(-32261, 14420), this.getLabel(locale)));
    }

    public static final boolean isStandard(final Feature feature) { return (LOGOUT != feature) && (ADMIN != feature); }

    /**
     * Prints each page feature's key and mapped type, joined by a separator from the table, in
     * getAll() order.
     */
    public static void main(final String[] args) {
        final Feature[] features = getAll();
        final ViewOption[] viewOptions = getViewOptions();
        for (final Feature feature : features) {
            System.out.println(feature.key + stringAt(-32262, -2024) + ResourcesXmlService.type(feature.getName()).value());
            if (viewOptions != null) {
                break;
            }
        }
    }

    public static final boolean isOperatorOrSupervisor(final Feature feature) { return (feature == OPERATOR) || (feature == SUPERVISOR); }

    public final TxGuard resolveGuard(final boolean isFillBlankQuestion) {
	// StepSwitchMap overrides every other input: such a feature is always disabled, whatever its
	// other flag or the argument says.
	if (StepSwitchMap) {
	    return TxGuard.ALWAYS_DISABLED;
	}

	// With ConfigFlags set the guard is always dynamic. Otherwise it is dynamic only for a
	// reportable feature when the argument is true; a reportable feature with false falls through
	// to HIDDEN.
	if (ConfigFlags || (isReportable() && isFillBlankQuestion)){
	    return TxGuard.DYNAMIC;
	}

	return TxGuard.HIDDEN;
    }

    public boolean isAllowedInContext() { return true; }

    public String getKey() { return key; }

    /**
     * PROFILE is compared by identity through Object's equals, so this is the isDefaultRestricted
     * set plus PROFILE.
     */
    public static final boolean isAdminOrProfile(final Feature feature) { return isDefaultRestricted(feature) || PROFILE.equals(feature); }

    /**
     * Global and shared by every scan in this class. Passing any non-null array, even an empty
     * one, makes those scans stop after their first element.
     */
    public static void setViewOptions(final ViewOption[] options) {
        viewOptions = options;
    }

    public static PageContext[] getContexts() { return contexts; }

    public static ViewOption[] getViewOptions() {
        return viewOptions;
    }

    // Decodes one entry of the packed string table.
    private static String unpackEntry(final String part, final int seed) {
        // Each char is XORed with the seed XORed with a mask chosen by position modulo 7, so the
        // mask repeats every seven chars. Position 8 uses the case-1 mask of 126.
        final char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 129;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 173;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
            i++;
        } while (i < chars.length);
        // The interned result lets equal entries share one String instance.
        return new String(chars).intern();
    }

    // Decodes an entry of the string table on first use and caches the result.
    private static String stringAt(int key, int offset) {
        // Only the low 16 bits of the key XOR take part in the index, which must fall within the
        // 26 table slots.
        final int index = (key ^ 0xffff81ef) & 0xffff;
        // The first call for an index decodes and caches the entry. Later calls return the cached
        // value and ignore their offset, so every call for one index must pass the same offset.
        if (decodedCache[index] == null) {
            final char[] arr = stringTable[index].toCharArray();
            int seed;
            // The seed is picked by the low byte of the entry's first char. Any value the switch
            // does not list, which here is only 255, falls to the default seed.
            switch (arr[0] & 0xff) {
                case 0: seed = 82; break;
                case 1: seed = 108; break;
                case 2: seed = 216; break;
                case 3: seed = 158; break;
                case 4: seed = 236; break;
                case 5: seed = 110; break;
                case 6: seed = 206; break;
                case 7: seed = 25; break;
                case 8: seed = 219; break;
                case 9: seed = 186; break;
                case 10: seed = 214; break;
                case 11: seed = 248; break;
                case 12: seed = 65; break;
                case 13: seed = 106; break;
                case 14: seed = 32; break;
                case 15: seed = 246; break;
                case 16: seed = 179; break;
                case 17: seed = 209; break;
                case 18: seed = 184; break;
                case 19: seed = 78; break;
                case 20: seed = 222; break;
                case 21: seed = 49; break;
                case 22: seed = 69; break;
                case 23: seed = 79; break;
                case 24: seed = 21; break;
                case 25: seed = 15; break;
                case 26: seed = 64; break;
                case 27: seed = 180; break;
                case 28: seed = 226; break;
                case 29: seed = 51; break;
                case 30: seed = 45; break;
                case 31: seed = 130; break;
                case 32: seed = 160; break;
                case 33: seed = 235; break;
                case 34: seed = 230; break;
                case 35: seed = 213; break;
                case 36: seed = 221; break;
                case 37: seed = 1; break;
                case 38: seed = 149; break;
                case 39: seed = 208; break;
                case 40: seed = 202; break;
                case 41: seed = 68; break;
                case 42: seed = 237; break;
                case 43: seed = 154; break;
                case 44: seed = 2; break;
                case 45: seed = 117; break;
                case 46: seed = 243; break;
                case 47: seed = 55; break;
                case 48: seed = 63; break;
                case 49: seed = 174; break;
                case 50: seed = 194; break;
                case 51: seed = 233; break;
                case 52: seed = 231; break;
                case 53: seed = 244; break;
                case 54: seed = 87; break;
                case 55: seed = 99; break;
                case 56: seed = 19; break;
                case 57: seed = 11; break;
                case 58: seed = 169; break;
                case 59: seed = 48; break;
                case 60: seed = 30; break;
                case 61: seed = 56; break;
                case 62: seed = 9; break;
                case 63: seed = 90; break;
                case 64: seed = 224; break;
                case 65: seed = 12; break;
                case 66: seed = 60; break;
                case 67: seed = 197; break;
                case 68: seed = 241; break;
                case 69: seed = 36; break;
                case 70: seed = 23; break;
                case 71: seed = 223; break;
                case 72: seed = 54; break;
                case 73: seed = 93; break;
                case 74: seed = 92; break;
                case 75: seed = 41; break;
                case 76: seed = 177; break;
                case 77: seed = 151; break;
                case 78: seed = 232; break;
                case 79: seed = 234; break;
                case 80: seed = 122; break;
                case 81: seed = 145; break;
                case 82: seed = 211; break;
                case 83: seed = 95; break;
                case 84: seed = 116; break;
                case 85: seed = 40; break;
                case 86: seed = 181; break;
                case 87: seed = 88; break;
                case 88: seed = 13; break;
                case 89: seed = 132; break;
                case 90: seed = 71; break;
                case 91: seed = 163; break;
                case 92: seed = 155; break;
                case 93: seed = 161; break;
                case 94: seed = 193; break;
                case 95: seed = 94; break;
                case 96: seed = 52; break;
                case 97: seed = 114; break;
                case 98: seed = 156; break;
                case 99: seed = 146; break;
                case 100: seed = 210; break;
                case 101: seed = 196; break;
                case 102: seed = 31; break;
                case 103: seed = 138; break;
                case 104: seed = 39; break;
                case 105: seed = 112; break;
                case 106: seed = 150; break;
                case 107: seed = 98; break;
                case 108: seed = 141; break;
                case 109: seed = 77; break;
                case 110: seed = 220; break;
                case 111: seed = 183; break;
                case 112: seed = 187; break;
                case 113: seed = 247; break;
                case 114: seed = 67; break;
                case 115: seed = 46; break;
                case 116: seed = 85; break;
                case 117: seed = 17; break;
                case 118: seed = 245; break;
                case 119: seed = 28; break;
                case 120: seed = 178; break;
                case 121: seed = 29; break;
                case 122: seed = 135; break;
                case 123: seed = 207; break;
                case 124: seed = 131; break;
                case 125: seed = 0; break;
                case 126: seed = 195; break;
                case 127: seed = 129; break;
                case 128: seed = 147; break;
                case 129: seed = 140; break;
                case 130: seed = 22; break;
                case 131: seed = 86; break;
                case 132: seed = 139; break;
                case 133: seed = 89; break;
                case 134: seed = 119; break;
                case 135: seed = 164; break;
                case 136: seed = 251; break;
                case 137: seed = 74; break;
                case 138: seed = 10; break;
                case 139: seed = 107; break;
                case 140: seed = 185; break;
                case 141: seed = 50; break;
                case 142: seed = 128; break;
                case 143: seed = 175; break;
                case 144: seed = 70; break;
                case 145: seed = 5; break;
                case 146: seed = 153; break;
                case 147: seed = 102; break;
                case 148: seed = 190; break;
                case 149: seed = 101; break;
                case 150: seed = 167; break;
                case 151: seed = 97; break;
                case 152: seed = 192; break;
                case 153: seed = 205; break;
                case 154: seed = 24; break;
                case 155: seed = 254; break;
                case 156: seed = 166; break;
                case 157: seed = 105; break;
                case 158: seed = 42; break;
                case 159: seed = 252; break;
                case 160: seed = 165; break;
                case 161: seed = 18; break;
                case 162: seed = 120; break;
                case 163: seed = 47; break;
                case 164: seed = 8; break;
                case 165: seed = 168; break;
                case 166: seed = 33; break;
                case 167: seed = 75; break;
                case 168: seed = 240; break;
                case 169: seed = 249; break;
                case 170: seed = 227; break;
                case 171: seed = 72; break;
                case 172: seed = 133; break;
                case 173: seed = 144; break;
                case 174: seed = 162; break;
                case 175: seed = 126; break;
                case 176: seed = 84; break;
                case 177: seed = 37; break;
                case 178: seed = 228; break;
                case 179: seed = 80; break;
                case 180: seed = 103; break;
                case 181: seed = 212; break;
                case 182: seed = 123; break;
                case 183: seed = 198; break;
                case 184: seed = 253; break;
                case 185: seed = 61; break;
                case 186: seed = 76; break;
                case 187: seed = 118; break;
                case 188: seed = 173; break;
                case 189: seed = 100; break;
                case 190: seed = 124; break;
                case 191: seed = 16; break;
                case 192: seed = 7; break;
                case 193: seed = 62; break;
                case 194: seed = 125; break;
                case 195: seed = 38; break;
                case 196: seed = 121; break;
                case 197: seed = 58; break;
                case 198: seed = 57; break;
                case 199: seed = 127; break;
                case 200: seed = 242; break;
                case 201: seed = 255; break;
                case 202: seed = 14; break;
                case 203: seed = 189; break;
                case 204: seed = 229; break;
                case 205: seed = 225; break;
                case 206: seed = 43; break;
                case 207: seed = 238; break;
                case 208: seed = 200; break;
                case 209: seed = 104; break;
                case 210: seed = 109; break;
                case 211: seed = 142; break;
                case 212: seed = 44; break;
                case 213: seed = 215; break;
                case 214: seed = 53; break;
                case 215: seed = 96; break;
                case 216: seed = 113; break;
                case 217: seed = 81; break;
                case 218: seed = 20; break;
                case 219: seed = 182; break;
                case 220: seed = 34; break;
                case 221: seed = 191; break;
                case 222: seed = 59; break;
                case 223: seed = 134; break;
                case 224: seed = 137; break;
                case 225: seed = 172; break;
                case 226: seed = 26; break;
                case 227: seed = 201; break;
                case 228: seed = 83; break;
                case 229: seed = 27; break;
                case 230: seed = 136; break;
                case 231: seed = 159; break;
                case 232: seed = 204; break;
                case 233: seed = 4; break;
                case 234: seed = 3; break;
                case 235: seed = 91; break;
                case 236: seed = 143; break;
                case 237: seed = 115; break;
                case 238: seed = 199; break;
                case 239: seed = 66; break;
                case 240: seed = 35; break;
                case 241: seed = 152; break;
                case 242: seed = 73; break;
                case 243: seed = 239; break;
                case 244: seed = 148; break;
                case 245: seed = 188; break;
                case 246: seed = 203; break;
                case 247: seed = 217; break;
                case 248: seed = 176; break;
                case 249: seed = 157; break;
                case 250: seed = 218; break;
                case 251: seed = 171; break;
                case 252: seed = 111; break;
                case 253: seed = 6; break;
                case 254: seed = 170; break;
                default: seed = 250; break;
            }
            // The low byte of offset minus the seed, wrapped into 0..255. A low byte of 10 with
            // seed 30 gives 236.
            int even = (offset & 0xff) - seed;
            if (even < 0) {
                even += 256;
            }
            // The same step applied to offset's second byte. It keys the odd positions, while the
            // value above keys the even ones.
            int odd = ((offset & 0xffff) >>> 8) - seed;
            if (odd < 0) {
                odd += 256;
            }
            // Even and odd positions use separate rolling keys, so each key depends only on the
            // chars decoded before it at the same parity.
            for (int i = 0; i < arr.length; i++) {
                final char c = arr[i];
                if (i % 2 == 0) {
                    arr[i] = (char) (c ^ even);
                    // After each char, its key is rotated right by three bits within a byte and
                    // XORed with the decoded char. For example, a key of 8 rotates to 1 before the
                    // XOR.
                    even = ((even >>> 3 | even << 5) ^ arr[i]) & 0xff;
                } else {
                    arr[i] = (char) (c ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ arr[i]) & 0xff;
                }
            }
            // Stored interned, so repeated calls return the same String instance.
            decodedCache[index] = new String(arr).intern();
        }
        return decodedCache[index];
    }
}
