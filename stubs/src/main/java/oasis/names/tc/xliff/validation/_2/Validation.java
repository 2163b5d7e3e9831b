// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 validation module schema (Validation); only the members this project uses.
package oasis.names.tc.xliff.validation._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "validation", namespace = "urn:oasis:names:tc:xliff:validation:2.0")
@XmlAccessorType(XmlAccessType.FIELD)
public class Validation {
  @XmlElement(name = "rule", namespace = "urn:oasis:names:tc:xliff:validation:2.0", required = true)
  protected List<Rule> rule;

  public List<Rule> getRule() {
    if (rule == null) {
      rule = new ArrayList<>();
    }
    return rule;
  }
}
