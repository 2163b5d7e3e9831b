/*
 * When the context manager enables it, redirects GET requests that arrived without a secure
 * connection to the same URL with the https scheme. Other methods pass unchanged.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Redirects plain http requests to https when SSL redirection is on.
 */
@Component
public class SecureProtocolRedirectInterceptor extends AbstractInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        if (cm.isSslRedirectEnabled() && !request.isSecure() && "GET".equalsIgnoreCase(request.getMethod())) {
            StringBuffer url = request.getRequestURL();
            String query = request.getQueryString();
            // The substring from the first colon keeps host, port and path, so only the scheme is
            // replaced. The query string is appended again because getRequestURL leaves it out.
            String target = "https" + url.substring(url.indexOf(":")) + (query == null ? "" : "?" + query);
            response.sendRedirect(target);
            return false;
        }
        return true;
    }
}
