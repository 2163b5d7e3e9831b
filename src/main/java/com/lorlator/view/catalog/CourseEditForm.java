/*
 * Renders the HTML edit form for a catalog item. writeContent pulls in the page scripts and hands
 * off to appendPage, appendScripts writes escaped localized strings into a script block, and
 * appendBody writes the sections in one order: basic fields, recipients, owner, numbered fields,
 * social features, attributes, then optional extra fields. Most sections sit between a
 * TxGuard.open and TxGuard.close pair, and what each shows depends on the item's Feature type, its
 * runtime class, and the current user's permissions and menu access. The setters must run before
 * rendering, because the append methods read the fields they set. Every markup fragment, resource
 * key and element id comes from lookupString, which decodes entries of a string table built in the
 * static initializer and caches each result.
 */
package com.lorlator.view.catalog;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lorlator.appl.CatalogItem;
import com.lorlator.appl.ForumScope;
import com.lorlator.appl.RecipientType;
import com.lorlator.appl.WikiAccess;
import com.lorlator.appl.catalog.CommentMode;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.Course;
import com.lorlator.appl.course.TargetedCourse;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.items.PeriodItem;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.EnabledState;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.custom.porsche.gui.steps.licenses.requiredLicenses;
import com.lorlator.custom.porsche.logic.steps.ConfigFlags;
import com.lorlator.custom.porsche.logic.steps.RequesterLookup;
import com.lorlator.custom.porsche.logic.steps.StepSwitchMap;
import com.lorlator.net.NameValuePair;
import com.lorlator.picker.CatalogSettings;
import com.lorlator.picker.ForumCategoryPicker;
import com.lorlator.picker.ForumPicker;
import com.lorlator.picker.GrantButtons;
import com.lorlator.tx.catalog.util.TxGuard;
import com.lorlator.ui.FormOptions;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.ExtraFieldRenderer;
import com.lorlator.util.ExtraFields;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Pair;
import com.lorlator.util.delta.DeltaListHelper;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalog.render.AttributeElementRenderer;
import com.lorlator.view.component.ElementGroup;
import com.lorlator.view.component.toggle.DescendantTraversal;
import com.lorlator.view.component.toggle.ToggleCheckbox;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.form.RadioElement;
import com.lorlator.view.form.TextAreaModel;
import com.lorlator.view.ViewKit;
import com.lorlator.view.users.UserTableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.B;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.HR;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

public final class CourseEditForm extends CatalogPage {
  /**
   * Element id of the enable checkbox built in createEnabledRow. It is assigned in the static
   * initializer only after the string table exists, because it is produced by lookupString.
   */
  public static final String ENABLED_ID;

  public static final String REQUIRED_VALUE;

  public static final int MAX_TEXT_LENGTH = 150;

  /**
   * Key handed to PhotoUploader.render in appendOwnerSection to identify the photo field.
   */
  private static final String PHOTO_KEY;

  private static final String DEFAULT_VALUE;

  /**
   * Display size of every numbered-field input, both the filled rows and the extra empty row in
   * appendNumberedFields.
   */
  private static final int VALUE_SIZE = 59;

  /**
   * Display size shared by the name input in appendMaxLengthRow and the tags input in
   * appendFields.
   */
  private static final int NAME_SIZE = 60;

  /**
   * Stays null unless setExtraFields is called. While it is null, appendBody leaves out the whole
   * extra-field section.
   */
  private ExtraFields extraFields = null;

  private final AttributeSet attributes;

  private final String customHtml;

  /**
   * Read only in appendBody, where it is turned into text and paired with a label in the exclude
   * list passed to ExtraFieldRenderer.
   */
  private final int userLimit;

  /**
   * When false, appendMaxLengthRow renders the name field locked and skips its key-up handler,
   * maximum length, id and length hint.
   */
  private final boolean editable;

  /**
   * Per-attribute permissions, passed unchanged to AttributeElementRenderer.render.
   */
  private final Map<String, AttributePermission> permissions;

  /**
   * Passed to GrantButtons.append. It must not be null, because appendOwnerSection calls isEmpty
   * on it to decide whether the tail label paragraph is added.
   */
  private final Map<String, String> extraParams;

  /**
   * Starts as null. appendRecipientSection calls render on it when a LOGOUT item's recipient type
   * is SELECTED_USER, so setTableView must be called before rendering in that case.
   */
  private UserTableView tableView;

  /**
   * Languages and name/value pairs passed to ViewKit.languageSelect by createLanguageSelect.
   */
  private Collection<SystemLanguage> languages;

  private Collection<NameValuePair> nameValues;

  /**
   * Used as the name input's maxlength when editable. It keeps the int default of 0 until
   * setMaxLength is called.
   */
  private int maxLength;

  /**
   * When true, appendOwnerSection adds the owner-user and owner-group select rows.
   */
  private boolean showUserLists;

  /**
   * Key sets handed to FormOptions.keyedOptions, the first for the user select and groupKeys for
   * the group select.
   */
  private Set<String> userKeys;

  private Set<String> groupKeys;

  private Set<String> permittedKeys;

  /**
   * Initial value of the wiki name input. A null value renders as empty through
   * StringUtils.defaultString.
   */
  private String wikiName;

  /**
   * When null, the wiki browse button is disabled. Otherwise the value is spliced between two
   * fixed fragments to form the button's onclick handler.
   */
  private String wikiUrl;

  /**
   * Id of the div that wraps the selected-user table in appendRecipientSection.
   */
  private static final String DIV_ID;

  private static final String SECTION_ID;

  /**
   * Stores every argument as given, without copying. The collections and key sets are read later
   * by the append methods, so changes the caller makes to them before rendering show up in the
   * form.
   */
  public CourseEditForm(String title, CatalogItem item, String url, String description, boolean writeError,
      AttributeSet attributes, String customHtml, int userLimit,
      boolean editable, Map<String, AttributePermission> permissions, Map<String, String> extraParams,
      Collection<SystemLanguage> languages, Collection<NameValuePair> nameValues,
      Set<String> uKeys, Set<String> gKeys, Set<String> pKeys) {
    super(title, item, url, description, writeError);
    this.attributes = attributes;
    this.customHtml = customHtml;
    this.userLimit = userLimit;
    this.editable = editable;
    this.permissions = permissions;
    this.extraParams = extraParams;
    // Explicitly null so that the selected-user branch depends on setTableView having been called.
    tableView = null;
    this.languages = languages;
    this.nameValues = nameValues;

    userKeys = uKeys;
    groupKeys = gKeys;
    permittedKeys = pKeys;
  }

  @Override
  protected void addFormElements(PageContext ctx, Form form) {
    super.addFormElements(ctx, form);

    form.addElement(HtmlFactory.hiddenField(lookupString(-14031, 18372)));
    form.addElement(HtmlFactory.hiddenField(lookupString(-13858, 13086)));
    form.addElement(HtmlFactory.hiddenField(lookupString(-13902, 22005)));
  }

  public final void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public final void setShowUserLists(boolean showUserLists) {
    this.showUserLists = showUserLists;
  }

  @Override
  public final void writeContent(PageContext ctx) {
    StringBuilder b = ctx.getPageBuffer();
    Info info = ContextManager.getInstance().getInfo();
    MessageBundle msgBundle = ctx.getBundle();

    HtmlUtil.includeScript(b, lookupString(-13906, 5599), msgBundle, info);

    AttributeElementRenderer.appendScript(b, lookupString(-13891, -31928), svo,
        attributes.getAttributes(), false);

    // LOGOUT is also the only type for which appendRecipientSection renders anything, so these
    // three extra script includes go with that section.
    if (Feature.LOGOUT.equals(svo.getType())) {
      HtmlUtil.includeScript(b, lookupString(-13886, 25127), msgBundle, info);
      HtmlUtil.includeScript(b, lookupString(-13833, 4346), msgBundle, info);
      HtmlUtil.includeScript(b, lookupString(-13882, 25841), msgBundle, info);
    }

    appendPage(ctx, b, true);
  }

  @Override
  public final void appendScripts(StringBuilder buffer, ResourceBundle bundle) {
    // escapeEcmaScript escapes quotes, backslashes and line breaks in the localized text so it
    // cannot end the surrounding script string literal early. The key is the one
    // appendMaxLengthRow uses for the name field's label.
    buffer.append(lookupString(-13854, -18452))
        .append(StringEscapeUtils.escapeEcmaScript(bundle.getString(lookupString(-14039, -21765))))
        .append(lookupString(-14061, 3707)).append('\n');

    // Uses the same condition that makes appendFields fill a blank description with the default
    // text. The key matches the description text area's label.
    if (svo.getType().hasDefaultDescription()) {
      buffer.append(lookupString(-13914, 2285))
          .append(StringEscapeUtils.escapeEcmaScript(
              bundle.getString(lookupString(-13958, 11545))))
          .append(lookupString(-14061, 3707)).append('\n');
    }

    // Closing fragment written whether or not the optional description string was added.
    buffer.append(lookupString(-13985, -1166)).append('\n');
  }

  @Override
  public final void appendBody(PageContext ctx, StringBuilder buffer) {
    ContextManager cm = ContextManager.getInstance();
    ResourceBundle msgBundle = ctx.getBundle();

    // A block element built from two decoded strings, written before any form section.
    buffer.append(HtmlFactory.block(lookupString(-13838, -2639), lookupString(-13826, 7643)));

    buffer.append(lookupString(-13894, -6348));

    // Passes maxLength, so setMaxLength has to run before the page is rendered.
    appendFields(buffer, msgBundle, maxLength, cm, ctx.calendarFactory(),
        ctx.timeZone(), ctx);

    appendRecipientSection(ctx, buffer);
    appendOwnerSection(ctx, buffer);
    appendNumberedFields(ctx, buffer);
    appendSocialSection(ctx, buffer);
    appendAttributes(ctx, buffer);

    // The extra-field section appears only after setExtraFields has supplied a non-null value.
    if (this.extraFields != null) {
      TxGuard.open(buffer, msgBundle.getString(lookupString(-13999, -6581)),
          msgBundle.getString(lookupString(-13962, 28987)));
      buffer.append(lookupString(-13998, -10726));

      List<Pair<String, String>> excludeList = new LinkedList<>();

      // Types that report a user limit, plus QUOTA and ADMIN, add one pair of (localized label,
      // userLimit as text). For example, a userLimit of 25 becomes the value "25".
      if (svo.getType().hasUserLimit()
          || (svo.getType() == Feature.QUOTA)
          || (svo.getType() == Feature.ADMIN)) {
        excludeList.add(new Pair<>(
            msgBundle.getString(lookupString(-13860, -8866)),
            String.valueOf(userLimit)));
      }

      // Renders the extra fields, passing the pairs collected above as the exclude list, which
      // stays empty for types that fail the check.
      ExtraFieldRenderer.render(buffer, extraFields, excludeList, msgBundle);

      buffer.append(lookupString(-13875, 21115));
      TxGuard.close(buffer);
    }

    // Closing fragment for the body, written after every section.
    buffer.append(lookupString(-13919, -21213));
  }

