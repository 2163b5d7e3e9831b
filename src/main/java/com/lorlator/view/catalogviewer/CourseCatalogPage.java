package com.lorlator.view.catalogviewer;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.lorlator.appl.Course;
import com.lorlator.appl.EnrollmentMode;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.catalog.AudienceRole;
import com.lorlator.appl.catalog.CourseRelation;
import com.lorlator.appl.catalog.NavItem;
import com.lorlator.appl.catalog.cost.Stat;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeTarget;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.DisplayArea;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.entry.EnrollmentPolicy;
import com.lorlator.appl.catalog.pricing.EntryItem;
import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseQuery;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.course.PrerequisiteRenderer;
import com.lorlator.appl.o.LocaleOptionList;
import com.lorlator.appl.detail.DetailItem;
import com.lorlator.appl.loader.DetailLoader;
import com.lorlator.appl.forum.ForumAccess;
import com.lorlator.appl.language.LanguageResolver;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.catalog.AccessRule;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.dao.appl.catalog.lookup.CatalogLookup;
import com.lorlator.appl.module.CatalogLookupFactory;
import com.lorlator.appl.module.CourseDetail;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.objective.ObjectiveEntry;
import com.lorlator.appl.objective.ObjectiveLoader;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.PeerCommentDao;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.text.BooleanText;
import com.lorlator.format.NameFormatter;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.context.app.AppContext;
import com.lorlator.context.user.UserContext;
import com.lorlator.tx.catalog1.CatalogRenderer;
import com.lorlator.tx.catalogviewer.CatalogTx;
import com.lorlator.tx.catalogviewer.CatalogTxEntry;
import com.lorlator.tx.comment.CommentCount;
import com.lorlator.util.AmountFormat;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.HtmlText;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.JQuery;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalog.DefaultImageResolver;
import com.lorlator.view.catalog.attributes.AttributePermissionLoader;
import com.lorlator.view.component.icon.IconType;
import com.lorlator.view.component.alert.AlertComponent;
import com.lorlator.view.util.ContextTool;
import com.lorlator.view.util.WikiLinkResolver;
import com.lorlator.view.html.HtmlLink;
import com.lorlator.view.form.LabeledSelect;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.text.html.HTML;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.H1;
import org.apache.ecs.html.HR;
import org.apache.ecs.html.I;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.UL;

public class CourseCatalogPage extends BasePage {

  private static final String anchorName;
  private static final String reservedText;
  private static final String reservedLabel;
  private static final String reservedValue;
  protected final ContextManager context;
  protected final Connection connection;
  protected final ResourceBundle bundle;
  protected NameFormatter titleFormatter;
  protected boolean titleMode;
  protected boolean restricted;
  private final boolean guest;
  private final boolean compact;
  private final boolean disabled;
  protected final Course course;
  private final CourseEnrollment prerequisiteEntry;
  private final boolean entryAvailable;
  protected final User user;
  protected final CourseRegistry courseSetting;
  protected final CatalogOptions options;
  private final CatalogEntryRenderer sectionRenderer;
  private final CatalogTx catalogTx;
  private final boolean pricing;
  private final boolean printable;
  private final boolean includePending;
  private final boolean countEnabled;
  private final boolean modernView;
  private final boolean useClickHandler;
  final Multimap<String, Course> coursesByGroup;
  private final LearningObjectDescriptor courseLanguage;
  protected List<Prerequisite> prerequisites;
  protected String languageCode;
  private final List<EntryItem> entries;
  private final EnrollmentPolicy languageLinks;
  private final Map<String, Boolean> hiddenFlags;
  private final AllocationCalculator accessCache;
  private final UserSession userSession;
  private final PermittedObjectPool permissionPool;
  private final boolean loginOnly;
  private final boolean embedded;
  private static final String[] encodedStrings;
  private static final String[] decodedCache;

   static
   {
      String[] decoded = new String[192];
      int count = 0;
      String data = "";
      int dataLength = ""
            .length();
      int segmentLength = '\u0007';
      int position = -1;
      int seed = 97;
      boolean lastBlock = false;
      while (true) {
         position++;
         String segment = data.substring(position, position + segmentLength);
         char[] chars = segment.toCharArray();
         int index = 0;
         // a segment of length 0 or 1 still goes through one round
         do {
            int mask;
            switch (index % 7) {
               case 0: mask = 94; break;
               case 1: mask = 188; break;
               case 2: mask = 55; break;
               case 3: mask = 190; break;
               case 4: mask = 149; break;
               case 5: mask = 33; break;
               default: mask = 169; break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += segmentLength) < dataLength) {
            segmentLength = data.charAt(position);
            continue;
         }
         if (lastBlock) {
            break;
         }
         data = "";
         dataLength = ""
               .length();
         segmentLength = '\u0003';
         position = -1;
         seed = 219;
         lastBlock = true;
      }
      encodedStrings = decoded;
      decodedCache = new String[192];
      reservedText = decode(16856, 27131);
      reservedLabel = decode(16889, 30042);
      reservedValue = decode(16885, -736);
      anchorName = decode(16730, 3084);
   }

  public CourseCatalogPage(ContextManager contextManager, Connection conn, ResourceBundle resourceBundle, Course itemIn, boolean compactIn, Map<String, String> parmMap, User userIn, CourseRegistry settingIn, CatalogOptions catalogOptionsIn, CatalogTx tab, boolean loginOnlyIn, boolean useClickHandlerIn, boolean disabledIn, NameFormatter titleFormatterIn, Multimap<String, Course> coursesByGroupIn, List<Prerequisite> prereqListIn, List<EntryItem> allEntries, EnrollmentPolicy languageSelectorIn, Map<String, Boolean> hiddenFlagsIn, Map<String, Integer> countsIn, UserSession userSessionIn, PermittedObjectPool permittedObjectPool, boolean includePendingIn, boolean embeddedIn)
   {
      this.context = contextManager;
      this.connection = conn;
      this.bundle = resourceBundle;
      this.titleFormatter = titleFormatterIn;
      this.hiddenFlags = hiddenFlagsIn;
      this.titleMode = catalogOptionsIn.isTitleMode();
      this.restricted = catalogOptionsIn.isRestricted();
      this.guest = catalogOptionsIn.isGuest();
      this.course = itemIn;
      this.loginOnly = includePendingIn;
      this.prerequisiteEntry = lookupEntry(settingIn, itemIn.getCourseId());
      this.entryAvailable = ((this.prerequisiteEntry != null) && (this.prerequisiteEntry.isAvailable(conn, settingIn, resourceBundle)));
      this.compact = compactIn;
      this.disabled = disabledIn;
      int lastComment = 0;
      boolean hasCourseComments = false;
      if (contextManager.isCatalogTxEnabled())
      {
         lastComment = tab.getLastCommentId(itemIn.getCourseId());
         CatalogTxEntry catalogTxEntry = tab.getEntry(itemIn.getCourseId(), lastComment);
         hasCourseComments = (catalogTxEntry.getCount() != null) && (catalogTxEntry.getCount().intValue() > 0) && (!catalogTxEntry.isRead());
      }
      this.permissionPool = permittedObjectPool;
      this.accessCache = new AllocationCalculator(conn);
      this.sectionRenderer = new DetailedCatalogEntryRenderer(contextManager, conn, resourceBundle, this.titleMode, this.guest, catalogOptionsIn.getDisplayMode(), catalogOptionsIn.getLayout(), catalogOptionsIn.getFilter(), parmMap, userIn, settingIn, this.prerequisiteEntry, this.entryAvailable, loginOnlyIn, hasCourseComments, lastComment, titleFormatterIn, hiddenFlagsIn, countsIn, this.accessCache);
      AppContext appSettings = contextManager.getAppContext();
      this.pricing = appSettings.getCatalogSettings().isPricing();
      this.printable = appSettings.getCatalogSettings().isPrintable();
      this.includePending = appSettings.getCatalogSettings().isIncludePending();
      this.countEnabled = appSettings.getCatalogSettings().isCountEnabled();
      this.modernView = UserContext.getInstance().modernCatalogView().getValue();
      this.user = userIn;
      this.courseSetting = settingIn;
      this.options = catalogOptionsIn;
      this.catalogTx = tab;
      this.useClickHandler = useClickHandlerIn;
      this.coursesByGroup = coursesByGroupIn;
      this.prerequisites = prereqListIn;
      this.entries = allEntries;
      this.languageLinks = languageSelectorIn;
      this.userSession = userSessionIn;
      this.courseLanguage = resolveLanguage(this.course, true);
      this.languageCode = Course.getLanguageCode(this.connection);
      this.embedded = embeddedIn;
   }

   @Override
   protected boolean isPreviewMode()
   {
      return this.titleMode;
   }

   @Override
   protected void formatHeading(PageContext pageContext)
   {
      if (this.titleMode)
         pageContext.getPageBuffer().append(getTitle(pageContext));
   }

