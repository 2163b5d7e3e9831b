package com.lorlator.mekp.common.messages;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The answer of the host to a synchronization request, with the data asked for. */
@Getter
@Setter
public class ResponseMessage {
  /**
   * Starts as a failure, so a response that nobody completes never reads as successful.
   */
  private MekpResponseCode responseCode = MekpResponseCode.FAILURE;
  /**
   * Taken when the response object is created, not when it is sent.
   */
  private Date serverTime = new Date();
  private int attempts;
  private List<NewsMessage> newsMessages;
  private List<LearningObjectMessage> learningObjects;
  private TranscriptPackagesMessage transcriptPackages;
  private LicenseControlMessage licenseControl;

  /** Sets the transcripts answered. */
  public void setPayload(TranscriptPackagesMessage transcriptPackages) {
    this.transcriptPackages = transcriptPackages;
  }

  public String toJson() {
    return BaseMessage.GSON.toJson(this);
  }

  public static ResponseMessage parse(String body) {
    return BaseMessage.GSON.fromJson(body, ResponseMessage.class);
  }
}
