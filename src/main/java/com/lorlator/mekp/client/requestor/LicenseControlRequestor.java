/*
 * Exchanges license information with the MEKP server. The constructor reads the current license
 * properties from the context once. buildRequestMessage sends their key and type together with the
 * caller's license flag and code. When the server answers SUCCESSFUL with license control data
 * that contains properties, handleResponse hands those properties to the license manager inside a
 * transaction and logs an info line. Every reply, including failures, is wrapped in a
 * LicenseControlResponse for the caller.
 */
package com.lorlator.mekp.client.requestor;

import com.lorlator.core.ContextManager;
import com.lorlator.mekp.client.response.LicenseControlResponse;
import com.lorlator.mekp.common.configuration.MekpLicenseProperties;
import com.lorlator.mekp.common.messages.BaseMessage;
import com.lorlator.mekp.common.messages.DownloadLicenseControlMessage;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.mekp.common.messages.SyncType;
import com.lorlator.util.logging.AppLogger;

import java.sql.Timestamp;

public class LicenseControlRequestor extends BaseRequester<LicenseControlResponse> {

    /**
     * Read once in the constructor and used for the license key and type placed in the request.
     */
    final MekpLicenseProperties licenseProperties;
    final boolean licenseFlag;
    final String licenseCode;
    private static final String logPrefix;

    // Decodes the log message text
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 150;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 161;
                    break;
                case 4:
                    key = 30;
                    break;
                case 5:
                    key = 51;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (69 ^ key));
        }
        logPrefix = new String(chars).intern();
    }

    public LicenseControlRequestor(ContextManager menuFeatures, String queueName, boolean licenseFlag,
            String licenseCode) {
        super(menuFeatures, queueName, null);
        licenseProperties = menuFeatures.getLicenseProperties();
        this.licenseFlag = licenseFlag;
        this.licenseCode = licenseCode;
    }

    @Override
    protected BaseMessage buildRequestMessage() {
        DownloadLicenseControlMessage message = new DownloadLicenseControlMessage();
        message.setLicenseKey(licenseProperties.getLicenseKey());
        // The request flag comes from the caller rather than being fixed to true as in the news
        // and sync-time requests.
        message.setRequestFlag(licenseFlag);
        message.setAvailableFeatures(availableFeatures);
        message.setLicenseType(this.licenseProperties.getLicenseType());
        message.setLicenseCode(licenseCode);
        // A last-sync time from the context's time provider is added only when a license key is
        // already known.
        if (licenseProperties.getLicenseKey() != null) {
            message.setLastSyncTime(new Timestamp(menuFeatures.getTimeProvider().getCurrentTime().getTime()));
        }
        return message;
    }

    @Override
    protected SyncType getSyncType() {
        return SyncType.LICENSE_SYNC;
    }

    @Override
    public LicenseControlResponse handleResponse(ResponseMessage responseMessage) {
        // Both conditions must hold; otherwise nothing is stored, and the response is still
        // wrapped and returned.
        if (responseMessage.getResponseCode() == MekpResponseCode.SUCCESSFUL && responseMessage.getLicenseControl() != null) {
            final MekpLicenseProperties fileLicenseProperty = responseMessage.getLicenseControl().getLicenseProperties();
            // The license control data is traced only when the MEKP configuration enables tracing.
            if (menuFeatures.getMekpConfiguration().isTraceEnabled()) {
                responseMessage.getLicenseControl().trace();
            }
            // Null license properties skip both the update and the info log.
            if (fileLicenseProperty != null) {
                this.executeInTransaction(new MekpTxWrapper<Boolean>() {
                    @Override
                    public Boolean onTransaction() {
                        menuFeatures.getLicenseManager().updateLicenseProperties(fileLicenseProperty);
                        return true;
                    }

                });
                AppLogger.getLogger().info(logPrefix);
            }

        }
        return new LicenseControlResponse(responseMessage);
    }
}
