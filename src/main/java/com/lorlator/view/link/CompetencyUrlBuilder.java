package com.lorlator.view.link;

import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;
import com.lorlator.appl.type.LearningType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Builds the links of a competency drill-down: to the competency, to the catalog entries of its
 * learning modules, to launching them and to their deadlines. It holds the training history and the
 * enrollments of the user the drill-down is for.
 */
public class CompetencyUrlBuilder {

    private final String transactionPath;
    private final Map<String, UserTrainingHistoryDescriptorData> history;
    private final Map<String, String> enrollments;
    private final Set<String> enrollOptions;
    private final boolean forcePopup;
    private final boolean launchDisabled;

    /**
     * @param transactionPath the URL of the transactions, ending with a slash
     * @param history the training history of the user by learning id
     * @param enrollments the enrollment ids of the user by learning id
     * @param enrollOptions the learning types that may be enrolled in and launched at once
     * @param forcePopup whether the links open in a window of their own
     * @param launchDisabled whether launching is turned off
     */
    public CompetencyUrlBuilder(String transactionPath, Map<String, UserTrainingHistoryDescriptorData> history,
            Map<String, String> enrollments, Set<String> enrollOptions, boolean forcePopup, boolean launchDisabled) {
        // Null maps and sets become empty ones, so the getters never return null and lookups on
        // them give null.
        this.transactionPath = transactionPath;
        this.history = history == null ? Collections.emptyMap() : history;
        this.enrollments = enrollments == null ? Collections.emptyMap() : enrollments;
        this.enrollOptions = enrollOptions == null ? Collections.emptySet() : enrollOptions;
        this.forcePopup = forcePopup;
        this.launchDisabled = launchDisabled;
    }

    public Map<String, UserTrainingHistoryDescriptorData> getHistoryDescriptorData() {
        return history;
    }

    /** The enrollment id of the user in the learning module; null when not enrolled. */
    public String getEnrollment(String learningId) {
        return enrollments.get(learningId);
    }

    public Set<String> getEnrollOptions() {
        return enrollOptions;
    }

    public boolean isForcePopup() {
        return forcePopup;
    }

    public boolean isLaunchDisabled() {
        return launchDisabled;
    }

    /** The URL of the competency's details. */
    public String buildUrl(String competencyId) {
        // transactionPath is joined as is, so it must end with a slash. Ids are URL-encoded in
        // UTF-8, e.g. "a b&c" becomes "a+b%26c".
        return transactionPath + "competencyDetails?id=" + encode(competencyId);
    }

    /** The URL of the catalog entry of the learning module, in the language (when given). */
    public String getCatalogUrl(String learningId, String language) {
        // A null language adds no language parameter.
        return transactionPath + "catalogDetails?id=" + encode(learningId)
                + (language == null ? "" : "&language=" + encode(language));
    }

    /** The script that enrolls the user in the learning module and launches it. */
    public String getEnrollAndLaunchOnClickEvent(String learningId, LearningType type) {
        // The id is escaped for a single-quoted script string; the type goes in by its name and
        // forcePopup as true or false. Returning false stops the link's own navigation.
        return "enrollAndLaunch('" + StringEscapeUtils.escapeEcmaScript(learningId) + "','"
                + (type == null ? "" : type.name()) + "'," + forcePopup + ");return false;";
    }

    /** The URL of the learning module in the knowledge center. */
    public String getKnowledgeCenterUrl(String transcriptId, String learningId, String sessionId, LearningType type) {
        // Each null id leaves its parameter out; the type goes in by its name.
        return transactionPath + "knowledgeCenter?id=" + encode(learningId)
                + (transcriptId == null ? "" : "&transcript=" + encode(transcriptId))
                + (sessionId == null ? "" : "&session=" + encode(sessionId))
                + (type == null ? "" : "&type=" + type.name());
    }

    /** The parameters of the deadline details of the transcript (packed for a URL). */
    public Map<String, String> getDeadlineDetail(String transcriptParam) {
        // Insertion order is kept: transcriptId, then url. The transcriptId entry holds the value
        // as given; only the url encodes it.
        final Map<String, String> detail = new LinkedHashMap<>();
        detail.put("transcriptId", transcriptParam);
        detail.put("url", transactionPath + "deadlineDetails?transcript=" + encode(transcriptParam));
        return detail;
    }

    /**
     * A null becomes an empty parameter value rather than the text "null".
     */
    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
