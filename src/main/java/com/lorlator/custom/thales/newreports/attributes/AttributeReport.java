/*
 * Builds a tabular report by running one SQL query assembled from request options and expanding
 * each result row into output rows per catalog item, form page and question. writeReport reads the
 * options, writes the header and criteria, and calls buildQuery. It then binds parameters in the
 * same order that buildQuery appends its conditions, and passes the statement to writeRows.
 * writeRows calls addItemRow, which calls addPageRows, then addPairRows, then fillValue; each
 * level clones the cell array it receives and overwrites only its own column range, and
 * addPairRows alone writes rows. Lookups are memoised in instance maps that last across rows,
 * except recordCache, which loadResponseRecords clears and refills for each enrolled user before
 * fillValue reads it. SQL fragments, message keys and separators come from decode, which decodes
 * entries of a static string table on first use and caches them.
 */
package com.lorlator.custom.thales.newreports.attributes;

import com.lorlator.A.jdbc.IntegerParam;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.text.TextSanitizer;
import com.lorlator.hierarchy.RowMapper;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.questionpool.Column2;
import com.lorlator.appl.questionpool.LookupValue;
import com.lorlator.appl.questionpool.PoolQuestion;
import com.lorlator.appl.questionpool.PoolHierarchy;
import com.lorlator.appl.questionpool.PathResolver;
import com.lorlator.appl.classroom.roster.EnrollmentUser;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.assessment.response.ResponseEntry;
import com.lorlator.appl.assessment.response.ResponseOptions;
import com.lorlator.appl.assessment.response.ResponseRecord;
import com.lorlator.appl.ar.result.FormPage;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.view.catalog.CatalogItem;
import com.lorlator.appl.catalog.model.CatalogType;
import com.lorlator.appl.organization.OrganizationAction;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.thales.newreports.options.CustomOptionsKey;
import com.lorlator.dao.DaoUtil;
import com.lorlator.dao.appl.forms.pages.FormPageDao;
import com.lorlator.dao.appl.questions.options.ChoiceList;
import com.lorlator.dao.appl.questions.options.MultiChoiceQuestion;
import com.lorlator.dao.catalog.items.CatalogItemDao;
import com.lorlator.dao.catalog.items.CatalogTypeDao;
import com.lorlator.dao.questionpool.PoolQuestionDao;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.Messages;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Members used here but not declared here (thirdKey, secondKey, nameFormatter, prepare,
 * resolveAttributeId and the attribute, enrollment and assessment helpers) come from the
 * superclass chain. The caches are plain HashMaps and several fields are reassigned during
 * writeReport, so an instance carries state from one run into the next.
 */
public final class AttributeReport extends BaseReport {
	
   // Per-chunk XOR keys used when unpacking the encoded string table
   private static final int[] CHUNK_KEYS = {151, 93, 158, 48, 162, 41, 173};
   
   // Seed table indexed by the first character of an encoded string
   private static final int[] DECODE_TABLE = {
      254, 137, 236, 116, 78, 253, 99, 197, 69, 216, 8, 1, 249, 126, 120, 170,
      6, 175, 248, 243, 124, 128, 4, 161, 106, 121, 42, 158, 176, 134, 87, 75,
      93, 221, 163, 5, 213, 133, 107, 148, 103, 138, 24, 38, 255, 228, 30, 223,
      180, 225, 66, 179, 230, 250, 0, 182, 56, 154, 160, 152, 114, 54, 224, 187,
      64, 39, 247, 7, 84, 115, 165, 14, 229, 51, 53, 45, 139, 244, 13, 10,
      195, 168, 109, 88, 108, 63, 57, 207, 192, 52, 215, 62, 238, 118, 169, 189,
      141, 185, 177, 33, 199, 111, 153, 144, 146, 131, 73, 252, 40, 147, 151, 220,
      237, 50, 11, 16, 218, 186, 227, 241, 188, 156, 26, 41, 25, 181, 61, 59,
      82, 65, 20, 193, 46, 92, 184, 172, 96, 162, 58, 129, 34, 117, 105, 136,
      21, 49, 85, 166, 246, 44, 242, 122, 90, 174, 98, 203, 210, 60, 200, 22,
      2, 17, 110, 219, 212, 135, 198, 72, 251, 123, 71, 164, 233, 89, 77, 190,
      201, 235, 222, 205, 95, 119, 101, 113, 234, 37, 86, 79, 43, 143, 94, 74,
      132, 35, 178, 102, 149, 91, 76, 196, 68, 112, 211, 67, 127, 18, 48, 31,
      157, 100, 27, 226, 204, 232, 36, 97, 29, 130, 183, 12, 150, 155, 206, 70,
      23, 217, 194, 171, 81, 159, 191, 208, 142, 55, 145, 28, 9, 173, 83, 214,
      47, 202, 80, 19, 231, 3, 15, 167, 104, 140, 245, 125, 32, 239, 209, 240
   };
   
   /**
    * Holds the 105 encoded entries that the static block fills. decode picks one by an index
    * derived from its id argument.
    */
   private static final String[] ENCODED_STRINGS;
   
   /**
    * A lazily filled cache that runs parallel to ENCODED_STRINGS. A null slot means that entry has
    * not been decoded yet.
    */
   private static final String[] DECODED_STRINGS;
   
   /**
    * A single static mapper that QueryRunner.queryList uses in getPairs to turn each result row
    * into a (String, Integer) pair.
    */
   private static final RowMapper<Pair<String, Integer>> pairCodec;
   
   static {
      // Two packed segments go into one table. The first call returns how many entries it wrote,
      // and that count is the start index for the second call, so the entries end up contiguous.
      // The array size of 105 must cover both segments.
      String[] packedStrings = new String[105];
      int count = unpackStrings("", 110, packedStrings, 0);
      unpackStrings("", 146, packedStrings, count);
      ENCODED_STRINGS = packedStrings;
      DECODED_STRINGS = new String[105];
      pairCodec = new PairRowMapper();
   }
	
   /**
    * Receives the header, the criteria, every data row from addPairRows, and the finish call that
    * writeReport makes in its finally block.
    */
   private final OutputFormatter outputFormatter;
   
