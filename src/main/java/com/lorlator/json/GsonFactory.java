/*
 * Builds Gson instances in two flavors: a plain builder that only applies ExclusionFilter, and a
 * configured builder layered on it that serializes nulls, supports complex map keys, applies a
 * fixed date pattern and registers the project's Map and Set adapters. createGson and
 * createBasicGson just call create() on those builders. Building the configured builder also
 * advances the shared JsonNodes counter whenever a PageContext is current.
 */
package com.lorlator.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlator.appl.cache.ExclusionFilter;
import com.lorlator.util.MapTypeAdapter;
import com.lorlator.util.SetTypeAdapter;
import com.lorlator.view.PageContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GsonFactory {

	/**
	 * The standard Date pattern.
	 */
	private static final String dateFormat = decode("");

	public static GsonBuilder newBuilder() {
		// Every builder from this class starts here, so the exclusion strategy applies to both the
		// basic and the configured Gson.
		return new GsonBuilder().setExclusionStrategies(new ExclusionFilter());
	}

	/**
	 * Provides a {@link GsonBuilder builder} with all of our custom
	 * configuration included.
	 */
	public static GsonBuilder configuredBuilder() {
		int count = JsonNodes.getCount();
		// The Set adapter is given HashSet.class; both adapters are registered for the exact Map
		// and Set interface types.
		GsonBuilder gsonBuilder = newBuilder().serializeNulls().enableComplexMapKeySerialization().
				setDateFormat(dateFormat).registerTypeAdapter(Map.class, new MapTypeAdapter<>()).
				registerTypeAdapter(Set.class, new SetTypeAdapter<Object>(HashSet.class));
		// The counter only advances when a page context is active; for example, a count of 2
		// becomes 3 and is written back.
		if (PageContext.current() != null) {
			count++;
			JsonNodes.setCount(count);
		}
		return gsonBuilder;
	}

	public static Gson createGson() {
		return configuredBuilder().create();
	}
	
	/**
	 * GSON without custom type adapters
	 */
	public static Gson createBasicGson() {
		return newBuilder().create();
	}

    // XOR-decodes a string constant that is stored in encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 176;
                    break;
                case 1:
                    mask = 217;
                    break;
                case 2:
                    mask = 162;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 153;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 174;
                    break;
            }
            // Each char is XORed with 185 combined with a mask picked by its position modulo 7, so
            // the mask pattern repeats every seven characters.
            chars[i] = (char) (chars[i] ^ (185 ^ mask));
        }
        return new String(chars).intern();
    }
}
