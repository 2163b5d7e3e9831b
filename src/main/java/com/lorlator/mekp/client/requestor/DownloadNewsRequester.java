/*
 * Asks the MEKP server for news items and saves each one locally. buildRequestMessage sends a
 * request-flagged DownloadNewsMessage carrying the available features inherited from
 * BaseRequester. handleResponse runs a NewsDownloadHandler for every returned NewsMessage inside
 * its own transaction and keeps whatever sync result each handler reports. After the list is
 * processed, the NEWS index is rebuilt once through the context's index manager.
 */
package com.lorlator.mekp.client.requestor;

import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.mekp.client.MekpClientSyncManager.MekpRecordSyncResult;
import com.lorlator.mekp.client.response.DataSynchronizationResponse;
import com.lorlator.mekp.common.messages.BaseMessage;
import com.lorlator.mekp.common.messages.DownloadNewsMessage;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.NewsMessage;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.mekp.common.messages.SyncType;
import com.lorlator.util.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class DownloadNewsRequester extends BaseRequester<DataSynchronizationResponse> {
    /**
     * Prefix for the error logged on a non-successful response code; assigned once when the class
     * loads.
     */
    private static final String logPrefix;

    // Decodes the log message text
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 188;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 90;
                    break;
                case 4:
                    key = 227;
                    break;
                case 5:
                    key = 228;
                    break;
                default:
                    key = 234;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (29 ^ key));
        }
        logPrefix = new String(chars).intern();
    }

    /**
     * Holds no state of its own; handleResponse and buildRequestMessage use only fields inherited
     * from BaseRequester.
     */
    public DownloadNewsRequester(ContextManager menuFeatures, String userId, String queueName) {
        super(menuFeatures, userId, queueName);
    }

    @Override
    protected BaseMessage buildRequestMessage() {
        final DownloadNewsMessage message = new DownloadNewsMessage();
        message.setRequestFlag(true);
        message.setAvailableFeatures(availableFeatures);
        return message;
    }

    @Override
    protected SyncType getSyncType() {
        return SyncType.NEWS_DOWNLOAD;
    }

    @Override
    public DataSynchronizationResponse handleResponse(ResponseMessage responseMessage) {
        final List<MekpRecordSyncResult> syncResults = new ArrayList<>();
        // Unlike the learning-object download, a failure code adds no result entry; it is only
        // logged, and the caller gets a response with no results.
        if (responseMessage.getResponseCode() != MekpResponseCode.SUCCESSFUL) {
            AppLogger.getLogger().error(logPrefix + responseMessage.getResponseCode());
            return new DataSynchronizationResponse(syncResults);
        }
        final List<NewsMessage> responseList = responseMessage.getNewsMessages();
        if (responseList != null) {
            for (final NewsMessage newsMsg : responseList) {
                // Transaction Wrapper
                final MekpRecordSyncResult record = executeInTransaction(new MekpTxWrapper<MekpRecordSyncResult>() {

                    @Override
                    public MekpRecordSyncResult onTransaction() {

                        final MekpRecordSyncResult syncResult;
                        final NewsDownloadHandler newsHandler = new NewsDownloadHandler(newsMsg);
                        newsHandler.handle();
                        syncResult = newsHandler.getSyncResult();
                        return syncResult;
                    }
                });
                // Null results are skipped, whether they come from the handler or from
                // executeInTransaction.
                if (record != null) {
                    syncResults.add(record);
                }
            }
            // Reindexing runs once after the whole loop, not once per item, and it runs even when
            // the list is present but empty; a null list skips it.
            menuFeatures.getIndexManager().reindex(IndexType.NEWS);
        }
        return new DataSynchronizationResponse(syncResults);
    }

}
