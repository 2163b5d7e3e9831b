// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 core schema (YesNo); only the members this project uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Lacks generated value() and fromValue().
 */
@XmlEnum
public enum YesNo {
  @XmlEnumValue("yes") YES,
  @XmlEnumValue("no") NO
}
