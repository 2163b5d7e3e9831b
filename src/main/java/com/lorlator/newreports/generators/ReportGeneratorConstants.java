/*
 * Holds three string constants and a process-wide enabled flag, all set once by the static
 * initializer. The initializer reads a packed string in length-prefixed chunks and XORs each
 * character with a fixed key and a mask chosen by position. It interns each result and stores it
 * in order before assigning the fields. Every other query derives from the flag: isDisabled
 * negates isEnabled, and isLimited, isLegacyMode and isSinglePass each return isDisabled.
 */
package com.lorlator.newreports.generators;

public final class ReportGeneratorConstants {
	public static final String thirdConstant;
	public static final String secondConstant;
	public static final String firstConstant;

	// Decodes the constants from the packed string table.
	static {
		String[] decoded = new String[3];
		int index = 0;
		// Runs before any constant is filled, so isEnabled reports true once the class is
		// initialized, until setEnabled(false) is called.
		setEnabled(true);
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\f';
		int offset = -1;
		outer: while (true) {
			offset++;
			char[] chunk = encoded.substring(offset, offset + chunkLength).toCharArray();
			int chunkSize = chunk.length;
			int position = 0;
			int remaining = chunkSize;
			char[] buffer = chunk;
			int key = 235;
			int state;
			if (chunkSize <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int currentKey = key;
					char[] source = buffer;
					int sourcePosition = position;
					while (true) {
						char[] target = source;
						int targetPosition = sourcePosition;
						int mixKey = currentKey;
						char current = source[sourcePosition];
						int mask;
						switch (position % 7) {
							case 0:
								mask = 120;
								break;
							case 1:
								mask = 190;
								break;
							case 2:
								mask = 92;
								break;
							case 3:
								mask = 176;
								break;
							case 4:
								mask = 171;
								break;
							case 5:
								mask = 181;
								break;
							default:
								mask = 41;
								break;
						}
						target[targetPosition] = (char) (current ^ (mixKey ^ mask));
						position++;
						if (key != 0) {
							break;
						}
						currentKey = key;
						source = buffer;
						sourcePosition = key;
					}
					state = 1;
					continue;
				}
				int limit = remaining;
				char[] bufferCopy = buffer;
				int keyCopy = key;
				remaining = limit;
				if (limit <= position) {
					String value = new String(buffer).intern();
					int remainingCopy = remaining;
					decoded[index++] = value;
					// Skips past the chunk just read; the next character gives the following
					// chunk's length, otherwise all three slots are filled.
					if ((offset += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(offset);
						break;
					}
					String[] result = decoded;
					secondConstant = result[1];
					firstConstant = result[0];
					thirdConstant = result[2];
					break outer;
				}
				state = 0;
			}
		}
	}

	public static void setEnabled(boolean value) {
		ReportGeneratorConstants.enabled = value;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Static, so setEnabled changes the answer for every caller.
	 */
	private static boolean enabled;

	public static boolean isDisabled() {
		return !isEnabled();
	}

	public static boolean isLimited() {
		return isDisabled();
	}

	public static boolean isLegacyMode() {
		return isDisabled();
	}

	public static boolean isSinglePass() {
		return isDisabled();
	}
}
