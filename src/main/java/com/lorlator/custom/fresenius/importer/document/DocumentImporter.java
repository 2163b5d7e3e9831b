/*
 * Applies a parsed course document to a Course, with each public import method handling one
 * section such as catalogs, e-signatures, exams, enrollment policy, content, sessions, permissions
 * or module attributes. The overwrite flag set at construction picks the rule: when true, supplied
 * sections replace current values and absent ones mostly leave the course alone; when false,
 * absent sections get defaults. Most sections turn a RuntimeException into a checked Exception
 * through reportError. Content import stores the launch file, imports a resource revision and
 * refreshes bundles and caches. Text constants come from a static string table decoded on demand
 * by decodeString.
 */
package com.lorlator.custom.fresenius.importer.document;

import com.google.common.io.Files;
import com.lorlator.adapters.courseware.resource.ResourceLauncher;
import com.lorlator.adapters.courseware.resource.ResourceLauncherFactory;
import com.lorlator.appl.Course;
import com.lorlator.appl.SessionDefaults;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.catalog.Catalog;
import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.entry.CatalogEntry;
import com.lorlator.appl.content.Resource;
import com.lorlator.appl.content.RunTimeEnvironment;
import com.lorlator.appl.course.CourseObject;
import com.lorlator.appl.course.CourseRevision;
import com.lorlator.appl.course.importer.ImportParameters;
import com.lorlator.appl.course.importer.Importable;
import com.lorlator.appl.course.importer.ReEnrollmentPolicy;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.esignature.SignatureSettings;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.rows.CacheItem;
import com.lorlator.appl.rows.EntryKind;
import com.lorlator.store.FileStore;
import com.lorlator.appl.rows.FolderWriter;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.appl.access.AccessDao;
import com.lorlator.dao.appl.attribute.AttributeDefinitionDao;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.dao.appl.catalog.enrollment.EnrollmentPolicyDao;
import com.lorlator.dao.appl.certification.CertificationLookup;
import com.lorlator.dao.appl.course.BundleWriter;
import com.lorlator.dao.appl.course.CourseDaos;
import com.lorlator.dao.appl.pool.sync.PoolRenamer;
import com.lorlator.dao.localized.AttemptRange;
import com.lorlator.dao.localized.BundleRecordDao;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.net.UrlFiles;
import com.lorlator.model.ObjectType;
import com.lorlator.store.StorageLocation;
import com.lorlator.tx.catalog.importer.contentpackage.ContentPackageException;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.Validate;
import com.lorlator.util.content.batch.ImportedItem;
import com.netdimensions.custom.fr.course.ContentObjectType;
import com.netdimensions.custom.fr.course.CourseAction;
import com.netdimensions.custom.fr.course.DocumentType;
import com.netdimensions.custom.fr.course.ModuleAttributeType;
import com.netdimensions.custom.fr.course.SessionType;
import com.netdimensions.custom.fr.course.YesOrNoType;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Each public method handles one section of the document on its own, so the caller picks which
 * sections run and in what order; the collaborators given to the constructor are shared by all of
 * them.
 */
class DocumentImporter {

    /**
     * LIST_TYPE, ROOT_LABEL, NO_DEADLINE, NOT_SET_VALUE and NONE_VALUE are blank finals assigned
     * at the end of the static initializer, after the string table exists, because decodeString
     * reads that table.
     */
    private static final String LIST_TYPE;
    /**
     * Passed to the launcher in the three-argument importResource as its force-update flag.
     */
    private static final boolean FORCE_SYNC = true;
    private static final boolean CHECK_DISABLED = false;
    private static final boolean LOG_ONLY = false;
    private static final boolean STRICT_MODE = false;
    private static final String ROOT_LABEL;
    private static final String NO_DEADLINE;
    private static final String NOT_SET_VALUE;
    private static final String NONE_VALUE;

    /**
     * Launch mode value that the three-argument importResource sets on every course whose launcher
     * it updates.
     */
    public static final int DEFAULT_DEPTH = 5;

    /**
     * Chooses between replace and fill-in behaviour for every section; it is assigned only in the
     * constructor.
     */
    private boolean overwrite = false;
    private final ContextManager contextManager;
    private final CourseObject courseObject;
    private final CatalogEntry catalogEntry;
    /**
     * Shared by every instance and built once in the static initializer from a table pattern; it
     * parses content revision dates in importContentObject and date-style session deadlines in
     * applySessionDetails.
     */
    public static DateFormat dateFormat;
    /**
     * Used by the database steps of all sections except the bundle refresh in importContentObject,
     * which uses that method's own connection parameter.
     */
    private final Connection connection;
    private final CourseDaos courseDaos;
    /**
     * Language used for permission templates, import parameters and e-signature contexts, and
     * passed as the only target language when resources are imported.
     */
    private final String languageTag;

    /**
     * @param overwrite
     *            If true the target is first reset before applying document and
     *            the rule is to overwrite values. If false the document fills
     *            in missing values if the value is not set.
     */
    public DocumentImporter(final boolean overwrite, final Connection connection, final CourseDaos courseDaos,
            final CourseObject courseObject, final CatalogEntry catalogEntry,
            final ContextManager contextManager, final String languageTag) {
        // Stores the collaborators as given; nothing is validated or loaded here, so a null
        // argument only fails later in the method that first uses it.
        this.overwrite = overwrite;
        this.connection = connection;
        this.courseDaos = courseDaos;
        this.courseObject = courseObject;
        this.catalogEntry = catalogEntry;
        this.contextManager = contextManager;
        this.languageTag = languageTag;
    }

    public void importCatalogs(final Course course, final DocumentType doc) throws Exception {
        // Catalogs
        try {
            // When the document has no catalog section the course keeps its catalogs in both
            // modes; only overwrite clears them before the listed names are added.
            if (doc.getCatalogs() == null) {
                return;
            }
            if (overwrite) {
                course.clearCatalogs();
            }

            // Each name is looked up by name and the catalog's name is passed as both display
            // arguments of addCatalog; with overwrite off the names are added on top of the
            // existing catalogs.
            final CatalogDao catalogDao = new CatalogDao(connection);
            for (final String catalogName : doc.getCatalogs().getCatalog()) {
                final Catalog catalog = catalogDao.findByName(catalogName);
                course.addCatalog(catalog.getId(), catalog.getName(), catalog.getName());
            }
        } catch (final RuntimeException e) {
            // reportError always throws, so a failure ends the section here with a checked
            // Exception whose message carries the step label, the course id and the cause's
            // message.
            reportError(decodeString(-14378, -20492), course, e);
        }
    }

