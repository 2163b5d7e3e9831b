package com.lorlator.newreports;

import com.lorlator.A.jdbc.QueryFlags;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.attachment.Attachments;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.report.export.ExportSpec;
import com.lorlator.appl.report.export.ReportDefinition;
import com.lorlator.appl.report.export.ReportExporter;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.mail.EmailMessage;
import com.lorlator.appl.mail.EmailSender;
import com.lorlator.core.ContextManager;
import com.lorlator.core.CopyTarget;
import com.lorlator.core.UserSession;
import com.lorlator.core.maintenance.ScheduledJobs;
import com.lorlator.dao.report.export.ExportProfileDAO;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.ResultSets;
import com.lorlator.html.HtmlFactory;
import com.lorlator.newreports.reportOptionsKey.BatchReportException;
import com.lorlator.store.StorageEntry;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.report.wizard.Generate;
import com.lorlator.tx.report.wizard.SetSummary;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.Validate;
import com.lorlator.util.PgpCrypto;
import com.lorlator.util.Messages;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.ElementSequence;
import com.lorlator.view.report.GeneratedReport;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public final class Scheduler {

   private final AppLogger logger = AppLogger.getInstance();
   private final String name;     // may be ""
   private final String reportId;
   private final String optionsText; // may be ""
   private final Set<String> recipients = new HashSet<String>();

   private boolean attach;
   private final boolean useDefaults;
   private String subject;
   private String comment;

   private String fileName;
   private String resultPath;

   private boolean zipped;        // zipped result
   private String subfolder;      // subfolder below the default output path
   private String exportProfile;  // export profile name

   public Scheduler(String name,
                    String reportId,
                    String optionsText,
                    boolean attach,
                    boolean useDefaults,
                    String subject,
                    String fileName) {

      this.name = name;
      this.reportId = reportId;
      this.optionsText = optionsText;
      this.attach = attach;
      this.useDefaults = useDefaults;
      this.subject = subject;
      this.fileName = fileName;
      this.resultPath = null;
   }

   public Scheduler(UserSession userSession,
                    String reportId,
                    Set<String> recipients,
                    boolean attachResults,
                    String subject,
                    String fileName,
                    boolean zipped,
                    String optionalSubfolder,
                    String exportProfile) {
      this(userSession, reportId, recipients, attachResults, subject, fileName);

      this.zipped = zipped;
      this.subfolder = optionalSubfolder;
      this.exportProfile = exportProfile;
   }

   public Scheduler(UserSession userSession,
                    String reportId,
                    Set<String> recipients,
                    boolean attachResults,
                    String subject,
                    String fileName) {

      this.fileName = fileName;

      ReportOptions options = userSession.getReportState().getReportOptions();
      if (!StringUtils.isBlank(reportId) || options == null) {
         this.reportId = reportId;
         this.optionsText = "";
         this.useDefaults = true;
      } else {
         this.reportId = options.getReportId();
         this.optionsText = options.toOptionsText();
         this.useDefaults = false;
      }

      this.name = "";

      if (recipients != null)
         this.recipients.addAll(recipients);

      this.attach = attachResults;
      this.subject = subject;
      this.resultPath = null;
   }

   public static void applyRequest(final TransactionContext txContext) {
      boolean saveReportOptions = (txContext.getStringParameter(decode(19125, 23643)) != null);
      boolean saveReportSummary = (txContext.getStringParameter(decode(19123, -25077)) != null);

      UserSession userSession = txContext.getUserSession();

      if (saveReportOptions) {

         ReportOptions options = userSession.getReportState().getReportOptions();
         if (options != null)
            options.update(txContext.getUtf8ParameterMap());

      } else if (saveReportSummary) {
         final ReportWizardDAO dao = userSession.getReportState().getReportWizardDAO();

         if (dao != null) {
            try {
               SetSummary.apply(txContext, dao, true);
               dao.isOwnedBy(txContext.getConnection(), userSession.getUserId(), userSession.getUserName());
            } catch (Exception e) {
               AppLogger.getInstance().debug(e.toString());
            }
         }
      }
   }

   private static void insertRecipients(Connection conn, Set<String> recipients, String id) {
      for (String recipient : recipients) {
         QueryRunner.update(decode(19135, -4496), conn, decode(19128, 26980),
                 new StringParam(id),
                 new StringParam(recipient));
      }
   }

   public static Scheduler loadScheduler(Connection conn, String reportId) {
      final Scheduler s = queryScheduler(conn, reportId);

      QueryRunner.queryAll(decode(19121, 3775), conn, decode(19109, 6047),
              row -> addRecipient(s, row),
              new StringParam(reportId));
      return s;
   }

   private static Scheduler queryScheduler(Connection conn, final String reportId) {
      return QueryRunner.querySingle(decode(19107, -30786), conn, decode(19127, -23490),
              row -> mapRow(reportId, row),
              new StringParam(reportId));
   }

   public static int update(Connection conn,
                            String reportId, Set<String> recipients,
                            boolean attachResults, String subject, String fileName, boolean zipped, String subfolder, String exportProfile) {

      deleteRecipients(conn, new String[]{reportId});
      insertRecipients(conn, recipients, reportId);

      Scheduler s = loadScheduler(conn, reportId);
      s.attach = attachResults;
      s.subject = subject;
      s.fileName = fileName;

      s.zipped = zipped;
      s.subfolder = subfolder;
      s.exportProfile = exportProfile;

      return s.saveRecord(conn);
   }

   public static int delete(Connection conn, String[] reportIdArray) {
      int rowCount = 0;

      decode(19133, -32240);
      deleteRecipients(conn, reportIdArray);
      ScheduledJobs.delete(conn, reportIdArray);
      for (String reportId : reportIdArray) {
         rowCount += QueryRunner.update(decode(19104, -31128), conn, decode(19133, -32240),
                 new StringParam(reportId));
      }
      return rowCount;
   }

   private static int deleteRecipients(Connection conn, String[] reportIdArray) {
      int rowCount = 0;

      decode(19111, -17973);
      for (String reportId : reportIdArray) {
         rowCount += QueryRunner.update(decode(19131, -5335), conn, decode(19111, -17973),
                 new StringParam(reportId));
      }
      return rowCount;
   }

   public String create(CopyTarget copyTarget) {
      final String schedulerId = Integer.toString(copyTarget.context.getIdGenerator().nextId());

      QueryRunner.update(decode(19105, 7531), copyTarget.connection, decode(19132, -16460),
              new StringParam(schedulerId),
              new StringParam(reportId),
              new StringParam(optionsText),
              new StringParam(BooleanFormat.format(attach)),
              new StringParam(subject),
              new StringParam(fileName),
              new StringParam(BooleanFormat.format(zipped)),
              new StringParam(subfolder),
              new StringParam(exportProfile));

      insertRecipients(copyTarget.connection, recipients, schedulerId);

      return schedulerId;
   }

   private int saveRecord(Connection conn) {
      decode(19130, -8141);
      return QueryRunner.update(decode(19129, -26358), conn, decode(19130, -8141),
              new StringParam(reportId),
              new StringParam(optionsText),
              new StringParam(BooleanFormat.format(attach)),
              new StringParam(subject),
              new StringParam(fileName),
              new StringParam(BooleanFormat.format(zipped)),
              new StringParam(subfolder),
              new StringParam(exportProfile),
              new StringParam(name));
   }

   public String getName() {
      return name;
   }

   public Set<String> getRecipients() {
      return new HashSet<String>(recipients);
   }

   public String getOptionsText() {
      return optionsText;
   }

   public String getReportId() {
      return reportId;
   }

   public void setResultPath(String filePath) {
      this.resultPath = filePath;
   }

   public String getResultPath() {
      return this.resultPath;
   }

   public void sendReport(final ContextManager contextManager,
                          Connection conn,
                          final User2 reportOwner) throws IOException, SQLException, ReportWizardException {

      GeneratedReport generatedReport = contextManager.getConfig().getFeatures().isPerUserReports() ? null : generateReport(contextManager, conn, reportOwner, optionsText);

      if (null == generatedReport)
         throw new BatchReportException(decode(19112, -6559));

      StorageEntry storageEntry = generatedReport.getStorageEntry();
      String baseFileName = storageEntry.getName();
      String reportFileName = StringUtils.defaultIfBlank(getFileName(), FilenameUtils.getBaseName(baseFileName)) + "" + FilenameUtils.getExtension(baseFileName);

      if (needsConversion()) {
         copyToDirectory(contextManager, storageEntry, baseFileName);

         if (contextManager.getPermissions().forRole(reportOwner.getRoleId()).isEnabled(MenuFunction.SFTP_LOCATION))
            applyExportProfile(conn, storageEntry.getFile());
      }

      for (final String email : recipients) {
         final User2 user = User2.load(contextManager, conn, email);
         final MessageBundle bundle = Messages.getBundle(user.getLanguage(), contextManager);

         Set<String> recipientSet = new HashSet<String>();
         recipientSet.add(user.getUserId());

         if (contextManager.getConfig().getFeatures().isPerUserReports()) {
            final String recipientOptions;

            if (StringUtils.isBlank(optionsText))
               recipientOptions = null;
            else
               recipientOptions = optionsText + decode(19134, -25840) + email;

            generatedReport = generateReport(contextManager, conn, reportOwner, recipientOptions);
         }

         String htmlCodeFromReportFile = generatedReport != null ? generatedReport.toHtml(bundle, contextManager.getConfig().getBaseUrl(), contextManager.getConfig().getFeatures().isPerUserReports()) : null;

         EmailMessage m = new EmailMessage(subject);
         m.setFrom(reportOwner.getUserId());
         m.addRecipient(email);
         m.setReportName(this.name);  // will be "" unless it came from a saved report
         m.setBody(htmlCodeFromReportFile);

         final List<File> emailFileAttachments =
                 attach ? Collections.singletonList(Attachments.create(contextManager.getStorage().getFile(storageEntry), getFileName())) :
                         Collections.<File>emptyList();

         m.setAttachmentName(reportFileName);
         Credentials creds = Credentials.forUser(contextManager, conn, email);
         EmailSender sender = new EmailSender(m);
         sender.send(conn, contextManager, emailFileAttachments, contextManager.getMailServer(), contextManager.getMailFrom(), creds, null, Collections.singletonList(email));
      }
   }

   private void copyToDirectory(final ContextManager contextManager, final StorageEntry storageEntry, final String baseFileName) throws IOException {
      final String defaultParentPath = contextManager.getConfig().getReportOutputPath();
      logger.info(decode(19115, -21426) + "" + defaultParentPath);
      if (StringUtils.isNotBlank(defaultParentPath)) {

         final StringBuilder outputFilePath = new StringBuilder();

         outputFilePath.append(defaultParentPath);
         if (!(StringUtils.endsWith(defaultParentPath, File.separator)))
            outputFilePath.append(File.separator);

         if (StringUtils.isNotBlank(subfolder)) {
            outputFilePath.append(subfolder);
            if (!(StringUtils.endsWith(subfolder, File.separator)))
               outputFilePath.append(File.separator);
         }
         outputFilePath.append(baseFileName);

         File targetFile = new File(outputFilePath.toString());
         final File baseDirectory = new File(defaultParentPath).getCanonicalFile();
         if (!targetFile.getCanonicalFile().toPath().startsWith(baseDirectory.toPath())) {
            logger.warning("Report output path is outside the report output directory: " + targetFile.getPath());
            return;
         }
         logger.info(decode(19110, 25322) + "" + targetFile.getPath());
         FileUtils.copyFile(storageEntry.getFile(), targetFile);

         logger.info(decode(19122, -24681) + "" + targetFile.getPath());
      }
   }

   private void applyExportProfile(final Connection conn, File targetFile) {
      if (StringUtils.isNotBlank(exportProfile)) {

         final ExportProfileDAO exportProfiles = new ExportProfileDAO(conn);

         final ReportDefinition profile = exportProfiles.findByName(exportProfile);

         if (profile == null) {
            logger.warning(decode(19126, 17863) + exportProfile);
            return;
         }
         final ReportExporter reportExporter = new ReportExporter();
         ExportSpec exportSpec = reportExporter.createSpec(profile);
         try {
            reportExporter.export(exportSpec, targetFile, "");
         } catch (Exception e) {
            AppLogger.getInstance().error(decode(19108, 815), e);
         }
      }
   }

   private GeneratedReport generateReport(final ContextManager contextManager,
                                          final Connection conn,
                                          final User2 requestingUser,
                                          final String reportOptions)
           throws IOException, SQLException, ReportWizardException {

      final GeneratedReport generatedReport;
      final SchedulerContext txContextScheduler = new SchedulerContext(contextManager, conn, requestingUser, reportOptions, name, reportId);

      String charset;
      ReportFormat format;
      ReportWizardDAO reportWizardDAO;
      if (StringUtils.isBlank(reportOptions)) {
         reportWizardDAO = new ReportWizardDAO(reportId, contextManager);
         reportWizardDAO.loadDetails(conn, contextManager, requestingUser.getUserId(), requestingUser.getLanguage());
         charset = reportWizardDAO.getCharset().name();
         format = reportWizardDAO.getReportFormat();
         txContextScheduler.setOwner(User2.load(contextManager, conn, reportWizardDAO.getOwner()));
      } else {
         charset = txContextScheduler.getCharset();
         format = txContextScheduler.getReportFormat();
         reportWizardDAO = null;
      }

      final HtmlFactory htmlFactory = new HtmlFactory(contextManager,
              requestingUser.getLocale(contextManager.getDefaultLocale()),
              Messages.getBundle(requestingUser.getLanguage(), contextManager),
              contextManager.getConfig().getSkin(),
              true);

      generatedReport = (GeneratedReport) Generate.generate(htmlFactory,
              contextManager,
              format,
              txContextScheduler,
              reportWizardDAO == null ? reportId : reportWizardDAO.getDisplayName(),
              reportWizardDAO,
              charset,
              null,
              true,
              conn,
              name);

      if (zipped && needsConversion()) {
         final File original = generatedReport.getStorageEntry().getFile();
         final File destination = new File(FileUtils.getTempDirectoryPath() + File.separator + generatedReport.getStorageEntry().getName());

         try {

            boolean fileCreated = false;
            if (!(destination.exists())) {
               fileCreated = destination.createNewFile();
            }

            if (fileCreated) {
               PgpCrypto.encrypt(original, destination, contextManager);

               FileUtils.copyFile(destination, original);
            }
         } finally {

            if (destination.exists())
               FileUtils.forceDelete(destination);
         }
      }
      return generatedReport;
   }

   public ElementSequence generateForDownload(final ContextManager contextManager,
                                              final Connection conn,
                                              final User2 requestingUser,
                                              final HtmlFactory htmlFactory,
                                              final HttpServletResponse resp,
                                              final OutputStream outputStream)
           throws IOException, SQLException, ReportWizardException {
      String reportOptions = optionsText;
      if (contextManager.getConfig().getFeatures().isPerUserReports() && !StringUtils.isBlank(optionsText))
         reportOptions = optionsText + decode(19134, -25840) + requestingUser.getUserId();

      final SchedulerContext txContextScheduler = new SchedulerContext(contextManager, conn, requestingUser, reportOptions, name, reportId);

      String charset;
      ReportFormat format;
      ReportWizardDAO reportWizardDAO;
      if (StringUtils.isBlank(reportOptions)) {
         reportWizardDAO = new ReportWizardDAO(reportId, contextManager);
         reportWizardDAO.loadDetails(conn, contextManager, requestingUser.getUserId(), requestingUser.getLanguage());
         charset = reportWizardDAO.getCharset().name();
         format = reportWizardDAO.getReportFormat();
         txContextScheduler.setOwner(User2.load(contextManager, conn, reportWizardDAO.getOwner()));
      } else {
         charset = txContextScheduler.getCharset();
         format = txContextScheduler.getReportFormat();
         reportWizardDAO = null;
      }

      format.setResponseHeaders(resp, reportId);
      return Generate.generate(htmlFactory,
              contextManager,
              format,
              txContextScheduler,
              reportId,
              reportWizardDAO,
              charset,
              outputStream,
              false,
              conn,
              name);
   }

   /** Whether a schedule runs the report (then the report can't be deleted). */
   public static boolean isScheduled(Connection conn, String reportId) {
      return isEnabled(conn, reportId);
   }

   public static boolean isEnabled(Connection conn, String reportId) {
      decode(19106, 30213);
      return QueryRunner.query(decode(19120, 19090), conn, decode(19106, 30213),
              QueryFlags.EXISTS,
              new StringParam(reportId)).booleanValue();
   }

   public static int count(Connection conn, String email) {
      decode(19113, -13860);

      return QueryRunner.querySingle(decode(19124, -11028), conn, decode(19113, -13860),
              ConnectionMode.COUNT,
              new StringParam(email)).intValue();
   }

   private boolean needsConversion() {
      final Map<String, String[]> optionMap = ReportOptions.parse(optionsText);
      final String[] reportFormat = optionMap.get(ReportOptionsKey.REPORT_FORMAT.toString());

      return (reportFormat == null || reportFormat.length <= 0) || !(ReportFormat.HTML == ReportFormat.fromName(reportFormat[0]));
   }

   public boolean isAttach() {
      return attach;
   }

   public boolean isUseDefaults() {
      return useDefaults;
   }

   public String getSubject() {
      return subject;
   }

   public String getComment() {
      return comment;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }

   public void setComment(String comment) {
      this.comment = comment;
   }

   public boolean isIncomplete() {
      return Validate.isEmpty(recipients) || StringUtils.isBlank(subject);
   }

   public String getFileName() {
      return fileName;
   }

   public boolean isZipped() {
      return zipped;
   }

   public void setZipped(boolean zipped) {
      this.zipped = zipped;
   }

   public String getSubfolder() {
      return subfolder;
   }

   public void setSubfolder(String subfolder) {
      this.subfolder = subfolder;
   }

   public String getExportProfile() {
      return exportProfile;
   }

   public void setExportProfile(String exportProfile) {
      this.exportProfile = exportProfile;
   }

    private static Scheduler mapRow(String reportId, ResultSet rs) throws SQLException {
      final String storedReportId = rs.getString(1);
      final String storedOptions = rs.getString(2);
      final boolean attach = ResultSets.getBoolean(rs, 3);
      rs.getString(4); // read but not used
      final String subject = rs.getString(5);
      final String comment = rs.getString(6);
      final String fileName = rs.getString(7);
      final String path = rs.getString(8);
      final boolean zipped = ResultSets.getBoolean(rs, 9);
      final String subfolder = rs.getString(10);
      final String exportProfile = rs.getString(11);
      // depends on whether the last column read was null
      final boolean useDefaults = !rs.wasNull();

      Scheduler scheduler = new Scheduler(reportId, storedReportId, storedOptions, attach, useDefaults, subject, fileName);
      scheduler.setComment(comment);

      scheduler.setResultPath(path);
      scheduler.setZipped(zipped);
      scheduler.setSubfolder(subfolder);
      scheduler.setExportProfile(exportProfile);

      return scheduler;
   }

    private static Object addRecipient(Scheduler s, ResultSet rs) throws SQLException {

      final String email = rs.getString(1);
      s.recipients.add(email);
      return null;
   }

   // Unpacks the table of encoded strings; the second part uses its own key.
   static {
      String[] strings = new String[27];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u000e';
      int position = -1;
      int key = 15;
      boolean lastPart = false;
      while (true) {
         String chunk = packed.substring(++position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 45;
                  break;
               case 1:
                  mask = 161;
                  break;
               case 2:
                  mask = 139;
                  break;
               case 3:
                  mask = 78;
                  break;
               case 4:
                  mask = 63;
                  break;
               case 5:
                  mask = 93;
                  break;
               default:
                  mask = 228;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         strings[count++] = new String(chars).intern();
         if ((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         lastPart = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = '!';
         position = -1;
         key = 116;
      }
      encodedStrings = strings;
      decodedCache = new String[27];
   }

   private static final String[] encodedStrings;
   private static final String[] decodedCache;

   private static String decode(int intToDecode, int xorKey) {
      int index = (intToDecode ^ 0x4ab1) & 65535;
      if (decodedCache[index] == null) {
         char[] in = encodedStrings[index].toCharArray();
         int xorMod;
         switch (in[0] & 255) {
            case 0:
               xorMod = 143;
               break;
            case 1:
               xorMod = 133;
               break;
            case 2:
               xorMod = 202;
               break;
            case 3:
               xorMod = 2;
               break;
            case 4:
               xorMod = 37;
               break;
            case 5:
               xorMod = 81;
               break;
            case 6:
               xorMod = 21;
               break;
            case 7:
               xorMod = 49;
               break;
            case 8:
               xorMod = 142;
               break;
            case 9:
               xorMod = 129;
               break;
            case 10:
               xorMod = 42;
               break;
            case 11:
               xorMod = 30;
               break;
            case 12:
               xorMod = 111;
               break;
            case 13:
               xorMod = 195;
               break;
            case 14:
               xorMod = 251;
               break;
            case 15:
               xorMod = 86;
               break;
            case 16:
               xorMod = 248;
               break;
            case 17:
               xorMod = 216;
               break;
            case 18:
               xorMod = 6;
               break;
            case 19:
               xorMod = 247;
               break;
            case 20:
               xorMod = 190;
               break;
            case 21:
               xorMod = 32;
               break;
            case 22:
               xorMod = 164;
               break;
            case 23:
               xorMod = 165;
               break;
            case 24:
               xorMod = 78;
               break;
            case 25:
               xorMod = 145;
               break;
            case 26:
               xorMod = 241;
               break;
            case 27:
               xorMod = 212;
               break;
            case 28:
               xorMod = 224;
               break;
            case 29:
               xorMod = 112;
               break;
            case 30:
               xorMod = 61;
               break;
            case 31:
               xorMod = 185;
               break;
            case 32:
               xorMod = 182;
               break;
            case 33:
               xorMod = 159;
               break;
            case 34:
               xorMod = 19;
               break;
            case 35:
               xorMod = 118;
               break;
            case 36:
               xorMod = 93;
               break;
            case 37:
               xorMod = 53;
               break;
            case 38:
               xorMod = 175;
               break;
            case 39:
               xorMod = 74;
               break;
            case 40:
               xorMod = 252;
               break;
            case 41:
               xorMod = 232;
               break;
            case 42:
               xorMod = 237;
               break;
            case 43:
               xorMod = 27;
               break;
            case 44:
               xorMod = 9;
               break;
            case 45:
               xorMod = 73;
               break;
            case 46:
               xorMod = 217;
               break;
            case 47:
               xorMod = 203;
               break;
            case 48:
               xorMod = 214;
               break;
            case 49:
               xorMod = 106;
               break;
            case 50:
               xorMod = 56;
               break;
            case 51:
               xorMod = 227;
               break;
            case 52:
               xorMod = 68;
               break;
            case 53:
               xorMod = 132;
               break;
            case 54:
               xorMod = 134;
               break;
            case 55:
               xorMod = 131;
               break;
            case 56:
               xorMod = 117;
               break;
            case 57:
               xorMod = 127;
               break;
            case 58:
               xorMod = 23;
               break;
            case 59:
               xorMod = 35;
               break;
            case 60:
               xorMod = 28;
               break;
            case 61:
               xorMod = 8;
               break;
            case 62:
               xorMod = 246;
               break;
            case 63:
               xorMod = 249;
               break;
            case 64:
               xorMod = 171;
               break;
            case 65:
               xorMod = 115;
               break;
            case 66:
               xorMod = 191;
               break;
            case 67:
               xorMod = 221;
               break;
            case 68:
               xorMod = 45;
               break;
            case 69:
               xorMod = 161;
               break;
            case 70:
               xorMod = 136;
               break;
            case 71:
               xorMod = 187;
               break;
            case 72:
               xorMod = 149;
               break;
            case 73:
               xorMod = 77;
               break;
            case 74:
               xorMod = 38;
               break;
            case 75:
               xorMod = 201;
               break;
            case 76:
               xorMod = 50;
               break;
            case 77:
               xorMod = 14;
               break;
            case 78:
               xorMod = 67;
               break;
            case 79:
               xorMod = 192;
               break;
            case 80:
               xorMod = 147;
               break;
            case 81:
               xorMod = 157;
               break;
            case 82:
               xorMod = 213;
               break;
            case 83:
               xorMod = 154;
               break;
            case 84:
               xorMod = 169;
               break;
            case 85:
               xorMod = 158;
               break;
            case 86:
               xorMod = 96;
               break;
            case 87:
               xorMod = 105;
               break;
            case 88:
               xorMod = 85;
               break;
            case 89:
               xorMod = 167;
               break;
            case 90:
               xorMod = 90;
               break;
            case 91:
               xorMod = 244;
               break;
            case 92:
               xorMod = 250;
               break;
            case 93:
               xorMod = 150;
               break;
            case 94:
               xorMod = 0;
               break;
            case 95:
               xorMod = 205;
               break;
            case 96:
               xorMod = 92;
               break;
            case 97:
               xorMod = 43;
               break;
            case 98:
               xorMod = 102;
               break;
            case 99:
               xorMod = 255;
               break;
            case 100:
               xorMod = 151;
               break;
            case 101:
               xorMod = 91;
               break;
            case 102:
               xorMod = 128;
               break;
            case 103:
               xorMod = 172;
               break;
            case 104:
               xorMod = 130;
               break;
            case 105:
               xorMod = 46;
               break;
            case 106:
               xorMod = 156;
               break;
            case 107:
               xorMod = 40;
               break;
            case 108:
               xorMod = 123;
               break;
            case 109:
               xorMod = 135;
               break;
            case 110:
               xorMod = 219;
               break;
            case 111:
               xorMod = 139;
               break;
            case 112:
               xorMod = 22;
               break;
            case 113:
               xorMod = 184;
               break;
            case 114:
               xorMod = 218;
               break;
            case 115:
               xorMod = 198;
               break;
            case 116:
               xorMod = 122;
               break;
            case 117:
               xorMod = 65;
               break;
            case 118:
               xorMod = 126;
               break;
            case 119:
               xorMod = 113;
               break;
            case 120:
               xorMod = 170;
               break;
            case 121:
               xorMod = 210;
               break;
            case 122:
               xorMod = 231;
               break;
            case 123:
               xorMod = 208;
               break;
            case 124:
               xorMod = 239;
               break;
            case 125:
               xorMod = 44;
               break;
            case 126:
               xorMod = 11;
               break;
            case 127:
               xorMod = 225;
               break;
            case 128:
               xorMod = 79;
               break;
            case 129:
               xorMod = 70;
               break;
            case 130:
               xorMod = 193;
               break;
            case 131:
               xorMod = 84;
               break;
            case 132:
               xorMod = 186;
               break;
            case 133:
               xorMod = 31;
               break;
            case 134:
               xorMod = 29;
               break;
            case 135:
               xorMod = 200;
               break;
            case 136:
               xorMod = 48;
               break;
            case 137:
               xorMod = 168;
               break;
            case 138:
               xorMod = 207;
               break;
            case 139:
               xorMod = 87;
               break;
            case 140:
               xorMod = 253;
               break;
            case 141:
               xorMod = 176;
               break;
            case 142:
               xorMod = 54;
               break;
            case 143:
               xorMod = 245;
               break;
            case 144:
               xorMod = 13;
               break;
            case 145:
               xorMod = 103;
               break;
            case 146:
               xorMod = 179;
               break;
            case 147:
               xorMod = 188;
               break;
            case 148:
               xorMod = 236;
               break;
            case 149:
               xorMod = 109;
               break;
            case 150:
               xorMod = 141;
               break;
            case 151:
               xorMod = 189;
               break;
            case 152:
               xorMod = 33;
               break;
            case 153:
               xorMod = 83;
               break;
            case 154:
               xorMod = 234;
               break;
            case 155:
               xorMod = 137;
               break;
            case 156:
               xorMod = 110;
               break;
            case 157:
               xorMod = 228;
               break;
            case 158:
               xorMod = 71;
               break;
            case 159:
               xorMod = 209;
               break;
            case 160:
               xorMod = 204;
               break;
            case 161:
               xorMod = 101;
               break;
            case 162:
               xorMod = 233;
               break;
            case 163:
               xorMod = 144;
               break;
            case 164:
               xorMod = 116;
               break;
            case 165:
               xorMod = 52;
               break;
            case 166:
               xorMod = 229;
               break;
            case 167:
               xorMod = 17;
               break;
            case 168:
               xorMod = 75;
               break;
            case 169:
               xorMod = 160;
               break;
            case 170:
               xorMod = 166;
               break;
            case 171:
               xorMod = 120;
               break;
            case 172:
               xorMod = 3;
               break;
            case 173:
               xorMod = 146;
               break;
            case 174:
               xorMod = 215;
               break;
            case 175:
               xorMod = 82;
               break;
            case 176:
               xorMod = 34;
               break;
            case 177:
               xorMod = 243;
               break;
            case 178:
               xorMod = 199;
               break;
            case 179:
               xorMod = 12;
               break;
            case 180:
               xorMod = 124;
               break;
            case 181:
               xorMod = 163;
               break;
            case 182:
               xorMod = 238;
               break;
            case 183:
               xorMod = 58;
               break;
            case 184:
               xorMod = 140;
               break;
            case 185:
               xorMod = 18;
               break;
            case 186:
               xorMod = 76;
               break;
            case 187:
               xorMod = 57;
               break;
            case 188:
               xorMod = 62;
               break;
            case 189:
               xorMod = 55;
               break;
            case 190:
               xorMod = 39;
               break;
            case 191:
               xorMod = 72;
               break;
            case 192:
               xorMod = 51;
               break;
            case 193:
               xorMod = 1;
               break;
            case 194:
               xorMod = 194;
               break;
            case 195:
               xorMod = 235;
               break;
            case 196:
               xorMod = 230;
               break;
            case 197:
               xorMod = 66;
               break;
            case 198:
               xorMod = 16;
               break;
            case 199:
               xorMod = 180;
               break;
            case 200:
               xorMod = 196;
               break;
            case 201:
               xorMod = 100;
               break;
            case 202:
               xorMod = 222;
               break;
            case 203:
               xorMod = 211;
               break;
            case 204:
               xorMod = 254;
               break;
            case 205:
               xorMod = 108;
               break;
            case 206:
               xorMod = 121;
               break;
            case 207:
               xorMod = 64;
               break;
            case 208:
               xorMod = 89;
               break;
            case 209:
               xorMod = 99;
               break;
            case 210:
               xorMod = 26;
               break;
            case 211:
               xorMod = 155;
               break;
            case 212:
               xorMod = 104;
               break;
            case 213:
               xorMod = 152;
               break;
            case 214:
               xorMod = 223;
               break;
            case 215:
               xorMod = 220;
               break;
            case 216:
               xorMod = 97;
               break;
            case 217:
               xorMod = 10;
               break;
            case 218:
               xorMod = 183;
               break;
            case 219:
               xorMod = 5;
               break;
            case 220:
               xorMod = 80;
               break;
            case 221:
               xorMod = 47;
               break;
            case 222:
               xorMod = 242;
               break;
            case 223:
               xorMod = 178;
               break;
            case 224:
               xorMod = 7;
               break;
            case 225:
               xorMod = 173;
               break;
            case 226:
               xorMod = 95;
               break;
            case 227:
               xorMod = 125;
               break;
            case 228:
               xorMod = 4;
               break;
            case 229:
               xorMod = 181;
               break;
            case 230:
               xorMod = 114;
               break;
            case 231:
               xorMod = 15;
               break;
            case 232:
               xorMod = 226;
               break;
            case 233:
               xorMod = 63;
               break;
            case 234:
               xorMod = 107;
               break;
            case 235:
               xorMod = 119;
               break;
            case 236:
               xorMod = 197;
               break;
            case 237:
               xorMod = 36;
               break;
            case 238:
               xorMod = 206;
               break;
            case 239:
               xorMod = 41;
               break;
            case 240:
               xorMod = 148;
               break;
            case 241:
               xorMod = 60;
               break;
            case 242:
               xorMod = 59;
               break;
            case 243:
               xorMod = 138;
               break;
            case 244:
               xorMod = 88;
               break;
            case 245:
               xorMod = 153;
               break;
            case 246:
               xorMod = 25;
               break;
            case 247:
               xorMod = 20;
               break;
            case 248:
               xorMod = 24;
               break;
            case 249:
               xorMod = 177;
               break;
            case 250:
               xorMod = 98;
               break;
            case 251:
               xorMod = 69;
               break;
            case 252:
               xorMod = 240;
               break;
            case 253:
               xorMod = 162;
               break;
            case 254:
               xorMod = 174;
               break;
            default:
               xorMod = 94;
               break;
         }
         int xorMod1 = (xorKey & 255) - xorMod;
         if (xorMod1 < 0) {
            xorMod1 += 256;
         }
         int xorMod2 = ((xorKey & 65535) >>> 8) - xorMod;
         if (xorMod2 < 0) {
            xorMod2 += 256;
         }
         for (int i = 0; i < in.length; ++i) {
            if (i % 2 == 0) {
               in[i] = (char) (in[i] ^ xorMod1);
               xorMod1 = (xorMod1 >>> 3 | xorMod1 << 5);
               xorMod1 = (xorMod1 ^ in[i]) & 255;
            } else {
               in[i] = (char) (in[i] ^ xorMod2);
               xorMod2 = (xorMod2 >>> 3 | xorMod2 << 5);
               xorMod2 = (xorMod2 ^ in[i]) & 255;
            }
         }
         decodedCache[index] = new String(in).intern();
      }
      return decodedCache[index];
   }
}
