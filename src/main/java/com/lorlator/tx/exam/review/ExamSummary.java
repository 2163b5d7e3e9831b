package com.lorlator.tx.exam.review;

import com.lorlator.model.ObjectType;
import com.lorlator.appl.Course;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.assessment.CourseEntry;
import com.lorlator.appl.assessment.ReportCode;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.transcript.TranscriptItem;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.course.CourseDaos;
import com.lorlator.dao.appl.enrollment.EnrollmentDao;
import com.lorlator.dao.appl.z.AssignmentDao;
import com.lorlator.dao.appl.transcript.TranscriptDao;
import com.lorlator.appl.AppException;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.core.maintenance.TranscriptHelper;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.ContextPageWriter;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.StringSplitter;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.ErrorView;
import com.lorlator.view.form.HeaderCell;

import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.html.BR;
import org.apache.ecs.html.Input;

/**
 * Renders the exam review and grading pages, listing the course entries
 * with their status and grade items.
 */
public final class ExamSummary implements Transaction {

  static final String courseKeyParam;
  static final String additionalParam;
  static final String planKeyParam;
  public static final String selectionParam;
  public static final String EMPTY = "";
  static String reviewHeaderLabel;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Unpacks the encoded string table used by decode(int, int).
  static {
    String[] strings = new String[126];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0015';
    int index = -1;
    int key = 29;
    boolean lastPart = false;
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 203;
            break;
          case 1:
            mask = 36;
            break;
          case 2:
            mask = 71;
            break;
          case 3:
            mask = 208;
            break;
          case 4:
            mask = 99;
            break;
          case 5:
            mask = 120;
            break;
          default:
            mask = 151;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      strings[count++] = new String(chars).intern();
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0004';
      index = -1;
      key = 176;
      lastPart = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[126];
    additionalParam = decode(19729, 31592);
    selectionParam = decode(19794, 4376);
    planKeyParam = decode(19812, -26855);
    courseKeyParam = decode(19819, -10423);
    reviewHeaderLabel = decode(19754, 1941);
  }

  /**
   * Sets the view that renders this transaction's page.
   */
  @Override
  public final void execute(TransactionContext context) {
    context.setView(new ExamSummaryView(this, true, context));
  }

