/*
 * Fetches a session's schedule with one GetSession call to the WebEx XML service and turns the
 * answer into a ScheduleWindow. fetch reads every account setting, builds and posts the request,
 * and passes the raw answer to read. read parses it and rejects a FAILURE result or an answer with
 * no start date. It then copies the start dates, duration, time zone number and repeat flag into a
 * ScheduleType. A missing or empty setting fails before any connection is opened.
 */
package com.lorlator.adapters.virtualclassroom.session;

import com.lorlator.adapters.virtualclassroom.session.schedule.ScheduleWindow;
import com.webex.schemas.x2002.x06.service.session.ScheduleType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Asks the WebEx XML service of a module's account for the schedule of a session. The account
 * settings of the module name the service address (url), the site (siteName), the user (webExID)
 * and the password (password).
 */
public class ScheduleFetcher {
  /**
   * May be null; setting then reports every name as missing.
   */
  private final Map<String, String> settings;

  public ScheduleFetcher(Map<String, String> settings) {
    this.settings = settings;
  }

  /** The schedule of the session of the key. */
  public ScheduleWindow fetch(Long sessionKey) throws VirtualClassroomException, IOException {
    String url = setting("url");
    // Each setting value is XML-escaped, so characters such as < or & in a password keep the
    // message well formed; the session key goes in as its decimal text.
    String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<serv:message xmlns:serv=\"http://www.webex.com/schemas/2002/06/service\""
        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
        + "<header><securityContext><webExID>" + xml(setting("webExID")) + "</webExID><password>"
        + xml(setting("password")) + "</password><siteName>" + xml(setting("siteName")) + "</siteName>"
        + "</securityContext></header><body>"
        + "<bodyContent xsi:type=\"java:com.webex.service.binding.session.GetSession\">"
        + "<sessionKey>" + sessionKey + "</sessionKey></bodyContent></body></serv:message>";
    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
    try {
      http.setRequestMethod("POST");
      http.setDoOutput(true);
      http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
      try (OutputStream out = http.getOutputStream()) {
        out.write(request.getBytes(StandardCharsets.UTF_8));
      }
      byte[] answer;
      // getInputStream throws IOException for an HTTP error status, so such answers surface as
      // IOException and never reach read.
      try (InputStream in = http.getInputStream()) {
        answer = IOUtils.toByteArray(in);
      }
      return read(answer);
    } finally {
      http.disconnect();
    }
  }

  private ScheduleWindow read(byte[] answer) throws VirtualClassroomException, IOException {
    Document doc;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // getElementsByTagNameNS in all needs this: without namespace awareness, elements have no
      // local name and every lookup comes back empty.
      factory.setNamespaceAware(true);
      // An answer that carries a DOCTYPE fails to parse and is reported as unreadable.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
    } catch (ParserConfigurationException | SAXException e) {
      throw new VirtualClassroomException("Unreadable answer of the WebEx service", e);
    }
    // Checked before any field is read, so a failed request reports the service's reason; a
    // missing reason element gives the message "null".
    if ("FAILURE".equalsIgnoreCase(first(doc, "result"))) {
      throw new VirtualClassroomException(String.valueOf(first(doc, "reason")));
    }
    ScheduleType schedule = new ScheduleType();
    schedule.setStartDateArray(all(doc, "startDate").toArray(new String[0]));
    String duration = first(doc, "duration");
    // A missing duration or time zone becomes 0; text that is not a number throws
    // NumberFormatException.
    schedule.setDuration(duration == null ? 0L : Long.valueOf(duration.trim()));
    String zone = first(doc, "timeZoneID");
    schedule.setTimeZoneID(zone == null ? 0L : Long.parseLong(zone.trim()));
    if (schedule.getStartDateArray().length == 0) {
      throw new VirtualClassroomException("The WebEx service gave no start date for the session");
    }
    String repeat = first(doc, "repeatType");
    // A repeatType other than NO_REPEAT, compared ignoring case, marks the window as repeating; an
    // absent repeatType does not.
    return new ScheduleWindow(schedule, repeat != null && !"NO_REPEAT".equalsIgnoreCase(repeat.trim()));
  }

  private String setting(String name) throws VirtualClassroomException {
    String value = settings == null ? null : settings.get(name);
    if (value == null || value.isEmpty()) {
      throw new VirtualClassroomException("The WebEx setting " + name + " of the module is missing");
    }
    return value;
  }

  private static String first(Document doc, String localName) {
    List<String> values = all(doc, localName);
    return values.isEmpty() ? null : values.get(0);
  }

  private static List<String> all(Document doc, String localName) {
    // The "*" matches any namespace, so elements are found by local name alone, in document order
    // and at any depth.
    NodeList nodes = doc.getElementsByTagNameNS("*", localName);
    List<String> values = new ArrayList<>();
    for (int i = 0; i < nodes.getLength(); i++) {
      values.add(nodes.item(i).getTextContent());
    }
    return values;
  }

  private static String xml(String text) {
    return StringEscapeUtils.escapeXml10(text);
  }
}