   private final String headerTitle = decode(15899, -30008);
   
   /**
    * This starting value is replaced in writeReport by resolveAttributeId before loadAttributeMaps
    * reads it. It is also bound as the second query parameter and selects the attribute whose
    * values fill firstValues.
    */
   private String bundleKey = decode(15872, -6575);
   
   /**
    * Keyed by question id. getItem tests keySet rather than the value, so a null result is cached
    * too and a missing question is queried only once.
    */
   private final Map<String, PoolQuestion> itemCache = new HashMap<>();
   
   /**
    * Keyed by the assessment code with the page number appended and no separator; for example,
    * code "F1" and page 7 give the key "F17".
    */
   private final Map<String, List<Pair<String, Integer>>> pairCache = new HashMap<>();
   
   /**
    * Form pages per assessment code, filled by getFormPages. A null result from the DAO is also
    * stored.
    */
   private final Map<String, List<FormPage>> listCache = new HashMap<>();
   
   /**
    * Response records of a single user, keyed by page number followed by position.
    * loadResponseRecords replaces the contents for each user, and fillValue reads them.
    */
   private final Map<String, ResponseRecord> recordCache = new HashMap<>();
   
   /**
    * Maps a question id to the integer collection returned by PathResolver.resolve. loadIds adds
    * the missing entries and getIdArray reads them.
    */
   private final Map<String, Collection<Integer>> idCache = new HashMap<>();
   
   /**
    * Value lists for the four attributes, paired with bundleKey, secondKey, thirdKey and
    * nameFormatter in that order. loadAttributeMaps fills them and writeRows passes them to
    * addAttributeCells.
    */
   private Map<String, List<String>> firstValues;
   private Map<String, List<String>> secondValues;
   private Map<String, List<String>> thirdValues;
   private Map<String, List<String>> fourthValues;
   
   public AttributeReport(OutputFormatter outputFormatter) {
      this.outputFormatter = outputFormatter;
   }
   
