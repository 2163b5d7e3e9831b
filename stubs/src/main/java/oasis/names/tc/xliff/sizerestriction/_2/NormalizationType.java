// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 size restriction module schema (NormalizationType); only the members this project uses.
package oasis.names.tc.xliff.sizerestriction._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum NormalizationType {
  @XmlEnumValue("none") NONE,
  @XmlEnumValue("nfc") NFC,
  @XmlEnumValue("nfd") NFD
}