   @Override
   protected String getHeadingText(PageContext pageContext)
   {
      return pageContext.getBundle().getString(decode(16807, -22452));
   }

   @Override
   protected String getTitle(PageContext pageContext)
   {
      if (this.titleMode)
      {
         MessageFormat titleFmt = new MessageFormat(pageContext.getBundle().getString(decode(16753, -1013)));
         return titleFmt.format(new Object[] { this.user == null ? null : this.user.getDisplayName() });
      }

      return buildTitle();
   }

   private String buildTitle() {
      NameFormatter formatter = this.titleFormatter;
      ContactInfo contact = new ContactInfo(this.courseLanguage.getTitle(), this.course.getCode(), this.course.getCourseId());
      return formatter.format(contact);
   }

   @Override
   protected void formatHTMLHeader(PageContext pageContext) {
      super.formatHTMLHeader(pageContext);
      HtmlUtil.includeResource(pageContext.getPageBuffer(), decode(16881, -29493), this.bundle, this.context.getTheme());
      HtmlUtil.includeResource(pageContext.getPageBuffer(), decode(16859, -31443), this.bundle, this.context.getTheme());
      HtmlUtil.includeResource(pageContext.getPageBuffer(), decode(16762, -28112), this.bundle, this.context.getTheme());
   }

   @Override
   protected void addJQueryPlugins(JQuery query, PageContext pageContext) {
      query.ui().justAnotherTooltip().eSign(pageContext);
   }

   private boolean isLoggedIn(PageContext pageContext)
   {
      UserSession userSession = pageContext.getUserSession();
      return (userSession != null) && (userSession.isAuthenticated());
   }

   @Override
   protected void formatBody(PageContext pageContext)
   {
      StringBuilder stringBuffer = pageContext.getPageBuffer();
      Feature feature = this.course.getType();

      addBodySections(pageContext);
      stringBuffer.append(decode(16847, 22114));

      if ((isLoggedIn(pageContext)) && (this.prerequisiteEntry != null) && (this.entryAvailable)) {
         appendCourseStatus(stringBuffer, pageContext.getBundle(), this.prerequisiteEntry.getCurrentEnrollment(this.connection, this.courseSetting, this.bundle), this.titleMode);
      }

      stringBuffer.append(decode(16877, -3385));
      if ((this.modernView) || (feature != Feature.PROGRAM))
      {
         Input loginButton = createLoginButton();
         stringBuffer.append(decode(16809, -20847));
         HtmlUtil.openScript(stringBuffer);
         stringBuffer.append("\n");
         stringBuffer.append(decode(16783, -23336)).append(decode(16855, 11285));
         stringBuffer.append(createLoginButton());
         stringBuffer.append(decode(16891, -5024)).append("");
         stringBuffer.append(decode(16892, -27952));
         stringBuffer.append(decode(16805, 13423) + pageContext
           .getBaseUrl() + decode(16748, -9429));
         stringBuffer.append(decode(16855, 11285));

         if (this.useClickHandler) {
            loginButton.setOnClick(decode(16734, -27562));
         }

         loginButton.setAttributeQuoteChar('\'');
         stringBuffer.append(loginButton);
         stringBuffer.append(decode(16891, -5024)).append(decode(16821, -32180));
         HtmlUtil.closeScript(stringBuffer);
         stringBuffer.append("\n");
         stringBuffer.append(decode(16840, 22763));
      }

      stringBuffer.append(decode(16845, -26837));
      appendBaseLink(pageContext, stringBuffer, this.options.getReturnUrl());
      appendPrintBlock(stringBuffer, this.context.getTheme().getImagePath());
      stringBuffer.append(decode(16840, 22763));
      stringBuffer.append(decode(16806, 21432));
      stringBuffer.append(decode(16811, -32198));
   }

   protected void addBodySections(PageContext pageContext) {
      Div catalogRow = new Div();
      catalogRow.setClass(decode(16854, 20496));

      catalogRow.addElement(new A().setName(decode(16730, 3084)));

      Div catalogRowBody = new Div();
      catalogRowBody.setClass(decode(16751, -7063));
      addLanguageHeader(catalogRowBody);
      catalogRow.addElement(catalogRowBody);

      Div labelCol = new Div();
      labelCol.setClass(decode(16771, 13933));
      Div valueCol = new Div();
      valueCol.setClass(decode(16843, 10026));
      catalogRowBody.addElement(labelCol);
      catalogRowBody.addElement(valueCol);
      Div spacer1 = createSpacer();
      catalogRowBody.addElement(spacer1);

      addImage(labelCol);
      addTitle(valueCol);
      addCategory(valueCol);
      addActions(pageContext, valueCol);
      addDescription(valueCol);
      addTypeRow(catalogRow);
      addClassificationRow(catalogRow);
      addLanguageRow(catalogRow);

      if (!this.entryAvailable) {
         addLanguageSelector(catalogRow);
      }

      addNotesRow(catalogRow);
      addApprovalRow(pageContext, catalogRow);
      addTopicsRow(catalogRow);

      addPrerequisites(pageContext, catalogRow);

      addCostRows(catalogRow);

      addLearnUrlsRow(catalogRow);
      addUrlRow(catalogRow);
      addWikiRow(pageContext, catalogRow);
      addOverviewRow(pageContext, catalogRow);
      addDynamicAttributes(pageContext, catalogRow);
      addAudienceRow(catalogRow);
      addRelatedCourses(pageContext, catalogRow, this.coursesByGroup);
      addObjectives(pageContext, catalogRow);
      addDetailRows(pageContext, catalogRow);
      addDelegatorsRow(pageContext, catalogRow);
      addShareLink(pageContext, catalogRow);
      addSessionsSection(pageContext, catalogRow);

      pageContext.getPageBuffer().append(catalogRow);
   }

   private void addShareLink(PageContext pageContext, Div catalogRow) {
      if (!this.course.isShareable()) return;
      A shareLink = new A(pageContext.getBaseUrl() + decode(16726, -7596) + this.course.getCourseId() + decode(16733, -10442) + BooleanFormat.toParam(this.titleMode));
      shareLink.addElement(this.bundle.getString(decode(16707, 17047)));
      String sharingUrl = shareLink + decode(16890, 9631) + buildHelpLink().generate();
      catalogRow.addElement(createRow(decode(16789, -7196), "", sharingUrl));
   }

   private AlertComponent buildHelpLink() {
      Span spanTip = new Span();
      spanTip.addElement(this.bundle.getString(decode(16765, 26400)));
      AlertComponent helpTip = new AlertComponent(decode(16745, 13869), IconType.QUESTION.getStyleClass());
      helpTip.setContent(spanTip);
      return helpTip;
   }

   private CourseEnrollment lookupEntry(CourseRegistry settingIn, String courseId) {
      if (settingIn != null) {
         return settingIn.lookupItem(this.connection, courseId, this.bundle);
      }
      return null;
   }

   private void addStatusNotice(String sessionId, ElementContainer sessionContainer, PageContext pageContext, EnrollmentStatus status) {
      if (status != EnrollmentStatus.ACTIVE) {
         return;
      }
      Boolean hidden = (Boolean)this.hiddenFlags.get(sessionId);
      if ((hidden != null) && (hidden.booleanValue())) {
         Div div = new Div();
         div.addElement(pageContext.getBundle().getString(decode(16828, -12876)));
         div.setClass(decode(16893, -15346));
         sessionContainer.addElement(div);
      }
   }

