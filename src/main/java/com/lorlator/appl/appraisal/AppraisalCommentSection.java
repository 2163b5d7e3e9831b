/*
 * Models the sign-off section of an appraisal, which holds final comments and acceptance flags for
 * the appraisee, the appraiser and the super-appraiser, plus a compliance-attitude text and a
 * career-development-dialogue flag. The constructor or load sets an enabled flag and a required
 * flag for each field, and buildFieldStates merges them into a map of fields that are both
 * required and enabled; rendering, visibility and the satisfaction checks all read that map. save
 * reads request parameters named after each field plus the section id, inserts or updates one
 * AppraisalCommentRecord, and keeps it in comment so that getFieldValue and isSatisfied see the
 * saved values. Labels, widths and CSS classes come from decryptString, which reads tables that
 * the static initializer fills once.
 */
package com.lorlator.appl.appraisal;

import com.google.common.collect.Maps;
import com.lorlator.appl.appraisal.role.Role2;
import com.lorlator.dao.appraisal.AppraisalCommentDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.html.HtmlFactory;
import com.lorlator.view.PageContext;
import com.lorlator.view.component.dialog.DialogType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * A SIGN_OFF section whose state has two parts: configuration flags that say which fields exist
 * and which are mandatory, and the per-appraisal record in comment.
 */
public class AppraisalCommentSection extends Section {
  /**
   * Fields in the order their inputs render: the three final comments, compliance attitude, career
   * dialogue, then the three acceptances. Only the constructor fills this list; load changes the
   * boolean flags but leaves this list as it is.
   */
  private final List<AppraisalCommentField> enabledFields;

  private boolean appraiseeFinalCommentEnabled;
  private boolean appraiserFinalCommentEnabled;
  private boolean superAppraiserFinalCommentEnabled;
  private boolean appraiseeAcceptanceEnabled;
  private boolean appraiserAcceptanceEnabled;
  private boolean superAppraiserAcceptanceEnabled;
  private boolean complianceAttitudeEnabled;
  private boolean careerDevDialogueEnabled;
  /**
   * Stays null until a record is passed in or save runs; getFieldValue then falls back to "" for
   * text fields and false for flag fields.
   */
  private AppraisalCommentRecord comment;
  private boolean submitted;
  /**
   * Each required flag holds true only when its field is also enabled, because the constructor
   * ANDs the two values.
   */
  private boolean appraiseeFinalCommentRequired;
  private boolean appraiserFinalCommentRequired;
  private boolean appraiseeAcceptanceRequired;
  private boolean appraiserAcceptanceRequired;
  private boolean complianceAttitudeRequired;
  private boolean careerDevDialogueRequired;
  private boolean superAppraiserAcceptanceRequired;
  private boolean superAppraiserFinalCommentRequired;

  /**
   * Factory for a default section. It enables the appraisee and appraiser final comments, the
   * appraisee and appraiser acceptances, compliance attitude and career dialogue; it leaves both
   * super-appraiser fields disabled and no field required. The result is six enabled fields, no
   * record, not submitted, with a null number and empty title, description and remarks.
   */
  public static AppraisalCommentSection create(final String id, final int order,
      final List<Employee> employeeScope) {
    return new AppraisalCommentSection(null, id, "", "", order, employeeScope, true, true, false,
        true, true, false, true, true, false, null, "", false, false, false, false, false, false,
        false, false);
  }

  /**
   * The enabled booleans come before submitted and the record, and the required booleans come
   * after remarks in a different order: appraisee comment, appraiser comment, appraisee
   * acceptance, appraiser acceptance, compliance, career, super acceptance, super comment. Keep
   * both orders in mind when adding arguments.
   */
  public AppraisalCommentSection(final String no, final String id, final String title,
      final String desc,
      final int order, final List<Employee> employee, final boolean appraiseeFinalComment,
      final boolean appraiserFinalComment,
      final boolean superAppraiserFinalComment,
      final boolean appraiseeAcceptance, final boolean appraiserAcceptance,
      final boolean superAppraiserAcceptance,
      final boolean complianceAttitude, final boolean careerDevDialogue,
      final boolean submitted, final AppraisalCommentRecord commentRecord, final String remarks,
      final boolean appraiseeFinalCommentRequired,
      final boolean appraiserFinalCommentRequired,
      final boolean appraiseeAcceptanceRequired,
      final boolean appraiserAcceptanceRequired,
      final boolean complianceAttitudeRequired,
      final boolean careerDevDialogueRequired,
      final boolean superAppraiserAcceptanceRequired,
      final boolean superAppraiserFinalCommentRequired
  ) {
    // The section type is fixed to SIGN_OFF here rather than passed in, so every instance of this
    // class reports that type.
    super(no, SectionType.SIGN_OFF, id, title, desc, order, employee, remarks);

    appraiseeFinalCommentEnabled = appraiseeFinalComment;
    appraiserFinalCommentEnabled = appraiserFinalComment;
    this.superAppraiserFinalCommentEnabled = superAppraiserFinalComment;
    appraiseeAcceptanceEnabled = appraiseeAcceptance;
    appraiserAcceptanceEnabled = appraiserAcceptance;
    this.superAppraiserAcceptanceEnabled = superAppraiserAcceptance;
    careerDevDialogueEnabled = careerDevDialogue;
    complianceAttitudeEnabled = complianceAttitude;
    this.submitted = submitted;

    // The order of the adds below is the order in which render and renderReadOnly emit fields.
    // Acceptances come last, after compliance attitude and career dialogue.
    enabledFields = new ArrayList<AppraisalCommentField>();
    if (appraiseeFinalComment) {
      enabledFields.add(AppraisalCommentField.APPRAISEE_FINAL_COMMENT);
    }

    if (appraiserFinalComment) {
      enabledFields.add(AppraisalCommentField.APPRAISER_FINAL_COMMENT);
    }

    if (superAppraiserFinalComment) {
      enabledFields.add(AppraisalCommentField.SUPER_APPRAISER_FINAL_COMMENT);
    }

    if (complianceAttitude) {
      enabledFields.add(AppraisalCommentField.COMPLIANCE_ATTITUDE);
    }

    if (careerDevDialogue) {
      enabledFields.add(AppraisalCommentField.CAREER_DEV_DIALOGUE);
    }

    if (appraiseeAcceptance) {
      enabledFields.add(AppraisalCommentField.APPRAISEE_ACCEPTANCE);
    }

    if (appraiserAcceptance) {
      enabledFields.add(AppraisalCommentField.APPRAISER_ACCEPTANCE);
    }

    if (superAppraiserAcceptance) {
      enabledFields.add(AppraisalCommentField.SUPER_APPRAISER_ACCEPTANCE);
    }

    comment = commentRecord;
    // A required flag for a disabled field is dropped. For example, appraiseeFinalComment=false
    // with appraiseeFinalCommentRequired=true stores false.
    this.appraiseeFinalCommentRequired = appraiseeFinalComment && appraiseeFinalCommentRequired;
    this.appraiserFinalCommentRequired = appraiserFinalComment && appraiserFinalCommentRequired;
    this.appraiseeAcceptanceRequired = appraiseeAcceptance && appraiseeAcceptanceRequired;
    this.appraiserAcceptanceRequired = appraiserAcceptance && appraiserAcceptanceRequired;
    this.complianceAttitudeRequired = complianceAttitude && complianceAttitudeRequired;
    this.careerDevDialogueRequired = careerDevDialogue && careerDevDialogueRequired;

    this.superAppraiserAcceptanceRequired =
        superAppraiserAcceptance && superAppraiserAcceptanceRequired;
    this.superAppraiserFinalCommentRequired =
        superAppraiserFinalComment && superAppraiserFinalCommentRequired;
  }

