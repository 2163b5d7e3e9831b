/*
 * Renders a course's knowledge-center landing page as HTML. renderContent builds one container div
 * holding, in order, a hidden site-root link, a main column (image, heading, progress line,
 * description, course type, action buttons and info sections), a navigation menu, an action box
 * with the course widget, assignment links and a footer. Nearly every value comes from the
 * CourseViewState given to the constructor. Its menu-link map decides which menu entries, peer
 * comments and widget appear, and isSectionVisible decides which script files and jQuery plugins
 * load. Every literal CSS class, attribute name, bundle key and script name comes from
 * decryptString, which decodes slots of a table built once in the static initializer and caches
 * each result.
 */
package com.lorlator.view.landing;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.html.HtmlEscapers;
import com.lorlator.appl.Course;
import com.lorlator.appl.WikiAccessMode;
import com.lorlator.appl.m.AssignmentInfo;
import com.lorlator.appl.assignment.SessionAssignment;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseButton;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.SessionCourse;
import com.lorlator.appl.course.landing.CourseMenuEntry;
import com.lorlator.appl.course.landing.CourseMenuItem;
import com.lorlator.appl.course.landing.CourseRequirement;
import com.lorlator.appl.course.landing.CourseViewState;
import com.lorlator.appl.course.landing.RequirementType;
import com.lorlator.appl.display.ImageMode;
import com.lorlator.appl.display.ImageSettings;
import com.lorlator.appl.display.RenderOptions;
import com.lorlator.appl.plan.model.CourseCacheEntry;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.context.app.AppContext;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.html.ParagraphFactory;
import com.lorlator.net.UrlBuilder;
import com.lorlator.screen.HeadingLevel;
import com.lorlator.tx.catalog1.PeerRatingRenderer;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.DeadlineCalc;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.JQuery;
import com.lorlator.util.Validate;
import com.lorlator.util.resource.ResourcePath;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageType;
import com.lorlator.view.assignment.url.AssignmentUrls;
import com.lorlator.view.catalog.DefaultImageResolver;
import com.lorlator.view.component.alert.AlertComponent;
import com.lorlator.view.component.table.DetailsTable;
import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.view.component.widget.FooterLinks;
import com.lorlator.view.course.CourseSpans;
import com.lorlator.view.course.info.ExtraInfoSection;
import com.lorlator.view.course.info.OverviewSection;
import com.lorlator.view.course.launch.CourseLaunch;
import com.lorlator.view.html.HtmlLink;
import com.lorlator.view.progress.ProgressRenderer;
import com.lorlator.view.util.WikiLinks;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.MultiPartElement;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.I;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.UL;

/**
 * Knowledge Center landing page of a course.
 */
public class KnowledgeCenterPage extends BasePage {

    /**
     * Blank static finals; the static initializer assigns them by calling decryptString, and only
     * after both string tables have been built.
     */
    private static final String decodedTitle;
    public static final String courseKey;
    public static final String pageKey;

    /**
     * Width and height passed to setWidth and setHeight on the course image in addImageBlock,
     * whatever size the image file itself has.
     */
    public static final int imageWidth = 100;
    public static final int imageHeight = 100;

    /**
     * Source of nearly everything this page renders: course, enrollment, course detail, override,
     * requirements, menu links and current entry.
     */
    private final CourseViewState courseState;
    /**
     * Renders the element placed in the action box; buildWidget calls it only when the current
     * entry has a menu link.
     */
    private final CourseWidgetRenderer courseWidgetHelper;
    /**
     * May be null. addDetailsTable then falls back to the enrollment's end date, but
     * addProgressSpans passes it to DeadlineCalc as it is.
     */
    private final CourseCacheEntry accessInfo;
    /**
     * Only forwarded to ProgressRenderer.deadlineSpan as its last argument.
     */
    private final boolean compactView;
    
    private final PageContext pageContext;

    public KnowledgeCenterPage(
            PageContext pageContext,
            CourseViewState courseState,
            CourseWidgetRenderer courseWidgetHelper,
            CourseCacheEntry accessInfo, 
            boolean compactView) {
        this.pageContext = pageContext;
        this.courseState = courseState;
        this.courseWidgetHelper = courseWidgetHelper;
        this.accessInfo = accessInfo;
        this.compactView =  compactView;
        // An embedded page gets no page chrome; formatHTMLHeader makes the matching choice for the
        // base header, so both depend on the same isEmbedded flag.
        setShowPageChrome(!courseState.isEmbedded());
    }

    /**
     * No stylesheets are added by this page.
     * @param refsList
     */
    @Override
    protected void appendStyleSheetFileNames(List<String> refsList) {
    }
    
    /**
     * Whether the given section is rendered with this page load.
     */
    private boolean isSectionVisible(CourseMenuEntry sectionEntry) {
        // With the overview feature that has sections, several sections can render on one load, so
        // each entry answers for itself using access control, system settings and the app context.
        // Otherwise only the current entry counts. For example, with current entry NEWS and any
        // other feature, only isSectionVisible(NEWS) is true.
        if (courseState.getCurrentEntry() == CourseMenuEntry.OVERVIEW
                && courseState.getCourse().getFeature() == Feature.OVERVIEW_WITH_SECTIONS) {
            // The settings and app context are fetched on every call, and both initJsPlugins and
            // appendJavaScriptFileNames call this method several times per page load.
            return sectionEntry.isVisible(pageContext.getAccessControl(), 
                    pageContext.getContextManager().getSystemSettings(), 
                    pageContext.getContextManager().getAppContext());
        } else {
            return sectionEntry == courseState.getCurrentEntry();
        }
    }

    /**
     * Initialize JQuery UI plugins used on this page
     * @param query a builder for JQuery
     * @param mainWindowContext a context for this window object
     */
    @Override
    protected void initJsPlugins(JQuery query, PageContext mainWindowContext) {

        //create UI objects whose initilization will always be needed
        query.ui().dialog().messageBar(mainWindowContext).stickySidebar().jMessage(mainWindowContext).validation(mainWindowContext).shortDesc().eSign(mainWindowContext).justAnotherTooltip();

        // Section-specific plugins are added only when their section renders, after the base chain
        // that every load gets.
        if (isSectionVisible(CourseMenuEntry.FILE_SHARE_AREA)) {
            query.ajaxUpload();
        }
        if (isSectionVisible(CourseMenuEntry.PEER_COMMENTS)) {
            query.barRating();
        }
        if (isSectionVisible(CourseMenuEntry.RECORDS_TRANSCRIPTS)) {
            query.spinner().datePicker();
        }
    }

    /**
     * Appends a list of JavaScript file names.
     * @param refsList
     */
    @Override
    protected void appendJavaScriptFileNames(List<String> refsList) {

        // These six scripts are added on every load, before any section-specific ones, so they
        // always lead the list whatever sections are visible.
        refsList.add(decryptString(20932, -23634));
        refsList.add(decryptString(20938, -32168));
        refsList.add(decryptString(20981, 6337));
        refsList.add(decryptString(20945, -22487));
        refsList.add(decryptString(20943, 807));
        refsList.add(decryptString(20969, -17137));
        
        // The overview adds two scripts. The OVERVIEW-or-NEWS check further down adds a third for
        // it.
        if (isSectionVisible(CourseMenuEntry.OVERVIEW)) {
            refsList.add(decryptString(20976, 19756));
            refsList.add(decryptString(20917, -6078));
        }
        
        // Both contact sections need the same script: the key and seed are identical in both
        // branches. The else-if keeps that script from being added twice when both sections are
        // visible at once.
        if (isSectionVisible(CourseMenuEntry.CONTACT_MY_INSTRUCTORS)) {
            refsList.add(decryptString(20936, -11612));
        } else if (isSectionVisible(CourseMenuEntry.CONTACT_MY_LEARNING_GROUP)) {
            refsList.add(decryptString(20936, -11612));
        }
        // The file-share area adds two scripts, matching the ajaxUpload plugin that initJsPlugins
        // enables for the same section.
        if (isSectionVisible(CourseMenuEntry.FILE_SHARE_AREA)) {
            refsList.add(decryptString(20950, -8740));
            refsList.add(decryptString(20871, -16554));
        }
        // A single add covers either section, so the script appears once even when the overview
        // and news both render.
        if (isSectionVisible(CourseMenuEntry.OVERVIEW)|| isSectionVisible(CourseMenuEntry.NEWS)) {
            refsList.add(decryptString(20971, 12197));
        }
        
        // Matches the barRating plugin enabled in initJsPlugins for the same section.
        if (isSectionVisible(CourseMenuEntry.PEER_COMMENTS)) {
            refsList.add(decryptString(20903, 22809));
        }
        
        // Matches the spinner and date-picker plugins enabled in initJsPlugins for records and
        // transcripts.
        if (isSectionVisible(CourseMenuEntry.RECORDS_TRANSCRIPTS)) {
            refsList.add(decryptString(20868, -22237));
            refsList.add(decryptString(20919, 30714));
        }
    
    }
   
    @Override
    protected void formatHTMLHeader(PageContext ctx) {
        // An embedded page skips the base header markup, but header resources are still appended
        // in both cases.
        if (!courseState.isEmbedded()) {
            super.formatHTMLHeader(ctx);
        }
        appendHeaderResources(ctx);
    }

    @Override
    protected boolean isTitleVisible() {
        // formatHeading tests the same flag, so the heading span and the base title visibility
        // always agree.
        return courseState.isTitleShown();
    }
    
    /**
     * Return the type of this page.
     * @return
     */
    @Override
    protected PageType getPageType() {
        return PageType.KNOWLEDGE_CENTER;
    }