    public void importOwner(final Course course, final DocumentType doc) throws Exception {
        // Course Owner
        try {
            // The document is not consulted: the owner is reset to the default owner read through
            // the connection in both modes.
            course.setOwner(Course.getDefaultOwner(connection));
        } catch (final RuntimeException e) {
            reportError(decodeString(-14385, 8171), course, e);
        }
    }

    public void importESignatures(final Course course, final DocumentType doc) throws Exception {
        // E-Signatures
        try {
            // A missing e-signature section turns signatures off only when creating; with
            // overwrite the existing settings stay as they are.
            if (doc.getESignatures() == null) {
                if (!overwrite) {
                    course.setESignatureRequired(false);
                }
                return;
            }

            // A fresh settings object is filled and set at the end, so when the section is present
            // it replaces all prior entries, including actions the document leaves out.
            final SignatureSettings signatureSettings = new SignatureSettings();
            // addSignature skips actions the document omits, so only listed actions produce
            // entries, each keyed by the enum constant's name.
            addSignature(signatureSettings, ESignatureConfig.WITHDRAW_COURSE, doc.getESignatures().getCourseWithdrawal());
            addSignature(signatureSettings, ESignatureConfig.CATALOG_EDITOR,
                    doc.getESignatures().getCourseUpdateDelete());
            addSignature(signatureSettings, ESignatureConfig.COURSE_LAUNCH, doc.getESignatures().getCourseLaunch());
            addSignature(signatureSettings, ESignatureConfig.STRUCTURED_COURSE_IMPORTER,
                    doc.getESignatures().getCourseImporter());
            addSignature(signatureSettings, ESignatureConfig.COURSE_FINISH, doc.getESignatures().getCourseFinish());
            addSignature(signatureSettings, ESignatureConfig.EXAM_LAUNCH, doc.getESignatures().getExamLaunch());
            addSignature(signatureSettings, ESignatureConfig.TRANSCRIPT_WIZARD,
                    doc.getESignatures().getTranscriptModifiedWizard());
            addSignature(signatureSettings, ESignatureConfig.TRANSCRIPT_MODIFICATION,
                    doc.getESignatures().getTranscriptModifiedReviewer());
            addSignature(signatureSettings, ESignatureConfig.CATALOG_EDITOR_TRANSCRIPT,
                    doc.getESignatures().getTranscriptModifiedCatalog());
            addSignature(signatureSettings, ESignatureConfig.TRANSCRIPT_ATTENDANCE_DETAILS,
                    doc.getESignatures().getTranscriptAttendance());

            // Require is tri-state: a given value sets the flag, while an absent value keeps the
            // current flag under overwrite.
            if (doc.getESignatures().getRequire() != null) {
                course.setESignatureRequired(toBoolean(doc.getESignatures().getRequire()));
            } else if (!overwrite) {
                // On create default to not requiring signatures.
                course.setESignatureRequired(false);
            }

            course.setSignatureSettings(signatureSettings);
        } catch (final RuntimeException e) {
            reportError(decodeString(-14399, 1530), course, e);
        }
    }

    /**
     * Fills a table format string with the step, the course id and the cause's message, then
     * throws; only that message text is carried into the new exception, and the method never
     * returns normally.
     */
    private void reportError(final String step, final Course course, final Throwable t) throws Exception {
        throw new Exception(
                String.format(decodeString(-14388, 18535), step, course.getId(), t.getMessage()));
    }

    private void addSignature(final SignatureSettings signatureSettings, final ESignatureConfig config,
            final CourseAction val) throws NoSuchFieldException, SecurityException, IllegalArgumentException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // A null action means the document did not mention it, and no entry is added for it.
        if (val == null) {
            return;
        }

        // normalizeValue maps the status to an entry value; a null status throws
        // NullPointerException, which importESignatures passes to reportError.
        final String status = normalizeValue(val.getStatus());
        final String meaning = val.getMeaningText();

