/*
 * Registers the application's Spring MVC handler interceptors in one fixed order, so every request
 * passes through them in that sequence. Each interceptor is an injected bean held in a field, and
 * addInterceptors adds them to the registry. The profile-completion and audit-record interceptors
 * are added only when their settings are on at configuration time. A static block builds the
 * setting string once at class initialization, and addInterceptors stores it as the page label
 * when a build label is available.
 */
package com.lorlator.appl.mvcsupport.config;

import com.lorlator.appl.mvcsupport.interceptor.ActivityStatisticsInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.AuditRecordInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.BackgroundTaskRequestSourceInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.BroadcastInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.ChangePasswordInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.ConnectionPoolStatusCheckInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.CsrfTokenInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.DatabaseLoggingInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.EnsureContextManagerReadyInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.MaxTimeSinceAuthenticationVerifyInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.MultipartRequestInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.ProfileCompletionInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.ResponseHeaderInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.SecureProtocolRedirectInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.SqlLoggingInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.SystemStatisticsInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.TermsOfUseInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.TransactionAvailabilityCheckInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.UnsafeTransactionCheckInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.UserAccessLevelValidationInterceptor;
import com.lorlator.appl.mvcsupport.interceptor.UserSessionLastAccessedTimeInterceptor;
import com.lorlator.core.ContextManager;
import com.lorlator.view.PageContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * Spring treats this as a configuration class and calls addInterceptors while building the MVC
 * setup, so the chain it produces stays fixed after that.
 */
@Configuration
public class WebMvcInterceptorConfig extends WebMvcConfigurerAdapter {

    @Autowired  private SystemStatisticsInterceptor       systemStatisticsInterceptor;
    @Autowired  private BroadcastInterceptor              broadcastInterceptor;
    @Autowired  private UserSessionLastAccessedTimeInterceptor  userSessionLastAccessedTimeInterceptor;
    @Autowired  private AuditRecordInterceptor            auditRecordInterceptor;                  //conditionally enabled if auditing enabled
    @Autowired  private CsrfTokenInterceptor              csrfTokenInterceptor;
    @Autowired  private ActivityStatisticsInterceptor     activityStatisticsInterceptor;
    @Autowired  private TermsOfUseInterceptor             termsOfUseInterceptor;
    @Autowired  private ChangePasswordInterceptor         changePasswordInterceptor;
    @Autowired  private ProfileCompletionInterceptor         profileCompletionInterceptor;
    @Autowired  private SecureProtocolRedirectInterceptor secureProtocolRedirectInterceptor;
    @Autowired  private ResponseHeaderInterceptor         responseHeaderInterceptor;
    @Autowired  private UnsafeTransactionCheckInterceptor unsafeTransactionCheckInterceptor;
    @Autowired  private MaxTimeSinceAuthenticationVerifyInterceptor maxTimeSinceAuthenticationVerifyInterceptor;
    @Autowired  private UserAccessLevelValidationInterceptor userAccessLevelValidationInterceptor;
    @Autowired  private MultipartRequestInterceptor       multipartRequestInterceptor;
    @Autowired  private SqlLoggingInterceptor             sqlLoggingInterceptor;
    @Autowired  private BackgroundTaskRequestSourceInterceptor backgroundTaskRequestSourceInterceptor;
    @Autowired  private  EnsureContextManagerReadyInterceptor    ensureContextManagerReadyInterceptor;
    @Autowired  private TransactionAvailabilityCheckInterceptor transactionAvailabilityCheckInterceptor;
    @Autowired  private ConnectionPoolStatusCheckInterceptor connectionPoolStatusCheckInterceptor;
    @Autowired private DatabaseLoggingInterceptor databaseLoggingInterceptor;