    /**
     * Return a name for this page.
     * @return
     */
    @Override
    protected String getPageName() {
    	// Unlike getTitle, the name is a fixed decoded value and is not looked up in the resource
    	// bundle.
    	return decryptString(20972, -31339);
    }

    /**
     * Appends the heading text for this page when the title is shown.
     * @param ctx
     */
    @Override
    protected void formatHeading(PageContext ctx) {    
        if (courseState.isTitleShown()) {
            Span headerText = new Span(getTitle(ctx));
            ctx.getPageBuffer().append(headerText);
        }
    }

    /**
     * Returns the localized title for this page.
     * @param ctx
     * @return
     */
    @Override
    protected String getTitle(PageContext ctx) {
        // ResourceBundle.getString throws MissingResourceException if the bundle has no such key.
        return ctx.getBundle().getString(decryptString(20960, 29954));    
    }

    /**
     * Formats page content. 
     * @param ctx
     */
    @Override
    protected void formatBody(PageContext ctx) {

        // All body markup is built as one string by renderContent, then appended to the page
        // buffer in a single step.
        ctx.getPageBuffer().append(renderContent(ctx));
    }


    /**
     * Builds the complete page content.
     */
    public String renderContent(PageContext ctx) {
        // The string builder only wraps the container's string form; all structure lives in the
        // element tree below.
        StringBuilder buff = new StringBuilder();
        
        // Document order comes from the order of the addElement calls below: hidden link, main
        // column, navigation, action box, assignment links, footer.
        Div divContainer = new Div();
        divContainer.setClass(decryptString(20947, 14270));

        // The same decoded value is passed as both first arguments, paired with the absolute
        // site-root URL.
        divContainer.addElement(
                HtmlFactory.hiddenLink(
                        decryptString(20886, 5537), 
                        decryptString(20886, 5537), 
                        ctx.siteRootAbsoluteUrl().toString()));
        divContainer.addElement(buildMainColumn(ctx));
        divContainer.addElement(buildNavigation(ctx));
        divContainer.addElement(buildActionBox(ctx));
        divContainer.addElement(buildAssignmentLinks(ctx));
        divContainer.addElement(buildFooter(ctx));
        buff.append(divContainer);

        return buff.toString();
    }

    /**
     * Render assignment links when the course state provides them
     * @param ctx Page Context
     * @return Element of all assignment links
     */
    protected Element buildAssignmentLinks(PageContext ctx) {
        // The div is returned even when empty, so renderContent always has an element to add. It
        // gets an ID and content only when the state has assignment links.
        Div assignmentLinksDiv = new Div();
        
        if (this.courseState.hasAssignmentLinks()){
            
            assignmentLinksDiv.setID(decryptString(20980, 26584));
            
            assignmentLinksDiv.addElement(
                    HtmlFactory.includeTag(
                            decryptString(20937, -14704), ""));
            
            // The transaction URL is HTML-escaped with Guava's escaper before going into the
            // attribute. It uses the same transaction key as the home link in addHomeLink.
            assignmentLinksDiv.addElement(
                HtmlFactory.tagElement(
                        decryptString(20920, -28610))
                	.addAttribute(decryptString(20958, -13173),
                        HtmlEscapers.htmlEscaper().escape(
                        	ctx.getTransactionUrl(decryptString(20925, -21357)))));
            
            assignmentLinksDiv.addElement(
                HtmlFactory.titleElement(
                        ctx.getBundle().getString(
                                decryptString(20984, -8543))));

            SessionAssignment sessionAssignment = this.courseState.getSessionAssignment(); 
            
            // The cancel-link group is added only when a session assignment exists. Without one,
            // the div holds only the include tag, the first URL element and the first title.
            if (sessionAssignment != null){
            
                assignmentLinksDiv.addElement(
                    HtmlFactory.tagElement(
                            decryptString(20946, 19745))
                    	.addAttribute(decryptString(20958, -13173),
                            HtmlEscapers.htmlEscaper().escape(
                            	ctx.getTransactionUrl(decryptString(20883, 19055)))));
    
                assignmentLinksDiv.addElement(
                    HtmlFactory.titleElement(
                            ctx.getBundle().getString(
                            	decryptString(20878, 20803))));
    
                AssignmentInfo assignmentInfo = 
                    sessionAssignment.getAssignment();
                
                // The assignment id is read twice from the context's Optional. orNull yields null
                // when it is absent, and that null goes both to the builder and to the session's
                // state lookup.
                UrlBuilder assignmentCancelLink =  
                    AssignmentUrls.buildCancelUrl(
                            false,
                            (String) ctx.assignmentId().orNull(),
                            ctx.getUserSession().getAssignmentState((String) ctx.assignmentId().orNull()),
                            assignmentInfo, 
                            sessionAssignment.getSessionId());
                
                // The builder may return null, and then no link is rendered at all, although the
                // second URL element and title above have already been added.
                if (assignmentCancelLink != null){
    
                    // The link text is the assignment title combined with its id through the
                    // context's title-and-id format.
                    String title = 
                    	ctx.getTitleAndIdFormat().format(
                            new ContactInfo(
                                assignmentInfo.getTitle(), 
                                assignmentInfo.getId()));
    
                    // An icon link is built first and turned into a string, so the anchor's text
                    // is that icon markup followed by the title.
                    HtmlLink linkElementLink = new HtmlLink(
                            ctx.getDocumentRoot() + ResourcePath.FT_PDF.getIconPath(), 
                            StringUtils.EMPTY);

                    linkElementLink.setClass(decryptString(20978, 271));
    
                    // The href is empty; navigation happens only through the onclick script set
                    // below.
                    org.apache.ecs.html.A link =
                        new org.apache.ecs.html.A(
                                StringUtils.EMPTY,
                                linkElementLink.toString() + title);
                    
                    link.setClass(decryptString(20954, 8397));
                    // The cancel URL's string form is placed between two fixed decoded fragments
                    // to form the click script.
                    link.setOnClick(
                            decryptString(20870, -8235) 
                            + assignmentCancelLink.toString() 
                            + decryptString(20912, -27356));
    
                    Div liCourses = new Div();
                    liCourses.addElement(link);
                    liCourses.setClass(
                            decryptString(20922, 17564));
                    assignmentLinksDiv.addElement(liCourses);
                }
            }
        }
        
        return assignmentLinksDiv;
    }
    
    /**
     * The main column tags itself with the course id under the same attribute name that
     * buildNavigation uses.
     */
    private Element buildMainColumn(PageContext ctx) {
        Div mainColDiv = new Div();
     
        mainColDiv.addAttribute(
                decryptString(20988, -4229),
                courseState.getCourse().getCourseId());
        // The image block must be tried first, because its return value picks the column's class
        // at the end.
        boolean addImage = addImageBlock(mainColDiv,ctx);
        
        addHeadingElement(mainColDiv, ctx);
        addProgressParagraph(mainColDiv, ctx);
        addDescription(mainColDiv, ctx);
        addCourseType(mainColDiv,ctx);
        addActions(mainColDiv, ctx);
        addExtraContent(mainColDiv, ctx);
        // The class is set last. With no image, a second decoded suffix is appended; with an
        // image, an empty string is appended instead.
        mainColDiv.setClass(
                decryptString(20926, -8681) 
                + (addImage ? "" : decryptString(20966, -10556)));
        
        return mainColDiv;
    }

    /**
     * Add extra content to the main column: the course's info sections
     * when configured, otherwise the overview section if it is shown.
     * 
     * @param parentObject
     * @param ctx
     */
    void addExtraContent(Div parentObject, PageContext ctx) {
    	// When the course's display settings show info sections, every section is rendered with a
    	// fresh RenderOptions, and blank output is skipped. The wrapper div is added even when
    	// every section renders blank.
    	if (courseState.getCourse().getImageSettings().getDisplay().showsInfoSections()) {
            Div hwSwContent = new Div();
            hwSwContent.setClass(decryptString(20873, 8743));
            for (ExtraInfoSection hwSwInfo : courseState.getInfoSections()) {
            	String content = hwSwInfo.render(ctx, new RenderOptions());

            	if (!StringUtils.isBlank(content)) {
            		hwSwContent.addElement(content);
            	}
            }
            parentObject.addElement(hwSwContent);
        } else {
        	// Otherwise only the first OverviewSection counts: FluentIterable.filter(Class) keeps
        	// instances of that class, and first() is absent when there are none.
        	Optional<OverviewSection> descInfo = FluentIterable
            		.from(courseState.getInfoSections())
            		.filter(OverviewSection.class).first();
        	// The overview renders only if present and shown, using the enrollment's course id.
        	if (descInfo.isPresent() && descInfo.get().isShown()) {
        		OverviewSection overviewInfo = descInfo.get();
        		parentObject.addElement(
        				overviewInfo.renderOverview(ctx, courseState.getEnrollment().courseId));
        	}
        }
    }
    
    /**
     * Resolves the path to image based on provided settings.
     * 
     * @param ctx current page context
     * @return path of image document
     */
    public static String resolveImage(PageContext ctx, 
            ImageSettings imageSettings, String imageName){
        // SHOW uses the configured image path. Any other mode resolves a default image by name
        // alone. addImageBlock returns early for DO_NOT_SHOW, so from there this else branch
        // serves the remaining modes.
        if (imageSettings.getDisplay().
                getImageMode() == ImageMode.SHOW) {
            return 
                DefaultImageResolver.resolve(
                    ctx.getContextManager(), 
                    imageSettings.getImagePath(), 
                    imageName);
        } else {
            return 
                DefaultImageResolver.resolveDefault(
                    ctx.getContextManager(), 
                    imageName);
        }
    }

