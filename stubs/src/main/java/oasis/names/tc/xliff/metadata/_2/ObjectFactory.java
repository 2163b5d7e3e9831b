// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 metadata module schema (ObjectFactory); only the members this project uses.
package oasis.names.tc.xliff.metadata._2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
  public Metadata createMetadata() {
    return new Metadata();
  }

  public MetaGroup createMetaGroup() {
    return new MetaGroup();
  }

  public Meta createMeta() {
    return new Meta();
  }
}
