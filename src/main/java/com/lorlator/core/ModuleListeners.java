package com.lorlator.core;

/** Tells the parts of the application that keep modules that a module was changed. */
public class ModuleListeners {

    /** The module's copy in the course catalog is dropped; it is read again on its next use. */
    public void moduleChanged(ContextManager context, String moduleId) {
        // A null context or module id does nothing rather than fail.
        if (context != null && moduleId != null) {
            context.getCourseCatalog().evict(moduleId);
        }
    }
}
