package com.lorlator.view.catalog;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.lorlator.appl.Course;
import com.lorlator.appl.catalog.entry.CatalogEntry;
import com.lorlator.appl.course.CatalogCourse;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.newreports.reportOptionsKey.Organization;
import com.lorlator.policy.PolicyCount;
import com.lorlator.policy.PolicyField;
import com.lorlator.policy.PolicyToggle;
import com.lorlator.screen.Layout;
import com.lorlator.screen.LayoutUrls;
import com.lorlator.model.ObjectType;
import com.lorlator.ui.Buttons;
import com.lorlator.util.BooleanFormat;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Messages;
import com.lorlator.util.Validate;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.HeaderCell;
import com.lorlator.view.widget.LabeledInput;
import com.lorlator.view.form.LabeledSelect;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Em;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

public final class EnrollmentPolicyPage extends CatalogPage {
   private StringBuilder policyText;
   private StringBuilder outputBuffer;
   private String groupId;
   private final List<String> policyOptions = new ArrayList();
   private Map<String, String> orgPolicies;
   private Map<String, String> orgNames;
   private Map<String, String> orgPolicyNames;
   private Map<String, CatalogEntry> groupPolicies;
   private Map<String, String> groupNames;
   private Map<String, String> groupPolicyNames;
   private String selectedType;
   private Map<String, UserName> userNames;
   private String warningMessage;
   private boolean policyFlag;
   private boolean extraFlag;
   private boolean showExtraFlag;
   private boolean editable;
   private static final String[] STRINGS;
   private static final String[] CACHE;

