/*
 * Builds the HTML pieces of the exam manager tab, which are plain strings or ECS elements that
 * callers place into pages. execute only chooses where the tab sends the user: a redirect for exam
 * criteria editor or exam generator access, otherwise the permission-required page.
 * buildSelectionPanel drives three cascading selects whose choices are read from the request,
 * stored back into the user's SelectionState, and then used to build a form with an assessment
 * picker, creator and supervisor fields, an open-slot date range, an optional summary and a search
 * button. buildStatusMessage turns an exam status request parameter into a message, an
 * expired-question table and an assessment summary with a link button. Most literal text comes
 * from decodeString, which reads the table filled by the static initializer, so that initializer
 * must finish before any method can produce output.
 */
package com.lorlator.tx.exam;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.assessment.AssessmentType;
import com.lorlator.appl.assessment.EditLinkBuilder;
import com.lorlator.appl.assessment.ExamAccessChecker;
import com.lorlator.appl.ar.result.ExpiredQuestionRow;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.permission.PermissionScope;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.questionpool.QuestionPoolPermissions;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SelectionState;
import com.lorlator.dao.localized.QuestionDao;
import com.lorlator.A.jdbc.IntParam2;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.format.ValueFormatter;
import com.lorlator.model.ObjectType;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.ui.ButtonFactory;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Messages;
import com.lorlator.util.Validate;
import com.lorlator.util.render.PageRedirector;
import com.lorlator.view.component.panel.ComponentPanel;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.HeaderCell;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Holds no instance state; the only shared state is the pair of static string tables that
 * decodeString reads and fills.
 */
public final class ExamManagerFront implements Transaction {
  @Override
  public final void execute(TransactionContext ctx) {
    // flowFlag is read once and decides whether a granted access ends the request right after its
    // redirect is set, or whether control goes on to the next check.
    final boolean flowFlag = ExamFlags.isCleared();
    final boolean isG2TEnabled = ctx.getContextManager().getSystemSettings().isG2TEnabled();

    // Criteria editor access is checked first, so with flowFlag false a user holding both rights
    // gets the criteria editor redirect and the generator check is never reached.
    if (ctx.getAccessControl().hasAccess(MenuFunction.EXAM_CRITERIA_EDITOR))
    {
      ctx.setRedirectQueryString(decodeString(10805, -13382));
      if (!flowFlag) {
        return;
      }
    }

    // Reached only when criteria editor access is missing, or when flowFlag is true and the first
    // branch did not return.
    if (ctx.getAccessControl().hasAccess(MenuFunction.EXAM_GENERATOR))
    {
      ctx.setRedirectQueryString(decodeString(10821, -30332));
      if (!flowFlag) {
        return;
      }
    }

    // User does not have permission to see this tab -- go to permission required page.
    PageRedirector.show(ctx, PageRedirector.permissionRequiredPage(ctx.getBundle()
      , ctx.getUserSession().getUserName(), 7, ctx.getBaseUrl(), isG2TEnabled), null);
  }

  /**
   * The module flag is looked up anew on each call; buildSelectionPanel calls this once for its
   * default and once per populate call.
   */
  private static boolean isExamEnabled(TransactionContext ctx) {
    return ctx.getContextManager().getModules().getExamModule().isEnabled();
  }
  
