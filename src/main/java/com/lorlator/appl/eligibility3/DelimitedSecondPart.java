/*
 * A Guava Function that splits its input on the delimiter, read as a regular expression, and
 * returns the second part.
 */
package com.lorlator.appl.eligibility3;

import com.google.common.base.Function;

class DelimitedSecondPart implements Function<String, String> {
	
	final CourseSpec owner;
	private final static String delimiter;
	
    static {
        final char[] key = "".toCharArray();
        
        for (int i = 0, j = key.length, t = 0; i < j; i++) {
            key[(t + i)] = (char) (key[i] ^ 79 ^ new int[] { 113, 98, 153, 247, 74, 125, 27}[i % 7]);
        }
        
        delimiter = new String(key).intern();
    }

	DelimitedSecondPart(final CourseSpec owner) {
		this.owner = owner;
	}
	
	@Override
	public String apply(final String input) {
		// Input that does not contain the delimiter splits into a single part, so index 1 throws
		// ArrayIndexOutOfBoundsException.
		return input.split(delimiter)[1];
	}
}
