package com.lorlator.appl.language.validation;

import com.lorlator.appl.language.keys.LocaleKeyValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Checks the texts of a language version: single-valued fields by name, multi-valued ones by prefix. */
public class LocalizedMapValidator {
    public static boolean isValid(Map<String, String> map, List<String> singleFields, List<String> requiredSingleFields,
            List<?> multiFieldPrefixes, List<?> requiredMultiFieldPrefixes) {
        // The prefixes arrive untyped. String.valueOf turns each one into its text, so a null
        // element becomes "null". The required prefixes are passed on unconverted.
        List<String> prefixes = new ArrayList<>();
        for (Object prefix : multiFieldPrefixes) {
            prefixes.add(String.valueOf(prefix));
        }
        return LocaleKeyValidator.isValid(map, singleFields, requiredSingleFields, prefixes, requiredMultiFieldPrefixes);
    }
}
