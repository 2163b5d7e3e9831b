package com.lorlator.view.organization;

import com.lorlator.appl.organization.Organization2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Span;

/** The domains (organisations that scope objects) as the views show them. */
public class DomainManager {
	private final ContextManager context;

	public DomainManager(ContextManager context) {
		this.context = context;
	}

	/** The domain with the id; null when there is none. */
	public Organization2 getDomain(String id) {
		final Connection connection = context.getConnection();
		// The connection is released in finally, so it goes back even when the lookup throws.
		try {
			return Organization2.find(context, connection, id);
		} finally {
			context.releaseConnection(connection);
		}
	}

	/** The name of the domain, with its code in front when withCode; empty for an unknown domain. */
	public Element renderDomain(String id, boolean withCode) {
		// A null id skips the lookup and never takes a connection.
		final Organization2 domain = id == null ? null : getDomain(id);
		String name = "";
		if (domain != null) {
			// An empty code is left out rather than leaving a leading space. For example, code
			// "HR" and name "Staff" give "HR Staff".
			name = withCode && domain.getCode() != null && !domain.getCode().isEmpty()
					? domain.getCode() + " " + domain.getDisplayName()
					: domain.getDisplayName();
		}
		// The name is escaped, so markup in it shows as text.
		final Span span = new Span(StringEscapeUtils.escapeHtml4(name));
		span.setClass("domain");
		return span;
	}
}
