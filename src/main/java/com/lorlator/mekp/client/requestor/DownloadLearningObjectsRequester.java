/*
 * Requests a set of learning objects by id from the MEKP server and stores each returned object
 * locally. The constructor copies the id list into an array, buildRequestMessage wraps that array
 * in a DownloadLearningObjectsMessage, and getSyncType tags the request as a learning-object
 * download. handleResponse turns the server's ResponseMessage into a DataSynchronizationResponse.
 * On a failure code it returns a single failure result. Otherwise it runs each returned object
 * through one shared RecordProcessor, each in its own transaction, and collects a result for every
 * object that completed.
 */
package com.lorlator.mekp.client.requestor;

import com.lorlator.model.ObjectType;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.core.ContextManager;
import com.lorlator.core.json.model.Settings;
import com.lorlator.mekp.client.MekpClientSyncManager.MekpRecordSyncResult;
import com.lorlator.mekp.client.response.DataSynchronizationResponse;
import com.lorlator.mekp.common.messages.BaseMessage;
import com.lorlator.mekp.common.messages.DownloadLearningObjectsMessage;
import com.lorlator.mekp.common.messages.LearningObjectMessage;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.mekp.common.messages.SyncType;
import com.lorlator.importer.processing.RecordProcessor;
import com.lorlator.importer.options.SyncOptions;
import com.lorlator.util.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadLearningObjectsRequester extends BaseRequester<DataSynchronizationResponse> {
    /**
     * Passed to every LearningObjectDownloadHandler created while handling the response.
     */
    private final Locale locale;
    private final ESignature signer = null;
    /**
     * Array copy of the caller's id list taken at construction, so later changes to that list do
     * not alter the request.
     */
    private final String[] learningObjectIds;
    /**
     * Prefix for the error line logged when the server reports a non-successful code; assigned
     * once when the class loads.
     */
    private static final String logPrefix;

    // Decodes the log message text
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 237;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 158;
                    break;
                case 4:
                    key = 83;
                    break;
                case 5:
                    key = 23;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (217 ^ key));
        }
        logPrefix = new String(chars).intern();
    }

    public DownloadLearningObjectsRequester(ContextManager menuFeatures, String userId, String queueName, Locale locale,
            List<String> objectIds) {
        super(menuFeatures, userId, queueName);
        this.locale = locale;
        // A null list throws NullPointerException here; an empty list yields an empty id array.
        learningObjectIds = objectIds.toArray(new String[objectIds.size()]);
    }

    @Override
    protected BaseMessage buildRequestMessage() {
        return new DownloadLearningObjectsMessage(learningObjectIds);
    }

    @Override
    protected SyncType getSyncType() {
        return SyncType.LEARNING_OBJECT_DOWNLOAD;
    }

    @Override
    public DataSynchronizationResponse handleResponse(ResponseMessage responseMessage) {
        final List<MekpRecordSyncResult> syncResults = new ArrayList<>();

        // Any code other than SUCCESSFUL stops processing: one result with a blank id carries the
        // server's code back to the caller, and no returned objects are stored.
        if (responseMessage.getResponseCode() != MekpResponseCode.SUCCESSFUL) {
            syncResults.add(new MekpRecordSyncResult("", ObjectType.LEARNING_OBJECT, responseMessage.getResponseCode()));
            AppLogger.getLogger().error(logPrefix + responseMessage.getResponseCode());
            return new DataSynchronizationResponse(syncResults);
        }

        // A null list is treated like an empty one and produces a response with no results.
        final List<LearningObjectMessage> messages = responseMessage.getLearningObjects();
        if (messages != null) {
            // One processor with these sync options is shared by every object in this response
            // rather than built per object.
            final RecordProcessor processor = new RecordProcessor(signer,
                    new SyncOptions(true, true, true, true, true, false, Settings.DEFAULT));
            for (final LearningObjectMessage learningObjectMessage : messages) {
                // Transaction Wrapper
                final Boolean learningObjectProcessed = executeInTransaction(new MekpTxWrapper<Boolean>() {
                    @Override
                    public Boolean onTransaction() {
                        final LearningObjectDownloadHandler handler = new LearningObjectDownloadHandler(
                                learningObjectMessage, processor, locale);
                        processor.processObjectWithActivities(handler);

                        return true;
                    }
                });
                // A null result from executeInTransaction is treated like false, and the object is
                // left out of the results, so the list holds only objects that completed.
                if (learningObjectProcessed!=null && learningObjectProcessed){
                    syncResults.add(new MekpRecordSyncResult(learningObjectMessage.getId(), ObjectType.LEARNING_OBJECT,
                            MekpResponseCode.LEARNING_OBJECT_DOWNLOADED));
                }
            }
        }

        return new DataSynchronizationResponse(syncResults);
    }
}
