package com.lorlator.tx.system.datagenerate;

import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.user.User2;
import com.lorlator.io.Request2;
import com.lorlator.core.Manager;
import com.lorlator.loader.request.ParserConfig;
import com.lorlator.command.stream.StreamRequest;
import com.lorlator.tx.dataload.DataLoadSource;
import com.lorlator.util.Validate;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CsvDataLoader {

	private final String sourceName;
	private final LoaderContext loaderContext;
	final TxGuard parent;
	
	public CsvDataLoader(TxGuard txGuard, LoaderContext loaderContext, String sourceName) {
		super();
		this.parent = txGuard;
		this.loaderContext = loaderContext;
		this.sourceName = sourceName;
	}

	/**
	 * Helper method for loading CSV sources from InputStreams.
	 * The InputStream, file name and encoding are passed to the created Request object.
	 * 
	 * @param inputStream stream to load from
	 * @param fileName name of the loaded file
	 * @param fileEncoding encoding of the stream
	 * @throws IOException 
	 */
	public void load(InputStream inputStream, String fileName, Charset fileEncoding) throws IOException {


		// Get the e-signature context from the data loader context
		final ESignatureContext eSigContext = loaderContext.getESignatureContext();

		// Create a parser (from config and context)
		final StreamRequest request = createParser(new Request2(fileName, fileEncoding, inputStream));

		// With the configuration, call the loader
		final Manager loader = loaderContext.getManager();

		try {
					loader.load(loaderContext.getLoadTarget(), request, eSigContext);
		} catch (Exception e) {
			throw new RuntimeException(e.getCause());
		}
	}

	/**
	 * <p>
	 * Builds the config to use for the loader query input of the request.
	 * </p>
	 *
	 * @return configuration to use for parsing
	 */
	protected ParserConfig buildConfig() {
		return loaderContext.getParserConfig(DataLoadSource.forName(getSourceName()).getConfigName());
	}

	/**
	 * <p>
	 * Returns the source name to use for parser configuration.
	 * </p>
	 *
	 * @return source name
	 */
	protected String getSourceName() {
		return this.sourceName;
	}

	/**
	 * <p>
	 * Creates and returns the request parser to use for the given request/config.
	 * </p>
	 *
	 * @param request
	 *            request to create parser for
	 * 
	 * @return request parser for the given request
	 */
	protected StreamRequest createParser(final Request2 request) {
		
		final ParserConfig config = buildConfig();

		// Map the ad hoc query input presets
		final Map presetData = new HashMap(config.getPresetNames().size());
		for (final String preset : config.getPresetNames()) {
			final Object value = this.loaderContext.getPresetValue(preset);
			presetData.put(preset, value);
		}

		// Credentials of the data loader context
		final Credentials userData = loaderContext.getCredentials();

		// obtain the user from the data loader context
		final User2 user = loaderContext.getUser(); 
		
		return new StreamRequest(request, getLineSeparator(), getFieldSeparator(), 
				config, user.getUserId(), user.getLocale(), presetData, userData, user.isAdmin());
	}

	private static final String defaultLineSeparator;

	static {
		// decode the stored default line separator
		final char[] chars = "".toCharArray();
		int index = 0;
		do {
			final int key;
			switch (index % 7) {
			case 0:
				key = 227;
				break;
			case 1:
				key = 239;
				break;
			case 2:
				key = 217;
				break;
			case 3:
				key = 238;
				break;
			case 4:
				key = 116;
				break;
			case 5:
				key = 197;
				break;
			default:
				key = 98;
				break;
			}
			chars[index] = (char) (chars[index] ^ (120 ^ key));
			index++;
		} while (index < chars.length);
		defaultLineSeparator = new String(chars).intern();
	}

	/**
	 * <p>
	 * Returns the line separator to use for the current request.
	 * </p>
	 *
	 * @return line separator
	 */
	protected String getLineSeparator() {

		final String separator = loaderContext.getLineSeparator();

		try {
			return Validate.isBlank(separator) ? defaultLineSeparator : separator;
		} catch (final RuntimeException e) {
			throw asRuntime(e);
		}
	}

	/**
	 * <p>
	 * Returns the field separator to use for the current request.
	 * </p>
	 *
	 * @return field separator
	 */
	protected String getFieldSeparator() {
		
		final String separator = loaderContext.getFieldSeparator();

		try {
			return Validate.isBlank(separator) ? "," : separator;
		} catch (final RuntimeException e) {
			throw asRuntime(e);
		}

	}

	/**
	 * <p>
	 * Returns the given RuntimeException unchanged.
	 * </p>
	 *
	 * @param e
	 *            exception to return
	 * 
	 * @return the same exception
	 */
	private static RuntimeException asRuntime(final RuntimeException e) {
		return e;
	}
}
