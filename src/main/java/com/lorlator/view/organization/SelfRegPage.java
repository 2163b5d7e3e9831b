/*
 * Renders a user self-registration form as HTML by appending markup, ECS elements and localized
 * text to the page buffer of a PageContext. formatMainContent drives the output in a fixed order:
 * navigation, an empty heading hook, then formatBody. formatBody writes the title, an account
 * block, name and personal rows, contact rows (appendContactFields), work rows (appendDateFields),
 * organization-level questions (appendQuestionFields) and a submit button. RegistrationFields
 * decides which of these inputs appear and which are marked required, and User2 supplies the
 * prefilled values. Every literal id, CSS class, markup fragment and bundle key comes from
 * decodeString, which decodes and caches entries of a static table on first use.
 */
package com.lorlator.view.organization;

import com.lorlator.util.EKPDate;
import com.lorlator.util.JQuery;
import com.lorlator.util.Validate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.SelectBuilder;
import com.lorlator.util.LocaleRegistry;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.Messages;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.CalendarField;
import com.lorlator.util.SelectFactory;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageType;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.InputComponent;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.component.alert.AlertComponent;
import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.context.user.UserContext;
import com.lorlator.settings.system.registration.RegistrationFields;
import com.lorlator.context.app.AppContext;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.organization.OrganizationLabels;
import com.lorlator.custom.pages.hooks.CustomPageHelper;
import com.lorlator.markup.TextElements;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Em;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;

/**
 * Every member reads the final fields set once in the constructor, and no method changes them, so
 * one instance renders the same form from the same user and settings each time it is formatted.
 * BasePage calls the overridden hooks, and they all write into the shared page buffer.
 */
public final class SelfRegPage extends BasePage {

   private final UserContext userContext;
   /**
    * Registration field settings taken from userContext in the constructor. Each optional row
    * checks an isXShown flag before rendering and an isXRequired flag before adding a required
    * marker or class.
    */
   private final RegistrationFields FeatureFlags;
   /**
    * Help messages keyed by input id. helpText looks ids up here, so the keys must match the ids
    * set on the inputs. The constructor replaces null with an empty map, so no later use needs a
    * null check.
    */
   private final Map<String, ErrorMessage> HELP;
   /**
    * Option lists for the organization-level questions, indexed by question position 0 to 4. Each
    * map's keys and values are written out as the options of one select.
    */
   private final List<Map<String, String>> optionGroups;
   /**
    * Source of every prefilled value: user id, names, personal details, address, work details and
    * organization values.
    */
   private final User2 user;
   /**
    * Switches the title and button-text keys, adds one extra empty row, and hides both the locale
    * select and the whole account block.
    */
   private final boolean SUPPORT;
   /**
    * Passed unchanged as the fourth argument of both createDateField calls.
    */
   private final String LOGOUT;
   /**
    * Supplies every label text and the locale passed to help text, date fields and option
    * builders. getResourceBundle also returns it.
    */
   private final MessageBundle bundle;
   /**
    * Shown as a row value only when not blank.
    */
   private final String nameFormatter;
   /**
    * Shown as a row value only when not blank. formatBody also compares it, ignoring case, with
    * the user id to decide whether to clear the prefilled id.
    */
   private final String labelFormatter;

   /**
    * Turns on the message bar, validation, date picker and tooltip support this page's inputs
    * depend on, then lets the base class add its own setup.
    */
   @Override
   protected void initJQuery(JQuery $j, PageContext pageContext) {
      $j.ui().messageBar(pageContext).validation(pageContext).datePicker().justAnotherTooltip();
      super.initJQuery($j, pageContext);
   }

   /**
    * userContext must not be null, because its registration fields are read here once and kept for
    * the life of the page. The two null arguments and the decoded title go unchanged to BasePage.
    */
   public SelfRegPage(
      UserContext userContext,
      List<Map<String, String>> optionGroups,
      User2 user,
      Map<String, ErrorMessage> map,
      boolean support,
      String logout,
      MessageBundle bundle,
      String nameFormatter,
      String labelFormatter) {
      super(null, null, decodeString(20908, -24937));
      this.optionGroups = optionGroups;
      this.user = user;
      HELP = map == null ? new HashMap<>() : map;
      this.userContext = userContext;
      FeatureFlags = userContext.getRegistrationFields();
      SUPPORT = support;
      LOGOUT = logout;
      this.bundle = bundle;
      this.nameFormatter = nameFormatter;
      this.labelFormatter = labelFormatter;
   }

   /**
    * Every step appends to the same StringBuilder, so the order of these calls is the order of the
    * output. The three fixed fragments wrap the navigation, heading and body.
    */
   @Override
   public final void formatMainContent( PageContext pageContext ) {
      final StringBuilder pageBuffer = pageContext.getPageBuffer();
      pageBuffer.append( decodeString(20887, -12591) );
      formatNavigation(pageContext);
      formatHeading(pageContext);
      pageBuffer.append( decodeString(20955, 21614) );
      formatBody(pageContext);
      pageBuffer.append( decodeString(20958, 1779) );
   }

   /**
    * Admin users get a div with an id and two classed child divs. If flags() returned a non-null
    * array, the method returns right after that. Otherwise, and for all non-admin users, one more
    * classed div is appended. A non-admin therefore gets only the single div.
    */
   @Override
   protected final void formatNavigation(PageContext pageContext) {
      // Shared branch flags; some paths below depend on whether they are set.
      String[] flags = FlowControl.flags();
      boolean userIsAdmin = pageContext.getContextManager().getAppContext().getSettings().isAdmin();
      if (userIsAdmin) {
         Div page = new Div();
         page.setID(decodeString(20952, 14818));
         page.addElement(new Div().setClass(decodeString(20741, -6007)));
         page.addElement(new Div().setClass(decodeString(20923, -5876)));
         pageContext.getPageBuffer().append(page);
         if (flags != null) {
            return;
         }
      }

      pageContext.getPageBuffer().append(new Div().setClass(decodeString(20945, -18386)));
   }

   /**
    * The page's own script name is added before the base class adds its names, so it comes first
    * in the list.
    */
   @Override
   protected void appendJavaScriptFileNames(List<String> fileNames) {
      fileNames.add(decodeString(20790, 32303));
      super.appendJavaScriptFileNames(fileNames);
   }

   /**
    * Ignores pageContext and always returns the bundle given to the constructor.
    */
   @Override
   protected ResourceBundle getResourceBundle(PageContext pageContext) {
      return bundle;
   }

   /**
    * Left empty because formatBody writes the title itself as an H2.
    */
   @Override
   protected final void formatHeading(PageContext pageContext) {
   }

   /**
    * Uses the same SUPPORT-dependent key as the H2 in formatBody, so the page title and the
    * visible heading always match.
    */
   @Override
   protected String getTitle(PageContext pageContext) {
      String key = SUPPORT ? decodeString(20783, -15344) : decodeString(20874, 24991);
      return bundle.getString(key);
   }