    /**
     * Spring runs preHandle in registration order and postHandle and afterCompletion in reverse
     * order, so the order of the calls below is the order the checks run on each request.
     */
    @Override
    public void  addInterceptors(InterceptorRegistry registry)
    {

        // These two are registered first, so their preHandle runs before every other
        // interceptor's, and a false return from either one keeps the later ones from running.
        registry.addInterceptor(ensureContextManagerReadyInterceptor);
        registry.addInterceptor(transactionAvailabilityCheckInterceptor);

        registry.addInterceptor(connectionPoolStatusCheckInterceptor);
        registry.addInterceptor(backgroundTaskRequestSourceInterceptor);
        // The build label is read once here but is only checked after all the interceptors are
        // registered.
        String buildLabelIfDevelopment = WebMvcConfig.getBuildLabel();

        registry.addInterceptor(sqlLoggingInterceptor);
        registry.addInterceptor(userAccessLevelValidationInterceptor);

        registry.addInterceptor(multipartRequestInterceptor);
        registry.addInterceptor(databaseLoggingInterceptor);
        registry.addInterceptor(maxTimeSinceAuthenticationVerifyInterceptor);
        registry.addInterceptor(unsafeTransactionCheckInterceptor);
        registry.addInterceptor(responseHeaderInterceptor);
        registry.addInterceptor(secureProtocolRedirectInterceptor);
        registry.addInterceptor(termsOfUseInterceptor);
        registry.addInterceptor(changePasswordInterceptor);
        // The setting is evaluated once, not per request: if profile completion becomes required
        // later, this interceptor stays out of the chain until the configuration runs again.
        addProfileCompletionInterceptorIfNeeded(registry);
        registry.addInterceptor(userSessionLastAccessedTimeInterceptor);            //always enabled
        // The same one-time check applies here: when auditing is off at this moment, the audit
        // interceptor is left out of the chain.
        addAuditRecordInterceptorIfNeeded(registry);
        registry.addInterceptor(csrfTokenInterceptor);
        registry.addInterceptor(activityStatisticsInterceptor);
        registry.addInterceptor(systemStatisticsInterceptor);
        registry.addInterceptor(broadcastInterceptor);
        // When a build label is returned, the statically built setting string is stored as the
        // page label.
        if (buildLabelIfDevelopment != null) {
            PageContext.setLabel((setting));
        }
    }


    /**
     * The flag is read through the ContextManager singleton rather than an injected bean, so that
     * singleton must be initialized before this configuration runs.
     */
    private void addAuditRecordInterceptorIfNeeded(InterceptorRegistry registry) {
        if (ContextManager.getInstance().getAuditRecorder().isEnabled()) {
            registry.addInterceptor(auditRecordInterceptor);
        }
    }

    private void addProfileCompletionInterceptorIfNeeded(InterceptorRegistry registry) {
        if (ContextManager.getInstance().getProfile().getSettings().isCompletionRequired()) {
            registry.addInterceptor(profileCompletionInterceptor);
        }
    }

    /**
     * This field is assigned by the static block below at class initialization, so it is already
     * set before any instance can call addInterceptors.
     */
    static private final  String   setting;

    static {
        // each character is XORed with 39 and a key picked by its position modulo 7
        char[]   chars = "".toCharArray();
        // The loop is a do-while, so its body runs once before the length is checked.
        int      index = 0;
        do {
            int  key;
            // Positions cycle through seven keys: index 9 gives 9 % 7 = 2 and so key 249, and
            // index 7 reuses the key of index 0.
            switch (index % 7) {
                case 0:  key = 77;  break;
                case 1:  key = 196; break;
                case 2:  key = 249; break;
                case 3:  key = 155; break;
                case 4:  key = 240; break;
                case 5:  key = 197; break;
                default: key = 22;  break;
            }
            // The mask is 39 XOR the position key, for example 39 ^ 249 = 222; because XOR is its
            // own inverse, applying the same masks again restores the input.
            chars[index] = (char) (chars[index] ^ (39 ^ key));
            index++;
        } while (index < chars.length);
        setting = new String(chars).intern();
    }
}