  public AppraisalCommentRecord getComment() {
    return comment;
  }

  /**
   * Returns a String for the three comment fields and compliance attitude, and a Boolean for the
   * acceptances and career dialogue. isAcceptanceComplete casts the result to Boolean, so those
   * fields must keep returning Boolean.
   */
  public Object getFieldValue(final AppraisalCommentField field) {
    switch (field) {
      case APPRAISEE_FINAL_COMMENT:
        return comment == null ? "" : comment.appraiseeComment;

      case APPRAISER_FINAL_COMMENT:
        return comment == null ? "" : comment.appraiserComment;

      case SUPER_APPRAISER_FINAL_COMMENT:
        return comment == null ? "" : comment.superAppraiserComment;

      case COMPLIANCE_ATTITUDE:
        return comment == null ? "" : comment.complianceAttitude;

      case APPRAISEE_ACCEPTANCE:
        // The ternary autoboxes the primitive flag, so a null record yields Boolean.FALSE rather
        // than null.
        return comment == null ? false : comment.appraiseeAccepted;

      case APPRAISER_ACCEPTANCE:
        return comment == null ? false : comment.appraiserAccepted;

      case CAREER_DEV_DIALOGUE:
        return comment == null ? false : comment.careerDevDialogue;

      case SUPER_APPRAISER_ACCEPTANCE:
        return comment == null ? false : comment.superAppraiserAccepted;

      default:
        // Reached only by an enum constant missing from the cases above. The message is a string
        // from decryptString followed by the field name.
        throw new RuntimeException(decryptString(-3305, 4604) + field.name());
    }
  }

  /**
   * Emits one input per enabled field, but only while the form is active; otherwise the container
   * is returned empty. Each input gets the current value from getFieldValue.
   */
  @Override
  public Element render(final PageContext context, final String id,
      final Appraisal appraisal, final boolean readOnly,
      final boolean required, final boolean overridden) {
    // Holds true when the roles do NOT include APPRAISEE. The value goes unchanged to renderInput
    // as its last argument.
    final boolean appraisee = !Role2.APPRAISEE.isIn(appraisal.getRoles());
    final Div container = createContainer(context, (Element) null);
    if (isActive(appraisal.getForm())) {
      // Built once per render and shared by every field in the loop, instead of being rebuilt for
      // each field.
      final Map<AppraisalCommentField, Boolean> fieldState = buildFieldStates();
      for (final AppraisalCommentField field : enabledFields) {
        final boolean enabled = isFieldVisible(readOnly, field, appraisal.getRoles(), fieldState);
        // The read-only argument is the negation of field.isEditable for this form, roles and
        // required flag. The enabled argument comes from isFieldVisible.
        container.addElement(field.renderInput(context, id, getSectionId(), null,
            getFieldValue(field), !field.isEditable(null, appraisal.getForm(), appraisal.getRoles(),
                required),
            enabled, appraisee));
      }
    }

    return container;
  }

  /**
   * Returns false whenever readonly is false. Otherwise the field must be marked true in
   * fieldState, and then the caller's role decides. Example: readonly=true, APPRAISER_ACCEPTANCE
   * required, roles containing APPRAISER gives true; with only APPRAISEE in the roles it gives
   * false.
   */
  private boolean isFieldVisible(final boolean readonly, final AppraisalCommentField field,
      final List<Role2> roles, final Map<AppraisalCommentField, Boolean> fieldState) {
    if (!readonly) {
      return false;
    }

    final boolean applicant = Role2.APPRAISEE.isIn(roles);
    final boolean appraiser = Role2.APPRAISER.isIn(roles);
    final boolean superAppraiser = Role2.SUPER_APPRAISER.isIn(roles);
    // Comparing against Boolean.TRUE by identity treats a missing key (null) as not required and
    // avoids unboxing null.
    final boolean required = Boolean.TRUE == fieldState.get(field);
    if (!required) {
      return false;
    }
    switch (field) {
      case APPRAISEE_FINAL_COMMENT:
      case APPRAISEE_ACCEPTANCE:
        return applicant;
      case APPRAISER_FINAL_COMMENT:
      case APPRAISER_ACCEPTANCE:
        return appraiser;
      case SUPER_APPRAISER_ACCEPTANCE:
      case SUPER_APPRAISER_FINAL_COMMENT:
        return superAppraiser;
      case COMPLIANCE_ATTITUDE:
      case CAREER_DEV_DIALOGUE:
        // Compliance attitude and career dialogue are not tied to a role. At this point their
        // state is already known to be true, so any role gets true.
        return fieldState.get(field);
      default:
        return false;
    }
  }

