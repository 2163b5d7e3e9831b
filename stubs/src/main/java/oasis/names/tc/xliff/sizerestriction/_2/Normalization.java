// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 size restriction module schema (Normalization); only the members this project uses.
package oasis.names.tc.xliff.sizerestriction._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class Normalization {
  @XmlAttribute(name = "general")
  protected NormalizationType general;
  @XmlAttribute(name = "storage")
  protected NormalizationType storage;

  public NormalizationType getGeneral() {
    return general;
  }

  public void setGeneral(NormalizationType value) {
    this.general = value;
  }

  public NormalizationType getStorage() {
    return storage;
  }

  public void setStorage(NormalizationType value) {
    this.storage = value;
  }
}
