package com.lorlator.core;

import com.google.common.base.Optional;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.user.User2;
import com.lorlator.checkout.steps.PaymentStepHandler;
import com.lorlator.screen.Layout;
import com.lorlator.util.MessageBundle;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The state of one user's session: who is logged in (nobody for an anonymous session), the locale, where the
 * requests come from and when the session was last used.
 */
public class UserSession implements Serializable {

  private static final long serialVersionUID = 1L;

  /** The name of the resource bundle with the texts of the pages. */
  public static final String BUNDLE_NAME = "messages";

  /** The HTTP session attribute that holds the user session. */
  public static final String ATTRIBUTE = UserSession.class.getName();

  private static volatile boolean resetAfterSync;

  private final transient User2 user;
  private final transient AccessRights accessRights;
  private final boolean system;
  private final String sessionId;
  private final String userId;
  private final String loginName;
  private Locale locale;
  private final transient Layout layout = new Layout();
  private String remoteAddress;
  private String userAgentHash;
  private long lastAccessTime = System.currentTimeMillis();
  private final long authenticationTime = System.currentTimeMillis();
  private boolean redirectRequired;
  private boolean pendingConfirmation;
  private boolean externallyAuthenticated;
  private boolean syncHandled;
  private String courseId;
  private String syncCourseId;
  private final List<String> messages = new ArrayList<>();
  private final Set<String> courseDrafts = new HashSet<>();
  public final Set<String> expandedNodes = new HashSet<>();
  private transient PaymentStepHandler transactionHandler;
  private String testKey;
  private boolean compactView;
  private final byte[] signingKey = randomKey();
  private transient PendingEnrollment enrollmentContext;

  /**
   * @param user the logged in user, null for an anonymous session
   * @param accessRights what the user may do
   * @param system true for a session the system itself works in (tasks, reports)
   * @param locale the session's locale
   */
  public UserSession(final User2 user, final AccessRights accessRights, final boolean system, final Locale locale) {
    this(UUID.randomUUID().toString(), user, accessRights, system, locale);
  }

  UserSession(final String sessionId, final User2 user, final AccessRights accessRights, final boolean system,
      final Locale locale) {
    this.sessionId = sessionId;
    this.user = user;
    this.accessRights = accessRights;
    this.system = system;
    this.userId = user == null ? null : user.getId();
    this.loginName = user == null ? null : user.getLoginId();
    this.locale = locale == null ? Locale.getDefault() : locale;
  }

  private static byte[] randomKey() {
    final byte[] key = new byte[32];
    new SecureRandom().nextBytes(key);
    return key;
  }

  public static boolean isResetAfterSync() {
    return resetAfterSync;
  }

  public static void setResetAfterSync(final boolean reset) {
    resetAfterSync = reset;
  }

  public User2 getUser() {
    return user;
  }

  public AccessRights getAccessRights() {
    return accessRights;
  }

  /** The access rights of the user, as {@link #getAccessRights()}. */
  public AccessRights getPermissions() {
    return accessRights;
  }

  public boolean isSystem() {
    return system;
  }