  private static final void appendEntries(StringBuilder output, Connection connection,
      Map<String, ?> gradeItems,
      ResourceBundle bundle) {
    boolean logDebug = ControlFlags.enabled();
    int i = 0;
    for (String score : gradeItems.keySet()) {
      try {
        if (i > 0) {
          output.append(new BR());
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      output.append(buildScoreSummary(connection, bundle, score));
      i += 1;
      if (logDebug) {
        continue;
      }
      return;
    }
    return;
  }

  private static final void appendSection(String contextPath, ResourceBundle bundleToUse,
      StringBuilder output, Connection connection, Map<String, String> gradeItems) {
    output.append(decode(19821, -1036));
    output.append(buildEntryRows(contextPath, bundleToUse, gradeItems));
    output.append(decode(19786, -15503));
    output.append(decode(19821, -1036));
    output.append(buildNameList(connection, gradeItems.keySet()));
    output.append(decode(19786, -15503));
  }

  private static final Map<String, String> loadGradeItems(Connection connection,
      String courseCode) {
    String str =
        decode(19829, 21308) +
        ReportCode.COMPLETED_BUT_NOT_GRADED.id +
        decode(19833, -2607) +
        ReportCode.COMPLETED_AND_GRADED.id +
        decode(19810, -6566);
    AppLogger.get().debug(decode(19787, 14004) + str);

    Map<String, String> gradeItems = new HashMap<>();
    QueryRunner.query(decode(19797, 21706), connection, str, new GradeItemHandler(gradeItems),
        new SqlParam[] {new StringParam(courseCode)});

    return gradeItems;
  }

  private static final void appendStringList(StringBuilder output, StringBuilder data) {
    boolean alwaysRun = ControlFlags.enabled();
    Collection<String> collection = StringSplitter.split(data.toString(), EMPTY);
    int l = collection.size();
    String[] output1 = collection.toArray(new String[l]);
    output.append(decode(19828, 6522));
    for (String str : output1) {
      try {
        if (Validate.isBlank(str) && alwaysRun) {
          continue;
        }
        output.append(decode(19733, -15566))
            .append(decode(19757, 29725) + str)
            .append(decode(19779, -20657));
      } catch (AppException e) {
        throw unwrapException(e);
      }
      if (!alwaysRun) {
        break;
      }
    }
    output.append(decode(19768, -7584));
    output.append(decode(19807, 3885));
  }

  private static final String formatPercent(float percent) {
    try {
      return new DecimalFormat(decode(19818, 18596)).format(percent) + EMPTY;
    } catch (Exception e) {
      return EMPTY;
    }
  }

  private static final void appendStatus(StringBuilder output, CourseStatus courseStatus,
      Locale locale) {
    output.append(decode(19821, -1036));
    output.append(courseStatus.getLabel().localize(locale).toUpperCase());
    output.append(decode(19786, -15503));
  }

  private static final String buildScoreSummary(Connection connection, ResourceBundle bundle,
      String item) {
    decode(19799, -104);
    StringBuilder summary = new StringBuilder();
    List<StringParam> stringParams = new ArrayList<StringParam>();
    stringParams.add(new StringParam(item));
    float correctAnswer = 0, userCorrectCount = 0f;
    String msg = EMPTY;
    ScoreResult data =
        QueryRunner.<ScoreResult>querySingle(decode(19806, -12620),
            connection, decode(19799, -104).toString(),
            new ScoreResultMapper(),
            stringParams.toArray(new SqlParam[stringParams.size()]));

    if (data != null) {
      correctAnswer = data.score;
      userCorrectCount = data.maxScore;
      msg = data.status;
    }

    float percent = 0f;
    if (userCorrectCount != 0f) {
      percent = 100.0f * correctAnswer / userCorrectCount;
    }
    try {
      summary.append(formatPercent(percent));
      if (EMPTY.equals(msg)) {
        summary.append(EMPTY).append(bundle.getString(decode(19724, 25693))).append(EMPTY);
      }
    } catch (AppException e) {
      throw unwrapException(e);
    }
    try {
      if (EMPTY.equals(msg)) {
        summary.append(decode(19764, 7127))
            .append(bundle.getString(decode(19772, 12017)))
            .append(decode(19756, 31769));
      }
    } catch (AppException e) {
      throw unwrapException(e);
    }
    return summary.toString();
  }

  private static final String buildEntryRows(String contextPath, ResourceBundle bundleToUse,
      Map<String, String> gradeItems) {
    String str3;
    String str2;
    StringBuilder output = new StringBuilder(100);
    boolean alwaysRun = ControlFlags.enabled();
    int i = 0;
    for (Map.Entry<String, String> item : gradeItems.entrySet()) {
      str2 = item.getKey();
      str3 = item.getValue();
      try {
        if (i > 0) {
          output.append(decode(19832, -1926));
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      AppLogger.get().debug(decode(19769, -13545) + str2);
      output.append(decode(19801, 32420))
          .append(decode(19716, -16563))
          .append(contextPath + decode(19732, 3892))
          .append(decode(19735, -32354) + str2)
          .append(decode(19714, -1886) + str3)
          .append(decode(19762, -11273))
          .append(decode(19740, -5924))
          .append(decode(19775, 3399))
          .append(EMPTY)
          .append(bundleToUse.getString(decode(19795, -286)))
          .append(decode(19790, -26659));
      i += 1;
      if (alwaysRun) {
        continue;
      }
      return output.toString();
    }
    return output.toString();
  }

  private static final int countRecords(Connection connection, String courseCode) {
    return CourseDaos.count(connection, courseCode);
  }

  private static final String buildNameList(Connection connection, Set<String> items) {
    boolean alwaysRun = ControlFlags.enabled();
    StringBuilder sb = new StringBuilder(100);
    int i = 0;
    for (String str : items) {
      try {
        if (i > 0) {
          sb.append(new BR());
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      try {
        sb.append(TranscriptItem.load(connection, str).name);
      } catch (AppException ignore) {
      }
      i += 1;
      if (!alwaysRun) {
        break;
      }
    }
    return sb.toString();
  }

  /**
   * Renders the exam review page.
   */
  public static final void renderReviewPage(TransactionContext context) {
    AccessRights accessRights = context.getAccessControl();
    UserSession userSession = context.getUserSession();
    ResourceBundle bundle = context.getBundle();
    StringBuilder buffer = context.getPageBuffer();
    String commaSeparator = decode(19788, 20225);
    String nextCommaSeparator;
    StringBuilder attemptIdsBuffer = new StringBuilder(500);
    int attemptCount = 0;
    Map<String, String> itemsMap;

    boolean alwaysRun = ControlFlags.enabled();
    String filterKey = context.getStringParameter(decode(19760, 1017), EMPTY);
    String encryptedKey = context.getStringParameter(decode(19819, -10423), EMPTY);
    String planKey = context.getStringParameter(decode(19812, -26855), EMPTY);
    ContextManager cm = context.getContextManager();
    Connection connection = context.getConnection();
    Course course = cm.getCourseService().getCourseCache().getCourse(connection, encryptedKey);
    String courseId = course.getCourseId();

    Set reviewableInstances =
        userSession.getPermissions().getObjectIds(connection, ObjectType.TEST_REVIEW, 1);
    try {
      reviewableInstances.addAll(
          userSession.getPermissions().getObjectIds(connection, ObjectType.TEST_REVIEW, 2)
      );
      // Only users with review permission on the course may see the page
      if (!reviewableInstances.contains(courseId)) {
        context.setView(ErrorView.create(decode(19753, -10163),
            false).toView());
        return;
      }
    } catch (AppException ex) {
      throw unwrapException(ex);
    }
    Feature feature = course.getFeature();
    ContactInfo contactInfo = new ContactInfo(course.getTitle(), encryptedKey);
    String label = context.getTitleAndIdFormat().format(contactInfo);
    SimpleDateFormat sdf = new SimpleDateFormat(decode(19770, -21072),
        context.getLocale());

    Assessment policy = Assessment.load(connection, courseId);
    String startDate;
    try {
      startDate = policy.getStartDate() != null ? sdf.format(policy.getStartDate()) : EMPTY;
    } catch (AppException e) {
      throw unwrapException(e);
    }
    String finalizedDate;
    try {
      finalizedDate = policy.getEndDate() != null ? sdf.format(policy.getEndDate()) : EMPTY;
    } catch (AppException e) {
      throw unwrapException(e);
    }

    int totalRecords = countRecords(connection, encryptedKey);

    ContextPageWriter.writeHeader(buffer, cm, context);
    buffer.append(decode(19758, 8060))
          .append(decode(19804, 19409))
          .append(context.getBaseUrl())
          .append(EMPTY);
    buffer.append(HtmlFactory.hiddenInput(decode(19783, 2268),
                                decode(19730, 6204)));
    buffer.append(HtmlFactory.hiddenNumber(decode(19776, 31781), totalRecords));
    buffer.append(HtmlFactory.hiddenInput(decode(19812, -26855), planKey));
    buffer.append(HtmlFactory.hiddenInput(decode(19744, -13317), feature.getCode()));
    buffer.append(HtmlFactory.hiddenInput(decode(19826, 30456), EMPTY));
    buffer.append(HtmlFactory.hiddenInput(decode(19785, -31429),
                                encryptedKey));
    buffer.append(HtmlFactory.hiddenInput(decode(19727, -8373), filterKey));
    int numberOfRecords = 0;
    TranscriptDao transcriptDao = new TranscriptDao(connection);
    for (CourseEntry entry : EnrollmentDao.findEntries(connection,
        encryptedKey, filterKey, cm.getSettings().getReviewSettings().getValue())) {
      try {
        if (isExcludedStatus(entry) && alwaysRun) {
          continue;
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }

      try {
        if (!Validate.isBlank(entry.getRemark()) && (!EMPTY.equals
            (entry.getRemark())) && alwaysRun) {
          continue;
        }
      } catch (AppException ex) {
        throw unwrapException(ex);
      }

      try {
        if (transcriptDao.isRelated(entry.getUserId(), userSession.getUserId()) && alwaysRun) {
          continue;
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      int selectable;
      try {
        numberOfRecords += 1;
        if ((!(entry.getStatus() == CourseStatus.PENDING_APPROVAL))
            && (!(entry.getStatus() == CourseStatus.WAITLISTED))) {
          selectable = 1;
        } else {
          selectable = 0;
        }
      } catch (AppException ex) {
        throw unwrapException(ex);
      }
      try {
        if (numberOfRecords == 1) {

          buffer.append(decode(19746, -10343));

          String fillableHtmlVersion = bundle.getString(decode(19817, 20039));

          String heading = MessageFormat.format(fillableHtmlVersion,
              label);

          buffer.append(heading);
          if (feature == Feature.FILTERED) {
            buffer.append(decode(19832, -1926))
                .append(bundle.getString(decode(19831, -12637)) +
                    decode(19784, -25683))
                .append(escapeHtml(filterKey));
          }

          buffer.append(decode(19722, -12760));
          if (startDate != null) {
            buffer.append(decode(19747, 1174));
            buffer.append(bundle.getString(decode(19749, 11409))).append(" ");
            buffer.append(startDate);
            if (finalizedDate != null) {
              buffer.append(" ").append(bundle.getString(decode(19750, -12810))).append
                  (" ");
              buffer.append(finalizedDate);
            }
            buffer.append(decode(19778, -11050));
          }
          buffer.append(decode(19763, 21245));
          buffer.append(decode(19771, -25681));
          buffer.append(createStyledLabel(bundle, decode(19721, -14901)));
          buffer.append(createStyledLabel(bundle, decode(19745, 20123)));
          buffer.append(createStyledLabel(bundle, decode(19748, 2892)));
          buffer.append(createStyledLabel(bundle, decode(19814, -2370)));
          buffer.append(createStyledLabel(bundle, decode(19765, -25289)));
          buffer.append(createStyledLabel(bundle, decode(19725, 10975)));
          buffer.append(createStyledLabel(bundle, decode(19752, -11422)));
          buffer.append(decode(19792, 28626));
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      buffer.append(decode(19816, -20796)).append(commaSeparator).append(EMPTY);

      buffer.append(decode(19715, 20749));
      if (AssignmentDao.canGrade(connection, entry.getEntryId(),
          encryptedKey)) {
        buffer.append(HtmlFactory.checkbox(decode(19794, 4376),
            entry.getUserId() + EMPTY + entry.getEntryId(), false, EMPTY)
            .toHtml());
        attemptCount = 1;
      }
      buffer.append(decode(19786, -15503));
      buffer.append(decode(19821, -1036));
      UserName userName = new UserName(entry.getPid(), entry.getLastName(), entry.getFirstName());

      try {
        String str22 = cm.getNameFormatter().formatNameAndPid(userName);
        buffer.append(str22);
        if (selectable != 0) {
          attemptIdsBuffer.append(context.encryptStringParameter(entry.getEntryId()))
              .append
              (EMPTY);
        }
        buffer.append(HtmlFactory.hiddenInput(decode(19743, 12456) +
            entry.getEntryId(), EMPTY));
        buffer.append(decode(19761, -15716))
            .append(entry.getDetail() != null ? escapeHtml(entry.getDetail()) : EMPTY)
            .append(decode(19786, -15503));

        appendStatus(buffer, entry.getStatus(), context.getLocale());
        itemsMap = loadGradeItems(connection, TranscriptHelper.getTranscriptId
            (connection,
                entry.getEntryId()));
        buffer.append(decode(19805, -23768));
        appendEntries(buffer, connection, itemsMap, bundle);
        buffer.append(decode(19786, -15503));
        String baseUrl = context.getBaseUrl();
        appendSection(baseUrl, bundle, buffer, connection, itemsMap);
        buffer.append(decode(19792, 28626));

        if (commaSeparator.equals(decode(19788, 20225))) {
          nextCommaSeparator = decode(19766, 21225);
        } else {
          nextCommaSeparator = decode(19788, 20225);
        }
      } catch (AppException ex) {
        throw unwrapException(ex);
      }
      commaSeparator = nextCommaSeparator;
      if (!alwaysRun) {
        break;
      }
    }
    formSection:
    {
      try {
        if (numberOfRecords == 0) {
          buffer.append(decode(19755, -5201));
          buffer.append(HtmlFactory.messageBox(
              bundle.getString(decode(19712, 5554)),
              false, userSession));
          buffer.append(decode(19731, -15566));
          buffer.append(decode(19813, 21913))
              .append(context.getBaseUrl())
              .append(decode(19838, -12438));
          buffer.append(decode(19823, -10511));
          buffer.append(decode(19827, -7789));
          buffer.append(decode(19734, -28038))
              .append(decode(19796, -28442))
              .append(decode(19830, 26232))
              .append(context.getResourceString(decode(19726, -4345)))
              .append(decode(19838, -12438));
          buffer.append(decode(19755, -5201));
          if (alwaysRun) {
            break formSection;
          }
        }
      } catch (AppException ex) {
        throw unwrapException(ex);
      }

      HtmlUtil.startBlock(buffer);
      appendStringList(buffer, attemptIdsBuffer);
      HtmlUtil.endBlock(buffer);
      buffer.append(decode(19736, -29306))
            .append(decode(19720, 15023));
      buffer.append(decode(19802, 25541));
      buffer.append(decode(19715, 20749));
      Input scriptButton = HtmlFactory.button(decode(19782, -5609),
          context.getBundle().getString(decode(19822, 26910)));
      Input selectionSubmit;
      try {
        scriptButton.setOnClick(decode(19774, 9545));
        buffer.append(scriptButton);
        buffer.append(decode(19786, -15503));
        buffer.append(decode(19715, 20749));
        buffer.append(HtmlFactory.hiddenInput(reviewHeaderLabel,
            attemptIdsBuffer.toString()));
        selectionSubmit = HtmlFactory.submitButton(decode(19737, -5115),
            bundle.getString(decode(19789, 4765)));
      } catch (AppException ex) {
        throw unwrapException(ex);
      }
      try {
        buffer.append(selectionSubmit.setDisabled(attemptCount == 0));
        buffer.append(decode(19786, -15503));
        buffer.append(decode(19755, -5201));
        if (accessRights.hasPermission(MenuFunction.RO_ALLOW_EXAM_GRADING)) {
          buffer.append(decode(19728, 32431)).append(context.getBaseUrl())
              .append(decode(19838, -12438));
          buffer.append(HtmlFactory.hiddenInput(decode(19785, -31429), encryptedKey));
          buffer.append(HtmlFactory.hiddenInput(decode(19727, -8373), filterKey));
          buffer.append(HtmlFactory.hiddenInput(decode(19783, 2268), decode(19820, -19134)));
          buffer.append(HtmlFactory.submitButton(decode(19767, -13009),
              bundle.getString(decode(19808, -28569))));
          buffer.append(decode(19809, -6636));
        }
      } catch (AppException ex) {
        throw unwrapException(ex);
      }
      buffer.append(decode(19800, 17294)).append(context.getBaseUrl())
          .append(decode(19838, -12438));
      buffer.append(HtmlFactory.hiddenInput(decode(19783, 2268), decode(19836, 21501)));
      buffer.append(HtmlFactory.hiddenInput(decode(19718, 8571), encryptedKey));
      buffer.append(HtmlFactory.hiddenInput(decode(19812, -26855), planKey));
      buffer.append(HtmlFactory.submitButton(decode(19767, -13009),
          bundle.getString(decode(19739, -15283))));
      buffer.append(decode(19809, -6636));

      Input backButton = HtmlFactory.button(decode(19803, 16129),
          bundle.getString(decode(19825, -14995)));
      backButton.setOnClick(decode(19791, 3827) +
          context.getBaseUrl() +
          decode(19713, 32427) +
          escapeScript(encryptedKey) +
          decode(19837, 6422));
      buffer.append(decode(19715, 20749));
      buffer.append(backButton);
      buffer.append(decode(19786, -15503));

      buffer.append(decode(19800, 17294)).append(context.getBaseUrl())
          .append(decode(19838, -12438));
      buffer.append(HtmlFactory.hiddenInput(decode(19783, 2268), decode(19815, -11683)));
      buffer.append(HtmlFactory.submitButton(decode(19767, -13009),
          bundle.getString(decode(19726, -4345))));
      buffer.append(decode(19809, -6636));
      buffer.append(decode(19742, 28777));
    }
    buffer.append(decode(19811, 28796));
  }

  public static final void renderGradingPage(TransactionContext context) {
    AccessRights accessControl = context.getAccessControl();
    UserSession userSession = context.getUserSession();
    ResourceBundle bundle = context.getBundle();
    StringBuilder buffer = context.getPageBuffer();
    String commaSeparator = decode(19788, 20225);
    String nextCommaSeparator;
    StringBuilder fileIdsBuffer = new StringBuilder(500);
    String filterKey = context.getStringParameter(decode(19760, 1017), EMPTY);
    String encryptedKey = context.getStringParameter(decode(19819, -10423), EMPTY);
    boolean alwaysRun = ControlFlags.disabled();
    String userId = context.getStringParameter(decode(19812, -26855), EMPTY);
    ContextManager cm = context.getContextManager();
    Connection connection = context.getConnection();
    Course course = cm.getCourseService().getCourseCache().getCourse(connection, encryptedKey);
    Feature feature = course.getFeature();
    ContactInfo contactInfo = new ContactInfo(
        course.getTitle(), encryptedKey);
    String label = context.getTitleAndIdFormat().format(contactInfo);
    ContextPageWriter.writeHeader(buffer, cm, context);
    buffer.append(decode(19758, 8060))
        .append(decode(19824, -13488));
    int records = 0;
    for (CourseEntry entry : EnrollmentDao.findEntries(connection, encryptedKey, filterKey,
        cm.getSettings().gradingSettings.getValue())) {
      try {
        if (isExcludedStatus(entry) && !alwaysRun) {
          continue;
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      try {
        if ((!Validate.isBlank(entry.getRemark())) && (
            (!EMPTY.equals(entry.getRemark())) && (!alwaysRun))) {
          continue;
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      try {
        if (entry.getUserId().equals(userSession.getUserId()) && !alwaysRun) {
          continue;
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      boolean selectable;
      try {
        records += 1;
        selectable = (entry.getStatus() != CourseStatus.PENDING_APPROVAL)
            && (entry.getStatus() != CourseStatus.WAITLISTED);
      } catch (AppException e) {
        throw unwrapException(e);
      }

      int userIndex = userSession.getUserIndex(entry.getUserId());
      try {
        if (records == 1) {
          buffer.append(decode(19746, -10343))
              .append(MessageFormat.format(bundle.getString(decode(19817, 20039)), label));

          if (feature == Feature.FILTERED) {
            buffer.append(decode(19832, -1926)).append
                (
                    bundle.getString(decode(19831, -12637)) + decode(19784, -25683)
                ).append(escapeHtml(filterKey));
          }

          buffer.append(decode(19722, -12760))
              .append(decode(19763, 21245))
              .append(decode(19771, -25681))
              .append(createStyledLabel(bundle, decode(19745, 20123)))
              .append(createStyledLabel(bundle, decode(19748, 2892)))
              .append(createStyledLabel(bundle, decode(19814, -2370)))
              .append(createStyledLabel(bundle, decode(19765, -25289)))
              .append(createStyledLabel(bundle, decode(19725, 10975)))
              .append(createStyledLabel(bundle, decode(19751, -11740)))
              .append(decode(19792, 28626));
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      buffer.append(decode(19816, -20796)).append(commaSeparator).append(EMPTY);

      buffer.append(decode(19821, -1036));
      UserName userName = new UserName(entry.getPid(), entry.getLastName(), entry.getFirstName());
      try {
        String nameAndPid = cm.getNameFormatter().formatNameAndPid(userName);
        buffer.append(nameAndPid);
        if (selectable) {
          fileIdsBuffer.append(entry.getEntryId()).append(EMPTY);
        }
        buffer.append(HtmlFactory.hiddenInput(
            decode(19743, 12456) + entry.getEntryId(), EMPTY));
        String detailCell = decode(19761, -15716)
            + (entry.getDetail() != null ? escapeHtml(entry.getDetail()) : EMPTY)
            + decode(19786, -15503);
        buffer.append(detailCell);
      } catch (AppException e) {
        throw unwrapException(e);
      }
      appendStatus(buffer, entry.getStatus(), context.getLocale());
      Map<String, String> itemsMap = loadGradeItems(connection, TranscriptHelper.getTranscriptId(
          connection,
          entry.getEntryId()));
      try {
        buffer.append(decode(19805, -23768));
        appendEntries(buffer,
            connection,
            itemsMap,
            context.getBundle());
        buffer.append(decode(19786, -15503));
        buffer.append(decode(19821, -1036));
        buffer.append(decode(19781, 17254));
        buffer.append(decode(19716, -16563));
        buffer.append(cm.getUrl(decode(19717, -21354)));
        buffer.append(decode(19719, 3083)).append(context.encryptStringParameter(entry.getEntryId()));
        buffer.append(decode(19759, 4830));
        buffer.append(decode(19762, -11273));
        buffer.append(decode(19738, 31008));
        buffer.append(decode(19714, -1886)).append(entry.getUserId());
        buffer.append(decode(19839, 27380)).append(userIndex);
        buffer.append(decode(19780, 13017));
        buffer.append(decode(19775, 3399));
        buffer.append(EMPTY);
        buffer.append(bundle.getString(decode(19795, -286)));
        buffer.append(decode(19790, -26659));
        buffer.append(decode(19786, -15503));
        buffer.append(decode(19821, -1036));
        buffer.append(buildNameList(connection,
            itemsMap.keySet()));
        buffer.append(decode(19786, -15503));
        buffer.append(HtmlFactory.hiddenInput(
            decode(19777, -27634) + entry.getEntryId(),
            entry.getUserId()));
        buffer.append(decode(19792, 28626));
        if (commaSeparator.equals(decode(19788, 20225))) {
          nextCommaSeparator = decode(19766, 21225);
        } else {
          nextCommaSeparator = decode(19788, 20225);
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      commaSeparator = nextCommaSeparator;
      if (alwaysRun) {
        break;
      }
    }

    formSection:
    {
      try {
        if (records == 0) {
          buffer.append
              (
                  HtmlFactory.messageBox(
                      bundle.getString(
                          decode(19712, 5554)
                      ),
                      false, userSession
                  ));
          buffer.append(decode(19731, -15566));
          HtmlFactory.appendNotice
              (
                  buffer,
                  bundle.getString(
                      decode(19726, -4345)
                  ));
          if (!alwaysRun) {
            break formSection;
          }
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      HtmlUtil.startBlock(buffer);
      appendStringList(buffer, fileIdsBuffer);
      HtmlUtil.endBlock(buffer);

      buffer
          .append(decode(19736, -29306))
          .append(decode(19720, 15023));
      buffer.append(decode(19832, -1926));
      buffer.append(decode(19755, -5201));
      buffer.append(decode(19793, -21962));
      buffer.append(decode(19715, 20749));

      Input feedbackButton = HtmlFactory.button(
          decode(19782, -5609),
          context.getBundle().getString(decode(19822, 26910)));
      try {
        feedbackButton.setOnClick(decode(19774, 9545));
        buffer.append(feedbackButton);
        buffer.append(decode(19786, -15503));

        if (accessControl.hasPermission(MenuFunction.RO_ALLOW_EXAM_GRADING)) {
          buffer
              .append(decode(19728, 32431))
              .append(context.getBaseUrl())
              .append(decode(19838, -12438));
          buffer.append(HtmlFactory.hiddenInput(decode(19783, 2268), decode(19820, -19134)));
          buffer.append(HtmlFactory.hiddenInput(decode(19727, -8373), filterKey));
          buffer.append(HtmlFactory.hiddenInput(decode(19785, -31429), encryptedKey));
          buffer.append(HtmlFactory.submitButton(decode(19767, -13009),
              bundle.getString(decode(19808, -28569))));
          buffer.append(decode(19809, -6636));
        }
      } catch (AppException e) {
        throw unwrapException(e);
      }
      buffer.append(decode(19800, 17294))
            .append(context.getBaseUrl())
            .append(decode(19838, -12438));

      buffer.append(HtmlFactory.hiddenInput(decode(19783, 2268), decode(19836, 21501)));
      buffer.append(HtmlFactory.hiddenInput(decode(19718, 8571), encryptedKey));
      buffer.append(HtmlFactory.hiddenInput(decode(19812, -26855), userId));
      buffer.append(HtmlFactory.submitButton(decode(19767, -13009),
                               bundle.getString(decode(19739, -15283))));
      buffer.append(decode(19809, -6636));
      Input backButton = HtmlFactory.button(decode(19803, 16129),
          bundle.getString(decode(19825, -14995)));
      backButton.setOnClick(decode(19791, 3827) +
          context.getBaseUrl() + decode(19713, 32427) + escapeScript(encryptedKey) +
          decode(19837, 6422));
      buffer.append(decode(19715, 20749)).append(backButton).append(decode(19786, -15503));

      buffer.append(decode(19800, 17294))
            .append(context.getBaseUrl())
            .append(decode(19838, -12438));

      buffer.append(HtmlFactory.hiddenInput(decode(19783, 2268), decode(19815, -11683)));
      buffer.append(HtmlFactory.submitButton(decode(19767, -13009),
                               bundle.getString(decode(19726, -4345))));
      buffer.append(decode(19809, -6636));
      buffer.append(decode(19742, 28777));
    }
    buffer.append(decode(19811, 28796));
  }

  /**
   * Returns true for entries whose status is administrative entry, approval denied,
   * shared or resource.
   */
  private static final boolean isExcludedStatus(
      CourseEntry parameters) {
    boolean shouldInclude;
    try {
      shouldInclude = (parameters.getStatus() == CourseStatus.ADMINISTRATIVE_ENTRY) || (
          parameters.getStatus() == CourseStatus.APPROVAL_DENIED) ||
          (parameters.getStatus()
              == CourseStatus.SHARED) ||
          (parameters.getStatus() == CourseStatus.RESOURCE);
    } catch (AppException ex) {
      throw unwrapException(ex);
    }
    return shouldInclude;
  }

  private static final HeaderCell createStyledLabel(
      ResourceBundle bundle,
      String key) {
    key = bundle.getString(key);
    HeaderCell cell =
        new HeaderCell(key);
    key = decode(19741, -10123);
    cell.setClass(key);
    return cell;
  }

  private static AppException unwrapException(
      AppException exception) {
    return exception;
  }

  private static String escapeHtml(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '&':
          sb.append("&amp;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(c);
          break;
      }
    }
    return sb.toString();
  }

  private static String escapeScript(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      if (c < 128 && Character.isLetterOrDigit(c)) {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  private static String decode(int id, int seed) {
    int slot = (id ^ 19716) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();

      int start;
      switch (chars[0] & 255) {
        case 0:
          start = 140;
          break;
        case 1:
          start = 183;
          break;
        case 2:
          start = 182;
          break;
        case 3:
          start = 175;
          break;
        case 4:
          start = 64;
          break;
        case 5:
          start = 70;
          break;
        case 6:
          start = 177;
          break;
        case 7:
          start = 77;
          break;
        case 8:
          start = 167;
          break;
        case 9:
          start = 103;
          break;
        case 10:
          start = 129;
          break;
        case 11:
          start = 21;
          break;
        case 12:
          start = 17;
          break;
        case 13:
          start = 218;
          break;
        case 14:
          start = 242;
          break;
        case 15:
          start = 224;
          break;
        case 16:
          start = 42;
          break;
        case 17:
          start = 54;
          break;
        case 18:
          start = 195;
          break;
        case 19:
          start = 144;
          break;
        case 20:
          start = 135;
          break;
        case 21:
          start = 13;
          break;
        case 22:
          start = 185;
          break;
        case 23:
          start = 7;
          break;
        case 24:
          start = 206;
          break;
        case 25:
          start = 222;
          break;
        case 26:
          start = 86;
          break;
        case 27:
          start = 147;
          break;
        case 28:
          start = 47;
          break;
        case 29:
          start = 164;
          break;
        case 30:
          start = 219;
          break;
        case 31:
          start = 241;
          break;
        case 32:
          start = 48;
          break;
        case 33:
          start = 246;
          break;
        case 34:
          start = 72;
          break;
        case 35:
          start = 19;
          break;
        case 36:
          start = 105;
          break;
        case 37:
          start = 15;
          break;
        case 38:
          start = 41;
          break;
        case 39:
          start = 138;
          break;
        case 40:
          start = 130;
          break;
        case 41:
          start = 200;
          break;
        case 42:
          start = 123;
          break;
        case 43:
          start = 247;
          break;
        case 44:
          start = 25;
          break;
        case 45:
          start = 150;
          break;
        case 46:
          start = 255;
          break;
        case 47:
          start = 156;
          break;
        case 48:
          start = 59;
          break;
        case 49:
          start = 189;
          break;
        case 50:
          start = 0;
          break;
        case 51:
          start = 141;
          break;
        case 52:
          start = 29;
          break;
        case 53:
          start = 56;
          break;
        case 54:
          start = 131;
          break;
        case 55:
          start = 142;
          break;
        case 56:
          start = 76;
          break;
        case 57:
          start = 225;
          break;
        case 58:
          start = 133;
          break;
        case 59:
          start = 174;
          break;
        case 60:
          start = 23;
          break;
        case 61:
          start = 31;
          break;
        case 62:
          start = 132;
          break;
        case 63:
          start = 80;
          break;
        case 64:
          start = 172;
          break;
        case 65:
          start = 169;
          break;
        case 66:
          start = 243;
          break;
        case 67:
          start = 3;
          break;
        case 68:
          start = 160;
          break;
        case 69:
          start = 245;
          break;
        case 70:
          start = 159;
          break;
        case 71:
          start = 97;
          break;
        case 72:
          start = 205;
          break;
        case 73:
          start = 153;
          break;
        case 74:
          start = 248;
          break;
        case 75:
          start = 2;
          break;
        case 76:
          start = 227;
          break;
        case 77:
          start = 108;
          break;
        case 78:
          start = 213;
          break;
        case 79:
          start = 238;
          break;
        case 80:
          start = 230;
          break;
        case 81:
          start = 43;
          break;
        case 82:
          start = 215;
          break;
        case 83:
          start = 5;
          break;
        case 84:
          start = 100;
          break;
        case 85:
          start = 124;
          break;
        case 86:
          start = 35;
          break;
        case 87:
          start = 154;
          break;
        case 88:
          start = 228;
          break;
        case 89:
          start = 50;
          break;
        case 90:
          start = 37;
          break;
        case 91:
          start = 114;
          break;
        case 92:
          start = 95;
          break;
        case 93:
          start = 92;
          break;
        case 94:
          start = 217;
          break;
        case 95:
          start = 33;
          break;
        case 96:
          start = 194;
          break;
        case 97:
          start = 116;
          break;
        case 98:
          start = 121;
          break;
        case 99:
          start = 61;
          break;
        case 100:
          start = 98;
          break;
        case 101:
          start = 109;
          break;
        case 102:
          start = 209;
          break;
        case 103:
          start = 176;
          break;
        case 104:
          start = 90;
          break;
        case 105:
          start = 122;
          break;
        case 106:
          start = 127;
          break;
        case 107:
          start = 220;
          break;
        case 108:
          start = 27;
          break;
        case 109:
          start = 202;
          break;
        case 110:
          start = 96;
          break;
        case 111:
          start = 170;
          break;
        case 112:
          start = 62;
          break;
        case 113:
          start = 87;
          break;
        case 114:
          start = 24;
          break;
        case 115:
          start = 212;
          break;
        case 116:
          start = 52;
          break;
        case 117:
          start = 161;
          break;
        case 118:
          start = 10;
          break;
        case 119:
          start = 78;
          break;
        case 120:
          start = 152;
          break;
        case 121:
          start = 223;
          break;
        case 122:
          start = 106;
          break;
        case 123:
          start = 158;
          break;
        case 124:
          start = 68;
          break;
        case 125:
          start = 6;
          break;
        case 126:
          start = 229;
          break;
        case 127:
          start = 181;
          break;
        case 128:
          start = 38;
          break;
        case 129:
          start = 191;
          break;
        case 130:
          start = 65;
          break;
        case 131:
          start = 157;
          break;
        case 132:
          start = 115;
          break;
        case 133:
          start = 57;
          break;
        case 134:
          start = 45;
          break;
        case 135:
          start = 232;
          break;
        case 136:
          start = 34;
          break;
        case 137:
          start = 149;
          break;
        case 138:
          start = 32;
          break;
        case 139:
          start = 46;
          break;
        case 140:
          start = 82;
          break;
        case 141:
          start = 235;
          break;
        case 142:
          start = 94;
          break;
        case 143:
          start = 188;
          break;
        case 144:
          start = 136;
          break;
        case 145:
          start = 1;
          break;
        case 146:
          start = 66;
          break;
        case 147:
          start = 208;
          break;
        case 148:
          start = 251;
          break;
        case 149:
          start = 239;
          break;
        case 150:
          start = 63;
          break;
        case 151:
          start = 134;
          break;
        case 152:
          start = 233;
          break;
        case 153:
          start = 75;
          break;
        case 154:
          start = 67;
          break;
        case 155:
          start = 231;
          break;
        case 156:
          start = 20;
          break;
        case 157:
          start = 101;
          break;
        case 158:
          start = 236;
          break;
        case 159:
          start = 113;
          break;
        case 160:
          start = 60;
          break;
        case 161:
          start = 18;
          break;
        case 162:
          start = 91;
          break;
        case 163:
          start = 107;
          break;
        case 164:
          start = 28;
          break;
        case 165:
          start = 9;
          break;
        case 166:
          start = 139;
          break;
        case 167:
          start = 249;
          break;
        case 168:
          start = 197;
          break;
        case 169:
          start = 192;
          break;
        case 170:
          start = 22;
          break;
        case 171:
          start = 226;
          break;
        case 172:
          start = 250;
          break;
        case 173:
          start = 84;
          break;
        case 174:
          start = 44;
          break;
        case 175:
          start = 81;
          break;
        case 176:
          start = 69;
          break;
        case 177:
          start = 137;
          break;
        case 178:
          start = 187;
          break;
        case 179:
          start = 120;
          break;
        case 180:
          start = 199;
          break;
        case 181:
          start = 83;
          break;
        case 182:
          start = 146;
          break;
        case 183:
          start = 71;
          break;
        case 184:
          start = 85;
          break;
        case 185:
          start = 196;
          break;
        case 186:
          start = 118;
          break;
        case 187:
          start = 143;
          break;
        case 188:
          start = 8;
          break;
        case 189:
          start = 89;
          break;
        case 190:
          start = 171;
          break;
        case 191:
          start = 190;
          break;
        case 192:
          start = 151;
          break;
        case 193:
          start = 16;
          break;
        case 194:
          start = 168;
          break;
        case 195:
          start = 155;
          break;
        case 196:
          start = 240;
          break;
        case 197:
          start = 178;
          break;
        case 198:
          start = 254;
          break;
        case 199:
          start = 26;
          break;
        case 200:
          start = 74;
          break;
        case 201:
          start = 186;
          break;
        case 202:
          start = 88;
          break;
        case 203:
          start = 210;
          break;
        case 204:
          start = 11;
          break;
        case 205:
          start = 128;
          break;
        case 206:
          start = 173;
          break;
        case 207:
          start = 204;
          break;
        case 208:
          start = 234;
          break;
        case 209:
          start = 53;
          break;
        case 210:
          start = 73;
          break;
        case 211:
          start = 55;
          break;
        case 212:
          start = 203;
          break;
        case 213:
          start = 36;
          break;
        case 214:
          start = 253;
          break;
        case 215:
          start = 126;
          break;
        case 216:
          start = 39;
          break;
        case 217:
          start = 79;
          break;
        case 218:
          start = 201;
          break;
        case 219:
          start = 14;
          break;
        case 220:
          start = 102;
          break;
        case 221:
          start = 99;
          break;
        case 222:
          start = 145;
          break;
        case 223:
          start = 51;
          break;
        case 224:
          start = 211;
          break;
        case 225:
          start = 148;
          break;
        case 226:
          start = 244;
          break;
        case 227:
          start = 221;
          break;
        case 228:
          start = 162;
          break;
        case 229:
          start = 104;
          break;
        case 230:
          start = 49;
          break;
        case 231:
          start = 216;
          break;
        case 232:
          start = 93;
          break;
        case 233:
          start = 111;
          break;
        case 234:
          start = 214;
          break;
        case 235:
          start = 237;
          break;
        case 236:
          start = 30;
          break;
        case 237:
          start = 180;
          break;
        case 238:
          start = 112;
          break;
        case 239:
          start = 166;
          break;
        case 240:
          start = 119;
          break;
        case 241:
          start = 58;
          break;
        case 242:
          start = 207;
          break;
        case 243:
          start = 198;
          break;
        case 244:
          start = 163;
          break;
        case 245:
          start = 40;
          break;
        case 246:
          start = 252;
          break;
        case 247:
          start = 110;
          break;
        case 248:
          start = 125;
          break;
        case 249:
          start = 179;
          break;
        case 250:
          start = 193;
          break;
        case 251:
          start = 4;
          break;
        case 252:
          start = 117;
          break;
        case 253:
          start = 12;
          break;
        case 254:
          start = 184;
          break;
        default:
          start = 165;
          break;
      }

      int evenKey = (seed & 255) - start;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - start;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] = (char) (chars[pos] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 255;
        } else {
          chars[pos] = (char) (chars[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 255;
        }
      }

      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }
}
