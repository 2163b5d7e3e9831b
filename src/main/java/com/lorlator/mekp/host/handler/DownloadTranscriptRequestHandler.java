/*
 * Answers a transcript download request by building a TranscriptPackagesMessage and attaching it
 * as the response payload. processRequest parses the body against availableFeatures, and
 * loadRelativeData then fills the packages using menuFeatures, the message's session ID and the
 * session. An exception during loading sets FAILURE and is logged with its stack trace; the
 * payload is then left unset, because setPayload comes after the load.
 */
package com.lorlator.mekp.host.handler;

import com.lorlator.core.ContextManager;
import com.lorlator.mekp.common.configuration.MekpContext;
import com.lorlator.mekp.common.messages.DownloadTranscriptsMessage;
import com.lorlator.mekp.common.messages.MekpRequest;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.mekp.common.messages.TranscriptPackagesMessage;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.sql.Connection;
import java.util.ResourceBundle;

/**
 * Handles requests for course transcript downloads
 */
public class DownloadTranscriptRequestHandler extends AbstractAuthenticatedRequestHandler
{
    private static final String logPrefix = ""; //$NON-NLS-1$

    DownloadTranscriptRequestHandler(Connection connection, MekpContext mekpContext, ResourceBundle messageBundle, boolean encode)
    {
        super(connection, mekpContext, messageBundle, encode);
    }

    @Override
    protected ResponseMessage processRequest(MekpRequest request, ContextManager session)
    {
        // Parsing happens before the try, so a parse error propagates to the caller instead of
        // becoming a FAILURE response.
        DownloadTranscriptsMessage message = DownloadTranscriptsMessage.parse(request.getBody(), availableFeatures);

        ResponseMessage response = new ResponseMessage();
        try
        {
            TranscriptPackagesMessage packages = new TranscriptPackagesMessage();
            packages.loadRelativeData(menuFeatures, message.getSessionId(), session);
            response.setPayload(packages);

            response.setResponseCode(MekpResponseCode.SUCCESSFUL);
        }
        catch (Exception e)
        {
            response.setResponseCode(MekpResponseCode.FAILURE);

            AppLogger.getLogger().log(LogLevel.ERROR, logPrefix + e.toString(), e);
        }

        return response;
    }
}
