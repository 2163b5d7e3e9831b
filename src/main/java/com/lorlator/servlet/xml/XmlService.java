package com.lorlator.servlet.xml;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.endpoint.Endpoint;
import com.lorlator.appl.TxGuard;

import java.net.URI;
import java.sql.SQLException;

import javax.xml.bind.JAXBException;

/**
 * A service that answers a request with an XML document: the JAXB object it builds, the schema of that document
 * and how the service is listed.
 */
abstract class XmlService {

  /** Builds the document the request asks for. */
  public abstract Object execute(XmlServiceContext context) throws JAXBException, SQLException;

  /** The key of the service's description in the message bundle. */
  public abstract String descriptionKey();

  /** Whether the service is left out of the list of services. */
  public abstract boolean hidden();

  /** The URL of the schema of the document. */
  public abstract URI schema();

  /** The forms of the parameters the service takes. */
  public abstract ImmutableList<ImmutableList<Endpoint>> formsWithoutFieldSelectors();

  /** The permission the service requires. */
  public abstract TxGuard category();
}
