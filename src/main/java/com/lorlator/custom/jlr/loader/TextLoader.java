package com.lorlator.custom.jlr.loader;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.connection.ConnectionState;
import com.lorlator.connection.Handler;
import com.lorlator.connection.Reporter;
import com.lorlator.core.ContextManager;
import com.lorlator.stream.StreamConnection;
import com.lorlator.hierarchy.TaskRunner;
import com.lorlator.util.logging.AppLogger;

import java.io.Reader;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

public class TextLoader extends StreamConnection {

	private final ContextManager context;
	private final CourseCatalog settings;
	private final TaskRunner executor;

	private final String prefix;
	private final String suffix;

	private final char delimiter;
	private final Locale locale;

	private int counter=0;
	private int position =0;

	private static final String errorFormat;

	static {
		// the message is stored XOR-encoded; each char is decoded with a key picked by its index
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 7) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 204;
					break;
				case 3:
					key = 144;
					break;
				case 4:
					key = 238;
					break;
				case 5:
					key = 182;
					break;
				default:
					key = 128;
					break;
			}
			chars[i] = (char) (chars[i] ^ (110 ^ key));
		}
		errorFormat = new String(chars).intern();
	}

	
	public TextLoader(final ContextManager context, final TaskRunner executor, final CourseCatalog settings,
					  final String prefix, final Locale locale, final char delimiter, final String suffix) {

		this.context =  context;
		this.executor =	executor;
		this.settings = settings;

		this.prefix =	prefix;
		this.locale = locale;

		this.delimiter = delimiter;
		this.suffix =	suffix;
	}


	/**
	 * @return always null
	 */
	@Override
	public ConnectionState state() {
		
		return null;
	}


	@Override
	/**
	 * Hands the reader to the task runner and logs a failed run.
	 */
	protected void load(final Reader reader) {

		try {
			executor.execute(
			 new TLoadActor(this, reader), Optional.empty());

		} catch (ExecutionException ee) {
			AppLogger.getLogger().error(errorFormat+ee.getMessage());
		}
	}


	/**
	 * @return a new handler bound to this loader
	 */
	private final Handler newHandler() {
		
		return new THandler(this
		);
	}


	/**
	 * @return a new reporter bound to this loader
	 */
	private final Reporter newReporter() {

		return new TReporter(this
		);
	}


	/**
	 * @return char that signals the split point on a line
	 */
	final char getDelimiter() {
		
		return this.delimiter;
	}


	/**
	 * @return a new instance of THandler
	 */
	final Handler obtainHandler() {
		
		return	this.newHandler();
	}

	/**
	 * @return a new instance of TReporter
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
