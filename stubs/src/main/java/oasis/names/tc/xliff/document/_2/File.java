// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 core schema (File); only the members this project uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "file", namespace = "urn:oasis:names:tc:xliff:document:2.0")
@XmlAccessorType(XmlAccessType.FIELD)
public class File {
  @XmlElement(name = "notes", namespace = "urn:oasis:names:tc:xliff:document:2.0")
  protected Notes notes;
  /**
   * Only unit is bound to this list here, but an XLIFF 2.0 file may also hold group elements, and
   * this stub does not map group into it.
   */
  @XmlElements({
      @XmlElement(name = "unit", namespace = "urn:oasis:names:tc:xliff:document:2.0", type = Unit.class)
  })
  protected List<Object> unitOrGroup;
  @XmlAnyElement(lax = true)
  protected List<Object> any;
  @XmlAttribute(name = "id", required = true)
  protected String id;
  @XmlAttribute(name = "original")
  protected String original;
  @XmlAttribute(name = "canResegment")
  protected YesNo canResegment;

  public Notes getNotes() {
    return notes;
  }

  public void setNotes(Notes value) {
    this.notes = value;
  }

  public List<Object> getUnitOrGroup() {
    if (unitOrGroup == null) {
      unitOrGroup = new ArrayList<>();
    }
    return unitOrGroup;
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

  public String getOriginal() {
    return original;
  }

  public void setOriginal(String value) {
    this.original = value;
  }

  public YesNo getCanResegment() {
    return canResegment;
  }

  public void setCanResegment(YesNo value) {
    this.canResegment = value;
  }
}
