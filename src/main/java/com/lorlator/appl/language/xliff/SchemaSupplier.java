/*
 * Builds a fresh W3C XML Schema from the bundled XLIFF core schema on each call to get, for
 * validating documents.
 */
package com.lorlator.appl.language.xliff;

import com.google.common.base.Supplier;
import com.google.common.base.Throwables;

import java.net.URL;
import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/** Loads the XLIFF 2.0 core schema from the class path. */
public class SchemaSupplier implements Supplier<Schema> {
	static final String SCHEMA_RESOURCE = "/xliff/xliff_core_2.0.xsd";

	@Override
	public Schema get() {
		URL url = SchemaSupplier.class.getResource(SCHEMA_RESOURCE);
		// Fails at once with a clear message when the schema file is not on the class path.
		if (url == null) {
			throw new IllegalStateException("Missing " + SCHEMA_RESOURCE);
		}
		try {
			return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(url);
		} catch (SAXException e) {
			// Supplier.get cannot throw the checked SAXException, so a schema parse error is
			// rethrown unchecked.
			throw Throwables.propagate(e);
		}
	}
}
