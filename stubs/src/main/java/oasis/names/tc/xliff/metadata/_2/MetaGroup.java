// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 metadata module schema (MetaGroup); only the members this project uses.
package oasis.names.tc.xliff.metadata._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "metaGroup", namespace = "urn:oasis:names:tc:xliff:metadata:2.0")
@XmlAccessorType(XmlAccessType.FIELD)
public class MetaGroup {
  @XmlElements({
      @XmlElement(name = "metaGroup", namespace = "urn:oasis:names:tc:xliff:metadata:2.0", type = MetaGroup.class),
      @XmlElement(name = "meta", namespace = "urn:oasis:names:tc:xliff:metadata:2.0", type = Meta.class)
  })
  protected List<Object> metaGroupOrMeta;

  public List<Object> getMetaGroupOrMeta() {
    if (metaGroupOrMeta == null) {
      metaGroupOrMeta = new ArrayList<>();
    }
    return metaGroupOrMeta;
  }
}
