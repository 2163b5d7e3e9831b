/*
 * Reads and writes rows of the exchange_server table, mapping each row to ExchangeServerSettings
 * with one shared positional mapper over a shared column list. Lookups append their own WHERE and
 * ORDER BY to COLUMNS. Inserts and updates stamp the acting user and Clock.now(). isInUse counts
 * the calendar_sync rows that refer to a server.
 */
package com.lorlator.dao.exchange;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.appl.calendar.BasicServerSettings;
import com.lorlator.appl.calendar.ExchangeServerSettings;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.util.List;
import java.util.UUID;

/**
 * Data access for the Exchange servers that calendars are synchronised with.
 */
public class ExchangeServerDao {

  /**
   * The select order is the position order MAPPER reads, server_id as column 1 through version as
   * column 6, so adding or reordering columns here means changing MAPPER's indexes too.
   */
  private static final String COLUMNS = "SELECT server_id, name, auth_type, email, url, version FROM exchange_server";

  /**
   * Builds one BasicServerSettings per row, reading every field by column position.
   */
  private static final RowMapper<ExchangeServerSettings> MAPPER = rs -> BasicServerSettings.builder()
      .id(rs.getString(1)).name(rs.getString(2)).authType(rs.getString(3)).email(rs.getString(4))
      .url(rs.getString(5)).version(rs.getString(6)).build();

  private final Connection connection;

  public ExchangeServerDao(Connection connection) {
    this.connection = connection;
  }

  /** The server with the id, or null. */
  public ExchangeServerSettings getServer(String serverId) {
    return QueryRunner.queryForObject("ExchangeServerDao.getServer", connection, COLUMNS + " WHERE server_id = ?",
        MAPPER, new StringParam(serverId));
  }

  /** The servers whose name starts with the filter, or all servers without one. */
  public List<ExchangeServerSettings> getServers(String nameFilter) {
    // A null filter lists every server; otherwise the filter is a prefix, so "Ex" becomes the LIKE
    // pattern "Ex%", and any % or _ inside the filter also act as LIKE wildcards.
    if (nameFilter == null) {
      return QueryRunner.queryForList("ExchangeServerDao.getServers", connection, COLUMNS + " ORDER BY name", MAPPER);
    }
    return QueryRunner.queryForList("ExchangeServerDao.getServersByName", connection,
        COLUMNS + " WHERE name LIKE ? ORDER BY name", MAPPER, new StringParam(nameFilter + "%"));
  }

  /** Whether any calendar uses the server. */
  public boolean isInUse(String serverId) {
    // ConnectionMode.COUNT takes the mapper's place to read the count. A null result counts as not
    // in use, and any count above zero means at least one calendar_sync row names the server.
    Integer count = QueryRunner.queryForObject("ExchangeServerDao.isInUse", connection,
        "SELECT COUNT(*) FROM calendar_sync WHERE server_id = ?", ConnectionMode.COUNT, new StringParam(serverId));
    return count != null && count.intValue() > 0;
  }

  /** Adds the server, created by the user. */
  public int insert(ExchangeServerSettings settings, String userId) {
    // An id already set on the settings is kept; otherwise a random UUID string becomes the key.
    // The generated id is not set back on the settings object.
    String id = settings.getId() != null ? settings.getId() : UUID.randomUUID().toString();
    return QueryRunner.update("ExchangeServerDao.insert", connection,
        "INSERT INTO exchange_server (server_id, name, auth_type, email, url, version, created_by, created_on)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
        new StringParam(id), new StringParam(settings.getName()), new StringParam(settings.getAuthType()),
        new StringParam(settings.getEmail()), new StringParam(settings.getUrl()), new StringParam(settings.getVersion()),
        new StringParam(userId), new TimestampParam(Clock.now()));
  }

  /** Writes the server, changed by the user. */
  public int update(ExchangeServerSettings settings, String userId) {
    // All five descriptive columns are overwritten from the settings, not only the ones that
    // changed, and the row is chosen by settings.getId(); created_by and created_on are left as
    // they were.
    return QueryRunner.update("ExchangeServerDao.update", connection,
        "UPDATE exchange_server SET name = ?, auth_type = ?, email = ?, url = ?, version = ?, updated_by = ?,"
            + " updated_on = ? WHERE server_id = ?",
        new StringParam(settings.getName()), new StringParam(settings.getAuthType()), new StringParam(settings.getEmail()),
        new StringParam(settings.getUrl()), new StringParam(settings.getVersion()), new StringParam(userId),
        new TimestampParam(Clock.now()), new StringParam(settings.getId()));
  }

  /**
   * Deletes by the settings' id alone and does not call isInUse itself.
   */
  public int delete(ExchangeServerSettings settings) {
    return QueryRunner.update("ExchangeServerDao.delete", connection, "DELETE FROM exchange_server WHERE server_id = ?",
        new StringParam(settings.getId()));
  }
}