  /**
   * Builds the selection panel and, once the cascade of selects is complete, the assessment form.
   * The order of the three populate calls matters: each passes the value chosen by the previous
   * level as its parent, and each result is saved into its own SelectionState slot (1, 2 and 3)
   * before the next level reads it.
   */
  public static final Element buildSelectionPanel(TransactionContext ctx)
  {
    final AccessRights ar = ctx.getAccessControl();
    final CalendarFactory cf = ctx.calendarFactory();
    final boolean flowFlag = ExamFlags.isSet();
    final ResourceBundle b = ctx.getBundle();
    final ContextManager config = ctx.getContextManager();
    final boolean allowSkills = config.getSettings().skillsMode.isSet();

    // This one scope of permitted test-pool objects is shared by all three populate calls below.
    final PermissionScope testPool = ctx.getUserSession().getPermissions()
                              .getScope(ctx.getPermittedObjectPool()
                                  , ctx.getConnection(), ObjectType.TEST_POOL
                                  , true);

    // A Y/N request parameter that later decides whether the assessment summary row is added to
    // the table.
    final boolean applyToEveryone = ctx.getYnParameter(decodeString(10839, -26451));

    // The parameter name is the same as the name of the assessment select built further down, so
    // on resubmission the chosen assessment value comes back as searchName and feeds both
    // populateSelect and buildAssessmentSummary.
    final String searchName = ctx.getStringParameter(decodeString(10763, -28902), "");

    // Selection state is looked up per user id, so stored choices carry over between requests for
    // the same user.
    final SelectionState selection = ctx.getContextManager().getObjectManager()
        .getSelectionState(ctx.getConnection(), (String) ctx.getUserSession().getUserId());
    final boolean isG2TEnabled = config.getSystemSettings().isG2TEnabled();

    ComponentPanel componentPanel = ComponentPanel.create(decodeString(10843, -10862)
                                                        , ctx.getBaseUrl(), b);

    // The default comes from slot 1 of the stored selection, unless the exam module is enabled, in
    // which case it starts at -997; either way a request parameter read on the next line overrides
    // it.
    int selectedOrgId = isExamEnabled(ctx) ? -997 : selection.getSelected(1);
    // The parameter name here matches both the top-level select's name and one of the hidden form
    // fields, so a submitted choice replaces the default.
    selectedOrgId = ctx.getIntParameter(decodeString(10798, 28142), selectedOrgId);
    boolean hasSingleOption = false;
    // In skills mode the top-level select is not built, so selectedOrgId keeps the request or
    // default value and is not written back to slot 1.
    if (!allowSkills) {
      Select topLevelSelect = new Select().setName(decodeString(10798, 28142));
      topLevelSelect.setOnChange(decodeString(10818, -18741));
      // populate returns the value actually in effect, which may differ from the one passed in, so
      // the returned value is both stored in slot 1 and used as the parent for the next level. The
      // first label argument is a bundle string only when G2T is enabled and an empty string
      // otherwise.
      selectedOrgId = selection.populate(ctx.getConnection(), testPool
          , topLevelSelect, selectedOrgId, -1, false, ((isG2TEnabled) ? b.getString(decodeString(10778, -26642)) : "")
          , b.getString(decodeString(10828, 17250)), isExamEnabled(ctx));
      selection.setSelected(1, selectedOrgId);
      componentPanel.add((Element)new Label().setTagText(b.getString(decodeString(10792, 27503))));
      componentPanel.addLineBreak();
      componentPanel.add(topLevelSelect);
      // The result is used in the guard below. When the top-level select holds nothing beyond its
      // first option, the form part is skipped.
      hasSingleOption = hasSingleOption(topLevelSelect);
    }

    // Second level: the stored slot 2 value is the default, the request parameter of the same name
    // overrides it, and selectedOrgId is passed as the parent.
    int refSelected = ctx.getIntParameter(decodeString(10767, -9392), selection.getSelected(2));
    Select refSelect = new Select().setName(decodeString(10767, -9392));
    refSelect.setOnChange(decodeString(10753, 3412));
    refSelected = selection.populate(ctx.getConnection(), testPool, refSelect, refSelected
        , selectedOrgId, true, ((isG2TEnabled) ? b.getString(decodeString(10778, -26642)) : ""), null, isExamEnabled(ctx));
    selection.setSelected(2, refSelected);

    // In skills mode the heading label is placed before the second select, because the top-level
    // block that normally adds it was skipped.
    if (allowSkills) {
      componentPanel.add((Element)new Label().setTagText(b.getString(decodeString(10792, 27503))));
      componentPanel.addLineBreak();
    }

    componentPanel.add(refSelect);

    // Third level: refSelected, as returned by the previous populate, is the parent, so this call
    // must come after slot 2 is resolved.
    int categorySelected = ctx.getIntParameter(decodeString(10764, 14865), selection.getSelected(3));
    Select categorySelect = new Select().setName(decodeString(10764, 14865));
    categorySelect.setOnChange(decodeString(10863, -14298));
    categorySelected = selection.populate(ctx.getConnection(), testPool, categorySelect
        , categorySelected, refSelected, true, ((isG2TEnabled) ? b.getString(decodeString(10800, 22763)) : ""), null, isExamEnabled(ctx));
    selection.setSelected(3, categorySelected);

    componentPanel.add(categorySelect);

    componentPanel.addLineBreak();
    // The panel starts collapsed; the form built below stays visible outside it.
    componentPanel.setExpanded(false);

    // The calendar fields below are given the same table slot as their form argument, so they
    // refer to this form by name.
    String formName = decodeString(10814, 16335);

    Table table = new Table();
    TR tr = new TR();
    TR secondTr = new TR();

    // The form body is built only when selectedOrgId is none of the three sentinel values and it
    // is not the case that the top-level select was shown with a single real entry. For example,
    // with skills mode off and a top-level select holding only its first option, the whole block
    // is skipped and the table stays empty.
    if ((selectedOrgId != -998) && (selectedOrgId != -997)
        && (selectedOrgId != -999)
        && !((!allowSkills) && (hasSingleOption)))
    {
      // Stays true, which adds the hint row, unless the completed-selection branch runs with
      // flowFlag set.
      boolean showSelectionHint = true;

      // The assessment list and the fields that follow appear only when ExamAccessChecker reports
      // the stored selection as complete.
      if (ExamAccessChecker.isSelectionComplete(ctx, selection))
      {
        TD td = new TD().setColSpan(2).addElement(b.getString(decodeString(10777, 31326)))
                         .addElement(new BR());
        Select selectNames = new Select().setName(decodeString(10763, -28902));

        boolean showSkills;
        
        // The access level for the skills menu key is compared against the ordinal of NO_ACCESS,
        // so any higher level shows skills exams. An IllegalArgumentException from the lookup is
        // passed through rethrow and thrown unchanged.
        try {
          showSkills = ar.getAccessLevel(MenuFunction.SKILLS.getKey()) > AccessLevel.NO_ACCESS.ordinal();
        } catch (IllegalArgumentException ex) {
          throw rethrow(ex);
        }
        // The pool is fetched for the current assignment id. The three levels go in as selection,
        // parent and type, and populateSelect picks one of them as its query parameter. For
        // example, org 4, ref 7 and category -999 give 7.
        populateSelect(
            ctx.getContextManager().getPermittedObjectPool(
                (String) ctx.assignmentId().get(),
                ctx.getConnection()), selectNames, searchName, selectedOrgId, refSelected,
                    categorySelected, b.getString(decodeString(10858, 11392)), showSkills);

        td.addElement(selectNames);
        tr.addElement(td);
        table.addElement(tr);

        // The request parameter and the input's name share one table slot, so a value typed into
        // the creator field is shown again after the form is resubmitted. It is read even when the
        // field is hidden.
        final String creatorValue = ctx.getStringParameter(decodeString(10841, -3575), "");

        final boolean showCreatorField = ctx.getContextManager().getModules().getExamModule().isCreatorFieldEnabled();
        if (showCreatorField) {
          TR creatorTr = new TR();
          creatorTr.addElement(new TD()
            .addElement(b.getString(decodeString(10783, -16750)))
            .addElement(new BR())
            .addElement(new Input()
                  .setType(decodeString(10776, -31495))
                  .setName(decodeString(10841, -3575))
                  .setValue(creatorValue)
              )
          );
          table.addElement(creatorTr);
        }

        table.addElement(new TR(new TD(new BR())));

        // The G2T setting is passed as the supervisorAssessment argument, and the supervisor
        // review setting as supervisorReviewRequired.
        table.addElement(new TR(new TD(buildSupervisorSection(b, isG2TEnabled,
            config.getSettings().supervisorReview.isSet()))));

        table.addElement(new TR(new TD(new BR())));

        StringBuilder openSlotSummary = new StringBuilder();

        // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws
        // IllegalArgumentException for anything else. The parsed value is kept only when flowFlag
        // is set; otherwise the calendar field receives null.
        final String openSlotFrom = ctx.getStringParameter(decodeString(10765, 20510));
        Timestamp openFrom = null;
        if (!Validate.isBlank(openSlotFrom))
        {
          openFrom = Timestamp.valueOf(openSlotFrom);
          if (!flowFlag)
          {
            openFrom = null;
          }
        }

        // Parsed the same way as the start value. openTill is handed to the linked calendar field,
        // which also takes the start field's name argument.
        final String openSlotTill = ctx.getStringParameter(decodeString(10791, 16338));
        Timestamp openTill = null;

        if (!Validate.isBlank(openSlotTill))
        {
          openTill = Timestamp.valueOf(openSlotTill);
          if (!flowFlag)
          {
            openTill = null;
          }
        }

        // From calendar field
        openSlotSummary.append(decodeString(10806, -3159)).append(HtmlFactory.calendarField(b
                                                                      , config.getDateSettings().getDateFormat()
                                                                      , openFrom
                                                                      , decodeString(10814, 16335)
                                                                      , decodeString(10838, -14992)
                                                                      , cf, 9
                                                                      , ctx.timeZone())).append(new Span(b.getString(decodeString(10782, 12870))).setClass(decodeString(10834, 13959)));

        // Till calendar field
        openSlotSummary.append(HtmlFactory.linkedCalendarField(b, config.getDateSettings().getDateFormat(), openTill
            , decodeString(10814, 16335), decodeString(10760, -13522), cf, 18
                                                                      , decodeString(10838, -14992)
                                                                      , ctx.timeZone()
            ));

        // Closing text appended after both calendar fields, before the whole string goes into a
        // single cell.
        openSlotSummary.append(decodeString(10758, -29196));

        // The date range cell is not wrapped and is given an empty colspan; its text is the bundle
        // label, a line break and the built HTML string.
        secondTr.addElement(new TD()
          .addElement(b.getString(decodeString(10771, -14795)))
          .addElement(new BR())
          .addElement(openSlotSummary.toString()).setNoWrap(true)
          .setColSpan(""));

        table.addElement(secondTr);

        // When the Y/N parameter is set, a wide row holding the summary from
        // buildAssessmentSummary is added for the current searchName.
        if (applyToEveryone)
        {
          TR baseProgramTr = new TR();

          TD baseProgramTd = new TD().setColSpan(99);

          baseProgramTd.addElement(buildAssessmentSummary(ctx, searchName));

          baseProgramTr.addElement(baseProgramTd);

          table.addElement(baseProgramTr);
        }

        TR searchRow = new TR();

        // The search button appears only with the exam generation right, but the row is added to
        // the table in either case, so without that right an empty row is rendered.
        if (ar.hasAccess(MenuFunction.RO_ALLOW_EXAM_GENERATION))
        {
          Input searchImg = HtmlFactory
            .button(decodeString(10786, -12272), b.getString(decodeString(10809, -29692)));
          searchImg.setOnClick(decodeString(10797, 29442));
          searchRow.addElement(
            new TD().setAlign(decodeString(10779, -19447)).addElement(new BR()).addElement(searchImg)
          );
        }
        table.addElement(searchRow);

        // After a completed selection, the hint is suppressed only when flowFlag is set.
        showSelectionHint = !flowFlag;
      }

      // The hint text is a bundle message placed between two decoded fragments, in a cell spanning
      // two columns.
      if (showSelectionHint)
      {
        TD td = new TD().setColSpan(2).addElement(new BR());
        TR messageTr = new TR();
        td.addElement(decodeString(10822, -23153)
                                  + ctx.getBundle().getString(decodeString(10781, 24996)) + decodeString(10789, 2328));

        messageTr.addElement(td);

        table.addElement(messageTr);
      }
    }

    // The form posts to the base URL. Besides one fixed hidden field, it carries empty hidden
    // fields named after the three selects, and the table built above is its body.
    return new Div().addElement(componentPanel.generate())
        .addElement(new Form().setName(formName).setMethod(decodeString(10817, -19852))
            .setAction(ctx.getBaseUrl())
            .addElement(HtmlFactory.hidden(decodeString(10773, 10533), decodeString(10815, -18114)))
            .addElement(HtmlFactory.hidden(decodeString(10798, 28142), ""))
            .addElement(HtmlFactory.hidden(decodeString(10767, -9392), ""))
            .addElement(HtmlFactory.hidden(decodeString(10764, 14865), ""))
            .addElement(table));

  }


