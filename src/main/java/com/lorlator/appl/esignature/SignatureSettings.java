/*
 * Keeps electronic-signature settings as a map from setting name to an entry holding a value and a
 * meaning. Construction seeds one entry per qualifying ESignatureConfig, valued with the inherited
 * scope key. The copy constructor reseeds these defaults and then copies fields by reflection,
 * rebuilding the entry map. Lookups return absent for a null name or a missing entry. setValue
 * creates a missing entry, while setMeaning ignores names that have no entry.
 */
package com.lorlator.appl.esignature;

import com.google.common.base.Optional;

import com.lorlator.util.logging.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class SignatureSettings {
    /**
     * Keyed by the config enum name when seeded, but the deprecated addEntry accepts any name.
     */
    private final Map<String, SettingEntry> entries;

    /**
     * Default value of every seeded entry, marking the setting as taking its value from the
     * enclosing scope.
     */
    public static final String inheritedKey = SettingScope.INHERITED.getKey();

    public SignatureSettings() {
        entries = new HashMap<String, SettingEntry>();
        loadDefaults();
    }
    /*
     * Copy constructor
     */
    public SignatureSettings(SignatureSettings sigSettings) {
        // The copy walks this class's declared fields by reflection. Static fields are skipped
        // unless the context is unrestricted.
        boolean isUnrestricted = ESignatureContext.isUnrestricted();
        this.entries = new HashMap<String, SettingEntry>();
        // Defaults are seeded before copying, so a default absent from the source survives, while
        // any source entry with the same key replaces it.
        loadDefaults();
        Class<? extends SignatureSettings> cl = this.getClass();
        for (Field field : cl.getDeclaredFields()) {
            try {
                String name = field.getName();
                if ((Modifier.isStatic(field.getModifiers()) && !isUnrestricted)) {
                    continue;
                }
                Field otherField = sigSettings.getClass().getDeclaredField(name);
                Object value = otherField.get(sigSettings);
                // The entries map is matched by identity and rebuilt from new SettingEntry objects
                // rather than assigned. setValue and setMeaning mutate entries in place, so
                // sharing them would let changes to one object show in the other.
                if (value == sigSettings.entries) {
                    for (Map.Entry<String, SettingEntry> e : sigSettings.entries.entrySet())
                        this.entries.put(e.getKey(), new SettingEntry(e.getKey(), e.getValue().getValue(), e.getValue().getMeaning()));
                } else {
                    field.setAccessible(true);
                    field.set(this, value);
                }
            } catch (Exception e) {
                AppLogger.getLogger().debug(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeds one entry per config shown in configuration, valued with the inherited key and no
     * meaning. In unrestricted mode the configs that are not enabled at module level are seeded too.
     */
    private final void loadDefaults() {
        boolean isSuperset = ESignatureContext.isUnrestricted();

        for (ESignatureConfig config : ESignatureConfig.values()) {
            if (config.isShowInConfig() && (config.isEnabledInModuleLevel() || isSuperset))
                addConfigEntry(config, inheritedKey, null);
        }
    }

    @Deprecated
    public void addEntry(String name, String value, String meaning) {
        SettingEntry entry = new SettingEntry(name, value, meaning);
        entries.put(name, entry);
    }

    private void addConfigEntry(ESignatureConfig config, String value, String meaning) {
        addEntry(config.name(), value, meaning);
    }

    public Optional<String> getValue(ESignatureConfig config) {
        return getValue(config.name());
    }

    @Deprecated
    // use above method
    public Optional<String> getValue(String settingName) { 
        if (settingName == null)
            return Optional.absent();
        
        SettingEntry entry = entries.get(settingName);
        if (entry == null)
            return Optional.absent();

        // An entry whose value is null also gives absent, so callers cannot tell an unset value
        // from a missing setting.
        return Optional.fromNullable(entry.getValue());
    }

    public Optional<String> getMeaning(ESignatureConfig config) {
        return getMeaning(config.name());
    }

    @Deprecated
    // use above method
    public Optional<String> getMeaning(String settingName) {
        if (settingName == null)
            return Optional.absent();
        
        SettingEntry entry = entries.get(settingName);
        if (entry == null)
            return Optional.absent();

        String meaning = entry.getMeaning();
        if (meaning == null)
            return Optional.absent();

        return Optional.fromNullable(meaning);
    }
    
    public void setValue(String settingName, String value) {
        if (settingName == null)
            return;
        
        SettingEntry entry = entries.get(settingName);
        if(entry == null) {
            // A name with no entry must be an ESignatureConfig constant name, or valueOf throws
            // IllegalArgumentException. The new entry's meaning is that config's update-meaning
            // property key.
            entries.put(settingName, new SettingEntry(settingName, value, ESignatureConfig.valueOf(settingName).getUpdateMeaningPropertyKey()));
            return;
        }
        entry.setValue(value);
        entries.put(settingName, entry);
    }

    public void setMeaning(String settingName, String meaning) {
        if (settingName == null)
            return;
        
        SettingEntry entry = entries.get(settingName);
        // Unlike setValue, an unknown name is ignored and no entry is created.
        if(entry == null)
            return;

        entry.setMeaning(meaning);
        entries.put(settingName, entry);
    }
}