   private void addProgramSessions(PageContext pageContext, Div catalogRow, boolean showHidden, boolean showSoldout) {
      ElementContainer sessionContainer = null;
      ArrayList statusFilter = new ArrayList();
      if (this.includePending) {
         statusFilter.add(EnrollmentStatus.PENDING);
         statusFilter.add(EnrollmentStatus.INVITATION);
      }
      BaseItem baseModule = (BaseItem)this.course;
      List<String> renderedLanguages = baseModule.getItemIds(this.connection, statusFilter, this.user, this.courseLanguage);
      sessionContainer = new ElementContainer();
      if (renderedLanguages.isEmpty()) {
         StringBuilder sb = new StringBuilder();
         sb.append(decode(16755, -3842)).append(this.bundle.getString(decode(16878, -21981))).append(decode(16746, -2449));
         sessionContainer.addElement(sb.toString());
         catalogRow.addElement(createRow(decode(16760, -193), this.bundle.getString(decode(16761, -23862)), sessionContainer.toString()));
         return;
      }
      if (this.modernView) {
         if (!this.guest) {
            Div noticeDiv = createSpacer();
            noticeDiv.addElement(this.bundle.getString((baseModule.isOpen()) || (this.titleMode) ? decode(16825, 27545) : decode(16775, -14448)));
            catalogRow.addElement(noticeDiv);
         }
         String localeForm = this.options.getSelectedSession();
         for (int i = 0; i < renderedLanguages.size(); i++) {
            String inputLocale = (String)renderedLanguages.get(i);
            if (localeForm.contains(inputLocale)) {
               localeForm = inputLocale;
               break;
            }
            if (i == renderedLanguages.size() - 1) localeForm = "";
         }
         if (StringUtils.isNotBlank(localeForm)) {
            LearningField inputField = (LearningField)baseModule.findItem(localeForm).orNull();
            addIfPresent(sessionContainer, this.sectionRenderer.renderItem(pageContext, baseModule, this.entryAvailable, inputField, null, null));
         }
         else {
            boolean isFirst = false;
            CatalogLookup catalogLookup = CatalogLookupFactory.create(this.connection);
            for (String str : renderedLanguages) {
               Element sectionElement = this.sectionRenderer.renderItemDetail(pageContext, baseModule, this.entryAvailable, (LearningField)baseModule.findItem(str).orNull(), null, showHidden, showSoldout, null, catalogLookup);
               if (isFirst) {
                  if (StringUtils.isNotBlank(sectionElement.toString())) {
                     sessionContainer.addElement(createSpacer());
                     sessionContainer.addElement(new HR());
                  }
               }
               addIfPresent(sessionContainer, sectionElement);
               isFirst = true;
               LearningSession inputSession = (LearningSession)baseModule.findItem(str).orNull();
               addStatusNotice(str, sessionContainer, pageContext, inputSession != null ? inputSession.getStatus() : null);
            }
         }
         catalogRow.addElement(createRow(decode(16760, -193), this.bundle.getString(decode(16761, -23862)), sessionContainer.toString()));
         return;
      }
      String languageLabel = StringUtils.defaultString(this.options.getSelectedLanguage(), (String)renderedLanguages.get(0));
      ArrayList languageOptions = new ArrayList();
      for (String label : renderedLanguages) {
         Option languageOption = new Option().setSelected(languageLabel.equals(label)).setValue(label);
         StringBuilder optionSb = new StringBuilder();
         optionSb.append(this.bundle.getString(decode(16798, 19137))).append(decode(16712, 5085)).append(label).append("");
         languageOption.addElement(optionSb.toString());
         languageOptions.add(languageOption);
      }
      String baseUrl = pageContext.getBaseUrl();

      if (renderedLanguages.size() > 1) {
         StringBuilder languageSection = new StringBuilder();
         languageSection.append(decode(16717, 12214));
         languageSection.append(baseUrl);
         languageSection.append(decode(16704, -22551));
         LabeledSelect languageSelect = new LabeledSelect(decode(16823, -32632), this.bundle.getString(decode(16780, 14957)), decode(16823, -32632), languageOptions, pageContext.getLocale());

         languageSection.append(languageSelect.renderLabel()).append(" ").append(languageSelect.renderSelect());

         languageSection.append(HtmlFactory.hidden(decode(16832, 20902), decode(16861, 17994)));
         languageSection.append(HtmlFactory.hidden(decode(16773, -27898), this.options.getModuleId()));
         Input historyButton = HtmlFactory.button(decode(16738, -13724), this.bundle.getString(decode(16865, 21646)));
         historyButton.setOnClick(decode(16863, 4894));
         languageSection.append(historyButton).append(new HR());
         languageSection.append(decode(16829, 24458));
         sessionContainer.addElement(languageSection.toString());
      }

      LearningField lang = (LearningField)baseModule.findItem(languageLabel).orNull();
      Element detailSection = this.sectionRenderer.renderItemDetail(pageContext, baseModule, this.entryAvailable, lang, null, showHidden, showSoldout, null, null);

      addIfPresent(sessionContainer, detailSection);

      catalogRow.addElement(createRow(decode(16760, -193), this.bundle.getString(decode(16761, -23862)), sessionContainer.toString()));
   }

   protected void addIfPresent(ElementContainer sessionContainer, Element inputElement)
   {
      if (inputElement != null) sessionContainer.addElement(inputElement);
   }

   private void addCourseSessions(PageContext pageContext, Div catalogRow, boolean showHidden)
   {
      ElementContainer sessionContainer = new ElementContainer();
      String skipPrice = this.options.getSelectedSession();

      CourseQuery courseQuery = new CourseQuery(ContextManager.getDefault(), Optional.<User>fromNullable(this.user), this.connection, this.courseLanguage, this.accessCache, true);

      List sessionFilter = this.course.getSessions(courseQuery);
      String languageCode = this.options.getLanguageId();
      if (StringUtils.isBlank(languageCode)) languageCode = this.courseLanguage.getLanguageId();

      if (!sessionFilter.isEmpty()) {
         List<CourseSession> sortedSessions = orderSessions(sessionFilter);

         if (StringUtils.isNotBlank(skipPrice)) {
            CourseSession sessionObj = findSession(skipPrice, sortedSessions);
            addIfPresent(sessionContainer, this.sectionRenderer.renderSession(pageContext, this.course, this.entryAvailable, sessionObj, languageCode, showHidden, null));
         }
         else {
            boolean isFirst = false;
            this.accessCache.getForInstructors(sortedSessions);
            DetailLoader detailLoader = new DetailLoader(this.connection, sortedSessions);
            detailLoader.configure().withContext(this.context).withCourse(this.course.getCourseId());
            Map detailMap = detailLoader.load();
            for (CourseSession session : sortedSessions) {
               Element sessionElement = this.sectionRenderer.renderSession(pageContext, this.course, this.entryAvailable, session, languageCode, showHidden, (DetailItem)detailMap.get(session.getSessionId()));
               if (isFirst) {
                  if (StringUtils.isNotBlank(sessionElement.toString())) {
                     sessionContainer.addElement(createSpacer());
                     sessionContainer.addElement(new HR());
                  }
               }
               addIfPresent(sessionContainer, sessionElement);
               isFirst = true;
               addStatusNotice(session.getSessionId(), sessionContainer, pageContext, session.getStatus());
            }
         }
         catalogRow.addElement(createRow(decode(16760, -193), this.bundle.getString(decode(16761, -23862)), sessionContainer.toString()));
         return;
      }
      sessionContainer.addElement(decode(16764, -2055)).addElement(this.bundle.getString(this.pricing ? decode(16741, 30448) : decode(16714, -15818))).addElement(decode(16746, -2449));
      catalogRow.addElement(createRow(decode(16760, -193), this.bundle.getString(decode(16761, -23862)), sessionContainer.toString()));
   }

   // Waitlisted sessions are listed after all others.
   protected static List<CourseSession> orderSessions(List<CourseSession> sessionObjs) {
      List<CourseSession> activeSessions = new ArrayList<CourseSession>();
      List<CourseSession> waitlistSessions = new ArrayList<CourseSession>();

      for (CourseSession session : sessionObjs) {
         if (session.isWaitlisted()) {
            waitlistSessions.add(session);
         }
         else {
            activeSessions.add(session);
         }
      }
      return ImmutableList.copyOf(Iterables.concat(activeSessions, waitlistSessions));
   }

   private CourseSession findSession(String sessionKey, List<CourseSession> sessionObjs) {
      for (CourseSession session : sessionObjs) {
         if (sessionKey.equals(session.getSessionId()))
            return session;
      }
      return null;
   }

   protected void addSessions(PageContext pageContext, Div catalogRow, boolean showHidden, boolean showSoldout)
   {
      catalogRow.addElement(new A().setName(decode(16880, -30726)));
      if (this.course.getType() == Feature.PROGRAM)
      {
         addProgramSessions(pageContext, catalogRow, showHidden, showSoldout);
         return;
      }

      addCourseSessions(pageContext, catalogRow, showHidden);
   }

   protected void addSessionsSection(PageContext pageContext, Div catalogRow)
   {
      if ((this.restricted) || (!(this.course.getType() instanceof AccessRule))) return;
      addSessions(pageContext, catalogRow, true, false);
   }

   private void addDelegatorsRow(PageContext pageContext, Div catalogRow)
   {
      if (!this.titleMode)
        return;

      ArrayList roles = new ArrayList();
      UserSession userSession1 = pageContext.getUserSession();
      for (String roleCode : userSession1.getDelegatorIds()) {
         roles.add(User.find(this.context, this.connection, roleCode).getName().format(true, false));
      }
      catalogRow.addElement(createRow(decode(16872, -28722), this.bundle.getString(decode(16852, -24791)), createList((String[])roles.toArray(new String[0])).toString()));
   }