  /**
   * Creates a required text field from fixed table strings for id and label, pre-filled with
   * value; eventHandler becomes the input's onChange script. Both builders share the second id
   * string, and the label style matches the one used in buildSupervisorSection.
   */
  public static FormField buildTextField(String value, String eventHandler)
  {
    FormField field = HtmlFactory.textField(decodeString(10819, 14716)
        , decodeString(10832, -21399), decodeString(10847, 20767), true, value);

    field.getLabel().setStyle(decodeString(10761, -12292));

    field.getInput().setOnChange(eventHandler);

    return field;
  }

  /**
   * Creates an optional field pre-filled from a bundle message rather than from a caller's value;
   * eventHandler becomes its onChange script.
   */
  public static FormField buildLabeledField(ResourceBundle b, String eventHandler)
  {
    FormField field = HtmlFactory.textField(decodeString(10772, 4368)
        , decodeString(10832, -21399), decodeString(10837, 32115), false
                                                      , b.getString(decodeString(10780, -13287)));

    field.getInput().setOnChange(eventHandler);

    return field;
  }

  /**
   * Builds a div with a bundle heading, a text field holding a labeled creator field, and a second
   * field from buildLabeledField, each followed by the given onChange script.
   */
  public static org.apache.ecs.html.Div buildSupervisorSection(
    final ResourceBundle bundle,
    final boolean supervisorAssessment,
    final boolean supervisorReviewRequired)
  {
    Div div = new Div();

    div.addElement(bundle.getString(decodeString(10754, -19371))).addElement(new BR());

    String label = "";

    // The review flag chooses between two table strings, and the chosen one is run through
    // ValueFormatter before use as the label.
    if (supervisorReviewRequired) {
      label = decodeString(10787, 32448);
    } else {
      label = decodeString(10811, 27503);
    }

    label = ValueFormatter.format(6, label);

    String creatorField = "";

    // The bundle key is chosen by supervisorAssessment, and both branches add the same suffix.
    if (supervisorAssessment) {
      creatorField = bundle.getString(decodeString(10824, -27234)) + decodeString(10770, 30689);
    } else {
      creatorField = bundle.getString(decodeString(10768, -15848)) + decodeString(10770, 30689);
    }

    // Creator field
    FormField ff
     = HtmlFactory.labeledField(decodeString(10844, 18554), decodeString(10844, 18554), label, creatorField);

    // Input length is capped at 20 characters, and the label shares its style with buildTextField.
    ff.getLabel().setStyle(decodeString(10761, -12292));
    ff.getInput().setMaxlength(20);

    // The rendered text of the labeled field becomes the initial value passed to buildTextField,
    // and that field's element is what gets added to the div.
    div.addElement(buildTextField(ff.getElement().toString(), decodeString(10833, -8797)).getElement()).addElement(new BR());

    div.addElement(buildLabeledField(bundle, decodeString(10769, -1069)).getElement());

    return div;
  }
  
