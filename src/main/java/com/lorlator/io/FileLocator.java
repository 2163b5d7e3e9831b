/*
 * Resolves every request to one fixed file: both resolve methods ignore their protocol, path and
 * flag arguments and return what FileLookup.find gives for a key computed once when the class
 * loads.
 */
package com.lorlator.io;

import java.io.File;

public final class FileLocator implements FileResolver {
	private static final String LOOKUP_KEY;

    // the value is decoded when the class is initialised
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 128;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 160;
                    break;
                case 5:
                    mask = 170;
                    break;
                default:
                    mask = 138;
                    break;
            }
            // Each character is XORed with 168 XOR a mask chosen by its index modulo 7, so the
            // masks repeat every seven characters.
            chars[index] = (char) (chars[index] ^ (168 ^ mask));
            index++;
        } while (index < chars.length);
        // The key is interned and stays fixed for the life of the class.
        LOOKUP_KEY = new String(chars).intern();
    }

    @Override
    public final File resolve(
            String protocol,
            String path,
            boolean allowExternal) {
        return defaultFile();
    }

    /**
     * Called on every resolve, so the lookup is repeated rather than cached here.
     */
    private static final File defaultFile() {
        return FileLookup.find(LOOKUP_KEY);
    }

    @Override
    public final File resolveDefault(
            String protocol,
            String path,
            boolean allowExternal) {
        return defaultFile();
    }
}
