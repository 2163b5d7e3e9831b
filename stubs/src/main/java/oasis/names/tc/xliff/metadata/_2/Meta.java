// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 metadata module schema (Meta); only the members this project uses.
package oasis.names.tc.xliff.metadata._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

@XmlRootElement(name = "meta", namespace = "urn:oasis:names:tc:xliff:metadata:2.0")
@XmlAccessorType(XmlAccessType.FIELD)
public class Meta {
  @XmlValue
  protected String content;
  @XmlAttribute(name = "type", required = true)
  protected String type;

  public String getContent() {
    return content;
  }

  public void setContent(String value) {
    this.content = value;
  }

  public String getType() {
    return type;
  }

  public void setType(String value) {
    this.type = value;
  }
}