   // Decrypts the string table used by decode(int, int).
   static {
      String[] values = new String[171];
      int count = 0;
      String data = "";
      int dataLength = ""
            .length();
      char chunkLength = '\u0005';
      int offset = -1;
      chunks: while (true) {
         int seed = 223;
         offset++;
         String chunk = data.substring(offset, offset + chunkLength);
         int pass = -1;
         while (true) {
            int currentPass = pass;
            int passCopy = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int end = charCount;
            char[] buffer = chars;
            int seedCopy = seed;
            int decrypted;
            if (charCount <= 1) {
               decrypted = 0;
            } else {
               decrypted = 1;
            }
            while (true) {
               if (decrypted != 0) {
                  int endCopy = end;
                  char[] bufferCopy = buffer;
                  int seedAgain = seedCopy;
                  end = endCopy;
                  if (endCopy <= index) {
                     String value = new String(buffer).intern();
                     int endAgain = end;
                     switch (currentPass) {
                        case 0:
                           values[count++] = value;
                           if ((offset += chunkLength) < dataLength) {
                              chunkLength = data.charAt(offset);
                              break;
                           }
                           STRINGS = values;
                           CACHE = new String[171];
                           break chunks;
                        default:
                           values[count++] = value;
                           if ((offset += chunkLength) < dataLength) {
                              chunkLength = data.charAt(offset);
                              continue chunks;
                           }
                           data = "";
                           dataLength = ""
                                 .length();
                           chunkLength = '\u0010';
                           offset = -1;
                           break;
                     }
                     seed = 42;
                     offset++;
                     chunk = data.substring(offset, offset + chunkLength);
                     pass = 0;
                     break;
                  }
                  decrypted = 0;
                  continue;
               }
               int mask = seedCopy;
               char[] target = buffer;
               int position = index;
               while (true) {
                  char[] current = target;
                  int slot = position;
                  int maskCopy = mask;
                  char original = target[position];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 123;
                        break;
                     case 1:
                        salt = 60;
                        break;
                     case 2:
                        salt = 20;
                        break;
                     case 3:
                        salt = 134;
                        break;
                     case 4:
                        salt = 115;
                        break;
                     case 5:
                        salt = 244;
                        break;
                     default:
                        salt = 240;
                        break;
                  }
                  current[slot] = (char) (original ^ (maskCopy ^ salt));
                  index++;
                  if (seedCopy != 0) {
                     decrypted = 1;
                     break;
                  }
                  mask = seedCopy;
                  target = buffer;
                  position = seedCopy;
               }
            }
         }
      }
   }

   public final void setPolicyText(StringBuilder policyText) {
      this.policyText = policyText;
   }

   public final void setOutputBuffer(StringBuilder outputBuffer) {
      this.outputBuffer = outputBuffer;
   }

   public final void setGroupId(String groupId) {
      this.groupId = groupId;
   }

   public final void addPolicyOption(String option) {
      this.policyOptions.add(option);
   }

   public EnrollmentPolicyPage(String title, Course courseObj, String lastLayoutName, String sectionUrl, boolean appendSection) {
      super(title, courseObj, lastLayoutName, sectionUrl, appendSection);
      this.orgPolicies = new HashMap();
      this.orgNames = new HashMap();
      this.orgPolicyNames = new HashMap();
      this.groupPolicies = new LinkedHashMap();
      this.groupNames = new HashMap();
      this.groupPolicyNames = new HashMap();
      this.userNames = new HashMap();
   }

   public final void setOrgPolicies(Map<String, String> orgPolicies) {
      this.orgPolicies = orgPolicies;
   }

   public final void setOrgNames(Map<String, String> orgNames) {
      this.orgNames = orgNames;
   }

   public final void setOrgPolicyNames(Map<String, String> orgPolicyNames) {
      this.orgPolicyNames = orgPolicyNames;
   }

   public void setPolicyFlag(boolean policyFlag) {
      this.policyFlag = policyFlag;
   }

   public void setExtraFlag(boolean extraFlag) {
      this.extraFlag = extraFlag;
   }

   public void setShowExtraFlag(boolean showExtraFlag) {
      this.showExtraFlag = showExtraFlag;
   }

   public final void setGroupPolicies(Map<String, CatalogEntry> groupPolicies) {
      this.groupPolicies = groupPolicies;
   }

   public final void setGroupNames(Map<String, String> groupNames) {
      this.groupNames = groupNames;
   }

   public final void setGroupPolicyNames(Map<String, String> groupPolicyNames) {
      this.groupPolicyNames = groupPolicyNames;
   }

   public final void setSelectedType(String selectedType) {
      this.selectedType = selectedType;
   }

   @Override
   protected void addHiddenFields(PageContext context, Form form) {
      super.addHiddenFields(context, form);
      form.addElement(HtmlFactory.hiddenFlag(decode(-6624, -5729)));
      form.addElement(HtmlFactory.hiddenFlag(decode(-6517, 24935)));
      form.addElement(HtmlFactory.hiddenFlag(decode(-6500, -27777)));
      form.addElement(HtmlFactory.hiddenInput(Organization.PREFIX + decode(-6464, 22093), this.outputBuffer.toString()));
   }

   @Override
   public final void appendScripts(StringBuilder builder, ResourceBundle bundle) {
      builder.append(decode(-6418, 7002));
      builder.append(decode(-6491, 5956) + StringEscapeUtils.escapeEcmaScript(bundle.getString(decode(-6443, -300))) + decode(-6616, 22579));
      builder.append(decode(-6431, -1585));
      builder.append(decode(-6607, -4018) + StringEscapeUtils.escapeEcmaScript(bundle.getString(decode(-6439, -5565))) + decode(-6616, 22579));
      builder.append("");
      builder.append(decode(-6628, 15526));
   }

   @Override
   public final void appendHeader(PageContext context) {
      StringBuilder pageBuffer = context.getPageBuffer();
      Info info = context.getContextManager().getInfo();
      MessageBundle bundle = context.getBundle();
      HtmlUtil.appendPageHeader(pageBuffer, decode(-6434, 9888), bundle, info);
   }

   @Override
   public final void appendBody(PageContext context, StringBuilder builder) {
      builder.append(decode(-6404, -11542));
      if (Feature.fromCode(super.availableFeatures.getFeature().getCode()).hasCatalogSettings()) {
         this.appendCatalogSettings(builder, context.getBundle(), 1, context.getBaseUrl(), context.getUserSession(), context);
         if (context.getContextManager().getPermissions().isGranted(MenuFunction.ENROLLMENT_POLICY_EDITOR)) {
            this.appendEnrollmentPolicy(builder, context.getBundle(), context.getBaseUrl(), context.getUserSession());
         }
      }

      this.appendEditableSection(context.getBundle(), builder);
      builder.append(decode(-6477, -17178));
   }

   private final void appendCatalogSettings(StringBuilder builder, ResourceBundle bundle, int fieldIndex, String baseUrl, UserSession session, PageContext context) {
      String featureCode = super.availableFeatures.getFeature().getCode();
      builder.append(new TR(new TD(bundle.getString(decode(-6474, 20394))).setColSpan(2).setClass(decode(-6526, 3371))));
      Table table = new Table();
      table.addElement(new TR(new TD(new Em(bundle.getString(decode(-6523, -29956))))));
      String[] sections = CatalogPage.loadSections();
      table.addElement(new TR(new TD(new BR())));
      CheckboxElement visibleBox = HtmlFactory.checkbox(decode(-6488, 24243), "", super.availableFeatures.isListed(), bundle.getString(decode(-6620, -14943)));
      String[] sectionsCopy = sections;
      table.addElement(new TR(new TD(visibleBox.render())));
      publishBlock: {
         if (super.availableFeatures.getFeature().supportsPublishing()) {
            CheckboxElement publishedBox = HtmlFactory.checkbox(decode(-6468, -16930), "", ((CatalogCourse) super.availableFeatures).isPublished(),
                  bundle.getString(decode(-6614, 32640)).replace("", ""));
            if (context.getContextManager().getConfiguration().getCatalogConfiguration().isVisibilityControlEnabled()) {
               this.addPublishCheckbox(bundle, table, publishedBox);
               if (sectionsCopy == null) {
                  break publishBlock;
               }
            }
            table.addElement(new TR(new TD(publishedBox.render())));
         }
      }
      courseBlock: {
         if (featureCode.equals(Feature.COURSE.getCode())) {
            CheckboxElement publishedBox = HtmlFactory.checkbox(decode(-6468, -16930), "", ((BaseItem) super.availableFeatures).isPublished(), bundle.getString(decode(-6614, 32640)));
            itemPublishBlock: {
               if (context.getContextManager().getConfiguration().getCatalogConfiguration().isVisibilityControlEnabled()) {
                  this.addPublishCheckbox(bundle, table, publishedBox);
                  if (sectionsCopy == null) {
                     break itemPublishBlock;
                  }
               }
               table.addElement(new TR(new TD(publishedBox.render())));
            }
            CheckboxElement enrollBox = HtmlFactory.checkbox(decode(-6619, 18449), "", ((BaseItem) super.availableFeatures).getOptions().isEnrollmentEnabled(),
                  bundle.getString(decode(-6419, 20003)));
            enrollBox.getInput().setOnClick(decode(-6520, 32032));
            table.addElement(new TR(new TD(enrollBox.render())));
            CheckboxElement featuredBox = HtmlFactory.checkbox(decode(-6493, 10607), "", ((BaseItem) super.availableFeatures).isFeatured(), bundle.getString(decode(-6473, 12015)));
            featuredBox.getInput().setDisabled(!((BaseItem) super.availableFeatures).getOptions().isEnrollmentEnabled()
                  || !context.getContextManager().getSettings().getEnrollmentSettings().isEnabled());
            table.addElement(new TR(new TD(decode(-6467, -29182) + featuredBox.render())));
            String hintValue = "";
            boolean approvalRequired = ((BaseItem) super.availableFeatures).getOptions().isApprovalRequired();
            CheckboxElement approvalBox = HtmlFactory.checkboxWithHint(decode(-6599, -9511), hintValue, approvalRequired, bundle.getString(decode(-6611, -16911)),
                  context.getContextManager().getPermissions().isHintEnabled() ? bundle.getString(decode(-6480, 83)) : null);
            table.addElement(new TR(new TD(approvalBox.render())));
            CheckboxElement waitlistBox = HtmlFactory.checkbox(decode(-6445, -29173), "", ((BaseItem) super.availableFeatures).getOptions().isWaitlistEnabled(),
                  bundle.getString(decode(-6459, 11939)));
            table.addElement(new TR(new TD(waitlistBox.render())));
            if (sectionsCopy == null) {
               break courseBlock;
            }
         }
         CheckboxElement enrollBox = HtmlFactory.checkbox(decode(-6619, 18449), "", ((CatalogCourse) super.availableFeatures).getOptions().isEnrollmentEnabled(), bundle.getString(decode(-6419, 20003)));
         if (context.getContextManager().getSettings().getEnrollmentSettings().isEnabled()) {
            enrollBox.getInput().setOnClick(decode(-6520, 32032));
         }
         table.addElement(new TR(new TD(enrollBox.render())));
         CheckboxElement featuredBox = HtmlFactory.checkbox(decode(-6493, 10607), "", ((CatalogCourse) super.availableFeatures).isFeatured(), bundle.getString(decode(-6473, 12015)));
         featuredBox.getInput().setDisabled(!((CatalogCourse) super.availableFeatures).getOptions().isEnrollmentEnabled()
               || !context.getContextManager().getSettings().getEnrollmentSettings().isEnabled());
         table.addElement(new TR(new TD(decode(-6467, -29182) + featuredBox.render())));
         if (super.availableFeatures.getFeature() != Feature.SIMPLE) {
            String hintValue = "";
            boolean approvalRequired = ((CatalogCourse) super.availableFeatures).getOptions().isApprovalRequired();
            CheckboxElement approvalBox = HtmlFactory.checkboxWithHint(decode(-6599, -9511), hintValue, approvalRequired, bundle.getString(decode(-6611, -16911)),
                  context.getContextManager().getPermissions().isHintEnabled() ? bundle.getString(decode(-6480, 83)) : null);
            table.addElement(new TR(new TD(approvalBox.render())));
         }
         CheckboxElement waitlistBox = HtmlFactory.checkbox(decode(-6445, -29173), "", ((CatalogCourse) super.availableFeatures).getOptions().isWaitlistEnabled(), bundle.getString(decode(-6459, 11939)));
         table.addElement(new TR(new TD(waitlistBox.render())));
         if (super.availableFeatures.getFeature().supportsExpansion()) {
            CheckboxElement expandedBox = HtmlFactory.checkbox(decode(-6426, 1371), "", ((CatalogCourse) super.availableFeatures).isExpanded(),
                  bundle.getString(decode(-6425, 24854)) + " " + helpIcon(Messages.getString(decode(-6413, -23357), context.getLocale())));
            table.addElement(new TR(new TD(expandedBox.render())));
         }
      }

      builder.append(new TR(new TD(table).setColSpan(2)));
      builder.append(decode(-6411, 26639));
      builder.append(decode(-6482, 30768)).append(bundle.getString(decode(-6496, 13985))).append(decode(-6475, 1236));
      builder.append(decode(-6456, 28042));
      LabeledInput unlimitedRadio = HtmlFactory.radio(decode(-6437, 3419), decode(-6412, -13721), "", !super.availableFeatures.getEnrollmentLimits().isLimited(),
            bundle.getString(decode(-6486, 3108)));
      Input unlimitedInput = unlimitedRadio.getInput();
      unlimitedInput.setOnClick(decode(-6444, 32050));
      builder.append(unlimitedInput);
      builder.append(unlimitedRadio.getLabel()).append(decode(-6458, -13413));
      builder.append(decode(-6456, 28042));
      FormField limitField = HtmlFactory.textField(decode(-6441, -30450), Integer.toString(super.availableFeatures.getEnrollmentLimit()), "");
      limitField.getInput().setMaxlength(5).setSize(5).setDisabled(!super.availableFeatures.getEnrollmentLimits().isLimited());
      String limitLabel = MessageFormat.format(bundle.getString(decode(-6476, -22958)), limitField.getInput());
      LabeledInput limitedRadio = HtmlFactory.radio(decode(-6615, 11452), decode(-6412, -13721), "", super.availableFeatures.getEnrollmentLimits().isLimited(), limitLabel);
      Input limitedInput = limitedRadio.getInput();
      limitedInput.setOnClick(decode(-6461, 12961));
      builder.append(limitedInput);
      builder.append(limitedRadio.getLabel()).append(decode(-6458, -13413));
      builder.append(decode(-6411, 26639));
      PolicyField policyField = new PolicyField(fieldIndex);
      policyField.setType(decode(-6466, 13590));
      policyField.setName(Organization.PREFIX + decode(-6464, 22093));
      policyField.setValue(Organization.PREFIX + decode(-6596, -21108));
      policyField.setRequired(true);
      policyField.setEnabled(true);
      policyField.setSize(4);
      policyField.setOptions(this.policyOptions);
      session.addField(policyField, fieldIndex);
      if (featureCode.equals(Feature.COURSE.getCode())) {
         builder.append(decode(-6482, 30768)).append(bundle.getString(decode(-6451, 10431)));
         builder.append(HtmlFactory.textBlock(MessageFormat.format(context.getBundle().getString(decode(-6416, -31741)),
               joinCourseNames(ImmutableSet.copyOf(CourseStatus.primaryStatuses()), context.getLocale()),
               joinCourseNames(CourseStatus.secondaryStatuses(), context.getLocale())))).append(decode(-6475, 1236));
         builder.append(decode(-6482, 30768)).append(bundle.getString(decode(-6518, 28517))).append(decode(-6475, 1236));
         builder.append(decode(-6456, 28042));
         LabeledInput unrestrictedRadio = HtmlFactory.radio(decode(-6522, -20608), decode(-6462, -1712), "", super.availableFeatures.getEnrollmentLimits().isUnrestricted(),
               bundle.getString(decode(-6608, 6641)));
         Input unrestrictedInput = unrestrictedRadio.getInput();
         unrestrictedInput.setOnClick(decode(-6506, 9024));
         builder.append(unrestrictedInput);
         builder.append(unrestrictedRadio.getLabel()).append(decode(-6458, -13413));
         builder.append(decode(-6456, 28042));
         LabeledInput restrictedRadio = HtmlFactory.radio(decode(-6512, 24107), decode(-6462, -1712), "", !super.availableFeatures.getEnrollmentLimits().isUnrestricted(),
               bundle.getString(decode(-6492, -11281)));
         Input restrictedInput = restrictedRadio.getInput();
         restrictedInput.setOnClick(decode(-6597, -28726));
         builder.append(restrictedInput);
         FormField restrictionField = HtmlFactory.textField(decode(-6633, -5810), Integer.toString(super.availableFeatures.getRestrictionValue()), "");
         restrictionField.getInput().setMaxlength(5).setSize(5).setDisabled(super.availableFeatures.getEnrollmentLimits().isUnrestricted());
         builder.append(restrictedRadio.getLabel()).append(decode(-6458, -13413));
         builder.append(decode(-6456, 28042));
         builder.append(MessageFormat.format(bundle.getString(decode(-6504, 6483)), restrictionField.getInput())).append(decode(-6458, -13413));
         builder.append(decode(-6514, -6493));
         builder.append(decode(-6411, 26639));
      }

      builder.append(decode(-6423, -18066)).append(bundle.getString(decode(-6511, -30020))).append(decode(-6436, -13854));
      builder.append(decode(-6519, 27929)).append(baseUrl).append(decode(-6414, 20798)).append(fieldIndex).append(decode(-6617, -12017));
      builder.append(BooleanFormat.defaultFormat()).append(decode(-6623, -18257)).append(decode(-6481, -28350))
         .append(bundle.getString(decode(-6490, 3123)))
         .append(decode(-6446, 25834));
      TextArea area = HtmlFactory.textArea(Organization.PREFIX + decode(-6596, -21108), this.policyText.toString(), 4, 30, "").getTextArea();
      area.setStyle(decode(-6495, -31761));
      builder.append(decode(-6613, 31407)).append(area).append(decode(-6458, -13413));
      fieldIndex++;
      PolicyToggle toggle = new PolicyToggle(fieldIndex, decode(-6466, 13590), decode(-6625, -24826), decode(-6625, -24826), null, true, true);
      toggle.setEnabled(true);
      session.addField(toggle, fieldIndex);
      builder.append(decode(-6435, 26792)).append(bundle.getString(decode(-6440, -28365))).append(decode(-6436, -13854));
      builder.append(decode(-6513, 29733));
      builder.append(baseUrl).append(decode(-6602, -17450)).append(fieldIndex).append(decode(-6617, -12017)).append(BooleanFormat.defaultFormat())
         .append(decode(-6623, -18257))
         .append(decode(-6481, -28350))
         .append(bundle.getString(decode(-6449, 23898)))
         .append(decode(-6446, 25834));
      List options = new ArrayList<>();
      for (String userId : super.availableFeatures.getContactIds()) {
         UserName userName = this.userNames.get(userId);
         NameFormat format = context.getContextManager().getNameFormat();
         String formattedName = format.formatNameAndPid(userName);
         String tooltip = format.formatForTooltip(userName, bundle);
         Option option = new Option().setValue(userId).addElement(formattedName != null ? formattedName : bundle.getString(decode(-6438, 11383)));
         option.setTitle(tooltip);
         options.add(option);
         if (sectionsCopy != null) {
            break;
         }
      }

      LabeledSelect select = new LabeledSelect(decode(-6634, -14111), "", decode(-6634, -14111), options, context.getLocale());
      select.getSelect().setSize(5).setMultiple(true).setID(decode(-6487, -13863));
      select.getSelect().setStyle(decode(-6495, -31761));
      builder.append(decode(-6422, 3891));
      builder.append(select.getSelect());
      builder.append(decode(-6403, 6058)).append(bundle.getString(decode(-6471, 16618))).append(decode(-6424, 13190));
   }

   private static final org.apache.ecs.html.I helpIcon(String text) {
      org.apache.ecs.html.I icon = new org.apache.ecs.html.I();
      icon.setTitle(decode(-6465, -21339));
      icon.setClass(decode(-6593, 26858));
      icon.addAttribute(decode(-6410, 13895), text);
      icon.addAttribute(decode(-6600, 24421), decode(-6508, -3096));
      return icon;
   }

   public final void setUserNames(Map<String, UserName> userNames) {
      this.userNames = userNames;
   }

   public final void setWarningMessage(String warningMessage) {
      this.warningMessage = warningMessage;
   }

   private final void appendEnrollmentPolicy(StringBuilder builder, ResourceBundle bundle, String baseUrl, UserSession session) {
      builder.append(decode(-6408, 2944)).append(decode(-6526, 3371)).append(decode(-6609, -27231))
         .append(bundle.getString(decode(-6402, 30280))).append(decode(-6458, -13413));
      String[] sections = CatalogPage.loadSections();
      builder.append(decode(-6485, 2263)).append(bundle.getString(decode(-6469, -20258))).append(decode(-6475, 1236));
      builder.append(decode(-6447, 27684));
      if (!Validate.isBlank(this.warningMessage)) {
         builder.append(decode(-6626, -23701));
         BasePage.appendWarning(builder, this.warningMessage);
         builder.append(decode(-6510, -9869));
      }

      boolean editable = session.getPermissions().hasAccess(MenuFunction.MODULE_EDITOR)
            && session.getPermissions().isGranted(MenuFunction.ENROLLMENT_POLICY_EDITOR);
      builder.append(new TR(new TD(bundle.getString(decode(-6621, 30331)) + decode(-6499, -21608)
            + this.createPolicySelector(bundle, session.getLayout(), baseUrl, decode(-6466, 13590), decode(-6454, -16216), this.groupId, decode(-6484, 7824),
            super.availableFeatures.getOwnerGroupId(), editable, 50))
            .setColSpan(2)));
      builder.append(new TR(new TD(new BR()).setColSpan(2)));
      TR tr = new TR();
      tr.addElement(new TD(new Em(bundle.getString(decode(-6483, -15882)))).setColSpan(2));
      builder.append(tr);
      builder.append(new TR(new TD().setColSpan(2)));
      LabeledInput orgRadio = HtmlFactory.radio(decode(-6428, -20953), decode(-6515, 9778), ObjectType.ORGANIZATION.getCode(),
            ObjectType.ORGANIZATION.getCode().equalsIgnoreCase(this.selectedType), bundle.getString(decode(-6450, -26776)));
      orgRadio.getInput().setOnChange(decode(-6627, -9263));
      LabeledInput groupRadio = HtmlFactory.radio(decode(-6636, -14434), decode(-6515, 9778), ObjectType.USER_GROUP.getCode(),
            ObjectType.USER_GROUP.getCode().equalsIgnoreCase(this.selectedType), bundle.getString(decode(-6448, 16554)));
      groupRadio.getInput().setOnChange(decode(-6627, -9263));
      builder.append(decode(-6455, -12966));
      builder.append(orgRadio.getInput());
      builder.append(orgRadio.getLabel().setStyle(decode(-6401, 5346)));
      builder.append(groupRadio.getInput());
      builder.append(groupRadio.getLabel());
      builder.append(decode(-6521, 2192));
      builder.append(new TR(new TD(new BR()).setColSpan(2)));
      Table groupTable = new Table().setWidth(decode(-6622, 23323));
      groupTable.setID(decode(-6505, 26765));
      groupTable.addElement(new TR().addElement(new HeaderCell(bundle.getString(decode(-6448, 16554))))
            .addElement(new HeaderCell(bundle.getString(decode(-6621, 30331))))
            .addElement(new HeaderCell(bundle.getString(decode(-6420, 2784)))).addElement(new HeaderCell("")));
      int groupRowCount = this.groupPolicies.size() > 0 ? this.groupPolicies.size() : 1;
      groupTable.addElement(new TR(new TD(HtmlFactory.rowCounter(decode(-6470, -25852), groupRowCount)).setColSpan(3)));
      groupTable.addElement(new TR(new TD(HtmlFactory.rowCounter(decode(-6606, -22465), groupRowCount)).setColSpan(3)));
      groupTable.addElement(this.createGroupRow(bundle, baseUrl, session, editable, 0, decode(-6433, -21637)).setStyle(decode(-6528, 9319)));
      int groupIndex = 1;
      groupRows: {
         if (this.groupPolicies.isEmpty()) {
            groupTable.addElement(this.createGroupRow(bundle, baseUrl, session, editable, groupIndex, decode(-6430, -27811)));
            if (sections == null) {
               break groupRows;
            }
         }
         for (Map.Entry<String, CatalogEntry> entry : this.groupPolicies.entrySet()) {
            String groupKey = entry.getKey();
            CatalogEntry policy = entry.getValue();
            String linkedId = policy.getLinkedId();
            int count = policy.getCount();
            TR row = new TR();
            row.setID(decode(-6430, -27811) + groupIndex);
            FormField countField = HtmlFactory.textField(decode(-6501, 31881) + groupIndex, String.valueOf(count),
                  String.valueOf(count));
            countField.getControl().setID(decode(-6501, 31881) + groupIndex);
            Input removeButton = Buttons.button(decode(-6457, 19839) + groupIndex + decode(-6429, -7608),
                  bundle.getString(decode(-6604, 25121)));
            groupTable.addElement(row.addElement(new TD(this.createUserGroupSelector(bundle, session.getLayout(), baseUrl, session, decode(-6516, 26211) + groupIndex, groupKey,
                  decode(-6618, -14062) + groupIndex, this.groupNames.get(groupKey), groupIndex)).setAlign(decode(-6612, -26878)))
                  .addElement(new TD(this.createPolicySelector(bundle, session.getLayout(), baseUrl, decode(-6466, 13590), decode(-6405, -21457) + groupIndex, this.groupPolicyNames.get(linkedId),
                  decode(-6594, -31971) + groupIndex, linkedId, editable, 20)).setAlign(decode(-6612, -26878)))
                  .addElement(new TD(countField.getControl().setStyle(decode(-6427, 25591))).setAlign(decode(-6612, -26878)))
                  .addElement(new TD(removeButton)));
            groupIndex++;
            if (sections != null) {
               break;
            }
         }
      }
      TR groupRow = new TR();
      groupRow.setClass(decode(-6630, -10107));
      groupRow.addElement(new TD(groupTable).setColSpan(2));
      if (!ObjectType.USER_GROUP.getCode().equals(this.selectedType)) {
         groupRow.setStyle(decode(-6528, 9319));
      }
      builder.append(groupRow);
      Input addGroupButton = Buttons.button(decode(-6415, -16024), bundle.getString(decode(-6407, -26798)));
      TR addGroupRow = new TR();
      addGroupRow.setClass(decode(-6630, -10107));
      if (!ObjectType.USER_GROUP.getCode().equals(this.selectedType)) {
         addGroupRow.setStyle(decode(-6528, 9319));
      }
      addGroupRow.addElement(new TD(addGroupButton).setColSpan(3));
      builder.append(addGroupRow);
      Table orgTable = new Table().setWidth(decode(-6622, 23323));
      orgTable.setID(decode(-6478, 29406));
      orgTable.addElement(new TR().addElement(new HeaderCell(bundle.getString(decode(-6450, -26776))))
            .addElement(new HeaderCell(bundle.getString(decode(-6621, 30331)))).addElement(new HeaderCell("")));
      int orgRowCount = this.orgPolicies.size() > 0 ? this.orgPolicies.size() : 1;
      orgTable.addElement(new TR(new TD(HtmlFactory.rowCounter(decode(-6442, 20837), orgRowCount)).setColSpan(3)));
      int orgIndex = 1;
      orgRows: {
         if (this.orgPolicies.isEmpty()) {
            TR row = new TR();
            row.setID(decode(-6497, -31715) + orgIndex);
            Input removeButton = Buttons.button(decode(-6502, -21458) + orgIndex + decode(-6429, -7608),
                  bundle.getString(decode(-6604, 25121)));
            orgTable.addElement(row.addElement(new TD(this.createOrganizationSelector(bundle, session.getLayout(), baseUrl, session, decode(-6460, -31975) + orgIndex, "",
                  decode(-6453, 27685) + orgIndex, "", orgIndex)).setAlign(decode(-6612, -26878)))
                  .addElement(new TD(this.createPolicySelector(bundle, session.getLayout(), baseUrl, decode(-6466, 13590), decode(-6463, -24377) + orgIndex, "",
                  decode(-6498, -31139) + orgIndex, "", editable, 20)).setAlign(decode(-6612, -26878))).addElement(new TD(removeButton)));
            if (sections == null) {
               break orgRows;
            }
         }
         for (Map.Entry<String, String> entry : this.orgPolicies.entrySet()) {
            String orgKey = entry.getKey();
            String policyKey = entry.getValue();
            TR row = new TR();
            row.setID(decode(-6497, -31715) + orgIndex);
            Input removeButton = Buttons.button(decode(-6502, -21458) + orgIndex + decode(-6429, -7608),
                  bundle.getString(decode(-6604, 25121)));
            orgTable.addElement(row.addElement(new TD(this.createOrganizationSelector(bundle, session.getLayout(), baseUrl, session, decode(-6460, -31975) + orgIndex, orgKey,
                  decode(-6453, 27685) + orgIndex, this.orgNames.get(orgKey), orgIndex)).setAlign(decode(-6612, -26878)))
                  .addElement(new TD(this.createPolicySelector(bundle, session.getLayout(), baseUrl, decode(-6466, 13590), decode(-6463, -24377) + orgIndex, this.orgPolicyNames.get(policyKey),
                  decode(-6498, -31139) + orgIndex, policyKey, editable, 20)).setAlign(decode(-6612, -26878))).addElement(new TD(removeButton)));
            orgIndex++;
            if (sections != null) {
               break;
            }
         }
      }
      TR orgRow = new TR();
      orgRow.setClass(decode(-6409, -26880));
      orgRow.addElement(new TD(orgTable).setColSpan(2));
      if (!ObjectType.ORGANIZATION.getCode().equals(this.selectedType)) {
         orgRow.setStyle(decode(-6528, 9319));
      }
      builder.append(orgRow);
      Input addOrgButton = Buttons.button(decode(-6503, 17215), bundle.getString(decode(-6494, 26357)));
      TR addOrgRow = new TR();
      addOrgRow.setClass(decode(-6409, -26880));
      if (!ObjectType.ORGANIZATION.getCode().equals(this.selectedType)) {
         addOrgRow.setStyle(decode(-6528, 9319));
      }
      addOrgRow.addElement(new TD(addOrgButton).setColSpan(3));
      builder.append(addOrgRow);
      builder.append(new TR(new TD(new BR()).setColSpan(2)));
      CheckboxElement policyFlagBox = HtmlFactory.checkbox(decode(-6489, -27425), "", this.policyFlag, bundle.getString(decode(-6598, -8493)));
      builder.append(decode(-6603, 8599));
      builder.append(policyFlagBox.getInput() + decode(-6632, 31022));
      builder.append(policyFlagBox.getLabel());
      builder.append(decode(-6458, -13413));
      if (this.showExtraFlag) {
         CheckboxElement extraFlagBox = HtmlFactory.checkbox(decode(-6527, -5532), "", this.extraFlag, bundle.getString(decode(-6509, 25441)));
         builder.append(decode(-6603, 8599)).append(extraFlagBox.getInput() + decode(-6632, 31022));
         builder.append(extraFlagBox.getLabel());
         builder.append(decode(-6458, -13413));
      }
   }

   private TR createGroupRow(ResourceBundle bundle, String baseUrl, UserSession session, boolean editable, int rowIndex, String rowPrefix) {
      TR tr = new TR();
      tr.setID(rowPrefix + rowIndex);
      FormField countField = HtmlFactory.textField(decode(-6501, 31881) + rowIndex, "", "");
      countField.getControl().setID(decode(-6501, 31881) + rowIndex);
      Input removeButton = Buttons.button(decode(-6457, 19839) + rowIndex + decode(-6429, -7608), bundle.getString(decode(-6604, 25121)));
      tr.addElement(new TD(this.createUserGroupSelector(bundle, session.getLayout(), baseUrl, session, decode(-6516, 26211) + rowIndex, "", decode(-6618, -14062) + rowIndex, "", rowIndex))
            .setAlign(decode(-6612, -26878)))
            .addElement(new TD(this.createPolicySelector(bundle, session.getLayout(), baseUrl, decode(-6466, 13590), decode(-6405, -21457) + rowIndex, "",
            decode(-6594, -31971) + rowIndex, "", editable, 20)).setAlign(decode(-6612, -26878)))
            .addElement(new TD(countField.getControl().setStyle(decode(-6427, 25591))).setAlign(decode(-6612, -26878)))
            .addElement(new TD(removeButton));
      return tr;
   }

   private ElementContainer createPolicySelector(ResourceBundle bundle, Layout layout, String baseUrl, String type, String fieldName, String displayValue,
         String hiddenName, String hiddenValue, boolean editable, int size) {
      ElementContainer container = new ElementContainer();
      FormField field = HtmlFactory.textField(fieldName, Validate.isBlank(displayValue) ? "" : displayValue,
            bundle.getString(decode(-6621, 30331)));
      container.addElement(HtmlFactory.hiddenField(hiddenName, hiddenName, hiddenValue));
      container.addElement(field.getInput().setSize(size).setReadOnly(true));
      String searchUrl = LayoutUrls.buildUrl(baseUrl, type, hiddenName, fieldName, hiddenValue, decode(-6601, 875), null);
      String clearCall = decode(-6605, -32697) + hiddenName;
      container.addElement(HtmlFactory.selectLink(searchUrl, bundle.getString(decode(-6610, 14487)), editable, clearCall));
      container.addElement(HtmlFactory.clearLink(hiddenName, fieldName, bundle.getString(decode(-6507, -24602)), editable));
      return container;
   }

   private ElementContainer createOrganizationSelector(ResourceBundle bundle, Layout layout, String baseUrl, UserSession session, String fieldName, String selectedId,
         String hiddenName, String selectedName, int rowIndex) {
      StringBuilder builder = new StringBuilder();
      int fieldIndex = rowIndex + 3;
      PolicyField field = new PolicyField(fieldIndex);
      field.setType(decode(-6466, 13590));
      field.setName(fieldName);
      field.setValue(hiddenName);
      field.setRequired(false);
      session.addField(field, fieldIndex);
      HtmlFactory.appendSelector(builder, bundle, layout, baseUrl, field.getId(), decode(-6524, 8368) + fieldIndex, field.getValue(), selectedId, field.getDefaultValue(), selectedName,
            decode(-6452, -31273), HOME, "", 20, "");
      return new ElementContainer().addElement(builder.toString());
   }

   private ElementContainer createUserGroupSelector(ResourceBundle bundle, Layout layout, String baseUrl, UserSession session, String fieldName, String selectedId,
         String hiddenName, String selectedName, int rowIndex) {
      StringBuilder builder = new StringBuilder();
      int fieldIndex = rowIndex + 10;
      PolicyCount field = new PolicyCount(fieldIndex);
      field.setType(decode(-6466, 13590));
      field.setName(fieldName);
      field.setValue(hiddenName);
      field.setRequired(false);
      session.addField(field, fieldIndex);
      HtmlFactory.appendSelector(builder, bundle, layout, baseUrl, field.getId(), decode(-6417, -6125) + fieldIndex + decode(-6472, 25536), field.getValue(), selectedId,
            field.getDefaultValue(), selectedName, decode(-6452, -31273), HOME, "", 20, "");
      return new ElementContainer().addElement(builder.toString());
   }

   public final void setEditable(boolean editable) {
      this.editable = editable;
   }

   private void appendEditableSection(ResourceBundle bundle, StringBuilder builder) {
      builder.append(new TR(new TD(bundle.getString(decode(-6629, -30136))).setColSpan(2).setClass(decode(-6526, 3371))));
      Table table = new Table();
      table.addElement(new TR(new TD(new Em(bundle.getString(decode(-6432, 22147))))));
      table.addElement(new TR(new TD(new BR())));
      CheckboxElement editableBox = HtmlFactory.checkbox(decode(-6631, 5485), "", this.editable, bundle.getString(decode(-6629, -30136)));
      table.addElement(new TR(new TD(editableBox.render())));
      builder.append(table);
   }

   @Override
   public String getTitle(PageContext context) {
      return context.getBundle().getString(decode(-6406, -3094));
   }

   private static String joinCourseNames(Collection<CourseStatus> statuses, Locale locale) {
      return StringUtils.join(Lists.transform(Lists.newArrayList(statuses), new CourseStatusFormatter(locale)), decode(-6595, -31067));
   }

   private Element createCourseField(Course course, ResourceBundle bundle) {
      String[] sections = CatalogPage.loadSections();
      CheckboxElement visibilityCheckbox = HtmlFactory.checkbox(decode(-6479, 28095), "", course.isVisibleInCatalog(), bundle.getString(decode(-6421, 30460)));
      String[] sectionsCopy = sections;
      boolean publishedState = false;
      if (course instanceof CatalogCourse) {
         publishedState = ((CatalogCourse) course).isPublished();
         if (sectionsCopy == null) {
            visibilityCheckbox.getInput().setDisabled(!publishedState);
            return visibilityCheckbox.render();
         }
      }

      if (course instanceof BaseItem) {
         publishedState = ((BaseItem) course).isPublished();
      }

      visibilityCheckbox.getInput().setDisabled(!publishedState);
      return visibilityCheckbox.render();
   }

   protected void addPublishCheckbox(ResourceBundle bundle, Table table, CheckboxElement checkbox) {
      checkbox.getInput().setOnClick(decode(-6525, -7364));
      table.addElement(new TR(new TD(checkbox.render())));
      table.addElement(new TR(new TD(decode(-6467, -29182) + this.createCourseField(super.availableFeatures, bundle))));
   }

   // Returns the decrypted string for the given id, caching the result.
   private static String decode(int id, int seed) {
      int index = (id ^ 0xffffe6be) & 0xffff;
      if (CACHE[index] == null) {
         char[] chars = STRINGS[index].toCharArray();
         int key;
         switch (chars[0] & 0xff) {
            case 0:
               key = 170;
               break;
            case 1:
               key = 102;
               break;
            case 2:
               key = 195;
               break;
            case 3:
               key = 80;
               break;
            case 4:
               key = 60;
               break;
            case 5:
               key = 114;
               break;
            case 6:
               key = 124;
               break;
            case 7:
               key = 151;
               break;
            case 8:
               key = 246;
               break;
            case 9:
               key = 160;
               break;
            case 10:
               key = 173;
               break;
            case 11:
               key = 89;
               break;
            case 12:
               key = 1;
               break;
            case 13:
               key = 223;
               break;
            case 14:
               key = 201;
               break;
            case 15:
               key = 183;
               break;
            case 16:
               key = 69;
               break;
            case 17:
               key = 93;
               break;
            case 18:
               key = 43;
               break;
            case 19:
               key = 118;
               break;
            case 20:
               key = 11;
               break;
            case 21:
               key = 157;
               break;
            case 22:
               key = 115;
               break;
            case 23:
               key = 97;
               break;
            case 24:
               key = 191;
               break;
            case 25:
               key = 50;
               break;
            case 26:
               key = 243;
               break;
            case 27:
               key = 122;
               break;
            case 28:
               key = 19;
               break;
            case 29:
               key = 81;
               break;
            case 30:
               key = 217;
               break;
            case 31:
               key = 52;
               break;
            case 32:
               key = 38;
               break;
            case 33:
               key = 165;
               break;
            case 34:
               key = 214;
               break;
            case 35:
               key = 109;
               break;
            case 36:
               key = 0;
               break;
            case 37:
               key = 218;
               break;
            case 38:
               key = 125;
               break;
            case 39:
               key = 17;
               break;
            case 40:
               key = 9;
               break;
            case 41:
               key = 36;
               break;
            case 42:
               key = 221;
               break;
            case 43:
               key = 41;
               break;
            case 44:
               key = 233;
               break;
            case 45:
               key = 244;
               break;
            case 46:
               key = 194;
               break;
            case 47:
               key = 171;
               break;
            case 48:
               key = 23;
               break;
            case 49:
               key = 134;
               break;
            case 50:
               key = 178;
               break;
            case 51:
               key = 75;
               break;
            case 52:
               key = 13;
               break;
            case 53:
               key = 26;
               break;
            case 54:
               key = 158;
               break;
            case 55:
               key = 25;
               break;
            case 56:
               key = 2;
               break;
            case 57:
               key = 224;
               break;
            case 58:
               key = 225;
               break;
            case 59:
               key = 211;
               break;
            case 60:
               key = 245;
               break;
            case 61:
               key = 250;
               break;
            case 62:
               key = 216;
               break;
            case 63:
               key = 168;
               break;
            case 64:
               key = 84;
               break;
            case 65:
               key = 185;
               break;
            case 66:
               key = 200;
               break;
            case 67:
               key = 192;
               break;
            case 68:
               key = 213;
               break;
            case 69:
               key = 148;
               break;
            case 70:
               key = 252;
               break;
            case 71:
               key = 63;
               break;
            case 72:
               key = 33;
               break;
            case 73:
               key = 14;
               break;
            case 74:
               key = 253;
               break;
            case 75:
               key = 57;
               break;
            case 76:
               key = 172;
               break;
            case 77:
               key = 128;
               break;
            case 78:
               key = 116;
               break;
            case 79:
               key = 92;
               break;
            case 80:
               key = 145;
               break;
            case 81:
               key = 207;
               break;
            case 82:
               key = 111;
               break;
            case 83:
               key = 48;
               break;
            case 84:
               key = 107;
               break;
            case 85:
               key = 55;
               break;
            case 86:
               key = 58;
               break;
            case 87:
               key = 248;
               break;
            case 88:
               key = 164;
               break;
            case 89:
               key = 193;
               break;
            case 90:
               key = 238;
               break;
            case 91:
               key = 143;
               break;
            case 92:
               key = 140;
               break;
            case 93:
               key = 202;
               break;
            case 94:
               key = 56;
               break;
            case 95:
               key = 21;
               break;
            case 96:
               key = 112;
               break;
            case 97:
               key = 175;
               break;
            case 98:
               key = 44;
               break;
            case 99:
               key = 222;
               break;
            case 100:
               key = 59;
               break;
            case 101:
               key = 197;
               break;
            case 102:
               key = 73;
               break;
            case 103:
               key = 54;
               break;
            case 104:
               key = 40;
               break;
            case 105:
               key = 187;
               break;
            case 106:
               key = 95;
               break;
            case 107:
               key = 88;
               break;
            case 108:
               key = 18;
               break;
            case 109:
               key = 6;
               break;
            case 110:
               key = 181;
               break;
            case 111:
               key = 137;
               break;
            case 112:
               key = 31;
               break;
            case 113:
               key = 90;
               break;
            case 114:
               key = 163;
               break;
            case 115:
               key = 138;
               break;
            case 116:
               key = 127;
               break;
            case 117:
               key = 208;
               break;
            case 118:
               key = 94;
               break;
            case 119:
               key = 251;
               break;
            case 120:
               key = 219;
               break;
            case 121:
               key = 232;
               break;
            case 122:
               key = 113;
               break;
            case 123:
               key = 34;
               break;
            case 124:
               key = 242;
               break;
            case 125:
               key = 61;
               break;
            case 126:
               key = 135;
               break;
            case 127:
               key = 199;
               break;
            case 128:
               key = 155;
               break;
            case 129:
               key = 47;
               break;
            case 130:
               key = 234;
               break;
            case 131:
               key = 166;
               break;
            case 132:
               key = 235;
               break;
            case 133:
               key = 71;
               break;
            case 134:
               key = 32;
               break;
            case 135:
               key = 65;
               break;
            case 136:
               key = 176;
               break;
            case 137:
               key = 139;
               break;
            case 138:
               key = 237;
               break;
            case 139:
               key = 167;
               break;
            case 140:
               key = 86;
               break;
            case 141:
               key = 247;
               break;
            case 142:
               key = 126;
               break;
            case 143:
               key = 104;
               break;
            case 144:
               key = 161;
               break;
            case 145:
               key = 229;
               break;
            case 146:
               key = 49;
               break;
            case 147:
               key = 42;
               break;
            case 148:
               key = 30;
               break;
            case 149:
               key = 227;
               break;
            case 150:
               key = 196;
               break;
            case 151:
               key = 133;
               break;
            case 152:
               key = 189;
               break;
            case 153:
               key = 203;
               break;
            case 154:
               key = 159;
               break;
            case 155:
               key = 22;
               break;
            case 156:
               key = 16;
               break;
            case 157:
               key = 64;
               break;
            case 158:
               key = 142;
               break;
            case 159:
               key = 5;
               break;
            case 160:
               key = 83;
               break;
            case 161:
               key = 62;
               break;
            case 162:
               key = 110;
               break;
            case 163:
               key = 228;
               break;
            case 164:
               key = 150;
               break;
            case 165:
               key = 123;
               break;
            case 166:
               key = 82;
               break;
            case 167:
               key = 190;
               break;
            case 168:
               key = 144;
               break;
            case 169:
               key = 141;
               break;
            case 170:
               key = 39;
               break;
            case 171:
               key = 130;
               break;
            case 172:
               key = 100;
               break;
            case 173:
               key = 146;
               break;
            case 174:
               key = 4;
               break;
            case 175:
               key = 68;
               break;
            case 176:
               key = 177;
               break;
            case 177:
               key = 239;
               break;
            case 178:
               key = 169;
               break;
            case 179:
               key = 226;
               break;
            case 180:
               key = 149;
               break;
            case 181:
               key = 10;
               break;
            case 182:
               key = 186;
               break;
            case 183:
               key = 132;
               break;
            case 184:
               key = 103;
               break;
            case 185:
               key = 136;
               break;
            case 186:
               key = 27;
               break;
            case 187:
               key = 255;
               break;
            case 188:
               key = 96;
               break;
            case 189:
               key = 188;
               break;
            case 190:
               key = 180;
               break;
            case 191:
               key = 8;
               break;
            case 192:
               key = 174;
               break;
            case 193:
               key = 99;
               break;
            case 194:
               key = 67;
               break;
            case 195:
               key = 212;
               break;
            case 196:
               key = 131;
               break;
            case 197:
               key = 121;
               break;
            case 198:
               key = 66;
               break;
            case 199:
               key = 241;
               break;
            case 200:
               key = 76;
               break;
            case 201:
               key = 236;
               break;
            case 202:
               key = 15;
               break;
            case 203:
               key = 46;
               break;
            case 204:
               key = 12;
               break;
            case 205:
               key = 45;
               break;
            case 206:
               key = 72;
               break;
            case 207:
               key = 20;
               break;
            case 208:
               key = 74;
               break;
            case 209:
               key = 147;
               break;
            case 210:
               key = 205;
               break;
            case 211:
               key = 215;
               break;
            case 212:
               key = 120;
               break;
            case 213:
               key = 105;
               break;
            case 214:
               key = 91;
               break;
            case 215:
               key = 37;
               break;
            case 216:
               key = 254;
               break;
            case 217:
               key = 53;
               break;
            case 218:
               key = 179;
               break;
            case 219:
               key = 28;
               break;
            case 220:
               key = 152;
               break;
            case 221:
               key = 154;
               break;
            case 222:
               key = 198;
               break;
            case 223:
               key = 204;
               break;
            case 224:
               key = 210;
               break;
            case 225:
               key = 249;
               break;
            case 226:
               key = 106;
               break;
            case 227:
               key = 35;
               break;
            case 228:
               key = 98;
               break;
            case 229:
               key = 87;
               break;
            case 230:
               key = 119;
               break;
            case 231:
               key = 230;
               break;
            case 232:
               key = 156;
               break;
            case 233:
               key = 220;
               break;
            case 234:
               key = 231;
               break;
            case 235:
               key = 129;
               break;
            case 236:
               key = 182;
               break;
            case 237:
               key = 162;
               break;
            case 238:
               key = 7;
               break;
            case 239:
               key = 51;
               break;
            case 240:
               key = 153;
               break;
            case 241:
               key = 29;
               break;
            case 242:
               key = 3;
               break;
            case 243:
               key = 78;
               break;
            case 244:
               key = 70;
               break;
            case 245:
               key = 117;
               break;
            case 246:
               key = 209;
               break;
            case 247:
               key = 77;
               break;
            case 248:
               key = 206;
               break;
            case 249:
               key = 85;
               break;
            case 250:
               key = 24;
               break;
            case 251:
               key = 101;
               break;
            case 252:
               key = 240;
               break;
            case 253:
               key = 79;
               break;
            case 254:
               key = 108;
               break;
            default:
               key = 184;
               break;
         }
         int keyValue = key;
         int evenMask = (seed & 0xff) - keyValue;
         if (evenMask < 0) {
            evenMask += 256;
         }
         int oddMask = ((seed & 0xffff) >>> 8) - keyValue;
         if (oddMask < 0) {
            oddMask += 256;
         }
         for (int position = 0; position < chars.length; position++) {
            int parity = position % 2;
            int slot = position;
            char original = chars[slot];
            if (parity == 0) {
               chars[slot] = (char) (original ^ evenMask);
               evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[position]) & 0xff;
            } else {
               chars[slot] = (char) (original ^ oddMask);
               oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[position]) & 0xff;
            }
         }
         CACHE[index] = new String(chars).intern();
      }
      return CACHE[index];
   }
}