    /**
     * Add the image block to the main column
     * @param parentObject 
     * @param ctx 
     * @return true if the image block is added; false if the 
     *         image should not be displayed
     */
    protected boolean addImageBlock(Div parentObject, PageContext ctx)
    {
        // Returning false tells buildMainColumn to add the no-image class suffix.
        ImageSettings imageSettings = 
        		courseState.getCourse().getImageSettings();

        if (imageSettings.getDisplay().getImageMode() == ImageMode.DO_NOT_SHOW) {
            return false;
        }
        
        Div image = new Div();
        image.setClass(decryptString(20869, 1227));

        String imageName = 
        		courseState.getCourse().getImageName();

        // The public static resolveImage applies the same mode rules as this method.
        String completeImageUrl = resolveImage(ctx, imageSettings, imageName);
        final String altTag = "";
        // The alt text is empty; the numeric argument is passed as zero.
        HtmlLink imageElement = new HtmlLink(completeImageUrl, 0, altTag);
        imageElement.setWidth(KnowledgeCenterPage.imageWidth);
        imageElement.setHeight(KnowledgeCenterPage.imageHeight);

        image.addElement(imageElement);
        parentObject.addElement(image);

        return true;
    }

    /**
     * Add heading element to the main column
     * @param parentObject The main div container
     * @param ctx The page context
     */
    protected void addHeadingElement(Div parentObject, PageContext ctx) {
        // The heading text is the course detail's title info, formatted through the context's
        // title-and-id format.
        String fullTitleValue = 
        	ctx.getTitleAndIdFormat().format(
        			this.courseState.getCourseDetail().getTitleInfo());
        
        // Both heading levels are handed to the layout, which chooses the heading element.
        MultiPartElement headingElement = ctx.getLayout().getHeadingElement(
                fullTitleValue, HeadingLevel.H3, HeadingLevel.H2);
        headingElement.setClass(
                decryptString(20927, -30264));
        parentObject.addElement(headingElement);
    }
    
    /**
     * Adds the progress paragraph with name, localization, progress and status
     * @param parentObject The div that will contain the paragraph
     * @param ctx 
     */
    protected void addProgressParagraph(Div parentObject, PageContext ctx) {
        
        // Progress paragraph order: name, separator, language span, separator,
        // enrollment/deadline/attendance spans, then the status span, which adds its own leading
        // separator, then the ready-within message.
        P progressParagraph = ParagraphFactory.emptyParagraph();
        progressParagraph.setClass(
                decryptString(20921, -5992));
        
        // The same decoded separator (same key and seed) is used everywhere in this paragraph and
        // in addProgressSpans.
        this.addNameElement(progressParagraph, ctx);
        progressParagraph.addElement(
                decryptString(20951, -32743));

        
        //Render a span if the item is localized or not.
        this.addLocalizedSpan(progressParagraph, ctx);
        
        
        progressParagraph.addElement(
                decryptString(20951, -32743));
        
        this.addProgressSpans(progressParagraph, ctx);
        
        
        this.addStatusSpan(progressParagraph, ctx);
        
        //Render final message if needed
        //Get ready number of days
        Integer readyDays = courseState.getCourseDetail().readyWithinDays;
        // The null check comes first so the Integer is never unboxed when null. A value of 0 or a
        // negative value also adds nothing; for example, 3 is passed as the first format argument
        // of the bundle message.
        if (readyDays != null && readyDays > 0) {
            String message = MessageFormat.format(ctx.getBundle()
                    .getString(decryptString(20867, -30361)), readyDays);    
            progressParagraph.addElement(
                decryptString(20951, -32743));
            // The message is shown as an icon label with no dialog type and no extra string.
            progressParagraph.addElement(
                    HtmlFactory.iconLabel(decryptString(20944, 31738), (DialogType) null, message, (String) null));
        }
        //Append to the parent
        parentObject.addElement(progressParagraph);
    }

    /**
     * Completes the description portion of the content.
     * @param parentObject
     * @param ctx
     */
    protected void addDescription(Div parentObject, PageContext ctx)
    {
    	// Description precedence: override first, then the course's own fields when the state says
    	// to use them, else the enrollment's settings descriptor.
    	String description = null;
    	
    	if (courseState.getOverride() != null) {
    	    description = courseState.getOverride().getDescription();
        } else if (courseState.usesCourseFields()) {
            description = courseState.getCourse().getDescription();
        } else {
        	description = getCourseSettings().getDescription();
        }
    	
        // Both branches add a div, so the main column always has a description slot. A blank
        // description gets a different class and empty content.
        if (!Validate.isBlank(description)) {
            Div div = new Div();
            div.setClass(decryptString(20968, -25889));
            // Non-blank text passes through the context's HTML formatter before being added.
            div.addElement(ctx.getContextManager().getHtmlFormatter().format(description));
            parentObject.addElement(div);
        } else {
            Div div = new Div();
            div.setClass(decryptString(20990, 5852));
            div.addElement("");
            parentObject.addElement(div);
        }
    }

    /**
     * Adds the name of the course.
     */
    protected void addNameElement(P parentObject, PageContext ctx) {
        // The name shown is the course detail feature's label for the page locale.
        parentObject.addElement(
                this.courseState.getCourseDetail().getFeature()
                    .getLabel(ctx.getLocale(), "", true));
    }
    
    /**
     * Adds the localization span to the element parent.
     */
    protected void addLocalizedSpan(P parentObject, PageContext ctx) {
        // The descriptor's language is localized into the page locale and wrapped in a span with
        // its own class.
        LearningObjectDescriptor descriptor = 
            this.courseState.getCourseDetail().getDescriptor();
        
        Span localizationSpan = new Span(descriptor.getLanguage(ctx.getContextManager()).localize(ctx.getLocale()));
        localizationSpan.setClass(decryptString(20962, 22134));
        parentObject.addElement(localizationSpan);
    }
    
    /**
     * Formats a timestamp in expected format for this page.  Can be overridden to change the format.
     * @param timestamp
     * @param enrollment - data about the enrollment
     * @param ctx
     * @return
     */
    protected String formatDate(Timestamp timestamp, CourseEnrollment enrollment, PageContext ctx) {
        // Protected hook used for the last-accessed row of the details table; subclasses can
        // override it to change that date's format.
        return EKPDate.showDate(timestamp, true, true, ctx.getLocale(), ctx.calendarFactory(), true);
    }

    /**
     * Formats the course start date
     * @param timestamp the course start date
     * @param ctx
     * @return the course start date
     */
    protected String formatCourseStart(Timestamp timestamp, CourseEnrollment enrollment, PageContext ctx) {
        // Start and end dates use the enrollment's own date format and time zone rather than the
        // page's. They are separate hooks, so each can be overridden alone.
        return EKPDate.showCourseDate(
        		timestamp, 
                enrollment.getDateFormat(), 
                enrollment.getTimeZone(), ctx.calendarFactory(),ctx.getLocale());
    }

    /**
     * Formats the course end date
     * @param timestamp the course end date
     * @param ctx
     * @return the course end date
     */
    protected String formatCourseEnd(Timestamp timestamp, CourseEnrollment enrollment, PageContext ctx) {
        return EKPDate.showCourseDate(timestamp, enrollment.getDateFormat(), enrollment.getTimeZone(), ctx.calendarFactory(),ctx.getLocale());
    }
    
    /**
     * Adds the enrollment date, deadline and attendance spans to the element parent.
     * @param parentObject
     * @param ctx
     */
    void addProgressSpans(P parentObject, PageContext ctx) {
        // Each of the three spans is optional. The enrollment date is followed by a separator only
        // when present, and the attendance span is preceded by one only when present.
        final CourseEnrollment enrollment = courseState.getEnrollment();
        Span doiSpan = CourseSpans.enrollDateSpan(
                ctx, enrollment.getTimeZone(), enrollment.getEnrollDate(), 
            ctx.timeZone().getID());

        if ( doiSpan != null ) {
        	parentObject.addElement(doiSpan);
        	parentObject.addElement(
                    decryptString(20951, -32743));
        }

        // The deadline text comes from DeadlineCalc over accessInfo and the enrollment, formatted
        // by the context's progress-date format. The same calculator also supplies the past-due
        // flag to the renderer.
        DeadlineCalc dl = new DeadlineCalc(accessInfo, enrollment);
        String deadlineFormat = ctx.getProgressDateDisplayFormat()
        		.format(dl, ctx.getBundle(), ctx.getLocale(), ctx.calendarFactory());
        // The renderer may return null, and then nothing is added for the deadline.
        Span deadlineSpan = ProgressRenderer.deadlineSpan(
                courseState.getCourseDetail().statusCode, 
                ctx, 
                deadlineFormat, 
                true, 
                dl.isPastDue(), 
                this.compactView);
        
        if (deadlineSpan != null) {
            parentObject.addElement(deadlineSpan);
        }

        // The attendance span is built from the enrollment's deadline and status, in the
        // enrollment's time zone and the page's zone id.
        Span attendanceDeadlineSpan = CourseSpans.attendanceSpan(
                ctx, enrollment.getTimeZone(), enrollment.getAttendanceDeadline(), 
            enrollment.getAttendanceStatus(),
            ctx.timeZone().getID());

        if ( attendanceDeadlineSpan != null) {
        	parentObject.addElement(
                    decryptString(20951, -32743));
        	parentObject.addElement(attendanceDeadlineSpan);
        }
    }

