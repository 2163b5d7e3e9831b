/*
 * Requests a login through the context manager when the controller needs one and the request
 * carries neither a user session nor HTTP context credentials.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;

import java.io.IOException;

import org.springframework.web.method.HandlerMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Sends users without a session to the login when the controller needs a logged-in user.
 */
@Component
public class UserAccessLevelValidationInterceptor extends AbstractInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        EkpTxMeta meta = handler instanceof HandlerMethod ? getControllerClassEkpTxMeta(handler) : null;
        // Missing metadata, including on handlers that are not controller methods, means a login
        // is required, so only controllers whose metadata turns it off are open.
        boolean loginRequired = meta == null || meta.loginRequired();
        if (loginRequired && cm.getUserSession(request) == null && !cm.hasHttpContextCredentials(request)) {
            cm.requestLogin(request, response);
            return false;
        }
        return true;
    }
}