   @Override
   protected final void formatBody(PageContext pageContext) {
      // flags() is read once here. The account, question and submit sections below branch on
      // whether the result is null.
      String[] flags = FlowControl.flags();
      StringBuilder pageBuffer = pageContext.getPageBuffer();
      String baseURL = pageContext.getBaseUrl();
      AppContext appContext = pageContext.getContextManager().getAppContext();
      String titleKey = SUPPORT ? decodeString(20783, -15344) : decodeString(20874, 24991);
      String title = bundle.getString(titleKey);
      pageBuffer.append(new H2(title));
      // baseURL is written between two fixed fragments, so the surrounding markup depends on it
      // being a plain URL string.
      pageBuffer.append( decodeString(20782, -23118) );
      pageBuffer.append(baseURL).append( decodeString(20746, 10530) );
      pageBuffer.append( HtmlFactory.createRow( decodeString(20944, 8129), decodeString(20748, 29455) ) );
      pageBuffer.append( HtmlFactory.createRow( decodeString(20767, 15165), decodeString(20880, -22526) ) );
      // Optional rows are skipped entirely when the value is null, empty or blank, as judged by
      // Validate.isBlank.
      if (!Validate.isBlank(labelFormatter)) {
         pageBuffer.append( HtmlFactory.createRow( decodeString(20755, 26331), labelFormatter ) );
      }

      if (!Validate.isBlank(nameFormatter)) {
         pageBuffer.append( HtmlFactory.createRow( decodeString(20963, 15469), nameFormatter ) );
      }

      // In support mode one extra row with an empty value is added before the user-id row.
      if (SUPPORT) {
         pageBuffer.append( HtmlFactory.createRow( decodeString(20960, 12442), "" ) );
      }

      pageBuffer.append( HtmlFactory.createRow( decodeString(20738, 7872), StringUtils.defaultString( user.getUserId() ) ).setMaxlength(15) );
      // The help header block is written only when at least one help message exists. With an empty
      // HELP map none of its six fragments appear.
      if (!HELP.isEmpty()) {
         pageBuffer.append( decodeString(20917, -27074) );
         pageBuffer.append( decodeString(20965, -26627) );
         pageBuffer.append( decodeString(20778, 12495) );
         pageBuffer.append( bundle.getString( decodeString(20911, 28337) ) );
         pageBuffer.append( decodeString(20769, 25992) );
         pageBuffer.append( decodeString(20759, 30935) );
         pageBuffer.append( decodeString(20930, 2685) );
      }

      pageBuffer.append( decodeString(20985, -29516) );
      pageBuffer.append( decodeString(20917, -27074) );
      pageBuffer.append( decodeString(20948, 28781) );
      // The introductory text key depends on SUPPORT, so support and self-service users see
      // different instructions.
      pageBuffer.append( bundle.getString(SUPPORT ? decodeString(20763, 8967) : decodeString(20788, -11047)) );
      pageBuffer.append( new BR() );
      pageBuffer.append( decodeString(20759, 30935) );
      pageBuffer.append( decodeString(20930, 2685) );
      pageBuffer.append( decodeString(20917, -27074) )
         .append( decodeString(20964, 30012) )
         .append( bundle.getString( decodeString(20798, -2268) ) )
         .append( decodeString(20973, -23612) );
      // The language select appears only for non-support, non-admin users. Its options come from
      // LocaleRegistry for the bundle's locale.
      if (!SUPPORT && !appContext.getSettings().isAdmin()) {
         pageBuffer.append( decodeString(20915, -6062) );
         Select select = SelectBuilder.build( LocaleRegistry.optionsOf( Messages.localeOf(bundle) ), decodeString(20880, -22526), decodeString(20979, 6454) );
         select.setClass( decodeString(20865, 12518) );
         pageBuffer.append(select);
         pageBuffer.append( decodeString(20975, -15747) );
      }

      pageBuffer.append( decodeString(20940, -25113) )
         .append( decodeString(20990, 12349) )
         .append( decodeString(20902, 21645) )
         .append( bundle.getString( decodeString(20967, 1569) ) )
         .append( decodeString(20975, -15747) );
      // The whole account block, with the id input, the two secured inputs and the rule text, is
      // rendered only outside support mode.
      if (!SUPPORT) {
         String userName = StringUtils.defaultString( user.getUserId() );
         // The prefilled id is cleared when it equals the configured default user id, equals
         // labelFormatter ignoring case, or equals a fixed decoded value ignoring case. The input
         // then starts empty instead of showing that value.
         if (userName.equals( userContext.getRegistrationFields().getDefaultUserId() )
            || userName.equalsIgnoreCase(labelFormatter)
            || userName.equalsIgnoreCase( decodeString(20939, -27547) )) {
            userName = "";
         }

         // Argument order is name, value, maxlength 85, size 30, label, the same order
         // appendRowWithClass uses.
         FormField field = HtmlFactory.createField( decodeString(20750, 6181), userName, 85, 30, bundle.getString( decodeString(20931, 25536) ) );
         pageBuffer.append( decodeString(20917, -27074) )
            .append( decodeString(20742, -17850) )
            .append( field.getLabel() )
            .append( decodeString(20759, 30935) )
            .append( decodeString(20764, -26128) );
         // The attribute written below gets 9 in the EU region and 1 elsewhere. It uses the same
         // attribute name the next two inputs use for the minimum password length.
         final boolean isEU = pageContext.getContextManager().getAppContext().getSettings().isEuRegion();
         int ivory = isEU ? 9 : 1;
         Input input = field.getInput();
         input.setID( decodeString(20750, 6181) );
         // The blur handler and the decoded CSS class also appear on the next inputs, so
         // client-side checks treat them as one group.
         input.setOnBlur( decodeString(20918, 22120) );
         input.setAlt( bundle.getString( decodeString(20957, 10439) ) );
         input.addAttribute( decodeString(20966, 14233), ivory );
         input.setClass( decodeString(20956, 4550) );
         pageBuffer.append(input);
         pageBuffer.append( helpText( bundle.getLocale(), decodeString(20750, 6181) ) );
         pageBuffer.append( decodeString(20759, 30935) );
         pageBuffer.append( decodeString(20893, 2283) );
         // The rule text is built once and written into two cells further down. With complexity on
         // it holds the rules message and an alert listing the detailed rules, and the
         // minimum-length message is added only when flags() returned null. With complexity off it
         // holds just the minimum-length message, formatted with the length as argument {0}.
         StringBuilder countsText = new StringBuilder( decodeString(20950, 26110) );
         if (userContext.getPasswordComplexity().getBoolean()) {
            countsText.append( bundle.getString( decodeString(20871, -8635) ) );
            countsText.append( buildQuestionAlert().generate() );
            if (flags == null) {
               countsText.append( MessageFormat.format( bundle.getString( decodeString(20743, -28267) ), userContext.getMinPasswordLength() ) );
            }
         } else {
            countsText.append( MessageFormat.format( bundle.getString( decodeString(20743, -28267) ), userContext.getMinPasswordLength() ) );
         }

         // Starts empty, and its label comes from the bundle. The attributes below carry the
         // length, letter and digit minimums for the client script.
         InputComponent idField = HtmlFactory.createInputField( decodeString(20752, -12306), "", bundle.getString( decodeString(20747, 24076) ) );
         pageBuffer.append( decodeString(20927, -24009) )
            .append( decodeString(20919, 29148) )
            .append( idField.getLabel() )
            .append( decodeString(20973, -23612) )
            .append( decodeString(20933, 1289) );
         Input idInput = idField.getInput();
         idInput.setClass( decodeString(20956, 4550) );
         idInput.setOnKeyUp( decodeString(20740, -18080) );
         idInput.addAttribute( decodeString(20966, 14233), userContext.getMinPasswordLength() );
         // The extra letter and digit limits are attached only when complexity is enabled.
         // getMinLetters and getMinDigits are read through getInteger each time.
         if (userContext.getPasswordComplexity().getBoolean()) {
            idInput.addAttribute( decodeString(20881, -6919), decodeString(20922, 24132) );
            idInput.addAttribute( decodeString(20796, -32614), userContext.getMinLetters().getInteger() );
            idInput.addAttribute( decodeString(20868, 23720), userContext.getMinDigits().getInteger() );
         }

         // Setters are chained because each returns the Input. The id is set last, from the same
         // decoded name used to build the field, so helpText on the next line finds the same key.
         idInput.setMaxlength(85).setSize(30).setAlt( bundle.getString( decodeString(20760, -14892) ) ).setID( decodeString(20752, -12306) );
         pageBuffer.append(idInput);
         pageBuffer.append( helpText( bundle.getLocale(), decodeString(20752, -12306) ) ).append( decodeString(20973, -23612) );
         pageBuffer.append( spacerCell() );
         // Mirrors the previous input: same class, key-up handler, length attribute and complexity
         // attributes. Its alt text reuses its label key.
         InputComponent emailField = HtmlFactory.createInputField( decodeString(20776, 13903), "", bundle.getString( decodeString(20762, -28250) ) );
         pageBuffer.append( decodeString(20780, 17595) )
            .append( emailField.getLabel() )
            .append( decodeString(20973, -23612) )
            .append( decodeString(20925, 18051) );
         Input emailInput = emailField.getInput();
         emailInput.setClass( decodeString(20956, 4550) );
         emailInput.setOnKeyUp( decodeString(20740, -18080) );
         emailInput.addAttribute( decodeString(20966, 14233), userContext.getMinPasswordLength() );
         if (userContext.getPasswordComplexity().getBoolean()) {
            emailInput.addAttribute( decodeString(20881, -6919), decodeString(20922, 24132) );
            emailInput.addAttribute( decodeString(20796, -32614), userContext.getMinLetters().getInteger() );
            emailInput.addAttribute( decodeString(20868, 23720), userContext.getMinDigits().getInteger() );
         }

         emailInput.setMaxlength(85).setSize(30).setAlt( bundle.getString( decodeString(20762, -28250) ) ).setID( decodeString(20776, 13903) );
         pageBuffer.append(emailInput);
         pageBuffer.append( decodeString(20973, -23612) ).append( decodeString(20943, 27629) );
         // countsText goes into two separate cells, so the rules appear next to both secured
         // inputs.
         pageBuffer.append( decodeString(20938, -6097) )
            .append(countsText)
            .append( decodeString(20973, -23612) )
            .append( spacerCell() )
            .append( decodeString(20921, 26708) )
            .append(countsText)
            .append( decodeString(20975, -15747) );
      }

      pageBuffer.append( decodeString(20917, -27074) );
      // First and last name are always required. appendRow takes size before maxlength, so each
      // input is 30 wide and accepts 50 characters.
      appendRow( pageBuffer, bundle.getString( decodeString(20736, 10173) ), true, user.getFirstName(), decodeString(20951, 6485), 30, 50, bundle.getLocale() );
      pageBuffer.append( spacerCell() );
      appendRow( pageBuffer, bundle.getString( decodeString(20878, 28922) ), true, user.getLastName(), decodeString(20989, -29697), 30, 50, bundle.getLocale() );
      pageBuffer.append( decodeString(20893, 2283) );
      pageBuffer.append( decodeString(20917, -27074) );
      // Salutation is limited to 4 characters, both size and maxlength.
      if (FeatureFlags.isSalutationShown()) {
         appendRow( pageBuffer, bundle.getString( decodeString(20949, -7743) ), FeatureFlags.isSalutationRequired(), user.getSalutation(), decodeString(20876, 12201), 4, 4, bundle.getLocale() );
         pageBuffer.append( spacerCell() );
      }

      if (FeatureFlags.isPreferredNameShown()) {
         appendRow( pageBuffer, bundle.getString( decodeString(20789, 12064) ), FeatureFlags.isPreferredNameRequired(), user.getPreferredName(), decodeString(20744, 3894), 30, 50, bundle.getLocale() );
      }

      pageBuffer.append( decodeString(20893, 2283) );
      pageBuffer.append( decodeString(20917, -27074) );
      // Gender uses a choice field built from the bundle. The required class is set only when the
      // flag is on; otherwise an empty class is passed.
      if (FeatureFlags.isGenderShown()) {
         pageBuffer.append( decodeString(20977, -26775) );
         if (FeatureFlags.isGenderRequired()) {
            pageBuffer.append("");
         }

         pageBuffer.append( decodeString(20768, -3048) );
         pageBuffer.append( bundle.getString( decodeString(20873, 840) ) )
            .append( decodeString(20899, -31475) )
            .append( decodeString(20759, 30935) );
         pageBuffer.append( decodeString(20764, -26128) );
         pageBuffer.append(
            HtmlFactory.createChoiceField(bundle, decodeString(20907, 29888), user.getGender(), false, bundle.getString( decodeString(20873, 840) ))
               .setClass(FeatureFlags.isGenderRequired() ? decodeString(20891, 3734) : "")
         );
         pageBuffer.append( helpText( bundle.getLocale(), decodeString(20907, 29888) ) );
         pageBuffer.append( decodeString(20759, 30935) );
         pageBuffer.append( spacerCell() );
      }

      // The birth date goes through EKPDate.toTimestamp before it reaches the calendar field. The
      // field is 12 wide and gets its required warning only when the flag is on.
      if (FeatureFlags.isBirthDateShown()) {
         pageBuffer.append( decodeString(20977, -26775) );
         if (FeatureFlags.isBirthDateRequired()) {
            pageBuffer.append("");
         }

         pageBuffer.append( decodeString(20961, -30840) );
         pageBuffer.append( bundle.getString( decodeString(20771, -1351) ) )
            .append( decodeString(20899, -31475) )
            .append( decodeString(20759, 30935) );
         pageBuffer.append( decodeString(20764, -26128) );
         pageBuffer.append(
            createDateField(
               bundle,
               decodeString(20979, 6454),
               decodeString(20797, -17068),
               LOGOUT,
               12,
               true,
               EKPDate.toTimestamp( user.getBirthDate() ),
               true,
               pageContext.calendarFactory(),
               true,
               false,
               null,
               null,
               null,
               decodeString(20779, 13795),
               pageContext.timeZone(),
               FeatureFlags.isBirthDateRequired()
            )
         );
         pageBuffer.append( helpText( bundle.getLocale(), decodeString(20797, -17068) ) );
         pageBuffer.append( decodeString(20759, 30935) );
      }

      pageBuffer.append( decodeString(20893, 2283) );
      pageBuffer.append( decodeString(20917, -27074) );
      // Job title uses appendSpacedRow, so its input class starts with the extra decoded prefix;
      // maxlength is 85.
      if (FeatureFlags.isJobTitleShown()) {
         appendSpacedRow( pageBuffer, bundle.getString( decodeString(20756, -1594) ), FeatureFlags.isJobTitleRequired(), user.getJobTitle(), decodeString(20882, -2472), 30, 85, bundle.getLocale() );
         pageBuffer.append( spacerCell() );
      }

      if (FeatureFlags.isEmployeeNumberShown()) {
         appendRow( pageBuffer, bundle.getString( decodeString(20877, 32343) ), FeatureFlags.isEmployeeNumberRequired(), user.getEmployeeNumber(), decodeString(20869, 2882), 15, 15, bundle.getLocale() );
      }

      pageBuffer.append( decodeString(20893, 2283) );
      pageBuffer.append( decodeString(20917, -27074) );
      if (FeatureFlags.isEmailShown()) {
         appendRow( pageBuffer, bundle.getString( decodeString(20892, 21717) ), FeatureFlags.isEmailRequired(), user.getEmail(), decodeString(20920, -29674), 30, 85, bundle.getLocale() );
      }

      pageBuffer.append( decodeString(20893, 2283) );
      // Contact rows come before the work rows in the output. appendContactFields writes nothing
      // at all when the user has no address.
      appendContactFields(pageContext);
      appendDateFields( pageBuffer, pageContext.calendarFactory(), pageContext.timeZone(), bundle.getLocale() );
      StringBuilder onSubmit = new StringBuilder();
      // EU-region pages run CustomPageHelper.apply and start the submit script with a
      // region-specific fragment. If flags() also returned non-null, the break skips the question
      // section and its script fragment. Otherwise the questions are rendered and their fragment
      // is appended to onSubmit.
      questionSection: {
         if (pageContext.getContextManager().getAppContext().getSettings().isEuRegion()) {
            CustomPageHelper.apply(pageContext);
            onSubmit.append( decodeString(20976, -23427) );
            if (flags != null) {
               break questionSection;
            }
         }

         pageBuffer.append( decodeString(20749, -26556) );
         appendQuestionFields( pageBuffer, appContext, bundle.getLocale() );
         pageBuffer.append( decodeString(20988, 331) );
         onSubmit.append( decodeString(20888, -21836) );
      }

      // The button text changes with the approval setting, so users told their registration needs
      // approval see a different label.
      String msgKey = FeatureFlags.isApprovalRequired() ? decodeString(20770, -23404) : decodeString(20974, -10603);
      pageBuffer.append( decodeString(20975, -15747) );
      pageBuffer.append( decodeString(20774, 26001) );
      Input save = HtmlFactory.createButtonInput( decodeString(20936, 20369), bundle.getString(msgKey) );
      // The click handler is the script gathered in onSubmit followed by a fixed suffix. Non-EU
      // pages get only the question fragment before that suffix. The type is changed after
      // createButtonInput returns.
      save.setOnClick( onSubmit.toString() + decodeString(20766, -20667) );
      save.setType( decodeString(20914, -32271) );
      pageBuffer.append(save);
      pageBuffer.append( decodeString(20975, -15747) );
      pageBuffer.append( decodeString(20953, -9416) );
      pageBuffer.append( decodeString(20924, 27765) );
      pageBuffer.append( decodeString(20773, 3899) );
   }

