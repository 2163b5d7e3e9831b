/*
 * Message asking the host for transcripts by id, built from a copied id array and decoded from
 * JSON by the shared parser with the receiver's features as default.
 */
package com.lorlator.mekp.common.messages;

import java.util.Set;

import lombok.Getter;

/** Asks the host for transcripts of the user. */
@Getter
public class DownloadTranscriptsMessage extends BaseMessage {
  private final String[] transcriptIds;

  public DownloadTranscriptsMessage(String[] transcriptIds) {
    // The clone keeps the caller's array and the message independent; a null array throws
    // NullPointerException.
    this.transcriptIds = transcriptIds.clone();
  }

  public static DownloadTranscriptsMessage parse(String body, Set<String> availableFeatures) {
    return parse(body, DownloadTranscriptsMessage.class, availableFeatures);
  }
}
