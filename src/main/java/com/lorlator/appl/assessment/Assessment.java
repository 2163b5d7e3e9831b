package com.lorlator.appl.assessment;

import com.lorlator.custom.porsche.history.TraversalDirection;
import com.lorlator.model.ObjectiveColumn;
import com.lorlator.context.user.UserContext;
import com.lorlator.tx.screen.menuitem.VIEWER;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.lorlator.appl.LanguageBundleAware;
import com.lorlator.appl.assessment.persistence.DisplayOrderStore;
import com.lorlator.appl.assessment.persistence.TagStore;
import com.lorlator.appl.ar.result.FormPage;
import com.lorlator.appl.ar.result.ResultDisplayPolicy;
import com.lorlator.appl.assessment.result.SectionTimeLimit;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.core.Info;
import com.lorlator.dao.SqlUtil;
import com.lorlator.dao.appl.scoring.pool.MaxScoreCalculator;
import com.lorlator.dao.appl.pool.sync.PoolRenamer;
import com.lorlator.dao.localized.LocalizedEntity;
import com.lorlator.dao.localized.TestDescriptor;
import com.lorlator.db.function.BooleanResult;
import com.lorlator.db.function.FunctionCall;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.api.rest.core.exception.NotFoundException;
import com.lorlator.model.ObjectType;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.QueryBuilder;
import com.lorlator.sql.SingleRowQuery;
import com.lorlator.sql.SqlParams;
import com.lorlator.sql.StatementUtil;
import com.lorlator.transaction.test.deliver.DeliveryScripts;
import com.lorlator.transaction.test.deliver.DescendantTraversal;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ContextPageWriter;
import com.lorlator.util.EKPDate;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.JQuery;
import com.lorlator.util.Messages;
import com.lorlator.util.TimePeriod;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.ecs.html.Link;
import org.apache.ecs.html.Script;

public class Assessment implements LanguageBundleAware<TestDescriptor> {
    static String queryPrefix;
    public static final int sizeLimit = 85;
    public static final String keyPrefix;
    public static final String restrictedFeatures;
    public static final String statusLabel;
    public static final String defaultName;
    private final String name;
    private final List<BaseSection> sections;
    private final boolean showProgressBar;
    private final boolean mustCompleteScreen;
    private final boolean contentFileAllowed;
    private final AssessmentType type;
    private final boolean sortByPriority;
    private final String notList;
    private final String omittedQuestionResult;
    private final boolean autoSubmitOnPause;
    private final boolean pauseAttemptsCorrectness;
    private final boolean required;
    public final ResultDisplayPolicy displayPolicy;
    private final int id;
    @Deprecated
    public final String code;
    /** The test's code from before its uid became its key (the deprecated {@link #code}). */
    public final String legacyCode;
    public final long timeLimit;
    private final boolean timeBased;
    private final boolean randomized;
    private final boolean allowBackNav;
    private final boolean showScore;
    @Deprecated
    public final String title;
    private final float passingScore;
    private final String description;
    private final float maxScore;
    private final boolean optional;
    private final Date startDate;
    private final Date endDate;
    private final TimePeriod period;
    private final boolean sectionBased;
    private final String displayOptions;
    private final String[] tags;
    private final String[] options;
    private final ScoreType scoreType;
    private final Integer retryLimit;
    private final boolean questionPooled;
    private final String emptyResponse;
    public final int durationMillis;
    private final int attemptSetting;
    private final String createdBy;
    private final Timestamp createdAt;
    private final String updatedBy;
    private final Timestamp updatedAt;
    private final String uid;
    private final ImmutableList<FormPage> formPages;
    private final ImmutableList<TestDescriptor> languageBundles;
    private final TimerMode timerMode;
    private final boolean includeAttachment;
    private final boolean observationAttachment;
    private final boolean displayTestConstruction;
    private final boolean conductPassThroughSession;
    private final String dosPerTransaction;
    private final TraversalDirection traversalDirection;
    private final VIEWER viewer;
    private static String dbSchema;
    private static final String[] strings;
    private static final String[] stringCache;

