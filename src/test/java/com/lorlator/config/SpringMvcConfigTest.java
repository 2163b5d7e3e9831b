package com.lorlator.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

class SpringMvcConfigTest {

  /** A servlet object answering the values of the map by method name; others answer their type's default. */
  private static <T> T proxy(final Class<T> type, final Map<String, Object> values) {
    return type.cast(Proxy.newProxyInstance(SpringMvcConfigTest.class.getClassLoader(), new Class<?>[] {type},
        (p, m, a) -> {
          if (values.containsKey(m.getName())) {
            final Object value = values.get(m.getName());
            return value instanceof Map && a != null && a.length == 1 ? ((Map<?, ?>) value).get(a[0]) : value;
          }
          final Class<?> r = m.getReturnType();
          return r == boolean.class ? false : r == int.class ? 0 : r == long.class ? 0L
              : r == Enumeration.class ? Collections.emptyEnumeration() : null;
        }));
  }

  /**
   * The DispatcherServlet of web.xml builds its context from SpringMvcConfig and scans appl.mvcsupport; the
   * interceptor configuration's class fails to initialise (its hidden string table is empty), so the servlet does
   * not start (documented in the README) and the container answers /api/ requests with an error.
   */
  @Test
  void dispatcherServletBuildsTheConfigUpToTheInterceptorConfiguration() {
    final ServletContext context = proxy(ServletContext.class, Map.of("getContextPath", "",
        "getClassLoader", SpringMvcConfigTest.class.getClassLoader(), "getMajorVersion", 4));
    final Map<String, Object> params = Map.of("contextClass", AnnotationConfigWebApplicationContext.class.getName(),
        "contextConfigLocation", SpringMvcConfig.class.getName());
    final DispatcherServlet servlet = new DispatcherServlet();
    Throwable failure = assertThrows(Exception.class, () -> servlet.init(proxy(ServletConfig.class,
        Map.of("getServletName", "dispatcher", "getServletContext", context, "getInitParameter", params,
            "getInitParameterNames", Collections.enumeration(params.keySet())))));
    while (!(failure instanceof ExceptionInInitializerError)) {
      failure = failure.getCause();
    }
    assertEquals("com.lorlator.appl.mvcsupport.config.WebMvcInterceptorConfig",
        failure.getCause().getStackTrace()[0].getClassName());
  }
}
