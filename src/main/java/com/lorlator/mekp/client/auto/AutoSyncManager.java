/*
 * Keeps one manager for each context manager. When sync runs, it reads the host address and the
 * sync user, collects the user's transcript ids from the course registry, and then posts three
 * requests in a fixed order: sync time, news, transcripts. Each answer goes to its requester
 * before the next request is sent. The sync time is recorded only when all three round trips
 * finish, and an IOException stops the sequence and is logged.
 */
package com.lorlator.mekp.client.auto;

import com.google.gson.Gson;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.mekp.client.MekpClientSyncManager;
import com.lorlator.mekp.client.TranscriptSyncHistoryManager;
import com.lorlator.mekp.client.requestor.BaseRequester;
import com.lorlator.mekp.client.requestor.DownloadNewsRequester;
import com.lorlator.mekp.client.requestor.DownloadTranscriptsRequester;
import com.lorlator.mekp.client.requestor.InitSyncTimeRequester;
import com.lorlator.mekp.common.messages.ResponseMessage;
import com.lorlator.util.logging.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Synchronizes the data of a user of an offline client with the host when the user opens a course:
 * the sync time, the news and the user's transcript records. The requests go as JSON by HTTP POST to
 * the host's address, the setting lorlator.mekp.hostUrl; without it the installation is no offline
 * client and nothing is synchronized.
 */
public final class AutoSyncManager {
  private static final String QUEUE = "auto";
  private static final Gson GSON = new Gson();
  /**
   * computeIfAbsent creates at most one manager per context manager, even when threads race. Every
   * sync of that context therefore shares the same transcript history.
   */
  private static final Map<ContextManager, AutoSyncManager> INSTANCES = new ConcurrentHashMap<>();

  private final ContextManager contextManager;
  private final TranscriptSyncHistoryManager history = new TranscriptSyncHistoryManager();

  private AutoSyncManager(ContextManager contextManager) {
    this.contextManager = contextManager;
  }

  public static AutoSyncManager getInstance(ContextManager contextManager) {
    return INSTANCES.computeIfAbsent(contextManager, AutoSyncManager::new);
  }

  /** Synchronizes the data of the session's sync user with the host. */
  public void sync(UserSession userSession, CourseRegistry registry) {
    String hostUrl = contextManager.getConfiguration().getProperty("lorlator.mekp.hostUrl");
    String userId = userSession.getSyncUserId();
    if (hostUrl == null || hostUrl.trim().isEmpty() || userId == null) {
      return;
    }
    // The user id is the key here. getLastSyncTime returns Timestamp(0) for an id with no entry,
    // so a time of 0 marks the first sync ever, which the first requester is told.
    boolean initialSync = MekpClientSyncManager.getLastSyncTime(contextManager, userId).getTime() == 0;
    // The transcript ids are read from the database here, before anything is posted. A null
    // registry gives an empty list.
    List<BaseRequester<?>> requesters = Arrays.asList(
        new InitSyncTimeRequester(contextManager, userId, QUEUE, initialSync),
        new DownloadNewsRequester(contextManager, userId, QUEUE),
        new DownloadTranscriptsRequester(contextManager, userId, QUEUE, transcriptIds(registry), history));
    try {
      // Each request is sent only after the previous answer has been handled, so an exception
      // stops all the requests after it.
      for (BaseRequester<?> requester : requesters) {
        requester.handleResponse(post(hostUrl.trim(), GSON.toJson(requester.createRequest())));
      }
      // This is reached only when every answer was handled without an IOException. After a failed
      // round the old time stays, and if no time was ever recorded, the next sync counts as the
      // first one again.
      MekpClientSyncManager.recordSync(userId);
    } catch (IOException e) {
      AppLogger.getLogger().error("Synchronization with " + hostUrl + " failed: " + e);
    }
  }

  private List<String> transcriptIds(CourseRegistry registry) {
    List<String> ids = new ArrayList<>();
    if (registry == null) {
      return ids;
    }
    // The connection is released in the finally block even when listItems throws. Items with a
    // null key are left out.
    Connection connection = contextManager.getConnection();
    try {
      for (Enrollment item : registry.listItems(connection, false)) {
        if (item.key != null) {
          ids.add(item.key);
        }
      }
    } finally {
      contextManager.releaseConnection(connection);
    }
    return ids;
  }

  private static ResponseMessage post(String hostUrl, String body) throws IOException {
    HttpURLConnection http = (HttpURLConnection) new URL(hostUrl).openConnection();
    try {
      http.setRequestMethod("POST");
      http.setDoOutput(true);
      // The connect timeout is 30 seconds and the read timeout is 120 seconds. Any status other
      // than 200 becomes an IOException, which sync logs, and it then skips recordSync.
      http.setConnectTimeout(30000);
      http.setReadTimeout(120000);
      http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      try (OutputStream out = http.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
      if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("host answered " + http.getResponseCode());
      }
      try (InputStream in = http.getInputStream()) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return ResponseMessage.parse(buffer.toString(StandardCharsets.UTF_8));
      }
    } finally {
      http.disconnect();
    }
  }
}