  /**
   * Returns true when the select holds nothing after its first option. For example, a select with
   * only an empty leading option gives true, and one with a leading option plus one entry gives
   * false.
   */
  private static final boolean hasSingleOption(org.apache.ecs.html.Select sel)
  {
    Enumeration e = sel.elements();

    // Enumeration.nextElement throws NoSuchElementException if the select has no elements, so
    // callers pass a select that already holds its first option.
    e.nextElement(); // skip the first option

    return !e.hasMoreElements();
  }

  /**
   * Returns an empty string when the status parameter is missing or unknown. Otherwise it returns
   * the prefixed status message, followed by the expired-question table or the assessment summary
   * and link button, as described below.
   */
  public static final String buildStatusMessage(final TransactionContext context)
  {
    final boolean flowFlag = ExamFlags.isSet();

    StringBuilder sb = new StringBuilder();

    ExamStatus es = getExamStatus(context);
    // May be null; the summary part below checks for that, while the expired-question lookup
    // receives it as is.
    final String assessmentId = context.getStringParameter(decodeString(10823, -13117));
    final String openSlotTill = context.getStringParameter(decodeString(10791, 16338));

    Timestamp openTill = null;

    // The same parse-then-keep rule as the selection panel: the till value is used only when
    // flowFlag is set; otherwise the query below receives null.
    if (!Validate.isBlank(openSlotTill))
    {
      openTill = Timestamp.valueOf(openSlotTill);
      if (!flowFlag)
      {
        openTill = null;
      }
    }

    final MessageBundle b = context.getBundle();

    if (es != null)
    {
      // SUCCESS gets its own prefix, and with flowFlag clear the general prefix is added after it;
      // every other status gets only the general prefix.
      if (es.equals(ExamStatus.SUCCESS))
      {
        sb.append(decodeString(10790, 7822));
        if (!flowFlag)
        {
          sb.append(decodeString(10820, -1988));
        }
      } else
      {
        sb.append(decodeString(10820, -1988));
      }

      // The message text is looked up with the key held by the ExamStatus constant.
      sb.append(b.getString(es.getMessageKey()));

      if (es.equals(ExamStatus.EXPIRED_QUESTIONS))
      {
        final Connection conn = context.getConnection();

        // The DAO returns a raw List, cast below to ExpiredQuestionRow. Each row becomes name,
        // pool name and expiry date under three header cells.
        final List questions = QuestionDao.findExpiredQuestions(conn, assessmentId, openTill);

        Table table = new Table();
        table.setBorder(0);
        table.setCellPadding(3);
        table.setWidth(decodeString(10784, 7522));

        TR tr = new TR();
        tr.addElement(new HeaderCell(b.getString(decodeString(10827, 29977))));
        tr.addElement(new HeaderCell(b.getString(decodeString(10785, 4840))));
        tr.addElement(new HeaderCell(b.getString(decodeString(10826, 18316))));

        table.addElement(tr);

        for (ExpiredQuestionRow q : (List<ExpiredQuestionRow>) questions)
        {
          tr = new TR();

          tr.addElement(new TD().addElement(q.name));
          tr.addElement(new TD().addElement(
              QuestionPoolPermissions.getPoolName(context.getContextManager().getObjectManager(), conn, q.poolId)));
          tr.addElement(new TD().addElement(EKPDate.showDate(q.expiryDate, true, false
                                                                 , context.getLocale()
                                                                 , context.calendarFactory(), true)));

          table.addElement(tr);
          // With flowFlag clear only the first question is listed; with it set, every row is
          // added.
          if (!flowFlag)
          {
            break;
          }
        }

        sb.append(table);
        // With flowFlag set, the expired-question case ends here and the assessment summary is not
        // appended.
        if (flowFlag)
        {
          return sb.toString();
        }
      }

      // The summary needs an assessment id and is skipped for TOO_FEW_QUESTIONS.
      if (!es.equals(ExamStatus.TOO_FEW_QUESTIONS) && assessmentId != null)
      {
        final Assessment assessment = Assessment.load(context.getConnection(), assessmentId);
        sb.append(decodeString(10795, 18945));

        // Without G2T, a four-cell header is written, and the default four-cell header is added
        // after it only when flowFlag is clear. With G2T, only the default header is written.
        boolean defaultHeader = true;
        if (!context.getContextManager().getSystemSettings().isG2TEnabled())
        {
          sb.append(decodeString(10840, 2409))
            .append((new HeaderCell(decodeString(10813, -2286)).setVAlign(decodeString(10859, 9600))));
            
          sb.append(
             new HeaderCell(
                b.getString(decodeString(10803, 28222))
             ).setVAlign(decodeString(10859, 9600)));

          sb.append(
             new HeaderCell(
                b.getString(decodeString(10755, 12346))
             ).setVAlign(decodeString(10859, 9600)));

          sb.append(
             new HeaderCell(
                b.getString(decodeString(10794, 9510))
             ).setVAlign(decodeString(10859, 9600)));
               
          sb.append(decodeString(10825, -6999));
          defaultHeader = !flowFlag;
        }

        if (defaultHeader)
        {
          sb.append(decodeString(10840, 2409));

          sb.append(
             new HeaderCell(
                b.getString(decodeString(10835, -25509))
             ).setVAlign(decodeString(10859, 9600)));

          sb.append(
             new HeaderCell(
                b.getString(decodeString(10861, 19135))
             ).setVAlign(decodeString(10859, 9600)));

          sb.append(
             new HeaderCell(
                b.getString(decodeString(10756, 1780))
             ).setVAlign(decodeString(10859, 9600)));

          sb.append(
             new HeaderCell(
               b.getString(decodeString(10860, -7832))
             ).setVAlign(decodeString(10859, 9600)));

          sb.append(decodeString(10825, -6999));
        }

        // The data row is built from table fragments: the id, legacy code, start date and end date
        // cells, in the same order as the headers.
        sb.append(decodeString(10812, 22895)).append(decodeString(10757, 24621)).append(decodeString(10802, 17159))
          .append(decodeString(10757, 24621)).append(decodeString(10842, -31558));
        // Users with criteria editor access get an edit link from EditLinkBuilder; others see the
        // id HTML-escaped as plain text.
        String link = context.getAccessControl().hasAccess(MenuFunction.EXAM_CRITERIA_EDITOR)
                                ? EditLinkBuilder.build(assessmentId, context.getBaseUrl(), assessmentId)
                                : StringEscapeUtils.escapeHtml4(assessmentId);
        sb.append(link);
        sb.append(decodeString(10836, 12104)).append(decodeString(10757, 24621)).append(decodeString(10793, -20690));
        sb.append(assessment.legacyCode);
        sb.append(decodeString(10836, 12104)).append(decodeString(10757, 24621)).append(decodeString(10810, 2197));
        sb.append(EKPDate.showDate(assessment.getStartDate(), true, false
                                       , context.getLocale(), context.calendarFactory(), true));
        sb.append(decodeString(10836, 12104)).append(decodeString(10757, 24621)).append(decodeString(10810, 2197));
        sb.append(EKPDate.showDate(assessment.getEndDate(), true, false
                                       , context.getLocale(), context.calendarFactory(), true));
        sb.append(decodeString(10766, 18022));

        sb.append(decodeString(10862, 4379));

        sb.append(decodeString(10829, 3271));

        // The button URL embeds the assessment id escaped for a form parameter. nullToEmpty turns
        // a null id into an empty string, though this branch already requires a non-null id.
        Input button = ButtonFactory.linkButton(new StringBuilder(20)
                                                   .append(decodeString(10762, -8665)).append(context.getBaseUrl())
                                                   .append(decodeString(10830, -12109))
                                                   .append(UrlEscapers.urlFormParameterEscaper()
                                                                          .escape(Strings.nullToEmpty(assessmentId)))
                                                   .append(decodeString(10846, 1577)).toString()
                                       , Messages.get(decodeString(10775, -19274)
                                           , context.getLocale()));

        // The button is wrapped in its own Form before rendering, so it stands apart from any
        // surrounding form.
        sb.append(ButtonFactory.render(new Form(button)));
      }
    }

    return sb.toString();
  }