   private void addDetailRows(PageContext pageContext, Div catalogRow)
   {
      Feature feature = this.course.getType();
      if (feature.isDetailType()) {
         CourseDetail courseDetail = (CourseDetail)this.course;

         boolean allowCatalogEdit = UserContext.getInstance().showEmptyDetails.getValue();

         if ((allowCatalogEdit) || (!StringUtils.isBlank(courseDetail.getSource())))
         {
            catalogRow.addElement(createRow(decode(16797, 8620), this.bundle.getString(decode(16822, 28955)), courseDetail.getSource()));
         }

         if ((allowCatalogEdit) || (!StringUtils.isBlank(courseDetail.getReference())))
         {
            catalogRow.addElement(createRow(decode(16836, 14246), this.bundle.getString(decode(16719, 16923)), courseDetail.getReference()));
         }

         String durationLabel;
         if (feature == Feature.BOOK) {
            durationLabel = this.bundle.getString(decode(16824, 14841));
         }
         else if (feature == Feature.ARTICLE) {
            durationLabel = this.bundle.getString(decode(16749, 25178));
         }
         else if (feature == Feature.MULTIMEDIA) {
            durationLabel = this.bundle.getString(decode(16794, -25736));
         }
         else if (feature == Feature.PUBLICATION)
            durationLabel = this.bundle.getString(decode(16818, 10558));
         else {
            durationLabel = "";
         }

         if ((feature != Feature.WEB_LINK) || (StringUtils.isNotBlank(durationLabel)))
         {
            catalogRow.addElement(createRow(decode(16709, -1971), feature == Feature.EVENT ? this.bundle.getString(decode(16819, 17941)) : this.bundle.getString(decode(16879, -355)), durationLabel + decode(16812, -820) + courseDetail.getLocation()));
         }

         if (((allowCatalogEdit) || (!StringUtils.isBlank(courseDetail.getFormat()))) && (((feature != Feature.WEB_LINK) || (!StringUtils.isBlank(courseDetail.getFormat()))) && (feature != Feature.EVENT)))
         {
            catalogRow.addElement(createRow(decode(16716, -20321), this.bundle.getString(decode(16801, -19408)), courseDetail.getFormat()));
         }

         if ((feature == Feature.EVENT) && (courseDetail.getEventDate() != null))
         {
            catalogRow.addElement(createRow(decode(16782, -19985), this.bundle.getString(decode(16795, 25490)), EKPDate.showDate(courseDetail.getEventDate(), pageContext.getLocale(), pageContext.calendarFactory())));
         }
      }
   }

   private void addAudienceRow(Div catalogRow)
   {
      List rels = this.course.getRelations(this.courseLanguage.getLanguage(), true);
      if (rels.isEmpty()) return;
      String[] audiences = new String[rels.size()];
      boolean hasAudience = false;
      HashMap courseCache = new HashMap();
      for (int audienceIndex = 0; audienceIndex < rels.size(); audienceIndex++) {
         CourseRelation rel = (CourseRelation)rels.get(audienceIndex);
         if (!rel.isActive()) continue; if (!rel.appliesTo(AudienceRole.LEARNER, null)) continue;
         rel.load(this.connection, courseCache);
         audiences[audienceIndex] = rel.describe(this.bundle, UserContext.getInstance().audienceFormat.getValue());
         hasAudience = true;
      }
      if (hasAudience)
        catalogRow.addElement(createRow(decode(16895, 17124), this.bundle.getString(decode(16759, -23175)), createList(audiences).toString()));
   }

   private void addRelatedCourses(PageContext pageContext, Div catalogRow, Multimap<String, Course> groupCourses)
   {
      if (groupCourses.isEmpty()) return;
      String[] descriptions = new String[groupCourses.keySet().size()];
      ContextTool catalogContext = new ContextTool(this.compact, pageContext);
      catalogContext.setEmbedded(this.embedded);
      int descriptionIndex = 0;

      for (String groupName : groupCourses.keySet()) {
         List linkParts = new ArrayList();

         for (Course memberCourse : groupCourses.get(groupName)) {
            LearningObjectDescriptor memberLanguage = resolveLanguage(memberCourse, false);

            if (memberCourse.isViewable()) {
               List queryFields = new ArrayList();
               queryFields.add(new NameValuePair(decode(16832, 20902), decode(16861, 17994)));
               queryFields.add(catalogContext.getContextParameter());
               queryFields.add(new NameValuePair(decode(16773, -27898), memberCourse.getCourseId()));
               queryFields.add(new NameValuePair(decode(16737, -29088), memberLanguage.getLanguageId()));
               A memberLink = new A(new UrlBuilder(pageContext.getBaseUrl(), queryFields).toString());
               if (catalogContext.useDirectLinks()) {
                  memberLink.setHref(memberLink.getAttribute(HTML.Attribute.HREF.toString()));
               }
               else {
                  memberLink.setOnClick(decode(16796, 7719) + scriptAttributeText(memberLanguage.getTitle()) + decode(16769, -719));
               }

               memberLink.addElement(HtmlText.escape(memberLanguage.getTitle()));
               linkParts.add(memberLink.toString());
            }
            else {
               Div memberContainer = new Div();
               memberContainer.addElement(HtmlText.escape(memberLanguage.getTitle()));
               linkParts.add(memberContainer.toString());
            }
         }

         descriptions[(descriptionIndex++)] = StringUtils.join(linkParts, decode(16724, -28991));
      }

      catalogRow.addElement(createRow(decode(16895, 17124), buildSearchNote(), createList(descriptions).toString()));
   }

   private String buildSearchNote() {
      I italic = new I();
      italic.setClass(decode(16888, 31182));
      italic.setTitle(this.bundle.getString(decode(16739, -8159)));
      Span noteSpan = new Span();
      noteSpan.addElement(this.bundle.getString(decode(16815, -24671)));
      noteSpan.addElement(italic);
      return noteSpan.toString();
   }

   private void addDynamicAttributes(PageContext pageContext, Div catalogRow)
   {
      AttributeSet attributeSet = this.context.getRegistry().getAttributeSet(AttributeTarget.MODULE, this.connection, false);
      List localeAttributes = attributeSet.getAttributes(pageContext.getLocale());

      List<DynamicAttribute> attrs = AttributePermissionLoader.filterVisible(this.connection, ContextManager.getDefault(), (User)pageContext.assignment().orNull(), localeAttributes, AttributeTarget.MODULE);

      for (DynamicAttribute attribute : attrs) {
         if (!attribute.getDisplayAreas().contains(DisplayArea.CATALOG_COURSE_DESCRIPTION)) continue;
         String attrKey = attribute.getAttributeId();
         String attrLabel = attribute.localize(pageContext.getLocale());
         String attrValue = this.course.getAttributeValue(attrKey);
         if (StringUtils.isBlank(attrValue)) continue;

         if ((attribute.getType() == AttributeType.DROP_DOWN) && (!attribute.getChoices().isEmpty()))
         {
            if ("".equals(attrValue)) continue;
            String choiceLabel = attribute.getChoice(attrValue).localize(pageContext.getLocale());
            catalogRow.addElement(createRow(decode(16895, 17124), attrLabel, choiceLabel));
            continue;
         }

         if (attribute.getType() == AttributeType.CHECKBOX)
         {
            String value = this.bundle.getString("".equals(attrValue) ? decode(16853, -15984) : decode(16743, 21987));

            catalogRow.addElement(createRow(decode(16895, 17124), attrLabel, value));
            continue;
         }
         if (attribute.getType() == AttributeType.DATE) {
            String dateLabel = formatDateValue(attrValue, pageContext.getLocale());

            catalogRow.addElement(createRow(decode(16895, 17124), attrLabel, dateLabel));
         }
         else
         {
            catalogRow.addElement(createRow(decode(16895, 17124), attrLabel, attrValue));
         }
      }
   }

   private String formatDateValue(String rawDate, Locale inputLocale) {
      String formatted = "";
      if ((rawDate != null) && (rawDate.length() > 0)) {
         Calendar parsedCalendar = Calendar.getInstance();
         parsedCalendar.setTimeInMillis(Long.parseLong(rawDate));
         Timestamp parsedTimestamp = EKPDate.toTimestamp(parsedCalendar.getTime());
         if (parsedTimestamp != null) {
            formatted = EKPDate.showFixedDate(parsedTimestamp, inputLocale, false);
         }
      }
      return formatted;
   }