  /**
   * Renders the dynamic attributes. With attribute permission, the attributes covered by
   * StepSwitchMap are split off and rendered in a second block built by requiredLicenses. Any
   * custom HTML goes in a box after the attribute section.
   */
  private final void appendAttributes(PageContext ctx, StringBuilder buffer) {
    // Stays empty unless the permission branch runs, which keeps the covered-attribute block
    // further down from being written.
    List coveredAttributes = new ArrayList<>();
    final String[] flags = CatalogPage.controlFlags();
    final ResourceBundle bundle = ctx.getBundle();

    TxGuard.open(buffer, bundle.getString(lookupString(-13897, -10471)),
        bundle.getString(lookupString(-14075, 23732)));

    AttributeSet renderSet = attributes;
    final ContextManager cm = ContextManager.getInstance();
    // with attribute permission, the step-covered attributes are left out here and rendered below
    if (cm.getCurrentUser().getPermissions().hasAttributePermission()) {
      // Works on a copy so that removeAll does not change the list held by the attributes field.
      List list = new ArrayList<>(attributes.getAttributes());
      coveredAttributes = StepSwitchMap.filterCovered(list);
      list.removeAll(coveredAttributes);
      // A new AttributeSet from the remaining list, so renderSet no longer points to the
      // attributes field. The check further down relies on that.
      renderSet = new AttributeSet(list);
    }

    AttributeElementRenderer r = new AttributeElementRenderer<>(svo, renderSet);

    r.setCallback(callback);
    // The trailing argument is the same decoded string passed to appendScript in writeContent. A
    // null result is skipped instead of being appended.
    Element el = r.render(ctx, true, null, permissions, false, ctx.getDocumentRoot(),
        ctx.timeZone(), lookupString(-13891, -31928));
    if (el != null) {
      buffer.append(el);
    }

    // Reference inequality shows that the permission branch ran. Both conditions are needed,
    // because the branch can run and still find no covered attributes.
    if (renderSet != attributes && !coveredAttributes.isEmpty()) {
      buffer.append(lookupString(-14037, 14569));
      buffer.append(lookupString(-14028, -6593));

      final StringBuilder builder = new StringBuilder();
      final boolean disableConfig = ConfigFlags.isConfigDisabled(cm);
      // The requester lookup runs only when configuration is not disabled and the covered
      // attributes have targets. In every other case requester stays Optional.absent().
      final boolean disableTargets = !StepSwitchMap.hasTargets(coveredAttributes);
      final List maps = StepSwitchMap.toSwitchMaps(coveredAttributes);
      Optional requester = Optional.absent();
      if (!disableConfig && !disableTargets) {
        requester = RequesterLookup.find(svo.getName(), coveredAttributes, cm, null);
      }

      // Built from the full attribute set, not from renderSet, along with the switch maps and the
      // two disable flags worked out above.
      final requiredLicenses licenses = new requiredLicenses(attributes, bundle, maps, disableTargets, disableConfig, requester);

      // When the licenses are not editable, their message is written directly and no form
      // fragments go into builder, unless controlFlags returned non-null.
      final boolean showForm = licenses.isEditable();
      if (!showForm) {
        buffer.append(licenses.getMessage());
      }
      if (showForm || flags != null) {
        builder.append(lookupString(-14009, -4748));

        // Opening fragment, localized heading and closing fragment joined into one string before
        // it is appended.
        builder.append(lookupString(-13957, 12471) + bundle.getString(lookupString(-13970, -24093)) + lookupString(-13879, -219));

        // A null form is skipped, so only the wrapper fragments are written.
        Element theForm = licenses.createForm();
        if (theForm != null) {
          builder.append(theForm);
        }

        builder.append(lookupString(-13917, 29235));
      }
      // This fixed fragment is written before builder, which may be empty when showForm is false.
      buffer.append(lookupString(-13830, -18618));
      buffer.append(builder);
    }

    // Closes the attribute section before the custom HTML box, so the box sits outside it.
    TxGuard.close(buffer);

    // isNotBlank leaves out null, empty and whitespace-only customHtml. Otherwise the HTML is
    // placed between two fixed fragments inside a box.
    if (StringUtils.isNotBlank(customHtml)) {
      HtmlUtil.beginBox(buffer);
      buffer.append(
          lookupString(-13908, -3030) + customHtml + lookupString(-13887, -23156));
      HtmlUtil.endBox(buffer);
    }
  }

  /**
   * Preselects the item's current language. The final true is passed to ViewKit.languageSelect
   * unchanged.
   */
  public final Select createLanguageSelect(ResourceBundle msgBundle) {
    return ViewKit.languageSelect(msgBundle, languages, nameValues, lookupString(-14055, -24465),
        svo.getLanguage(), true);
  }

