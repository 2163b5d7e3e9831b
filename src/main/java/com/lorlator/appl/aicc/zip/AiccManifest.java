/*
 * Parses a cmi5.xml course structure into an immutable value holding the course id, title,
 * description, launch URL and unit id. parse reads the first course element and the first au
 * element anywhere in the document and requires the unit to have a url descendant. It turns every
 * structural failure into a ManifestException with the same message key, and it closes the input
 * stream whatever the outcome.
 */
package com.lorlator.appl.aicc.zip;

import com.lorlator.ims.content.validation.ManifestException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The course structure (cmi5.xml) of an AICC/cmi5 package: the course's id, title and description and
 * the launch URL and id of its first assignable unit.
 */
public class AiccManifest {

    static final String MISSING_UNIT = "aicc.manifest.noUnit";

    private final String id;
    private final String title;
    private final String description;
    private final String launchUrl;
    private final String activityId;

    public AiccManifest(String id, String title, String description, String launchUrl, String activityId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.launchUrl = launchUrl;
        this.activityId = activityId;
    }

    public static AiccManifest parse(InputStream in) throws ManifestException, SAXException, IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With DOCTYPE declarations disallowed, a document that contains one fails to parse
            // with a SAXException; if the parser does not support this feature, the resulting
            // ParserConfigurationException is wrapped below.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(in);
            // The factory is not namespace-aware, so tags are matched by their literal names, in
            // document order.
            NodeList courses = doc.getElementsByTagName("course");
            NodeList units = doc.getElementsByTagName("au");
            if (courses.getLength() == 0 || units.getLength() == 0) {
                throw new ManifestException(MISSING_UNIT);
            }
            Element course = (Element) courses.item(0);
            Element unit = (Element) units.item(0);
            String url = text(unit, "url");
            if (url == null) {
                throw new ManifestException(MISSING_UNIT);
            }
            // A missing id attribute yields an empty string, while a missing title or description
            // yields null from text.
            return new AiccManifest(course.getAttribute("id"), text(course, "title"), text(course, "description"), url,
                    unit.getAttribute("id"));
        } catch (ParserConfigurationException e) {
            throw new ManifestException(MISSING_UNIT, e);
        } finally {
            in.close();
        }
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        // Searches descendants at any depth and takes the whole text content of the first match,
        // trimmed.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    public String getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }
}
