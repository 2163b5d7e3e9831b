/*
 * Downloads transcript entries by id from the MEKP server and applies each one locally. The id
 * list is copied at construction and sent in a DownloadTranscriptsMessage. handleResponse builds a
 * DownloadTranscriptProcessor for every TranscriptEntry2 in the returned package, giving it the
 * history manager and the current session context. It runs each processor through
 * executeInTransaction and collects the non-null results into the response.
 */
package com.lorlator.mekp.client.requestor;

import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.mekp.client.MekpClientSyncManager.MekpRecordSyncResult;
import com.lorlator.mekp.client.TranscriptSyncHistoryManager;
import com.lorlator.mekp.client.handler.DownloadTranscriptProcessor;
import com.lorlator.mekp.client.response.DataSynchronizationResponse;
import com.lorlator.mekp.common.messages.BaseMessage;
import com.lorlator.mekp.common.messages.DownloadTranscriptsMessage;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.mekp.common.messages.SyncType;
import com.lorlator.mekp.common.messages.TranscriptPackagesMessage;
import com.lorlator.util.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class DownloadTranscriptsRequester extends BaseRequester<DataSynchronizationResponse> {
    /**
     * Array copy of the requested ids, made in the constructor.
     */
    private final String[] transcriptIds;
    /**
     * Shared with every DownloadTranscriptProcessor created for a response.
     */
    private TranscriptSyncHistoryManager historyManager;
    private static final String logPrefix;

    // Decodes the log message text
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 222;
                    break;
                case 1:
                    key = 234;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 77;
                    break;
                case 4:
                    key = 35;
                    break;
                case 5:
                    key = 142;
                    break;
                default:
                    key = 180;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (192 ^ key));
        }
        logPrefix = new String(chars).intern();
    }

    public DownloadTranscriptsRequester(ContextManager menuFeatures, String userId, String queueName,
            List<String> transcriptIds, TranscriptSyncHistoryManager historyManager) {
        super(menuFeatures, userId, queueName);
        // A null list throws NullPointerException; the array is separate from the caller's list.
        this.transcriptIds = transcriptIds.toArray(new String[transcriptIds.size()]);
        this.historyManager = historyManager;
    }

    @Override
    protected BaseMessage buildRequestMessage() {
        return new DownloadTranscriptsMessage(transcriptIds);
    }

    @Override
    protected SyncType getSyncType() {
        return SyncType.TRANSCRIPT_DOWNLOAD;
    }

    @Override
    public DataSynchronizationResponse handleResponse(ResponseMessage responseMessage) {
        final List<MekpRecordSyncResult> syncResults = new ArrayList<>();

        // A failure code is only logged; the returned response has no results.
        if (responseMessage.getResponseCode() != MekpResponseCode.SUCCESSFUL) {
            AppLogger.getLogger().error(logPrefix + responseMessage.getResponseCode());
            return new DataSynchronizationResponse(syncResults);
        }
        final TranscriptPackagesMessage transcriptPackagesMessage = responseMessage.getTranscriptPackages();
        // A missing package skips processing; when it is present, getTranscripts() is iterated
        // directly and must not return null.
        if (transcriptPackagesMessage != null) {
            // The session context is fetched once and shared by every processor in the loop.
            final SessionContext sec = menuFeatures.getSessionContext();
            for (final TranscriptEntry2 transcriptMessage : transcriptPackagesMessage.getTranscripts()) {
                MekpRecordSyncResult result = executeInTransaction(
                                        new DownloadTranscriptProcessor(transcriptMessage, historyManager, sec));
                if (result != null) {
                    syncResults.add(result);
                }
            }
        }
        return new DataSynchronizationResponse(syncResults);
    }
}
