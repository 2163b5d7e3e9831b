/*
 * Asks the context manager whether the server's availability blocks the request and answers 503 if
 * so. The controller's metadata decides whether it may run during maintenance.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;

import java.io.IOException;

import org.springframework.web.method.HandlerMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Rejects controllers that may not run while the server is in maintenance.
 */
@Component
public class TransactionAvailabilityCheckInterceptor extends AbstractInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        // Handlers that are not controller methods, and controllers without metadata, count as not
        // allowed during maintenance.
        EkpTxMeta meta = handler instanceof HandlerMethod ? getControllerClassEkpTxMeta(handler) : null;
        boolean allowed = meta != null && meta.maintenanceAllowed();
        if (cm.checkAvailability(allowed).isBlocked()) {
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return false;
        }
        return true;
    }
}
