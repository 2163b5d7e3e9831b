/*
 * Writes one JAXB object as XML, to a stream or, as a Response2 body, to a writer with an XML
 * content type. Each write builds a new JAXB context, from the context path when one is given,
 * else from the object's own class, and reports JAXB failures as IOException.
 */
package com.lorlator.xml.binding;

import com.lorlator.net.Response2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/** A JAXB object (e.g. an XLIFF document) written as XML; also a response body. */
public class XliffMarshaller extends Response2 {
  private final String contextPath;
  private final Object element;

  public XliffMarshaller(String contextPath, Object element) {
    this.contextPath = contextPath;
    this.element = element;
  }

  /** For an object whose JAXB context is its own class. */
  public XliffMarshaller(Object element) {
    this(null, element);
  }

  private Marshaller marshaller() throws JAXBException {
    JAXBContext context = contextPath != null ? JAXBContext.newInstance(contextPath)
        : JAXBContext.newInstance(element.getClass());
    Marshaller m = context.createMarshaller();
    // Declares UTF-8 in the XML, matching the content type.
    m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
    return m;
  }

  public void marshal(OutputStream out) throws IOException {
    try {
      marshaller().marshal(element, out);
    } catch (JAXBException e) {
      // Callers see only I/O errors, with the JAXB failure as cause.
      throw new IOException(e);
    }
  }

  @Override
  public String getContentType() {
    return "application/xml; charset=UTF-8";
  }

  @Override
  public void write(Writer out) throws IOException {
    try {
      marshaller().marshal(element, out);
    } catch (JAXBException e) {
      throw new IOException(e);
    }
  }
}
