// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 validation module schema (Rule); only the members this project uses.
package oasis.names.tc.xliff.validation._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class Rule {
  @XmlAttribute(name = "isNotPresent")
  protected String isNotPresent;

  public String getIsNotPresent() {
    return isNotPresent;
  }

  public void setIsNotPresent(String value) {
    this.isNotPresent = value;
  }
}
