/*
 * Parses XML from a stream into JAXB objects of a context path, building a new context and
 * unmarshaller on each call. A schema turns on validation, a handler decides on validation events,
 * and JAXB errors come out as IOException.
 */
package com.lorlator.xml.binding;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.validation.Schema;

/** Reads XML into JAXB objects of a context path, checked against a schema when one is given. */
public class XliffUnmarshaller {
  private final String contextPath;
  private final Schema schema;
  private final ValidationEventHandler handler;

  public XliffUnmarshaller(String contextPath, Schema schema, ValidationEventHandler handler) {
    this.contextPath = contextPath;
    this.schema = schema;
    this.handler = handler;
  }

  public Object unmarshal(InputStream in) throws IOException {
    try {
      Unmarshaller u = JAXBContext.newInstance(contextPath).createUnmarshaller();
      // Without a schema the input is not validated.
      if (schema != null) {
        u.setSchema(schema);
      }
      if (handler != null) {
        u.setEventHandler(handler);
      }
      return u.unmarshal(in);
    } catch (JAXBException e) {
      throw new IOException(e);
    }
  }
}
