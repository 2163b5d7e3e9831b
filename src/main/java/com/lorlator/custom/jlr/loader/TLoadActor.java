package com.lorlator.custom.jlr.loader;

import com.lorlator.hierarchy.ConnectionTask;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;

/**
 * Reads the lines of a TextLoader: each line is a code and its text, split at the loader's delimiter.
 * Each text goes to the loader's handler; loaded and skipped lines go to its reporter. Returns the
 * number of texts loaded.
 */
final class TLoadActor implements ConnectionTask<Integer> {
	private final TextLoader loader;
	private final Reader reader;

	TLoadActor(TextLoader loader, Reader reader) {
		this.loader = loader;
		this.reader = reader;
	}

	@Override
	public Integer perform(Connection connection) throws Exception {
		THandler handler = (THandler) loader.obtainHandler();
		TReporter reporter = (TReporter) loader.obtainReporter();
		BufferedReader lines = new BufferedReader(reader);
		int loaded = 0;
		String line;
		while ((line = lines.readLine()) != null) {
			// Every line read, blank ones too, takes a sequence number. A skipped line is reported
			// by its place in the input.
			int number = loader.setSequenceNumber(loader.getSequenceNumber() + 1);
			if (line.trim().isEmpty()) {
				continue;
			}
			int split = line.indexOf(loader.getDelimiter());
			// No delimiter (-1) or one in the first column (0) leaves no code, so the line is
			// skipped.
			if (split <= 0) {
				reporter.skipped(number, line);
				continue;
			}
			String code = line.substring(0, split).trim();
			// Code and text are trimmed. The text is all that follows the first delimiter, so it
			// may contain the delimiter.
			handler.handle(connection, code, line.substring(split + 1).trim());
			loader.nextCounter();
			reporter.loaded(code);
			loaded++;
		}
		reporter.finish();
		return loaded;
	}
}
