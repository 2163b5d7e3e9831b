package com.lorlator.mekp.common.messages;

import com.lorlator.appl.LearningObject;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

/** A learning object (or one session of a course) sent to the client, with its exported fields. */
@Getter
public class LearningObjectMessage {
  private final String id;
  private final String type;
  private final Map<String, String> fields;

  public LearningObjectMessage(LearningObject learningObject, Map<String, String> fields) {
    this.id = learningObject.getId();
    // String.valueOf gives the type as text. A null type becomes "null" rather than failing.
    this.type = String.valueOf(learningObject.getType());
    // The LinkedHashMap copy keeps the fields in the caller's order and is detached from the
    // caller's map.
    this.fields = new LinkedHashMap<>(fields);
  }
}