  /**
   * Each request parameter name is the field's enum name followed by the section id; with section
   * id 7, the appraiser acceptance is read from "APPRAISER_ACCEPTANCE7". All eight values are read
   * and stored, whether or not the field is enabled.
   */
  @Override
  public void save(final TransactionContext context, final Appraisal appraisal,
      final boolean valid) {
    final AppraisalCommentDao dao =
        new AppraisalCommentDao(context.getConnection(), context.getIDManager());

    // Concatenating with "" turns the section id into the text suffix used in every parameter name
    // below.
    final String str = getSectionId() + "";
    final String applicantComment = context
        .getStringParameter(AppraisalCommentField.APPRAISEE_FINAL_COMMENT.name() + str);
    final String appraiserComment = context
        .getStringParameter(AppraisalCommentField.APPRAISER_FINAL_COMMENT.name() + str);
    final String superAppraiserComment =
        context.getStringParameter(AppraisalCommentField.SUPER_APPRAISER_FINAL_COMMENT.name() + str);
    final String complianceAttitude = context
        .getStringParameter(AppraisalCommentField.COMPLIANCE_ATTITUDE.name() + str);
    final boolean applicantAcceptance = context
        .getYnParameter(AppraisalCommentField.APPRAISEE_ACCEPTANCE.name() + str);
    final boolean appraiserAcceptance = context
        .getYnParameter(AppraisalCommentField.APPRAISER_ACCEPTANCE.name() + str);
    final boolean superAppraiserAcceptance =
        context.getYnParameter(AppraisalCommentField.SUPER_APPRAISER_ACCEPTANCE.name() + str);
    final boolean careerDevDialogue = context
        .getYnParameter(AppraisalCommentField.CAREER_DEV_DIALOGUE.name() + str);

    // With no record yet, a new one is built with a null id, this appraisal's id and this
    // section's id, then inserted.
    if (comment == null) {
      final AppraisalCommentRecord record = new AppraisalCommentRecord(null, appraisal.getId(),
          getSectionId(), applicantComment, appraiserComment,
          superAppraiserComment, complianceAttitude, applicantAcceptance,
          appraiserAcceptance,
          superAppraiserAcceptance, careerDevDialogue, null);
      dao.insert(record);
      // Keeping the new record makes getFieldValue, isSatisfied and isAcceptanceComplete see the
      // saved values without a reload.
      this.comment = record;
    } else {
      // The update keeps the id, appraisal id and section id of the existing record and replaces
      // all eight values with the request values.
      final AppraisalCommentRecord record = new AppraisalCommentRecord(comment.id,
          comment.appraisalId, comment.sectionId, applicantComment, appraiserComment,
          superAppraiserComment, complianceAttitude,
          applicantAcceptance,
          appraiserAcceptance, superAppraiserAcceptance, careerDevDialogue, null);
      dao.update(record);
      this.comment = record;
    }
  }

  /**
   * Returns true early in two cases: an invalid submission on the default template, or a form that
   * the template params mark as skipped. Otherwise acceptance and final comments must pass, and,
   * while the form is active, a required career dialogue must be ticked and a required compliance
   * attitude must be non-blank.
   */
  @Override
  public boolean isSatisfied(final Appraisal appraisal, final boolean readOnly,
      final boolean defaultTemplate, final boolean valid) {
    if (!valid && defaultTemplate) {
      return true;
    }

    final Params params = appraisal.getTemplate().getParams();
    if (params.isSkipped(appraisal.getForm())) {
      return true;
    }

    // The eight keys read below are always set by this class's buildFieldStates, so the unboxing
    // get() calls never meet null for them.
    final Map<AppraisalCommentField, Boolean> fieldState = buildFieldStates();

    // Example: active form, career dialogue required and comment still null. The career clause is
    // false, so the whole result is false even if both checks before it passed.
    return checkAcceptance(appraisal, fieldState)
        && checkCommentsComplete(appraisal, fieldState)
        && (!isActive(appraisal.getForm())
        || ((!fieldState.get(AppraisalCommentField.CAREER_DEV_DIALOGUE)
        || (comment != null && comment.careerDevDialogue))
        && (!fieldState.get(AppraisalCommentField.COMPLIANCE_ATTITUDE)
        || (comment != null && StringUtils.isNotBlank(comment.complianceAttitude)))));
  }

  /**
   * Only the first matching role is checked, in the order APPRAISEE, APPRAISER, SUPER_APPRAISER. A
   * user holding both the appraisee and appraiser roles is checked for the appraisee comment only.
   * An inactive form, or a caller with none of these roles, passes.
   */
  private boolean checkCommentsComplete(final Appraisal appraisal,
      final Map<AppraisalCommentField, Boolean> fieldState) {
    if (!isActive(appraisal.getForm())) {
      return true;
    } else {
      if (Role2.APPRAISEE.isIn(appraisal.getRoles())) {
        if (fieldState.get(AppraisalCommentField.APPRAISEE_FINAL_COMMENT)) {
          if (comment == null) {
            return false;
          } else if (!StringUtils.isNotBlank(comment.appraiseeComment)) {
            return false;
          }
        }
        return true;
      } else if (Role2.APPRAISER.isIn(appraisal.getRoles())) {
        if (fieldState.get(AppraisalCommentField.APPRAISER_FINAL_COMMENT)) {
          if (comment == null) {
            return false;
          } else if (!StringUtils.isNotBlank(comment.appraiserComment)) {
            return false;
          }
        }

        return true;
      } else if (Role2.SUPER_APPRAISER.isIn(appraisal.getRoles())) {
        if (fieldState.get(AppraisalCommentField.SUPER_APPRAISER_FINAL_COMMENT)) {
          if (comment == null) {
            return false;
          } else if (!StringUtils.isNotBlank(comment.superAppraiserComment)) {
            return false;
          }
        }

        return true;
      } else
      // no role
      {
        return true;
      }
    }
  }

