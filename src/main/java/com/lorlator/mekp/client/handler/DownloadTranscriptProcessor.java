/*
 * Does one unit of transactional work. It picks the user id, saves the transcript through
 * ProgressDao, and turns the number of rows saved into a TRANSCRIPT_STATUS result of SUCCESSFUL or
 * FAILURE. The download is written to the history only after a row was saved.
 */
package com.lorlator.mekp.client.handler;

import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.progress.ProgressDao;
import com.lorlator.mekp.client.MekpClientSyncManager.MekpRecordSyncResult;
import com.lorlator.mekp.client.TranscriptSyncHistoryManager;
import com.lorlator.mekp.client.requestor.MekpTxWrapper;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.model.ObjectType;

import java.sql.Connection;

/**
 * Stores the progress, score and time spent of a transcript record downloaded from the host in the
 * client database, and records the download in the sync history.
 */
public class DownloadTranscriptProcessor implements MekpTxWrapper<MekpRecordSyncResult> {
  private final TranscriptEntry2 transcript;
  private final TranscriptSyncHistoryManager historyManager;
  private final SessionContext session;

  public DownloadTranscriptProcessor(TranscriptEntry2 transcript, TranscriptSyncHistoryManager historyManager,
      SessionContext session) {
    this.transcript = transcript;
    this.historyManager = historyManager;
    this.session = session;
  }

  @Override
  public MekpRecordSyncResult onTransaction() {
    ContextManager context = ContextManager.getInstance();
    Connection connection = context.getConnection();
    try {
      // The signed-in user of the session comes first. With no session, or a session with no user,
      // the user id carried by the transcript is used.
      String userId = session != null && session.getUser() != null ? session.getUser().getId()
          : transcript.getUserId();
      Double progress = transcript.getProgress();
      // The flag is true only for progress above zero: 0.5 gives true, while null or 0.0 gives
      // false.
      int rows = new ProgressDao(connection).save(userId, transcript, progress != null && progress > 0, null);
      // Zero rows means nothing was stored. The method returns FAILURE without touching the
      // history, so the record is not marked as downloaded.
      if (rows == 0) {
        return new MekpRecordSyncResult(transcript.getId(), ObjectType.TRANSCRIPT_STATUS, MekpResponseCode.FAILURE);
      }
      if (historyManager != null) {
        historyManager.recordDownload(transcript.getId());
      }
      return new MekpRecordSyncResult(transcript.getId(), ObjectType.TRANSCRIPT_STATUS, MekpResponseCode.SUCCESSFUL);
    } finally {
      context.releaseConnection(connection);
    }
  }
}
