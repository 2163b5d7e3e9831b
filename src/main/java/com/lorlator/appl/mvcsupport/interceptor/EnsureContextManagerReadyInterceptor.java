/*
 * Answers 503 and halts the chain while the inherited context manager is absent or has no servlet
 * context yet, so later interceptors that call it are not reached in that state.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Rejects requests until the context manager has been initialised.
 */
@Component
public class EnsureContextManagerReadyInterceptor extends AbstractInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        if (cm == null || cm.getServletContext() == null) {
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return false;
        }
        return true;
    }
}
