/*
 * Renders a candidate's test results as HTML into the page buffer of a TransactionContext. execute
 * finds the candidate session by the user session's test key and shows an error view when there is
 * none. If the license checker allows printable reports, renderPrintableReport writes a static
 * report. Otherwise, and also after that report in preview, renderPage writes the interactive page
 * built by buildResultsHtml. Both paths load QuestionScore rows, append a result-group table from
 * buildResultTable, save a pending result through Attempt.saveResult, and may add a review button
 * whose URL is built from request parameters. Every literal comes from decodeString, which decodes
 * and caches static table entries on first use.
 */
package com.lorlator.transaction.test.deliver;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.A.jdbc.QueryFlags;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.aicc.util.time.DurationFormat;
import com.lorlator.moduleeditor.ActionType;
import com.lorlator.appl.assessment.ResultItem;
import com.lorlator.appl.assessment.ResultRow;
import com.lorlator.appl.assessment.ResultRowList;
import com.lorlator.appl.assessment.CandidateSession;
import com.lorlator.appl.assessment.scoring.QuestionScore;
import com.lorlator.appl.assessment.attempt.Attempt;
import com.lorlator.appl.assessment.AssessmentType;
import com.lorlator.appl.assessment.ScoreType;
import com.lorlator.appl.ar.result.ResultDisplayPolicy;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.security.ResultFactory;
import com.lorlator.net.UrlBuilder;
import com.lorlator.net.NameValuePair;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.JQuery;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.FormHtml;
import com.lorlator.util.HtmlUtil;
import com.lorlator.view.PageContext;
import com.lorlator.view.ErrorView;
import com.lorlator.view.PageContext2;
import com.lorlator.view.form.HeaderCell;
import com.lorlator.view.component.widget.Alignment;
import com.lorlator.view.component.button.ComponentBuilder;
import com.lorlator.view.component.event.EventType;
import com.lorlator.view.component.event.EventHandler;
import com.lorlator.tracking.model.status.Outcome;

import java.sql.Connection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.BlockQuote;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Center;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Em;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Strong;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
  This transaction renders the results of a test.
*/
public final class ShowResult implements Transaction {
    /**
     * Built once per instance from the static tables, which the static initializer fills before
     * any instance exists. buildResultsHtml uses it as the review button's target, while
     * renderPrintableReport builds its own URL from the same decodeString arguments.
     */
    private final String actionUrl = decodeString(29140, -28006);
    /**
     * Validates the session and then chooses between the printable report and the interactive
     * page. Both write into the same context page buffer.
     */
    @Override
    public final void execute(final TransactionContext context) {
        // Read once here. It only decides whether the interactive page follows the printable
        // report.
        final boolean preview = TestPreview.isPreview();
        // Returning early when no session is registered for the test key lets the later renderers
        // look the session up again and dereference it without a null check.
        if (context.getContextManager().getSessionRegistry().lookup(context.getUserSession().getTestKey()) == null) {
            context.setView(ErrorView.create(decodeString(29151, -23745), false));
            return;
        }
        // When printable reports are allowed, the report is the whole response. Only in preview
        // does execution fall through to renderPage, which appends a second page to the same
        // buffer.
        if (context.getLicenseChecker().allowsPrintableReport()) {
            renderPrintableReport(context);
            if(!preview) {
                return;
            }
        }
        renderPage(context);
    }
    /**
     * Round milliseconds according to odd/even rules.
     * @param millis time in milliseconds.
     * @return Seconds approximately equal to the time in milliseconds.
     */
    private static final int roundMillisToSeconds(final long millis) {
        // Rounds half-seconds to the nearest even second. The whole-second count millis/1000 picks
        // the bias: 499 when it is even, 500 when it is odd. 2500 ms: 2 is even, (2500+499)/1000 =
        // 2. 1500 ms: 1 is odd, (1500+500)/1000 = 2. 2400 ms: 2899/1000 = 2. 1499 ms: 1999/1000 =
        // 1. Other values round normally.
        return (int) ((millis/1000L % 2L == 0L) ? (millis + 499L) / 1000L : (millis + 500L) / 1000L);
    }

    /**
    @param context context of this transaction.
    */
    final void renderPage(final TransactionContext context) {
        // The results HTML is built before anything is written here. renderScripts then appends
        // its scripts to the page buffer before HtmlUtil starts the page. The buffer therefore
        // holds scripts, page start, head, body, the results div and the closing text, in that
        // order.
        final StringBuilder pageBuffer = context.getPageBuffer();
        final Div scoringPage = new Div();
        scoringPage.setID(decodeString(29022, 1673));
        // buildResultsHtml can save a pending result through Attempt.saveResult. Rendering the
        // page also has that database side effect.
        scoringPage.addElement(buildResultsHtml(context));
        renderScripts(context);
        HtmlUtil.beginPage(pageBuffer);
        HtmlUtil.appendHead(pageBuffer);
        HtmlUtil.beginBody(pageBuffer);
        pageBuffer.append(scoringPage);
        pageBuffer.append(decodeString(28950, -3717));
    }