   /**
    * The steps run in a fixed order. prepare comes first, bundleKey is resolved before
    * loadAttributeMaps uses it, and the header and criteria are written before startRows opens the
    * row section.
    */
   @Override
   public void writeReport(ReportContext context) throws SQLException, ReportWizardException {
      super.prepare(context);
      Connection connection = context.getConnection();
      ResourceBundle resourceBundle = context.getResourceBundle();
      HttpServletRequest servletRequest = context.getRequest();
      CalendarFactory calendarFactory = context.getCalendarFactory();
      // The value resolved here replaces the field, so every later use (the attribute maps, the
      // bound parameter and the attribute cells) sees the resolved id.
      bundleKey = resolveAttributeId(bundleKey, decode(15899, -30008), resourceBundle);
      loadAttributeMaps(connection);
      // If the set contains the decoded entry that both this method and buildQuery compare
      // against, the item filter is dropped from the query and from the bindings.
      Set selectedItems = com.lorlator.newreports.ReportOptionsKey.ITEMS.getValues(context);
      Timestamp startDate = EKPDate.getTimestamp(com.lorlator.newreports.ReportOptionsKey.START_DATE.toString(), servletRequest, calendarFactory);
      // The end bound is taken as the end of that day, so rows on the chosen end date are still
      // included.
      Timestamp endDate = EKPDate.getDayEndTimestamp(com.lorlator.newreports.ReportOptionsKey.END_DATE.toString(), servletRequest, calendarFactory);
      Set someSet = com.lorlator.newreports.Utility.getParameterSet(CustomOptionsKey.GROUP_FILTER.toString(), servletRequest);
      Set typeList = com.lorlator.newreports.Utility.getParameterSet(com.lorlator.newreports.ReportOptionsKey.TYPES.toString(), servletRequest);
      Set statusList = com.lorlator.newreports.ReportOptionsKey.STATUSES.getValues(context);
      String searchTerm = com.lorlator.newreports.Utility.getParameter(com.lorlator.newreports.ReportOptionsKey.SEARCH.toString(), servletRequest);
      Set subgroupSet = com.lorlator.newreports.Utility.getParameterSet(com.lorlator.newreports.ReportOptionsKey.SUBGROUPS.toString(), servletRequest);
      // writeRows treats this option value as a user id. When it is set, only result rows whose
      // enrollment list contains that user are written.
      String sortColumn = com.lorlator.newreports.ReportOptionsKey.USER.getValue(context);
      
      // Titles are resolved from message keys in the request locale. The length of the array (41)
      // sets the number of cells in each row, and the writers fill fixed slots: 0–10 and 25–40 in
      // writeRows, 11–24 in the item, page and question methods.
      String[] headers = {
         Messages.getString2(decode(15890, -25510), context.getLocale()),
         Messages.getString2(decode(15997, -20426), context.getLocale()),
         Messages.getString2(decode(15967, 21289), context.getLocale()),
         Messages.getString2(decode(15953, -2333), context.getLocale()),
         Messages.getString2(decode(15961, -31198), context.getLocale()),
         Messages.getString2(decode(15978, -8628), context.getLocale()),
         Messages.getString2(decode(15989, 16686), context.getLocale()),
         Messages.getString2(decode(15999, 22301), context.getLocale()),
         Messages.getString2(decode(15944, -3175), context.getLocale()),
         Messages.getString2(decode(15893, 10345), context.getLocale()),
         Messages.getString2(decode(15937, -120), context.getLocale()),
         Messages.getString2(decode(15930, 23120), context.getLocale()),
         Messages.getString2(decode(15950, 15148), context.getLocale()),
         Messages.getString2(decode(15987, 5788), context.getLocale()),
         Messages.getString2(decode(15958, 24925), context.getLocale()),
         Messages.getString2(decode(15943, 29849), context.getLocale()),
         Messages.getString2(decode(15934, -26563), context.getLocale()),
         Messages.getString2(decode(15981, 18851), context.getLocale()),
         Messages.getString2(decode(15933, -11381), context.getLocale()),
         Messages.getString2(decode(15995, -7017), context.getLocale()),
         Messages.getString2(decode(15884, -32432), context.getLocale()),
         Messages.getString2(decode(15885, 4186), context.getLocale()),
         Messages.getString2(decode(15951, -5099), context.getLocale()),
         Messages.getString2(decode(15996, -8032), context.getLocale()),
         Messages.getString2(decode(15891, -14493), context.getLocale()),
         Messages.getString2(decode(15974, -22392), context.getLocale()),
         Messages.getString2(decode(15992, 12815), context.getLocale()),
         Messages.getString2(decode(15979, 10063), context.getLocale()),
         Messages.getString2(decode(15874, 24754), context.getLocale()),
         Messages.getString2(decode(15879, -27194), context.getLocale()),
         Messages.getString2(decode(15970, 17181), context.getLocale()),
         Messages.getString2(decode(15955, 13097), context.getLocale()),
         Messages.getString2(decode(15994, 2695), context.getLocale()),
         Messages.getString2(decode(15923, 29484), context.getLocale()),
         Messages.getString2(decode(15895, 29193), context.getLocale()),
         Messages.getString2(decode(15949, -17999), context.getLocale()),
         Messages.getString2(decode(15948, -28511), context.getLocale()),
         Messages.getString2(decode(15941, 32641), context.getLocale()),
         Messages.getString2(decode(15991, 26050), context.getLocale()),
         Messages.getString2(decode(15990, -424), context.getLocale()),
         Messages.getString2(decode(15882, 21742), context.getLocale())
      };
      outputFormatter.writeHeader(Messages.getString2(decode(15892, 8551), context.getLocale()), context.getResourceBundle().getString(decode(15940, 7902)), headers);
      outputFormatter.writeCriteria(context.getOption(decode(15894, -14998)));
      outputFormatter.startRows();
      // Filter sets that are null or empty leave their condition out, so the number of
      // placeholders depends on the request.
      String query = buildQuery(selectedItems, startDate, endDate, someSet, typeList, statusList, searchTerm);
      
      try (PreparedStatement statement = connection.prepareStatement(query)) {
         // Parameters are bound in exactly the order that buildQuery appends placeholders. The
         // four attribute keys come first, then each optional filter. Adding, removing or
         // reordering a condition in buildQuery needs the same change here, or the values shift
         // into the wrong placeholders.
         int parameterIndex = 1;
         statement.setString(parameterIndex++, thirdKey);
         statement.setString(parameterIndex++, bundleKey);
         statement.setString(parameterIndex++, secondKey);
         statement.setString(parameterIndex++, nameFormatter);
         // This test must match the one in buildQuery; otherwise the count of bound values differs
         // from the count of placeholders.
         if (selectedItems != null && !selectedItems.isEmpty() && !selectedItems.contains(decode(15998, 5773))) {
            parameterIndex = DaoUtil.bindAll(parameterIndex, statement, selectedItems);
         }
         if (startDate != null) {
            // The start date is bound twice, so the start-date condition that buildQuery appends
            // takes two parameters. The same holds for the end date below.
            statement.setTimestamp(parameterIndex++, startDate);
            statement.setTimestamp(parameterIndex++, startDate);
         }
         if (endDate != null) {
            statement.setTimestamp(parameterIndex++, endDate);
            statement.setTimestamp(parameterIndex++, endDate);
         }
         if (!someSet.isEmpty()) {
            // The set is bound twice because buildQuery emits two IN lists of the same size for
            // it.
            parameterIndex = DaoUtil.bindValues(parameterIndex, statement, someSet, true);
            parameterIndex = DaoUtil.bindValues(parameterIndex, statement, someSet, true);
         }
         if (!typeList.isEmpty()) {
            parameterIndex = DaoUtil.bindAll(parameterIndex, statement, typeList);
         }
         if (statusList != null && !statusList.isEmpty()) {
            parameterIndex = DaoUtil.bindAll(parameterIndex, statement, statusList);
         }
         // isNotBlank means a search made only of whitespace adds neither the condition nor the
         // parameter, keeping both sides in step.
         if (StringUtils.isNotBlank(searchTerm)) {
            statement.setString(parameterIndex++, searchTerm);
         }
         // A large fetch size cuts round trips while writeRows streams what may be many rows.
         statement.setFetchSize(10000);
         writeRows(statement, context, headers.length, subgroupSet, sortColumn);
      } finally {
         // finish runs even when binding or execution throws, so the formatter is always closed
         // off after startRows.
         outputFormatter.finish();
      }
   }
   