  /**
   * Returns null for a missing parameter or for any text that is not the exact, case-sensitive
   * name of an ExamStatus constant, so callers handle bad input by producing no message.
   */
  private static ExamStatus getExamStatus(final TransactionContext context) {

    final String examStatus = context.getStringParameter(decodeString(10799, 26542));

    if (examStatus == null) {
      return null;
    }

    ExamStatus es = null;
    try {
      es = ExamStatus.valueOf(examStatus);
    } catch (IllegalArgumentException ex) {
      return null;
    }

    return es;
  }

  /**
   * Adds an empty, preselected first option to sel, then runs a query whose handler receives the
   * permitted TEST objects, namePattern and sel. The query's single int parameter is selectedId.
   */
  public static final void populateSelect(PermittedObjectPool opt, org.apache.ecs.html.Select sel
                                              , final String namePattern
                                              , int selection, int parentNode, int assemType, String label
                                              , boolean showSkills)
  {
    int selectedId = selection;
    StringBuilder assemTypesBuilder = new StringBuilder(100);
    assemTypesBuilder.append(decodeString(10796, -130));

    // Appends the skills exam type id to the text unless skills are shown; the supervisor
    // assessment id is appended in every case. Each id is followed by a space.
    if (!showSkills)
      assemTypesBuilder.append(decodeString(10801, 22548)+AssessmentType.SKILLS_EXAM.id+" ");

    assemTypesBuilder.append(decodeString(10831, 31686)+AssessmentType.SUPERVISOR_ASSESSMENT.id+" ");

    // The deepest level that is not -999 wins. For example, selection 5, parent 12 and type -999
    // give 12; with type 30 they give 30; and with parent -999 the result is 5 whatever the type.
    if (parentNode != -999)
    {
      selectedId = parentNode;
      if (assemType != -999)
      {
        selectedId = assemType;
      }
    }
      
    assemTypesBuilder.append(decodeString(10804, -5366));

    // Add an empty selection.
    sel.addElement(new Option().setValue("").addElement(label).setSelected(true));

    // The permitted TEST objects come from the same pool that supplies the connection for the
    // query.
    final Set attemptableAssessments
                         = opt.getPermittedObjects(ObjectType.TEST);

    // assemTypesBuilder's text is the third argument, and the handler writes into sel as rows
    // arrive; the empty first option added above stays at the top.
    QueryRunner.run(
    decodeString(10774, -18016), opt.getConnection()
                                                          , assemTypesBuilder.toString()
                                                          , new AssessmentOptionHandler(attemptableAssessments
                                                                                     , namePattern
                                                                                     , sel)
                                                          , new IntParam2(selectedId))
        ;
  }

