package com.lorlator.mekp.host.handler;

import com.lorlator.appl.user.UserNames;
import com.lorlator.core.ContextManager;
import com.lorlator.mekp.common.configuration.MekpContext;
import com.lorlator.mekp.common.configuration.MekpSyncProperty;
import com.lorlator.mekp.common.dao.MekpSyncPropertyDao;
import com.lorlator.mekp.common.messages.InitSyncTimeMessage;
import com.lorlator.mekp.common.messages.MekpRequest;
import com.lorlator.mekp.common.messages.MekpResponseCode;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.util.cache.sync.SyncTimeCache;

import java.sql.Connection;
import java.util.ResourceBundle;

/**
 * Request to start a new sync process
 */
public class InitSyncTimeRequestHandler extends AbstractAuthenticatedRequestHandler
{
    private static final String syncPropertyKey = "";

    InitSyncTimeRequestHandler(Connection connection, MekpContext serverContext, ResourceBundle messageBundle, boolean encode)
    {
        super(connection, serverContext, messageBundle, encode);
    }

    /**
     * If the request indicates that the client wants to start syncing (the
     * syncRequested value is true), the session ID is resolved, its entry in the
     * sync time cache is refreshed and the stored sync attempts count, if any,
     * is returned to the client with a successful response code.
     */
    @Override
    protected ResponseMessage processRequest(MekpRequest request, ContextManager session)
    {
        InitSyncTimeMessage message = InitSyncTimeMessage.parse(request.getBody(), availableFeatures);
        
        ResponseMessage response = new ResponseMessage();
        if (message.isSyncRequested())
        {
            String syncSessionId = UserNames.resolver.resolve(menuFeatures, message.getSessionId(), session);
            SyncTimeCache.getInstance().refresh(syncSessionId);

            MekpSyncProperty syncProperty = new MekpSyncPropertyDao(menuFeatures).findByKey(syncPropertyKey);
            response.setResponseCode(MekpResponseCode.SUCCESSFUL);

            if (syncProperty != null)
            {
                response.setAttempts(syncProperty.getAttempts());
            }
        }

        return response;
    }
}
