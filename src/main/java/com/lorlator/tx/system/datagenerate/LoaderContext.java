package com.lorlator.tx.system.datagenerate;

import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.filter.Credentials;
import com.lorlator.appl.user.User2;
import com.lorlator.core.Manager;
import com.lorlator.loader.request.ParserConfig;

/**
 * What a data loader runs with: the manager that loads, the target, the parser configurations, the
 * preset values, the user and credentials, the e-signature and the separators of the data.
 */
public interface LoaderContext {

	/**
	 * The manager that runs the load.
	 */
	Manager getManager();

	String getLoadTarget();

	/**
	 * Looks a parser configuration up by its name.
	 */
	ParserConfig getParserConfig(String configName);

	Object getPresetValue(String preset);

	Credentials getCredentials();

	User2 getUser();

	ESignatureContext getESignatureContext();

	/** The line separator of the data; blank for the default. */
	String getLineSeparator();

	/** The field separator of the data; blank for a comma. */
	String getFieldSeparator();
}
