/*
 * Serves the module editor page, which edits a course module's localized descriptor: it reads the
 * edited values from request parameters, validates them, applies the requested edit action,
 * compares and stores launch settings, and renders the settings form as HTML. Courses are looked
 * up first in the supervisor's course cache, then in the application's course catalog, and last
 * through Course.load. Edits go through applyRules, which finds the ActionType matching the
 * request and runs its finish and apply steps against this page. Request parameter names, markup
 * fragments and many messages come from decryptString, which reads a static table built in the
 * class initializer, so that initializer must finish before any lookup.
 */
package com.lorlator.moduleeditor;

import com.google.common.collect.Lists;
import com.lorlator.appl.AppException;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.catalog.CatalogHelper;
import com.lorlator.appl.catalog.RuleMessage;
import com.lorlator.appl.catalog.ValidationMessage;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.core.ContextManager;
import com.lorlator.core.rules.RuleFactory;
import com.lorlator.dao.appl.course.BundleWriter;
import com.lorlator.dao.appl.course.CourseLookup;
import com.lorlator.dao.localized.AttemptRange;
import com.lorlator.dao.localized.LanguageField;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.json.ContentField;
import com.lorlator.json.JsonValue;
import com.lorlator.launch.CourseLauncher;
import com.lorlator.launch.ItemDescriptor;
import com.lorlator.launch.ItemRenderer;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.AccessHelper;
import com.lorlator.util.CollectionHelper;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.Messages;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.course.CourseView;
import com.lorlator.view.editor.ActionButton;
import com.lorlator.view.editor.EditorView;
import com.lorlator.view.editor.ModuleEditorView;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

/**
 * Binds the generic editor to LearningObjectDescriptor as the edited item and
 * LanguageBundleManager as its service. Most getters read the current request each time they are
 * called, so their results follow the request and are never stored on the page.
 */
