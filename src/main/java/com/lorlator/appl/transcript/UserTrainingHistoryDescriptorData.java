package com.lorlator.appl.transcript;

import com.lorlator.appl.course.CourseStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A user's training histories of one learning module, by language bundle id.
 */
public class UserTrainingHistoryDescriptorData {

    public final Map<String, HistoryDescriptor> map = new LinkedHashMap<>();

    public HistoryDescriptor getHistoryDescriptorByBundleId(String bundleId) {
        return map.get(bundleId);
    }

    /**
     * The best status over all bundles: a passed one when there is one, else the status of the given
     * bundle, else the first one found.
     */
    public CourseStatus getOverallStatus(String bundleId) {
        CourseStatus first = null;
        for (HistoryDescriptor h : map.values()) {
            // The first passed status in map order wins at once, even over the given bundle.
            if (CourseStatus.isPassed(h.status)) {
                return h.status;
            }
            if (first == null) {
                first = h.status;
            }
        }
        // The given bundle's status beats the first one found, even when it is null. With no
        // bundles at all, the result is null.
        HistoryDescriptor own = map.get(bundleId);
        return own != null ? own.status : first;
    }
}