   /**
    * Builds the SELECT from fixed fragments, the code of Feature.DEFAULT and the superclass
    * attribute column and join SQL, then appends each filter only when the same test as in
    * writeReport passes. Each IN list is sized by DaoUtil.inClause from the set size. For example,
    * two selected items and an end date add an IN list of two and the end-date condition, which
    * are bound as the two items followed by the end date twice.
    */
   private final String buildQuery(Set<String> selectedItems, Timestamp startDate, Timestamp endDate, Set<String> someSet, Set<String> typeList, Set<String> statusList, String searchTerm) {
      StringBuilder queryBuilder = new StringBuilder();
      queryBuilder.append(decode(15957, -12278));
      queryBuilder.append(decode(15980, 5670));
      queryBuilder.append(decode(15942, -21960));
      // The feature code is concatenated into the SQL text rather than bound, so it does not use a
      // parameter index.
      queryBuilder.append(decode(15952, 10518) + Feature.DEFAULT.getCode() + decode(15982, -25324));
      queryBuilder.append(decode(15993, 5169));
      queryBuilder.append(decode(15901, 1435));
      queryBuilder.append(decode(15935, 12808));
      queryBuilder.append(decode(15900, 13954));
      queryBuilder.append(decode(15942, -21960));
      queryBuilder.append(decode(15952, 10518) + Feature.DEFAULT.getCode() + decode(15889, 15796));
      queryBuilder.append(decode(15946, -27036));
      queryBuilder.append(decode(15897, 4206));
      queryBuilder.append(decode(15942, -21960));
      queryBuilder.append(decode(15952, 10518) + Feature.DEFAULT.getCode() + decode(15983, -9101));
      queryBuilder.append(decode(15928, -1556));
      queryBuilder.append(decode(15878, 12493));
      queryBuilder.append(decode(15975, 29424));
      queryBuilder.append(decode(15984, 26327));
      queryBuilder.append(decode(15876, 9697));
      queryBuilder.append(decode(15903, 24072));
      queryBuilder.append(decode(15886, 635));
      queryBuilder.append(decode(15877, 25816));
      queryBuilder.append(decode(15932, -28116));
      queryBuilder.append(decode(15880, -9217));
      queryBuilder.append(decode(15945, 6293));
      queryBuilder.append(decode(15873, -14625));
      queryBuilder.append(attributeColumnSql(decode(15969, 10388), "", AttributeType.DROP_DOWN));
      queryBuilder.append(attributeJoinSql(decode(15887, 6648), "", decode(15888, 1355), AttributeType.DROP_DOWN));
      queryBuilder.append(attributeJoinSql(decode(15875, -13606), "", decode(15888, 1355), AttributeType.DROP_DOWN));
      queryBuilder.append(attributeJoinSql(decode(15902, 31220), "", decode(15888, 1355), AttributeType.DROP_DOWN));
      queryBuilder.append(decode(15971, -22823));
      queryBuilder.append(decode(15988, 31496));
      queryBuilder.append(decode(15964, 5786));
      queryBuilder.append(decode(15976, -28606));
      queryBuilder.append(decode(15972, -19135));
      queryBuilder.append(decode(15931, 10323));
      queryBuilder.append(decode(15896, -24068));
      
      // The item filter is skipped when the set holds the particular decoded entry compared here,
      // mirroring the binding step in writeReport.
      if (selectedItems != null && !selectedItems.isEmpty() && !selectedItems.contains(decode(15998, 5773))) {
         queryBuilder.append(decode(15962, -2603)).append(DaoUtil.inClause(decode(15959, -4041), selectedItems.size())).append(decode(15956, -11515));
      }
      
      if (startDate != null) {
         queryBuilder.append(decode(15986, -7179));
      }
      
      if (endDate != null) {
         queryBuilder.append(decode(15938, 25913));
      }
      
      if (someSet != null && !someSet.isEmpty()) {
         // Both IN lists are sized from someSet, and writeReport binds the set twice to fill them.
         queryBuilder.append(decode(15929, -14760)).append(DaoUtil.inClause(decode(15960, 19639), someSet.size())).append(decode(15947, 8490))
             .append(DaoUtil.inClause(decode(15977, 23315), someSet.size())).append(decode(15956, -11515));
      }
      
      if (typeList != null && !typeList.isEmpty()) {
         queryBuilder.append(decode(15965, -603)).append(DaoUtil.inClause(decode(15985, 14363), typeList.size()));
      }
      
      if (statusList != null && !statusList.isEmpty()) {
         queryBuilder.append(decode(15965, -603)).append(DaoUtil.inClause(decode(15954, 10022), statusList.size()));
      }
      
      if (StringUtils.isNotBlank(searchTerm)) {
         queryBuilder.append(decode(15881, -25396));
      }
      
      queryBuilder.append(decode(15966, -24327));
      return queryBuilder.toString();
   }
   