    /**
     * Adds the status span if applicable.
     * @param progressParagraph
     * @param ctx
     */
    protected void addStatusSpan(P progressParagraph, PageContext ctx) {
        // When the label is not shown, nothing is added, not even the separator that would precede
        // it.
        if (!courseState.getCourseDetail().showsStatusLabel()) {
            return;
        }
        
        // The span holds an empty icon span followed by a localized text, in that order.
        Span statusSpan = new Span();
        //Set span on parent
        statusSpan.setClass(decryptString(20924, -8813));

        //Set custom check img span icon
        Span customCheckImg = new Span();
        customCheckImg.setClass(decryptString(20909, -2910));
        statusSpan.addElement(customCheckImg);

        //Set properties text
        statusSpan.addElement(
            ctx.getBundle().getString(decryptString(20877, 32048)));
        
        //finally add pair to parent
        progressParagraph.addElement(
                decryptString(20951, -32743));
        progressParagraph.addElement(statusSpan);
    }

    /**
     * Adds the course type block.
     */
    protected void addCourseType(Div parentObject, PageContext ctx) {
    	// The label sits inside two nested divs, each with its own decoded class.
    	Div node = new Div();
    	node.setClass(decryptString(20910, -31445));
        
        Div displayOfType = new Div();
        displayOfType.setClass(decryptString(20887, 1951));
        
        displayOfType.addElement(
        		CourseSpans.courseTypeLabel(
                		this.courseState.getEnrollment().getCourseType(),
                		ctx.getBundle()));
        
        node.addElement(displayOfType);

        parentObject.addElement(node);
    }

    /**
     * Adds div which display buttons and course/help menu lists.
     */
    protected void addActions(Div parentObject, PageContext ctx) {
        // Action order: enter button, help dropdown with details table, session block,
        // prerequisite dropdown, then the course button when the enrollment asks for it. Each
        // helper may add nothing.
        Div container = new Div();
        container.setClass(decryptString(20901, -15952));
        
        addEnterButton(container, ctx);
        addHelpLink(ctx, container);
        addCourseLink(ctx, container);
        addAssignmentList(ctx, container);

        if (this.courseState.getEnrollment().showCourseButton) {
            container.addElement(
                    new CourseButton(
                            this.courseState.getEnrollment().courseId).render(
                                    ctx));
        }

        parentObject.addElement(container);
    }

    /**
     * Add help link and details table
     * @param ctx the page context
     * @param container the container element
     */
    private void addHelpLink(PageContext ctx, Div container) {
        // The title and the anchor attribute keyed 20879 both use the same bundle text.
        Div liHelp = new Div();
        liHelp.setClass(decryptString(20974, 11338));
        liHelp.setTitle(ctx.getBundle().getString(decryptString(20915, -32238)));
        org.apache.ecs.html.A courseDetailDropdownLink =
            new org.apache.ecs.html.A(
                    decryptString(20963, 6913));        
        // The same two attribute pairs are set on the prerequisite dropdown anchor in
        // addAssignmentList.
        courseDetailDropdownLink.addAttribute(
                decryptString(20908, -5478),
                decryptString(20907, 27980));
        courseDetailDropdownLink.addAttribute(
                decryptString(20953, -4277),
                Boolean.valueOf(false));
        courseDetailDropdownLink.setClass(decryptString(20940, 1506));
        courseDetailDropdownLink.addElement(DialogType.INFO.render());
        courseDetailDropdownLink.addElement(
        	DialogType.TRIANGLE_SOUTH.renderWithClass(
            		decryptString(20913, -9063)));
        courseDetailDropdownLink.addAttribute(
                decryptString(20879, 18772), 
                ctx.getBundle().getString(
                        decryptString(20915, -32238)));
        liHelp.addElement(courseDetailDropdownLink);
        // The details table is nested inside this same div, right after its anchor.
        addDetailsTable(liHelp, ctx);
        container.addElement(liHelp);
    }

    /**
     * Add course session block when the course type has sessions
     * @param ctx the page context
     * @param container the container element
     */
    private void addCourseLink(PageContext ctx, Div container) {
        Course course = this.courseState.getCourse(); 
        // Relies on every course whose feature has sessions being a SessionCourse; any other class
        // would throw ClassCastException on the cast below.
        if (course.getFeature().hasSessions()) {
            // The session is picked by the enrollment's session id. It is passed both to
            // sessionDetails and, with the state's session summary and options, to sessionBlock.
            CourseSession courseSession =
            	((SessionCourse) course)
            		.getSession(this.courseState.getEnrollment().sessionId);
            container.addElement(
                CourseLaunch.sessionBlock(
                    ctx,
                    this.courseState.getEnrollment().getTimeZone(),
                    this.courseState.getEnrollment().getCourseType(),
                    this.courseState.getEnrollment().getDateFormat(),
                    this.courseState.getSessionSummary(),                    
                    CourseLaunch
                        .sessionDetails(ctx, courseSession, courseState.getSessionOptions(), true),
                    courseState.getSessionOptions()
                )
            );
        }
    }

    /**
     * Add prerequisite list dropdown
     * @param ctx the page context
     * @param container the container element
     */
    private void addAssignmentList(PageContext ctx, Div container) {
        // No requirements means no dropdown at all.
        if (!courseState.getRequirements().isEmpty()) {
            Div childLi = new Div();
            childLi.setClass(decryptString(20979, -26586));

            org.apache.ecs.html.A childA =
               new org.apache.ecs.html.A(
                       decryptString(20963, 6913));
            childA.setClass(decryptString(20884, -5203));
            childA.addElement(
                    DialogType.ICON_LIST.renderWithClass(
                            decryptString(20880, -20319)));
            childA.addAttribute(
                    decryptString(20879, 18772), 
                    ctx.getBundle().getString(decryptString(20977, -7355)));
            childA.addElement(
                ctx.getBundle().getString(decryptString(20977, -7355)));
            childA.addElement(
                    DialogType.TRIANGLE_SOUTH.renderWithClass(
                            decryptString(20913, -9063)));
            childA.addAttribute(
                    decryptString(20908, -5478), 
                    decryptString(20907, 27980));
            childA.addAttribute(
                    decryptString(20953, -4277), 
                    Boolean.valueOf(false));
            childLi.addElement(childA);

            // addPrerequisiteList returns true only when every requirement is met. Otherwise an
            // extra image is appended to the anchor, after the triangle icon.
            if (!addPrerequisiteList(ctx, childLi)) {

                HtmlLink prereqImg = new HtmlLink(
                        ctx.getLayout().getDocumentRoot()
                        +
                        decryptString(20985, 5915), 
                        0, 
                        "");
                prereqImg.setClass(
                        decryptString(20975, -8098));
                childA.addElement(prereqImg);
            }
            container.addElement(childLi);
        }
    }

    /**
     * Adds the enter button.
     */
    protected void addEnterButton(Div div, PageContext ctx) {
        // The feature is read before the canEnter check; when entry is not allowed, no button is
        // added.
        Feature feature = courseState.getCourseDetail().getFeature();
        if (!courseState.canEnter()) {
            return;
        }
        
        String encodedCourseId = courseState.getEnrollment().courseId;
        // The launch URL includes the launch id and type from the course detail. Passing
        // !isEmbedded gives the embedded and full-page launches different flags.
        String transactionUrl = 
        		CourseLaunch.launchUrl(
                		ctx.getBaseUrl(),
                		encodedCourseId, 
                		feature, 
                		courseState.getCourseDetail().launchId, 
                		courseState.getCourseDetail().launchType, 
                		!courseState.isEmbedded(),
                		courseState.getLaunchContext());

        Course course = courseState.getCourse();
        // The course id is encrypted by the context before it goes into the launch script,
        // together with the class-wide courseKey.
        String courseIdParam = ctx.encryptStringParameter(encodedCourseId);
        String url = CourseLaunch.launchScript(
        		ctx.getContextManager(),
        		course,
        		transactionUrl,
        		courseIdParam,
        		courseKey, 
        		decryptString(20964, -29354), 
        		ctx.getBundle());

        Button button = new Button();
        button.setClass(decryptString(20904, 22423));
        button.addElement(ctx.getBundle().getString(decryptString(20934, -8919)));
        
        StringBuilder onClickJs = new StringBuilder();
        // containsKey is checked before getString because getString would throw on a missing key.
        // An empty message also adds no prefix.
        if(courseState.needsEnterConfirmation()
                && ctx.getBundle().containsKey(
                    decryptString(20881, 21024))){
            String messageToUser = ctx.getBundle().getString(
                    decryptString(20881, 21024));
            if(!messageToUser.isEmpty()){
                // When present, the confirmation prefix wraps the message between two decoded
                // fragments and comes before the launch script in the same onclick.
                onClickJs.append(
                        decryptString(20890, 19589) + messageToUser + 
                        decryptString(20875, 24704));
            }
        }
        onClickJs.append(url);
        button.setOnClick(onClickJs.toString());
        // The button carries the course id under its own decoded attribute name, separate from the
        // one used by the columns.
        button.addAttribute(
                decryptString(20929, -28415),
                course.getCourseId());
        button.addAttribute(
                decryptString(20879, 18772), 
                ctx.getBundle().getString(decryptString(20967, 246)));
        
        div.addElement(button);
    }

