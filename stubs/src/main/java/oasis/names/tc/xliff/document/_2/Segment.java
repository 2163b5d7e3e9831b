// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 core schema (Segment); only the members this project uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Segment {
  @XmlElement(name = "source", namespace = "urn:oasis:names:tc:xliff:document:2.0", required = true)
  protected Source source;
  @XmlElement(name = "target", namespace = "urn:oasis:names:tc:xliff:document:2.0")
  protected Target target;

  public Source getSource() {
    return source;
  }

  public void setSource(Source value) {
    this.source = value;
  }

  public Target getTarget() {
    return target;
  }

  public void setTarget(Target value) {
    this.target = value;
  }
}
