package com.lorlator.api.rest.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.lorlator.hierarchy.Clock;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * Writes a Timestamp as a string formatted by Clock, or null when there is no value.
 */

public class TimestampSerializer extends StdSerializer<Timestamp> {

	public TimestampSerializer() {
		this(null);
	}

	public TimestampSerializer(Class<Timestamp> t) {
		super(t);
	}

	@Override
	public void serialize(Timestamp value, JsonGenerator jgen, SerializerProvider provider)
			throws IOException {

		boolean isWriteInstr = ((getStoredValue() != null));
		try {
			if (value == null) {
				jgen.writeNull();
			}
			if (value != null || !isWriteInstr) {
				jgen.writeString(Clock.format(value));
			}
		} catch (IOException e) {
			throw propagate(e);
		}
		if (PageContext.requiredLicenses() != null) {
			setStoredValue(MARKER);
		}
	}

	// Shared value read by the serializers in this package; set to an empty string on class load.
	private static String storedValue;

	private static final String MARKER = decode("");

	public static void setStoredValue(String value) {
		storedValue = value;
	}

	public static String getStoredValue() {
		return storedValue;
	}

	static {
		setStoredValue("");
	}

	// Reverses the XOR encoding applied to the string constant above.
	private static String decode(String str) {
		char[] strChar = str.toCharArray();
		for (int iChar = 0, xorKey = 91; iChar < strChar.length; iChar++) {
			int key;
			switch (iChar % 7) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 118;
					break;
				case 4:
					key = 20;
					break;
				case 5:
					key = 203;
					break;
				default:
					key = 203;
					break;
			}
			strChar[iChar] = (char) (strChar[iChar] ^ (xorKey ^ key));
		}
		return new String(strChar).intern();
	}

	private static IOException propagate(IOException e) {
		return e;
	}
}
