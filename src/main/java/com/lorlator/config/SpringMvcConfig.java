package com.lorlator.config;

import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.txserver.TransactionContextImpl;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.web.context.annotation.RequestScope;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * The Spring MVC application of the DispatcherServlet (web.xml): the interceptors and configuration of
 * appl.mvcsupport and the services of api.rest, with the application's context and the context of the current
 * request as beans. The scanned beans are created when first used, so that a bean that cannot be created (such as
 * one whose class fails to initialise) fails only the requests that need it.
 */
@Configuration
@EnableWebMvc
@ComponentScan(basePackages = {"com.lorlator.appl.mvcsupport", "com.lorlator.api.rest"}, lazyInit = true)
public class SpringMvcConfig {

  // Every injection gets the single ContextManager instance.
  @Bean
  public ContextManager contextManager() {
    return ContextManager.getInstance();
  }

  /**
   * The transaction context of the request being served; its database connection is given back when the request
   * ends.
   */
  @Bean(destroyMethod = "close")
  @RequestScope(proxyMode = ScopedProxyMode.INTERFACES)
  public TransactionContext transactionContext(final ContextManager contextManager) {
    // Fails outside a servlet request, since currentRequestAttributes throws IllegalStateException
    // when no request is bound.
    final ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
    final HttpServletRequest request = attributes.getRequest();
    UserSession session = contextManager.getUserSession(request);
    // A request with no user session gets an anonymous one. getSession(true) creates the HTTP
    // session if needed.
    if (session == null) {
      session = contextManager.getSessionFactory().anonymousSession(contextManager, request.getSession(true));
    }
    // With proxyMode INTERFACES, singletons get a proxy that resolves to this per-request
    // instance, so inject it as TransactionContext.
    return new TransactionContextImpl(null, request, attributes.getResponse(), contextManager, session);
  }
}