   private void addCostRows(Div catalogRow) {
      if (!this.course.getType().hasCostTiers())
        return;

      if (this.countEnabled) {
         List statsList = Stat.findByCourse(this.connection, this.course.getCourseId());
         if (!statsList.isEmpty()) {
            catalogRow.addElement(createRow(decode(16874, 14994), this.bundle.getString(decode(16813, 17569)), ""));

            String[] entries = new String[statsList.size()];

            for (int entryIndex = 0; entryIndex < statsList.size(); entryIndex++) {
               String learnerLabel = MessageFormat.format(this.bundle.getString(decode(16860, -29051)), NumberFormat.getIntegerInstance(this.bundle.getLocale()).format(((Stat)statsList.get(entryIndex)).getLearnerCount()));
               String costLabel = new AmountFormat(((Stat)statsList.get(entryIndex)).getCost(), new LocaleOptionList(UserContext.getInstance().currency().getValue())).format(this.bundle.getLocale());
               NumberFormat.getNumberInstance(this.bundle.getLocale()).format(((Stat)statsList.get(entryIndex)).getCost());
               entries[entryIndex] = (learnerLabel + decode(16784, -5240) + costLabel);
            }
            catalogRow.addElement(createRow(decode(16866, 14587), "", this.bundle.getString(decode(16767, -2055)) + createList(entries)));
            return;
         }
      }

      if (!this.entries.isEmpty()) {
         String[] entries = new String[this.entries.size()];
         catalogRow.addElement(createRow(decode(16874, 14994), this.bundle.getString(decode(16813, 17569)), this.languageLinks.getSummary()));
         for (int entryIndex = 0; entryIndex < this.entries.size(); entryIndex++) {
            String countLabel = MessageFormat.format(this.bundle.getString(decode(16860, -29051)), NumberFormat.getIntegerInstance(this.bundle.getLocale()).format(((EntryItem)this.entries.get(entryIndex)).getLearnerCount()));
            String costLabel = MessageFormat.format(this.bundle.getString(decode(16744, 21198)), NumberFormat.getNumberInstance(this.bundle.getLocale()).format(((EntryItem)this.entries.get(entryIndex)).getCost()));

            String displayCount = countLabel == null ? decode(16732, 27186) : countLabel;
            String displayCost = costLabel == null ? decode(16732, 27186) : costLabel;
            entries[entryIndex] = (displayCount + decode(16784, -5240) + displayCost);
         }
         catalogRow.addElement(createRow(decode(16866, 14587), "", this.bundle.getString(decode(16750, -24086)) + createList(entries)));
      }
   }

   private void addWikiRow(PageContext pageContext, Div catalogRow)
   {
      if ((pageContext.getUserSession().getPermissions().hasMenu(MenuFunction.WIKI_MENU)) && (this.course.getEnrollmentMode() != EnrollmentMode.ENROLLED_USERS_ONLY)) {
         boolean alwaysShowWiki = UserContext.getInstance().showEmptyFields().getValue();
         WikiLinkResolver wikiLinkResolver = new WikiLinkResolver(this.context.getAppContext(), this.bundle);
         String wikiLink = wikiLinkResolver.getWikiPage(this.course);

         if ((!Strings.isNullOrEmpty(wikiLink)) || (alwaysShowWiki)) {
            String wikiHtml;
            if (wikiLink != null) {
               wikiHtml = wikiLinkResolver.renderLink(wikiLink, null);
            }
            else {
               wikiHtml = "";
            }
            catalogRow.addElement(createRow(decode(16768, -27640), this.bundle.getString(decode(16705, -7170)), wikiHtml));
         }
      }
   }

   private void addOverviewRow(PageContext pageContext, Div catalogRow)
   {
      UserContext userContext = UserContext.getInstance();

      String onView = this.courseLanguage.getOverview();

      boolean alwaysShowOnView = userContext.showEmptyFields().getValue();

      boolean useHtmlEncoding = userContext.allowHtml().getValue();

      boolean includeOnView = (alwaysShowOnView) || (StringUtils.isNotBlank(onView));
      if (!includeOnView) return;
      Div rowBlock = new Div();

      if (StringUtils.isBlank(onView)) {
         onView = "";
      }

      String displayContent = this.context.getHtmlFilter().filter(onView);

      rowBlock.addElement(createRow(decode(16799, -8963), this.bundle.getString(decode(16814, 30168)), useHtmlEncoding ? displayContent : HtmlText.escape(onView)));
      catalogRow.addElement(rowBlock);
   }

   private void addUrlRow(Div catalogRow) {
      boolean includeUrlSection = UserContext.getInstance().showEmptyFields().getValue();
      if ((!StringUtils.isNotBlank(this.course.getUrl())) && (!includeUrlSection)) return;
      catalogRow.addElement(createRow(decode(16742, 12065), this.bundle.getString(decode(16804, -2694)), HtmlFactory.linkify(this.course.getUrl())));
   }

   private void addLearnUrlsRow(Div catalogRow)
   {
      boolean includeLearnUrls = UserContext.getInstance().showEmptyFields().getValue();
      List learnUrlList = this.courseLanguage.getLearnUrls();
      if ((!this.course.getType().hasLearnUrls()) || ((learnUrlList.isEmpty()) && (!includeLearnUrls))) return;
      catalogRow.addElement(createRow(decode(16803, 16527), this.bundle.getString(decode(16858, 10566)), createList((String[])learnUrlList.toArray(new String[0])).toString()));
   }

   protected void addPrerequisites(PageContext pageContext, Div catalogRow)
   {
      boolean includePrereq = UserContext.getInstance().showEmptyFields().getValue();
      if ((CollectionUtils.isNotEmpty(this.prerequisites)) || (includePrereq)) {
         boolean prereqBreak = false;
         StringBuilder prereqSb = new StringBuilder();
         prereqSb.append(PrerequisiteRenderer.render(pageContext, Prerequisite.sortAndDistinctPrerequisites(this.prerequisites, false)));
         catalogRow.addElement(createRow(decode(16778, 16703), this.bundle.getString(decode(16848, 16092)), prereqSb.toString()));
      }
   }

   protected LearningObjectDescriptor resolveLanguage(Course ourCourse, boolean allowLocaleOverride) {
      LearningObjectDescriptor result = null;

      if ((allowLocaleOverride) && (this.options.getLanguageId() != null)) {
         result = (LearningObjectDescriptor)ourCourse.findLanguageBundle(this.options.getLanguageId()).orNull();
      }

      if ((this.useClickHandler) && (allowLocaleOverride) && (result == null)) {
         result = this.course.resolveLanguageBundle(this.user, this.options.getSelectedSession());
      }

      if (result == null)
      {
        List descriptors;
         if (!this.userSession.isAuthenticated()) {
            descriptors = ourCourse.getLanguageBundles();
            result = (LearningObjectDescriptor)LanguageResolver.resolve(this.userSession.getUser(), descriptors);
            return result;
         }

         descriptors = ourCourse.getLanguageBundles();
         result = (LearningObjectDescriptor)LanguageResolver.resolve(this.user, descriptors);
      }

      return result;
   }

   private void addObjectives(PageContext pageContext, Div catalogRow) {
      Set objectiveIds = this.course.getObjectiveIds();
      if (objectiveIds.isEmpty())
        return;
      ContextTool showObjectives = new ContextTool(isPublic(), pageContext);

      showObjectives.setEmbedded(this.embedded);

      List<ObjectiveEntry> objectives = ObjectiveLoader.load(this.connection, this.course.getCourseId());

      StringBuilder objectivesSb = new StringBuilder();
      UL objectiveList = new UL();
      for (ObjectiveEntry objectiveEntry : objectives) {
         LearningObjectDescriptor objectiveLabel = resolveLanguage(this.context.getRegistry().getCourses().findCourse(this.connection, objectiveEntry.getId()), false);

         String objectiveText = this.titleFormatter.format(new ContactInfo(objectiveLabel.getTitle(), objectiveEntry.getCode(), objectiveEntry.getId()));
         objectiveList.addElement(new LI(HtmlFactory.courseLink(pageContext, objectiveEntry.getId(), objectiveLabel.getLanguageId(), new Span(HtmlText.escape(objectiveText)), true, this.titleMode, showObjectives, true)));
      }
      objectivesSb.append(objectiveList);
      catalogRow.addElement(createRow(decode(16778, 16703), this.bundle.getString(decode(16708, -7772)), objectivesSb.toString()));
   }

   private void addTopicsRow(Div catalogRow) {
      List courseTopics = this.courseLanguage.getTopics();
      String[] topicArr = (String[])courseTopics.toArray(new String[0]);
      if ((courseTopics.isEmpty()) || (StringUtils.isBlank(topicArr[0])))
        return;
      catalogRow.addElement(createRow(decode(16830, 24104), this.bundle.getString(decode(16792, -748)), createList(topicArr).toString()));
   }

   private UL createList(String[] itemArr)
   {
      UL list = new UL();
      for (String item : itemArr) {
         if ((item == null) || (item.length() <= 0)) continue;
         list.addElement(new LI(item));
      }
      return list;
   }

   private void addApprovalRow(PageContext pageContext, Div catalogRow) {
      if ((this.course.getType().isDetailType()) || ((!this.pricing) && (this.course.getApprover() == null)) || (!this.course.requiresApproval(this.connection)))
        return;
      BooleanText rcpNeededValue = new BooleanText(true);
      catalogRow.addElement(createRow(decode(16839, 30258), this.bundle.getString(decode(16894, -28593)), rcpNeededValue.localize(pageContext.getLocale())));
   }

   private void addNotesRow(Div catalogRow) {
      if (StringUtils.isNotBlank(this.courseLanguage.getNotes())) {
        boolean htmlAllowed = UserContext.getInstance().allowHtml().getValue();
        String notes = htmlAllowed ? this.context.getHtmlFilter().filter(this.courseLanguage.getNotes()) : HtmlText.escape(this.courseLanguage.getNotes());
        catalogRow.addElement(createRow(decode(16718, -17158), this.bundle.getString(decode(16728, -1000)), notes));
      }
   }