   /**
    * Reads each result row in SELECT order and fills shared columns 0–10 and 25–40. It blanks
    * columns 11–24 and hands the template to addItemRow. writeRows never calls writeRow itself, so
    * a result row whose catalog type, items, users or pages resolve to nothing produces no output.
    */
   private final void writeRows(PreparedStatement statement, ReportContext context, int totalColumns, Set<String> subgroupSet, String sortKey) throws SQLException {
      Locale currentLocale = context.getLocale();
      Connection connection = context.getConnection();
      ContextManager contextManager = context.getContextManager();
      ResourceBundle resourceBundle = context.getResourceBundle();
      NameFormat nameFormat = context.getNameFormat();
      CourseCatalog courseCatalog = context.getCourseCatalog();
      // The organisation setting and display level are only passed to getDisplayName when an
      // organisation's label is built.
      boolean flag = contextManager.getSystemConfig().getOrganizationConfig().isEnabled();
      int intValue = contextManager.getSystemConfig().getDisplayConfig().getLevel();
      OrganizationAction organizationAction = contextManager.getOrganizationAction();
      // Caches a (display name, code) pair per organisation id for this call, so each organisation
      // is described only once.
      Map subgroupMap = new HashMap();
      // Preloads the catalog items of every catalog type, keyed by type code, so that addItemRow
      // can look up the resolved type without running a query per row.
      List allSummaries = new CatalogTypeDao(connection).findAll();
      Map assessmentsMap = new HashMap();
      Iterator sIterator = allSummaries.iterator();
      
      while (sIterator.hasNext()) {
         CatalogType currentSummary = (CatalogType) sIterator.next();
         String subgroupCode = currentSummary.getCode();
         List fetchedAssessments = CatalogItemDao.findByType(connection, subgroupCode);
         assessmentsMap.put(subgroupCode, fetchedAssessments);
      }
      
      EnrollmentUser selectedUser = null;
      // When a user option is given, that user is loaded once and wrapped as an EnrollmentUser.
      // The contains check below compares the wrapper with each row's enrollment list using
      // EnrollmentUser.equals.
      if (!Validate.isNull(sortKey)) {
         User2 someUser = User2.load(contextManager, connection, sortKey);
         selectedUser = new EnrollmentUser(new UserName(someUser.getFirstName(), someUser.getMiddleName(), someUser.getLastName()), someUser.getUserId());
      }
      
      try (ResultSet resultSet = statement.executeQuery()) {
         while (resultSet.next()) {
            Cell2[] cellArray = new Cell2[totalColumns];
            int columnIndex = 0;
            // Counts result-set columns, not output cells. Every getString/getDate below advances
            // it, so the select list in buildQuery and this read sequence must stay aligned.
            int parameterIndex = 1;
            // The first three columns are not printed. They feed the enrollment lookup and,
            // through addItemRow, the catalog type resolution.
            String groupCode = resultSet.getString(parameterIndex++);
            String someValue = resultSet.getString(parameterIndex++);
            String anotherValue = resultSet.getString(parameterIndex++);
            // Enrollment users are fetched for every row before the user filter is applied,
            // because the filter tests membership in this list.
            List enrollmentUsers = findEnrollmentUsers(connection, someValue, anotherValue);
            if (selectedUser != null && !enrollmentUsers.contains(selectedUser)) {
                continue;
            }
            
            cellArray[columnIndex++] = CellFactory.dateCell(resultSet.getDate(parameterIndex++));
            // The feature code is turned into a Feature, and its locale label fills column 1. The
            // Feature itself is passed on to addItemRow.
            Feature userFeature = Feature.fromCode(resultSet.getString(parameterIndex++));
            cellArray[columnIndex++] = CellFactory.textCell(userFeature.getLabel(currentLocale));
            cellArray[columnIndex++] = CellFactory.textCell(resultSet.getString(parameterIndex++));
            cellArray[columnIndex++] = CellFactory.textCell(resultSet.getString(parameterIndex++));
            cellArray[columnIndex++] = CellFactory.textCell(resultSet.getString(parameterIndex++));
            cellArray[columnIndex++] = CellFactory.textCell(resultSet.getString(parameterIndex++));
            cellArray[columnIndex++] = CellFactory.textCell(resultSet.getString(parameterIndex++));
            cellArray[columnIndex++] = CellFactory.textCell(resultSet.getString(parameterIndex++));
            cellArray[columnIndex++] = CellFactory.textCell(resultSet.getString(parameterIndex++));
            String attributeId = resultSet.getString(parameterIndex++);
            Organization2 attribute = organizationAction.findOrganization(connection, attributeId);
            Pair descriptionPair;
            // A found organisation is described on first sight and cached. If the organisation is
            // not found, columns 9 and 10 become EMPTY, so the pair from the else branch is never
            // dereferenced in that case.
            if (attribute != null && !subgroupMap.keySet().contains(attributeId)) {
               String descriptionText = attribute.getDisplayName(connection, flag, intValue, organizationAction);
               String identifierText = attribute.getDetails(contextManager, connection).getCode();
               descriptionPair = new Pair<>(descriptionText, identifierText);
               subgroupMap.put(attributeId, descriptionPair);
            } else {
               descriptionPair = (Pair) subgroupMap.get(attributeId);
            }
            
            cellArray[columnIndex++] = attribute != null ? CellFactory.textCell((String) descriptionPair.first) : CellFactory.EMPTY;
            cellArray[columnIndex++] = attribute != null ? CellFactory.textCell((String) descriptionPair.second) : CellFactory.EMPTY;
            
            // The user and attribute columns start after the per-item columns 11..24
            columnIndex = 25;
            // Builds column 25 from the formatted names of the enrolled users, joined by a decoded
            // separator.
            StringBuilder groupsBuilder = new StringBuilder();
            Iterator userIterator = enrollmentUsers.iterator();
            
            while (userIterator.hasNext()) {
               EnrollmentUser user = (EnrollmentUser) userIterator.next();
               // The separator goes only before the second and later names, so one user gives a
               // bare name and no users gives an empty cell.
               if (groupsBuilder.toString().length() > 0) {
                   groupsBuilder.append(decode(15883, -5923));
               }
               groupsBuilder.append(nameFormat.formatName(user.getName()));
            }
            
            cellArray[columnIndex++] = CellFactory.textCell(groupsBuilder.toString());
            cellArray[columnIndex++] = CellFactory.textCell(resultSet.getString(parameterIndex++));
            cellArray[columnIndex++] = CellFactory.textCell(resultSet.getString(parameterIndex++));
            cellArray[columnIndex++] = CellFactory.textCell(resultSet.getString(parameterIndex++));
            cellArray[columnIndex++] = CellFactory.textCell(TextSanitizer.sanitize(resultSet.getString(parameterIndex++)));
            String gradeCode = resultSet.getString(parameterIndex++);
            // The grade code from the row is translated to a display label through the course
            // catalog lookups before it fills column 30.
            String gradeScale = (String) courseCatalog.getLookups().getLabels().get(gradeCode);
            cellArray[columnIndex++] = CellFactory.textCell(gradeScale);
            String someAttribute = resultSet.getString(parameterIndex++);
            // addAttributeCells fills two cells starting at columnIndex, hence the += 2 after each
            // call. Each call pairs an attribute key with its own value list: bundleKey with
            // firstValues, nameFormatter with fourthValues and so on.
            addAttributeCells(resourceBundle, cellArray, columnIndex, bundleKey, someAttribute, firstValues);
            columnIndex += 2;
            String city = resultSet.getString(parameterIndex++);
            addAttributeCells(resourceBundle, cellArray, columnIndex, nameFormatter, city, fourthValues);
            columnIndex += 2;
            String division = resultSet.getString(parameterIndex++);
            // The division code is shown raw in column 35, and its name, resolved by
            // getAttributeValueName with attribute number 1, goes in column 36.
            String divisionName = getAttributeValueName(connection, 1, division);
            cellArray[columnIndex++] = CellFactory.textCell(division);
            cellArray[columnIndex++] = CellFactory.textCell(divisionName);
            String someAttribute2 = resultSet.getString(parameterIndex++);
            addAttributeCells(resourceBundle, cellArray, columnIndex, thirdKey, someAttribute2, thirdValues);
            columnIndex += 2;
            String otherAttribute = resultSet.getString(parameterIndex++);
            addAttributeCells(resourceBundle, cellArray, columnIndex, secondKey, otherAttribute, secondValues);
            columnIndex += 2;
            
            // Resets to the item range and blanks columns 11–24, so the template that addItemRow
            // clones starts with empty item, page and question slots.
            columnIndex = 11;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            cellArray[columnIndex++] = CellFactory.EMPTY;
            // The returned index is not used; the output rows are written deeper in the call
            // chain.
            addItemRow(context, connection, assessmentsMap, cellArray, columnIndex, groupCode, someValue, anotherValue, userFeature, attribute, currentLocale, subgroupSet);
         }
      }
   }
   