  /**
   * Writes the basic-fields section. It covers name, description, tags, language, category, code,
   * notes, the enable row, the comment options, training material, highlight and date fields.
   * Which rows appear depends on the item's Feature type and class and on the current user's
   * permissions.
   */
  private final void appendFields(
      StringBuilder buffer, ResourceBundle msgBundle, int max,
      ContextManager cm, CalendarFactory calendarFactory, TimeZone tz, PageContext pageContext) {
    final String[] flags = CatalogPage.controlFlags();
    // Composite items and other items use different heading keys. The second argument is the same
    // in both cases.
    TxGuard.open(buffer,
        svo.isComposite() ?
            msgBundle.getString(lookupString(-13842, 25970))
            :
            msgBundle.getString(lookupString(-14003, 24458)),
        msgBundle.getString(lookupString(-13947, -27110)));

    // The item name is shown in bold as plain read-only text, separate from the editable
    // display-name field that appendMaxLengthRow adds next.
    buffer.append(new TR()
        .addElement(new TD(msgBundle.getString(lookupString(-13982, -18793))
            + lookupString(-13910, 18661)
        ))
        .addElement(new TD(new B().addElement(svo.getName()))
            .setAlign(lookupString(-13995, 9894))));

    appendMaxLengthRow(buffer, msgBundle, max);

    // A null description becomes "". For example, a null description on a type with a default
    // description becomes "", is then seen as blank, and is replaced by the bundle's default text.
    String description = svo.getDescription() != null ? svo.getDescription() : "";

    if (svo.getType().hasDefaultDescription() && StringUtils.isBlank(description)) {
      description = msgBundle.getString(lookupString(-13845, -2857));
    }

    // Uses the same 10 and 53 dimensions as the notes area in appendDescription. The label key
    // matches the one appendScripts escapes.
    TextAreaModel model = HtmlFactory.textArea(lookupString(-13975, -22077),
        description, 10, 53, msgBundle.getString(lookupString(-13958, 11545)),
        callback);

    TD desc = new TD();
    TextArea ta = model.getTextArea();

    // The extra CSS class is set only when a callback exists. The same check appears in
    // appendDescription.
    if (callback != null) {
      ta.setClass(lookupString(-13989, -20925));
    }

    ta.setWrap(lookupString(-14023, 18826));
    ta.setStyle(lookupString(-14065, 31704));

    buffer.append(lookupString(-14074, -7116))
        .append(model.getLabel());
    buffer.append(lookupString(-14058, 21538));

    desc.addElement(ta).setVAlign(lookupString(-14019, -14312));
    desc.setAlign(lookupString(-13995, 9894));

    buffer.append(desc);

    buffer.append(lookupString(-13984, 27201));

    // Prefilled with the item's keywords, with maxlength 500 and display size NAME_SIZE.
    FormField tagsField = HtmlFactory.textField(lookupString(-14048, -15020), svo.getKeywords(), msgBundle.getString(lookupString(-13837, -4858)));
    buffer.append(lookupString(-13998, -10726))
        .append(tagsField.getLabel())
        .append(lookupString(-13869, -20457));

    buffer.append(tagsField.getInput().setMaxlength(500).setSize(NAME_SIZE));
    buffer.append(lookupString(-13875, 21115));

    buffer.append(lookupString(-13998, -10726))
        .append(msgBundle.getString(lookupString(-13946, -27137)))
        .append(lookupString(-13978, 15764));

    // The same select that createLanguageSelect returns to outside callers.
    final Select langBox = createLanguageSelect(msgBundle);
    buffer.append(langBox);

    buffer.append(lookupString(-13875, 21115));

    // HOME and LEARNING items get no category select.
    if (svo.getType() != Feature.HOME
        && svo.getType() != Feature.LEARNING) {

      List l;

      // With empty-selection permission, an unselected empty option is placed before the category
      // options, so the user can clear the category.
      if (cm.getCurrentUser().getPermissions().allowsEmptySelection()) {
        l = new ArrayList<>();
        Option emptyItem = new Option().setSelected(false)
            .setValue(lookupString(-14050, 10437))
            .addElement(msgBundle.getString(lookupString(-13973, 419)));
        l.add(emptyItem);
        l.addAll(FormOptions.categoryOptions(
            svo.getCategoryIds(), msgBundle, false, cm.getDirectory().getCategories().getAll()));

        if (flags != null) {
          l = FormOptions.categoryOptions(
              svo.getCategoryIds(), msgBundle, false, cm.getDirectory().getCategories().getAll());
        }
      } else {
        l = FormOptions.categoryOptions(
            svo.getCategoryIds(), msgBundle, false, cm.getDirectory().getCategories().getAll());
      }
      // The same decoded string is passed as both the first and third argument, matching name and
      // id.
      LabeledSelect box = new LabeledSelect(lookupString(-13900, -6548),
          msgBundle.getString(lookupString(-13905, -11750)), lookupString(-13900, -6548),
          l, msgBundle.getLocale());
      buffer.append(lookupString(-14054, -27798))
          .append(new TD(box.getLabel() + lookupString(-13910, 18661)));
      buffer.append(new TD(box.getSelect())
          .setAlign(lookupString(-13995, 9894)));
      buffer.append(lookupString(-13984, 27201));
    }

    String code = svo.getCode();
    // Prefilled with the item's code. The code is also logged at debug level before the row is
    // written.
    FormField codeField = HtmlFactory.textField(lookupString(-13832, -9251), code, msgBundle.getString(lookupString(-14056, -24787)));

    AppLogger.get().debug(lookupString(-13851, -25035) + code + "");
    buffer.append(lookupString(-13998, -10726))
        .append(codeField.getLabel() + lookupString(-13910, 18661))
        .append(lookupString(-13968, 9411));
    // Limits the code input to 100 characters with display size 40.
    buffer.append(codeField.getInput().setMaxlength(100).setSize(40));

    buffer.append(lookupString(-13875, 21115));

    appendDescription(buffer, msgBundle);
    // createEnabledRow returns an empty element for non-SWITCHABLE items, so this append needs no
    // type check.
    buffer.append(createEnabledRow(pageContext));

    // Seven types leave out the comment options: NOTICE, HOME, BANNER, LEARNING, AUDITOR, SETTINGS
    // and PROFILE.
    if (svo.getType() != Feature.NOTICE &&
        svo.getType() != Feature.HOME &&
            svo.getType() != Feature.BANNER &&
            svo.getType() != Feature.LEARNING &&
        svo.getType() != Feature.AUDITOR &&
        svo.getType() != Feature.SETTINGS &&
            svo.getType() != Feature.PROFILE
    ) {

      ToggleCheckbox commentsEnabled = new ToggleCheckbox(
          lookupString(-14040, 9179), lookupString(-14040, 9179), "",
          svo.isCommentsEnabled(), msgBundle.getString(lookupString(-13855, 22984)));

      // With comments off, date-comment is preselected and comment-only is not. With comments on,
      // each radio reflects the stored CommentMode. For example, a COMMENT_ONLY mode checks only
      // the second radio.
      boolean dateComment = svo.isCommentsEnabled()
          ? CommentMode.DATE_COMMENT.equals(svo.getCommentMode())
          : true;

      boolean commentOnly = svo.isCommentsEnabled()
          ? CommentMode.COMMENT_ONLY.equals(svo.getCommentMode())
          : false;

      // Both radios use the same decoded group name, so only one can be chosen. Their submitted
      // values are the CommentMode toString values.
      DescendantTraversal dateCommentEnabled = new DescendantTraversal(lookupString(-14045, 29533),
          lookupString(-14057, -169),
          CommentMode.DATE_COMMENT.toString(),
          dateComment, msgBundle.getString(lookupString(-13872, 2873)));

      DescendantTraversal commentOnlyEnabled = new DescendantTraversal(lookupString(-13899, 27251),
          lookupString(-14057, -169),
          CommentMode.COMMENT_ONLY.toString(),
          commentOnly, msgBundle.getString(lookupString(-13993, -21751)));

      // With comments off, both mode radios are disabled, although one still shows as checked.
      if (!svo.isCommentsEnabled()) {
        dateCommentEnabled.setDisabled(true);
        commentOnlyEnabled.setDisabled(true);
      }

      ElementGroup commentSid = new ElementGroup();
      commentSid.add(commentsEnabled);

      ElementGroup sid = new ElementGroup();
      sid.add(dateCommentEnabled);
      sid.add(commentOnlyEnabled);

      // The mode radios become the toggle's children, so rendering commentSid renders the toggle
      // with both radios nested under it.
      commentsEnabled.setChildren(sid);

      buffer.append(
          new TR().addElement(
              new TD().setColSpan(2).addElement(commentSid.render())));
    }

    // Shown only for Course instances, and only when training material is enabled in the course
    // settings. The checkbox submits "true" when checked.
    if (svo instanceof Course && cm.getSettings().getCourseSettings().isTrainingMaterialEnabled()) {
      CheckboxElement theEl = FormOptions.checkbox(lookupString(-13991, -23239),
          Boolean.toString(true), ((Course) svo).isTrainingMaterial(),
          msgBundle.getString(lookupString(-14078, -18524)));

      buffer.append(
          new TR().addElement(
              new TD().setColSpan(2).addElement(theEl.render())));
    }

    // Requires highlight permission, an item type listed by Feature.availableTypes for the current
    // settings, and a non-composite item.
    if (cm.getCurrentUser().getPermissions().hasHighlightPermission() &&
        Arrays.<Feature>asList(Feature.availableTypes(cm.getSettings())).contains(svo.getType()) && !svo.isComposite()) {
      CheckboxElement osp = FormOptions.checkbox(
          lookupString(-13868, 21178),
          "",
          svo.isHighlighted(),
          msgBundle.getString(lookupString(-13987, 21905)));

      buffer.append(new TR().addElement(new TD().setColSpan(2).addElement(osp.getInput()).addElement(" " + osp.getLabel())));
    }

    // Passes the date format from the context Info, and it returns at once for items that are not
    // a PeriodItem.
    appendDateFields(buffer, msgBundle, cm.getInfo().getDateFormat(), calendarFactory, tz);

    TxGuard.close(buffer);

    // Closing fragments after the section, with the item name placed between two of them.
    buffer.append(lookupString(-13977, 2227)).append(lookupString(-13865, 3593))
        .append(lookupString(-13892, -32173)).append(lookupString(-13913, 10426))
        .append(lookupString(-13891, -31928))
        .append(lookupString(-13839, -25921)
            + svo.getName() + lookupString(-14072, 18242))
        .append("").append(lookupString(-13907, -3777));
  }

  /**
   * Returns the enable row only for SWITCHABLE items and an empty StringElement for all other
   * types.
   */
  private Element createEnabledRow(PageContext pageContext) {
    if (svo.getType() != Feature.SWITCHABLE) {
      return new StringElement();
    }

    // This cast assumes every SWITCHABLE item is a BaseItem. Any other class would throw
    // ClassCastException here.
    BaseItem item = (BaseItem) this.svo;
    // The box is checked only when the stored state is ENABLED. Any other state leaves it
    // unchecked.
    CheckboxElement isEnabled = HtmlFactory.describedCheckbox(ENABLED_ID, "",
        EnabledState.ENABLED == item.getEnabledState(),
        pageContext.getResourceString(lookupString(-13920, -9405)),
        pageContext.getResourceString(lookupString(-13996, 19630)));

    return new TR().addElement(new TD().setColSpan(2).addElement(isEnabled.render()));
  }

  /**
   * Writes the display-name row with a field that can be locked. The last argument locks the field
   * when editable is false.
   */
  protected final void appendMaxLengthRow(
      StringBuilder buffer, ResourceBundle msgBundle, int max) {
    FormField name = HtmlFactory.lockableTextField(lookupString(-13969, 13438),
        svo.getDisplayName(), msgBundle.getString(lookupString(-14039, -21765)), !editable);
    // The key-up handler, maxlength, size, id and length hint are set only on an editable field. A
    // locked field gets none of them.
    if (editable) {
      name.getInput().setOnKeyUp(lookupString(-14005, -27660));
      name.getInput().setMaxlength(max).setSize(NAME_SIZE).setID(lookupString(-14011, -8174));
      name.addLengthHint(msgBundle);
    }

    buffer.append(lookupString(-14054, -27798))
        .append(new TD(name.getLabel() + lookupString(-13910, 18661))
            .setVAlign(lookupString(-14019, -14312)))
        .append(lookupString(-13827, 14031));

    buffer.append(name.render());
    buffer.append(lookupString(-13875, 21115));
  }

  /**
   * Writes one text input per stored numbered field, then one empty input for a new entry.
   * DeltaListHelper is set up with the empty input as its template.
   */
  private final void appendNumberedFields(
      PageContext pageContext, StringBuilder buffer) {
    final ResourceBundle msgBundle = pageContext.getBundle();
    TxGuard.open(buffer, msgBundle.getString(lookupString(-13979, -17694)),
        msgBundle.getString(lookupString(-14008, -11633)));

    buffer.append(lookupString(-14051, -1815));
    final String[] flags = CatalogPage.controlFlags();
    Table docTable = new Table();
    docTable.setID(lookupString(-13918, 2085));

    int numFields = svo.getNumberedFieldCount();

    // The loop counts from 1 for labels and names but reads values with i - 1, because
    // getNumberedField is zero-based. For example, with numFields 3 the rows use 1 to 3 and read
    // indexes 0 to 2.
    for (int i = 1; i < numFields + 1; ++i) {
      // The field name and the element id come from the same prefix plus padNumber, so each
      // input's name and id match.
      FormField name = HtmlFactory.textField(
          lookupString(-13983, 31750) + padNumber(numFields, i),
          svo.getNumberedField(i - 1),
          msgBundle.getString(lookupString(-13904, -25551)) + lookupString(-13834, 4521) + i);

      TR row = new TR();
      row.addElement(new TD(name.getLabel() + ""));
      // maxlength 1200 and display size VALUE_SIZE are the same for every numbered input.
      row.addElement(new TD(name.getInput().setMaxlength(1200).setSize(VALUE_SIZE).setID(lookupString(-13983, 31750) + padNumber(numFields, i))));
      docTable.addElement(row);
      if (flags != null) {
        break;
      }
    } // for

    // one extra empty row for the next entry
    FormField name = HtmlFactory.textField(
        lookupString(-13983, 31750) + padNumber(numFields, numFields + 1),
        "",
        msgBundle.getString(lookupString(-13904, -25551)));

    // The empty row uses position numFields + 1, so with 3 stored fields it becomes the fourth.
    // Its label has no number and its value is "".
    TR row = new TR();
    row.addElement(new TD(name.getLabel() + ""));
    row.addElement(new TD(name.getInput().setMaxlength(1200).setSize(VALUE_SIZE).setID(lookupString(-13983, 31750) + padNumber(numFields, numFields + 1))));
    docTable.addElement(row);

    // The table is prepared and the empty input becomes the template. The helper's script is
    // appended before the table itself.
    DeltaListHelper helper = new DeltaListHelper();
    DeltaListHelper.prepare(docTable);
    helper.setTemplate(name.getInput());
    helper.appendScript(buffer, row);

    buffer.append(docTable);
    buffer.append(lookupString(-13867, 16740));
    TxGuard.close(buffer);
  }