   private void addLanguageHeader(Div catalogRow)
   {
      String expr = "";
      Div selectContainer = new Div();
      List languages = this.course.getLanguageBundles();
      if ((languages != null) && (languages.size() > 1)) {
         selectContainer.setClass(decode(16871, 19216));
         selectContainer.setTagText(this.bundle.getString(decode(16841, 15778)));

         if (languages.size() == 1) {
            expr = ((LearningObjectDescriptor)languages.get(0)).getLanguageName(this.context).localize(this.bundle.getLocale());
         }
         else {
            Select languageSelect = new Select(decode(16758, -3802));
            languageSelect.setID(decode(16758, -3802));

            addLanguageOptions(languageSelect, false);
            expr = languageSelect.toString();
         }
      }

      selectContainer.addElement(HtmlFactory.hidden(decode(16773, -27898), this.course.getCourseId()));

      if (this.titleMode) {
         selectContainer.addElement(HtmlFactory.hidden(decode(16787, 3107), ""));
         selectContainer.addElement(HtmlFactory.hidden(decode(16873, 21946), this.user.getUserId()));
      }

      selectContainer.addElement(expr);
      catalogRow.addElement(selectContainer);
   }

   private void addLanguageRow(Div catalogRow)
   {
      if (this.entryAvailable) {
         String str = this.prerequisiteEntry.getLanguageBundle().getLanguageName(this.context).localize(this.bundle.getLocale());
         String name = this.bundle.getString(decode(16887, -5881));
         catalogRow.addElement(createRow(decode(16882, -6191), name, str)); return;
      }
      String labelKey = this.bundle.getString(decode(16808, 13622));
      UL list = new UL();
      for (Object localeDescriptor : this.course.getLanguageBundles()) {
         LearningObjectDescriptor descriptor = (LearningObjectDescriptor)localeDescriptor;
         String displayValue = descriptor.getLanguageName(this.context).localize(this.bundle.getLocale());
         list.addElement(new LI(displayValue));
      }
      String value = list.toString();
      catalogRow.addElement(createRow(decode(16882, -6191), labelKey, value));
   }

   private void addLanguageSelector(Div catalogRow) {
      List languages = this.course.getLanguageBundles();
      String value;
      if (languages.size() == 1) {
         value = ((LearningObjectDescriptor)languages.get(0)).getLanguageName(this.context).localize(this.bundle.getLocale());
         catalogRow.addElement(createRow(decode(16817, 25386), this.bundle.getString(decode(16808, 13622)), value));
      } else {
         Select languageSelect = new Select(decode(16721, -8777));
         languageSelect.setID(decode(16721, -8777));
         languageSelect.setOnChange(decode(16849, 32478));
         if ((this.titleMode) && (this.course.getType().allowsAllLanguages())) {
            Option allOption = new Option(this.bundle.getString(decode(16722, 5922)), decode(16842, -3279), this.bundle.getString(decode(16731, 23755)));

            languageSelect.addElement(allOption);
            if (decode(16842, -3279).equals(this.options.getLanguageId())) {
               allOption.setSelected(true);
            }
         }

         addLanguageOptions(languageSelect, true);
         value = languageSelect.toString();
         catalogRow.addElement(createRow(decode(16817, 25386), this.bundle.getString(decode(16808, 13622)), value));
      }
   }

   private void addLanguageOptions(Select languageSelect, boolean allowTitleSelection)
   {
      for (Object languageObj : this.course.getLanguageBundles()) {
         LearningObjectDescriptor languageDescriptor = (LearningObjectDescriptor)languageObj;
         String languageText = languageDescriptor.getLanguageName(this.context).localize(this.bundle.getLocale());
         Option languageOption = new Option(languageText, languageDescriptor.getLanguageId(), languageText);
         languageSelect.addElement(languageOption);

         if (((!allowTitleSelection) || (!this.titleMode)) && (languageDescriptor.getLanguageId().equals(this.courseLanguage.getLanguageId())))
            languageOption.setSelected(true);
      }
   }

   private void addClassificationRow(Div catalogRow)
   {
      UserContext userContext = UserContext.getInstance();
      boolean editableOptions = userContext.showEmptyFields().getValue();

      boolean includePrintFile = userContext.showClassification().getValue();
      if ((!includePrintFile) || ((0 == this.course.getClassification()) && (!editableOptions))) return;
      String printKey = (String)this.context.getRegistry().getLookupTables().getClassificationKeys().get(this.course.getClassification());
      String printText = this.bundle.getString(printKey);
      catalogRow.addElement(createRow(decode(16867, -32409), this.bundle.getString(decode(16756, 26997)), printText));
   }

   private void addTypeRow(Div catalogRow) {
      catalogRow.addElement(createRow(decode(16864, 11021), this.bundle.getString(decode(16781, 9811)), this.course.getType().getLabel(this.bundle.getLocale())));
   }

   private void addDescription(Div catalogRow)
   {
      UserContext userContext = UserContext.getInstance();
      boolean editableOptions = userContext.showEmptyFields().getValue();

      boolean htmlEncoded = userContext.allowHtml().getValue();
      boolean includePreviewText = (StringUtils.isNotBlank(this.course.getDescription())) || (editableOptions);
      if (!includePreviewText) return;
      Div previewDiv = new Div();
      previewDiv.setClass(decode(16713, 32295));
      String previewText = this.context.getHtmlFilter().filter(this.courseLanguage.getDescription());
      previewDiv.addElement(htmlEncoded ? previewText : HtmlText.escape(previewText));

      catalogRow.addElement(previewDiv);
   }

   private void addPeerComments(PageContext pageContext, Div catalogRow)
   {
      boolean canPostComments = pageContext.getUserSession().getPermissions().getAccessLevel(MenuFunction.PEER_COMMENTS.getCode()) > AccessLevel.NO_ACCESS.ordinal();

      boolean hasComments = this.course.isCommentingEnabled();

      boolean isPublished = UserContext.getInstance().peerComments().getValue();

      if ((!canPostComments) || (!hasComments) || (!isPublished)) return;
      Div commentsDiv = new Div();
      commentsDiv.setClass(decode(16800, -14012));
      StringBuilder commentHref = new StringBuilder(100);
      commentHref.append(this.context.resolveUrl(decode(16706, -6550))).append(decode(16838, -2556)).append(this.course.getCourseId()).append(decode(16776, -3951)).append(BooleanFormat.toParam(this.guest)).append(decode(16862, -25764)).append(BooleanFormat.toParam(isPublic())).append(decode(16733, -10442)).append(BooleanFormat.toParam(this.titleMode));

      PeerCommentDao commentDao = new PeerCommentDao(this.connection, this.permissionPool);

      CommentCount commentCount = commentDao.countComments(this.course.getCourseId());

      StringBuilder indicatorStr = new StringBuilder(100);
      if (commentCount.total > 0) {
         CatalogRenderer.render(this.bundle, indicatorStr, commentCount, this.bundle.getString(decode(16757, -22756)), this.context.getTheme().getImagePath());

         indicatorStr.append(decode(16890, 9631));
      }
      commentsDiv.addElement(indicatorStr.toString());

      A commentLink = new A();
      commentLink.setHref(commentHref.toString());
      commentLink.addElement(MessageFormat.format(this.bundle.getString(decode(16763, -903)), String.valueOf(commentCount.total)));
      commentsDiv.addElement(commentLink);

      catalogRow.addElement(commentsDiv);
   }

   private void addActions(PageContext pageContext, Div catalogRow) {
      boolean canViewContent = isLoggedIn(pageContext);
      if (!canViewContent) return;
      if (this.restricted) return;
      Div actionsDiv = new Div();
      actionsDiv.setClass(decode(16740, 27649));
      addPeerComments(pageContext, actionsDiv);
      addForumAndPrintLinks(pageContext, actionsDiv);
      addLaunchLink(actionsDiv);
      catalogRow.addElement(actionsDiv);
   }

   private void addTxNotice(Div catalogRow) {
      if (this.catalogTx.hasNotice(this.course.getCourseId()))
        catalogRow.addElement(new Div().addElement(this.bundle.getString(decode(16725, -14559))).setClass(decode(16715, 9381)));
   }

   private void addLaunchLink(Div catalogRow) {
      if (this.course.getType() != Feature.WEB_LINK) return;
      CourseDetail detail = (CourseDetail)this.course;
      String contact = detail.getLocation();
      if ((StringUtils.isNotBlank(contact)) && (!this.guest)) {
         String js = decode(16788, 190) + scriptAttributeText(contact) + decode(16831, 15377) + decode(16869, -22979) + decode(16752, 12332);

         Div actionDiv = new Div();
         actionDiv.setClass(decode(16766, 13066));
         A actionLink = new A();
         actionLink.setHref("");
         actionLink.setOnClick(js);
         actionLink.addElement(this.bundle.getString(decode(16727, -31131)));
         actionDiv.addElement(actionLink);
         catalogRow.addElement(actionDiv);
      }
   }