        signatureSettings.addEntry(config.name(), status, meaning);
    }

    public void importAudiences(final Course course, final DocumentType doc) throws Exception {
        // Audiences
        try {
            // Audiences are appended to the course's list; overwrite empties it first, while an
            // absent section leaves it unchanged in both modes.
            if (doc.getAudiences() == null) {
                return;
            }
            if (overwrite) {
                course.getAudiences().clear();
            }

            for (final String audience : doc.getAudiences().getAudience()) {
                course.getAudiences().add(audience);
            }
        } catch (final RuntimeException e) {
            reportError(decodeString(-14372, -945), course, e);
        }
    }

    public void importExams(final Course course, final DocumentType doc, final PoolRenamer poolRenamer) throws Exception {
        // Exams
        try {
            // An absent exam section marks exams optional on create and changes nothing with
            // overwrite.
            if (doc.getExams() == null) {
                if (!overwrite) {
                    course.setExamMandatory(false);
                }
                return;
            }
            if (overwrite) {
                // Overwrite swaps in an empty map so only the document's exams remain; on create
                // the listed exams are added to any already present.
                course.setExams(new HashMap<>());
            }

            // Mandatory follows the same tri-state rule as e-signature require: a given value sets
            // it, an absent one keeps it under overwrite and defaults it to false on create.
            if (doc.getExams().getMandatory() == null) {
                if (!overwrite) {
                    course.setExamMandatory(false);
                }
            } else {
                course.setExamMandatory(toBoolean(doc.getExams().getMandatory()));
            }

            for (final String examTemplateCode : doc.getExams().getExamId()) {
                Assessment t = null;
                // Each exam is loaded by its code and stored under its uid with its legacy code; a
                // lookup failure that surfaces as a RuntimeException is reported through
                // reportError.
                t = Assessment.loadByCode(connection, examTemplateCode);
                course.addExam(t.getUid(), t.getLegacyCode());
            }
        } catch (final RuntimeException e) {
            reportError(decodeString(-14398, -17432), course, e);
        }
    }

    public void importCertification(final Course course, final DocumentType doc) throws Exception {
        // Certification
        try {
            if (doc.getCertification() == null) {
                return;
            }
            // Only the first id returned for the certification is used; an empty result makes
            // get(0) throw IndexOutOfBoundsException, which reportError reports.
            final List<Integer> t = CertificationLookup.findIds(connection, doc.getCertification());
            course.setCertificationId(t.get(0));
        } catch (final RuntimeException e) {
            reportError(decodeString(-14373, -27796), course, e);
        }
    }

    public void importEvaluation(final Course course, final DocumentType doc, final PoolRenamer poolRenamer) throws Exception {
        // Evaluation
        try {
            // Same defaulting as exams: an absent evaluation section clears the mandatory flag
            // only on create.
            if (doc.getEvaluation() == null) {
                if (!overwrite) {
                    course.setEvaluationMandatory(false);
                }
                return;
            }

            if (doc.getEvaluation().getMandatory() == null) {
                if (!overwrite) {
                    course.setEvaluationMandatory(false);
                }
            } else {
                course.setEvaluationMandatory(toBoolean(doc.getEvaluation().getMandatory()));
            }

            // The evaluation name is looked up through the PoolRenamer and the first match becomes
            // the evaluation id; the name is set first, so with no match the name is already on
            // the course when get(0) throws and reportError ends the section.
            final List<String> recursivePools = poolRenamer.findPools(doc.getEvaluation().getName(), "");

            course.setEvaluationName(doc.getEvaluation().getName());
            course.setEvaluationId(recursivePools.get(0));
        } catch (final RuntimeException e) {
            reportError(decodeString(-14342, 15123), course, e);
        }
    }

    public void importEnrollmentPolicy(final Course course, final DocumentType doc) throws Exception {
        // Enrollment Policy
        try {
            String value;
            // Absent policy: overwrite keeps the course's current policy, while create applies a
            // default policy value from the string table.
            if (doc.getEnrollmentPolicy() == null) {
                if (overwrite) {
                    return;
                }
                value = decodeString(-14369, -11671);
            } else {
                final EnrollmentPolicyDao enrollmentPolicyDao = new EnrollmentPolicyDao(connection);
                // A supplied policy is resolved to its id through EnrollmentPolicyDao before being
                // applied.
                value = enrollmentPolicyDao.findId(doc.getEnrollmentPolicy());
            }

            // Applied against the catalog entry and the editor from the course object's settings,
            // both given to the constructor, so both must be set for this section.
            course.applyEnrollmentPolicy(catalogEntry, connection, value, courseObject.settings.getEditor());
        } catch (final RuntimeException e) {
            reportError(decodeString(-14390, -20742), course, e);
        }
    }

    private String downloadContent(final Info info, final ContentObjectType co, final SessionContext ctx, final String key) throws Exception {
        // The launch URL is turned into a file path to derive the stored file's base name and
        // extension; the same path is the copy source when the URL passes isLocalFile.
        final URL launchUrl = new URL(co.getLaunch());
        final File launchFile = UrlFiles.toFile(launchUrl);
        final String path = launchFile.getName();
        final String prefix = FilenameUtils.getBaseName(path);
        final String extension = FilenameUtils.getExtension(launchFile.toString());

        // The user's id serves both as the key for the stored file and as the start of the
        // returned file key.
        final String downloadedKey = ctx.getUser().getId();

        // Content is staged in a temporary file, which is then handed to FileStore.store.
        final File temp = File.createTempFile(decodeString(-14384, 23), "" + extension); //$NON-NLS-1$

        // Three outcomes: a URL passing isLocalFile is copied, one passing isRemoteUrl is fetched,
        // and anything else fails with its protocol in the message. A local-protocol URL whose
        // file is missing fails isLocalFile, is rejected by isRemoteUrl and so ends in the
        // protocol error.
        if (isLocalFile(launchUrl)) {
            try {
                Files.copy(launchFile, temp);
            } catch (final Exception e) {
                // The copy failure is replaced by a message naming the launch URL; only that text
                // reaches the caller.
                throw new Exception(decodeString(-14389, 30056) + co.getLaunch());
            }
        } else if (isRemoteUrl(launchUrl)) {
            final URI launchURI = new URI(co.getLaunch());
            final HttpGet req = new HttpGet(launchURI);
            // A new HTTP client is created for each download.
            final HttpClient client = new DefaultHttpClient();
            final HttpResponse resp = client.execute(req);

            final int status = resp.getStatusLine().getStatusCode();
            // Only status 200 is accepted; any other code, other 2xx codes included, raises an
            // error naming the URL.
            if (status != 200) {
                throw new Exception(decodeString(-14340, 22692) + co.getLaunch());
            }
            // The response body is copied into the temporary file and the stream is closed
            // afterwards.
            final InputStream is = resp.getEntity().getContent();
            FileUtils.copyInputStreamToFile(is, temp);
            is.close();
        } else {
            throw new Exception(decodeString(-14394, -27215) + launchUrl.getProtocol() + decodeString(-14400, 10821) + co.getLaunch());
        }

        final String fileKey;
        try {
            // The returned key joins the user's id and the extension, so two uploads by the same
            // user with the same extension get the same key.
            fileKey = downloadedKey + "" + extension; //$NON-NLS-1$
            // Registers the temporary file under the resolved cache key as a document entry,
            // stamped with the current time, the user, the storage root and the content object's
            // revision id.
            FileStore.store(connection,
                    decodeString(-14379, -4473), downloadedKey,
                    prefix + "" + extension, key, EntryKind.DOCUMENT, "", temp,
                    fileKey, false, new Timestamp(new Date().getTime()), ctx.getUser().getId(),
                    contextManager.getSettings().getStorageRoot(), co.getRevId(), contextManager.getLocale());
        } catch (final Throwable t) {
            // Any Throwable from storing, errors included, is wrapped with the launch URL and kept
            // as the cause.
            throw new Exception(decodeString(-14374, 23322) + co.getLaunch(), t);
        }
        return fileKey;
    }


    /**
     * True only when the protocol matches one table constant, compared without case, and the file
     * the URL points at exists.
     */
    private final boolean isLocalFile(final URL url) {
        if (!decodeString(-14380, -23550).equalsIgnoreCase(url.getProtocol())) {
            return false;
        }
        if (!UrlFiles.toFile(url).exists()) {
            return false;
        }
        return true;
    }


    /**
     * True when the protocol matches either of two table constants, compared without case; host
     * and path are not checked.
     */
    private final boolean isRemoteUrl(final URL url) {
        if (!decodeString(-14391, -12437).equalsIgnoreCase(url.getProtocol())
                && !decodeString(-14337, -10611).equalsIgnoreCase(url.getProtocol())) {
            return false;
        }
        return true;
    }

    /**
     * Determine the cache entry key for the content.
     */
    private String resolveContentKey(final DocumentType doc, final SessionContext ctx) {
        // Walks every catalog name of the document, split into segments, and finds or creates a
        // cache item for each segment in turn. The document must have a catalog section, and if no
        // segment is visited item stays null and the final item.key throws NullPointerException,
        // which importContentObject reports.
        String key = null;
        String fileName = null;
        CacheItem item = null;
        String[] split = null;
        for (final String catalogName : doc.getCatalogs().getCatalog()) {
            split = catalogName.split("");
            // The key is reset for each catalog name, so its first segment is looked up or created
            // without a previous key.
            key = null;
            for (int i = 0; i < split.length; i++) {
                // An existing item with this segment name is taken as is; when several match, the
                // first the collection yields is used.
                final Collection<CacheItem> items = AccessDao.findByName(connection, split[i]);
                if ((items != null) && !items.isEmpty()) {
                    item = items.iterator().next();
                    key = item.key;
                } else {
                    fileName = split[i];
                    final String userKey = ctx.getUser().getId();
                    // A missing segment is created for the current user, passing the key of the
                    // previous segment, or null for the first.
                    FolderWriter.create(connection, decodeString(-14379, -4473), userKey,
                            fileName, key, "", contextManager.getCatalogService());
                    // The new item is read back by the user's id rather than by its name, and its
                    // key becomes the previous key for the next segment.
                    item = AccessDao.findByKey(connection, userKey);
                    key = item.key;
                }
            }
        }
        // Returns the key of the last found or created item
    return item.key;
}

    /**
     * Runs the content steps in order: resolve the cache key, store the launch file, build the
     * repository href, parse the revision date, import the resource, then refresh the language
     * bundle and caches. The contextManager and connection parameters shadow the fields, so the
     * bundle refresh uses them while the helper methods use the constructor's instances.
     */
    public void importContentObject(final Course course, final DocumentType doc, final Info info, final SessionContext ctx, final ContextManager contextManager, final Connection connection) throws Exception {
        // Content Object
        try {
            // No content object in the document means nothing is stored or imported in either
            // mode.
            if (doc.getContentObject() == null) {
                return;
            }

            final String key = resolveContentKey(doc, ctx);
            final String downloadedKey = downloadContent(info, doc.getContentObject(), ctx, key);
            final com.lorlator.appl.Course cc = (com.lorlator.appl.Course) course;
            // The href is resolved in the repository location from the stored file key.
            final String href = StorageLocation.REPOSITORY.resolve(info, downloadedKey, true);
            final Timestamp timestamp;
            try {
                // The revision date goes through the shared dateFormat; any failure, a null date
                // included, becomes one exception quoting the raw value, so timestamp is never
                // null after this block.
                final Date date = dateFormat.parse(doc.getContentObject().getRevDate());
                timestamp = new Timestamp(date.getTime());
            } catch (final Throwable t) {
                throw new Exception(String.format(decodeString(-14392, -1298), doc.getContentObject().getRevDate()));
            }

            // With overwrite, or when the document names a nonzero revision id, a new revision is
            // imported only if createRevision is YES, and the launcher is updated either way.
            // Otherwise, on create with revision id 0, importResourceAt creates a revision, fills
            // it and dates it before the launcher is updated.
            if (overwrite || (doc.getContentObject().getRevId() != 0)) {
                // A new revision is only imported when it is requested
                if ((doc.getContentObject().getCreateRevision() != null)
                        && toBoolean(doc.getContentObject().getCreateRevision())) {
                    importResource(course, href, doc.getContentObject().getRevId(), timestamp);
                }
                importResource(course, href, cc);
            } else {
                importResourceAt(course, href, timestamp);
                importResource(course, href, cc);
            }

            // Updates the language bundle of the course
            final String ownerKey = contextManager.getCatalogService().findCourse(connection, course.getId()).getOwnerKey();
            // The language bundle is rebuilt for the course owner: bundle records are found by the
            // owner's key and set as the bundle's owner before populateBundle runs.
            final AttemptRange bundleNames = new BundleRecordDao(contextManager, connection)
                    .findByOwner(ownerKey);
            final LanguageBundleManager bundleManager = new LanguageBundleManager(connection, contextManager,
                    contextManager.getLanguageContext());
            final LearningObjectDescriptor bundle = (LearningObjectDescriptor) bundleManager
                    .load(course.getId());
            bundle.setOwner(bundleNames);
            bundleManager.populateBundle(ownerKey, bundle, course, false);
            // Refreshing the catalog's copy of the course and evicting its cached bundle come
            // last, after the bundle has been populated.
            contextManager.getCatalogService().refreshCourse(course.getId());
            contextManager.getLanguageContext().getBundleCache().evict(course.getId());
        } catch (final Throwable t) {
            // Throwable is caught here rather than RuntimeException, so checked exceptions from
            // downloading, parsing and importing are also reported with this section's step label.
            reportError(decodeString(-14375, 14174), course, t);
        }
    }

    /**
     * Imports the href as a new revision with the given revision id and date, using import
     * parameters built from the course's contact, vendor, type and languages with languageTag as
     * the only target language, then writes every returned entry through the entry writer on the
     * same connection.
     */
    @SuppressWarnings("deprecation")
    private void importResource(final Course course, final String href, final int revId, final Timestamp timestamp) throws ContentPackageException {
        final Resource resource = new Resource();
        resource.setHref(href);
        resource.setRunTimeEnvironment(RunTimeEnvironment.GENERIC);

        final ContextManager cm = contextManager;

        final Connection conn = connection;
        final Importable importable = resource.asImportable(null, conn);
        {
            for (final ImportedItem entry : importable
                    .importRevision(new ImportParameters(cm, conn,
                            contextManager.getLanguageContext().getBundleCache(), courseDaos,
                    languageTag, new ContactInfo(course.getContactName(), course.getId()),
                    course.getVendor(), course.getCourseType(), Arrays.asList(course.getLanguages()),
                    Arrays.asList(languageTag), null, null, contextManager
                            .getImportOptions(), ESignatureContext.forLanguage(languageTag),
                    ReEnrollmentPolicy.NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS,
                    ((course.getPrimaryBundle())),
                    null), revId, timestamp).entries) {
                cm.getEntryWriter().write(conn, entry);
            }
        }
    }


    /**
     * Creates a course revision first, imports the content into it, and only then applies the
     * document's date to that revision and to enrollments.
     */
    @SuppressWarnings("deprecation")
    private void importResourceAt(final Course course, final String href, final Timestamp timestamp) throws ContentPackageException {
        final Resource resource = new Resource();
        resource.setHref(href);
        resource.setRunTimeEnvironment(RunTimeEnvironment.GENERIC);

        final ContextManager cm = contextManager;

        final Connection conn = connection;
        final Importable importable = resource.asImportable(null, conn);

        final BundleWriter bundleWriter = new BundleWriter(conn);
        // The revision is created before the import because importInto fills this revision object.
        final CourseRevision revision = bundleWriter.createRevision(course.getId(), 0, course.getVersionKey());
        {
            final ImportParameters params = new ImportParameters(cm, conn,
                    contextManager.getLanguageContext().getBundleCache(),
                    courseDaos, languageTag,
                    new ContactInfo(course.getContactName(), course.getId()),
                    course.getVendor(), course.getCourseType(),
                    Arrays.asList(course.getLanguages()),
                    Arrays.asList(languageTag), null, null,
                    contextManager.getImportOptions(),
                    ESignatureContext.forLanguage(languageTag),
                    ReEnrollmentPolicy.NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS,
                    ((course.getPrimaryBundle())),
                    null);

            importable.importInto(params, null, revision);
            // The caller shown always passes a parsed timestamp; with null the revision keeps the
            // dates it got at creation and enrollments are not touched.
            if (timestamp != null) {
                revision.setCreatedDate(timestamp);
                revision.setModifiedDate(timestamp);
                // The date is set on the in-memory revision and also written through BundleWriter
                // for the revision and for enrollments, both under the same re-enrollment policy
                // and the revision's current status.
                bundleWriter.updateRevisionDate(revision.getCourseId(), revision.getRevisionNumber(),
                        timestamp, ReEnrollmentPolicy.NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS,
                        ESignatureContext.forLanguage(languageTag),
                        revision.getStatus());
                bundleWriter.updateEnrollments(cm, revision.getCourseId(),
                        revision.getRevisionNumber(), timestamp, ReEnrollmentPolicy.NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS,
                        ESignatureContext.forLanguage(languageTag),
                        revision.getStatus());
            }
        }
    }

    /**
     * Points the course at the new href: the course's launch href, the launcher's content object
     * href and its generic run-time environment are set together, then the launcher is attached
     * with force update on and launch mode DEFAULT_DEPTH.
     */
    private void importResource(final Course course, final String href, final com.lorlator.appl.Course cc) {
        cc.setLaunchHref(href);

        final ResourceLauncherFactory resourceLauncherFactory = new ResourceLauncherFactory();
        // The factory result is cast to ResourceLauncher, so a different launcher type fails with
        // ClassCastException, which importContentObject reports.
        final ResourceLauncher launcher = (ResourceLauncher) resourceLauncherFactory.create(connection,
                course.getId(), cc.getResourceId());
        launcher.launchData.getContentObject().setHref(href);
        launcher.launchData.getContentObject().setRunTimeEnvironment(RunTimeEnvironment.GENERIC);
        launcher.launchData.setForceUpdate(FORCE_SYNC);
        cc.setLauncher(launcher);
        cc.setLaunchMode(DEFAULT_DEPTH);
    }

    public void importSessions(final Course course, final DocumentType doc) throws Exception {
        // Sessions
        try {
            // Absent sessions change nothing in either mode.
            if (doc.getSessions() == null) {
                return;
            }

            final com.lorlator.appl.Course cc = (com.lorlator.appl.Course) course;
            for (final SessionType sessionType : doc.getSessions().getSession()) {
                // With overwrite, each document session is checked against the course's sessions
                // through SessionCodeMatcher; a found session is marked modified and updated in
                // place, otherwise a session is imported. On create every document session is
                // imported.
                if (overwrite) {
                    final CourseSession session = (CourseSession) CollectionUtils.find(cc.getSessions(),
                            new SessionCodeMatcher(this, sessionType));

                    if (session == null) {
                        importSession(course, sessionType, cc);
                    } else {
                        session.setModified(true);
                        applySessionDetails(session, sessionType, course);
                    }
                } else {
                    importSession(course, sessionType, cc);
                }
            }
        } catch (final RuntimeException e) {
            reportError(decodeString(-14383, 16207), course, e);
        }
    }

    public void importPermissions(final Course course, final DocumentType doc) throws Exception {
        // Permissions
        try {
            // Check if there is a permission template or not
            boolean deleteOnly = false;
            // Three cases: absent template with overwrite leaves permissions alone; absent
            // template on create deletes all permissions and the language-specific ones; a present
            // template resets permissions and then applies the template.
            if (doc.getPermissionTemplate() == null) {
                if (overwrite) {
                    return;
                } else {
                    deleteOnly = true;
                }
            }
            // Removes existing permissions, delete it since the template isn't
            // there
            if (deleteOnly) {
                PermissionManager.deleteAll(connection, course.getId(), ObjectType.LEARNING_OBJECT);
                PermissionManager.deleteForLanguage(connection, course.getId(), ObjectType.LEARNING_OBJECT, languageTag);
            } else {
                // Reset runs first, then the same template is applied twice, once for the learning
                // object and once for third-party transcript viewing permission.
                PermissionManager.reset(connection, course.getId(), ObjectType.LEARNING_OBJECT);

                PermissionManager.applyTemplate(connection, doc.getPermissionTemplate(), course.getId(), languageTag,
                        ObjectType.LEARNING_OBJECT);
                PermissionManager.applyTemplate(connection, doc.getPermissionTemplate(), course.getId(), languageTag,
                        ObjectType.THIRD_PARTY_TRANSCRIPT_VIEWING_PERMISSION);
            }
        } catch (final RuntimeException e) {
            reportError(decodeString(-14370, 21457), course, e);
        }
    }

    public void importTitle(final Course course, final DocumentType doc) {
        // Top Level Behavior - Set Title to Something
        if (overwrite) {
            if (doc.getTitle() != null) {
                course.setTitle(doc.getTitle());
            }
            return;
        }

        if (doc.getTitle() == null) {
            course.setTitle(decodeString(-14376, 16656));
        } else {
            course.setTitle(doc.getTitle());
        }
    }

    public void importShowInCatalog(final Course course, final DocumentType doc) {
        // Top Level Behavior - Set Show in Catalog
        final Boolean value = parseShowInCatalog(doc);
        // parseShowInCatalog returns null only under overwrite with no value, and null leaves the
        // flag unchanged.
        if (value != null) {
            course.setShowInCatalog(value);
        }
    }

    /**
     * Tri-state result: YES gives true, any other given value gives false, and a missing value
     * gives false on create or null under overwrite.
     */
    private Boolean parseShowInCatalog(final DocumentType doc) {
        Boolean value = null;
        if (doc.getShowInCatalog() != null) {
            value = toBoolean(doc.getShowInCatalog());
        } else if (!overwrite) {
            value = false;
        }
        return value;
    }

    public void importDescription(final Course course, final DocumentType doc) {
        // Description
        if (doc.getDescription() == null) {
            return;
        }
        course.setDescription(doc.getDescription());
    }

    public final void importModuleAttributes(final Course course, final DocumentType doc) throws Exception {
        // Attributes
        try {
            // Attribute codes are resolved against the module-scope attribute set, loaded fresh on
            // each call.
            if (doc.getModuleAttributes() == null) {
                return;
            }

            final AttributeDefinitionDao dao = new AttributeDefinitionDao(connection);
            final AttributeSet moduleAttributes = dao.loadAttributeSet(AttributeScope.MODULE);
            final Map<String, com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2> dynamicAttributes = course.getDynamicAttributes();
            // Overwrite clears the course's attributes before the document's are added; on create,
            // a code already on the course is replaced by put while others stay.
            if (overwrite) {
                course.getDynamicAttributes().clear();
            }
            for (final ModuleAttributeType t : doc.getModuleAttributes().getModuleAttribute()) {
                // The code goes through resolveKey both to find the definition and to build the
                // map key, so the stored key is the resolved one, not the raw code.
                final DynamicAttribute definition = moduleAttributes.getAttribute(
                        moduleAttributes.resolveKey(t.getCode()));
                String value = "";
                // The stored value depends on the definition's type; any type outside these four
                // cases stores an empty value.
                switch (definition.getType()) {
                case DATE:
                    value = toDateValue(t.getValue());
                    break;
                case DROP_DOWN:
                    // Drop-down values store the matching choice's label, not its code; an
                    // unmatched code stores an empty value.
                    value = findChoiceLabel(definition, t.getValue());
                    break;
                case FREE_TEXT:
                    value = t.getValue();
                    break;
                case NUMERIC:
                    value = t.getValue();
                    try {
                        // A numeric value is only checked with BigDecimal and stored as the
                        // original text, so 1e3 passes and is kept as 1e3 rather than 1000.
                        new BigDecimal(t.getValue());
                    } catch (final NumberFormatException e) {
                        // This is a checked Exception, not a RuntimeException, so it skips
                        // reportError and leaves the method with its own message naming the code
                        // and course.
                        throw new Exception(String.format(decodeString(-14387, 14933), t.getCode(), course.getId()));
                    }
                    break;
                }
                dynamicAttributes.put(moduleAttributes.resolveKey(t.getCode()), new com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2(moduleAttributes.resolveKey(t.getCode()), value, definition.getType()));
            }
        } catch (final RuntimeException e) {
            reportError(decodeString(-14339, 25593), course, e);
        }
    }

    private void importSession(final Course course, final SessionType sessionType, final com.lorlator.appl.Course cc) throws Exception {
        final CourseSession session;
        // Session-based delivery gets a new session with the next id, the course's delivery mode,
        // the document's code, context defaults and the JVM's default time zone, marked new and
        // linked to the course before details are applied.
        if (course.getDeliveryMode().isSessionBased()) {
            session = new CourseSession(
                    courseDaos.defaultValue.getSessionIds().next(),
                    course.getId(), course.getDeliveryMode(), sessionType
                            .getCode(), SessionDefaults.forContext(contextManager), TimeZone
                                    .getDefault());
            session.setNew(true);
            session.setCourse(course);

            applySessionDetails(session, sessionType, course);

            cc.addSession(session);
        } else {
            // Other delivery modes reuse the course's first session, so each document session
            // overwrites the same one and the last wins; a course with no sessions makes get(0)
            // throw IndexOutOfBoundsException, reported by importSessions.
            session = (CourseSession) cc.getSessions().get(0);
            session.setModified(true);
            applySessionDetails(session, sessionType, course);
        }
    }

    private void applySessionDetails(final CourseSession session, final SessionType sessionType, final Course course) throws Exception {
        session.setTitle(sessionType.getTitle());
        session.setCode(sessionType.getCode());

        // The deadline comes in three forms: the no-deadline marker, matched without case, clears
        // both date and days; a whole number sets days; anything else must parse with dateFormat.
        // A null deadline throws NullPointerException here.
        if (sessionType.getDeadline().equalsIgnoreCase(NO_DEADLINE)) {
            session.setDeadlineDate((Timestamp) null);
            session.setDeadlineDays(0);
        } else {
            boolean isInt = true;
            int deadlineOffset = 0;
            try {
                // Example: 30 sets 30 deadline days and leaves any existing deadline date as it
                // was; a value like 2.5 fails parseInt and is then tried as a date.
                deadlineOffset = Integer.valueOf(Integer.parseInt(sessionType.getDeadline()));
                session.setDeadlineDays(deadlineOffset);
            } catch (final RuntimeException e) {
                isInt = false;
            }

            if (!isInt) {
                // A date that fails to parse throws ParseException, a checked exception, so it
                // leaves importSessions without going through reportError.
                final Date date = dateFormat.parse(sessionType.getDeadline());
                session.setDeadlineDate(new Timestamp(date.getTime()));

                // The fixed-deadline flag is only turned on here, and only for delivery modes with
                // fixed deadlines; it is not cleared for whole-number or no-deadline values.
                if (course.getDeliveryMode().hasFixedDeadline()) {
                    session.setFixedDeadline(true);
                }
            }
        }
    }

    /**
     * Maps a signature action status to a settings value, with three table constants giving an
     * empty value. The input must not be null, since equals is called on it.
     */
    public static String normalizeValue(final String values) {
        if (values.equals(LIST_TYPE)) {
            return "";
        } else if (values.equals(NONE_VALUE)) {
            return "";
        } else if (values.equals(decodeString(-14397, -20153))) {
            return "";
        }
        // Any other status falls back to the inherited setting
        return SignatureSettings.inheritedKey;
    }

    /**
     * Blank input and values matching the listed marker strings, compared trimmed and without
     * case, give an empty value; anything else is returned as given, untrimmed and without
     * checking that it is a date.
     */
    private final String toDateValue(final String value) {
        String attributeValue = "";
        if (Validate.isBlank(value)) {
        } else if (value.trim().equalsIgnoreCase("")) {
        } else if (value.trim().equalsIgnoreCase(decodeString(-14382, 16712))) {
        } else if (value.trim().equalsIgnoreCase("")) {
        } else {
            attributeValue = value;
        }
        return attributeValue;
    }

    /**
     * Returns the label of the first choice whose trimmed code equals the trimmed value ignoring
     * case, or an empty value when none matches; a null value only throws if the definition has
     * choices.
     */
    private final String findChoiceLabel(final DynamicAttribute definition, final String value) {
        String attributeValue = "";
        for (final AttributeChoice choice : definition.getChoices()) {
            if (choice.getCode().trim().equalsIgnoreCase(value.trim())) {
                attributeValue = choice.getLabel();
                break;
            }
        }
        return attributeValue;
    }

    /**
     * Only YES gives true; NO and null both give false, so callers that need an unset state check
     * for null first.
     */
    public static Boolean toBoolean(final YesOrNoType yn) {
        return YesOrNoType.YES == yn ? true : false;
    }
