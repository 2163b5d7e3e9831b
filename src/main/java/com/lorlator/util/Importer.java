package com.lorlator.util;

import com.lorlator.net.Response2;

/**
 * Takes data from outside (a request, a file) into the application. Implementations offer
 * one of the two methods; each hands on to the other.
 */
public interface Importer {
    /**
     * An implementation overrides this or importData, since each default only calls the other.
     */
    default Response2 handle(Object request) {
        return importData(request);
    }

    default Response2 importData(Object data) {
        return handle(data);
    }
}