   private void addCategory(Div catalogRow) {
      Div navDiv = new Div();
      navDiv.setClass(decode(16774, 8581));
      if ((StringUtils.isNotBlank(this.course.getCategoryKey())) && ((!this.course.getCategoryKey().equals(decode(16868, 28081))) || (UserContext.getInstance().showEmptyDetails.getValue())) && (this.course.getType() != Feature.BOOK) && (this.course.getType() != Feature.MULTIMEDIA))
      {
         NavItem navItem = (NavItem)this.context.getRegistry().getNavItems().asMap().get(this.course.getCategoryKey());

         String label = navItem.getLabel();

         String route = navItem.getImageUrl();

         if (navItem.hasImage()) {
            HtmlLink catalogNavLink = new HtmlLink(route, label);
            catalogNavLink.setID(decode(16786, -6176));
            catalogNavLink.setStyle(decode(16729, -13338));
            navDiv.addElement(catalogNavLink);
         }
         else {
            navDiv.addElement(MessageFormat.format(this.bundle.getString(decode(16790, -28073)), label));
         }
         catalogRow.addElement(navDiv);
      }
   }

   private void addForumAndPrintLinks(PageContext pageContext, Div catalogRow) {
      boolean canJoinForum = false;
      StringBuilder onClickSb = new StringBuilder(100);
      boolean forumAllowed = pageContext.getUserSession().getPermissions().getAccessLevel(MenuFunction.FORUM.getCode()) > AccessLevel.NO_ACCESS.ordinal();

      boolean forumConfigured = (forumAllowed) && (this.course.getForumId() > -1) && (this.course.hasForum());
      if (forumConfigured) {
         onClickSb.append(decode(16788, 190)).append(this.context.resolveUrl(decode(16870, 21250))).append(decode(16820, -10849)).append(this.course.getForumKey()).append(decode(16875, -17536)).append(decode(16793, 30097)).append(decode(16770, -23585));
         onClickSb.append(decode(16816, -15650)).append(decode(16752, 12332));

         ForumAccess forumAccess = new ForumAccess(this.permissionPool, this.connection);
         canJoinForum = (this.course.hasForum()) && (forumAccess.canJoin(this.course.getForumId()));
      }

      if (!this.pricing) {
         if (canJoinForum) {
            A joinLink = new A();
            joinLink.setHref("");
            joinLink.setOnClick(onClickSb.toString());
            joinLink.addElement(this.bundle.getString(decode(16777, 31981)));

            Div joinDiv = new Div();
            joinDiv.setClass(decode(16736, 19310));
            joinDiv.addElement(joinLink);
            catalogRow.addElement(joinDiv);
         }
         if ((!this.printable) && ((this.course.getType() == Feature.PROGRAM) || (this.course.getType().isPrintable()))) {
            A printLink = new A();
            printLink.setHref(decode(16835, 7123));
            printLink.addElement(this.bundle.getString(this.titleMode ? decode(16876, 9969) : decode(16754, 28488)));
            Div printDiv = new Div();
            printDiv.setClass(decode(16779, 22259));
            printDiv.addElement(printLink);
            catalogRow.addElement(printDiv);
         }
      }
   }

   private void addTitle(Div catalogRow) {
      Div titleDiv = new Div();
      titleDiv.setClass(decode(16723, -22623));
      titleDiv.addElement(new H1(HtmlText.escape(buildTitle())));

      if (Feature.showsRating(this.course.getType())) {
         int commentCount = this.courseLanguage.getRating().getCount();

         if (commentCount > 0) {
            titleDiv.addElement(decode(16890, 9631));
            titleDiv.addElement(MessageFormat.format(this.bundle.getString(decode(16884, -30914)), String.valueOf(commentCount)));
         }
         if (this.context.isCatalogTxEnabled()) {
            addTxNotice(titleDiv);
         }
      }

      catalogRow.addElement(titleDiv);
   }

   private void addImage(Div labelCol) {
      String src = DefaultImageResolver.resolve(this.context, this.course.getImage());
      Div imageDiv = new Div();
      imageDiv.setClass(decode(16710, 24073));
      HtmlLink imageLink = new HtmlLink(src);
      imageLink.setWidth(150).setHeight(150);
      imageDiv.addElement(imageLink);
      labelCol.addElement(imageDiv);
   }

   protected Div createRow(String rowClass, String labelHtml, String valueHtml)
   {
      Div row = new Div();
      row.setClass(rowClass);
      Div labelCol = new Div();
      labelCol.setClass(decode(16771, 13933));
      Div valueCol = new Div();
      valueCol.setClass(decode(16843, 10026));
      row.addElement(labelCol);
      row.addElement(valueCol);

      labelCol.addElement(labelHtml);
      if (!StringUtils.isEmpty(labelHtml)) {
         labelCol.addElement(this.bundle.getString(decode(16851, 15097)));
      }
      valueCol.addElement(valueHtml);
      Div spacer = createSpacer();
      row.addElement(spacer);
      return row;
   }

   @Override
   protected boolean isPublic()
   {
      return this.compact;
   }

   private void appendCourseStatus(StringBuilder sb, MessageBundle bundle, CourseEnrollment entry, boolean titleMode)
   {
      CourseStatus status = entry != null ? entry.getStatus() : null;
      if ((status == null) || (status == CourseStatus.ADMINISTRATIVE_ENTRY)) {
         return;
      }
      String label;
      switch (status) {
      case ACTIVE:
         label = decode(16846, -25198);
         break;
      case WAITLISTED:
         label = decode(16711, 20570);
         break;
      case COMPLETED:
         label = decode(16850, -23423);
         break;
      case INCOMPLETE:
      case PENDING:
      case INVITATION:
         if (titleMode)
         {
            label = decode(16772, 5534);
            break;
         }

         label = decode(16810, -23929);
         break;
      default:
         return;
      }

      Div statusDiv = new Div();
      statusDiv.addElement(bundle.getString(label)).setClass(decode(16715, 9381));
      sb.append(statusDiv).append(new BR());
   }

   private void appendBaseLink(PageContext pageContext, StringBuilder sb, String targetUrl)
   {
      if (targetUrl != null) {
         sb.append(decode(16826, -7566)).append(pageContext.getBaseUrl());
         sb.append(decode(16883, 3)).append(targetUrl);
         sb.append(decode(16827, -29173)).append(BooleanFormat.toParam(this.titleMode)).append(decode(16776, -3951)).append(BooleanFormat.toParam(this.guest));
         sb.append(decode(16791, -5674));
      }
   }

   private void appendPrintBlock(StringBuilder contentSb, String targetUrl) {
      Div printDiv = new Div();
      printDiv.addAttribute(decode(16720, 4821), decode(16837, 1490));
      A printPageLink = new A(decode(16857, -23964), new HtmlLink(targetUrl + decode(16785, -20387), 0, this.bundle.getString(decode(16834, 20555))).setHeight(20).setWidth(20));

      printDiv.addElement(printPageLink);
      printDiv.addElement(new BR());
      A printTextLink = new A(decode(16857, -23964), this.bundle.getString(decode(16834, 20555)));
      printDiv.addElement(printTextLink);
      contentSb.append(printDiv);
   }

   private static String scriptAttributeText(String value) {
      return HtmlText.escape(StringEscapeUtils.escapeEcmaScript(value));
   }

   protected Div createSpacer() {
      Div spacer = new Div();
      spacer.setClass(decode(16833, 29853));
      return spacer;
   }

   private Input createLoginButton() {
      if ((this.disabled) || (this.embedded)) {
         if (!this.loginOnly) {
            return HtmlFactory.inactiveButton(this.bundle.getString(decode(16886, -28725)));
         }
      }

      Input loginButton = HtmlFactory.button(decode(16844, 26919), this.bundle.getString(decode(16735, -4387)));
      loginButton.setOnClick(decode(16747, -20426));
      loginButton.setAttributeQuoteChar('\'');
      return loginButton;
   }