   /**
    * Returns before writing anything when the address is null, so every getAddress() call below
    * can assume a non-null address.
    */
   private final void appendContactFields( PageContext pageContext ) {
      if (user.getAddress() == null) {
         return;
      }

      final StringBuilder pageBuffer = pageContext.getPageBuffer();
      // The section header depends on eight flags, and the mobile flag is not one of them. With
      // only mobile shown, the mobile row still renders, but without a section header.
      if (FeatureFlags.isStreet1Shown()
         || FeatureFlags.isStreet2Shown()
         || FeatureFlags.isCityShown()
         || FeatureFlags.isStateShown()
         || FeatureFlags.isCountryShown()
         || FeatureFlags.isPostalCodeShown()
         || FeatureFlags.isPhoneShown()
         || FeatureFlags.isFaxShown()) {
         pageBuffer.append( decodeString(20971, -26767) )
            .append( decodeString(20990, 12349) )
            .append( decodeString(20902, 21645) )
            .append( bundle.getString( decodeString(20781, -5797) ) )
            .append( decodeString(20988, 331) );
      }

      // Street lines use appendWideRow, so each data cell spans four columns instead of sitting
      // beside a second field.
      if (FeatureFlags.isStreet1Shown()) {
         pageBuffer.append( decodeString(20917, -27074) );
         appendWideRow( pageBuffer, bundle.getString( decodeString(20866, 17229) ), FeatureFlags.isStreet1Required(), user.getAddress().getStreet1(), decodeString(20909, 29460), 30, 50, bundle.getLocale() );
         pageBuffer.append( spacerCell() );
         pageBuffer.append( decodeString(20930, 2685) );
      }

      if (FeatureFlags.isStreet2Shown()) {
         pageBuffer.append( decodeString(20917, -27074) );
         appendWideRow( pageBuffer, bundle.getString( decodeString(20787, 32466) ), FeatureFlags.isStreet2Required(), user.getAddress().getStreet2(), decodeString(20898, 12571), 30, 50, bundle.getLocale() );
         pageBuffer.append( decodeString(20930, 2685) );
      }

      // The row markers are written even when both city and state are hidden, which leaves an
      // empty row.
      pageBuffer.append( decodeString(20917, -27074) );
      if (FeatureFlags.isCityShown()) {
         appendRow( pageBuffer, bundle.getString( decodeString(20754, 20862) ), FeatureFlags.isCityRequired(), user.getAddress().getCity(), decodeString(20926, -27606), 30, 50, bundle.getLocale() );
         pageBuffer.append( spacerCell() );
      }

      if (FeatureFlags.isStateShown()) {
         appendRow( pageBuffer, bundle.getString( decodeString(20875, -913) ), FeatureFlags.isStateRequired(), user.getAddress().getState(), decodeString(20954, -16347), 30, 50, bundle.getLocale() );
      }

      pageBuffer.append( decodeString(20930, 2685) );
      pageBuffer.append( decodeString(20917, -27074) );
      if (FeatureFlags.isCountryShown()) {
         pageBuffer.append( decodeString(20751, 24320) );
         if (FeatureFlags.isCountryRequired()) {
            pageBuffer.append("");
         }

         // Name and id use the same decoded value. The options are built for the bundle's locale,
         // with the user's current country passed so it can be preselected.
         LabeledSelect select = new LabeledSelect(
            decodeString(20885, -7330),
            bundle.getString( decodeString(20942, -11768) ),
            decodeString(20885, -7330),
            SelectFactory.optionsFor( bundle.getLocale(), user.getAddress().getCountry(), bundle ),
            bundle.getLocale()
         );
         pageBuffer.append( select.getLabel() )
            .append( decodeString(20959, 14876) );
         Select control = select.getSelect();
         // The required class goes on the select only when the flag is on. The id is set
         // afterwards so helpText can find the same key.
         if (FeatureFlags.isCountryRequired()) {
            control.setClass( decodeString(20872, 22351) );
         }

         control.setID( decodeString(20885, -7330) );
         pageBuffer.append(control);
         pageBuffer.append( helpText( bundle.getLocale(), decodeString(20885, -7330) ) );
         pageBuffer.append( decodeString(20973, -23612) );
         pageBuffer.append( spacerCell() );
      }

      if (FeatureFlags.isPostalCodeShown()) {
         // Postal code is limited to 10 characters; phone, fax and mobile below to 15.
         appendRow( pageBuffer, bundle.getString( decodeString(20978, -20558) ), FeatureFlags.isPostalCodeRequired(), user.getAddress().getPostalCode(), decodeString(20906, 5517), 10, 10, bundle.getLocale() );
      }

      pageBuffer.append( decodeString(20930, 2685) );
      pageBuffer.append( decodeString(20917, -27074) );
      if (FeatureFlags.isPhoneShown()) {
         appendRow( pageBuffer, bundle.getString( decodeString(20905, -6092) ), FeatureFlags.isPhoneRequired(), user.getAddress().getPhone(), decodeString(20799, -4596), 15, 15, bundle.getLocale() );
         pageBuffer.append( spacerCell() );
      }

      if (FeatureFlags.isFaxShown()) {
         appendRow( pageBuffer, bundle.getString( decodeString(20970, 2438) ), FeatureFlags.isFaxRequired(), user.getAddress().getFax(), decodeString(20935, -1144), 15, 15, bundle.getLocale() );
      }

      pageBuffer.append( decodeString(20930, 2685) );
      pageBuffer.append( decodeString(20917, -27074) );
      if (FeatureFlags.isMobileShown()) {
         appendRow( pageBuffer, bundle.getString( decodeString(20890, -23441) ), FeatureFlags.isMobileRequired(), user.getAddress().getMobile(), decodeString(20932, 30294), 15, 15, bundle.getLocale() );
      }

      pageBuffer.append( decodeString(20930, 2685) );
   }

