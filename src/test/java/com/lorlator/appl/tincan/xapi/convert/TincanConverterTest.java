/*
 * Parses an xAPI statement from JSON with the project's Gson setup and checks that the converter's
 * statementConverter function maps it onto the ADL xAPI model. The expected mapping gives an Agent
 * actor with a name and an account, the verb id, an Activity object, and a result with its score
 * and success flag.
 */
package com.lorlator.appl.tincan.xapi.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.appl.tincan.json.GsonFactory;
import com.lorlator.appl.tincan.json.TincanJsonStatement;

import gov.adlnet.xapi.model.Activity;
import gov.adlnet.xapi.model.Agent;
import gov.adlnet.xapi.model.Statement;

import org.junit.jupiter.api.Test;

class TincanConverterTest {

  @Test
  void statementJsonBecomesTheModel() {
    String json = "{\"id\":\"s1\",\"actor\":{\"name\":\"Ann\",\"account\":{\"homePage\":\"http://lms.test\",\"name\":\"ann7\"}},"
        + "\"verb\":{\"id\":\"http://adlnet.gov/expapi/verbs/completed\"},"
        + "\"object\":{\"id\":\"http://lms.test/course/1\"},"
        + "\"result\":{\"score\":{\"raw\":8,\"max\":10},\"success\":true}}";
    TincanJsonStatement input = GsonFactory.createGson().fromJson(json, TincanJsonStatement.class);
    Statement statement = new TincanConverter().statementConverter.apply(input);
    // The cast holds only if an actor with a name and an account becomes an Agent.
    Agent actor = (Agent) statement.getActor();
    assertEquals("Ann", actor.getName());
    assertEquals("ann7", actor.getAccount().getName());
    assertEquals("http://lms.test", actor.getAccount().getHomePage());
    assertEquals("http://adlnet.gov/expapi/verbs/completed", statement.getVerb().getId());
    assertEquals("http://lms.test/course/1", ((Activity) statement.getObject()).getId());
    // The raw score is compared with a 0.001 tolerance because it is a floating value; the JSON
    // gives 8.
    assertEquals(8, statement.getResult().getScore().getRaw(), 0.001);
    assertEquals(true, statement.getResult().isSuccess());
  }
}