  /**
   * Computes, for each of the three acceptance fields, whether it is not required or is ticked on
   * the record. Then one of three rules decides: the template's required flags when exactly one
   * higher-level employee exists, otherwise the form status, otherwise the caller's roles.
   */
  private boolean checkAcceptance(final Appraisal appraisal,
      final Map<AppraisalCommentField, Boolean> fieldState) {
    final boolean applicantAcceptanceSatisfied =
        !fieldState.get(AppraisalCommentField.APPRAISEE_ACCEPTANCE)
            || (comment != null && comment.appraiseeAccepted);

    final boolean appraiserAcceptanceSatisfied =
        !fieldState.get(AppraisalCommentField.APPRAISER_ACCEPTANCE)
            || (comment != null && comment.appraiserAccepted);

    final boolean superAppraiserAcceptanceSatisfied =
        !fieldState.get(AppraisalCommentField.SUPER_APPRAISER_ACCEPTANCE)
            || (comment != null && comment.superAppraiserAccepted);

    final AppraisalCommentSection commentSection = appraisal.getTemplate().getCommentSection();

    // This branch checks this section's record against the template comment section's required
    // flags, not against this section's fieldState.
    if (hasSingleNewerAppraisal(appraisal)) {
      // the acceptances required by the template's comment section decide here
      boolean satisfied = true;
      if (commentSection.isAppraiseeAcceptanceRequired()
          && (comment == null || !comment.appraiseeAccepted)) {
        satisfied = false;
      }

      if (commentSection.isAppraiserAcceptanceRequired()
          && (comment == null || !comment.appraiserAccepted)) {
        satisfied = false;
      }

      if (commentSection.isSuperAppraiserAcceptanceRequired()
          && (comment == null || !comment.superAppraiserAccepted)) {
        satisfied = false;
      }

      return satisfied;
    }

    // SUSPENDED checks only the appraisee acceptance, SAVED only the appraiser's, and APPROVED
    // only the super-appraiser's. Any other status falls through to the role checks below.
    switch (appraisal.getForm().getStatus()) {
      case SUSPENDED:
        return applicantAcceptanceSatisfied;
      case SAVED:
        return appraiserAcceptanceSatisfied;
      case APPROVED:
        return superAppraiserAcceptanceSatisfied;
      default:
        break;
    }

    // Every role the caller holds must have its own acceptance satisfied. A caller with no
    // matching role passes.
    boolean satisfied = true;
    if (Role2.APPRAISEE.isIn(appraisal.getRoles()) && !applicantAcceptanceSatisfied) {
      satisfied = false;
    }

    if (Role2.SUPER_APPRAISER.isIn(appraisal.getRoles()) && !superAppraiserAcceptanceSatisfied) {
      satisfied = false;
    }

    if (Role2.APPRAISER.isIn(appraisal.getRoles()) && !appraiserAcceptanceSatisfied) {
      satisfied = false;
    }

    return satisfied;
  }

  /**
   * The appraisal is not consulted. The section counts as locked only when the constructor enabled
   * no field at all.
   */
  @Override
  public boolean isLocked(final Appraisal appraisal) {
    return enabledFields.isEmpty();
  }

  /**
   * Counts the template's employees whose level is strictly greater than the level of the current
   * stage's employee, and returns true only for a count of exactly one. Example: levels 1, 2, 3
   * with the current stage at level 2 gives one higher, so true; at level 1 it gives two, so
   * false.
   */
  private boolean hasSingleNewerAppraisal(final Appraisal appraisal) {
    int count = 0;

    for (final Employee employee : appraisal.getTemplate().getParams().getEmployees()) {
      if (employee.getLevel() > appraisal.getCurrentStage().getEmployee().getLevel()) {
        ++count;
      }
    }

    return count == 1;
  }

  /**
   * Uses this section's required flags and current record. With a null record, getFieldValue
   * returns false, so any required acceptance makes this method return false.
   */
  public boolean isAcceptanceComplete() {
    if (isAppraiseeAcceptanceRequired() && !(Boolean) getFieldValue(
        AppraisalCommentField.APPRAISEE_ACCEPTANCE)) {
      return false;
    }

    if (isAppraiserAcceptanceRequired() && !(Boolean) getFieldValue(
        AppraisalCommentField.APPRAISER_ACCEPTANCE)) {
      return false;
    }

    if (isSuperAppraiserAcceptanceRequired() && !(Boolean) getFieldValue(
        AppraisalCommentField.SUPER_APPRAISER_ACCEPTANCE)) {
      return false;
    }

    return true;
  }

  /**
   * True when at least one of the three acceptances is both enabled and required, because the
   * required flags already include the enabled flags.
   */
  public boolean isAnyAcceptanceRequired() {
    return isAppraiseeAcceptanceRequired()
        || isAppraiserAcceptanceRequired()
        || isSuperAppraiserAcceptanceRequired();
  }

  /**
   * The enabled getters report flags set by the constructor or by load. After load they can differ
   * from enabledFields, which the constructor built.
   */
  public boolean isAppraiseeFinalCommentEnabled() {
    return appraiseeFinalCommentEnabled;
  }

  public boolean isAppraiserFinalCommentEnabled() {
    return appraiserFinalCommentEnabled;
  }

  public boolean isSuperAppraiserFinalCommentEnabled() {
    return superAppraiserFinalCommentEnabled;
  }

  public boolean isAppraiseeAcceptanceEnabled() {
    return appraiseeAcceptanceEnabled;
  }

  public boolean isAppraiserAcceptanceEnabled() {
    return appraiserAcceptanceEnabled;
  }

  public boolean isSuperAppraiserAcceptanceEnabled() {
    return superAppraiserAcceptanceEnabled;
  }

  public boolean isComplianceAttitudeEnabled() {
    return complianceAttitudeEnabled;
  }

  public boolean isCareerDevDialogueEnabled() {
    return careerDevDialogueEnabled;
  }

  /**
   * Builds a table with one row per enabled field, in enabledFields order, each showing the
   * current value from getFieldValue. The table width comes from decryptString.
   */
  @Override
  public Element renderReadOnly(final PageContext context, final Appraisal entity,
      final boolean readOnly) {
    final Div div = createContainer(context, (Element) null);
    final Table table = new Table().setWidth(decryptString(-3308, -27842));

    for (final AppraisalCommentField field : enabledFields) {
      table.addElement(field.renderRow(context, null, getFieldValue(field)));
    }

    div.addElement(table);
    return div;
  }

  /**
   * Wraps the fields shared by all sections, built by renderCommonFields, in a fieldset whose
   * legend is a bundle string under a key from decryptString.
   */
  private void renderFieldSet(final PageContext context, final Div div,
      final Params globalParams) {
    final FieldSet fldset = HtmlFactory
        .createFieldSet(context.getBundle().getString(decryptString(-3312, -5296)));
    fldset.addElement(renderCommonFields(context, this, globalParams));
    div.addElement(fldset);
  }