    /**
     * Add the course details table to the more info list.
     * @param parentDiv
     * @param ctx
     */
    private void addDetailsTable(Div parentDiv, PageContext ctx) {
        
        // Admin mode is read once here and passed to the status, wiki, location and campus rows.
        final boolean isAdmin = ctx.getContextManager().getSystemSettings().getAdminMode().isEnabled();
        
        Div divContainer = new Div();
        // The hidden-style value here is the same one used for the prerequisite container.
        divContainer.setClass(decryptString(20902, -12626));                       
        divContainer.setStyle(decryptString(20930, 30387));
        
        Div liMoreInfo = new Div();

        ResourceBundle bundle = ctx.getBundle();
        
        DetailsTable detailsTable = new DetailsTable(bundle, "");
        detailsTable.setCaption(decryptString(20882, -30954));

        // Row order is fixed: last accessed, start, end, instructor, status, language, assignment,
        // subtitle, keywords, subjects, wiki, location and support contact. Each template method
        // may skip its own row.
        final String accessedDateString = this.formatDate(this.courseState.getEnrollment().getLastAccessed(), this.courseState.getEnrollment(), ctx);
        detailsTable.addRow(bundle.getString(decryptString(20933, 472)), accessedDateString);

        final String startString = this.formatCourseStart(this.courseState.getEnrollment().getStartDate(), this.courseState.getEnrollment(), ctx);
        detailsTable.addRow(bundle.getString(decryptString(20874, 3190)), startString);

        // The end date comes from accessInfo when present, else from the enrollment.
        final String endString = 
        		this.formatCourseEnd(
        				this.accessInfo != null 
        					? this.accessInfo.getEndDate() 
        					: courseState.getEnrollment().getEndDate(), 
        					this.courseState.getEnrollment(), ctx);
        detailsTable.addRow(bundle.getString(decryptString(20928, -8866)), endString);
        // The instructor is turned into text with toString, so the course detail's instructor must
        // not be null here.
        detailsTable.addRow(bundle.getString(decryptString(20876, 20208)), this.courseState.getCourseDetail().instructor.toString());
        
        this.addStatusRow(detailsTable, ctx, isAdmin);
        
        // The language row always comes from the enrollment's settings descriptor, even when an
        // override or the course's own fields supply other values.
        final String settingsString = this.getCourseSettings().getLanguage(ctx.getContextManager()).localize(ctx.getLocale());
        detailsTable.addRow(bundle.getString(decryptString(20893, -11059)), settingsString);
        
        this.addAssignmentRow(detailsTable, ctx);
        this.addSubtitleRow(detailsTable, ctx);
        this.addKeywordRow(detailsTable, ctx);
        this.addSubjectRow(detailsTable, ctx);
        this.addWikiRow(detailsTable, ctx, isAdmin);
        this.addLocationRow(detailsTable, ctx, isAdmin);
        this.addCampusRow(detailsTable, ctx, isAdmin);
        
        liMoreInfo.addElement(detailsTable.generate());
        this.addPeerComments(liMoreInfo, ctx, bundle);
        
        divContainer.addElement(liMoreInfo);
        parentDiv.addElement(divContainer);
    }

    private void addPeerComments(Div liMoreInfo, PageContext ctx, ResourceBundle bundle) {
    	
    	// Uses the menu-link map (hasEntry), not isSectionVisible, so the summary appears whenever
    	// the state links peer comments.
    	if (hasEntry(CourseMenuEntry.PEER_COMMENTS)) {
        
	        Div peerCommentsContainer = new Div();
	        peerCommentsContainer.setClass(decryptString(20898, 10361));  
	        
	        StringBuilder buff = new StringBuilder();
	        // The rating markup is written into a fresh buffer, then wrapped in a text paragraph.
	        PeerRatingRenderer.appendRating(bundle, buff, this.courseState.getPeerComments(),
	        		bundle.getString(decryptString(20888, 17152)), ctx.getDocumentRoot());
	        
	        P rating = 
	                ParagraphFactory.textParagraph(buff.toString());
	        rating.setClass(decryptString(20991, 18516));  
	        
	        peerCommentsContainer.addElement(rating); 
	
	        // The comment count is boxed and passed as the first MessageFormat argument of the
	        // bundle pattern.
	        String commentsStringCount = 
	                MessageFormat.format(
	                        bundle.getString(decryptString(20899, 18170)), 
	                        Integer.valueOf(this.courseState.getPeerComments().count));
	        
	        String tabLabel = bundle.getString(decryptString(20959, 2363));
	        // The anchor title uses the same bundle pattern as the menu link tooltips in
	        // buildMenuLink, filled with the peer comments tab label.
	        String commentsAnchorTitle = 
	        		MessageFormat.format(
	                        bundle.getString(decryptString(20916, -22212)), 
	                        tabLabel);
	        org.apache.ecs.html.A commentsAnchor = 
	            new org.apache.ecs.html.A(
	                    decryptString(20963, 6913), commentsStringCount);
	        
	        // Carries the PEER_COMMENTS element id under the same attribute name that
	        // buildMenuLink uses for in-page entries.
	        commentsAnchor.addAttribute(
	                decryptString(20935, 19859), 
	                CourseMenuEntry.PEER_COMMENTS.getElementId());
	        // The tooltip attribute joins the count text and the anchor title with a single space.
	        commentsAnchor.addAttribute(
	                decryptString(20879, 18772), 
	                (commentsStringCount + " " + commentsAnchorTitle));
	        
	        P commentsCount = 
	                ParagraphFactory.linkParagraph(commentsAnchor);
	        peerCommentsContainer.addElement(commentsCount);
	
	        liMoreInfo.addElement(peerCommentsContainer);
    	}
    }

    /**
     * A template method for adding a status row to the details table.  Adds a status field to the table if feature is on.
     * @param detailsTable
     * @param ctx
     * @param isAdmin
     */
    protected void addStatusRow(DetailsTable detailsTable, PageContext ctx, boolean isAdmin) {
        
    	// With the status feature off, no row is added, even for admins.
    	if (!ctx.getContextManager().getSystemSettings().getStatusFeature().isEnabled()) {
			return;
    	}	
    	
    	// A status of 0 is hidden unless in admin mode. The status's label key comes from the code
    	// table, and the row shows that key's bundle text.
    	if (courseState.getCourse().getStatus() != 0 || isAdmin) {
            final String statusKey = (String) ctx.getContextManager().getCodeTables().getStatusTable().getLabelKeys().get(this.courseState.getCourse().getStatus());
            detailsTable.addRow(ctx.getBundle().getString(decryptString(20894, 18924)), ctx.getBundle().getString(statusKey));
        }
    }
    
    /**
     * A template method for adding an assignment row to the details table.  Only adds it if there is an assignment to display.
     * @param detailsTable
     * @param ctx
     */
    protected void addAssignmentRow(DetailsTable detailsTable, PageContext ctx) {
        // The row is skipped for a blank assignment type; for one particular decoded type unless
        // admin mode is on; and for the hidden and exempt features.
        String assignKey = this.courseState.getCourse().getAssignmentType();
        Feature courseType = courseState.getCourse().getFeature();
        if (StringUtils.isBlank(assignKey)){
			return;
		}
        if (assignKey.equals(decryptString(20965, 4416)) 
        		&& !ctx.getContextManager().getSystemSettings().getAdminMode().isEnabled() ) {
			return;
		}
        if (courseType == Feature.ASSIGNMENT_HIDDEN || courseType == Feature.ASSIGNMENT_EXEMPT) {
			return;
		}
        	
        // Any type that passes these checks has its label key looked up in the assignment code
        // table, then translated through the bundle.
        String bundleKey = (String) ctx.getContextManager().getCodeTables().getAssignmentTable().getLabelKeys().get(assignKey);
		detailsTable.addRow(ctx.getBundle().getString(decryptString(20895, -29704)), ctx.getBundle().getString(bundleKey));
        
    }
    
    /**
     * A template method for adding a Wiki link.
     * @param courseTable
     * @param ctx
     * @param isAdmin
     */
    protected void addWikiRow(DetailsTable courseTable, PageContext ctx, boolean isAdmin) {
        
    	// The wiki space is resolved from the course before any permission check.
    	Course course = this.courseState.getCourse();
        AppContext appContext = ctx.getContextManager().getAppContext();
        WikiLinks wikiUtils = new WikiLinks(appContext, ctx.getBundle());
        String wikiSpace = wikiUtils.getSpace(course);
        
        // Users without the wiki menu permission, and courses limited to Confluence users only,
        // get no row.
        if ( !ctx.getUserSession().getPermissions().has(
				MenuFunction.WIKI_MENU)
				|| course.getWikiAccess() == WikiAccessMode.CONFLUENCE_USERS_ONLY) {
			return;
		} else if (!Strings.isNullOrEmpty(wikiSpace) || isAdmin) {
			String wikiHyperlink = null;
			if (!Strings.isNullOrEmpty(wikiSpace)) {
				 wikiHyperlink =
	                    wikiUtils.buildHyperlink(
	                            wikiSpace, 
	                            course.getWikiPage());   
			}
			courseTable.addRow(
					ctx.getBundle().getString(decryptString(20941, 10391)),
					wikiHyperlink);
		}
    }

    /**
     * A template method for adding a location row to the details table.  Adds the row if a location is supplied or the user is an admin.
     * @param detailsTable
     * @param ctx
     * @param isAdmin
     */
    protected void addLocationRow(DetailsTable detailsTable, PageContext ctx, boolean isAdmin) {
    	// Location comes from the override when there is one, otherwise from the course.
    	final String location = 
    			this.courseState.getOverride() == null
    				? this.courseState.getCourse().getLocation()
    				: this.courseState.getOverride().getLocation() ;
        // Admins get the row even for a blank location, which is still passed through
        // HtmlFactory.toHtml.
        if (Validate.isBlank(location) && !isAdmin) {
			return;
		}
        final String htmlFormatedLocation = HtmlFactory.toHtml(location);
        detailsTable.addRow(ctx.getBundle().getString(decryptString(20906, 8505)), htmlFormatedLocation);
    }

	protected void addSubtitleRow(
			final DetailsTable detailsTable,
			final PageContext ctx) {
        
        String subtitle = null;
        
    	// There is no override branch here: the subtitle is the course's own subtitle or the
    	// settings' duration comments.
    	if (this.courseState.usesCourseFields()) {
    	    subtitle = this.courseState.getCourse().getSubtitle();
        } else {
        	subtitle = getCourseSettings().getDurationComments();
        }
    	
        if (!Validate.isBlank(subtitle)) {
            detailsTable.addRow(ctx.getBundle().getString(decryptString(20939, 19403)), subtitle);
        }
    }