   private static String decode(int key1, int seed) {
      int index = (key1 ^ 16868) & 0xFFFF;
      if (decodedCache[index] == null) {
         char[] buffer = encodedStrings[index].toCharArray();
         int mask;
         switch (buffer[0] & 0xFF) {
            case 0: mask = 38; break;
            case 1: mask = 205; break;
            case 2: mask = 18; break;
            case 3: mask = 137; break;
            case 4: mask = 7; break;
            case 5: mask = 52; break;
            case 6: mask = 118; break;
            case 7: mask = 143; break;
            case 8: mask = 97; break;
            case 9: mask = 92; break;
            case 10: mask = 73; break;
            case 11: mask = 207; break;
            case 12: mask = 179; break;
            case 13: mask = 147; break;
            case 14: mask = 125; break;
            case 15: mask = 198; break;
            case 16: mask = 69; break;
            case 17: mask = 51; break;
            case 18: mask = 151; break;
            case 19: mask = 59; break;
            case 20: mask = 129; break;
            case 21: mask = 163; break;
            case 22: mask = 134; break;
            case 23: mask = 1; break;
            case 24: mask = 210; break;
            case 25: mask = 139; break;
            case 26: mask = 155; break;
            case 27: mask = 228; break;
            case 28: mask = 171; break;
            case 29: mask = 136; break;
            case 30: mask = 32; break;
            case 31: mask = 34; break;
            case 32: mask = 36; break;
            case 33: mask = 39; break;
            case 34: mask = 174; break;
            case 35: mask = 101; break;
            case 36: mask = 90; break;
            case 37: mask = 20; break;
            case 38: mask = 232; break;
            case 39: mask = 82; break;
            case 40: mask = 161; break;
            case 41: mask = 219; break;
            case 42: mask = 133; break;
            case 43: mask = 168; break;
            case 44: mask = 124; break;
            case 45: mask = 66; break;
            case 46: mask = 132; break;
            case 47: mask = 152; break;
            case 48: mask = 60; break;
            case 49: mask = 115; break;
            case 50: mask = 245; break;
            case 51: mask = 17; break;
            case 52: mask = 85; break;
            case 53: mask = 199; break;
            case 54: mask = 254; break;
            case 55: mask = 240; break;
            case 56: mask = 37; break;
            case 57: mask = 28; break;
            case 58: mask = 162; break;
            case 59: mask = 190; break;
            case 60: mask = 62; break;
            case 61: mask = 178; break;
            case 62: mask = 19; break;
            case 63: mask = 227; break;
            case 64: mask = 4; break;
            case 65: mask = 35; break;
            case 66: mask = 16; break;
            case 67: mask = 8; break;
            case 68: mask = 122; break;
            case 69: mask = 244; break;
            case 70: mask = 251; break;
            case 71: mask = 203; break;
            case 72: mask = 86; break;
            case 73: mask = 223; break;
            case 74: mask = 231; break;
            case 75: mask = 10; break;
            case 76: mask = 213; break;
            case 77: mask = 182; break;
            case 78: mask = 14; break;
            case 79: mask = 202; break;
            case 80: mask = 6; break;
            case 81: mask = 224; break;
            case 82: mask = 65; break;
            case 83: mask = 98; break;
            case 84: mask = 78; break;
            case 85: mask = 64; break;
            case 86: mask = 89; break;
            case 87: mask = 128; break;
            case 88: mask = 88; break;
            case 89: mask = 167; break;
            case 90: mask = 31; break;
            case 91: mask = 170; break;
            case 92: mask = 230; break;
            case 93: mask = 237; break;
            case 94: mask = 234; break;
            case 95: mask = 55; break;
            case 96: mask = 135; break;
            case 97: mask = 221; break;
            case 98: mask = 13; break;
            case 99: mask = 83; break;
            case 100: mask = 208; break;
            case 101: mask = 250; break;
            case 102: mask = 248; break;
            case 103: mask = 68; break;
            case 104: mask = 33; break;
            case 105: mask = 255; break;
            case 106: mask = 158; break;
            case 107: mask = 175; break;
            case 108: mask = 113; break;
            case 109: mask = 218; break;
            case 110: mask = 77; break;
            case 111: mask = 225; break;
            case 112: mask = 186; break;
            case 113: mask = 177; break;
            case 114: mask = 123; break;
            case 115: mask = 61; break;
            case 116: mask = 27; break;
            case 117: mask = 87; break;
            case 118: mask = 241; break;
            case 119: mask = 252; break;
            case 120: mask = 70; break;
            case 121: mask = 233; break;
            case 122: mask = 131; break;
            case 123: mask = 102; break;
            case 124: mask = 74; break;
            case 125: mask = 242; break;
            case 126: mask = 99; break;
            case 127: mask = 157; break;
            case 128: mask = 193; break;
            case 129: mask = 48; break;
            case 130: mask = 120; break;
            case 131: mask = 153; break;
            case 132: mask = 57; break;
            case 133: mask = 185; break;
            case 134: mask = 41; break;
            case 135: mask = 54; break;
            case 136: mask = 58; break;
            case 137: mask = 222; break;
            case 138: mask = 26; break;
            case 139: mask = 169; break;
            case 140: mask = 150; break;
            case 141: mask = 192; break;
            case 142: mask = 81; break;
            case 143: mask = 249; break;
            case 144: mask = 43; break;
            case 145: mask = 154; break;
            case 146: mask = 217; break;
            case 147: mask = 29; break;
            case 148: mask = 95; break;
            case 149: mask = 148; break;
            case 150: mask = 67; break;
            case 151: mask = 24; break;
            case 152: mask = 94; break;
            case 153: mask = 3; break;
            case 154: mask = 2; break;
            case 155: mask = 30; break;
            case 156: mask = 229; break;
            case 157: mask = 160; break;
            case 158: mask = 126; break;
            case 159: mask = 107; break;
            case 160: mask = 194; break;
            case 161: mask = 56; break;
            case 162: mask = 196; break;
            case 163: mask = 11; break;
            case 164: mask = 164; break;
            case 165: mask = 172; break;
            case 166: mask = 42; break;
            case 167: mask = 44; break;
            case 168: mask = 253; break;
            case 169: mask = 189; break;
            case 170: mask = 53; break;
            case 171: mask = 176; break;
            case 172: mask = 239; break;
            case 173: mask = 25; break;
            case 174: mask = 216; break;
            case 175: mask = 0; break;
            case 176: mask = 12; break;
            case 177: mask = 212; break;
            case 178: mask = 145; break;
            case 179: mask = 22; break;
            case 180: mask = 49; break;
            case 181: mask = 75; break;
            case 182: mask = 140; break;
            case 183: mask = 104; break;
            case 184: mask = 109; break;
            case 185: mask = 146; break;
            case 186: mask = 200; break;
            case 187: mask = 50; break;
            case 188: mask = 5; break;
            case 189: mask = 119; break;
            case 190: mask = 191; break;
            case 191: mask = 197; break;
            case 192: mask = 180; break;
            case 193: mask = 236; break;
            case 194: mask = 166; break;
            case 195: mask = 80; break;
            case 196: mask = 201; break;
            case 197: mask = 63; break;
            case 198: mask = 206; break;
            case 199: mask = 130; break;
            case 200: mask = 141; break;
            case 201: mask = 238; break;
            case 202: mask = 165; break;
            case 203: mask = 138; break;
            case 204: mask = 181; break;
            case 205: mask = 46; break;
            case 206: mask = 71; break;
            case 207: mask = 215; break;
            case 208: mask = 108; break;
            case 209: mask = 45; break;
            case 210: mask = 211; break;
            case 211: mask = 15; break;
            case 212: mask = 106; break;
            case 213: mask = 114; break;
            case 214: mask = 76; break;
            case 215: mask = 103; break;
            case 216: mask = 91; break;
            case 217: mask = 110; break;
            case 218: mask = 226; break;
            case 219: mask = 149; break;
            case 220: mask = 23; break;
            case 221: mask = 209; break;
            case 222: mask = 195; break;
            case 223: mask = 84; break;
            case 224: mask = 79; break;
            case 225: mask = 117; break;
            case 226: mask = 188; break;
            case 227: mask = 144; break;
            case 228: mask = 183; break;
            case 229: mask = 21; break;
            case 230: mask = 159; break;
            case 231: mask = 156; break;
            case 232: mask = 247; break;
            case 233: mask = 93; break;
            case 234: mask = 127; break;
            case 235: mask = 243; break;
            case 236: mask = 112; break;
            case 237: mask = 235; break;
            case 238: mask = 105; break;
            case 239: mask = 100; break;
            case 240: mask = 187; break;
            case 241: mask = 121; break;
            case 242: mask = 96; break;
            case 243: mask = 9; break;
            case 244: mask = 72; break;
            case 245: mask = 40; break;
            case 246: mask = 47; break;
            case 247: mask = 111; break;
            case 248: mask = 214; break;
            case 249: mask = 116; break;
            case 250: mask = 142; break;
            case 251: mask = 220; break;
            case 252: mask = 173; break;
            case 253: mask = 204; break;
            case 254: mask = 246; break;
            default: mask = 184; break;
         }
         int keyA = (seed & 0xFF) - mask;
         if (keyA < 0) {
            keyA += 256;
         }
         int keyB = ((seed & 0xFFFF) >>> 8) - mask;
         if (keyB < 0) {
            keyB += 256;
         }
         for (int idx = 0; idx < buffer.length; idx++) {
            if (idx % 2 == 0) {
               buffer[idx] = (char) (buffer[idx] ^ keyA);
               keyA = ((keyA >>> 3 | keyA << 5) ^ buffer[idx]) & 0xFF;
            } else {
               buffer[idx] = (char) (buffer[idx] ^ keyB);
               keyB = ((keyB >>> 3 | keyB << 5) ^ buffer[idx]) & 0xFF;
            }
         }
         decodedCache[index] = new String(buffer).intern();
      }
      return decodedCache[index];
   }
}