  /**
   * Builds the settings table: a header row, then one row for each of the eight fields whether
   * enabled or not, then a submitted row added by renderRows.
   */
  private void renderAcceptanceSection(final PageContext context, final Div parent,
      final EditContext editContext) {
    final FieldSet fldset = HtmlFactory.createFieldSet(context.getBundle().getString(
        decryptString(-3309, -11003)));
    final Table acceptanceTable = new Table();
    fldset.addElement(acceptanceTable);
    acceptanceTable.setClass(decryptString(-3317, -2088));
    acceptanceTable.addElement(renderHeader(context));

    // A LinkedHashMap keeps insertion order, so settings rows appear in the order of the puts
    // below. That order puts acceptances before compliance and career, unlike enabledFields.
    final Map<AppraisalCommentField, String> rowNameIdMap =
        Maps.newLinkedHashMap();

    rowNameIdMap.put(AppraisalCommentField.APPRAISEE_FINAL_COMMENT,
        decryptString(-3310, -27999));
    rowNameIdMap.put(AppraisalCommentField.APPRAISER_FINAL_COMMENT,
        decryptString(-3300, 6129));
    rowNameIdMap.put(
        AppraisalCommentField.SUPER_APPRAISER_FINAL_COMMENT,
        decryptString(-3306, 16940));
    rowNameIdMap.put(
        AppraisalCommentField.APPRAISEE_ACCEPTANCE,
        decryptString(-3299, 5454));
    rowNameIdMap.put(
        AppraisalCommentField.APPRAISER_ACCEPTANCE,
        decryptString(-3316, -3532));
    rowNameIdMap.put(
        AppraisalCommentField.SUPER_APPRAISER_ACCEPTANCE,
        decryptString(-3301, 13926));
    rowNameIdMap.put(AppraisalCommentField.COMPLIANCE_ATTITUDE,
        decryptString(-3297, -12835));
    rowNameIdMap
        .put(AppraisalCommentField.CAREER_DEV_DIALOGUE,
            decryptString(-3307, 7317));

    acceptanceTable.addElement(renderRows(context, rowNameIdMap,
        editContext.isReadOnly()));
    parent.addElement(fldset);
  }

  /**
   * For each field the row has three cells: its resource label, a checkbox ticked when the field
   * is in enabledFields, and a checkbox ticked when buildFieldStates marks it. Both checkboxes are
   * disabled in read-only mode.
   */
  private Element renderRows(final PageContext context,
      final Map<AppraisalCommentField, String> rowNameIdMap, final boolean readonly) {
    final ElementContainer div = new ElementContainer();

    for (final Map.Entry<AppraisalCommentField, String> e : rowNameIdMap
        .entrySet()) {
      final TR tr = new TR();
      div.addElement(tr);
      tr.addElement(new TD().addElement(context.getResourceString(e.getValue())));
      final AppraisalCommentField c = e.getKey();
      tr.addElement(new TD().addElement(HtmlFactory
          .createCheckbox(decryptString(-3318, -7085), c.name(),
              enabledFields.contains(c), "").toInput().setDisabled(readonly))
          .setClass(decryptString(-3298, 6126)));
      // buildFieldStates is called again for every row, so each row reads a freshly built map. It
      // is ticked only when the field is both required and enabled.
      tr.addElement(new TD().addElement(
          HtmlFactory
              .createCheckbox(decryptString(-3303, -13342), c.name(), buildFieldStates()
                  .get(c), "").toInput()
              .setDisabled(readonly)));
    }

    // The trailing row carries the submitted checkbox. It is built with the same decryptString
    // call that load uses to read the submitted parameter, so the two stay linked.
    final TR tr = new TR();
    div.addElement(tr);
    tr.addElement(new TD().addElement(context
        .getResourceString(decryptString(-3315, 23775))));
    tr.addElement(new TD().addElement(
        HtmlFactory.createCheckbox(decryptString(-3302, -5453), "",
            isSubmitted(),
            "").toInput().setDisabled(readonly).setClass(decryptString(-3320, -19245)))
        .setClass(decryptString(-3298, 6126)));
    tr.addElement(new TD().addElement(DialogType.CHECK.toElement()));

    return div;
  }

  /**
   * The three header cells match the three columns that renderRows writes for each field: label,
   * enabled, required.
   */
  private TR renderHeader(final PageContext context) {
    final TR thead = new TR();
    thead.addElement(new TH(context.getResourceString(
        decryptString(-3319, -28357))));
    thead.addElement(new TH(context.getResourceString(
        decryptString(-3311, 30603))));
    thead.addElement(new TH(context
        .getResourceString(decryptString(-3304, 32201))));
    return thead;
  }

  /**
   * The common fieldset is appended before the acceptance fieldset, so that order is fixed on the
   * page.
   */
  @Override
  public void renderSettings(final Div div, final PageContext context,
      final EditContext editContext, final Map<String, RatingScale> ratingScales,
      final Params globalParams) {
    renderFieldSet(context, div, globalParams);
    renderAcceptanceSection(context, div, editContext);
  }

  /**
   * Reads the enabled list and required list from the request, sets the enabled flags by
   * membership in the enabled list, and sets each required flag through isRequired with both
   * lists. Returns this same instance. The record in comment and the enabledFields list are left
   * as they were.
   */
  @Override
  protected Section load(final TransactionContext context, final Config config,
      final Params conditions) {
    final List<AppraisalCommentField> refSet = readEnabledFields(context);
    appraiseeFinalCommentEnabled = refSet
        .contains(AppraisalCommentField.APPRAISEE_FINAL_COMMENT);
    appraiserFinalCommentEnabled = refSet
        .contains(AppraisalCommentField.APPRAISER_FINAL_COMMENT);
    superAppraiserFinalCommentEnabled =
        refSet.contains(AppraisalCommentField.SUPER_APPRAISER_FINAL_COMMENT);
    appraiseeAcceptanceEnabled = refSet
        .contains(AppraisalCommentField.APPRAISEE_ACCEPTANCE);
    appraiserAcceptanceEnabled = refSet
        .contains(AppraisalCommentField.APPRAISER_ACCEPTANCE);
    superAppraiserAcceptanceEnabled =
        refSet.contains(AppraisalCommentField.SUPER_APPRAISER_ACCEPTANCE);
    complianceAttitudeEnabled = refSet
        .contains(AppraisalCommentField.COMPLIANCE_ATTITUDE);
    careerDevDialogueEnabled = refSet
        .contains(AppraisalCommentField.CAREER_DEV_DIALOGUE);
    // Reads the parameter name that renderRows gives the submitted checkbox.
    submitted = context.getYnParameter(decryptString(-3302, -5453));

    final List<AppraisalCommentField> requiredSet = readRequiredFields(context);

    appraiseeFinalCommentRequired = isRequired(
        refSet, requiredSet, AppraisalCommentField.APPRAISEE_FINAL_COMMENT);
    appraiserFinalCommentRequired = isRequired(
        refSet, requiredSet, AppraisalCommentField.APPRAISER_FINAL_COMMENT);
    superAppraiserFinalCommentRequired =
        isRequired(refSet, requiredSet,
            AppraisalCommentField.SUPER_APPRAISER_FINAL_COMMENT);
    appraiseeAcceptanceRequired = isRequired(refSet,
        requiredSet, AppraisalCommentField.APPRAISEE_ACCEPTANCE);
    appraiserAcceptanceRequired = isRequired(refSet,
        requiredSet, AppraisalCommentField.APPRAISER_ACCEPTANCE);
    superAppraiserAcceptanceRequired =
        isRequired(refSet, requiredSet,
            AppraisalCommentField.SUPER_APPRAISER_ACCEPTANCE);
    careerDevDialogueRequired = isRequired(refSet,
        requiredSet, AppraisalCommentField.CAREER_DEV_DIALOGUE);
    complianceAttitudeRequired =
        isRequired(refSet, requiredSet, AppraisalCommentField.COMPLIANCE_ATTITUDE);

    return this;
  }