    /**
     * Returns one HTML string with these parts in order: a score heading, a per-question table
     * with running totals and a totals row, the result-group table, the outcome line, launch and
     * feedback messages, and a div with the review and close buttons. The session must exist for
     * the test key, because session is dereferenced without a check.
     */
    private String buildResultsHtml(TransactionContext context) {
        final StringBuilder buffer = new StringBuilder();
        final ContextManager contextManager = context.getContextManager();
        final UserSession userSession = context.getUserSession();

        // The request flags here are read with getYnParameter. Only hideTimer supplies an explicit
        // default, false.
        final boolean showLaunchButton = context.getYnParameter(decodeString(29028, -6130));
        final boolean recordResult = TestPreview.isRecordResult();
        final boolean showFeedback = context.getYnParameter(decodeString(29014, 32321));
        final boolean showReview = context.getYnParameter(decodeString(29035, 23838));
        // This local preview is the record-result flag, not TestPreview.isPreview. Every
        // labeled-block break below that tests preview depends on isRecordResult.
        final boolean preview = recordResult;
        final boolean hideTimer = context.getYnParameter(decodeString(29038, 17171), false);

        // Running totals over all scored questions. totalTime adds capped milliseconds.
        // questionNum counts emitted rows, so the table header is written only before the first
        // row, and the totals row only when at least one row exists.
        int totalRawPoints = 0;
        int totalPossibleRawPoints = 0;
        float totalPercentPoints = 0.0F;
        float weightedPointsAwarded = 0.0F;
        long totalTime = 0;
        int questionNum = 0;
        // Repeats the lookup that execute already checked. A null result here would throw
        // NullPointerException on the next line.
        final CandidateSession session = contextManager.getSessionRegistry().lookup(context.getUserSession().getTestKey());
        // For supervisor assessments, findAudit switches headings and outcome texts to an
        // alternate set of resource keys.
        boolean findAudit = (session.getTest().getAssessmentType() == AssessmentType.SUPERVISOR_ASSESSMENT);
        final String sessionId = session.getSessionId();
        // True when the duration-hidden setting is off. It gates the time header, the per-question
        // time cell and the total time cell.
        final boolean showDetailedPointsOnReports =
                !contextManager.getSettings().getResultSettings().isDurationHidden();
        // The test prepares the view under this transaction's page name before any results markup
        // is appended.
        session.getTest().prepareView(context, null, getPageName(), decodeString(28983, 23914));
        // A pending result later triggers saving it and shows a message in place of the review
        // button.
        boolean showResults = session.isResultPending();
        final Connection connection = context.getConnection();
        // Two existence queries keyed by session id. If either finds a record, a resource string
        // is appended to the first table heading.
        boolean showAuditControls = hasResultRecord(sessionId, connection);
        boolean runAudit = hasPendingRecord(sessionId, connection);
        float percentCorrect = 0.0F;
        // The passing score and score type feed CandidateSession.formatScore when the total award
        // cell is formatted.
        float pctPassing = session.getTest().getPassingScore();
        ScoreType scoreType = session.getTest().getScoreType();

        // Group summary mode skips the whole per-question section. Only the group table below is
        // shown.
        if (!contextManager.getSettings().getResultSettings().isGroupSummaryMode()) {
            if (session.getTest().isScoreShown()) {
                final H2 heading = new H2();
                heading.addElement(context.getResourceString((findAudit ? decodeString(29037, -18892) : decodeString(28953, 26722))));
                buffer.append(heading);
                String scoreXsl = session.getTest().getScoreXsl();
                // isNotBlank is false for null, empty and whitespace-only text, so no empty
                // paragraph is emitted.
                if (StringUtils.isNotBlank(scoreXsl)) {
                    buffer.append(HtmlFactory.createTextParagraph(scoreXsl).setClass(decodeString(28977, -3122)));
                }
                String tempString = context.getResourceString((findAudit ? decodeString(28981, 13238) : decodeString(29019, 15008)));
                buffer.append(HtmlFactory.createTextParagraph(tempString));

                // A raw Iterator over the loaded scores. Each element is cast to QuestionScore.
                Iterator iterator = QuestionScore.load(connection, session).iterator();
                // The hasNext check at the top of the body stops at once on an empty list.
                // questionNum then stays 0, and both the header and the totals row are skipped.
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    QuestionScore score = (QuestionScore) iterator.next();
                    questionNum++;
                    // A 1-based question number. The title lookup below indexes
                    // session.getQuestions() at questionOffset - 1, so it must lie between 1 and
                    // the question count.
                    int questionOffset = score.getQuestionNumber();
                    int totalPoints = score.getRawScore();
                    int possiblePoints = score.getPossibleScore();
                    float weightedPoints = score.getWeightedScore();
                    float percentPointValue = score.getPointValue();
                    long remainingMillis;
                    int remainingSeconds;
                    // Recorded times take priority when the session has them. The preview break
                    // keeps that recorded value. Otherwise the elapsed time between the score's
                    // start and end is used.
                    timing: {
                        if (session.hasRecordedTimes()) {
                            remainingMillis = score.getRecordedTime();
                            remainingSeconds = roundMillisToSeconds(remainingMillis);
                            if (preview) {
                                break timing;
                            }
                        }
                        // Elapsed milliseconds for this question.
                        remainingMillis = score.getEndTime() - score.getStartTime();
                        // Cap the time by the question limit, or else by the whole-test limit
                        limits: {
                            // A question limit of -1 and a test limit of 0 each mean no cap.
                            // Example: a question limit of 60000, elapsed 75000 → 60000 → 60 s.
                            // With no question limit, elapsed 90000 and a test limit of 80000 →
                            // 80000.
                            if (session.getTest().getQuestionTimeLimit() != -1L && remainingMillis > session.getTest().getQuestionTimeLimit()) {
                                remainingMillis = session.getTest().getQuestionTimeLimit();
                                if (preview) {
                                    break limits;
                                }
                            }
                            if (session.getTest().getTestTimeLimit() != 0 && remainingMillis > session.getTest().getTestTimeLimit()) {
                                remainingMillis = session.getTest().getTestTimeLimit();
                            }
                        }
                        remainingSeconds = roundMillisToSeconds(remainingMillis);
                    }

                    // The table opening and header row are written lazily on the first score, so
                    // an empty score list leaves no empty table.
                    if (questionNum == 1) {
                        String rTmp = context.getResourceString((findAudit ? decodeString(28987, 1157) : decodeString(29027, 13518)));
                        // The heading gets an extra resource string when either existence query
                        // found a record.
                        buffer.append(new H3((showAuditControls || runAudit) ? rTmp + " " + context.getResourceString(decodeString(28958, 29576)) : rTmp));
                        buffer.append(decodeString(28979, 9429));
                        buffer.append(decodeString(29000, -18551)).append(decodeString(28974, 1417)).append(decodeString(29021, -29140));
                        buffer.append(decodeString(29055, -20082)).append(new HeaderCell(context.getResourceString(decodeString(28934, 17555))));
                        buffer.append(new HeaderCell(context.getResourceString(decodeString(28966, -26044))));
                        // Compact view drops some header cells. The row cells below check
                        // isCompactView the same way.
                        if (!userSession.isCompactView()) {
                            buffer.append(new HeaderCell(context.getResourceString(decodeString(28970, -674))));
                        }
                        buffer.append(new HeaderCell(context.getResourceString(decodeString(28972, 28638))));
                        if (!userSession.isCompactView()) {
                            buffer.append(new HeaderCell(context.getResourceString(decodeString(28942, 18136))).setAlign(decodeString(28993, 3924)));
                        }
                        buffer.append(new HeaderCell(context.getResourceString(decodeString(29041, 30426))));
                        // This time header column is controlled by the duration setting, not by
                        // compact view.
                        if (showDetailedPointsOnReports) {
                            buffer.append(new HeaderCell(context.getResourceString(decodeString(29040, 32218))));
                        }
                        buffer.append(decodeString(29039, -32050));
                    }
                    // Totals are updated before the row is written. totalTime keeps unrounded
                    // milliseconds, so the total is rounded only once: two rows of 1500 ms each
                    // show 2 s, while the total of 3000 ms shows 3 s.
                    totalRawPoints += totalPoints;
                    totalPossibleRawPoints += possiblePoints;
                    totalPercentPoints += percentPointValue;
                    weightedPointsAwarded += weightedPoints;
                    totalTime += remainingMillis;

                    buffer.append(decodeString(29144, 750)).append(decodeString(28937, 29664)).append(decodeString(29032, -13021)).append(questionOffset);
                    // The title comes from the session's question list and is resolved against the
                    // session's course.
                    buffer.append(decodeString(28933, 22241)).append(decodeString(28937, 29664)).append(decodeString(29032, -13021)).append(((ResultItem) session.getQuestions().get(questionOffset - 1)).getTitle(session.getCourse())).append(decodeString(28952, -23392));
                    rawScores: {
                        if (!userSession.isCompactView()) {
                            buffer.append(decodeString(29142, 11746)).append(decodeString(28937, 29664)).append(decodeString(29032, -13021)).append(totalPoints).append(decodeString(28952, -23392));
                            buffer.append(decodeString(29142, 11746)).append(decodeString(28937, 29664)).append(decodeString(29032, -13021)).append(possiblePoints).append(decodeString(28952, -23392));
                            if (preview) {
                                break rawScores;
                            }
                        }
                        buffer.append(decodeString(29142, 11746)).append(decodeString(28937, 29664)).append(decodeString(29032, -13021)).append(possiblePoints + "" + totalPoints).append(decodeString(28952, -23392));
                    }
                    weightedScores: {
                        if (!userSession.isCompactView()) {
                            buffer.append(decodeString(29142, 11746)).append(decodeString(28937, 29664)).append(decodeString(29032, -13021)).append(percentPointValue).append(decodeString(28952, -23392));
                            buffer.append(decodeString(29142, 11746)).append(decodeString(28937, 29664)).append(decodeString(29032, -13021));
                            buffer.append(new Em(Float.toString(weightedPoints))).append(decodeString(28952, -23392));
                            if (preview) {
                                break weightedScores;
                            }
                        }
                        buffer.append(decodeString(29142, 11746)).append(decodeString(28937, 29664)).append(decodeString(29032, -13021));
                        buffer.append(new Em(Float.toString(weightedPoints)) + "" + percentPointValue).append(decodeString(28952, -23392));
                    }
                    if (showDetailedPointsOnReports) {
                        // The row shows the capped time in rounded seconds, formatted by
                        // DurationFormat.
                        buffer.append(decodeString(29142, 11746)).append(decodeString(28937, 29664)).append(decodeString(29032, -13021)).append(DurationFormat.format(remainingSeconds)).append(decodeString(28952, -23392));
                    }
                    buffer.append(decodeString(29039, -32050));
                } while (preview);
            }
            // The totals row is written only if at least one score row was emitted.
            if (questionNum > 0) {
                // Guarding on a positive total point value avoids dividing by zero, so
                // percentCorrect stays 0 in that case. Example: 7.5 weighted points over 10 point
                // value gives 0.75. Negative ratios are clamped to 0.
                if (totalPercentPoints > 0.0F) {
                    percentCorrect = (weightedPointsAwarded / totalPercentPoints);
                    if (percentCorrect < 0.0F) {
                        percentCorrect = 0.0F;
                    }
                }
                buffer.append(decodeString(28994, 10259)).append(decodeString(29033, -15057)).append(decodeString(29049, 20330));
                buffer.append(new Em(context.getResourceString(decodeString(28930, 8477))));
                buffer.append(decodeString(28952, -23392));
                buffer.append(decodeString(28999, -6261)).append(decodeString(28952, -23392));
                totals: {
                    if (!userSession.isCompactView()) {
                        buffer.append(decodeString(28999, -6261)).append(totalRawPoints).append(decodeString(28952, -23392));
                        buffer.append(decodeString(28999, -6261)).append(totalPossibleRawPoints).append(decodeString(28952, -23392));
                        if (preview) {
                            break totals;
                        }
                    }
                    buffer.append(decodeString(28999, -6261)).append(totalPossibleRawPoints + "" + totalRawPoints).append(decodeString(28952, -23392));
                }
                // The award cell joins three parts: the weighted points, number-formatted in the
                // context locale; a decoded separator; and the score from
                // CandidateSession.formatScore, with the percentage flag set only for
                // ScoreType.PERCENTAGE.
                String formatedAward = NumberFormat.getNumberInstance(context.getLocale()).format(weightedPointsAwarded) + decodeString(29020, -29809)
                        + CandidateSession.formatScore(percentCorrect, (scoreType == ScoreType.PERCENTAGE), pctPassing) + decodeString(29034, -25630);
                if (!userSession.isCompactView()) {
                    buffer.append(decodeString(28999, -6261)).append(totalPercentPoints).append(decodeString(28952, -23392));
                }
                buffer.append(new TD().setAlign(decodeString(28993, 3924)).addElement(new Em(formatedAward)));
                if (showDetailedPointsOnReports) {
                    // The total time is rounded once from the summed milliseconds, unlike the
                    // per-row values.
                    buffer.append(new TD().setAlign(decodeString(28993, 3924)).addElement(DurationFormat.format(roundMillisToSeconds(totalTime)).toString()));
                }
                buffer.append(decodeString(29029, 20390));
            }
        }