   /**
    * A row with no extra CSS class. The input's class is then just the required suffix or empty.
    */
   private final void appendRow(
      StringBuilder buffer,
      String title,
      boolean required,
      String fieldName,
      String fname,
      int size,
      int maxlength,
      Locale locale) {
      appendRowWithClass( buffer, title, required, fieldName, fname, size, maxlength, "", locale );
   }

   /**
    * The same as appendRow, but the input class starts with a fixed decoded prefix.
    */
   private final void appendSpacedRow(
      StringBuilder buffer,
      String title,
      boolean required,
      String fieldName,
      String fname,
      int size,
      int maxlength,
      Locale locale) {
      appendRowWithClass( buffer, title, required, fieldName, fname, size, maxlength, decodeString(20972, 25839), locale );
   }

   /**
    * Writes two TD cells, a label and a data cell, with no surrounding row; callers add the row
    * markers. fieldName is the prefilled value, fname is the input name and id, and title is the
    * label and alt text. Example: appendRow(buf, t, true, v, n, 30, 50, loc) makes an input 30
    * wide, accepting 50 characters, whose class is the empty CLASS followed by the required
    * suffix.
    */
   private final void appendRowWithClass(
      StringBuilder buffer,
      String title,
      boolean required,
      String fieldName,
      String fname,
      int size,
      int maxlength,
      String CLASS,
      Locale locale) {
      TD label = new TD().setAlign( decodeString(20968, -31358) );
      // An empty string is added for required fields. The label is added only after createField
      // returns.
      if (required) {
         label.addElement("");
      }

      FormField field = HtmlFactory.createField(fname, fieldName, maxlength, size, title);
      label.addElement( field.getLabel() );
      TD data = new TD().setAlign( decodeString(20968, -31358) );
      data.setWidth( decodeString(20775, 29540) );
      Input input = field.getInput();
      input.setID(fname);
      input.setAlt(title);
      // Concatenation, so a non-empty CLASS must already have whatever spacing the suffix expects.
      input.setClass(CLASS + (required ? decodeString(20772, 12641) : ""));
      data.addElement(input);
      data.addElement( helpText(locale, fname) );
      buffer.append(label);
      buffer.append(data);
   }

   /**
    * Like appendRowWithClass, but the label cell gets a fixed width and the data cell spans four
    * columns. When required, the class is set to the same decoded class as the account inputs,
    * with no prefix.
    */
   private final void appendWideRow(
      StringBuilder buffer,
      String title,
      boolean required,
      String fieldName,
      String fname,
      int size,
      int maxlength,
      Locale locale) {
      TD label = new TD().setAlign( decodeString(20968, -31358) );
      label.setWidth( decodeString(20791, -10642) );
      if (required) {
         label.addElement("");
      }

      FormField field = HtmlFactory.createField(fname, fieldName, maxlength, size, title);
      label.addElement( field.getLabel() );
      TD data = new TD().setAlign( decodeString(20968, -31358) );
      data.setColSpan(4);
      data.setWidth( decodeString(20775, 29540) );
      Input input = field.getInput();
      input.setID(fname);
      input.setAlt(title);
      if (required) {
         input.setClass( decodeString(20956, 4550) );
      }

      data.addElement(input);
      data.addElement( helpText(locale, fname) );
      buffer.append(label);
      buffer.append(data);
   }

