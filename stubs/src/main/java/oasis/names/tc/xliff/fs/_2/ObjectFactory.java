// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 fs module schema (ObjectFactory); only the members this project uses.
package oasis.names.tc.xliff.fs._2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
}
