/*
 * Asks the MEKP server for its time and uses the reply to update two local configuration records.
 * createRequest is overridden so that the initialSync flag travels with the request, along with
 * the client id, version and feature sets. On a successful reply, handleResponse works in one
 * transaction. It copies the server time into the network timestamp record if that record exists.
 * On an initial sync it also advances the stored outbox message id by MESSAGE_ID_BUFFER. The
 * returned response never carries per-record results.
 */
package com.lorlator.mekp.client.requestor;

import com.lorlator.core.ContextManager;
import com.lorlator.mekp.client.MekpClientSyncManager;
import com.lorlator.mekp.client.MekpClientSyncManager.MekpRecordSyncResult;
import com.lorlator.mekp.client.response.DataSynchronizationResponse;
import com.lorlator.mekp.common.messages.BaseMessage;
import com.lorlator.mekp.common.messages.InitSyncTimeMessage;
import com.lorlator.mekp.common.messages.MekpRequest;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.mekp.common.messages.SyncType;
import com.lorlator.util.logging.AppLogger;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class InitSyncTimeRequester extends BaseRequester<DataSynchronizationResponse> {
    /**
     * Set at construction; controls both the flag sent by createRequest and whether the outbox id
     * is advanced.
     */
    private boolean initialSync;
    private static final String logPrefix;

    // Decodes the log message text
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 233;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 21;
                    break;
                case 4:
                    key = 74;
                    break;
                case 5:
                    key = 172;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (91 ^ key));
        }
        logPrefix = new String(chars).intern();
    }

    public InitSyncTimeRequester(ContextManager menuFeatures, String userId, String queueName, boolean initialSync) {
        super(menuFeatures, userId, queueName);
        this.initialSync = initialSync;
    }

    @Override
    protected BaseMessage buildRequestMessage() {
        final InitSyncTimeMessage message = new InitSyncTimeMessage();
        message.setRequestFlag(true);
        message.setAvailableFeatures(availableFeatures);
        return message;
    }

    @Override
    protected SyncType getSyncType() {
        return SyncType.INIT_SYNC_TIME;
    }

    @Override
    public DataSynchronizationResponse handleResponse(final ResponseMessage responseMessage) {
        final List<MekpRecordSyncResult> syncResults = new ArrayList<>();

        // A failure code is only logged, and no configuration record is touched.
        if (responseMessage.getResponseCode() != MekpResponseCode.SUCCESSFUL) {
            AppLogger.getLogger().error(logPrefix + responseMessage.getResponseCode());
        } else {
            // The Boolean result is not used; the callback returns true once its work finishes.
            executeInTransaction(new MekpTxWrapper<Boolean>() {
                @Override
                public Boolean onTransaction() {
                    final ConfigurationRecordDao configurationDao = new ConfigurationRecordDao(
                            getSession().getSQLiteDatabase());

                    /* Network TimeStamp */
                    final ConfigurationRecord netWorkTimeStamp = configurationDao
                            .byName(StringConstants.NETWORK_TIME_STAMP);
                    // Only an existing network timestamp record receives the server time; no
                    // record is created if it is absent. getServerTime() must be non-null here
                    // because its getTime() is called.
                    if (netWorkTimeStamp != null) {
                        netWorkTimeStamp.setTimestamp(new Timestamp(responseMessage.getServerTime().getTime()));
                        configurationDao.create(netWorkTimeStamp);
                    }
                    /* Outbox Message Id for Matching Response messages */
                    ConfigurationRecord outboxId = configurationDao.byName(StringConstants.OUTBOX_MESSAGE_ID);
                    int outboxMessageId;
                    // A missing outbox record starts from 0 with a new record. An existing value
                    // must parse as an int, or Integer.parseInt throws NumberFormatException.
                    if (outboxId == null) {
                        outboxId = new ConfigurationRecord(StringConstants.OUTBOX_MESSAGE_ID, null);
                        outboxMessageId = 0;
                    } else {
                        outboxMessageId = Integer.parseInt(outboxId.getValue());
                    }
                    // Only initial syncs change and save the stored id. Example: a stored value of
                    // 40 becomes 40 + MESSAGE_ID_BUFFER, and with no record the result is
                    // MESSAGE_ID_BUFFER itself. A new record built on a non-initial sync is never
                    // saved.
                    if (initialSync) {
                        outboxMessageId += MekpClientSyncManager.MESSAGE_ID_BUFFER;
                        outboxId.setValue(String.valueOf(outboxMessageId));
                        configurationDao.create(outboxId);
                    }
                    return true;
                }
            });
        }
        return new DataSynchronizationResponse(syncResults);
    }

    @Override
    public MekpRequest createRequest() {
        // The message is built first so that it can be attached to the request and then traced.
        BaseMessage msg = buildRequestMessage();
        // Passes initialSync as the final argument, alongside the client id, sync type, message,
        // client version and both inherited feature sets.
        final MekpRequest request = MekpRequest.create(
                menuFeatures.getMekpConfiguration().getClientId(),
                getSyncType(), msg,
                menuFeatures.getMekpConfiguration().getClientVersion(), availableFeatures, restrictedFeatures, initialSync);
        // Tracing happens after the request is built, and only when the MEKP configuration enables
        // it.
        if (menuFeatures.getMekpConfiguration().isTraceEnabled()) {
            msg.trace();
        }
        return request;
    }

}
