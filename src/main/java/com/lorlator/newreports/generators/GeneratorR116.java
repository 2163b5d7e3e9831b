package com.lorlator.newreports.generators;

import com.google.common.collect.Lists;
import com.lorlator.text.BooleanText;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.jobprofile.UserLookupDao;
import com.lorlator.dao.jobprofile.CompetencyDao;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.competency.model.JobProfileItem;
import com.lorlator.util.EKPDate;
import com.lorlator.dao.SqlUtil;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class GeneratorR116 extends AbstractReportGenerator {
   private static final String LAST_HEADER_KEY;
   private static final String FOURTH_HEADER_KEY;
   private static final String THIRD_HEADER_KEY;
   private static final String ALT_HEADER_KEY;
   private static final String ALT_LABEL_KEY;
   private static final String ALT_COLUMN_KEY;
   private static final String ALT_OPTION_KEY;
   private ResourceBundle resourceBundle;
   private NameFormat nameFormat;
   private boolean multipleOptions;
   private String[][] reportRows = DEFAULT_ROWS;

   String previousGroupKey = null;
   String previousStatus = null;
   private static final String[] ENCODED_STRINGS;
   private static final String[] DECODED_STRINGS;

   // Unpacks the string table read by decode()
   static {
      String[] decoded = new String[61];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\n';
      int position = -1;
      int key = 158;
      boolean secondPart = false;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 192;
                  break;
               case 1:
                  mask = 100;
                  break;
               case 2:
                  mask = 231;
                  break;
               case 3:
                  mask = 189;
                  break;
               case 4:
                  mask = 23;
                  break;
               case 5:
                  mask = 245;
                  break;
               default:
                  mask = 83;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (secondPart) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0002';
         position = -1;
         key = 100;
         secondPart = true;
      }
      ENCODED_STRINGS = decoded;
      DECODED_STRINGS = new String[61];
      LAST_HEADER_KEY = decode(-7641, 1863);
      ALT_HEADER_KEY = decode(-7643, -15696);
      ALT_LABEL_KEY = decode(-7636, 13067);
      ALT_OPTION_KEY = decode(-7638, -32515);
      FOURTH_HEADER_KEY = decode(-7674, -2146);
      ALT_COLUMN_KEY = decode(-7625, -20974);
      THIRD_HEADER_KEY = decode(-7627, 32620);
   }

   public GeneratorR116(String baseDir, OutputFormatter formatter) {
      super(baseDir, formatter);
   }

   @Override
   protected String getReportName() {
      return decode(-7678, -7870);
   }

   @Override
   protected Collection<String> getRequiredParams(ReportContext context) {
      List params = new ArrayList<String>();
      params.add(decode(-7679, 16424));
      params.add(decode(-7617, 6910));
      params.add(decode(-7627, 32620));
      params.add(decode(-7674, -2146));
      params.add(decode(-7641, 1863));
      return params;
   }

   @Override
   protected void populateReport(ReportContext context, OutputFormatter formatter) throws SQLException {
      ContextManager cm = context.getContextManager();
      this.resourceBundle = context.getResourceBundle();
      this.nameFormat = context.getNameFormat();
      Connection connection = context.getConnection();
      Organization2 organization = Organization2.load(cm, connection, ReportOptionsKey.ORGANIZATION.getValue(context));
      Set<String> selectedJobProfiles = context.getOptions().getValues(ReportOptionsKey.JOB_PROFILES);
      this.multipleOptions = selectedJobProfiles.isEmpty() || selectedJobProfiles.size() > 1;
      String query = buildQuery(Utility.getExtendedParams(context), selectedJobProfiles);
      String[] columnLabels = this.getHeaderLabels();
      Double requirementsMet = null;
      try (PreparedStatement selectRoleData = connection.prepareStatement(query)) {
         selectRoleData.setString(1, organization.getId());
         requirementsMet = this.writeRows(context, formatter, selectRoleData, columnLabels.length);
      } finally {
         this.reportRows = requirementsMet == null ? new String[0][0] : new String[][]{new String[]{this.resourceBundle.getString(decode(-7637, -15507)), requirementsMet != null ? BooleanFormat.formatDecimal(2, requirementsMet.doubleValue()) + "" : decode(-7655, 6452)}};
      }
   }

   @Override
   protected String[][] getRows() {
      return this.reportRows;
   }

   private final String[] getHeaderLabels() {
      return new String[]{this.resourceBundle.getString(decode(-7679, 16424)), this.resourceBundle.getString(decode(-7617, 6910)), this.resourceBundle.getString(decode(-7627, 32620)), this.resourceBundle.getString(decode(-7674, -2146)), this.resourceBundle.getString(decode(-7641, 1863))};
   }

   private final String[] getSummaryHeaders(ReportContext ctx) {
      ArrayList<String> result = Lists.newArrayList();
      result.add(this.resourceBundle.getString(decode(-7623, -9567)));
      result.add(this.resourceBundle.getString(decode(-7650, 7531)));
      result.add(this.resourceBundle.getString(decode(-7649, 26227)));
      result.add(this.resourceBundle.getString(decode(-7648, 9563)));
      result.add(this.resourceBundle.getString(decode(-7675, 21964)));
      result.add(this.resourceBundle.getString(decode(-7622, -27891)));
      result.add(this.resourceBundle.getString(decode(-7624, 26000)));
      if (ctx.getContextManager().isMetRequirementShown()) {
         result.add(this.resourceBundle.getString(decode(-7647, -6394)));
      }
      result.add(this.resourceBundle.getString(decode(-7671, 3646)));
      return result.toArray(new String[result.size()]);
   }

   private final Double writeRows(ReportContext context, OutputFormatter formatter, PreparedStatement preparedStatement, int width) throws SQLException {
      boolean singlePass = ReportGeneratorConstants.isSinglePass();
      Locale locale = this.resourceBundle.getLocale();
      ResultSet resultSet = null;

      ReportData reportData;
      try {
         resultSet = preparedStatement.executeQuery();
         reportData = this.readRows(resultSet);
      } finally {
         try {
            if (resultSet != null) {
               resultSet.close();
            }
         } catch (SQLException e) {
            throw GeneratorR116.passThrough(e);
         }
      }

      if (reportData != null) {
         List<String> pids = (List<String>)ReportData.rows(reportData).stream().map(GeneratorR116::getRowName).collect(Collectors.toList());
         Map<String, List<JobProfileItem>> groupJobProfiles = UserLookupDao.loadItems(context.getConnection(), pids);

         for (RowData rowData : (List<RowData>)ReportData.rows(reportData)) { // this is the main loop
            String firstName = RowData.firstName(rowData);
            String lastName = RowData.lastName(rowData);
            String pid = RowData.pid(rowData);
            String roleName = RowData.roleName(rowData);
            String status = RowData.status(rowData) == null ? this.resourceBundle.getString(decode(-7619, 648)) : RowData.status(rowData);
            String itemName = RowData.itemName(rowData);
            String nameAndPid = this.nameFormat.formatNameAndPid(new UserName(pid, firstName, lastName));
            String groupKey = RowData.groupKey(rowData);

            boolean samePid = pid.equals(previousGroupKey);
            boolean sameStatus = groupKey.equals(previousStatus);
            String formattedName = RowData.formattedName(rowData);
            if (!samePid || !sameStatus) {
               if (previousGroupKey != null) {
                  formatter.endTable();
                  formatter.writeBlankRow();
               }
               if (!samePid) {
                  Cell2[] row = new Cell2[width];
                  // populate the output line with actual data
                  int index = 0;
                  row[index++] = CellFactory.create(roleName);
                  row[index++] = CellFactory.create(nameAndPid);
                  row[index++] = CellFactory.create(status);
                  row[index++] = CellFactory.create(itemName);

                  String metstr = RowData.learningCode(rowData);
                  Boolean met = ReportData.flags(reportData).get(metstr);
                  boolean itemMet = met != null ? met : true;

                  row[index++] = CellFactory.create(new BooleanText(itemMet).localize(locale));

                  formatter.writeRow(row);
               }

               writeNameLines(RowData.key(rowData), joinNames(groupJobProfiles.get(RowData.groupKey(rowData))), formattedName, formatter);

               // add headers
               formatter.writeHeaderRow(getSummaryHeaders(context));

               previousStatus = groupKey;
               previousGroupKey = pid;
            }

            String courseName = RowData.courseName(rowData);
            String courseCode = RowData.courseCode(rowData);
            boolean required = RowData.itemMet(rowData);
            String reqFlag = RowData.reqFlag(rowData);
            String options = RowData.options(rowData);
            String notes = RowData.notes(rowData);

            String learningCode = RowData.learningCode(rowData);

            Enrollment[] enrollments = CompetencyDao.loadEnrollments(context.getContextManager(), context.getConnection(), learningCode, groupKey, false);

            int extraColumns = context.getContextManager().isMetRequirementShown() ? 1 : 0;

            Cell2[] enrollmentRow = new Cell2[8 + extraColumns];

            enrollmentRow[0] = CellFactory.create(courseCode);
            enrollmentRow[1] = CellFactory.create(reqFlag);
            enrollmentRow[2] = CellFactory.create(options);
            enrollmentRow[3] = CellFactory.create(notes);

            enrollmentRow[4] = CellFactory.create(new BooleanText(required).localize(locale));

            boolean isFirst = true;
            boolean found = false;

            for (Enrollment enrollmentRowData : enrollments) {
               if (enrollmentRowData.getCourseName().equals(courseName)) {
                  found = true;
                  if (!isFirst) {
                     enrollmentRow[0] = CellFactory.create("");
                     enrollmentRow[1] = CellFactory.create("");
                     enrollmentRow[2] = CellFactory.create("");
                     enrollmentRow[3] = CellFactory.create("");
                     enrollmentRow[4] = CellFactory.create("");
                     if (singlePass) {
                        isFirst = false;
                     }
                  } else {
                     isFirst = false;
                  }

                  enrollmentRow[5] = CellFactory.create(enrollmentRowData.getTitle());
                  String statusText = "";
                  String itemMet = "";
                  String dateText = "";
                  boolean met = enrollmentRowData.isMet();

                  if (met) {
                     itemMet = new BooleanText(met).localize(locale);
                     dateText = EKPDate.showDate(enrollmentRowData.getDate(), locale, context.getTimeZone());
                  }

                  // a met enrollment shows no status
                  if ((!met || singlePass) && enrollmentRowData.getStatus().ordinal() != CourseStatus.UNKNOWN.ordinal()) {
                     statusText = CourseStatus.fromOrdinal(enrollmentRowData.getStatus().ordinal()).getLabel().localize(context.getUserLocale()).toUpperCase();
                     if (CourseStatus.hasOutcome(enrollmentRowData.getStatus().ordinal())) {
                        met = enrollmentRowData.isMet();
                        itemMet = new BooleanText(met).localize(locale);
                        dateText = EKPDate.showDate(enrollmentRowData.getDate(), context.getUserLocale(), context.getTimeZone());
                     }
                  }

                  if (extraColumns == 1) {
                     enrollmentRow[7] = CellFactory.create(itemMet);
                  }
                  enrollmentRow[6] = CellFactory.create(statusText);
                  enrollmentRow[7 + extraColumns] = CellFactory.create(dateText);
                  formatter.writeRow(enrollmentRow);
               }

               if (singlePass) {
                  break;
               }
            }

            if (!found) {
               enrollmentRow[5] = CellFactory.create("");
               enrollmentRow[6] = CellFactory.create("");
               enrollmentRow[7] = CellFactory.create("");
               if (extraColumns == 1) {
                  enrollmentRow[8] = CellFactory.create("");
               }

               formatter.writeRow(enrollmentRow);
            }

            if (singlePass) {
               break;
            }
         }

         if (this.previousGroupKey != null) {
            formatter.endTable();
            formatter.writeBlankRow();
         }

         return new PercentageOfAllJobProfileRequirementsMet(ReportData.flags(reportData)).calculate();
      } else {
         return null;
      }
   }

   private void writeNameLines(String key, String jobProfiles, String labelKey, OutputFormatter formatter) {
      boolean singlePass = ReportGeneratorConstants.isSinglePass();
      if (this.multipleOptions) {
         String keyLine = this.resourceBundle.getString(decode(-7658, 12600)) + decode(-7662, 3660) + key;
         if (StringUtils.isNotEmpty(jobProfiles)) {
            String lastNameLine = this.resourceBundle.getString(decode(-7620, -31452)) + decode(-7662, 3660) + jobProfiles;
            formatter.writeHeaderRow(keyLine, lastNameLine, "", "", "");
            formatter.endTable();
            if (singlePass) {
               formatter.writeSectionTitle(keyLine);
            }
         } else {
            formatter.writeSectionTitle(keyLine);
         }

         if (StringUtils.isNotBlank(labelKey)) {
            formatter.writeSectionTitle(this.resourceBundle.getString(decode(-7651, 17705)) + decode(-7662, 3660) + this.resourceBundle.getString(labelKey));
         }
      }
   }

   private static final String buildQuery(Utility.ExtendedParams params, Set<String> jobProfileIds) {
      final StringBuilder sb = new StringBuilder(255);
      sb.append(decode(-7645, 9393))
         .append(decode(-7657, -13987)).append(decode(-7666, 27329)).append(decode(-7630, -16806))
         .append(decode(-7628, -8416)).append(decode(-7635, 20329)).append(decode(-7632, 1432))
         .append(decode(-7673, -16685)).append(decode(-7631, 20895)).append(decode(-7654, 17706))
         .append(decode(-7633, 22021));
      if ((jobProfileIds != null) && (!jobProfileIds.isEmpty())) {
         sb.append(decode(-7677, -22581) + SqlUtil.toInList(jobProfileIds) + decode(-7659, -30698));
      }
      Utility.appendExtendedParams(sb, decode(-7646, 8394), params);
      sb.append(decode(-7667, -776));

      return sb.toString();
   }

   private GeneratorR116.ReportData readRows(ResultSet resultSet) throws SQLException {
      String lastLearningCode = null;
      boolean singlePass = ReportGeneratorConstants.isSinglePass();
      String lastGroupKey = null;
      boolean lastReqFlag = true;
      Map<String, Boolean> reqFlags = new HashMap();
      List<RowData> rows = new ArrayList<>();
      for (; resultSet.next(); ) {
         String firstName = resultSet.getString(decode(-7621, 24455));
         String lastName = resultSet.getString(decode(-7668, -31472));
         String pid = resultSet.getString(decode(-7642, -18070));
         String roleName = resultSet.getString(decode(-7680, -27198));
         String status = resultSet.getString(decode(-7656, -25386));
         String itemName = resultSet.getString(decode(-7660, -21466));
         String groupKey = resultSet.getString(decode(-7653, -9198));
         String formattedName = resultSet.getString(decode(-7665, 22613));
         String key = resultSet.getString(decode(-7644, -27527));
         String courseName = resultSet.getString(decode(-7640, -1334));
         boolean hasMetItem = BooleanFormat.parseBoolean(resultSet.getString(decode(-7652, 29261)));
         String courseCode = resultSet.getString(decode(-7672, 24493));
         String reqFlag = resultSet.getString(decode(-7676, -14753));
         String options = resultSet.getString(decode(-7669, -15466));
         String learningCode = resultSet.getString(decode(-7618, -22374));
         boolean reqMet = BooleanFormat.parseBoolean(resultSet.getString(decode(-7670, 15563)));
         String notes = resultSet.getString(decode(-7629, -26393));

         reqFlags.putIfAbsent(learningCode, true);
         if (!learningCode.equals(lastLearningCode)) {
            putGroupFlag(reqFlags, lastLearningCode, lastReqFlag);
            lastReqFlag = reqMet;
            lastGroupKey = groupKey;
            lastLearningCode = learningCode;
         }
         if (!groupKey.equals(lastGroupKey)) {
            lastReqFlag = lastReqFlag && reqMet;
            lastGroupKey = groupKey;
         }

         rows.add(new RowData(firstName, lastName, pid, roleName, status, itemName, groupKey, formattedName, key, courseName, hasMetItem, courseCode, reqFlag, options, learningCode, notes));
         if (singlePass) {
            break;
         }
      }
      putGroupFlag(reqFlags, lastLearningCode, lastReqFlag);
      return new ReportData(reqFlags, rows);
   }

   private void putGroupFlag(Map<String, Boolean> flags, String lastGroupKey, boolean flag) {
      if (lastGroupKey != null) {
         flags.put(lastGroupKey, flag);
      }
   }

   private String joinNames(List<JobProfileItem> jobProfiles) {
      return jobProfiles != null ? jobProfiles.stream().map(GeneratorR116::formatItem).collect(Collectors.joining("")) : "";
   }

   private static String formatItem(JobProfileItem item) {
      return item.code + "" + item.name + "";
   }

   private static String getRowName(final RowData rowData) {
      return RowData.groupKey(rowData);
   }

   private static final <T extends Throwable> T passThrough(T original) {
      return original;
   }

   // Returns the string table entry for the given code, decoding it on first use
   private static String decode(int code, int keyBits) {
      int index = (code ^ 0xffffe22e) & 0xffff;
      if (DECODED_STRINGS[index] == null) {
         char[] chars = ENCODED_STRINGS[index].toCharArray();
         int seed;
         switch (chars[0] & 0xff) {
            case 0:
               seed = 128;
               break;
            case 1:
               seed = 172;
               break;
            case 2:
               seed = 91;
               break;
            case 3:
               seed = 70;
               break;
            case 4:
               seed = 196;
               break;
            case 5:
               seed = 44;
               break;
            case 6:
               seed = 90;
               break;
            case 7:
               seed = 232;
               break;
            case 8:
               seed = 15;
               break;
            case 9:
               seed = 137;
               break;
            case 10:
               seed = 155;
               break;
            case 11:
               seed = 127;
               break;
            case 12:
               seed = 249;
               break;
            case 13:
               seed = 162;
               break;
            case 14:
               seed = 220;
               break;
            case 15:
               seed = 31;
               break;
            case 16:
               seed = 102;
               break;
            case 17:
               seed = 34;
               break;
            case 18:
               seed = 123;
               break;
            case 19:
               seed = 226;
               break;
            case 20:
               seed = 138;
               break;
            case 21:
               seed = 251;
               break;
            case 22:
               seed = 1;
               break;
            case 23:
               seed = 121;
               break;
            case 24:
               seed = 2;
               break;
            case 25:
               seed = 134;
               break;
            case 26:
               seed = 190;
               break;
            case 27:
               seed = 254;
               break;
            case 28:
               seed = 156;
               break;
            case 29:
               seed = 203;
               break;
            case 30:
               seed = 94;
               break;
            case 31:
               seed = 7;
               break;
            case 32:
               seed = 228;
               break;
            case 33:
               seed = 22;
               break;
            case 34:
               seed = 238;
               break;
            case 35:
               seed = 201;
               break;
            case 36:
               seed = 214;
               break;
            case 37:
               seed = 8;
               break;
            case 38:
               seed = 108;
               break;
            case 39:
               seed = 178;
               break;
            case 40:
               seed = 61;
               break;
            case 41:
               seed = 223;
               break;
            case 42:
               seed = 80;
               break;
            case 43:
               seed = 216;
               break;
            case 44:
               seed = 152;
               break;
            case 45:
               seed = 13;
               break;
            case 46:
               seed = 114;
               break;
            case 47:
               seed = 6;
               break;
            case 48:
               seed = 81;
               break;
            case 49:
               seed = 38;
               break;
            case 50:
               seed = 136;
               break;
            case 51:
               seed = 188;
               break;
            case 52:
               seed = 27;
               break;
            case 53:
               seed = 55;
               break;
            case 54:
               seed = 149;
               break;
            case 55:
               seed = 197;
               break;
            case 56:
               seed = 74;
               break;
            case 57:
               seed = 153;
               break;
            case 58:
               seed = 115;
               break;
            case 59:
               seed = 17;
               break;
            case 60:
               seed = 86;
               break;
            case 61:
               seed = 174;
               break;
            case 62:
               seed = 89;
               break;
            case 63:
               seed = 25;
               break;
            case 64:
               seed = 158;
               break;
            case 65:
               seed = 243;
               break;
            case 66:
               seed = 40;
               break;
            case 67:
               seed = 199;
               break;
            case 68:
               seed = 82;
               break;
            case 69:
               seed = 65;
               break;
            case 70:
               seed = 252;
               break;
            case 71:
               seed = 12;
               break;
            case 72:
               seed = 36;
               break;
            case 73:
               seed = 64;
               break;
            case 74:
               seed = 219;
               break;
            case 75:
               seed = 237;
               break;
            case 76:
               seed = 103;
               break;
            case 77:
               seed = 139;
               break;
            case 78:
               seed = 83;
               break;
            case 79:
               seed = 221;
               break;
            case 80:
               seed = 206;
               break;
            case 81:
               seed = 135;
               break;
            case 82:
               seed = 14;
               break;
            case 83:
               seed = 78;
               break;
            case 84:
               seed = 28;
               break;
            case 85:
               seed = 218;
               break;
            case 86:
               seed = 164;
               break;
            case 87:
               seed = 241;
               break;
            case 88:
               seed = 109;
               break;
            case 89:
               seed = 96;
               break;
            case 90:
               seed = 245;
               break;
            case 91:
               seed = 88;
               break;
            case 92:
               seed = 195;
               break;
            case 93:
               seed = 184;
               break;
            case 94:
               seed = 215;
               break;
            case 95:
               seed = 150;
               break;
            case 96:
               seed = 159;
               break;
            case 97:
               seed = 43;
               break;
            case 98:
               seed = 160;
               break;
            case 99:
               seed = 194;
               break;
            case 100:
               seed = 111;
               break;
            case 101:
               seed = 210;
               break;
            case 102:
               seed = 72;
               break;
            case 103:
               seed = 244;
               break;
            case 104:
               seed = 145;
               break;
            case 105:
               seed = 163;
               break;
            case 106:
               seed = 79;
               break;
            case 107:
               seed = 213;
               break;
            case 108:
               seed = 148;
               break;
            case 109:
               seed = 105;
               break;
            case 110:
               seed = 117;
               break;
            case 111:
               seed = 144;
               break;
            case 112:
               seed = 26;
               break;
            case 113:
               seed = 255;
               break;
            case 114:
               seed = 32;
               break;
            case 115:
               seed = 104;
               break;
            case 116:
               seed = 30;
               break;
            case 117:
               seed = 154;
               break;
            case 118:
               seed = 193;
               break;
            case 119:
               seed = 225;
               break;
            case 120:
               seed = 141;
               break;
            case 121:
               seed = 202;
               break;
            case 122:
               seed = 176;
               break;
            case 123:
               seed = 68;
               break;
            case 124:
               seed = 56;
               break;
            case 125:
               seed = 130;
               break;
            case 126:
               seed = 84;
               break;
            case 127:
               seed = 118;
               break;
            case 128:
               seed = 235;
               break;
            case 129:
               seed = 9;
               break;
            case 130:
               seed = 250;
               break;
            case 131:
               seed = 73;
               break;
            case 132:
               seed = 191;
               break;
            case 133:
               seed = 20;
               break;
            case 134:
               seed = 59;
               break;
            case 135:
               seed = 11;
               break;
            case 136:
               seed = 75;
               break;
            case 137:
               seed = 58;
               break;
            case 138:
               seed = 21;
               break;
            case 139:
               seed = 66;
               break;
            case 140:
               seed = 113;
               break;
            case 141:
               seed = 126;
               break;
            case 142:
               seed = 60;
               break;
            case 143:
               seed = 63;
               break;
            case 144:
               seed = 205;
               break;
            case 145:
               seed = 71;
               break;
            case 146:
               seed = 171;
               break;
            case 147:
               seed = 167;
               break;
            case 148:
               seed = 222;
               break;
            case 149:
               seed = 0;
               break;
            case 150:
               seed = 125;
               break;
            case 151:
               seed = 185;
               break;
            case 152:
               seed = 76;
               break;
            case 153:
               seed = 246;
               break;
            case 154:
               seed = 42;
               break;
            case 155:
               seed = 85;
               break;
            case 156:
               seed = 33;
               break;
            case 157:
               seed = 5;
               break;
            case 158:
               seed = 177;
               break;
            case 159:
               seed = 230;
               break;
            case 160:
               seed = 182;
               break;
            case 161:
               seed = 227;
               break;
            case 162:
               seed = 170;
               break;
            case 163:
               seed = 49;
               break;
            case 164:
               seed = 192;
               break;
            case 165:
               seed = 35;
               break;
            case 166:
               seed = 77;
               break;
            case 167:
               seed = 57;
               break;
            case 168:
               seed = 23;
               break;
            case 169:
               seed = 231;
               break;
            case 170:
               seed = 180;
               break;
            case 171:
               seed = 51;
               break;
            case 172:
               seed = 24;
               break;
            case 173:
               seed = 173;
               break;
            case 174:
               seed = 212;
               break;
            case 175:
               seed = 53;
               break;
            case 176:
               seed = 142;
               break;
            case 177:
               seed = 204;
               break;
            case 178:
               seed = 112;
               break;
            case 179:
               seed = 124;
               break;
            case 180:
               seed = 147;
               break;
            case 181:
               seed = 4;
               break;
            case 182:
               seed = 209;
               break;
            case 183:
               seed = 198;
               break;
            case 184:
               seed = 132;
               break;
            case 185:
               seed = 37;
               break;
            case 186:
               seed = 207;
               break;
            case 187:
               seed = 181;
               break;
            case 188:
               seed = 211;
               break;
            case 189:
               seed = 52;
               break;
            case 190:
               seed = 166;
               break;
            case 191:
               seed = 93;
               break;
            case 192:
               seed = 87;
               break;
            case 193:
               seed = 247;
               break;
            case 194:
               seed = 151;
               break;
            case 195:
               seed = 50;
               break;
            case 196:
               seed = 29;
               break;
            case 197:
               seed = 229;
               break;
            case 198:
               seed = 122;
               break;
            case 199:
               seed = 99;
               break;
            case 200:
               seed = 239;
               break;
            case 201:
               seed = 3;
               break;
            case 202:
               seed = 46;
               break;
            case 203:
               seed = 179;
               break;
            case 204:
               seed = 107;
               break;
            case 205:
               seed = 39;
               break;
            case 206:
               seed = 48;
               break;
            case 207:
               seed = 54;
               break;
            case 208:
               seed = 140;
               break;
            case 209:
               seed = 161;
               break;
            case 210:
               seed = 98;
               break;
            case 211:
               seed = 146;
               break;
            case 212:
               seed = 143;
               break;
            case 213:
               seed = 253;
               break;
            case 214:
               seed = 18;
               break;
            case 215:
               seed = 248;
               break;
            case 216:
               seed = 186;
               break;
            case 217:
               seed = 236;
               break;
            case 218:
               seed = 129;
               break;
            case 219:
               seed = 41;
               break;
            case 220:
               seed = 101;
               break;
            case 221:
               seed = 19;
               break;
            case 222:
               seed = 119;
               break;
            case 223:
               seed = 110;
               break;
            case 224:
               seed = 133;
               break;
            case 225:
               seed = 95;
               break;
            case 226:
               seed = 10;
               break;
            case 227:
               seed = 131;
               break;
            case 228:
               seed = 97;
               break;
            case 229:
               seed = 187;
               break;
            case 230:
               seed = 189;
               break;
            case 231:
               seed = 69;
               break;
            case 232:
               seed = 208;
               break;
            case 233:
               seed = 16;
               break;
            case 234:
               seed = 67;
               break;
            case 235:
               seed = 183;
               break;
            case 236:
               seed = 217;
               break;
            case 237:
               seed = 47;
               break;
            case 238:
               seed = 120;
               break;
            case 239:
               seed = 175;
               break;
            case 240:
               seed = 240;
               break;
            case 241:
               seed = 165;
               break;
            case 242:
               seed = 45;
               break;
            case 243:
               seed = 234;
               break;
            case 244:
               seed = 169;
               break;
            case 245:
               seed = 168;
               break;
            case 246:
               seed = 100;
               break;
            case 247:
               seed = 157;
               break;
            case 248:
               seed = 233;
               break;
            case 249:
               seed = 242;
               break;
            case 250:
               seed = 106;
               break;
            case 251:
               seed = 116;
               break;
            case 252:
               seed = 62;
               break;
            case 253:
               seed = 92;
               break;
            case 254:
               seed = 200;
               break;
            default:
               seed = 224;
               break;
         }

         int evenKey = (keyBits & 0xff) - seed;
         if (evenKey < 0) {
            evenKey += 256;
         }
         int oddKey = ((keyBits & 0xffff) >>> 8) - seed;
         if (oddKey < 0) {
            oddKey += 256;
         }

         for (int position = 0; position < chars.length; position++) {
            if (position % 2 == 0) {
               chars[position] = (char) (chars[position] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
            } else {
               chars[position] = (char) (chars[position] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
            }
         }

         DECODED_STRINGS[index] = new String(chars).intern();
      }

      return DECODED_STRINGS[index];
   }

   private static final class RowData {
      private final String firstName;
      private final String lastName;
      private final String pid;
      private final String roleName;
      private final String status;
      private final String itemName;
      private final String groupKey;
      private final String formattedName;
      private final String key;
      private final String courseName;
      private final boolean itemMet;
      private final String courseCode;
      private final String reqFlag;
      private final String options;
      private final String learningCode;
      private final String notes;

      private RowData(String firstName, String lastName, String pid, String roleName, String status, String itemName, String groupKey, String formattedName, String key, String courseName, boolean itemMet,
                      String courseCode,
                      String reqFlag,
                      String options,
                      String learningCode,
                      String notes) {
         this.firstName = firstName;
         this.lastName = lastName;
         this.pid = pid;
         this.roleName = roleName;
         this.status = status;
         this.itemName = itemName;
         this.groupKey = groupKey;
         this.formattedName = formattedName;
         this.key = key;
         this.courseName = courseName;
         this.itemMet = itemMet;
         this.courseCode = courseCode;
         this.reqFlag = reqFlag;
         this.options = options;
         this.learningCode = learningCode;
         this.notes = notes;
      }

      private static String firstName(GeneratorR116.RowData record) {
         return record.firstName;
      }

      private static String lastName(GeneratorR116.RowData record) {
         return record.lastName;
      }

      private static String pid(GeneratorR116.RowData record) {
         return record.pid;
      }

      private static String roleName(GeneratorR116.RowData record) {
         return record.roleName;
      }

      private static String status(GeneratorR116.RowData record) {
         return record.status;
      }

      private static String itemName(GeneratorR116.RowData record) {
         return record.itemName;
      }

      private static String groupKey(GeneratorR116.RowData record) {
         return record.groupKey;
      }

      private static String formattedName(GeneratorR116.RowData record) {
         return record.formattedName;
      }

      private static String learningCode(GeneratorR116.RowData record) {
         return record.learningCode;
      }

      private static String key(GeneratorR116.RowData record) {
         return record.key;
      }

      private static String courseName(GeneratorR116.RowData record) {
         return record.courseName;
      }

      private static String courseCode(GeneratorR116.RowData record) {
         return record.courseCode;
      }

      private static boolean itemMet(GeneratorR116.RowData record) {
         return record.itemMet;
      }

      private static String reqFlag(GeneratorR116.RowData record) {
         return record.reqFlag;
      }

      private static String options(GeneratorR116.RowData record) {
         return record.options;
      }

      private static String notes(GeneratorR116.RowData record) {
         return record.notes;
      }
   }

   private static final class ReportData {
      private final Map<String, Boolean> flags;
      private final List<GeneratorR116.RowData> rows;

      public ReportData(Map<String, Boolean> flags, List<GeneratorR116.RowData> rows) {
         this.flags = flags;
         this.rows = rows;
      }

      private static List<GeneratorR116.RowData> rows(GeneratorR116.ReportData data) {
         return data.rows;
      }

      private static Map<String, Boolean> flags(GeneratorR116.ReportData data) {
         return data.flags;
      }
   }
}
