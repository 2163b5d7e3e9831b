// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 core schema (Cp); only the members this project uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "cp", namespace = "urn:oasis:names:tc:xliff:document:2.0")
@XmlAccessorType(XmlAccessType.FIELD)
public class Cp {
  @XmlAttribute(name = "hex", required = true)
  @XmlJavaTypeAdapter(HexBinaryAdapter.class)
  protected byte[] hex;

  public byte[] getHex() {
    return hex;
  }

  public void setHex(byte[] value) {
    this.hex = value;
  }
}