public class ModuleEditorPage
    extends BaseEditorPage<LearningObjectDescriptor, LanguageBundleManager> {
  /**
   * Holds the same decoded name that getContentValue and isContentPresent read. It is assigned
   * only at the end of the static initializer.
   */
  public static final String contentParameter;

  /**
   * Holds the same decoded name that getCurrentAction reads to resolve the ActionType.
   */
  public static final String actionParameter;

  /**
   * Holds the same decoded name that getModuleId reads, so other code can build requests this page
   * understands.
   */
  public static final String moduleIdParameter;

  public static final String unusedParameterE;

  public static final String unusedParameterF;

  public static final String unusedParameterG;

  /**
   * Holds the same decoded name that getPageParameter reads.
   */
  public static final String pageParameter;

  public static final String unusedParameterI;

  /**
   * Holds the same decoded name that getDescriptionText reads.
   */
  public static final String descriptionParameter;

  /**
   * Holds the same decoded name whose repeated values getItemList collects.
   */
  public static final String multiValueParameter;

  public static final String unusedParameterL;

  public static final String unusedParameterM;

  public static final String unusedParameterN;

  /**
   * Built once per page from the transaction's connection, ID manager, language config, user
   * session, audit trail and access context. Validation, permission checks and field listing all
   * share it.
   */
  private final LanguageBundleManager languageService;

  public ModuleEditorPage(TransactionContext pageContext) {
    super(pageContext);
    languageService = new LanguageBundleManager(pageContext.getConnection(),
        pageContext.getIDManager(),
        pageContext.getContextManager().getLanguageConfig(),
        pageContext.getUserSession(),
        pageContext.getContextManager().getAuditTrail(),
        getAccessContext());
  }

  @Override
  public LanguageBundleManager getLanguageService() {
    return languageService;
  }

  @Override
  public MenuFunction getEditorType() {
    return MenuFunction.MODULE_EDITOR;
  }

  @Override
  public LearningObjectDescriptor createModule() throws AppException {
    // When the token is zero, the composite loop below stops after the first field.
    int guard = FlowGuard.continueToken();
    String aliasName = null;
    Integer orderIndex = null;
    // A numeric language key becomes the order index and a non-numeric one becomes the alias,
    // never both. For example, "3" gives orderIndex 3 and aliasName null, while "en" gives
    // aliasName "en" and orderIndex null.
    if (isNonNumeric(getLanguageKey())) {
      aliasName = getLanguageKey();
    } else {
      orderIndex = Integer.parseInt(getLanguageKey());
    }
    LearningObjectDescriptor newRev = new LearningObjectDescriptor(null,
        getModuleId(), aliasName, false, orderIndex, getUserId());
    newRev.setTitle(getHeading());
    Course parent = lookupModule(getModuleId());
    // Only composite parents get the new descriptor added to their fields. For any other parent
    // type, the descriptor is returned without being attached.
    if (parent.getType() == Feature.COMPOSITE) {
      for (LearningField f : parent.getFields().values()) {
        f.addDescriptors(Collections.singletonList(newRev));
        if (guard == 0) {
          break;
        }
      }
    }
    return newRev;
  }

  @Override
  public LearningObjectDescriptor getModule() {
    Course course = lookupModule(getModuleId());
    return course.getLanguageBundle(getLanguageId());
  }

  @Override
  public ContentField[] buildFieldArray(LearningObjectDescriptor module) {
    int guard = FlowGuard.breakToken();
    // The inherited availableFeatures field comes first. Then come four plain string fields, two
    // list fields turned into JSON arrays, two map fields turned into JSON objects, and the
    // status, in the module's getter order.
    ContentField[] result = {this.availableFeatures,
        new ContentField(decryptString(20001, 28393),
            JsonValue.ofString(module.getTitle())),
        new ContentField(decryptString(19982, -11967),
            JsonValue.ofString(module.getDescription())),
        new ContentField(decryptString(20010, 10432),
            JsonValue.ofString(module.getDurationComments())),
        new ContentField(decryptString(19998, 10081),
            JsonValue.ofString(module.getSupportContact())),
        new ContentField(decryptString(19994, -20615),
            fromList(module.getAudiences())),
        new ContentField(decryptString(19984, -1870),
            fromList(module.getObjectives())),
        new ContentField(decryptString(20020, 11216),
            fromMap(module.getSessionTitles())),
        new ContentField(decryptString(20042, 1372),
            fromMap(module.getSessionDescriptions())),
        new ContentField(decryptString(20043, -23135),
            JsonValue.of(module.getStatus()))};
    // Writes a debug line only when the token is non-zero. The array is returned either way.
    if (guard != 0) {
      PageContext.debug(decryptString(20016, 5856));
    }
    return result;
  }

  @Override
  public EditorView<LearningObjectDescriptor, LanguageBundleManager, ModuleEditorPage> createEditorView(
      LearningObjectDescriptor module) {
    // The view gets the module, its course, the resolved action and the edit permission, and this
    // page is passed as its callback.
    Course course = lookupModule(getModuleId());
    return new ModuleEditorView(module, course, getCurrentAction(),
        canEdit(module), this);
  }

  @Override
  public boolean applyRules(LearningObjectDescriptor module)
      throws AppException {
    int guard = FlowGuard.continueToken();
    boolean result = false;
    // Searches ActionType values for the action resolved from the request. Only the matching one
    // runs, and a null current action runs none.
    for (ActionType type : ActionType.values()) {
      if (getCurrentAction() != null && getCurrentAction().equals(type)) {
        // Unless the request's required flag is set, the action's finish step runs before apply.
        // When the flag is set, only apply runs.
        if (!isRequiredFlag()) {
          type.finish(this);
        }
        if (type.apply(this, module)) {
          result = true;
        }
        break;
      }
      // When the token is zero, the search stops after the first ActionType, so a later match is
      // never reached.
      if (guard == 0) {
        break;
      }
    }
    // The owner is set to the current user even when no action matched or apply returned false.
    module.setOwner(getUserId());
    return result;
  }

  @Override
  public void cacheTitle(String value) {
    // Writes the title into the supervisor's course cache under the request's module id, not into
    // the stored descriptor.
    getSupervisor().getCourseCache().setTitle(getModuleId(), value);
  }

  @Override
  public void invokeStartAction() throws AppException {
    // Both start and finish act on getCurrentAction, which is re-resolved from the request on each
    // call.
    getCurrentAction().start(this);
  }

  @Override
  public void invokeFinishAction() throws AppException {
    getCurrentAction().finish(this);
  }

  public String getBaseName() {
    // Result stays null unless isContentPresent reports false. Otherwise it is the part of the
    // content value before the first match of the decoded separator, and String.split treats that
    // separator as a regular expression.
    String result = null;
    if (!isContentPresent()) {
      result = getContentValue().split(decryptString(20023, 20408))[0];
    }
    return result;
  }

  public void validateName() throws AppException {
    Course course = lookupModule(getModuleId());
    String bundle = getBaseName();
    // When the course requires a localized name, the name parameter must be present and no longer
    // than getMaxLength. The error message is the page bundle's pattern with that maximum filled
    // in.
    if (course.requiresLocalizedName()) {
      if (!Validate.isNull(getIndexedParameter(bundle))) {
        if (getIndexedParameter(bundle).length() > getMaxLength()) {
          throw new AppException(MessageFormat.format(
              getPageContext().getBundle()
                  .getString(decryptString(19971, -13237)),
              getMaxLength()));
        }
      } else {
        throw new AppException(decryptString(19983, 699));
      }
    }
    // The LOCALIZED_NAME field limit is checked for every course, including courses that do not
    // require the name. A missing value passes this check.
    Integer limit = LanguageField.LOCALIZED_NAME.getMaxLength();
    if (!Validate.isNull(getIndexedParameter(bundle))
        && getIndexedParameter(bundle).length() > limit) {
      throw new AppException(decryptString(19997, 5771));
    }
  }

  public void validateCreate() throws AppException {
    // Create access is checked with a null name, while validateUpdate passes getBaseName, so the
    // two can reach different outcomes for the same module.
    if (!CatalogHelper.AccessChecker.hasAccess(getAccessContext(),
        getModuleId(), null)) {
      throw new AppException(decryptString(19970, -11615));
    }
  }

  public void validateUpdate() throws AppException {
    if (!CatalogHelper.AccessChecker.hasAccess(getAccessContext(),
        getModuleId(), getBaseName())) {
      throw new AppException(decryptString(19986, -10460));
    }
  }

  public void validateRemoval() throws AppException {
    // Removal is checked against the current descriptor with no name, and rename with the base
    // name from the content parameter.
    if (!getLanguageService().isPermitted(getModule(), null)) {
      throw new AppException(decryptString(19988, -10523));
    }
  }

  public void validateRename() throws AppException {
    if (!getLanguageService().isPermitted(getModule(), getBaseName())) {
      throw new AppException(decryptString(20005, 18503));
    }
  }

  public void validateFields() throws AppException {
    int guard = FlowGuard.continueToken();
    // The inherited common-field checks run first, so their errors take precedence over the title,
    // description and item limits below.
    validateCommonFields();
    Integer nameLimit = LanguageField.TITLE.getMaxLength();
    if (!Validate.isNull(getTitleText())
        && getTitleText().length() > nameLimit) {
      throw new AppException(decryptString(19993, 11993));
    }
    Integer descLimit = LanguageField.DESCRIPTION.getMaxLength();
    if (!Validate.isNull(getDescriptionText())
        && getDescriptionText().length() > descLimit) {
      throw new AppException(decryptString(19997, 5771));
    }
    // Each submitted item is checked against the ITEM limit, and a null item is skipped. When the
    // token is zero, only the first item is checked.
    Integer valueLimit = LanguageField.ITEM.getMaxLength();
    for (String value : getItemList()) {
      if (!Validate.isNull(value) && value.length() > valueLimit) {
        throw new AppException(decryptString(19976, 29894));
      }
      if (guard == 0) {
        break;
      }
    }
  }

  public void validateItems() throws AppException {
    Integer optionLimit = LanguageField.OPTION.getMaxLength();
    // This loop uses the break token and stops when it is non-zero, the opposite test to the
    // continue-token loops elsewhere.
    int guard = FlowGuard.breakToken();
    for (String option : getOptionList()) {
      if (!Validate.isNull(option) && option.length() > optionLimit) {
        throw new AppException(decryptString(20024, -11539));
      }
      if (guard != 0) {
        break;
      }
    }
  }

  public ViewMode getViewMode() {
    // A blank or missing mode falls back to VIEW. Any other value must be an exact enum constant
    // name, or Enum.valueOf throws IllegalArgumentException.
    String mode = request.getStringParameter(decryptString(20003, 13076));
    if (Validate.isBlank(mode)) {
      mode = ViewMode.VIEW.name();
    }
    return ViewMode.valueOf(mode);
  }

  public String getIndexedParameter(String baseName) {
    // Joins a decoded prefix with the given suffix to form the parameter name. getBaseName
    // supplies the suffix in validateName.
    return request.getStringParameter(
        decryptString(20021, -32146) + baseName);
  }

  /**
   * Same scheme as getIndexedParameter, but with a different decoded prefix.
   */
  public String getNamedParameter(String params) {
    return request.getStringParameter(decryptString(20009, -5412) + params);
  }

  @Override
  public String getHeading() {
    return request.getStringParameter(decryptString(20022, 25854));
  }

  public String getPageParameter() {
    return request.getStringParameter(decryptString(20018, -19854));
  }

  public String getTitleText() {
    return request.getStringParameter(decryptString(20002, -12230));
  }

  public String getDescriptionText() {
    return request.getStringParameter(decryptString(20028, 28654));
  }

  public List<String> getItemList() {
    // Copies the request's UTF-8 values into a new mutable list. A caller can change it without
    // affecting the request.
    return Lists.newArrayList(
        request.getUtf8ParameterValues(decryptString(20025, 18772)));
  }

  public List<String> getOptionList() {
    return Lists.newArrayList(
        request.getUtf8ParameterValues(decryptString(20007, 22951)));
  }

  public List<String> mapList(List<String> source) {
    // Maps each name through ItemNameMapper built on this page, returning a list of the same
    // length as the source.
    return CollectionHelper.map(source, new ItemNameMapper(this));
  }

  @Override
  public int getMaxLength() {
    // Takes the name limit from the application's language settings. validateName uses it together
    // with the LOCALIZED_NAME field limit.
    return getApplication().getSettings().getLanguageSettings()
        .getMaxNameLength();
  }

  @Override
  public AccessHelper getRequestContext() {
    return AccessHelper.from(request);
  }

  public String getModuleId() {
    return request.getStringParameter(decryptString(20030, 30857));
  }

  public Course lookupModule(String courseID) {
    Course result = null;
    // The supervisor cache is tried only when a supervisor exists, and a cache miss falls through
    // to loadModule.
    if (supervisor != null) {
      result = supervisor.getCourseCache().getCourse(home, courseID);
    }
    if (result == null) {
      result = loadModule(courseID);
    }
    return result;
  }

  public Course loadModule(String courseID) {
    Course course = null;
    CourseCatalog catalog = getApplication().getCourseCatalog();
    // The catalog is consulted only when it exists, and Course.load is the last resort when the
    // catalog has no match.
    if (course == null && catalog != null) {
      course = catalog.find(home, courseID);
    }
    if (course == null) {
      course = Course.load(home, courseID);
    }
    return course;
  }

  public BundleWriter createCourseStore() {
    return new BundleWriter(getConnection());
  }

  public void validateSettings() throws AppException {
    // Both settings parameters checked here are the ones updateSettings later reads as the version
    // and progress integers.
    validatePositiveInteger(decryptString(19972, 28753));
    validatePositiveInteger(decryptString(20011, 29152));
  }

  private void validatePositiveInteger(String parameterName)
      throws AppException {
    String parameterValue = request.getStringParameter(parameterName);
    // A blank or missing value passes unchecked. A non-numeric value and a value of zero or below
    // each throw with their own message; for example, "0" is rejected as not positive.
    if (StringUtils.isNotBlank(parameterValue)) {
      if (NumberUtils.isNumber(parameterValue)) {
        int number = Integer.parseInt(parameterValue);
        if (number <= 0) {
          throw new AppException(decryptString(20004, -6391));
        }
      } else {
        throw new AppException(decryptString(20014, -5246));
      }
    }
  }

  public boolean updateSettings(AttemptRange setting, boolean discard)
      throws AppException {
    // Reads every settings value from the request, applies each one to setting, and returns true
    // if any value differed from what setting held. The new renderer is validated before it is
    // stored, and validation failure throws.
    Course course = lookupModule(getModuleId());
    int guard = FlowGuard.continueToken();
    // instanceof is false only for null here, so a module that no lookup can find returns false
    // before any setting is touched.
    if (!(course instanceof Course)) {
      return false;
    }
    boolean result = false;
    Course part = (Course) course;
    boolean meTestEnabled = request
        .getYnParameter(decryptString(19992, -28481));
    boolean myDatesEnabled = request
        .getYnParameter(decryptString(20008, 29157));
    // The descriptor's current name, version and progress serve as defaults, so a missing
    // parameter leaves that value unchanged and adds no change.
    String starName = request.getStringParameter(
        decryptString(19999, -21760), setting.getDescriptor().name);
    int version = request.getIntParameter(decryptString(19972, 28753),
        setting.getVersion());
    int progress = request.getIntParameter(decryptString(20011, 29152),
        setting.getProgress());
    boolean editPage = request.getYnParameter(decryptString(19985, 12403));
    // Each comparison runs before its setter, so result compares the old value with the new one.
    // Using |= keeps an earlier true.
    result |= setting.isMeTestEnabled().booleanValue() != meTestEnabled;
    setting.setMeTestEnabled(meTestEnabled);
    result |= (setting.isMyDatesEnabled().booleanValue() != myDatesEnabled);
    setting.setMyDatesEnabled(myDatesEnabled);
    // ItemDescriptor is rebuilt with only the name replaced and every other field copied from the
    // old descriptor. This branch always marks the settings changed.
    if (!StringUtils.equals(starName, setting.getDescriptor().name)) {
      ItemDescriptor descriptor = setting.getDescriptor();
      ItemDescriptor newDesc = new ItemDescriptor(starName,
          descriptor.location, descriptor.target, descriptor.features,
          descriptor.parameters, descriptor.encoding, descriptor.mode,
          descriptor.options, descriptor.attributes, descriptor.launchType);
      setting.setDescriptor(newDesc);
      result = true;
    }
    result |= setting.getVersion() != version;
    setting.setVersion(version);
    result |= (setting.getProgress() != progress);
    setting.setProgress(progress);
    // renderMode is the launch type posted with the form, defaulting to the stored one. runMode is
    // the requested type, defaulting to renderMode, so a missing runMode is treated as no switch.
    int renderMode = request.getIntParameter(
        decryptString(20029, -25535), setting.getDescriptor().launchType);
    RuleFactory factory = Course
        .getRuleFactory(part.getType());
    CourseLauncher launcher = null;
    int runMode = request.getIntParameter(decryptString(19980, -22998),
        renderMode);
    launcher = factory.getLauncher(renderMode);
    result |= renderMode != runMode;
    ItemRenderer helper = null;
    boolean groupMode = false;
    ContextManager manager = request.getContextManager();
    // Takes the switching branch only when discard is set, the current launcher is configurable or
    // conditionally configurable, the mode actually changes, and the course type is not LOCKED.
    if (discard
        && (launcher.isConfigurable()
            || launcher.isConditionallyConfigurable())
        && runMode != renderMode
        && part.getType() != Feature.LOCKED) {
      CourseLauncher dataHelper = factory.getLauncher(runMode);
      // The target launcher must be configurable unless runMode is 14. Otherwise the request is
      // rejected with an unchecked exception rather than AppException.
      if (!dataHelper.isConfigurable() && runMode != 14) {
        throw new IllegalArgumentException(
            decryptString(20013, -25018));
      }
      // The new renderer starts from the launch config defaults. The launch type switches only
      // when that renderer reports itself available for this connection and object pool.
      helper = dataHelper.createRenderer(
          manager.getLaunchConfig().getDefaultSettings());
      if (helper.isAvailable(request.getConnection(),
          request.getPermittedObjectPool())) {
        setting.getDescriptor().launchType = Integer.valueOf(runMode);
        groupMode = dataHelper.hasGroupOption();
      } else {
        throw new AppException(
            new ValidationMessage().getText(getUserLocale()));
      }
    } else {
      // The stored renderer is loaded on first use so settingsChanged has something to compare
      // against. The request's renderer is then read through the launcher for renderMode.
      if (setting.getRenderer() == null) {
        setting.setRenderer(Course
            .getLauncher(setting.getDescriptor().launchType,
                course.getType())
            .loadRenderer(getConnection(), getModuleId(),
                setting.getDescriptor()));
      }
      setting.getDescriptor().launchType = Integer.valueOf(runMode);
      helper = launcher.readRenderer(request, part.getId());
      result |= settingsChanged(part, setting.getRenderer(), helper);
      groupMode = launcher.hasGroupOption();
    }
    if (groupMode) {
      // The edit-page flag is compared and stored only for launchers with a group option. It
      // reaches the course only when discard is set.
      result |= setting.isEditPage(getConnection()).booleanValue() != editPage;
      setting.setEditPage(editPage);
      if (discard) {
        part.setGroupOption(editPage);
      }
    }
    // Returns result only when the new renderer validates and the token is non-zero. Otherwise it
    // falls through to the rule message exception.
    if (helper.validate(request, part)) {
      setting.setRenderer(helper);
      if (guard != 0) {
        return result;
      }
    }
    throw new AppException(new RuleMessage().getText(getUserLocale()));
  }

  private boolean settingsChanged(Course course,
      ItemRenderer rules, ItemRenderer helper) {
    // Renders both renderers into separate buffers with the same decoded argument and compares the
    // text. Any difference in output counts as a change, even when it makes no difference in
    // behaviour.
    StringBuilder existing = new StringBuilder();
    rules.render(request, course, existing, decryptString(19974, -249));
    StringBuilder proposed = new StringBuilder();
    helper.render(request, course, proposed, decryptString(19974, -249));
    return !StringUtils.equals(existing.toString(), proposed.toString());
  }

  public CourseLookup createLegacyStore(String id) {
    // The id argument is not read, and each call returns a new lookup on the page's connection.
    return new CourseLookup(getConnection());
  }

  public String getContentValue() {
    // Defaults to the module id when the content parameter is absent.
    return request.getStringParameter(decryptString(20019, 21661),
        getModuleId());
  }

  public boolean isContentPresent() {
    String content = request.getStringParameter(
        decryptString(20019, 21661), getModuleId());
    return !content.contains("");
  }

  public List<ActionButton> createActions(Feature feature) {
    // Buttons depend on the feature, the content state, the current descriptor and the base name,
    // the same inputs canEdit uses.
    return ActionButton.create(feature, isContentPresent(), getModule(),
        getLanguageService(), getBaseName());
  }

  public ActionType getCurrentAction() {
    // Resolution uses the action parameter, the content state and this page. It runs again on each
    // call, so repeated calls within one request read the request again each time.
    return ActionType
        .resolve(request.getStringParameter(decryptString(19996, 3011)),
            isContentPresent(), this);
  }

  public String renderModule(LearningObjectDescriptor module, PageContext ui,
      Course course) {
    StringBuilder results = new StringBuilder();
    // The current launch type goes into a hidden field under the same name updateSettings reads as
    // renderMode, so a round trip posts back the original mode.
    results.append(HtmlFactory.hidden(decryptString(20029, -25535),
        module.getAttemptRange().getDescriptor().launchType));
    results.append(decryptString(20017, -17378));
    Course part = (Course) course;
    CourseLauncher dataHelper = Course
        .getLauncher(module.getAttemptRange().getDescriptor().launchType,
            part.getType());
    ContextManager manager = ui.getContextManager();
    // Loads the stored renderer on first render through createDescriptor, so the later render call
    // has a renderer.
    if (module.getAttemptRange().getRenderer() == null) {
      module.getAttemptRange()
          .setRenderer(createDescriptor(getConnection(),
              module.getAttemptRange().getDescriptor(), getModuleId(),
              course.getType()));
    }
    // && binds tighter than ||, so a configurable launcher always shows the settings block. A
    // conditionally configurable one shows it only when a launch server is present.
    if (dataHelper.isConfigurable()
        || dataHelper.isConditionallyConfigurable()
        && manager.getSettings().getLaunchServer().isPresent()) {
      String personaID = request
          .getStringParameter(decryptString(19969, 8107));
      Course.getRuleFactory(course.getType())
          .renderSettings(results, ui.getLocale(), manager,
              module.getAttemptRange(),
              ui.getContextManager().getAssignment(
                  ui.assignmentId().orNull(), request.getConnection()),
              part.getType(), personaID);
      results.append(wrapRow(getLocaleTitle(course, ui.getLocale())));
      results.append(decryptString(19989, 32481));
    }
    // The module's renderer writes into the same buffer after any settings block, using the same
    // decoded argument as settingsChanged.
    module.getAttemptRange().getRenderer().render(request, part, results,
        decryptString(19974, -249));
    // Only launchers with a group option get the extra row. Its state comes from the stored
    // edit-page flag.
    if (dataHelper.hasGroupOption()) {
      boolean meTestEnabled = module.getAttemptRange().isEditPage(home)
          .booleanValue();
      CourseView groupView = new CourseView(part,
          request.getContextManager().getGroupService(), ui.getBundle(),
          request.getContextManager().getSessionSettings());
      results.append(wrapRow(
          ui.getResourceString(decryptString(19991, 10243))));
      Element span = groupView.render(meTestEnabled);
      results.append(new TR(new TD(span).setColSpan(2)));
    }
    results.append(decryptString(19981, 27501));
    return results.toString();
  }

  public LearningObjectDescriptor lookupModuleBundle(Course course, String id) {
    LearningObjectDescriptor module = null;
    // The cache is tried first, and the course's own bundle is the fallback when the cache has no
    // entry for this id.
    module = (LearningObjectDescriptor) getSupervisor().getCourseCache()
        .getLanguageBundles(course.getId()).get(id);
    if (module == null) {
      module = course.getLanguageBundle(id);
    }
    return module;
  }

  private String getLocaleTitle(Course course, Locale locale) {
    ResourceBundle message = Messages.getMessages(locale);
    // Fills the localized message pattern with the course's default language name, shown in the
    // viewer's locale.
    String languageName = ((Course) course)
        .getDefaultLanguage().getDisplayName(locale);
    return MessageFormat.format(message.getString(decryptString(20012, -952)),
        languageName);
  }

  private TR wrapRow(String html) {
    // Builds a row with one cell spanning both columns, matching the two-column layout of the
    // group row in renderModule.
    return new TR(
        new TD(html).setColSpan(2).setClass(decryptString(19968, -13976)));
  }

  public JsonValue fromMap(Map<String, String> sessionTitles) {
    int guard = FlowGuard.continueToken();
    List<ContentField> json = Lists.newArrayList();
    // Each map entry becomes one string field in the map's iteration order. When the token is
    // zero, only the first entry is written.
    for (Map.Entry<String, String> s : sessionTitles.entrySet()) {
      json.add(new ContentField(s.getKey(), JsonValue.ofString(s.getValue())));
      if (guard == 0) {
        break;
      }
    }
    return JsonValue.ofObject(json);
  }

  private JsonValue fromList(List<String> source) {
    // Lists.transform returns a lazy view, so each element is mapped by JsonValueMapper when the
    // array reads it.
    return JsonValue.ofArray(Lists.transform(source, new JsonValueMapper(this)));
  }

  private boolean isNonNumeric(String name) {
    // Integer.parseInt throws NumberFormatException for null, blank, decimal and out-of-range
    // input, so all of these count as non-numeric.
    try {
      Integer.parseInt(name);
      return false;
    } catch (NumberFormatException ex) {
      return true;
    }
  }

  public boolean isRequiredFlag() {
    // This flag controls whether applyRules runs an action's finish step before apply.
    return request.getYnParameter(decryptString(20027, -4683));
  }

  public ItemRenderer createDescriptor(Connection c, ItemDescriptor d,
      String s, Feature featureType) {
    // Chooses the launcher from the descriptor's launch type and the course's feature type, then
    // loads the stored renderer for module id s.
    return Course.getLauncher(d.launchType, featureType)
        .loadRenderer(c, s, d);
  }

  @Override
  public void storeModule(LearningObjectDescriptor rev) {
    // Stores the descriptor only when the cache has no bundle for its language, and never replaces
    // an existing entry. If the course is not cached, nothing is stored.
    if (getSupervisor().getCourseCache().getLanguageBundles(rev.getCourseId())
        .get(rev.getLanguageId()) == null) {
      Course course = supervisor.getCourseCache().getCourse(home,
          rev.getCourseId());
      if (course != null) {
        course.setLanguageBundle(rev.getLanguageId(), rev);
      }
    }
  }

  @Override
  public boolean canEdit(LearningObjectDescriptor descriptor) {
    // The content state chooses the permission checked: MODULE_EDITOR with no name, or
    // MODULE_SESSION_EDITOR with the base name. Both also need the language service to permit the
    // descriptor.
    if (isContentPresent()) {
      if (!permissions.isGranted(MenuFunction.MODULE_EDITOR)) {
        return false;
      }
      return getLanguageService().isPermitted(descriptor, null);
    }
    if (!permissions.isGranted(MenuFunction.MODULE_SESSION_EDITOR)) {
      return false;
    }
    return getLanguageService().isPermitted(descriptor, getBaseName());
  }

  public List<LearningField> listChildren(
      LearningObjectDescriptor descriptor) {
    // Fields come from the language service, not from the cached course.
    return getLanguageService().listFields(descriptor);
  }

  private static String decryptString(final int parameterName,
      final int promptName) {
    // The table index is the XOR of the first argument with a fixed constant, kept to 16 bits.
    // Each distinct index is decoded only once and then served from decodedCache.
    final int hashCode = ((parameterName ^ 0x4e0b) & 0xFFFF);
    if (decodedCache[hashCode] == null) {
      final char[] chars = encodedStrings[hashCode].toCharArray();
      int keyByte;
      // The low byte of the first encoded character selects a key base from a fixed 256-entry
      // table, with values 255 and up falling to the default.
      switch (chars[0] & 0xFF) {
      case 0: {
        keyByte = 45;
        break;
      }
      case 1: {
        keyByte = 55;
        break;
      }
      case 2: {
        keyByte = 238;
        break;
      }
      case 3: {
        keyByte = 255;
        break;
      }
      case 4: {
        keyByte = 169;
        break;
      }
      case 5: {
        keyByte = 121;
        break;
      }
      case 6: {
        keyByte = 180;
        break;
      }
      case 7: {
        keyByte = 117;
        break;
      }
      case 8: {
        keyByte = 244;
        break;
      }
      case 9: {
        keyByte = 68;
        break;
      }
      case 10: {
        keyByte = 100;
        break;
      }
      case 11: {
        keyByte = 209;
        break;
      }
      case 12: {
        keyByte = 237;
        break;
      }
      case 13: {
        keyByte = 88;
        break;
      }
      case 14: {
        keyByte = 224;
        break;
      }
      case 15: {
        keyByte = 29;
        break;
      }
      case 16: {
        keyByte = 167;
        break;
      }
      case 17: {
        keyByte = 225;
        break;
      }
      case 18: {
        keyByte = 132;
        break;
      }
      case 19: {
        keyByte = 185;
        break;
      }
      case 20: {
        keyByte = 136;
        break;
      }
      case 21: {
        keyByte = 187;
        break;
      }
      case 22: {
        keyByte = 208;
        break;
      }
      case 23: {
        keyByte = 177;
        break;
      }
      case 24: {
        keyByte = 91;
        break;
      }
      case 25: {
        keyByte = 4;
        break;
      }
      case 26: {
        keyByte = 70;
        break;
      }
      case 27: {
        keyByte = 41;
        break;
      }
      case 28: {
        keyByte = 223;
        break;
      }
      case 29: {
        keyByte = 71;
        break;
      }
      case 30: {
        keyByte = 0;
        break;
      }
      case 31: {
        keyByte = 174;
        break;
      }
      case 32: {
        keyByte = 179;
        break;
      }
      case 33: {
        keyByte = 27;
        break;
      }
      case 34: {
        keyByte = 84;
        break;
      }
      case 35: {
        keyByte = 214;
        break;
      }
      case 36: {
        keyByte = 106;
        break;
      }
      case 37: {
        keyByte = 210;
        break;
      }
      case 38: {
        keyByte = 115;
        break;
      }
      case 39: {
        keyByte = 133;
        break;
      }
      case 40: {
        keyByte = 75;
        break;
      }
      case 41: {
        keyByte = 61;
        break;
      }
      case 42: {
        keyByte = 104;
        break;
      }
      case 43: {
        keyByte = 234;
        break;
      }
      case 44: {
        keyByte = 233;
        break;
      }
      case 45: {
        keyByte = 190;
        break;
      }
      case 46: {
        keyByte = 166;
        break;
      }
      case 47: {
        keyByte = 172;
        break;
      }
      case 48: {
        keyByte = 10;
        break;
      }
      case 49: {
        keyByte = 51;
        break;
      }
      case 50: {
        keyByte = 74;
        break;
      }
      case 51: {
        keyByte = 131;
        break;
      }
      case 52: {
        keyByte = 216;
        break;
      }
      case 53: {
        keyByte = 89;
        break;
      }
      case 54: {
        keyByte = 69;
        break;
      }
      case 55: {
        keyByte = 157;
        break;
      }
      case 56: {
        keyByte = 2;
        break;
      }
      case 57: {
        keyByte = 25;
        break;
      }
      case 58: {
        keyByte = 235;
        break;
      }
      case 59: {
        keyByte = 78;
        break;
      }
      case 60: {
        keyByte = 46;
        break;
      }
      case 61: {
        keyByte = 176;
        break;
      }
      case 62: {
        keyByte = 125;
        break;
      }
      case 63: {
        keyByte = 47;
        break;
      }
      case 64: {
        keyByte = 52;
        break;
      }
      case 65: {
        keyByte = 251;
        break;
      }
      case 66: {
        keyByte = 34;
        break;
      }
      case 67: {
        keyByte = 33;
        break;
      }
      case 68: {
        keyByte = 127;
        break;
      }
      case 69: {
        keyByte = 119;
        break;
      }
      case 70: {
        keyByte = 99;
        break;
      }
      case 71: {
        keyByte = 242;
        break;
      }
      case 72: {
        keyByte = 175;
        break;
      }
      case 73: {
        keyByte = 112;
        break;
      }
      case 74: {
        keyByte = 163;
        break;
      }
      case 75: {
        keyByte = 152;
        break;
      }
      case 76: {
        keyByte = 204;
        break;
      }
      case 77: {
        keyByte = 151;
        break;
      }
      case 78: {
        keyByte = 14;
        break;
      }
      case 79: {
        keyByte = 162;
        break;
      }
      case 80: {
        keyByte = 57;
        break;
      }
      case 81: {
        keyByte = 109;
        break;
      }
      case 82: {
        keyByte = 232;
        break;
      }
      case 83: {
        keyByte = 135;
        break;
      }
      case 84: {
        keyByte = 139;
        break;
      }
      case 85: {
        keyByte = 38;
        break;
      }
      case 86: {
        keyByte = 230;
        break;
      }
      case 87: {
        keyByte = 239;
        break;
      }
      case 88: {
        keyByte = 203;
        break;
      }
      case 89: {
        keyByte = 243;
        break;
      }
      case 90: {
        keyByte = 165;
        break;
      }
      case 91: {
        keyByte = 199;
        break;
      }
      case 92: {
        keyByte = 58;
        break;
      }
      case 93: {
        keyByte = 182;
        break;
      }
      case 94: {
        keyByte = 21;
        break;
      }
      case 95: {
        keyByte = 35;
        break;
      }
      case 96: {
        keyByte = 212;
        break;
      }
      case 97: {
        keyByte = 148;
        break;
      }
      case 98: {
        keyByte = 6;
        break;
      }
      case 99: {
        keyByte = 85;
        break;
      }
      case 100: {
        keyByte = 19;
        break;
      }
      case 101: {
        keyByte = 194;
        break;
      }
      case 102: {
        keyByte = 145;
        break;
      }
      case 103: {
        keyByte = 254;
        break;
      }
      case 104: {
        keyByte = 236;
        break;
      }
      case 105: {
        keyByte = 202;
        break;
      }
      case 106: {
        keyByte = 30;
        break;
      }
      case 107: {
        keyByte = 252;
        break;
      }
      case 108: {
        keyByte = 48;
        break;
      }
      case 109: {
        keyByte = 13;
        break;
      }
      case 110: {
        keyByte = 1;
        break;
      }
      case 111: {
        keyByte = 16;
        break;
      }
      case 112: {
        keyByte = 221;
        break;
      }
      case 113: {
        keyByte = 116;
        break;
      }
      case 114: {
        keyByte = 42;
        break;
      }
      case 115: {
        keyByte = 110;
        break;
      }
      case 116: {
        keyByte = 206;
        break;
      }
      case 117: {
        keyByte = 147;
        break;
      }
      case 118: {
        keyByte = 173;
        break;
      }
      case 119: {
        keyByte = 153;
        break;
      }
      case 120: {
        keyByte = 94;
        break;
      }
      case 121: {
        keyByte = 3;
        break;
      }
      case 122: {
        keyByte = 82;
        break;
      }
      case 123: {
        keyByte = 137;
        break;
      }
      case 124: {
        keyByte = 36;
        break;
      }
      case 125: {
        keyByte = 77;
        break;
      }
      case 126: {
        keyByte = 168;
        break;
      }
      case 127: {
        keyByte = 59;
        break;
      }
      case 128: {
        keyByte = 246;
        break;
      }
      case 129: {
        keyByte = 103;
        break;
      }
      case 130: {
        keyByte = 49;
        break;
      }
      case 131: {
        keyByte = 249;
        break;
      }
      case 132: {
        keyByte = 215;
        break;
      }
      case 133: {
        keyByte = 149;
        break;
      }
      case 134: {
        keyByte = 247;
        break;
      }
      case 135: {
        keyByte = 92;
        break;
      }
      case 136: {
        keyByte = 67;
        break;
      }
      case 137: {
        keyByte = 138;
        break;
      }
      case 138: {
        keyByte = 207;
        break;
      }
      case 139: {
        keyByte = 93;
        break;
      }
      case 140: {
        keyByte = 164;
        break;
      }
      case 141: {
        keyByte = 195;
        break;
      }
      case 142: {
        keyByte = 50;
        break;
      }
      case 143: {
        keyByte = 113;
        break;
      }
      case 144: {
        keyByte = 79;
        break;
      }
      case 145: {
        keyByte = 56;
        break;
      }
      case 146: {
        keyByte = 7;
        break;
      }
      case 147: {
        keyByte = 146;
        break;
      }
      case 148: {
        keyByte = 219;
        break;
      }
      case 149: {
        keyByte = 196;
        break;
      }
      case 150: {
        keyByte = 170;
        break;
      }
      case 151: {
        keyByte = 201;
        break;
      }
      case 152: {
        keyByte = 90;
        break;
      }
      case 153: {
        keyByte = 231;
        break;
      }
      case 154: {
        keyByte = 253;
        break;
      }
      case 155: {
        keyByte = 105;
        break;
      }
      case 156: {
        keyByte = 217;
        break;
      }
      case 157: {
        keyByte = 76;
        break;
      }
      case 158: {
        keyByte = 144;
        break;
      }
      case 159: {
        keyByte = 97;
        break;
      }
      case 160: {
        keyByte = 40;
        break;
      }
      case 161: {
        keyByte = 64;
        break;
      }
      case 162: {
        keyByte = 191;
        break;
      }
      case 163: {
        keyByte = 107;
        break;
      }
      case 164: {
        keyByte = 63;
        break;
      }
      case 165: {
        keyByte = 123;
        break;
      }
      case 166: {
        keyByte = 155;
        break;
      }
      case 167: {
        keyByte = 150;
        break;
      }
      case 168: {
        keyByte = 5;
        break;
      }
      case 169: {
        keyByte = 114;
        break;
      }
      case 170: {
        keyByte = 22;
        break;
      }
      case 171: {
        keyByte = 229;
        break;
      }
      case 172: {
        keyByte = 222;
        break;
      }
      case 173: {
        keyByte = 108;
        break;
      }
      case 174: {
        keyByte = 193;
        break;
      }
      case 175: {
        keyByte = 129;
        break;
      }
      case 176: {
        keyByte = 17;
        break;
      }
      case 177: {
        keyByte = 227;
        break;
      }
      case 178: {
        keyByte = 213;
        break;
      }
      case 179: {
        keyByte = 62;
        break;
      }
      case 180: {
        keyByte = 102;
        break;
      }
      case 181: {
        keyByte = 198;
        break;
      }
      case 182: {
        keyByte = 192;
        break;
      }
      case 183: {
        keyByte = 205;
        break;
      }
      case 184: {
        keyByte = 218;
        break;
      }
      case 185: {
        keyByte = 101;
        break;
      }
      case 186: {
        keyByte = 220;
        break;
      }
      case 187: {
        keyByte = 15;
        break;
      }
      case 188: {
        keyByte = 81;
        break;
      }
      case 189: {
        keyByte = 96;
        break;
      }
      case 190: {
        keyByte = 171;
        break;
      }
      case 191: {
        keyByte = 32;
        break;
      }
      case 192: {
        keyByte = 24;
        break;
      }
      case 193: {
        keyByte = 11;
        break;
      }
      case 194: {
        keyByte = 159;
        break;
      }
      case 195: {
        keyByte = 248;
        break;
      }
      case 196: {
        keyByte = 158;
        break;
      }
      case 197: {
        keyByte = 189;
        break;
      }
      case 198: {
        keyByte = 130;
        break;
      }
      case 199: {
        keyByte = 134;
        break;
      }
      case 200: {
        keyByte = 86;
        break;
      }
      case 201: {
        keyByte = 26;
        break;
      }
      case 202: {
        keyByte = 95;
        break;
      }
      case 203: {
        keyByte = 211;
        break;
      }
      case 204: {
        keyByte = 161;
        break;
      }
      case 205: {
        keyByte = 181;
        break;
      }
      case 206: {
        keyByte = 228;
        break;
      }
      case 207: {
        keyByte = 122;
        break;
      }
      case 208: {
        keyByte = 178;
        break;
      }
      case 209: {
        keyByte = 128;
        break;
      }
      case 210: {
        keyByte = 124;
        break;
      }
      case 211: {
        keyByte = 8;
        break;
      }
      case 212: {
        keyByte = 156;
        break;
      }
      case 213: {
        keyByte = 53;
        break;
      }
      case 214: {
        keyByte = 28;
        break;
      }
      case 215: {
        keyByte = 54;
        break;
      }
      case 216: {
        keyByte = 83;
        break;
      }
      case 217: {
        keyByte = 37;
        break;
      }
      case 218: {
        keyByte = 240;
        break;
      }
      case 219: {
        keyByte = 44;
        break;
      }
      case 220: {
        keyByte = 39;
        break;
      }
      case 221: {
        keyByte = 65;
        break;
      }
      case 222: {
        keyByte = 23;
        break;
      }
      case 223: {
        keyByte = 142;
        break;
      }
      case 224: {
        keyByte = 31;
        break;
      }
      case 225: {
        keyByte = 245;
        break;
      }
      case 226: {
        keyByte = 143;
        break;
      }
      case 227: {
        keyByte = 80;
        break;
      }
      case 228: {
        keyByte = 126;
        break;
      }
      case 229: {
        keyByte = 160;
        break;
      }
      case 230: {
        keyByte = 118;
        break;
      }
      case 231: {
        keyByte = 186;
        break;
      }
      case 232: {
        keyByte = 60;
        break;
      }
      case 233: {
        keyByte = 43;
        break;
      }
      case 234: {
        keyByte = 120;
        break;
      }
      case 235: {
        keyByte = 200;
        break;
      }
      case 236: {
        keyByte = 20;
        break;
      }
      case 237: {
        keyByte = 184;
        break;
      }
      case 238: {
        keyByte = 183;
        break;
      }
      case 239: {
        keyByte = 73;
        break;
      }
      case 240: {
        keyByte = 140;
        break;
      }
      case 241: {
        keyByte = 9;
        break;
      }
      case 242: {
        keyByte = 197;
        break;
      }
      case 243: {
        keyByte = 98;
        break;
      }
      case 244: {
        keyByte = 154;
        break;
      }
      case 245: {
        keyByte = 111;
        break;
      }
      case 246: {
        keyByte = 12;
        break;
      }
      case 247: {
        keyByte = 72;
        break;
      }
      case 248: {
        keyByte = 226;
        break;
      }
      case 249: {
        keyByte = 188;
        break;
      }
      case 250: {
        keyByte = 66;
        break;
      }
      case 251: {
        keyByte = 18;
        break;
      }
      case 252: {
        keyByte = 250;
        break;
      }
      case 253: {
        keyByte = 87;
        break;
      }
      case 254: {
        keyByte = 141;
        break;
      }
      default: {
        keyByte = 241;
        break;
      }
      }
      final int keyBase = keyByte;
      // Two starting keys come from the second argument's low byte and its next byte, each minus
      // the key base and wrapped into 0–255. For example, a low byte of 10 with a base of 45 gives
      // 10 − 45 + 256 = 221.
      int keyA = ((promptName & 0xFF) - keyBase);
      if (keyA < 0) {
        keyA += 256;
      }
      int keyB = (((promptName & 0xFFFF) >>> 8) - keyBase);
      if (keyB < 0) {
        keyB += 256;
      }
      // Even and odd positions use separate keys. After each character is XORed, its key is
      // rotated right by three within a byte and mixed with the decoded character, so each output
      // depends on all earlier ones.
      for (int i = 0; i < chars.length; ++i) {
        if (i % 2 == 0) {
          chars[i] ^= keyA;
          keyA = ((keyA >>> 3 | keyA << 5) ^ chars[i]) & 0xFF;
        } else {
          chars[i] ^= keyB;
          keyB = ((keyB >>> 3 | keyB << 5) ^ chars[i]) & 0xFF;
        }
      }
      // Interning gives equal decoded strings one shared instance, and caching makes later calls
      // with the same index cheap.
      decodedCache[hashCode] = new String(chars).intern();
    }
    return decodedCache[hashCode];
  }

  /**
   * Written once by the static initializer before any decryptString call, which assumes it is
   * already filled.
   */
  private static final String[] encodedStrings;

  /**
   * Has as many slots as the table, and a null slot means that index has not been decoded yet.
   */
  private static final String[] decodedCache;

  // Decodes the two length-prefixed string tables, then the public parameter names.
  static {
    // Sixty-six slots hold the decoded entries of both passes, written in order through write.
    final String[] data = new String[66];
    int write = 0;
    String encoded = "";
    int end = "".length();
    int len = 18;
    int start = -1;
    int mask = 21;
    boolean lastPart = false;
    for (;;) {
      ++start;
      final char[] chars = encoded.substring(start, start + len).toCharArray();
      int n = 0;
      do {
        int key;
        // The per-character key repeats every seven positions and is XORed with the pass mask, so
        // the two passes decode the same positions differently.
        switch (n % 7) {
        case 0: {
          key = 197;
          break;
        }
        case 1: {
          key = 22;
          break;
        }
        case 2: {
          key = 185;
          break;
        }
        case 3: {
          key = 250;
          break;
        }
        case 4: {
          key = 105;
          break;
        }
        case 5: {
          key = 166;
          break;
        }
        default: {
          key = 58;
          break;
        }
        }
        chars[n] = (char) (chars[n] ^ (mask ^ key));
        ++n;
      } while (n < chars.length);
      data[write++] = new String(chars).intern();
      // After each entry, the next character is read as the length of the following entry, and the
      // loop moves past it with the pre-increment at the top.
      if ((start += len) < end) {
        len = encoded.charAt(start);
        continue;
      }
      // After the first pass, the loop resets start, mask and the initial length for the second
      // pass. The lastPart flag ends the loop after that pass.
      if (lastPart) {
        break;
      }
      encoded = "";
      end = "".length();
      len = 9;
      start = -1;
      mask = 55;
      lastPart = true;
    }
    encodedStrings = data;
    // Allocated to match the data table so every index decryptString computes has a cache slot.
    decodedCache = new String[66];
    // The public names are assigned only after both tables exist, because each assignment calls
    // decryptString.
    moduleIdParameter = decryptString(20030, 30857);
    unusedParameterM = decryptString(20006, 25161);
    descriptionParameter = decryptString(20028, 28654);
    unusedParameterG = decryptString(20031, -30283);
    actionParameter = decryptString(19996, 3011);
    multiValueParameter = decryptString(20025, 18772);
    unusedParameterN = decryptString(20000, 28297);
    pageParameter = decryptString(20018, -19854);
    contentParameter = decryptString(20019, 21661);
    unusedParameterL = decryptString(19973, 31854);
    unusedParameterF = decryptString(19987, 21444);
    unusedParameterI = decryptString(19979, -23166);
    unusedParameterE = decryptString(19990, 18408);
  }

}
