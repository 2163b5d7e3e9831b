// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 metadata module schema (Metadata); only the members this project uses.
package oasis.names.tc.xliff.metadata._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "metadata", namespace = "urn:oasis:names:tc:xliff:metadata:2.0")
@XmlAccessorType(XmlAccessType.FIELD)
public class Metadata {
  @XmlElement(name = "metaGroup", namespace = "urn:oasis:names:tc:xliff:metadata:2.0", required = true)
  protected List<MetaGroup> metaGroup;

  public List<MetaGroup> getMetaGroup() {
    if (metaGroup == null) {
      metaGroup = new ArrayList<>();
    }
    return metaGroup;
  }
}