	protected void addKeywordRow(
			final DetailsTable detailsTable,
			final PageContext ctx) {
		
        // Keyword precedence: override keywords, then the course's keyword list, else the
        // settings' audiences. The chosen list must not be null, since its size is read at once.
        List<String> keywordsList = null;
        
    	if (this.courseState.getOverride() != null) {
    	    keywordsList = this.courseState.getOverride().getKeywords();
        } else if (this.courseState.usesCourseFields()) {
           keywordsList = this.courseState.getCourse().getKeywordList();
        } else {
            keywordsList = getCourseSettings().getAudiences();
        }
    	
    	String[] keywords = keywordsList.toArray(new String[keywordsList.size()]);

        // Only the first entry is checked for blank. For example, ["", "java"] adds no row, while
        // ["java", ""] adds a row whose list holds only "java", because buildList drops empty
        // strings.
        if (keywords.length != 0 && !Validate.isBlank(keywords[0])) {
            detailsTable.addRow(ctx.getBundle().getString(decryptString(20970, 22615)), buildList(keywords).toString());
        }
    }

    /**
     * Builds a bullet list inside a container. An empty array gives an empty container, and null
     * or zero-length entries are skipped. Strings of spaces are kept, since only length is tested.
     */
    private Element buildList(String[] keywords) {
        ElementContainer container = new ElementContainer();
        if (keywords.length > 0) {
            UL keywordsList = new UL();
            for (String keyword : keywords) {
                if (keyword != null && keyword.length() > 0) {
                    keywordsList.addElement(new LI(keyword));
                }
            }
            container.addElement(keywordsList);
        }
        return container;
    }

	protected void addSubjectRow(
			final DetailsTable detailsTable,
			final PageContext ctx) {
		
		Course course = this.courseState.getCourse();
		
        String[] subjects = null;
        // Subjects follow the same override, course, settings precedence as keywords. The override
        // and settings lists are copied into arrays.
        if (this.courseState.getOverride() != null) {
        	subjects = this.courseState.getOverride().getSubjects().toArray(new String[this.courseState.getOverride().getSubjects().size()]);
        }
        else if (this.courseState.usesCourseFields()) {
        	subjects = course.getSubjects();
        } else {
        	subjects = getCourseSettings().getObjectives()
        			.toArray(new String[getCourseSettings().getObjectives().size()]);
        }

        // Admin mode is read here rather than taken as a parameter.
        final boolean isAdmin = ctx.getContextManager().getSystemSettings().getAdminMode().isEnabled();
        
        // The course feature must allow subjects. Then a non-blank first subject or admin mode is
        // needed; the array itself must not be null, since its length is read first.
        if (course.getFeature().hasSubjects() && ((subjects.length != 0 && !Validate.isBlank(subjects[0])) 
        		|| isAdmin)) {
            detailsTable.addRow(ctx.getBundle().getString(
            		decryptString(20948, 24158)), 
            		buildList(subjects).toString());
        }
    }

    /**
     * Adds the support contact row if information is supplied or the user is an admin.
     */
	protected void addCampusRow(
			final DetailsTable detailsTable,
			final PageContext ctx, 
			final boolean isAdmin) {
		
        String supportContactInfo = null; 
        
        // Support contact comes from the course's fields or from the settings; there is no
        // override branch.
        if (this.courseState.usesCourseFields()) {
            supportContactInfo = this.courseState.getCourse().getSupportContact(); 
        } else {
            supportContactInfo = getCourseSettings().getSupportContact();
        }
        
        // This check uses Validate.isNull, while the other rows use isBlank. In admin mode the row
        // is added even when no contact is supplied.
        if (Validate.isNull(supportContactInfo) && !isAdmin) {
			return;
		}
        detailsTable.addRow(ctx.getBundle().getString(decryptString(20911, 11421)), 
        		supportContactInfo);
    }

    /**
     * Add the prerequisite list to the elements parent.
     *
     * @param parent - element to append the complete list to
     * @return true - when there are no unmet prerequisites
     */
    private boolean addPrerequisiteList(PageContext ctx, Div parent) {
        // The container gets the same hidden style as the details table. Its list starts with a
        // heading paragraph, then one item per requirement.
        Div containerDiv = new Div();

        containerDiv.setClass(
        		decryptString(20885, 15658));
        containerDiv.setStyle(
        		decryptString(20930, 30387));

        UL parentList = new UL();
        parentList.setClass(decryptString(20866, -8310));
        containerDiv.addElement(parentList);
        P prereqsParagraph =  ParagraphFactory.emptyParagraph();
        prereqsParagraph.addElement(
                ctx.getBundle().getString(
                        decryptString(20987, 12353)));
        parentList.addElement(prereqsParagraph);
        boolean allPrereqsMet = true;

        // Any unmet requirement clears allPrereqsMet. An empty requirement list would return true,
        // but addAssignmentList calls this only when the list is non-empty.
        for (CourseRequirement courseRequirement : this.courseState.getRequirements()) {
            if (!courseRequirement.isMet()) {
                allPrereqsMet = false;
            }

            LI listItem = new LI();
            org.apache.ecs.html.A requisiteLink =
                new org.apache.ecs.html.A();
            requisiteLink.setClass(
                    decryptString(20986, -16146));
            requisiteLink.setHref(
            		decryptString(20963, 6913));

            // A requirement's own click script wins. Otherwise one is built from its URI, which is
            // null when the URI is blank.
            String onclick = courseRequirement.getOnClick();
            if (Validate.isBlank(onclick)){
            	onclick = buildOnClick(courseRequirement.getUri());
            }
            requisiteLink.setOnClick(onclick);
            requisiteLink.addElement(
                courseRequirement.getName(ctx.getLocale()));
            Span icon = new Span();
            icon.setClass(
                    decryptString(20952, 29722));

            // Met requirements show a check icon. Unmet ones show their status value as text,
            // except PREREQUISITE types, which show the warning icon; getType() is compared to the
            // enum constant's name.
            if (courseRequirement.isMet()) {
                icon.addElement(
                        DialogType.CHECK.render());

            } else {
                String statusString = String.valueOf(courseRequirement.getStatus());
                if (RequirementType.PREREQUISITE.
                        name().equals(courseRequirement.getType())){
                   statusString = DialogType.WARNING.render().toString();
                }
                icon.addElement(statusString);
                allPrereqsMet = false;
            }
            // The tooltip attribute is produced by the requirement's own tooltip formatter.
            requisiteLink.addAttribute(
                    decryptString(20879, 18772), 
                    courseRequirement.getTooltip().format(ctx, courseRequirement));
            requisiteLink.addElement(icon);
            listItem.addElement(requisiteLink);
            parentList.addElement(listItem);
        }
        parent.addElement(containerDiv);
        return allPrereqsMet;
    }

    /**
     * Create the nav div.
     */
    private Element buildNavigation(PageContext ctx) {
        // The navigation div carries the same course-id attribute as the main column.
        Div childDiv = new Div();    
        childDiv.setClass(decryptString(20961, 19128));
        childDiv.addAttribute(
                decryptString(20988, -4229),
                courseState.getCourse().getCourseId());
        UL childUlMenu = new UL();

        // The home link is omitted when the request's Y/N parameter is set.
        if (!ctx.getYnParameter(decryptString(20872, -3780))) {
        	addHomeLink(ctx, childUlMenu);
        }
        
        // Menu items appear in the declaration order of CourseMenuItem.values(); addMenuItem skips
        // those that are not shown.
        for (CourseMenuItem menuItem : CourseMenuItem.values()) {
            addMenuItem(ctx, childUlMenu, menuItem);
        }
        childDiv.addElement(childUlMenu);
        return childDiv;
    }

    /**
     * Add a go to home link anchor to the input UL which
     * has a back arrow icon and the link text
     */
    private void addHomeLink(PageContext ctx, UL menuList) {
        LI childLiMenu = new LI();
        org.apache.ecs.html.A childAMenu = 
            new org.apache.ecs.html.A();
        // The home link targets the same transaction URL used in buildAssignmentLinks, but
        // unescaped, because setHref takes it directly.
        childAMenu.setHref(ctx.getTransactionUrl(decryptString(20925, -21357)));
        
        // Anchor Back Arrow Img Setup
        I childBackArrowImgMenu =
            new I();
        childBackArrowImgMenu.setClass(
                decryptString(20955, 16253));

        childAMenu.addElement(childBackArrowImgMenu);

        // Labels longer than 30 characters are cut. For example, a 45-character name shows its
        // first 27 characters plus a decoded suffix, and an alert component carries the full text.
        // A name of exactly 30 characters is shown whole.
        int maxCharAllowed = 30;
        String pageName = ctx.getBundle().getString(decryptString(20923, -13724));
        if (pageName.length() <= maxCharAllowed) {
            // Just put the returned text in the anchor.
            childAMenu.addElement(pageName);
        } else {
            // Reduce the string length to that allowed and add an alert 
            // element that holds the full text.
            childAMenu.addElement(pageName.substring(0, maxCharAllowed - 3) 
            		+ decryptString(20983, 259));

            AlertComponent alertDiv = 
                new AlertComponent(
                		decryptString(20957, -587));

            childAMenu.addElement(
                alertDiv.setText(pageName).generate());
        }

        childLiMenu.addElement(childAMenu);
        menuList.addElement(childLiMenu);
    }

