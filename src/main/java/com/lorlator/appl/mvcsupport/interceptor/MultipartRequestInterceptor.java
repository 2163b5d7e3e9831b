/*
 * Checks the declared Content-Length of multipart requests against the configured limit and
 * answers 413 before any upload is read. Other requests pass unchecked.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import java.io.IOException;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Rejects multipart requests larger than the upload limit (setting lorlator.upload.maxBytes).
 */
@Component
public class MultipartRequestInterceptor extends AbstractInterceptor {

    static final String MAX_BYTES = "lorlator.upload.maxBytes";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        if (ServletFileUpload.isMultipartContent(request)) {
            // The default is 100 * 1024 * 1024 = 104,857,600 bytes. A request of unknown length
            // reports -1 and so passes this check.
            int max = cm.getConfiguration().getInt(MAX_BYTES, 100 * 1024 * 1024);
            if (request.getContentLengthLong() > max) {
                response.sendError(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE);
                return false;
            }
        }
        return true;
    }
}
