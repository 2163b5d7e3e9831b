// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 core schema (Target); only the members this project uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlMixed;

@XmlAccessorType(XmlAccessType.FIELD)
public class Target {
  /**
   * Unlike the generated class, only cp maps.
   */
  @XmlMixed
  @XmlElementRef(name = "cp", namespace = "urn:oasis:names:tc:xliff:document:2.0", type = Cp.class, required = false)
  protected List<Object> content;

  public List<Object> getContent() {
    if (content == null) {
      content = new ArrayList<>();
    }
    return content;
  }
}
