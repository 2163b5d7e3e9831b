package com.lorlator.appl.transcript;

import com.lorlator.appl.enablement.ChargeItem;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class TranscriptFilter {

    private Object appContext;
    private Connection cnx;
    private Object user;
    private boolean shared;

    public TranscriptFilter(Object appContext, Connection cnx, Object user, boolean shared) {
        this.appContext = appContext;
        this.cnx = cnx;
        this.user = user;
        this.shared = shared;
    }

    public TranscriptFilter() {
    }

    /**
     * The active items of the mode and flag given whose display id is the given one; items without a
     * display id count for every display.
     */
    public Collection<ChargeItem> filter(Collection<ChargeItem> items, String displayId, boolean flagged, String mode) {
        // A new list is built; the collection passed in is not modified.
        List<ChargeItem> result = new ArrayList<>();
        for (ChargeItem item : items) {
            // Mode is compared with Objects.equals, so a null mode matches only items whose mode
            // is null.
            if (item.isInactive() || item.isFlagged() != flagged || !Objects.equals(item.getMode(), mode)) {
                continue;
            }
            // A null display id on either side matches any item.
            if (item.getDisplayId() == null || displayId == null || item.getDisplayId().equals(displayId)) {
                result.add(item);
            }
        }
        return result;
    }
}