  private String padNumber(int total, int value) {
    final String[] flags = CatalogPage.controlFlags();
    String totalString = "" + total;
    String valueString = "" + value;
    // diff is the difference in digit count. For example, total 12 and value 3 give "12" and "3",
    // so diff is 1.
    int diff = totalString.length() - valueString.length();

    String result = "" + value;
    for (int i = 0; i < diff || result.length() < 5; ++i) {
      result = "" + result;
      if (flags != null) {
        break;
      }
    }

    return result;
  }

  /**
   * Groups the wiki, forum and peer-comment controls in one section. Each helper checks its own
   * access and may add nothing.
   */
  private final void appendSocialSection(
      PageContext pageContext, StringBuilder buffer) {
    final ResourceBundle msgBundle = pageContext.getBundle();
    TxGuard.open(buffer, msgBundle.getString(lookupString(-13967, 30046)),
        msgBundle.getString(lookupString(-14036, -24191)));

    // render wiki
    appendWikiMenu(pageContext, buffer);

    // render forum
    appendForumMenu(pageContext, buffer);

    appendPeerComments(pageContext, buffer);
    TxGuard.close(buffer);
  }

  private void appendWikiMenu(PageContext pageContext, StringBuilder buffer) {
    final String[] flags = CatalogPage.controlFlags();
    ContextManager cm = ContextManager.getInstance();
    boolean canAccess;
    // The wiki block is written only when menu access allows WIKI_MENU.
    canAccess = cm.getMenuAccess().isAllowed(MenuFunction.WIKI_MENU);
    if (canAccess) {
      ResourceBundle msgBundle = pageContext.getBundle();
      boolean canEditWiki = cm.getCurrentUser().canEditWiki();

      CheckboxElement wikiLink = HtmlFactory.checkbox(lookupString(-14018, -20787),
          lookupString(-14018, -20787), "",
          svo.isWikiEnabled(), msgBundle.getString(lookupString(-14069, -18813)));

      // The change handler is attached only when the wiki is already enabled.
      if (svo.isWikiEnabled()) {
        wikiLink.getInput().setOnChange(lookupString(-14033, 26463));
      }

      buffer.append(new TR().addElement(new TD().setColSpan(2).addElement(wikiLink.render())));

      // The two wiki-source radios share one group name. The first is checked when the wiki space
      // is not blank, the second when it is blank, so one is always preselected. Only the first is
      // disabled when the user cannot edit the wiki.
      RadioElement wikiByConfluence = HtmlFactory.radio(
          lookupString(-13883, 14681), lookupString(-13848, -8462), "", !StringUtils.isBlank(svo.getWikiSpace()),
          msgBundle.getString(lookupString(-13960, 4529)));
      wikiByConfluence.getInput().setDisabled(!canEditWiki);

      RadioElement wikiByReference = HtmlFactory.radio(
          lookupString(-13994, -23896), lookupString(-13848, -8462), "", StringUtils.isBlank(svo.getWikiSpace()),
          msgBundle.getString(lookupString(-13866, 7998)) + "");

      Input wikiName = new Input()
          .setType(lookupString(-14052, -5101))
          .setSize(20)
          .setName(lookupString(-13956, 14615));
      wikiName.setID(lookupString(-13956, 14615));
      wikiName.setValue(StringUtils.defaultString(this.wikiName));
      // Uses a null check, while the radios use isBlank. An empty-string space therefore leaves
      // this input enabled and checks the second radio.
      wikiName.setDisabled(!canEditWiki || svo.getWikiSpace() != null);

      Input url = new Input()
          .setType(lookupString(-14052, -5101))
          .setSize(40)
          .setName(lookupString(-13911, 3704));
      // A null wiki URL is shown as an empty value, and the input is limited to 100 characters.
      url.setValue(StringUtils.defaultString(svo.getWikiUrl())).setMaxlength(100);

      Input browseButton = HtmlFactory.button(lookupString(-13916, 11769),
          msgBundle.getString(lookupString(-13876, -740)));

      // Without a wikiUrl the button is disabled. With one, the URL goes into the click handler.
      if (this.wikiUrl != null) {
        browseButton.setOnClick(lookupString(-13961, -12512) + this.wikiUrl + lookupString(-14046, 28130));
        if (flags != null) {
          browseButton.setDisabled(true);
        }
      } else {
        browseButton.setDisabled(true);
      }

      lookupString(-13893, 28702);
      TD td = new TD().addElement(wikiByConfluence.render());
      td.setStyle(lookupString(-13893, 28702));
      buffer.append(new TR().addElement(td)
          .addElement(new TD(wikiName).addElement(lookupString(-13948, 25608)).addElement(browseButton)));

      td = new TD().addElement(wikiByReference.render());
      td.setStyle(lookupString(-13893, 28702));
      buffer.append(new TR().addElement(td)
          .addElement(new TD(url)));

      td = new TD().addElement(msgBundle.getString(lookupString(-13881, -2668)));
      td.setStyle(lookupString(-13893, 28702));
      // The three access radios share one group name. Each is checked only when the item's
      // WikiAccess equals its value, so none is checked if the access matches none of the three.
      RadioElement enrolledUsersOnly = HtmlFactory.radio(
          lookupString(-13890, 20092),
          lookupString(-14035, -30416),
          WikiAccess.ENROLLED_USERS_ONLY.getValue(),
          svo.getWikiAccess() == WikiAccess.ENROLLED_USERS_ONLY,
          msgBundle.getString(lookupString(-13871, -19715)));

      RadioElement confluenceUsersOnly = HtmlFactory.radio(
          lookupString(-13980, 18667),
          lookupString(-14035, -30416),
          WikiAccess.CONFLUENCE_USERS_ONLY.getValue(),
          svo.getWikiAccess() == WikiAccess.CONFLUENCE_USERS_ONLY,
          msgBundle.getString(lookupString(-13903, -24196)));

      RadioElement publicEnabled = HtmlFactory.radio(lookupString(-13966, 13013), lookupString(-14035, -30416), WikiAccess.PUBLIC.getValue(),
          svo.getWikiAccess() == WikiAccess.PUBLIC, msgBundle.getString(lookupString(-13870, 8794)));

      // The first access radio shares a row with the section label. The other two rows use the
      // same decoded string in the label cell.
      buffer.append(new TR().addElement(td).addElement(new TD(enrolledUsersOnly.render())));
      buffer.append(new TR().addElement(new TD(lookupString(-13948, 25608))).addElement(new TD(confluenceUsersOnly.render())));
      buffer.append(new TR().addElement(new TD(lookupString(-13948, 25608))).addElement(new TD(publicEnabled.render())));

    }
  }

  private void appendForumMenu(PageContext pageContext, StringBuilder buffer) {
    // Unlike wiki and peer comments, this check uses the session user's hasFunction instead of
    // menu access.
    if (pageContext.getUserSession().getUser().hasFunction(MenuFunction.COM_FORUM)) {
      // com forum
      ResourceBundle msgBundle = pageContext.getBundle();
      CheckboxElement comForum = HtmlFactory.checkbox(lookupString(-13873, 26504),
          lookupString(-13873, 26504), "",
          svo.isForumEnabled(), msgBundle.getString(lookupString(-14079, -81)));
      buffer.append(lookupString(-13998, -10726)).append(comForum.render()).append(lookupString(-13971, 5783));

      // The FORUM_CATEGORY radio is checked when isForumCategory is true and is followed by the
      // picker from appendForumField. The FORUM radio below is checked otherwise and is followed
      // by the picker from appendForumCategoryField.
      RadioElement comForumForCategory = HtmlFactory.radio(lookupString(-13990, 16572),
          lookupString(-13861, -6010), ForumScope.FORUM_CATEGORY.getValue(),
          svo.isForumCategory(), pageContext.getBundle().getString(lookupString(-13885, -10015)));
      buffer.append(comForumForCategory.render());
      buffer.append(lookupString(-13968, 9411));
      appendForumField(pageContext, buffer);
      buffer.append(lookupString(-14010, 22268));

      RadioElement comForumForCourse = HtmlFactory.radio(lookupString(-14007, -4280),
          lookupString(-13861, -6010), ForumScope.FORUM.getValue(),
          !svo.isForumCategory(), pageContext.getBundle().getString(lookupString(-13915, 27673)));
      buffer.append(comForumForCourse.render());
      buffer.append(lookupString(-13968, 9411));
      appendForumCategoryField(pageContext, buffer);

      buffer.append(lookupString(-13875, 21115));
    }
  }

  private void appendForumCategoryField(PageContext pageContext, StringBuilder buffer) {
    // Picker for the FORUM-scope radio. It gets a preselection only when the forum is enabled and
    // isForumCategory is false.
    ForumCategoryPicker forumCategoryFlags = new ForumCategoryPicker(lookupString(-13972, -19582),
        lookupString(-13891, -31928), lookupString(-13974, -14120),
        lookupString(-14063, 5527),
        pageContext.getBundle().getString(lookupString(-13843, -24964)), false, true);

    if (svo.isForumEnabled() && !svo.isForumCategory())
      forumCategoryFlags.setSelected(ImmutableList.of(
          Integer.toString(svo.getForumId())));

    // Registered in the user session under its own id. The same id is added to the element id
    // passed to appendPicker.
    pageContext.getUserSession().register(forumCategoryFlags,
        forumCategoryFlags.getId());

    // Uses the same condition as the preselection above, so the shown value and the picker
    // selection agree. Otherwise it is empty.
    String oid = svo.isForumEnabled() && !svo.isForumCategory()
        ? String.valueOf(svo.getForumId())
        : "";

    // Forum stats formatted with false here and with true in appendForumField.
    String statsString = svo.getForumStats().format(false);

    HtmlFactory.appendPicker(buffer, pageContext.getBundle(), pageContext.getLayout(), pageContext.getBaseUrl(),
        forumCategoryFlags.getLabel(), lookupString(-14041, -4570)
            + forumCategoryFlags.getId(),
        forumCategoryFlags.getFieldName(), oid, forumCategoryFlags.getUrl(),
        statsString, forumCategoryFlags.getFieldName(), formName, "", 30, "");
  }

