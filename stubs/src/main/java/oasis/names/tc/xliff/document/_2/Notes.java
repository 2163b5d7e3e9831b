// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 core schema (Notes); only the members this project uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Notes {
  @XmlElement(name = "note", namespace = "urn:oasis:names:tc:xliff:document:2.0", required = true)
  protected List<Note> note;

  public List<Note> getNote() {
    if (note == null) {
      note = new ArrayList<>();
    }
    return note;
  }
}
