package com.lorlator.appl.catalog;

import com.lorlator.appl.Amount;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * A module or one of its sessions whose charge the details of a module show.
 */
public interface LinkedModuleRef {

	/** The amount charged for it, or null. */
	Amount resolveAmount(ContextManager contextManager, Connection connection);
}