  /**
   * Runs a query with searchName as its string parameter, and AssessmentListHandler appends
   * matches into assessments. It returns a heading plus that list, a fallback bundle message, or
   * both.
   */
  public static final String buildAssessmentSummary(TransactionContext ctx, String searchName)
  {
    StringBuilder sb = new StringBuilder(500);
    StringBuilder assessments = new StringBuilder(500);

    final boolean flowFlag = ExamFlags.isSet();

    QueryRunner.run(
    decodeString(10788, -9943), ctx.getConnection()
                                                          , decodeString(10759, 5162)
                                                          , new AssessmentListHandler(ctx, assessments)
                                                          , new StringParam(searchName));

    sb.append(decodeString(10807, -32530));

    // A non-empty list is wrapped between decoded fragments with a bundle heading. With flowFlag
    // set the method returns here; with it clear, the fallback message is appended after the list.
    if (assessments.length() > 0)
    {
      sb.append(decodeString(10816, 28368)).append(
                                                  ctx.getBundle().getString(decodeString(10808, -14327))).append(decodeString(10845, 23968)).append(assessments)
        .append(decodeString(10862, 4379));
      if (flowFlag)
      {
        return sb.toString();
      }
    }

    // Reached when the query appended nothing, or when flowFlag is clear.
    sb.append(ctx.getBundle().getString(decodeString(10752, 29065)));

    return sb.toString();
  }

  /**
   * Returns its argument unchanged so callers can write throw rethrow(ex) as one statement.
   */
  private static IllegalArgumentException rethrow(IllegalArgumentException ex) {
    return ex;
  }

