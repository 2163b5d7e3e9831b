/*
 * Keeps only the row's bookings that overlap the cell's range. Each is written as a div with its
 * short start and end time and its escaped name, styled by the row kind and linked when there is a
 * base URL and a booking id. Times use the given time zone and the bundle's locale.
 */
package com.lorlator.view.catalog.schedule.cell;

import com.lorlator.appl.resource.booking.Rule2;
import com.lorlator.util.DateRange;
import com.lorlator.view.catalog.schedule.DescendantTraversal;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;

/**
 * Renders one cell of the class schedule grid: the bookings of a row (resource, facility or
 * instructor) that fall in the cell's date range, each linked to its booking.
 */
public class CellRenderer {

	private final String linkBase;
	private final List<Rule2> entries;

	public CellRenderer(String linkBase, List<Rule2> entries) {
		this.linkBase = linkBase;
		this.entries = entries;
	}

	public Element render(TimeZone timeZone, ResourceBundle bundle, DateRange<Timestamp> range, DescendantTraversal kind) {
		ElementContainer cell = new ElementContainer();
		// Without loaded bookings the cell is an empty container, not null.
		if (entries == null) {
			return cell;
		}
		Locale locale = bundle != null ? bundle.getLocale() : Locale.getDefault();
		DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		if (timeZone != null) {
			time.setTimeZone(timeZone);
		}
		for (Rule2 entry : entries) {
			// Bookings without a start can't be placed in time and are skipped.
			if (entry.getStart() == null || !range.overlaps(new DateRange<Timestamp>(entry.getStart(), entry.getEnd()))) {
				continue;
			}
			StringBuilder text = new StringBuilder(time.format(entry.getStart()));
			if (entry.getEnd() != null) {
				text.append(" - ").append(time.format(entry.getEnd()));
			}
			text.append(' ').append(StringEscapeUtils.escapeHtml4(String.valueOf(entry.getName())));
			Div booking = new Div();
			// For example, kind INSTRUCTOR gives the class schedule-instructor.
			booking.setClass("schedule-" + kind.name().toLowerCase(Locale.ROOT));
			if (linkBase != null && !linkBase.isEmpty() && entry.getId() != null) {
				// Joins the id with & when the base already has a query, so base page?x=1 and id 7
				// give page?x=1&id=7.
				booking.addElement(new A(linkBase + (linkBase.contains("?") ? "&" : "?") + "id=" + entry.getId(), text.toString()));
			} else {
				booking.addElement(text.toString());
			}
			cell.addElement(booking);
		}
		return cell;
	}
}
