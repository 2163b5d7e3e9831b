/*
 * An enum with a single constant and no fields or methods.
 */
package com.lorlator.appl.settings;

public enum SettingSource {
    USE_MODULE_SETTING;

}
