/*
 * Four charge modes, one of which defers to the module setting.
 */
package com.lorlator.appl.charge;

public enum ChargeMode {
    CHARGED_PER_REGISTRATION,
    NO_CHARGE,
    ONLINE_PAYMENT,
    USE_MODULE_SETTING;
}