  public boolean isSubmitted() {
    return submitted;
  }

  /**
   * This section never reports warnings. The list returned is the shared immutable empty list.
   */
  @Override
  public List<String> getWarnings() {
    return Collections.emptyList();
  }

  public boolean isAppraiseeFinalCommentRequired() {
    return appraiseeFinalCommentRequired;
  }

  public boolean isAppraiserFinalCommentRequired() {
    return appraiserFinalCommentRequired;
  }

  public boolean isAppraiseeAcceptanceRequired() {
    return appraiseeAcceptanceRequired;
  }

  public boolean isAppraiserAcceptanceRequired() {
    return appraiserAcceptanceRequired;
  }

  public boolean isComplianceAttitudeRequired() {
    return complianceAttitudeRequired;
  }

  public boolean isCareerDevDialogueRequired() {
    return careerDevDialogueRequired;
  }

  public boolean isSuperAppraiserAcceptanceRequired() {
    return superAppraiserAcceptanceRequired;
  }

  public boolean isSuperAppraiserFinalCommentRequired() {
    return superAppraiserFinalCommentRequired;
  }

  /**
   * Starts from the superclass map and overwrites all eight field keys with required AND enabled.
   * Example: appraiseeAcceptanceRequired true but APPRAISEE_ACCEPTANCE not in enabledFields stores
   * false. Because every key is written, callers can unbox get() for these fields.
   */
  @Override
  protected Map<AppraisalCommentField, Boolean> buildFieldStates() {
    final Map<AppraisalCommentField, Boolean> fieldsStates = super
        .buildFieldStates();

    fieldsStates.put(AppraisalCommentField.APPRAISEE_FINAL_COMMENT,
        appraiseeFinalCommentRequired
            && enabledFields
            .contains(AppraisalCommentField.APPRAISEE_FINAL_COMMENT));

    fieldsStates.put(AppraisalCommentField.APPRAISER_FINAL_COMMENT,
        appraiserFinalCommentRequired
            && enabledFields
            .contains(AppraisalCommentField.APPRAISER_FINAL_COMMENT));

    fieldsStates.put(AppraisalCommentField.SUPER_APPRAISER_FINAL_COMMENT,
        superAppraiserFinalCommentRequired
            && enabledFields
            .contains(AppraisalCommentField.SUPER_APPRAISER_FINAL_COMMENT));

    fieldsStates.put(AppraisalCommentField.APPRAISEE_ACCEPTANCE,
        appraiseeAcceptanceRequired
            && enabledFields
            .contains(AppraisalCommentField.APPRAISEE_ACCEPTANCE));

    fieldsStates.put(AppraisalCommentField.APPRAISER_ACCEPTANCE,
        appraiserAcceptanceRequired
            && enabledFields
            .contains(AppraisalCommentField.APPRAISER_ACCEPTANCE));

    fieldsStates.put(AppraisalCommentField.SUPER_APPRAISER_ACCEPTANCE,
        superAppraiserAcceptanceRequired
            && enabledFields
            .contains(AppraisalCommentField.SUPER_APPRAISER_ACCEPTANCE));

    fieldsStates.put(AppraisalCommentField.COMPLIANCE_ATTITUDE,
        complianceAttitudeRequired
            && enabledFields
            .contains(AppraisalCommentField.COMPLIANCE_ATTITUDE));

    fieldsStates.put(AppraisalCommentField.CAREER_DEV_DIALOGUE,
        careerDevDialogueRequired
            && enabledFields
            .contains(AppraisalCommentField.CAREER_DEV_DIALOGUE));

    return fieldsStates;
  }

  /**
   * Holds the 22 entries that the static initializer unpacks. decryptString reads them by index
   * and transforms them further.
   */
  private static final String[] packedStrings;
  /**
   * Same size as packedStrings. Each slot stays null until decryptString first computes that
   * index, and then holds the result for later calls.
   */
  private static final String[] stringCache;

  // Unpacks two packed literals of length-prefixed chunks, each chunk xor-masked with its part's key.
  static {
    // Sized 22, like stringCache. The number of chunks across both parts must not exceed this, or
    // the store below overflows the array.
    final String[] strings = new String[22];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first chunk of the first part has a fixed length; every later chunk length is read from
    // the character just before that chunk.
    int chunkLength = 11;
    int pos = -1;
    int key = 59;
    boolean lastPart = false;
    while (true) {
      // Steps over the length character, or from -1 to 0 at the start of a part, so the substring
      // begins at the chunk's first character.
      pos++;
      final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        final int mask;
        // The mask repeats every seven characters, chosen by position within the chunk, and is
        // combined with the part's key.
        switch (j % 7) {
          case 0:
            mask = 236;
            break;
          case 1:
            mask = 175;
            break;
          case 2:
            mask = 238;
            break;
          case 3:
            mask = 62;
            break;
          case 4:
            mask = 103;
            break;
          case 5:
            mask = 206;
            break;
          default:
            mask = 125;
            break;
        }
        // XOR with key^mask is its own inverse, so applying the same mask again would restore the
        // packed character.
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      // Interning lets equal results share one String instance.
      strings[count++] = new String(chars).intern();
      // pos now points at the character after the chunk. If that character exists it gives the
      // next chunk length, and the loop continues in the same part.
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      // The second part is the last one, so running out of characters there ends the loop.
      if (lastPart) {
        break;
      }
      // Switches to the second literal with its own first chunk length and key, and marks it as
      // the last part.
      packed = "";
      packedLength = packed.length();
      chunkLength = '*';
      pos = -1;
      key = 21;
      lastPart = true;
    }
    packedStrings = strings;
    stringCache = new String[22];
  }

