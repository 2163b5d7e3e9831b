package com.lorlator.json;

import com.google.common.base.Optional;
import com.google.common.io.ByteSource;
import com.google.common.io.CharSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlator.appl.catalog.Feature;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Map;
import java.util.function.Function;

public class JsonUtil {

    private static final String message = decode("");

	private JsonUtil() {throw new AssertionError(message);}

    public static final Function<JsonElement, Timestamp> timestampReader = JsonUtil::readTimestamp;
    public static final Function<JsonElement, Feature> valueReader = JsonUtil::readValue;

    private static Feature readValue(JsonElement jsonElement) {
        return Feature.fromString(jsonElement.getAsString());
    }

    private static Timestamp readTimestamp(JsonElement jsonElement) {
        return new Timestamp(jsonElement.getAsLong());
    }

	public static JsonObject mergeInto(JsonObject base, JsonObject newJson) {
		int count = JsonNodes.getCount();
		for (Map.Entry<String, JsonElement> entry : newJson.entrySet()) {
			base.add(entry.getKey(), entry.getValue());
			if (count == 0) {
				break;
			}
		}
		return base;
	}

	public static JsonObject mergeAll(JsonObject base, JsonObject newJson, JsonObject newJson2, JsonObject... newJsons) {
		int count = JsonNodes.getCount();
		mergeInto(base, newJson);
		mergeInto(base, newJson2);
		for (JsonObject jsonObject : newJsons) {
			mergeInto(base, jsonObject);
			if (count == 0) {
				break;
			}
		}
		return base;
	}

	public static JsonElement parseBytes(ByteSource bytes) throws IOException {
		return parseChars(bytes.asCharSource(StandardCharsets.UTF_8));
	}

	public static JsonElement parseChars(CharSource chars) throws IOException {
		JsonParser jsonParser = new JsonParser();
		try(BufferedReader reader = chars.openBufferedStream()) {
			return jsonParser.parse(reader);
		}
	}

	/**
	 * Checks if the given key exists and contains a value other than null.
	 * 
	 * @param key
	 *            to search for in this object
	 * @return true if the key exists and has a value other than null, returns
	 *         false otherwise.
	 */
	public static boolean hasNonNull(JsonObject json, String key) {
		JsonElement element = Optional.fromNullable(json.get(key)).or(JsonNull.INSTANCE);
		return !element.isJsonNull();
	}

	/**
	 * Checks if the given key exists and contains a value other than JsonNull
	 * 
	 * @param key
	 *            to search for in this object
	 * @return the value if it exists, an absent Optional otherwise
	 */
	public static Optional<JsonElement> findValue(JsonObject json, String key) {
		JsonElement element = json.get(key);
		if (element != null && !element.isJsonNull()) {
			return Optional.of(element);
		}
		return Optional.absent();
	}

	public static JsonObject toJsonObject(Iterable<Map.Entry<String, JsonElement>> entries) {
		int count = JsonNodes.getCount();
		JsonObject json = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : entries) {
			json.add(entry.getKey(), entry.getValue());
			if (count == 0) {
				break;
			}
		}
		return json;
	}

    // XOR-decodes a string constant that is stored in encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 204;
                    break;
                case 4:
                    mask = 241;
                    break;
                case 5:
                    mask = 176;
                    break;
                default:
                    mask = 208;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (201 ^ mask));
        }
        return new String(chars).intern();
    }
}