/**
 * Encoded entries built by the static initializer; decodeString indexes into it.
 */
private static final String[] encodedStrings;
/**
 * Decoded values by slot, filled lazily by decodeString; it has the same length as the encoded
 * table.
 */
private static final String[] decodedCache;

    // Unpacks the encoded string table and initializes the string constants
    static {
        // Builds the 38-entry table from two packed segments. Each chunk is XORed character by
        // character with the segment key combined with one of seven masks cycling by position,
        // then interned. After each chunk the next character gives the next chunk's length; when a
        // segment is used up the loop switches to the second segment with its own key and first
        // length, and stops after that one.
        final String[] strings = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        int key = 16;
        boolean lastSegment = false;
        while (true) {
            // Skips the length character, so the chunk read below starts just after it; on the
            // first pass this moves position from -1 to 0.
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0: mask = 195; break;
                    case 1: mask = 161; break;
                    case 2: mask = 225; break;
                    case 3: mask = 250; break;
                    case 4: mask = 108; break;
                    case 5: mask = 79; break;
                    default: mask = 80; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // Position now points at the next chunk's length character, or past the end of the
            // segment.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            // Continue with the second packed segment
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 101;
            lastSegment = true;
        }
        // The table and cache must be assigned before the constants below, because decodeString
        // reads both.
        encodedStrings = strings;
        decodedCache = new String[38];
        NO_DEADLINE = decodeString(-14341, 5027);
        NONE_VALUE = decodeString(-14395, -32643);
        NOT_SET_VALUE = decodeString(-14396, 12583);
        LIST_TYPE = decodeString(-14338, -28005);
        ROOT_LABEL = decodeString(-14381, -23510);
        // The shared date format's pattern also comes from the table, so it exists only after
        // class initialization.
        dateFormat = new SimpleDateFormat(decodeString(-14386, -19524));
    }