   /**
    * The section header checks seven flags. The supervisor fields are not among them, so
    * supervisor rows can appear without a header. Unlike appendContactFields, this method does not
    * stop on a null address; only the company name read is guarded against it.
    */
   private final void appendDateFields( StringBuilder buffer, CalendarFactory factory, TimeZone zone, Locale locale ) {
      if (FeatureFlags.isCompanyNameShown()
         || FeatureFlags.isWorkPhoneShown()
         || FeatureFlags.isDepartmentShown()
         || FeatureFlags.isDivisionShown()
         || FeatureFlags.isManagerNameShown()
         || FeatureFlags.isManagerEmailShown()
         || FeatureFlags.isHireDateShown()) {
         buffer.append( decodeString(20940, -25113) )
            .append( decodeString(20990, 12349) )
            .append( decodeString(20902, 21645) )
            .append( bundle.getString( decodeString(20758, -30576) ) )
            .append( decodeString(20975, -15747) );
      }

      buffer.append( decodeString(20917, -27074) );
      if (FeatureFlags.isCompanyNameShown()) {
         // A null address yields a null value here, and createField then receives null as the
         // prefill.
         appendRow( buffer, bundle.getString( decodeString(20786, -268) ), FeatureFlags.isCompanyNameRequired(), user.getAddress() == null ? null : user.getAddress().getCompanyName(), decodeString(20745, -21758), 30, 50, locale );
         buffer.append( spacerCell() );
      }

      if (FeatureFlags.isWorkPhoneShown()) {
         appendRow( buffer, bundle.getString( decodeString(20941, 31511) ), FeatureFlags.isWorkPhoneRequired(), user.getWorkPhone(), decodeString(20886, -14671), 15, 15, locale );
      }

      buffer.append( decodeString(20930, 2685) );
      buffer.append( decodeString(20917, -27074) );
      if (FeatureFlags.isDepartmentShown()) {
         appendRow( buffer, bundle.getString( decodeString(20929, -18235) ), FeatureFlags.isDepartmentRequired(), user.getDepartment(), decodeString(20737, -25289), 30, 50, locale );
         buffer.append( spacerCell() );
      }

      if (FeatureFlags.isDivisionShown()) {
         appendRow( buffer, bundle.getString( decodeString(20864, -5441) ), FeatureFlags.isDivisionRequired(), user.getDivision(), decodeString(20982, 28864), 30, 85, locale );
      }

      buffer.append( decodeString(20893, 2283) );
      buffer.append( decodeString(20917, -27074) );
      if (FeatureFlags.isManagerNameShown()) {
         appendRow( buffer, bundle.getString( decodeString(20986, 1493) ), FeatureFlags.isManagerNameRequired(), user.getManagerName(), decodeString(20870, -30831), 30, 85, locale );
         buffer.append( spacerCell() );
      }

      if (FeatureFlags.isManagerEmailShown()) {
         appendSpacedRow( buffer, bundle.getString( decodeString(20912, 4793) ), FeatureFlags.isManagerEmailRequired(), user.getManagerEmail(), decodeString(20980, -4423), 30, 85, locale );
      }

      buffer.append( decodeString(20893, 2283) );
      buffer.append( decodeString(20917, -27074) );
      if (FeatureFlags.isSupervisorNameShown()) {
         appendRow( buffer, bundle.getString( decodeString(20901, 28458) ), FeatureFlags.isSupervisorNameRequired(), user.getSupervisorName(), decodeString(20897, 26240), 30, 85, locale );
         buffer.append( spacerCell() );
      }

      if (FeatureFlags.isSupervisorEmailShown()) {
         appendSpacedRow( buffer, bundle.getString( decodeString(20765, 21702) ), FeatureFlags.isSupervisorEmailRequired(), user.getSupervisorEmail(), decodeString(20913, -5519), 30, 85, locale );
      }

      buffer.append( decodeString(20893, 2283) );
      buffer.append( decodeString(20917, -27074) );
      // Hire date is passed straight through as a Timestamp, unlike the birth date, which EKPDate
      // converts. It shares the LOGOUT argument, size 12 and the required-warning switch.
      if (FeatureFlags.isHireDateShown()) {
         buffer.append( decodeString(20977, -26775) );
         if (FeatureFlags.isHireDateRequired()) {
            buffer.append("");
         }

         buffer.append( decodeString(20928, -28280) );
         buffer.append( bundle.getString( decodeString(20889, 5947) ) )
            .append( decodeString(20899, -31475) )
            .append( decodeString(20759, 30935) );
         buffer.append( decodeString(20916, 838) );
         buffer.append(
            createDateField(
               bundle,
               decodeString(20979, 6454),
               decodeString(20753, -10197),
               LOGOUT,
               12,
               true,
               user.getHireDate(),
               true,
               factory,
               true,
               false,
               null,
               null,
               null,
               decodeString(20777, -13152),
               zone,
               FeatureFlags.isHireDateRequired()
            )
         );
         buffer.append( helpText( locale, decodeString(20753, -10197) ) );
         buffer.append( decodeString(20759, 30935) );
         buffer.append( spacerCell() );
      }
   }

   /**
    * Maps question positions to organization levels: 0 to 3 become levels 1 to 4, and 4 becomes
    * level 8. Any other index returns false, so optionGroups entries past the fifth never render.
    */
   private final boolean isQuestionEnabled( int i ) {
      switch( i ) {
         case 0:
            return FeatureFlags.isOrgLevel1Shown();
         case 1:
            return FeatureFlags.isOrgLevel2Shown();
         case 2:
            return FeatureFlags.isOrgLevel3Shown();
         case 3:
            return FeatureFlags.isOrgLevel4Shown();
         case 4:
            return FeatureFlags.isOrgLevel8Shown();
         default:
            return false;
      }
   }

   private final void appendQuestionFields( StringBuilder buffer, AppContext appContext, Locale locale ) {
      String[] flags = FlowControl.flags();
      // The header shows when any of levels 1 to 4 is shown, or when level 8 is shown and the user
      // is an admin. isQuestionEnabled(4) does not check admin, so for a non-admin a level-8
      // question can still render, but without this header.
      if (FeatureFlags.isOrgLevel1Shown()
         || FeatureFlags.isOrgLevel2Shown()
         || FeatureFlags.isOrgLevel3Shown()
         || FeatureFlags.isOrgLevel4Shown()
         || appContext.getSettings().isAdmin() && FeatureFlags.isOrgLevel8Shown()) {
         buffer.append( decodeString(20940, -25113) ).append( decodeString(20990, 12349) )
            .append( decodeString(20902, 21645) )
            .append( bundle.getString( decodeString(20969, 11626) ) )
            .append( decodeString(20975, -15747) );
         // The notes paragraph is written only when the bundle value is non-blank and differs from
         // its own key, so a value equal to the key adds nothing.
         String questionNotes = bundle.getString( decodeString(20739, -19892) );
         if (!Validate.isBlank(questionNotes) && !questionNotes.equals( decodeString(20739, -19892) )) {
            buffer.append( decodeString(20757, 5691) )
               .append( new Em(questionNotes) )
               .append( decodeString(20975, -15747) );
         }
      }

      // j counts only the questions actually rendered, so the two-per-row layout follows what is
      // shown, not i. Example: with levels 1 and 3 enabled, i=0 gets j=0 and opens a row, and i=2
      // gets j=1 and becomes the second cell of that row.
      int j = 0;

      for( int i = 0; i < optionGroups.size(); i++ ) {
         if ( isQuestionEnabled(i) ) {
            if (j % 2 == 0) {
               buffer.append( decodeString(20761, 22987) )
                  .append( decodeString(20791, -10642) )
                  .append( decodeString(20902, 21645) );
               if (flags == null) {
                  buffer.append( spacerCell() );
                  buffer.append( decodeString(20900, -13446) )
                     .append( decodeString(20791, -10642) )
                     .append( decodeString(20902, 21645) );
               }
            } else {
               buffer.append( spacerCell() );
               buffer.append( decodeString(20900, -13446) )
                  .append( decodeString(20791, -10642) )
                  .append( decodeString(20902, 21645) );
            }

            // The displayed number is the level: i+1 for 0 to 3, and 8 for i=4. Example: i=2
            // writes 3.
            buffer.append( decodeString(20894, -28636) )
               .append(i == 4 ? 8 : i + 1)
               .append( decodeString(20902, 21645) );
            String _label_ = null;
            boolean ninja = false;
            // The label code is 100 plus the level, giving 101 to 104 and 108. _label_ keeps the
            // text for the select and the alt text, and ninja marks the question as required.
            switch( i ) {
               case 0:
                  if (FeatureFlags.isOrgLevel1Required()) {
                     buffer.append("");
                     ninja = true;
                  }

                  _label_ = OrganizationLabels.getLabel( bundle.getLocale(), 101 );
                  buffer.append( OrganizationLabels.getLabel( bundle.getLocale(), 101 ) );
                  break;
               case 1:
                  if (FeatureFlags.isOrgLevel2Required()) {
                     buffer.append("");
                     ninja = true;
                  }

                  _label_ = OrganizationLabels.getLabel( bundle.getLocale(), 102 );
                  buffer.append( OrganizationLabels.getLabel( bundle.getLocale(), 102 ) );
                  break;
               case 2:
                  if (FeatureFlags.isOrgLevel3Required()) {
                     buffer.append("");
                     ninja = true;
                  }

                  _label_ = OrganizationLabels.getLabel( bundle.getLocale(), 103 );
                  buffer.append( OrganizationLabels.getLabel( bundle.getLocale(), 103 ) );
                  break;
               case 3:
                  if (FeatureFlags.isOrgLevel4Required()) {
                     buffer.append("");
                     ninja = true;
                  }

                  _label_ = OrganizationLabels.getLabel( bundle.getLocale(), 104 );
                  buffer.append( OrganizationLabels.getLabel( bundle.getLocale(), 104 ) );
                  break;
               case 4:
                  if (FeatureFlags.isOrgLevel8Required()) {
                     buffer.append("");
                     ninja = true;
                  }

                  _label_ = OrganizationLabels.getLabel( bundle.getLocale(), 108 );
                  buffer.append( OrganizationLabels.getLabel( bundle.getLocale(), 108 ) );
            }
            buffer.append( decodeString(20899, -31475) );
            buffer.append( decodeString(20895, 29582) )
               .append( decodeString(20775, 29540) )
               .append( decodeString(20902, 21645) );
            // z chooses between a select (true) and a free-text input (false). It defaults to
            // true. r is the user's current value for this level and may be null.
            boolean z = true;
            String r = "";
            // Without the flags set, the following cases run on as well.
            switch( i ) {
               case 0:
                  z = userContext.orgLevel1List.getBoolean();
                  r = user.getOrgValue(1);
                  if (flags != null) {
                     break;
                  }
               case 1:
                  z = userContext.orgLevel2List.getBoolean();
                  r = user.getOrgValue(2);
                  if (flags != null) {
                     break;
                  }
               case 2:
                  z = userContext.orgLevel3List.getBoolean();
                  r = user.getOrgValue(3);
                  if (flags != null) {
                     break;
                  }
               case 3:
                  z = userContext.orgLevel4List.getBoolean();
                  r = user.getOrgValue(4);
                  if (flags != null) {
                     break;
                  }
               case 4:
                  z = userContext.orgLevel8List.getBoolean();
                  r = user.getOrgValue(8);
            }

            // The id is a fixed prefix plus the level number, for example prefix+3 for i=2. The
            // select, the text input and helpText all use it.
            String id = decodeString(20962, 6863) + (i == 4 ? 8 : i + 1);
            // The select is labelled with the question label and marked required when ninja is
            // set. Options come from optionGroups.get(i), so that list must have an entry for
            // every enabled index.
            if (z) {
               buffer.append( decodeString(20884, -25002) )
                  .append(id)
                  .append( decodeString(20910, 23193) )
                  .append(id)
                  .append(" ");
               if (_label_ != null) {
                  buffer.append( decodeString(20896, 18261) ).append(_label_).append("");
               }

               if (ninja) {
                  buffer.append( decodeString(20984, 7165) );
               }

               buffer.append("");

               for (Map.Entry<String, String> map : optionGroups.get(i).entrySet()) {
                  String key = map.getKey();
                  String value = map.getValue();
                  if (r == null && key.equals("")) {
                     buffer.append( decodeString(20937, -23206) )
                        .append(key)
                        .append( decodeString(20987, -23270) )
                        .append(value);
                     if (flags != null) {
                        continue;
                     }
                  }

                  // The option whose key equals r is written with a different fragment than the
                  // others, which is how the current value is marked.
                  if (key.equals(r)) {
                     buffer.append( decodeString(20937, -23206) )
                        .append(key)
                        .append( decodeString(20987, -23270) )
                        .append(value);
                     if (flags == null) {
                        buffer.append( decodeString(20937, -23206) )
                           .append(key)
                           .append( decodeString(20902, 21645) )
                           .append(value);
                     }
                  } else {
                     buffer.append( decodeString(20937, -23206) )
                        .append(key)
                        .append( decodeString(20902, 21645) )
                        .append(value);
                  }

                  if (flags == null) {
                     break;
                  }
               }

               buffer.append( decodeString(20903, -11086) );
            }

            // A text input replaces the select when the level's list setting is off. It is
            // prefilled with r and accepts up to 1000 characters.
            if (!z || flags == null) {
               buffer.append(
                  HtmlFactory.createTextInput(id, r, "").getInput()
                     .setMaxlength(1000)
                     .setAlt(_label_ == null ? "" : _label_)
                     .setID( decodeString(20962, 6863) + (i == 4 ? 8 : i + 1) )
               );
            }

            buffer.append( helpText(locale, id) );
            // Even-numbered questions close their own cell. Odd-numbered ones close the row opened
            // by the previous question.
            if (j % 2 == 0) {
               buffer.append( decodeString(20973, -23612) );
               if (flags == null) {
                  buffer.append( decodeString(20975, -15747) );
               }
            } else {
               buffer.append( decodeString(20975, -15747) );
            }

            j++;
         }

         if (flags == null) {
            break;
         }
      }
   }

