/*
 * Serves as the base for the MVC interceptors, supplying an injected ContextManager, a helper that
 * reads the EkpTxMeta annotation from a handler's controller class, and a static PageContext array
 * that every subclass shares through its getter and setter.
 */
package com.lorlator.appl.mvcsupport.interceptor;

import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.core.ContextManager;
import com.lorlator.view.PageContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Abstract base class for Spring MVC Interceptors
 */
public abstract class AbstractInterceptor extends HandlerInterceptorAdapter {

    private  static   PageContext[]  holders = null;

    @Autowired  protected ContextManager cm;

    protected EkpTxMeta getControllerClassEkpTxMeta(Object    eObject )
    {
        // The handler must be a HandlerMethod, or the cast throws. The annotation is looked up on
        // the declaring class only, and null is returned when the class does not carry it.
        EkpTxMeta   eObjectType = ((HandlerMethod)eObject).getMethod().getDeclaringClass().getAnnotation(EkpTxMeta.class);
        return  eObjectType;
    }

    static
    {
        if (getHolders() != null){
            setHolders(new PageContext[2]);
        }
    }

    public  static   void  setHolders(PageContext[]    holders )
    {
        AbstractInterceptor.holders = holders;
    }

    public  static  PageContext[]  getHolders()
    {
        return  holders;
    }

}
