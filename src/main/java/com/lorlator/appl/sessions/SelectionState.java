package com.lorlator.appl.sessions;

import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.tree.NodeEntry;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * How a catalog entry offers itself for selection at a date: whether it is shown, whether it can be acted on,
 * and how many seats are left (9999 when unlimited).
 */
public class SelectionState {
    /** The seat count of an entry without a seat limit. */
    public static final int UNLIMITED = 9999;

    private final boolean actionable;
    private final boolean forced;
    private final int availableSeats;
    private boolean visible;

    /** The state of a learning program entry: seats are those of the scarcest session below it. */
    public SelectionState(boolean previewMode, Object plan, LearningSession session, NodeEntry<CatalogEntry> entry,
            Timestamp bindingDate, boolean candidate, AllocationCalculator cart, boolean showOption, boolean showFlag) {
        List<CourseSession> sessions = new ArrayList<>();
        collectSessions(entry, sessions);
        // Starting at UNLIMITED means a program with no sessions, or no cart, shows 9999. Each
        // session can only lower it.
        int seats = UNLIMITED;
        for (CourseSession s : sessions) {
            seats = Math.min(seats, seatsOf(s, cart));
        }
        this.availableSeats = seats;
        // Visible when an option forces it, in preview, for a candidate, or while the session has
        // no end or ends after the binding date.
        this.visible = showOption || previewMode || candidate || (session != null && session.getDates() != null
                && (session.getDates().end.orNull() == null || ((java.util.Date) session.getDates().end.get()).after(bindingDate)));
        // Preview makes a visible entry actionable even with no seats left.
        this.actionable = visible && (previewMode || seats > 0);
        // Here the forced flag comes from showFlag; the session constructor takes it from
        // candidate.
        this.forced = showFlag;
    }

    /** The state of a session entry. */
    public SelectionState(CourseSession session, Timestamp bindingDate, boolean candidate, boolean showOption,
            AllocationCalculator cart, boolean allowed) {
        this.availableSeats = seatsOf(session, cart);
        Timestamp end = session.getEnrollmentPeriod().end.orNull();
        // Open through the end of the enrolment period: an end equal to the binding date still
        // counts as open.
        boolean open = end == null || !end.before(bindingDate);
        this.visible = showOption || candidate || open;
        // There is no preview override here. Acting needs permission, an open period and at least
        // one free seat.
        this.actionable = allowed && open && availableSeats > 0;
        this.forced = candidate;
    }

    private static void collectSessions(NodeEntry<CatalogEntry> entry, List<CourseSession> sessions) {
        if (entry == null) {
            return;
        }
        if (entry.value != null && entry.value.getItem() instanceof CourseSession) {
            sessions.add((CourseSession) entry.value.getItem());
        }
        if (entry.children != null) {
            for (NodeEntry<CatalogEntry> child : entry.children) {
                collectSessions(child, sessions);
            }
        }
    }

    private static int seatsOf(CourseSession session, AllocationCalculator cart) {
        // Without a cart or a session, the seat count is taken as unlimited.
        return cart == null || session == null ? UNLIMITED : session.getRemainingSeats(cart);
    }

    public boolean isActionable() {
        return actionable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Whether the entry is shown even when it would otherwise be hidden. */
    public boolean isForced() {
        return forced;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }
}