        // The group table is added whenever the test defines groups, even in group summary mode.
        // That mode's flag is passed as showGroupLink.
        if (session.getTest().getResultGroupCount() > 0) {
            buffer.append(buildResultTable(connection, context, session, context.getContextManager().getSettings().getResultSettings().isGroupSummaryMode()));
        }

        Outcome outcome = null;
        // The outcome block needs both outcome and score to be shown. Otherwise outcome stays
        // null, which the launch-message check below treats as not FAILED.
        if (session.getTest().isOutcomeShown() && session.getTest().isScoreShown()) {
            Attempt attempt = Attempt.find(context.getConnection(), sessionId);
            attemptStatus: {
                // When no attempt is stored, a resource message stands in for the outcome label.
                if (attempt == null) {
                    buffer.append("" + context.getResourceString(decodeString(29043, -14255)) + "");
                    if (preview) {
                        break attemptStatus;
                    }
                }
                // The outcome is read from the stored attempt, not from the session, and before
                // the save below.
                outcome = attempt.getOutcome();
                if (outcome == Outcome.PASSED) {
                    buffer.append(new B(context.getResourceString((findAudit ? decodeString(28978, 1272) : decodeString(28941, 30622)))));
                    if (preview) {
                        break attemptStatus;
                    }
                }
                if (outcome == Outcome.FAILED) {
                    buffer.append(new B(context.getResourceString((findAudit ? decodeString(28956, 16541) : decodeString(29149, -19225)))));
                    if (preview) {
                        break attemptStatus;
                    }
                }
                // The attempt status label is localized with the context locale.
                buffer.append("" + attempt.getStatus().getLabel(context.getLocale()) + "");
            }
            buffer.append(decodeString(29050, -15832));
        }
        // A pending result is saved under a result object created for the logged-in user's login
        // id. This happens after the outcome above has been read.
        if (showResults) {
            Attempt.saveResult(connection, sessionId, ResultFactory.create(contextManager.getDatabase(), (String) userSession.getLoginId().get()));
        }
        // The feedback message appears only with both the launch and feedback flags set, and never
        // after a FAILED outcome.
        if (showLaunchButton && showFeedback && (outcome != Outcome.FAILED)) {
            buffer.append(new B(context.getResourceString((findAudit ? decodeString(29004, 19813) : decodeString(28996, -11486)))));
            buffer.append(decodeString(29050, -15832));
        }
        // With the launch flag but no feedback, a different message is shown.
        if (showLaunchButton && (!showFeedback)) {
            buffer.append(new B(context.getResourceString(decodeString(28954, -23545))));
            buffer.append(decodeString(29050, -15832));
        }

