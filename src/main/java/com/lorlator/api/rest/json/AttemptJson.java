/*
 * Builds the Gson object a test player reads for one assessment attempt, and the page elements of
 * its answered questions. toJson writes identity fields, score fields only for a scored attempt,
 * the keys of the answers and, when score data is given, the total and per-page scores.
 */
package com.lorlator.api.rest.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlator.api.attempt.ScoreData;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.assessment.CandidateSession;
import com.lorlator.appl.questionpool.RuntimeFlags;
import com.lorlator.core.ContextManager;
import com.lorlator.page.PageElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The JSON the test player reads an attempt from.
 */
public final class AttemptJson {

  private AttemptJson() {
  }

  public static JsonObject toJson(Assessment assessment, float score, CandidateSession candidateSession,
      Map<String, RuntimeFlags> answers, ResourceBundle bundle, ScoreData scoreData, boolean unscored, String href) {
    JsonObject json = new JsonObject();
    json.addProperty("code", assessment.getCode());
    json.addProperty("title", assessment.title);
    json.addProperty("session", candidateSession.getGuid());
    json.addProperty("href", href);
    json.addProperty("scored", !unscored);
    // An unscored attempt carries only scored=false, with no score, maximum or passing score.
    if (!unscored) {
      json.addProperty("score", score);
      json.addProperty("maxScore", (Number) candidateSession.getMaxScore());
      json.addProperty("passingScore", assessment.getPassingScore());
    }
    JsonArray answered = new JsonArray();
    // Only the answer keys are written, in the map's iteration order; their flags stay out of the
    // JSON.
    for (String key : answers.keySet()) {
      answered.add(key);
    }
    json.add("answers", answered);
    // Without score data the scores object is left out entirely.
    if (scoreData != null) {
      JsonObject scores = new JsonObject();
      scores.addProperty("attempt", scoreData.getAttemptNumber());
      scores.addProperty("total", scoreData.getTotalScore());
      JsonArray pages = new JsonArray();
      for (double page : scoreData.getPageScores()) {
        pages.add(page);
      }
      scores.add("pages", pages);
      json.add("scores", scores);
    }
    return json;
  }

  /** A page element per answered question, named by its key. */
  public static List<PageElement> toElements(ContextManager context, Map<String, RuntimeFlags> answers) {
    List<PageElement> elements = new ArrayList<>();
    // One element per map entry in iteration order, each built from the key and its flags.
    for (Map.Entry<String, RuntimeFlags> answer : answers.entrySet()) {
      elements.add(new PageElement(answer.getKey(), answer.getValue()));
    }
    return elements;
  }
}