  private void appendForumField(PageContext pageContext, StringBuilder buffer) {
    // Picker for the FORUM_CATEGORY radio. It is preselected with the forum id only when the forum
    // is enabled and isForumCategory is true.
    ForumPicker forumFlags = new ForumPicker(
        lookupString(-13840, 27079),
        lookupString(-13891, -31928),
        lookupString(-13959, 22705),
        lookupString(-13829, -31667),
        pageContext.getBundle().getString(lookupString(-13954, 3897)), false, true);

    if (svo.isForumEnabled() && svo.isForumCategory())
      forumFlags.setSelected(ImmutableList.of(
          Integer.toString(svo.getForumId())));

    pageContext.getUserSession().register(forumFlags, forumFlags.getId());

    // Empty unless the same condition as the preselection holds. With the forum enabled, exactly
    // one of the two pickers shows the forum id.
    String oid = svo.isForumEnabled() && svo.isForumCategory()
        ? String.valueOf(svo.getForumId())
        : "";

    String statsString = svo.getForumStats().format(true);

    HtmlFactory.appendPicker(buffer, pageContext.getBundle(), pageContext.getLayout(), pageContext.getBaseUrl(),
        forumFlags.getLabel(), lookupString(-14080, -19708)
            + forumFlags.getId(),
        forumFlags.getFieldName(), oid, forumFlags.getUrl(),
        statsString, forumFlags.getFieldName(), formName, "", 30, "");
  }

  private void appendPeerComments(PageContext pageContext, StringBuilder buffer) {
    // Adds one checkbox row for peer comments, only when menu access allows PEER_COMMENTS.
    if (ContextManager.getInstance().getMenuAccess().isAllowed(
        MenuFunction.PEER_COMMENTS)) {

      ResourceBundle msgBundle = pageContext.getBundle();
      CheckboxElement featureEnabled = HtmlFactory.simpleCheckbox(lookupString(-13981,
          31831), "", svo.isPeerCommentsEnabled(),
          msgBundle.getString(lookupString(-13912, -26542)));
      TD featureCheckBox = new TD(featureEnabled.render());
      TD descriptorLabel = new TD(lookupString(-13948, 25608));
      buffer.append(new TR().addElement(featureCheckBox).addElement(descriptorLabel));
    }
  }

  /**
   * Writes the notes text area. Despite the method name, it reads getNotes, not getDescription,
   * and uses the same dimensions, class rule and styling as the description area.
   */
  private void appendDescription(StringBuilder buffer, ResourceBundle msgBundle) {
    TextAreaModel model = HtmlFactory.textArea(lookupString(-14077, -3853),
        svo.getNotes(), 10, 53,
        msgBundle.getString(lookupString(-14006, 14912)) + "", callback);

    TD desc = new TD(model.getLabel());
    TextArea ta = model.getTextArea();

    if (callback != null) {
      ta.setClass(lookupString(-13989, -20925));
    }

    ta.setWrap(lookupString(-14023, 18826));
    ta.setStyle(lookupString(-14065, 31704));

    // The label cell and the text area cell are appended one after the other.
    buffer.append(desc);

    buffer.append(new TD(ta).setAlign(lookupString(-13995, 9894)));
  }

  private final void appendDateFields(StringBuilder buffer, ResourceBundle msgBundle,
      String defaultDateFormat, CalendarFactory calendarFactory, TimeZone tz) {
    // Returns with no output for items that are not a PeriodItem, so non-period types get no
    // separator or date rows.
    if (!(svo instanceof PeriodItem)) {
      return;
    }
    Feature feature = svo.getType();

    PeriodItem item = (PeriodItem) svo;
    buffer.append(new TR().addElement(new TD().setColSpan(2).addElement(new HR())));

    String fi = lookupString(-13841, -4033);
    // Start and end fields are written for every PeriodItem, each prefilled from the item.
    FormField startFi = HtmlFactory.sizedTextField(fi, item.getStart(), 50, 16,
        msgBundle.getString(lookupString(-14016, -10977)));
    buffer.append(lookupString(-13998, -10726)).append(startFi.getLabel())
        .append(lookupString(-13968, 9411));
    buffer.append(startFi.getInput());
    buffer.append(lookupString(-13875, 21115));

    fi = lookupString(-14029, -24724);
    FormField endFi = HtmlFactory.sizedTextField(fi, item.getEnd(), 50, 16,
        msgBundle.getString(lookupString(-13895, -5589)));
    buffer.append(lookupString(-13998, -10726)).append(endFi.getLabel())
        .append(lookupString(-13968, 9411));
    buffer.append(endFi.getInput());
    buffer.append(lookupString(-13875, 21115));

    // Target audience is left out for PROFILE. Free text is left out for PROFILE and for SETTINGS.
    if (feature != Feature.PROFILE) {
      fi = lookupString(-14013, -20999);
      FormField targetFi = HtmlFactory.sizedTextField(fi, item.getTargetAudience(), 255, 40,
          msgBundle.getString(lookupString(-14038, 15266)));
      buffer.append(lookupString(-13998, -10726)).append(targetFi.getLabel())
          .append(lookupString(-13968, 9411));
      buffer.append(targetFi.getInput().setStyle(lookupString(-13963, 23404)));
      buffer.append(lookupString(-13875, 21115));

      if (feature != Feature.SETTINGS) {
        fi = lookupString(-13878, 29411);
        FormField freeFi = HtmlFactory.sizedTextField(fi, item.getFreeText(), 40, 40,
            msgBundle.getString(lookupString(-13825, 15370)));
        buffer.append(lookupString(-14054, -27798)).append(new TD(freeFi.getLabel())).append(lookupString(-13844, 3042));
        buffer.append(freeFi.getInput().setStyle(lookupString(-13963, 23404)));
        buffer.append(lookupString(-13875, 21115));
      }
    }

    // Only SETTINGS gets the valid-until date selector, which allows the date to be cleared and
    // uses the given date format, calendar factory and time zone.
    if (feature == Feature.SETTINGS) {
      buffer.append(lookupString(-14054, -27798))
          .append(new TD(msgBundle.getString(lookupString(-13888, -3853))))
          .append(lookupString(-13844, 3042));

      buffer.append(
          EKPDate.dateSelectorAllowClear(msgBundle, lookupString(-14073, 27484),
              lookupString(-13891, -31928), 12, item.getValidUntil(), defaultDateFormat, calendarFactory, true, tz));

      buffer.append(lookupString(-13875, 21115));
    }
  }

  private final void appendRecipientSection(
      PageContext pageContext, StringBuilder buffer) {
    final String[] flags = CatalogPage.controlFlags();
    // Renders only for LOGOUT items, the same type that writeContent adds its three extra scripts
    // for.
    if (this.svo.getType() != Feature.LOGOUT) {
      return;
    }

    // The cast assumes every LOGOUT item is a TargetedCourse.
    final TargetedCourse item = (TargetedCourse) this.svo;
    final ResourceBundle msgBundle = pageContext.getBundle();
    // Opened with a null second argument, unlike the other sections.
    TxGuard.open(buffer, msgBundle.getString(lookupString(-14062, 18922)), null);

    Table recipientTypeTable = new Table();
    recipientTypeTable.addElement(new TR().addElement(new TD()
        .addElement(msgBundle.getString(lookupString(-14012, 11529)))));

    for (RecipientType recipientType : RecipientType.values()) {
      // Types reported as hidden for this context get no row, unless controlFlags returned
      // non-null.
      if (!RecipientType.isHidden(pageContext, recipientType) || flags != null) {
        TR row = new TR();
        recipientTypeTable.addElement(row);
        TD cell = new TD();
        row.addElement(cell);
        // Each radio's name is the enum constant name, and all share one group name. The radio is
        // checked when its type equals the item's recipient type.
        RadioElement radioEl = HtmlFactory.radio(recipientType.name(),
            lookupString(-13898, -3174),
            recipientType.getValue(), recipientType == item.getRecipientType(),
            msgBundle.getString(recipientType.getLabelKey()));

        cell.addElement(radioEl.render());

        // The user table is rendered only under the SELECTED_USER radio and only when that is the
        // item's stored type. It is editable unless the page is view-only.
        if (RecipientType.SELECTED_USER == item.getRecipientType() &&
            recipientType == RecipientType.SELECTED_USER) {
          UserTableView table = tableView;
          Table u = table.render(pageContext, msgBundle, item.getId(), null,
              !isViewOnly());

          Div div = new Div();
          div.setID(DIV_ID);
          div.addElement(u);
          div.setClass(lookupString(-13964, -21701));

          cell.addElement(div);
        }
      }
      if (flags != null) {
        break;
      }
    }
    // The notify-all checkbox always comes last, after every recipient-type row.
    recipientTypeTable.addElement(new TR().addElement(
        new TD().addElement(
            HtmlFactory.simpleCheckbox(lookupString(-13988, 10436), "", item.isNotifyAll(),
                pageContext.getBundle().getString(lookupString(-14034, -31943))).render())));
    buffer.append(lookupString(-13998, -10726)).append(recipientTypeTable);
    buffer.append(lookupString(-13875, 21115));

    TxGuard.close(buffer);
  }