// Decodes the string with the given id once and caches the result
private static String decodeString(final int id, final int seed) {
        // Maps the id to a table slot by XOR with a fixed constant and keeping the low 16 bits; an
        // id that maps outside the 38 slots throws ArrayIndexOutOfBoundsException. Later calls for
        // a slot already decoded return the cached, interned string.
        final int index = (id ^ 0xffffc7de) & 0xffff;
        if (decodedCache[index] == null) {
            final char[] chars = encodedStrings[index].toCharArray();
            final int offset;
            // The low byte of the first encoded character selects an offset from this 256-case
            // table, and the offset is then subtracted from both seed bytes.
            switch (chars[0] & 255) {
                    case 0: offset = 109; break;
                    case 1: offset = 37; break;
                    case 2: offset = 129; break;
                    case 3: offset = 60; break;
                    case 4: offset = 216; break;
                    case 5: offset = 219; break;
                    case 6: offset = 153; break;
                    case 7: offset = 2; break;
                    case 8: offset = 115; break;
                    case 9: offset = 67; break;
                    case 10: offset = 14; break;
                    case 11: offset = 27; break;
                    case 12: offset = 61; break;
                    case 13: offset = 238; break;
                    case 14: offset = 119; break;
                    case 15: offset = 5; break;
                    case 16: offset = 182; break;
                    case 17: offset = 232; break;
                    case 18: offset = 82; break;
                    case 19: offset = 104; break;
                    case 20: offset = 69; break;
                    case 21: offset = 97; break;
                    case 22: offset = 91; break;
                    case 23: offset = 205; break;
                    case 24: offset = 23; break;
                    case 25: offset = 42; break;
                    case 26: offset = 48; break;
                    case 27: offset = 235; break;
                    case 28: offset = 249; break;
                    case 29: offset = 135; break;
                    case 30: offset = 52; break;
                    case 31: offset = 160; break;
                    case 32: offset = 50; break;
                    case 33: offset = 230; break;
                    case 34: offset = 147; break;
                    case 35: offset = 93; break;
                    case 36: offset = 163; break;
                    case 37: offset = 71; break;
                    case 38: offset = 173; break;
                    case 39: offset = 190; break;
                    case 40: offset = 148; break;
                    case 41: offset = 239; break;
                    case 42: offset = 211; break;
                    case 43: offset = 34; break;
                    case 44: offset = 241; break;
                    case 45: offset = 95; break;
                    case 46: offset = 248; break;
                    case 47: offset = 86; break;
                    case 48: offset = 102; break;
                    case 49: offset = 159; break;
                    case 50: offset = 28; break;
                    case 51: offset = 247; break;
                    case 52: offset = 78; break;
                    case 53: offset = 183; break;
                    case 54: offset = 191; break;
                    case 55: offset = 213; break;
                    case 56: offset = 44; break;
                    case 57: offset = 4; break;
                    case 58: offset = 59; break;
                    case 59: offset = 158; break;
                    case 60: offset = 64; break;
                    case 61: offset = 133; break;
                    case 62: offset = 155; break;
                    case 63: offset = 17; break;
                    case 64: offset = 79; break;
                    case 65: offset = 101; break;
                    case 66: offset = 233; break;
                    case 67: offset = 162; break;
                    case 68: offset = 189; break;
                    case 69: offset = 124; break;
                    case 70: offset = 245; break;
                    case 71: offset = 84; break;
                    case 72: offset = 80; break;
                    case 73: offset = 165; break;
                    case 74: offset = 229; break;
                    case 75: offset = 72; break;
                    case 76: offset = 244; break;
                    case 77: offset = 176; break;
                    case 78: offset = 46; break;
                    case 79: offset = 55; break;
                    case 80: offset = 76; break;
                    case 81: offset = 116; break;
                    case 82: offset = 103; break;
                    case 83: offset = 223; break;
                    case 84: offset = 127; break;
                    case 85: offset = 228; break;
                    case 86: offset = 75; break;
                    case 87: offset = 118; break;
                    case 88: offset = 141; break;
                    case 89: offset = 31; break;
                    case 90: offset = 242; break;
                    case 91: offset = 250; break;
                    case 92: offset = 123; break;
                    case 93: offset = 193; break;
                    case 94: offset = 113; break;
                    case 95: offset = 30; break;
                    case 96: offset = 122; break;
                    case 97: offset = 217; break;
                    case 98: offset = 181; break;
                    case 99: offset = 137; break;
                    case 100: offset = 146; break;
                    case 101: offset = 66; break;
                    case 102: offset = 74; break;
                    case 103: offset = 192; break;
                    case 104: offset = 198; break;
                    case 105: offset = 29; break;
                    case 106: offset = 214; break;
                    case 107: offset = 18; break;
                    case 108: offset = 54; break;
                    case 109: offset = 117; break;
                    case 110: offset = 140; break;
                    case 111: offset = 227; break;
                    case 112: offset = 234; break;
                    case 113: offset = 195; break;
                    case 114: offset = 49; break;
                    case 115: offset = 38; break;
                    case 116: offset = 138; break;
                    case 117: offset = 100; break;
                    case 118: offset = 111; break;
                    case 119: offset = 178; break;
                    case 120: offset = 11; break;
                    case 121: offset = 172; break;
                    case 122: offset = 88; break;
                    case 123: offset = 215; break;
                    case 124: offset = 68; break;
                    case 125: offset = 210; break;
                    case 126: offset = 224; break;
                    case 127: offset = 19; break;
                    case 128: offset = 16; break;
                    case 129: offset = 171; break;
                    case 130: offset = 63; break;
                    case 131: offset = 114; break;
                    case 132: offset = 70; break;
                    case 133: offset = 40; break;
                    case 134: offset = 154; break;
                    case 135: offset = 174; break;
                    case 136: offset = 199; break;
                    case 137: offset = 43; break;
                    case 138: offset = 252; break;
                    case 139: offset = 51; break;
                    case 140: offset = 56; break;
                    case 141: offset = 41; break;
                    case 142: offset = 145; break;
                    case 143: offset = 47; break;
                    case 144: offset = 243; break;
                    case 145: offset = 62; break;
                    case 146: offset = 136; break;
                    case 147: offset = 222; break;
                    case 148: offset = 6; break;
                    case 149: offset = 157; break;
                    case 150: offset = 184; break;
                    case 151: offset = 10; break;
                    case 152: offset = 164; break;
                    case 153: offset = 220; break;
                    case 154: offset = 77; break;
                    case 155: offset = 200; break;
                    case 156: offset = 92; break;
                    case 157: offset = 226; break;
                    case 158: offset = 112; break;
                    case 159: offset = 33; break;
                    case 160: offset = 110; break;
                    case 161: offset = 83; break;
                    case 162: offset = 204; break;
                    case 163: offset = 240; break;
                    case 164: offset = 32; break;
                    case 165: offset = 221; break;
                    case 166: offset = 231; break;
                    case 167: offset = 13; break;
                    case 168: offset = 3; break;
                    case 169: offset = 94; break;
                    case 170: offset = 20; break;
                    case 171: offset = 143; break;
                    case 172: offset = 98; break;
                    case 173: offset = 179; break;
                    case 174: offset = 105; break;
                    case 175: offset = 96; break;
                    case 176: offset = 194; break;
                    case 177: offset = 24; break;
                    case 178: offset = 167; break;
                    case 179: offset = 39; break;
                    case 180: offset = 188; break;
                    case 181: offset = 150; break;
                    case 182: offset = 236; break;
                    case 183: offset = 151; break;
                    case 184: offset = 121; break;
                    case 185: offset = 175; break;
                    case 186: offset = 134; break;
                    case 187: offset = 108; break;
                    case 188: offset = 177; break;
                    case 189: offset = 81; break;
                    case 190: offset = 1; break;
                    case 191: offset = 9; break;
                    case 192: offset = 246; break;
                    case 193: offset = 22; break;
                    case 194: offset = 237; break;
                    case 195: offset = 12; break;
                    case 196: offset = 35; break;
                    case 197: offset = 201; break;
                    case 198: offset = 21; break;
                    case 199: offset = 7; break;
                    case 200: offset = 126; break;
                    case 201: offset = 128; break;
                    case 202: offset = 255; break;
                    case 203: offset = 90; break;
                    case 204: offset = 208; break;
                    case 205: offset = 207; break;
                    case 206: offset = 36; break;
                    case 207: offset = 170; break;
                    case 208: offset = 180; break;
                    case 209: offset = 89; break;
                    case 210: offset = 254; break;
                    case 211: offset = 206; break;
                    case 212: offset = 15; break;
                    case 213: offset = 142; break;
                    case 214: offset = 107; break;
                    case 215: offset = 25; break;
                    case 216: offset = 156; break;
                    case 217: offset = 65; break;
                    case 218: offset = 85; break;
                    case 219: offset = 212; break;
                    case 220: offset = 161; break;
                    case 221: offset = 8; break;
                    case 222: offset = 87; break;
                    case 223: offset = 209; break;
                    case 224: offset = 106; break;
                    case 225: offset = 168; break;
                    case 226: offset = 139; break;
                    case 227: offset = 120; break;
                    case 228: offset = 197; break;
                    case 229: offset = 152; break;
                    case 230: offset = 225; break;
                    case 231: offset = 203; break;
                    case 232: offset = 187; break;
                    case 233: offset = 0; break;
                    case 234: offset = 99; break;
                    case 235: offset = 149; break;
                    case 236: offset = 45; break;
                    case 237: offset = 57; break;
                    case 238: offset = 131; break;
                    case 239: offset = 169; break;
                    case 240: offset = 251; break;
                    case 241: offset = 132; break;
                    case 242: offset = 144; break;
                    case 243: offset = 218; break;
                    case 244: offset = 185; break;
                    case 245: offset = 125; break;
                    case 246: offset = 130; break;
                    case 247: offset = 202; break;
                    case 248: offset = 196; break;
                    case 249: offset = 166; break;
                    case 250: offset = 253; break;
                    case 251: offset = 53; break;
                    case 252: offset = 186; break;
                    case 253: offset = 73; break;
                    case 254: offset = 58; break;
                    case 255: default: offset = 26; break;
                    }
            // Example: seed 0x1234 with offset 60 gives 52 - 60 = -8, wrapped to 248 for even
            // positions, and 18 - 60 = -42, wrapped to 214 for odd positions.
            int evenKey = (seed & 255) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 65535) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys; after each character its key is rotated
            // right by 3 within 8 bits and XORed with the decoded character, so key 1 becomes 32
            // before that XOR.
            for (int position = 0; position < chars.length; position++) {
                if ((position % 2) == 0) {
                    chars[position] ^= evenKey;
                    evenKey = ((evenKey >>> 3) | (evenKey << 5)) ^ chars[position];
                    evenKey &= 255;
                } else {
                    chars[position] ^= oddKey;
                    oddKey = ((oddKey >>> 3) | (oddKey << 5)) ^ chars[position];
                    oddKey &= 255;
                }
            }
            // The decoded value is interned and cached, so later calls for this slot skip the
            // decoding loop.
            decodedCache[index] = new String(chars).intern();
        }
        return decodedCache[index];
}
}
