/*
 * Writes one audit record per request in preHandle, before the controller runs, using data from
 * the injected TransactionContext and a connection opened for the audit recorder. It then replaces
 * the shared holders array when a page label is set, and it always lets the request continue.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.security.OperationType;
import com.lorlator.security.TransactionType;
import com.lorlator.core.UserSession;
import com.lorlator.hierarchy.ConnectionHelper;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.txserver.TransactionContainer;
import com.lorlator.util.RequestDetails;
import com.lorlator.view.PageContext;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates an audit record for all transactions
 */
@Component
public class AuditRecordInterceptor  extends AbstractInterceptor {

    final TransactionContext transactionContext;

    @Autowired
    public AuditRecordInterceptor(TransactionContext transactionContext )
    {
        this.transactionContext = transactionContext;
    }


    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
    {
        final  UserSession  userSession = transactionContext.getUserSession();
        PageContext[] holders  = getHolders();
        final ConnectionHelper connectionHelper = cm.getConnectionHelper();
        // The finally block closes the connection even when record throws; the exception still
        // leaves preHandle, so the remaining chain does not run.
        final  Connection connection = connectionHelper.open(cm.getAuditRecorder());
        try {
            // The record combines the user id, the value of the launch parameter, a summary built
            // from the request's parameter map and URI, and the request details.
            cm.getAuditRecorder().record(connection, userSession.getUserId(), TransactionType.TX, OperationType.LAUNCH_OPERATION,
                                                     transactionContext.getStringParameter(launchParameterName),
                                                     TransactionContainer.buildParameterSummary
                                                             (transactionContext.getRequest().getParameterMap(), transactionContext.getRequest().getRequestURI()),
                                                     RequestDetails.from(transactionContext.getRequest()));
        } finally {
            connectionHelper.close(connection);
        }

        // holders is the static array in AbstractInterceptor, so replacing it here changes what
        // every interceptor reads.
        if (PageContext.getLabel() != null){
            setHolders( new PageContext[1] );
        }
        // Returning true keeps the remaining interceptors and the controller running.
        return  true;

    }

    static private final  String   launchParameterName;

    static {
        // each character is XORed with 224 and a key picked by its position modulo 7
        char[]   chars = "".toCharArray();
        int      index = 0;
        do {
            int  key;
            switch (index % 7) {
                case 0:  key = 111; break;
                case 1:  key = 241; break;
                case 2:  key = 220; break;
                case 3:  key = 9;   break;
                case 4:  key = 162; break;
                case 5:  key = 237; break;
                default: key = 136; break;
            }
            // The mask is 224 XOR the position key; for example, index 7 uses key 111, which gives
            // 224 ^ 111 = 143.
            chars[index] = (char) (chars[index] ^ (224 ^ key));
            index++;
        } while (index < chars.length);
        launchParameterName = new String(chars).intern();
    }
}
