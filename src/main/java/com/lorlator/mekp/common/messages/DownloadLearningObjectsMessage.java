/*
 * Message asking the host for learning objects by id; it travels as JSON and is read back through
 * the shared parser, which fills in the receiver's features when the message names none.
 */
package com.lorlator.mekp.common.messages;

import java.util.Set;

import lombok.Getter;

/** Asks the host for learning objects. */
@Getter
public class DownloadLearningObjectsMessage extends BaseMessage {
  private final String[] learningObjectIds;

  public DownloadLearningObjectsMessage(String[] learningObjectIds) {
    // Cloned so later changes to the caller's array don't alter the message; a null array throws
    // here.
    this.learningObjectIds = learningObjectIds.clone();
  }

  public static DownloadLearningObjectsMessage parse(String body, Set<String> availableFeatures) {
    return parse(body, DownloadLearningObjectsMessage.class, availableFeatures);
  }
}
