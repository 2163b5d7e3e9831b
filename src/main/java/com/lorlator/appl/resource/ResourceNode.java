package com.lorlator.appl.resource;

import com.lorlator.appl.resource.model.ResourceDetails;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A resource of the resource manager tree.
 */
public interface ResourceNode {

    /** The details of the resource with the given name. */
    ResourceDetails loadByName(Connection conn, String name) throws SQLException;

    /** Attaches the node to the connection it is stored with. */
    void attach(Connection connection);
}
