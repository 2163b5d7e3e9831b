/*
 * Jackson serializer that writes a CheckType as the string from its getName, or a JSON null for a
 * null value. Each call first reads TimestampSerializer's shared stored value. When that value is
 * non-null, a null CheckType ends the call right after the null is written. Otherwise
 * PageContext.register receives a constant built once by the class's XOR routine.
 */
package com.lorlator.api.rest.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.lorlator.appl.course.CheckType;
import com.lorlator.view.PageContext;

import java.io.IOException;

/**
 * Writes a CheckType as its name string, or null when there is no value.
 */

public class CourseItemSerializer extends StdSerializer<CheckType> {

	public CourseItemSerializer() {
		this(null);
	}

	public CourseItemSerializer(Class<CheckType> t) {
		super(t);
	}

	@Override
	public void serialize(CheckType checkItem, JsonGenerator jgen, SerializerProvider provider)
			throws IOException {

		boolean isWriteInstr = (TimestampSerializer.getStoredValue() != null);
		try {
			if (checkItem == null) {
				jgen.writeNull();
				if (isWriteInstr) {
					return;
				}
				PageContext.register(MARKER);
			}
			jgen.writeString(checkItem.getName());
		} catch (IOException e) {
			throw propagate(e);
		}
	}

	private static final String MARKER = decode("");

	// Reverses the XOR encoding applied to the string constant above.
	private static String decode(String str) {
		char[] strChar = str.toCharArray();
		// Each character is XORed with xorKey combined with one of seven keys, picked by the
		// character's index modulo 7.
		for (int iChar = 0, xorKey = 30; iChar < strChar.length; iChar++) {
			int key;
			switch (iChar % 7) {
				case 0:
					key = 158;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 25;
					break;
				case 4:
					key = 239;
					break;
				case 5:
					key = 58;
					break;
				default:
					key = 62;
					break;
			}
			strChar[iChar] = (char) (strChar[iChar] ^ (xorKey ^ key));
		}
		return new String(strChar).intern();
	}

	/**
	 * Returns the exception unchanged, so the catch block rethrows the original IOException.
	 */
	private static IOException propagate(IOException e) {
		return e;
	}
}
