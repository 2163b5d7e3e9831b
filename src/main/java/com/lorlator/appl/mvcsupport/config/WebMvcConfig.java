package com.lorlator.appl.mvcsupport.config;

import com.lorlator.core.ContextManager;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * Turns on Spring MVC for the dispatcher servlet; the interceptors are added by WebMvcInterceptorConfig.
 */
@Configuration
@EnableWebMvc
public class WebMvcConfig {

    /** Setting holding the label of the build. */
    public static final String BUILD_LABEL = "lorlator.build.label";

    /** The build label when the server runs in debug (development) mode, else null. */
    public static String getBuildLabel() {
        ContextManager cm = ContextManager.getInstance();
        // Null while the context manager is not yet set up or outside debug mode; the property is
        // then never read.
        if (cm == null || !cm.isDebugMode()) {
            return null;
        }
        return cm.getConfiguration().getProperty(BUILD_LABEL, null);
    }
}