  /**
   * Writes the owner section. It holds the owner checkbox, the optional user and group selects,
   * the grant buttons and the photo uploader.
   */
  private final void appendOwnerSection(
      PageContext pageContext, StringBuilder buffer) {
    ResourceBundle msgBundle = pageContext.getBundle();
    TxGuard.open(buffer, pageContext.getBundle().getString(lookupString(-14053, 3533)),
        pageContext.getBundle().getString(lookupString(-14027, 20135)));

    CheckboxElement elem = HtmlFactory.simpleCheckbox(lookupString(-13965, 15410),
        "",
        svo.isOwner(),
        pageContext.getBundle().getString(lookupString(-14049, 20396)));

    buffer.append(lookupString(-14054, -27798)).append(new TD(pageContext.getBundle().getString(lookupString(-14032, -20679))));
    buffer.append(new TD(elem.render()).setAlign(lookupString(-13995, 9894)));
    buffer.append(lookupString(-13984, 27201));

    final ContextManager cm = ContextManager.getInstance();

    // The user and group selects appear only after setShowUserLists(true).
    if (showUserLists) {
      /* row with user list */
      List l = FormOptions.keyedOptions(
          cm.getDirectory().getUsers().getAll(),
          svo.getOwnerId(), pageContext.getBundle(), userKeys);
      // Built from all directory users, preselecting the owner id and using userKeys. The same
      // decoded string serves as both name and id.
      LabeledSelect box = new LabeledSelect(lookupString(-13901, 9067),
          pageContext.getBundle().getString(lookupString(-14022, 6686)),
          lookupString(-13901, 9067), l, pageContext.getLocale());

      buffer.append(lookupString(-14054, -27798))
          .append(new TD(box.getLabel() + lookupString(-13910, 18661)));

      TD userList = new TD();
      userList.addElement(box.getSelect());

      // With empty-selection permission, a localized note is placed after the user select.
      if (cm.getCurrentUser().getPermissions().allowsEmptySelection()) {
        userList.addElement("" + msgBundle.getString(lookupString(-14044, -662)) + "");
      }
      buffer.append(userList);
      buffer.append(lookupString(-14054, -27798));

      /* row with group list */
      l = FormOptions.keyedOptions(
          cm.getDirectory().getGroups().getAll(),
          String.valueOf(svo.getGroupId()),
          pageContext.getBundle(), groupKeys);
      // Built from all directory groups, preselecting the group id (converted to text for
      // keyedOptions) and using groupKeys.
      LabeledSelect tBox = new LabeledSelect(lookupString(-13997, -32523),
          pageContext.getBundle().getString(lookupString(-13953, -1372)),
          lookupString(-13997, -32523), l, pageContext.getLocale());
      buffer.append(lookupString(-14054, -27798))
          .append(new TD(tBox.getLabel() + lookupString(-13910, 18661)))
          .append(new TD(tBox.getSelect()));
      buffer.append(lookupString(-14054, -27798));
    }

    String normalButtonLabel = pageContext.getBundle().getString(lookupString(-13909, -1015));
    // The popup title is the localized prefix and the item name, joined by one space.
    String detailedTitle = pageContext.getBundle().getString(lookupString(-13853, 28612))
        + " " + svo.getName();

    UserSession session = pageContext.getUserSession();
    // Grant settings keyed to this item's id. Popup display is then switched off.
    CatalogSettings settings = GrantButtons.create(lookupString(-13891, -31928),
        detailedTitle, session,
        lookupString(-14026, -18752), svo.getId(), true,
        lookupString(-14026, -18752), false);
    settings.setPopup(false);

    P tailLabel = new P().addElement(pageContext.getBundle().getString(lookupString(-14076, 31366)));
    // The tail label paragraph, with its CSS class, is passed only when extraParams is empty.
    // Otherwise an empty string is passed.
    GrantButtons.append(pageContext, buffer, normalButtonLabel, settings, extraParams, true,
        extraParams.isEmpty() ? tailLabel.setClass(lookupString(-13945, 13190)).toString() : "");

    /* photo form */
    String initialPhotoUrl = DefaultImageResolver.resolve(cm, svo.getPhoto());
    // The photo row spans both columns, with a label first and then the uploader in a div.
    TR row = new TR();
    TD cell = new TD();
    cell.setColSpan(2);
    cell.addElement(new Label().addElement(msgBundle.getString(lookupString(-13857, 32603))));

    Div div = new Div();
    div.setClass(lookupString(-13964, -21701));
    // The current photo URL comes from DefaultImageResolver. The photo mode comes from the account
    // of the context's assignment, which is cast to User2.
    div.addElement(PhotoUploader.render(pageContext, PHOTO_KEY,
        initialPhotoUrl,
        cm.getSettings().getSiteSettings().getSiteName(), formName, true, lookupString(-13891, -31928),
        ((User2) pageContext.assignment().get()).getAccount().getPhotoMode()));
    cell.addElement(div);

    row.addElement(cell);

    buffer.append(row);

    TxGuard.close(buffer);
  }

  /**
   * Uses the context's Info and the site name from the site settings, passes a null query, and
   * otherwise forwards every argument.
   */
  public static void appendEditorScript(ContextManager cm, StringBuilder result,
      ResourceBundle msgBundle, String fieldName, String purpose, String initialValue,
      String tabScope,
      int tabInex, boolean tabEnabled) {

    appendEditorScriptWithInfo(cm.getInfo(),
        cm.getSettings().getSiteSettings()
            .getSiteName(),
        result, msgBundle, fieldName, purpose, initialValue, tabScope, tabInex, null,
        tabEnabled);

  }

  /**
   * Includes the editor script file, then builds one inline script from fixed fragments and the
   * arguments, and appends it to result.
   */
  public static void appendEditorScriptWithInfo(Info info, String siteName, StringBuilder result,
      ResourceBundle msgBundle, String fieldName, String purpose, String initialValue,
      String tabScope,
      int tabInex, String query, boolean tabEnabled) {

    HtmlUtil.includeScript(result, lookupString(-13862, 24674), msgBundle, info);

    Script script = new Script();
    script.addElement(
        lookupString(-14042, 12519));
    // The arguments are concatenated in this order: tabScope, fieldName, initialValue, purpose, a
    // localized string, tabInex, tabScope twice more, query, tabInex again, siteName and
    // tabEnabled.
    script
        .addElement(lookupString(-14017, 27857)
            + tabScope
            + lookupString(-14068, -9541) + fieldName + lookupString(-13889, -7849)
                        + lookupString(-14059, -31388) + lookupString(-13976, 1298)
                        + initialValue + lookupString(-14060, -32065)
            + lookupString(-13950, -28775) + lookupString(-13889, -7849) + lookupString(-14064, -12733)
                        + lookupString(-14020, -19086) + purpose + lookupString(-14021, -5636)
                        + msgBundle.getString(lookupString(-13835, -18264))
                        + lookupString(-13955, -16484)
            + tabInex
            + lookupString(-14070, 5349)
                        + lookupString(-13880, -17358)
                        + lookupString(-13852, 11452) + lookupString(-14001, -4298)
                        + lookupString(-13874, -18272) + lookupString(-13877, -19703) + lookupString(-13828, 445)
                        + lookupString(-13986, -4865) + lookupString(-13884, -8134) + lookupString(-13864, 27240)
                        + lookupString(-13831, 6814) + "" + lookupString(-14067, 5866) +
                        "" + lookupString(-14043, 7420) + lookupString(-14014, -31064)
                        + lookupString(-13856, 13631)
                        + tabScope + lookupString(-13896, -30388) + tabScope +
                        lookupString(-14015, 31623) + query
                        + lookupString(-13859, 6381) + lookupString(-14004, 26706) +
                        lookupString(-13836, 23784)
            + tabInex + lookupString(-14002, 11191) + siteName +
                        lookupString(-13847, -7472) + tabEnabled
                        + lookupString(-13849, -10519));

    // Closing fragment added as a separate element after the main script text.
    script.addElement(lookupString(-13850, 19884));

    result.append(script);
  }

  /**
   * A non-null value turns on the extra-field section in appendBody.
   */
  public void setExtraFields(ExtraFields extraFields) {
    this.extraFields = extraFields;
  }

  @Override
  public String getTitle(PageContext pageContext) {
    // The page title always comes from one bundle key and does not depend on the item.
    return pageContext.getBundle().getString(lookupString(-14071, 12710));
  }

  /**
   * Read by appendWikiMenu as the wiki name input's initial value.
   */
  public void setWikiName(String wikiName) {
    this.wikiName = wikiName;
  }

  /**
   * Read by appendWikiMenu to enable and wire the browse button.
   */
  public void setWikiUrl(String wikiUrl) {
    this.wikiUrl = wikiUrl;
  }

  public UserTableView getTableView() {
    return tableView;
  }

  /**
   * Must be called before rendering a LOGOUT item whose recipient type is SELECTED_USER.
   */
  public void setTableView(UserTableView tableView) {
    this.tableView = tableView;
  }
  /**
   * Raw table entries, indexed as lookupString computes. DECODED_STRINGS caches each decoded entry
   * at the same index.
   */
  private static final String[] ENCODED_STRINGS;
  private static final String[] DECODED_STRINGS;

