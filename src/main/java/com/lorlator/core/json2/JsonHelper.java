/*
 * Turns a string into a JsonObject by formatting it with a static Guard formatter and passing the
 * single result, wrapped in a one-element set, to JsonUtil.toJsonObject.
 */
package com.lorlator.core.json2;

import com.google.gson.JsonObject;
import com.lorlator.json.JsonUtil;
import com.lorlator.util.text.label.Guard;
import com.lorlator.util.text.label.labelFormatter;

import java.util.Collections;

class JsonHelper {
    
    /**
     * Package-visible and not final, so code in this package can replace the formatter that toJson
     * uses.
     */
    static labelFormatter<String> formatter;

    static {
        // XOR-decode the embedded string
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char)(5 ^ ((i % 7 != 0) ? ((i % 7 != 1) ? ((i % 7 != 2) ? ((i % 7 != 3) ? ((i % 7 != 4) ? ((i % 7 != 5) ? 31 : 188) : 6) : 240) : 194) : 189) : 80));
        }
        // Built once when the class loads, before any call to toJson.
        formatter = new Guard(new String(chars).intern());
    }

    static JsonObject toJson(final String s) {
        return JsonUtil.toJsonObject(Collections.singleton(formatter.format(s)));
    }
}
