/*
 * Holds one report-wizard definition and stores it through JDBC: its name, owner, type, format and
 * options, plus its columns, sort columns, criteria values, per-column aggregates and selected
 * tables. insert and update write the main row, then saveChildren writes the child collections.
 * delete refuses scheduled reports, then clears dashboards, children and the row, and
 * loadTablesAndJoins reads everything back. Static helpers check, list and register wizards in a
 * user session, and validate runs before toSql hands the definition to SQLGenerator. Statement
 * text and messages come from a private string table that decode unpacks once per entry and
 * caches.
 */
package com.lorlator.appl.report.wizard;

import com.lorlator.appl.AppException;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.A.jdbc.QueryFlags;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.model.ObjectType;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.ReportListItem;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.permission.PermissionException;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.permission.PermissionDao;
import com.lorlator.core.SystemConfig.ReportSettings;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.newreports.Scheduler;
import com.lorlator.newreports.reportOptionsKey.CSVFormat;
import com.lorlator.persistence.access.ReportStorable;
import com.lorlator.persistence.access.PermissionedReportWriter;
import com.lorlator.tx.dashboard.DashboardManager;
import com.lorlator.util.Validate;
import com.lorlator.util.BooleanFormat;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalog.attributes.AttributePermissionLoader;
import com.lorlator.io.CharsetDefaults;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ReportWizardDAO implements ReportStorable, Serializable {
   private static final long serialVersionUID = -6230168191511812518L;
   private String owner;
   private String reportName;
   private String description = "";
   private String charsetName = CharsetDefaults.getDefault().name();
   private boolean withTotals = false;
   private boolean enabled = true;
   private boolean showSummary = false;
   private ReportType reportType;
   private ReportFormat reportFormat;
   private CSVFormat.Formats csvFormat = CSVFormat.Formats.DEFAULT_FORMAT;
   private String sortKey;
   private String filterText;
   private String displayName = "";
   private String sourceName;
   private String folder;
   private String subtitle;
   /**
    * Every table the wizard knows, mapped to whether it is selected; getSelectedTables keeps only
    * the true entries, and saveChildren persists those as the joined tables.
    */
   private Map<ReportTable, Boolean> tables = new HashMap();
   /**
    * Filled lazily by getAggregate, so merely reading a column's aggregate adds an entry that
    * saveChildren will later store.
    */
   private Map<ReportColumn, AggregateItem> aggregates = new HashMap();
   private List<ReportCriteriaValue> criteriaValues = new ArrayList();
   private List<ReportColumn> columns = new ArrayList();
   private List<ReportColumn> sortColumns = new ArrayList();
   /**
    * Created on first use by getOrgSettings and keyed by the report name that was current at that
    * moment.
    */
   private ReportWizardHiddenOrgSettings orgSettings;
   private ReportSettings reportSettings;
   private boolean dirty = false;
   /**
    * Stays null until loadDynamicAttributes fills it and again after resetAttributes, which makes
    * the next load rebuild it.
    */
   private Map<AttributeType2, List<DynamicAttribute>> attributes;
   /**
    * Copied from the server options in the constructor; hasRequiredColumn always answers false
    * while it is off.
    */
   private boolean requiredColumnCheck = false;

   // Per-position masks used when unpacking the string table.
   private static final int[] UNPACK_MASK = {167, 17, 64, 203, 147, 197, 212};

   // Seed per first character, used when decoding a single string.
   private static final int[] DECODE_SEEDS = {
      172, 246, 21, 135, 234, 47, 245, 16, 88, 114, 90, 92, 82, 65, 224, 177,
      200, 62, 156, 14, 239, 71, 213, 55, 223, 66, 191, 45, 23, 170, 113, 41,
      118, 93, 157, 159, 56, 94, 184, 152, 97, 27, 205, 128, 145, 59, 30, 134,
      89, 96, 153, 87, 81, 84, 255, 3, 104, 149, 148, 0, 233, 173, 106, 12,
      136, 214, 176, 99, 133, 138, 241, 243, 101, 151, 174, 119, 178, 162, 109, 249,
      49, 13, 242, 196, 137, 116, 232, 33, 69, 204, 100, 79, 129, 167, 165, 39,
      237, 131, 187, 54, 86, 164, 20, 107, 166, 192, 199, 102, 144, 50, 163, 75,
      226, 229, 19, 238, 254, 9, 221, 186, 76, 139, 63, 15, 40, 103, 210, 202,
      253, 10, 150, 215, 44, 209, 247, 130, 43, 218, 236, 155, 160, 91, 73, 216,
      188, 181, 4, 34, 5, 194, 125, 179, 18, 83, 161, 180, 1, 207, 185, 225,
      117, 122, 146, 26, 64, 240, 143, 231, 6, 230, 95, 203, 197, 28, 31, 193,
      141, 123, 175, 17, 46, 32, 142, 115, 154, 132, 201, 195, 61, 68, 222, 29,
      70, 206, 25, 126, 189, 8, 112, 85, 22, 127, 98, 110, 11, 78, 190, 57,
      108, 182, 74, 250, 211, 183, 72, 36, 120, 171, 208, 121, 198, 248, 219, 48,
      37, 105, 235, 42, 124, 147, 60, 51, 77, 7, 111, 38, 2, 52, 212, 244,
      80, 67, 35, 217, 53, 252, 168, 251, 58, 220, 140, 158, 24, 227, 228, 169
   };

   /**
    * Raw entries produced by unpack in the static block; decode reads them by slot.
    */
   private static final String[] PACKED_STRINGS;
   /**
    * Holds the decoded, interned text per slot, so each entry is decoded at most once.
    */
   private static final String[] STRING_CACHE;

   static {
      // Two unpack calls share one 41-slot array, and the second starts at the count the first
      // returns, so its entries follow directly after the first batch.
      String[] unpacked = new String[41];
      int count = unpack("", 20, 113, unpacked, 0);
      unpack("", 48, 44, unpacked, count);
      PACKED_STRINGS = unpacked;
      STRING_CACHE = new String[41];
   }

   public final String getSourceName() {
      return this.sourceName;
   }

   public final void setSourceName(String sourceName) {
      this.sourceName = sourceName;
   }

   public final String getFolder() {
      return this.folder;
   }

   public final void setFolder(String folder) {
      this.folder = folder;
   }

   public final String getSubtitle() {
      return this.subtitle;
   }

   public final void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
   }

   public final ReportWizardHiddenOrgSettings getOrgSettings() {
      // Built lazily from getObjectId, which returns the report name.
      if (this.orgSettings == null) {
         this.orgSettings = new ReportWizardHiddenOrgSettings(this.getObjectId());
      }

      return this.orgSettings;
   }

   public final void setOrgSettings(ReportWizardHiddenOrgSettings orgSettings) {
      this.orgSettings = orgSettings;
   }

   public final String generateSql(ContextManager manager, Connection connection, UserSession session, ReportContext reportContext) {
      // Picks whose visibility applies (owner, running user or the context's user) from the
      // criteria values before the permission pool for that user is fetched.
      User2 user = this.resolveVisibilityUser(reportContext);
      PermittedObjectPool pool = reportContext.getPermissionPools().getPool(user.getUserId(), reportContext.getPermissionScope());
      return this.getOrgSettings().generateSql(manager, connection, pool, session, this.reportSettings);
   }

   public final void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public final boolean isDirty() {
      return this.dirty;
   }

   public ReportWizardDAO(String reportName, ContextManager manager) {
      // Unlike setReportName, the constructor stores the name without the identifier and length
      // checks.
      this.reportName = reportName;
      // Type, format, settings and the required-column flag all start from system and server
      // configuration, so a fresh wizard reflects the current defaults.
      this.reportType = ReportWizardManager.getDefaultReportType(manager);
      String format = manager.getSystemConfig().getReportDefaults().getFormat();
      this.reportSettings = manager.getSystemConfig().getReportSettings();
      this.reportFormat = ReportFormat.fromString(format);
      this.requiredColumnCheck = manager.getServerConfig().getOptions().isRequiredColumnCheck();
   }

   @Override
   public final String getObjectId() {
      return this.getReportName();
   }

   @Override
   public final ObjectType getObjectType() {
      return ObjectType.REPORT_WIZARD;
   }

   public static final boolean reportExists(Connection connection, String reportName) {
      // Only null is rejected here, while existsByName and isOwnedBy also reject blank names.
      if (reportName == null) {
         throw new NullPointerException(decode(9561, 25088));
      } else {
         ExistenceQuery query = new ExistenceQuery(decode(9553, -13463), decode(9572, 4576), new StringParam(reportName));
         Boolean exists = query.query(connection, QueryFlags.EXISTS);
         return exists;
      }
   }

   public static boolean isReportStored(Connection connection, String reportName) {
      String sql = decode(9555, 2900);
      // The report counts as stored when the query returns any first row at all.
      return QueryRunner.queryFirst(decode(9568, 25992), connection, sql, ConnectionMode.DEFAULT, new StringParam(reportName)) != null;
   }

   // A database error is treated as not owned.
   public static boolean isOwnedBy(Connection connection, String reportName, String owner) {
      if (Validate.isBlank(reportName)) {
         throw new NullPointerException(decode(9561, 25088));
      } else {
         try {
            PreparedStatement statement = connection.prepareStatement(decode(9558, 8615));

            try {
               statement.setString(1, reportName);
               ResultSet resultSet = statement.executeQuery();

               try {
                  // Each row's first column must equal the owner, so a single mismatching row
                  // gives false, and a query with no rows at all gives true.
                  while(resultSet.next()) {
                     if (!owner.equals(resultSet.getString(1))) {
                        return false;
                     }
                  }
               } finally {
                  resultSet.close();
               }
            } finally {
               statement.close();
            }

            return true;
         } catch (SQLException e) {
            return false;
         }
      }
   }

   public static final boolean existsByName(Connection connection, String reportName) {
      if (Validate.isBlank(reportName)) {
         throw new NullPointerException(decode(9561, 25088));
      } else {
         ExistenceQuery query = new ExistenceQuery(decode(9573, 15538), decode(9541, 24614), new StringParam(reportName));
         Boolean exists = query.query(connection, QueryFlags.EXISTS);
         return exists;
      }
   }

   @Override
   public final void insert(Connection connection) {
      try {
         PreparedStatement statement = connection.prepareStatement(decode(9579, -10058));

         try {
            statement.setString(1, this.reportName);
            statement.setString(2, this.owner);
            statement.setString(3, this.reportType.getCode());
            // A blank description is normalised to an empty string before binding, so the stored
            // value is never null.
            if (Validate.isBlank(this.description)) {
               this.description = "";
            }

            statement.setString(4, this.description);
            statement.setString(5, this.sortKey);
            statement.setString(6, this.filterText);
            statement.setString(7, BooleanFormat.format(this.withTotals));
            statement.setString(8, BooleanFormat.format(this.enabled));
            statement.setString(9, this.reportFormat.toString());
            statement.setString(10, this.charsetName);
            statement.setString(11, this.displayName);
            statement.setString(12, BooleanFormat.format(this.showSummary));
            statement.setString(13, this.csvFormat.code);
            statement.executeUpdate();
            // The default criterion is added before saveChildren, so it is written together with
            // the other child rows in the same call.
            this.addDefaultCriteria();
            this.saveChildren(connection);
         } finally {
            statement.close();
         }
      } catch (SQLException e) {
         throw new RuntimeException(e);
      }

      // The trace only happens when a page context is active for the current thread of work.
      if (PageContext.current() != null) {
         ReportWizardException.trace(decode(9575, -8477));
      }

   }

   private void addDefaultCriteria() {
      // Only types that require default criteria get one, and only when no existing criteria value
      // already carries either of the two recognised values; the loop returns after appending, or
      // ends without adding once such a value is found.
      if (this.reportType.requiresDefaultCriteria()) {
         ReportColumn column = ReportWizardManager.getColumn(decode(9556, 18292));
         ReportCriteriaValue defaultValue = new ReportCriteriaValue(column, new String[]{decode(9559, 31434)}, decode(9537, -19945), null);
         Iterator iterator = this.criteriaValues.iterator();

         ReportCriteriaValue value;
         do {
            if (!iterator.hasNext()) {
               this.criteriaValues.add(defaultValue);
               return;
            }

            value = (ReportCriteriaValue)iterator.next();
         } while(!decode(9537, -19945).equals(value.getValue()) && !decode(9564, -11210).equals(value.getValue()));

      }
   }

   @Override
   public final void load(Connection connection) throws AppException {
      // Runs without a context manager and without a locale, passing a fixed user id from the
      // string table.
      this.loadTablesAndJoins(connection, (ContextManager)null, decode(9543, -20028), (Locale)null);
   }

   /** Loads the report's criteria, columns, tables and aggregates for the user, in the user's language. */
   public final void loadDetails(Connection connection, ContextManager manager, String userId, com.lorlator.appl.language.SystemLanguage language) throws AppException {
      // A null language becomes a null locale rather than a default one.
      this.loadTablesAndJoins(connection, manager, userId, language == null ? null : Locale.forLanguageTag(language.getTag()));
   }

   public final void loadTablesAndJoins(Connection connection, ContextManager manager, String userId, Locale locale) throws AppException {
      // Fails fast with AppException when the main row is missing, so the children are never read
      // for an unknown name.
      if (this.queryExists(connection)) {
         this.criteriaValues = ReportCriteriaValue.load(connection, this.reportName, manager, userId);
         this.columns = ReportColumn.loadColumns(connection, this.reportName);
         this.sortColumns = ReportColumn.loadSortColumns(connection, this.reportName);
         // Tables are loaded after criteria and columns are in place, because loadTables asks
         // SQLGenerator for the tables of this wizard as it stands.
         this.loadTables(connection, manager);
         this.aggregates = AggregateItem.load(connection, this.reportName);
      } else {
         throw new AppException(decode(9565, 2526) + this.reportName);
      }
   }

   private final void loadTables(Connection connection, ContextManager manager) {
      // Starts empty, then marks each optional table the generator reports as unselected, then
      // marks every stored joined table as selected, so a stored join wins over the default.
      this.clearTables();
      Iterator iterator = (new SQLGenerator()).getTables(this).iterator();

      while(iterator.hasNext()) {
         ReportTable table = (ReportTable)iterator.next();
         if (table.optional) {
            this.setTableSelected(table, false);
         }
      }

      List joinedTables = ReportJoiningDao.loadJoinedTables(connection, this.reportName);
      iterator = joinedTables.iterator();

      while(iterator.hasNext()) {
         ReportTable table = (ReportTable)iterator.next();
         this.setTableSelected(table, true);
      }

   }

   private final Boolean queryExists(Connection connection) {
      ExistenceQuery query = new ExistenceQuery(decode(9554, 28777), decode(9545, -22787), new StringParam(this.reportName));
      // The extractor only reports whether a first row exists and reads no values.
      return query.query(connection, new ReportWizardDAO$1(this));
   }

   @Override
   public final void update(Connection connection, String userId) throws AppException {
      try {
         PreparedStatement statement = connection.prepareStatement(decode(9538, -31448));

         try {
            statement.setString(1, this.reportName);
            statement.setString(2, this.owner);
            statement.setString(3, this.reportType.getCode());
            statement.setString(4, this.description);
            statement.setString(5, this.sortKey);
            statement.setString(6, this.filterText);
            statement.setString(7, BooleanFormat.format(this.withTotals));
            statement.setString(8, BooleanFormat.format(this.enabled));
            statement.setString(9, this.reportFormat.toString());
            statement.setString(10, this.charsetName);
            statement.setString(11, this.displayName);
            statement.setString(12, BooleanFormat.format(this.showSummary));
            statement.setString(13, this.csvFormat.code);
            // The report name is bound twice, at positions 1 and 14, so update always writes under
            // the wizard's current name.
            statement.setString(14, this.reportName);
            statement.executeUpdate();
            // Unlike insert, update does not add the default criterion before saving the children.
            this.saveChildren(connection);
         } finally {
            statement.close();
         }

      } catch (SQLException e) {
         throw new RuntimeException(e);
      }
   }

   private final void saveChildren(Connection connection) throws SQLException {
      // Children are written in this order: columns with sort columns, criteria, aggregates, then
      // the selected tables as joins.
      ReportColumn.saveColumns(connection, this.reportName, this.columns, this.sortColumns);
      ReportCriteriaValue.save(connection, this.reportName, this.criteriaValues);
      AggregateItem.save(connection, this.reportName, this.aggregates.values());
      ReportJoiningDao.saveJoinedTables(connection, this.reportName, this.getSelectedTables());
   }

   @Override
   public final void delete(Connection connection) {
      // A scheduled report cannot be deleted and raises PermissionException before anything is
      // removed.
      if (Scheduler.isScheduled(connection, this.reportName)) {
         throw new PermissionException(decode(9536, -3300));
      } else {
         DashboardManager dashboard = new DashboardManager(connection, null);
         // The report is taken off dashboards first, then its child rows, and the main row last.
         if (dashboard.containsReport(this.reportName)) {
            dashboard.removeReport(this.reportName);
         }

         deleteChildren(connection, this.reportName);
         ExistenceQuery query = new ExistenceQuery(decode(9560, 21173), decode(9551, 31540), new StringParam(this.reportName));
         query.execute(connection);
      }
   }

   private static final void deleteChildren(Connection connection, String reportName) {
      ReportCriteriaValue.delete(connection, reportName);
      AggregateItem.delete(connection, reportName);
      ReportColumn.deleteColumns(connection, reportName);
      ReportJoiningDao.deleteJoinedTables(connection, reportName);
   }

   public static final ReportWizardDAO getOrCreate(ContextManager manager, Connection connection, String reportName, UserSession session) throws PermissionException {
      ReportWizardDAO current = session.getWizardHolder().getReportWizard();
      // The session's wizard is reused when a blank name is given or the names match exactly; any
      // other name loads or creates a new wizard and replaces the session's.
      return current != null && (Validate.isBlank(reportName) || current.reportName.equals(reportName)) ? current : createAndRegister(manager, connection, reportName, session);
   }

   /** The wizard of the report the session holds, else the report loaded (or a new one) made the session's. */
   public static ReportWizardDAO load(ContextManager manager, Connection connection, String reportName, UserSession session) throws PermissionException {
      return getOrCreate(manager, connection, reportName, session);
   }

   /** The report as stored in the database (or a new one), made the session's wizard. */
   public static ReportWizardDAO loadDbView(ContextManager manager, Connection connection, String reportName, UserSession session) throws PermissionException {
      return createAndRegister(manager, connection, reportName, session);
   }

   /** Reads the additional attributes the columns of the report type offer to the user. */
   public final void initialize(Connection connection, ContextManager manager, String userId, Locale locale) {
      this.loadDynamicAttributes(connection, manager, userId, locale);
   }

   public static ReportWizardDAO createAndRegister(ContextManager manager, Connection connection, String reportName, UserSession session) throws PermissionException {
      // A null name or an unknown report yields a new, unsaved wizard, while an existing report is
      // fully loaded, its access logged and then registered in the session.
      if (reportName != null && reportExists(connection, reportName)) {
         ReportWizardDAO loaded = new ReportWizardDAO(reportName, manager);
         loaded.loadTablesAndJoins(connection, manager, session.getUserId(), session.getLocale());
         session.getAccessLog().logAccess(connection, reportName, loaded.getObjectType(), 1);
         session.getWizardHolder().setReportWizard(loaded);
         return loaded;
      } else {
         ReportWizardDAO created = new ReportWizardDAO(reportName, manager);
         session.getWizardHolder().setReportWizard(created);
         return created;
      }
   }

   public final void loadDynamicAttributes(Connection connection, ContextManager manager, String userId, Locale locale) {
      // Runs only once per instance until resetAttributes is called, and does nothing without a
      // context manager.
      if (manager != null && this.attributes == null) {
         this.attributes = Maps.newHashMap();
         Iterator iterator = this.reportType.getColumns().iterator();

         while(iterator.hasNext()) {
            ReportColumn column = (ReportColumn)iterator.next();
            // Each attribute type is loaded once; the first column met with that type decides
            // whether the list is filtered by the user's permissions.
            if (column.getAttributeInfo().getAttributeType() != null && !this.attributes.containsKey(column.getAttributeInfo().getAttributeType())) {
               AttributeSet attributeSet = manager.getAttributeManager().getAttributeSet(column.getAttributeInfo().getAttributeType(), connection, false);
               if (column.getAttributeInfo().isPermissionControlled()) {
                  // The user is looked up again for every permission-controlled type that gets
                  // loaded.
                  User2 user = User2.findByUid(manager, connection, userId);
                  this.attributes.put(column.getAttributeInfo().getAttributeType(), AttributePermissionLoader.filterPermitted(connection, manager, user, attributeSet.getAttributes(locale), column.getAttributeInfo().getAttributeType()));
               } else {
                  this.attributes.put(column.getAttributeInfo().getAttributeType(), attributeSet.getAttributes(locale));
               }
            }
         }

      }
   }

   public static final List<ReportListItem> listReports(ContextManager manager, Connection connection, String prefix, String userId) {
      ArrayList reports = new ArrayList();
      int permissionCount = new PermissionDao(connection).countPermissions(ObjectType.STANDARD_REPORT);
      User2 user = User2.load(manager, connection, userId);
      // Without any standard-report permissions defined, only a system administrator gets a list;
      // everyone else gets an empty, immutable list.
      if (permissionCount > 0 || user.isSystemAdministrator()) {
         String pattern = prefix + decode(9550, 20563);
         String selectorClause = buildSelectorClause(manager, connection, userId);
         String joinClause = ConnectionHelper2.forConnection(connection).getJoinClause();
         // The query is assembled from a fixed head, the connection's join clause, the permission
         // selector clause and a fixed tail; ReportWizardDAO$2 then filters the rows by the
         // pattern.
         String sql = decode(9544, 13045) + joinClause + selectorClause + decode(9547, -30152);
         QueryRunner.query(decode(9566, -30712), connection, sql, new ReportWizardDAO$2(reports, pattern));
         return reports;
      } else {
         return Collections.emptyList();
      }
   }

   private static String buildSelectorClause(ContextManager manager, Connection connection, String userId) {
      String selectors = manager.getPermissionContext(userId, connection).getSelectorList(ObjectType.REPORT_WIZARD);
      // No selectors yields an empty clause, so the query is then not narrowed by permissions.
      return Validate.isBlank(selectors) ? "" : decode(9570, 6487) + selectors + "";
   }

   public final void validate() throws ReportWizardException {
      // Refuses an empty column list before any aggregate or criteria adjustments are made, so
      // validate changes nothing in that case.
      if (this.columns.size() == 0) {
         throw new ReportWizardException(ReportWizardError.NO_COLUMN_SELECTED);
      } else {
         this.validateAggregates();
         this.ensureOwnerCriteria();
      }
   }

   private final void validateAggregates() throws ReportWizardException {
      boolean anyAggregated = false;
      boolean allAggregated = true;

      for(int index = 0; index < this.getColumnInstances().size(); ++index) {
         // Each column instance is counted as aggregated when its item has at least one aggregate
         // function.
         if (this.getAggregate(((ReportColumnInstance)this.getColumnInstances().get(index)).getColumn()).getFunctionCount() > 0) {
            anyAggregated = true;
         } else {
            allAggregated = false;
         }
      }

      // Mixed cases only: with three columns where just one sums, every column gets applyGrouping;
      // when all or none aggregate, nothing changes.
      if (anyAggregated && !allAggregated) {
         for(int index = 0; index < this.getColumnInstances().size(); ++index) {
            this.getAggregate(((ReportColumnInstance)this.getColumnInstances().get(index)).getColumn()).applyGrouping();
         }
      }

   }

   private final void ensureOwnerCriteria() {
      ReportColumn ownerColumn = ReportWizardManager.getColumn(decode(9548, 3574));
      List values = this.getCriteriaValues();
      Iterator iterator;
      ReportCriteriaValue value;
      // For one specific report type the owner criterion is required and is added with the NONE
      // feature if absent; for every other type the first owner criterion found is removed.
      if (decode(9552, -2804).equals(this.getReportType().getCode())) {
         iterator = values.iterator();

         while(iterator.hasNext()) {
            value = (ReportCriteriaValue)iterator.next();
            if (value.getColumn().equals(ownerColumn)) {
               return;
            }
         }

         Feature feature = Feature.NONE;
         this.addCriteriaValue(new ReportCriteriaValue(ownerColumn, new String[]{decode(9540, -29506)}, feature.getValue(), feature.getLabel(Locale.getDefault())));
      } else {
         iterator = values.iterator();

         while(iterator.hasNext()) {
            value = (ReportCriteriaValue)iterator.next();
            if (value.getColumn().equals(ownerColumn)) {
               // The index is taken from the copy returned by getCriteriaValues, which keeps the
               // same order as the field, so it points at the same element.
               this.removeCriteriaAt(values.indexOf(value));
               return;
            }
         }
      }

   }

   public static final List<String> saveAllCollectingFailures(Connection connection, String[] reportNames, PermissionManager permissionManager, ContextManager manager) throws SQLException {
      ArrayList failed = new ArrayList();
      String[] names = reportNames;
      int count = reportNames.length;

      for(int index = 0; index < count; ++index) {
         String name = names[index];

         try {
            (new PermissionedReportWriter(new ReportWizardDAO(name, manager), permissionManager)).remove(connection);
         } catch (PermissionException e) {
            ReportWizardDAO dao = new ReportWizardDAO(name, manager);
            dao.queryExists(connection);
            failed.add(dao.displayName);
         }
      }

      return failed;
   }

   public final void assignOwner(Connection connection, String newOwner, PermissionManager permissionManager) throws SQLException, PermissionException {
      // The owner is set before writing in both branches, so an existing report is saved and a new
      // one is created under the new owner.
      if (reportExists(connection, this.reportName)) {
         this.owner = newOwner;
         (new PermissionedReportWriter(this, permissionManager)).save(connection);
      } else {
         this.owner = newOwner;
         (new PermissionedReportWriter(this, permissionManager)).create(connection, newOwner);
      }

   }

   public final void assignOrgSettingsPermission(Connection connection, String userId) {
      PermissionManager.grant(connection, this.getOrgSettings().getObjectId(), this.getOrgSettings().getObjectType(), userId);
   }

   public void saveAs(Connection connection, String newName, String newOwner, PermissionManager permissionManager) throws SQLException, PermissionException, ReportWizardException {
      if (!reportExists(connection, this.reportName)) {
         throw new ReportWizardException(ReportWizardError.NO_SUCH_REPORT);
      } else {
         PermissionedReportWriter writer = new PermissionedReportWriter(this, permissionManager);
         (new PermissionDao(connection)).copyPermissions(this.reportName, newName, writer.getStorable().getObjectType());
         this.setReportName(newName);
         this.owner = newOwner;
         writer.create(connection, newOwner);
      }
   }

   public final String getDescription() {
      return this.description == null ? "" : this.description;
   }

   public String getReportName() {
      return this.reportName;
   }

   public final String getOwner() {
      return this.owner;
   }

   public final ReportType getReportOptions() {
      return this.reportType;
   }

   public final ReportType getReportType() {
      return this.reportType;
   }

   public final void setReportType(String typeCode) {
      this.reportType = ReportWizardManager.getReportType(typeCode);
   }

   public final void setDescription(String description) throws ReportWizardException {
      if (description != null) {
         // The 50-character limit is checked before trimming, so 51 characters that trim to 49 are
         // still rejected.
         if (description.length() > 50) {
            throw new ReportWizardException(ReportWizardError.DESCRIPTION_TOO_LONG);
         }

         this.description = description.trim();
      } else {
         this.description = "";
      }

   }

   public final void setReportName(String reportName) throws ReportWizardException {
      if (!Validate.isValidId(reportName)) {
         throw new ReportWizardException(ReportWizardError.INVALID_IDENTIFIER);
      } else if (reportName.length() > 15) {
         throw new ReportWizardException(ReportWizardError.IDENTIFIER_TOO_LONG);
      } else {
         this.reportName = reportName;
      }
   }

   public final AggregateItem getAggregate(ReportColumn column) {
      AggregateItem item = (AggregateItem)this.aggregates.get(column);
      if (item == null) {
         // A missing item is created and kept in the map, so later calls for the same column
         // return the same object.
         item = new AggregateItem(this.reportName, column);
         this.aggregates.put(column, item);
      }

      return item;
   }

   public final List<ReportCriteriaValue> getCriteriaValues() {
      // Returns a copy, so callers can iterate while this wizard's criteria list is changed.
      return new LinkedList(this.criteriaValues);
   }

   public final void removeCriteriaAt(int index) {
      this.criteriaValues.remove(index);
   }

   public final void addCriteriaValue(ReportCriteriaValue value) {
      // Adding a value that the list already contains has no effect.
      if (!this.criteriaValues.contains(value)) {
         this.criteriaValues.add(value);
      }

   }

   public final void removeCriteriaValue(ReportCriteriaValue value) {
      if (value != null && this.criteriaValues.contains(value)) {
         this.criteriaValues.remove(value);
      }

   }

   public final void replaceCriteriaValue(ReportCriteriaValue value) {
      ArrayList matching = Lists.newArrayList();
      Iterator iterator = this.criteriaValues.iterator();

      // Matches are gathered first and removed in a second pass, which avoids changing the list
      // while iterating it; every value for the same column id is replaced by the one new value.
      while(iterator.hasNext()) {
         ReportCriteriaValue existing = (ReportCriteriaValue)iterator.next();
         if (existing.getColumn().getId() == value.getColumn().getId()) {
            matching.add(existing);
         }
      }

      iterator = matching.iterator();

      while(iterator.hasNext()) {
         ReportCriteriaValue existing = (ReportCriteriaValue)iterator.next();
         this.removeCriteriaValue(existing);
      }

      this.addCriteriaValue(value);
   }

   public final void reloadCriteria(Connection connection, ContextManager manager, String userId) {
      this.criteriaValues.clear();
      // The list is emptied and then replaced by a freshly loaded one.
      this.criteriaValues = ReportCriteriaValue.load(connection, this.reportName, manager, userId);
   }

   public final List<ReportColumn> getColumns() {
      return new ArrayList(this.columns);
   }

   public final void addColumn(ReportColumn column) {
      if (!this.columns.contains(column)) {
         this.columns.add(column);
      }

   }

   public final void clearColumns() {
      this.columns.clear();
   }

   public final void removeColumn(ReportColumn column) {
      this.columns.remove(column);
   }

   public final List<ReportColumn> getSortColumns() {
      return new ArrayList(this.sortColumns);
   }

   public final void addSortColumn(ReportColumn column) {
      if (!this.sortColumns.contains(column)) {
         this.sortColumns.add(column);
      }

   }

   public final void clearSortColumns() {
      this.sortColumns.clear();
   }

   public final void removeSortColumn(ReportColumn column) {
      this.sortColumns.remove(column);
   }

   public final void retainColumns(Collection<ReportColumn> allowed) {
      // Walks backwards so removals do not shift the indexes still to be visited; the sort list is
      // checked at the same index only while it is long enough.
      for(int index = this.columns.size() - 1; index >= 0; --index) {
         if (!allowed.contains(this.columns.get(index))) {
            this.columns.remove(index);
         }

         if (this.sortColumns.size() > index && !allowed.contains(this.sortColumns.get(index))) {
            this.sortColumns.remove(index);
         }
      }

      Iterator iterator = allowed.iterator();

      // Allowed columns not yet present are then appended in the iteration order of the collection
      // passed in.
      while(iterator.hasNext()) {
         ReportColumn column = (ReportColumn)iterator.next();
         this.addColumn(column);
      }

   }

   public final List<ReportColumnInstance> getColumnInstances() {
      return this.buildColumnInstances(this.columns);
   }

   public final List<ReportColumnInstance> getSortedColumnInstances() {
      // The TreeSet orders columns by their position in the sort list, so duplicates collapse into
      // one entry.
      Set sorted = new TreeSet(new ReportWizardDAO$3(this));
      sorted.addAll(this.sortColumns);
      return this.buildColumnInstances(sorted);
   }

   private final List<ReportColumnInstance> buildColumnInstances(Collection<ReportColumn> source) {
      ArrayList instances = new ArrayList();
      Iterator iterator = source.iterator();

      while(iterator.hasNext()) {
         ReportColumn column = (ReportColumn)iterator.next();
         AggregateItem item = this.getAggregate(column);
         // One instance is added for each aggregate function the item has; for example, a column
         // with both count and sum yields two instances, and a column with no function yields one
         // plain instance.
         if (item.isCount()) {
            instances.add(new ReportColumnInstance(column, decode(9549, 3816), item.isPercentage()));
         }

         if (item.isCountDistinct()) {
            instances.add(new ReportColumnInstance(column, decode(9574, 26060), item.isPercentage()));
         }

         if (item.isMin()) {
            instances.add(new ReportColumnInstance(column, decode(9571, -12966), false));
         }

         if (item.isMax()) {
            instances.add(new ReportColumnInstance(column, decode(9546, 31572), false));
         }

         if (item.isSum()) {
            instances.add(new ReportColumnInstance(column, decode(9569, 28292), item.isPercentage()));
         }

         // Without any aggregated column a group-by column gets a marked instance; with one it
         // gets a plain instance instead, through the next condition.
         if (!this.hasAggregatedColumn() && item.isGroupBy()) {
            instances.add(new ReportColumnInstance(column, decode(9542, 23804), false));
         }

         if (this.hasAggregatedColumn() && item.isGroupBy() || item.getFunctionCount() == 0) {
            instances.add(new ReportColumnInstance(column, (String)null, false));
         }
      }

      return instances;
   }

   public final String toSql(ConnectionHelper2 helper, ReportContext reportContext) throws ReportWizardException {
      // validate may add or remove the owner criterion and apply grouping before the SQL is
      // generated.
      this.validate();
      return (new SQLGenerator()).generate(helper, this, reportContext);
   }

   public final void setWithTotals(boolean withTotals) {
      this.withTotals = withTotals;
   }

   public final boolean isWithTotals() {
      return this.withTotals;
   }

   public final Set<ReportTable> getJoinedTables() {
      return this.getSelectedTables();
   }

   public final Set<ReportTable> getSelectedTables() {
      HashSet selected = new HashSet();
      Iterator iterator = this.tables.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         // Tables mapped to false, such as optional ones not joined, are left out of the result.
         if ((Boolean)entry.getValue()) {
            selected.add(entry.getKey());
         }
      }

      return selected;
   }

   public final boolean hasTable(ReportTable table) {
      return this.tables.containsKey(table);
   }

   public final void setTableSelected(ReportTable table, boolean selected) {
      this.tables.put(table, selected);
   }

   public final void clearTables() {
      this.tables.clear();
   }

   public final String getSortKey() {
      return this.sortKey;
   }

   public final void setSortKey(String sortKey) {
      this.sortKey = sortKey;
   }

   public final String getFilterText() {
      return this.filterText == null ? "" : this.filterText;
   }

   public final void setFilterText(String filterText) {
      this.filterText = filterText;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final boolean isShowSummary() {
      return this.showSummary;
   }

   public final void setShowSummary(boolean showSummary) {
      this.showSummary = showSummary;
   }

   public final ReportFormat getReportFormat() {
      return this.reportFormat;
   }

   public final void setReportFormat(String format) {
      this.reportFormat = ReportFormat.fromString(format);
   }

   public final Charset getCharset() {
      // A blank charset name falls back to the platform default charset here, while an unknown
      // name makes Charset.forName throw.
      return Validate.isBlank(this.charsetName) ? CharsetDefaults.getDefault() : Charset.forName(this.charsetName);
   }

   public final void setCharsetName(String charsetName) {
      this.charsetName = charsetName;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public void setDisplayName(String displayName) throws ReportWizardException {
      // Same identifier check as setReportName, but with a 255-character limit.
      if (!Validate.isValidId(displayName)) {
         throw new ReportWizardException(ReportWizardError.INVALID_IDENTIFIER);
      } else if (displayName.length() > 255) {
         throw new ReportWizardException(ReportWizardError.IDENTIFIER_TOO_LONG);
      } else {
         this.displayName = displayName;
      }
   }

   public CSVFormat.Formats getCsvFormat() {
      return this.csvFormat;
   }

   public void setCsvFormat(CSVFormat.Formats csvFormat) {
      this.csvFormat = csvFormat;
   }

   public final void pruneColumns() {
      Set allowed = this.getReportType().getColumns();
      // Iterates over copies, so removing columns doesn't disturb the loops; sort columns are
      // pruned first, then display columns.
      Iterator iterator = this.getSortColumns().iterator();

      ReportColumn column;
      while(iterator.hasNext()) {
         column = (ReportColumn)iterator.next();
         if (!allowed.contains(column)) {
            this.removeSortColumn(column);
         }
      }

      iterator = this.getColumns().iterator();

      while(iterator.hasNext()) {
         column = (ReportColumn)iterator.next();
         if (!allowed.contains(column)) {
            this.removeColumn(column);
         }
      }

   }

   public boolean hasAggregatedColumn() {
      Iterator iterator = this.getColumns().iterator();

      ReportColumn column;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         column = (ReportColumn)iterator.next();
      } while(!column.isAggregate());

      return true;
   }

   public boolean hasCountDistinct() {
      Iterator iterator = this.getColumns().iterator();

      ReportColumn column;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         column = (ReportColumn)iterator.next();
      } while(!this.getAggregate(column).isCountDistinct() || !column.getKey().equalsIgnoreCase(decode(9562, 626)));

      return true;
   }

   public boolean hasRequiredColumn() {
      if (this.requiredColumnCheck) {
         Iterator iterator = this.getColumns().iterator();

         while(iterator.hasNext()) {
            ReportColumn column = (ReportColumn)iterator.next();
            // Either of two column keys, compared without case, satisfies the check.
            if (column.getKey().equalsIgnoreCase(decode(9557, 29920)) || column.getKey().equalsIgnoreCase(decode(9539, 20733))) {
               return true;
            }
         }
      }

      return false;
   }

   public List<DynamicAttribute> getAttributes(AttributeType2 type) {
      // Reads the map that loadDynamicAttributes fills; a type that no column offered gives null.
      return (List)this.attributes.get(type);
   }

   // The last matching criteria value decides which resolver is used.
   public User2 resolveVisibilityUser(ReportContext reportContext) {
      ReportExecutorUserOrgVisibilityResolver resolver = null;
      Iterator iterator = this.getCriteriaValues().iterator();

      while(iterator.hasNext()) {
         ReportCriteriaValue value = (ReportCriteriaValue)iterator.next();
         if (decode(9564, -11210).equals(value.getValue())) {
            resolver = new ReportExecutorUserOrgVisibilityOwnerResolver();
         } else if (decode(9537, -19945).equals(value.getValue())) {
            resolver = new ReportExecutorUserOrgVisibilityUserResolver();
         }
      }

      // Without a matching criteria value the context's own user applies, and a null context gives
      // a null user.
      if (resolver != null) {
         return resolver.resolve(reportContext);
      } else {
         return reportContext != null ? reportContext.getUser() : null;
      }
   }

   public void resetAttributes() {
      this.attributes = null;
   }

   public static String findReportName(Connection connection, String value) {
      // The lookup value is passed as a string parameter and the first result is returned as text.
      return ExistenceQuery.builder().sql(decode(9567, 32186), new SqlParam[]{ValueList.ofString(value)}).build().queryForString(decode(9563, 13912), connection, ConnectionMode.DEFAULT);
   }

   // Splits packed data into length-prefixed chunks and unmasks each chunk.
   private static int unpack(String data, int firstLength, int key, String[] target, int count) {
      // The first chunk's length comes from the caller; each later chunk's length is the single
      // character just before it in the data.
      int chunkLength = firstLength;
      int position = 0;

      while(true) {
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            // Each character is XORed with the key combined with the mask at position index mod 7,
            // so the mask repeats every seven characters.
            chars[index] = (char)(chars[index] ^ (key ^ UNPACK_MASK[index % 7]));
            ++index;
         } while(index < chars.length);

         target[count++] = new String(chars).intern();
         position += chunkLength;
         // The loop ends when the position reaches the end of the data and returns the next free
         // slot, which lets a second call continue filling the same array.
         if (position >= data.length()) {
            return count;
         }

         chunkLength = data.charAt(position);
         ++position;
      }
   }

   // Decodes an entry of the string table on first use and caches it.
   private static String decode(int id, int salt) {
      // The slot comes from XORing the id with a fixed value; for example, 9536 maps to slot 3.
      int index = (id ^ 0x2543) & 0xffff;
      if (STRING_CACHE[index] == null) {
         char[] chars = PACKED_STRINGS[index].toCharArray();
         // The first character selects a seed, and the salt's low byte minus the seed (mod 256)
         // keys even positions while its high byte minus the seed keys odd ones.
         int seed = DECODE_SEEDS[chars[0] & 0xff];
         int evenKey = (salt & 0xff) - seed;
         if (evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = ((salt & 0xffff) >>> 8) - seed;
         if (oddKey < 0) {
            oddKey += 256;
         }

         for(int position = 0; position < chars.length; ++position) {
            if (position % 2 == 0) {
               chars[position] = (char)(chars[position] ^ evenKey);
               // After each character the key is rotated right by three bits within a byte and
               // mixed with the decoded character, so each key depends on the characters before
               // it.
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
            } else {
               chars[position] = (char)(chars[position] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
            }
         }

         // The decoded text is interned and cached, so later calls with the same id return the
         // same instance.
         STRING_CACHE[index] = new String(chars).intern();
      }

      return STRING_CACHE[index];
   }

   /** Whether the existence query found a row. */
   static final class ReportWizardDAO$1 implements com.lorlator.A.jdbc.ResultSetExtractor<Boolean> {
      private final ReportWizardDAO owner;

      ReportWizardDAO$1(ReportWizardDAO owner) {
         this.owner = owner;
      }

      @Override
      public Boolean extractData(ResultSet rs) throws SQLException {
         // Reads only whether a first row exists; the wizard passed in is not used.
         return Boolean.valueOf(rs.next());
      }
   }

   /** Adds the reports (name, description, owner) whose name matches the LIKE pattern. */
   static final class ReportWizardDAO$2 implements com.lorlator.hierarchy.RowHandler {
      private final List reports;
      private final String pattern;

      ReportWizardDAO$2(List reports, String pattern) {
         this.reports = reports;
         this.pattern = pattern;
      }

      @Override
      public void processRow(ResultSet rs) throws SQLException {
         String name = rs.getString(1);
         // Turns the LIKE pattern into a quoted regular expression, with % matching any run and _
         // one character; for example "AB%" matches "ABC" but not "XAB", since matches needs the
         // whole name to match.
         String regex = "\\Q" + pattern.replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q") + "\\E";
         // Rows with a null name are skipped.
         if (name != null && name.matches(regex)) {
            reports.add(new ReportListItem(name, rs.getString(2), rs.getString(3)));
         }
      }
   }

   /** Orders columns as they stand in the report's sort columns. */
   static final class ReportWizardDAO$3 implements java.util.Comparator<ReportColumn> {
      private final ReportWizardDAO owner;

      ReportWizardDAO$3(ReportWizardDAO owner) {
         this.owner = owner;
      }

      @Override
      public int compare(ReportColumn a, ReportColumn b) {
         // Columns missing from the sort list get index -1 and so sort before all listed ones; the
         // sort list is copied again on every comparison.
         return Integer.compare(owner.getSortColumns().indexOf(a), owner.getSortColumns().indexOf(b));
      }
   }
}
