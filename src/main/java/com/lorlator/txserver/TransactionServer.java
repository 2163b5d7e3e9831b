/*
 * Serves transactions over HTTP. At init it reads the registration list from the class path,
 * builds one container per registered code and starts the task scheduler. Each request is then
 * routed by the first segment of its path to that code's container, with the user's session bound
 * for the call. Registrations stay fixed after init, while containers sit in a concurrent map and
 * may be created on demand when init could not make one. destroy clears the containers' executors,
 * stops the timer and shuts the context down.
 */
package com.lorlator.txserver;

import com.lorlator.core.ContextManager;
import com.lorlator.core.scheduling.TaskScheduler;
import com.lorlator.transaction.Transaction;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet that serves the transactions: it holds one {@link TransactionContainer} per transaction code and
 * hands each request for a code (the path /tx/&lt;code&gt;) to that container.
 *
 * <p>The codes and their implementation classes are listed in {@value #REGISTRY} on the class path.</p>
 */
public class TransactionServer extends HttpServlet {

  private static final long serialVersionUID = 1L;

  /** The registration list: code=implementation class[,flag...]. */
  public static final String REGISTRY = "transactions.properties";

  /**
   * A registered transaction: its implementation class and flags.
   */
  static final class Registration {
    final String code;
    final Class<?> txClass;
    final Set<String> flags;

    Registration(final String code, final Class<?> txClass, final Set<String> flags) {
      this.code = code;
      this.txClass = txClass;
      this.flags = flags;
    }

    /**
     * The flags become the container's switches by name, and a code is protected unless it carries
     * the public flag. Flags not named here are ignored.
     */
    TransactionContainer createContainer() {
      return new TransactionContainer(txClass, null, null, !flags.contains("public"), flags.contains("cacheable"),
          flags.contains("secure"), code, flags.contains("anonymous"), flags.contains("systemAccess"),
          flags.contains("sessionRequired"), code, flags.contains("noSession"), flags.contains("autoRefresh"), code,
          null, flags.contains("adminOnly"), null, false, false);
    }
  }

  /**
   * Filled once in init and only read after that; it keeps the order that loadRegistrations
   * produced.
   */
  private final Map<String, Registration> registrations = new LinkedHashMap<>();
  /**
   * Holds the containers by code. A code can be missing here when creating its container failed in
   * init, and service then tries again.
   */
  private final ConcurrentMap<String, TransactionContainer> containers = new ConcurrentHashMap<>();
  private transient ContextManager contextManager;
  private transient Timer timer;

  @Override
  public void init() throws ServletException {
    contextManager = ContextManager.getInstance();
    contextManager.init(getServletContext());
    // A daemon timer, so it does not keep the JVM alive; it is handed to every container call and
    // cancelled in destroy.
    timer = new Timer("TransactionServer", true);
    registrations.putAll(loadRegistrations());
    for (final Registration registration : registrations.values()) {
      try {
        // A LinkageError only skips this container, so one broken transaction does not stop the
        // servlet; the container is tried again on its first request.
        containers.put(registration.code, registration.createContainer());
      } catch (final LinkageError e) {
        log("The container of " + registration.code + " cannot be created: " + e);
      }
    }
    log("TransactionServer: " + registrations.size() + " transactions registered, " + containers.size()
        + " containers created");
    // A scheduler failure is logged and does not stop the servlet from starting.
    try {
      final TaskScheduler scheduler = contextManager.getTaskScheduler();
      scheduler.rescheduleAll();
      scheduler.start2();
    } catch (final LinkageError | RuntimeException e) {
      log("The task scheduler cannot start: " + e);
    }
  }

  /**
   * Reads the registration list; codes whose class is not in the build are left out.
   */
  static Map<String, Registration> loadRegistrations() throws ServletException {
    final Properties list = new Properties();
    try (InputStream in = TransactionServer.class.getClassLoader().getResourceAsStream(REGISTRY)) {
      if (in == null) {
        throw new ServletException(REGISTRY + " is not on the class path");
      }
      list.load(in);
    } catch (final IOException e) {
      throw new ServletException(REGISTRY + " cannot be read", e);
    }
    final Map<String, Registration> result = new LinkedHashMap<>();
    for (final String code : list.stringPropertyNames()) {
      // Each value is split at commas: the first part is the class name and the rest are trimmed
      // flags. For "Tx,public, cacheable" the flags are public and cacheable, and a value without
      // commas gives no flags.
      final String[] parts = list.getProperty(code).split(",");
      final Set<String> flags = new HashSet<>();
      for (final String flag : Arrays.asList(parts).subList(1, parts.length)) {
        flags.add(flag.trim());
      }
      try {
        // With initialize set to false the class is only loaded, so its static initializers don't
        // run here. Classes missing from the build are logged at info and skipped; classes that
        // are not transactions are logged at error.
        final Class<?> txClass = Class.forName(parts[0].trim(), false, TransactionServer.class.getClassLoader());
        if (!Transaction.class.isAssignableFrom(txClass)) {
          AppLogger.get().error(REGISTRY + ": " + parts[0] + " is no Transaction");
          continue;
        }
        // The code is trimmed for use as the key, and the flag set is made unmodifiable because
        // containers may be created from it later.
        result.put(code.trim(), new Registration(code.trim(), txClass, Collections.unmodifiableSet(flags)));
      } catch (final ClassNotFoundException | LinkageError e) {
        AppLogger.get().info(REGISTRY + ": " + code + " is not in the build (" + parts[0].trim() + ")");
      }
    }
    return result;
  }

  /**
   * The code a request names: the first segment of its path below the servlet.
   */
  static String codeOf(final HttpServletRequest request) {
    // getPathInfo is the path after the servlet mapping, and null or "/" gives no code. For
    // "/login/step2" end is 6 and the code is "login"; for "/login" all of the rest is taken.
    final String path = request.getPathInfo();
    if (path == null || path.length() < 2) {
      return null;
    }
    final int end = path.indexOf('/', 1);
    return path.substring(1, end < 0 ? path.length() : end);
  }

  @Override
  protected void service(final HttpServletRequest request, final HttpServletResponse response)
      throws ServletException, IOException {
    final String code = codeOf(request);
    // Only registered codes are served; an unknown or missing code gets a 404.
    final Registration registration = code == null ? null : registrations.get(code);
    if (registration == null) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND, "No transaction " + code);
      return;
    }
    try {
      TransactionContainer container = containers.get(code);
      if (container == null) {
        // computeIfAbsent lets concurrent first requests create only one container for the code.
        container = containers.computeIfAbsent(code, c -> registration.createContainer());
      }
      // The session is bound for the container call and unbound in finally, even when the call
      // throws.
      contextManager.bindCurrentSession(contextManager.getUserSession(request));
      try {
        container.service(request, response, contextManager, timer);
      } finally {
        contextManager.unbindCurrentSession();
      }
    } catch (final LinkageError e) {
      AppLogger.get().log(LogLevel.ERROR, "Transaction " + code + " cannot run", e);
      if (!response.isCommitted()) {
        response.reset();
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        response.setContentType("text/plain; charset=UTF-8");
        response.getWriter().println("The transaction " + code + " cannot run: " + e);
      }
    }
  }

  @Override
  public void destroy() {
    // The executors are cleared before the map is emptied. The timer and context are checked for
    // null because destroy can run after a failed init.
    for (final TransactionContainer container : containers.values()) {
      container.clearExecutor();
    }
    containers.clear();
    if (timer != null) {
      timer.cancel();
    }
    if (contextManager != null) {
      contextManager.destroy();
    }
  }
}
