package com.lorlator.appl.catalog.entry;

import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Turns a row holding the code of an enrollment policy (first column) into the loaded policy,
 * attached to the context of the caller.
 */
final class PolicyRowMapper implements RowMapper<EnrollmentPolicy> {
    private final UserContext userContext;
    private final ContextManager contextManager;
    private final Connection connection;

    /**
     * The connection is held for the life of the mapper and must stay open while rows are mapped.
     */
    PolicyRowMapper(UserContext userContext, ContextManager contextManager, Connection connection) {
        this.userContext = userContext;
        this.contextManager = contextManager;
        this.connection = connection;
    }

    @Override
    public EnrollmentPolicy mapRow(ResultSet rs) throws SQLException {
        // Each mapped row runs a further load on the held connection.
        EnrollmentPolicy policy = new EnrollmentPolicy(rs.getString(1), userContext);
        policy.attachContext(contextManager);
        policy.sqlLoad(connection);
        return policy;
    }
}