  // Decodes the string in the given table slot and caches it.
  private static String decodeString(int offset, int key) {
    // The XOR with 0x2a0e maps an offset to its slot; for example, offset 0x2a0e gives slot 0. The
    // result must fall inside the 102-slot tables or the array access throws.
    int index = (offset ^ 0x2a0e) & 0xffff;
    // Slots are decoded on first use only; later calls return the cached string.
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int mask;
      // The low byte of the stored first character picks the mask, with 255 falling to the
      // default. That first character is then decoded like all the others.
      switch (chars[0] & 0xff) {
      case 0:
        mask = 97;
        break;
      case 1:
        mask = 1;
        break;
      case 2:
        mask = 210;
        break;
      case 3:
        mask = 109;
        break;
      case 4:
        mask = 52;
        break;
      case 5:
        mask = 157;
        break;
      case 6:
        mask = 6;
        break;
      case 7:
        mask = 168;
        break;
      case 8:
        mask = 71;
        break;
      case 9:
        mask = 160;
        break;
      case 10:
        mask = 26;
        break;
      case 11:
        mask = 220;
        break;
      case 12:
        mask = 171;
        break;
      case 13:
        mask = 231;
        break;
      case 14:
        mask = 133;
        break;
      case 15:
        mask = 151;
        break;
      case 16:
        mask = 214;
        break;
      case 17:
        mask = 243;
        break;
      case 18:
        mask = 120;
        break;
      case 19:
        mask = 194;
        break;
      case 20:
        mask = 164;
        break;
      case 21:
        mask = 208;
        break;
      case 22:
        mask = 25;
        break;
      case 23:
        mask = 39;
        break;
      case 24:
        mask = 156;
        break;
      case 25:
        mask = 5;
        break;
      case 26:
        mask = 58;
        break;
      case 27:
        mask = 138;
        break;
      case 28:
        mask = 167;
        break;
      case 29:
        mask = 182;
        break;
      case 30:
        mask = 223;
        break;
      case 31:
        mask = 191;
        break;
      case 32:
        mask = 92;
        break;
      case 33:
        mask = 13;
        break;
      case 34:
        mask = 170;
        break;
      case 35:
        mask = 51;
        break;
      case 36:
        mask = 245;
        break;
      case 37:
        mask = 121;
        break;
      case 38:
        mask = 43;
        break;
      case 39:
        mask = 96;
        break;
      case 40:
        mask = 67;
        break;
      case 41:
        mask = 81;
        break;
      case 42:
        mask = 21;
        break;
      case 43:
        mask = 32;
        break;
      case 44:
        mask = 93;
        break;
      case 45:
        mask = 184;
        break;
      case 46:
        mask = 137;
        break;
      case 47:
        mask = 42;
        break;
      case 48:
        mask = 28;
        break;
      case 49:
        mask = 244;
        break;
      case 50:
        mask = 144;
        break;
      case 51:
        mask = 193;
        break;
      case 52:
        mask = 211;
        break;
      case 53:
        mask = 206;
        break;
      case 54:
        mask = 82;
        break;
      case 55:
        mask = 72;
        break;
      case 56:
        mask = 56;
        break;
      case 57:
        mask = 19;
        break;
      case 58:
        mask = 140;
        break;
      case 59:
        mask = 107;
        break;
      case 60:
        mask = 205;
        break;
      case 61:
        mask = 237;
        break;
      case 62:
        mask = 180;
        break;
      case 63:
        mask = 196;
        break;
      case 64:
        mask = 218;
        break;
      case 65:
        mask = 227;
        break;
      case 66:
        mask = 12;
        break;
      case 67:
        mask = 254;
        break;
      case 68:
        mask = 15;
        break;
      case 69:
        mask = 127;
        break;
      case 70:
        mask = 8;
        break;
      case 71:
        mask = 238;
        break;
      case 72:
        mask = 112;
        break;
      case 73:
        mask = 152;
        break;
      case 74:
        mask = 126;
        break;
      case 75:
        mask = 41;
        break;
      case 76:
        mask = 76;
        break;
      case 77:
        mask = 37;
        break;
      case 78:
        mask = 47;
        break;
      case 79:
        mask = 240;
        break;
      case 80:
        mask = 154;
        break;
      case 81:
        mask = 102;
        break;
      case 82:
        mask = 14;
        break;
      case 83:
        mask = 122;
        break;
      case 84:
        mask = 255;
        break;
      case 85:
        mask = 143;
        break;
      case 86:
        mask = 130;
        break;
      case 87:
        mask = 35;
        break;
      case 88:
        mask = 18;
        break;
      case 89:
        mask = 65;
        break;
      case 90:
        mask = 3;
        break;
      case 91:
        mask = 91;
        break;
      case 92:
        mask = 215;
        break;
      case 93:
        mask = 79;
        break;
      case 94:
        mask = 0;
        break;
      case 95:
        mask = 177;
        break;
      case 96:
        mask = 225;
        break;
      case 97:
        mask = 98;
        break;
      case 98:
        mask = 9;
        break;
      case 99:
        mask = 251;
        break;
      case 100:
        mask = 198;
        break;
      case 101:
        mask = 232;
        break;
      case 102:
        mask = 162;
        break;
      case 103:
        mask = 136;
        break;
      case 104:
        mask = 115;
        break;
      case 105:
        mask = 222;
        break;
      case 106:
        mask = 145;
        break;
      case 107:
        mask = 186;
        break;
      case 108:
        mask = 123;
        break;
      case 109:
        mask = 7;
        break;
      case 110:
        mask = 30;
        break;
      case 111:
        mask = 80;
        break;
      case 112:
        mask = 242;
        break;
      case 113:
        mask = 105;
        break;
      case 114:
        mask = 61;
        break;
      case 115:
        mask = 90;
        break;
      case 116:
        mask = 118;
        break;
      case 117:
        mask = 60;
        break;
      case 118:
        mask = 149;
        break;
      case 119:
        mask = 253;
        break;
      case 120:
        mask = 221;
        break;
      case 121:
        mask = 124;
        break;
      case 122:
        mask = 119;
        break;
      case 123:
        mask = 181;
        break;
      case 124:
        mask = 169;
        break;
      case 125:
        mask = 10;
        break;
      case 126:
        mask = 247;
        break;
      case 127:
        mask = 234;
        break;
      case 128:
        mask = 59;
        break;
      case 129:
        mask = 229;
        break;
      case 130:
        mask = 155;
        break;
      case 131:
        mask = 216;
        break;
      case 132:
        mask = 202;
        break;
      case 133:
        mask = 178;
        break;
      case 134:
        mask = 141;
        break;
      case 135:
        mask = 89;
        break;
      case 136:
        mask = 219;
        break;
      case 137:
        mask = 100;
        break;
      case 138:
        mask = 57;
        break;
      case 139:
        mask = 173;
        break;
      case 140:
        mask = 66;
        break;
      case 141:
        mask = 146;
        break;
      case 142:
        mask = 75;
        break;
      case 143:
        mask = 84;
        break;
      case 144:
        mask = 11;
        break;
      case 145:
        mask = 34;
        break;
      case 146:
        mask = 197;
        break;
      case 147:
        mask = 224;
        break;
      case 148:
        mask = 77;
        break;
      case 149:
        mask = 159;
        break;
      case 150:
        mask = 64;
        break;
      case 151:
        mask = 62;
        break;
      case 152:
        mask = 135;
        break;
      case 153:
        mask = 200;
        break;
      case 154:
        mask = 2;
        break;
      case 155:
        mask = 50;
        break;
      case 156:
        mask = 40;
        break;
      case 157:
        mask = 228;
        break;
      case 158:
        mask = 95;
        break;
      case 159:
        mask = 204;
        break;
      case 160:
        mask = 94;
        break;
      case 161:
        mask = 103;
        break;
      case 162:
        mask = 236;
        break;
      case 163:
        mask = 132;
        break;
      case 164:
        mask = 176;
        break;
      case 165:
        mask = 27;
        break;
      case 166:
        mask = 195;
        break;
      case 167:
        mask = 125;
        break;
      case 168:
        mask = 175;
        break;
      case 169:
        mask = 213;
        break;
      case 170:
        mask = 199;
        break;
      case 171:
        mask = 69;
        break;
      case 172:
        mask = 201;
        break;
      case 173:
        mask = 31;
        break;
      case 174:
        mask = 131;
        break;
      case 175:
        mask = 68;
        break;
      case 176:
        mask = 246;
        break;
      case 177:
        mask = 148;
        break;
      case 178:
        mask = 86;
        break;
      case 179:
        mask = 192;
        break;
      case 180:
        mask = 49;
        break;
      case 181:
        mask = 139;
        break;
      case 182:
        mask = 16;
        break;
      case 183:
        mask = 235;
        break;
      case 184:
        mask = 129;
        break;
      case 185:
        mask = 45;
        break;
      case 186:
        mask = 252;
        break;
      case 187:
        mask = 249;
        break;
      case 188:
        mask = 212;
        break;
      case 189:
        mask = 38;
        break;
      case 190:
        mask = 83;
        break;
      case 191:
        mask = 165;
        break;
      case 192:
        mask = 104;
        break;
      case 193:
        mask = 74;
        break;
      case 194:
        mask = 85;
        break;
      case 195:
        mask = 185;
        break;
      case 196:
        mask = 17;
        break;
      case 197:
        mask = 172;
        break;
      case 198:
        mask = 70;
        break;
      case 199:
        mask = 174;
        break;
      case 200:
        mask = 241;
        break;
      case 201:
        mask = 113;
        break;
      case 202:
        mask = 248;
        break;
      case 203:
        mask = 250;
        break;
      case 204:
        mask = 128;
        break;
      case 205:
        mask = 158;
        break;
      case 206:
        mask = 179;
        break;
      case 207:
        mask = 226;
        break;
      case 208:
        mask = 78;
        break;
      case 209:
        mask = 108;
        break;
      case 210:
        mask = 99;
        break;
      case 211:
        mask = 230;
        break;
      case 212:
        mask = 54;
        break;
      case 213:
        mask = 63;
        break;
      case 214:
        mask = 183;
        break;
      case 215:
        mask = 147;
        break;
      case 216:
        mask = 142;
        break;
      case 217:
        mask = 150;
        break;
      case 218:
        mask = 53;
        break;
      case 219:
        mask = 239;
        break;
      case 220:
        mask = 111;
        break;
      case 221:
        mask = 117;
        break;
      case 222:
        mask = 217;
        break;
      case 223:
        mask = 88;
        break;
      case 224:
        mask = 55;
        break;
      case 225:
        mask = 153;
        break;
      case 226:
        mask = 106;
        break;
      case 227:
        mask = 20;
        break;
      case 228:
        mask = 188;
        break;
      case 229:
        mask = 187;
        break;
      case 230:
        mask = 233;
        break;
      case 231:
        mask = 23;
        break;
      case 232:
        mask = 29;
        break;
      case 233:
        mask = 203;
        break;
      case 234:
        mask = 46;
        break;
      case 235:
        mask = 163;
        break;
      case 236:
        mask = 36;
        break;
      case 237:
        mask = 209;
        break;
      case 238:
        mask = 114;
        break;
      case 239:
        mask = 101;
        break;
      case 240:
        mask = 44;
        break;
      case 241:
        mask = 166;
        break;
      case 242:
        mask = 161;
        break;
      case 243:
        mask = 190;
        break;
      case 244:
        mask = 22;
        break;
      case 245:
        mask = 207;
        break;
      case 246:
        mask = 134;
        break;
      case 247:
        mask = 73;
        break;
      case 248:
        mask = 33;
        break;
      case 249:
        mask = 110;
        break;
      case 250:
        mask = 189;
        break;
      case 251:
        mask = 4;
        break;
      case 252:
        mask = 116;
        break;
      case 253:
        mask = 87;
        break;
      case 254:
        mask = 24;
        break;
      default:
        mask = 48;
        break;
      }
      // The low and high bytes of key each have the mask subtracted, wrapping into 0..255. For
      // example, key 0x1234 with mask 60 gives even 52 - 60 + 256 = 248 and odd 18 - 60 + 256 =
      // 214.
      int evenKey = (key & 0xff) - mask;
      if (evenKey < 0)
        evenKey += 256;
      int oddKey = ((key & 0xffff) >>> 8) - mask;
      if (oddKey < 0)
        oddKey += 256;
      // Even and odd positions each use their own running key, so the two halves of the string
      // advance independently.
      for (int i = 0; i < chars.length; i++) {
        if ((i % 2) == 0) {
          chars[i] = ((char) (chars[i] ^ evenKey));
          // The key is rotated right by 3 within 8 bits, then mixed with the character just
          // decoded. For example, key 1 becomes 32 before the XOR, so each output character
          // depends on all earlier ones at the same parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = ((char) (chars[i] ^ oddKey));
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned so that repeated slots and equal texts share one String instance.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Filled once by the static initializer, with one encoded string per slot, and only read
   * afterwards.
   */
  private static final String[] encodedStrings;

  /**
   * Lazily filled cache parallel to encodedStrings; a null entry means that slot has not been
   * decoded yet.
   */
  private static final String[] decodedStrings;

  static {
    // The table is stored as chunks, each preceded by its length character.
    String[] constants = new String[102];
    // count is the next free slot, number is the current chunk length, i is the read position, and
    // key is the XOR base for the current part.
    int count = 0;
    String s = "";
    int size = "".length();
    int number = 10;
    int i = -1;
    int key = 164;
    boolean lastPart = false;
    while (true) {
      i++;
      // i is advanced past the length character before the chunk is cut, so each chunk starts
      // right after its length.
      char[] charArray = s.substring(i, i + number).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles with a period of 7 over a chunk's positions and is combined with key.
        // For example, position 8 with key 164 uses 235, giving 164 ^ 235 = 79.
        switch (index % 7) {
        case 0:
          mask = 27;
          break;
        case 1:
          mask = 235;
          break;
        case 2:
          mask = 39;
          break;
        case 3:
          mask = 137;
          break;
        case 4:
          mask = 74;
          break;
        case 5:
          mask = 227;
          break;
        default:
          mask = 22;
          break;
        }
        charArray[index] = ((char) (charArray[index] ^ (key ^ mask)));
        index++;
      } while (index < charArray.length);
      // Chunks fill the slots in order, so a slot's index equals its chunk's position across both
      // parts.
      constants[count++] = new String(charArray).intern();

      // After a chunk, the next character, if any, is read as the length of the following chunk.
      i += number;
      if (i < size) {
        number = s.charAt(i);
        continue;
      }
      // Once the second part is used up, the loop ends; otherwise it switches to the second part
      // below.
      if (lastPart) {
        break;
      }
      // The second part uses its own chunk length and key.
      s = "";
      size = "".length();
      number = 14;
      i = -1;
      key = 77;
      lastPart = true;
    }
    // Assigned only after both parts are read, so decodeString finds every slot filled. The cache
    // gets the same 102 slots, all starting as null.
    encodedStrings = constants;
    decodedStrings = new String[102];
  }

}