   /**
    * Resolves the catalog type for the row. If there is no type, or no items were preloaded for
    * it, it returns without output. For each item, optionally limited to codes in subgroupSet, it
    * clones the template so that columns 11–13 of one item never carry over to the next. Then, for
    * each enrolled user id, it loads that user's responses and expands each form page.
    */
   private int addItemRow(ReportContext context, Connection connection, Map<String, List<CatalogItem>> assessmentsMap, Cell2[] cellArray, int columnIndex, String groupCode, String valueCode, String classification, Feature feature, Organization2 org, Locale locale, Set<String> subgroupSet) {
      String newKey = resolveCatalogType(context, connection, valueCode, classification, org, feature);
      if (Validate.isNull(newKey)) {
         return columnIndex;
      }
      List assessmentList = (List) assessmentsMap.get(newKey);
      // Enrollments for the row's group are set before the null check and before the item loop
      // that calls getEnrolledUserIds.
      setEnrollments(loadEnrollments(connection, groupCode));
      if (assessmentList == null) {
         return columnIndex;
      }
      
      for (Iterator aIterator = assessmentList.iterator(); aIterator.hasNext();) {
         CatalogItem currentAssessment = (CatalogItem) aIterator.next();
         columnIndex = 11;
         Cell2[] localCellArray = (Cell2[]) cellArray.clone();
         String assessmentCode = currentAssessment.getCode();
         // A null or empty subgroupSet keeps every item of the type.
         if (subgroupSet != null && !subgroupSet.isEmpty() && !subgroupSet.contains(assessmentCode)) {
            continue;
         }
         
         localCellArray[columnIndex++] = CellFactory.textCell(assessmentCode);
         Assessment assessment = getAssessment(connection, assessmentCode);
         List someAssessmentList = getEnrolledUserIds(assessmentCode);
         // When no assessment is found for the code, the title, legacy code and pages are skipped
         // and this item writes nothing.
         if (assessment != null) {
            localCellArray[columnIndex++] = CellFactory.textCell(assessment.getTitle().getText(locale));
            localCellArray[columnIndex++] = CellFactory.textCell(assessment.legacyCode);
            List anotherList = getFormPages(connection, assessmentCode);
            if (someAssessmentList != null && !someAssessmentList.isEmpty()) {
               Iterator iter = someAssessmentList.iterator();

               while (iter.hasNext()) {
                  String someString = (String) iter.next();
                  // This call must come before addPageRows for the same user, because fillValue
                  // reads recordCache, which this call clears and refills.
                  loadResponseRecords(connection, someString);
                  if (anotherList != null) {
                     Iterator someIterator = anotherList.iterator();

                     while (someIterator.hasNext()) {
                        FormPage formPage = (FormPage) someIterator.next();
                        addPageRows(context, connection, locale, localCellArray, assessmentCode, someString, formPage);
                     }
                  }
               }
            }
         }
      }
      
      // Gives 11 if the loop ran at least once, otherwise the index that was passed in.
      return columnIndex;
   }
   
   /**
    * Replaces the contents of recordCache with one user's records. For example, a record on page 3
    * at position 12 is stored under "312".
    */
   private void loadResponseRecords(Connection connection, String filter) {
      recordCache.clear();
      Iterator recordIterator = ResponseRecord.findByUser(connection, filter).iterator();

      while (recordIterator.hasNext()) {
         ResponseRecord attributeRecord = (ResponseRecord) recordIterator.next();
         String cacheKey = attributeRecord.getPageNumber() + "" + attributeRecord.getPosition();
         recordCache.put(cacheKey, attributeRecord);
      }
   }
   
   /**
    * Pages for an assessment are fetched once per instance, and later calls for the same code
    * reuse the cached list, even when it is null.
    */
   private List<FormPage> getFormPages(Connection connection, String formId) {
      Object pages = null;
      if (!listCache.keySet().contains(formId)) {
         pages = FormPageDao.findByAssessment(connection, formId);
         listCache.put(formId, (List<FormPage>) pages);
      } else {
         pages = (List<FormPage>) listCache.get(formId);
      }
      
      return (List<FormPage>) pages;
   }
   
   /**
    * The caller passes the assessment code as groupCode and the user id as classification. The
    * page title goes in column 14 of a clone, and the page's question pairs are then expanded. A
    * fresh map is created for each page, so lookupLabel caches option labels only within one page
    * and one user.
    */
   private int addPageRows(ReportContext context, Connection connection, Locale locale, Cell2[] cellArray, String groupCode, String classification, FormPage formPage) {
      int columnIndex = 14;
      int pageNumber = formPage.getNumber();
      Cell2[] localCellArray = (Cell2[]) cellArray.clone();
      localCellArray[columnIndex++] = CellFactory.textCell(formPage.getTitle());
      List anotherList = getPairs(connection, groupCode, pageNumber);
      if (anotherList != null) {
         Map indexMap = new HashMap();
         addPairRows(context, connection, columnIndex, locale, localCellArray, anotherList, pageNumber, classification, (Map<Integer, String>) indexMap);
      }
      
      // The method always returns 15, the index after the page title; the caller ignores it.
      return columnIndex;
   }
   
   /**
    * Fetches the (question id, position) pairs of one page with a string and an integer parameter,
    * then caches them under the concatenated key so that repeated users and rows reuse them.
    */
   private List<Pair<String, Integer>> getPairs(Connection connection, String filter, int number) {
      String newFilter = filter + "" + number;
      Object pairs = null;
      if (!pairCache.keySet().contains(newFilter)) {
         String someValue = decode(15968, 14534);
         pairs = QueryRunner.queryList(decode(15963, -24010), connection, someValue, pairCodec, new StringParam(filter), new IntegerParam(number));
         pairCache.put(filter + "" + number, (List<Pair<String, Integer>>) pairs);
      } else {
         pairs = (List<Pair<String, Integer>>) pairCache.get(newFilter);
      }
      
      return (List<Pair<String, Integer>>) pairs;
   }
   