    /**
     * Add a menu item to the element.
     * @return a new, empty list item.
     */
    private Element addMenuItem(PageContext ctx, UL menuList, CourseMenuItem menuItem) {
        // The title and entries go straight into menuList as sibling list items. The item created
        // here is returned without being attached anywhere.
        LI childLiMenu = 
            new LI();
      
        // Whether the item shows depends on the set of entries that have menu links.
        if (menuItem.isShown(this.courseState.getMenuLinks().keySet())) {
            addMenuTitle(ctx, menuList, menuItem);
            addMenuEntries(ctx, menuList, menuItem.getEntries());
        }
        
        return childLiMenu;
    }

    /**
     * Add a menu title string to the menuList element (if the string is not blank).
     */
    private void addMenuTitle(PageContext ctx, UL menuList, CourseMenuItem menuItem) {
        final String title = menuItem.getTitle(ctx.getBundle());
        
        // Blank titles add nothing, so an item can contribute entries without a heading.
        if (!Validate.isBlank(title)) {
        	LI childLiMenu = 
                    new LI();
        	childLiMenu.addElement(title);
            childLiMenu.setClass(
                    decryptString(20905, -16505));
            menuList.addElement(childLiMenu);
        }
    }
    
    /**
     * Add the list of menu entries to the UL list.
     */
    private void addMenuEntries(PageContext ctx, UL menuList, CourseMenuEntry... entries) {

        for (CourseMenuEntry menuEntry : entries) {
            // Entries without a menu link are skipped, which also guarantees that buildMenuLink's
            // getLink call finds a value.
            if (this.hasEntry(menuEntry)) {
                LI menuItem = new LI();
                menuItem.addElement(buildMenuLink(ctx, menuEntry));
                menuList.addElement(menuItem);
            }
        }
    }

    private org.apache.ecs.html.A buildMenuLink(PageContext ctx, CourseMenuEntry menuItem) {
        
    	org.apache.ecs.html.A menuAnchor =
            new org.apache.ecs.html.A(
                    decryptString(20963, 6913));
        
        // Entries with an element id keep the URL in an attribute and name the in-page element.
        // The others become a targeted href.
        if (menuItem.getElementId() != null) {
        	menuAnchor.addAttribute(
                    decryptString(20914, 20864), 
                    this.getLink(menuItem).toString());
        	menuAnchor.addAttribute(
                    decryptString(20935, 19859), 
                    menuItem.getElementId());

        } else {
        	menuAnchor.setTarget(
                    decryptString(20892, 23542));
        	menuAnchor.setHref(this.getLink(menuItem).toString());
        }
        
        // The current entry gets a marker class and one extra attribute pair.
        if (menuItem == this.courseState.getCurrentEntry()) {
            menuAnchor.setClass(
                    decryptString(20931, 11384));
            menuAnchor.addAttribute(
                    decryptString(20989, 15682), 
                    decryptString(20891, 31989));
         }

        // The deferred flag is written as a boolean attribute on every menu link.
        menuAnchor.addAttribute(
                decryptString(20942, -4414), 
                Boolean.valueOf(menuItem.isDeferred()));
        menuAnchor.setTagText(menuItem.getLabel(ctx.getBundle()));
        // The tooltip is the shared bundle pattern filled with the entry's label, the same pattern
        // peer comments use.
        menuAnchor.addAttribute(
                decryptString(20879, 18772), 
                MessageFormat
                    .format(
                        ctx.getBundle().getString(
                        		decryptString(20916, -22212)),
                        		menuItem.getLabel(ctx.getBundle())));
        
        
        // The icon's class is a decoded prefix followed by the entry's own icon class.
        if (menuItem.getIconClass() != null){
            I linkIcon =
            	new I();
            linkIcon.setClass(
            		decryptString(20865, -26330) 
            		+ menuItem.getIconClass());
            menuAnchor.addElement(linkIcon);
        }
         
        return menuAnchor;
    }

    /**
     * Builds the action box which displays the course widget.
     *
     */
    private Element buildActionBox(PageContext ctx) {
        Div childDiv = new Div(); 
        childDiv.setClass(
        		decryptString(20864, -12860));
        // The widget renders only when the current entry has a menu link; the wrapper div is
        // returned either way.
        if (this.hasEntry(this.courseState.getCurrentEntry())) {
            childDiv.addElement(this.buildWidget(ctx));
        }
        return childDiv;
    }

    /**
     * Builds out the footer box.
     * @return footer string
     */
    private String buildFooter(PageContext ctx){
    	FooterLinks footer = 
    			new FooterLinks(
                        ctx.getBundle());
    	// Both footer links are fixed decoded values handed to the FooterLinks component.
    	footer.setFirstLink(
    			decryptString(20889, 31869));
    	footer.setSecondLink(
    			decryptString(20900, 20237));
        
        return footer.generate();
    }

    /**
     * Returns the widget element.
     *
     */
    private Element buildWidget(PageContext ctx) {
        // The rendering is left entirely to the helper given to the constructor.
        return this.courseWidgetHelper.render(ctx);
    }

    /**
     * Returns the UrlBuilder URL link object associated with the
     * element passed in.
     *
     */
    private UrlBuilder getLink(CourseMenuEntry element) {
        // Returns null for entries missing from the map. Callers reach this only through entries
        // already checked with hasEntry.
        return (UrlBuilder) this.courseState.getMenuLinks().get(element);
    }

    /**
     * Returns true if the element has a link in the course state.
     *
     */
    private boolean hasEntry(CourseMenuEntry element) {
        // Membership in the menu-link map is the single test for whether an entry, peer comments
        // or the widget appears.
        return this.courseState.getMenuLinks().keySet().contains(element);
    }

    /**
     * Builds the onclick value given the URI.
     *
     */
    private static String buildOnClick(String uri){
    	// A blank URI gives a null click script. Any other URI is placed between two fixed decoded
    	// fragments.
    	if (Validate.isBlank(uri)) {
			return null;
		}
    	return decryptString(20896, -17267) 
    			+ uri 
    			+ decryptString(20973, 15192);
    }
    
    private LearningObjectDescriptor getCourseSettings() {
    	// The enrollment's settings descriptor is the fallback source for the description,
    	// subtitle, keywords, subjects and support contact, and the only source of the language
    	// row.
    	return this.courseState.getEnrollment().getSettings();
    }

   /**
    * Raw values filled once by the static initializer, indexed by the slot decryptString derives
    * from its key.
    */
   private static final String[] encodedStrings;

   /**
    * Same length as the raw table. A slot stays null until its first decode, and then it holds the
    * cached result.
    */
   private static final String[] decodedStrings;