    // Unpacks the encoded string table; every part is xor-ed with a per-segment key and a 7-byte mask.
    static {
        String[] parts = new String[33];
        int count = 0;
        setDbSchema((String) null);
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u0012';
        int position = -1;
        int key = 207;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 191;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 232;
                        break;
                    case 4:
                        mask = 191;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 191;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            lastSegment = true;
            data = "";
            dataLength = ""
                    .length();
            partLength = '\u000e';
            position = -1;
            key = 88;
        }
        strings = parts;
        stringCache = new String[33];
        defaultName = decodeString(-21217, -17087);
        restrictedFeatures = decodeString(-21226, 25127);
        statusLabel = decodeString(-21224, 27580);
        keyPrefix = decodeString(-21231, -7700);
        queryPrefix = decodeString(-21235, 32170);
    }

    @Deprecated
    public String getCode() {
        return this.code;
    }

    public String getLegacyCode() {
        return this.legacyCode;
    }

    private Assessment(String uid, boolean required, ResultDisplayPolicy displayPolicy, AssessmentType type, int id, String code, List<BaseSection> sections, long timeLimit, boolean randomized, boolean allowBackNav, boolean showScore, String title, float passingScore, String description, float maxScore, boolean optional, Date startDate, Date endDate, TimePeriod period, boolean showProgressBar, boolean sectionBased, boolean mustCompleteScreen, boolean contentFileAllowed, boolean sortByPriority, String notList, String omittedQuestionResult, boolean autoSubmitOnPause, boolean pauseAttemptsCorrectness, String displayOptions, String[] tags, String[] options, String name, ScoreType scoreType, Integer retryLimit, boolean questionPooled, String emptyResponse, int durationMillis, int attemptSetting, String createdBy, Timestamp createdAt, String updatedBy, Timestamp updatedAt, boolean timeBased, List<FormPage> formPages, List<TestDescriptor> languageBundles, TimerMode timerMode, boolean includeAttachment, boolean observationAttachment, boolean displayTestConstruction, boolean conductPassThroughSession, String dosPerTransaction, TraversalDirection traversalDirection, VIEWER viewer) {
        this.uid = uid;
        this.required = required;
        this.displayPolicy = displayPolicy;
        this.type = type;
        this.id = id;
        this.code = code;
        this.legacyCode = code;
        this.sections = sections;
        this.timeLimit = timeLimit;
        this.randomized = randomized;
        this.allowBackNav = allowBackNav;
        this.title = title;
        this.passingScore = passingScore;
        this.description = description;
        this.maxScore = maxScore;
        this.optional = optional;
        this.formPages = ImmutableList.copyOf(formPages);
        this.startDate = EKPDate.clone(startDate);
        this.endDate = EKPDate.clone(endDate);
        this.period = period;
        this.showProgressBar = showProgressBar;
        this.sectionBased = sectionBased;
        this.mustCompleteScreen = mustCompleteScreen;
        this.contentFileAllowed = contentFileAllowed;
        this.sortByPriority = sortByPriority;
        this.notList = notList;
        this.omittedQuestionResult = omittedQuestionResult;
        this.autoSubmitOnPause = autoSubmitOnPause;
        this.pauseAttemptsCorrectness = pauseAttemptsCorrectness;
        this.displayOptions = displayOptions;
        this.tags = tags;
        this.options = options;
        this.name = name != null ? name.trim() : decodeString(-21231, -7700);
        this.scoreType = scoreType;
        this.retryLimit = retryLimit;
        this.questionPooled = questionPooled;
        this.emptyResponse = emptyResponse;
        this.durationMillis = durationMillis;
        this.attemptSetting = attemptSetting;
        this.createdBy = createdBy;
        this.updatedBy = updatedBy;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.timeBased = timeBased;
        this.showScore = showScore;
        this.languageBundles = ImmutableList.copyOf(languageBundles);
        this.timerMode = timerMode;
        this.includeAttachment = includeAttachment;
        this.observationAttachment = observationAttachment;
        this.displayTestConstruction = displayTestConstruction;
        this.conductPassThroughSession = conductPassThroughSession;
        this.dosPerTransaction = dosPerTransaction;
        this.traversalDirection = traversalDirection;
        this.viewer = viewer;
    }

    public boolean isRequired() {
        return this.required;
    }

    public final String getEmptyResponse() {
        return this.emptyResponse;
    }

    public final int getId() {
        return this.id;
    }

    public static Assessment load(Connection conn, String uid) throws NotFoundException {
        Optional<Assessment> assessment = find(conn, uid);
        if (assessment.isPresent()) {
            return assessment.get();
        }
        throw new NotFoundException();
    }

    /** The assessment with the code (the code is stored apart from the uid). */
    public static Assessment loadByCode(Connection conn, String code) {
        Optional<Assessment> assessment = new SingleRowQuery("Assessment.loadByCode", "SELECT * FROM (" + queryPrefix + ") q WHERE q.code = ?",
                SqlParams.of(code)).findFirst(conn, new AssessmentRowMapper(conn));
        if (!assessment.isPresent()) {
            throw new IllegalArgumentException("No assessment " + code);
        }
        return assessment.get();
    }

    /** Whether the answers are graded: the types that show results are (exams, certifications). */
    public final boolean isGraded() {
        return this.type.showsResults();
    }

    private static Optional<Assessment> find(Connection conn, String uid) {
        if (Strings.isNullOrEmpty(uid)) {
            return Optional.absent();
        }
        return new SingleRowQuery(decodeString(-21245, 8643), queryPrefix + decodeString(-21241, 3662), SqlParams.of(uid))
                .findFirst(conn, new AssessmentRowMapper(conn));
    }

    public final int getAttemptSetting() {
        return this.attemptSetting;
    }

    public final boolean isScheduleActive() {
        return this.type.isScheduled();
    }

    public boolean hasTimeLimit() {
        return this.timeLimit != -1L;
    }

    public final long getTimeLimit() {
        return this.timeLimit;
    }

    public boolean isTimeBased() {
        return this.timeBased;
    }

    public final boolean isRandomized() {
        return this.randomized;
    }

    public final boolean isBackNavAllowed() {
        return this.allowBackNav;
    }

    public final boolean isScoreShown() {
        return this.showScore;
    }

    public BaseSection[] getItems() {
        return this.sections.toArray(new BaseSection[this.sections.size()]);
    }

    public float getPassingScore() {
        return this.passingScore;
    }

    public final String getDescription() {
        return this.description;
    }

    public float getMaxScore() {
        return this.maxScore;
    }

    public final boolean isOptional() {
        return this.optional;
    }

    public final boolean isQuestionPooled() {
        return this.questionPooled;
    }

    public final String[] getTags() {
        return this.tags;
    }

    public final String[] getOptions() {
        return this.options;
    }

    public ScoreType getScoreType() {
        return this.scoreType;
    }

    public final Integer getRetryLimit() {
        return this.retryLimit;
    }

    /** Starts the test's page: its header with the page name and title, and the script. */
    public final void prepareView(PageContext page, String script, String pageName, String title) {
        writeHeader(page, script, pageName, title);
    }

    /** Starts the printable page of the test: its header with the page name, and the script. */
    public final void preparePrintView(PageContext page, String script, String pageName) {
        writeHeader(page, script, pageName);
    }

    /** Whether the result page tells the learner the outcome (passed or failed). */
    public final boolean isOutcomeShown() {
        return this.displayPolicy != ResultDisplayPolicy.NEVER;
    }

    /** The time limit of each question in milliseconds, -1 when the questions are not timed. */
    public final long getQuestionTimeLimit() {
        return hasDuration() ? this.durationMillis : -1L;
    }

    /** The display options of the score summary, shown above the scores. */
    public final String getScoreXsl() {
        return this.displayOptions;
    }

    public final void writeHeader(PageContext page) {
        writeHeader(page, null, null);
    }

    public final void writeHeader(PageContext page, String script, String primaryText) {
        writeHeader(page, script, primaryText, null);
    }

    public final void writeHeader(PageContext page, String script, String primaryText, String secondaryText) {
        StringBuilder pageBuffer = page.getPageBuffer();
        boolean prefixed = page.getContextManager().getCurrentView().getOptions().isEnabled();
        String prefix = prefixed ? decodeString(-21232, -11962) : "";
        String extra = new StringBuilder()
                .append(primaryText == null ? "" : prefix + decodeString(-21240, -12589) + primaryText + "")
                .append(secondaryText == null ? "" : decodeString(-21244, -11582) + secondaryText + "")
                .toString();
        Info info = page.getContextManager().getInfo();
        if (page.getUserSession().isMinimalView()) {
            List<Link> links = new ArrayList<>();
            Link link = new Link();
            link.setRel(decodeString(-21218, 28636));
            link.setType(decodeString(-21220, -10568));
            link.setHref(info.getResourceUrl() + decodeString(-21237, -21084));
            links.add(link);
            ContextPageWriter.writeHeader(pageBuffer, null, null, decodeString(-21243, -2698), extra, page.getContextManager(), page, links);
            pageBuffer.append(JQuery.newInstanceWithCore().droppable().getScripts(page));
        } else {
            ContextPageWriter.writeHeader(pageBuffer, null, decodeString(-21222, 25463), this.description + decodeString(-21228, -30511), extra,
                    page.getContextManager(), page, Collections.emptyList());
            HtmlUtil.appendResource(pageBuffer, decodeString(-21229, -27544), page.getBundle(), page.getInfo());
            pageBuffer.append(JQuery.newInstanceWithCore().droppable().messageBar(page).accessibility()
                    .getScripts(page));
            pageBuffer.append(DeliveryScripts.forBaseUrl(page.getBaseUrl()));
            if (isContentFileAllowed()) {
                pageBuffer.append(DescendantTraversal.getScript());
            }
        }
        pageBuffer.append(new Script(script));
    }

    public Date getStartDate() {
        return EKPDate.clone(this.startDate);
    }

    public Date getEndDate() {
        return EKPDate.clone(this.endDate);
    }

    private static final void persist(Connection conn, String uid, int displayOrder, String code, boolean required, int maxAttempts, ResultDisplayPolicy displayPolicy, boolean scoreGradingEnabled, float passingScore, String description, String notes, String headerTitle, AssessmentType type, long timeLimit, boolean randomized, boolean allowBackNav, Date startDate, Date endDate, TimePeriod period, boolean showProgressBar, boolean sectionBased, boolean mustCompleteScreen, boolean contentFileAllowed, boolean sortByPriority, String[] tags, String[] options, boolean autoSubmitOnPause, boolean pauseAttemptsCorrectness, ScoreType scoreType, Integer retryLimit, String emptyResponse, boolean questionPooled, int durationMillis, int attemptSetting, ESignature eSignature, boolean proctored, TimerMode timerMode, boolean includeAttachment, boolean observationAttachment, boolean displayTestConstruction, boolean conductPassThroughSession, String dosPerTransaction) {
        try {
            decodeString(-21230, -17299);
            PreparedStatement stmt = conn.prepareStatement(decodeString(-21230, -17299));
            try {
                stmt.setString(1, uid);
                stmt.setString(2, code);
                stmt.setInt(3, 0);
                StatementUtil.set(stmt, 4, required);
                stmt.setInt(5, maxAttempts);
                stmt.setString(6, displayPolicy.code);
                StatementUtil.set(stmt, 7, scoreGradingEnabled);
                stmt.setTimestamp(8, Clock.now());
                stmt.setFloat(9, passingScore);
                stmt.setString(10, description);
                stmt.setString(11, notes);
                stmt.setString(12, headerTitle);
                stmt.setInt(13, type.id);
                if (timeLimit == -1L) {
                    stmt.setNull(14, -5);
                } else {
                    stmt.setLong(14, timeLimit);
                }
                StatementUtil.set(stmt, 15, randomized);
                StatementUtil.set(stmt, 16, allowBackNav);
                StatementUtil.set(stmt, 17, startDate);
                StatementUtil.set(stmt, 18, endDate);
                stmt.setInt(19, period.getUnit().calendarField);
                stmt.setInt(20, period.getAmount());
                stmt.setString(21, BooleanFormat.format(showProgressBar));
                stmt.setString(22, BooleanFormat.format(sectionBased));
                stmt.setString(23, BooleanFormat.format(mustCompleteScreen));
                stmt.setString(24, BooleanFormat.format(sortByPriority));
                stmt.setString(25, decodeString(-21231, -7700));
                stmt.setString(26, BooleanFormat.format(autoSubmitOnPause));
                stmt.setString(27, scoreType.getCode());
                if (retryLimit == null) {
                    stmt.setNull(28, 2);
                } else {
                    stmt.setInt(28, retryLimit);
                }
                stmt.setString(29, emptyResponse);
                StatementUtil.set(stmt, 30, questionPooled);
                stmt.setInt(31, durationMillis);
                stmt.setInt(32, attemptSetting);
                stmt.setString(33, code);
                stmt.setString(34, eSignature.getLastUpdatedByUid());
                stmt.setTimestamp(35, eSignature.getLastUpdatedDate());
                stmt.setString(36, eSignature.getUpdateMeaning());
                stmt.setString(37, eSignature.getUpdaterLegalName());
                stmt.setString(38, BooleanFormat.format(proctored));
                stmt.setString(39, BooleanFormat.format(contentFileAllowed));
                stmt.setString(40, BooleanFormat.format(pauseAttemptsCorrectness));
                stmt.setString(41, timerMode.getCode());
                stmt.setString(42, BooleanFormat.format(includeAttachment));
                stmt.setString(43, BooleanFormat.format(observationAttachment));
                stmt.setString(44, BooleanFormat.format(displayTestConstruction));
                stmt.setString(45, BooleanFormat.format(conductPassThroughSession));
                stmt.setString(46, dosPerTransaction);
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            TagStore.save(conn, uid, tags, options);
            DisplayOrderStore.save(conn, uid, displayOrder);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public final String getFormattedTitle(int position, Locale locale) {
        String pattern = Messages.getString(decodeString(-21246, 31171), locale);
        Object[] arguments = {position};
        return MessageFormat.format(pattern, arguments) + decodeString(-21239, -29372) + getItems()[position - 1].getTitle();
    }

    public final TimePeriod getPeriod() {
        return this.period;
    }

    public boolean requiresPassing() {
        for (BaseSection s : this.sections) {
            if (s.hasPassingCriteria()) {
                return true;
            }
        }
        return this.passingScore > 0.0F;
    }

    public boolean isProgressBarShown() {
        return this.showProgressBar;
    }

    public final boolean isMustCompleteScreen() {
        return this.mustCompleteScreen;
    }

    public final boolean isContentFileAllowed() {
        return this.contentFileAllowed;
    }

    public final boolean isSectionBased() {
        AppLogger.get().debug(decodeString(-21233, 32130));
        return this.sectionBased;
    }

    public final String getStatusLabel(CandidateSession session) {
        if (isEligible(session)) {
            return decodeString(-21234, 22238);
        }
        return decodeString(-21219, -3589);
    }

    private final boolean isEligible(CandidateSession session) {
        if (hasTimeLimit() || isSectionBased()) {
            return true;
        }
        BaseSection section = session.getCurrentSection();
        if (section != null && section.getTimeLimitMode() != SectionTimeLimit.NOT_APPLY) {
            if (section.getTimeLimitMode() == SectionTimeLimit.NO_TIME_LIMIT) {
                return false;
            }
            if (section.hasTimeLimit()) {
                return true;
            }
        }
        return hasDuration();
    }

    public final boolean isSortByPriority() {
        return this.sortByPriority;
    }

    public static final void recalculateScore(Connection conn, String uid, ESignature eSignature) {
        float maxScore = MaxScoreCalculator.calculate(conn, uid);
        new PoolRenamer(conn).update(maxScore, uid, eSignature);
    }

    public static final void create(Connection conn, String uid, String code, String description, AssessmentType type, int displayOrder, boolean quick, UserContext userCtxt, ESignature eSignature) {
        create(conn, uid, code, description, type, displayOrder, quick, userCtxt, false, eSignature);
    }

    public static final void create(Connection conn, String uid, String code, String description, AssessmentType type, int displayOrder, boolean quick, UserContext userCtxt, boolean proctored, ESignature eSignature) {
        boolean scoreGradingEnabled = AssessmentType.STANDARD_EXAM == type;
        decodeString(-21222, 25463);
        boolean sectionBased = false;
        TimePeriod period = TimePeriod.DEFAULT;
        Date startDate = null;
        Date endDate = null;
        String[] tags = null;
        String[] options = null;
        Integer retryLimit = null;
        int attemptSetting = userCtxt != null ? userCtxt.getSettings().getAttemptSetting() : 3;
        ScoreType scoreType;
        int maxAttempts;
        boolean sortByPriority;
        boolean randomized;
        ResultDisplayPolicy displayPolicy;
        String emptyResponse;
        boolean questionPooled;
        if (quick) {
            scoreType = ScoreType.PERCENTAGE;
            maxAttempts = 1;
            sortByPriority = true;
            randomized = true;
            scoreGradingEnabled = false;
            displayPolicy = ResultDisplayPolicy.NEVER;
            sectionBased = true;
            emptyResponse = "";
            questionPooled = false;
        } else {
            scoreType = ScoreType.POINTS;
            maxAttempts = 9999;
            sortByPriority = false;
            randomized = false;
            displayPolicy = type.showsResults() ? ResultDisplayPolicy.ALWAYS : ResultDisplayPolicy.NEVER;
            emptyResponse = "";
            questionPooled = true;
        }
        float passingScore;
        if (userCtxt != null) {
            try {
                passingScore = Float.parseFloat(userCtxt.getTestDefaults().getPassingScore());
            } catch (Exception e) {
                passingScore = Float.parseFloat(userCtxt.getTestDefaults().getDefaultPassingScore());
            }
        } else {
            passingScore = 0.0F;
        }
        persist(conn, uid, displayOrder, code, true, maxAttempts, displayPolicy, scoreGradingEnabled, passingScore, description, "", decodeString(-21222, 25463), type, -1L, randomized, false, startDate,
                endDate, period, true, sectionBased, false, false, sortByPriority, tags, options, true, false, scoreType, retryLimit, emptyResponse, questionPooled, 0, attemptSetting, eSignature, proctored,
                TimerMode.EXAM_TIME, false, false, false, false, "");
        PermissionManager.grantDefault(conn, uid, ObjectType.TEST, code);
        PermissionManager.grantDefault(conn, uid, ObjectType.TEST_REVIEW, code);
    }

    public final String getNotList() {
        return this.notList;
    }

    public final String getOmittedQuestionResult() {
        return this.omittedQuestionResult;
    }

    public final boolean isAutoSubmitOnPause() {
        return this.autoSubmitOnPause;
    }

    public final String getDisplayOptions() {
        return this.displayOptions;
    }

    public final String getTrimmedName() {
        if (this.name != null) {
            return this.name.trim();
        }
        return decodeString(-21231, -7700);
    }

    public final boolean hasDuration() {
        return this.durationMillis > 0;
    }

    public final int getDurationMillis() {
        return this.durationMillis;
    }

    public final int getDurationSeconds() {
        if (this.durationMillis > 0) {
            return this.durationMillis / 1000;
        }
        return 0;
    }

    public final boolean hasCustomName() {
        return !decodeString(-21217, -17087).equals(getTrimmedName());
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public Timestamp getCreatedAt() {
        return this.createdAt;
    }

    public String getUpdatedBy() {
        return this.updatedBy;
    }

    public Timestamp getUpdatedAt() {
        return this.updatedAt;
    }

    public String getUid() {
        return this.uid;
    }

    public static final boolean exists(Connection conn, String uid) {
        decodeString(-21209, 31593);
        return FunctionCall.call(decodeString(-21221, -15606), conn, decodeString(-21209, 31593), BooleanResult.INSTANCE,
                new StringParam(uid)).booleanValue();
    }

    public AssessmentType getAssessmentType() {
        return type;
    }

    public AssessmentTitle getTitle() {
        return new AssessmentTitle(title);
    }

    public long getTestTimeLimit() {
        return timeLimit;
    }

    public Date getOpenDate() {
        return startDate;
    }

    public Date getCloseDate() {
        return endDate;
    }

    public int getResultGroupCount() {
        return sections.size();
    }

    public int getMaxAttempts() {
        return retryLimit == null ? 0 : retryLimit.intValue();
    }

    public AssessmentType getType() {
        return this.type;
    }

    public static final String lookupLabel(Connection conn, String uid) {
        decodeString(-21223, -9650);
        return FunctionCall.callForString(decodeString(-21238, 24267), conn, decodeString(-21223, -9650), ConnectionMode.DEFAULT,
                new StringParam(uid));
    }

    public boolean isComplete() {
        for (BaseSection s : this.sections) {
            if (!s.isComplete()) {
                return false;
            }
        }
        return true;
    }

    public ImmutableList<FormPage> getFormPages() {
        return this.formPages;
    }

    public TestDescriptor getBundle(String languageCode) {
        return (TestDescriptor) LocalizedEntity.findBundle(this.languageBundles, languageCode);
    }

    /** The bundle of the identifier, else the primary bundle. */
    public TestDescriptor getDescriptor(String identifier) {
        TestDescriptor bundle = identifier == null ? null : getBundle(identifier);
        return bundle != null ? bundle : getPrimaryBundle();
    }

    @Override
    public ImmutableList<TestDescriptor> getLanguageBundles() {
        return this.languageBundles;
    }

    @Override
    public TestDescriptor getPrimaryBundle() {
        return (TestDescriptor) Iterables.find(this.languageBundles, LocalizedEntity.ENTRY_FILTER);
    }

    @Override
    public void setLanguageBundle(String languageCode, TestDescriptor bundle) {
        throw new AssertionError(decodeString(-21248, -8074));
    }

    public static List<Assessment> loadAll(Connection conn, Iterable<String> allUids) {
        List<Assessment> items = new ArrayList<>();
        for (List<String> uids : Iterables.partition(allUids, 1000)) {
            items.addAll(new QueryBuilder(queryPrefix)
                    .where(decodeString(-21247, 20737) + SqlUtil.placeholders(decodeString(-21225, 26668), uids.size()),
                    ValueList.ofStrings(uids)).orderBy(decodeString(-21242, 20238)).list(conn, new AssessmentRowMapper(conn)));
        }
        return items;
    }

    public final boolean isPauseAttemptsCorrectness() {
        return this.pauseAttemptsCorrectness;
    }

    public TimerMode getTimerMode() {
        return this.timerMode;
    }

    public final boolean isIncludeAttachment() {
        return this.includeAttachment;
    }

    public final boolean isObservationAttachment() {
        return this.observationAttachment;
    }

    public boolean isDisplayTestConstruction() {
        return this.displayTestConstruction;
    }

    public boolean isConductPassThroughSession() {
        return this.conductPassThroughSession;
    }

    public TraversalDirection getTraversalDirection() {
        return this.traversalDirection;
    }

    public VIEWER getViewer() {
        return this.viewer;
    }

    public String getDosPerTransaction() {
        return this.dosPerTransaction;
    }

    /** The question pool the test draws its pages and questions from (set by the loader). */
    private String poolId;
    /** Whether candidates may take the test (set by the loader; open unless switched off). */
    private boolean enabled = true;
    /** Which attempt's score counts when the test is taken more than once. */
    public com.lorlator.appl.course.ScoringMode scoring = com.lorlator.appl.course.ScoringMode.getDefault();

    public String getPoolId() {
        return this.poolId;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The least time between two attempts of a candidate: the test's period. */
    public com.lorlator.util.TimeSpan getRetakeDelay() {
        return new com.lorlator.util.TimeSpan(this.period.getUnit(), this.period.getAmount());
    }

    Assessment(String uid, boolean required, ResultDisplayPolicy displayPolicy, AssessmentType type, int id, String code, List<BaseSection> sections, long timeLimit, boolean randomized, boolean allowBackNav, boolean showScore, String title, float passingScore, String description, float maxScore, boolean optional, Date startDate, Date endDate, TimePeriod period, boolean showProgressBar, boolean sectionBased, boolean mustCompleteScreen, boolean contentFileAllowed, boolean sortByPriority, String notList, String omittedQuestionResult, boolean autoSubmitOnPause, boolean pauseAttemptsCorrectness, String displayOptions, String[] tags, String[] options, String name, ScoreType scoreType, Integer retryLimit, boolean questionPooled, String emptyResponse, int durationMillis, int attemptSetting, String createdBy, Timestamp createdAt, String updatedBy, Timestamp updatedAt, boolean timeBased, List<FormPage> formPages, List<TestDescriptor> languageBundles, TimerMode timerMode, boolean includeAttachment, boolean observationAttachment, boolean displayTestConstruction, boolean conductPassThroughSession, String dosPerTransaction, TraversalDirection traversalDirection, VIEWER viewer, ObjectiveColumn mapper) {
        this(uid, required, displayPolicy, type, id, code, sections, timeLimit, randomized, allowBackNav, showScore, title, passingScore, description, maxScore, optional, startDate, endDate, period, showProgressBar, sectionBased, mustCompleteScreen, contentFileAllowed, sortByPriority, notList, omittedQuestionResult, autoSubmitOnPause, pauseAttemptsCorrectness, displayOptions, tags, options, name, scoreType, retryLimit, questionPooled, emptyResponse, durationMillis, attemptSetting, createdBy, createdAt, updatedBy, updatedAt, timeBased, formPages, languageBundles, timerMode, includeAttachment, observationAttachment, displayTestConstruction, conductPassThroughSession, dosPerTransaction, traversalDirection, viewer);
    }

    public static void setDbSchema(String schemaName) {
        dbSchema = schemaName;
    }

    public static String getDbSchema() {
        return dbSchema;
    }

    // Decodes one entry of the string table on first use and caches it.
    private static String decodeString(int id, int seed) {
        int index = (id ^ 0xffffad07) & 0xffff;
        if (stringCache[index] == null) {
            char[] chars = strings[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 83; break;
                case 1: shift = 108; break;
                case 2: shift = 207; break;
                case 3: shift = 135; break;
                case 4: shift = 247; break;
                case 5: shift = 245; break;
                case 6: shift = 125; break;
                case 7: shift = 101; break;
                case 8: shift = 210; break;
                case 9: shift = 143; break;
                case 10: shift = 152; break;
                case 11: shift = 184; break;
                case 12: shift = 31; break;
                case 13: shift = 140; break;
                case 14: shift = 118; break;
                case 15: shift = 61; break;
                case 16: shift = 148; break;
                case 17: shift = 150; break;
                case 18: shift = 104; break;
                case 19: shift = 200; break;
                case 20: shift = 252; break;
                case 21: shift = 224; break;
                case 22: shift = 103; break;
                case 23: shift = 34; break;
                case 24: shift = 253; break;
                case 25: shift = 251; break;
                case 26: shift = 28; break;
                case 27: shift = 157; break;
                case 28: shift = 230; break;
                case 29: shift = 53; break;
                case 30: shift = 241; break;
                case 31: shift = 201; break;
                case 32: shift = 181; break;
                case 33: shift = 55; break;
                case 34: shift = 219; break;
                case 35: shift = 115; break;
                case 36: shift = 82; break;
                case 37: shift = 204; break;
                case 38: shift = 225; break;
                case 39: shift = 49; break;
                case 40: shift = 62; break;
                case 41: shift = 112; break;
                case 42: shift = 214; break;
                case 43: shift = 0; break;
                case 44: shift = 185; break;
                case 45: shift = 44; break;
                case 46: shift = 51; break;
                case 47: shift = 211; break;
                case 48: shift = 231; break;
                case 49: shift = 71; break;
                case 50: shift = 129; break;
                case 51: shift = 220; break;
                case 52: shift = 128; break;
                case 53: shift = 54; break;
                case 54: shift = 233; break;
                case 55: shift = 67; break;
                case 56: shift = 145; break;
                case 57: shift = 186; break;
                case 58: shift = 20; break;
                case 59: shift = 102; break;
                case 60: shift = 109; break;
                case 61: shift = 240; break;
                case 62: shift = 97; break;
                case 63: shift = 232; break;
                case 64: shift = 166; break;
                case 65: shift = 4; break;
                case 66: shift = 127; break;
                case 67: shift = 47; break;
                case 68: shift = 41; break;
                case 69: shift = 160; break;
                case 70: shift = 134; break;
                case 71: shift = 223; break;
                case 72: shift = 48; break;
                case 73: shift = 138; break;
                case 74: shift = 21; break;
                case 75: shift = 121; break;
                case 76: shift = 158; break;
                case 77: shift = 174; break;
                case 78: shift = 46; break;
                case 79: shift = 195; break;
                case 80: shift = 122; break;
                case 81: shift = 84; break;
                case 82: shift = 177; break;
                case 83: shift = 126; break;
                case 84: shift = 98; break;
                case 85: shift = 70; break;
                case 86: shift = 205; break;
                case 87: shift = 248; break;
                case 88: shift = 227; break;
                case 89: shift = 137; break;
                case 90: shift = 22; break;
                case 91: shift = 73; break;
                case 92: shift = 57; break;
                case 93: shift = 131; break;
                case 94: shift = 86; break;
                case 95: shift = 133; break;
                case 96: shift = 198; break;
                case 97: shift = 154; break;
                case 98: shift = 161; break;
                case 99: shift = 100; break;
                case 100: shift = 94; break;
                case 101: shift = 39; break;
                case 102: shift = 191; break;
                case 103: shift = 30; break;
                case 104: shift = 250; break;
                case 105: shift = 189; break;
                case 106: shift = 190; break;
                case 107: shift = 37; break;
                case 108: shift = 124; break;
                case 109: shift = 228; break;
                case 110: shift = 162; break;
                case 111: shift = 187; break;
                case 112: shift = 159; break;
                case 113: shift = 42; break;
                case 114: shift = 43; break;
                case 115: shift = 114; break;
                case 116: shift = 180; break;
                case 117: shift = 60; break;
                case 118: shift = 35; break;
                case 119: shift = 216; break;
                case 120: shift = 123; break;
                case 121: shift = 3; break;
                case 122: shift = 132; break;
                case 123: shift = 11; break;
                case 124: shift = 91; break;
                case 125: shift = 147; break;
                case 126: shift = 64; break;
                case 127: shift = 153; break;
                case 128: shift = 111; break;
                case 129: shift = 237; break;
                case 130: shift = 25; break;
                case 131: shift = 89; break;
                case 132: shift = 93; break;
                case 133: shift = 176; break;
                case 134: shift = 197; break;
                case 135: shift = 69; break;
                case 136: shift = 206; break;
                case 137: shift = 1; break;
                case 138: shift = 173; break;
                case 139: shift = 199; break;
                case 140: shift = 52; break;
                case 141: shift = 142; break;
                case 142: shift = 120; break;
                case 143: shift = 168; break;
                case 144: shift = 203; break;
                case 145: shift = 238; break;
                case 146: shift = 221; break;
                case 147: shift = 65; break;
                case 148: shift = 229; break;
                case 149: shift = 235; break;
                case 150: shift = 38; break;
                case 151: shift = 165; break;
                case 152: shift = 105; break;
                case 153: shift = 151; break;
                case 154: shift = 139; break;
                case 155: shift = 130; break;
                case 156: shift = 110; break;
                case 157: shift = 78; break;
                case 158: shift = 155; break;
                case 159: shift = 66; break;
                case 160: shift = 16; break;
                case 161: shift = 33; break;
                case 162: shift = 164; break;
                case 163: shift = 255; break;
                case 164: shift = 88; break;
                case 165: shift = 178; break;
                case 166: shift = 212; break;
                case 167: shift = 79; break;
                case 168: shift = 85; break;
                case 169: shift = 172; break;
                case 170: shift = 81; break;
                case 171: shift = 26; break;
                case 172: shift = 194; break;
                case 173: shift = 87; break;
                case 174: shift = 170; break;
                case 175: shift = 77; break;
                case 176: shift = 56; break;
                case 177: shift = 96; break;
                case 178: shift = 45; break;
                case 179: shift = 163; break;
                case 180: shift = 107; break;
                case 181: shift = 222; break;
                case 182: shift = 58; break;
                case 183: shift = 68; break;
                case 184: shift = 239; break;
                case 185: shift = 2; break;
                case 186: shift = 196; break;
                case 187: shift = 192; break;
                case 188: shift = 29; break;
                case 189: shift = 254; break;
                case 190: shift = 75; break;
                case 191: shift = 209; break;
                case 192: shift = 50; break;
                case 193: shift = 217; break;
                case 194: shift = 171; break;
                case 195: shift = 23; break;
                case 196: shift = 188; break;
                case 197: shift = 243; break;
                case 198: shift = 80; break;
                case 199: shift = 182; break;
                case 200: shift = 8; break;
                case 201: shift = 116; break;
                case 202: shift = 14; break;
                case 203: shift = 117; break;
                case 204: shift = 136; break;
                case 205: shift = 7; break;
                case 206: shift = 92; break;
                case 207: shift = 149; break;
                case 208: shift = 10; break;
                case 209: shift = 40; break;
                case 210: shift = 208; break;
                case 211: shift = 183; break;
                case 212: shift = 32; break;
                case 213: shift = 27; break;
                case 214: shift = 202; break;
                case 215: shift = 119; break;
                case 216: shift = 156; break;
                case 217: shift = 90; break;
                case 218: shift = 24; break;
                case 219: shift = 246; break;
                case 220: shift = 95; break;
                case 221: shift = 215; break;
                case 222: shift = 141; break;
                case 223: shift = 249; break;
                case 224: shift = 19; break;
                case 225: shift = 167; break;
                case 226: shift = 234; break;
                case 227: shift = 175; break;
                case 228: shift = 226; break;
                case 229: shift = 146; break;
                case 230: shift = 193; break;
                case 231: shift = 63; break;
                case 232: shift = 144; break;
                case 233: shift = 244; break;
                case 234: shift = 74; break;
                case 235: shift = 15; break;
                case 236: shift = 179; break;
                case 237: shift = 36; break;
                case 238: shift = 5; break;
                case 239: shift = 218; break;
                case 240: shift = 99; break;
                case 241: shift = 236; break;
                case 242: shift = 213; break;
                case 243: shift = 13; break;
                case 244: shift = 17; break;
                case 245: shift = 113; break;
                case 246: shift = 76; break;
                case 247: shift = 169; break;
                case 248: shift = 18; break;
                case 249: shift = 242; break;
                case 250: shift = 106; break;
                case 251: shift = 6; break;
                case 252: shift = 59; break;
                case 253: shift = 9; break;
                case 254: shift = 72; break;
                default: shift = 12; break;
            }
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            stringCache[index] = new String(chars).intern();
        }
        return stringCache[index];
    }
}
