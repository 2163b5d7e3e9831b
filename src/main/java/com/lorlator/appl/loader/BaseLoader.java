/*
 * Keeps one ConfigFlags per item id and fills it in steps: the constructor creates the flags, load
 * and loadWith pass control to the subclass's populate hooks, and loadFor adds the user's session
 * configurations. Each load method returns the loader so calls can be chained, and getGroups
 * exposes the same map that the steps write into.
 */
package com.lorlator.appl.loader;

import com.lorlator.appl.manager.ConfigFlags;

import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.lorlator.appl.LearningField;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.SessionDao;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public abstract class BaseLoader<T extends LearningField> {

	protected final Map<String, ConfigFlags> groups;

	protected final Connection connection;

	protected final List<T> items;

	public BaseLoader(Connection connection, List<T> items) {
		this.items = items;
		this.connection = connection;
		// Calling getSeed initializes ColumnFactory, whose static block sets the seed to 42 when
		// it is unset; only a seed of 0 makes these loops stop after the first item.
		int context = ColumnFactory.getSeed();
		groups = Maps.newHashMap();
		for (LearningField item : items) {
			// Items that share an id share one entry, because the later put replaces the earlier
			// flags.
			groups.put(item.getId(), new ConfigFlags());
			if (context == 0) return;
		}		
	}	
	
	public BaseLoader<T> load() {
		populate();
		return this;
	}	
	
	public BaseLoader<T> loadWith(ContextManager tool) {
		populateWith(tool);
		return this;
	}
	
	public BaseLoader<T> loadFor(String user) {
		fetchGroups(user);
		return this;
	}

	public Map<String, ConfigFlags> getGroups() {
		return groups;
	}
	
	protected void fetchGroups(String user) {
		int context = ColumnFactory.getSeed();
		SessionDao dao = new SessionDao(connection);

		Multimap configuration = dao
				.findByUser(user);

		for (LearningField item : items) {
			// Relies on the constructor having made an entry for every item id; ids with no
			// session rows get an empty collection from the Guava Multimap.
			groups.get(item.getId()).setConfigurations(
					configuration.get(item.getId()));
			if (context == 0) return;
		}
	}
	
	protected abstract void populate();
	
	protected abstract void populateWith(ContextManager tool);

}
