/*
 * Answers 405 to GET requests whose controller metadata marks it unsafe, so data-changing
 * controllers are reached only with other methods.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;

import java.io.IOException;

import org.springframework.web.method.HandlerMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Rejects GET requests to controllers that change data.
 */
@Component
public class UnsafeTransactionCheckInterceptor extends AbstractInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        EkpTxMeta meta = handler instanceof HandlerMethod ? getControllerClassEkpTxMeta(handler) : null;
        // Only GET is checked, ignoring case. HEAD and other methods pass, as do handlers without
        // metadata.
        if (meta != null && meta.unsafe() && "GET".equalsIgnoreCase(request.getMethod())) {
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return false;
        }
        return true;
    }
}