   /**
    * Returns a new empty cell of fixed width on each call, used between the two fields of a row.
    */
   private static final TD spacerCell() {
      return new TD().setWidth( decodeString(20867, 7008) );
   }

   /**
    * Builds a CalendarField named name with the given size, value and editability taken from
    * enabled. The pattern, style and CSS are copied as given. The field is rendered with the
    * bundle's locale, the year and writable switches, and a decoded warning text when
    * warningIsErrorMessage is true, or an empty string otherwise.
    */
   private static Element createDateField(
      ResourceBundle bundle,
      String id,
      String name,
      String r_or_display,
      int size,
      boolean editable,
      Timestamp date,
      boolean enabled,
      CalendarFactory factory,
      boolean year,
      boolean writable,
      String iso8601BasicFormat,
      String fixedPattern,
      String display,
      String CSS,
      TimeZone zone,
      boolean warningIsErrorMessage) {
      CalendarField field = new CalendarField(name);
      field.setSize(size);
      field.setValue(date);
      field.setEditable(enabled);
      field.setPattern(fixedPattern);
      field.setStyle(display);
      field.setCssClass(CSS);
      return field.build( factory, bundle.getLocale(), year, writable, warningIsErrorMessage ? decodeString(20883, -183) : "" );
   }

   @Override
   protected PageType getPageType() {
      return PageType.SELF_REG;
   }

   /**
    * Returns the localized help paragraph for the given input id, or an empty string when HELP has
    * no entry for it, so callers can append the result unconditionally.
    */
   private String helpText( Locale locale, String id ) {
      if (HELP.containsKey(id)) {
         return TextElements.createTextParagraph( HELP.get(id).localize(locale) )
            .setClass( decodeString(20879, -28230) )
            .toString();
      }

      return "";
   }

   /**
    * Wraps the numbered password rules in an alert of type QUESTION. Its generated markup goes
    * into countsText in formatBody.
    */
   private AlertComponent buildQuestionAlert( ) {
      final String s = buildCountsText( userContext );
      return new AlertComponent( decodeString(20904, 17057), DialogType.QUESTION ).setMessage(s);
   }

   /**
    * Numbers the rules in order with a counter that goes up only when a rule is added. If the
    * history value is 3, the history rule is 1 and the other five are 2 to 6. If it is 0, the
    * history rule is left out and the length rule becomes 1. The history value must not be null,
    * because unboxing it for the comparison would throw.
    */
   private String buildCountsText( UserContext context ) {
      Integer passwordHistory = context.getPasswordHistory().getInteger();
      Integer maxRepeated = context.maxRepeatedChars.getInteger();
      Integer minLength = context.getMinPasswordLength();
      Integer minUpper = context.minUpperCase.getInteger();
      Integer minLower = context.minLowerCase.getInteger();
      List<String> els = new ArrayList<>();
      int i = 0;
      if (passwordHistory > 0) {
         String historyRule = bundle.getString( decodeString(20785, 7555) );
         els.add( MessageFormat.format( historyRule, ++i, passwordHistory ) );
      }

      String lengthRule = bundle.getString( decodeString(20983, 3582) );
      // One message carries the minimum length together with the uppercase and lowercase minimums,
      // as arguments {1} to {3} after the rule number.
      els.add( MessageFormat.format( lengthRule, ++i, minLength, minUpper, minLower ) );
      String plainRule = bundle.getString( decodeString(20947, 12361) );
      els.add( MessageFormat.format( plainRule, ++i ) );
      String repeatRule = bundle.getString( decodeString(20784, -11238) );
      els.add( MessageFormat.format( repeatRule, ++i, maxRepeated ) );
      String secondPlainRule = bundle.getString( decodeString(20946, 22505) );
      els.add( MessageFormat.format( secondPlainRule, ++i ) );
      String lastRule = bundle.getString( decodeString(20991, 16165) );
      els.add( MessageFormat.format( lastRule, ++i ) );
      // The rules are joined with line-break markup, so each appears on its own line inside the
      // alert.
      return (String) els.stream().collect( Collectors.joining( new BR().toString() ) );
   }

   private static final String AUDITOR;
   private static final String staticLabel;

   // Unpacks the encoded string table in two parts; entries are decoded on first use by decodeString.
   static {
      // The table size must match the number of chunks packed into the two data parts.
      // decodeString also sizes its cache to the same 188.
      String[] table = new String[188];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // The first chunk length is fixed. Each later length is read from the character right after
      // the previous chunk.
      int chunkLength = 14;
      int pos = -1;
      int key = 197;
      boolean secondPart = false;
      while (true) {
         // pos starts at -1, so the first increment reads from 0. After a chunk, pos points at its
         // length character, and the next increment steps past it. Example: the first chunk covers
         // 0 to 13, its length character is at 14, and the next chunk starts at 15.
         pos++;
         char[] chunk = data.substring(pos, pos + chunkLength).toCharArray();
         int k = 0;
         do {
            int mask;
            // The mask cycles through seven values by position within the chunk and is XORed with
            // the part's key before being applied to each character.
            switch (k % 7) {
               case 0:
                  mask = 31;
                  break;
               case 1:
                  mask = 75;
                  break;
               case 2:
                  mask = 202;
                  break;
               case 3:
                  mask = 123;
                  break;
               case 4:
                  mask = 58;
                  break;
               case 5:
                  mask = 135;
                  break;
               default:
                  mask = 90;
                  break;
            }
            chunk[k] = (char) (chunk[k] ^ (key ^ mask));
            k++;
         } while (k < chunk.length);
         table[count++] = new String(chunk).intern();
         // While data remains, the next length is read and the loop continues. At the end of the
         // first part the loop switches to the second part; at the end of the second part it
         // stops.
         if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }

         if (secondPart) {
            break;
         }

         // The second part restarts the position and uses its own first chunk length and its own
         // key. Its chunks go on filling the table after the first part's.
         data = "";
         dataLength = data.length();
         chunkLength = 29;
         pos = -1;
         key = 51;
         secondPart = true;
      }

