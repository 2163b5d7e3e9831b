package com.lorlator.io;

import java.io.IOException;

/** Takes the lines of a text one by one. */
@FunctionalInterface
public interface LineConsumer {
	void accept(String line) throws IOException;
}
