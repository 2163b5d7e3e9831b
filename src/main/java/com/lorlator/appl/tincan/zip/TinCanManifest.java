/*
 * Reads a tincan.xml manifest with the JDK DOM parser and keeps the first activity element's id
 * attribute, name, description and launch text in a value whose fields never change. parse closes
 * the stream it is given whatever the outcome. It reports a manifest with no activity, or with an
 * activity that has no launch element, as a ManifestException with one shared message key.
 */
package com.lorlator.appl.tincan.zip;

import com.lorlator.ims.content.validation.ManifestException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The first activity of a tincan.xml manifest: id, name, description and launch URL.
 */
public class TinCanManifest {

    static final String MISSING_ACTIVITY = "tincan.manifest.noActivity";

    private final String id;
    private final String title;
    private final String description;
    private final String launchUrl;

    public TinCanManifest(String id, String title, String description, String launchUrl) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.launchUrl = launchUrl;
    }

    public static TinCanManifest parse(InputStream in) throws ManifestException, SAXException, IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A document that carries a DOCTYPE declaration fails the parse with a SAXException
            // instead of being read.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(in);
            NodeList activities = doc.getElementsByTagName("activity");
            if (activities.getLength() == 0) {
                throw new ManifestException(MISSING_ACTIVITY);
            }
            // Only the first activity in document order counts; any later activities are ignored.
            Element activity = (Element) activities.item(0);
            String launch = text(activity, "launch");
            if (launch == null) {
                throw new ManifestException(MISSING_ACTIVITY);
            }
            return new TinCanManifest(activity.getAttribute("id"), text(activity, "name"), text(activity, "description"), launch);
        } catch (ParserConfigurationException e) {
            // A parser that can't take the feature above is reported under the same key as a
            // missing activity.
            throw new ManifestException(MISSING_ACTIVITY, e);
        } finally {
            in.close();
        }
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        // getElementsByTagName searches all descendants, not just direct children. The trimmed
        // text of whitespace-only content comes back empty rather than null, so an empty launch
        // element still passes the null check in parse.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same value as getId: the activity's id attribute, which DOM gives as empty
     * rather than null when the attribute is absent.
     */
    public String getActivityId() {
        return id;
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