        // This div collects the review button, the review message and the close button, and is
        // appended last.
        final Div newDiv = new Div();
        newDiv.setClass(decodeString(29048, 1159));
        newDiv.setID(decodeString(28998, -6863));
        // With a pending result, a message is shown instead. In preview, the break skips the
        // review button.
        reviewLink: {
            if (showResults) {
                buffer.append(new B(context.getResourceString(decodeString(28969, 27413))));
                if (preview) {
                    break reviewLink;
                }
            }
            // The review button requires the score to be shown, plus either the ALWAYS policy, or
            // IF_PASSED with a PASSED session outcome. Here the outcome comes from the session,
            // not from the attempt read above.
            if (((session.getTest().displayPolicy == ResultDisplayPolicy.ALWAYS) || ((session.getTest().displayPolicy == ResultDisplayPolicy.IF_PASSED) && (session.getOutcome() == Outcome.PASSED))) && session.getTest().isScoreShown()) {
                List params = new ArrayList<>();
                params.add(new NameValuePair(decodeString(29035, 23838), BooleanFormat.toYn((showReview))));
                params.add(new NameValuePair(decodeString(29047, 14455), decodeString(29145, -12532)));
                // The session id is form-escaped, and a null becomes an empty string.
                params.add(new NameValuePair(decodeString(29018, 18759), UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(sessionId))));
                // Two request parameters are copied through unchanged, under the same names they
                // were read from.
                params.add(new NameValuePair(decodeString(28980, -22637), context.getStringParameter(decodeString(28980, -22637))));
                params.add(new NameValuePair(decodeString(28947, 28328), context.getStringParameter(decodeString(28947, 28328))));
                params.add(new NameValuePair(decodeString(29024, -17645), BooleanFormat.toYn((hideTimer))));
                // For review, the URL also carries the session owner id, that id signed by the
                // user session, and the VIEW_EXAM_DETAIL action name.
                if (showReview) {
                    params.add(new NameValuePair(decodeString(28939, -23912), session.getOwnerId()));
                    params.add(new NameValuePair(decodeString(28943, -10745), userSession.signId(session.getOwnerId())));
                    params.add(new NameValuePair(decodeString(29026, 5528), ActionType.VIEW_EXAM_DETAIL.name()));
                }
                // The URL is stored as a component attribute, and a click handler is attached to
                // the generated component.
                UrlBuilder urlBuilder = new UrlBuilder(actionUrl, params);
                String procId = decodeString(29143, 24686);
                String buttonLabel = context.getResourceString(decodeString(28964, 32030));

                final ComponentBuilder componentBuilder = ComponentBuilder.create(procId, buttonLabel);
                componentBuilder.setAttribute(decodeString(29006, 14786), urlBuilder.toString());
                componentBuilder.setAlignment(Alignment.LEFT);

                final EventHandler handler = new EventHandler(EventType.CLICK, decodeString(28951, -26079));
                componentBuilder.addHandler(handler);
                newDiv.addElement(componentBuilder.generate());
            }
        }
        // Review mode shows a message, and adds the close button only outside preview. Without
        // review, the close button is always added.
        if (showReview) {
            final StringBuilder detailHtml = new StringBuilder();
            FormHtml.appendMessage(detailHtml, context.getResourceString(decodeString(28971, -28312)));
            newDiv.addElement(detailHtml.toString());
            if (!preview) {
                newDiv.addElement(buildButton(context.getBundle()));
            }
        } else {
            final Button button = buildButton(context.getBundle());
            newDiv.addElement(button);
        }
        buffer.append(newDiv);
        return buffer.toString();
    }

    /**
     * The label is read with ResourceBundle.getString, which throws MissingResourceException if
     * the key is absent. The button's type and class get the same decoded value.
     */
    Button buildButton(final ResourceBundle bundle) {
        Button button = new Button();
        final String closePage = bundle.getString(decodeString(29147, 5883));
        button.addElement(closePage);
        button.setID(decodeString(29013, 1497));
        button.setType(decodeString(29146, 11829));
        button.setClass(decodeString(29146, 11829));
        return button;
    }

    /**
     * One constant page name, shared by prepareView and preparePrintView.
     */
    private String getPageName() {
        return decodeString(29025, 2264);
    }

    /**
     * Appends the jQuery scripts, with the UI module enabled, to the page buffer. Named templates
     * are then rendered through the context's template renderer and localized with its bundle.
     */
    private void renderScripts(TransactionContext context) {
        boolean preview = TestPreview.isPreview();
        final JQuery jQuery = initJQuery();
        jQuery.ui();
        context.getPageBuffer().append(jQuery.getScripts(context));
        final String[] templateNames = {
            decodeString(28959, -5456), decodeString(29046, -65), decodeString(29009, 31504), decodeString(29001, -7197)
        };
        for (final String templateName : templateNames) {
            HtmlUtil.appendTemplate(context.getPageBuffer(), templateName, context.getBundle(), context.getContextManager().getTemplateRenderer());
            if(preview){
                return;
            }
        }
    }

    /**
     * Final, so conditionizr is applied to every instance. Subclasses can change only the instance
     * itself, through newJQuery.
     */
    protected final JQuery initJQuery() {
        final JQuery jQuery = newJQuery();
        jQuery.conditionizr();
        return jQuery;
    }

    /**
     * An overridable factory hook. By default it returns a JQuery instance with the core library.
     */
    protected JQuery newJQuery() {
        return JQuery.newInstanceWithCore();
    }

    /**
     * Writes a complete report straight into the page buffer. It contains a summary table (course
     * code, attempt reference, candidate name, outcome, overall percent), one row per scored
     * question with its outcome and percent, and the group table. It then saves any pending result
     * and adds a review button plus either a form or a button. A stored attempt must exist for the
     * session, because result is dereferenced without a check.
     */
    private final void renderPrintableReport(final TransactionContext context) {
        boolean preview = TestPreview.isPreview();
        final ContextManager cm = context.getContextManager();
        final boolean showReview = context.getYnParameter(decodeString(29035, 23838));
        final UserSession userSession = context.getUserSession();
        final StringBuilder pageBuffer = context.getPageBuffer();

        final boolean printEntireTest = cm.getSettings().getResultSettings().isPrintEntireTest();
        float percentPointValue = 0.0F;
        float weightedPointsAwarded = 0.0F;
        // Same lookup as in execute. A session is required.
        final CandidateSession session = cm.getSessionRegistry().lookup(context.getUserSession().getTestKey());
        final String sessionId = session.getSessionId();
        // The print view is prepared before scripts and page markup are written.
        session.getTest().preparePrintView(context, null, getPageName());
        renderScripts(context);
        HtmlUtil.beginPage(pageBuffer);
        HtmlUtil.appendHead(pageBuffer);
        HtmlUtil.beginBody(pageBuffer);
        final boolean resultsExist = session.isResultPending();
        final Connection connection = context.getConnection();
        float percentCorrect = 0.0F;
        Attempt result = Attempt.find(connection, sessionId);
        Outcome outcome = Attempt.findOutcome(context.getConnection(), sessionId);
        // The user may be missing, in which case both name parts become empty strings.
        final UserName user = UserName.find(connection, result.getUserId());
        final String firstName = (user == null) ? "" : user.firstName;
        final String lastName = (user == null) ? "" : user.lastName;
        final List scoredQuestions = QuestionScore.load(connection, session);
        final Iterator iterator = scoredQuestions.iterator();
        // Sums point values and weighted scores over the loaded list. The same list drives the
        // per-question rows below.
        while (iterator.hasNext()) {
            final QuestionScore score = (QuestionScore) iterator.next();
            percentPointValue += score.getPointValue();
            weightedPointsAwarded += score.getWeightedScore();
            if(preview) {
                break;
            }
        }
        // Same overall ratio as in buildResultsHtml. 3 weighted over 4 point value gives 0.75, and
        // negative values are clamped to 0.
        if (percentPointValue > 0.0F) {
            percentCorrect = (weightedPointsAwarded / percentPointValue);
            if (percentCorrect < 0.0F) {
                percentCorrect = 0.0F;
            }
        }
        pageBuffer.append(decodeString(28957, 11608));
        if (session.getTest().isScoreShown()) {
            H2 summary = new H2();
            summary.addElement(new Center(context.getResourceString(decodeString(28953, 26722))));
            pageBuffer.append(new BlockQuote(summary));
            pageBuffer.append(new BR());
            pageBuffer.append(new BR());
            pageBuffer.append(decodeString(28989, 10498)).append(decodeString(28932, -8457)).append(decodeString(28984, 21213)).append(decodeString(28997, -21876));
            pageBuffer.append(decodeString(29055, -20082)).append(new HeaderCell(new Strong(context.getResourceString(decodeString(29005, 6818)))).setColSpan(2));
            pageBuffer.append(decodeString(28955, 20034));
            pageBuffer.append(decodeString(29055, -20082));
            pageBuffer.append(decodeString(29045, -1864)).append(decodeString(28984, 21213)).append(decodeString(28997, -21876));
            final String cId = session.getCourse().getCode();
            pageBuffer.append(decodeString(28990, -32325));
            pageBuffer.append(context.getResourceString((decodeString(28991, 23776)))).append("");
            pageBuffer.append(decodeString(28973, 24923));
            pageBuffer.append(decodeString(29150, 10162));
            pageBuffer.append(cId);
            pageBuffer.append(decodeString(28952, -23392));
            pageBuffer.append(decodeString(29039, -32050));
            pageBuffer.append(decodeString(28963, -28707));
            pageBuffer.append(decodeString(29055, -20082));
            pageBuffer.append(decodeString(29045, -1864)).append(decodeString(28984, 21213)).append(decodeString(28997, -21876));
            pageBuffer.append(decodeString(28990, -32325));
            pageBuffer.append(context.getResourceString((decodeString(28976, -20512)))).append("");
            pageBuffer.append(decodeString(28973, 24923));
            pageBuffer.append(decodeString(29150, 10162));
            pageBuffer.append(result.getReference());
            pageBuffer.append(decodeString(28952, -23392));
            pageBuffer.append(decodeString(29039, -32050));
            pageBuffer.append(decodeString(28963, -28707));
            pageBuffer.append(decodeString(28962, 2717)).append(decodeString(28984, 21213)).append(decodeString(28997, -21876));
            pageBuffer.append(decodeString(28990, -32325));
            pageBuffer.append(context.getResourceString((decodeString(28928, -13429)))).append("");
            pageBuffer.append(decodeString(28973, 24923));
            pageBuffer.append(decodeString(29150, 10162));
            // The candidate's first and last names are HTML-escaped with escapeHtml4 and joined by
            // a space.
            pageBuffer.append(StringEscapeUtils.escapeHtml4(firstName));
            pageBuffer.append(" ");
            pageBuffer.append(StringEscapeUtils.escapeHtml4(lastName));
            pageBuffer.append(decodeString(28952, -23392));
            pageBuffer.append(decodeString(28955, 20034));
            pageBuffer.append(decodeString(29055, -20082));
            // The header text is a resource string, a decoded separator and the course code.
            pageBuffer.append(new HeaderCell(new Strong(context.getResourceString(decodeString(29030, -9106)) + decodeString(29023, -1519) + cId)).setColSpan(2));
            pageBuffer.append(decodeString(28955, 20034));
            // Uses toUpperCase without a locale argument, so the default locale applies. A FAILED
            // label is also wrapped between two decoded strings.
            String outcomeText = outcome.getLabel(context.getLocale()).toUpperCase();
            if (outcome == Outcome.FAILED) {
                outcomeText = decodeString(29010, 15873) + outcome.getLabel(context.getLocale()).toUpperCase() + decodeString(29052, 8478);
            }
            pageBuffer.append(decodeString(29055, -20082));
            pageBuffer.append(decodeString(28962, 2717)).append(decodeString(28984, 21213)).append(decodeString(28997, -21876));
            pageBuffer.append(decodeString(28990, -32325));
            pageBuffer.append(context.getResourceString((decodeString(28961, 13114)))).append("");
            pageBuffer.append(decodeString(28973, 24923));
            pageBuffer.append(decodeString(29150, 10162));
            pageBuffer.append(outcomeText);
            pageBuffer.append(decodeString(28952, -23392));
            pageBuffer.append(decodeString(28968, -6601));
            // The overall percent row is printed unless the entire test is printed with more than
            // one scored question.
            if (!printEntireTest || scoredQuestions.size() == 1) {
                pageBuffer.append(decodeString(28962, 2717)).append(decodeString(28984, 21213)).append(decodeString(28997, -21876));
                pageBuffer.append(decodeString(28990, -32325));
                pageBuffer.append(context.getResourceString((decodeString(29036, -29203)))).append("");
                pageBuffer.append(decodeString(28973, 24923));
                pageBuffer.append(decodeString(29150, 10162));
                // The percent instance multiplies by 100, so 0.75 prints as 75% in an English
                // locale.
                pageBuffer.append(NumberFormat.getPercentInstance(context.getLocale()).format(percentCorrect));
                pageBuffer.append(decodeString(28952, -23392));
                pageBuffer.append(decodeString(28968, -6601));
            }
            pageBuffer.append(new HeaderCell(new Strong(context.getResourceString(decodeString(29054, -28717)))).setColSpan(2));
            pageBuffer.append(decodeString(29039, -32050));
            int index = 0;
            // One row per scored question. percentCorrect is reset and recomputed for each score.
            while (index < scoredQuestions.size()) {
                QuestionScore score = (QuestionScore) scoredQuestions.get(index);
                percentCorrect = 0.0F;
                // Same zero guard and clamp as the overall ratio, now per question.
                if (score.getPointValue() > 0.0F) {
                    percentCorrect = score.getWeightedScore() / score.getPointValue();
                    if (percentCorrect < 0.0F) {
                        percentCorrect = 0.0F;
                    }
                }
                final String sPercent = NumberFormat.getPercentInstance(context.getLocale()).format(percentCorrect);
                pageBuffer.append(decodeString(29055, -20082));
                pageBuffer.append(decodeString(28962, 2717)).append(decodeString(28984, 21213)).append(decodeString(28997, -21876));
                pageBuffer.append(decodeString(28990, -32325));
                // The label uses the 1-based position in the loaded list, not the score's question
                // number.
                pageBuffer.append(index + 1);
                pageBuffer.append(decodeString(29044, -5563)).append(context.getResourceString((decodeString(29007, -19760)))).append(decodeString(29003, 30195));
                pageBuffer.append(decodeString(29150, 10162));
                pageBuffer.append(score.getTitle());
                pageBuffer.append(decodeString(28952, -23392));
                pageBuffer.append(decodeString(28936, -4329));
                pageBuffer.append(decodeString(29016, -28044)).append(decodeString(28984, 21213)).append(decodeString(29011, 1932));
                float percentCorrect1;
                // A zero raw score gives 0. Otherwise the value is the weighted score over the
                // point value, times 100 when the score is percent-scored; without percent
                // scoring, the raw weighted score is used instead. Example: weighted 3, point
                // value 4, percent-scored → 75, which passes against a passing score of 70.
                if(score.getRawScore() == 0) {
                    percentCorrect1 = 0;
                } else {
                    percentCorrect1 = score.getWeightedScore() / score.getPointValue();
                }
                percentCorrect1 = score.isPercentScored() ? percentCorrect1 * 100.0F : score.getWeightedScore();
                Outcome questionOutcome = ((percentCorrect1 >= score.getPassingScore()) ? Outcome.PASSED :
                    Outcome.FAILED);
                String sOutcome = questionOutcome.getLabel(context.getLocale()).toUpperCase();
                if (questionOutcome == Outcome.FAILED) {
                    sOutcome = decodeString(29010, 15873) + questionOutcome.getLabel(context.getLocale()).toUpperCase() + decodeString(29052, 8478);
                }
                pageBuffer.append(context.getResourceString((decodeString(28961, 13114)))).append(decodeString(28929, 27348)).append(sOutcome).append(decodeString(28960, -9746));
                pageBuffer.append(context.getResourceString((decodeString(29036, -29203)))).append(decodeString(28929, 27348)).append(sPercent).append(decodeString(29012, 8669));
                pageBuffer.append(decodeString(28952, -23392));
                pageBuffer.append(decodeString(29039, -32050));
                index++;
                if(preview) {
                    break;
                }
            }
            pageBuffer.append(decodeString(29015, -9514));
            pageBuffer.append(decodeString(28952, -23392));
            pageBuffer.append(decodeString(29039, -32050));
            pageBuffer.append(decodeString(29015, -9514));
        }
        pageBuffer.append(new BR());
        pageBuffer.append(new BR());
        // The same group table as on the interactive page, with the group summary setting as the
        // link flag.
        if (session.getTest().getResultGroupCount() > 0) {
            pageBuffer.append(buildResultTable(connection, context, session, context.getContextManager().getSettings().getResultSettings().isGroupSummaryMode()));
        }
        pageBuffer.append(new BR());
        pageBuffer.append(decodeString(28989, 10498)).append(decodeString(28992, 17607));
        pageBuffer.append(decodeString(29051, -16145));
        pageBuffer.append(decodeString(28957, 11608));
        // A pending result is saved here, after the report body has been written.
        if (resultsExist) {
            Attempt.saveResult(connection, sessionId, ResultFactory.create(cm.getDatabase(), (String) userSession.getLoginId().get()));
        }
        pageBuffer.append(new BR());
        pageBuffer.append(new BR());
        Div report = new Div();
        report.setClass(decodeString(29048, 1159));
        report.setID(decodeString(28998, -6863));
        // With a pending result, a message is appended directly to the buffer. Outside preview,
        // the break skips the review button.
        reviewLink: {
            if (resultsExist) {
                pageBuffer.append(context.getResourceString(decodeString(28969, 27413)));
                if (!preview) {
                    break reviewLink;
                }
            }
            if (((session.getTest().displayPolicy == ResultDisplayPolicy.ALWAYS) || ((session.getTest().displayPolicy == ResultDisplayPolicy.IF_PASSED) && (session.getOutcome() == Outcome.PASSED))) && session.getTest().isScoreShown()) {
                List params = new ArrayList();
                // Unlike the interactive page, the review flag is empty and hide-timer is read
                // straight from the request, defaulting to false. No owner or signature parameters
                // are added.
                params.add(new NameValuePair(decodeString(29035, 23838), ""));
                params.add(new NameValuePair(decodeString(29047, 14455), decodeString(29145, -12532)));
                params.add(new NameValuePair(decodeString(29018, 18759), UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(sessionId))));
                params.add(new NameValuePair(decodeString(28980, -22637), context.getStringParameter(decodeString(28980, -22637))));
                params.add(new NameValuePair(decodeString(28947, 28328), context.getStringParameter(decodeString(28947, 28328))));
                params.add(new NameValuePair(decodeString(29024, -17645), BooleanFormat.toYn(context.getYnParameter(decodeString(29038, 17171), false))));
                // Built from the same decodeString arguments as the actionUrl field.
                UrlBuilder urlBuilder = new UrlBuilder(decodeString(29140, -28006), params);
                String procId = decodeString(29143, 24686);
                String buttonLabel = context.getResourceString(decodeString(28964, 32030));
                final ComponentBuilder componentBuilder = ComponentBuilder.create(procId, buttonLabel);
                componentBuilder.setAttribute(decodeString(29006, 14786), urlBuilder.toString());
                componentBuilder.setAlignment(Alignment.LEFT);

                final EventHandler handler = new EventHandler(EventType.CLICK, decodeString(28951, -26079));
                componentBuilder.addHandler(handler);
                report.addElement(componentBuilder.generate());
            }
        }

        pageBuffer.append(decodeString(28938, 115));
        pageBuffer.append(decodeString(29008, 26503));
        pageBuffer.append(decodeString(29015, -9514));
        pageBuffer.append(decodeString(29012, 8669));
        // In review mode outside preview, the report div is closed out and the method returns. The
        // form and buttons below are never added.
        if (showReview) {
            final StringBuilder detailHtml = new StringBuilder();
            FormHtml.appendMessage(detailHtml, context.getResourceString(decodeString(28971, -28312)));
            report.addElement(detailHtml.toString());
            if (!preview) {
                pageBuffer.append(report);
                pageBuffer.append(decodeString(28938, 115));
                pageBuffer.append(decodeString(28950, -3717));
                return;
            }
        }

        // Without a pending result, the report gets a form posting to the context's base URL,
        // carrying the context fields, a hidden input and a button. The cast requires the context
        // to be a PageContext2, or it throws ClassCastException.
        if (!resultsExist) {
            StringBuilder tempString = new StringBuilder();
            tempString.append(decodeString(28985, 17059)).append(context.getBaseUrl()).append(decodeString(28975, 10530));
            tempString.append(FormHtml.contextFields((PageContext2) context));
            tempString.append(FormHtml.hiddenInput(decodeString(28948, -30596), decodeString(29042, 26219)));
            tempString.append(FormHtml.buttonInput(decodeString(29141, -6457), context.getResourceString(decodeString(28940, -20081))));
            tempString.append(decodeString(28982, -26696));
            report.addElement(tempString.toString());
            if (preview) {
                Input input = FormHtml.buttonInput(decodeString(28995, -31941), context.getResourceString(decodeString(28965, 3859)));
                input.setOnClick(decodeString(28945, -28036));
                report.addElement(input);
            }
        } else {
            // With a pending result, only a button with an onclick script is added.
            Input input = FormHtml.buttonInput(decodeString(28995, -31941), context.getResourceString(decodeString(28965, 3859)));
            input.setOnClick(decodeString(28945, -28036));
            report.addElement(input);
        }
        pageBuffer.append(report);
        pageBuffer.append(decodeString(28938, 115));
        pageBuffer.append(decodeString(28950, -3717));
    }

    /**
     * Runs an existence check with the session id bound as a string parameter and default query
     * flags. buildResultTable also uses it, for its heading suffix.
     */
    private static final boolean hasResultRecord(final String sessionId, final Connection connection) {
        final String criteria = decodeString(28988, 26686);
        final String source = decodeString(29148, -22087);
        return (new ExistenceQuery(source, criteria, new StringParam(sessionId))).exists(connection, QueryFlags.DEFAULT).booleanValue();
    }

    /**
     * Same query shape as hasResultRecord, with a different source and criteria. Used only in
     * buildResultsHtml's heading check.
     */
    private static final boolean hasPendingRecord(final String sessionId, final Connection connection) {
        final String criteria = decodeString(29031, -20808);
        final String source = decodeString(28935, 27137);
        return (new ExistenceQuery(source, criteria, new StringParam(sessionId))).exists(connection, QueryFlags.DEFAULT).booleanValue();
    }

    /**
     * Loads the session's result rows for the test's group count. It returns a heading, suffixed
     * when a result record exists, followed by a table in a div: one row per group with a name
     * cell, a score cell and a percent cell. Names become links only when showGroupLink is set.
     */
    private static Element buildResultTable(final Connection connection, final PageContext context, final CandidateSession session, final boolean showGroupLink) {
        // Uses the record-result flag, the same flag buildResultsHtml calls preview.
        boolean preview = TestPreview.isRecordResult();
        final ResultRowList resultRowList = new ResultRowList(session.getTest().getResultGroupCount());
        resultRowList.load(connection, session.getSessionId());
        @SuppressWarnings("unchecked")
        final List<ResultRow> rowList = resultRowList.getRows();
        final ElementContainer elements = new ElementContainer();
        String tmpString = context.getResourceString(decodeString(29002, 11892));
        if (hasResultRecord(session.getSessionId(), connection)) {
            tmpString += " " + context.getResourceString(decodeString(28958, 29576));
        }
        final H3 heading = new H3(tmpString);
        elements.addElement(heading);
        final Div div = new Div();
        div.setClass(decodeString(28967, 12303));
        final Table table = new Table();
        table.setClass(decodeString(28974, 1417));
        final THead tHead = new THead();
        tHead.addElement(
                new TR().addElement(new HeaderCell(context.getResourceString(decodeString(28946, 2011)))).addElement(new HeaderCell(context.getResourceString(decodeString(29053, 21268))).setColSpan(2)));
        table.addElement(tHead);

        for (final ResultRow row : rowList) {
            TR tableRow = new TR();
            final String groupName = row.getName();
            nameCells: {
                if (showGroupLink) {
                    // A link is used only when it is non-null and not whitespace-only. Otherwise
                    // the group name is plain text.
                    if (row.link != null && row.link.trim().length() > 0) {
                        A groupLink = new A();
                        groupLink.setHref(row.link);
                        groupLink.addElement(groupName);
                        final TD hrefCell = new TD(groupLink);
                        hrefCell.setAlign(decodeString(28986, 6584));
                        tableRow.addElement(hrefCell);
                        if (preview) {
                            break nameCells;
                        }
                    }
                    final TD fieldCell = new TD(groupName);
                    fieldCell.setAlign(decodeString(28986, 6584));
                    tableRow.addElement(fieldCell);
                    if (preview) {
                        break nameCells;
                    }
                }
                tableRow.addElement(new TD(groupName).setAlign(decodeString(28986, 6584)));
                // availableFeatures is number-formatted in the context locale and joined with
                // maxScore.
                final TD scoreCell = new TD(NumberFormat.getNumberInstance(context.getLocale()).format(row.availableFeatures) + "" + row.maxScore);
                scoreCell.setAlign(decodeString(28949, 27617));
                tableRow.addElement(scoreCell);
            }
            // The row percentage is availableFeatures divided by maxScore, formatted as a
            // percentage with a passing score of 0, followed by a resource suffix.
            final TD percentCell = new TD(
                    CandidateSession.formatScore((float) (row.availableFeatures / row.maxScore), true, (float) 0.0)
                        + context.getResourceString(decodeString(28944, 21092)));
            percentCell.setAlign(decodeString(28949, 27617));
            tableRow.addElement(percentCell);
            table.addElement(tableRow);
            if(!preview) {
                break;
            }
        }
        div.addElement(table);
        elements.addElement(div);
        return elements;
    }

    /**
     * Filled once by the static initializer. decodedStrings is a parallel cache of the same
     * length, filled lazily by decodeString.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    /**
     * Both are decoded during class initialization, after the two tables are in place.
     */
    private static final String startupText;
    private static final String sharedText;

    /**
     * The table index is the first argument XOR a constant, kept to 16 bits. The low byte of the
     * entry's first char picks a base mask from the switch. The second argument's low and high
     * bytes, each minus that mask modulo 256, seed two running keys: one for even positions, one
     * for odd. Each result is interned and cached, so later calls return the stored string.
     */
    private static String decodeString(final int encodedIndex0, final int encodedIndex1) {
        final int encodedIndex = (encodedIndex0 ^ 0x715d) & 0xffff;
        if (decodedStrings[encodedIndex] == null) {
            final char[] chars = encodedStrings[encodedIndex].toCharArray();
            final int mask = switch(chars[0] & 0xff) {
            case 0 -> 148;
            case 1 -> 205;
            case 2 -> 213;
            case 3 -> 54;
            case 4 -> 111;
            case 5 -> 182;
            case 6 -> 10;
            case 7 -> 48;
            case 8 -> 208;
            case 9 -> 14;
            case 10 -> 96;
            case 11 -> 180;
            case 12 -> 151;
            case 13 -> 157;
            case 14 -> 146;
            case 15 -> 223;
            case 16 -> 129;
            case 17 -> 178;
            case 18 -> 33;
            case 19 -> 88;
            case 20 -> 204;
            case 21 -> 166;
            case 22 -> 91;
            case 23 -> 132;
            case 24 -> 175;
            case 25 -> 46;
            case 26 -> 34;
            case 27 -> 177;
            case 28 -> 103;
            case 29 -> 188;
            case 30 -> 50;
            case 31 -> 121;
            case 32 -> 138;
            case 33 -> 9;
            case 34 -> 71;
            case 35 -> 212;
            case 36 -> 169;
            case 37 -> 8;
            case 38 -> 234;
            case 39 -> 191;
            case 40 -> 201;
            case 41 -> 25;
            case 42 -> 68;
            case 43 -> 22;
            case 44 -> 196;
            case 45 -> 218;
            case 46 -> 1;
            case 47 -> 101;
            case 48 -> 125;
            case 49 -> 171;
            case 50 -> 117;
            case 51 -> 16;
            case 52 -> 154;
            case 53 -> 47;
            case 54 -> 193;
            case 55 -> 143;
            case 56 -> 131;
            case 57 -> 136;
            case 58 -> 220;
            case 59 -> 51;
            case 60 -> 233;
            case 61 -> 239;
            case 62 -> 126;
            case 63 -> 124;
            case 64 -> 230;
            case 65 -> 53;
            case 66 -> 246;
            case 67 -> 207;
            case 68 -> 3;
            case 69 -> 62;
            case 70 -> 56;
            case 71 -> 240;
            case 72 -> 18;
            case 73 -> 142;
            case 74 -> 75;
            case 75 -> 94;
            case 76 -> 40;
            case 77 -> 79;
            case 78 -> 128;
            case 79 -> 249;
            case 80 -> 162;
            case 81 -> 164;
            case 82 -> 160;
            case 83 -> 242;
            case 84 -> 209;
            case 85 -> 20;
            case 86 -> 57;
            case 87 -> 202;
            case 88 -> 225;
            case 89 -> 190;
            case 90 -> 222;
            case 91 -> 244;
            case 92 -> 82;
            case 93 -> 102;
            case 94 -> 17;
            case 95 -> 135;
            case 96 -> 144;
            case 97 -> 112;
            case 98 -> 83;
            case 99 -> 70;
            case 100 -> 119;
            case 101 -> 203;
            case 102 -> 35;
            case 103 -> 232;
            case 104 -> 228;
            case 105 -> 98;
            case 106 -> 245;
            case 107 -> 85;
            case 108 -> 250;
            case 109 -> 237;
            case 110 -> 28;
            case 111 -> 86;
            case 112 -> 211;
            case 113 -> 29;
            case 114 -> 116;
            case 115 -> 170;
            case 116 -> 236;
            case 117 -> 114;
            case 118 -> 226;
            case 119 -> 172;
            case 120 -> 36;
            case 121 -> 81;
            case 122 -> 215;
            case 123 -> 110;
            case 124 -> 192;
            case 125 -> 130;
            case 126 -> 152;
            case 127 -> 206;
            case 128 -> 105;
            case 129 -> 63;
            case 130 -> 74;
            case 131 -> 156;
            case 132 -> 141;
            case 133 -> 153;
            case 134 -> 238;
            case 135 -> 231;
            case 136 -> 210;
            case 137 -> 181;
            case 138 -> 43;
            case 139 -> 107;
            case 140 -> 7;
            case 141 -> 214;
            case 142 -> 243;
            case 143 -> 127;
            case 144 -> 72;
            case 145 -> 241;
            case 146 -> 80;
            case 147 -> 32;
            case 148 -> 147;
            case 149 -> 4;
            case 150 -> 65;
            case 151 -> 139;
            case 152 -> 140;
            case 153 -> 163;
            case 154 -> 219;
            case 155 -> 123;
            case 156 -> 145;
            case 157 -> 161;
            case 158 -> 39;
            case 159 -> 45;
            case 160 -> 149;
            case 161 -> 254;
            case 162 -> 12;
            case 163 -> 229;
            case 164 -> 167;
            case 165 -> 137;
            case 166 -> 120;
            case 167 -> 155;
            case 168 -> 23;
            case 169 -> 55;
            case 170 -> 248;
            case 171 -> 42;
            case 172 -> 93;
            case 173 -> 6;
            case 174 -> 134;
            case 175 -> 19;
            case 176 -> 255;
            case 177 -> 64;
            case 178 -> 2;
            case 179 -> 66;
            case 180 -> 97;
            case 181 -> 115;
            case 182 -> 173;
            case 183 -> 118;
            case 184 -> 133;
            case 185 -> 60;
            case 186 -> 90;
            case 187 -> 67;
            case 188 -> 199;
            case 189 -> 159;
            case 190 -> 84;
            case 191 -> 216;
            case 192 -> 104;
            case 193 -> 158;
            case 194 -> 61;
            case 195 -> 227;
            case 196 -> 109;
            case 197 -> 30;
            case 198 -> 221;
            case 199 -> 58;
            case 200 -> 100;
            case 201 -> 194;
            case 202 -> 165;
            case 203 -> 38;
            case 204 -> 176;
            case 205 -> 37;
            case 206 -> 44;
            case 207 -> 78;
            case 208 -> 168;
            case 209 -> 224;
            case 210 -> 76;
            case 211 -> 41;
            case 212 -> 150;
            case 213 -> 5;
            case 214 -> 95;
            case 215 -> 179;
            case 216 -> 31;
            case 217 -> 184;
            case 218 -> 247;
            case 219 -> 183;
            case 220 -> 200;
            case 221 -> 253;
            case 222 -> 174;
            case 223 -> 189;
            case 224 -> 187;
            case 225 -> 185;
            case 226 -> 113;
            case 227 -> 77;
            case 228 -> 89;
            case 229 -> 21;
            case 230 -> 198;
            case 231 -> 0;
            case 232 -> 217;
            case 233 -> 235;
            case 234 -> 99;
            case 235 -> 24;
            case 236 -> 52;
            case 237 -> 49;
            case 238 -> 73;
            case 239 -> 27;
            case 240 -> 197;
            case 241 -> 106;
            case 242 -> 252;
            case 243 -> 92;
            case 244 -> 69;
            case 245 -> 108;
            case 246 -> 11;
            case 247 -> 87;
            case 248 -> 26;
            case 249 -> 13;
            case 250 -> 195;
            case 251 -> 186;
            case 252 -> 251;
            case 253 -> 59;
            case 254 -> 122;
            default -> 15;
            };
            // Subtracts modulo 256. With a low byte of 10 and a mask of 20, the result is 10 - 20
            // + 256 = 246.
            int masks = ((((encodedIndex1 & 0xff) - mask) < 0 ? (encodedIndex1 & 0xff) - mask + 256 : (encodedIndex1 & 0xff) - mask));
            int maskl = ((((encodedIndex1 & 0xffff) >>> 8) - mask) < 0 ? (((encodedIndex1 & 0xffff) >>> 8) - mask) + 256 : (((encodedIndex1 & 0xffff) >>> 8) - mask));
            for (int i = 0; i < chars.length; i++) {
                switch(i % 2) {
                case 0:
                    // The key is always below 256, so the XOR changes only the low byte of each
                    // char.
                    chars[i] ^= masks;
                    // Rotates the key byte right by three bits, then mixes in the char just
                    // decoded. The & 0xff drops the bits shifted past eight. Example: key 1 gives
                    // (0 | 32), which is then XORed with the char.
                    masks = ((((masks >>> 3) | (masks << 5)) ^ chars[i]) & 0xff);
                    break;
                case 1:
                    chars[i] ^= maskl;
                    maskl = ((((maskl >>> 3) | (maskl << 5)) ^ chars[i]) & 0xff);
                    break;
                }
            }
            // Caching the result means each entry is decoded only once.
            decodedStrings[encodedIndex] = (new String(chars)).intern();
        }
        return decodedStrings[encodedIndex];
    }

    static  {
        // Fills 140 slots from two blocks of length-prefixed chunks. Each block has its own key
        // and starting length. Every chunk becomes one entry, in order.
        final String[] original = new String[140];
        int index = 0;
        String string = "";
        int stringLength = "".length();
        char ch = (char) 29;
        int i = -1;
        int key = 205;
        boolean lastBlock = false;

        // Each block is a sequence of length-prefixed chunks; every chunk is unmasked with the block's key
        while (true) {
            // i starts at -1 so the first chunk begins at 0. After a chunk, i points at the next
            // length char, and this increment steps past it.
            i++;
            final String chunk = string.substring(i, i + ch);
            final char[] chars = chunk.toCharArray();
            int j = 0;
            // Each char is XORed with the block key combined with a value that repeats every seven
            // positions.
            do {
                final int mix = switch (j % 7) {
                case 0 -> 121;
                case 1 -> 215;
                case 2 -> 157;
                case 3 -> 45;
                case 4 -> 26;
                case 5 -> 197;
                default -> 149;
                };
                chars[j] = (char) (chars[j] ^ (key ^ mix));
                j++;
            } while (j < chars.length);
            original[index++] = (new String(chars)).intern();

            i += ch;
            // While the block has data left, the char at i gives the next chunk's length.
            if (i < stringLength) {
                ch = string.charAt(i);
                continue;
            }
            // Once the second block is used up, parsing stops.
            if (lastBlock) {
                break;
            }
            // Switches to the second block, which has its own starting length and key.
            string = "";
            stringLength = "".length();
            ch = (char) 16;
            i = -1;
            key = 210;
            lastBlock = true;
        }
        // The cache gets the same size as the table, so the indexes line up.
        encodedStrings = original;
        decodedStrings = new String[140];
        // These decodes must follow the two assignments above, because decodeString reads both
        // arrays.
        startupText = decodeString(28931, -21402);
        sharedText = decodeString(28984, 21213);
    }

}
