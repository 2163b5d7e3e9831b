// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 size restriction module schema (ObjectFactory); only the members this project uses.
package oasis.names.tc.xliff.sizerestriction._2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
  public Profiles createProfiles() {
    return new Profiles();
  }

  public Normalization createNormalization() {
    return new Normalization();
  }
}
