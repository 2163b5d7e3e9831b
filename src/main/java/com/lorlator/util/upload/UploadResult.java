package com.lorlator.util.upload;

import java.util.ArrayList;
import java.util.List;

/** The outcome of storing an upload: the errors met (none when it went well). */
public class UploadResult {
    /**
     * Never null and never replaced; empty means the upload went well.
     */
    private final List<String> errors = new ArrayList<>();

    /** The errors; callers add to this list. */
    public List<String> getErrors() {
        return errors;
    }
}
