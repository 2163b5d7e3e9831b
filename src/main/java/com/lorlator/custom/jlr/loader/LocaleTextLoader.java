package com.lorlator.custom.jlr.loader;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.connection.ConnectionState;
import com.lorlator.connection.Handler;
import com.lorlator.connection.Reporter;
import com.lorlator.core.ContextManager;
import com.lorlator.stream.StreamConnection;
import com.lorlator.hierarchy.TaskRunner;
import com.lorlator.util.Validate;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;

import java.io.Reader;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

public final class LocaleTextLoader extends StreamConnection {

	private final Locale locale;
	private final String prefix;
	private final String suffix;
	private final char delimiter;
	
	private final CourseCatalog settings;
	private final ContextManager context;
	private final TaskRunner executor;
	
	private int counter = 0;
	private int position = 0;

	private static final String errorFormat;

	static {
		// the message is stored XOR-encoded; each char is decoded with a key picked by its index
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 7) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 210;
					break;
				case 2:
					key = 236;
					break;
				case 3:
					key = 57;
					break;
				case 4:
					key = 233;
					break;
				case 5:
					key = 219;
					break;
				default:
					key = 208;
					break;
			}
			chars[i] = (char) (chars[i] ^ (31 ^ key));
		}
		errorFormat = new String(chars).intern();
	}
	

	public LocaleTextLoader(
		 final TaskRunner executor, final ContextManager context, final CourseCatalog settings,
		 final Locale locale, final String prefix, final String delimiter, final String suffix) {
		
		this.executor = executor;
		this.context = context;
		this.settings = settings;
		this.locale = locale;
		this.prefix = prefix;
		this.delimiter = Validate.isBlank(delimiter) ? "".charAt(0) : delimiter.charAt(0);
		this.suffix = suffix;
	}

	/**
	 * @return always null
	 */
	@Override
	public final ConnectionState state() {
		
		return null;
	}

	@Override
	/**
	 * Hands the reader to the task runner and logs a failed run.
	 */
	protected final void load(final Reader reader) {
		
		try {
			this.executor.execute(
			 new LTLLoadActor(this, reader), Optional.empty());
			
		} catch (ExecutionException ee) {
			AppLogger.getLogger().log(LogLevel.ERROR, String.format(errorFormat, ee.getMessage()), ee);
		}
	}
	

	/**
	 * @return a new handler bound to this loader
	 */
	private final Handler newHandler() {
		
		return new LTLHandler(this
				);
	}
	

	/**
	 * @return a new reporter bound to this loader
	 */
	private final Reporter newReporter() {

		return new LTLReporter(this
				);
	}
	

	/**
	 * @return the delimiter of the text mapping
	 */
	final char getDelimiter() {
		
		return this.delimiter;
	}


	/**
	 * @return a new instance of LTLHandler
	 */
	final Handler obtainHandler() {
		
		return	this.newHandler();
	}

	/**
	 * @return a new instance of LTLReporter
	 */
	final Reporter obtainReporter() {
		
		return	this.newReporter();
	}
	

	/**
	 * @return the Locale given at construction
	 */
	final Locale getLocale() {
		
		return this.locale;
	}

	/**
	 * @return the settings given at construction
	 */
	final CourseCatalog getSettings() {
		
		return this.settings;
	}

	/**
	 * @return the context given at construction
	 */
	final ContextManager getContext() {
		
		return this.context;
	}


	/**
	 * @return the prefix given at construction
	 */
	final String getPrefix() {
		
		return this.prefix;
	}


	/**
	 * @return the suffix given at construction
	 */
	final String getSuffix() {
		
		return this.suffix;
	}


	/**
	 * 
	 * @return the current position
	 */
	final int getSequenceNumber() {
	
		return this.position;
	}


	/**
	 * @param position the new position
	 * @return the argument that was supplied
	 */
	final int setSequenceNumber(final int position) {

		return this.position = position;
	}


	/**
	 * @return the current counter
	 */
	final int getCounter() {
		
		return this.counter;
	}


	/**
	 * @return the counter before it is increased by one
	 */
	final int nextCounter() {
		
		return this.counter++;
	}

}
