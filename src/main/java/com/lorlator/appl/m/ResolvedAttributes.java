/*
 * Holds the collections AttributeResolver fills for one certificate. The fields are
 * package-private so the resolver in the same package can add to them directly. The getters return
 * the live collections themselves.
 */
package com.lorlator.appl.m;

import com.lorlator.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The attributes of an awarded certificate, resolved by AttributeResolver. */
public class ResolvedAttributes {
    final List<String> objectives = new ArrayList<>();
    final List<AttributeDescriptor> moduleAttributes = new ArrayList<>();
    final List<AttributeDescriptor> certificateAttributes = new ArrayList<>();
    final List<AttributeDescriptor> userAttributeExtensions = new ArrayList<>();
    final List<Pair<String, String>> userAttributes = new ArrayList<>();
    /**
     * Keyed by descriptor name key, so only the last row with a given key survives.
     */
    final Map<String, String> instructorValues = new HashMap<>();
    /**
     * Keyed by fixed names such as certificateTitle or email, and a value may be null.
     */
    final Map<String, String> labels = new HashMap<>();

    public List<String> objectives() { return objectives; }
    public List<AttributeDescriptor> moduleAttributes() { return moduleAttributes; }
    public List<AttributeDescriptor> certificateAttributes() { return certificateAttributes; }
    public List<AttributeDescriptor> userAttributeExtensions() { return userAttributeExtensions; }
    public List<Pair<String, String>> userAttributes() { return userAttributes; }
    public Map<String, String> instructorValues() { return instructorValues; }
    public Map<String, String> labels() { return labels; }
}