   /**
    * Decodes and caches the string stored at the slot selected by the key.
    */
   private static String decryptString(int key, int seed) {

      // XOR with 0x51C9 picks the slot. For example, key 20932 (0x51C4) gives 0x0D, slot 13, and
      // key 20864 (0x5180) gives slot 73. The keys used in this class differ from 0x51C9 only in
      // the low 7 bits.
      int pos2 = (key ^ 0x51C9) & 0xFFFF;
      // Each slot is decoded once; later calls return the cache and ignore the seed. So a key must
      // always be passed with the same seed, as every call in this class does (for example, 20951
      // always with -32743).
      if (decodedStrings[pos2] == null) {
        char[] chars = encodedStrings[pos2].toCharArray();
        int mask;
        // The mask comes from the low byte of the first raw char through a fixed 256-entry table.
        // Cases 0 to 254 are listed, so the default serves only 255.
        switch (chars[0] & 0xFF) {
        case 0: mask = 165; break;
        case 1: mask = 185; break;
        case 2: mask = 46; break;
        case 3: mask = 173; break;
        case 4: mask = 82; break;
        case 5: mask = 151; break;
        case 6: mask = 110; break;
        case 7: mask = 8; break;
        case 8: mask = 17; break;
        case 9: mask = 217; break;
        case 10: mask = 241; break;
        case 11: mask = 51; break;
        case 12: mask = 249; break;
        case 13: mask = 86; break;
        case 14: mask = 252; break;
        case 15: mask = 166; break;
        case 16: mask = 189; break;
        case 17: mask = 106; break;
        case 18: mask = 27; break;
        case 19: mask = 100; break;
        case 20: mask = 254; break;
        case 21: mask = 227; break;
        case 22: mask = 130; break;
        case 23: mask = 171; break;
        case 24: mask = 74; break;
        case 25: mask = 240; break;
        case 26: mask = 128; break;
        case 27: mask = 162; break;
        case 28: mask = 14; break;
        case 29: mask = 167; break;
        case 30: mask = 88; break;
        case 31: mask = 61; break;
        case 32: mask = 85; break;
        case 33: mask = 12; break;
        case 34: mask = 234; break;
        case 35: mask = 98; break;
        case 36: mask = 6; break;
        case 37: mask = 94; break;
        case 38: mask = 29; break;
        case 39: mask = 144; break;
        case 40: mask = 26; break;
        case 41: mask = 62; break;
        case 42: mask = 246; break;
        case 43: mask = 142; break;
        case 44: mask = 77; break;
        case 45: mask = 218; break;
        case 46: mask = 139; break;
        case 47: mask = 16; break;
        case 48: mask = 42; break;
        case 49: mask = 105; break;
        case 50: mask = 219; break;
        case 51: mask = 223; break;
        case 52: mask = 1; break;
        case 53: mask = 238; break;
        case 54: mask = 123; break;
        case 55: mask = 156; break;
        case 56: mask = 135; break;
        case 57: mask = 2; break;
        case 58: mask = 66; break;
        case 59: mask = 232; break;
        case 60: mask = 52; break;
        case 61: mask = 192; break;
        case 62: mask = 57; break;
        case 63: mask = 50; break;
        case 64: mask = 250; break;
        case 65: mask = 230; break;
        case 66: mask = 149; break;
        case 67: mask = 68; break;
        case 68: mask = 84; break;
        case 69: mask = 71; break;
        case 70: mask = 54; break;
        case 71: mask = 114; break;
        case 72: mask = 221; break;
        case 73: mask = 91; break;
        case 74: mask = 31; break;
        case 75: mask = 33; break;
        case 76: mask = 73; break;
        case 77: mask = 113; break;
        case 78: mask = 28; break;
        case 79: mask = 186; break;
        case 80: mask = 60; break;
        case 81: mask = 18; break;
        case 82: mask = 191; break;
        case 83: mask = 233; break;
        case 84: mask = 41; break;
        case 85: mask = 97; break;
        case 86: mask = 178; break;
        case 87: mask = 3; break;
        case 88: mask = 99; break;
        case 89: mask = 24; break;
        case 90: mask = 176; break;
        case 91: mask = 169; break;
        case 92: mask = 134; break;
        case 93: mask = 251; break;
        case 94: mask = 81; break;
        case 95: mask = 146; break;
        case 96: mask = 239; break;
        case 97: mask = 157; break;
        case 98: mask = 194; break;
        case 99: mask = 236; break;
        case 100: mask = 245; break;
        case 101: mask = 121; break;
        case 102: mask = 168; break;
        case 103: mask = 214; break;
        case 104: mask = 145; break;
        case 105: mask = 131; break;
        case 106: mask = 180; break;
        case 107: mask = 137; break;
        case 108: mask = 10; break;
        case 109: mask = 124; break;
        case 110: mask = 170; break;
        case 111: mask = 36; break;
        case 112: mask = 23; break;
        case 113: mask = 20; break;
        case 114: mask = 175; break;
        case 115: mask = 203; break;
        case 116: mask = 216; break;
        case 117: mask = 75; break;
        case 118: mask = 115; break;
        case 119: mask = 200; break;
        case 120: mask = 247; break;
        case 121: mask = 184; break;
        case 122: mask = 255; break;
        case 123: mask = 34; break;
        case 124: mask = 120; break;
        case 125: mask = 201; break;
        case 126: mask = 231; break;
        case 127: mask = 141; break;
        case 128: mask = 206; break;
        case 129: mask = 19; break;
        case 130: mask = 193; break;
        case 131: mask = 209; break;
        case 132: mask = 0; break;
        case 133: mask = 210; break;
        case 134: mask = 195; break;
        case 135: mask = 95; break;
        case 136: mask = 65; break;
        case 137: mask = 109; break;
        case 138: mask = 38; break;
        case 139: mask = 202; break;
        case 140: mask = 132; break;
        case 141: mask = 153; break;
        case 142: mask = 48; break;
        case 143: mask = 220; break;
        case 144: mask = 37; break;
        case 145: mask = 197; break;
        case 146: mask = 119; break;
        case 147: mask = 152; break;
        case 148: mask = 136; break;
        case 149: mask = 126; break;
        case 150: mask = 244; break;
        case 151: mask = 242; break;
        case 152: mask = 55; break;
        case 153: mask = 4; break;
        case 154: mask = 229; break;
        case 155: mask = 155; break;
        case 156: mask = 112; break;
        case 157: mask = 158; break;
        case 158: mask = 160; break;
        case 159: mask = 125; break;
        case 160: mask = 140; break;
        case 161: mask = 32; break;
        case 162: mask = 222; break;
        case 163: mask = 207; break;
        case 164: mask = 39; break;
        case 165: mask = 47; break;
        case 166: mask = 69; break;
        case 167: mask = 78; break;
        case 168: mask = 225; break;
        case 169: mask = 72; break;
        case 170: mask = 177; break;
        case 171: mask = 118; break;
        case 172: mask = 198; break;
        case 173: mask = 101; break;
        case 174: mask = 154; break;
        case 175: mask = 83; break;
        case 176: mask = 215; break;
        case 177: mask = 13; break;
        case 178: mask = 103; break;
        case 179: mask = 87; break;
        case 180: mask = 179; break;
        case 181: mask = 35; break;
        case 182: mask = 148; break;
        case 183: mask = 53; break;
        case 184: mask = 211; break;
        case 185: mask = 89; break;
        case 186: mask = 104; break;
        case 187: mask = 107; break;
        case 188: mask = 159; break;
        case 189: mask = 44; break;
        case 190: mask = 30; break;
        case 191: mask = 56; break;
        case 192: mask = 45; break;
        case 193: mask = 243; break;
        case 194: mask = 205; break;
        case 195: mask = 212; break;
        case 196: mask = 133; break;
        case 197: mask = 150; break;
        case 198: mask = 188; break;
        case 199: mask = 199; break;
        case 200: mask = 22; break;
        case 201: mask = 235; break;
        case 202: mask = 63; break;
        case 203: mask = 43; break;
        case 204: mask = 90; break;
        case 205: mask = 147; break;
        case 206: mask = 164; break;
        case 207: mask = 224; break;
        case 208: mask = 204; break;
        case 209: mask = 111; break;
        case 210: mask = 7; break;
        case 211: mask = 108; break;
        case 212: mask = 11; break;
        case 213: mask = 226; break;
        case 214: mask = 187; break;
        case 215: mask = 58; break;
        case 216: mask = 96; break;
        case 217: mask = 116; break;
        case 218: mask = 76; break;
        case 219: mask = 248; break;
        case 220: mask = 174; break;
        case 221: mask = 5; break;
        case 222: mask = 143; break;
        case 223: mask = 40; break;
        case 224: mask = 59; break;
        case 225: mask = 213; break;
        case 226: mask = 70; break;
        case 227: mask = 196; break;
        case 228: mask = 79; break;
        case 229: mask = 208; break;
        case 230: mask = 181; break;
        case 231: mask = 129; break;
        case 232: mask = 190; break;
        case 233: mask = 15; break;
        case 234: mask = 102; break;
        case 235: mask = 25; break;
        case 236: mask = 49; break;
        case 237: mask = 182; break;
        case 238: mask = 163; break;
        case 239: mask = 93; break;
        case 240: mask = 122; break;
        case 241: mask = 64; break;
        case 242: mask = 67; break;
        case 243: mask = 21; break;
        case 244: mask = 253; break;
        case 245: mask = 9; break;
        case 246: mask = 117; break;
        case 247: mask = 172; break;
        case 248: mask = 127; break;
        case 249: mask = 80; break;
        case 250: mask = 237; break;
        case 251: mask = 138; break;
        case 252: mask = 161; break;
        case 253: mask = 183; break;
        case 254: mask = 228; break;
        default: mask = 92; break;
        }
        // The seed's low and high bytes, each minus the mask and wrapped into 0 to 255, start two
        // key streams. For example, seed -23634 is 0xA3AE; with mask 165, pos3 = 174 - 165 = 9 and
        // pos4 = 163 - 165 + 256 = 254.
        int pos3 = (seed & 0xff) - mask;
        if (pos3 < 0) {
          pos3 += 256;
        }
        int pos4 = ((seed & 0xffff) >>> 8) - mask;
        if (pos4 < 0) {
          pos4 += 256;
        }
        // Even positions use pos3 and odd positions use pos4. After each char, its stream key is
        // rotated right by 3 within 8 bits and XORed with the char just produced. For example, 9
        // rotates to 33, so every output depends on earlier ones and decoding must run left to
        // right.
        for (int i = 0; i < chars.length; ++i) {
          if (i % 2 == 0) {
            chars[i] = (char) (chars[i] ^ pos3);
            pos3 = ((pos3 >>> 3 | pos3 << 5) ^ chars[i]) & 0xff;
          } else {
            chars[i] = (char) (chars[i] ^ pos4);
            pos4 = ((pos4 >>> 3 | pos4 << 5) ^ chars[i]) & 0xff;
          }
        }
        // Interned, so equal decoded values share one String instance.
        decodedStrings[pos2] = new String(chars).intern();
      }
    return decodedStrings[pos2];
   }

  static {
    // The table has 127 slots, matching the size of the cache array.
    String[] encoded = new String[127];
    int p = 0;
    String s = "";
    int m = s.length();
    // The first segment's length comes from this initial char ('%', 37). Each later segment's
    // length is the char just after the previous segment.
    char length = '%';
    int d = -1;
    int blockKey = 72;
    boolean secondBlock = false;
    // two blocks of length-prefixed strings, each masked with its own key
    while (true) {
      // Steps over the length char; on the first pass it moves from -1 to 0.
      d++;
      char[] value = s.substring(d, d + length).toCharArray();
      int index = 0;
      do {
        int c;
        // The per-char key cycles through seven values and is XORed with the block key. For
        // example, index 0 in the first block uses 72 ^ 175 = 231, and index 7 uses it again.
        switch (index % 7) {
          case 0: c = 175; break;
          case 1: c = 65; break;
          case 2: c = 211; break;
          case 3: c = 181; break;
          case 4: c = 111; break;
          case 5: c = 200; break;
          default: c = 54; break;
        }
        value[index] = (char) (value[index] ^ (blockKey ^ c));
        index++;
      } while (index < value.length);
      encoded[p++] = new String(value).intern();
      // After the segment, d points at the next length char. When d reaches the end of the block's
      // text, the block is finished.
      d += length;
      if (d < m) {
        length = s.charAt(d);
        continue;
      }
      // The loop ends after the second block runs out. Until then, the block's text, end, initial
      // length ('\n', 10) and key (113) are reset and reading starts over at d = -1.
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      s = "";
      m = s.length();
      length = '\n';
      d = -1;
      blockKey = 113;
    }

    // Both tables must be assigned before the decryptString calls below, since decryptString reads
    // them. The three constants are therefore set last.
    encodedStrings = encoded;
    decodedStrings = new String[127];
    courseKey = decryptString(20897, -15753);
    decodedTitle = decryptString(20982, -32527);
    pageKey = decryptString(20956, -11692);
  }
}
