/*
 * Holds two shared JSON field adapters, one for a URI and one for a string. Their field names are
 * decoded once in the static initializer. toJsonParams uses both adapters to build a two-entry
 * JSON object from a host URI and a flags value, and the getters return the same instances.
 */
package com.lorlator.core.json;

import com.google.gson.JsonObject;
import com.lorlator.json.JsonUtil;
import com.lorlator.util.task.background.Guard;
import com.lorlator.util.task.background.JsonField;
import com.lorlator.util.task.background.UriField;

import java.net.URI;
import java.util.Arrays;
import java.util.Map;

class Adapters {
    private static JsonField<URI> uriAdapter;
    private static JsonField<String> stringAdapter;

    static {
        // The field names are stored encoded and decoded once when the class loads
        String[] names = new String[2];
        // Each decoded chunk fills the next slot of names, so the adapters below take the first
        // and second chunks in that order.
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Holds the length of the next chunk. After the first chunk, each length is read from the
        // char just before that chunk's text, which the offset++ at the top of the loop then
        // skips.
        char chunkLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each char is XORed with a key chosen by its position modulo 7 and combined with
                // a fixed constant, so the key pattern repeats every seven chars within a chunk.
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 175;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 216;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (62 ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal names share one String instance.
            names[count++] = new String(chars).intern();
            // Decoding continues while text remains past the current chunk; otherwise the loop
            // ends.
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        uriAdapter = new UriField(names[0]);
        stringAdapter = new Guard(names[1]);
    }

    static JsonObject toJsonParams(final URI hostUrl, final ConfigFlags flags) {
        // Both entries are raw Map.Entry values, which JsonUtil merges into one object in list
        // order.
        Map.Entry uriElement = uriAdapter.toEntry(hostUrl);
        Map.Entry flagsElement = stringAdapter.toEntry(flags.value);
        return JsonUtil.toJsonObject(Arrays.asList(uriElement, flagsElement));
    }

    static JsonField<URI> getUriAdapter() {
        return uriAdapter;
    }

    static JsonField<String> getStringAdapter() {
        return stringAdapter;
    }
}