   @SuppressWarnings("null")
   private int addPairRows(ReportContext context, Connection connection, int columnIndex, Locale locale, Cell2[] cellArray, List<Pair<String, Integer>> pairs, int number, String filter, Map<Integer, String> someMap) {
      ResourceBundle resourceBundle = context.getResourceBundle();
      if (pairs != null) {
         loadIds(connection, pairs);

         Iterator pairIterator = pairs.iterator();
         while (pairIterator.hasNext()) {
            Pair pair = (Pair) pairIterator.next();
            String columnName = (String) pair.first;
            int columnIndex2 = ((Integer) pair.second).intValue();
            columnIndex = 15;
            Cell2[] localCellArray = (Cell2[]) cellArray.clone();
            // When no Column2 can be built for the question, that pair is skipped and no row is
            // written for it.
            Column2 column = Column2.of(context.getCourseCatalog().getQuestion(connection, columnName));
            if (column != null) {
               localCellArray[columnIndex++] = CellFactory.textCell(column.getCategory().getName(locale));
               localCellArray[columnIndex++] = CellFactory.numberCell(columnIndex2);
               localCellArray[columnIndex++] = CellFactory.textCell(columnName);
               PoolQuestion someAc = getItem(connection, columnName);
               localCellArray[columnIndex++] = someAc != null ? CellFactory.textCell(someAc.getCode()) : CellFactory.EMPTY;
               localCellArray[columnIndex++] = someAc != null ? CellFactory.textCell(someAc.getStatus().getLabel(locale)) : CellFactory.EMPTY;
               localCellArray[columnIndex++] = CellFactory.textCell(TextSanitizer.sanitize(column.getText().getValue()));
               // Jumps past column 21, which fillValue fills later from the user's response.
               columnIndex = 22;
               // Slots 1 and 2 hold the first two resolved ids, shown as path names in columns 22
               // and 23, and -1 means absent. For example, resolved ids 40 and 52 give
               // idArray[1]=40 and idArray[2]=52, with every other slot -1.
               int[] idArray = getIdArray(columnName);
               localCellArray[columnIndex++] = (idArray.length >= 2 & idArray[1] != -1) ? CellFactory.textCell(PoolHierarchy.getPathName(connection, idArray[1], context.getCourseCatalog())) : CellFactory.EMPTY;
               localCellArray[columnIndex++] = (idArray.length >= 3 & idArray[2] != -1) ? CellFactory.textCell(PoolHierarchy.getPathName(connection, idArray[2], context.getCourseCatalog())) : CellFactory.EMPTY;
               localCellArray[columnIndex++] = someAc != null ? CellFactory.dateCell(someAc.getModifiedDate()) : CellFactory.EMPTY;
               // fillValue runs before writeRow so that column 21 holds this user's answer when
               // the row is written.
               if (!Validate.isNull(filter)) {
                  fillValue(connection, columnName, columnIndex2, number, filter, localCellArray, column, resourceBundle, someMap);
                  outputFormatter.writeRow(localCellArray);
               }
            }
         }
      }
      
      return columnIndex;
   }
   
   /**
    * Pool questions are cached by id, including null results, so each id hits PoolQuestionDao at
    * most once per instance.
    */
   private PoolQuestion getItem(Connection connection, String filter) {
      Object items = null;
      if (!itemCache.keySet().contains(filter)) {
         items = PoolQuestionDao.find(connection, filter);
         itemCache.put(filter, (PoolQuestion) items);
      } else {
         items = (PoolQuestion) itemCache.get(filter);
      }
      
      return (PoolQuestion) items;
   }
   
   /**
    * The caller passes the page number as formId and the question position as recordId. The record
    * is found under their concatenation; for example, page 2 and position 5 give "25". The value
    * is chosen by the question's type code, and an empty string is written to column 21 when the
    * user has no record. The return value of 22 is ignored.
    */
   private int fillValue(Connection connection, String columnName, int recordId, int formId, String userId, Cell2[] cellArray, Column2 column, ResourceBundle resourceBundle, Map<Integer, String> someMap) {
      int columnIndex = 21;
      String valueString = "";
      ResponseRecord attributeRecord = (ResponseRecord) recordCache.get(formId + "" + recordId);
      if (attributeRecord != null) {
         switch (column.getTypeCode()) {
             case 1:
                 // The stored value is a 1-based choice index; for example, "3" reads choice 2 of
                 // the list. A value of 0 or less gives an empty text, and a non-numeric value
                 // throws NumberFormatException.
                 int lookupIndex = Integer.parseInt(attributeRecord.getValue());
                 String lookupText = "";
                 if (lookupIndex > 0) {
                     ChoiceList someLookup = ChoiceList.find(connection, columnName);
                     lookupText = someLookup != null ? ((LookupValue) someLookup.getChoices().get(lookupIndex - 1)).getText() : "";
                 }
                 valueString = lookupText;
                 break;
             case 2:
                 // An empty stored value selects one bundle message, and any other value selects a
                 // second one.
                 valueString = attributeRecord.getValue().equals("") ? resourceBundle.getString(decode(15936, 9689)) : resourceBundle.getString(decode(15939, -11602));
                 break;
             // Type codes that have no case of their own, including 3, get a fixed bundle message.
             // Because the branch ends with break, its place before case 4 does not change the
             // result.
             default:
                 valueString = resourceBundle.getString(decode(15973, -14752));
                 break;
             case 4:
                 // Passes the position as the lookup key and the page number as the record id for
                 // the options query.
                 valueString = lookupLabel(connection, recordId, formId, userId, someMap);
                 break;
             case 5:
                 // Free-text answers are read separately by user, page and position, and no entry
                 // gives an empty value.
                 ResponseEntry pairValue = ResponseEntry.find(connection, userId, formId, recordId);
                 valueString = pairValue != null ? pairValue.getText() : "";
                 break;
             case 6:
                 valueString = attributeRecord.getValue();
                 break;
             case 7:
                 // The stored value is split on a decoded separator and the parts are joined with
                 // spaces. When the question is not found or the value is empty, the list stays
                 // empty.
                 String optionString = attributeRecord.getValue();
                 MultiChoiceQuestion someOption = MultiChoiceQuestion.find(connection, columnName);
                 List optionList = new ArrayList();
                 if (someOption != null && !optionString.equals("")) {
                     optionList = Arrays.asList(optionString.split(decode(15898, 22474)));
                 }
                 
                 valueString = com.lorlator.newreports.Utility.join(optionList, " ", "");
                 break;
         }
      }
      
      cellArray[columnIndex++] = CellFactory.textCell(valueString);
      return columnIndex;
   }
   