  public boolean isAuthenticated() {
    return user != null;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getUserId() {
    return userId;
  }

  public String getLoginName() {
    return loginName;
  }

  public String getLoginUserId() {
    return userId;
  }

  public Optional<String> getLoginId() {
    return Optional.fromNullable(loginName);
  }

  public String getUserName() {
    return loginName;
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(final Locale locale) {
    this.locale = locale;
  }

  public Layout getLayout() {
    return layout;
  }

  /**
   * The texts of the pages in the session's locale; a key without a text reads as the key.
   */
  public MessageBundle getBundle() {
    return new MessageBundle(locale, ContextManager.getCreated());
  }

  public ResourceBundle getResourceBundle() {
    return getBundle();
  }

  public String getRemoteAddress() {
    return remoteAddress;
  }

  public void setRemoteAddress(final String remoteAddress) {
    this.remoteAddress = remoteAddress;
  }

  public String getUserAgentHash() {
    return userAgentHash;
  }

  public void setUserAgentHash(final String userAgentHash) {
    this.userAgentHash = userAgentHash;
  }

  public long getLastAccessTime() {
    return lastAccessTime;
  }

  /**
   * Marks the session as used now.
   */
  public void touch() {
    lastAccessTime = System.currentTimeMillis();
  }

  public long getAuthenticationTime() {
    return authenticationTime;
  }

  public boolean isRedirectRequired() {
    return redirectRequired;
  }

  public void setRedirectRequired(final boolean redirectRequired) {
    this.redirectRequired = redirectRequired;
  }

  public boolean hasPendingConfirmation() {
    return pendingConfirmation;
  }

  public void setPendingConfirmation(final boolean pendingConfirmation) {
    this.pendingConfirmation = pendingConfirmation;
  }

  public boolean isExternalLogin() {
    return externallyAuthenticated;
  }

  public void setExternallyAuthenticated(final boolean externallyAuthenticated) {
    this.externallyAuthenticated = externallyAuthenticated;
  }

  public void setSyncHandled(final boolean syncHandled) {
    this.syncHandled = syncHandled;
  }

  public boolean isSyncHandled() {
    return syncHandled;
  }

  public void setCourseId(final String courseId) {
    this.courseId = courseId;
  }

  public String getCourseId() {
    return courseId;
  }

  public void setSyncCourseId(final String syncCourseId) {
    this.syncCourseId = syncCourseId;
  }

  public String getSyncCourseId() {
    return syncCourseId;
  }

  /**
   * Keeps a message to show to the user on the next page.
   */
  public void addMessage(final String message) {
    synchronized (messages) {
      messages.add(message);
    }
  }

  /**
   * Returns the kept messages and forgets them.
   */
  public List<String> takeMessages() {
    synchronized (messages) {
      final List<String> result = new ArrayList<>(messages);
      messages.clear();
      return Collections.unmodifiableList(result);
    }
  }

  /**
   * The ids of the courses the user has unsaved drafts of.
   */
  public Set<String> getCourseDrafts() {
    return courseDrafts;
  }

  /** The key of the test session the user is taking (see ContextManager.getSessionRegistry()). */
  public String getTestKey() {
    return testKey;
  }

  public void setTestKey(final String testKey) {
    this.testKey = testKey;
  }

  /** Whether pages are shown in their compact form. */
  public boolean isCompactView() {
    return compactView;
  }

  public void setCompactView(final boolean compactView) {
    this.compactView = compactView;
  }

  /**
   * The id with a signature of this session (id:HMAC-SHA256 in hex), so that an id passed through the client cannot
   * be changed unnoticed.
   */
  public String signId(final String id) {
    try {
      final Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
      final StringBuilder signed = new StringBuilder(id).append(':');
      for (final byte b : mac.doFinal(id.getBytes(StandardCharsets.UTF_8))) {
        signed.append(String.format("%02x", b));
      }
      return signed.toString();
    } catch (final GeneralSecurityException e) {
      throw new IllegalStateException("HmacSHA256 is not available", e);
    }
  }

  /** The checkout the user is going through; null when none. */
  public PaymentStepHandler getTransactionHandler() {
    return transactionHandler;
  }

  public void setTransactionHandler(final PaymentStepHandler transactionHandler) {
    this.transactionHandler = transactionHandler;
  }

  /** The enrollment the user has begun and not yet confirmed. */
  public synchronized PendingEnrollment getEnrollmentContext() {
    if (enrollmentContext == null) {
      enrollmentContext = new PendingEnrollment();
    }
    return enrollmentContext;
  }

  /** Holds the enrollment (an EnrollmentState) a user has begun and not yet confirmed. */
  public static final class PendingEnrollment {
    private Object pendingEnrollment;

    @SuppressWarnings("unchecked")
    public synchronized <T> T getPendingEnrollment() {
      return (T) pendingEnrollment;
    }

    public synchronized void setPendingEnrollment(final Object pendingEnrollment) {
      this.pendingEnrollment = pendingEnrollment;
    }
  }
}
