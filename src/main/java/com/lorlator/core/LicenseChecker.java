package com.lorlator.core;

/**
 * The licensed functions and modules of the installation. A licence cannot be verified in this build, so nothing
 * that needs one is granted: every licensed function and module answers no.
 */
public final class LicenseChecker {

    /** Whether the licence grants the menu function. */
    public boolean isLicensed(final Enum<?> function) {
        // Always false, whatever function is asked about. allows and every check of the modules
        // give the same answer.
        return false;
    }

    public boolean allows(final Enum<?> function) {
        return isLicensed(function);
    }

    /** Whether the licence grants printable test reports. */
    public boolean allowsPrintableReport() {
        return false;
    }

    public Modules getModules() {
        // A new instance on each call; it holds no state, so any instance answers alike.
        return new Modules();
    }

    /** The licensed modules. */
    public static final class Modules {
        public boolean isPromotionEnabled() {
            return false;
        }

        /** Whether the module of the menu function is licensed. */
        public boolean isEnabled(final Enum<?> function) {
            return false;
        }

        public ExamModule getExamModule() {
            return new ExamModule();
        }
    }

    /** The licensed exam module. */
    public static final class ExamModule {
        public boolean isEnabled() {
            return false;
        }

        public boolean isCreatorFieldEnabled() {
            return false;
        }
    }
}