      // Both arrays must be assigned before decodeString is called below, because it reads them.
      encodedStrings = table;
      stringCache = new String[188];
      AUDITOR = decodeString(20791, -10642);
      staticLabel = decodeString(20981, -2713);
   }

   // Returns the string table entry for the given id, decoding and caching it on first use.
   private static String decodeString( int string, int start ) {
      // The id is XORed with 0x5184, and the low 16 bits give the table index. Example: 20908 is
      // 0x51AC, which gives index 0x28, or 40. Every id used must map below 188.
      int i = (string ^ 0x5184) & 0xffff;
      if (stringCache[i] == null) {
         char[] cb = encodedStrings[i].toCharArray();
         // The 256-entry offset table is rebuilt on every cache miss. Only the entry chosen by the
         // low byte of the first encoded character is used.
         int[] offsets = new int[256];

         for( int k = 0; k < offsets.length; k++ ) {
            switch( k ) {
               case 0:
                  offsets[k] = 208;
                  break;
               case 1:
                  offsets[k] = 212;
                  break;
               case 2:
                  offsets[k] = 43;
                  break;
               case 3:
                  offsets[k] = 19;
                  break;
               case 4:
                  offsets[k] = 253;
                  break;
               case 5:
                  offsets[k] = 104;
                  break;
               case 6:
                  offsets[k] = 222;
                  break;
               case 7:
                  offsets[k] = 58;
                  break;
               case 8:
                  offsets[k] = 157;
                  break;
               case 9:
                  offsets[k] = 165;
                  break;
               case 10:
                  offsets[k] = 245;
                  break;
               case 11:
                  offsets[k] = 171;
                  break;
               case 12:
                  offsets[k] = 228;
                  break;
               case 13:
                  offsets[k] = 18;
                  break;
               case 14:
                  offsets[k] = 13;
                  break;
               case 15:
                  offsets[k] = 27;
                  break;
               case 16:
                  offsets[k] = 182;
                  break;
               case 17:
                  offsets[k] = 192;
                  break;
               case 18:
                  offsets[k] = 38;
                  break;
               case 19:
                  offsets[k] = 204;
                  break;
               case 20:
                  offsets[k] = 73;
                  break;
               case 21:
                  offsets[k] = 127;
                  break;
               case 22:
                  offsets[k] = 237;
                  break;
               case 23:
                  offsets[k] = 5;
                  break;
               case 24:
                  offsets[k] = 32;
                  break;
               case 25:
                  offsets[k] = 176;
                  break;
               case 26:
                  offsets[k] = 98;
                  break;
               case 27:
                  offsets[k] = 94;
                  break;
               case 28:
                  offsets[k] = 52;
                  break;
               case 29:
                  offsets[k] = 197;
                  break;
               case 30:
                  offsets[k] = 186;
                  break;
               case 31:
                  offsets[k] = 146;
                  break;
               case 32:
                  offsets[k] = 158;
                  break;
               case 33:
                  offsets[k] = 82;
                  break;
               case 34:
                  offsets[k] = 115;
                  break;
               case 35:
                  offsets[k] = 87;
                  break;
               case 36:
                  offsets[k] = 80;
                  break;
               case 37:
                  offsets[k] = 130;
                  break;
               case 38:
                  offsets[k] = 175;
                  break;
               case 39:
                  offsets[k] = 190;
                  break;
               case 40:
                  offsets[k] = 23;
                  break;
               case 41:
                  offsets[k] = 60;
                  break;
               case 42:
                  offsets[k] = 6;
                  break;
               case 43:
                  offsets[k] = 100;
                  break;
               case 44:
                  offsets[k] = 160;
                  break;
               case 45:
                  offsets[k] = 15;
                  break;
               case 46:
                  offsets[k] = 154;
                  break;
               case 47:
                  offsets[k] = 67;
                  break;
               case 48:
                  offsets[k] = 63;
                  break;
               case 49:
                  offsets[k] = 26;
                  break;
               case 50:
                  offsets[k] = 57;
                  break;
               case 51:
                  offsets[k] = 12;
                  break;
               case 52:
                  offsets[k] = 144;
                  break;
               case 53:
                  offsets[k] = 201;
                  break;
               case 54:
                  offsets[k] = 65;
                  break;
               case 55:
                  offsets[k] = 49;
                  break;
               case 56:
                  offsets[k] = 178;
                  break;
               case 57:
                  offsets[k] = 249;
                  break;
               case 58:
                  offsets[k] = 37;
                  break;
               case 59:
                  offsets[k] = 203;
                  break;
               case 60:
                  offsets[k] = 193;
                  break;
               case 61:
                  offsets[k] = 85;
                  break;
               case 62:
                  offsets[k] = 122;
                  break;
               case 63:
                  offsets[k] = 107;
                  break;
               case 64:
                  offsets[k] = 145;
                  break;
               case 65:
                  offsets[k] = 195;
                  break;
               case 66:
                  offsets[k] = 105;
                  break;
               case 67:
                  offsets[k] = 150;
                  break;
               case 68:
                  offsets[k] = 96;
                  break;
               case 69:
                  offsets[k] = 211;
                  break;
               case 70:
                  offsets[k] = 196;
                  break;
               case 71:
                  offsets[k] = 233;
                  break;
               case 72:
                  offsets[k] = 90;
                  break;
               case 73:
                  offsets[k] = 136;
                  break;
               case 74:
                  offsets[k] = 153;
                  break;
               case 75:
                  offsets[k] = 185;
                  break;
               case 76:
                  offsets[k] = 108;
                  break;
               case 77:
                  offsets[k] = 10;
                  break;
               case 78:
                  offsets[k] = 68;
                  break;
               case 79:
                  offsets[k] = 163;
                  break;
               case 80:
                  offsets[k] = 161;
                  break;
               case 81:
                  offsets[k] = 106;
                  break;
               case 82:
                  offsets[k] = 44;
                  break;
               case 83:
                  offsets[k] = 93;
                  break;
               case 84:
                  offsets[k] = 8;
                  break;
               case 85:
                  offsets[k] = 55;
                  break;
               case 86:
                  offsets[k] = 29;
                  break;
               case 87:
                  offsets[k] = 95;
                  break;
               case 88:
                  offsets[k] = 159;
                  break;
               case 89:
                  offsets[k] = 86;
                  break;
               case 90:
                  offsets[k] = 11;
                  break;
               case 91:
                  offsets[k] = 123;
                  break;
               case 92:
                  offsets[k] = 147;
                  break;
               case 93:
                  offsets[k] = 194;
                  break;
               case 94:
                  offsets[k] = 243;
                  break;
               case 95:
                  offsets[k] = 124;
                  break;
               case 96:
                  offsets[k] = 109;
                  break;
               case 97:
                  offsets[k] = 111;
                  break;
               case 98:
                  offsets[k] = 14;
                  break;
               case 99:
                  offsets[k] = 41;
                  break;
               case 100:
                  offsets[k] = 167;
                  break;
               case 101:
                  offsets[k] = 126;
                  break;
               case 102:
                  offsets[k] = 59;
                  break;
               case 103:
                  offsets[k] = 184;
                  break;
               case 104:
                  offsets[k] = 215;
                  break;
               case 105:
                  offsets[k] = 50;
                  break;
               case 106:
                  offsets[k] = 149;
                  break;
               case 107:
                  offsets[k] = 239;
                  break;
               case 108:
                  offsets[k] = 20;
                  break;
               case 109:
                  offsets[k] = 125;
                  break;
               case 110:
                  offsets[k] = 148;
                  break;
               case 111:
                  offsets[k] = 25;
                  break;
               case 112:
                  offsets[k] = 142;
                  break;
               case 113:
                  offsets[k] = 235;
                  break;
               case 114:
                  offsets[k] = 118;
                  break;
               case 115:
                  offsets[k] = 172;
                  break;
               case 116:
                  offsets[k] = 244;
                  break;
               case 117:
                  offsets[k] = 36;
                  break;
               case 118:
                  offsets[k] = 241;
                  break;
               case 119:
                  offsets[k] = 254;
                  break;
               case 120:
                  offsets[k] = 3;
                  break;
               case 121:
                  offsets[k] = 229;
                  break;
               case 122:
                  offsets[k] = 64;
                  break;
               case 123:
                  offsets[k] = 102;
                  break;
               case 124:
                  offsets[k] = 200;
                  break;
               case 125:
                  offsets[k] = 101;
                  break;
               case 126:
                  offsets[k] = 89;
                  break;
               case 127:
                  offsets[k] = 189;
                  break;
               case 128:
                  offsets[k] = 16;
                  break;
               case 129:
                  offsets[k] = 169;
                  break;
               case 130:
                  offsets[k] = 188;
                  break;
               case 131:
                  offsets[k] = 252;
                  break;
               case 132:
                  offsets[k] = 242;
                  break;
               case 133:
                  offsets[k] = 69;
                  break;
               case 134:
                  offsets[k] = 226;
                  break;
               case 135:
                  offsets[k] = 162;
                  break;
               case 136:
                  offsets[k] = 113;
                  break;
               case 137:
                  offsets[k] = 99;
                  break;
               case 138:
                  offsets[k] = 250;
                  break;
               case 139:
                  offsets[k] = 168;
                  break;
               case 140:
                  offsets[k] = 216;
                  break;
               case 141:
                  offsets[k] = 72;
                  break;
               case 142:
                  offsets[k] = 117;
                  break;
               case 143:
                  offsets[k] = 220;
                  break;
               case 144:
                  offsets[k] = 131;
                  break;
               case 145:
                  offsets[k] = 232;
                  break;
               case 146:
                  offsets[k] = 141;
                  break;
               case 147:
                  offsets[k] = 42;
                  break;
               case 148:
                  offsets[k] = 121;
                  break;
               case 149:
                  offsets[k] = 66;
                  break;
               case 150:
                  offsets[k] = 217;
                  break;
               case 151:
                  offsets[k] = 238;
                  break;
               case 152:
                  offsets[k] = 79;
                  break;
               case 153:
                  offsets[k] = 97;
                  break;
               case 154:
                  offsets[k] = 251;
                  break;
               case 155:
                  offsets[k] = 173;
                  break;
               case 156:
                  offsets[k] = 143;
                  break;
               case 157:
                  offsets[k] = 207;
                  break;
               case 158:
                  offsets[k] = 129;
                  break;
               case 159:
                  offsets[k] = 128;
                  break;
               case 160:
                  offsets[k] = 28;
                  break;
               case 161:
                  offsets[k] = 214;
                  break;
               case 162:
                  offsets[k] = 225;
                  break;
               case 163:
                  offsets[k] = 170;
                  break;
               case 164:
                  offsets[k] = 174;
                  break;
               case 165:
                  offsets[k] = 133;
                  break;
               case 166:
                  offsets[k] = 210;
                  break;
               case 167:
                  offsets[k] = 218;
                  break;
               case 168:
                  offsets[k] = 33;
                  break;
               case 169:
                  offsets[k] = 103;
                  break;
               case 170:
                  offsets[k] = 30;
                  break;
               case 171:
                  offsets[k] = 156;
                  break;
               case 172:
                  offsets[k] = 34;
                  break;
               case 173:
                  offsets[k] = 231;
                  break;
               case 174:
                  offsets[k] = 22;
                  break;
               case 175:
                  offsets[k] = 206;
                  break;
               case 176:
                  offsets[k] = 202;
                  break;
               case 177:
                  offsets[k] = 221;
                  break;
               case 178:
                  offsets[k] = 31;
                  break;
               case 179:
                  offsets[k] = 240;
                  break;
               case 180:
                  offsets[k] = 17;
                  break;
               case 181:
                  offsets[k] = 183;
                  break;
               case 182:
                  offsets[k] = 223;
                  break;
               case 183:
                  offsets[k] = 198;
                  break;
               case 184:
                  offsets[k] = 76;
                  break;
               case 185:
                  offsets[k] = 120;
                  break;
               case 186:
                  offsets[k] = 177;
                  break;
               case 187:
                  offsets[k] = 209;
                  break;
               case 188:
                  offsets[k] = 132;
                  break;
               case 189:
                  offsets[k] = 152;
                  break;
               case 190:
                  offsets[k] = 191;
                  break;
               case 191:
                  offsets[k] = 88;
                  break;
               case 192:
                  offsets[k] = 45;
                  break;
               case 193:
                  offsets[k] = 246;
                  break;
               case 194:
                  offsets[k] = 255;
                  break;
               case 195:
                  offsets[k] = 135;
                  break;
               case 196:
                  offsets[k] = 139;
                  break;
               case 197:
                  offsets[k] = 46;
                  break;
               case 198:
                  offsets[k] = 51;
                  break;
               case 199:
                  offsets[k] = 56;
                  break;
               case 200:
                  offsets[k] = 137;
                  break;
               case 201:
                  offsets[k] = 180;
                  break;
               case 202:
                  offsets[k] = 110;
                  break;
               case 203:
                  offsets[k] = 151;
                  break;
               case 204:
                  offsets[k] = 140;
                  break;
               case 205:
                  offsets[k] = 166;
                  break;
               case 206:
                  offsets[k] = 92;
                  break;
               case 207:
                  offsets[k] = 138;
                  break;
               case 208:
                  offsets[k] = 91;
                  break;
               case 209:
                  offsets[k] = 224;
                  break;
               case 210:
                  offsets[k] = 54;
                  break;
               case 211:
                  offsets[k] = 7;
                  break;
               case 212:
                  offsets[k] = 74;
                  break;
               case 213:
                  offsets[k] = 213;
                  break;
               case 214:
                  offsets[k] = 112;
                  break;
               case 215:
                  offsets[k] = 247;
                  break;
               case 216:
                  offsets[k] = 134;
                  break;
               case 217:
                  offsets[k] = 234;
                  break;
               case 218:
                  offsets[k] = 205;
                  break;
               case 219:
                  offsets[k] = 179;
                  break;
               case 220:
                  offsets[k] = 47;
                  break;
               case 221:
                  offsets[k] = 71;
                  break;
               case 222:
                  offsets[k] = 155;
                  break;
               case 223:
                  offsets[k] = 40;
                  break;
               case 224:
                  offsets[k] = 62;
                  break;
               case 225:
                  offsets[k] = 35;
                  break;
               case 226:
                  offsets[k] = 78;
                  break;
               case 227:
                  offsets[k] = 114;
                  break;
               case 228:
                  offsets[k] = 81;
                  break;
               case 229:
                  offsets[k] = 199;
                  break;
               case 230:
                  offsets[k] = 70;
                  break;
               case 231:
                  offsets[k] = 21;
                  break;
               case 232:
                  offsets[k] = 53;
                  break;
               case 233:
                  offsets[k] = 4;
                  break;
               case 234:
                  offsets[k] = 187;
                  break;
               case 235:
                  offsets[k] = 227;
                  break;
               case 236:
                  offsets[k] = 2;
                  break;
               case 237:
                  offsets[k] = 83;
                  break;
               case 238:
                  offsets[k] = 236;
                  break;
               case 239:
                  offsets[k] = 248;
                  break;
               case 240:
                  offsets[k] = 219;
                  break;
               case 241:
                  offsets[k] = 119;
                  break;
               case 242:
                  offsets[k] = 77;
                  break;
               case 243:
                  offsets[k] = 24;
                  break;
               case 244:
                  offsets[k] = 9;
                  break;
               case 245:
                  offsets[k] = 164;
                  break;
               case 246:
                  offsets[k] = 116;
                  break;
               case 247:
                  offsets[k] = 1;
                  break;
               case 248:
                  offsets[k] = 39;
                  break;
               case 249:
                  offsets[k] = 0;
                  break;
               case 250:
                  offsets[k] = 48;
                  break;
               case 251:
                  offsets[k] = 230;
                  break;
               case 252:
                  offsets[k] = 75;
                  break;
               case 253:
                  offsets[k] = 84;
                  break;
               case 254:
                  offsets[k] = 181;
                  break;
               default:
                  offsets[k] = 61;
            }
         }

         int offset = offsets[cb[0] & 0xff];
         // Both starting keys come from start minus the same offset, wrapped into 0 to 255.
         // Example: start -24937 has low 16 bits 0x9E97, so the even key starts from 0x97 (151)
         // and the odd key from 0x9E (158) before the offset is subtracted.
         int evenKey = (start & 0xff) - offset;
         int oddKey = ((start & 0xffff) >>> 8) - offset;
         if (evenKey < 0) {
            evenKey += 256;
         }

         if (oddKey < 0) {
            oddKey += 256;
         }

         // Even and odd positions use separate keys. After each character, its key is rotated
         // right by 3 within 8 bits and XORed with the character just produced, so each result
         // depends on the earlier characters of the same parity. Example: a key of 1 rotates to
         // 32.
         for( int maxLengthMessage = 0; maxLengthMessage < cb.length; maxLengthMessage++ ) {
            if (maxLengthMessage % 2 == 0) {
               cb[maxLengthMessage] = (char) (cb[maxLengthMessage] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ cb[maxLengthMessage]) & 0xff;
            } else {
               cb[maxLengthMessage] = (char) (cb[maxLengthMessage] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ cb[maxLengthMessage]) & 0xff;
            }
         }

         // The cache is keyed only by index, so a later call with the same id returns the stored
         // string whatever start it passes.
         stringCache[i] = (new String( cb ).intern());
      }

      return stringCache[i];
   }

   private static final int IMPORT = 5;
   private static final String[] encodedStrings;
   private static final String[] stringCache;
}
