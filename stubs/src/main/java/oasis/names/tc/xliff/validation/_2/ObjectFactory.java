// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 validation module schema (ObjectFactory); only the members this project uses.
package oasis.names.tc.xliff.validation._2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
  public Validation createValidation() {
    return new Validation();
  }

  public Rule createRule() {
    return new Rule();
  }
}