  // Decodes and caches the unpacked string selected by index, using a rolling two-lane xor key.
  private static String decryptString(final int index, final int key) {
    // Maps the caller's index to an array slot by XOR with 0xfffff319 and keeping the low 16 bits.
    // Example: -3305 is 0xFFFFF317 in two's complement, and XOR gives 0xE, which is slot 14.
    final int idx = (index ^ 0xfffff319) & 0xffff;
    // The first call for a slot computes and caches the string; later calls skip straight to the
    // return.
    if (stringCache[idx] == null) {
      final char[] decrypted = packedStrings[idx].toCharArray();
      int kf;
      // The low byte of the first stored character selects kf from a fixed 256-entry table, with
      // the default covering 255.
      switch (decrypted[0] & 255) {
        case 0:
          kf = 56;
          break;
        case 1:
          kf = 38;
          break;
        case 2:
          kf = 217;
          break;
        case 3:
          kf = 108;
          break;
        case 4:
          kf = 233;
          break;
        case 5:
          kf = 20;
          break;
        case 6:
          kf = 147;
          break;
        case 7:
          kf = 61;
          break;
        case 8:
          kf = 44;
          break;
        case 9:
          kf = 33;
          break;
        case 10:
          kf = 255;
          break;
        case 11:
          kf = 126;
          break;
        case 12:
          kf = 30;
          break;
        case 13:
          kf = 160;
          break;
        case 14:
          kf = 13;
          break;
        case 15:
          kf = 69;
          break;
        case 16:
          kf = 119;
          break;
        case 17:
          kf = 41;
          break;
        case 18:
          kf = 173;
          break;
        case 19:
          kf = 31;
          break;
        case 20:
          kf = 163;
          break;
        case 21:
          kf = 159;
          break;
        case 22:
          kf = 178;
          break;
        case 23:
          kf = 9;
          break;
        case 24:
          kf = 157;
          break;
        case 25:
          kf = 127;
          break;
        case 26:
          kf = 49;
          break;
        case 27:
          kf = 99;
          break;
        case 28:
          kf = 73;
          break;
        case 29:
          kf = 18;
          break;
        case 30:
          kf = 89;
          break;
        case 31:
          kf = 114;
          break;
        case 32:
          kf = 116;
          break;
        case 33:
          kf = 150;
          break;
        case 34:
          kf = 42;
          break;
        case 35:
          kf = 209;
          break;
        case 36:
          kf = 11;
          break;
        case 37:
          kf = 213;
          break;
        case 38:
          kf = 102;
          break;
        case 39:
          kf = 2;
          break;
        case 40:
          kf = 37;
          break;
        case 41:
          kf = 228;
          break;
        case 42:
          kf = 142;
          break;
        case 43:
          kf = 85;
          break;
        case 44:
          kf = 248;
          break;
        case 45:
          kf = 244;
          break;
        case 46:
          kf = 12;
          break;
        case 47:
          kf = 210;
          break;
        case 48:
          kf = 124;
          break;
        case 49:
          kf = 146;
          break;
        case 50:
          kf = 92;
          break;
        case 51:
          kf = 27;
          break;
        case 52:
          kf = 214;
          break;
        case 53:
          kf = 198;
          break;
        case 54:
          kf = 59;
          break;
        case 55:
          kf = 16;
          break;
        case 56:
          kf = 237;
          break;
        case 57:
          kf = 227;
          break;
        case 58:
          kf = 48;
          break;
        case 59:
          kf = 219;
          break;
        case 60:
          kf = 241;
          break;
        case 61:
          kf = 128;
          break;
        case 62:
          kf = 79;
          break;
        case 63:
          kf = 81;
          break;
        case 64:
          kf = 52;
          break;
        case 65:
          kf = 253;
          break;
        case 66:
          kf = 182;
          break;
        case 67:
          kf = 238;
          break;
        case 68:
          kf = 141;
          break;
        case 69:
          kf = 197;
          break;
        case 70:
          kf = 140;
          break;
        case 71:
          kf = 154;
          break;
        case 72:
          kf = 82;
          break;
        case 73:
          kf = 166;
          break;
        case 74:
          kf = 212;
          break;
        case 75:
          kf = 135;
          break;
        case 76:
          kf = 239;
          break;
        case 77:
          kf = 64;
          break;
        case 78:
          kf = 215;
          break;
        case 79:
          kf = 184;
          break;
        case 80:
          kf = 109;
          break;
        case 81:
          kf = 223;
          break;
        case 82:
          kf = 243;
          break;
        case 83:
          kf = 71;
          break;
        case 84:
          kf = 83;
          break;
        case 85:
          kf = 137;
          break;
        case 86:
          kf = 74;
          break;
        case 87:
          kf = 234;
          break;
        case 88:
          kf = 149;
          break;
        case 89:
          kf = 218;
          break;
        case 90:
          kf = 222;
          break;
        case 91:
          kf = 70;
          break;
        case 92:
          kf = 148;
          break;
        case 93:
          kf = 189;
          break;
        case 94:
          kf = 91;
          break;
        case 95:
          kf = 171;
          break;
        case 96:
          kf = 242;
          break;
        case 97:
          kf = 145;
          break;
        case 98:
          kf = 224;
          break;
        case 99:
          kf = 221;
          break;
        case 100:
          kf = 98;
          break;
        case 101:
          kf = 51;
          break;
        case 102:
          kf = 107;
          break;
        case 103:
          kf = 55;
          break;
        case 104:
          kf = 193;
          break;
        case 105:
          kf = 207;
          break;
        case 106:
          kf = 15;
          break;
        case 107:
          kf = 143;
          break;
        case 108:
          kf = 130;
          break;
        case 109:
          kf = 39;
          break;
        case 110:
          kf = 78;
          break;
        case 111:
          kf = 187;
          break;
        case 112:
          kf = 151;
          break;
        case 113:
          kf = 22;
          break;
        case 114:
          kf = 8;
          break;
        case 115:
          kf = 170;
          break;
        case 116:
          kf = 63;
          break;
        case 117:
          kf = 232;
          break;
        case 118:
          kf = 179;
          break;
        case 119:
          kf = 252;
          break;
        case 120:
          kf = 196;
          break;
        case 121:
          kf = 62;
          break;
        case 122:
          kf = 185;
          break;
        case 123:
          kf = 57;
          break;
        case 124:
          kf = 17;
          break;
        case 125:
          kf = 117;
          break;
        case 126:
          kf = 177;
          break;
        case 127:
          kf = 50;
          break;
        case 128:
          kf = 25;
          break;
        case 129:
          kf = 194;
          break;
        case 130:
          kf = 169;
          break;
        case 131:
          kf = 67;
          break;
        case 132:
          kf = 175;
          break;
        case 133:
          kf = 6;
          break;
        case 134:
          kf = 200;
          break;
        case 135:
          kf = 138;
          break;
        case 136:
          kf = 249;
          break;
        case 137:
          kf = 161;
          break;
        case 138:
          kf = 132;
          break;
        case 139:
          kf = 235;
          break;
        case 140:
          kf = 180;
          break;
        case 141:
          kf = 236;
          break;
        case 142:
          kf = 203;
          break;
        case 143:
          kf = 68;
          break;
        case 144:
          kf = 14;
          break;
        case 145:
          kf = 131;
          break;
        case 146:
          kf = 93;
          break;
        case 147:
          kf = 162;
          break;
        case 148:
          kf = 231;
          break;
        case 149:
          kf = 54;
          break;
        case 150:
          kf = 176;
          break;
        case 151:
          kf = 201;
          break;
        case 152:
          kf = 230;
          break;
        case 153:
          kf = 168;
          break;
        case 154:
          kf = 23;
          break;
        case 155:
          kf = 7;
          break;
        case 156:
          kf = 122;
          break;
        case 157:
          kf = 211;
          break;
        case 158:
          kf = 204;
          break;
        case 159:
          kf = 94;
          break;
        case 160:
          kf = 167;
          break;
        case 161:
          kf = 199;
          break;
        case 162:
          kf = 0;
          break;
        case 163:
          kf = 225;
          break;
        case 164:
          kf = 40;
          break;
        case 165:
          kf = 65;
          break;
        case 166:
          kf = 66;
          break;
        case 167:
          kf = 208;
          break;
        case 168:
          kf = 205;
          break;
        case 169:
          kf = 118;
          break;
        case 170:
          kf = 47;
          break;
        case 171:
          kf = 100;
          break;
        case 172:
          kf = 34;
          break;
        case 173:
          kf = 164;
          break;
        case 174:
          kf = 156;
          break;
        case 175:
          kf = 152;
          break;
        case 176:
          kf = 3;
          break;
        case 177:
          kf = 60;
          break;
        case 178:
          kf = 111;
          break;
        case 179:
          kf = 165;
          break;
        case 180:
          kf = 58;
          break;
        case 181:
          kf = 139;
          break;
        case 182:
          kf = 202;
          break;
        case 183:
          kf = 192;
          break;
        case 184:
          kf = 87;
          break;
        case 185:
          kf = 32;
          break;
        case 186:
          kf = 188;
          break;
        case 187:
          kf = 129;
          break;
        case 188:
          kf = 183;
          break;
        case 189:
          kf = 19;
          break;
        case 190:
          kf = 84;
          break;
        case 191:
          kf = 174;
          break;
        case 192:
          kf = 226;
          break;
        case 193:
          kf = 136;
          break;
        case 194:
          kf = 97;
          break;
        case 195:
          kf = 5;
          break;
        case 196:
          kf = 121;
          break;
        case 197:
          kf = 144;
          break;
        case 198:
          kf = 134;
          break;
        case 199:
          kf = 105;
          break;
        case 200:
          kf = 112;
          break;
        case 201:
          kf = 125;
          break;
        case 202:
          kf = 53;
          break;
        case 203:
          kf = 251;
          break;
        case 204:
          kf = 115;
          break;
        case 205:
          kf = 250;
          break;
        case 206:
          kf = 245;
          break;
        case 207:
          kf = 26;
          break;
        case 208:
          kf = 123;
          break;
        case 209:
          kf = 95;
          break;
        case 210:
          kf = 45;
          break;
        case 211:
          kf = 75;
          break;
        case 212:
          kf = 113;
          break;
        case 213:
          kf = 106;
          break;
        case 214:
          kf = 35;
          break;
        case 215:
          kf = 191;
          break;
        case 216:
          kf = 46;
          break;
        case 217:
          kf = 220;
          break;
        case 218:
          kf = 76;
          break;
        case 219:
          kf = 43;
          break;
        case 220:
          kf = 153;
          break;
        case 221:
          kf = 186;
          break;
        case 222:
          kf = 96;
          break;
        case 223:
          kf = 24;
          break;
        case 224:
          kf = 181;
          break;
        case 225:
          kf = 195;
          break;
        case 226:
          kf = 254;
          break;
        case 227:
          kf = 172;
          break;
        case 228:
          kf = 158;
          break;
        case 229:
          kf = 1;
          break;
        case 230:
          kf = 246;
          break;
        case 231:
          kf = 104;
          break;
        case 232:
          kf = 247;
          break;
        case 233:
          kf = 80;
          break;
        case 234:
          kf = 101;
          break;
        case 235:
          kf = 229;
          break;
        case 236:
          kf = 28;
          break;
        case 237:
          kf = 216;
          break;
        case 238:
          kf = 155;
          break;
        case 239:
          kf = 4;
          break;
        case 240:
          kf = 36;
          break;
        case 241:
          kf = 133;
          break;
        case 242:
          kf = 120;
          break;
        case 243:
          kf = 90;
          break;
        case 244:
          kf = 72;
          break;
        case 245:
          kf = 21;
          break;
        case 246:
          kf = 77;
          break;
        case 247:
          kf = 10;
          break;
        case 248:
          kf = 190;
          break;
        case 249:
          kf = 103;
          break;
        case 250:
          kf = 86;
          break;
        case 251:
          kf = 88;
          break;
        case 252:
          kf = 110;
          break;
        case 253:
          kf = 29;
          break;
        case 254:
          kf = 240;
          break;
        default:
          kf = 206;
      }
      // The low byte of key minus kf, wrapped into 0 to 255. With key 4604 (0x11FC) the low byte
      // is 252, so k1 is 252 minus kf, plus 256 if that is negative.
      int k1 = (key & 0xff) - kf;
      if (k1 < 0) {
        k1 += 256;
      }
      // The second byte of key minus kf, wrapped the same way. With key 4604 that byte is 0x11,
      // which is 17.
      int k2 = ((key & 0xffff) >>> 8) - kf;
      if (k2 < 0) {
        k2 += 256;
      }
      // Characters at even positions use k1 and those at odd positions use k2. After each step the
      // used key is rotated within a byte and mixed with the character just produced, so each
      // output depends on the earlier characters in its lane.
      for (int i = 0; i < decrypted.length; ++i) {
        if (i % 2 == 0) {
          decrypted[i] = (char) (decrypted[i] ^ k1);
          k1 = ((k1 >>> 3 | k1 << 5) ^ decrypted[i]) & 0xff;
        } else {
          decrypted[i] = (char) (decrypted[i] ^ k2);
          k2 = ((k2 >>> 3 | k2 << 5) ^ decrypted[i]) & 0xff;
        }
      }
      // The result is interned and stored, so every later call with the same index returns the
      // same instance.
      stringCache[idx] = new String(decrypted).intern();
    }
    return stringCache[idx];
  }
}