   /**
    * Only ids missing from idCache are collected, and they are resolved in a single call whose
    * result is merged into the cache. resolve is still called when every id is already cached,
    * with an empty list.
    */
   private void loadIds(Connection connection, List<Pair<String, Integer>> pairs) {
      List identifiers = new ArrayList();
      
      for (Pair pair : pairs) {
         if (!idCache.containsKey(pair.first)) {
            identifiers.add(pair.first);
         }
      }
      
      Map idMap = PathResolver.resolve(connection, identifiers);
      idCache.putAll(idMap);
   }
   
   /**
    * Builds a 16-slot array filled with -1 and writes the cached ids from slot 1 onward, leaving
    * slot 0 unused. This relies on loadIds having stored an entry for key, and a 16th id would
    * throw ArrayIndexOutOfBoundsException.
    */
   private int[] getIdArray(String key) {
      Collection identifiers = (Collection) idCache.get(key);
      int i = 1;
      int[] idArray = new int[16];
      Arrays.fill(idArray, -1);
      Iterator idIterator = identifiers.iterator();
      
      while (idIterator.hasNext()) {
         Integer identifier = (Integer) idIterator.next();
         idArray[i++] = identifier.intValue();
      }
      
      return idArray;
   }
   
   /**
    * When the key is not yet in lookupMap, every option for this user and record is loaded and
    * stored from second to first. For example, options ("Red",1) and ("Blue",2) give {1:"Red",
    * 2:"Blue"}, so key 2 returns "Blue". A null list returns an empty string without caching, and
    * a key with no matching option also gives an empty string.
    */
   private String lookupLabel(Connection connection, int numericKey, int recordId, String userId, Map<Integer, String> lookupMap) {
      if (!lookupMap.containsKey(numericKey)) {
         List entries = ResponseOptions.findOptions(connection, userId, recordId);
         if (entries == null) {
            return "";
         }
         
         for (Iterator entryIterator = entries.iterator(); entryIterator.hasNext();) {
             Pair entry = (Pair) entryIterator.next();
             ((Map) lookupMap).put(entry.second, entry.first);
         }
      }
      
      String lookupValue = (String) lookupMap.get(numericKey);
      if (lookupValue == null) {
         lookupValue = "";
      }
      
      return lookupValue;
   }
   
   @Override
   protected void loadAttributeMaps(Connection connection) throws SQLException {
      firstValues = loadAttributeValues(bundleKey, AttributeType.DROP_DOWN, connection);
      secondValues = loadAttributeValues(secondKey, AttributeType.DROP_DOWN, connection);
      thirdValues = loadAttributeValues(thirdKey, AttributeType.DROP_DOWN, connection);
      fourthValues = loadAttributeValues(nameFormatter, AttributeType.DROP_DOWN, connection);
   }
   
   // Splits the packed data into length-prefixed chunks and XOR-decodes each one into the table
   private static int unpackStrings(String packed, int seed, String[] target, int count) {
      // Chunks are laid out as data followed by a length character. The first chunk has a fixed
      // length of 41, the code of ')', and each later length is read from the character just after
      // the previous chunk.
      int length = packed.length();
      int chunkLength = ')';
      int index = -1;
      while (true) {
         // index starts at -1, so the first chunk begins at 0; later increments step over the
         // length character.
         index++;
         char[] chars = packed.substring(index, index + chunkLength).toCharArray();
         int position = 0;
         do {
            // Each character is XORed with the seed combined with a key that cycles every seven
            // positions; for example, position 8 uses CHUNK_KEYS[1], which gives seed ^ 93.
            chars[position] = (char) (chars[position] ^ (seed ^ CHUNK_KEYS[position % 7]));
            position++;
         } while (position < chars.length);
         // Entries are interned, and count advances so that the return value tells the caller
         // where the next segment starts.
         target[count++] = new String(chars).intern();
         index += chunkLength;
         if (index >= length) {
            return count;
         }
         chunkLength = packed.charAt(index);
      }
   }
   
   // Decodes and caches the string constant selected by the given id and key
   private static String decode(int id, int key) {
      // The table index is the id XOR 0x3e5b, kept to 16 bits; for example, id 15899 selects entry
      // 64.
      int index = (id ^ 0x3e5b) & 0xffff;
      if (DECODED_STRINGS[index] == null) {
         char[] chars = ENCODED_STRINGS[index].toCharArray();
         // The low byte of the first encoded character picks a shift from DECODE_TABLE that
         // offsets both starting keys.
         int shift = DECODE_TABLE[chars[0] & 0xff];
         // Even positions start from the low byte of key and odd positions from the high byte,
         // each minus the shift and wrapped into 0–255. For example, key 0x1234 with shift 20
         // gives 52-20=32 for even positions and 18-20+256=254 for odd ones.
         int evenKey = (key & 0xff) - shift;
         if (evenKey < 0) {
            evenKey += 256;
         }
         int oddKey = ((key & 0xffff) >>> 8) - shift;
         if (oddKey < 0) {
            oddKey += 256;
         }
         for (int position = 0; position < chars.length; position++) {
            if (position % 2 == 0) {
               chars[position] = (char) (chars[position] ^ evenKey);
               // The next key is the current one rotated right by three within eight bits and
               // XORed with the character just decoded. Each key therefore depends on the earlier
               // decoded characters of the same parity, so characters must be decoded in order.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
            } else {
               chars[position] = (char) (chars[position] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
            }
         }
         // The decoded value is cached, so later calls with the same id return it without decoding
         // again and ignore their key argument.
         DECODED_STRINGS[index] = new String(chars).intern();
      }
      return DECODED_STRINGS[index];
   }
}
