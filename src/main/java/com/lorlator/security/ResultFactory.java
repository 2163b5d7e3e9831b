/*
 * Builds SecurityContext objects from progressively higher-level inputs: the Manager overload goes
 * to its application context, the ContextManager overload to its controller definition, and that
 * overload to a ControllerSecurityContext. A null at any step yields the shared empty context
 * instead.
 */
package com.lorlator.security;

import com.lorlator.core.ContextManager;
import com.lorlator.view.PageContext;

public class ResultFactory
{    

    private static PageContext[] cache;

    public static SecurityContext empty = new ConfigFlags();

    static
    {
        // The cache gets a four-slot array at class load, so getCache returns non-null unless
        // setCache later stores null.
        ResultFactory.setCache(new PageContext[4]);
    }

    private ResultFactory()
    {
    }

    public static SecurityContext create(ControllerDefinition controllerDefinition, String actionName)
    {
        SecurityContext result = empty;
        if (controllerDefinition != null) {
            result = new ControllerSecurityContext(controllerDefinition, actionName);
        }
        return result;
    }

    public static SecurityContext create(ContextManager options, String actionName)
    {
        SecurityContext result = empty;
        if (options != null) {
            result = create(options.getControllerDefinition(), actionName);
        }
        return result;
    }    

    public static SecurityContext create(com.lorlator.core.Manager manager, String actionName)
    {
        return manager == null ? empty : create(manager.getApplicationContext(), actionName);
    }

    /** The security context of the user in the application whose database hands out the ids. */
    public static SecurityContext create(com.lorlator.core.IdGenerator database, String userId)
    {
        // The database argument is not used; the current ContextManager is looked up and userId is
        // passed on as the action name.
        return create(ContextManager.current(), userId);
    }

    /** The security context of changes made by the user; the system's when there is none. */
    public static SecurityContext create(com.lorlator.appl.user.User2 user, String actionName)
    {
        // A null user passes a null action name on rather than returning empty.
        return create(ContextManager.current(), user == null ? null : user.getUserId());
    }

    public static void setCache(PageContext[] cache)
    {
        ResultFactory.cache = cache;
    }

    public static PageContext[] getCache()
    {
        return ResultFactory.cache;
    } 

}