  static {
    // unpacks the encoded string table from two blocks of length-prefixed chunks
    final String[] strings = new String[229];
    // count is the next free slot in strings. It goes up by one per chunk, across both blocks.
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    // The first chunk of each block has a fixed length of 22. After that, each chunk's length is
    // read from the character just before it.
    int chunkLength = 22;
    int offset = -1;
    // XOR key for the first block. The second block switches to another key.
    int xorKey = 57;
    boolean secondBlock = false;
    while (true) {
      // Moves past the length character. For the first chunk offset goes from -1 to 0, so reading
      // starts at the block's first character.
      offset++;
      final char[] chunk = blob.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        // The mask repeats every 7 positions. For example, position 9 gives 9 % 7 = 2 and mask
        // 121, so the character is XORed with 57 ^ 121 = 64 in the first block.
        switch (pos % 7) {
          case 0:
            mask = 235;
            break;
          case 1:
            mask = 244;
            break;
          case 2:
            mask = 121;
            break;
          case 3:
            mask = 231;
            break;
          case 4:
            mask = 66;
            break;
          case 5:
            mask = 16;
            break;
          default:
            mask = 210;
            break;
        }
        chunk[pos] = (char) (chunk[pos] ^ (xorKey ^ mask));
        pos++;
      } while (pos < chunk.length);
      // Each decoded chunk is interned and stored at the next index.
      strings[count++] = new String(chunk).intern();
      // Jumps to the next chunk's length character. If there is one, its value becomes the next
      // chunk length.
      offset += chunkLength;
      if (offset < blobLength) {
        chunkLength = blob.charAt(offset);
        continue;
      }
      // The end of the second block ends the loop. The end of the first block resets blob, length,
      // offset and key for the second block.
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      blob = "";
      blobLength = "".length();
      chunkLength = 22;
      offset = -1;
      xorKey = 224;
    }
    // Both arrays have 229 slots. The decode cache starts all null and is filled on demand by
    // lookupString.
    ENCODED_STRINGS = strings;
    DECODED_STRINGS = new String[229];
    SECTION_ID = lookupString(-14000, -4388);
    REQUIRED_VALUE = lookupString(-13846, 19023);
    PHOTO_KEY = lookupString(-14066, -6788);
    ENABLED_ID = lookupString(-13863, -27092);
    DIV_ID = lookupString(-14030, 23613);
    DEFAULT_VALUE = lookupString(-14025, -19364);
  }

  /**
   * Returns the decoded string for id, decoding it on first use. The result is cached by index
   * alone, so later calls return the cached value whatever seed they pass, which means a given id
   * must always be used with the same seed.
   */
  private static String lookupString(final int id, final int seed)
  {
    // The low 16 bits of id XOR a constant give the index. For example, -14031 is 0xFFFFC931,
    // which XORed with 0xFFFFC966 gives 0x57, index 87.
    final int mapIndex = (id ^ 0xffffc966) & 0xFFFF;
    // Only the first request for an index decodes. Later requests return the cached interned
    // string.
    if(null == DECODED_STRINGS[mapIndex])
    {
      final char[] encoded = ENCODED_STRINGS[mapIndex].toCharArray();
      // the first character selects the base key
      int keyCurr = -1;
      int keyNext = -1;
      // The first raw character, masked to 8 bits, selects a base key. Values 0 to 254 have their
      // own case, so the default is reached only by 255.
      switch(encoded[0] & 0xFF)
      {
        case 0:
        {
          keyCurr = 25;
          break;
        }
        case 1:
        {
          keyCurr = 163;
          break;
        }
        case 2:
        {
          keyCurr = 191;
          break;
        }
        case 3:
        {
          keyCurr = 116;
          break;
        }
        case 4:
        {
          keyCurr = 209;
          break;
        }
        case 5:
        {
          keyCurr = 20;
          break;
        }
        case 6:
        {
          keyCurr = 18;
          break;
        }
        case 7:
        {
          keyCurr = 128;
          break;
        }
        case 8:
        {
          keyCurr = 86;
          break;
        }
        case 9:
        {
          keyCurr = 152;
          break;
        }
        case 10:
        {
          keyCurr = 113;
          break;
        }
        case 11:
        {
          keyCurr = 227;
          break;
        }
        case 12:
        {
          keyCurr = 52;
          break;
        }
        case 13:
        {
          keyCurr = 216;
          break;
        }
        case 14:
        {
          keyCurr = 112;
          break;
        }
        case 15:
        {
          keyCurr = 168;
          break;
        }
        case 16:
        {
          keyCurr = 141;
          break;
        }
        case 17:
        {
          keyCurr = 172;
          break;
        }
        case 18:
        {
          keyCurr = 244;
          break;
        }
        case 19:
        {
          keyCurr = 139;
          break;
        }
        case 20:
        {
          keyCurr = 200;
          break;
        }
        case 21:
        {
          keyCurr = 73;
          break;
        }
        case 22:
        {
          keyCurr = 246;
          break;
        }
        case 23:
        {
          keyCurr = 223;
          break;
        }
        case 24:
        {
          keyCurr = 127;
          break;
        }
        case 25:
        {
          keyCurr = 14;
          break;
        }
        case 26:
        {
          keyCurr = 91;
          break;
        }
        case 27:
        {
          keyCurr = 166;
          break;
        }
        case 28:
        {
          keyCurr = 55;
          break;
        }
        case 29:
        {
          keyCurr = 29;
          break;
        }
        case 30:
        {
          keyCurr = 58;
          break;
        }
        case 31:
        {
          keyCurr = 232;
          break;
        }
        case 32:
        {
          keyCurr = 241;
          break;
        }
        case 33:
        {
          keyCurr = 234;
          break;
        }
        case 34:
        {
          keyCurr = 22;
          break;
        }
        case 35:
        {
          keyCurr = 204;
          break;
        }
        case 36:
        {
          keyCurr = 36;
          break;
        }
        case 37:
        {
          keyCurr = 12;
          break;
        }
        case 38:
        {
          keyCurr = 82;
          break;
        }
        case 39:
        {
          keyCurr = 102;
          break;
        }
        case 40:
        {
          keyCurr = 120;
          break;
        }
        case 41:
        {
          keyCurr = 179;
          break;
        }
        case 42:
        {
          keyCurr = 48;
          break;
        }
        case 43:
        {
          keyCurr = 222;
          break;
        }
        case 44:
        {
          keyCurr = 148;
          break;
        }
        case 45:
        {
          keyCurr = 60;
          break;
        }
        case 46:
        {
          keyCurr = 164;
          break;
        }
        case 47:
        {
          keyCurr = 217;
          break;
        }
        case 48:
        {
          keyCurr = 11;
          break;
        }
        case 49:
        {
          keyCurr = 188;
          break;
        }
        case 50:
        {
          keyCurr = 157;
          break;
        }
        case 51:
        {
          keyCurr = 229;
          break;
        }
        case 52:
        {
          keyCurr = 24;
          break;
        }
        case 53:
        {
          keyCurr = 239;
          break;
        }
        case 54:
        {
          keyCurr = 133;
          break;
        }
        case 55:
        {
          keyCurr = 2;
          break;
        }
        case 56:
        {
          keyCurr = 62;
          break;
        }
        case 57:
        {
          keyCurr = 235;
          break;
        }
        case 58:
        {
          keyCurr = 195;
          break;
        }
        case 59:
        {
          keyCurr = 85;
          break;
        }
        case 60:
        {
          keyCurr = 208;
          break;
        }
        case 61:
        {
          keyCurr = 119;
          break;
        }
        case 62:
        {
          keyCurr = 123;
          break;
        }
        case 63:
        {
          keyCurr = 54;
          break;
        }
        case 64:
        {
          keyCurr = 183;
          break;
        }
        case 65:
        {
          keyCurr = 65;
          break;
        }
        case 66:
        {
          keyCurr = 90;
          break;
        }
        case 67:
        {
          keyCurr = 105;
          break;
        }
        case 68:
        {
          keyCurr = 237;
          break;
        }
        case 69:
        {
          keyCurr = 130;
          break;
        }
        case 70:
        {
          keyCurr = 155;
          break;
        }
        case 71:
        {
          keyCurr = 69;
          break;
        }
        case 72:
        {
          keyCurr = 248;
          break;
        }
        case 73:
        {
          keyCurr = 255;
          break;
        }
        case 74:
        {
          keyCurr = 31;
          break;
        }
        case 75:
        {
          keyCurr = 202;
          break;
        }
        case 76:
        {
          keyCurr = 170;
          break;
        }
        case 77:
        {
          keyCurr = 124;
          break;
        }
        case 78:
        {
          keyCurr = 21;
          break;
        }
        case 79:
        {
          keyCurr = 89;
          break;
        }
        case 80:
        {
          keyCurr = 174;
          break;
        }
        case 81:
        {
          keyCurr = 3;
          break;
        }
        case 82:
        {
          keyCurr = 185;
          break;
        }
        case 83:
        {
          keyCurr = 68;
          break;
        }
        case 84:
        {
          keyCurr = 51;
          break;
        }
        case 85:
        {
          keyCurr = 149;
          break;
        }
        case 86:
        {
          keyCurr = 146;
          break;
        }
        case 87:
        {
          keyCurr = 39;
          break;
        }
        case 88:
        {
          keyCurr = 169;
          break;
        }
        case 89:
        {
          keyCurr = 211;
          break;
        }
        case 90:
        {
          keyCurr = 97;
          break;
        }
        case 91:
        {
          keyCurr = 226;
          break;
        }
        case 92:
        {
          keyCurr = 44;
          break;
        }
        case 93:
        {
          keyCurr = 1;
          break;
        }
        case 94:
        {
          keyCurr = 46;
          break;
        }
        case 95:
        {
          keyCurr = 194;
          break;
        }
        case 96:
        {
          keyCurr = 34;
          break;
        }
        case 97:
        {
          keyCurr = 162;
          break;
        }
        case 98:
        {
          keyCurr = 221;
          break;
        }
        case 99:
        {
          keyCurr = 6;
          break;
        }
        case 100:
        {
          keyCurr = 252;
          break;
        }
        case 101:
        {
          keyCurr = 158;
          break;
        }
        case 102:
        {
          keyCurr = 71;
          break;
        }
        case 103:
        {
          keyCurr = 13;
          break;
        }
        case 104:
        {
          keyCurr = 161;
          break;
        }
        case 105:
        {
          keyCurr = 140;
          break;
        }
        case 106:
        {
          keyCurr = 184;
          break;
        }
        case 107:
        {
          keyCurr = 111;
          break;
        }
        case 108:
        {
          keyCurr = 153;
          break;
        }
        case 109:
        {
          keyCurr = 213;
          break;
        }
        case 110:
        {
          keyCurr = 253;
          break;
        }
        case 111:
        {
          keyCurr = 4;
          break;
        }
        case 112:
        {
          keyCurr = 219;
          break;
        }
        case 113:
        {
          keyCurr = 61;
          break;
        }
        case 114:
        {
          keyCurr = 95;
          break;
        }
        case 115:
        {
          keyCurr = 150;
          break;
        }
        case 116:
        {
          keyCurr = 75;
          break;
        }
        case 117:
        {
          keyCurr = 214;
          break;
        }
        case 118:
        {
          keyCurr = 35;
          break;
        }
        case 119:
        {
          keyCurr = 249;
          break;
        }
        case 120:
        {
          keyCurr = 201;
          break;
        }
        case 121:
        {
          keyCurr = 250;
          break;
        }
        case 122:
        {
          keyCurr = 192;
          break;
        }
        case 123:
        {
          keyCurr = 83;
          break;
        }
        case 124:
        {
          keyCurr = 23;
          break;
        }
        case 125:
        {
          keyCurr = 228;
          break;
        }
        case 126:
        {
          keyCurr = 109;
          break;
        }
        case 127:
        {
          keyCurr = 173;
          break;
        }
        case 128:
        {
          keyCurr = 145;
          break;
        }
        case 129:
        {
          keyCurr = 156;
          break;
        }
        case 130:
        {
          keyCurr = 19;
          break;
        }
        case 131:
        {
          keyCurr = 224;
          break;
        }
        case 132:
        {
          keyCurr = 243;
          break;
        }
        case 133:
        {
          keyCurr = 254;
          break;
        }
        case 134:
        {
          keyCurr = 92;
          break;
        }
        case 135:
        {
          keyCurr = 203;
          break;
        }
        case 136:
        {
          keyCurr = 77;
          break;
        }
        case 137:
        {
          keyCurr = 27;
          break;
        }
        case 138:
        {
          keyCurr = 190;
          break;
        }
        case 139:
        {
          keyCurr = 43;
          break;
        }
        case 140:
        {
          keyCurr = 94;
          break;
        }
        case 141:
        {
          keyCurr = 38;
          break;
        }
        case 142:
        {
          keyCurr = 178;
          break;
        }
        case 143:
        {
          keyCurr = 175;
          break;
        }
        case 144:
        {
          keyCurr = 93;
          break;
        }
        case 145:
        {
          keyCurr = 70;
          break;
        }
        case 146:
        {
          keyCurr = 165;
          break;
        }
        case 147:
        {
          keyCurr = 7;
          break;
        }
        case 148:
        {
          keyCurr = 151;
          break;
        }
        case 149:
        {
          keyCurr = 37;
          break;
        }
        case 150:
        {
          keyCurr = 233;
          break;
        }
        case 151:
        {
          keyCurr = 236;
          break;
        }
        case 152:
        {
          keyCurr = 181;
          break;
        }
        case 153:
        {
          keyCurr = 177;
          break;
        }
        case 154:
        {
          keyCurr = 144;
          break;
        }
        case 155:
        {
          keyCurr = 57;
          break;
        }
        case 156:
        {
          keyCurr = 176;
          break;
        }
        case 157:
        {
          keyCurr = 197;
          break;
        }
        case 158:
        {
          keyCurr = 59;
          break;
        }
        case 159:
        {
          keyCurr = 180;
          break;
        }
        case 160:
        {
          keyCurr = 131;
          break;
        }
        case 161:
        {
          keyCurr = 107;
          break;
        }
        case 162:
        {
          keyCurr = 218;
          break;
        }
        case 163:
        {
          keyCurr = 16;
          break;
        }
        case 164:
        {
          keyCurr = 103;
          break;
        }
        case 165:
        {
          keyCurr = 159;
          break;
        }
        case 166:
        {
          keyCurr = 76;
          break;
        }
        case 167:
        {
          keyCurr = 78;
          break;
        }
        case 168:
        {
          keyCurr = 225;
          break;
        }
        case 169:
        {
          keyCurr = 10;
          break;
        }
        case 170:
        {
          keyCurr = 67;
          break;
        }
        case 171:
        {
          keyCurr = 199;
          break;
        }
        case 172:
        {
          keyCurr = 64;
          break;
        }
        case 173:
        {
          keyCurr = 160;
          break;
        }
        case 174:
        {
          keyCurr = 50;
          break;
        }
        case 175:
        {
          keyCurr = 118;
          break;
        }
        case 176:
        {
          keyCurr = 117;
          break;
        }
        case 177:
        {
          keyCurr = 66;
          break;
        }
        case 178:
        {
          keyCurr = 81;
          break;
        }
        case 179:
        {
          keyCurr = 9;
          break;
        }
        case 180:
        {
          keyCurr = 33;
          break;
        }
        case 181:
        {
          keyCurr = 106;
          break;
        }
        case 182:
        {
          keyCurr = 88;
          break;
        }
        case 183:
        {
          keyCurr = 47;
          break;
        }
        case 184:
        {
          keyCurr = 167;
          break;
        }
        case 185:
        {
          keyCurr = 207;
          break;
        }
        case 186:
        {
          keyCurr = 220;
          break;
        }
        case 187:
        {
          keyCurr = 135;
          break;
        }
        case 188:
        {
          keyCurr = 42;
          break;
        }
        case 189:
        {
          keyCurr = 8;
          break;
        }
        case 190:
        {
          keyCurr = 15;
          break;
        }
        case 191:
        {
          keyCurr = 114;
          break;
        }
        case 192:
        {
          keyCurr = 28;
          break;
        }
        case 193:
        {
          keyCurr = 186;
          break;
        }
        case 194:
        {
          keyCurr = 104;
          break;
        }
        case 195:
        {
          keyCurr = 196;
          break;
        }
        case 196:
        {
          keyCurr = 132;
          break;
        }
        case 197:
        {
          keyCurr = 210;
          break;
        }
        case 198:
        {
          keyCurr = 45;
          break;
        }
        case 199:
        {
          keyCurr = 231;
          break;
        }
        case 200:
        {
          keyCurr = 206;
          break;
        }
        case 201:
        {
          keyCurr = 63;
          break;
        }
        case 202:
        {
          keyCurr = 138;
          break;
        }
        case 203:
        {
          keyCurr = 110;
          break;
        }
        case 204:
        {
          keyCurr = 212;
          break;
        }
        case 205:
        {
          keyCurr = 121;
          break;
        }
        case 206:
        {
          keyCurr = 187;
          break;
        }
        case 207:
        {
          keyCurr = 143;
          break;
        }
        case 208:
        {
          keyCurr = 30;
          break;
        }
        case 209:
        {
          keyCurr = 240;
          break;
        }
        case 210:
        {
          keyCurr = 40;
          break;
        }
        case 211:
        {
          keyCurr = 108;
          break;
        }
        case 212:
        {
          keyCurr = 79;
          break;
        }
        case 213:
        {
          keyCurr = 242;
          break;
        }
        case 214:
        {
          keyCurr = 87;
          break;
        }
        case 215:
        {
          keyCurr = 84;
          break;
        }
        case 216:
        {
          keyCurr = 101;
          break;
        }
        case 217:
        {
          keyCurr = 72;
          break;
        }
        case 218:
        {
          keyCurr = 80;
          break;
        }
        case 219:
        {
          keyCurr = 0;
          break;
        }
        case 220:
        {
          keyCurr = 136;
          break;
        }
        case 221:
        {
          keyCurr = 245;
          break;
        }
        case 222:
        {
          keyCurr = 142;
          break;
        }
        case 223:
        {
          keyCurr = 137;
          break;
        }
        case 224:
        {
          keyCurr = 215;
          break;
        }
        case 225:
        {
          keyCurr = 56;
          break;
        }
        case 226:
        {
          keyCurr = 247;
          break;
        }
        case 227:
        {
          keyCurr = 251;
          break;
        }
        case 228:
        {
          keyCurr = 41;
          break;
        }
        case 229:
        {
          keyCurr = 74;
          break;
        }
        case 230:
        {
          keyCurr = 122;
          break;
        }
        case 231:
        {
          keyCurr = 96;
          break;
        }
        case 232:
        {
          keyCurr = 134;
          break;
        }
        case 233:
        {
          keyCurr = 198;
          break;
        }
        case 234:
        {
          keyCurr = 49;
          break;
        }
        case 235:
        {
          keyCurr = 126;
          break;
        }
        case 236:
        {
          keyCurr = 98;
          break;
        }
        case 237:
        {
          keyCurr = 125;
          break;
        }
        case 238:
        {
          keyCurr = 32;
          break;
        }
        case 239:
        {
          keyCurr = 189;
          break;
        }
        case 240:
        {
          keyCurr = 26;
          break;
        }
        case 241:
        {
          keyCurr = 129;
          break;
        }
        case 242:
        {
          keyCurr = 154;
          break;
        }
        case 243:
        {
          keyCurr = 115;
          break;
        }
        case 244:
        {
          keyCurr = 238;
          break;
        }
        case 245:
        {
          keyCurr = 147;
          break;
        }
        case 246:
        {
          keyCurr = 205;
          break;
        }
        case 247:
        {
          keyCurr = 230;
          break;
        }
        case 248:
        {
          keyCurr = 5;
          break;
        }
        case 249:
        {
          keyCurr = 182;
          break;
        }
        case 250:
        {
          keyCurr = 53;
          break;
        }
        case 251:
        {
          keyCurr = 17;
          break;
        }
        case 252:
        {
          keyCurr = 100;
          break;
        }
        case 253:
        {
          keyCurr = 193;
          break;
        }
        case 254:
        {
          keyCurr = 99;
          break;
        }
        default:
        {
          keyCurr = 171;
          break;
        }
      }
      // Subtracts the base key from each byte of the seed's lower 16 bits. For seed -31928
      // (0xFFFF8348), the low byte is 72 and the high byte is 131.
      final int tableKey = keyCurr;
      keyCurr = ((seed & 0xFF) - tableKey);
      // Both the seed byte and the base key are in 0 to 255, so the difference is at least -255
      // and one addition of 256 puts it back in range. For example, 72 - 209 = -137 becomes 119.
      while(0 > keyCurr)
      {
        keyCurr += 256;
      }
      keyNext = (((seed & 0xFFFF) >>> 8) - tableKey);
      while(0 > keyNext)
      {
        keyNext += 256;
      }
      // Even positions use keyCurr and odd positions use keyNext. After each character, its key is
      // rotated right by 3 bits within 8 bits and XORed with the decoded character, so each key
      // depends on the characters already decoded at its positions.
      for(int i = 0; i < encoded.length; ++i)
      {
        if(0 == (i % 2))
        {
          encoded[i] = (char)(encoded[i] ^ keyCurr);
          keyCurr = (((keyCurr >>> 3) | (keyCurr << 5)) ^ encoded[i]) & 0xFF;
        }
        else
        {
          encoded[i] = (char)(encoded[i] ^ keyNext);
          keyNext = (((keyNext >>> 3) | (keyNext << 5)) ^ encoded[i]) & 0xFF;
        }
      }
      // The decoded text is interned and cached, so repeated lookups return the same String
      // instance.
      DECODED_STRINGS[mapIndex] = new String(encoded).intern();
    }
    return DECODED_STRINGS[mapIndex];
  }
}
