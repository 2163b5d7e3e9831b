// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 core schema (Unit); only the members this project uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

@XmlRootElement(name = "unit", namespace = "urn:oasis:names:tc:xliff:document:2.0")
@XmlAccessorType(XmlAccessType.FIELD)
public class Unit {
  /**
   * Only segment is bound to this list here, but an XLIFF 2.0 unit may also hold ignorable
   * elements between segments, and this stub does not map ignorable into it.
   */
  @XmlElement(name = "segment", namespace = "urn:oasis:names:tc:xliff:document:2.0", type = Segment.class)
  protected List<Object> segmentOrIgnorable;
  @XmlAnyElement(lax = true)
  protected List<Object> any;
  @XmlAttribute(name = "id", required = true)
  protected String id;
  @XmlAttribute(name = "name")
  protected String name;
  @XmlAnyAttribute
  private Map<QName, String> otherAttributes = new HashMap<>();

  public List<Object> getSegmentOrIgnorable() {
    if (segmentOrIgnorable == null) {
      segmentOrIgnorable = new ArrayList<>();
    }
    return segmentOrIgnorable;
  }

  public List<Object> getAny() {
    if (any == null) {
      any = new ArrayList<>();
    }
    return any;
  }

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  public Map<QName, String> getOtherAttributes() {
    return otherAttributes;
  }
}
