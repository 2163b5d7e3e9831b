/*
 * Holds one course page and builds such records from JDBC rows. mapRow reads seven columns by
 * position into a new PageRecord, converting codes through Feature.fromCode and PageRole.fromCode.
 * The AbstractHomeTx flags decide which of two role columns supplies the role. Location and
 * timestamp are set only through their setters.
 */
package com.lorlator.tx.home;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.PageRole;
import com.lorlator.hierarchy.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class PageRecord  implements RowMapper<PageRecord> {

	private String code;
	private String name;
	private String url;
	private String description;
	private PageRole role;
	private Feature status;
	private String location;
	private Timestamp timestamp;
	
	public void setLocation(String location) {
		this.location = location;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getLocation() {
		return location;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setRole(PageRole role) {
		this.role = role;
	}
	
	public void setStatus(Feature status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}
	public String getCode() {
		return code;
	}
	
	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
	
	public PageRole getRole() {
		return role;
	}
	
	public Feature getStatus() {
		return status;
	}
	
	/**
	 * Uses none of this instance's fields, so any PageRecord can serve as the mapper.
	 */
	@Override
	public PageRecord mapRow(ResultSet rs) throws SQLException {
		
		PageRecord record = new PageRecord();
		String[] flags = AbstractHomeTx.getFlags();
		
		// JDBC columns start at 1 and each read post-increments the counter, so the call order
		// fixes the layout: code, name, url, description, status, then two role codes.
		int itemCount = 1;
		
		record.setCode(rs.getString(itemCount++));
		record.setName(rs.getString(itemCount++));
		record.setUrl(rs.getString(itemCount++));
		record.setDescription(rs.getString(itemCount++));
		record.setStatus(Feature.fromCode(rs.getString(itemCount++)));
		
		String roleCode = rs.getString(itemCount++);
		
		String roleCodeSelect = rs.getString(itemCount++);
		
		// without flags the first role column wins; otherwise the second column overrides it
		if (roleCode != null) {
			record.setRole(PageRole.fromCode(roleCode));
			if (flags == null) {
				return record;
			}
		}
		
		// Also reached when the first role column is null, whatever the flags; e.g. columns "A"
		// and "B" give "B" when flags are set.
		record.setRole(PageRole.fromCode(roleCodeSelect));
		
		return record;
	}
	
	
}
